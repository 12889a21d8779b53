/*
 * Holds five strings for a selected entity: selectedSBName and selectedSBImage, two entity type
 * names (one kept as jsonEntityTypeName), and attributesEntityName. Each getter returns its field
 * as stored, and each setter stores its argument with no checks, so null is kept as given.
 */
package com.selvimex.channelconnect.activity;

public class AttachmentAndCommentsEntityModel
{
	private String selectedSBName;
	private String selectedSBImage;
	private String jsonEntityTypeName;
	private String entityTypeName;
	private String attributesEntityName;
	
	public String getEntityTypeName() {
		return entityTypeName;
	}
	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}
	public String getJsonEntityTypeName() {
		return jsonEntityTypeName;
	}
	public void setJsonEntityTypeName(String jsonEntityTypeName) {
		this.jsonEntityTypeName = jsonEntityTypeName;
	}
	public String getSelectedSBName() {
		return selectedSBName;
	}
	public void setSelectedSBName(String selectedSBName) {
		this.selectedSBName = selectedSBName;
	}
	public String getSelectedSBImage() {
		return selectedSBImage;
	}
	public void setSelectedSBImage(String selectedSBImage) {
		this.selectedSBImage = selectedSBImage;
	}
	public String getAttributesEntityName() {
		return attributesEntityName;
	}
	public void setAttributesEntityName(String attributesEntityName) {
		this.attributesEntityName = attributesEntityName;
	}
}
