package com.selvimex.androidutils.offline;

public class DownloadAsyncTask {
}
