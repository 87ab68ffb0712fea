package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * A help page: the page at "url" under the title "title".
 */
public class QuestionActivityNew extends BaseActivity {

    public NavigationBar mNav;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
