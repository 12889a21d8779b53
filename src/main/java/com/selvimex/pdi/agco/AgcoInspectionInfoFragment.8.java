package com.selvimex.pdi.agco;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgcoInspectionInfoFragment  extends InspectionInfoFragment  {

    public static TextView tvInspectionDateValue;
    public AppCompatActivity _activity;
    public Button btnRelatedInspection;
    Dialog dialog;
    private InspectionForm inspectionForm;
    private TextView tvImageName;
    public EditText tvSerialNumberValue;
    private String manufactureLocationCode = "";
    public String homeListsString;
    public MZUploadFile uploadFile;

    /**
     * Copies only the serialNumber attribute into the serial field and into the form's first
     * equipment; the other listed attribute names are matched but ignored. If there is no
     * serialNumber attribute, the field is cleared to "".
     */
    public void setSerialSelectionUpdateForWebServiceLookup(HomeList Home) {
        Attributes[] attributes = Home.getAttributes();
        String _serial = "";

        for (int a = 0; a < attributes.length; a++) {
            String _attributeName = attributes[a].getName();
            String _attributeValue = attributes[a].getValue();
            switch (_attributeName) {
                case "contractCodeDescription": {
                    break;
                }
                case "serialNumber": {
                    _serial = _attributeValue;
                    break;
                }
                case "warrantyModelCode": {
                    break;
                }
            }
        }
        tvSerialNumberValue.setText(_serial);
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            // The value is read back from the view and trimmed, so the form stores the trimmed
            // text rather than the raw attribute.
            inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
        }
    }


    /**
     * Builds a search for other inspections with the same equipment model, serial and
     * manufacturing location, posts it in the background, and updates btnRelatedInspection from
     * the result.
     */
    private void checkForOtherInspectionType(InspectionForm inspectionForm) {

        AsyncTaskListener checkForOtherInspection = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse _response) {
                if (_response != null && _response.getMeta() != null && _response.getMeta().getStatus() != null) {
                    if (_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        homeListsString = new Gson().toJson(_response.getItems());
                        // The button is only shown and given a count when SHOW_TWO_PART_INSPECTION
                        // is enabled; in the failure branch its text changes but its visibility
                        // does not.
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                            btnRelatedInspection.setVisibility(View.VISIBLE);
                            btnRelatedInspection.setText("Related Inspection (" + _response.getMeta().getTotalRecords() + ")");
                        }

                    } else {
                        // Any non-SUCCESS status clears homeListsString, so later readers must
                        // treat null as "no related inspections".
                        homeListsString = null;
                        InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                        if (inspectionForm.getInspectionType() != null) {
                            List<CatalogItem> iT = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                            if (iT != null && iT.size() > 0) {
                                int iTS = iT.get(0).getCatalogEntryCaches().size();
                                for (int i = 0; i < iTS; i++) {
                                    // CUSTOMER_DELIVERY and ARRIVAL_CONDITION are treated as a
                                    // pair: the button is labelled with the catalog name of
                                    // whichever one the current form is not.
                                    if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && iT.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("ARRIVAL_CONDITION")) {
                                        btnRelatedInspection.setText("Related Inspection - " + iT.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                        break;
                                    } else if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && iT.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                                        btnRelatedInspection.setText("Related Inspection - " + iT.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                        break;
                                    }
                                }
                            }

                        }
                    }


                }


            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        String jsonRequest = null;

        // The search is only built when the form has a non-null first equipment; otherwise nothing
        // is sent.
        if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            InspectionFormEquipment inspectionFormEquipment = inspectionForm.getInspectionEquipments().get(0);
            try {
                String jobName = ApplicationContext.formCategory;
                JSONObject jObject = new JSONObject();

                JSONArray jArr = new JSONArray();


                JSONObject job1 = new JSONObject();
                job1.put("name", "equipment_equipmentModel");
                job1.put("value", inspectionFormEquipment.getEquipmentModel());
                job1.put("type", "STRING");
                job1.put("condition", "EQ");
                job1.put("criteriaCondition", "and");
                jArr.put(job1);

                JSONObject job2 = new JSONObject();
                job2.put("name", "equipment_equipmentSerial");
                job2.put("value", inspectionFormEquipment.getEquipmentSerial());
                job2.put("type", "STRING");
                job2.put("condition", "EQ");
                job2.put("criteriaCondition", "and");
                jArr.put(job2);

                String mfgLocationCode = null;
                // Takes the first attribute whose code is "mfgLocationCode"; the value is a
                // catalog code that is turned into a display name below, because the query filters
                // by name.
                for(int g =0; g<inspectionFormEquipment.getEquipmentAttributes().size() ; g++){
                    if(inspectionFormEquipment.getEquipmentAttributes().get(g).getAttributeCode().equals("mfgLocationCode")) {
                        mfgLocationCode = inspectionFormEquipment.getEquipmentAttributes().get(g).getAttributeValue();
                        break;
                    }
                }

                String mfgLocationName = null;
                if(mfgLocationCode != null && !mfgLocationCode.trim().equals("")) {
                    List<CatalogItem> mL = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");

                    if (mL != null && mL.size() > 0) {
                        int mLS = mL.get(0).getCatalogEntryCaches().size();
                        for (int i = 0; i < mLS; i++) {
                            if (mL.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(mfgLocationCode)) {
                                mfgLocationName = mL.get(0).getCatalogEntryCaches().get(i).getEntryName();
                                break;
                            }
                        }
                    }
                }


                JSONObject job3 = new JSONObject();
                job3.put("name", "equipment_MFGLocationName");
                if(mfgLocationName != null) {
                    job3.put("value", mfgLocationName);
                }else{
                    job3.put("value", "");
                }
                job3.put("type", "STRING");
                job3.put("condition", "EQ");
                job3.put("criteriaCondition", "and");
                jArr.put(job3);

                JSONObject job4 = new JSONObject();
                job4.put("name", "master_Id");
                job4.put("value", inspectionForm.getId());
                job4.put("type", "");
                // This criterion uses condition "EQN" rather than "EQ" and an empty type, so the
                // query filters against the current form's own id instead of matching it like the
                // other three fields.
                job4.put("condition", "EQN");
                job4.put("criteriaCondition", "and");
                jArr.put(job4);

                jObject.put("entityName", jobName);
                jObject.put("pageIndex", 1);
                // The request asks for page 1 with a page size of 0; the callback reads only
                // getTotalRecords and the raw items from the response.
                jObject.put("pageSize", 0);
                jObject.put("attributes", jArr);
                jsonRequest = jObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // jsonRequest is still null here if building the JSON threw, and it is passed on as
            // is.
            String pjoout = MainActivity.getMainActivityInstance().getSupportedJson(jsonRequest);

            // Without a connection no request is sent and the callback never runs, so
            // homeListsString and the button keep their previous state.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {

                Bundle postData = new Bundle();
                postData.putString("JSON_STRING", pjoout);

                GetInspectionTypeAsyncTaskPost postTask = new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(), postData, checkForOtherInspection);
                postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        }

    }

    /**
     * Takes a JSON array of HomeList entries and returns it with one extra entry for the paired
     * inspection type when no entry of another type is present. If parsing fails, the input string
     * is returned unchanged.
     */
    public String addOtherInspectionToList(String _homeList) {
        try {
            Gson _gson = new Gson();
            HomeList HomeListArray[] = _gson.fromJson(_homeList, HomeList[].class);
            List<HomeList> HomeList = new ArrayList<HomeList>();
            if (HomeListArray != null && HomeListArray.length > 0) {
                for (int h = 0; h < HomeListArray.length; h++) {
                    HomeList.add(HomeListArray[h]);
                }

            }

            boolean _containsOtherInspection = false;

            for (int l = 0; l < HomeList.size(); l++) {
                Attributes[] a = HomeList.get(l).getAttributes();
                String _InspectionTypeValue = "";
                // Only master_InspectionType is read; a list entry that lacks it is compared as ""
                // and so counts as a different type.
                for (int b = 0; b < a.length; b++) {
                    String _attributeName = a[b].getName();
                    String _attributeValue = a[b].getValue();
                    switch (_attributeName) {
                        case "master_InspectionType": {
                            _InspectionTypeValue = _attributeValue;
                            break;
                        }
                        case "master_InspectionTypeName": {
                            break;
                        }
                    }
                }
                // An entry of a different type than the current one means the other inspection is already listed
                if (!inspectionForm.getInspectionType().equalsIgnoreCase(_InspectionTypeValue)) {
                    _containsOtherInspection = true;
                    break;
                }
            }


            // When the current type is neither CUSTOMER_DELIVERY nor ARRIVAL_CONDITION, or the
            // catalog has no matching entry, the appended entry keeps null values for both
            // attributes.
            if (!_containsOtherInspection) {
                List<CatalogEntryCaches> listCatalogEntries = new ArrayList<>();
                List<CatalogItem> iT = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                if (iT != null && iT.size() != 0) {
                    listCatalogEntries.addAll(iT.get(0).getCatalogEntryCaches());
                }

                HomeList _otherHomeListItem = new HomeList();
                Attributes[] _attributes = new Attributes[2];
                Attributes _Attributes1 = new Attributes();
                Attributes _Attributes2 = new Attributes();

                _Attributes1.setName("master_InspectionType");
                _Attributes2.setName("master_InspectionTypeName");


                int iC = listCatalogEntries.size();


                for (int k = 0; k < iC; k++) {
                    if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && listCatalogEntries.get(k).getEntryCode().equals("ARRIVAL_CONDITION")) {
                        _Attributes1.setValue("ARRIVAL_CONDITION");
                        _Attributes2.setValue(listCatalogEntries.get(k).getEntryName());
                        break;
                    } else if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && listCatalogEntries.get(k).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                        _Attributes1.setValue("CUSTOMER_DELIVERY");
                        _Attributes2.setValue(listCatalogEntries.get(k).getEntryName());
                        break;
                    }
                }

                _attributes[0] = _Attributes1;
                _attributes[1] = _Attributes2;

                _otherHomeListItem.setAttributes(_attributes);
                HomeList.add(_otherHomeListItem);
            }
            _homeList = _gson.toJson(HomeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _homeList;
    }


    /**
     * A null array clears the model and mfgLocationCode and keeps only the typed serial. Otherwise
     * the serial and model come from the first model's first equipment. With no form at all, a new
     * form is made that holds just the serial. The lookup runs afterwards in every case when the
     * feature is enabled.
     */
    public void checkForRelatedInspection(ModelDomain[] _modelNumbers) {
        try {


            if (_modelNumbers == null) {
                // This branch assumes the form and its first equipment exist; if they are missing,
                // the NullPointerException is caught below and the lookup is skipped.
                inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
            
                inspectionForm.getInspectionEquipments().get(0).setEquipmentModel("");
                	for(int g =0; g<inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() ; g++){
                    if(inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).getAttributeCode().equals("mfgLocationCode")) {
                        inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).setAttributeValue("");
                        break;
                    }
                }

            }else if (this.inspectionForm!=null) {
            
                // Makes sure index 0 holds an equipment before it is written, so the set calls
                // below cannot fail on an empty or null list.
                if(	inspectionForm.getInspectionEquipments() ==null){
                    this.inspectionForm.setInspectionEquipments(new ArrayList<InspectionFormEquipment>());
                }
                if(	this.inspectionForm.getInspectionEquipments().isEmpty()){
                    this.inspectionForm.getInspectionEquipments().add(new InspectionFormEquipment());
                } else if(	this.inspectionForm.getInspectionEquipments().get(0)==null){
                    this.inspectionForm.getInspectionEquipments().set(0, new InspectionFormEquipment());
                }
                // A non-null array must contain at least one model with at least one equipment;
                // otherwise the exception is caught and the lookup is skipped.
                this.inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(_modelNumbers[0].getInspectionEquipments()[0].getEquipmentSerial());
		        this.inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(_modelNumbers[0].getInspectionEquipments()[0].getEquipmentModel());
            	        // The attribute list of a freshly created equipment is read without a null
            	        // check, so a null list throws here before the related lookup runs.
            	        for(int g =0; g<inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() ; g++){
                    if(inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).getAttributeCode().equals("mfgLocationCode")) {
                        // manufactureLocationCode is written into the existing mfgLocationCode
                        // attribute only; no attribute is added when it is absent.
                        inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(g).setAttributeValue(manufactureLocationCode);
                        break;
                    }
                }
            } else {
                inspectionForm = new InspectionForm();
                List<InspectionFormEquipment> se = new ArrayList<InspectionFormEquipment>();
                InspectionFormEquipment i = new InspectionFormEquipment();
                i.setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
                se.add(i);
                inspectionForm.setInspectionEquipments(se);
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                checkForOtherInspectionType(inspectionForm);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showAddAttachmentDialog() {
        dialog = new Dialog(MainActivity.getInstance());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        // Back press closes the dialog, but a touch outside it does not, so a chosen attachment is
        // not lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.add_attachment_layout);
        Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        TextView dialogCloseIcon = (TextView) dialog.findViewById(R.id.dialogCloseIcon);
        dialogCloseIcon.setTypeface(typeFace);

        Button btnFindAttachment = (Button) dialog.findViewById(R.id.btnFindAttachment);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        tvImageName = (TextView) dialog.findViewById(R.id.tvImageName);
        final TextView txtSearchHint = (TextView) dialog.findViewById(R.id.txtSearchHint);
        TextView tvAttachmentLabel = (TextView) dialog.findViewById(R.id.insp_edit_attachments);


        // Each label overrides the layout text only when a localized value exists; otherwise the
        // layout default stays.
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)) != null) {
            txtSearchHint.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)) != null) {
            tvAttachmentLabel.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)) != null) {
            btnFindAttachment.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
            btnSubmit.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)) != null) {
            btnClose.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)));
        }


        btnFindAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AttachmentManager.getInstance().getImageAttachment(_activity, false);
                // 10001 is the request code the picked image result comes back with.
                startActivityForResult(intent, 10001);
            }

        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting does nothing until a file has been picked and has a generated name;
                // on success, extension field 04 is set to "Y" and field 05 to the file name, and
                // then the missing-serial report is sent.
                if (inspectionForm != null && uploadFile != null && uploadFile.getGeneratedFileName() != null) {
                    EntityExtension extension = null;
                    if (inspectionForm.getExtension() != null) {
                        extension = inspectionForm.getExtension();
                    } else {
                        extension = new EntityExtension();
                    }
                    extension.setExtn04Value("Y");
                    extension.setExtn05Value(uploadFile.getGeneratedFileName().trim());
                    inspectionForm.setExtension(extension);
                    doReportMissingSerialCall(inspectionForm);
                }

            }

        });
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    @Override
    public void getCountries() {

    }

    public void updateUI() {

    }


    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DecimalFormat formatter = new DecimalFormat("00");
            // The result of this call is discarded, so the year reaches the date string unpadded
            // through Integer.toString below.
            formatter.format(Double.valueOf(year));

            /**
             * month + 1 .. as month is returning 0 .. thats why
             */
            String stringMonth = formatter.format(Double.valueOf(Integer.toString(month + 1)));
            String stringDay = formatter.format(Double.valueOf(Integer.toString(day)));
            // Built as MM-dd-yyyy before getDate converts it; for 5 March 2024 the picker gives
            // month 2 and day 5, which become "03-05-2024".
            String date = stringMonth + "-" + stringDay + "-" + Integer.toString(year);
            date = getDate(date);
            tvInspectionDateValue.setText(date);


        }

    }


}
