/*
 * Holds a card's header, body and footer as lists of rows, each row being a list of
 * GenericInboxCardItem. The setters keep the given lists themselves, so later changes to those
 * lists show through the getters.
 */
package models;

import java.io.Serializable;
import java.util.List;

public class GenericInboxCardObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<List<GenericInboxCardItem>> bodyList;
	private List<List<GenericInboxCardItem>> footerList;
	private List<List<GenericInboxCardItem>> headerList;

	public void setBodyList(List<List<GenericInboxCardItem>> bodyList) {
		this.bodyList = bodyList;
	}

	public void setFooterList(List<List<GenericInboxCardItem>> footerList) {
		this.footerList = footerList;
	}

	public void setHeaderList(List<List<GenericInboxCardItem>> headerList) {
		this.headerList = headerList;
	}

	public List<List<GenericInboxCardItem>> getBodyList() {
		return bodyList;
	}

	public List<List<GenericInboxCardItem>> getFooterList() {
		return footerList;
	}

	public List<List<GenericInboxCardItem>> getHeaderList() {
		return headerList;
	}
}
