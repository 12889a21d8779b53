/*
 * Abstract base for dynamic widgets that each hold one MZMetaField. Subclasses must build their
 * view for an index and may override a two-argument variant that returns null here. All of them
 * share a dirty flag and a Gson that is created on first use.
 */
package com.selvimex.dywidgets;

import android.view.View;

import com.google.gson.Gson;
import com.selvimex.Constants;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaField;

public abstract class MZDynamicView implements Constants {


    public MZMetaField getFieldObj() {
        return fieldObj;
    }

    public void setFieldObj(MZMetaField fieldObj) {
        this.fieldObj = fieldObj;
    }

    MZMetaField fieldObj;


    /**
     * Twelve integer request codes. All of the values listed are distinct, so any one code
     * identifies a single widget action.
     */
    public static final int LOOKUP_VIEW_LOOKUP_REQ_CODE = 1224;
    public static final int CONTACT_VIEW_ADD_CODE = 2349;
    public static final int CONTACT_VIEW_EDIT_CODE = 9234;
    public static final int CONTACT_VIEW_LOOKUP_REQ_CODE = 234;
    public static final int TWIN_LOOKUP_VIEW_FIRST_LOOKUP_REQ_CODE = 12245;
    public static final int TWIN_LOOKUP_VIEW_SECOND_LOOKUP_REQ_CODE = 12246;
    public static final int ATTACHMENT_VIEW_LOOKUP_REQ_CODE = 3456;
    public static final int SIGNATURE_REQ_CODE = 2017;
    public static final int LOOKUP_ORDERS = 31127;
    public static final int BE_ADRS_ADD_CODE = 6001;
    public static final int BE_ADRS_EDIT_CODE = 6002;
    public static final int BE_CONTACT_VIEW_LOOKUP_REQ = 6003;

    boolean isDirty;
    public abstract View getView(int index) throws UIException;

    /**
     * The default returns null, so only subclasses that override it give a view for the looped
     * form.
     */
    public View getView(int index, boolean isLooped) throws UIException
    {
        return null;
    };


    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }


    private Gson gson;


    /**
     * Creates the Gson on the first call and returns that same instance on every later call.
     */
    public Gson getGson() {
        if(gson==null) gson = new Gson();
        return gson;
    }
}
