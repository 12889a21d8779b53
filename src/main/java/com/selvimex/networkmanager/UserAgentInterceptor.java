/*
 * Rewrites each outgoing request through a builder so its User-Agent header holds the configured
 * value, replacing any earlier one. With a null agent the request passes on unchanged.
 */
package com.selvimex.networkmanager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the User-Agent header of every request: "appName/appVersion", or a given agent string.
 */
public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String appName, String appVersion) {
        // For example, ("app", "2") gives "app/2"; a null part becomes the text null.
        this(appName + "/" + appVersion);
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (userAgent == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
    }
}
