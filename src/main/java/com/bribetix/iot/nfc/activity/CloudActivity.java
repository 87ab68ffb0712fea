package com.bribetix.iot.nfc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The NFC loggers' cloud: where the records synced from loggers are kept for the signed-in account.
 */
public class CloudActivity extends BaseActivity {

    public TextView tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.nfc_cloud_title);
        tv_content.setText(getString(R.string.nfc_cloud_account, ApplicationEx.getInstance().getUserName()));
    }
}
