/*
 * Builds a full-screen dialog of form widgets from metadata and a domain object passed in a
 * Bundle. The constructor parses the bundle and sets up an internal MZEmptyActivity that holds the
 * domain JSON, the metadata, the domain utilities and the mode. showPopup inflates the dialog in a
 * host activity and fills its content layout through loadDYWidgets, which walks section groups and
 * their sections. For each field, loadDynamicUI decides whether it is shown, and attachView picks
 * the widget class by field type. reloadUI clears and refills the same layout from the internal
 * activity's current domain JSON, so showPopup must run before it.
 */
package com.selvimex.dywidgets;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MZPopupView  implements MZDynamicViewContainer{

    public Bundle inBundle ;
    public String domObjJSonString;
    public MZMetaSummary summaryMetaObj;

    public MZDomainUtils domUtils;
    public LayoutInflater mzInflater;
    public MZLookupView curLookupView;
    public LookupDefn selLookupDefnObj;
    public JSONObject templateJSONObject;
    /**
     * Stays null when the bundle has no ERR_MAP entry, or when that entry's JSON fails to parse.
     */
    public Map<String, AppMessage> errorMsgMap;

    public MZPopupView(Bundle inBundle)
    {
        this.inBundle = inBundle;
        // A missing DOMAIN_OBJECT entry gives an empty string, and domUtils is then built from
        // that.
        this.domObjJSonString = inBundle.getString("DOMAIN_OBJECT","");
        // The metadata is parsed only here; reloadUI re-reads domain values but never re-parses
        // the metadata, so the candidate fields stay the same across rebuilds.
        summaryMetaObj = new Gson().fromJson(inBundle.getString("META_JSON"), MZMetaSummary.class);
        // Replaced in reloadUI; each widget receives whichever instance is current when it is
        // built.
        this.domUtils = MZDomainUtils.getInstance(domObjJSonString);

        if(inBundle.containsKey("ERR_MAP")) {
            Map<String, AppMessage> errorMsgMap = null;
            // A parse failure is printed and leaves the map null rather than failing construction.
            try {
                errorMsgMap = new Gson().fromJson(inBundle.getString("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                errorMsgMap = null;
            }
            this.errorMsgMap = errorMsgMap;
        }


        // The cast requires MZEmptyActivity to be an MZBaseDyActivity. MODE is fixed to edit mode
        // here, and the attachments, comments and generic search widgets read it from this object
        // rather than from the host.
        mzContext = new MZEmptyActivity();
        ((MZBaseDyActivity)this.mzContext).domObjJSonString  = domObjJSonString;
        ((MZBaseDyActivity)this.mzContext).summaryMetaObj    = summaryMetaObj;
        ((MZBaseDyActivity)this.mzContext).domUtils  = domUtils;
        ((MZBaseDyActivity)this.mzContext).MODE = MZBaseDyActivity.EDIT_MODE_CONSTATNT;

    }

    /**
     * Field initializers run before the constructor body, so this null is applied first and the
     * MZEmptyActivity assigned in the constructor is kept, even though this declaration appears
     * later.
     */
    public AppCompatActivity mzContext=null;
    /**
     * Null until showPopup runs; reloadUI rebuilds into it.
     */
    LinearLayout content_layout = null;
    /**
     * Base id for the field being built; loadDynamicUI sets it before each attachView call.
     */
    int mSectionIndex = 0;
    /**
     * Used by reloadUI so that rebuilt widgets are created against the same host as the first
     * build.
     */
    private AppCompatActivity hostActivity = null;


    /**
     * The activity passed here is used only for inflation and for building the widgets. Formula
     * evaluation and the domain JSON read by reloadUI use the internal mzContext instead. content_layout is kept so that
     * reloadUI can rebuild into the same dialog without inflating it again.
     */
    public void showPopup(AppCompatActivity mzContext)
    {
        this.hostActivity = mzContext;
        this.mzInflater = mzContext.getLayoutInflater();
        final Dialog dialog = new Dialog(mzContext, R.style.FullScreenDialogTheme);
         View dialogView = mzInflater.inflate(R.layout.mzpopup_view_layout,null);
        dialog.setContentView(dialogView);
        content_layout  = dialogView.findViewById(R.id.content_layout);

        // This is the same view as content_layout; the local is only what the first build is
        // given.
        LinearLayout contentLayout  = dialogView.findViewById(R.id.content_layout);

        loadDYWidgets(contentLayout, mzContext);

        // Back or an outside touch dismisses the dialog; no reference to it is kept, so nothing in
        // this class closes it.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        dialog.show();
    }


    @Override
    public void reloadUI() {

        // Rebuilding domUtils from the internal activity's JSON lets the new widgets see any value
        // written there since the last build; the old widgets are dropped by the clear in
        // loadDYWidgets.
        this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mzContext).domObjJSonString);
        loadDYWidgets(content_layout, hostActivity);


    }

    private void loadDYWidgets(LinearLayout contentLayout, AppCompatActivity activity) {

        // Clearing first lets reloadUI rebuild into the same layout without duplicating widgets.
        contentLayout.removeAllViews();
        if (summaryMetaObj.getSectionGroups() != null && summaryMetaObj.getSectionGroups().length > 0) {
            for (int i = 0; i < summaryMetaObj.getSectionGroups().length; i++) {
                if (summaryMetaObj.getSectionGroups()[i].getSections() != null && summaryMetaObj.getSectionGroups()[i].getSections().size() > 0) {
                    // j is the section's position within its own group and is passed on as k, so
                    // section-based ids restart for every group.
                    for (int j = 0; j < summaryMetaObj.getSectionGroups()[i].getSections().size(); j++) {
                        // this loop iterate over sections
                        MZMetaSection msObj = summaryMetaObj.getSectionGroups()[i].getSections().get(j);
                        // An exception in one section is printed and the loop moves on, so later
                        // sections still build; the fields of that section after the failing one
                        // are not added.
                        try {
                            if(msObj.getFields()!=null && msObj.getFields().length>0)
                            {
                                loadDynamicUI(msObj,j,contentLayout, activity);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

    }




    private void loadDynamicUI(MZMetaSection msObj, int k, LinearLayout contentLayout , AppCompatActivity activity) throws UIException {
        for (int l = 0; l < msObj.getFields().length; l++) {
            // this loop iterate over fields of section
            mSectionIndex = 1000 * (k + 1) + 100 * (l + 1);
            MZMetaField field = msObj.getFields()[l];

            // These three attributes form a display rule: the model key to read, the operator, and
            // the value to compare against.
            String displayCondition = MZDomainUtils.getValueFrmAttrs("displayModalKey", field.getAttrs());
            String displayCondOpr  = MZDomainUtils.getValueFrmAttrs("displayCondition", field.getAttrs());
            String displayCondValue  = MZDomainUtils.getValueFrmAttrs("displayValue", field.getAttrs());

            MZMetaAttrs  fieldLevelHiddenAttrObj = MZDomainUtils.getAttrFromList("hidden", field.getAttrs());
            // A hidden value of "y" takes precedence over the display rule. With a formula, the
            // field is added only when the formula evaluates false against the internal activity;
            // without a formula, the field is still added.
            if(fieldLevelHiddenAttrObj!=null && fieldLevelHiddenAttrObj.getValue()!=null &&  fieldLevelHiddenAttrObj.getValue().equalsIgnoreCase("y"))
            {
                if(fieldLevelHiddenAttrObj.getFormula()!=null) {
                    boolean isHidden = domUtils.evalFormula(mzContext, fieldLevelHiddenAttrObj.getFormula());

                    if (!isHidden) {
                        attachView(null,  field, contentLayout, activity);
                    } else {
                        // not adding
                    }
                } else {
                    attachView(null, field, contentLayout, activity);
                }

            }
            else if(displayCondition != null && displayCondOpr !=null && displayCondValue != null) {
                // Only NEQ is handled: the field shows when the domain value at the key differs
                // from displayValue ignoring case, so "Open" against "CLOSED" shows it. Any other
                // operator leaves the field out.
                if(displayCondOpr.equalsIgnoreCase("NEQ")) {
                    String fieldMapping = this.domUtils.getValue(displayCondition);
                    if (!fieldMapping.equalsIgnoreCase(displayCondValue)) {
                        attachView(null,  field, contentLayout, activity);
                    }
                }
            }
            else
            {
                // A field with neither a hidden attribute of "y" nor a complete display rule is
                // added.
                attachView(null, field, contentLayout, activity);
            }



        }
    }



    /**
     * Each branch tags the created view with its field, so the metadata can be read back from the
     * view. Offsets added to mSectionIndex repeat across some types: contact, phone, contactview
     * and contact lookups all use +4, and dropdown and addentity both use +5.
     */
    private void attachView(View v, MZMetaField field, LinearLayout contentLayout, AppCompatActivity activity) throws UIException {
        View vx = null;
        // Lowercasing makes the type match ignore case.
        switch (field.getType().toLowerCase()){

            case "lookup":
            case "searchandscan":

                // An isContactLookup value of Y turns a lookup or searchandscan field into a
                // contact view at +4; any other value gives a lookup view at +1.
                if(MZDomainUtils.getValueFrmAttrs("isContactLookup", field.getAttrs())!=null && MZDomainUtils.getValueFrmAttrs("isContactLookup", field.getAttrs()).equalsIgnoreCase("Y")) {
                    MZContactView contactView = new MZContactView(activity, field, domUtils);
                    vx = contactView.getView(mSectionIndex + 4);
                    vx.setTag(field);

                }else {

                    // Lookup, text, address autofill, SKU scan, textarea, decimal and date widgets
                    // also receive this popup as their container.
                    MZLookupView lookupView = new MZLookupView(activity, field, domUtils,this);
                    vx = lookupView.getView(mSectionIndex + 1);
                    vx.setTag(field);
                    // This break leaves the whole switch, so the break after the if/else is
                    // reached only on the contact path.
                    break;

                }

                break;


            case "importlookup":

                MZLookupView lookupView = new MZLookupView(activity, field, domUtils,this);
                vx = lookupView.getView(mSectionIndex + 2);
                vx.setTag(field);

                break;


            case "twinlookup":

                MZTwinLookUp twinLookUp = new MZTwinLookUp(activity, field, domUtils);
                vx = twinLookUp.getView(mSectionIndex + 25);
                vx.setTag(field);

                break;

            case "contact":
                MZContactView contactView = new MZContactView(activity,field,domUtils);
                vx = contactView.getView(mSectionIndex+4);
                vx.setTag(field);

                break;

            case "phone":
                MZPhoneView mzPhoneView = new MZPhoneView(activity,field,domUtils);
                vx = mzPhoneView.getView(mSectionIndex+4);
                vx.setTag(field);

                break;

            case "discountandtax":
                MZDiscountAndTaxView mzDiscountAndTaxView = new MZDiscountAndTaxView(activity, field, domUtils);
                vx = mzDiscountAndTaxView.getView(mSectionIndex + 40);
                vx.setTag(field);
                break;

            case "relatedentity":
                MZRelatedEntityView mzRelatedEntityView = new MZRelatedEntityView(activity, field, domUtils);
                vx = mzRelatedEntityView.getView(mSectionIndex + 3);
                vx.setTag(field);
                break;


            case "contactview":
                MZContactView contactViewCli = new MZContactView(activity,field,domUtils);
                vx = contactViewCli.getView(mSectionIndex+4);
                vx.setTag(field);
                break;

            case "dropdown":
                MZCatalogView catView = new MZCatalogView(activity,field,domUtils);
                vx = catView.getView(mSectionIndex + 5);
                vx.setTag(field);

                break;

            case "editabledropdown":
                MZEditableSpinnerView mzSpin = new MZEditableSpinnerView(activity, field, domUtils);
                vx = mzSpin.getView(mSectionIndex + 6);
                vx.setTag(field);

                break;

            case "text":
                MZEditTextWithLable mzEdtText = new MZEditTextWithLable(activity,field,domUtils,this);
                vx = mzEdtText.getView(mSectionIndex + 7);
                vx.setTag(field);

                break;
            case "autofilladdress":
                MZEditTextLocationView mzAutoFillAddress= new MZEditTextLocationView(activity, field, domUtils,this);
                ;
                vx = mzAutoFillAddress.getView(mSectionIndex + 17);
                vx.setTag(field);

                break;
            case "productsku":
                /**
                 * This is a custom scanner Edit text
                 */

                MZEditTextWithIcon mzEdtTextScan = new MZEditTextWithIcon(activity, field, domUtils, this);
                ;
                vx = mzEdtTextScan.getView(mSectionIndex + 18);
                vx.setTag(field);

                break;

            case "formname":


                MZFormNameCatalog mzFormNameCatalog = new MZFormNameCatalog(activity, field, domUtils);
                vx = mzFormNameCatalog.getView(mSectionIndex + 19);

                vx.setTag(field);


                break;

            case "textarea":
                MZEditTextWithLable mzTextArea = new MZEditTextWithLable(activity, field, domUtils,this);
                vx = mzTextArea.getView(mSectionIndex + 8,false);
                vx.setTag(field);
                break;


            case "decimal":
                MZEditTextWithLable mzEdtDecimalText = new MZEditTextWithLable(activity,field,domUtils,this);
                vx = mzEdtDecimalText.getView(mSectionIndex + 9);
                vx.setTag(field);

                break;

            case "instruction":
            case "label":
                MZLabel lbl = new MZLabel(activity,field,domUtils);
                vx = lbl.getView(mSectionIndex + 10);
                vx.setTag(field);

                break;
            case "checkbox":
                MZCheckBox chkbox = new MZCheckBox(activity,field,domUtils);
                vx = chkbox.getView(mSectionIndex + 11);
                vx.setTag(field);

                break;
            case "address":
                MZAddressView mzAddressView = new MZAddressView(activity,field,domUtils);
                vx = mzAddressView.getView(mSectionIndex + 12);
                vx.setTag(field);

                break;

            case "date":

                MZDateView mzDateView = new MZDateView(activity,field,domUtils,this);
                vx = mzDateView.getView(mSectionIndex + 13);
                vx.setTag(field);

                break;
            case "datetime":

                MZDateTimeView mzDateTimeView = new MZDateTimeView(activity, field, domUtils);
                vx = mzDateTimeView.getView(mSectionIndex + 31);
                vx.setTag(field);

                break;

            case "attachments":

                // The mode comes from the internal activity, which the constructor sets to edit
                // mode, not from the host.
                MZAttachmentsView mzAttachmentsView = new MZAttachmentsView(activity,field,domUtils,null,  ((MZBaseDyActivity)mzContext).MODE);
                vx = mzAttachmentsView.getView(mSectionIndex+14);
                vx.setTag(field);

                break;

            case "comments":

                field.getAttrs();
                 MZCommentsView mzComments = new MZCommentsView(activity, field, domUtils,null,  ((MZBaseDyActivity)mzContext).MODE);

                vx = mzComments.getView(mSectionIndex + 15);
                vx.setTag(field);
                break;

            case "genericsearch":
                MZGenerisSearchView mzgenericsearch = new MZGenerisSearchView(activity, field, domUtils, ((MZBaseDyActivity) mzContext).MODE);
                vx = mzgenericsearch.getView(mSectionIndex + 16);
                vx.setTag(field);
                break;

            case "textfloatlable":
                // A JSONException here leaves vx null, and the final null check then adds nothing
                // for this field.
                try {
                    MZEditTextFloatingLabel mzeditTextFLoatinglbl = new MZEditTextFloatingLabel(activity, field);
                    vx = mzeditTextFLoatinglbl.getView(mSectionIndex + 20);
                    vx.setTag(field);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

            // The button takes its click listener from the host when the host is an MZActivity or
            // an MZActivity_Edit_SO with a non-null buttonClickListener; otherwise it is built
            // without a listener. The action case below follows the same rules.
            case "button": {

                if(activity instanceof MZActivity && ((MZActivity) activity).buttonClickListener!=null) {
                    MZActivity mzActivity = ((MZActivity) activity);
                    MZButton mzButton = new MZButton(activity,field,domUtils);
                    vx = mzButton.getView(mSectionIndex+26,mzActivity.buttonClickListener);
                }
                else if(activity instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) activity).buttonClickListener!=null) {
                    MZActivity_Edit_SO editSOActivity = ((MZActivity_Edit_SO) activity);
                    MZButton mzButton = new MZButton(activity,field,domUtils);
                    vx = mzButton.getView(mSectionIndex+26,editSOActivity.buttonClickListener);
                }

                else
                {

                    MZButton mzButton = new MZButton(activity,field,domUtils);
                    vx = mzButton.getView(mSectionIndex+26);
                }
                vx.setTag(field);

                break;

            }

            case "action": {

                if(activity instanceof MZActivity && ((MZActivity) activity).buttonClickListener!=null) {
                    MZActivity mzActivity = ((MZActivity) activity);
                    MZButton mzButton = new MZButton(activity,field,domUtils);
                    vx = mzButton.getView(mSectionIndex+26,mzActivity.buttonClickListener);
                }
                else if(activity instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) activity).buttonClickListener!=null) {
                    MZActivity_Edit_SO editSOActivity = ((MZActivity_Edit_SO) activity);
                    MZButton mzButton = new MZButton(activity,field,domUtils);
                    vx = mzButton.getView(mSectionIndex+26,editSOActivity.buttonClickListener);
                }

                else
                {

                    MZButton mzButton = new MZButton(activity,field,domUtils);
                    vx = mzButton.getView(mSectionIndex+26);
                }
                vx.setTag(field);

                break;

            }

            case "amounts":

                MZAmountView amountview = new MZAmountView(activity, field, domUtils);
                vx = amountview.getView(mSectionIndex + 21);
                vx.setTag(field);

                break;

            case "addentity":

                MZAddEntityView addEntityView = new MZAddEntityView(activity, field, domUtils);
                vx = addEntityView.getView(mSectionIndex + 5);
                vx.setTag(field);

                break;

            case "importentity":

                MZBottomSheetSpinner mzBottomSheetSpinner = new MZBottomSheetSpinner(activity, field, domUtils);
                vx = mzBottomSheetSpinner.getView(mSectionIndex + 23);
                vx.setTag(field);

                break;

            // A type not listed above is rendered as a label at offset +24.
            default:
                MZLabel defaultView = new MZLabel(activity,field,domUtils);
                vx = defaultView.getView(mSectionIndex+24);
                vx.setTag(field);
                break;
        }
        if(vx!=null) {
            contentLayout.addView(vx);
        }
    }
}
