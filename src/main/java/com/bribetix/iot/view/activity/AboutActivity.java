/*
 * Sets the navigation title and fills the version line with the installed package's version name,
 * read from the package manager.
 */
package com.bribetix.iot.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.about_title));
        tv_version = findViewById(R.id.tv_version);
        // Stays empty if the package lookup fails, so the version line still shows, only with a
        // blank version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_version.setText(getString(R.string.about_version, version));
    }
}
