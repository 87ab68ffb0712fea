/*
 * Fragment counterpart of the activity base. onCreate takes the host activity as its context, gets
 * the OkHttpHelper instance, an empty parameter map and private shared preferences, then calls
 * initAll. initAll builds a main-looper handler that forwards every message to handleCallBack.
 * addLoad, removeLoad and isLoading share one progress dialog built on the host activity, and
 * onDestroy cancels it. The home menu item calls the host activity's onBackPressed.
 */
package com.bribetix.iot.bleController.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.bribetix.iot.dialog.CustomProgressDialog;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.ui.bleController.BaseBleControllerFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTControllerFragment extends BaseBleControllerFragment {

    /**
     * Unlike the activity base, this uses the base class literal, so every subclass logs under the
     * name BaseBTControllerFragment.
     */
    public final String LOG_TAG = BaseBTControllerFragment.class.getSimpleName();

    public Context mContext;

    public Handler mHandler;
    public Map<String, String> paramsMap;
    public OkHttpHelper mOkHttpHelper;
    public SharedPreferences mSharedPreferences;

    // 进度对话框
    public CustomProgressDialog progressDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after the fragment is attached;
        // mContext must be set before initAll reads its looper.
        mContext = getActivity();
        mOkHttpHelper = OkHttpHelper.getInstance(mContext);
        paramsMap = new HashMap<String, String>();
        mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        initAll();
    }


    public void initAll() {
        String msg = "creating " + BaseBTControllerFragment.class + " at " + System.currentTimeMillis();
        // Messages are handled on the main looper, so handleCallBack can touch views directly.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    public abstract void handleCallBack(Message msg);

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    //匹配菜单项点击事件，返回true表示不继续传播本事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // A fragment has no onBackPressed of its own, so the press is passed to the host
                // activity.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 加载进度对话框
     */
    public void addLoad() {
        addLoad("");
    }

    /**
     * 加载进度对话框
     */
    public void addLoad(String msg) {
        // Any dialog still showing is closed before a new one replaces it, so removeLoad always
        // cancels the one on screen.
        removeLoad();
        // The dialog is built on the host activity, since a dialog needs an activity context.
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);// 点击进度提示框之外的地方不会使进度提示框取消
        progressDialog.show();
    }

    /*
     * 取消进度对话框
     */
    public void removeLoad() {
        // Nothing is cancelled when no dialog has been created yet or when the current dialog is
        // already hidden.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    public boolean isLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels a dialog still showing when the fragment is destroyed.
        removeLoad();
    }
}
