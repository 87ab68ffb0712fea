package com.bribetix.iot.bleLogger.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The Bluetooth logger mode's main screen.
 */
public class LoggerMainActivity extends BaseActivity {

    public TextView tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.logger_main_title);
        tv_content.setText(R.string.logger_main_hint);
    }
}
