package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * One information item (a notice): it is opened with its id and shows its title.
 */
public class InformationDetailActivity extends BaseActivity {
    public NavigationBar nav_bar;
    public int infoId;
    public String infoTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_title);
        infoId = getIntent().getIntExtra("infoId", 0);
        infoTitle = getIntent().getStringExtra("infoTitle");
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(infoTitle);
    }
}
