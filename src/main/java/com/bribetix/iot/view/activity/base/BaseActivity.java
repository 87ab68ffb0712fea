package com.bribetix.iot.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bribetix.iot.dialog.CustomProgressDialog;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: the context, the request parameters, the HTTP client, the
 * signed-in account's preferences and one progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public Map<String, String> paramsMap;
    public OkHttpHelper mOkHttpHelper;
    public SharedPreferences mSharedPreferences;
    /** Whether the system showed the dark theme when the screen was created. */
    public boolean darkMode;

    // 进度对话框
    public CustomProgressDialog progressDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance(this);
        paramsMap = new HashMap<String, String>();
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        darkMode = getDarkModeStatus(this);
    }

    /** True when the system shows the dark theme. */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void addLoad() {
        addLoad("");
    }

    public void addLoad(String msg) {
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** Shows the text on the main thread, so worker threads may call it too. */
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(int resId, Object... formatArgs) {
        showToast(getString(resId, formatArgs));
    }

    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The token was refused: it is dropped and the sign-in screen opens over a cleared stack. */
    public void relogin() {
        PreferenceUtils.setPrefString(this, "token", "");
        Intent intent = new Intent(this, LoginActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLoad();
    }
}
