// Stand-in for Couchbase Lite 1.x (util.Log): hands messages to android.util.Log.
package com.couchbase.lite.util;

public class Log {
    /**
     * Passes every message on, with no per-tag level check.
     */
    public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }

    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }

    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }

    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }

    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
}
