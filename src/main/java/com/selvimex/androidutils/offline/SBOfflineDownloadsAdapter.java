package com.selvimex.androidutils.offline;

public class SBOfflineDownloadsAdapter extends android.widget.BaseAdapter {
}
