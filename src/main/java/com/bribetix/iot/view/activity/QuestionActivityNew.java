package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * A help page: the page at "url" under the title "title". Opened from the splash's advert
 * ("fromAdv"), leaving it goes on where the splash would have: to the main screen when the
 * splash's sign-in had succeeded ("loginSuccess"), else to the sign-in screen.
 */
public class QuestionActivityNew extends BaseActivity {

    public NavigationBar mNav;
    public WebView webView;
    public boolean fromAdv;
    public boolean loginSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getIntent().getStringExtra("title"));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromAdv = getIntent().getBooleanExtra("fromAdv", false);
        loginSuccess = getIntent().getBooleanExtra("loginSuccess", false);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (fromAdv) {
            Intent intent;
            if (loginSuccess) {
                intent = new Intent(mContext, MainActivityOld.class);
                intent.putExtra("indexCnt", 0);
            } else {
                intent = new Intent(mContext, LoginActivityNew.class);
            }
            startActivity(intent);
        }
        finish();
    }
}
