package com.bribetix.iot.view.coldstorage;

import android.content.Intent;
import android.os.Bundle;

import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * A cold store device ("data") picked in a list: its detail screen opens in its place.
 */
public class ColdStorageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(mContext, ColdStorageDetailActivity.class);
        intent.putExtra("device", getIntent().getSerializableExtra("data"));
        startActivity(intent);
        finish();
    }
}
