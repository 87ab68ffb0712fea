package com.bribetix.iot.nfc.activity;

import android.os.Bundle;
import android.widget.TextView;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * Prints an NFC logger's report: it shows the logger and the limits it is started with (extras loggerStopData, limitCount, upLimitMin and lowLimitMax).
 */
public class BlePrintNfcActivity1 extends BaseActivity {

    public TextView tv_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.title_logger_ble_print);
        LoggerStopData loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        int limitCount = getIntent().getIntExtra("limitCount", 0);
        double upLimitMin = getIntent().getDoubleExtra("upLimitMin", 400);
        double lowLimitMax = getIntent().getDoubleExtra("lowLimitMax", -400);
        tv_content.setText(getString(R.string.nfc_print_content, loggerStopData.getLoggerSerial(), limitCount,
                String.valueOf(lowLimitMax), String.valueOf(upLimitMin), loggerStopData.getUnit()));
    }
}
