/*
 * Holds the three lists that make up a customer 360 view: sections, panel cards and panel grid
 * items. Each field starts null, and the accessors store and return the given list reference
 * itself.
 */
package com.selvimex.customer360.common;

import java.util.ArrayList;

public class Customer360Obj {

	/**
	 * All three lists stay null until their setter runs, so callers must check before iterating.
	 */
	private ArrayList<Customer360Section> CustomerSectionsList = null;
	private ArrayList<CustomerPanelCardItem> CustomerPanelCardList = null;
	private ArrayList<CustomerPanelGridItem> CustomerPanelGrid = null;

	public ArrayList<Customer360Section> getCustomerSectionsList() {
		return CustomerSectionsList;
	}

	public void setCustomerSectionsList(ArrayList<Customer360Section> customerSectionsList) {
		CustomerSectionsList = customerSectionsList;
	}

	public ArrayList<CustomerPanelCardItem> getCustomerPanelCardList() {
		return CustomerPanelCardList;
	}

	public void setCustomerPanelCardList(ArrayList<CustomerPanelCardItem> customerPanelCardList) {
		CustomerPanelCardList = customerPanelCardList;
	}

	public ArrayList<CustomerPanelGridItem> getCustomerPanelGrid() {
		return CustomerPanelGrid;
	}

	public void setCustomerPanelGrid(ArrayList<CustomerPanelGridItem> customerPanelGrid) {
		CustomerPanelGrid = customerPanelGrid;
	}

}
