/*
 * Holds what was picked in a support panel: a request type name and code, plus the complaint,
 * reason, cause and free-text description chosen for it. Callers fill it through the two bulk
 * setters and read it through the getters. The description values live in two sets of fields:
 * lower-case ones that no getter reads, and camel-case ones that the getters return.
 */
package com.selvimex.domain.smartpanel;

public class SmartpanelSaveSelectedSupportTypes 
{
	String selectedSupportTypeName;

	String selectedSupportTypeCode;

	public void setSelectedSupportType(String selectedSupportTypeName, String selectedSupportTypeCode)
	{
		this.selectedSupportTypeName = selectedSupportTypeName;
		this.selectedSupportTypeCode = selectedSupportTypeCode;
	}

	public String getSelectedSupportTypeName() {
		return selectedSupportTypeName;
	}

	public String getSelectedSupportTypeCode() {
		return selectedSupportTypeCode;
	}

	String selectedcomplaint;
	String selectedreason;
	String selectedcause;
	String typeddescription;

	/**
	 * Stores each argument twice, in its lower-case field and, through the camel-case setters, in
	 * the field its getter reads. typeddescription comes back from getSearchedText.
	 */
	public void setSelectedSupportDescriptions(String selectedcomplaint, String selectedreason, String selectedcause, String typeddescription)
	{
		this.selectedcomplaint = selectedcomplaint;
		this.selectedreason = selectedreason;
		this.selectedcause = selectedcause;
		this.typeddescription = typeddescription;
		setSelectedComplaintType(selectedcomplaint);
		setSelectedReason(selectedreason);
		setSelectedCause(selectedcause);
		setSearchedText(typeddescription);
	}
	
	String selectedComplaintType;
	String selectedReason;
	String selectedCause;
	String searchedText;
	
	public String getSelectedComplaintType() {
		return selectedComplaintType;
	}

	public void setSelectedComplaintType(String selectedComplaintType)
	{
		this.selectedComplaintType = selectedComplaintType;
	}

	public String getSelectedReason() {
		return selectedReason;
	}

	public void setSelectedReason(String selectedReason) {
		this.selectedReason = selectedReason;
	}

	public String getSelectedCause() {
		return selectedCause;
	}

	public void setSelectedCause(String selectedCause) {
		this.selectedCause = selectedCause;
	}

	public String getSearchedText() {
		return searchedText;
	}

	public void setSearchedText(String searchedText) {
		this.searchedText = searchedText;
	}
	
	/**
	 * This setter and the two below write only the lower-case fields, so getSelectedReason,
	 * getSelectedCause and getSelectedComplaintType keep returning what
	 * setSelectedSupportDescriptions or the camel-case setters last stored.
	 */
	public void setSelectedreason(String selectedreason) {
		this.selectedreason = selectedreason;
	}

	public void setSelectedcause(String selectedcause) {
		this.selectedcause = selectedcause;
	}

	public void setSelectedcomplaint(String selectedcomplaint) {
		this.selectedcomplaint = selectedcomplaint;
	}



}
