/*
 * Describes one entry with a position, a key, a name and two display flags, kept as
 * package-visible fields with getters and setters. Both flags default to false and both strings to
 * null.
 */
package com.selvimex.partinformation.common;

public class PartInfoDomain {
	
	int position;
	String Key;
	String Name;
	boolean isVisibleCount;
	boolean isShow;
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public boolean isVisibleCount() {
		return isVisibleCount;
	}
	public void setIsVisibleCount(boolean isVisibleCount) {
		this.isVisibleCount = isVisibleCount;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

}
