/*
 * Builds one shared OkHttpClient on the first call and returns that same client on every later
 * call. The client has one-minute connect, write and read timeouts and a user-agent interceptor.
 * The method is synchronized, so concurrent first calls build only one client.
 */
package com.selvimex.networkmanager;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CustomOkHttpClient {

    private static OkHttpClient okHttpClient;

    private CustomOkHttpClient() {
    }

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        // The context only matters on the first call; later calls return the cached client
        // whatever context they pass.
        if (okHttpClient == null) {
            // The timeout units are milliseconds, so each timeout is 60000 milliseconds, one
            // minute.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS);
            try {
                PackageManager packageManager;
                String appVersion;
                String appName;
                // With a context, the interceptor gets the app label and version name; without
                // one, it gets the JVM's http.agent system property.
                if (context != null) {
                    packageManager = context.getPackageManager();
                    appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
                    appName = (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
                    builder.interceptors().add(new UserAgentInterceptor(appName, appVersion));
                }
                else
                    builder.interceptors().add(new UserAgentInterceptor(System.getProperty("http.agent")));
            } catch (Exception ex) {
                // Any failure while reading package details is only logged; the client is still
                // built, but without the user-agent interceptor.
                ex.printStackTrace();
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

}
