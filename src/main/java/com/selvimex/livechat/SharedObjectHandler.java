/*
 * Keeps one shared object per locked entity for the live chat, named from the environment, tenant
 * code, entity type and entity id, and routes its messages by their "action" field. A "ping" is
 * answered with a "ping-response" only on the side flagged as the locked user. A "ping-response"
 * reaches the ping listener only on the other side, and every other action goes to the chat
 * listener. r5connect replaces any open shared object and, when this side is not the locked user,
 * sends a ping carrying lockedUserId, so the lock fields should be set before it runs.
 */
package com.selvimex.livechat;

import android.app.Activity;

import com.selvimex.CommonUtilities;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5SharedObject;
import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.config.R5Configuration;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the chat's shared object for a locked entity: "l-chat" and "l-release" messages go to the
 * chat listener, a "ping" is answered by the user holding the lock, and the answer goes to the
 * ping listener.
 */
public class SharedObjectHandler {
    /**
     * Created lazily by the first getInstance call.
     */
    private static SharedObjectHandler instance;
    public R5SharedObject sObject;
    public ArrayList<String> messageBuffer = new ArrayList<>();
    private SharedObjectInfo sharedObjectInfo;
    private LChatListener lChatListener;
    private PingResponseListener pingResponseListener;
    private boolean lockedUser;
    private String lockedUserId;
    private boolean chatWinowOpened;

    public static SharedObjectHandler getInstance() {
        if (instance == null) {
            instance = new SharedObjectHandler();
        }
        return instance;
    }

    public void r5connect(Activity activity, SharedObjectInfo sharedObjectInfo) {
        this.sharedObjectInfo = sharedObjectInfo;
        // Closing the previous object first keeps one shared object open at a time; connecting to
        // another entity drops the earlier one.
        if (sObject != null) {
            sObject.close();
        }
        CommonUtilities utilities = CommonUtilities.getInstance();
        Properties properties = utilities.getServiceProperties(activity, "video_stream.properties");
        String host = utilities.getAppPropertiesValueByUsingKey(activity, "mediaStreamURL");
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP, host == null ? null : host.replace("https://", "").trim(),
                Integer.parseInt(properties.getProperty("stream.port")), utilities.getAppPropertiesValueByUsingKey(activity, "veldaNoApp"));
        // With environment "dev", tenant "T1", entity type "CASE" and id "42", the name is
        // "dev_T1_Lock_CASE_42".
        sObject = new R5SharedObject(utilities.getAppPropertiesValueByUsingKey(activity, "environment") + "_"
                + utilities.getUserSessionInfo(activity).getTenant().getCode() + "_Lock_"
                + sharedObjectInfo.getEntityType() + "_" + sharedObjectInfo.getEntityId(), new R5Connection(config));
        sObject.setListener(new R5SharedObject.Listener() {
            @Override
            public void onMessage(String message) {
                onSharedObjectMessage(message);
            }
        });
        // Only the side that does not hold the lock sends the ping, which asks whether the holder
        // is still there.
        if (!lockedUser) {
            JSONObject ping = new JSONObject();
            try {
                ping.put("action", "ping");
                ping.put("lockedUserId", lockedUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessage(ping);
        }
    }

    private void onSharedObjectMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String action = jsonObject.optString("action");
            if ("ping".equals(action)) {
                if (lockedUser) {
                    JSONObject response = new JSONObject();
                    response.put("action", "ping-response");
                    // The reply echoes the lockedUserId that came in the ping, not this side's own
                    // field.
                    response.put("lockedUserId", jsonObject.optString("lockedUserId"));
                    sendMessage(response);
                }
            } else if ("ping-response".equals(action)) {
                // Ignored on the locked user's side and when no ping listener is set.
                if (pingResponseListener != null && !lockedUser) {
                    pingResponseListener.onPingRespone(jsonObject);
                }
            } else if (lChatListener != null) {
                lChatListener.onLchatResponse(jsonObject);
            }
        } catch (JSONException e) {
            // A message that is not a JSON object is only logged and dropped.
            e.printStackTrace();
        }
    }

    public void sendMessage(JSONObject jsonObject) {
        // Dropped without notice when no shared object is open, such as before r5connect or after
        // closeConnections.
        if (sObject != null) {
            sObject.send(jsonObject.toString());
        }
    }

    public void closeConnections() {
        if (sObject != null) {
            sObject.close();
            sObject = null;
        }
        lockedUser = false;
        lockedUserId = null;
        chatWinowOpened = false;
        // A new list is assigned rather than the old one cleared, so a list got earlier from
        // getMessageBuffer keeps its old contents.
        messageBuffer = new ArrayList<>();
    }

    public ArrayList<String> getMessageBuffer() {
        return messageBuffer;
    }

    public SharedObjectInfo getSharedObjecInfo() {
        return sharedObjectInfo;
    }

    public void setLChatListener(LChatListener lChatListener) {
        this.lChatListener = lChatListener;
    }

    public void setPingResponseListener(PingResponseListener pingResponseListener) {
        this.pingResponseListener = pingResponseListener;
    }

    public boolean isLockedUser() {
        return lockedUser;
    }

    public void setLockedUser(boolean lockedUser) {
        this.lockedUser = lockedUser;
    }

    public void setLockedUserId(String lockedUserId) {
        this.lockedUserId = lockedUserId;
    }

    public boolean isChatWinowOpened() {
        return chatWinowOpened;
    }

    public void setChatWinowOpened(boolean chatWinowOpened) {
        this.chatWinowOpened = chatWinowOpened;
    }
}
