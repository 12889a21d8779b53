/*
 * Hosts a dynamic form built from metadata passed in the launching Intent: META_JSON describes
 * sections and fields, DOMAIN_OBJECT holds the data, and TEMPLATE_JSON and BRANDING_JSON set the
 * template and the shared component style. onCreate reads these extras, stores a catalog
 * definition offline when the metadata carries one, then renders the first section group.
 * Rendering inflates one card per section and fills it with one widget per field, chosen by the
 * field's type. reloadUI clears the container and renders the same group again from the stored
 * metadata.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.components.businessEntity.ServiceEntityRequesterView;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MZSectionActivity extends MZBaseDyActivity implements MZDyWidgetConstants, MZDynamicViewContainer {
    LinearLayout sectionsContainerLayout;
    public ArrayList<MZMetaSection> sectionList;
    public LayoutInflater inflater;
    Typeface typeface;
    /**
     * Built in onCreate from the domain JSON and shared by every widget created in loadUI.
     */
    MZDomainUtils domUtils = null;
    MZMetaSummary metaSummaryObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mzsection_activity_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");

        // META_JSON is read twice: here into the typed summary used for rendering, and again below
        // as raw JSON to look for catalog-defn.
        metaSummaryObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // Must be set before domUtils is built from it below; widgets such as MZScheduleSlotsView
        // also read this string from the activity later.
        domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");



        // A malformed template is only printed, so the activity still renders, with
        // templateJSONObject left as it was.
        try {
            this.templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigns a static field, so this branding applies to everything in the process that reads
        // MZStyleUtils.componentStyle until it is assigned again.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        sectionsContainerLayout = (LinearLayout) findViewById(R.id.sectionsContainerLayout);

        // SB_NAME must be read before the catalog block, which builds the storage name from it.
        SB_NAME = getIntent().getStringExtra("sb_name");

        try {
            JSONObject metaSummaryJsonObject = new JSONObject(getIntent().getStringExtra("META_JSON"));
            if (metaSummaryJsonObject.has("catalog-defn")) {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                // The catalog definition is saved as a JSON string under the meta storage name
                // with _CATALOG_DEFN appended.
                offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_CATALOG_DEFN", metaSummaryJsonObject.getJSONObject("catalog-defn").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first section group is rendered; nothing is shown when the summary or its
        // groups are missing or empty.
        if (metaSummaryObj != null && metaSummaryObj.getSectionGroups() != null && metaSummaryObj.getSectionGroups().length > 0) {
            loadSectionsUI(metaSummaryObj.getSectionGroups()[0], sectionsContainerLayout);
        }
    }


    @Override
    public void updateUI() {

    }

    @Override
    public void reloadUI() {
        if (metaSummaryObj != null && metaSummaryObj.getSectionGroups() != null && metaSummaryObj.getSectionGroups().length > 0) {
            // Views are removed first so that the re-render does not append a second copy of every
            // card.
            sectionsContainerLayout.removeAllViews();
            loadSectionsUI(metaSummaryObj.getSectionGroups()[0], sectionsContainerLayout);
        }
    }

    @Override
    public void refreshOnlyUI(String requiredFiledName, MZMetaSummary metaSummaryObj, int mode) {

    }

    @Override
    public void updateAndReloadUI(String requiredFiledName,MZMetaSummary metaSummaryObj,int mode) {

    }

    private void loadSectionsUI(MZMetaSectionGroup sectionGroup, LinearLayout parentLayout) {

        // Sections are rendered in list order, and each section's position becomes its
        // sectionIndex for field ids.
        if (sectionGroup.getSections() != null && sectionGroup.getSections().size() > 0) {
            for (int i = 0; i < sectionGroup.getSections().size(); i++) {
                loadUI(sectionGroup.getSections().get(i), parentLayout, i);
            }
        }
    }

    private void loadUI(MZMetaSection metaSection, LinearLayout parentViewLayout, int sectionIndex) {

        MZMetaField[] mzMetaFields = metaSection.getFields();
        // Inflated without a parent; the card is attached only at the end, after all its fields
        // are added.
        LinearLayout sectionParentLayout = (LinearLayout) inflater.inflate(R.layout.mzsection_card_layout, null);
        LinearLayout sectionCardLayout = (LinearLayout) sectionParentLayout.findViewById(R.id.section_card_linearlayout);

        for (int fieldIndex = 0; fieldIndex < mzMetaFields.length; fieldIndex++) {
            // Base id from positions: section 0, field 2 gives 1000 + 300 = 1300, and the case
            // below adds a per-type offset, so a text field there gets 1304.
            int fieldId = ((sectionIndex + 1) * 1000) + ((fieldIndex + 1) * 100);
            try {
                View view = null;
                MZMetaField field = mzMetaFields[fieldIndex];

                // The type is matched case-insensitively; a field with no type throws here and is
                // caught below, which skips only that field.
                switch (field.getType().toLowerCase()) {

                    case "twinlookup":
                        // Each case builds the widget, tags its view with the MZMetaField, and
                        // passes the base id plus an offset fixed per type.
                        view = new MZTwinLookUp(this, field, domUtils).getView(fieldId += 15);
                        view.setTag(field);
                        break;

                    case "lookup":
                        view = new MZLookupView(this, field, domUtils, this).getView(fieldId += 1);
                        view.setTag(field);
                        break;

                    case "relatedentity":
                        view = new MZRelatedEntityView(this, field, domUtils).getView(fieldId += 1);
                        view.setTag(field);
                        break;

                    case "contactview":
                        view = new MZContactView(this, field, domUtils).getView(fieldId += 1);
                        view.setTag(field);
                        break;
                    case "serviceentityrequester":
                        ServiceEntityRequester serviceEntityRequester;
                        // The requester data comes from the domain object under the key named by
                        // the mapModalKey attribute, converted through JSON into a
                        // ServiceEntityRequester; this case ignores fieldId and passes MODE and a
                        // fixed 10.
                        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", field.getAttrs());
                        JSONObject mapModalKeyObj = MZDomainUtils.getJSONObjValueForKey(mapModalKey, domObjJSonString);

                        serviceEntityRequester = new Gson().fromJson(mapModalKeyObj.toString(), ServiceEntityRequester.class);
                        view = new ServiceEntityRequesterView(this, serviceEntityRequester).getView(MODE, 10);
                        view.setTag(field);
                        break;

                    case "dropdown":
                        view = new MZCatalogView(this, field, domUtils).getView(fieldId += 2);
                        view.setTag(field);
                        break;


                    case "editabledropdown":
                        view = new MZEditableSpinnerView(this, field, domUtils).getView(fieldId += 3);
                        view.setTag(field);
                        break;

                    case "text":
                        view = new MZEditTextWithLable(this, field, domUtils, this).getView(fieldId += 4);
                        view.setTag(field);
                        break;

                    case "autofilladdress":
                        view = new MZEditTextLocationView(this, field, domUtils, this).getView(fieldId += 42);
                        view.setTag(field);
                        break;

                    case "productsku":
                        view = new MZEditTextWithIcon(this, field, domUtils, this).getView(fieldId += 49);
                        view.setTag(field);
                        break;

                    case "formname":
                        view = new MZFormNameCatalog(this, field, domUtils).getView(fieldId += 50);
                        view.setTag(field);
                        break;

                    case "decimal":
                        view = new MZEditTextWithLable(this, field, domUtils, this).getView(fieldId += 5);
                        view.setTag(field);
                        break;

                    case "instruction":
                        view = new MZLabel(this, field, domUtils).getView(fieldId += 6);
                        view.setTag(field);
                        break;
                    case "checkbox":
                        view = new MZCheckBox(this, field, domUtils).getView(fieldId += 7);
                        view.setTag(field);
                        break;
                    // label shares offset 6 with instruction, and both render as MZLabel.
                    case "label":
                        view = new MZLabel(this, field, domUtils).getView(fieldId += 6);
                        view.setTag(field);
                        break;
                    case "address":
                        view = new MZAddressView(this, field, domUtils).getView(fieldId += 8);
                        view.setTag(field);
                        break;
                    case "date":
                        view = new MZDateView(this, field, domUtils, this).getView(fieldId += 9);
                        view.setTag(field);
                        break;
                    case "datetime":
                        view = new MZDateTimeView(this, field, domUtils).getView(fieldId += 29);
                        view.setTag(field);
                        break;
                    case "attachments":
                        // Attachments and comments are given the activity's MODE and a null fourth
                        // argument.
                        view = new MZAttachmentsView(this, field, domUtils, null, MODE).getView(fieldId += 10);
                        view.setTag(field);
                        break;
                    case "comments":
                        view = new MZCommentsView(this, field, domUtils, null, MODE).getView(fieldId += 11);
                        view.setTag(field);
                        break;

                    case "button":
                        view = new MZButton(this, field, domUtils).getView(fieldId += 18);
                        view.setTag(field);
                        break;

                    case "discountandtax":
                        view = new MZDiscountAndTaxView(this, field, domUtils).getView(fieldId += 40);
                        view.setTag(field);
                        break;
                    case "textfloatlable":
                        // A JSONException from this widget is printed here rather than reaching
                        // the outer catch.
                        try {
                            view = new MZEditTextFloatingLabel(this, field).getView(fieldId += 14);
                            view.setTag(field);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        // Unknown types are still shown, rendered as a label with offset 13.
                        view = new MZLabel(this, field, domUtils).getView(fieldId += 13);
                        view.setTag(field);
                        break;
                }

                sectionCardLayout.addView(view);

            } catch (Exception ex) {
                Log.e("LoadUI", " MZSectionActivity : " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        // Each card is appended after its fields, so cards appear in section order.
        parentViewLayout.addView(sectionParentLayout);
    }
}
