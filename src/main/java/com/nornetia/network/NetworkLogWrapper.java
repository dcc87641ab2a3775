/*
 * OkHttp interceptor that times each call and logs it through LogUtils, using static flags that
 * initialize sets once and every instance shares. Nothing is logged before initialize runs.
 */
package com.nornetia.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.nornetia.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the REST traffic (method, URL, status, duration) once initialized; bodies and headers are
 * never logged. Every request is logged in debuggable builds, only the failed ones otherwise.
 */
public final class NetworkLogWrapper implements Interceptor {

    private static final String TAG = LogUtils.makeLogTag(NetworkLogWrapper.class);

    private static boolean sInitialized;
    private static boolean sVerbose;

    public static void initialize(Context context) {
        sInitialized = true;
        // Reads FLAG_DEBUGGABLE from the running app's info, so non-debuggable builds log only
        // failures.
        sVerbose = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            // Logs after proceed returns, so the duration covers the rest of the chain and the
            // server answer; e.g. a 404 is logged even when not verbose.
            if (sInitialized && (sVerbose || !response.isSuccessful())) {
                LogUtils.LOGD(TAG, request.method() + " " + request.url() + " -> " + response.code()
                        + " (" + (System.currentTimeMillis() - start) + " ms)");
            }
            return response;
        } catch (IOException e) {
            if (sInitialized) {
                LogUtils.LOGE(TAG, request.method() + " " + request.url() + " failed: " + e, e);
            }
            throw e;
        }
    }
}
