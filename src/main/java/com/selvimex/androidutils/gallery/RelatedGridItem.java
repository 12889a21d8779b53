/*
 * Plain holder for one related grid item: display name, default label, two ACL codes, locale code,
 * entity name, attribute name and a flag, each read and written through its own getter and setter
 * with no checks or derived values.
 */
package com.selvimex.androidutils.gallery;

public class RelatedGridItem {

    private String itemEntitityDisplayName;
    private String itemDefaultLabel;
    /**
     * The two ACL code fields are stored independently; nothing here links itemAclCode to
     * itemNewAclCode.
     */
    private String itemAclCode;
    private String itemLocaleCode;
    private String itemEntityName;
    private String itemNewAclCode;
    private String attributeName;
    private boolean isSBExist;

    public String getItemEntitityDisplayName ()
    {
        return itemEntitityDisplayName;
    }

    public void setItemEntitityDisplayName (String itemEntitityDisplayName)
    {
        this.itemEntitityDisplayName = itemEntitityDisplayName;
    }

    public String getItemDefaultLabel ()
    {
        return itemDefaultLabel;
    }

    public void setItemDefaultLabel (String itemDefaultLabel)
    {
        this.itemDefaultLabel = itemDefaultLabel;
    }

    public String getItemAclCode ()
    {
        return itemAclCode;
    }

    public void setItemAclCode (String itemAclCode)
    {
        this.itemAclCode = itemAclCode;
    }

    public String getItemLocaleCode ()
    {
        return itemLocaleCode;
    }

    public void setItemLocaleCode (String itemLocaleCode)
    {
        this.itemLocaleCode = itemLocaleCode;
    }

    public String getItemEntityName ()
    {
        return itemEntityName;
    }

    public void setItemEntityName (String itemEntityName)
    {
        this.itemEntityName = itemEntityName;
    }

    public String getItemNewAclCode ()
    {
        return itemNewAclCode;
    }

    public void setItemNewAclCode (String itemNewAclCode)
    {
        this.itemNewAclCode = itemNewAclCode;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * The isX/setX pair makes bean-based tools see this boolean as the property SBExist, not
     * isSBExist.
     */
    public boolean isSBExist() {
        return isSBExist;
    }

    /**
     * The parameter name differs from the field, so the plain assignment without this still sets
     * the field.
     */
    public void setSBExist(boolean SBExist) {
        isSBExist = SBExist;
    }
}
