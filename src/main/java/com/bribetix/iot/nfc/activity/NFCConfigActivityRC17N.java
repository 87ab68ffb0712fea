package com.bribetix.iot.nfc.activity;

import android.os.Bundle;
import android.widget.TextView;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * Configuration of an RC-17N logger: it shows the logger it is started with (extras loggerStopData and configData) and its H1/L1 limits.
 */
public class NFCConfigActivityRC17N extends BaseActivity {

    public TextView tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.dialog_logger_title_config);
        LoggerStopData loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        tv_content.setText(getString(R.string.nfc_config_rc17n_content, loggerStopData.getLoggerSerial(),
                loggerStopData.getHigh1TempLimit(), loggerStopData.getLow1TempLimit()));
    }
}
