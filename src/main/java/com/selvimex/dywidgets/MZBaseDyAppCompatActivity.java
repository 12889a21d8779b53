/*
 * Holds the shared state of a dynamic-form screen in public fields with getter and setter pairs,
 * and leaves UI rebuilding to subclasses through updateAndReloadUI and updateUI. Unlike the
 * per-instance fields, MODE and componentStyle are static, so a change made through one activity
 * is seen by every other instance.
 */
package com.selvimex.dywidgets;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.Map;

import org.json.JSONObject;

public abstract class MZBaseDyAppCompatActivity extends AppCompatActivity {

    /**
     * Static here, so setting the mode on one screen changes it for every instance; compare it
     * against the three constants below.
     */
    public static int MODE = 3; // 3 - view, 4 - edit, 5 - new

    public static final int VIEW_MODE_CONSTATNT = 3;
    public static final int EDIT_MODE_CONSTATNT = 4;
    public static final int NEW_MODE_CONSTATNT = 5;


    /**
     * Shared by all instances, and null until some code assigns it, so readers must check for
     * null.
     */
    public static ComponentStyle componentStyle;


    public int curSecIndex = 0, curSecGrpIndex = 0;
    public String SB_NAME = "";

    public MZContactView curContactView;
    public MZMetaField curFieldGrp;
    public MZAttachmentsView curAttachmentsView;
    public MZLookupView curLookupView;

    public abstract void updateAndReloadUI(String mSectionName, MZMetaSummary mZMetaSummary, int actMode);



    public abstract void updateUI();




    public Map<String, AppMessage> errorMsgMap;

    public String domObjJSonString;

    public JSONObject templateJSONObject;

    public LookupDefn selLookupDefnObj;

    public MZDomainUtils domUtils = null;

    public MZMetaSummary summaryMetaObj;



    public Map<String, AppMessage> getErrorMsgMap() {
        return errorMsgMap;
    }

    public void setErrorMsgMap(Map<String, AppMessage> errorMsgMap) {
        this.errorMsgMap = errorMsgMap;
    }

    public String getDomObjJSonString() {
        return domObjJSonString;
    }

    public void setDomObjJSonString(String domObjJSonString) {
        this.domObjJSonString = domObjJSonString;
    }

    public JSONObject getTemplateJSONObject() {
        return templateJSONObject;
    }

    public void setTemplateJSONObject(JSONObject templateJSONObject) {
        this.templateJSONObject = templateJSONObject;
    }

    public MZMetaSummary getSummaryMetaObj() {
        return summaryMetaObj;
    }

    public void setSummaryMetaObj(MZMetaSummary summaryMetaObj) {
        this.summaryMetaObj = summaryMetaObj;
    }


    public ComponentStyle getComponentStyle() {
        return componentStyle;
    }

    /**
     * Writes the static field, so the style set here replaces the one seen by every instance, not
     * just this one.
     */
    public void setComponentStyle(ComponentStyle componentStyle) {
        MZBaseDyAppCompatActivity.componentStyle = componentStyle;
    }
    public MZFieldGroupDetailsDialog showingFieldGroupDialog;
}
