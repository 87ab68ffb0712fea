package com.bribetix.iot.network.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bribetix.iot.util.PreferenceUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one HTTP client. Calls with a Context send the token that login stored; results reach
 * the callback on the main thread.
 */
public class OkHttpHelper {

    /** The cloud platform's address as APIAction writes it. */
    public static final String API_BASE = "http://iot-cloud.example/api";
    /** The setting (a system property) that points API_BASE at another server, such as the stand-in. */
    public static final String API_BASE_SETTING = "iot.api.base";
    /**
     * The bases the code names, each with the path under the setting it goes to: the API, the
     * advert pictures' downloads and the old platform's web pages.
     */
    private static final String[][] NAMED_BASES = {{API_BASE, ""},
            {"http://www.downloads.example", "/downloads"}, {"http://www.iot-platform.example", "/platform"}};
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpHelper mInstance;

    private final OkHttpClient mHttpClient;
    private final Handler mHandler;

    private OkHttpHelper() {
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    public void get(String url, Map<String, String> params, BaseCallback cb) {
        request(null, new Request.Builder().url(withQuery(url, params)).get(), cb, true);
    }

    public void get(Context context, String url, Map<String, String> params, BaseCallback cb) {
        request(context, new Request.Builder().url(withQuery(url, params)).get(), cb, true);
    }

    /** value is appended to url: a path value such as a device id, or nothing. */
    public void get(Context context, String url, String value, BaseCallback cb) {
        request(context, new Request.Builder().url(resolve(url) + value).get(), cb, true);
    }

    public void post(String url, String json, BaseCallback cb) {
        request(null, new Request.Builder().url(resolve(url)).post(RequestBody.create(JSON, json)), cb, true);
    }

    public void post(Context context, String url, String json, BaseCallback cb) {
        request(context, new Request.Builder().url(resolve(url)).post(RequestBody.create(JSON, json)), cb, true);
    }

    /** Posts params as a form. */
    public void post(Context context, String url, Map<String, String> params, BaseCallback cb) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        request(context, new Request.Builder().url(resolve(url)).post(form.build()), cb, true);
    }

    public void put(Context context, String url, String json, BaseCallback cb) {
        request(context, new Request.Builder().url(resolve(url)).put(RequestBody.create(JSON, json)), cb, true);
    }

    /** value is appended to url, as with get. */
    public void delete(Context context, String url, String value, BaseCallback cb) {
        request(context, new Request.Builder().url(resolve(url) + value).delete(), cb, true);
    }

    /** A file: onSuccess gets the response with its body unread, to be streamed by the caller. */
    public void getResource(Context context, String url, Map<String, String> params, BaseCallback cb) {
        request(context, new Request.Builder().url(withQuery(url, params)).get(), cb, false);
    }

    /** The url as the setting points it, when it starts with one of the named bases; otherwise as it is. */
    public static String resolve(String url) {
        String base = System.getProperty(API_BASE_SETTING);
        for (String[] named : NAMED_BASES) {
            if (base != null && url.startsWith(named[0])) {
                return base + named[1] + url.substring(named[0].length());
            }
        }
        return url;
    }

    private static String withQuery(String url, Map<String, String> params) {
        String resolved = resolve(url);
        if (resolved.endsWith("?")) {
            resolved = resolved.substring(0, resolved.length() - 1);
        }
        HttpUrl.Builder builder = HttpUrl.parse(resolved).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    @SuppressWarnings("unchecked")
    private void request(Context context, Request.Builder builder, final BaseCallback cb, final boolean readBody) {
        if (context != null) {
            builder.header("access_token", PreferenceUtils.getPrefString(context, "token", ""));
        }
        final Request request = builder.build();
        cb.onRequestBefore();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is read here, off the main thread, so that onError can read it there.
                    final Response buffered;
                    try {
                        buffered = response.newBuilder().body(ResponseBody.create(
                                response.body().contentType(), response.body().bytes())).build();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(buffered, buffered.code(), null);
                        }
                    });
                    return;
                }
                final String body;
                try {
                    body = readBody ? response.body().string() : null;
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(response, body);
                    }
                });
            }
        });
    }
}
