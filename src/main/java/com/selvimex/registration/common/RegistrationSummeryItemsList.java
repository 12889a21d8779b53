/*
 * Wraps a list of summary items that starts empty, not null, and can be read or replaced whole.
 */
package com.selvimex.registration.common;

import java.util.ArrayList;

public class RegistrationSummeryItemsList {
	ArrayList<RegistrationSummeryItem>  summeryItems=new ArrayList<>();

	public ArrayList<RegistrationSummeryItem> getSummeryItems() {
		return summeryItems;
	}

	public void setSummeryItems(ArrayList<RegistrationSummeryItem> summeryItems) {
		this.summeryItems = summeryItems;
	}
}
