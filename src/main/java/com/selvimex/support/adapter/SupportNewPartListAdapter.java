/*
 * Lists a request's parts as rows with part code, localized quantity and unit-price lines. When
 * the client feature flag is on, rows also show an extended-price line whose amount depends on the
 * entity category. getView reuses or creates a row with a ViewHolder tag, then populateRow sets
 * toggle visibility from feature flags and part-order state. It also fills the text, wires a
 * delete button that removes the part from the list, and greys out fields for Resolved entities in
 * edit mode. updateListAndRefrsh swaps in a new list and redraws.
 */
package com.selvimex.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.List;

/**
 * SupportNewPartListAdapter is a custom adapter that shows the parts of a request.
 */
public class SupportNewPartListAdapter extends ArrayAdapter<ServiceEntityRequestPart> {

    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * Placeholder label texts; populateRow replaces the quantity, unit-price and extended-price
     * labels with localized strings before each use, so only those replacements are ever shown.
     */
    private String _temp_extPrice = "Ext Price : ";
    private String _temp_extPrice_alias = "Requested Total Amount : ";
    private String _temp_quantity = "Quantity: ";
    private String _temp_unit_rice = "Unit Price: ";
    List<ServiceEntityRequestPart> partList;
    private String isPartSelected="N";
    /**
     * Shown after the unit-price or extended-price label when the matching amount is missing, so
     * the line reads as the localized label followed by 0.00.
     */
    private String default_unit_price  = "0.00";
    private String default_quanity  = "1";
    private boolean isTRIMBLE_Client=false;
    private boolean[] itemChecked;

    public SupportNewPartListAdapter(AppCompatActivity activity, List<ServiceEntityRequestPart> partList) {
        // The base ArrayAdapter gets the same list, but getView and getCount read the partList
        // field, which updateListAndRefrsh can later point at a different list.
        super(activity, R.layout.support_new_partslist_item,partList);
        this.activity = activity;
        this.rowLayout = R.layout.support_new_partslist_item;
        this.partList = partList;
        // One false flag per part in the starting list; setItemChecked can replace the array, and
        // nothing here resizes it when parts are removed or the list is swapped.
        this.itemChecked = new boolean[partList.size()];
        this.setItemChecked(itemChecked);

        isTRIMBLE_Client  = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.partNo = convertView.findViewById(R.id.partNo);
            viewHolder.quantity= convertView.findViewById(R.id.quantity);
            viewHolder.unitPrice = convertView.findViewById(R.id.unitPartPrice);
            viewHolder.deletePartsItem= convertView.findViewById(R.id.deletePartsItem);
            viewHolder.partToggle = convertView.findViewById(R.id.partToggle);
            viewHolder.isPartChecked = convertView.findViewById(R.id.isPartChecked);
            viewHolder.extPrice = convertView.findViewById(R.id.extPrice);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every row, new or recycled, is bound again here so its text and listener match the
        // current position.
        populateRow(viewHolder, position);
        return convertView;
    }


    private void populateRow(ViewHolder viewHolder, final int position){

        viewHolder.deletePartsItem.setTypeface(SupportSpecs.getInstance().typeFace);

        viewHolder.partToggle.setTypeface(SupportSpecs.getInstance().typeFace);

        // When SPRT_REMOVE_PARTS_TOGGLE_ICON is included, the toggle and the checked marker are
        // both hidden on every row. Otherwise the toggle is hidden only for positions the action
        // handler reports as already having a part order or return, and the marker's visibility is
        // left unchanged.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_TOGGLE_ICON")){
            viewHolder.partToggle.setVisibility(View.GONE);
            viewHolder.isPartChecked.setVisibility(View.GONE);
        }else{
            if(SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(position)){
                viewHolder.partToggle.setVisibility(View.GONE);
            }else{
                viewHolder.partToggle.setVisibility(View.VISIBLE);
            }
        }


        if(partList!=null){
            try{

                if(partList.get(position).getPartCode()!=null){
                    // With the client flag on, code P100 and name Filter display as P100/Filter.
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
                        // The part name is appended only when present; otherwise the code is shown alone.
                        viewHolder.partNo.setText(partList.get(position).getPartCode().toString()+(partList.get(position).getPartName() != null ? "/"+partList.get(position).getPartName().toString() : ""));
                    }else{
                        viewHolder.partNo.setText(partList.get(position).getPartCode().toString());
                    }
                }

                // Each label is fetched with a local label resource and a fallback resource, then
                // gets a trailing " : " so the row reads label, colon, value.
                _temp_quantity = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                        R.string.SUPPORT_LOCAL_LABEL_QTY, R.string.support_quantity)+" : ";

                if(partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getRequestedQty() != null ){
                    viewHolder.quantity.setText(_temp_quantity +partList.get(position).getPartAmount().getRequestedQty());
                }

                _temp_unit_rice = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                        R.string.SUPPORT_PART_LOCAL_LABEL_UNIT_PRICE,
                        R.string.SUPPORT_PART_UNIT_PRICE)+" : ";

                // A missing amount object or requested amount falls back to default_unit_price, so
                // the unit-price line is set on every bind.
                if(partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getRequestedAmount() != null ){
                    viewHolder.unitPrice.setText(_temp_unit_rice + partList.get(position).getPartAmount().getRequestedAmount());
                }else{
                    viewHolder.unitPrice.setText(_temp_unit_rice + default_unit_price);
                }


                // The extended-price line is made visible only under the client flag; otherwise
                // its visibility stays as the layout or a recycled row left it.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
                    // Ext price label
                    viewHolder.extPrice.setVisibility(View.VISIBLE);
                    // For a DealerWarrantyClaimRequest entity, compared case-insensitively, the
                    // line uses the part-amount label and the requested total. Any other or
                    // unknown category uses the ext-price label and the adjusted total.
                    if (SupportProductDetails.getInstance().getServiceEntity() != null
                            && SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null
                            && SupportProductDetails.getInstance().getServiceEntity().getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                        _temp_extPrice = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                                R.string.SUPPORT_LOCAL_LABEL_PART_AMT, R.string.SUPPORT_PART_AMT) + " : ";
                    }else{
                        _temp_extPrice = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                                R.string.SUPPORT_PART_LOCAL_LABEL_EXT_PRICE, R.string.SUPPORT_PART_EXT_PRICE) + " : ";

                    }

                    if(SupportProductDetails.getInstance().getServiceEntity() != null  && SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null &&
                            SupportProductDetails.getInstance().getServiceEntity().getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest") ) {
                        if(partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getRequestedTotalAmount() != null ){
                            viewHolder.extPrice.setText(_temp_extPrice + partList.get(position).getPartAmount().getRequestedTotalAmount());
                        }else{
                            viewHolder.extPrice.setText(_temp_extPrice + default_unit_price);
                        }
                    }else{
                        // The adjusted total is the value shown, so it is the one null-checked.
                        if(partList.get(position).getPartAmount() != null && partList.get(position).getPartAmount().getAdjustedTotalAmount() != null ){
                            viewHolder.extPrice.setText(_temp_extPrice + partList.get(position).getPartAmount().getAdjustedTotalAmount());
                        }else{
                            viewHolder.extPrice.setText(_temp_extPrice + default_unit_price);
                        }
                    }

                }

                // A new listener is attached on every bind and replaces the recycled row's
                // listener, so the captured position is the one currently shown.
                viewHolder.deletePartsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bounds and null checks stop a tap from throwing after the list has
                        // shrunk. Removal acts on the list object the adapter holds, and
                        // notifyDataSetChanged then rebinds all rows with shifted positions.
                        if(partList != null && partList.size() > position){
                            if(partList.get(position) != null){
                                partList.remove(position);
                                SupportNewPartListAdapter.this.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                });

                // Runs last so the disabled colors and the hidden delete button override what was
                // just set above.
                checkForEditMode(viewHolder);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void checkForEditMode(ViewHolder viewHolder) {
        // Fields are greyed out only when SupportConstants marks edit mode and the current service
        // entity's status is Resolved, compared case-insensitively; otherwise nothing here changes
        // the row.
        if(SupportConstants.IS_IN_EDIT_MODE == true){
            if(SupportProductDetails.getInstance().getServiceEntity() != null){
                if(SupportProductDetails.getInstance().getServiceEntity() != null &&
                        SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved")) {
                    // Disable the fields in status Resolved
                    handleFieldsBasedOnStatus(viewHolder);
                }
            }
        }
    }


    /**
     * Colors the part number, quantity and unit price with the disabled text color and hides the
     * delete button; the extended-price line and the toggle are left alone.
     */
    private void handleFieldsBasedOnStatus(ViewHolder viewHolder) {
        viewHolder.partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),com.selvimex.support.R.color.support_new_text_disabled));
        viewHolder.quantity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),com.selvimex.support.R.color.support_new_text_disabled));
        viewHolder.unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),com.selvimex.support.R.color.support_new_text_disabled));
        viewHolder.deletePartsItem.setVisibility(View.GONE);
    }

    /**
     * Returns the array instance the adapter holds, so callers can read or change flags in place.
     */
    public boolean[] getItemChecked() {
        return itemChecked;
    }

    public void setItemChecked(boolean[] itemChecked) {
        this.itemChecked = itemChecked;
    }



    public void updateListAndRefrsh( List<ServiceEntityRequestPart> partList) {
        this.partList =partList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return partList == null ? 0 : partList.size();
    }

    class ViewHolder{
        TextView partNo;
        TextView quantity;
        TextView unitPrice;
        TextView deletePartsItem;
        ToggleButton partToggle;
        TextView isPartChecked;
        TextView extPrice;
    }



}
