/*
 * Callbacks for a release with password, a chat message, and closing.
 */
package com.selvimex.androidutils;

public interface LockDialogListener {
    void OnLockReleaseClicked(String password);
    void OnChat(String chatmsg);
    void OnDialogClosed(String closemsg);
}
