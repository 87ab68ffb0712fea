package com.bribetix.iot.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses server replies into model classes with a default Gson, the same settings
 * {@link unnamed.JsonHelper} uses, which also delegates its plain-class parsing here.
 */
public class JsonUtils {

    public static final String TAG = "JsonUtils";

    private static final Gson GSON = new Gson();

    /**
     * Returns json parsed as classOfT. Fields missing from the JSON keep their Java defaults, and
     * JSON keys without a matching field are skipped. Returns null for a null, empty or "null"
     * text, and also, after logging the error, for text that is not valid JSON or does not fit
     * classOfT.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson failed for " + classOfT.getName(), e);
            return null;
        }
    }
}
