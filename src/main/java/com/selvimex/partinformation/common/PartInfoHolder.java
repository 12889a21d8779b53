/*
 * Eager singleton that carries one shared PartImageInfo between callers; it starts null, and the
 * public field can be used instead of the accessors.
 */
package com.selvimex.partinformation.common;

public class PartInfoHolder {

	private static PartInfoHolder ourInstance = new PartInfoHolder();
    public PartImageInfo partImageInfo;

	public static PartInfoHolder getInstance() {
		return ourInstance;
	}

	private PartInfoHolder() {
	}

    public PartImageInfo getPartImageInfo() {
        return partImageInfo;
    }

    public void setPartImageInfo(PartImageInfo partImageInfo) {
        this.partImageInfo = partImageInfo;
    }
}
