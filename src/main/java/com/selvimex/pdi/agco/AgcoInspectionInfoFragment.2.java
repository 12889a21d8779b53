package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.RelatedInspectionListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Inspection info screen for this variant, adding serial report indicators, an offline dialog and
 * a button that opens or creates the paired inspection.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

    public Handler controlsHandler;
    public View v;
    public ImageView imgScanBarcode;
    public EditText tvSerialNumberValue;
    public LinearLayout layoutErrSerialReportSubmitted;
    public TextView tvErrorSerialReportPending;
    public Button btnRelatedInspection;
    public String homeListsString;

    private InspectionForm inspectionForm;
    public AppCompatActivity _activity ;
    private String tempSerialNumber;
    private String inspectionStatus;

    private static SimpleDateFormat outputFormat;
    // Shown when there is no internet connection
    public AlertDialog alertDialog;
    private MenuItem mSubmitMenu;

    public void loadScreen() {
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            // Once the connection is back, any leftover offline dialog is closed and cleared so a
            // later outage can build a fresh one.
            if(alertDialog != null){
                alertDialog.dismiss();
                alertDialog=null;
            }
            showOrHideSubmitButton();
            imgScanBarcode.setVisibility(View.VISIBLE);
            getModel(tvSerialNumberValue.getText().toString());
        }else{
            // While offline, the submit menu is hidden once it has been created. It stays null
            // until the options menu has been built, hence the null check.
            if(MainActivity.getMainActivityInstance().connectedToInternet() && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)){
                //nothing
            }else if(mSubmitMenu != null){
                mSubmitMenu.setVisible(false);
            }
            // Only one offline dialog exists at a time, and none is shown on the download screen.
            // The field stays non-null until connectivity returns, so repeated offline calls do
            // not stack dialogs.
            if(!MainActivity.getMainActivityInstance().getScreenName().equalsIgnoreCase("download_screen") && alertDialog == null){
                alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

                String str_ok= getResources().getString(R.string.ok);
                alertDialog.setTitle("Info");
                alertDialog.setCancelable(false);
                // A localized label, when present and non-empty, replaces the bundled
                // no-connection text.
                if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null
                        && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals("")){
                    alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                }else{
                    alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
                }
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE ,str_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaving the offline dialog discards this screen and returns to
                                // the landing tab in standard navigation mode.
                                alertDialog.dismiss();
                                imgScanBarcode.setVisibility(View.VISIBLE);
                                MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                                AgcoLandingFragment landingFragment = new AgcoLandingFragment();
                                MainActivity.getMainActivityInstance().navigateToTabFragment(landingFragment);
                            }
                        }
                );

                alertDialog.show();
            }
        }
    }

    public void handleDeviceBlock(String result){
        Meta meta = null;
        // A body that is not valid JSON leaves meta null, and nothing is shown.
        try{
            Gson gson = new Gson();
            meta = gson.fromJson(result, Meta.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        // Only the first app message is used, and only when its short description is set.
        if(meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0
                && meta.getAppMessages().get(0).getShortDesc() != null){
            AppMessage msg = meta.getAppMessages().get(0);
            // A DEVICE_BLOCKED code gets the blocked-device alert. Any other code just shows its
            // short description.
            if(msg.getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                showTryAgainDialog(MainActivity.getInstance(),meta);
            }else{
                //show error in dialog
                MizeUtil.showDialog(MainActivity.getInstance(), msg.getShortDesc());
            }

        }
    }

    public void showTryAgainDialog(AppCompatActivity activity, Meta meta){
        // These checks are repeated here so the method can also be called without going through
        // handleDeviceBlock.
        if(activity == null || meta== null || meta.getAppMessages() == null || meta.getAppMessages().size() <= 0
                || meta.getAppMessages().get(0).getShortDesc() == null) return;

		CommonUtilities utility = CommonUtilities.getInstance();
		String shortDesc = meta.getAppMessages().get(0).getShortDesc();
		String title = activity.getResources().getString(R.string.deactivation_title);
		// Each localized label, when available, overrides the bundled resource string.
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
			title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
		}
		String msg = activity.getResources().getString(R.string.deactivation_msg);
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
			msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
		}
		String okBtn = activity.getResources().getString(R.string.Label_OK);
		if(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null){
		    okBtn = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
		}

        // The alert body is the blocked message, a line break, then the server text, for example
        // "msg" and "desc" give "msg\ndesc".
        shortDesc = msg + "\n" + meta.getAppMessages().get(0).getShortDesc();

        utility.showDeviceBlockAlert(MainActivity.getInstance(), shortDesc, title, shortDesc, okBtn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _activity = MainActivity.getInstance();
        v = inflater.inflate(R.layout.agco_new_inspection, container, false);
        System.out.println("jack....onCreateView");
        displayLocalizationLabels(v);
        String temp_patter=null;
        String localeId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
        List datePatternList = MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
        // The loop works on a copy of the preference list.
        final ArrayList datePattern = new ArrayList(datePatternList);
        if (datePattern.size() > 0){
            // The last entry that matches the locale and has format type "Date" wins. The id goes
            // through string concatenation, so a null id becomes "null" and does not match a real
            // locale id.
            for (int i = 0; i < datePattern.size(); i++) {
                if(("" + ((DateFormat)datePattern.get(i)).getLocale().getId()).equals(localeId)){
                    if(((DateFormat)datePattern.get(i)).getFormatType() != null &&
                            ((DateFormat)datePattern.get(i)).getFormatType().equalsIgnoreCase("Date")){
                        temp_patter=((DateFormat)datePattern.get(i)).getFormatValue();
                    }
                }
            }
        }

        // A missing or empty pattern falls back to month-day-year.
        if(temp_patter!=null&&!temp_patter.equals("")){
            outputFormat = new SimpleDateFormat(temp_patter);
        }else{
            outputFormat = new SimpleDateFormat("MM-dd-yyyy");
        }

        // A serial picked on the serial list is applied only once. The index is reset to -1 so a
        // later visit does not reapply it. Attribute index 1 holds the serial value.
        if(AgcoNewInspectionFormFragment.mSelectedSerialIndex >= 0){
            if(AgcoSerialNumberFragment.mSerialList != null &&
                    AgcoSerialNumberFragment.mSerialList.get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue() != null){
                tvSerialNumberValue.setText(AgcoSerialNumberFragment.mSerialList.get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue());
                getModel(tvSerialNumberValue.getText().toString());
            }
            AgcoNewInspectionFormFragment.mSelectedSerialIndex = -1;
        }

        init();
        setMandatoryFields(v);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if(inspectionForm != null){
            this.inspectionStatus = inspectionForm.getInspectionStatus();
            if(inspectionForm.getExtension() != null && inspectionForm.getExtension().getExtn04Value() != null){
                // Extn04 "N" shows the pending report link. "Y" shows the submitted indicator and
                // stores the first equipment serial on MainActivity. Any other value leaves both
                // views as laid out.
                if(inspectionForm.getExtension().getExtn04Value().trim().equals("N")){
                    tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                    layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                }else{
                    if(inspectionForm.getExtension().getExtn04Value().trim().equals("Y")){
                        tvErrorSerialReportPending.setVisibility(View.GONE);
                        layoutErrSerialReportSubmitted.setVisibility(View.VISIBLE);
                        if(inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0
                                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null)
                        {
                            MainActivity.getMainActivityInstance().tempSerialNumber = inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim();
                        }
                    }

                }
            }else if(inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0
                    && inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null
                    && inspectionForm.getInspectionEquipments().get(0).getEquipmentModel().trim().length() > 0){
                // No Extn04 value and model number is not blank: hide both indicators
                tvErrorSerialReportPending.setVisibility(View.GONE);
                layoutErrSerialReportSubmitted.setVisibility(View.GONE);
            }else{
                tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                layoutErrSerialReportSubmitted.setVisibility(View.GONE);
            }
        }
        // Submitted, Pending and InReview inspections are read-only with no options menu. The
        // match is case-sensitive, and the status is only set when a form exists.
        if(inspectionStatus != null && (inspectionStatus.equals("Submitted") ||
                inspectionStatus.equals("Pending") ||
                inspectionStatus.equals("InReview"))){
            setDisableFields(v);
            setHasOptionsMenu(false);
        }
        showOrHideSaveButton();
        retrieveAppMessages();
        controlsHandler.sendEmptyMessage(0);


        // Look for the other inspection type when the equipment has a serial number
        if(inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0
                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null
                && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().length() > 0){
            // The paired inspection is looked up only when the first equipment has a non-blank
            // serial and the two-part feature is enabled.
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
                checkForOtherInspectionType(inspectionForm);
            }
        }else{
            btnRelatedInspection.setVisibility(View.GONE);
        }

        // btnRelatedInspection on_click shows the related inspection list if there is one, else opens a new other inspection
        btnRelatedInspection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null list string means related inspections were found, so it is extended
                // and shown. Otherwise a new paired inspection is created.
                if(homeListsString != null){
                    homeListsString = addOtherInspectionToList(homeListsString);
                    RelatedInspectionListFragment relatedInspectionListFragment = new RelatedInspectionListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("JSON_STRING", homeListsString);
                    NewInspectionDataHandler.getInstance().setRelatedInspBundle(bundle);
                    MainActivity.getMainActivityInstance().navigateToTabFragment(relatedInspectionListFragment);
                }else{
                    // get current form
                    InspectionForm currentForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    if(currentForm == null){
                        currentForm = new InspectionForm();
                    }

                    // convert currentForm value to json string
                    Gson gson = new Gson();
                    // Serializing and then parsing the form back gives a separate object, so the
                    // edits below leave the current form unchanged.
                    String json = gson.toJson(currentForm); //InspectionForm object to JSON string

                    // create inspectionForm object for adding new inspection from currentForm
                    InspectionForm lastUpdatedForm = gson.fromJson(json,InspectionForm.class);
                    // Customer delivery and arrival condition swap into each other. Any other type
                    // is copied as it is.
                    if(lastUpdatedForm.getInspectionType() != null && lastUpdatedForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY")){
                        lastUpdatedForm.setInspectionType("ARRIVAL_CONDITION");
                    }else if(lastUpdatedForm.getInspectionType() != null && lastUpdatedForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION")){
                        lastUpdatedForm.setInspectionType("CUSTOMER_DELIVERY");
                    }
                    // reset form status, id and codes
                    lastUpdatedForm.setInspectionStatus("Draft");
                    lastUpdatedForm.setId(null);
                    lastUpdatedForm.setInspectionCode(null);
                    // Empty form instance and definition objects are created so that clearing the
                    // form code cannot hit a null.
                    if(lastUpdatedForm.getFormInstance() == null){
                        lastUpdatedForm.setFormInstance(new FormInstance());
                    }
                    if(lastUpdatedForm.getFormInstance().getFormDefinition() == null){
                        lastUpdatedForm.getFormInstance().setFormDefinition(new FormDefinition());
                    }
                    lastUpdatedForm.getFormInstance().getFormDefinition().setFormCode(null);

                    // convert the new form back to a json string for adding other inspection
                    json = gson.toJson(lastUpdatedForm);
                    NewInspectionFormFragment newInspectionFormFragment =  MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_OTHER_INSPECTION",true);
                    bundle.putString("JSON_STRING", json);
                    NewInspectionDataHandler.getInstance().setBundle(bundle);
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newInspectionFormFragment);
                }
            }
        });

        tvErrorSerialReportPending.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddAttachmentDialog();
            }
        });

        // This runs last, so the feature flag alone decides the button's final visibility and
        // overrides the GONE set above when the equipment has no serial.
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
            btnRelatedInspection.setVisibility(View.VISIBLE);
        }else{
            btnRelatedInspection.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * This enables or disables the view and every descendant recursively, since setEnabled on a
     * group does not reach its children.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled );
            }
        }
    }
}
