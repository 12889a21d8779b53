/*
 * Hands out a branding manager implementation.
 */
package com.selvimex.brandingapi;

public class BrandingFactory {

    private static final MZBrandingManager brandingManager = null;

    public static MZBrandingManager getBrandingManager() {

                // brandingManager is static final and null, so both checks always pass and every
                // call returns a new MZBrandingManagerImpl.
                if (brandingManager == null) {
                    synchronized (MZBrandingManagerImpl.class) {
                        if (brandingManager == null) {
                            return new MZBrandingManagerImpl();
                        }
                    }
                }
                return brandingManager;

    }
}
