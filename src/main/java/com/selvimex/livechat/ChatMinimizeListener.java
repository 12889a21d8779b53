/*
 * Callback run after the minimize icon dismisses the chat window.
 */
package com.selvimex.livechat;

public interface ChatMinimizeListener {
	public void onChatMinimized();
}
