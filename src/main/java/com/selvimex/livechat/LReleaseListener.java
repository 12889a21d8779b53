/*
 * Callback with a single method that receives a JSONObject.
 */
package com.selvimex.livechat;

import org.json.JSONObject;

public interface LReleaseListener {

    public void onLReleaseRespond(JSONObject jsonObject);
}
