package com.bribetix.iot.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bribetix.iot.base.inter.OnQueryData;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A pull-to-refresh list that queries the cloud itself: initAdapterURL makes its adapter, and
 * onQuery loads page one on refresh and the next page on load-more. It loads once when it first
 * shows, unless its arguments say it needs no refresh. A tap on a row comes to onItemClick, with
 * the pull header as position 0.
 */
public abstract class ListFragment extends RefreshListFragment implements OnQueryData, AdapterView.OnItemClickListener {

    public Context mContext;
    public Map<String, String> paramsMap;
    public OkHttpHelper mOkHttpHelper;
    public BaseAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mOkHttpHelper = OkHttpHelper.getInstance(mContext);
        paramsMap = new HashMap<String, String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initAdapterURL();
        setAdapter(mListAdapter);
        setOnQueryLisetener(this);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public abstract void initAdapterURL();

    public void relogin() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).relogin();
        }
    }
}
