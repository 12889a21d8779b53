/*
 * Lets one screen store a Bundle, plus a second one for a related inspection, that another screen
 * reads later. The fields are public, so callers can skip the accessors, and setters keep the
 * given reference rather than a copy.
 */
package com.selvimex.pdi.agco;

import android.os.Bundle;

/**
 * Singleton holding the bundles shared between inspection screens.
 */

public class NewInspectionDataHandler {

    public Bundle bundle;
    public Bundle relatedInspBundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getRelatedInspBundle(){
        return relatedInspBundle;
    }

    public void setRelatedInspBundle(Bundle relatedInspBundle){
        this.relatedInspBundle = relatedInspBundle;
    }

    /**
     * Created when the class loads; the private constructor makes this the only instance.
     */
    private static NewInspectionDataHandler ourInstance = new NewInspectionDataHandler();

    public static NewInspectionDataHandler getInstance() {
        return ourInstance;
    }

    private NewInspectionDataHandler() {
    }
}
