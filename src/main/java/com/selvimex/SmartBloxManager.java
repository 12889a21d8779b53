/*
 * Process-wide singleton holding the selected smart blox number and its source string, which
 * default to 0 and HOUSE; the setters overwrite them without checks.
 */
package com.selvimex;

public class SmartBloxManager implements Constants {
    private static SmartBloxManager ourInstance = new SmartBloxManager();
    private int smartBlox = 0;
    /**
     * Stays HOUSE until setSelectedSmartBloxSrc is called.
     */
    private String smartBloxSrc = "HOUSE";

    private SmartBloxManager() {

    }

    public static SmartBloxManager getInstance() {
        return ourInstance;
    }

    public void setSelectedSmartBlox(int smartBlox){
        this.smartBlox = smartBlox;
    }

    public int getSelectedSmartBlox(){
        return smartBlox;
    }

    public String getSelectedSmartBloxSrc(){
        return smartBloxSrc;
    }

    public void setSelectedSmartBloxSrc(String smartBloxSrc){
        this.smartBloxSrc = smartBloxSrc;
    }
}
