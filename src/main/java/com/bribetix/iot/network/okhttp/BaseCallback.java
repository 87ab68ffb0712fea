package com.bribetix.iot.network.okhttp;

import okhttp3.Request;
import okhttp3.Response;

/**
 * What a call to the cloud hands back, on the main thread: onRequestBefore as it starts,
 * onFailure when no answer came, onSuccess with the body of a 2xx answer, onError with any other
 * answer, its body still unread.
 */
public abstract class BaseCallback<T> {

    public abstract void onRequestBefore();

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int code, Exception e);
}
