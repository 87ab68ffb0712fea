/*
 * Records the user's choice of mode and hands over to that mode's screen. All four buttons share
 * one click handler, which writes "appType" into the "userInfo" preferences, picks the matching
 * screen, saves, starts it and closes the chooser.
 */
package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bribetix.iot.R;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.nfc.activity.NFCActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The first screen after the first sign-in: the user picks what the app is used for (cloud
 * devices, NFC loggers, Bluetooth loggers or Bluetooth controllers). The choice is kept as
 * "appType" and later starts open that mode's main screen.
 */
public class SelectModuleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_module);
        findViewById(R.id.btn_module_iot).setOnClickListener(this);
        findViewById(R.id.btn_module_nfc).setOnClickListener(this);
        findViewById(R.id.btn_module_logger).setOnClickListener(this);
        findViewById(R.id.btn_module_ble_controller).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The editor is opened before the switch so each branch only adds its appType; nothing is
        // stored until the commit below.
        SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_module_nfc:
                editor.putString("appType", "nfc");
                intent = new Intent(mContext, NFCActivity.class);
                break;
            case R.id.btn_module_logger:
                editor.putString("appType", "logger");
                intent = new Intent(mContext, LoggerMainActivity.class);
                break;
            case R.id.btn_module_ble_controller:
                editor.putString("appType", "ble_controller");
                intent = new Intent(mContext, BleControllerScanActivity.class);
                break;
            // The default branch covers btn_module_iot and any other id reaching this listener, so
            // an unmatched click still lands in the cloud-device mode.
            default:
                editor.putString("appType", "iot");
                intent = new Intent(mContext, MainActivityOld.class);
                // indexCnt 0 is passed here as QuestionActivityNew also does when it opens
                // MainActivityOld.
                intent.putExtra("indexCnt", 0);
                break;
        }
        // commit writes synchronously, so the new appType is stored before the next screen starts.
        editor.commit();
        startActivity(intent);
        // Finishing removes the chooser from the back stack, so back from the mode's screen does
        // not return here.
        finish();
    }
}
