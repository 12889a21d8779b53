/*
 * Callbacks for a web page download's start, percentage progress and success flag; the interface
 * is Serializable.
 */
package com.selvimex.knowledgecenter.common;

import java.io.Serializable;

public interface WebPageDownLoadListener extends Serializable
{
    void onWebPageDownloadStarted();
    void onWebPageDownloadProgress(Integer percentage);
    void onWebPageDownloadCompleted(boolean status);
}
