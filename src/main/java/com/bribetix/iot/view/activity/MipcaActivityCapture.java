package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The QR / bar code screen. The code read (here typed in, as there is no camera) goes back to the
 * caller as the extra "result".
 */
public class MipcaActivityCapture extends BaseActivity {

    public NavigationBar mNav;
    public EditText et_code;
    public Button btn_ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_scan));
        et_code = (EditText) findViewById(R.id.et_code);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
