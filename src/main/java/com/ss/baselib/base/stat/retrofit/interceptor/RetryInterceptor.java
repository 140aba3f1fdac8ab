package com.ss.baselib.base.stat.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an IOException, up to maxRetry more times; the last
 * failure is thrown on.
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetry;

    public RetryInterceptor(Builder builder) {
        this.maxRetry = builder.maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (retryCount >= maxRetry) {
                    throw e;
                }
                retryCount++;
            }
        }
    }

    public static class Builder {
        private int maxRetry = 3;
    }
}
