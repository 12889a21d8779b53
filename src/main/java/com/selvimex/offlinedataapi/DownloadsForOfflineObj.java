/*
 * Wraps a list of DownloadsforOffline entries. The public field is the one the getter and setter
 * use, and it starts null.
 */
package com.selvimex.offlinedataapi;

import java.util.ArrayList;

public class DownloadsForOfflineObj{
	public ArrayList<DownloadsforOffline> DownloadsForOffline;

	public ArrayList<DownloadsforOffline> getDownloadsForOffline() {
		return DownloadsForOffline;
	}

	public void setDownloadsForOffline(ArrayList<DownloadsforOffline> downloadsForOffline) {
		DownloadsForOffline = downloadsForOffline;
	}
}
