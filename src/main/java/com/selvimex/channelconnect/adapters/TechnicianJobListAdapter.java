/*
 * Turns each row of a job cursor into a technician job card and wires the card's icons to dialing,
 * navigation, comments, activities, offline download, entity lock and chat screens. bindView reads
 * the current row's columns and fills the views. It also writes row data into view tags, because
 * the click listeners and the option dialog read those tags later instead of reading the cursor.
 * The PPE icon fields and the cursor field are shared across all rows, so helpers that use them
 * act on whichever row was bound or positioned last. The chat button must be handed in through
 * setChatIcon before a lock tap can open chat.
 */
package com.selvimex.channelconnect.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.channelconnect.calendar.ServiceLocationMapFragment;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Extends ResourceCursorAdapter, so the framework inflates the layout passed to the constructor
 * for each new row and then calls bindView with the cursor already moved to that row. A recycled
 * view is bound again, so every value set here has to be reset for rows that lack it.
 */
public class TechnicianJobListAdapter extends ResourceCursorAdapter {

    /**
     * These fields are reassigned on every bindView call to the views of the row being bound.
     * checkNenablePPEOptions therefore only works correctly when called inside bindView, after the
     * assignments and before another row is bound.
     */
    TextView ppe_alert,ppe_visibility_vest,ppe_hard_hat,ppe_bump_cap,ppe_safety_gloves,ppe_comp_toe_shoe,ppe_safety_glass,ppe_long_jeans, ppe_other,ppe_sanitize_material,ppe_ear_protect;
    FloatingActionButton fab_chat;
    /**
     * Of the three customer fields, only selctedCustomerAddr gets a value, set when the navigation
     * icon is tapped; showRouteMap reads all three, so the other two go out as null.
     */
    String selctedCustomerName=null;
    String selctedCustomerAddr=null;
    String selctedCustomerContact=null;
    /**
     * Both locations are read only by showRouteMap, which adds their coordinates to the bundle
     * just when they are non-null.
     */
    Location currentLoction=null;
    LatLong customerLoction=null;
    /**
     * Fixed once in the constructor from the FEATURE_HP_CLIENT flag. It then decides the
     * comment-icon behaviour, the phone-icon behaviour, the time formatting and whether related
     * inspections are downloaded.
     */
    private boolean isHPClient=false;
    /**
     * Output pattern for the date part of start and end times in the isHPClient branch, and both
     * the input and output pattern in getDateTime.
     */
    private final SimpleDateFormat dateFormat;
    /**
     * Defaults to a 12-hour clock with an AM/PM marker. The constructor swaps it for a 24-hour
     * pattern only under the device-specific time-zone flag. In that case getTimeSpanText gets a
     * string with no space and returns it unstyled.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Assigned in the constructor from the locale-specific date-time format; used to parse the
     * stored start and end date strings before they are reformatted.
     */
    public SimpleDateFormat inputFormat;
    Gson gson = new Gson();
    /**
     * These labels are compared case-sensitively and whole-string against each comma-separated
     * entry of the extn_03Value column. Entries are not trimmed, so "Hard Hat,Bump Cap" lights two
     * icons, while "Hard Hat, Bump Cap" sends " Bump Cap" to the catch-all icon.
     */
    final String HARD_HAT="Hard Hat",BUMP_CAP="Bump Cap",STEEL_TOE_SHOE="Steel/Composite Toe Shoes",SAFETY_GLASSES="Safety Glasses";
    final String HIGH_VISBLT_VESTS="High Visibility Vests",LONG_PANTS="Long Pants/Jeans",EAR_PROTECT="Ear Protection",SANITIZE_MATERIAL="COVID-19 Sanitizing materials";
    Typeface typeface;
    /**
     * The cursor given to the constructor. The row helpers call moveToPosition on it, so calling
     * them changes the position that later reads see.
     */
    Cursor cursor;
    /**
     * The button stored here is handed to ChatHandler when a lock icon opens chat. Until this is
     * called, a null view is passed along.
     */
    public void setChatIcon(FloatingActionButton fabChat) {
        this.fab_chat=fabChat;
    }

    /**
     * Held for the menu-click contract of the screen that creates the adapter; none of the methods
     * below call it.
     */
    OnTechJobMenuClickLisetner onMenuClickLisetner;
    AppCompatActivity mActivity;

    /**
     * Stores the typeface, cursor, listener and activity, then reads the feature flags once. The
     * row-binding choices therefore do not change if the flags change while the adapter is alive.
     */
    public TechnicianJobListAdapter(AppCompatActivity context, int layout, Cursor c, int flags, Typeface typeface, OnTechJobMenuClickLisetner menuClickLisetner) {
        super(context, layout, c, flags);
        this.typeface=typeface;
        this.cursor=c;
        this.onMenuClickLisetner = menuClickLisetner;
        this.mActivity = context;
        dateFormat = new SimpleDateFormat("dd MMMM yyyy");

        // AccessControlManager is a singleton; each isFeatureIncluded call checks one named
        // feature for the given context.
        AccessControlManager accessControlManager = AccessControlManager.getInstance();

        if(accessControlManager.isFeatureIncluded(this.mActivity,"FEATURE_HP_CLIENT")){
            isHPClient=true;
        }


        // The parse format for stored date strings depends on the device locale, so the same
        // stored value can only be parsed on a device whose locale yields the same pattern.
        inputFormat= DateFormatManager.getDateTimeFormatForLocale(context);

        // With device specific time, follow the device's 12/24 hour setting
        if(accessControlManager.isFeatureIncluded(context,"ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC")){
            // Only when the device uses a 24-hour clock is timeFormat replaced with "HH:mm";
            // otherwise the 12-hour default set at the field stays.
            if(DateFormat.is24HourFormat(context)) {
                System.out.println("devie time is: 24 hour format");
                timeFormat = new SimpleDateFormat("HH:mm");
            } else {
                System.out.println("devie time is: 12 hour format");
            }
        }
    }

    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        final TextView customerIcon = view.findViewById(R.id.customer_icon);
        final TextView entityRefText = view.findViewById(R.id.entity_ref_text);
        final TextView entityRefIcon = (TextView) view.findViewById(R.id.entity_ref_icon);
        final TextView prdQtyIcon = (TextView) view.findViewById(R.id.prd_qty_icon);
        final TextView prdQtyText = (TextView) view.findViewById(R.id.prd_qty_text);
        final TextView customerNameText = view.findViewById(R.id.textCustomerName);
        final TextView soNumberText = (TextView) view.findViewById(R.id.textSONubmer);
        final TextView soStatusText = (TextView) view.findViewById(R.id.textSOStatus);
        final TextView addressIcon = (TextView) view.findViewById(R.id.address_icon);
        final TextView addressText = (TextView) view.findViewById(R.id.address_txt);
        final TextView clockInIcon = (TextView) view.findViewById(R.id.clockInIcon);
        final TextView serviceStartTimeText = (TextView) view.findViewById(R.id.textServiceStartTime);
        final TextView clockOutIcon = (TextView) view.findViewById(R.id.clockOutIcon);
        final TextView serviceEndTimeText = (TextView) view.findViewById(R.id.textServiceEndTime);
        final TextView customerLocatorText = (TextView) view.findViewById(R.id.txtCustomerLocator);
        final TextView phone_icon = (TextView) view.findViewById(R.id.phone_icon);
        final TextView comments_icon = (TextView) view.findViewById(R.id.comments_icon);

        final TextView lockIconDash = (TextView) view.findViewById(R.id.textLockIconDash);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ppe_options);
        ppe_alert = (TextView) view.findViewById(R.id.ppe_alert);
        ppe_visibility_vest = (TextView) view.findViewById(R.id.ppe_visibility_vest);
        ppe_hard_hat = (TextView) view.findViewById(R.id.ppe_hard_hat);
        ppe_ear_protect = (TextView) view.findViewById(R.id.ppe_ear_protect);
        ppe_bump_cap = (TextView) view.findViewById(R.id.ppe_bump_cap);
        ppe_safety_gloves = (TextView) view.findViewById(R.id.ppe_safety_gloves);
        ppe_comp_toe_shoe = (TextView) view.findViewById(R.id.ppe_comp_toe_shoe);
        ppe_safety_glass = (TextView) view.findViewById(R.id.ppe_safety_glass);
        ppe_long_jeans = (TextView) view.findViewById(R.id.ppe_long_jeans);
        ppe_sanitize_material = (TextView) view.findViewById(R.id.ppe_sanitize_material);
        ppe_other = (TextView) view.findViewById(R.id.ppe_other);
        final TextView icon_download = view.findViewById(R.id.icon_download);
        View statusLine = view.findViewById(R.id.status_line);
        LinearLayout cardBorderLayout =  view.findViewById(R.id.ll_card_border);

        // This only ever makes the four views visible. Whether they start hidden depends on the
        // layout, since nothing here hides them again.
        if(Utils.getInstance().isAClient("csmd")) { // Show entity reference and product quantity
            prdQtyText.setVisibility(View.VISIBLE);
            prdQtyIcon.setVisibility(View.VISIBLE);
            entityRefText.setVisibility(View.VISIBLE);
            entityRefIcon.setVisibility(View.VISIBLE);
        }

        TextView srTypeIcon = (TextView) view.findViewById(R.id.sr_type_icon);
        TextView srTypeText = (TextView) view.findViewById(R.id.sr_type_text);


        // Icon glyphs come from the supplied typeface, so every icon view gets it before any text
        // is set.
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
        customerIcon.setTypeface(typeface);
        addressIcon.setTypeface(typeface);
        clockInIcon.setTypeface(typeface);
        clockOutIcon.setTypeface(typeface);
        customerLocatorText.setTypeface(typeface);
        phone_icon.setTypeface(typeface);
        comments_icon.setTypeface(typeface);
        srTypeIcon.setTypeface(typeface);
        lockIconDash.setTypeface(typeface);
        icon_download.setTypeface(typeface);

        // For isHPClient rows the plain tag of the comment icon holds the row position as a
        // string; handleActionItems later parses it to find the row for the dispatch and customer
        // phone numbers. The keyed tags carry the master id and status.
        if (isHPClient) {
            comments_icon.setTag("" + cursor.getPosition());

            // Both master_id and service_status must be non-null before any keyed tag is written.
            // If either is null, a recycled view keeps the tags of its earlier row.
            if(cursor!=null && cursor.getString(cursor.getColumnIndex("master_id"))!=null &&
                    cursor.getString(cursor.getColumnIndex("service_status"))!=null){
                comments_icon.setTag(R.id.comments_icon,cursor.getString(cursor.getColumnIndex("master_id")));
                comments_icon.setTag(R.string.status,cursor.getString(cursor.getColumnIndex("service_status")));

                // The download marker is shown only when MasterDataDownloadHandler reports this
                // master id as already downloaded as a ServiceOrder.
                if(MasterDataDownloadHandler.getInstance().isRecordDownloaded( (String) comments_icon.getTag(R.id.comments_icon),
                        "ServiceOrder")){
                    icon_download.setVisibility(View.VISIBLE);
                } else {
                    icon_download.setVisibility(View.GONE);
                }
            }
        }else {
            // Here the plain tag of the comment icon holds the status rather than a position. The
            // click listener below reads it as the status, so the two branches use the same tag
            // slot for different values.
            icon_download.setVisibility(View.GONE);
            if(cursor!=null && cursor.getString(cursor.getColumnIndex("master_id"))!=null &&
                    cursor.getString(cursor.getColumnIndex("service_status"))!=null){
                comments_icon.setTag(R.id.comments_icon,cursor.getString(cursor.getColumnIndex("master_id")));
                comments_icon.setTag(cursor.getString(cursor.getColumnIndex("service_status")));
            }
        }

        // One listener serves both modes. isHPClient rows open the option dialog, the others go
        // straight to the attachments and comments screen.
        comments_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isHPClient){
                    handleOptionsClick(comments_icon,icon_download);
                }
                else{
                    // Both the status and the record code tags must be set, which happens only
                    // when both columns were non-null at bind time; otherwise the tap does
                    // nothing.
                    if(v.getTag()!=null && v.getTag(R.id.comments_icon)!=null) {
                        String recordStatus = (String) v.getTag();
                        String recordCode = (String) v.getTag(R.id.comments_icon);

                        // The bundle marks the launch as coming from a service order and from the
                        // global activity, so the attachments screen can tell which entity it
                        // belongs to.
                        Bundle globalActivityBundleTM = new Bundle();
                        globalActivityBundleTM.putBoolean("IS_FROM_SO", true);
                        globalActivityBundleTM.putBoolean("IS_FROM_GLOBAL_ACTIVITY", true);
                        globalActivityBundleTM.putString("entityCode", recordCode);
                        globalActivityBundleTM.putString("entityType", "ServiceOrder");
                        globalActivityBundleTM.putString("entityType", "ServiceOrder");
                        globalActivityBundleTM.putString("entityStatus", recordStatus);
                        Intent intent = new Intent(mActivity, GlobalAttachmentsCommentsActivity.class);
                        intent.putExtras(globalActivityBundleTM);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });

        // The cursor is non-null whenever the framework binds a row, so this block always runs
        // during normal binding.
        if(cursor!=null){
            String userPPEAlertOptions = cursor.getString(cursor.getColumnIndex("extn_03Value"));
            // A null or blank PPE value hides the whole PPE strip. Any other value shows it and
            // lets checkNenablePPEOptions decide which icons appear.
            if(userPPEAlertOptions!=null && !userPPEAlertOptions.trim().isEmpty()){
                layout.setVisibility(View.VISIBLE);
                // Every icon is hidden first, so icons left visible by a recycled row do not
                // linger, and then each listed option, or the single one, is shown again.
                //disable all the options
                ppe_visibility_vest.setVisibility(View.GONE);
                ppe_hard_hat.setVisibility(View.GONE);
                ppe_ear_protect.setVisibility(View.GONE);
                ppe_bump_cap.setVisibility(View.GONE);
                ppe_safety_gloves.setVisibility(View.GONE);
                ppe_comp_toe_shoe.setVisibility(View.GONE);
                ppe_safety_glass.setVisibility(View.GONE);
                ppe_long_jeans.setVisibility(View.GONE);
                ppe_sanitize_material.setVisibility(View.GONE);
                ppe_other.setVisibility(View.GONE);
                // A value with commas is split and each piece is matched separately. For example,
                // "Hard Hat,Safety Glasses,Gloves" shows the hard hat and safety glass icons and,
                // because "Gloves" matches no label, the catch-all icon.
                if(userPPEAlertOptions.contains(",")) {
                    String[] selectedOptions = userPPEAlertOptions.split(",");
                    if(selectedOptions!=null && selectedOptions.length>0) {
                        for(int i=0;i<selectedOptions.length;i++) {
                            //enable selected options options
                            checkNenablePPEOptions(selectedOptions[i]);
                        }
                    }
                }else {
                    //enable 1 option
                    checkNenablePPEOptions(userPPEAlertOptions);
                }
            }else {
                layout.setVisibility(View.GONE);
            }
            // First sets the short prefix followed by the order id. The client check just below
            // then replaces it with the bare id in the status colour.
            soNumberText.setText(mActivity.getResources().getText(R.string.so_no_short_cut) + cursor.getString(cursor.getColumnIndex("service_order_id")));
            if (Utils.getInstance().isAClient("HP")) {
                soNumberText.setText(cursor.getString(cursor.getColumnIndex("service_order_id")));
                soNumberText.setTextColor(getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
            }

            // Start-time text has three forms. One client gets getDateTimeInMeridian's
            // reformatting. isHPClient rows either show the stored string, when dates are saved as
            // millis, or a formatted date plus a styled time. All other clients see the stored
            // string unchanged.
            try {
                if (Utils.getInstance().isAClient("bluestar")) {
                    serviceStartTimeText.setText(getDateTimeInMeridian(cursor.getString(cursor.getColumnIndex("service_start_date"))));
                } else if(isHPClient){
                    if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){
                        serviceStartTimeText.setText(cursor.getString(cursor.getColumnIndex("service_start_date")));
                    }else{
                        // The stored date string is parsed twice with the locale format: once for
                        // the "dd MMMM yyyy" date and once for the time, which goes through
                        // getTimeSpanText for styling. A parse failure shows the stored string as
                        // is.
                        serviceStartTimeText.setText(dateFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_start_date")))) + " " +  getTimeSpanText(timeFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_start_date"))))));
                    }
                } else {
                    // Also reached when the client checks above fail; the stored string is shown
                    // exactly as the database holds it.
                    serviceStartTimeText.setText(cursor.getString(cursor.getColumnIndex("service_start_date")));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                serviceStartTimeText.setText(cursor.getString(cursor.getColumnIndex("service_start_date")));
            }

            //Set Entity Reference Column to display
            String entityRef = cursor.getString(cursor.getColumnIndex("service_entity_ref"));
            // An empty or null value clears the text, so a recycled row keeps no value from an
            // earlier job.
            if((entityRef !=null && !entityRef.isEmpty())) {
                entityRefText.setText(entityRef);
            } else {
                entityRefText.setText("");
            }

            //Set Product Qty Column to display
            String prdQty = cursor.getString(cursor.getColumnIndex("service_prd_qty"));
            if((prdQty !=null && !prdQty.isEmpty())) {
                prdQtyText.setText(prdQty);
            } else {
                prdQtyText.setText("");
            }


            // End time follows exactly the same three-way rule and parse fallback as the start
            // time above.
            try {
                if (Utils.getInstance().isAClient("bluestar")) {
                    serviceEndTimeText.setText(getDateTimeInMeridian(cursor.getString(cursor.getColumnIndex("service_end_date"))));
                } else if(isHPClient){
                    if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){
                        serviceEndTimeText.setText(cursor.getString(cursor.getColumnIndex("service_end_date")));
                    }else{
                        serviceEndTimeText.setText(dateFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_end_date")))) + " " +  getTimeSpanText(timeFormat.format(inputFormat.parse(cursor.getString(cursor.getColumnIndex("service_end_date"))))));
                    }
                } else {
                    serviceEndTimeText.setText(cursor.getString(cursor.getColumnIndex("service_end_date")));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                serviceEndTimeText.setText(cursor.getString(cursor.getColumnIndex("service_end_date")));
            }

            // The status column is shown as stored. getStatusColor maps the same string to a
            // colour, so a status spelled differently from its cases gets the draft colour.
            soStatusText.setText(cursor.getString(cursor.getColumnIndex("service_status")));
            if (Utils.getInstance().isAClient("HP")) {
                soStatusText.setTextColor(getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
            }
            // The request type column holds a catalog code, and CatalogUtils turns it into the
            // display name from the ServiceRequestType catalog.
            srTypeText.setText(CatalogUtils.getInstance().getNameFromCatalog(mActivity,"ServiceRequestType",cursor.getString(cursor.getColumnIndex("service_request_type"))));

            // For most clients the status colour paints the thin status line. For the client
            // matched here, the line stays grey and the colour goes to the card's border instead.
            if (!Utils.getInstance().isAClient("HP")) {
                statusLine.setBackgroundColor(getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
            } else {
                statusLine.setBackgroundColor(context.getResources().getColor(R.color.expandable_list_border_grey));

                //Draw Border Status color for card
                LayerDrawable borderSO = (LayerDrawable) context.getResources().getDrawable(R.drawable.grey_left_border_trans_fill).mutate();
                // The drawable was mutated first, so changing this layer's stroke affects only
                // this card and not every other card that loads the same resource.
                GradientDrawable border = (GradientDrawable) borderSO.findDrawableByLayerId(R.id.stroke);
                // Update border width and color
                int borderWidth = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 1,
                        context.getResources().getDisplayMetrics());
                // The 1dp width is converted to pixels for the screen density, so at a density of
                // 2.0 the stroke is 2 px wide in the status colour.
                border.setStroke (borderWidth, getStatusColor(cursor.getString(cursor.getColumnIndex("service_status"))));
                cardBorderLayout.setBackground (borderSO);

            }

            // Only a null or empty name falls through to the not-available placeholder; a name
            // made of spaces is shown as is.
            String custName = cursor.getString(cursor.getColumnIndex("customer_name"));
            if((custName!=null && (custName==null || !custName.isEmpty() ))) {
                customerNameText.setText(cursor.getString(cursor.getColumnIndex("customer_name")));
            }else {
                customerNameText.setText("< Not Available >");
            }

            customerLocatorText.setTypeface(typeface);

            // With entity locking enabled, the lock icon appears only when locked_by has non-blank
            // text. Its glyph depends on whether the lock belongs to the signed-in user.
            if (AccessControlManager.getInstance().isFeatureIncluded(mActivity, "ENABLE_ENTITY_LOCK")) {
                final String lockedBy = cursor.getString(cursor.getColumnIndex("locked_by"));
                String lockedByDate = cursor.getString(cursor.getColumnIndex("locked_by_date"));
                final String lockedById = cursor.getString(cursor.getColumnIndex("locked_by_id"));

                if (lockedBy != null && (!lockedBy.trim().isEmpty())) {
                    lockIconDash.setVisibility(View.VISIBLE);
                    // The locker id is compared ignoring case with the session user's id; a match
                    // shows the locked-by-me glyph, anything else the ordinary lock glyph.
                    if (lockedById != null && lockedById.equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mActivity).getId())) {
                        lockIconDash.setText(mActivity.getResources().getString(R.string.entity_lock_by_me_icon));
                    } else
                        lockIconDash.setText(mActivity.getResources().getString(R.string.entity_lock_icon));
                } else {
                    lockIconDash.setVisibility(View.GONE);
                }

                // A fresh EntityLock is built for every bind and captured by the click listener,
                // so a tap always describes the row the view currently shows.
                final EntityLock entityLock = new EntityLock();

                // When locked_by_id is null, the locked-by value is simply not set on the lock
                // object.
                if (lockedById != null)
                    entityLock.setLockedBy(Long.parseLong(lockedById));
                entityLock.setLockDate(lockedByDate);
                entityLock.setEntityCode(cursor.getString(cursor.getColumnIndex("service_order_id")));
                // The order id doubles as the numeric entity id, so it must parse as a long; a
                // non-numeric id throws NumberFormatException during binding.
                entityLock.setEntityId(Long.parseLong(cursor.getString(cursor.getColumnIndex("service_order_id"))));
                entityLock.setLockedByUser(lockedBy);
                entityLock.setEntityType(CommonUtilities.getInstance().getEntityType("SERVICE_ORDER"));

                lockIconDash.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The owner check is repeated at tap time, and its result decides whether
                        // the lock dialog offers its menus.
                        if (lockedById != null && lockedById.equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(mActivity).getId())) {
                            showRecLocDialog(mActivity, entityLock, true);
                        } else {
                            showRecLocDialog(mActivity, entityLock, false);
                        }
                    }
                });
            } else {
                lockIconDash.setVisibility(View.GONE);
            }
        }

        // Captured as a final so the phone listener can fall back to it when the icon's tag cannot
        // be parsed.
        final int position = cursor.getPosition();
        final StringBuilder address = new StringBuilder();
        // getSelectedAddress reads the row the cursor stands on during bindView. The builder is
        // captured by the navigation listener, which turns it into the search text.
        address.append(getSelectedAddress(position));
        addressText.setText(address);

        // For isHPClient rows the phone icon opens an inspection rather than dialing. It is
        // enabled and tinted only when the row has a master or product inspection id.
        if(isHPClient) {
            phone_icon.setClickable(true);
            if ((cursor.getString(cursor.getColumnIndex("master_inspectionId")) != null && !cursor.getString(cursor.getColumnIndex("master_inspectionId")).trim().isEmpty())
                    || (cursor.getString(cursor.getColumnIndex("product_inspectionId")) != null && !cursor.getString(cursor.getColumnIndex("product_inspectionId")).trim().isEmpty())) {
                phone_icon.setTextColor(mActivity.getResources().getColor(R.color.status_inwork));
                phone_icon.setClickable(true);
                phone_icon.setEnabled(true);

                String sbId=null;
                // A non-blank master inspection id wins over the product one; the chosen id is
                // trimmed before it is stored as a keyed tag.
                if(cursor.getString(cursor.getColumnIndex("master_inspectionId")) != null && !cursor.getString(cursor.getColumnIndex("master_inspectionId")).trim().isEmpty()){
                    sbId=cursor.getString(cursor.getColumnIndex("master_inspectionId")).trim();
                }else if(cursor.getString(cursor.getColumnIndex("product_inspectionId")) != null && !cursor.getString(cursor.getColumnIndex("product_inspectionId")).trim().isEmpty()){
                    sbId=cursor.getString(cursor.getColumnIndex("product_inspectionId")).trim();
                }
                if(sbId!=null)
                    phone_icon.setTag(R.string.master_inspectionId, sbId);

                System.out.println("tomas:" + cursor.getString(cursor.getColumnIndex("service_order_id")) + " enabled");
            } else {
                // Without an inspection id the icon gets the draft tint and is made neither
                // clickable nor enabled. The keyed tag from an earlier row is not cleared here.
                phone_icon.setTextColor(mActivity.getResources().getColor(R.color.status_draft_so));
                phone_icon.setClickable(false);
                phone_icon.setEnabled(false);
                System.out.println("tomas:" + cursor.getString(cursor.getColumnIndex("service_order_id")) + " disabled");
            }
        } else {
            // For other clients the plain tag carries the row position, which the listener parses
            // back to read that row's phone number.
            phone_icon.setTag("" + position);
        }
        // The listener checks isHPClient again at tap time, so which branch runs follows the flag
        // read in the constructor, not the tags alone.
        phone_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isHPClient) {
                    if(phone_icon.getTag(R.string.master_inspectionId)!=null) {
                        // Offline, the inspection opens from the locally stored SB_INSPECTION
                        // document's entityData JSON. If no such document exists, the tap does
                        // nothing.
                        if (!ConnectionManager.getInstance().isInternetAvailable(mActivity)) {
                            Document docDBMaster = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(phone_icon.getTag(R.string.master_inspectionId)), "SB_INSPECTION");
                            if (docDBMaster != null) {
                                String serviceDataJSON = String.valueOf(docDBMaster.getProperty("entityData"));
                                SBNavUtils sbNavUtils = new SBNavUtils();
                                sbNavUtils.openItemFromSBOffline(mActivity, "SB_INSPECTION",
                                        serviceDataJSON, 3);
                            }
                        } else {
                            // Online, the inspection is opened by its id and SBNavUtils loads it,
                            // with the same mode value 3 as the offline path.
                            SBNavUtils sbNavUtils = new SBNavUtils();
                            sbNavUtils.openItemFromSB(mActivity, "SB_INSPECTION",
                                    phone_icon.getTag(R.string.master_inspectionId).toString(), 3, "");
                        }
                    }
                } else {

                    // Starts from the bound position and replaces it with the parsed tag. A tag
                    // that is not an integer is logged and the bound position is used.
                    int pos = position;
                    if(phone_icon.getTag()!=null){
                        try {
                            pos = Integer.parseInt((String) phone_icon.getTag());
                        } catch (Exception ex) {
                            Log.e("phone_icon Er", String.valueOf(ex.getMessage()));
                        }
                    }
                    // getSelectedPhoneNumber moves the shared cursor to pos before reading
                    // customer_phone1.
                    String phoneNo = getSelectedPhoneNumber(pos);

                    if (phoneNo != null && !phoneNo.isEmpty()) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null));
                        context.startActivity(callIntent);
                    } else {
                        Toast.makeText(context, "Phone number is not available", Toast.LENGTH_LONG).show();
                    }
                }

            }

        });

        customerLocatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address built at bind time is copied into selctedCustomerAddr, where
                // showRouteMap can also read it.
                selctedCustomerAddr=address.toString();
                // The address is URI-encoded so that spaces and commas survive inside the
                // navigation query.
                Uri mapsUri = Uri.parse("google.navigation:q=" + Uri.encode(selctedCustomerAddr));
                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
                // Restricting the intent to the maps app's package lets resolveActivity return
                // null when that app is missing. The code then falls back to a plain web URL
                // opened by whatever handles it.
                mapsIntent.setPackage("com.google.android.apps.maps");
                if (mapsIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(mapsIntent);
                }else {
                    Uri navigation = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(selctedCustomerAddr));
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
                    context.startActivity(navigationIntent);
                }
            }
        });

    }

    /**
     * When Utils reports that chat is enabled for locks and the lock is not the user's own, the
     * tap starts the chat flow instead of the lock dialog. Otherwise the shared lock dialog opens
     * with empty callbacks, so closing it or releasing the lock changes nothing in this list.
     */
    private void showRecLocDialog(AppCompatActivity context, EntityLock entityLock, boolean enableMenus) {
        if(Utils.getInstance().checkForLockRTC(context) && !enableMenus) {
            initChat(context, entityLock, fab_chat);
        } else {
            Utils.getInstance().showRecLocDialog(context,entityLock,enableMenus,true,false, new LockDialogListener() {
                @Override
                public void OnChat(String entityCode) {

                }

                @Override
                public void OnDialogClosed(String entityCode) {

                }

                @Override
                public void OnLockReleaseClicked(String entityCode) {

                }
            });

        }

    }



    /**
     * Order matters here: the chat listener is attached to the chat button first, then the
     * user-availability check runs and ends in the lock dialog.
     */
    private void initChat(AppCompatActivity context, EntityLock entityLock, View fab_chat) {

        ChatHandler.getInstance().initializeLChatListener(context,fab_chat);
        checkForActiveUser(context, entityLock, fab_chat);

    }

    private void checkForActiveUser(final AppCompatActivity context, final EntityLock entityLock, final View fab_chat) {
        // A lock without an entity id falls back to the entity code.
        String recordId = entityLock.getEntityId() != null ? entityLock.getEntityId() + "" : null;
        if (recordId == null) {
            recordId = entityLock.getEntityCode();
        }
        // The availability callback shows the lock dialog whatever isAvailable reports. Only the
        // dialog's chat action does something further, opening the chat window on the chat button.
        ChatHandler.getInstance().checkForUserAvailability(context, recordId, entityLock, "ServiceOrder", new UserAvailabilityListener() {
            @Override
            public void isUserAvailable(boolean isAvailable) {
                Utils.getInstance().showRecLocDialog(context,entityLock,false,false,true,true,false, new LockDialogListener() {
                    @Override
                    public void OnChat(String entityCode) {
                        ChatHandler.getInstance().enableChatWindow(context,fab_chat);
                    }

                    @Override
                    public void OnDialogClosed(String entityCode) {

                    }

                    @Override
                    public void OnLockReleaseClicked(String entityCode) {

                    }
                });
            }
        });
    }


    /**
     * Shows exactly one icon per call, chosen by an exact label match. It never hides anything, so
     * the caller must hide all the icons first. Any unmatched label, including an empty piece left
     * by a trailing comma, shows the catch-all icon.
     */
    private void checkNenablePPEOptions(String ppeOption) {
        switch (ppeOption){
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
                //other
                ppe_other.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Like the other row helpers, this repositions the shared cursor before reading, so the bound
     * row is no longer current afterwards.
     */
    private String getSelectedSONumber(int pos) {
        cursor.moveToPosition(pos);
        return cursor.getString(cursor.getColumnIndex("service_order_id"));
    }

    private String getSelectedPhoneNumber(int pos) {
        cursor.moveToPosition(pos);
        return cursor.getString(cursor.getColumnIndex("customer_phone1"));
    }

    /**
     * The extension is prepended with no separator: extension "1" and phone "5550100" give
     * "15550100". A row with only an extension, or no phone, returns null, and the caller then
     * shows the not-available toast.
     */
    private String getDispatchPhoneNumber(int pos) {
        cursor.moveToPosition(pos);

        String provider_contactphone = cursor.getString(cursor.getColumnIndex("provider_contactphone"));
        String provider_contactphone_ext = cursor.getString(cursor.getColumnIndex("provider_contactphone_ext"));

        if(provider_contactphone!=null && provider_contactphone_ext!=null){
            return provider_contactphone_ext+provider_contactphone;
        }
        else if(provider_contactphone!=null && provider_contactphone_ext==null){
            return provider_contactphone;
        }
        return  null;
    }

    private String getSelectedAddress(int pos) {

        StringBuilder str = new StringBuilder("");

        if(cursor.getString(cursor.getColumnIndex("customer_address1"))!=null && !cursor.getString(cursor.getColumnIndex("customer_address1")).isEmpty() && !cursor.getString(cursor.getColumnIndex("customer_address1")).contains("Address")){
            str.append(cursor.getString(cursor.getColumnIndex("customer_address1")));
        }if(cursor.getString(cursor.getColumnIndex("customer_address3"))!=null && !cursor.getString(cursor.getColumnIndex("customer_address3")).isEmpty() && !cursor.getString(cursor.getColumnIndex("customer_address3")).contains("Address")){
            str.append(", " + cursor.getString(cursor.getColumnIndex("customer_address3")));
        }if(cursor.getString(cursor.getColumnIndex("customer_city"))!=null && !cursor.getString(cursor.getColumnIndex("customer_city")).isEmpty()){
            str.append(", " + cursor.getString(cursor.getColumnIndex("customer_city")));
        }if(Utils.getInstance().isAClient("csmd") && cursor.getString(cursor.getColumnIndex("customer_state"))!=null && !cursor.getString(cursor.getColumnIndex("customer_state")).isEmpty()){
            str.append(", " + cursor.getString(cursor.getColumnIndex("customer_state")));
        }if(cursor.getString(cursor.getColumnIndex("customer_zip"))!=null && !cursor.getString(cursor.getColumnIndex("customer_zip")).isEmpty()){
            str.append(", " + cursor.getString(cursor.getColumnIndex("customer_zip")));
        }

        return str.toString();
    }

    /**
     * Parses and formats with the same "dd MMMM yyyy" pattern. A valid value comes back
     * normalised, and a value that does not parse gives null.
     */
    private String getDateTime(String inputDateTime) {
        String formattedDate = null;
        try {
            Date date = dateFormat.parse(inputDateTime);
            formattedDate = dateFormat.format(date);
        }
        catch(ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Reads a 24-hour "dd-MMM-yyyy HH:mm:ss" string and writes it with a 12-hour clock and marker,
     * so a time of 14:30:00 comes out as 02:30 PM with the date part kept. A string that does not
     * parse gives null.
     */
    private String getDateTimeInMeridian(String inputDateTime) {
        String formattedDate = null;
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa");
            formattedDate = outputFormat.format(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").parse(inputDateTime));
        }
        catch(ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Formats the instant in the device's default time zone with the caller's pattern; any
     * exception, such as a bad pattern, gives null.
     */
    private String getDateTimeInMeridian(long millis, String format){

        String formattedDate = null;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(cal.getTime());
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Packs the selected customer fields, plus any known coordinates, into the bundle. It then
     * swaps the map fragment into the content frame through NavigationHandler, so mActivity must
     * have that container.
     */
    private void showRouteMap(){
        Bundle routeMapBundle = new Bundle();
        routeMapBundle.putString("CUSTOMER_NAME", selctedCustomerName);
        routeMapBundle.putString("CUSTOMER_ADDRESS", selctedCustomerAddr);
        routeMapBundle.putString("CUSTOMER_CONTACT", selctedCustomerContact);

        routeMapBundle.putBoolean("IS_FROM_DASHBOARD",true);

        if(currentLoction !=null) {
            routeMapBundle.putDouble("CURRENT_LOCATION_LAT", currentLoction.getLatitude());
            routeMapBundle.putDouble("CURRENT_LOCATION_LONG", currentLoction.getLongitude());
        }
        if(customerLoction !=null) {
            routeMapBundle.putDouble("CUSTOMER_LOCATION_LAT", customerLoction.getLatitude());
            routeMapBundle.putDouble("CUSTOMER_LOCATION_LONG", customerLoction.getLongitude());
        }

        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, mActivity.getSupportFragmentManager(), mActivity.getSupportFragmentManager().beginTransaction(), new ServiceLocationMapFragment(), routeMapBundle);
    }

    /**
     * Unknown statuses, and a null one, get the draft colour.
     */
    private int getStatusColor(String status) {

        int color;
        // A null status is turned into "" because switching on a null String throws
        // NullPointerException. The empty string then reaches the default case. Matching is exact
        // and case-sensitive, so "in work" also gets the draft colour.
        switch (status == null ? "" : status) {
            case "In Work":
                color = mActivity.getResources().getColor(R.color.status_inwork);
                break;
            case "Draft":
                color = mActivity.getResources().getColor(R.color.status_draft_so);
                break;
            case "Allocated":
                color = mActivity.getResources().getColor(R.color.status_allocated);
                break;
            case "Completed":
                color = mActivity.getResources().getColor(R.color.status_completed);
                break;
            case "Unallocated":
                color = mActivity.getResources().getColor(R.color.status_unallocated);
                break;
            case "Deleted":
                color = mActivity.getResources().getColor(R.color.status_deleted);
                break;
            case "Cancelled":
                color = mActivity.getResources().getColor(R.color.STATUS_CANCELLED);
                break;
            case "Stop Work":
                color = mActivity.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT);
                break;
            case "Need Info":
                color = mActivity.getResources().getColor(R.color.status_need_info);
                break;
            case "Rejected":
                color = mActivity.getResources().getColor(R.color.status_rejected);
                break;
            default:
                color = mActivity.getResources().getColor(R.color.status_draft_so);
                break;
        }
        return color;
    }


    /**
     * Returns 0 when no cursor is attached, so the list can ask for a count before data arrives or
     * after the cursor is removed.
     */
    @Override
    public int getCount() {
        Cursor cur = getCursor();
        if (cur == null) {
            return 0;
        }
        return super.getCount();
    }

    /**
     * The options are parsed afresh from the socardoptions.json asset on every tap, so removing an
     * item below only changes this one dialog. The order id comes from the comment icon's keyed
     * tag, set in bindView when master_id and status were both present.
     */
    private void handleOptionsClick(TextView commentIcon, TextView iconDownload) {
        String jsonData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ChannelConnectActivity.getInstance(), "socardoptions.json");
        Gson gson = new Gson();
        SOCardOptionDomain soCardOptionDomain = gson.fromJson(jsonData, SOCardOptionDomain.class);
        List<SOCardItem> soCardOptionItems = soCardOptionDomain.getSoCardOptionItems();

        String serviceOrderId = (String) commentIcon.getTag(R.id.comments_icon);
        Document soDocument = CouchbaseHandler.getInstance().getDocumentIfExist(serviceOrderId, "SERVICE_ORDER");
        // Already stored offline, so the download option is not offered
        if ((soDocument != null) && (soCardOptionItems != null &&
                soCardOptionItems.size() > 0)) {
            for (SOCardItem soCardItem : soCardOptionItems) {
                if (soCardItem != null && soCardItem.getItemCode() != null &&
                        soCardItem.getItemCode().equalsIgnoreCase("DWLD")) {
                    // The loop breaks right after the removal; iterating further over a list
                    // changed this way would throw ConcurrentModificationException.
                    soCardOptionItems.remove(soCardItem);
                    break;
                }
            }
        }

        // The names array and the item list keep the same order, so the index the dialog reports
        // can be used straight on the item list.
        String[] options = getOptionNames(soCardOptionItems);
        displaySOCardOptionsDialog(options, soCardOptionItems, commentIcon, iconDownload);

    }

    /**
     * Fills each slot from LocalizationHelper using the item's code and name. Index i of the array
     * always describes item i of the list, which is the pairing handleActionItems relies on.
     */
    private String[] getOptionNames(List<SOCardItem> options) {

        String[] optionNames = new String[options.size()];
        if (options != null && options.size() > 0) {
            for (int index = 0; index < options.size(); index++) {
                optionNames[index] = LocalizationHelper.getInstance().getLocaleString(options.get(index).getItemCode(),options.get(index).getItemName());
            }
        }
        return optionNames;
    }

    /**
     * With no options the dialog is not shown at all, so the tap appears to do nothing. The dialog
     * is built on the ChannelConnectActivity instance, not on mActivity.
     */
    private void displaySOCardOptionsDialog(final String[] options, final List<SOCardItem> optionItemList, final TextView commentIcon, final TextView iconDownload) {

        if (options != null && options.length > 0 && (optionItemList != null && optionItemList.size() > 0)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChannelConnectActivity.getInstance());
            builder.setTitle("Select");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    handleActionItems(optionItemList, which, commentIcon, iconDownload);
                }
            });

            builder.create().show();
        }
    }

    /**
     * Picks the action by the selected item's code, compared ignoring case. A code matching none
     * of the branches does nothing, and an item with a null code throws when it is compared.
     */
    private void handleActionItems(List<SOCardItem> soCardOptionItems, int position, TextView commentIcon, TextView iconDownload) {
        if (soCardOptionItems != null && soCardOptionItems.size() > 0) {
            if (soCardOptionItems.get(position).getItemCode().equalsIgnoreCase("CALL_DISPTCH")) {

                // The row position comes from the comment icon's plain tag, which the isHPClient
                // bind sets to the row position. If it is missing or not a number, pos stays -1,
                // no lookup happens and the toast is shown.
                int pos = -1;
                if(commentIcon!=null && commentIcon.getTag()!=null){
                    try {
                        pos = Integer.parseInt((String) commentIcon.getTag());
                    } catch (Exception ex) {
                        Log.e("phone_icon Er", String.valueOf(ex.getMessage()));
                    }
                }
                String phoneNo=null;
                if(pos != -1)
                    phoneNo = getDispatchPhoneNumber(pos);

                if (phoneNo != null && !phoneNo.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", phoneNo, null));
                    mActivity.startActivity(callIntent);
                } else {
                    Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                }
            } else if (soCardOptionItems.get(position).getItemCode().equalsIgnoreCase("CALL_CUST")) {

                int pos = -1;
                if(commentIcon!=null && commentIcon.getTag()!=null){
                    try {
                        pos = Integer.parseInt((String) commentIcon.getTag());
                    } catch (Exception ex) {
                        Log.e("phone_icon Er", String.valueOf(ex.getMessage()));
                    }
                }

                String phoneNo=null;
                if(pos != -1)
                    phoneNo = getSelectedPhoneNumber(pos);

                if (phoneNo != null && !phoneNo.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", phoneNo, null));
                    mActivity.startActivity(callIntent);
                } else {
                    Toast.makeText(mActivity, "Phone number is not available", Toast.LENGTH_LONG).show();
                }
            } else if (soCardOptionItems.get(position).getItemCode().equalsIgnoreCase("ADD_ACTIVITY")) {

                // The master id serves as both entity code and entity id, and the status comes
                // from its keyed tag, so the activity screen opens on the same order.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", (String) commentIcon.getTag(R.id.comments_icon));
                bundle.putString("entityId", (String) commentIcon.getTag(R.id.comments_icon));
                bundle.putString("entityStatus", (String) commentIcon.getTag(R.string.status));
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("title", "Activity");
                bundle.putBoolean("IS_FROM_INBOX", true);
                Intent intent = new Intent(mActivity, EAViewActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            } else if (soCardOptionItems.get(position).getItemCode().equalsIgnoreCase("TEXT_CUST")) {
                // Opens the entity activity screen directly in new-text mode for this order, with
                // the same code, id and status tags as the activity option.
                Bundle bundle = new Bundle();
                bundle.putString("entityCode", (String) commentIcon.getTag(R.id.comments_icon));
                bundle.putString("entityId", (String) commentIcon.getTag(R.id.comments_icon));
                bundle.putString("entityStatus", (String) commentIcon.getTag(R.string.status));
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("ACTIVITY_TYPE_NAME", "text");
                bundle.putString("ACTIVITY_TYPE_MODE", "new");
                Intent intent = new Intent(mActivity, EntityActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else if (soCardOptionItems.get(position).getItemCode().equalsIgnoreCase("DWLD")) {
                // The non-forced download passes the card's download marker, so the listener can
                // show progress and the result on it.
                downloadRecordForOffline((String) commentIcon.getTag(R.id.comments_icon), iconDownload,false);
            } else if (soCardOptionItems.get(position).getItemCode().equalsIgnoreCase("INST_HELP")) {
                // The help page address depends on ENV_NAME in organization_settings.properties.
                // "prod", in any case, picks the production address; any other value picks the
                // other one.
                String SURVAYMONKEY_URL_DEV= "https://help-dev.example/open/team_page";
                String SURVAYMONKEY_URL_PROD= "https://help-prod.example/open/team_page";
                String env = CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(),"organization_settings.properties","ENV_NAME");
                String SURVAYMONKEY_URL = "";
                if(env.equalsIgnoreCase("prod")) {
                    SURVAYMONKEY_URL = SURVAYMONKEY_URL_PROD;
                }else {
                    SURVAYMONKEY_URL = SURVAYMONKEY_URL_DEV;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SURVAYMONKEY_URL));
                ChannelConnectActivity.getInstance().startActivity(browserIntent);
            }
        }
    }

    /**
     * A null id skips the download entirely. Otherwise MasterDataDownloadHandler fetches the
     * record as SB_SERVICE_ORDER and reports back through the listener below.
     */
    private void downloadRecordForOffline(final String serviceRequestId,final TextView iconDownload, boolean forceDownload) {
        if (serviceRequestId != null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(mActivity, serviceRequestId, "SB_SERVICE_ORDER", new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // The marker is hidden but keeps its space while the download runs, so the
                    // card layout does not shift.
                    if (iconDownload != null)
                        iconDownload.setVisibility(View.INVISIBLE);

                    System.out.println("TOMAS so record download started id :" + serviceRequestId);
                }

                @Override
                public boolean onDownloadCompleted(final boolean isSuccess, Object response) {

                    if (iconDownload != null) {
                        iconDownload.setVisibility(View.VISIBLE);
                        if (isSuccess) {
                            iconDownload.setTextColor(mActivity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            iconDownload.setText(mActivity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                            if(isHPClient) {
                                // The response is cast to MizeResponse only on success and only
                                // for isHPClient, because only then are related inspections
                                // fetched.
                                MizeResponse mizeResponse = (MizeResponse) response;
                                downloadRelatedInspections(mizeResponse);
                            }
                        } else {
                            iconDownload.setTextColor(mActivity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            iconDownload.setText(mActivity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                    }

                    return isSuccess;
                }

                @Override
                public void onDownloadProgress(Integer value) {

                }
            },forceDownload);
        }
    }


    private void downloadRelatedInspections(MizeResponse mizeResponse) {
        // Only the first item of the response is used. Serialising it back to JSON and parsing it
        // again turns whatever object Gson produced into a ServiceEntity.
        ServiceEntity mServiceOrder = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), ServiceEntity.class);

        // Walks service requests, then their products, then each product's relations, skipping
        // nulls and empty lists at every level. Each relation typed InspectionForm with an entity
        // id is queued for download as SB_INSPECTION.
        if (mServiceOrder.getServiceRequests() != null && mServiceOrder.getServiceRequests().size() > 0) {
            for (ServiceEntityRequest serviceRequest : mServiceOrder.getServiceRequests()) {
                if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0) {
                    for (ServiceEntityRequestProduct serviceEntityRequestProduct : serviceRequest.getProduct()) {
                        // Download Inspections
                        if (serviceEntityRequestProduct != null && serviceEntityRequestProduct.getEntityRelationList() != null && serviceEntityRequestProduct.getEntityRelationList().size() > 0) {
                            for (Relation relation : serviceEntityRequestProduct.getEntityRelationList()) {
                                if (relation != null && relation.getEntityId()!=null && relation.getEntityType()!=null && relation.getEntityType().equalsIgnoreCase("InspectionForm") && relation.getEntityId() != null) {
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
     * Splits a time like "09:15 AM" on its single space and styles the parts: "09:15" at 0.9 size
     * and "AM" at 0.6 size in light grey. The pieces are joined with no space between them. A
     * string with no space, as with the 24-hour pattern, or with more than one space, is returned
     * unstyled.
     */
    public CharSequence getTimeSpanText(String outputDateStr) {
        if( outputDateStr.indexOf( ' ' ) == -1)
            return outputDateStr;
        String [] parts = outputDateStr.split(" ");
        if( parts == null )
            return outputDateStr;
        if( parts.length != 2 )
            return outputDateStr;

        SpannableString bigTime = new SpannableString( parts[0] );
        bigTime.setSpan(new RelativeSizeSpan(0.9f), 0, parts[0].length(), 0);
        SpannableString amPm = new SpannableString( parts[1] );
        amPm.setSpan(new RelativeSizeSpan(0.6f), 0, parts[1].length(), 0);
        amPm.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, parts[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return TextUtils.concat(bigTime, amPm);
    }

}
