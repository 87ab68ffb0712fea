/*
 * Gives each fragment its own request maps, plus the shared HTTP client and preferences, all set
 * in onCreate, and forwards the progress dialog and sign-in calls to the host screen. These
 * forwarding methods do nothing when the host is not a BaseActivity.
 */
package com.bribetix.iot.view.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's fragments: the host screen as context, the request parameters, the HTTP
 * client, the signed-in account's preferences, and the host's progress dialog and sign-in.
 */
public class BaseFragment extends Fragment {

    public Context mContext;
    public Map<String, String> paramsMap;
    /**
     * A second map whose values need not be strings, kept next to the string-only paramsMap.
     */
    public Map<String, Object> paramsObjectMap;
    public OkHttpHelper mOkHttpHelper;
    public SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as context, so these fields stay null until the fragment has
        // been created on a host.
        mContext = getActivity();
        mOkHttpHelper = OkHttpHelper.getInstance(mContext);
        paramsMap = new HashMap<String, String>();
        paramsObjectMap = new HashMap<String, Object>();
        // The same "APP_DATA_KEY" file BaseActivity opens, so fragment and host read one set of
        // stored values.
        mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
    }

    public void addLoad() {
        // instanceof is also false when getActivity() returns null, so a detached fragment simply
        // skips the call.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addLoad();
        }
    }

    public void removeLoad() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeLoad();
        }
    }

    public void relogin() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).relogin();
        }
    }
}
