/*
 * Builds a lazily created, process-wide Retrofit that decodes JSON with Gson and returns RxJava2
 * types. It runs over a client from getOkHttpClientBuilder, which sets a 15 s connect timeout and
 * 30 s read and write timeouts. The interceptor reads the token from BaseApplication at each
 * request, so a token that changes later applies to later calls without rebuilding anything.
 */
package com.fenrora.quqianshou.net;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.quqianshou.util.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit for the HTTP API at Config.BASE_URL. Every request carries the login token in
 * the "token" header.
 */
public class RetrofitHelper {

    /**
     * Declared volatile so that, under double-checked locking, a thread that sees a non-null value
     * also sees a fully built Retrofit.
     */
    private static volatile Retrofit retrofit;

    public static Retrofit getInstance() {
        if (retrofit == null) {
            synchronized (RetrofitHelper.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each building an instance.
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(Config.BASE_URL)
                            .client(getOkHttpClientBuilder().build())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Returns a new builder on every call, so a caller can add its own settings to its copy
     * without touching the client already inside Retrofit.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String token = BaseApplication.getInstance() == null ? null : BaseApplication.getInstance().getToken();
                    // A null or empty token leaves the request without the header. OkHttp's
                    // header() replaces an existing value rather than adding a second one.
                    if (token != null && !token.isEmpty()) {
                        request.header("token", token);
                    }
                    return chain.proceed(request.build());
                });
    }
}
