/*
 * Callback with one method that asks its implementer to enable the chat dialog.
 */
package com.selvimex.livechat;

public interface ChatDialogListener {
    void enableChatDialog();
}
