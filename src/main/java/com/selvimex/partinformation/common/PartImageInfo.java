/*
 * Holds the state of one parts-catalog image: its numeric id, its hotspot details, BOM item and
 * table content kept as strings, a list of part detail responses, a list of BOM-item-to-part
 * mappings, and a where-used flag. It is a plain bean with no logic. The setters store the list
 * references they are given rather than copies, so a caller who changes a returned list also
 * changes this object. PartInfoHolder keeps one shared instance of it.
 */
package com.selvimex.partinformation.common;

import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.PartDetailsResponse;

import java.util.ArrayList;

public class PartImageInfo {

	private int partImageId;
	private String partsCatalogHotspotDetails;
	private String bomItem;
	private String partsCatalogTableContentResponse;
	private ArrayList<PartDetailsResponse> partsDetailsList;
	private ArrayList<BomItemToPart> bomItemToParts;
	/**
	 * Defaults to false until setIsFromWhereUsed is called.
	 */
	private boolean isFromWhereUsed;

	public boolean isFromWhereUsed() {
		return isFromWhereUsed;
	}

	public void setIsFromWhereUsed(boolean isFromWhereUsed) {
		this.isFromWhereUsed = isFromWhereUsed;
	}

	public String getPartsCatalogTableContentResponse() {
		return partsCatalogTableContentResponse;
	}
	public void setPartsCatalogTableContentResponse(
			String partsCatalogTableContentResponse) {
		this.partsCatalogTableContentResponse = partsCatalogTableContentResponse;
	}
	public String getBomItem() {
		return bomItem;
	}


	public void setBomItem(String bomItem) {
		this.bomItem = bomItem;
	}


	public int getPartImageId() {
		return partImageId;
	}


	public void setPartImageId(int partImageId) {
		this.partImageId = partImageId;
	}


	public String getPartsCatalogHotspotDetails() {
		return partsCatalogHotspotDetails;
	}


	public void setPartsCatalogHotspotDetails(String partsCatalogHotspotDetails) {
		this.partsCatalogHotspotDetails = partsCatalogHotspotDetails;
	}


	public ArrayList<PartDetailsResponse> getPartsDetailsList() {
		return partsDetailsList;
	}


	public void setPartsDetailsList(ArrayList<PartDetailsResponse> partsDetailsList) {
		this.partsDetailsList = partsDetailsList;
	}

	public ArrayList<BomItemToPart> getBomItemToParts() {
		return bomItemToParts;
	}

	public void setBomItemToParts(ArrayList<BomItemToPart> bomItemToParts) {
		this.bomItemToParts = bomItemToParts;
	}
}
