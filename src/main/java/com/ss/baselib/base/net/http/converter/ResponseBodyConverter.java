/*
 * Retrofit response converter that reads the whole body as text, decrypts it with DESUtils when a
 * key was supplied, and parses the result with the Gson adapter.
 */
package com.ss.baselib.base.net.http.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;
    private final String mKey;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, String key) {
        this.adapter = adapter;
        this.mKey = key;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // string() reads the entire body into memory, so it is read only once here.
        String resultBodyStr = value.string();
        if (!TextUtils.isEmpty(mKey)) {
            try {
                // If decryption throws, the stack trace is printed and the undecrypted text is
                // parsed instead. That may then make the adapter throw.
                resultBodyStr = DESUtils.decrypt(resultBodyStr,mKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return adapter.fromJson(resultBodyStr);
        } finally {
            value.close();
        }
    }
}
