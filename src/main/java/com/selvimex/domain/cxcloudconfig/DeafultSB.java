/*
 * One entry of the DeafultSB list in CXCloudConfigSource, made of a code, an image URL string and
 * an Icon. Each has a plain getter and setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class DeafultSB {

    private String sbCode;

    private String imageUrl;

    /**
     * Icon declares no fields, so this slot holds either null or an object with no settings.
     */
    private Icon icon;

    public String getSbCode() {
        return sbCode;
    }

    public void setSbCode(String sbCode) {
        this.sbCode = sbCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
