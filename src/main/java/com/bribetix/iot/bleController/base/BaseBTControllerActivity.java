/*
 * Base for controller screens that sets up shared helpers in onCreate and routes main-thread
 * messages to a subclass. onCreate fills the context, the OkHttpHelper instance, an empty
 * parameter map and private shared preferences, then calls initAll, which builds mHandler so that
 * each message it receives goes to handleCallBack. addLoad, removeLoad and isLoading share one
 * progress dialog field, and onDestroy cancels that dialog. The home button and back key both go
 * to onBackPressed, and a RESULT_CLOSE result from a child screen closes this one with the same
 * result.
 */
package com.bribetix.iot.bleController.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.bribetix.iot.dialog.CustomProgressDialog;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.ui.bleController.BaseBleControllerActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTControllerActivity extends BaseBleControllerActivity {

    /**
     * getClass() is evaluated on the running object, so each subclass logs under its own simple
     * name rather than this base class's name.
     */
    public final String LOG_TAG = getClass().getSimpleName();
    public Context mContext;

    public Handler mHandler;
    public Map<String, String> paramsMap;
    public OkHttpHelper mOkHttpHelper;
    public SharedPreferences mSharedPreferences;
    /**
     * This result code is passed up a chain of screens: onActivityResult finishes this screen
     * whenever a child returns it.
     */
    public int RESULT_CLOSE = 0x194;

    // 进度对话框
    public CustomProgressDialog progressDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance(this);
        paramsMap = new HashMap<String, String>();
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // initAll must run after mContext is assigned, because the handler it builds reads
        // mContext.getMainLooper().
        initAll();
    }

    public void initAll() {
        String msg = "creating " + getClass() + " at " + System.currentTimeMillis();
        // Binding to the main looper makes handleCallBack run on the UI thread, even for messages
        // sent from background threads.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    /**
     * Subclasses implement this to react to each message posted to mHandler; it runs on the main
     * thread.
     */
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
            // The action bar's home (up) button is treated exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 加载进度对话框
     */
    @Override
    public void addLoad() {
        addLoad("");
    }

    /**
     * 加载进度对话框
     */
    @Override
    public void addLoad(String msg) {
        // Each call closes any dialog still showing before building a new one, so removeLoad always
        // cancels the one on screen.
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);// 点击进度提示框之外的地方不会使进度提示框取消
        progressDialog.show();
    }

    /*
     * 取消进度对话框
     */
    @Override
    public void removeLoad() {
        // progressDialog is null before the first addLoad, and a dialog that is no longer showing
        // is left alone.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    public boolean isLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                result = true;
                break;
            // The menu key is consumed by returning true, so the default menu handling never runs.
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting the same result before finishing passes RESULT_CLOSE on to this screen's own
        // caller, so one close closes every screen in the chain that extends this class.
        if (resultCode == RESULT_CLOSE) {
            setResult(RESULT_CLOSE);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels a dialog that is still showing so it does not outlive the screen.
        removeLoad();
    }
}
