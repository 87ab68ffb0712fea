package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The main screen of the old version. It opens on the tab "indexCnt"; its version switch goes to
 * the main screen of the new version on that tab.
 */
public class MainActivityOld extends BaseActivity {

    /** The new version's main screen. */
    public static final String MAIN_ACTIVITY = "com.bribetix.iot.iot.main.MainActivity";

    public TextView tv_new_version;
    public TextView tv_old_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        ApplicationEx.getInstance().setCurrentIndex(getIntent().getIntExtra("indexCnt", 0));
        tv_old_version = (TextView) findViewById(R.id.tv_old_version);
        tv_new_version = (TextView) findViewById(R.id.tv_new_version);
        tv_new_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(mContext, MAIN_ACTIVITY);
                intent.putExtra("indexCnt", ApplicationEx.getInstance().getCurrentIndex());
                startActivity(intent);
                finish();
            }
        });
    }
}
