package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The account's wallet: the rebates earned on orders.
 */
public class MyWalletActivity extends BaseActivity {

    public TextView tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.title_my_wallet);
        tv_content.setText(R.string.wallet_hint);
    }
}
