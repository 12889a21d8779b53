/*
 * Describes how a card is laid out: three CardItem lists for the header, body and footer, plus a
 * card type, entity names, download and filter settings, a details URL and hideNew. Only the three
 * item lists have setters, so the other fields come only from deserialization.
 */
package models;

import java.io.Serializable;
import java.util.List;

public class CardDisplayFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CardItem> headerCardItems;
	private List<CardItem> bodyCardItems;
	private List<CardItem> footerCardItems;
	private String cardType;
	/**
	 * Stored as a String rather than a boolean, so an absent value is null.
	 */
	private String enableDownload;
	private String searchEntityName;
	private String inboxEntityName;
	private boolean filterEnable;
	private String formDetailsURL;
	private boolean hideNew;

	public List<CardItem> getHeaderCardItems() {
		return headerCardItems;
	}

	public void setHeaderCardItems(List<CardItem> headerCardItems) {
		this.headerCardItems = headerCardItems;
	}

	public List<CardItem> getBodyCardItems() {
		return bodyCardItems;
	}

	public void setBodyCardItems(List<CardItem> bodyCardItems) {
		this.bodyCardItems = bodyCardItems;
	}

	public List<CardItem> getFooterCardItems() {
		return footerCardItems;
	}

	public void setFooterCardItems(List<CardItem> footerCardItems) {
		this.footerCardItems = footerCardItems;
	}

	public String getCardType() {
		return cardType;
	}

	public String getEnableDownload() {
		return enableDownload;
	}

	public String getSearchEntityName() {
		return searchEntityName;
	}

	public String getInboxEntityName() {
		return inboxEntityName;
	}

	/**
	 * The two primitive flags read false when absent.
	 */
	public boolean getFilterEnable() {
		return filterEnable;
	}

	public String getFormDetailsURL() {
		return formDetailsURL;
	}

	/**
	 * The getter keeps its name, ishideNew, as it stands.
	 */
	public boolean ishideNew() {
		return hideNew;
	}
}
