/*
 * Fills each row of a download list from the first InspectionForm of each array in the list. Each
 * row gets branded fonts and colours, localized labels, a reformatted modified date, a status
 * colour bar, an error icon and a progress percentage, and its status image is wired to start a
 * sync. getView inflates or recycles a row, then passes it through populateRow to populatePDIList.
 * That method writes the shared fields holder, errorSeverity, formInstanceProgress, recordStatus
 * and the static outputFormat, which getDate, setTextStatus and downloadSyncStart read later, so
 * those helpers depend on a bind having just run. A tenant-code check repeated in several methods
 * switches labels, date parsing, form-type display and error icons.
 */
package com.selvimex.pdi.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.form.ResultList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.PdiListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each list element is an array of InspectionForm; the row code reads only index 0 of it.
 */
public class DownloadListAdapter extends ArrayAdapter<InspectionForm[]> {


    /**
     * Used for inflating rows, reading colours, drawables and strings, and as the context for
     * toasts and dialogs.
     */
    public AppCompatActivity activity;
    private int rowLayout;
    /**
     * The same list object handed to the superclass. getCount and getItem read this reference
     * directly, so the caller must change this exact list for the row count to follow.
     */
    private ArrayList<InspectionForm[]> mpdilist = null;
    private View view_status_indicator;
    /**
     * Static, so every adapter instance shares it. populatePDIList rebuilds it from the locale's
     * date pattern just before calling getDate, which formats with whatever pattern was set last.
     */
    public static SimpleDateFormat outputFormat;

    /**
     * Overwritten on every bind from the row's form, so after a scroll it holds the values of the
     * last row bound, not of any chosen row.
     */
    protected String recordStatus = null;
    protected String recordStatusCode = null;
    /**
     * Reassigned in every getView call, so it refers to the holder of the row bound most recently.
     * setTextStatus and the offline branch of downloadSyncStart read it, which is correct only
     * while that row is the current one.
     */
    public ViewHolder holder;
    /**
     * Source of every font size, colour and icon name applied in populatePDIList; only the
     * four-argument constructor sets it.
     */
    protected MZHomeListBrandProperties mzHomeListBrandProperties;
    public String errorSeverity;
    /**
     * Kept as a double and truncated to a whole percent when the row is displayed.
     */
    public double formInstanceProgress;

    public DownloadListAdapter(AppCompatActivity activity, ArrayList<InspectionForm[]> pdilist) {
        super(activity, R.layout.pdi_list_adapter_row, pdilist);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mpdilist = pdilist;
    }

    public DownloadListAdapter(AppCompatActivity activity, ArrayList<InspectionForm[]> pdilist, DownloadFragment downloadFragment, MZHomeListBrandProperties mzHomeListBrandProperties) {
        super(activity, R.layout.pdi_list_adapter_row, pdilist);
        this.activity = activity;
        this.rowLayout = R.layout.pdi_list_adapter_row;
        this.mpdilist = pdilist;
        this.mzHomeListBrandProperties = mzHomeListBrandProperties;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no row is free for reuse, so a new row is inflated and tagged
        // with a fresh holder; otherwise the holder stored on the recycled row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            convertView.setTag(holder);
            // The row layout must keep the symbol TextView as child 1 of the status image's
            // parent; both this call and populatePDIList find the symbol by that index.
            final View status = convertView.findViewById(R.id.img_Status);
            com.selvimex.CommonUtilities.showWith(status, ((ViewGroup) status.getParent()).getChildAt(1)); // its symbol comes and goes with it
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Assigning the field holder before this call makes the field and the mHolder parameter
        // the same object during the bind, which later lines rely on when they mix the two.
        populateRow(holder, convertView, position);
        return convertView;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so a null list makes this throw rather than report zero rows.
        return mpdilist.size();
    }

    @Override
    public InspectionForm[] getItem(int position) {
        return mpdilist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when items are inserted or removed.
        return position;
    }

    /**
     * Single step between getView and the protected populatePDIList, which a subclass can override
     * to change how a row is filled.
     */
    private void populateRow(ViewHolder holder, View convertView, int position) {
        populatePDIList(holder, convertView, position);
    }

    /**
     * Every field is looked up again with findViewById on each bind in populatePDIList, so the
     * holder mainly carries the views between the bind and the click listener.
     */
    public class ViewHolder {
        //        Sync Icon
        public ImageView img_Status;

        //        Progress bar for Data Synchronization
        public ProgressBar progress_Status;

        //Error Status
        public ImageView img_ErrorStatus;
        public TextView txtProgressStatus;

        public LinearLayout layout;

        public LinearLayout ll_statusBar;

        public LinearLayout layout_pdi_formStatus;
        public View view_pdi_formStatus;
        public TextView txt_pdi_formStatus;
        public TextView tv_home_formStatusvalue;

        // Calendar icon
        public ImageView calenderIcon;

        // Colored bar showing the inspection status
        public View view_status_indicator;

    }

    /**
     * Runs the whole bind inside one try block. Steps in order: look up views and apply branding,
     * set the locale labels, read the form at index 0, format the modified date, wire the
     * status-image click, pick the sync icon and symbol, show error and progress, then apply the
     * status text, the field values and the tenant-specific visibility. An exception at any step
     * skips all later steps.
     */
    protected void populatePDIList(final ViewHolder mHolder, View convertView, final int position) {
        try {
            final View view = convertView;
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            mHolder.ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
            BrandingHelper.setColorToLayout(mHolder.ll_statusBar, mzHomeListBrandProperties.getStatusColor());
            mHolder.layout_pdi_formStatus = (LinearLayout) view.findViewById(R.id.layout_pdi_formStatus);
            mHolder.view_pdi_formStatus = view.findViewById(R.id.view_pdi_formStatus);
            mHolder.txt_pdi_formStatus = (TextView) view.findViewById(R.id.txt_pdi_formStatus);
            BrandingHelper.setTextColorToTextViewText(mHolder.txt_pdi_formStatus, mzHomeListBrandProperties.getPrimCaptFontColor());
            BrandingHelper.setFontSizeToTextView(mHolder.txt_pdi_formStatus, mzHomeListBrandProperties.getFontSize());
            mHolder.tv_home_formStatusvalue = (TextView) view.findViewById(R.id.tv_home_formStatusvalue);
            BrandingHelper.setFontSizeToTextView(mHolder.tv_home_formStatusvalue, mzHomeListBrandProperties.getFontSize());
            BrandingHelper.setTextColorToTextViewText(mHolder.tv_home_formStatusvalue,mzHomeListBrandProperties.getModelSerialFormValueColor());
            // Hidden on every bind, so a recycled row never shows a status block left over from an
            // earlier row.
            mHolder.layout_pdi_formStatus.setVisibility(View.GONE);

            // A row whose position equals the fragment's static delete position is painted red;
            // the else branch resets recycled rows that were red before.
            if (DownloadFragment.mDeletePosition == position) {
                view.setBackgroundColor(Color.RED);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            // Uses the field holder rather than mHolder; both name the same object when the call
            // comes from getView.
            holder.img_Status = (ImageView) view.findViewById(R.id.img_Status);
            final TextView symbol = (TextView) ((ViewGroup) holder.img_Status.getParent()).getChildAt(1); // the symbol over the picture
            // The row body is reset to opaque white on recycled views here.
            holder.img_Status.setVisibility(View.VISIBLE); // the row's sync picture, which the row layout starts hidden


            // Opaque white resets the row body on recycled views.
            mHolder.layout.setBackgroundColor(Color.WHITE);
            // Writes the localized caption texts before the branding calls below restyle those
            // same caption views.
            displayLocaleLabels(view);
            final TextView tv_home_itemnovalue = (TextView) view.findViewById(R.id.tv_home_itemvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_itemnovalue, mzHomeListBrandProperties.getFontSize());
            final LinearLayout ll_statusBar = (LinearLayout) view.findViewById(R.id.ll_statusBar);
            BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getStatusColor());
            final TextView tv_home_status = (TextView) view.findViewById(R.id.tv_home_status);
            BrandingHelper.setFontSizeToTextView(tv_home_status, mzHomeListBrandProperties.getFontSize());
            final TextView txt_pdi_model = (TextView) view.findViewById(R.id.txt_pdi_model);
            BrandingHelper.setFontSizeToTextView(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_model, mzHomeListBrandProperties.getPrimCaptFontColor());
            final TextView tv_home_modelvalue = (TextView) view.findViewById(R.id.tv_home_modelvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_modelvalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_modelvalue,mzHomeListBrandProperties.getModelSerialFormValueColor());
            final TextView txt_pdi_serial = (TextView) view.findViewById(R.id.txt_pdi_serial);
            BrandingHelper.setFontSizeToTextView(txt_pdi_serial, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_serial,mzHomeListBrandProperties.getPrimCaptFontColor());
            final TextView tv_home_serialvalue = (TextView) view.findViewById(R.id.tv_home_serialvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_serialvalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_serialvalue,mzHomeListBrandProperties.getModelSerialFormValueColor());

            final TextView txt_pdi_formType = (TextView) view.findViewById(R.id.txt_pdi_formType);
            BrandingHelper.setFontSizeToTextView(txt_pdi_formType, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_formType,mzHomeListBrandProperties.getPrimCaptFontColor());
            final TextView tv_home_formTypevalue = (TextView) view.findViewById(R.id.tv_home_formtypevalue);
            BrandingHelper.setFontSizeToTextView(tv_home_formTypevalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_formTypevalue,mzHomeListBrandProperties.getModelSerialFormValueColor());
            final TextView txt_pdi_form = (TextView) view.findViewById(R.id.txt_pdi_form);
            BrandingHelper.setFontSizeToTextView(txt_pdi_form, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_pdi_form,mzHomeListBrandProperties.getPrimCaptFontColor());
            final TextView tv_home_formvalue = (TextView) view.findViewById(R.id.tv_home_formvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_formvalue, mzHomeListBrandProperties.getPrimCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(tv_home_formvalue,mzHomeListBrandProperties.getModelSerialFormValueColor());

            final TextView txt_updatedby = (TextView) view.findViewById(R.id.txt_updatedby);
            BrandingHelper.setFontSizeToTextView(txt_updatedby, mzHomeListBrandProperties.getSecCaptFontSize());
            BrandingHelper.setTextColorToTextViewText(txt_updatedby,mzHomeListBrandProperties.getSecondaryCaptFontColor());
            final TextView tv_home_modifiedbyvalue = (TextView) view.findViewById(R.id.tv_home_modifiedbyvalue);
            BrandingHelper.setFontSizeToTextView(tv_home_modifiedbyvalue, mzHomeListBrandProperties.getSecCaptFontSize());
            final TextView tv_home_modifieddatevalue = (TextView) view.findViewById(R.id.tv_home_modifieddatevalue);
            BrandingHelper.setFontSizeToTextView(tv_home_modifieddatevalue, mzHomeListBrandProperties.getSecCaptFontSize());

            //Sync and Error Status views
            mHolder.progress_Status = (ProgressBar) view.findViewById(R.id.progress_Status);
            mHolder.img_ErrorStatus = (ImageView) view.findViewById(R.id.img_ErrorStatus);

            mHolder.calenderIcon = (ImageView) view.findViewById(R.id.calenderIcon);

            BrandingHelper.changeBrandIcon(mHolder.calenderIcon, mzHomeListBrandProperties.getCallImgName());

            mHolder.img_ErrorStatus = (ImageView) view.findViewById(R.id.img_ErrorStatus);
            mHolder.txtProgressStatus = (TextView) view.findViewById(R.id.txtProgressStatus);


            // Empty defaults stay on screen when the list entry has no form at index 0.
            String inspection_code = "";
            String inspection_status = "";
            String inspection_type = "";
            String equipment_model = "";
            String serial = "";
            String updated_by_user = "";
            String updated_date = "";
            String form_name = "";
            // The divider next to the progress text; the error and progress section below shows or
            // hides it.
            final View view_line = view.findViewById(R.id.view_line);
            View view_below_header_layout = view.findViewById(R.id.view_below_header_layout);

            holder.view_status_indicator = view.findViewById(R.id.view_status_indicator);

            // Each view is stored on itself under an id key, so the click handler can get the
            // views back with getTag and pass them to downloadSyncStart.
            mHolder.img_Status.setTag(R.id.img_status, mHolder.img_Status);
            mHolder.progress_Status.setTag(R.id.progress_Status, mHolder.progress_Status);

            switch (inspection_status) {
                case "Draft": {
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    break;
                }
                case "Pending": {
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    break;
                }
                case "Approved": {
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    break;
                }
                case "Rejected": {
                    mHolder.img_Status.setImageResource(0);
                    break;
                }
                case "Completed": {
                    mHolder.img_Status.setImageResource(R.drawable.icon_download);
                    ll_statusBar.setBackgroundColor(activity.getResources().getColor(R.color.completed_status_color));
                    break;
                }
                case "Deleted": {
                    mHolder.img_Status.setImageResource(0);
                    break;
                }
                default:
                    mHolder.img_Status.setImageResource(0);
                    mHolder.img_ErrorStatus.setTag("defaultImage");
                    break;
            }

            // Only the form at index 0 is read. If that slot is null, every field keeps its empty
            // default and the shared status and progress fields keep the previous row's values.
            if (mpdilist != null && mpdilist.get(position)[0] != null) {
                inspection_code = mpdilist.get(position)[0].getInspectionCode();
                inspection_status = mpdilist.get(position)[0].getInspectionStatus();
                // Model and serial come from the first equipment only; with no equipment, both
                // stay empty.
                if (mpdilist.get(position)[0].getInspectionEquipments().size() > 0) {
                    equipment_model = mpdilist.get(position)[0].getInspectionEquipments().get(0).getEquipmentModel();
                    serial = mpdilist.get(position)[0].getInspectionEquipments().get(0).getEquipmentSerial();
                }
                inspection_type = mpdilist.get(position)[0].getInspectionType();
                updated_by_user = mpdilist.get(position)[0].getCreatedByUser();
                updated_date = mpdilist.get(position)[0].getUpdatedDate();
                // The form name is taken from the first localized entry of the form definition,
                // and only when every link in the chain is present and the entry list is not
                // empty.
                if (mpdilist.get(position)[0].getFormInstance() != null && mpdilist.get(position)[0].getFormInstance().getFormDefinition() != null && mpdilist.get(position)[0].getFormInstance().getFormDefinition().getIntls() != null && mpdilist.get(position)[0].getFormInstance().getFormDefinition().getIntls().size() > 0) {

                    form_name = mpdilist.get(position)[0].getFormInstance().getFormDefinition().getIntls().get(0).getName();
                }
                errorSeverity = "" + mpdilist.get(position)[0].getErrorSeverity();
                // A form without a form instance shows no progress.
                formInstanceProgress = mpdilist.get(position)[0].getFormInstance() != null ? mpdilist.get(position)[0].getFormInstance().getProgress() : 0;
                recordStatus = mpdilist.get(position)[0].getRecordStatus();
                recordStatusCode = mpdilist.get(position)[0].getRecordStatusCode();
            }


            BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getSyncImgName());

            // The empty default also passes this check, so updated_date needs at least 11
            // characters for the substring below to work.
            if (updated_date != null) {

                // The stored locale id, compared as text against each date format's locale id.
                String localeIdPref = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
                List<DateFormat> dateFormats = MainActivity.getMainActivityInstance().getDatePreference("DATE_FORMATS");
                // getDatePreference must return a list, because copying null throws before the
                // size check runs.
                List<DateFormat> localDateFormats = new ArrayList<DateFormat>(dateFormats);
                String dateFormatValue = null;
                if (localDateFormats != null && localDateFormats.size() > 0) {
                    // The loop does not stop at the first match, so when two "Date" entries share
                    // the locale, the later entry's pattern wins.
                    for (int i = 0; i < localDateFormats.size(); i++) {
                        // Adding "" turns the locale id into text, so id 3 becomes "3" and can be
                        // compared with the stored preference string.
                        if ((localDateFormats.get(i).getLocale().getId() + "").equals(localeIdPref)) {
                            if (localDateFormats.get(i).getFormatType() != null && localDateFormats.get(i).getFormatType().equalsIgnoreCase("Date")) {
                                dateFormatValue = localDateFormats.get(i).getFormatValue();
                            }

                        }
                    }
                }
                // With no usable pattern for the locale, "MM-dd-yyyy" is the fallback output
                // pattern.
                if (dateFormatValue != null && !dateFormatValue.equals("")) {

                    outputFormat = new SimpleDateFormat(dateFormatValue);
                } else {
                    outputFormat = new SimpleDateFormat("MM-dd-yyyy");
                }

                // Everything from index 11 on counts as the time, which assumes a 10-character
                // date plus one separator first; for example, a 10-character date, a space and
                // "14:05:09" yields modifiedTime "14:05:09".
                String modifiedTime = updated_date.substring(11, updated_date.length());
                String modifiedDate = getDate(updated_date);
                // getDate returns null when parsing fails, and then the raw stored string is shown
                // unchanged.
                tv_home_modifieddatevalue.setText(modifiedDate != null ? modifiedDate + " " + modifiedTime : updated_date);
                tv_home_modifieddatevalue.setTextColor(Color.BLACK);
            }

            final String final_equipment_model = equipment_model;
            final String final_serial = serial;

            // The listener is attached on every bind and replaces the previous one, so it always
            // captures this bind's position and holder.
            mHolder.img_Status.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View arg0) {

                                                          if (mHolder.img_Status.getDrawable().getConstantState() != DownloadListAdapter.this.activity.getResources().getDrawable(R.drawable.sync_h).getConstantState()) {
                                                              Toast.makeText(DownloadListAdapter.this.activity, "No changes found to Sync", Toast.LENGTH_SHORT).show();
                                                              return;
                                                          }

                                                          // When a cellular warning is needed, the sync starts
                                                          // only from the dialog's positive button and this
                                                          // handler returns without syncing.
                                                          if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                                                              final AlertDialog alertDialog = new AlertDialog.Builder(DownloadListAdapter.this.activity).create();
                                                              LocalizationHelper localizationHelper = new LocalizationHelper();
                                                              alertDialog.setTitle(localizationHelper.getLocaleString(DownloadListAdapter.this.activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), DownloadListAdapter.this.activity.getResources().getString(R.string.MESG_CELLULAR1)));
                                                              alertDialog.setMessage(localizationHelper.getLocaleString(DownloadListAdapter.this.activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), DownloadListAdapter.this.activity.getResources().getString(R.string.MESG_CELLULAR2)));
                                                              alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizationHelper.getLocaleString(DownloadListAdapter.this.activity.getResources().getString(R.string.Label_YES), DownloadListAdapter.this.activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                                                                  public void onClick(DialogInterface dialog, int which) {
                                                                      // These static flags on MainActivity record the
                                                                      // user's choice about cellular data so the sync code
                                                                      // can read it.
                                                                      MainActivity.isDownloadOKWithCellular = true;
                                                                      DownloadListAdapter.this.downloadSyncStart((ImageView) mHolder.img_Status.getTag(R.id.img_status), (ProgressBar) mHolder.progress_Status.getTag(R.id.progress_Status), position);
                                                                  }
                                                              });
                                                              alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, localizationHelper.getLocaleString(DownloadListAdapter.this.activity.getResources().getString(R.string.Label_NO), DownloadListAdapter.this.activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                                                                  public void onClick(DialogInterface dialog, int which) {
                                                                      MainActivity.isDownloadOKWithCellular = false;
                                                                      MainActivity.is3GAlreadyAccepted = false;
                                                                      alertDialog.dismiss();
                                                                  }
                                                              });
                                                              alertDialog.show();
                                                              return;
                                                          }
                                                          // On a connection that needs no warning, the earlier
                                                          // cellular acceptance is cleared before the sync
                                                          // starts.
                                                          MainActivity.is3GAlreadyAccepted = false;
                                                          DownloadListAdapter.this.downloadSyncStart((ImageView) mHolder.img_Status.getTag(R.id.img_status), (ProgressBar) mHolder.progress_Status.getTag(R.id.progress_Status), position);
                                                      }
                                                  }


            );

            // Fetched again because this block needs the whole array: it marks the form at index 0
            // as unsynced when offline.
            final InspectionForm[] inspectionForms = mpdilist.get(position);
            if (inspectionForms != null) {
                // matches needs the whole string to equal "Approved" or "Rejected", with case
                // counting; those rows get no image and cannot be clicked.
                if ((inspection_status).matches("Approved|Rejected")) {
                    mHolder.img_Status.setImageResource(0);
                    mHolder.img_Status.setClickable(false);
                } else {
                    mHolder.img_Status.setImageResource(R.drawable.icon_draft);
                    symbol.setText(R.string.edit_icon);
                    BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getSyncImgName());
                    mHolder.img_Status.setClickable(true);
                }
                // A form with an id that PdiListFragment does not report as synced gets the sync_h
                // drawable and the refresh symbol, which the click handler requires before
                // syncing. While offline, the form at index 0 is also marked unsynced.
                if (mpdilist.get(position)[0].getId() != null && !PdiListFragment.getSyncedForm(mpdilist.get(position)[0].getId().toString(), activity)) {

                    mHolder.img_Status.setImageResource(R.drawable.sync_h);
                    symbol.setText(R.string.refresh_icon);
                    BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getEditedSyncImgName());
                    if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                        inspectionForms[0].setSyncStatus(false);
                    }
                } else {
                    mHolder.img_Status.setImageResource(R.drawable.icon_draft);
                    symbol.setText(R.string.edit_icon);
                    BrandingHelper.changeBrandIcon(mHolder.img_Status, mzHomeListBrandProperties.getSyncImgName());
                }
                // Approved and rejected forms keep the status icon hidden.
                if ((inspection_status).matches("Approved|Rejected")) {
                    mHolder.img_Status.setImageResource(0);
                    symbol.setText("");
                }
            }

            // Parsing happens before the status check, so a severity that is not an integer skips
            // the rest of the bind, including the field texts.
            int error_severity = Integer.parseInt(errorSeverity);
            // Only statuses accepted by checkStatusOfForm show the error icon, the progress text
            // and the divider; all other statuses hide all three.
            if (checkStatusOfForm(inspection_status)) {
                // Severities 1 to 5 each pick their own icon. A value above 5 makes the view
                // visible without changing its image, so a recycled row can keep an earlier icon.
                if (error_severity > 0) {
                    mHolder.img_ErrorStatus.setVisibility(View.VISIBLE);
                    if (error_severity == 1) {
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error);

                    } else if (error_severity == 2) {
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);

                    } else if (error_severity == 3) {
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);

                    } else if (error_severity == 4) {
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);

                    } else if (error_severity == 5) {
                        mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
                    }
                } else {
                    mHolder.img_ErrorStatus.setVisibility(View.GONE);
                }

                // The cast truncates, so a progress of 72.9 is shown as "72%".
                int progress = (int) formInstanceProgress;
                mHolder.txtProgressStatus.setText(progress + "%");
                mHolder.txtProgressStatus.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                // The divider is hidden only when there are no errors and the progress is
                // negative.
                if (error_severity == 0 && progress < 0)
                    view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.GONE);
                mHolder.img_ErrorStatus.setVisibility(View.GONE);
                mHolder.txtProgressStatus.setVisibility(View.GONE);
            }

            setErrorIcon(mHolder, error_severity);
            // Also colours the status indicator through the field holder, which is this row's
            // holder during the bind.
            setTextStatus(inspection_status, tv_home_status);

            tv_home_itemnovalue.setText(inspection_code);
            tv_home_modelvalue.setText(final_equipment_model);
            tv_home_serialvalue.setText(final_serial);
            // Fills the type and name texts; the tenant check inside setFormType decides which of
            // them is shown.
            setFormType(tv_home_formTypevalue, tv_home_formvalue, inspection_type, form_name);

            tv_home_modifiedbyvalue.setText(updated_by_user);

            // For the matching tenant the updated-by block is removed from the layout, while its
            // divider stays INVISIBLE and still takes up space.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                LinearLayout llUpdatedBy = (LinearLayout) convertView.findViewById(R.id.layout_updatedby);
                llUpdatedBy.setVisibility(View.GONE);
                View view_updatedby = convertView.findViewById(R.id.view_updatedbyline);
                view_updatedby.setVisibility(View.INVISIBLE);
            }
            view_below_header_layout.setVisibility(View.VISIBLE);
            holder.view_status_indicator.setVisibility(View.VISIBLE);

            // Runs last, so the status bar ends up white whatever branding colour was set earlier.
            holder.ll_statusBar.setBackgroundColor(Color.WHITE);
            tv_home_itemnovalue.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            tv_home_status.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            mHolder.txtProgressStatus.setTextColor(activity.getResources().getColor(R.color.dark_gray));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored date with a tenant-specific or configured "Date" input pattern and
     * reformats it with the static outputFormat. It returns null when parsing fails.
     */
    public String getDate(String strCurrentDate) {
        SimpleDateFormat inputFormat;
        String inputDate = null;
        if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            // The matching tenant stores dates as "MM/dd/yyyy HH:mm:ss", so the time is parsed
            // along with the date.
            inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        }else {
            inputFormat = CommonUtilities.getInstance().getDateFormat(activity, "Date");
        }
        try {
            // DateFormat.parse(String) reads from the start and ignores any trailing text, so with
            // a date-only pattern the time part is skipped rather than rejected.
            Date date = inputFormat.parse(strCurrentDate);
            // outputFormat must already be set; populatePDIList sets it just before calling this
            // method.
            inputDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputDate;
    }

    /**
     * Returns the catalog entry name for an inspection-type code, and "" when there is no code or
     * no catalog data source.
     */
    private String getFormNameUsingCode(String code) {
        String formTypesFullValue = MainActivity.getMainActivityInstance().getFormTypes(ApplicationContext.formCategory);

        if (formTypesFullValue != null) {
            Gson gson = new Gson();
            ResultList[] resultListArr = gson.fromJson(formTypesFullValue, ResultList[].class);
            if (resultListArr != null) {
                for (int i = 0; i < resultListArr.length; i++) {
                    if (resultListArr[i].getCode().equalsIgnoreCase(code)) {
                        String formName = resultListArr[i].getName();

                    }
                }
            }

        }

        // A one-element array holds the result while the lookup below fills it.
        final String[] formName = new String[1];

        // Without a code or a field data source, the result is the empty string and no lookup is
        // done.
        if (code != null && MainActivity.getMainActivityInstance().fields != null && MainActivity.getMainActivityInstance().fields.datasource != null) {
            List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
            if (catalogItems != null && catalogItems.size() > 0) {
                // Only the first "InspectionType" catalog item is searched; the codes must match
                // exactly, with case counting, and the first match wins.
                int size = catalogItems.get(0).getCatalogEntryCaches().size();
                for (int i = 0; i < size; i++) {

                    if (catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(code)) {
                        formName[0] = catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryName();
                        break;
                    }
                }
            }

        } else {
            formName[0] = "";
        }
        // An entry found with a null name, or no match at all, also becomes "", so callers get a
        // non-null string.
        if (formName[0] == null)
            formName[0] = "";
        return formName[0];
    }

    /**
     * Changes the error icon only for the matching tenant, where it is always visible and severity
     * 0 shows a check icon. For other tenants the icon keeps what populatePDIList set.
     */
    protected void setErrorIcon(ViewHolder mHolder, int error_severity) {

        if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            mHolder.img_ErrorStatus.setVisibility(View.VISIBLE);
            if (error_severity == 0) {
                mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_check);

            } else if (error_severity == 1) {
                mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);

            } else if (error_severity == 2) {
                mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_2);

            } else if (error_severity == 3) {
                mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_3);

            } else if (error_severity == 4) {
                mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);

            } else if (error_severity == 5) {
                mHolder.img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_5);
            }
        }
    }

    /**
     * Shows the catalog display value for the status when one exists, otherwise the raw status. It
     * then colours the status indicator of the row that holder currently points to.
     */
    public void setTextStatus(String _status,TextView text_Status) {
        if (LocalizationHelper.getCatalogDisplayValue(_status) != null) {
            text_Status.setText(LocalizationHelper.getCatalogDisplayValue(_status));
        } else {
            text_Status.setText(_status);
        }

        // A null status leaves the indicator's colour as it was, which on a recycled row is the
        // previous row's colour.
        if (_status != null) {
            setBgStatus(_status, holder.view_status_indicator);
        }
    }

    /**
     * Maps a status to a background colour after lowercasing, so "NeedInfo" matches "needinfo".
     * "completed" and "complete" use different colours. A status not listed leaves the current
     * background unchanged, and a null status throws.
     */
    public void setBgStatus(String _status, View view) {
        switch (_status.toLowerCase()) {
            case "draft": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
            }
            break;
            case "pending": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
            }
            break;
            case "completed": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.completed_status_color));
            }
            break;
            case "complete": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
            }
            break;
            case "approved": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
            }
            break;
            case "needinfo": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
            }
            break;
            case "deleted": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
            }
            break;
            case "rejected": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
            }
            break;
            case "reopen": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
            }
            break;
            case "inprogress": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
            }
            break;
            case "waiting": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
            }
            break;
            case "errors": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
            }
            break;
            case "issues": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
            }
            break;
            case "others": {
                view.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
            }
            break;
        }

    }

    /**
     * Same status-to-colour mapping as the View overload, for callers that pass a LinearLayout.
     */
    public void setBgStatus(String _status, LinearLayout layout) {
        switch (_status.toLowerCase()) {
            case "draft": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_draft_bg_color));
            }
            break;
            case "pending": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_pending_bg_color));
            }
            break;
            case "completed": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.completed_status_color));
            }
            break;
            case "complete": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_complete_bg_color));
            }
            break;
            case "approved": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_approved_bg_color));
            }
            break;
            case "needinfo": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_needinfo_bg_color));
            }
            break;
            case "deleted": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_deleted_bg_color));
            }
            break;
            case "rejected": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_rejected_bg_color));
            }
            break;
            case "reopen": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_reopen_bg_color));
            }
            break;
            case "inprogress": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_inprogress_bg_color));
            }
            break;
            case "waiting": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_waiting_bg_color));
            }
            break;
            case "errors": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_errors_bg_color));
            }
            break;
            case "issues": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_issues_bg_color));
            }
            break;
            case "others": {
                layout.setBackgroundColor(activity.getResources().getColor(R.color.pdi_other_bg_color));
            }
            break;
        }

    }

    /**
     * Overwrites each caption only when a localized value exists; otherwise the caption keeps its
     * layout text. The form, updated-by and status captions get a trailing colon.
     */
    protected void displayLocaleLabels(View rootView) {

        TextView lable_name1 = (TextView) rootView.findViewById(R.id.txt_pdi_model);
        TextView lable_name2 = (TextView) rootView.findViewById(R.id.txt_pdi_serial);
        TextView lable_name3 = (TextView) rootView.findViewById(R.id.txt_pdi_formType);

        TextView lable_name4 = (TextView) rootView.findViewById(R.id.txt_pdi_form);
        TextView lable_name6 = (TextView) rootView.findViewById(R.id.txt_updatedby);

        TextView txt_pdi_formStatus = (TextView) rootView.findViewById(R.id.txt_pdi_formStatus);

        String localeLabel = null;

        localeLabel = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO));
        if (localeLabel != null) {
            lable_name1.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_NO)));
        }
        localeLabel = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL));
        if (localeLabel != null) {
            lable_name2.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.LOCAL_LABEL_ITEM_SRL)));
        }
        localeLabel = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name));
        if (localeLabel != null) {
            lable_name3.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Form_Name)));
        }
        localeLabel = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm));
        if (localeLabel != null) {
            lable_name4.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionForm)) + ":");
        }

        localeLabel = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby));
        if (localeLabel != null) {
            lable_name6.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Updatedby)) + ":");
        }

        localeLabel = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status));
        if (localeLabel != null) {
            txt_pdi_formStatus.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Status)) + ":");
        }

        // The matching tenant replaces the form-type and serial captions with fixed resource
        // strings, after the localized values were applied.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            lable_name3.setText(MainActivity.getInstance().getString(R.string.fome_name));
            lable_name2.setText(MainActivity.getInstance().getString(R.string.product_serial));
        }
    }

    /**
     * Starts a sync of the row's form array when online. Online, an image showing upload_icon
     * makes the method return without doing anything; any other image is swapped for the progress
     * bar before the sync is requested. Offline, a message is shown and the image is restored.
     */
    public void downloadSyncStart(final ImageView img_Status, final ProgressBar progress_Status, int position) {

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            if (img_Status.getDrawable().getConstantState() != activity.getResources().getDrawable(R.drawable.upload_icon).getConstantState()) {
                img_Status.setVisibility(View.GONE);
                progress_Status.setVisibility(View.VISIBLE);

            } else {
                return;
            }

            // The command puts the sync image back and hides the progress bar.
            PdiListAdapter.Command command = new PdiListAdapter.Command() {
                @Override
                public void execute() {
                    progress_Status.setVisibility(View.GONE);
                    img_Status.setVisibility(View.VISIBLE);
                    img_Status.setImageResource(R.drawable.icon_draft);
                    BrandingHelper.changeBrandIcon(img_Status, mzHomeListBrandProperties.getSyncImgName());
                }
            };
            InspectionForm[] inspectionForms = mpdilist.get(position);
            if (inspectionForms != null) {
                // Connectivity is checked a second time; if it has dropped since the first check,
                // the message is shown and the row's image is restored through the field holder.
                boolean connected = MainActivity.getMainActivityInstance().connectedToInternet();
                if (connected) {
                    // The sync receiver is registered before syncAll so it is in place when the
                    // sync starts.
                    SyncHelper.registerSyncBR();
                    // Accepting cellular data is recorded as true once a sync actually starts from
                    // this screen.
                    MainActivity.is3GAlreadyAccepted = true;
                    SyncHelper.syncAll(activity, inspectionForms, "download_screen");
                } else {
                    // Shows the localized no-connection message when it exists and is not empty,
                    // otherwise the default resource string.
                    if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)).equals("")) {
                        Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
                    }
                    holder.progress_Status.setVisibility(View.GONE);
                    holder.img_Status.setVisibility(View.VISIBLE);

                }
            }
        } else {
            // Same message choice as the inner offline branch, but here the views passed in as
            // arguments are restored.
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)).equals("")) {
                Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Msg_NoInternetConn)), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
            }


            progress_Status.setVisibility(View.GONE);
            img_Status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Statuses are compared with resource strings, ignoring case. needinfo and draft qualify for
     * every tenant, and pending also qualifies for the matching tenant. A null status throws.
     */
    protected boolean checkStatusOfForm(String inspection_status) {
        if (inspection_status.equalsIgnoreCase(activity.getResources().getString(R.string.needinfo)) || inspection_status.equalsIgnoreCase(activity.getResources().getString(R.string.draft))) {
            return true;
        } else if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            if (inspection_status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.needinfo)) || inspection_status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.draft)) || inspection_status.equalsIgnoreCase(MainActivity.getInstance().getResources().getString(R.string.pending))) {
                return true;
            }
        }

        return false;
    }

    /**
     * For the matching tenant the type view is hidden and the bare form name is shown when it is
     * not null. Otherwise the type name is looked up from the catalog, and the form name is
     * wrapped in parentheses, so "Annual" becomes "(Annual)", and an empty name becomes "()".
     */
    protected void setFormType(TextView tv_form_type, TextView tv_form_name, String inspection_type_code, String form_name) {
        if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            tv_form_type.setVisibility(View.GONE);
            if (form_name != null) {
                tv_form_name.setText(form_name);
            }
        }else {
            // getFormNameUsingCode runs twice here, one catalog scan for the check and one for the
            // text.
            if (inspection_type_code != null && getFormNameUsingCode(inspection_type_code) != null) {
                tv_form_type.setText(getFormNameUsingCode(inspection_type_code));
            }
            String form_name_new = "(" + form_name + ")";
            tv_form_name.setText(form_name_new);
        }
    }
}
