/*
 * Shows the contact-us layout under a navigation bar whose title comes from a string resource and
 * whose left button closes the screen.
 */
package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.view.View;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_contact_us));
        mNav.setLeftClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every view id falls to the default branch, so a click routed here changes nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }
}
