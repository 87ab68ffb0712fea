/*
 * Shows a startup splash that may display a downloaded advertisement while the saved user is
 * logged in, then opens the login screen, an ad landing page or a main module. A handler ticks
 * once a second and drives countNum. Meanwhile onCreate sends the advert info request and, when a
 * username is stored, a login request. At the third tick the ad picture is read from a local cache
 * folder or downloaded on a background thread, and the countdown ends at initTimeCount. The
 * network callbacks write playAd, loginSuccess and goMain, and the timer reads them, so the
 * outcome depends on which arrives first.
 */
package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.UserBean;
import com.bribetix.iot.bean.UserBeanResponseOld;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.network.volley.AdvResponseModel;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.network.volley.ToNewPlatformResponse;
import com.bribetix.iot.nfc.activity.NFCActivity;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.NetUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class AdActivity extends BaseActivity2 {



    public ImageView iv_advertising;

    public LinearLayout ll_skip;

    public TextView tv_second;

    /**
     * Ticks elapsed since onCreate; countNum adds one per handler message.
     */
    public int timeCount = 0;

    /**
     * Cleared on each path that leaves the screen, which stops the handler rescheduling itself and
     * blocks both branches of countNum.
     */
    public boolean continueCount = true;

    /**
     * Set only when the advert response names an image, and read at the third tick, so a response
     * that arrives later shows no ad.
     */
    public boolean playAd = false;

    public String imageName;

    public String imageUrl;

    /**
     * Tick at which the countdown ends and navigation happens. The default of 6 keeps an ad loaded
     * at tick 3 for about three seconds; setAdTime(5) would make it 8.
     */
    public int initTimeCount = 6;

    public String title;

    public String url;

    /**
     * Set once the login response succeeds; toNextActivity uses it to choose between the main
     * module and the login screen.
     */
    public boolean loginSuccess = false;

    /**
     * Lets toMain navigate only once.
     */
    public boolean goMain = false;

    /**
     * Runs on the main thread: each message advances countNum, then, while counting continues,
     * refreshes the label and posts the next tick one second later.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countNum();
            if (continueCount) {
                if (iv_advertising.getVisibility() == View.VISIBLE) {
                    // Shows the remaining ticks; with initTimeCount 6, timeCount 4 reads 2 and
                    // timeCount 5 reads 1.
                    tv_second.setText((initTimeCount - timeCount) + "秒");
                }
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
            }
        }
    };


    private void countNum() {

        timeCount++;

        // At tick 3 the ad is shown only with a connection, a successful advert response and an
        // image name; otherwise the splash leaves at once.
        if (timeCount == 3 && continueCount) {
            if (NetUtils.isConnected(this)) {

                if (playAd && !TextUtils.isEmpty(imageName)) {

                    // Counting keeps running while the picture loads, so the countdown end still
                    // navigates if loading fails or is slow.
                    getAdPicture();

                } else {

                    continueCount = false;
                    toNextActivity();
                }
            } else {

                continueCount = false;
                toNextActivity();
            }
        } else if (timeCount == initTimeCount && continueCount) {
            continueCount = false;
            // Disabled so a tap on skip cannot start a second navigation after this one.
            ll_skip.setEnabled(false);
            if (iv_advertising.getVisibility() == View.VISIBLE) {
                tv_second.setText("0秒");
            }
            toNextActivity();
        }
    }

    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);

        iv_advertising = findViewById(R.id.iv_advertising);

        ll_skip = findViewById(R.id.ll_skip);

        tv_second = findViewById(R.id.tv_second);

        if (NetUtils.isConnected(this)) {

            getAdvertiseInfo();

            // Auto-login runs only when a username was saved earlier, and sends the stored
            // password with it.
            if (mSharedPreferences.contains("username")) {

                login(mSharedPreferences.getString("username", ""),
                        mSharedPreferences.getString("password", ""));

            }
        }

        // Skip stays hidden, and so cannot be tapped, until setAdImg shows a picture.
        ll_skip.setVisibility(View.INVISIBLE);

        // First tick after one second; later ticks are scheduled by handleMessage.
        handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);

        iv_advertising.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the ad works only when the advert response gave a landing url; it stops
                // the countdown and opens the landing page with the current login state.
                if (!TextUtils.isEmpty(url)) {
                    continueCount = false;
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", title);
                    map.put("url", url);
                    map.put("loginSuccess", loginSuccess);
                    map.put("fromAdv", true);
                    IntentUtil.startActivityAndFinish(mContext, QuestionActivityNew.class, map);
                }
            }
        });

        ll_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                continueCount = false;
                toNextActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so countNum cannot navigate after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void setAdImg(Bitmap bitmap) {

        // A null bitmap, for example from a file that does not decode as an image, ends the splash
        // at once instead of waiting for the countdown.
        if (bitmap != null) {
            iv_advertising.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
            iv_advertising.setImageBitmap(bitmap);
        } else {
            continueCount = false;
            toNextActivity();
        }
    }

    public void setAdTime(int time) {
        initTimeCount = time + 3;
    }

    public void getAdPicture() {

        // Ads are cached in an Ad folder in app-specific external storage under the
        // server-supplied image name, so a repeated name is read from disk without downloading.
        String filePath = getExternalFilesDir(null).getPath() + "/Ad";
        File adFolder = new File(filePath);
        if (!adFolder.exists()) {
            adFolder.mkdirs();
        }

        final File file = new File(adFolder, imageName);

        // A name that resolves outside the folder, such as ../x, shows nothing, and the countdown
        // end handles navigation.
        if (!isInsideFolder(adFolder, file)) {
            return;
        }

        if (file.exists()) {

            getLocalPicture(file.getAbsolutePath());
        } else {

            // Download in the background, then show it
            new Thread() {

                @Override
                public void run() {

                    // Network I/O runs off the main thread; a null result leaves navigation to the
                    // countdown.
                    File downloaded = downLoad(imageUrl, imageName, file.getAbsolutePath());

                    if (downloaded != null) {
                        // Decoding and view updates must go back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getLocalPicture(downloaded.getAbsolutePath());
                            }
                        });
                    } else {
                    }
                }
            }.start();
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve .. first, and the appended separator stops a sibling such as
            // Ad2 from passing as inside Ad.
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the URL made of path plus filePath into localPath and returns that file, or null on
     * a non-200 status, an exception or a short body.
     */
    public static File downLoad(String path, String filePath, String localPath) {

        HttpURLConnection conn = null;
        File file = null;
        try {
            path = path + filePath;

            URL url = new URL(OkHttpHelper.resolve(path));

            conn = (HttpURLConnection) url
                    .openConnection();

            // Only connecting is limited to 5 s; no read timeout is set here.
            conn.setConnectTimeout(5000);

            if (conn.getResponseCode() == 200) {

                int length = conn.getContentLength();

                file = new File(localPath);

                long total = 0;

                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(file)) {

                    int len = -1;
                    byte[] buf = new byte[1024];

                    while ((len = is.read(buf)) != -1) {

                        fos.write(buf, 0, len);
                        total += len;
                    }

                    fos.flush();
                }

                // getContentLength gives -1 when the length is unknown, so this check runs only
                // when the server sent one; 1000 expected and 800 received deletes the file.
                if (length >= 0 && total != length) {
                    file.delete();
                    return null;
                }

                return file;
            } else {

                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file stops a later run from finding it through the exists check
            // and decoding a truncated image.
            if (file != null) {
                file.delete();
            }

            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void getLocalPicture(String path) {

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        setAdImg(bitmap);
    }


    private void getAdvertiseInfo() {

        // paramsMap is shared with login and toNewPlat, so each request clears it before filling
        // it.
        paramsMap.clear();
        APIActionOld.getAdvertiseInfo(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                playAd = false;
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld base = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A failed response clears playAd, and the toast appears only when the result
                // field equals error.
                if (!base.isSuccess()) {
                    removeLoad();
                    if ("error".equals(base.getResult())) {//错误
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                    playAd = false;
                    return;
                } else {
                    AdvResponseModel advResult = JsonUtils.fromJson(result, AdvResponseModel.class);

                    // playAd becomes true only with a non-empty image name; title and landing url
                    // come from the same result for the tap handler.
                    if (advResult.getResult() == null || TextUtils.isEmpty(advResult.getResult().getImageAppName())) {
                        playAd = false;
                    } else {
                        playAd = true;
                        imageName = advResult.getResult().getImageAppName();
                        // Base download address; downLoad appends imageName to it.
                        imageUrl = "http://www.downloads.example/dl/advertise/";
                        title = advResult.getResult().getTitle();
                        url = advResult.getResult().getAppUrl();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                playAd = false;
            }
        });
    }

    public void toNextActivity() {
        // Without a saved username the user must log in. With one, a finished login goes to the
        // main module; otherwise goMain is set first so a late toNewPlat success cannot open the
        // main module over the login screen.
        if(!mSharedPreferences.contains("username")) {
            IntentUtil.startActivityAndFinish(this, LoginActivityNew.class);
        } else {
            if(loginSuccess) {
                toMain();
            } else {
                goMain = true;
                IntentUtil.startActivityAndFinish(this, LoginActivityNew.class);
            }
        }
    }

    private void login(final String usernamestr, final String passwordStr) {


        paramsMap.clear();
        paramsMap.put("username", usernamestr);
        paramsMap.put("password", passwordStr);

        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure, a rejected login and an error response each replace this screen
                // with the login activity, clearing activities above an existing copy of it.
                Intent intent = new Intent(getApplication(), LoginActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld base = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!base.isSuccess()) {
                    Intent intent = new Intent(getApplication(), LoginActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                } else {
                    // The profile is saved before the token request so later screens can read it;
                    // a missing phone or email is stored as --, and missing time zone fields fall
                    // back to fixed defaults.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();

                    UserBeanResponseOld userBeanResponse = JsonUtils.fromJson(result, UserBeanResponseOld.class);

                    UserBean user = userBeanResponse.getUser();

                    editor.putString("JSESSIONID", userBeanResponse.getJSESSIONID());
                    editor.putString("username", usernamestr);
                    String phone = "--";
                    if (!TextUtils.isEmpty(user.getPhone())) phone = user.getPhone();
                    editor.putString("phone", phone);
                    String email = "--";
                    if (!TextUtils.isEmpty(user.getEmail())) email = user.getEmail();
                    editor.putString("email", email);
                    editor.putString("userid", user.getId() + "");
                    editor.putString("password", passwordStr);
                    editor.putString("role", user.getRole() + "");
                    editor.putString("servicetype", user.getServicetype() + "");
                    editor.putString("support_phone", user.getSupportPhone());
                    editor.putString("address", user.getAddress());

                    // A temperature unit of 0 stores the Celsius label; any other value stores the
                    // Fahrenheit label.
                    if (user.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    if (TextUtils.isEmpty(user.getTimezone()))
                        editor.putString("timezone", "GMT+08:00");
                    else editor.putString("timezone", user.getTimezone());
                    if (TextUtils.isEmpty(user.getTimezonecity()))
                        editor.putString("timezonecity", "Asia/Shanghai");
                    else editor.putString("timezonecity", user.getTimezonecity());

                    editor.putString("version", userBeanResponse.getAndroidVersion() + "");

                    editor.putString("informationId", userBeanResponse.getInformationId() + "");

                    // commit writes synchronously, so the values are on disk before toNewPlat
                    // starts.
                    editor.commit();//提交修改

                    toNewPlat();
                    // If toNewPlat later fails, the countdown still sees this flag and toMain runs
                    // without a stored token.
                    loginSuccess = true;
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Intent intent = new Intent(getApplication(), LoginActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    private void toNewPlat() {
        paramsMap.clear();
        paramsMap.put("loginType", "2");

        APIActionOld.toNewPlat(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            // Failures only close the loader and leave navigation to the countdown.
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld base = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!base.isSuccess()) {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                } else {
                    ToNewPlatformResponse toNewResponse = JsonUtils.fromJson(result, ToNewPlatformResponse.class);
                    // On success the token is saved and toMain runs at once, ahead of the
                    // countdown.
                    PreferenceUtils.setPrefString(mContext, "token", toNewResponse.getToken());
                    toMain();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    private void toMain() {
        // Both the token callback and the countdown can reach toMain; only the first call opens a
        // screen.
        if(!goMain) {
            goMain = true;
            String appType = ApplicationEx.getInstance().getAppType();
            // With no module type set, the user picks a module. The three known types open their
            // own screens, and any other value opens the older main screen with indexCnt 0.
            if (TextUtils.isEmpty(appType)) {
                startActivity(new Intent(mContext, SelectModuleActivity.class));
                finish();
            } else {
                switch (appType) {
                    case "nfc":
                        startActivity(new Intent(mContext, NFCActivity.class));
                        finish();
                        break;
                    case "logger":
                        startActivity(new Intent(mContext, LoggerMainActivity.class));
                        finish();
                        break;
                    case "ble_controller":
                        startActivity(new Intent(mContext, BleControllerScanActivity.class));
                        finish();
                        break;
                    default:
                        Intent intent = new Intent(mContext, MainActivityOld.class);
                        intent.putExtra("indexCnt", 0);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        }
    }

}
