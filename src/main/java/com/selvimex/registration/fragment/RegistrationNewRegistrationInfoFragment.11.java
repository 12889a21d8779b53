package com.selvimex.registration.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.basicbusinessentitycontact.BusinessBasicDetailsAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {
    private TextView purchaseLocNameValue;
    private Spinner purchaseLocationTypesSpinner;
    private String purchaseLocationTypeCodes[];
    /**
     * Static, so every instance shares one calendar. The date picker opens on whatever it holds,
     * and onDateSet resets it to today after each pick.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private EditText purchaseLocationEditText;
    /**
     * Tells onDateSet which field to fill: 1 is the registration date, 2 the purchase date and 4
     * the customer delivery date. Any other value fills nothing. It is reset to 0 after every
     * pick.
     */
    private static int DATE_FLAG = 0;
    private EditText registrationDateEditText;
    ProductRegistration productRegistration;

    TextView invoiceBECodeValidation;
    /**
     * Stores the typed code right away, then asks the server for the business entity. The callback
     * may replace the code and fill in the type and name.
     */
    private void doBusinessEntityDetails(String invoiceBECode){
        productRegistration.setInvoiceBECode(invoiceBECode);
        AsyncTaskListener asyncProductRegTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {

                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&  result.getItems() != null &&  result.getItems().size() > 0
                            && result.getItems().get(0) != null && result.getItems().get(0) != null) {

                        if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                            if(result.getMeta().getAppMessages().get(0) != null
                                    && result.getMeta().getAppMessages().get(0).getCode() != null && result.getMeta().getAppMessages().get(0).getFieldKey() != null &&
                                    result.getMeta().getAppMessages().get(0).getFieldKey().equalsIgnoreCase("productRegistration_invoiceBECode")) {
                                // Drops any existing entries for the invoiceBECode field before
                                // this response's messages are merged in, so the old error for
                                // this field does not linger.
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(result.getMeta().getAppMessages(), "productRegistration_invoiceBECode");
                            }
                            if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0){
                                for(AppMessage appMessage : result.getMeta().getAppMessages()){
                                    // A message is only appended when the handler already holds a
                                    // non-empty list. Otherwise it is not added here.
                                    if(RegistrationActionHandler.getInstance().getServerSideAppMessagesList() != null && RegistrationActionHandler.getInstance().getServerSideAppMessagesList().size() > 0) {
                                        RegistrationActionHandler.getInstance().getServerSideAppMessagesList().add(appMessage);

                                    }
                                }
                            }else{
                                RegistrationActionHandler.getInstance().setServerSideAppMessagesList(result.getMeta().getAppMessages());
                            }

                            RegistrationActionHandler.getInstance().displayServerSideValidations();

                        }
                        // Round-trips the items through JSON so the first one can be read as a
                        // BusinessEntity, whatever object type the response list holds.
                        String itemsStr = new Gson().toJson(result.getItems());
                        JSONArray jsonArray = new JSONArray(itemsStr);
                        if (jsonArray.length() > 0) {

                            // Fill Business Entity Info
                            JSONObject jDataItem = jsonArray.getJSONObject(0);
                            if(jDataItem != null){
                                BusinessEntity businessEntity = new Gson().fromJson(jDataItem.toString(),BusinessEntity.class);
                                if(businessEntity != null){
                                    // Matches the entity's type code against the spinner codes,
                                    // ignoring case. The spinner index equals the array index. If
                                    // nothing matches, the current selection stays.
                                    if(purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0 && businessEntity.getTypeCode() != null){
                                        for(int i=0; i<purchaseLocationTypeCodes.length;i++){
                                            if(purchaseLocationTypeCodes[i].equalsIgnoreCase(businessEntity.getTypeCode())){
                                                purchaseLocationTypesSpinner.setSelection((i));
                                                break;
                                            }
                                        }
                                    }
                                    if(businessEntity.getCode() != null) {
                                        purchaseLocationEditText.setText(businessEntity.getCode());
                                    }
                                    // Reads the code back from the field, so the registration
                                    // holds the server's code when one was returned and the typed
                                    // text otherwise.
                                    productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
                                    if(businessEntity.getName() != null) {
                                        purchaseLocNameValue.setText(businessEntity.getName());
                                    }else{
                                        // Clears any name left from an earlier lookup when the
                                        // entity has none.
                                        purchaseLocNameValue.setText("");
                                    }
                                }

                            }

                        }

                    } else {
                        if(result != null && result.getMeta() != null && result.getMeta().getAppMessages() != null &&
                                result.getMeta().getAppMessages().size() > 0) {

                            List<AppMessage> appMessages = result.getMeta().getAppMessages();
                            if (appMessages == null) {
                                appMessages = new ArrayList<AppMessage>();
                            }

                            // When the first message carries a code but no field key (null or
                            // empty), an extra message is tied to the invoiceBECode field so the
                            // error shows next to it. appMessages is the same list object stored
                            // on the next line, so the added entry goes with it.
                            if((result.getMeta().getAppMessages().get(0) != null && result.getMeta().getAppMessages().get(0).getCode() != null && result.getMeta().getAppMessages().get(0).getFieldKey() == null) ||
                                    (result.getMeta().getAppMessages().get(0).getFieldKey() != null && result.getMeta().getAppMessages().get(0).getFieldKey().isEmpty())){
                                AppMessage appMessage = new AppMessage();
                                appMessage.setFieldKey("productRegistration_invoiceBECode");
                                appMessage.setSeverity(5);
                                appMessage.setShortDesc("Valid Purchase location # is required");
                                appMessages.add(appMessage);
                            }

                            RegistrationActionHandler.getInstance().setServerSideAppMessagesList(result.getMeta().getAppMessages());

                        }
                        // On failure the typed code is kept, and the stale location name is
                        // cleared.
                        productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
                        purchaseLocNameValue.setText("");
                        RegistrationActionHandler.getInstance().displayServerSideValidations();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

        };


        Bundle params = new Bundle();
        params.putString("code",invoiceBECode);
        String tpeCodeValue = "";
        // The selected spinner position indexes the code array directly. With no codes or no
        // spinner, typeCode is sent as an empty string.
        if(purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0 && purchaseLocationTypesSpinner != null &&
                purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()] != null) {
            tpeCodeValue = purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()];
        }
        params.putString("typeCode",tpeCodeValue);
        // Hides the local validation message before the request; any server-side message is shown
        // from the callback.
        invoiceBECodeValidation.setVisibility(View.GONE);
        new BusinessBasicDetailsAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), params, asyncProductRegTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }
    /**
     * Non-static inner dialog. It reads the shared static calendar and DATE_FLAG, and writes into
     * the outer fragment's productRegistration.
     */
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Opens on the shared calendar's date. Between picks that is today, because setCurrentDate
         * runs after each one.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(RegistrationSpecs.getInstance().activityInstance, this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Formats the date with the locale pattern from DateFormatManager. The same string is
            // shown in the field and compared with the stored registration date.
            String myFormat = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(calendar.getTime());
            if (DATE_FLAG == 1) {
                EditText edittext = (EditText) getActivity().findViewById(R.id.registrationDateEditText);
                // Recalculates the policy only in edit mode with auto-determine on, and only when
                // the date really changed. This avoids a server call when the same date is picked
                // again.
                if(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine() &&
                        !myFormat.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                    productRegistration.setRegistrationDate(myFormat);
                    RegistrationActionHandler.getInstance().getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
                }
                edittext.setText(myFormat);
            } else if (DATE_FLAG == 2) {
                EditText edittext = (EditText) getActivity().findViewById(R.id.purchaseDateEditText);
                edittext.setText(myFormat);
            } else if (DATE_FLAG == 4) {
                EditText edittext = (EditText) getActivity().findViewById(R.id.customerDeliveryDateValue);
                // The delivery date is also written into registrationDate here. The policy is
                // recalculated under the same edit-mode, auto-determine and changed-date
                // conditions as for the registration date.
                if(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine() &&
                        !myFormat.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                    productRegistration.setRegistrationDate(myFormat);
                    RegistrationActionHandler.getInstance().getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
                }
                edittext.setText(myFormat);
            }
            // Resets the flag so a later dialog opened without setting it fills no field.
            DATE_FLAG = 0;
            setCurrentDate();
        }

        private void setCurrentDate() {
            // Resets only year, month and day to today, leaving any time-of-day fields as they
            // are.
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }
}
