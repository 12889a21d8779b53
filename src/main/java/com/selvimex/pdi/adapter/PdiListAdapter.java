/*
 * Binds HomeList records, each a flat array of name/value Attributes, to list rows for inspection
 * lists. getView inflates a row and populateRow hands it either to populateSavedSearchDetails or
 * to populatePDIList. populateSavedSearchDetails writes label-prefixed HTML text into the
 * saved-search layout. populatePDIList reads the attributes into locals, applies brand font sizes
 * and colors, formats the date, and sets status text, colors, progress, severity and download
 * icons. Row views used by the helpers (img_ErrorStatus, txtProgressStatus, view_status_indicator
 * and others) live in fields that each populatePDIList call reassigns, so the helpers act only on
 * the row being built. On list-fragment rows, tapping the status icon leads through an optional
 * cellular prompt to downloadSyncStart, which syncs a saved form or downloads it for offline use.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.ResultList;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.SavedSearchFragment;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PdiListAdapter extends ArrayAdapter<HomeList> {
    private String loggerTag = this.getClass().getName();
    /**
     * Backing list, the same reference passed to the ArrayAdapter super constructor, read by index
     * whenever a row is populated.
     */
    private ArrayList<HomeList> mpdilist;
    protected AppCompatActivity activity;
    private int rowLayout;
    private WorkQueueFragment mWorkQueueFragment;
    /**
     * Set only by the saved-search constructor; populateRow uses a non-null value here to pick the
     * saved-search way of filling a row.
     */
    private Fragment fragment;
    /**
     * Set only by the PdiListFragment constructor; when present it turns on status-icon click
     * handling and the saved-form icon checks, and downloadSyncStart relies on it.
     */
    protected PdiListFragment mListFragment;
    /**
     * Views of the row currently being populated; populatePDIList reassigns them for every row, so
     * setPercentage, setErrorIcon, setIconBasedOnSeverity and setTextStatus act on whatever row
     * was filled last.
     */
    protected TextView txt_pdi_formStatus, txtProgressStatus;
    View view_status_indicator;
    protected View view_pdi_formStatus;
    protected LinearLayout layout_pdi_formStatus;
    public ImageView img_ErrorStatus;
    public ImageView calenderIcon;
    /**
     * Set only by the two five-argument constructors; populatePDIList reads font sizes, colors and
     * icon names from it for every row.
     */
    protected MZHomeListBrandProperties mzHomeListBrandProperties;
    protected LinearLayout ll_statusBar;
    /**
     * Per-row values copied from the attributes; populatePDIList resets them to null before each
     * row's loop, and setPercentage reads formInstanceProgress from here rather than taking it as
     * a parameter.
     */
    protected String formInstanceProgress = null;
    protected String errorSeverity = null;
    protected String recordStatus = null;
    protected String recordStatusCode = null;
    /**
     * Saved forms found for the row last checked; its first element gets its sync flag cleared
     * when that form is unsynced and the device is offline.
     */
    private InspectionForm[] savedForm;
    /**
     * Static, so one instance is shared by every adapter; populatePDIList rebuilds it from the
     * locale's date preference before each getDate call, and getDate needs it to be set.
     */
    public static SimpleDateFormat outputFormat;
    protected TextView tv_home_formStatusvalue;

    /**
     * Callback handed to mListFragment.saveForOffline in downloadSyncStart; its execute swaps the
     * progress bar back out for the status icon.
     */
    public interface Command {
        public void execute();
    }

    /**
     * Plain list rows: no fragment and no brand properties are set, and rows go through
     * populatePDIList.
     */
    public PdiListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdiList) {
        super(activity, R.layout.pdi_list_adapter_row, mpdiList);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mpdilist = mpdiList;
    }

    /**
     * Saved-search rows: setting fragment makes populateRow use populateSavedSearchDetails, and
     * the saved-search row layout is inflated.
     */
    public PdiListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdiList, SavedSearchFragment savedSearchFragment) {
        super(activity, R.layout.saved_search_pdi_list_adapter_row, mpdiList);
        this.activity = activity;
        this.rowLayout = R.layout.saved_search_pdi_list_adapter_row;
        this.mpdilist = mpdiList;
        this.fragment = savedSearchFragment;

    }

    /**
     * List-fragment rows: the only constructor that sets mListFragment, which enables the status
     * icon's click handling and the saved-form icon logic.
     */
    public PdiListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdiList, Label[] labels, PdiListFragment pdiListFragment, MZHomeListBrandProperties mzHomeListBrandProperties) {
        super(activity, R.layout.pdi_list_adapter_row, mpdiList);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mpdilist = mpdiList;
        this.mListFragment = pdiListFragment;
        this.mzHomeListBrandProperties = mzHomeListBrandProperties;

    }

    /**
     * Work-queue rows: same layout and brand properties as the list-fragment form, but
     * mListFragment stays null, so status icons get no click handling and a missing status is not
     * defaulted to Draft.
     */
    public PdiListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdiList, Label[] labels, WorkQueueFragment pdiListFragment, MZHomeListBrandProperties mzHomeListBrandProperties) {
        super(activity, R.layout.pdi_list_adapter_row, mpdiList);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mpdilist = mpdiList;
        this.mWorkQueueFragment = pdiListFragment;
        this.mzHomeListBrandProperties = mzHomeListBrandProperties;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView, so no view state or
        // listener from an earlier row is carried over, and the fields assigned during population
        // always point at this fresh row.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(rowView, index);
        return rowView;
    }

    @SuppressLint("ResourceAsColor")
    private void populateRow(View view, int index) {


        // fragment is non-null only when the saved-search constructor was used.
        if (fragment != null) {
            populateSavedSearchDetails(view, index);
        } else
            populatePDIList(view, index);


    }


    @SuppressLint({"SimpleDateFormat", "ResourceAsColor"})
    protected void populatePDIList(View view, int index) {
        LinearLayout mainHomeListLayout;
        TextView tv_home_modelvalue, tv_home_serialvalue, tv_home_formvalue, tv_home_formtypevalue, tv_home_status, tv_home_modifiedbyvalue, tv_home_modifieddatevalue;
        TextView txt_pdi_model, txt_pdi_serial, txt_pdi_formType, txt_updatedby, txt_pdi_form, tv_lock_icon, txt_home_itemvalue;
        View view_line, view_below_header_layout;
        ImageView img_status;
        ProgressBar progress_Status;

        try {

            mainHomeListLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
            // White is the starting background; setImgStatus later turns it light gray for Deleted
            // rows.
            mainHomeListLayout.setBackgroundColor(Color.WHITE);
            // Attributes arrive as a flat name/value array rather than typed fields, so the loop
            // below maps each known name onto a local value.
            Attributes[] attributes = mpdilist.get(index).getAttributes();

            String inspectionCode = null;
            String equipmentCode = null;
            String equipmentSerial = null;
            String inspectionType = null;
            String formDefinitionName = null;
            String inspectionDate = null;
            String updatedByName = null;
            String lockByUser = null;
            String inspectionStatus = null;
            String inspectionStatusName = null;
            String inspectionTypeName = null;
            String masterId = null;
            // These fields outlive this call, so they are reset first; without the reset, a row
            // lacking master_ErrorSeverity would show the previous row's severity.
            formInstanceProgress = null;
            errorSeverity = null;
            recordStatusCode = null;
            recordStatus = null;
            // When two names feed the same target, the one later in the array wins. For example,
            // master_InspectionStatusName sets both inspectionStatus and inspectionStatusName, but
            // a later master_InspectionStatus overwrites inspectionStatus. Likewise
            // master_InspectionDate and master_UpdatedDate both fill inspectionDate. Unlisted
            // names are ignored, and a null name makes the String switch throw, which the outer
            // catch absorbs.
            for (int i = 0; i < attributes.length; i++) {
                String atrName = attributes[i].getName();
                String atrValue = attributes[i].getValue();
                switch (atrName) {
                    // Item Value
                    case "master_InspectionCode":
                        inspectionCode = atrValue;
                        break;
                    case "master_Id":
                        masterId = atrValue;
                        break;
                    case "master_InspectionStatusName":
                        inspectionStatus = atrValue;
                        inspectionStatusName = atrValue;
                        break;
                    case "master_InspectionStatus":
                        inspectionStatus = atrValue;
                        break;
                    // Model Value							
                    case "equipment_equipmentCode":
                        equipmentCode = atrValue;
                        break;
                    // Serial Value			
                    case "equipment_equipmentSerial":
                        equipmentSerial = atrValue;
                        break;
                    case "master_InspectionTypeName":
                        inspectionTypeName = atrValue;
                        break;
                    case "master_InspectionType":
                        inspectionType = atrValue;
                        break;
                    case "master_FormDefinition_Name":
                        formDefinitionName = atrValue;
                        break;
                    case "master_InspectionDate":
                        inspectionDate = atrValue;
                        break;
                    case "master_UpdatedByName":
                        updatedByName = atrValue;
                        break;
                    case "master_UpdatedDate":
                        inspectionDate = atrValue;
                        break;
                    case "master_FormInstanceProgress":
                        formInstanceProgress = atrValue;
                        break;
                    case "master_ErrorSeverity":
                        errorSeverity = atrValue;
                        break;
                    case "recordStatusCode":
                        recordStatusCode = atrValue;
                        break;
                    case "recordStatus":
                        recordStatus = atrValue;
                        break;
                    case "master_Lock_Id":
                        break;
                    case "master_Lock_LockedByUser":
                        lockByUser = atrValue;
                        break;
                    case "master_Lock_LockDate":
                        break;
                }
            }

            // Localized captions are set before styling; the branding calls below change only size
            // and color, not caption text.
            displayLocaleLabels(view);

            // The font loaded from assets is applied only to tv_lock_icon; a missing asset throws
            // and ends the row in the outer catch.
            final Typeface font = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

            // set font size

            txt_home_itemvalue = (TextView) view.findViewById(R.id.tv_home_itemvalue);
            // The item value and lock icon use the general font size, while each caption/value
            // pair below uses the primary or secondary caption size.
            BrandingHelper.setFontSizeToTextView(txt_home_itemvalue, mzHomeListBrandProperties.getFontSize());
            tv_lock_icon = (TextView) view.findViewById(R.id.tv_lock_icon);
            BrandingHelper.setFontSizeToTextView(tv_lock_icon, mzHomeListBrandProperties.getFontSize());
            tv_lock_icon.setTypeface(font);

            //pdi form Status
            ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
            // The branded status bar color set here is replaced with white near the end of the
            // method, so the bar ends up white.
            BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getStatusColor());

            layout_pdi_formStatus = (LinearLayout) view.findViewById(R.id.layout_pdi_formStatus);
            view_pdi_formStatus = view.findViewById(R.id.view_pdi_formStatus);
            txt_pdi_formStatus = (TextView) view.findViewById(R.id.txt_pdi_formStatus);
            BrandingHelper.setTextColorToTextViewText(txt_pdi_formStatus, mzHomeListBrandProperties.getPrimCaptFontColor());
            BrandingHelper.setFontSizeToTextView(txt_pdi_formStatus, mzHomeListBrandProperties.getFontSize());

            tv_home_formStatusvalue = (TextView) view.findViewById(R.id.tv_home_formStatusvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_formStatusvalue, mzHomeListBrandProperties.getFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_formStatusvalue, mzHomeListBrandProperties.getModelSerialFormValueColor());
            // The form-status row is hidden for every list row, even though its caption and value
            // were just styled.
            layout_pdi_formStatus.setVisibility(View.GONE);
            setViewColor(view, index);

            tv_home_status = (TextView) view.findViewById(R.id.tv_home_status);

            BrandingHelper.setFontSizeToTextView(tv_home_status, mzHomeListBrandProperties.getFontSize());
            txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
            BrandingHelper.setFontSizeToTextView(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontColor());
            tv_home_modelvalue = (TextView) view.findViewById(R.id.tv_home_modelvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_modelvalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_modelvalue, mzHomeListBrandProperties.getModelSerialFormValueColor());

            txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
            BrandingHelper.setFontSizeToTextView(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontColor());
            tv_home_serialvalue = (TextView) view.findViewById(R.id.tv_home_serialvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_serialvalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_serialvalue, mzHomeListBrandProperties.getModelSerialFormValueColor());

            txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
            BrandingHelper.setFontSizeToTextView(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontColor());
            tv_home_formtypevalue = (TextView) view.findViewById(R.id.tv_home_formtypevalue);
            BrandingHelper.setFontSizeToTextView(tv_home_formtypevalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_formtypevalue, mzHomeListBrandProperties.getModelSerialFormValueColor());
            txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
            BrandingHelper.setFontSizeToTextView(txt_updatedby, mzHomeListBrandProperties.getSecCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_updatedby, mzHomeListBrandProperties.getSecondaryCaptFontColor());

            txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
            BrandingHelper.setFontSizeToTextView(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontColor());
            tv_home_formvalue = (TextView) view.findViewById(R.id.tv_home_formvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_formvalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_formvalue, mzHomeListBrandProperties.getModelSerialFormValueColor());

            tv_home_modifiedbyvalue = (TextView) view.findViewById(R.id.tv_home_modifiedbyvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_modifiedbyvalue, mzHomeListBrandProperties.getSecCaptFontSize());

            tv_home_modifieddatevalue = (TextView) view.findViewById(R.id.tv_home_modifieddatevalue);
            BrandingHelper.setFontSizeToTextView(tv_home_modifieddatevalue, mzHomeListBrandProperties.getSecCaptFontSize());

            img_status = (ImageView) view.findViewById(R.id.img_Status);
            final TextView symbol = (TextView) ((ViewGroup) img_status.getParent()).getChildAt(1); // the download symbol, till a saved copy's picture below
            com.selvimex.CommonUtilities.showWith(img_status, symbol); // its symbol comes and goes with it
            progress_Status = (ProgressBar) view.findViewById(R.id.progress_Status);
            // The progress bar stays hidden until downloadSyncStart shows it in place of the
            // status icon.
            progress_Status.setVisibility(View.GONE);

            calenderIcon = (ImageView) view.findViewById(R.id.calenderIcon);
            BrandingHelper.changeBrandIcon(calenderIcon, mzHomeListBrandProperties.getCallImgName());

            img_ErrorStatus = (ImageView) view.findViewById(R.id.img_ErrorStatus);

            txtProgressStatus = (TextView) view.findViewById(R.id.txtProgressStatus);

            view_line = view.findViewById(R.id.view_line);
            // These views are made visible and recolored at the end of the method, and
            // setTextStatus reads view_status_indicator, so it must be assigned before that call.
            view_below_header_layout = view.findViewById(R.id.view_below_header_layout);
            view_status_indicator = view.findViewById(R.id.view_status_indicator);

            // Date text is formatted only when one of the two date attributes was present;
            // otherwise the layout's default text stays.
            if (inspectionDate != null) {

                String lnid;
                // The loop keeps the last entry whose locale id, turned into a string, equals the
                // stored LOCALE_ID and whose format name contains "Date". With two matching
                // entries, the second one's format value is used.
                String localeId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
                List<DateFormat> lst = MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
                List<DateFormat> dateformat2 = new ArrayList<DateFormat>(lst);
                String format = null;
                if (dateformat2.size() > 0) {
                    for (int i = 0; i < dateformat2.size(); i++) {

                        lnid = dateformat2.get(i).getLocale().getId() + "";
                        if (lnid.equals(localeId) && dateformat2.get(i).getFormatName() != null && dateformat2.get(i).getFormatName().contains("Date")) {
                            format = dateformat2.get(i).getFormatValue();
                        }
                    }
                }
                // An empty or missing format falls back to MM-dd-yyyy; because outputFormat is
                // static, this choice also applies to any later getDate call.
                if (format != null && !format.equals("")) {
                    outputFormat = new SimpleDateFormat(format);
                } else {
                    outputFormat = new SimpleDateFormat("MM-dd-yyyy");
                }
                // checking length of the date string to get date, Time for the outputFormat and printing it

                String time;
                // Strings longer than 10 characters are treated as date plus time: everything from
                // index 11 on becomes the time part, skipping the separator at index 10. A string
                // of 10 characters or fewer gets no time part.
                if (inspectionDate.toString().length() > 10) {
                    time = inspectionDate.substring(11, inspectionDate.length());
                } else {
                    time = "";
                }

                // getDate reformats only the date into outputFormat, and the time part is appended
                // after a space. If parsing fails, getDate returns null and the raw string is
                // shown unchanged, without a separately appended time.
                String shownDate = getDate(inspectionDate);
                tv_home_modifieddatevalue.setText(shownDate != null ? shownDate + " " + time : inspectionDate);
                tv_home_modifieddatevalue.setTextColor(Color.BLACK);
            }

            // Sets the default icon for the status before the saved-form checks below, which may
            // replace its image; a Deleted status also turns the row background light gray.
            setImgStatus(mainHomeListLayout, inspectionStatus, img_status);

            // Only list-fragment rows default a missing status to Draft and report it to the
            // fragment; other rows keep a null status.
            if (mListFragment != null) {
                if (inspectionStatus == null) {
                    inspectionStatus = "Draft";
                }
                mListFragment.setItemStatus(inspectionStatus, index);

                // The listener captures these final copies, so a click acts on this row's views
                // and id, not on the fields that later rows overwrite.
                final String formId = masterId;
                final ImageView img_Status = img_status;
                img_status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the cellular prompt is required, the download starts only from the
                        // dialog's positive button; otherwise it starts straight away.
                        if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                            AlertDialog cellNetworkUsageDialog = new AlertDialog.Builder(activity).create();
                            LocalizationHelper localizationHelper = new LocalizationHelper();
                            cellNetworkUsageDialog.setTitle(localizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), activity.getResources().getString(R.string.MESG_CELLULAR1)));
                            cellNetworkUsageDialog.setMessage(localizationHelper.getLocaleString(activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), activity.getResources().getString(R.string.MESG_CELLULAR2)));
                            cellNetworkUsageDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_YES), activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the MainActivity cellular consent flag before starting
                                    // the download or sync for this row.
                                    MainActivity.isDownloadOKWithCellular = true;
                                    downloadSyncStart(img_Status, progress_Status, index, formId);
                                }
                            });
                            cellNetworkUsageDialog.setButton(DialogInterface.BUTTON_NEGATIVE, localizationHelper.getLocaleString(activity.getResources().getString(R.string.Label_NO), activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining clears both MainActivity flags and starts nothing.
                                    MainActivity.isDownloadOKWithCellular = false;
                                    MainActivity.is3GAlreadyAccepted = false;
                                    cellNetworkUsageDialog.dismiss();
                                }
                            });
                            cellNetworkUsageDialog.show();
                        } else {
                            // No prompt is needed, so the acceptance flag is cleared and the
                            // download or sync begins directly.
                            MainActivity.is3GAlreadyAccepted = false;
                            downloadSyncStart(img_Status, progress_Status, index, formId);
                        }
                    }
                });

                // masterId is the key for the saved-form and sync lookups; a row without master_Id
                // looks up null.
                String itemvalue = masterId;
                //checking particular form is present or not
                if (mListFragment.getSavedForm(itemvalue) != null) {
                    // matches tests the whole string, so only exactly "Approved" or "Rejected"
                    // skip the edit icon; inspectionStatus cannot be null here because it was
                    // defaulted to Draft above.
                    if (!inspectionStatus.matches("Approved|Rejected")) {
                        img_status.setImageResource(R.drawable.icon_draft);
                        symbol.setText(R.string.edit_icon);
                        BrandingHelper.changeBrandIcon(img_status, mzHomeListBrandProperties.getSyncImgName());
                    }
                    savedForm = mListFragment.getSavedForm(itemvalue);
                    if (!(PdiListFragment.getSyncedForm(itemvalue, MainActivity.getInstance()))) {
                        img_status.setImageResource(R.drawable.sync_h);
                        symbol.setText(R.string.refresh_icon);
                        // to check if internet connection available	

                        if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                            Log.i(loggerTag, "!PdiListFragment.getSyncedForm(itemvalue, activity)" + !PdiListFragment.getSyncedForm(itemvalue, activity));
                            if (savedForm[0] != null) {
                                savedForm[0].setSyncStatus(false);
                            }
                        }
                    } else {
                        img_status.setImageResource(R.drawable.icon_draft);
                        symbol.setText(R.string.edit_icon);
                        BrandingHelper.changeBrandIcon(img_status, mzHomeListBrandProperties.getSyncImgName());
                    }
                }
            }

            // Holds the error severity parsed from errorSeverity below, or 0 when the attribute is
            // missing; a non-numeric severity makes parseInt throw, and the outer catch ends the
            // row there.
            int percentage = 0;

            Attributes[] attr = mpdilist.get(index).getAttributes();
            for (int i = 0; i < attr.length; i++) {
                String atrName = attr[i].getName();
                String atrValue = attr[i].getValue();
                switch (atrName) {
                    case "master_UpdatedDate":
                        break;
                }
            }

            // set error severity value

            if (errorSeverity != null)
                percentage = Integer.parseInt(errorSeverity);

            // inspectionStatus can still be null here when mListFragment is null; setPercentage
            // and setTextStatus need a status, so such a row keeps the layout's status views.
            if (inspectionStatus != null)
                setPercentage(inspectionStatus, view_line, percentage);
            // Runs after setPercentage and makes img_ErrorStatus visible again, so rows whose
            // status made setPercentage hide the icon still end with it shown. Severity 0 gives
            // the check mark.
            setErrorIcon(percentage);

            // The status name is preferred as display text; the raw status is used only when no
            // name was given or the name is empty.
            if (inspectionStatusName != null && !inspectionStatusName.equals(""))
                setTextStatus(inspectionStatusName, tv_home_status);
            else if (inspectionStatus != null)
                setTextStatus(inspectionStatus, tv_home_status);

            // The item value falls back to master_Id when no inspection code was sent.
            if (inspectionCode != null) {
                txt_home_itemvalue.setText(inspectionCode);
            } else if (masterId != null) {
                txt_home_itemvalue.setText(masterId);
            }

            if (equipmentCode != null) {
                tv_home_modelvalue.setText(equipmentCode);
            }

            if (equipmentSerial != null) {
                tv_home_serialvalue.setText(equipmentSerial);
            }

            // set form type
            setFormType(tv_home_formtypevalue, tv_home_formvalue, inspectionType, formDefinitionName, inspectionTypeName);

            // Names longer than 25 characters are cut to their first 25, so a 30-character name
            // loses its last 5; a null name is passed straight to setText.
            if (updatedByName != null && updatedByName.length() > 25) {
                String trimmedString;
                trimmedString = updatedByName.substring(0, 25);
                tv_home_modifiedbyvalue.setText(trimmedString);
            } else
                tv_home_modifiedbyvalue.setText(updatedByName);

            // The lock icon shows only when the ENABLE_ENTITY_LOCK feature is included and some
            // user holds the lock.
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK") && lockByUser != null) {
                tv_lock_icon.setVisibility(View.VISIBLE);
            } else
                tv_lock_icon.setVisibility(View.GONE);

            // For this one tenant code, the updated-by row is removed and its divider hidden while
            // still taking space.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

                LinearLayout layout_updatedby = (LinearLayout) view.findViewById(R.id.layout_updatedby);
                layout_updatedby.setVisibility(View.GONE);

                View view_updatedby = view.findViewById(R.id.view_updatedbyline);
                view_updatedby.setVisibility(View.INVISIBLE);

            }
            // These unconditional settings run last and override earlier branded colors: the
            // status bar ends white, and the item, lock, progress and status texts end dark gray.
            view_below_header_layout.setVisibility(View.VISIBLE);
            view_status_indicator.setVisibility(View.VISIBLE);
            ll_statusBar.setBackgroundColor(Color.WHITE);
            txt_home_itemvalue.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            tv_lock_icon.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            txtProgressStatus.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            tv_home_status.setTextColor(activity.getResources().getColor(R.color.dark_gray));

        } catch (Exception e) {
            // Any failure while filling the row is only printed; the row keeps whatever was set
            // before the exception.
            e.printStackTrace();
        }
    }

    /**
     * Returns the display name of the InspectionType catalog entry whose code equals formRefCode,
     * searching the first catalog returned. No match, no catalog or a null code gives an empty
     * string. For example, a code equal to an entry's code returns that entry's name.
     */
    private String getFormNameUsingCode(String formRefCode) {
        String formName = "";
        String xVal;
        String responseString = MainActivity.getMainActivityInstance().getFormTypes(ApplicationContext.formCategory);
        // Gson turns the form-types JSON into ResultList entries; an entry with a null code would
        // make equalsIgnoreCase throw.
        ResultList[] resultLists = new Gson().fromJson(responseString, ResultList[].class);
        if (resultLists != null && resultLists.length > 0) {
            for (int i = 0; i < resultLists.length; i++) {
                xVal = resultLists[i].getCode();
                if (xVal.equalsIgnoreCase(formRefCode)) {
                    formName = resultLists[i].getName();
                }
            }
        }
        // A one-element array holds the result; it stays null when the catalog has no matching
        // entry, and the check after the lookup turns that null into an empty string.
        String inspectionTypeNameVal[] = new String[1];
        if (formRefCode != null) {
            List<CatalogItem> catalogList = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
            if (catalogList != null && catalogList.size() > 0) {
                int size1 = catalogList.get(0).getCatalogEntryCaches().size();
                for (int i = 0; i < size1; i++) {
                    // The comparison is exact and case-sensitive, and the first match ends the
                    // search.
                    if (catalogList.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(formRefCode)) {
                        inspectionTypeNameVal[0] = catalogList.get(0).getCatalogEntryCaches().get(i).getEntryName();
                        break;
                    }
                }
            }
        } else {
            inspectionTypeNameVal[0] = "";
        }
        if (inspectionTypeNameVal[0] == null)
            inspectionTypeNameVal[0] = "";
        return inspectionTypeNameVal[0];

    }

    /**
     * Parses timeStamp with an input pattern chosen by tenant and returns it rendered in the
     * static outputFormat, so outputFormat must be set first, as populatePDIList does. For the one
     * tenant the input pattern includes a time; otherwise only MM-dd-yyyy is read, and since
     * DateFormat.parse may stop before the end of the text, a trailing time is ignored. A parse
     * failure is printed and null is returned.
     */
    public String getDate(String timeStamp) {
        String cxdate = null;
        SimpleDateFormat inputFormat;
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
            inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        else
            inputFormat = new SimpleDateFormat("MM-dd-yyyy");


        try {
            Date cdate = inputFormat.parse(timeStamp);
            cxdate = outputFormat.format(cdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cxdate;
    }

    /**
     * Form Progress Status.
     */

    public void setPercentage(String status, View view_line, int value) {
        // Only statuses equal, ignoring case, to the needinfo or draft resource strings show
        // progress; any other status hides the divider line, the severity icon and the progress
        // text.
        if (!status.equalsIgnoreCase(activity.getResources().getString(R.string.needinfo)) && !status.equalsIgnoreCase(activity.getResources().getString(R.string.draft))) {
            view_line.setVisibility(View.GONE);
            img_ErrorStatus.setVisibility(View.GONE);
            txtProgressStatus.setVisibility(View.GONE);
        } else {

            // set error severity icon
            setIconBasedOnSeverity(value);
            int percentage = 0;
            // formInstanceProgress is null check.
            if (formInstanceProgress != null && formInstanceProgress.length() > 0) {

                // Progress status value is a float number so need to change it to float
                float parsedFloat = Float.valueOf(formInstanceProgress).floatValue();
                // The progress value is a decimal string truncated toward zero, so "42.7" shows as
                // 42%; a non-numeric value makes Float.valueOf throw, and that reaches
                // populatePDIList's catch.
                percentage = (int) parsedFloat;
                txtProgressStatus.setText(percentage + "%");
                txtProgressStatus.setVisibility(View.VISIBLE);
            } else {
                txtProgressStatus.setText("");
                txtProgressStatus.setVisibility(View.GONE);
            }
            view_line.setVisibility(View.VISIBLE);
            // With severity 0 and a null progress value there is nothing to show beside the line,
            // so the line is hidden.
            if (value == 0) {
                //severity is 0 and form progress is null then hide.
                if (formInstanceProgress == null || formInstanceProgress.length() < 0) {
                    view_line.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * set status image in home list
     */
    public void setImgStatus(LinearLayout mainHomeListLayout, String status, ImageView img_status) {
        // Matching is exact and case-sensitive, so a lower-case "draft" falls to the default
        // branch, which clears the image but leaves its visibility unchanged; a null status
        // changes nothing.
        if (status != null) {
            switch (status) {
                case "Draft":
                    img_status.setImageResource(R.drawable.icon_download);
                    img_status.setVisibility(View.VISIBLE);
                    BrandingHelper.changeBrandIcon(img_status, mzHomeListBrandProperties.getDownloadImgName());
                    break;
                case "Pending":
                    img_status.setImageResource(R.drawable.icon_download);
                    img_status.setVisibility(View.VISIBLE);
                    BrandingHelper.changeBrandIcon(img_status, mzHomeListBrandProperties.getDownloadImgName());
                    break;
                case "Completed":
                    img_status.setImageResource(R.drawable.icon_download);
                    img_status.setVisibility(View.VISIBLE);
                    BrandingHelper.changeBrandIcon(img_status, mzHomeListBrandProperties.getDownloadImgName());
                    break;
                case "Deleted":
                    // Deleted rows lose the icon and get a light gray background, replacing the
                    // white set at the start of populatePDIList.
                    img_status.setImageResource(0);
                    img_status.setVisibility(View.GONE);
                    mainHomeListLayout.setBackgroundColor(Color.LTGRAY);
                    break;
                case "Need Info":
                    img_status.setImageResource(R.drawable.icon_download);
                    img_status.setVisibility(View.VISIBLE);
                    BrandingHelper.changeBrandIcon(img_status, mzHomeListBrandProperties.getDownloadImgName());
                    break;
                case "Approved":
                    // Approved and Rejected keep the download drawable but hide it; the saved-form
                    // checks later may change its image, but they never make it visible.
                    img_status.setImageResource(R.drawable.icon_download);
                    img_status.setVisibility(View.GONE);
                    break;
                case "Rejected":
                    img_status.setImageResource(R.drawable.icon_download);
                    img_status.setVisibility(View.GONE);
                    break;
                default:
                    img_status.setImageResource(0);
                    break;
            }
        }
    }

    /**
     * set error icon
     *
     * @param value : severity
     */
    protected void setErrorIcon(int value) {
        // Severity 0 shows a check mark, and 1 to 5 their own icons through setIconBasedOnSeverity.
        // Other values leave whatever image was already set.
        img_ErrorStatus.setVisibility(View.VISIBLE);
        if (value == 0) {
            img_ErrorStatus.setImageResource(R.drawable.icon_check);
        } else if (value > 0) {
            setIconBasedOnSeverity(value);
        }
    }

    /**
     * set the severity level
     *
     * @param value : severity value
     */
    protected void setIconBasedOnSeverity(int value) {

        // Zero or negative values hide the icon while keeping its space.
        if (value > 0) {
            img_ErrorStatus.setVisibility(View.VISIBLE);
            // Each level from 1 to 5 has its own drawable; a value above 5 makes the view visible
            // but keeps whatever image it already had.
            if (value == 1) {
                img_ErrorStatus.setImageResource(R.drawable.icon_error);
            } else if (value == 2) {
                img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);
            } else if (value == 3) {
                img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);
            } else if (value == 4) {
                img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
            } else if (value == 5) {
                img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
            }
        } else {
            img_ErrorStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set the status value.
     */
    public void setTextStatus(String status, TextView tv_home_status) {
        // The spaced form "Need Info" is rewritten to "NeedInfo" before the catalog lookup and
        // setBgStatus, whose lower-cased match expects "needinfo"; without the rewrite, that
        // status would get no indicator color.
        if (status.equals("Need Info")) {
            status = "NeedInfo";
        }

        // The catalog display value wins when one exists; otherwise the raw status text is shown.
        if (LocalizationHelper.getCatalogDisplayValue(status) != null) {
            tv_home_status.setText(LocalizationHelper.getCatalogDisplayValue(status));
        } else {
            tv_home_status.setText(status);
        }
        // Colors view_status_indicator, so populatePDIList must have assigned that field for this
        // row before calling.
        setBgStatus(status, view_status_indicator);
    }


    /**
     * Matches case-insensitively by lower-casing the status; an unknown status leaves the view's
     * background as it was, and a null status would throw on toLowerCase.
     */
    public void setBgStatus(String status, View status_bar_left) {
        switch (status.toLowerCase()) {
            case "draft":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_completed_bg_color));
                break;
            case "complete":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                status_bar_left.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
        }
    }

    /**
     * Same mapping as the View overload; because it is the more specific overload, Java picks it
     * whenever the argument's static type is LinearLayout.
     */
    public void setBgStatus(String status, LinearLayout statusLayout) {
        switch (status.toLowerCase()) {
            case "draft":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
                break;
            case "pending":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
                break;
            case "completed":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_completed_bg_color));
                break;
            case "complete":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
                break;
            case "approved":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
                break;
            case "needinfo":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
                break;
            case "deleted":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
                break;
            case "rejected":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
                break;
            case "reopen":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
                break;
            case "inprogress":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
                break;
            case "waiting":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
                break;
            case "errors":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
                break;
            case "issues":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
                break;
            case "others":
                statusLayout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
                break;
        }
    }

    /**
     * Replaces the layout's captions with localized labels where a label exists and keeps the
     * layout text otherwise; the form, updated-by and status captions get a trailing colon. For
     * the one tenant, the form-name and serial captions are then overwritten with fixed resource
     * strings, so that override wins.
     */
    protected void displayLocaleLabels(View view) {
        TextView pdi_textView1, pdi_textView2, pdi_textView3, pdi_textView4, pdi_textView5, pdi_textView6;
        pdi_textView1 = (TextView) view.findViewById(R.id.txt_pdi_model);
        pdi_textView2 = (TextView) view.findViewById(R.id.txt_pdi_serial);
        pdi_textView3 = (TextView) view.findViewById(R.id.txt_pdi_formType);
        pdi_textView4 = (TextView) view.findViewById(R.id.txt_pdi_form);
        pdi_textView5 = (TextView) view.findViewById(R.id.txt_updatedby);
        pdi_textView6 = (TextView) view.findViewById(R.id.txt_pdi_formStatus);
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)) != null)
            pdi_textView1.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)));
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)) != null)
            pdi_textView2.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)));
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)) != null)
            pdi_textView3.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)) != null)
            pdi_textView4.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)) + ":");
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)) != null)
            pdi_textView5.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)) + ":");
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status)) != null)
            pdi_textView6.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status)) + ":");
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            pdi_textView3.setText(MainActivity.getInstance().getString(R.string.fome_name));
            pdi_textView2.setText(MainActivity.getInstance().getString(R.string.product_serial));
        }
    }

    /**
     * Show the list row in saved search Screen
     *
     * @param view  : list row view
     * @param index : Index
     */
    private void populateSavedSearchDetails(View view, int index) {
        // Each known attribute becomes "Label : value" with the label wrapped in a font color tag,
        // and Html.fromHtml turns it into styled text. Matching an attribute also makes its view
        // visible, except master_Id, whose view keeps the layout's visibility. Views for
        // attributes that are absent keep their layout text and visibility.
        TextView inspectionDate_TextView, assignedTo_TextView, OwningOrganizationCode_TextView, inspectionCode_TextView, master_Id_TextView, updatedDate_TextView;
        TextView modelTextView;
        String inspectionDate_str = null, OwningOrganizationCode_Str = null, assignedTo_Str = null,
                master_Id_Str = null, updatedDate_Str = null, model_Str = null;
        try {
            Attributes[] attributes = mpdilist.get(index).getAttributes();

            inspectionDate_TextView = (TextView) view.findViewById(R.id.inspection_date);
            assignedTo_TextView = (TextView) view.findViewById(R.id.updated_by);
            OwningOrganizationCode_TextView = (TextView) view.findViewById(R.id.parent_serial);
            inspectionCode_TextView = (TextView) view.findViewById(R.id.inspection);
            master_Id_TextView = (TextView) view.findViewById(R.id.master_Id);
            updatedDate_TextView = (TextView) view.findViewById(R.id.updated_date);
            modelTextView = (TextView) view.findViewById(R.id.model);
            TextView inspectionType_TextView = (TextView) view.findViewById(R.id.inspection_type);
            TextView status_value_TextView = (TextView) view.findViewById(R.id.status);

            TextView inspection_TextView = (TextView) view.findViewById(R.id.inspection);
            TextView inspectedBy = (TextView) view.findViewById(R.id.inspected_by);
            TextView formName = (TextView) view.findViewById(R.id.form_name);
            TextView createdDate = (TextView) view.findViewById(R.id.created_date);
            TextView requestorCode = (TextView) view.findViewById(R.id.inspection_location);
            String inspectionType_Str = null;
            String status_value_Str = null;
            String inspection_Str = null;
            String inspectedDate_Str = null;
            String formName_Str = null;
            String createdDate_Str = null;
            String requestorCode_Str = null;
            for (int i = 0; i < attributes.length; i++) {
                String atrName = attributes[i].getName();
                String atrValue = attributes[i].getValue();

                // A null value becomes an empty string, so the row still shows the label with
                // nothing after the colon.
                if (atrValue == null) {
                    atrValue = "";
                }
                switch (atrName) {
                    case "master_InspectionDate":
                        inspectionDate_str = "<font color='#41A8E6'>InspectionDate</font> : " + atrValue;
                        inspectionDate_TextView.setVisibility(View.VISIBLE);
                        break;

                    case "master_Id":
                        master_Id_Str = "<font color='#41A8E6'>Id</font> : " + atrValue;
                        break;

                    case "master_UpdatedByName":
                        assignedTo_Str = "<font color='#41A8E6'>UpdatedBy</font> : " + atrValue;
                        assignedTo_TextView.setVisibility(View.VISIBLE);
                        break;

                    case "equipment_equipmentSerial":
                        OwningOrganizationCode_Str = "<font color='#41A8E6'>Equipment Serial</font> : " + atrValue;
                        OwningOrganizationCode_TextView.setVisibility(View.VISIBLE);
                        break;
                    case "master_UpdatedDate":
                        updatedDate_Str = "<font color='#41A8E6'>UpdatedDate</font> : " + atrValue;
                        updatedDate_TextView.setVisibility(View.VISIBLE);
                        break;
                    case "equipment_equipmentModel":
                        model_Str = "<font color='#41A8E6'>Equipment Model</font> : " + atrValue;
                        modelTextView.setVisibility(View.VISIBLE);
                        break;

                    case "master_InspectionTypeName":
                        inspectionType_Str = "<font color='#41A8E6'>Inspection Type</font> : " + atrValue;
                        inspectionType_TextView.setVisibility(View.VISIBLE);
                        break;
                    case "master_InspectionStatusName":
                        status_value_Str = "<font color='#41A8E6'>Inspection Status</font> : " + atrValue;
                        status_value_TextView.setVisibility(View.VISIBLE);
                        break;
                    case "master_InspectionCode":
                        inspection_Str = "<font color='#41A8E6'>Inspection Code</font> : " + atrValue;
                        inspection_TextView.setVisibility(View.VISIBLE);
                        break;
                    case "master_InspectedBy":
                        inspectedDate_Str = "<font color='#41A8E6'>Inspected By</font> : " + atrValue;
                        inspectedBy.setVisibility(View.VISIBLE);
                        break;
                    case "master_FormDefinition_Name":
                        formName_Str = "<font color='#41A8E6'>Form</font> : " + atrValue;
                        formName.setVisibility(View.VISIBLE);
                        break;
                    case "master_CreatedDate":
                        createdDate_Str = "<font color='#41A8E6'>CreatedDate</font> : " + atrValue;
                        createdDate.setVisibility(View.VISIBLE);
                        break;
                    case "master_RequestorCode":
                        requestorCode_Str = "<font color='#41A8E6'>Requester Code</font> : " + atrValue;
                        requestorCode.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            if (master_Id_Str != null)
                master_Id_TextView.setText(Html.fromHtml(master_Id_Str));
            if (inspectionDate_str != null)
                inspectionDate_TextView.setText(Html.fromHtml(inspectionDate_str));
            if (assignedTo_Str != null)
                assignedTo_TextView.setText(Html.fromHtml(assignedTo_Str));
            if (OwningOrganizationCode_Str != null)
                OwningOrganizationCode_TextView.setText(Html.fromHtml(OwningOrganizationCode_Str));
            if (updatedDate_Str != null)
                updatedDate_TextView.setText(Html.fromHtml(updatedDate_Str));

            if (model_Str != null)
                modelTextView.setText(Html.fromHtml(model_Str));
            if (inspectionType_Str != null)
                inspectionType_TextView.setText(Html.fromHtml(inspectionType_Str));

            if (status_value_Str != null)
                status_value_TextView.setText(Html.fromHtml(status_value_Str));
            if (inspection_Str != null)
                inspection_TextView.setText(Html.fromHtml(inspection_Str));
            if (inspectedDate_Str != null)
                inspectedBy.setText(Html.fromHtml(inspectedDate_Str));

            if (formName_Str != null)
                formName.setText(Html.fromHtml(formName_Str));
            if (createdDate_Str != null)
                createdDate.setText(Html.fromHtml(createdDate_Str));
            if (requestorCode_Str != null)
                requestorCode.setText(Html.fromHtml(requestorCode_Str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setViewColor(View view, int index) {
    }

    /**
     * Called with inspectionType as formRefCode, formDefinitionName as formCode and
     * inspectionTypeName as formName. For the one tenant, the type view is hidden and the form
     * code is shown bare. Otherwise the type text comes from the catalog through
     * getFormNameUsingCode when a code exists, else from the name, and the form code is shown in
     * parentheses, e.g. "( X )".
     */
    protected void setFormType(TextView tv_home_formtypevalue, TextView tv_home_formvalue, String formRefCode, String formCode, String formName) {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            tv_home_formtypevalue.setVisibility(View.GONE);
            if (formCode != null) {
                tv_home_formvalue.setText(formCode);
            }
        } else {
            if (formRefCode != null) {
                tv_home_formtypevalue.setText(getFormNameUsingCode(formRefCode));
            } else {
                tv_home_formtypevalue.setText(formName);
            }
            if (formCode != null) {
                tv_home_formvalue.setText("( " + formCode + " )");
            }
        }
    }

    /**
     * Needs mListFragment, so only list-fragment rows reach it. A saved form whose icon currently
     * shows upload_icon is reported as already downloaded and nothing else happens. Any other
     * saved form is synced through SyncHelper.syncAll, and an unsaved one is handed to
     * saveForOffline with a Command that restores the icon.
     */
    public void downloadSyncStart(final ImageView img_Status, final ProgressBar progress_Status, final int currentItem, final String formId) {
        // 1. Check form is present or not
        InspectionForm[] https_forms = mListFragment.getSavedForm(formId);

        // If form already downloaded. No need to download.
        boolean downloadAgain = true;
        if (https_forms != null) {
            // Drawables loaded from the same resource share one ConstantState, so this comparison
            // tells whether the icon currently shows upload_icon.
            if (img_Status.getDrawable().getConstantState() == activity.getResources().getDrawable(R.drawable.upload_icon).getConstantState()) {
                downloadAgain = false;
                MizeUtil.showDialog(activity, activity.getResources().getString(R.string.msg_form_already_downloaded));
            }
        }

        // Download or sync the form
        if (downloadAgain) {
            // The icon is swapped for the progress bar before any work starts; syncFormComplete
            // swaps them back when executed.
            img_Status.setVisibility(View.GONE);
            progress_Status.setVisibility(View.VISIBLE);
            Command syncFormComplete = new Command() {

                @Override
                public void execute() {
                    progress_Status.setVisibility(View.GONE);
                    // Touches only the views captured for this row, so it restores the right row
                    // even if the list has populated other rows since.
                    img_Status.setVisibility(View.VISIBLE);
                }

            };
            // Form already downloaded state. Need to sync.
            if (https_forms != null) {
                // The acceptance flag is set before syncAll is called with the saved forms and the
                // "search_screen" argument.
                MainActivity.is3GAlreadyAccepted = true;
                SyncHelper.syncAll(activity, https_forms, "search_screen");
            }
            // Form not downloaded. Need to download the form.
            else {

                // saveForOffline receives the row index rather than formId and returns a flag.
                // When it is true, the branded sync icon is shown if online; otherwise a
                // no-connection dialog with a localized message appears.
                boolean isFormDownloaded = mListFragment.saveForOffline(currentItem, syncFormComplete);

                // set the download status icon
                if (isFormDownloaded) {
                    if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                        BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                    } else {
                        MizeUtil.showDialog(activity, activity.getResources().getString(R.string.internetconnection_info), LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)));
                    }
                }
            }

        }
    }

}
