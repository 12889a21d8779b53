/*
 * Coordinates the live chat around an entity lock as a lazily created singleton. openChatWindow
 * shows ChatDialogFragment and wires its minimize and close listeners. A floating view ("fab")
 * stands in for a minimized window and reopens it on click. createSharedObject marks this user as
 * the lock holder before connecting. checkForUserAvailability connects, waits two seconds for a
 * ping reply and reports the result. initializeLChatListener arms the reopen-on-message path, and
 * clearChatData undoes it and closes the connections.
 */
package com.selvimex.livechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.domain.entitylock.EntityLock;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatHandler {
    static ChatHandler chatHandlerInstance;
    private ChatDialogFragment dialogFragment;
    Context context;
    private LChatListener lChatListener;
    ChatCloseListener chatCloseListener;
    ChatMinimizeListener chatMinimizeListener;
    /**
     * Reset at the start of each availability check, and set only by a ping reply.
     */
    boolean isLockedUserAvailable = false;

    private ChatHandler() {

    }

    public static ChatHandler getInstance() {
        if (chatHandlerInstance == null) {
            chatHandlerInstance = new ChatHandler();
        }
        return chatHandlerInstance;
    }

    public void openChatWindow(final AppCompatActivity context, JSONObject jsonObject, boolean isChatWindowMinimized, View fab) {
        try {
            FragmentTransaction ft = (context).getSupportFragmentManager().beginTransaction();
            // Removes any dialog already shown under the "dialog" tag, so at most one chat window
            // is attached.
            Fragment prev = (context).getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            ChatMinimizeListener chatMinimizeListener = getChatMinimizeListener(context, fab);
            chatCloseListener = getChatWindowCloseListener(context, fab);
            dialogFragment = new ChatDialogFragment();
            Bundle bundle = new Bundle();
            if (jsonObject != null) {
                bundle.putString("CHAT_INFO_OBJ", jsonObject.toString());
            }
            bundle.putBoolean("IS_CHAT_WINDOW_MINIMIZED", isChatWindowMinimized);
            dialogFragment.setChatMinimizeListener(chatMinimizeListener);
            // The close listener is wired only for the locked user, matching the fragment's own
            // check on close.
            if (SharedObjectHandler.getInstance().isLockedUser()) {
                dialogFragment.setChatCloseListener(chatCloseListener);
            }
            dialogFragment.setArguments(bundle);
            // The window is shown only while SharedObjectHandler has a shared object. Otherwise
            // the fragment is built but never displayed.
            if (SharedObjectHandler.getInstance().sObject != null) {
                dialogFragment.show(ft, "dialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChatMinimizeListener getChatMinimizeListener(final AppCompatActivity context, final View fab) {
        chatMinimizeListener = new ChatMinimizeListener() {
            @Override
            public void onChatMinimized() {
                if (fab != null) {
                    // The fab is visible only while a shared object exists.
                    if (SharedObjectHandler.getInstance().sObject != null) {
                        fab.setVisibility(View.VISIBLE);
                    } else {
                        fab.setVisibility(View.GONE);
                    }
                    System.out.println("@@@jorn set lchat listener to minime window");
                    // The fragment replaced this handler's listener with its own when it opened.
                    // Restoring it lets the next incoming message reopen the window.
                    if (lChatListener != null) {
                        SharedObjectHandler.getInstance().setLChatListener(lChatListener);
                    }
                    System.out.println("");
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reopens with the minimized flag so the fragment redraws the buffered
                            // history.
                            fab.setVisibility(View.GONE);
                            openChatWindow(context, null, true, fab);
                        }
                    });
                }
                if (lChatListener != null) {
                    SharedObjectHandler.getInstance().setLChatListener(lChatListener);
                }
            }
        };
        return chatMinimizeListener;
    }

    public void createSharedObject(Activity activity, String entityId, EntityLock entityLockInfo, String entityType) {
        Log.i("Aldric", "createSharedObject: ");
        SharedObjectInfo sharedObjectInfo = new SharedObjectInfo();
        // entityId is optional here, unlike in checkForUserAvailability.
        if (entityId != null) {
            sharedObjectInfo.setEntityId(entityId);
        }
        sharedObjectInfo.setEntityType(entityType);
        if(entityLockInfo != null && entityLockInfo.getLockedBy() != null){
            SharedObjectHandler.getInstance().setLockedUserId(String.valueOf(entityLockInfo.getLockedBy()));
        }
        // Set before connecting, so the close path and openChatWindow treat this user as the lock
        // holder.
        SharedObjectHandler.getInstance().setLockedUser(true);
        SharedObjectHandler.getInstance().r5connect(activity, sharedObjectInfo);
    }

    public void initializeLChatListener(final AppCompatActivity context, final View fab) {
        Log.i("Aldric", "initializeLChatListener: ");
        lChatListener = new LChatListener() {
            @Override
            public void onLchatResponse(final JSONObject jsonObject) {
                Log.i("Aldric", "onLchatResponse: " + jsonObject);
                Log.i("Aldric", "-----------------------------");
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a fab, incoming messages do not open a window.
                        if (fab != null) {
                            fab.setVisibility(View.GONE);
                            openChatWindow(context, jsonObject, false, fab);
                        }
                    }
                });

            }
        };
        SharedObjectHandler.getInstance().setLChatListener(lChatListener);
    }

    public void enableChatWindow(AppCompatActivity appCompatActivity, View fab) {
        // Opens with no message and the minimized flag, so only the stored history is shown.
        openChatWindow(appCompatActivity, null, true, fab);
    }

    public void checkForUserAvailability(final Activity context, final String entityId, EntityLock entityLockInfo,
                                         final String entityType, final UserAvailabilityListener availabilityListener) {
        Log.i("ChatHandler","----------------------");
        Log.i("ChatHandler","entityLockInfo :"+new Gson().toJson(entityLockInfo));
        Log.i("ChatHandler","entityId :"+entityId);
        Log.i("ChatHandler","entityType :"+entityType);
        Log.i("ChatHandler","----------------------");
        isLockedUserAvailable = false;
        SharedObjectInfo sharedObjectInfo = new SharedObjectInfo();
        sharedObjectInfo.setEntityId(entityId);
        if(entityLockInfo != null && entityLockInfo.getLockedBy() != null){
            SharedObjectHandler.getInstance().setLockedUserId(String.valueOf(entityLockInfo.getLockedBy()));
        }
        sharedObjectInfo.setEntityType(entityType);
        SharedObjectHandler.getInstance().setPingResponseListener(new PingResponseListener() {
            @Override
            public void onPingRespone(final JSONObject jsonObject) {
                System.out.print("@@@jorn pingResponse" + new Gson().toJson(jsonObject));
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread, where the timer's onFinish also runs, so the read
                        // below sees this write. A reply after the timer ends does not change the
                        // reported result.
                        isLockedUserAvailable = true;
                        Log.i("ChatHandler","setPingResponseListener :"+isLockedUserAvailable);
                    }
                });
            }
        });

        SharedObjectHandler.getInstance().r5connect(context, sharedObjectInfo);
        // Report availability once the locking user has had two seconds to answer the ping
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                availabilityListener.isUserAvailable(isLockedUserAvailable);
                Log.i("ChatHandler","onFinish :"+isLockedUserAvailable);
            }
        };
        countDownTimer.start();
    }

    public boolean isChatInitiated(){
        // Set true when a fragment creates its view, and false by the close listener.
        return SharedObjectHandler.getInstance().isChatWinowOpened();
    }

    public void clearChatData(){
        System.out.println("@@@jorn entered clearChatData()");
        // Clearing both listeners stops new messages from reopening the window.
        lChatListener = null;
        SharedObjectHandler.getInstance().setLChatListener(null);
        chatMinimizeListener = null;
        chatCloseListener = null;
        if(dialogFragment != null){
            dialogFragment.disableChat();
        }
        System.out.println("@@@jorn clear chat data");
        SharedObjectHandler.getInstance().closeConnections();
    }

    public ChatCloseListener getChatWindowCloseListener(final AppCompatActivity context, final View fab) {
        chatCloseListener = new ChatCloseListener() {
            @Override
            public void onChatClosed() {
                // Gives the handler a new empty list and nulls the fragment's static copy, so the
                // next fragment takes the new list. initializeLChatListener then re-arms the
                // reopen path.
                SharedObjectHandler.getInstance().messageBuffer = new ArrayList<>();
                ChatDialogFragment.messageBuffer = null;
                SharedObjectHandler.getInstance().setChatWinowOpened(false);
                initializeLChatListener(context, fab);
            }
        };
        return chatCloseListener;
    }
}
