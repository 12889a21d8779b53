/*
 * Shows the live chat window and carries messages both ways. On creation it registers its own
 * LChatListener with SharedObjectHandler, so incoming JSON goes to displayMessage. displayMessage
 * formats the text and appends it to the static messageBuffer, and chatUpdate redraws the whole
 * buffer on the UI thread. handleChat builds an "l-chat" JSON message with a lock-stream key and
 * the user's identity, then sends it through SharedObjectHandler. The close and minimize icons
 * hand control back to ChatHandler through the two listener fields.
 */
package com.selvimex.livechat;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selvimex.CommonUtilities;
import com.selvimex.livesupport.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDialogFragment extends DialogFragment {
    EditText chatInput;
    Button chatSend;
    TextView chatView;
    public ChatMinimizeListener chatMinimizeListener;
    public ChatCloseListener chatCloseListener;
    Typeface typeFace;
    TextView icon_close;
    TextView icon_minimize;
    private String userId;
    private String userName;
    /**
     * Static, so it is shared by every fragment instance. It is filled from SharedObjectHandler
     * only while null, and ChatHandler's close listener nulls it so the next window picks up a
     * fresh list.
     */
    static ArrayList<String> messageBuffer;

    LChatListener lChatListener = new LChatListener() {
        @Override
        public void onLchatResponse(JSONObject jsonObject) {
            displayMessage(jsonObject);
        }
    };

    public void setChatCloseListener(ChatCloseListener chatCloseListener) {
        this.chatCloseListener = chatCloseListener;
    }

    public ChatMinimizeListener getChatMinimizeListener() {
        return chatMinimizeListener;
    }

    public void setChatMinimizeListener(ChatMinimizeListener chatMinimizeListener) {
        this.chatMinimizeListener = chatMinimizeListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_window_layout, container, false);
        // The typeface must exist before initViews, which applies it to the two icon views.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initViews(view);
        SharedObjectHandler.getInstance().setChatWinowOpened(true);
        if (messageBuffer == null) {
            messageBuffer = SharedObjectHandler.getInstance().getMessageBuffer();
        }
        SharedObjectHandler.getInstance().setLChatListener(lChatListener);
        // userId is taken from getId, but only when getLoginId is non-null. It later marks the
        // user's own messages as "ME".
        if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getLoginId() != null) {
            this.userId = CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getId();
        }
        if (CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getName() != null) {
            this.userName = CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getName();
        }
        if (getArguments() != null) {
            try {
                // A message passed in by ChatHandler takes priority. Otherwise, reopening a
                // minimized window just redraws the buffered history.
                if (getArguments().get("CHAT_INFO_OBJ") != null) {
                    JSONObject jsonObject = new JSONObject(getArguments().getString("CHAT_INFO_OBJ"));
                    displayMessage(jsonObject);
                } else if (getArguments() != null && getArguments().getBoolean("IS_CHAT_WINDOW_MINIMIZED")) {
                    chatUpdate();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        chatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleChat();
            }
        });

        icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // For a locked user the close listener resets the buffers and re-arms the reopen
                // listener. Any other user's close shuts the connections instead.
                if (SharedObjectHandler.getInstance().isLockedUser()) {
                    if (chatCloseListener != null) {
                        chatCloseListener.onChatClosed();
                    }
                } else {
                    SharedObjectHandler.getInstance().closeConnections();
                }

            }
        });
        icon_minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, nothing could bring the window back, so the dialog stays
                // open.
                if(chatMinimizeListener != null){
                    dismiss();
                    chatMinimizeListener.onChatMinimized();
                }
            }
        });
        return view;
    }

    /**
     * Both "user" and "m" are required. For example, {"action":"l-chat","user":"agent","m":"hi"}
     * from another user shows as "agent: hi".
     */
    private void displayMessage(JSONObject jsonObject) {
        String user = null;
        String message = null;
        try {
            user = jsonObject.getString("user");
            message = jsonObject.getString("m");
        } catch (JSONException e) {
            // Messages without a sender or text are ignored
            return;
        }
        try {
            // org.json's get throws when "action" is absent, so the message then falls to the
            // catch below and is not shown. An "l-release" action shows its text and then tears
            // the chat down through ChatHandler.
            if (jsonObject != null && jsonObject.get("action") != null && jsonObject.get("action").toString().equalsIgnoreCase("l-release")) {
                if (jsonObject.getString("m") != null) {
                    String releaseMessage = jsonObject.getString("m").toString();
                    System.out.println("@@@jorn release lock msg: " + releaseMessage);
                    addMessage(releaseMessage);
                    System.out.println("@@@jorn after adding message to chat window");
                    ChatHandler.getInstance().clearChatData();
                }
            } else if (jsonObject != null && jsonObject.has("userId") && userId != null && jsonObject.getString("userId").equalsIgnoreCase(userId)) {
                addMessage("ME: " + message);
            } else {
                addMessage(user + ": " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void disableChatOptions() {
        disableChat();
    }

    /**
     * Posted to the UI thread so it can be called from any thread. It hides the input row and
     * empties the shared buffer.
     */
    public void disableChat() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatSend.setVisibility(View.GONE);
                    chatInput.setVisibility(View.GONE);
                    if (messageBuffer != null) {
                        messageBuffer.clear();
                    }
                }
            });
        }
    }

    private void handleChat() {
        String chatMessage = chatInput.getText().toString();
        // Empty input sends nothing.
        if (chatMessage.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("action", "l-chat");
            // The key is the stream name, an underscore and the current milliseconds. For example,
            // "dev_T1_Lock_ORDER_42_" at 123 ms gives "dev_T1_Lock_ORDER_42__123". An empty stream
            // name gives "_123".
            jsonObject.put("soKey", getSharedObjStreamName(getActivity(), SharedObjectHandler.getInstance().getSharedObjecInfo()) + "_" + System.currentTimeMillis());
            if (userName != null) {
                jsonObject.put("user", userName);
            }
            if (userId != null) {
                jsonObject.put("userId", userId);
            }
            jsonObject.put("m", chatMessage);
            // The input is cleared before sending. If a put fails, the partly built object is
            // still sent.
            chatInput.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedObjectHandler.getInstance().sendMessage(jsonObject);
    }

    public void addMessage(String sendMessage) {
        if (messageBuffer != null) {
            // With no buffer the message is dropped, and the view is just redrawn.
            messageBuffer.add(sendMessage);
        }
        chatUpdate();
    }

    public void chatUpdate() {
        // Returns early when the fragment is detached or no buffer exists yet.
        if (getActivity() == null)
            return;
        if (messageBuffer == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String lastMessage = "";
                // Rebuilds the full text each time, ending every message with a blank line. For
                // example, ["A: hi","ME: yo"] becomes "A: hi\n\nME: yo\n\n".
                for (String message : messageBuffer) {
                    lastMessage += message + "\n\n";
                }
                if (chatView != null) {
                    chatView.setText(lastMessage);
                }
            }
        });
    }

    private void initViews(View view) {
        chatInput = (EditText) view.findViewById(R.id.chatInput);
        chatSend = (Button) view.findViewById(R.id.chatSend);
        chatView = (TextView) view.findViewById(R.id.chatView);
        icon_minimize = (TextView) view.findViewById(R.id.icon_minimize);
        icon_close = (TextView) view.findViewById(R.id.icon_close);
        icon_minimize.setTypeface(typeFace);
        icon_close.setTypeface(typeFace);
    }

    /**
     * Returns "" unless the environment property, tenant code, entity type and entity id are all
     * present. For example, "dev", "T1", "ORDER" and "42" give "dev_T1_Lock_ORDER_42_".
     */
    private String getSharedObjStreamName(Activity activity, SharedObjectInfo sharedObjectInfo) {
        String streamName = "";
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "environment") != null
                && CommonUtilities.getInstance().getUserSessionInfo(activity) != null
                && CommonUtilities.getInstance().getUserSessionInfo(activity).getTenant() != null
                && CommonUtilities.getInstance().getUserSessionInfo(activity).getTenant().getCode() != null && sharedObjectInfo != null
                && sharedObjectInfo.getEntityId() != null && sharedObjectInfo.getEntityType() != null) {
            streamName = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(activity, "environment") + "_" +
                    CommonUtilities.getInstance().getUserSessionInfo(activity).getTenant().getCode()
                    + "_Lock_" + sharedObjectInfo.getEntityType() + "_" + sharedObjectInfo.getEntityId() + "_";
        }
        return streamName;
    }
}
