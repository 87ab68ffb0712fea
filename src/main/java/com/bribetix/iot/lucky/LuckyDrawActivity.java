package com.bribetix.iot.lucky;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The lucky draw a paid order takes part in: started after a successful payment with the order's
 * old platform id as "orderId".
 */
public class LuckyDrawActivity extends BaseActivity {

    public NavigationBar nav_bar;
    public TextView tv_orderId;
    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        orderId = getIntent().getStringExtra("orderId");
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.lucky_draw_title));
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_orderId.setText(orderId);
    }
}
