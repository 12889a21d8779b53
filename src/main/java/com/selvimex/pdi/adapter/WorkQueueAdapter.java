/*
 * Binds inspection rows into a list row layout for the work-queue screen, taking data from one of
 * two sources. Server items are HomeList objects whose name/value Attributes are read into local
 * fields, and they are used when mpdilist has entries; otherwise offline InspectionFormTemplate
 * entries fill the row. getView inflates or reuses a row, then populatePDIList applies branding
 * sizes and colours, chooses the status and error icons, and wires the status icon to
 * downloadSyncStart. downloadSyncStart either syncs a copy already saved on the device or asks the
 * WorkQueueFragment to save the item for offline use. Several methods check the branding config's
 * tenant code and, for one tenant, hide or relabel fields.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

/**
 * Although the adapter is generic, populatePDIList casts each item to HomeList or
 * InspectionFormTemplate depending on which list it reads, so T must match the list that is passed
 * in.
 */
public class WorkQueueAdapter<T> extends ArrayAdapter<T> {
    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * Set only by the five-argument constructor; while it is null or empty, populatePDIList takes
     * the offline-list branch.
     */
    private ArrayList<T> mpdilist;
    private WorkQueueFragment mWorkQueueFragment;
    private MZHomeListBrandProperties mzHomeListBrandProperties;

    /**
     * Reassigned to the current row's error icon on every populatePDIList call, so setErrorIcon
     * always acts on the row most recently populated.
     */
    protected ImageView img_ErrorStatus;
    /**
     * Shown in the sync status text only when an offline template reports ready-to-sync status 1.
     */
    private String SYNC_READY = "Sync-Ready";
    private String loggerTag = getClass().getName();
    /**
     * Overwritten for each row that has a device copy; it holds the array returned by
     * getSavedForm, looked up first by id and then by inspection code.
     */
    private InspectionForm savedForm[];
    private ArrayList<T> mOfflineFormList;

    /**
     * ArrayAdapter counts rows from the offline list, and mpdilist stays null, so every row is
     * filled from the offline branch.
     */
    public WorkQueueAdapter(AppCompatActivity activity,  ArrayList<T> mOfflineFormList, WorkQueueFragment mWorkQueueFragment,
                            MZHomeListBrandProperties mzHomeListBrandProperties) {

        super(activity, R.layout.pdi_list_adapter_row, mOfflineFormList);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mWorkQueueFragment = mWorkQueueFragment;
        this.mzHomeListBrandProperties = mzHomeListBrandProperties;
        this.mOfflineFormList = mOfflineFormList;
    }

    /**
     * ArrayAdapter counts rows from mpdilist, so getView is called once per server item; the
     * offline list is also kept for the fallback branch in populatePDIList.
     */
    public WorkQueueAdapter(AppCompatActivity activity, ArrayList<T> mpdilist,
                            ArrayList<T> mOfflineFormList, WorkQueueFragment mWorkQueueFragment,
                            MZHomeListBrandProperties mzHomeListBrandProperties) {

        super(activity, R.layout.pdi_list_adapter_row, mpdilist);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mpdilist = mpdilist;
        this.mWorkQueueFragment = mWorkQueueFragment;
        this.mzHomeListBrandProperties = mzHomeListBrandProperties;
        this.mOfflineFormList = mOfflineFormList;
    }

    /**
     * A reused convertView still shows the previous item's texts, icons and colours, so every row,
     * new or reused, goes through populateRow; populatePDIList resets the symbol, spinner and
     * background for that reason.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row;
        if (convertView == null) {
            // The showWith link between the status icon and its overlay symbol is set up only
            // here, once per inflated row, and carries over when the row is reused.
            row = inflater.inflate(rowLayout, parent, false);
            final View status = row.findViewById(R.id.img_Status);
            com.selvimex.CommonUtilities.showWith(status, ((ViewGroup) status.getParent()).getChildAt(1)); // its download symbol comes and goes with it
        } else {
            row = convertView;
        }
        //populate the views
        populateRow(row, position);
        return row;
    }

    @SuppressLint("ResourceAsColor")
    private void populateRow(View view, final int position) {
        populatePDIList(view, position);
    }

    @SuppressLint({"SimpleDateFormat", "ResourceAsColor"})
    protected void populatePDIList(final View view, final int position) {
        try {
            LinearLayout mainHomeListLayout = view.findViewById(R.id.mainHomeListLayout);
            // Reset on every call because a Deleted status turns this layout light grey, and a
            // reused row would otherwise stay grey.
            mainHomeListLayout.setBackgroundColor(Color.WHITE);

            // The typeface is loaded from assets on each call and applied only to the lock icon
            // text, which draws its glyph from this font.
            Typeface tf = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

            TextView pdiItemValue = view.findViewById(R.id.tv_home_itemvalue);
            // Primary caption size and colour style the field captions, the model/serial/form
            // value colour styles their values, and the secondary size and colour style the
            // updated-by line.
            BrandingHelper.setFontSizeToTextView(pdiItemValue, mzHomeListBrandProperties.getFontSize());

            TextView lockIcon = view.findViewById(R.id.tv_lock_icon);
            BrandingHelper.setFontSizeToTextView(lockIcon, mzHomeListBrandProperties.getFontSize());
            lockIcon.setTypeface(tf);

            LinearLayout statusLayout = view.findViewById(R.id.ll_statusBar);
            BrandingHelper.setColorToLayout(statusLayout, mzHomeListBrandProperties.getStatusColor());
            TextView pdiStatus = view.findViewById(R.id.tv_home_status);
            BrandingHelper.setFontSizeToTextView(pdiStatus, mzHomeListBrandProperties.getFontSize());

            TextView pdi_model = view.findViewById(R.id.txt_pdi_model);
            BrandingHelper.setFontSizeToTextView(pdi_model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdi_model, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView pdiModelValue = view.findViewById(R.id.tv_home_modelvalue);
            BrandingHelper.setFontSizeToTextView(pdiModelValue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdiModelValue, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView pdi_serial = view.findViewById(R.id.txt_pdi_serial);
            BrandingHelper.setFontSizeToTextView(pdi_serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdi_serial, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView pdiSerialValue = view.findViewById(R.id.tv_home_serialvalue);
            BrandingHelper.setFontSizeToTextView(pdiSerialValue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdiSerialValue, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView pdi_formType = view.findViewById(R.id.txt_pdi_formType);
            BrandingHelper.setFontSizeToTextView(pdi_formType, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdi_formType, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView pdiTypeValue = view.findViewById(R.id.tv_home_formtypevalue);
            BrandingHelper.setFontSizeToTextView(pdiTypeValue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdiTypeValue, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView updatedByCaption = view.findViewById(R.id.txt_updatedby);
            BrandingHelper.setFontSizeToTextView(updatedByCaption, mzHomeListBrandProperties.getSecCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(updatedByCaption, mzHomeListBrandProperties.getSecondaryCaptFontColor());

            TextView pdi_form = view.findViewById(R.id.txt_pdi_form);
            BrandingHelper.setFontSizeToTextView(pdi_form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdi_form, mzHomeListBrandProperties.getPrimCaptFontColor());

            TextView pdiFormName = view.findViewById(R.id.tv_home_formvalue);
            BrandingHelper.setFontSizeToTextView(pdiFormName, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(pdiFormName, mzHomeListBrandProperties.getModelSerialFormValueColor());

            TextView pdiModifiedBy = view.findViewById(R.id.tv_home_modifiedbyvalue);
            BrandingHelper.setFontSizeToTextView(pdiModifiedBy, mzHomeListBrandProperties.getSecCaptFontSize());

            TextView pdiModifiedDate = view.findViewById(R.id.tv_home_modifieddatevalue);
            BrandingHelper.setFontSizeToTextView(pdiModifiedDate, mzHomeListBrandProperties.getSecCaptFontSize());

            final ImageView img_Status;
            img_Status = view.findViewById(R.id.img_Status);
            final TextView symbol = (TextView) ((ViewGroup) img_Status.getParent()).getChildAt(1); // the symbol over the picture: download, till a saved copy's below
            // Reset to the download symbol because the saved-copy checks further down may switch a
            // reused row to the edit or refresh symbol.
            symbol.setText(R.string.sb_downloads);
            final ProgressBar progress_Status = view.findViewById(R.id.progress_Status);
            // Hidden by default; downloadSyncStart shows it while a download or sync runs, and its
            // Command hides it again.
            progress_Status.setVisibility(View.GONE);

            ImageView callImg = view.findViewById(R.id.calenderIcon);
            BrandingHelper.changeBrandIcon(callImg, mzHomeListBrandProperties.getCallImgName());

            // Stored in the field rather than a local because setErrorIcon reads it.
            img_ErrorStatus = view.findViewById(R.id.img_ErrorStatus);
            TextView processPrgTxt = view.findViewById(R.id.txtProgressStatus);

            View view_line = view.findViewById(R.id.view_line);
            View below_header_layout_line = view.findViewById(R.id.view_below_header_layout);
            View view_status_indicator = view.findViewById(R.id.view_status_indicator);

            // Server data wins: the offline list is read only when mpdilist is null or empty.
            if (mpdilist != null && mpdilist.size() > 0) {
                Attributes[] attributes = ((HomeList) mpdilist.get(position)).getAttributes();
                String itemvalue = null;
                String modelvalue = null;
                String serialvalue = null;
                String formvalue = null;
                String formtypevalue = null;
                String modifiedbyvalue = null;
                String modifieddatevalue = null;
                String itemId = null;
                String status = null;
                String processPercentageValue = null;
                String errorSeverity = null;
                String ownerByUser = null;

                // Every attribute is scanned, so when two names map to the same field (for example
                // both status names, or updated date and inspection date) the one that comes later
                // in the array wins.
                for (int a = 0; a < attributes.length; a++) {

                    String attributeName = attributes[a].getName();
                    String attributeValue = attributes[a].getValue();

                    switch (attributeName){
                        case "master_InspectionCode":
                            itemvalue = attributeValue;
                            // the inspection code also fills the item id until an id is listed
                            if (itemId == null) {
                                itemId = attributeValue;
                            }
                            break;
                        case "master_Id":
                            // Overwrites any code-derived id whatever the order: code "A7" then id
                            // "42" gives itemId "42", and id "42" then code "A7" also keeps "42"
                            // because of the null guard above.
                            itemId = attributeValue;
                            break;
                        case "master_InspectionStatus":
                        case "master_InspectionStatusName":
                            status = attributeValue;
                            break;
                        case "equipment_equipmentCode":
                            modelvalue = attributeValue;
                            break;
                        case "equipment_equipmentSerial":
                            serialvalue = attributeValue;
                            break;
                        case "master_InspectionTypeName":
                            formtypevalue = attributeValue;
                           break;
                        case "master_FormDefinition_Name":
                            formvalue = attributeValue;
                            break;
                        case "master_UpdatedByUser":
                            modifiedbyvalue = attributeValue;
                            break;
                        case "master_UpdatedDate":
                        case "master_InspectionDate":
                            modifieddatevalue = attributeValue;
                            break;
                        case "master_FormInstanceProgress":
                            processPercentageValue = attributeValue;
                            break;
                        case "master_ErrorSeverity":
                            errorSeverity = attributeValue;
                            break;
                        case "master_Lock_LockedByUser":
                            ownerByUser = attributeValue;
                            break;
                        // The lock date and lock id are read but not used; only the lock owner
                        // drives the lock icon.
                        case "master_Lock_LockDate":
                        case "master_Lock_Id":
                        default:
                            break;
                    }
                }

                // Captions are localised for each row, before the values are written.
                displayLocaleLabels(view);

                if (modifieddatevalue != null) {
                    pdiModifiedDate.setText(modifieddatevalue);
                } else {
                    // Cleared when no date is listed, so a reused row does not keep the previous
                    // item's date.
                    pdiModifiedDate.setText("");
                }

                if (status != null) {
                    // Status strings match exactly and are case-sensitive, so "draft" or any other
                    // text stays at -1 and reaches the default branch.
                    int statusValue = -1;
                    switch (status) {
                        case "Draft":
                            statusValue = 0;
                            break;
                        case "Pending":
                            statusValue = 1;
                            break;
                        case "Completed":
                            statusValue = 2;
                            break;
                        case "Approved":
                            statusValue = 3;
                            break;
                        case "Need Info":
                            statusValue = 4;
                            break;
                        case "Deleted":
                            statusValue = 5;
                            break;
                        case "Rejected":
                            statusValue = 6;
                            break;
                    }
                    // Draft, Pending, Completed and Need Info show the branded download icon;
                    // Approved and Rejected hide it; Deleted hides it and greys the whole row.
                    switch (statusValue) {
                        case 0:
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;

                        case 1: //Pending
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;

                        case 2:
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;

                        case 3:
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.GONE);
                            break;

                        case 4:
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.VISIBLE);
                            BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getDownloadImgName());
                            break;

                        case 5:
                            // Clearing the image with resource 0 leaves nothing drawn, so the row
                            // shows no icon content for a deleted item.
                            img_Status.setImageResource(0);
                            img_Status.setVisibility(View.GONE);
                            mainHomeListLayout.setBackgroundColor(Color.LTGRAY);
                            break;

                        case 6:
                            img_Status.setImageResource(R.drawable.icon_download);
                            img_Status.setVisibility(View.GONE);
                            break;

                        default:
                            // An unrecognised status clears the image but does not change its
                            // visibility.
                            img_Status.setImageResource(0);
                    }
                }

                if (mWorkQueueFragment != null) {
                    // The fragment is given each row's raw status before "Need Info" is rewritten
                    // further down.
                    mWorkQueueFragment.setItemStatus(status, position);
                    // A final copy of itemId is taken so the anonymous click listener can capture
                    // it.
                    final String formID = itemId;
                    img_Status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When a cellular notice is required, the download starts only after
                            // the user confirms in the dialog; otherwise it starts at once and the
                            // earlier cellular acceptance flag is cleared.
                            boolean isNetworkNotification = NetworkDetector.isCellularNetworkNotificationRequired();
                            if (isNetworkNotification) {
                                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                                LocalizationHelper localizationHelper = new LocalizationHelper();
                                alertDialog.setTitle(localizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), activity.getResources().getString(R.string.MESG_CELLULAR1)));
                                alertDialog.setMessage(localizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), activity.getResources().getString(R.string.MESG_CELLULAR2)));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, localizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_YES), activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes records that cellular download is allowed, then
                                        // starts the same download or sync as the no-prompt path.
                                        MainActivity.isDownloadOKWithCellular = true;
                                        downloadSyncStart(img_Status, progress_Status, position, formID);
                                    }
                                });

                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, localizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_NO), activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No clears both cellular flags and closes the dialog
                                        // without starting anything.
                                        MainActivity.isDownloadOKWithCellular = false;
                                        MainActivity.is3GAlreadyAccepted = false;
                                        alertDialog.dismiss();
                                    }
                                });

                                alertDialog.show();
                            }else{
                                MainActivity.is3GAlreadyAccepted = false;
                                downloadSyncStart(img_Status, progress_Status, position, formID);
                            }
                        }
                    });


                    // A device copy may be stored under the inspection code or under the id, so
                    // both keys are checked before the row is treated as saved.
                    if((mWorkQueueFragment.getSavedForm(itemvalue) != null) || (mWorkQueueFragment.getSavedForm(itemId) != null)) {
                            // matches needs the whole string to equal Approved or Rejected, so
                            // those rows keep the icon chosen by the status switch; a null status
                            // counts as editable.
                            if (status == null || !status.matches("Approved|Rejected")) {
                                img_Status.setImageResource(R.drawable.icon_draft);
                                symbol.setText(R.string.edit_icon);
                                BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                            }
                            // savedForm and its sync state are looked up by itemId, the id the
                            // device copy is stored under (the inspection code when no id is listed).
                            // savedForm falls back to the inspection code when nothing is stored under the id.
                            savedForm = mWorkQueueFragment.getSavedForm(itemId);
                            if (savedForm == null) {
                                savedForm = mWorkQueueFragment.getSavedForm(itemvalue);
                            }
                            // An unsynced copy always shows the sync icon and refresh symbol,
                            // replacing the draft icon set just above, even for Approved or
                            // Rejected rows.
                            if (!PdiListFragment.getSyncedForm(itemId, activity)) {
                                img_Status.setImageResource(R.drawable.sync_h);
                                symbol.setText(R.string.refresh_icon);
                                // Only while the device is offline is the first saved form flagged
                                // as not synced.
                                if(!MainActivity.getMainActivityInstance().connectedToInternet()){
                                    Log.i(loggerTag, "!PdiListFragment.getSyncedForm(itemvalue, activity)" +
                                            "" + !PdiListFragment.getSyncedForm(itemId, activity));
                                    if(savedForm[0] != null){
                                        savedForm[0].setSyncStatus(false);
                                    }
                                }
                            } else {
                                // A synced copy shows the branded draft icon and edit symbol;
                                // unlike the block above, this branch does not check for Approved
                                // or Rejected.
                                img_Status.setImageResource(R.drawable.icon_draft);
                                symbol.setText(R.string.edit_icon);
                                BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                            }
                    }
                }

                Attributes[] attrs = ((HomeList) mpdilist.get(position)).getAttributes();

                for (int a = 0; a < attrs.length; a++) {

                    String name = attrs[a].getName();
                    String value = attrs[a].getValue();
                    switch (name) {
                        case "master_UpdatedDate":
                            break;
                    }
                }

                // Severity defaults to 0 (the check icon); a non-integer value such as "1.0" makes
                // parseInt throw, and the outer catch leaves the rest of the row unfilled.
                int error = 0;
                if (errorSeverity != null)
                    error = Integer.parseInt(errorSeverity);
                // Error and progress indicators appear only for statuses checkStatus accepts: Need
                // Info and Draft, plus Pending for one tenant.
                if (status != null && checkStatus(status)) {

                    // The error icon shows, severity 0 as the check icon.
                    setErrorIcon(error);
                    if (processPercentageValue != null && processPercentageValue.length() > 0) {
                        // The percentage is truncated, not rounded: "37.8" parses to 37.8f and the
                        // int cast shows "37%".
                        Float percentage = Float.valueOf(processPercentageValue);
                        processPrgTxt.setText((int) (float) percentage + "%");
                        processPrgTxt.setVisibility(View.VISIBLE);
                    } else {
                        processPrgTxt.setText("");
                        processPrgTxt.setVisibility(View.GONE);
                    }
                    // The divider stays unless there is nothing beside it: severity 0 with no
                    // progress text hides it.
                    view_line.setVisibility(View.VISIBLE);
                    if (error == 0 && (processPercentageValue == null || processPercentageValue.length() == 0)) {
                        view_line.setVisibility(View.GONE);
                    }
                } else {
                    // Statuses that checkStatus rejects, or a missing status, hide the divider,
                    // the error icon and the progress text together.
                    view_line.setVisibility(View.GONE);
                    img_ErrorStatus.setVisibility(View.GONE);
                    processPrgTxt.setVisibility(View.GONE);
                }

                if (status != null) {
                    if(status.equals("Need Info")) {
                        // Rewritten without the space so the catalog lookup gets "NeedInfo" and
                        // setBgStatus, after lowercasing, hits its "needinfo" case.
                        status = "NeedInfo";
                    }

                    // Falls back to the raw status when the catalog has no display value for it.
                    if(LocalizationHelper.getCatalogDisplayValue(status) != null){
                        pdiStatus.setText(LocalizationHelper.getCatalogDisplayValue(status));
                    }
                    else {
                        pdiStatus.setText(status);
                    }

                }
                // Prefers the inspection code, then the id; if both are missing the text is left
                // as it was.
                if (itemvalue != null) {
                    pdiItemValue.setText(itemvalue);
                }
                else if(itemId != null){
                    pdiItemValue.setText(itemId);
                }
                if (modelvalue != null) {
                    pdiModelValue.setText(modelvalue);
                } else {
                    pdiModelValue.setText("");
                }
                if (serialvalue != null) {
                    pdiSerialValue.setText(serialvalue);
                } else {
                    pdiSerialValue.setText("");
                }
                // setFormType decides per tenant whether the form type is shown at all.
                setFormType(pdiTypeValue, pdiFormName, formtypevalue, formvalue);
                // Long names are cut to 12 characters: "abcdefghijklmnop" is shown as
                // "abcdefghijkl"; a null name sets null text.
                if (modifiedbyvalue != null && modifiedbyvalue.length() > 12) {
                    pdiModifiedBy.setText(modifiedbyvalue.substring(0, 12));
                } else {
                    pdiModifiedBy.setText(modifiedbyvalue);
                }
                if(status != null)
                setBgStatus(status, view_status_indicator);

                // The lock icon shows only when the entity-lock feature is enabled and a lock
                // owner is listed; in every other case it is hidden, so reused rows are reset.
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
                    if (ownerByUser != null) {
                        lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        lockIcon.setVisibility(View.GONE);
                    }
                }else{
                    lockIcon.setVisibility(View.GONE);
                }
            } else if(mOfflineFormList != null && mOfflineFormList.size() > 0){
                if(mOfflineFormList != null){
                    // The sync status area is shown only in offline rows.
                    LinearLayout syncStatusLayout =  view.findViewById(R.id.sync_status_layout);
                    syncStatusLayout.setVisibility(View.VISIBLE);
                    int offlineTemplateStatus = ((InspectionFormTemplate)mOfflineFormList.get(position)).getFormReadyToSyncStatus();
                    TextView syncReady = view.findViewById(R.id.tv_sync_ready);
                    TextView syncReadyTitle = view.findViewById(R.id.tv_sync_ready_title);
                    if(offlineTemplateStatus == 1){
                        syncReady.setText(SYNC_READY);
                    }else{
                        syncReady.setText("");
                    }
                    syncReady.setTextColor(activity.getResources().getColor(R.color.dark_gray));
                    syncReadyTitle.setTextColor(activity.getResources().getColor(R.color.dark_gray));

                    // Every offline field reads the first InspectionForm and its first equipment
                    // entry; an empty array or list throws and is caught by the outer handler.
                    if(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionStatus()!=null){
                        pdiStatus.setText(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionStatus());
                    }
                    if(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionId() != null){
                        pdiItemValue.setText(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionId());
                    }
                    if((((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments()
                            .get(0)).getEquipmentModel() != null){
                        pdiModelValue.setText((((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments()
                                .get(0)).getEquipmentModel());
                    }
                    if((((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments()
                            .get(0)).getEquipmentSerial() != null){
                        pdiSerialValue.setText((((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionEquipments()
                                .get(0)).getEquipmentSerial());
                    }
                    if(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionType() != null){
                        pdiTypeValue.setText(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionType());
                    }
                    if(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectedBy() != null){
                        pdiModifiedBy.setText(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectedBy());
                    }
                    if(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionDate() != null){
                        pdiModifiedDate.setText(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getInspectionDate());
                    }
                    if(((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getFormInstance().getFormDefinition().getFormCode() != null){
                        // Wrapped in parentheses in the same way as setFormType does for server
                        // rows.
                        pdiFormName.setText("( " + ((InspectionFormTemplate)mOfflineFormList.get(position)).getInspectionForm()[0].getFormInstance().getFormDefinition().getFormCode() +" )");
                    }
                }
            }

            // For one tenant the updated-by block is removed; its divider is set to INVISIBLE
            // rather than GONE, so it still takes up space.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                LinearLayout updatedByLayout = view.findViewById(R.id.layout_updatedby);
                updatedByLayout.setVisibility(View.GONE);
                View updatedByLine = view.findViewById(R.id.view_updatedbyline);
                updatedByLine.setVisibility(View.INVISIBLE);
            }

            // Applied to both branches after the content: the status bar is forced white,
            // replacing the branding colour set at the top, and the key texts are forced dark
            // grey.
            below_header_layout_line.setVisibility(View.VISIBLE);
            view_status_indicator.setVisibility(View.VISIBLE);
            statusLayout.setBackgroundColor(Color.WHITE);
            pdiItemValue.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            lockIcon.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            processPrgTxt.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            pdiStatus.setTextColor(activity.getResources().getColor(R.color.dark_gray));

        } catch (Exception io) {
            io.printStackTrace();
        }
    }

    /**
     * The status is lowercased before matching, so "Completed" and "completed" give the same
     * colour, while "complete" has a separate colour; an unmatched status leaves the background
     * unchanged, and a null status throws, so callers check for null first.
     */
    public void setBgStatus(String status, LinearLayout view) {
        switch (status.toLowerCase()) {
            case "draft":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_completed_bg_color));
                break;
            case "complete":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
            default:
                break;

        }

    }

    /**
     * Same status-to-colour table as the LinearLayout overload; Java picks that overload whenever
     * the argument's static type is LinearLayout, and this one for any other View.
     */
    public void setBgStatus(String status, View view) {
        switch (status.toLowerCase()) {
            case "draft":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_completed_bg_color));
                break;
            case "complete":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
            default:
                break;

        }

    }

    /**
     * A callback handed to WorkQueueFragment.saveForOffline; downloadSyncStart uses it to restore
     * the status icon and hide the spinner.
     */
    public interface Command {
        public void execute();
    }

    /**
     * Acts on the field set by populatePDIList, so it must be called after that assignment. Any
     * severity makes the icon visible, but only 0 to 5 choose an image; other values keep whatever
     * image the reused row had.
     */
    protected void setErrorIcon(int errorSeverity){

        img_ErrorStatus.setVisibility(View.VISIBLE);
        if (errorSeverity == 0) {
            img_ErrorStatus.setImageResource(R.drawable.icon_check);
        } else if (errorSeverity == 1) {
            img_ErrorStatus.setImageResource(R.drawable.icon_error);
        } else if (errorSeverity == 2) {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);
        } else if (errorSeverity == 3) {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);
        } else if (errorSeverity == 4) {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
        } else if (errorSeverity == 5) {
            img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
        }
    }

    /**
     * Locale labels replace the built-in captions only when the locale map has entries and a label
     * resolves; each lookup is done twice, once to test and once to set.
     */
    protected void displayLocaleLabels(View view){
        TextView itemLbl = view.findViewById(R.id.txt_pdi_model);
        TextView serialLbl = view.findViewById(R.id.txt_pdi_serial);
        TextView formTypeLbl = view.findViewById(R.id.txt_pdi_formType);
        TextView formLbl = view.findViewById(R.id.txt_pdi_form);
        TextView updateByLbl= view.findViewById(R.id.txt_updatedby);

        if (ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0) {
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)) != null) {
                // The item-number label is written into the txt_pdi_model view.
                itemLbl.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)));
            }
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)) != null) {
                serialLbl.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)));
            }
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)) != null) {
                formTypeLbl.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
            }
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)) != null) {
                formLbl.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)));
            }
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)) != null) {
                updateByLbl.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)));
            }
        }

        // Runs after the locale labels, so for this tenant its form-type and serial captions win
        // over any localised text.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            formTypeLbl.setText(MainActivity.getInstance().getString(R.string.fome_name));
            serialLbl.setText(MainActivity.getInstance().getString(R.string.product_serial));
        }
    }

    /**
     * Hides the status icon and shows the spinner before deciding the path, so the user sees
     * progress right after tapping.
     */
    public void downloadSyncStart(final ImageView img_Status, final ProgressBar progress_Status, final int position, String formID){
        img_Status.setVisibility(View.GONE);
        progress_Status.setVisibility(View.VISIBLE);

        // Handed only to saveForOffline; the sync path below does not receive it.
        Command command = new Command() {
            @Override
            public void execute() {
                progress_Status.setVisibility(View.GONE);
                img_Status.setVisibility(View.VISIBLE);
            }
        };
        // An existing device copy is synced directly, marked as already cellular-accepted so no
        // further prompt is needed.
        InspectionForm[] savedFormArray = mWorkQueueFragment.getSavedForm(formID);
        if (savedFormArray != null) {
            MainActivity.is3GAlreadyAccepted = true;
            SyncHelper.syncAll(activity, savedFormArray, "inbox_screen");
        } else {
            // Otherwise the fragment saves the item for offline use; when that returns true with
            // no internet connection, a no-connection dialog is shown.
            if (mWorkQueueFragment.saveForOffline(position, command)) {
                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    MizeUtil.showDialog(activity, activity.getResources().getString(R.string.internetconnection_info), LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)));
                }
            }
        }
    }

    /**
     * Compares case-insensitively with localised resource strings; Pending qualifies only when the
     * branding config's tenant code matches the one tenant checked elsewhere.
     */
    public boolean checkStatus(String status){
       if((status.equalsIgnoreCase(activity.getResources().getString(R.string.needinfo)))||(status.equalsIgnoreCase(activity.getResources().getString(R.string.draft))) ||
                (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") &&
                        (status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.pending))))){
           return true;
       }
       else{
           return false;
       }
    }

    /**
     * For the one tenant the form type view is hidden; otherwise it shows the type or is cleared.
     * The form name is wrapped, so "Daily Check" becomes "( Daily Check )", and a null name leaves
     * the previous text.
     */
    protected void setFormType(TextView formTypeView, TextView formView, String formtypevalue, String formvalue){
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            formTypeView.setVisibility(View.GONE);
        }else if (formtypevalue != null) {
            formTypeView.setText(formtypevalue);
        } else {
            formTypeView.setText("");
        }
        if (formvalue != null) {
            formView.setText("( " + formvalue + " )");
        }
    }
}
