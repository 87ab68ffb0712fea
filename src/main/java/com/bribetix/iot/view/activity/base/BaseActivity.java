/*
 * Gives every screen its shared setup in onCreate: the context, the shared HTTP client, an empty
 * request parameter map, the "APP_DATA_KEY" preferences and the dark theme flag. The sign-out and
 * menu helpers read these fields, so they only work after onCreate has run. The progress dialog
 * lives in one field: addLoad cancels any dialog still showing before it opens a new one, and
 * onDestroy cancels it. Both relogin and sign-out end on the sign-in screen. Sign-out reads the
 * session from the preferences, sends it to the old platform, and clears the preferences only when
 * the reply succeeds.
 */
package com.bribetix.iot.view.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.dialog.CustomProgressDialog;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.SelectModuleActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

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
        // This is the same file that logOut reads the session from and wipes on success, so the
        // two names must stay equal.
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // Read once, so the field keeps this value for the screen's whole life.
        darkMode = getDarkModeStatus(this);
    }

    /** True when the system shows the dark theme. */
    public static boolean getDarkModeStatus(Context context) {
        // The mask keeps only the night bits of uiMode. For example, normal type plus night yes is
        // 0x21, and 0x21 & 0x30 gives 0x20, which is UI_MODE_NIGHT_YES, so the result is true.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void addLoad() {
        // Opens the dialog with an empty message.
        addLoad("");
    }

    public void addLoad(String msg) {
        // Cancels a dialog that is still showing first, so repeated calls never stack dialogs; the
        // field then points at the new one.
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void removeLoad() {
        // Cancelling keeps the reference, so isLoading and this check go by isShowing rather than
        // by null.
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
        // On the main thread this runs at once; from another thread it is posted to the main
        // thread.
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
        // Together these flags clear the back stack, so pressing back on the sign-in screen
        // returns to none of the old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sign-out, as the modes' main screens offer it: asked first, then the old platform's sign-out,
     * the session cleared and the sign-in screen opened.
     */
    public void logOut() {
        new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.quit))
                .setMessage(getResources().getString(R.string.logout))
                .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is kept in "APP_DATA_KEY", so the clear() on success
                        // wipes it.
                        final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
                        // paramsMap is shared by the screen's requests, so it is emptied first and
                        // the sign-out sends only the fields put below.
                        paramsMap.clear();
                        String JSESSIONID = sp.getString("JSESSIONID", "");
                        String username = sp.getString("username", "");
                        String channelId = sp.getString("channelId", "");
                        paramsMap.put("username", username);
                        paramsMap.put("JSESSIONID", JSESSIONID);
                        String auto = sp.getString("recvMsg", "");
                        // Only the exact string "false" turns this off. A missing or empty
                        // "recvMsg" reads as "", which gives true, so channelId is sent.
                        boolean autoLogin = "false".equals(auto) ? false : true;
                        if (autoLogin) {
                            paramsMap.put("channelId", channelId);
                        }
                        APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                            }


                            @Override
                            public void onSuccess(Response response, String r) {
                                String result = "result->" + r;
                                ApplicationEx.getInstance().setCurrentIndex(0);
                                // Only a successful reply reaches this point, which clears the
                                // whole file, session included, before the sign-in screen opens.
                                // On failure or error, the screen and the session stay as they
                                // are.
                                sp.edit().clear().commit();
                                Intent startMain = new Intent(mContext, LoginActivityNew.class);
                                startActivity(startMain);
                                finish();
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                return;
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /** The way out of a mode whose screen has no drawer: the module choice or sign-out. */
    public void showModeMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.inflate(R.menu.mode_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item other than sign-out opens the module choice and closes this screen.
                if (item.getItemId() == R.id.mode_logout) {
                    logOut();
                } else {
                    startActivity(new Intent(mContext, SelectModuleActivity.class));
                    finish();
                }
                // Returning true marks every item as handled.
                return true;
            }
        });
        menu.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing, so it does not outlive the screen's window.
        removeLoad();
    }
}
