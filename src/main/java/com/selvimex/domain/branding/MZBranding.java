/*
 * Groups five branding property objects in one holder; each public field stays null until
 * assigned.
 */
package com.selvimex.domain.branding;

public class MZBranding {
    public MZLoginBCProperties loginBranding;

    public MZNewInspectBrandProperties newInsBranding;

    public MZSectionBrandProperties sectBranding;

    public MZSectionGroupBrandProperties sectGroupBranding;
    public MZHomeListBrandProperties homeListBranding;

}
