/*
 * Shows the read-only details of one part line, taken from the fragment's argument Bundle, with
 * its labels restyled by brand properties and relabelled from localization. onCreateView runs a
 * fixed sequence: it takes over the action bar views held statically by SupportViewActivity, binds
 * the views, registers the quantity error view with SupportActionHandler, fills the values, then
 * loads and applies branding and localized labels. onResume asks SupportActionHandler to show
 * server-side validations through that registered map. Menu choices for edit, copy and delete are
 * passed on to SupportActionHandler, and static state in SupportConstants and
 * SupportNewPartsFragment is read or written along the way.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

/**
 * Needs no state beyond its arguments and the shared singletons; every view field is rebound each
 * time onCreateView runs.
 */
public class SupportViewPartItemDescFragment extends Fragment {

    /**
     * Label views in the left column; applyBranding changes their size and colour and
     * displayLocaleLabels may replace their text.
     */
    private TextView text_suppport_partType, text_suppport_partPart, text_suppport_partName, text_suppport_partQty, text_suppport_partUnitPrice, text_suppport_partUom;
    /**
     * Value views for the six main fields; these are the only value views that applyBranding
     * restyles.
     */
    private TextView text_suppport_partType_value, text_suppport_partPart_value, text_suppport_partName_value, text_suppport_partQty_value, text_suppport_partUnitPrice_value,
            text_suppport_partUom_value;

    /**
     * Further value views filled from the arguments; branding leaves them with their layout
     * styling.
     */
    private TextView text_request_value, text_partLine_ref_value, text_order_value, text_order_ref_value, text_return_value;
    private TextView text_return_ref_value, text_expedite_value, text_invoice_value, text_partAmt_value, text_part_lbr_hr_value;
    /**
     * Error text view that server-side validation for the requested quantity is shown in, through
     * validateMap.
     */
    private TextView qtyValueValidation;
    /**
     * Maps a server field path to the view that shows its validation message; rebuilt in each
     * onCreateView.
     */
    HashMap<String, TextView> validateMap;
    /**
     * Starts as a default instance so it is non-null before initBrandPropertiesObject replaces it.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();


    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay and
     * take no parameters.
     */
    public SupportViewPartItemDescFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.support_view_part_item_desc, container, false);
        // A fresh map per view creation, so entries from an earlier view instance are not handed
        // to the handler again.
        validateMap = new HashMap<String, TextView>();
        initializeActionBar();
        initializeViews(rootView);
        // Must follow initializeViews, since it stores qtyValueValidation, which is null until
        // bound.
        addServerSideValidationFieldsToMap();
        displayInitializedValues();
        // Must precede applyBranding, which reads mzSupportBrandProps.
        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);
        // Without this, the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // called.
        this.setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Empties the whole menu each time it is prepared, including items added by the activity.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, using the map registered in onCreateView for the partPosition
        // current at that time.
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    private void initializeActionBar() {
        // These action bar views are shared static members of SupportViewActivity, so what is set
        // here stays until another screen changes it.
        SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
        SupportViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.SUPPORT_PARTS));
        SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_CLOSE);
        // Replaces any earlier back-arrow handler; a click swaps SupportViewPartListFragment into
        // the container id given by SupportSpecs, using the fragment manager looked up at click
        // time.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Fragment frag = new SupportViewPartListFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        frag);
            }

        });
        // Installs a no-op handler so a title click handler left by another screen does not fire
        // here.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The title does nothing on this screen
            }
        });

    }

    /**
     * Each id must exist in support_view_part_item_desc; the fill and branding methods use these
     * fields without null checks.
     */
    private void initializeViews(View rootView) {

        text_suppport_partType = (TextView) rootView.findViewById(R.id.text_suppport_partType);
        text_suppport_partPart = (TextView) rootView.findViewById(R.id.text_suppport_partPart);
        text_suppport_partName = (TextView) rootView.findViewById(R.id.text_suppport_partName);
        text_suppport_partQty = (TextView) rootView.findViewById(R.id.text_suppport_partQty);
        text_suppport_partUom = (TextView) rootView.findViewById(R.id.text_suppport_partUom);
        text_suppport_partUnitPrice = (TextView) rootView.findViewById(R.id.text_suppport_partUnitPrice);

        text_suppport_partType_value = (TextView) rootView.findViewById(R.id.text_suppport_partType_value);
        text_suppport_partPart_value = (TextView) rootView.findViewById(R.id.text_suppport_partPart_value);
        text_suppport_partName_value = (TextView) rootView.findViewById(R.id.text_suppport_partName_value);
        text_suppport_partQty_value = (TextView) rootView.findViewById(R.id.text_suppport_partQty_value);
        text_suppport_partUom_value = (TextView) rootView.findViewById(R.id.text_suppport_partUom_value);
        text_suppport_partUnitPrice_value = (TextView) rootView.findViewById(R.id.text_suppport_partUnitPrice_value);
        text_request_value = (TextView) rootView.findViewById(R.id.text_request_value);
        text_partLine_ref_value = (TextView) rootView.findViewById(R.id.text_partLine_ref_value);

        text_order_value = (TextView) rootView.findViewById(R.id.text_order_value);
        text_order_ref_value = (TextView) rootView.findViewById(R.id.text_order_ref_value);
        text_return_value = (TextView) rootView.findViewById(R.id.text_return_value);
        text_return_ref_value = (TextView) rootView.findViewById(R.id.text_return_ref_value);

        text_expedite_value = (TextView) rootView.findViewById(R.id.text_expedite_value);
        text_invoice_value = (TextView) rootView.findViewById(R.id.text_invoice_value);
        text_partAmt_value = (TextView) rootView.findViewById(R.id.text_partAmt_value);
        text_part_lbr_hr_value = (TextView) rootView.findViewById(R.id.text_part_lbr_hr_value);
        qtyValueValidation = (TextView) rootView.findViewById(R.id.qtyValueValidation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The static edit flag is set before moving on, so the next screen can read it as soon as
        // it starts.
        if (item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity(10);
            return true;

        }else if(item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        }
        else if (item.getItemId() == R.id.support_delete) {
        	// After the delete confirmation is requested the method continues to the final return
        	// false.
        	SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        // Unmatched ids return false so other handlers can still process the item.
        return false;
    }

    /**
     * @name : displayInitializedValues
     * @description : Displays the part line details passed in the fragment arguments
     */

    private void displayInitializedValues() {
        // One try covers every field: if any step throws, the stack trace is printed and the
        // fields after it keep their layout text.
        try {
            Bundle bundle = getArguments();
            // With no arguments, nothing is written and all value views keep their layout text.
            if (bundle != null) {
                // Each missing key shows as an empty string; for example a Bundle without "type"
                // leaves this view blank instead of passing null.
                text_suppport_partType_value.setText(bundle.getString("type") != null ? bundle.getString("type") : "");
                text_suppport_partPart_value.setText(bundle.getString("part") != null ? bundle.getString("part") : "");
                text_suppport_partName_value.setText(bundle.getString("name") != null ? bundle.getString("name") : "");
                text_suppport_partQty_value.setText(bundle.getString("qty") != null ? bundle.getString("qty") : "");
                text_suppport_partUom_value.setText(bundle.getString("uom") != null ? bundle.getString("uom") : "");
                text_suppport_partUnitPrice_value.setText(bundle.getString("unitPrice") != null ? bundle.getString("unitPrice") : "");

                // Kept in a local because it decides link styling below; the "" default means a
                // missing request is treated as not Issue, and equalsIgnoreCase never runs on
                // null.
                String request = "";
                if (bundle.getString("request") != null) {
                    request = bundle.getString("request");

                }
                text_request_value.setText(request);
                text_partLine_ref_value.setText(bundle.getString("partLineRef") != null ? bundle.getString("partLineRef") : "");

                text_order_value.setText(bundle.getString("order") != null ? bundle.getString("order") : "");

                // final so the click listener below can capture it.
                final String entityCode;
                if (bundle.getString("orderRef") != null) {
                    entityCode = bundle.getString("orderRef");
                    text_order_ref_value.setText(entityCode);
                    // Issue requests show the reference as plain text, others as a link
                    if (!request.equalsIgnoreCase("Issue")) {
                        // Colour is read from the activity instance held by SupportSpecs, not from
                        // this fragment's own context.
                        text_order_ref_value.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources()
                                .getColor(R.color.sprt_order_or_return_hyperlink));
                        text_order_ref_value.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                // Opens the referenced entity as a PURCHASE_ORDER using the
                                // orderRef value; the other arguments are passed as given.
                                new SBNavUtils().openItemFromSB(SupportSpecs.getInstance().getActivityInstance(),
                                        "PURCHASE_ORDER", entityCode, 3, null);
                            }
                        });
                    }

                } else {
                    // With no orderRef the view is blanked and keeps its default colour and no
                    // click handler.
                    text_order_ref_value.setText("");
                }

                text_return_value.setText(bundle.getString("return") != null ? bundle.getString("return") : "");

                // final so it can be captured by the listener below, like entityCode.
                final String returnRef;
                if (bundle.getString("returnRef") != null) {

                    returnRef = bundle.getString("returnRef");
                    text_return_ref_value.setText(returnRef);

                    // Same Issue rule as the order reference: only non-Issue requests get the link
                    // colour and handler.
                    if (!request.equalsIgnoreCase("Issue")) {
                        text_return_ref_value.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources()
                                .getColor(R.color.sprt_order_or_return_hyperlink));
                        text_return_ref_value.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View picArg0) {
                            }
                        });

                    }

                } else {
                    text_return_ref_value.setText("");
                }

                // Keys must match the sender's exactly, for example invoiceNo and partLoborHR as
                // spelled here.
                text_expedite_value.setText(bundle.getString("expedite") != null ? bundle.getString("expedite") : "");
                text_invoice_value.setText(bundle.getString("invoiceNo") != null ? bundle.getString("invoiceNo") : "");
                text_partAmt_value.setText(bundle.getString("partAmt") != null ? bundle.getString("partAmt") : "");
                text_part_lbr_hr_value.setText(bundle.getString("partLoborHR") != null ? bundle.getString("partLoborHR") : "");
            }
        } catch (Exception e) {
            // The exception is only printed; the fragment still finishes creating its view.
            e.printStackTrace();
        }
    }


    /**
     * @name : initBrandPropertiesObject()
     * @description : loads the support brand properties, falling back to defaults.
     */
    private void initBrandPropertiesObject() {
        // Properties are looked up by the fully qualified class name and cast to
        // MZSupportBrandProperties.
        mzSupportBrandProps = 							(MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        // A missing entry falls back to defaults, so applyBranding always receives an object.
        if(mzSupportBrandProps == null)
            mzSupportBrandProps = new MZSupportBrandProperties();
    }

    /**
     * @name : applyBranding
     * @description : applies branding.
     */

    public void applyBranding(View v){
        if(mzSupportBrandProps != null){
            // A non-empty size string is parsed as a float in sp units, e.g. "14" gives 14sp; a
            // non-numeric value throws NumberFormatException, which nothing here catches.
            if(mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")) {
                text_suppport_partType.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_partPart.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_partName.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_partQty.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_partUom.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_partUnitPrice.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
            }
            // Color.parseColor takes forms such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException on anything it cannot parse.
            if(mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")) {
                text_suppport_partType.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_partPart.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_partName.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_partQty.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_partUom.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_partUnitPrice.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
            }
            // Value views use their own size and colour properties, separate from the label ones
            // above.
            if(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")) {
                text_suppport_partType_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_partPart_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_partName_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_partQty_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_partUom_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_partUnitPrice_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
            }
            if(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")) {
                text_suppport_partType_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_partPart_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_partName_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_partQty_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_partUom_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_partUnitPrice_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
            }

        }
    }

    /**
     * For each of the six labels, the string resource is used as a key into LocalizationHelper; a
     * null result keeps the layout's label text.
     */
    public void displayLocaleLabels(View view) {

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)) != null) {
            text_suppport_partType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)) != null) {
            text_suppport_partPart.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
            text_suppport_partName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY)) != null) {
            text_suppport_partQty.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_QTY)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)) != null) {
            text_suppport_partUnitPrice.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM)) != null) {
            text_suppport_partUom.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources()
                    .getString(R.string.SUPPORT_LOCAL_LABEL_UOM)));
        }
    }

    private void addServerSideValidationFieldsToMap() {
        // Key embeds the static SupportNewPartsFragment.partPosition read now; e.g. partPosition 2
        // gives "serviceRequests_0_parts_2_partAmount_requestedQty".
        validateMap.put("serviceRequests_0_parts_"+ SupportNewPartsFragment.partPosition+"_partAmount_requestedQty", qtyValueValidation);
        // The handler keeps this map and uses it when onResume asks it to display server-side
        // validations.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
    }
}
