package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The old platform's main screen, which the device and project lists switch to: it opens on the
 * tab its caller names (indexCnt).
 */
public class MainActivityOld extends BaseActivity {
    public NavigationBar nav_bar;
    public int indexCnt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_title);
        indexCnt = getIntent().getIntExtra("indexCnt", 0);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.old_version));
    }
}
