/*
 * Shows up to ten recent offline records in a list, with one row per record giving its entity
 * label, icon glyph, entity id, action performed and a localized timestamp. getView binds each row
 * from the record at that position, and a private mapping turns the record's entity type into a
 * display name, a canonical tag and an icon glyph. The "more" glyph on each row opens the options
 * dialog of CustomQuickViewFragment with that row's position, name, view, tag and id.
 * updateRecentsList swaps in a new list and triggers a rebind.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CustomQVRecentsAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    List<OfflineDataModel> recentsList;
    /**
     * Scratch reference shared by the helper methods; each helper overwrites it with the record at
     * the position it was given, so it holds only the most recently read record.
     */
    OfflineDataModel recentObj;

    /**
     * Upper bound on the rows shown; longer lists are cut to their first ten entries by
     * getRecentsRecordsCount.
     */
    int MAX_NO_OF_RECORDS = 10;

    public CustomQVRecentsAdapter(Context mContext, List<OfflineDataModel> recentsList) {
        this.mContext = mContext;
        this.recentsList = recentsList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes from the capped helper rather than the list size, so the ListView
        // never asks for positions at or past ten.
        return getRecentsRecordsCount();

    }

    @Override
    public Object getItem(int position) {
        // Reads the full list without the cap; only positions below getCount() are expected here.
        return recentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, so the typeface and click
        // listener are attached once per row view, not on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_qv_item, parent, false);
            holder = new ViewHolder();
            // Loaded from assets on each inflation; the icon and "more" text are glyph strings
            // that render through this font.
            Typeface mTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");

            holder.viewColor = convertView.findViewById(R.id.custom_qv_color_view);

            holder.sbImage = (TextView) convertView.findViewById(R.id.custom_qv_sb_image);
            holder.sbImage.setTypeface(mTypeFace);

            holder.sbname = (TextView) convertView.findViewById(R.id.custom_qv_txt_sb_name);

            holder.sb_txn_no = (TextView) convertView.findViewById(R.id.custom_qv_txt_txn_no);

            holder.sb_txn_type = (TextView) convertView.findViewById(R.id.custom_qv_txt_txn_type);

            holder.status = (TextView) convertView.findViewById(R.id.custom_qv_txt_status);

            holder.model = (TextView) convertView.findViewById(R.id.custom_qv_txt_model);

            holder.updatedDate = (TextView) convertView.findViewById(R.id.custom_qv_txt_updated_date);

            holder.moreDots = (TextView) convertView.findViewById(R.id.custom_qv_txt_more_dots);
            holder.moreDots.setTypeface(mTypeFace);
            // The click listener captures this view at creation time and reads the row position
            // stored in the holder on every bind.
            final View finalConvertView = convertView;
            final ViewHolder holder1 = holder;
            holder.moreDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag passed here is the canonical entity tag stored on sbname during the
                    // last bind, and the name and id are read from the text bound at that time, so
                    // the dialog gets the row's current data.
                    CustomQuickViewFragment.getInstance().showOptionsDialog(holder1.position,
                            holder1.sbname.getText().toString(), finalConvertView,
                            holder1.sbname.getTag().toString(), holder1.sb_txn_no.getText().toString());
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each of these three calls resolves the record's entity type again, so the name, tag and
        // image always come from the same mapping.
        holder.sbname.setText(setSBImageNName(position, "SB_NAME"));
        holder.sbname.setTag(setSBImageNName(position, "SB_TAG"));
        holder.sbImage.setText(setSBImageNName(position, "SB_IMAGE"));
        holder.sb_txn_no.setText(getEntityId(position));
        holder.sb_txn_type.setText(convertActionForDisplay(position));
        // A failed date conversion shows just ".".
        holder.updatedDate.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".");
        // Must be refreshed on every bind, because the listener created once per view reads the
        // position from the holder.
        holder.position = position;
        // The holder tag is set on the first bind as well as later ones, so the recycled path that
        // reads the tag always finds a holder.
        convertView.setTag(holder);

        // This keyed tag stores the row's data model under the image view's id. It is separate
        // from the plain tag that holds the ViewHolder.
        convertView.setTag(R.id.custom_qv_sb_image, recentsList.get(position));

        return convertView;
    }

    /**
     * Null list gives 0, 15 records give 10, and 4 records give 4.
     */
    private int getRecentsRecordsCount() {
        int defaultNCustom = 0;
        if (recentsList != null && recentsList.size() == 0) {

            defaultNCustom = 0;

        } else if (recentsList != null && recentsList.size() > MAX_NO_OF_RECORDS) {
            defaultNCustom = MAX_NO_OF_RECORDS;
        } else if (recentsList != null) {
            defaultNCustom = recentsList.size();
        }
        return defaultNCustom;
    }

    /**
     * Reads the record at the position into recentObj. For "STATUS" it returns "" and for "COLOR"
     * it returns "0" (case-insensitive keys); any other key gives "".
     */
    private String getRecordStatus(int position, String returnKey) {
        recentObj = recentsList.get(position);
        if (returnKey.equalsIgnoreCase("STATUS")) {
            return "";
        } else if (returnKey.equalsIgnoreCase("COLOR")) {
            return String.valueOf(0);
        }
        return "";
    }

    /**
     * Works in two steps: the status text picks an index, then the index picks a color resource
     * from the activity's resources. For example, "Resolved" gives 8, which gives status_resolved.
     * A null status skips both steps and returns 0 without any resource lookup.
     */
    private int getColorBasedOnStatus(String status) {
        int colorVal = 0;
        if (status != null) {

            // The string matching is exact and case-sensitive, so "resolved" falls to the default
            // case.
            switch (status) {
                case "NeedInfo":
                    colorVal = 1;
                    break;
                case "Completed":
                    colorVal = 7;
                    break;
                case "Open-Need Info":
                    colorVal = 12;
                    break;
                case "Resolved-Need Info":
                    colorVal = 9;
                    break;
                case "Resolved":
                    colorVal = 8;
                    break;
                case "Open":
                    colorVal = 11;
                    break;
                case "Pending":
                    colorVal = 3;
                    break;
                case "Registered":
                    colorVal = 4;
                    break;
                case "Need Info":
                    colorVal = 2;
                    break;
                case "Stolen":
                    colorVal = 5;
                    break;
                case "Deleted":
                    colorVal = 10;
                    break;
                case "Draft":
                    colorVal = 0;
                    break;
                case "Approved":
                    colorVal = 6;
                    break;
                default:
                    // Unrecognized statuses become -1 and end up with status_default_color in the
                    // second switch.
                    colorVal = -1;
                    break;
            }

            // Several indices share one color: 1 and 2 both use status_need_info, and 8 and 9 both
            // use status_resolved.
            switch (colorVal) {
                case 0:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_draft);
                    break;
                case 1:
                case 2:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_need_info);
                    break;
                case 3:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_pending);
                    break;
                case 4:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_registered);
                    break;
                case 5:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_stolen);
                    break;
                case 6:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_approved);
                    break;
                case 7:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_completed);
                    break;
                case 8:
                case 9:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_resolved);
                    break;
                case 10:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_deleted);
                    break;
                case 11:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_open);
                    break;
                case 12:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_open_need_info);
                    break;
                default:
                    colorVal = ChannelConnectActivity.getInstance().getResources().getColor(R.color.status_default_color);
                    break;
            }


        }
        return colorVal;
    }

    /**
     * Returns the record's entity id as stored, and it also points recentObj at that record.
     */
    private String getEntityId(int position) {
        recentObj = recentsList.get(position);
        return recentObj.getEntityId();
    }

    /**
     * Returns "" when the list is empty; otherwise it returns the record's action text unchanged.
     */
    private String convertActionForDisplay(int position) {
        String actionPerformed = "";
        if (recentsList.size() > 0 && recentsList != null) {
            recentObj = recentsList.get(position);
            actionPerformed = recentObj.getActionPerformed();
        }
        return actionPerformed;
    }

    /**
     * Replaces the list reference and notifies observers, so getCount reapplies the ten-row cap to
     * the new list.
     */
    public void updateRecentsList(List<OfflineDataModel> recentsList) {
        this.recentsList = recentsList;
        notifyDataSetChanged();
    }

    /**
     * Turns the stored action timestamp into text in the user's time zone. It returns "" on any
     * failure, so the row then shows only the "." that getView appends.
     */
    private String convertDateForDisplay(String actionTime) {
        String convertedDateForDisplay = "";
        SimpleDateFormat simpleDateFormat;

        try {
            // The context is cast to AppCompatActivity for the locale lookup; if the cast fails,
            // the ClassCastException is caught below and the result is "".
            if (DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity) mContext) != null) {
                simpleDateFormat = DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity) mContext);
            } else {
                // Used only when no locale-specific date-time format is available.
                simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            }
            String systemDefaultTimeZone = TimeZone.getDefault().getID();    //Default for User Time Zone ID
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            // The timestamp string is parsed as milliseconds since the epoch. The result is the
            // formatted date-time, then a space, then the default zone ID.
            convertedDateForDisplay = simpleDateFormat.format(new Date(Long.parseLong(actionTime))) + " " + systemDefaultTimeZone;
        } catch (Exception e) {
            // Catches a non-numeric or null timestamp as well as any failure in the format lookup.
            convertedDateForDisplay = "";
        }
        return convertedDateForDisplay;

    }

    /**
     * Maps the record's entity type to one of three values chosen by returnKey: a localized label,
     * an icon glyph string from resources, or a canonical tag. Labels come from LocalizationHelper
     * with a label id and a fallback string id.
     */
    private String setSBImageNName(int position, String returnKey) {
        recentObj = recentsList.get(position);
        String sbName = "SB_NAME";
        String sbTag = "SB_TAG";
        String SB_IMAGE = "";
        String entityType = recentObj.getEntityType();
        // A switch on a String needs a non-null value; a record with a null entity type would
        // throw NullPointerException here.
        switch (entityType) {
            case "SB_PARTS_ORDER": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_PARTS_ORDER, R.string.PARTS_ORDER);
                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_parts_order);
                sbTag = "SB_PARTS_ORDER";
                break;

            }
            case "SB_WARRANTY": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_WARRANTY, R.string.STRING_WARRANTY);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_warranty);
                sbTag = "SB_WARRANTY";
                break;
            }
            case "SB_SERVICE_QUOTE": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_SERVICE_QUOTE, R.string.SERVICE_QUOTE);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service_quote);
                sbTag = "SB_SERVICE_QUOTE";
                break;
            }
            case "SB_SERVICE_ORDER": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_SERVICE_ORDER, R.string.SERVICE_ORDER);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service_order);
                sbTag = "SB_SERVICE_ORDER";
                break;
            }
            // Two entity type spellings share one case and one tag, so "SB_SUPPORT" and
            // "WQProductSupport" both yield the tag "WQProductSupport".
            case "SB_SUPPORT":
            case "WQProductSupport": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT, R.string.product_support);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_support);
                sbTag = "WQProductSupport";
                break;
            }
            case "SB_PARTS_SUPPORT":
            case "WQPartsSupport": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT, R.string.STRING_PART_SUPPORT);
                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_parts);
                sbTag = "WQPartsSupport";
                break;
            }
            case "SB_REGISTRATION":
            case "ProductRegistrationWQ": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_REGISTRATION, R.string.STRING_REGISTRATION);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_registration);
                sbTag = "ProductRegistrationWQ";
                break;
            }
            case "SB_RETURNS": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_RETURNS, R.string.RETURNS);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_returns);
                sbTag = "SB_RETURNS";
                break;
            }
            case "PDIWQ": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_PDI, R.string.STRING_PDI);
                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_inspection);
                sbTag = "PDIWQ";
                break;
            }
            case "Knowledge": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.Label_KNOWLEDGE_CNTR, R.string.STRING_KNOWLEDGE_CNTR);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_knowledge);
                sbTag = "Knowledge";
                break;
            }
            case "KnowledgePanel": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_WARRANTY, R.string.STRING_KNOWLEDGE);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_knowledge);
                sbTag = "KnowledgePanel";
                break;
            }
            // Both spellings yield the tag "SB_SERVICE_PLAN", unlike the support cases, which use
            // the WQ form.
            case "SB_SERVICE_PLAN":
            case "WQServicePlan": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.Label_Serviceplan, R.string.STRING_Serviceplan);


                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service_plan);
                sbTag = "SB_SERVICE_PLAN";
                break;
            }
            case "InspectionFormWQ": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.Label_Inspection, R.string.STRING_INSPECTION);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_inspection);
                sbTag = "InspectionFormWQ";
                break;
            }
            case "ServiceOrderWQ": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_SERVICE, R.string.STRING_SERVICE);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.sb_service);
                sbTag = "ServiceOrderWQ";
                break;
            }
            // An empty entity type is shown with the warranty label and the icon_sb_warranty
            // glyph, and its tag stays empty.
            case "": {
                sbName = LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.LABEL_WARRANTY, R.string.STRING_WARRANTY);

                SB_IMAGE = ChannelConnectActivity.getInstance().getResources().getString(R.string.icon_sb_warranty);
                sbTag = "";
                break;
            }
            // Unknown types show the literal text "SB_NAME" with the tag "SB_TAG" and no icon
            // glyph.
            default:
                sbName = "SB_NAME";
                sbTag = "SB_TAG";
                SB_IMAGE = "";
                break;
        }
        // Keys are compared ignoring case; any key other than the name or tag key returns the
        // image glyph.
        if (returnKey.equalsIgnoreCase("SB_NAME"))
            return sbName;
        else if (returnKey.equalsIgnoreCase("SB_TAG"))
            return sbTag;
        else
            return SB_IMAGE;
    }

    /**
     * Holds the views of a single recent item row.
     */
    class ViewHolder {
        View viewColor;
        TextView sbname;
        TextView sb_txn_no;
        TextView sb_txn_type;
        TextView updatedDate;
        TextView status;
        TextView model;
        TextView moreDots;
        TextView sbImage;
        /**
         * The row position from the last bind, read by the click listener.
         */
        int position;

    }
}
