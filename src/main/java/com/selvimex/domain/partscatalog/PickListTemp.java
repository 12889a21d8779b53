/*
 * Holds only a list of pick list items, without PickList's header, amount or audit fields; the
 * list is null until it is set.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

public class PickListTemp implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PickListItem> listItems;

	public List<PickListItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<PickListItem> listItems) {
		this.listItems = listItems;
	}
}
