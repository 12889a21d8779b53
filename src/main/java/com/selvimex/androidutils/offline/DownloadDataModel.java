package com.selvimex.androidutils.offline;

public class DownloadDataModel {
}
