/*
 * Ping-reply callback; ChatHandler treats any call as the locked user being available.
 */
package com.selvimex.livechat;

import org.json.JSONObject;

public interface PingResponseListener {

    public void onPingRespone(JSONObject jsonObject);
}
