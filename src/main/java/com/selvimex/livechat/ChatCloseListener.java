/*
 * Callback run after a locked user's chat window is dismissed through the close icon.
 */
package com.selvimex.livechat;

public interface ChatCloseListener {
	public void onChatClosed();
}
