/*
 * Keeps one shared record of the support choices made in the smart panel. It holds the chosen
 * service type name and code, the complaint, reason and cause texts, the typed description and
 * three spinner positions. The save methods copy values into fields and pass them on to the
 * SmartpanelSaveSelectedSupportTypes object. The public text getters read back from that object,
 * not from the fields. Positions and description live only in this class. Every caller of
 * getInstance shares this state.
 */
package com.selvimex.support.common;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.smartpanel.SmartpanelSaveSelectedSupportTypes;

public class SmartpanelHandler{
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SmartpanelHandler instance = new SmartpanelHandler();
    String description;
    /**
     * Positions start at 0, the first item, until a setter runs.
     */
    int selectedcomplaintPosition =0;
    int selectedreasonPosition = 0;
    int selectedcausePosition = 0;
    String selectedcomplaint, selectedreason, selectedcause, typeddescription, selectedservicetypename, selectedservicetypecode;
    /**
     * Public, so code can change it directly and bypass the matching fields here.
     */
    public SmartpanelSaveSelectedSupportTypes supporttypes;
    /**
     * Replaced by a new array on every getSelectedServiceType call.
     */
    String[] selectedTypes;

    private SmartpanelHandler() {
    supporttypes = new SmartpanelSaveSelectedSupportTypes();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSelectedcomplaintPosition() {
        return selectedcomplaintPosition;
    }

    public void setSelectedcomplaintPosition(int selectedcomplaintPosition) {
        this.selectedcomplaintPosition = selectedcomplaintPosition;
    }

    public int getSelectedcausePosition() {
        return selectedcausePosition;
    }

    public void setSelectedcausePosition(int selectedcausePosition) {
        this.selectedcausePosition = selectedcausePosition;
    }

    public int getSelectedreasonPosition() {
        return selectedreasonPosition;
    }

    public void setSelectedreasonPosition(int selectedreasonPosition) {
        this.selectedreasonPosition = selectedreasonPosition;
    }

    public static SmartpanelHandler getInstance(){
        return instance;
    }

    /**
     * The activity parameter is not used. Name and code are stored here and passed on in that
     * order.
     */
    public void saveSmartpanelSelectedType(AppCompatActivity applicationContext,String tswrname, String tswrCode){

        selectedservicetypename = tswrname;
        selectedservicetypecode = tswrCode;

        supporttypes.setSelectedSupportType(selectedservicetypename,selectedservicetypecode);

    }

    /**
     * Returns a new two-element array: index 0 holds the type name and index 1 the type code, both
     * read from supporttypes.
     */
    public String[] getSelectedServiceType() {

        selectedTypes = new String[2];
        selectedTypes[0] = supporttypes.getSelectedSupportTypeName();
        selectedTypes[1] = supporttypes.getSelectedSupportTypeCode();

        return selectedTypes;
    }

    /**
     * The order of the four texts must match: complaint, reason, cause, description. The activity
     * parameter is not used.
     */
    public void saveSmartpanelSelectedTypeDescriptions(AppCompatActivity applicationContext,String selectedcomplaint, String selectedreason,String selectedcause, String typeddescription){

        this.selectedcomplaint = selectedcomplaint;
        this.selectedreason = selectedreason;
        this.selectedcause = selectedcause;
        this.typeddescription = typeddescription;

        supporttypes.setSelectedSupportDescriptions(selectedcomplaint, selectedreason, selectedcause, typeddescription);

    }

    /**
     * Reads from supporttypes rather than the selectedcomplaint field, so a direct change to
     * supporttypes shows here.
     */
    public String getSelectedComplaint() {
        return supporttypes.getSelectedComplaintType();
    }

    public String getSelectedReason() {
        return supporttypes.getSelectedReason();
    }

    public String getSelectedCause() {
        return supporttypes.getSelectedCause();
    }

    /**
     * No method in this class passes a searched text on, so the value depends only on
     * supporttypes.
     */
    public String getSearchedText() {
        return supporttypes.getSearchedText();
    }
}
