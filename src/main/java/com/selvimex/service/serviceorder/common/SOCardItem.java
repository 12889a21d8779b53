package com.selvimex.service.serviceorder.common;

/**
 * One option on a service-order card (for example DWLD or CALL_DISPTCH), read with gson from the
 * card options JSON.
 */
public class SOCardItem {
    private String itemCode;
    private String itemName;

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }
}
