/*
 * Callback registered with SharedObjectHandler to receive incoming chat messages as JSON.
 */
package com.selvimex.livechat;

import org.json.JSONObject;

public interface LChatListener {

    void onLchatResponse(JSONObject object);
}
