/*
 * Acquires and releases locks through one shared, stateless instance. acquireLock and releaseLock
 * build the same base body (entity id, type, code and holdLock "Y"). Acquire adds the status and
 * release adds the token. The body is posted through EntityLockAsyncTaskPost, and the reply goes
 * to handleResponse, which turns it into listener callbacks. Errors while building the body are
 * reported to the listener at once, on the caller's thread.
 */
package com.selvimex.common;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;

import org.json.JSONObject;

/**
 * Acquires and releases the server lock of an entity (/entitylock/acquire, /entitylock/release)
 * and reports the outcome to an EntityLockListener.
 */
public class PerformEntityLock {

    private static PerformEntityLock instance = new PerformEntityLock();

    public static PerformEntityLock getInstance() {
        return instance;
    }

    public void acquireLock(AppCompatActivity activity, String entityId, String entityType, String entityCode,
                            String entityStatus, EntityLockListener listener) {
        try {
            JSONObject request = lockRequest(entityId, entityType, entityCode);
            request.put("entityStatus", entityStatus);
            send(activity, "/entitylock/acquire", request, listener);
        } catch (Exception e) {
            // The listener gets the exception's message, which may be null, and no request is
            // sent.
            listener.onLockFailure(e.getMessage());
        }
    }

    public void releaseLock(AppCompatActivity activity, String entityId, String entityType, String entityCode,
                            String lockToken, EntityLockListener listener) {
        try {
            JSONObject request = lockRequest(entityId, entityType, entityCode);
            request.put("lockToken", lockToken);
            send(activity, "/entitylock/release", request, listener);
        } catch (Exception e) {
            listener.onLockFailure(e.getMessage());
        }
    }

    private JSONObject lockRequest(String entityId, String entityType, String entityCode) throws Exception {
        JSONObject request = new JSONObject();
        request.put("entityId", entityId);
        request.put("entityType", entityType);
        request.put("entityCode", entityCode);
        JSONObject lockInfo = new JSONObject();
        // holdLock is "Y" for release as well as for acquire.
        lockInfo.put("holdLock", "Y");
        request.put("entityLockInfo", lockInfo);
        return request;
    }

    private void send(AppCompatActivity activity, String url, JSONObject request, final EntityLockListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        new EntityLockAsyncTaskPost(activity, request.toString(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                handleResponse(response, listener);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A successful reply carries the lock token and the lock info (as a JSON string) in its first
     * item; the token is kept on the returned lock.
     */
    private void handleResponse(MizeResponse response, EntityLockListener listener) {
        try {
            if (response == null || response.getMeta() == null) {
                // A missing response or meta is reported with a null message.
                listener.onLockFailure(null);
            } else if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                EntityLock lock = null;
                if (response.getItems() != null && response.getItems().size() > 0) {
                    JSONObject item = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                    // entityLockInfo arrives as a JSON string, so it is parsed a second time.
                    // Without it the lock is built from an empty object and holds at most the
                    // token.
                    JSONObject lockInfo = item.has("entityLockInfo") ? new JSONObject(item.getString("entityLockInfo")) : new JSONObject();
                    if (item.has("lockToken"))
                        lockInfo.put("lockToken", item.getString("lockToken"));
                    lock = new Gson().fromJson(lockInfo.toString(), EntityLock.class);
                }
                // A success with no items still calls onLockSuccess, with a null lock.
                listener.onLockSuccess(lock);
            } else {
                String message = "";
                if (response.getMeta().getAppMessages() != null) {
                    for (int i = 0; i < response.getMeta().getAppMessages().size(); i++)
                        message += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                }
                listener.onLockFailure(message);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by the listener's own callbacks, so
            // onLockFailure can follow an onLockSuccess that threw.
            listener.onLockFailure(e.getMessage());
        }
    }
}
