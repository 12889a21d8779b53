/*
 * Binds technician job rows, each a TechDashBoardModel, into list item views and wires the actions
 * on each row. getView inflates or reuses a row and lets ViewHolder.initViews look up its views,
 * which also repoints the adapter-level PPE fields to that row. It then fills in the order number,
 * times, status colors, reference, quantity, customer, address, PPE badges and lock icon, and sets
 * click handlers. Those handlers open the comments screen or an options dialog, the dialer or an
 * inspection, maps, and a lock dialog or chat. Most branches depend on isHPClient, fixed at
 * construction, or on Utils.isAClient checks made on each bind.
 */
package com.selvimex.channelconnect.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.common.TechDashBoardModel;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.entityactivity.activity.EAViewActivity;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.common.SOCardItem;
import com.selvimex.service.serviceorder.common.SOCardOptionDomain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewTechnicianJobsListAdapter extends BaseAdapter {
    /**
     * Address of the row whose locator was last tapped; it is overwritten on each tap and read
     * only inside that click handler.
     */
    String selctedCustomerAddr = null;
    /**
     * Set once in the constructor from the FEATURE_HP_CLIENT flag. It decides what the comments
     * and phone icons do, how dates are formatted, and whether the download icon is shown.
     */
    private boolean isHPClient = false;
    /**
     * Backing list, read by index in getView, getSelectedAddress and the phone helpers. It is held
     * by reference, so callers must call notifyDataSetChanged after changing it. A null list makes
     * getCount report zero.
     */
    ArrayList<TechDashBoardModel> homeListValues;
    /**
     * Locale-specific pattern from DateFormatManager, used to parse the stored start and end
     * strings in HP mode before they are reformatted for display.
     */
    public SimpleDateFormat inputFormat;
    /**
     * 12-hour pattern by default. The constructor swaps it to "HH:mm" only when the device-time
     * feature is on and the device uses 24-hour time. Its output is passed to getTimeSpanText.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Long date pattern such as "05 March 2021", used for the date half of HP start and end times.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Shared Gson used by downloadRelatedInspections to convert a response item into a
     * ServiceEntity.
     */
    Gson gson = new Gson();
    LayoutInflater layoutInflater = null;
    Typeface typeface;
    AppCompatActivity mActivity;
    /**
     * Chat button handed to ChatHandler when a lock held by another user leads to chat.
     * setChatIcon must be called before such a lock tap so the real button is passed on.
     */
    FloatingActionButton fab_chat;

    /**
     * These PPE views belong to the adapter, not to ViewHolder, so they always point at the row
     * most recently passed through initViews. getView relies on initViews running on every bind
     * before the PPE block uses them.
     */
    TextView ppe_alert, ppe_visibility_vest, ppe_hard_hat, ppe_ear_protect, ppe_bump_cap, ppe_safety_gloves,
            ppe_comp_toe_shoe, ppe_safety_glass, ppe_long_jeans, ppe_sanitize_material, ppe_other;
    LinearLayout ppe_options;

    /**
     * Exact labels matched against each comma-separated entry of the model's extn03 value.
     * Matching is case-sensitive and does not trim, so any other text counts as an "other" item.
     */
    final String HARD_HAT = "Hard Hat";
    final String BUMP_CAP = "Bump Cap";
    final String STEEL_TOE_SHOE = "Steel/Composite Toe Shoes";
    final String SAFETY_GLASSES = "Safety Glasses";
    final String HIGH_VISBLT_VESTS = "High Visibility Vests";
    final String LONG_PANTS = "Long Pants/Jeans";
    final String EAR_PROTECT = "Ear Protection";
    final String SANITIZE_MATERIAL = "COVID-19 Sanitizing materials";

    // View Holder Pattern
    public class ViewHolder {
        /**
         * Icon TextViews take the icon typeface in initViews. The others carry job data or act as
         * click targets.
         */
        TextView customer_icon, address_icon, clockInIcon, clockOutIcon,
                phone_icon, comments_icon, icon_download, lock_icon, txtCustomerLocator,
                sr_type_icon, sr_type_text, entity_ref_icon, entity_ref_text, prd_qty_icon, prd_qty_text;
        TextView address_txt, txtCustomerName, txtServiceOrderNum, txtStartTime,
                txtEndTime, txtServiceOrderStatus;
        View status_line;
        LinearLayout ll_card_border;

        /**
         * Looks up every view of the row being bound. The icon TextViews then get the icon typeface
         * passed to the adapter, which is why the same font must be set on all of them.
         */
        void initViews(View convertView) {
            // Every lookup assumes the tech_jobs_home_list_item layout. Inflating a different
            // layout would give null views and fail on the setTypeface calls below.
            customer_icon = convertView.findViewById(R.id.customer_icon);
            entity_ref_text = convertView.findViewById(R.id.entity_ref_text);
            entity_ref_icon = convertView.findViewById(R.id.entity_ref_icon);
            prd_qty_icon = convertView.findViewById(R.id.prd_qty_icon);
            prd_qty_text = convertView.findViewById(R.id.prd_qty_text);
            txtCustomerName = convertView.findViewById(R.id.textCustomerName);
            txtServiceOrderNum = convertView.findViewById(R.id.textSONubmer);
            txtServiceOrderStatus = convertView.findViewById(R.id.textSOStatus);
            address_icon = convertView.findViewById(R.id.address_icon);
            address_txt = convertView.findViewById(R.id.address_txt);
            clockInIcon = convertView.findViewById(R.id.clockInIcon);
            txtStartTime = convertView.findViewById(R.id.textServiceStartTime);
            clockOutIcon = convertView.findViewById(R.id.clockOutIcon);
            txtEndTime = convertView.findViewById(R.id.textServiceEndTime);
            txtCustomerLocator = convertView.findViewById(R.id.txtCustomerLocator);
            phone_icon = convertView.findViewById(R.id.phone_icon);
            comments_icon = convertView.findViewById(R.id.comments_icon);
            lock_icon = convertView.findViewById(R.id.textLockIconDash);
            ppe_options = convertView.findViewById(R.id.ppe_options);
            ppe_alert = convertView.findViewById(R.id.ppe_alert);
            ppe_visibility_vest = convertView.findViewById(R.id.ppe_visibility_vest);
            ppe_hard_hat = convertView.findViewById(R.id.ppe_hard_hat);
            ppe_ear_protect = convertView.findViewById(R.id.ppe_ear_protect);
            ppe_bump_cap = convertView.findViewById(R.id.ppe_bump_cap);
            ppe_safety_gloves = convertView.findViewById(R.id.ppe_safety_gloves);
            ppe_comp_toe_shoe = convertView.findViewById(R.id.ppe_comp_toe_shoe);
            ppe_safety_glass = convertView.findViewById(R.id.ppe_safety_glass);
            ppe_long_jeans = convertView.findViewById(R.id.ppe_long_jeans);
            ppe_sanitize_material = convertView.findViewById(R.id.ppe_sanitize_material);
            ppe_other = convertView.findViewById(R.id.ppe_other);
            icon_download = convertView.findViewById(R.id.icon_download);
            status_line = convertView.findViewById(R.id.status_line);
            ll_card_border = convertView.findViewById(R.id.ll_card_border);
            sr_type_icon = convertView.findViewById(R.id.sr_type_icon);
            sr_type_text = convertView.findViewById(R.id.sr_type_text);

            // The locator icon also gets the typeface again later in getView, so this call and
            // that one must use the same font.
            customer_icon.setTypeface(typeface);
            address_icon.setTypeface(typeface);
            clockInIcon.setTypeface(typeface);
            clockOutIcon.setTypeface(typeface);
            txtCustomerLocator.setTypeface(typeface);
            phone_icon.setTypeface(typeface);
            comments_icon.setTypeface(typeface);
            sr_type_icon.setTypeface(typeface);
            lock_icon.setTypeface(typeface);
            icon_download.setTypeface(typeface);
            ppe_alert.setTypeface(typeface);
            ppe_visibility_vest.setTypeface(typeface);
            ppe_hard_hat.setTypeface(typeface);
            ppe_ear_protect.setTypeface(typeface);
            ppe_bump_cap.setTypeface(typeface);
            ppe_safety_gloves.setTypeface(typeface);
            ppe_comp_toe_shoe.setTypeface(typeface);
            ppe_safety_glass.setTypeface(typeface);
            ppe_long_jeans.setTypeface(typeface);
            ppe_sanitize_material.setTypeface(typeface);
            ppe_other.setTypeface(typeface);
        }
    }

    /**
     * Reads the feature flags and date formats once at construction. Changes to those flags made
     * later are not seen by this adapter instance.
     */
    public NewTechnicianJobsListAdapter(AppCompatActivity activity,
                                        ArrayList<TechDashBoardModel> homeListValue,
                                        Typeface typeface) {
        this.typeface = typeface;
        this.mActivity = activity;
        dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        this.homeListValues = homeListValue;
        // Both this flag and the device-time flag below are looked up through AccessControlManager
        // against the given activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_HP_CLIENT"))
            isHPClient = true;

        layoutInflater = mActivity.getLayoutInflater();
        // inputFormat is taken from the locale helper, while dateFormat and timeFormat use fixed
        // patterns, so display format and parse format are set apart.
        inputFormat = DateFormatManager.getDateTimeFormatForLocale(activity);
        if( AccessControlManager.getInstance().isFeatureIncluded(activity,
                "ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC")) {

         // Without the device-time feature, timeFormat stays "hh:mm a" even on 24-hour devices.
         // Example: 14:30 then shows as "02:30 PM".
         if(DateFormat.is24HourFormat(activity))
           {
             System.out.println("devie time is: 24 hour format");
             timeFormat = new SimpleDateFormat("HH:mm");
          }

         else
             System.out.println("devie time is: 12 hour format");
        }
    }

    /**
     * Stores the chat button used later by initChat. It is not used during binding.
     */
    public void setChatIcon(FloatingActionButton fab_chat) {
        this.fab_chat = fab_chat;
    }

    /**
     * Reports zero instead of failing when no list was supplied.
     */
    @Override
    public int getCount() {
        if (homeListValues != null)
            return homeListValues.size();
        else
            return 0;
    }

    /**
     * Returns the model at the position. When the list is null or holds null there, the boxed
     * position itself is returned, so callers must check the type before casting.
     */
    @Override
    public Object getItem(int position) {
        if (homeListValues != null && homeListValues.get(position) != null ) {
            return homeListValues.get(position);
        }
        return position;
    }

    /**
     * Row ids are positions, so they are not stable once the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one row. The lock block near the end decides the final lock icon visibility, because
     * it runs after the earlier lock check inside the model block.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without attaching to parent, as AdapterView requires, and its
        // holder is stored as the view tag for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tech_jobs_home_list_item, parent, false);
            holder = new ViewHolder();
            holder.initViews(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // initViews runs again on a reused row. Its holder fields are already set, but the
            // adapter-level PPE fields must be repointed, or the PPE badges below would change
            // another row.
            holder.initViews(convertView);
        }


        final ViewHolder finalHolder = holder;
        // Read directly from the list, not through getItem, so this never yields the boxed
        // position fallback.
        final TechDashBoardModel model = homeListValues.get(position);

        // The comments icon's default tag means different things by mode. In HP mode it holds the
        // position as text, which the dial options parse back into an index. Otherwise it holds
        // the service status.
        if (isHPClient) {
            holder.comments_icon.setTag(position + "");
            // Keyed tags carry the master id and status for the options dialog. When any of the
            // three values is null they keep whatever a recycled row set earlier.
            if (model != null && model.getMasterId() != null && model.getServiceStatus() != null) {
                holder.comments_icon.setTag(R.id.comments_icon, model.getMasterId());
                holder.comments_icon.setTag(R.string.status, model.getServiceStatus());

                // The download badge shows only when MasterDataDownloadHandler already reports
                // this service order as downloaded.
                if (MasterDataDownloadHandler.getInstance().isRecordDownloaded((String) holder.comments_icon.getTag(R.id.comments_icon), "ServiceOrder"))
                    holder.icon_download.setVisibility(View.VISIBLE);
                else
                    holder.icon_download.setVisibility(View.GONE);
            }
        } else{
            // Outside HP mode, the download badge is always hidden and offline download is not
            // offered from this row.
            holder.icon_download.setVisibility(View.GONE);

        if (model != null && model.getMasterId() != null && model.getServiceStatus() != null) {
            holder.comments_icon.setTag(R.id.comments_icon, model.getMasterId());
            holder.comments_icon.setTag(model.getServiceStatus());
        }
    }


            // The listener reads the holder captured as finalHolder, and in non-HP mode the tags
            // of the clicked view, so it acts on whatever the row holds when tapped.
            holder.comments_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHPClient) {
                        handleOptionsClick(finalHolder.comments_icon, finalHolder.icon_download);
                    } else {
                        // Both the status tag and the master id tag are needed to open the
                        // comments screen, so the tap does nothing if either is missing.
                        if (v.getTag() == null || v.getTag(R.id.comments_icon) == null)
                            return;

                        // Example: for a row bound with master id "1042" and status "In Work", the
                        // comments screen receives entityCode "1042" and entityStatus "In Work".
                        String entityStatus = (String) v.getTag();
                        String entityCode = (String) v.getTag(R.id.comments_icon);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_FROM_SO", true);
                        bundle.putBoolean("IS_FROM_GLOBAL_ACTIVITY", true);
                        bundle.putString("entityCode", entityCode);
                        bundle.putString("entityType", "ServiceOrder");
                        bundle.putString("entityType", "ServiceOrder");
                        bundle.putString("entityStatus", entityStatus);
                        Intent i = new Intent(mActivity, GlobalAttachmentsCommentsActivity.class);
                        i.putExtras(bundle);
                        mActivity.startActivity(i);
                    }
                }
            });
        // extn03 holds the job's PPE labels as one comma-separated string.
        String extn03 = model.getExtn03Value();
        // All nine badges toggled below are hidden first, so a reused row shows only this job's
        // items.
        for (TextView ppeIcon : new TextView[]{ppe_visibility_vest, ppe_hard_hat, ppe_ear_protect, ppe_bump_cap,
                ppe_comp_toe_shoe, ppe_safety_glass, ppe_long_jeans, ppe_sanitize_material, ppe_other})
            ppeIcon.setVisibility(View.GONE);
        // Example: "Hard Hat,Ear Protection" shows the hard hat and ear badges. "Hard Hat, Ear
        // Protection" shows the hard hat and "other" badges, because the second entry keeps its
        // leading space and matches no label.
        if(extn03 != null && !extn03.trim().isEmpty()) {
            ppe_options.setVisibility(View.VISIBLE);
            // A value with no comma is passed whole, which gives the same result as a one-item
            // split.
            if(extn03.contains(",")) {
                String[] ppeLabels = extn03.split(",");
                if(ppeLabels != null && ppeLabels.length > 0)
                    for(int x = 0; x < ppeLabels.length; x++)
                        checkNenablePPEOptions(ppeLabels[x]);
            } else
                checkNenablePPEOptions(extn03);
        } else {
            ppe_options.setVisibility(View.GONE);
        }

        if (model != null) {
            // The order number gets the so_no_short_cut prefix by default. The HP branch below
            // replaces it with the bare code colored by status.
            holder.txtServiceOrderNum.setText(mActivity.getResources().getText(R.string.so_no_short_cut) + model.getEntityCode());
            // This branch checks Utils.isAClient("HP"), not isHPClient. The two can differ, and
            // each one controls a separate part of the row.
            if (Utils.getInstance().isAClient("HP")) {
                holder.txtServiceOrderNum.setText(model.getEntityCode());
                holder.txtServiceOrderNum.setTextColor(getStatusColor(model.getServiceStatus()));
            }

            String startdate = null;
            // Example: for bluestar, "05-Mar-2021 14:30:00" is shown as "05-Mar-2021 02:30 PM". A
            // string that does not parse gives a null result, which is then set as the text.
            if (Utils.getInstance().isAClient("bluestar")) {
                startdate = model.getServiceStartDate();
                // getDateTimeInMeridian expects the "dd-MMM-yyyy HH:mm:ss" form.
                startdate = getDateTimeInMeridian(startdate);
                holder.txtStartTime.setText(startdate);
            } else {
                try {
                    if (isHPClient) {
                        // With FEATURE_SAVE_DATETIME_IN_MILLIS the stored string is shown as is.
                        // Otherwise it is parsed with inputFormat and shown as long date plus
                        // styled time, for example "05 March 2021 10:30AM". A ParseException
                        // shows the stored string as is.
                        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
                            holder.txtStartTime.setText(model.getServiceStartDate());
                        } else {
                            // The stored string is parsed twice, once for the date half and once
                            // for the time half, and both halves use the same inputFormat.
                            holder.txtStartTime.setText(dateFormat.format( inputFormat.parse(model.getServiceStartDate())) + " "
                                    + getTimeSpanText(timeFormat.format( inputFormat.parse(model.getServiceStartDate()))));
                        }
                    } else {
                        holder.txtStartTime.setText(model.getServiceStartDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.txtStartTime.setText(model.getServiceStartDate());
                }
            }


            // A missing reference or quantity clears the text, so a recycled row keeps no value
            // from an earlier job.
            String entity_ref = model.getServiceEntityReference();
            if (entity_ref != null && !entity_ref.isEmpty())
                holder.entity_ref_text.setText(entity_ref);
            else
                holder.entity_ref_text.setText("");

            String prd_qty = model.getServicePrdQty();
            if (prd_qty != null && !prd_qty.isEmpty())
                holder.prd_qty_text.setText(prd_qty);
            else
                holder.prd_qty_text.setText("");

            // The end date follows the same three-way choice as the start date: bluestar
            // reformatting, HP parsing unless millis storage is on, or the raw string.
            String enddate = null;
            if (Utils.getInstance().isAClient("bluestar")) {
                enddate = model.getServiceEndDate();
                enddate = getDateTimeInMeridian(enddate);
                holder.txtEndTime.setText(enddate);
            } else {
                try {
                    if (isHPClient) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
                            holder.txtEndTime.setText(model.getServiceEndDate());
                        } else {
                            holder.txtEndTime.setText(dateFormat.format( inputFormat.parse(model.getServiceEndDate())) + " "
                                    + getTimeSpanText(timeFormat.format( inputFormat.parse(model.getServiceEndDate()))));
                        }
                    } else {
                        holder.txtEndTime.setText(model.getServiceEndDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.txtEndTime.setText(model.getServiceEndDate());
                }
            }


            // The status text is shown as given. Its color depends on the HP client check.
            holder.txtServiceOrderStatus.setText(model.getServiceStatus());
            if (Utils.getInstance().isAClient("HP"))
                holder.txtServiceOrderStatus.setTextColor(getStatusColor(model.getServiceStatus()));

            // The request type code is turned into its display name through the ServiceRequestType
            // catalog.
            holder.sr_type_text.setText(CatalogUtils.getInstance().getNameFromCatalog(mActivity, "ServiceRequestType",
                    model.getRequestType()));

            // Non-HP rows show the status color on the side line. HP rows get a grey line plus a
            // card border stroked in the status color.
            if (!Utils.getInstance().isAClient("HP"))
                holder.status_line.setBackgroundColor(getStatusColor(model.getServiceStatus()));
            else {
                holder.status_line.setBackgroundColor(mActivity.getResources().getColor(R.color.expandable_list_border_grey));

                // mutate gives this row its own drawable state, so changing the stroke color does
                // not recolor other rows that load the same resource.
                LayerDrawable layerDrawable = (LayerDrawable) mActivity.getResources().getDrawable(
                        R.drawable.grey_left_border_trans_fill).mutate();
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
                        .findDrawableByLayerId(R.id.stroke);
                // The stroke width is 1dp turned into pixels and cut to an int. Example: at
                // density 2.0 it is 2 px, and at 1.5 it is 1 px.
                gradientDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        mActivity.getResources().getDisplayMetrics()), getStatusColor(model.getServiceStatus()));
                holder.ll_card_border.setBackground(layerDrawable);
            }

            String CustomerName =  model.getCustomerName();

            // Null or empty names show a fixed placeholder so the row never shows a blank name.
            if (CustomerName == null || (CustomerName != null && CustomerName.isEmpty()))
                holder.txtCustomerName.setText("< Not Available >");
            else
                holder.txtCustomerName.setText(model.getCustomerName());

            holder.txtCustomerLocator.setTypeface(typeface);

            // When the feature is on, this only makes the icon visible. The block further down
            // sets the final state for both cases.
            if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_ENTITY_LOCK")) {
                if (model.getLockByUser() != null && !model.getLockByUser().trim().isEmpty())
                    holder.lock_icon.setVisibility(View.VISIBLE);
            } else
                holder.lock_icon.setVisibility(View.GONE);
        }

        // Built once per bind and captured by the locator listener, so navigation uses the address
        // shown on this row.
        final StringBuilder address = new StringBuilder();
        address.append(getSelectedAddress(position));


        holder.address_txt.setText(address);
        // In HP mode the phone icon opens an inspection instead of dialing. It is enabled and
        // shown in the in-work color only when the job has an inspection id.
        if (isHPClient) {
            holder.phone_icon.setClickable(true);
            // Ids made only of whitespace count as missing, since each one is trimmed before the
            // emptiness check.
            if ((model.getMasterInspId() != null && !model.getMasterInspId().trim().isEmpty())
                    || (model.getProductInspId() != null && !model.getProductInspId().trim().isEmpty())) {
                holder.phone_icon.setTextColor(mActivity.getResources().getColor(R.color.status_inwork));
                holder.phone_icon.setClickable(true);
                holder.phone_icon.setEnabled(true);

                String instId = null;
                // The master inspection id wins over the product inspection id when both are
                // present.
                if (model.getMasterInspId() != null && !model.getMasterInspId().trim().isEmpty())
                    instId = model.getMasterInspId().trim();
                else if (model.getProductInspId() != null && !model.getProductInspId().trim().isEmpty())
                    instId = model.getProductInspId().trim();

                if (instId != null)
                    holder.phone_icon.setTag(R.string.master_inspectionId, instId);

                System.out.println("morvel:" + model.getEntityCode() + " enabled");
            } else {
                holder.phone_icon.setTextColor(mActivity.getResources().getColor(R.color.status_draft_so));
                holder.phone_icon.setClickable(false);
                holder.phone_icon.setEnabled(false);
                System.out.println("morvel:" + model.getEntityCode() + " disabled");
            }
        } else {
            // Outside HP mode the tag only records the position. The click handler below uses its
            // own captured position, not this tag.
            holder.phone_icon.setTag(position + "");
        }


        // The handler reads the inspection id from finalHolder, so it uses the id stored on the
        // row at tap time.
        holder.phone_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHPClient) {
                    if (finalHolder.phone_icon.getTag(R.string.master_inspectionId) != null) {
                        // Offline, the inspection opens from the locally stored SB_INSPECTION
                        // document's entityData. If no such document exists, the tap does nothing.
                        if (!ConnectionManager.getInstance().isInternetAvailable(mActivity)) {
                            Document inspDoc = CouchbaseHandler.getInstance()
                                    .getDocumentIfExist(String.valueOf(finalHolder.phone_icon
                                            .getTag(R.string.master_inspectionId)), "SB_INSPECTION");
                            if(inspDoc != null) {
                                String entityData = String.valueOf(inspDoc.getProperty("entityData"));
                                new SBNavUtils().openItemFromSBOffline(mActivity, "SB_INSPECTION",
                                        entityData, 3);
                            }
                        }
                        else
                            new SBNavUtils().openItemFromSB(mActivity, "SB_INSPECTION",
                                    finalHolder.phone_icon.getTag(R.string.master_inspectionId).toString(), 3, "");
                    }
                } else {

                    // position is captured from this getView call, so the number comes from the
                    // job bound at that time.
                    String phoneNumber = getSelectedPhoneNumber(position);

                    if (phoneNumber != null && !phoneNumber.isEmpty()) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                        mActivity.startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Tries Google Maps turn-by-turn navigation first and falls back to a web maps URL when no
        // installed app handles the navigation intent. The address is appended URI-encoded.
        holder.txtCustomerLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selctedCustomerAddr = address.toString();
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(selctedCustomerAddr));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                    mActivity.startActivity(mapIntent);
                } else {
                    Uri gmmIntentUri1 = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(selctedCustomerAddr));
                    Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, gmmIntentUri1);
                    mActivity.startActivity(mapIntent1);
                }
            }
        });

        // Sets the final lock icon state. When the feature is off, or no locking user name is
        // present, the icon is hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_ENTITY_LOCK")) {
            final String lockedByUser = model.getMaster_Lock_LockedByUser();
            String lockDate = model.getMaster_Lock_LockDate();
            final String lockedById = model.getMaster_Lock_LockedBy();
            // The lock fields are read from model before this null check, so a null model must not
            // reach this point.
            if (lockedByUser == null || lockedByUser.trim().isEmpty() || model == null)
                holder.lock_icon.setVisibility(View.GONE);
            else {
                holder.lock_icon.setVisibility(View.VISIBLE);

                // Locks held by the current session user get their own icon, found by comparing
                // the locking user id with the session user id without regard to case.
                if (lockedById != null && lockedById.equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mActivity).getId()))
                    holder.lock_icon.setText(mActivity.getResources().getString(R.string.entity_lock_by_me_icon));
                else
                    holder.lock_icon.setText(mActivity.getResources().getString(R.string.entity_lock_icon));

                // The EntityLock is built once per bind and captured by the click listener. It
                // describes this order's lock for the dialog or chat flow.
                final EntityLock entityLock = new EntityLock();
                // Both the locker id and the master id must be numeric strings when present, since
                // Long.parseLong throws on anything else.
                if (lockedById != null && !lockedById.isEmpty())
                    entityLock.setLockedBy(Long.parseLong(lockedById));
                entityLock.setLockDate(lockDate);

                if (model.getEntityCode() != null && !model.getEntityCode().isEmpty())
                    entityLock.setEntityCode(model.getEntityCode());

                if (model.getMasterId() != null && !model.getMasterId().isEmpty())
                    entityLock.setEntityId(Long.parseLong(model.getMasterId()));

                entityLock.setLockedByUser(lockedByUser);
                // The entity type comes from CommonUtilities using the SERVICE_ORDER key.
                entityLock.setEntityType(CommonUtilities.getInstance().getEntityType("SERVICE_ORDER"));

                // The owner check is repeated at tap time against the current session, so the
                // dialog mode follows the user logged in when the icon is tapped.
                holder.lock_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lockedById != null && lockedById.equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mActivity).getId())) {

                            showRecLocDialog(mActivity, entityLock, true);

                        } else {
                            showRecLocDialog(mActivity, entityLock, false);
                        }
                    }
                });
            }
        } else
            holder.lock_icon.setVisibility(View.GONE);


        return convertView;
    }

    /**
     * Picks between the chat flow and the plain lock dialog. Chat is used only when the lock RTC
     * check passes and the lock belongs to someone else.
     */
    private void showRecLocDialog(final AppCompatActivity activity, EntityLock entityLock, boolean isLockedByME) {
        boolean rtc_called = false;
        // If the lock belongs to the current user, the plain dialog opens even when RTC is
        // available.
        if (Utils.getInstance().checkForLockRTC(activity)) {
            if (!isLockedByME) {
                rtc_called = true;
                initChat(activity, entityLock, fab_chat);
            }
        }
        // The plain dialog's listener ignores all three callbacks, so closing it, asking for chat
        // or releasing the lock changes nothing in this adapter.
        if (!rtc_called) {
            Utils.getInstance().showRecLocDialog(activity, entityLock, isLockedByME, true,
                    false, new LockDialogListener() {
                        @Override
                        public void OnDialogClosed(String result) {

                        }

                        @Override
                        public void OnChat(String result) {

                        }

                        @Override
                        public void OnLockReleaseClicked(String result) {

                        }
                    });
        }
    }

    /**
     * The chat listener must be set up on the button before the availability check, whose callback
     * may open the chat window on that button.
     */
    private void initChat(AppCompatActivity activity, EntityLock entityLock, View fab_chat) {
        ChatHandler.getInstance().initializeLChatListener(activity, fab_chat);
        checkForActiveUser(activity, entityLock, fab_chat);
    }

    /**
     * Asks ChatHandler whether the lock holder can chat, then shows the lock dialog with chat
     * options.
     */
    private void checkForActiveUser(final AppCompatActivity context, final EntityLock entityLock,
                                    final View fab_chat) {

        // The entity id is preferred as the lookup key. The entity code is used only when the id
        // is null.
        Object entityId = entityLock.getEntityId();
        String userId = entityId != null ? String.valueOf(entityId) : null;
        if (userId == null)
            userId = entityLock.getEntityCode();

        // The availability check is made under the ServiceOrder entity type.
        ChatHandler.getInstance().checkForUserAvailability(context, userId, entityLock, "ServiceOrder",
                new UserAvailabilityListener() {
                    @Override
                    public void isUserAvailable(boolean isAvailable) {
                        // The dialog opens whatever value isAvailable carries. Only its chat
                        // callback does anything.
                        Utils.getInstance().showRecLocDialog(context, entityLock, false, true, false,
                                true, false, new LockDialogListener() {
                                    @Override
                                    public void OnDialogClosed(String result) {

                                    }

                                    @Override
                                    public void OnChat(String result) {
                                        // Chat opens on the same button that initChat registered.
                                        ChatHandler.getInstance().enableChatWindow(context, fab_chat);
                                    }

                                    @Override
                                    public void OnLockReleaseClicked(String result) {

                                    }
                                });

                    }
                });

    }

    /**
     * Maps a status label to its color, and unknown labels, or a null status, fall back to the
     * draft color.
     */
    private int getStatusColor(String status) {

        // A Java string switch throws on null, so null is mapped to an empty string that falls
        // through to the default. Matching is exact and case-sensitive, so "in work" gets the
        // draft color.
        switch (status == null ? "" : status) {
            case "Draft":
                return mActivity.getResources().getColor(R.color.status_draft_so);
            case "Allocated":
                return mActivity.getResources().getColor(R.color.status_allocated);
            case "In Work":
                return mActivity.getResources().getColor(R.color.status_inwork);
            case "Completed":
                return mActivity.getResources().getColor(R.color.status_completed);
            case "Unallocated":
                return mActivity.getResources().getColor(R.color.status_unallocated);
            case "Deleted":
                return mActivity.getResources().getColor(R.color.status_deleted);
            case "Cancelled":
                return mActivity.getResources().getColor(R.color.STATUS_CANCELLED);
            case "Stop Work":
                return mActivity.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT);
            case "Need Info":
                return mActivity.getResources().getColor(R.color.status_need_info);
            case "Rejected":
                return mActivity.getResources().getColor(R.color.status_rejected);
            default:
                return mActivity.getResources().getColor(R.color.status_draft_so);
        }
    }

    /**
     * Shows the badge for one PPE label on the row most recently set up by initViews. Any label
     * that matches no constant shows the "other" badge.
     */
    private void checkNenablePPEOptions(String name) {
        switch (name) {
            case HARD_HAT:
                ppe_hard_hat.setVisibility(View.VISIBLE);
                break;
            case BUMP_CAP:
                ppe_bump_cap.setVisibility(View.VISIBLE);
                break;
            case STEEL_TOE_SHOE:
                ppe_comp_toe_shoe.setVisibility(View.VISIBLE);
                break;
            case SAFETY_GLASSES:
                ppe_safety_glass.setVisibility(View.VISIBLE);
                break;
            case HIGH_VISBLT_VESTS:
                ppe_visibility_vest.setVisibility(View.VISIBLE);
                break;
            case LONG_PANTS:
                ppe_long_jeans.setVisibility(View.VISIBLE);
                break;
            case EAR_PROTECT:
                ppe_ear_protect.setVisibility(View.VISIBLE);
                break;
            case SANITIZE_MATERIAL:
                ppe_sanitize_material.setVisibility(View.VISIBLE);
                break;
            default:
                ppe_other.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the HP options menu. The list is loaded fresh from the socardoptions.json asset on
     * each tap, so removing an entry here does not affect later taps.
     */
    private void handleOptionsClick(final TextView comments_icon, final TextView icon_download) {
        List<SOCardItem> soCardOptionItems;
        // The asset is read through ChannelConnectActivity.getInstance, not mActivity.
        String jsonOptions = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "socardoptions.json");
        Gson gson = new Gson();
        SOCardOptionDomain soCardOptionDomain = gson.fromJson(jsonOptions, SOCardOptionDomain.class);

        soCardOptionItems = soCardOptionDomain.getSoCardOptionItems();
        //already downloaded records don't show the download option in the list
        if (CouchbaseHandler.getInstance().getDocumentIfExist((String) comments_icon.getTag(R.id.comments_icon), "SERVICE_ORDER") != null) {
            // Only the first DWLD entry is removed. The loop stops right after the removal,
            // because continuing a for-each over a list that was just changed would throw
            // ConcurrentModificationException.
            if (soCardOptionItems != null && soCardOptionItems.size() > 0) {
                for (SOCardItem soCardItem : soCardOptionItems) {
                    if (soCardItem != null && soCardItem.getItemCode() != null && soCardItem.getItemCode().equalsIgnoreCase("DWLD")) {
                        soCardOptionItems.remove(soCardItem);
                        break;
                    }
                }
            }
        }

        String[] names = null;

        names = getOptionNames(soCardOptionItems);

        displaySOCardOptionsDialog(names, soCardOptionItems, comments_icon, icon_download);
    }

    /**
     * Turns each option into its label through LocalizationHelper, using the item code as key and
     * the item name as the fallback text. The array keeps list order, so a dialog index maps back
     * to the same item.
     */
    private String[] getOptionNames(List<SOCardItem> soCardOptionItems) {
        String[] names = new String[soCardOptionItems.size()];
        if (soCardOptionItems != null && soCardOptionItems.size() > 0)
            for (int i = 0; i < soCardOptionItems.size(); i++)
                names[i] = LocalizationHelper.getInstance().getLocaleString(soCardOptionItems.get(i).getItemCode(),
                        soCardOptionItems.get(i).getItemName());
        return names;
    }

    /**
     * Shows a chooser only when there are both names and items. An empty options list shows
     * nothing.
     */
    private void displaySOCardOptionsDialog(final String[] names, final List<SOCardItem> soCardOptionItems,
                                            final TextView comments_icon, final TextView icon_download) {
        if (names != null && names.length > 0 && soCardOptionItems != null && soCardOptionItems.size() > 0) {
            // The dialog is built on ChannelConnectActivity.getInstance, not on mActivity.
            AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
            builder.setTitle("Select");
            builder.setItems(names, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int itemIndex) {
                    handleActionItems(soCardOptionItems, itemIndex, comments_icon, icon_download);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Runs the chosen option by its item code, compared without regard to case. Codes not listed
     * here do nothing.
     */
    private void handleActionItems(List<SOCardItem> soCardOptionItems,
                                   int itemIndex, TextView comments_icon, TextView icon_download) {

        if (soCardOptionItems != null && soCardOptionItems.size() > 0) {
            // Both dial options read the comments icon's default tag, which HP binding set to the
            // row position as text.
            if (soCardOptionItems.get(itemIndex).getItemCode().equalsIgnoreCase("CALL_DISPTCH")) {

                int transID = -1;
                // A tag that is not a number is logged and treated as -1, which leads to the
                // not-available toast.
                if (comments_icon != null && comments_icon.getTag() != null)
                    try {
                        transID = Integer.parseInt((String) comments_icon.getTag());
                    } catch (Exception e) {
                        Log.e("phone_icon Er", String.valueOf(e.getMessage()));
                        transID = -1;
                    }

                String phoneNumber = null;
                if (transID != -1) {
                    // Example: with provider phone "5551234" and extension "+1", the dialer gets
                    // "+15551234".
                    phoneNumber = getDispatchPhoneNumber(transID);
                }

                if (phoneNumber != null && !phoneNumber.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                }

            } else if (soCardOptionItems.get(itemIndex).getItemCode().equalsIgnoreCase("CALL_CUST")) {
                // Same index lookup as the dispatch case, but the number comes from
                // getSelectedPhoneNumber, the customer's phone.
                int transID = -1;
                if (comments_icon != null && comments_icon.getTag() != null)
                    try {
                        transID = Integer.parseInt((String) comments_icon.getTag());
                    } catch (Exception e) {
                        Log.e("phone_icon Er", String.valueOf(e.getMessage()));
                        transID = -1;
                    }

                String phoneNumber = null;
                if (transID != -1) {
                    phoneNumber = getSelectedPhoneNumber(transID);
                }

                if (phoneNumber != null && !phoneNumber.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                }
            } else if (soCardOptionItems.get(itemIndex).getItemCode().equalsIgnoreCase("ADD_ACTIVITY")) {

                // The master id tag is sent as both entityCode and entityId, together with the
                // status tag set in HP binding.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityId", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityStatus", (String) comments_icon.getTag(R.string.status));
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("title", "Activity");

                bundle.putBoolean("IS_FROM_INBOX", true);
                Intent i = new Intent(mActivity, EAViewActivity.class);
                i.putExtras(bundle);
                mActivity.startActivity(i);

            } else if (soCardOptionItems.get(itemIndex).getItemCode().equalsIgnoreCase("TEXT_CUST")) {
                // Opens EntityActivity to write a new text activity for this order, using the same
                // code, id and status tags as the activity option.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityId", (String) comments_icon.getTag(R.id.comments_icon));
                bundle.putString("entityStatus", (String) comments_icon.getTag(R.string.status));
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("ACTIVITY_TYPE_NAME", "text");
                bundle.putString("ACTIVITY_TYPE_MODE", "new");

                Intent i = new Intent(mActivity, EntityActivity.class);
                i.putExtras(bundle);
                mActivity.startActivity(i);
            } else if (soCardOptionItems.get(itemIndex).getItemCode().equalsIgnoreCase("DWLD")) {
                // Downloads use the master id with updateDB false, and update the badge passed in
                // from the row.
                downloadRecordForOffline((String) comments_icon.getTag(R.id.comments_icon), icon_download, false);
            } else if (soCardOptionItems.get(itemIndex).getItemCode().equalsIgnoreCase("INST_HELP")) {
                // The help page address depends on the ENV_NAME property. Only the value "prod",
                // in any case, selects the second address.
                String webUrl = "https://dev.workspace-portal.example/open/team_page";
                String env = CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),
                        "organization_settings.properties", "ENV_NAME");
                if (env.equalsIgnoreCase("prod")) {
                    webUrl = "https://help.workspace-portal.example/open/team_page";
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                ChannelConnectActivity.getInstance().startActivity(i);
            }

        }
    }

    /**
     * Does nothing for a null id. Otherwise it starts an SB_SERVICE_ORDER download and shows its
     * progress on the row's download badge.
     */
    private void downloadRecordForOffline(final String id, final TextView downloadIcon, boolean updateDB) {
        if (id != null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(mActivity, id, "SB_SERVICE_ORDER",
                    new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {
                            // INVISIBLE rather than GONE keeps the badge's space, so the row
                            // layout does not shift while the download runs.
                            if (downloadIcon != null)
                                downloadIcon.setVisibility(View.INVISIBLE);
                            System.out.println("MORVEL so record download started id :" + id);
                        }

                        @Override
                        public boolean onDownloadCompleted(boolean status, Object data) {
                            if (downloadIcon != null) {
                                downloadIcon.setVisibility(View.VISIBLE);
                                // Success shows the done icon in the completed color. Failure
                                // shows the retry icon in the failed color.
                                if (status) {
                                    downloadIcon.setTextColor(mActivity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                                    downloadIcon.setText(mActivity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                                    // After a successful download in HP mode, the response data is
                                    // cast to MizeResponse and its linked inspections are queued.
                                    if (isHPClient) {
                                        MizeResponse mizeResponse = (MizeResponse) data;
                                        downloadRelatedInspections(mizeResponse);
                                    }

                                } else {
                                    downloadIcon.setTextColor(mActivity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                                    downloadIcon.setText(mActivity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));

                                }
                            }

                            // The download status is passed back to the listener's caller as the
                            // return value.
                            return status;


                        }

                        @Override
                        public void onDownloadProgress(Integer progressPercentage) {

                        }
                    }, updateDB);
        }
    }

    /**
     * Walks service requests, then products, then entity relations of the first response item.
     * Each InspectionForm relation with an id is queued for download as an SB_INSPECTION record.
     */
    private void downloadRelatedInspections(MizeResponse mizeResponse) {
        // The Gson round trip turns the untyped first item into a ServiceEntity. The response must
        // hold at least one item.
        ServiceEntity serviceOrder = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), ServiceEntity.class);
        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
            for (ServiceEntityRequest serviceEntityRequest : serviceOrder.getServiceRequests()) {
                if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0) {
                    for (ServiceEntityRequestProduct serviceEntityRequestProduct : serviceEntityRequest.getProduct()) {
                        if (serviceEntityRequestProduct != null && serviceEntityRequestProduct.getEntityRelationList() != null &&
                                serviceEntityRequestProduct.getEntityRelationList().size() > 0) {
                            for (Relation relation : serviceEntityRequestProduct.getEntityRelationList()) {
                                // The relation type is compared without regard to case, and
                                // relations with no id are skipped.
                                if (relation != null && relation.getEntityId() != null && relation.getEntityType() != null &&
                                        relation.getEntityType().equalsIgnoreCase("InspectionForm")) {
                                    // The entity id is turned into text by string concatenation
                                    // before it is handed to the intent-service download.
                                    MasterDataDownloadHandler.getInstance().downloadSBRecordIntentService(mActivity, relation.getEntityId() + "", "SB_INSPECTION");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits a formatted time at its space into two styled parts. The first is shown at 0.9 size
     * and the second at 0.6 size in light grey, joined with no space, so "10:30 AM" reads
     * "10:30AM". Text without exactly one space is returned unchanged.
     */
    public CharSequence getTimeSpanText(String texts) {

        if (texts.indexOf(' ') != -1) {
            String payloads_spliter1[] = texts.split(" ");

            // Exactly two parts are needed. A 24-hour value such as "14:30" has no space and is
            // returned unchanged by the outer check.
            if (payloads_spliter1 != null && payloads_spliter1.length == 2) {
                SpannableString txt1 = new SpannableString(payloads_spliter1[0]);
                txt1.setSpan(new RelativeSizeSpan(0.9f), 0, payloads_spliter1[0].length(), 0);

                SpannableString txt2 = new SpannableString(payloads_spliter1[1]);
                txt2.setSpan(new RelativeSizeSpan(0.6f), 0, payloads_spliter1[1].length(), 0);
                txt2.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, payloads_spliter1[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return TextUtils.concat(txt1, txt2);
            } else {
                return texts;
            }
        } else {
            return texts;
        }

    }
    
    /**
     * Example: "05-Mar-2021 14:30:00" becomes "05-Mar-2021 02:30 PM". On a ParseException the
     * trace is printed and null is returned.
     */
    private String getDateTimeInMeridian(String actualDate) {
		String result = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa");
		SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		final Date dateObj;
		 try {
			dateObj = input.parse(actualDate);
			result = sdf.format(dateObj);
		 } catch  (ParseException e) {
		 	e.printStackTrace();
		 }
		return result;
	}
    
    private String getSelectedAddress(int position) {
        StringBuilder addressText = new StringBuilder();
        final TechDashBoardModel soModel = homeListValues.get(position);

        addressText.append("");
        if (soModel.getAddress1() != null && !soModel.getAddress1().isEmpty())
            addressText.append(soModel.getAddress1());

        if (soModel.getAddress3() != null && !soModel.getAddress3().isEmpty())
            addressText.append(", " + soModel.getAddress3());

        if (soModel.getRequesterCity() != null && !soModel.getRequesterCity().isEmpty())
            addressText.append(", " + soModel.getRequesterCity());

        // The state is included only for the csmd client.
        if (Utils.getInstance().isAClient("csmd")) {
            if (soModel.getRequesterState() != null && !soModel.getRequesterState().isEmpty())
                addressText.append(", " + soModel.getRequesterState());
        }

        if (soModel.getRequesterZip() != null && !soModel.getRequesterZip().isEmpty())
            addressText.append(", " + soModel.getRequesterZip());

        return addressText.toString();
    }

    /**
     * Builds the provider number with the extension as a prefix. A null phone gives null even when
     * an extension exists, and an empty extension adds nothing.
     */
    private String getDispatchPhoneNumber(int position) {
        String dispphone = null;
        final TechDashBoardModel soModel = homeListValues.get(position);
        String phone = soModel.getProviderPhone();
        String phoneExt = soModel.getProviderPhoneExt();

        // Only null is checked here, so empty strings are joined as they are.
        if (phone != null && phoneExt != null) {
            dispphone = phoneExt + phone;
        } else if (phone != null && phoneExt == null) {
            dispphone = phone;
        }

        return dispphone;
    }

    /**
     * Returns the customer phone of the row at this index. Callers treat null or empty as not
     * available.
     */
    private String getSelectedPhoneNumber(int position) {
        return homeListValues.get(position).getCustomerPhone();
    }

}
