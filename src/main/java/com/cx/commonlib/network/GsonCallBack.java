package com.cx.commonlib.network;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer to one request, on the main thread: onSuccess with the body parsed into the type
 * that the subclass names, or onFailure when the request failed or the server answered no 2xx.
 */
public abstract class GsonCallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(HttpInfo info);

    T parse(String body) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(body, type);
    }
}
