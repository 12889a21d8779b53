package com.selvimex.androidutils.webview;

public class KcAttachmentsAndCommentsAsyncTaskPost {
}
