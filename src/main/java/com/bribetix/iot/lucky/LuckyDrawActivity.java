/*
 * Reads the order id from the intent, shows it, and sends a draw request in onCreate. A successful
 * reply is parsed twice: once for its success flag, and once for the prize and the records. The
 * records fill the list, which a Timer task scrolls. A "login" result sends the user to sign in
 * again, and any other refusal shows the refused text. onDestroy cancels the timer so the
 * scrolling task does not outlive the screen.
 */
package com.bribetix.iot.lucky;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.LuckyDrawResponse;
import com.bribetix.iot.bean.PrizeRecordBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.JsonHelper;

/**
 * The lucky draw a paid order takes part in: started after a successful payment with the order's
 * old platform id as "orderId". It draws once for that order, shows the prize won and the recent
 * winners scrolling, and leads to my prizes, where the prize is claimed.
 */
public class LuckyDrawActivity extends BaseActivity {

    public NavigationBar nav_bar;
    public TextView tv_orderId;
    public TextView tv_prize;
    public ListView lv_lucky_user;
    public TextView tv_my_prize;
    public String orderId;
    /**
     * Created empty once, filled with the records only on a successful draw, and given to the list
     * adapter by reference.
     */
    public List<PrizeRecordBean> prizeRecordBeans = new ArrayList<>();
    /**
     * Stays null unless a draw succeeds, which is why onDestroy checks it.
     */
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        orderId = getIntent().getStringExtra("orderId");
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.lucky_draw_title));
        tv_orderId = findViewById(R.id.tv_orderId);
        tv_orderId.setText(orderId);
        tv_prize = findViewById(R.id.tv_prize);
        lv_lucky_user = findViewById(R.id.lv_lucky_user);
        tv_my_prize = findViewById(R.id.tv_my_prize);
        // My prizes opens whatever the outcome of the draw.
        tv_my_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyPrizeListActivity.class));
            }
        });
        // The request is sent on every onCreate, so a recreated screen asks again with the same
        // order id.
        luckDraw();
    }

    private void luckDraw() {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        APIActionOld.luckDraw(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failure only hides the loading indicator: the prize text stays empty and no
                // timer is started.
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelOld.isSuccess()) {
                    // The reply is read again, as the full draw model, to reach the prize name and
                    // the records.
                    LuckyDrawResponse.ResultBean draw = JsonHelper.fromJson(result, LuckyDrawResponse.class).getResult();
                    tv_prize.setText(getString(R.string.lucky_draw_prize, draw.getPrizeName()));
                    // The list holds the prize just won, so ListAdapter never wraps onto an empty one.
                    prizeRecordBeans.addAll(draw.getRecords());
                    lv_lucky_user.setAdapter(new ListAdapter(mContext, prizeRecordBeans));
                    timer = new Timer();
                    // The scroll task runs on the Timer's own thread every 50 ms, starting at
                    // once, until the timer is cancelled.
                    timer.schedule(new TimeTaskScroll(mContext, lv_lucky_user), 0, 50);
                } else if ("login".equals(baseResponseModelOld.getResult())) {
                    relogin();
                } else {
                    tv_prize.setText(R.string.lucky_draw_refused);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    @Override
    public void onDestroy() {
        // cancel stops any further runs of the task; without it, the timer thread would keep
        // running the task after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
