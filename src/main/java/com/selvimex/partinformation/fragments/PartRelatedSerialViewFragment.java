/*
 * Shows the details of one part serial and lets the user open it for editing. The serial arrives
 * as Gson JSON in the fragment argument "parrtserilobj". onCreateView binds views, parses and
 * fills the values when that argument is present, and sets the activity's shared action bar title.
 * It then wires the edit button and sets the localized captions. Editing hands the serial to
 * PartRltdPartSerialNewEditActivity through the static flag PartInfoConstants.IS_EDIT_MODE and the
 * PartRelatedPartSerialDetails singleton rather than through intent extras.
 */
package com.selvimex.partinformation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSerial;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.activity.PartRltdPartSerialNewEditActivity;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartSerialDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRelatedSerialViewFragment extends Fragment {
    private TextView partType,partTypeValue,partcode,partcodeValue,serialnumber,serialnumberValue,type,typeValue,suppliernum,suppliernumValue,suppliername,suppliernameValue;
    private LinearLayout layout_partType,layout_partcode,layout_serial,layout_type,layout_supplier,layout_suppliername;
    private Button btn_edit;
    /**
     * Stays null when the argument is missing, which the edit handler checks.
     */
    PartSerial partSerial;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_part_serial_view, container, false);
        intializeViews(view);
        // Without the argument the value fields keep their layout text, but the title, edit button
        // and captions are still set up.
        if(getArguments()!=null && getArguments().getString("parrtserilobj") != null){
            partSerial = new Gson().fromJson(getArguments().getString("parrtserilobj"), PartSerial.class);
            displaySerialInformation(partSerial);
        }
        // txt_actionbar_title is a static view on PartInformationActivity, so this overwrites
        // whatever title another fragment left there.
        setUpActionBarData();

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),PartRltdPartSerialNewEditActivity.class);
                // Shared static state set before the activity starts. It stays true after this
                // handler returns.
                PartInfoConstants.IS_EDIT_MODE = true;
                // When no serial was parsed, the holder is cleared so no earlier serial is carried over.
                if(partSerial!=null){
                    PartRelatedPartSerialDetails.getInstance().setPartSerial(partSerial);
                } else {
                    PartRelatedPartSerialDetails.getInstance().setPartSerial(null);
                }
                startActivity(intent);
            }
        });
        displayLocaleLabels();
        return view;
    }

    /**
     * Binds the caption, value and row views plus the edit button; displaySerialInformation and
     * displayLocaleLabels depend on these being set first.
     */
    private void intializeViews(View view){

        layout_partType       = (LinearLayout)view.findViewById(R.id.layout_partType);
        partType              = (TextView) view.findViewById(R.id.partType);
        partTypeValue         = (TextView) view.findViewById(R.id.partTypeValue);

        layout_partcode       = (LinearLayout)view.findViewById(R.id.layout_partcode);
        partcode              = (TextView) view.findViewById(R.id.partcode);
        partcodeValue         = (TextView) view.findViewById(R.id.partcodeValue);

        layout_serial         = (LinearLayout)view.findViewById(R.id.layout_serial);
        serialnumber          = (TextView) view.findViewById(R.id.serialnumber);
        serialnumberValue     = (TextView) view.findViewById(R.id.serialnumberValue);

        layout_type           = (LinearLayout)view.findViewById(R.id.layout_type);
        type                  = (TextView) view.findViewById(R.id.type);
        typeValue             = (TextView) view.findViewById(R.id.typeValue);

        layout_supplier       = (LinearLayout)view.findViewById(R.id.layout_supplier);
        suppliernum           = (TextView) view.findViewById(R.id.suppliernum);
        suppliernumValue      = (TextView) view.findViewById(R.id.suppliernumValue);

        layout_suppliername   = (LinearLayout)view.findViewById(R.id.layout_suppliername);
        suppliername          = (TextView) view.findViewById(R.id.suppliername);
        suppliernameValue     = (TextView) view.findViewById(R.id.suppliernameValue);

        btn_edit = (Button)view.findViewById(R.id.btn_edit);
    }
    private void setUpActionBarData() {
        PartInformationActivity.txt_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial));
    }

    /**
     * Each value is written only when its whole chain is non-null, so a serial without a part or
     * supplier leaves those rows unfilled instead of throwing. The caller guarantees partSerial
     * itself is non-null.
     */
    private void displaySerialInformation(PartSerial partSerial){
        if(partSerial.getPart()!=null && partSerial.getPart().getType() != null)
            partTypeValue.setText(partSerial.getPart().getType());

        if(partSerial.getPart() != null && partSerial.getPart().getCode() != null)
            partcodeValue.setText(partSerial.getPart().getCode());

        if(partSerial.getSerialNumber() != null)
            serialnumberValue.setText(partSerial.getSerialNumber());

        // The "type" row shows the supplier's type code, not the part's type, which has its own
        // row above.
        if(partSerial.getSupplier() != null && partSerial.getSupplier().getTypeCode() != null)
            typeValue.setText(partSerial.getSupplier().getTypeCode());

        if(partSerial.getSupplier() != null && partSerial.getSupplier().getCode() != null)
            suppliernumValue.setText(partSerial.getSupplier().getCode());

        // The name comes from the first entry of the supplier's intl list only. With two entries,
        // the first name is shown; an empty list leaves the row unfilled.
        if(partSerial.getSupplier() != null && partSerial.getSupplier().getIntl() != null && !partSerial.getSupplier().getIntl().isEmpty()
                && partSerial.getSupplier().getIntl().get(0).getName() != null)
            suppliernameValue.setText(partSerial.getSupplier().getIntl().get(0).getName());
    }
    /**
     * Sets each row caption from LocalizationHelper using a pair of string resources per row.
     */
    private void displayLocaleLabels(){

        partType.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclparttype,R.string.parttype));
        partcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartcode,R.string.partcode));
        serialnumber.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclserialnumber,R.string.serialnumber));
        type.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lcltype,R.string.type));
        suppliernum.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsuppliernum,R.string.suppliernum));
        suppliername.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsuppliername,R.string.suppliername));
    }
}
