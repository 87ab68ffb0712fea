package com.bribetix.iot.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    public TextView tv_content;

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_content = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv_content.setPadding(padding, padding, padding, padding);
        setContentView(tv_content);
        setTitle(R.string.title_about);
        tv_content.setText(getString(R.string.about_hint, getString(R.string.app_name), versionName()));
    }
}
