/*
 * A TimerTask that, on each run, posts a message to its Handler, which scrolls the given ListView
 * by 5 pixels with zero duration, so a repeating timer moves the list steadily.
 */
package com.bribetix.iot.lucky;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {

    public ListView listView;

    public TimeTaskScroll(Context context, ListView listView) {
        this.listView = listView;
    }
    @Override
    public void run() {
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

    //handler
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(5,0);
        }
    };
}
