/*
 * Static wrappers that send each old platform request through OkHttpHelper.post. Each one joins a
 * fixed server base with one of the path constants below and passes on the caller's Context,
 * parameters and callback, so any reply arrives only through that callback. Three calls post a
 * fresh empty map, toNewPlat adds the stored session id to the caller's map, and addRecordData
 * builds its own map from a file. No call keeps state between requests; the only stored data read
 * is the "APP_DATA_KEY" preferences.
 */
package com.bribetix.iot.app;

import android.content.Context;
import android.util.Base64;

import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import unnamed.JsonHelper;

/**
 * The old platform's calls. Its replies are {"success": …, "result": …} (BaseResponseModelOld).
 */
public class APIActionOld {
    public static final String TAG = "APIActionOld";

    /**
     * Each path is relative to the base string the methods put in front of it and ends with "?",
     * so the full address is base followed by path, for example base + "/old/user/login?".
     */
    public static final String LOGIN_URL = "/old/user/login?";
    public static final String LOGOUT_URL = "/old/user/logout?";
    public static final String GET_USER_URL = "/old/user/get?";
    public static final String ADD_RECORD_DEVICE_URL = "/old/recorder/addDevice?";
    public static final String ADD_RECORD_DATA_URL = "/old/recorder/addData?";
    public static final String GET_RECORD_LIST_URL = "/old/recorder/getRecordList?";
    public static final String GET_DEVICE_URL = "/old/app/device/getDevice?";
    public static final String GET_THREE_INVOICE_URL = "/old/app/invoice/getThreeInvoice?";
    public static final String ADD_INVOICE_URL = "/old/app/invoice/addInvoice?";
    public static final String ADVERTISE_URL = "/old/app/advertise/getAdvertise?";
    public static final String TO_NEW_PLATFORM_URL = "/old/user/toNewPlatform?";
    public static final String MY_LOTTERY_LIST_URL = "/old/app/lottery/myPrizeList?";
    public static final String PRIZE_ADDRESS_URL = "/old/app/lottery/getPrizeAddress?";
    public static final String ADD_PRIZE_ADDRESS_URL = "/old/app/lottery/addPrizeAddress?";
    public static final String LOTTERY_STATUS_URL = "/old/app/lottery/getLotteryStatus?";
    public static final String LUCK_DRAW_URL = "/old/app/lottery/luckDraw?";
    public static final String UPDATE_DEVICE_URL = "/old/app/device/updateDevice?";
    public static final String CHECK_DEVICE_URL = "/old/app/device/checkDevice?";
    public static final String INSTALL_DEVICE_URL = "/old/app/device/installDevice?";
    public static final String ASSIGN_DEVICE_URL = "/old/app/device/assignDevice?";
    public static final String GET_DEVICE_DATA_LIST_URL = "/old/app/deviceData/getDeviceDataList?";
    public static final String GET_CHART_DATA_LIST_URL = "/old/app/deviceData/getChartDataList?";
    public static final String GET_TRACK_LIST_URL = "/old/app/deviceData/getTrackList?";
    public static final String GET_SERVICE_FEE_LIST_NEW_URL = "/old/app/serviceFee/getServiceFeeListNew?";
    public static final String GET_MORE_YEAR_DISCOUNT_URL = "/old/app/serviceFee/getMoreYearDiscount?";
    public static final String RECHARGE_SYSTEM_SERVICE_URL = "/old/app/recharge/rechargeSystemService?";
    public static final String GET_DEVICE_PARAMS_URL = "/old/app/device/getDeviceParams?";
    public static final String SET_DEVICE_PARAM_URL = "/old/app/device/setDeviceParam?";
    public static final String GET_USER_LIST_URL = "/old/app/user/getUserList?";
    public static final String GET_WALLET_URL = "/old/app/user/getWallet?";
    public static final String GET_INFORMATION_URL = "/old/app/information/getInformation?";
    public static final String GET_DEVICE_LIST_URL = "/old/app/device/getDeviceList?";

    /**
     * Sign-in passes null as post's context. Only this method, userActionLogOut and
     * getAdvertiseInfo do so, and they are the only methods here with no Context parameter.
     */
    public static void userActionLogin(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(null, "http://iot-cloud.example/api" + LOGIN_URL, params, cb);
    }

    public static void userActionLogOut(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(null, "http://iot-cloud.example/api" + LOGOUT_URL, params, cb);
    }

    /**
     * From here on, each method with a params argument posts the caller's map unchanged, so the
     * caller must set every key the endpoint expects. The one exception is toNewPlat, which adds a
     * key.
     */
    public static void userActionGet(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_USER_URL, params, cb);
    }

    public static void addRecordDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + ADD_RECORD_DEVICE_URL, params, cb);
    }

    /** Uploads the records file of the recorder hardid; the file goes as Base64 text. */
    public static void addRecordData(Context context, OkHttpHelper helper, String hardid, File file, BaseCallback<String> cb) {
        // The map is built here, so the caller supplies only the recorder id and the file.
        // "fileName" is File.getName, the last part of the path without its directories.
        Map<String, String> params = new HashMap<>();
        params.put("hardid", hardid);
        params.put("fileName", file.getName());
        try {
            // The whole file is read into memory at once. NO_WRAP keeps line breaks out of the
            // text, which grows to 4·ceil(n/3) characters for n bytes, so a 10-byte file becomes
            // 16 characters.
            params.put("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            // On a read error, onFailure gets null for its first argument and the exception. The
            // method then returns without sending anything.
            cb.onFailure(null, e);
            return;
        }
        // This is the only call in the class that gives post the result of
        // JsonHelper.toJson(params) rather than the map itself.
        helper.post(context, "http://iot-cloud.example/api" + ADD_RECORD_DATA_URL, JsonHelper.toJson(params), cb);
    }

    /** The account's recorders, each with its uploaded record files. */
    public static void getRecordList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_RECORD_LIST_URL, params, cb);
    }

    public static void getDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_DEVICE_URL, params, cb);
    }

    public static void getThreeInvoice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_THREE_INVOICE_URL, params, cb);
    }

    public static void addInvoice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + ADD_INVOICE_URL, params, cb);
    }

    /**
     * This is the third call that passes null as post's context, after sign-in and sign-out.
     */
    public static void getAdvertiseInfo(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(null, "http://iot-cloud.example/api" + ADVERTISE_URL, params, cb);
    }

    /** Moves the old platform's session (JSESSIONID, kept at sign-in) to the new platform. */
    public static void toNewPlat(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        // This writes into the caller's map, so the map must accept put, and it keeps the added
        // entry afterwards. An unmodifiable map throws UnsupportedOperationException. A
        // "JSESSIONID" key the caller already set is overwritten, and if nothing is stored the
        // empty string is sent.
        params.put("JSESSIONID", context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("JSESSIONID", ""));
        helper.post(context, "http://iot-cloud.example/api" + TO_NEW_PLATFORM_URL, params, cb);
    }

    public static void getMyLotteryList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + MY_LOTTERY_LIST_URL, params, cb);
    }

    public static void getPrizeAddress(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + PRIZE_ADDRESS_URL, params, cb);
    }

    public static void addPrizeAddress(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + ADD_PRIZE_ADDRESS_URL, params, cb);
    }

    public static void getLotteryStatus(Context context, OkHttpHelper helper, BaseCallback<String> cb) {
        // No parameters come from the caller; a new empty map is posted on each call.
        // getMoreYearDiscount and getWallet work the same way.
        helper.post(context, "http://iot-cloud.example/api" + LOTTERY_STATUS_URL, new HashMap<String, String>(), cb);
    }

    public static void luckDraw(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + LUCK_DRAW_URL, params, cb);
    }

    public static void getDeviceList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_DEVICE_LIST_URL, params, cb);
    }

    public static void updateDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + UPDATE_DEVICE_URL, params, cb);
    }

    public static void checkDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + CHECK_DEVICE_URL, params, cb);
    }

    public static void installDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + INSTALL_DEVICE_URL, params, cb);
    }

    public static void assignDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + ASSIGN_DEVICE_URL, params, cb);
    }

    public static void getDeviceDataList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_DEVICE_DATA_LIST_URL, params, cb);
    }

    public static void getChartDataList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_CHART_DATA_LIST_URL, params, cb);
    }

    public static void getTrackList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_TRACK_LIST_URL, params, cb);
    }

    public static void getServiceFeeListNew(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_SERVICE_FEE_LIST_NEW_URL, params, cb);
    }

    public static void rechargeSystemService(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + RECHARGE_SYSTEM_SERVICE_URL, params, cb);
    }

    public static void getUserList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_USER_LIST_URL, params, cb);
    }

    public static void getInformation(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_INFORMATION_URL, params, cb);
    }

    public static void getMoreYearDiscount(Context context, OkHttpHelper helper, BaseCallback<String> cb) {
        // This takes no params argument, like getLotteryStatus and getWallet, so nothing the
        // caller holds can be added to the request.
        helper.post(context, "http://iot-cloud.example/api" + GET_MORE_YEAR_DISCOUNT_URL, new HashMap<String, String>(), cb);
    }

    public static void getWallet(Context context, OkHttpHelper helper, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_WALLET_URL, new HashMap<String, String>(), cb);
    }

    public static void getDeviceParams(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_DEVICE_PARAMS_URL, params, cb);
    }

    public static void setDeviceParam(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + SET_DEVICE_PARAM_URL, params, cb);
    }
}
