package com.jalvidor.decorationapp.okhttp;

import android.content.Context;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of OkHttpHelper, called on the main thread. T is the type the body is handed over
 * as: String gives the raw body, any other type is parsed from the body with Gson.
 */
public abstract class SimpleCallback<T> {

    protected Context mContext;

    Type mType;

    public SimpleCallback(Context context) {
        mContext = context;
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            if (!(type instanceof java.lang.reflect.TypeVariable)) {
                return $Gson$Types.canonicalize(type);
            }
        }
        return String.class;
    }

    /** Called before the request is sent. */
    public void onBeforeRequest(Request request) {
    }

    /** Called when the request has ended, before onSuccess or onError. */
    public void onResponse() {
    }

    public abstract void onSuccess(Response response, T t);

    /** response is null and code -1 when no answer came. */
    public abstract void onError(Response response, int code, Exception e);
}
