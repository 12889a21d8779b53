/*
 * Contract for a branding manager: init methods read configuration or per-area branding properties
 * from streams, and getBrandingProperties returns a module's settings as the caller's chosen
 * MZBrandCommon subtype.
 */
package com.selvimex.brandingapi;

import com.selvimex.domain.branding.MZBrandCommon;

import java.io.InputStream;

public interface MZBrandingManager {
    void init(InputStream configFile);
    void initServicePlanBranding(InputStream brandingPropertiesFile);
    void initKnowledgeCenterBranding(InputStream brandingPropertiesFile);
    void initSupportBranding(InputStream brandingPropertiesFile);

    public  <T extends MZBrandCommon> T getBrandingProperties(String moduleName);
}
