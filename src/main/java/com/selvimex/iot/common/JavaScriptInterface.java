package com.selvimex.iot.common;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * The "mobile" object of the activation pages: the option keys the page submits are kept in
 * AppState.JSON.
 */
public class JavaScriptInterface {
    private final Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void submit_option_keys(String optionKeysJson) {
        AppState.JSON = optionKeysJson;
        Toast.makeText(context, "Option keys submitted", Toast.LENGTH_SHORT).show();
    }
}
