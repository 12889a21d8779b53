package com.selvimex.pdi.fragment;
import android.os.Environment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements AdapterView
        .OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    protected String typeCode;
    private Spinner customerTypeSpinnerOffline;
    private Spinner subTypeSpinnerOffline;
    private Spinner inspectionFormSpinnerOffline;
    private EditText inspectedByEditTextOffline;
    private EditText dealerContactEditTextOffline;
    private EditText dealerEmailEditTextOffline;
    private EditText customerNumEditTextOffline;
    private EditText customerNameEditTextOffline;
    private EditText refNumEditTextOffline;
    private EditText addressLine1EditTextOffline;
    private EditText addressLine2EditTextOffline;
    private EditText addressLine3EditTextOffline;
    private EditText cityEditTextOffline;
    private EditText stateEditTextOffline;
    private EditText zipCodeEditTextOffline;
    private EditText modelEditTextOffline;
    private EditText countryEditTextOffline;
    private EditText customerEmailEditTextOffline;
    private Spinner addressTypeSpinnerOffline;

    private int locationPosition;


    private String[] mTypeCatalogEntryCodes;
    public FormDefinition[] selinspectionForm;

    private String[] mLocationCatalogEntryCodes;

    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mAddressTypeEntryCodes;

    public static boolean isNewFormCreated;

    public void doInspectionOffline() {
        try {

            String locationNumber;
            EditText txtLocationNo = (EditText) MainActivity.getInstance().findViewById(R.id
                    .inspectionLocationNumberOffline);
            if (txtLocationNo != null) {
                locationNumber = txtLocationNo.getText().toString();
            } else {
                locationNumber = "";
            }

            String equipSerialNo;
            EditText txtEqiopmentSerialNo = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumberOffline);
            if (txtEqiopmentSerialNo != null) {
                equipSerialNo = txtEqiopmentSerialNo.getText().toString();
            } else {
                equipSerialNo = "";
            }

            String equipBrand;
            EditText txtEqiopmentBrand = (EditText) MainActivity.getInstance().findViewById(R.id.brandOffline);
            if (txtEqiopmentBrand != null) {
                equipBrand = txtEqiopmentBrand.getText().toString();
            } else {
                equipBrand = "";
            }

            String equipCategory;
            EditText txtEqiopmentCategory = (EditText) MainActivity.getInstance().findViewById(R.id.categoryOffline);
            if (txtEqiopmentCategory != null) {
                equipCategory = txtEqiopmentCategory.getText().toString();
            } else {
                equipCategory = "";
            }

            String equipInspDate;
            TextView txtInspDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateTextOffline);

            Spinner spinner = (Spinner) MainActivity.getInstance().findViewById(R.id.typeSpinnerOffline);
            int pos = spinner.getSelectedItemPosition();

            String selInspType = mTypeCatalogEntryCodes[pos];
            String inspectedBy = inspectedByEditTextOffline.getText().toString();
            String phone = dealerContactEditTextOffline.getText().toString();
            String email = dealerEmailEditTextOffline.getText().toString();

            String equipModel = modelEditTextOffline.getText().toString();
            int inspectionFormPosition = inspectionFormSpinnerOffline.getSelectedItemPosition();

            if (!isFormValid(locationNumber, equipSerialNo, equipBrand, equipCategory, equipModel, inspectionFormPosition)) {
                return;
            }

            ArrayList<InspectionFormTemplate> list = MainActivity.getMainActivityInstance().getFormTemplateList();
            String inspectionFormCode = "";
            for (int i = 0; i < list.size(); i++) {
                if (inspectionFormSpinnerOffline.getSelectedItem().toString().equals(list.get(i).getInspectionFormName())) {
                    inspectionFormCode = list.get(i).getInspectionFormCode();
                    selinspectionForm = list.get(i).getFormDefinition();
                }
            }


            InspectionForm inspectionForm = new InspectionForm();
            equipInspDate = txtInspDate.getText().toString();
            inspectionForm.setFormCategory(ApplicationContext.formCategory);
            inspectionForm.setInspectionDate(equipInspDate);
            inspectionForm.setInspectionType(selInspType);
            inspectionForm.setInspectionStatus("Draft");
            inspectionForm.setInspectedBy(inspectedBy);

            FormInstance formInstance = new FormInstance();
            FormDefinition formDef = selinspectionForm[0];
            formDef.setFormCode(inspectionFormCode);
            formInstance.setFormDefinition(formDef);
            inspectionForm.setFormInstance(formInstance);


            // Add Location information
            InspectionFormRequestor requestor = new InspectionFormRequestor();

            if (typeCode != null && typeCode.equals("dealer")) {
                requestor.setTypeCode(typeCode);
                requestor.setCode(locationNumber);
            }
            if (typeCode != null && typeCode.equals("admin")) {
                requestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
                requestor.setCode(locationNumber);

            }


            EntityContact entityContact = new EntityContact();
            if (email.length() > 0) {
                entityContact.setEmail(email);
                requestor.setRequestorContact(entityContact);

            }
            if (phone.length() > 0) {
                entityContact.setPhone(phone);
                requestor.setRequestorContact(entityContact);

            }
            inspectionForm.setRequestor(requestor);


            //Reading Equipment information
            List<InspectionFormEquipment> equipmentList = new ArrayList<InspectionFormEquipment>();
            InspectionFormEquipment equipment = new InspectionFormEquipment();
            equipment.setEquipmentBrand(equipBrand);
            equipment.setEquipmentCategory(equipCategory);
            equipment.setEquipmentModel(equipModel);
            equipment.setEquipmentSerial(equipSerialNo);
            equipmentList.add(equipment);

            inspectionForm.setInspectionEquipments(equipmentList);

            InspectionFormEquipmentOwner equipmentOwner = new InspectionFormEquipmentOwner();
            equipmentOwner.setCode(customerNumEditTextOffline.getText().toString());
            equipmentOwner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinnerOffline.getSelectedItemPosition()]);
            equipmentOwner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinnerOffline.getSelectedItemPosition()]);
            equipmentOwner.setName(customerNameEditTextOffline.getText().toString());
            equipmentOwner.setOwnerReference(refNumEditTextOffline.getText().toString());


            //Reading Customer information
            EntityAddress address = new EntityAddress();
            address.setType(mAddressTypeEntryCodes[addressTypeSpinnerOffline.getSelectedItemPosition()]);
            address.setAddress1(addressLine1EditTextOffline.getText().toString());
            address.setAddress2(addressLine2EditTextOffline.getText().toString());
            address.setAddress3(addressLine3EditTextOffline.getText().toString());
            address.setCity(cityEditTextOffline.getText().toString());
            address.setZip(zipCodeEditTextOffline.getText().toString());
            address.setEmail(customerEmailEditTextOffline.getText().toString());
            //Add Country and State Information
            State state = new State();
            state.setCode(stateEditTextOffline.getText().toString());
            Country country = new Country();
            country.setCode3(countryEditTextOffline.getText().toString());
            address.setState(state);
            address.setCountry(country);
            equipmentOwner.setOwnerAddress(address);

            inspectionForm.setEquipmentOwner(equipmentOwner);


            double ran = Math.random();
            long id = (long) (ran * 100000000 * 1000000);
            InspectionForm[] inspectionFormArray = new InspectionForm[]{inspectionForm};
            MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(id + "", inspectionFormArray, true, false);
            isNewFormCreated = true;

            goToFormDefinition("", id);


        } catch (Exception e) {
            e.printStackTrace();
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.dataError);
        }
    }

    private boolean isFormValid(String locationNumber, String equipSerialNo, String equipBrand, String equipCategory, String equipModel, int inspectionFormPosition) {
        String fields = "";
        int offSet = 0;
        if (inspectionFormSpinnerOffline.getAdapter().getCount() > 1 && inspectionFormPosition == 0) {
            fields += "Form Name";
            offSet++;
        }
        if (locationNumber.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Location Code";
        }
        if (equipSerialNo.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Serial Number";
        }
        if (equipBrand.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Brand";
        }
        if (equipCategory.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Category";
        }
        if (equipModel.length() == 0) {
            if (offSet > 0) fields += ", ";
            offSet++;
            fields += "Model";
        }
        if (offSet > 1) {
            MizeUtil.showDialog(MainActivity.getInstance(), fields + " are required.");
            return false;
        } else if (offSet == 1) {
            MizeUtil.showDialog(MainActivity.getInstance(), fields + " is required.");
            return false;
        }
        return true;
    }

    public static void backupDatabase() throws IOException {
        //Open your local db as the input stream
        String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);

        // Path to the backup file on external storage
        String outFileName = Environment.getExternalStorageDirectory() + "/" + "users.db";

        //Open the backup file as the output stream
        OutputStream output = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        //Close the streams
        output.flush();
        output.close();
        fis.close();
    }

}
