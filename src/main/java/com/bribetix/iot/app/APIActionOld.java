package com.bribetix.iot.app;

import android.content.Context;

import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;

import java.util.Map;

/**
 * The calls of the old platform. Its replies are BaseResponseModelOld envelopes (success, result).
 */
public class APIActionOld {
    public static final String TAG = "APIActionOld";

    public static final String GET_DEVICE_URL = "/old/app/device/getDevice?";
    public static final String GET_THREE_INVOICE_URL = "/old/app/invoice/getThreeInvoice?";
    public static final String ADD_INVOICE_URL = "/old/app/invoice/addInvoice?";

    public static void getDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_DEVICE_URL, params, cb);
    }

    public static void getThreeInvoice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + GET_THREE_INVOICE_URL, params, cb);
    }

    public static void addInvoice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + ADD_INVOICE_URL, params, cb);
    }
}
