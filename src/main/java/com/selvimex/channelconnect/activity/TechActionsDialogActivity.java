/*
 * Shows one service order as a dialog-styled screen: order summary, a small map of the customer
 * address, call and navigation shortcuts, and a row of technician actions chosen by the order's
 * status. onCreate decodes the order and any lock data from the intent, asks the server for an
 * edit lock when no lock token was passed in, binds the views, adds a map fragment and loads the
 * action table from an asset before updateUI fills everything in. A confirmed action either posts
 * a resource activity and then restarts this screen with the reloaded order, or saves the order
 * with a new status and refreshes in place. Closing the screen or opening the full order first
 * releases the lock when this screen holds one. The lock state lives in four fields that the lock
 * listener, the close and details handlers and the restart path all read and write.
 */
package com.selvimex.channelconnect.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.gpstracker.LocationFetchListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.TechnicianJobActionAdapter;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityTech;
import com.selvimex.domain.technician.TechnicianActivity;
import com.selvimex.dywidgets.HorizontalListView;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the map fragment added in onCreate can hand back its GoogleMap
 * through onMapReady once the map is usable.
 */
public class TechActionsDialogActivity extends AppCompatActivity implements OnMapReadyCallback {

    private TextView textSONumber;
    private TextView textTechActionSOStatus;
    private TextView textCustName;
    private TextView textCustAddress;
    private ServiceEntity serviceEntity;
    private String addressFromIntent;
    private String contactFromIntent;
    private TextView textEndAlarmIcon;
    private TextView textStartAlarmIcon;
    private TextView textStartTime;
    private TextView textEndTime;
    private TextView textStartDate;
    private TextView textEndDate;
    private TextView textSOCloseBtn;
    private TextView textActionDetails;
    private TextView textActionCall;
    private TextView textActionMap;
    private Typeface typeFace;
    private TextView txtServiceTypeIcon;
    private TextView txtServiceType;
    private TextView txtProblemDescription;
    private TextView textSOStatus;
    private TextView txtCustAddressIcon;
    private TextView txtCustCallIcon;

    private TextView txtCustNameIcon;
    private HorizontalListView cardSOActionList;
    /**
     * Action list for the current status, taken from the asset table in updateUI; the adapter
     * shows it and the click listener reads it by position, so both must see the same array.
     */
    private JSONArray actionsArray;
    /**
     * Raw text of technician_so_card_actions.json: a JSON object keyed by status name whose values
     * are arrays of action objects, each carrying an "actionName" string.
     */
    private String actions;
    /**
     * Phone number to dial: the requester address's first phone, else the PHONE_NUMBER extra;
     * resolved again on every updateUI.
     */
    private String customerContact;
    /**
     * Single-line address used for display, for the navigation intent and for geocoding the map
     * marker; built from the requester's address, else taken from the ADDRESS extra.
     */
    private String customerAddress;
    private RelativeLayout customerAddressLayout;
    /**
     * Spinner shown while openServiceOrder loads the order metadata; it is dismissed in that
     * load's completion callback.
     */
    ProgressDialog prDialog;
    /**
     * Lock token from the intent or from a successful acquire; a null value in onCreate is what
     * triggers the acquire request, and a non-empty value is needed before a release is sent.
     */
    protected String entityLockedToken;
    /**
     * Lock record returned by the server; it is put back onto serviceEntity after each reload or
     * save so the close and details handlers still find a lock token on the order.
     */
    protected EntityLock entityLockInfo;
    /**
     * True once this screen, or the instance that restarted it, got the lock; release requests are
     * only sent when this is true.
     */
    protected boolean isSelfAcquiredEntityLock = false;
    /**
     * Set when acquiring fails because the order is locked elsewhere; it hides the action row and
     * lets close and details move on without a release call.
     */
    protected boolean isOutsideEntityLock = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must supply every id bound below, and the call and map buttons need
        // GradientDrawable backgrounds because updateUI casts them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_card_action_layout);

        // Icon font for the glyph-only TextViews below (alarms, close, call, map, service type and
        // the customer icons).
        this.typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // Gson returns null for a missing extra, so without SERVICE_ENTITY_DOMAIN updateUI shows
        // nothing and no listeners get attached.
        serviceEntity = (new Gson()).fromJson(
                getIntent().getStringExtra("SERVICE_ENTITY_DOMAIN"),
                ServiceEntity.class);

        addressFromIntent = getIntent().getStringExtra("ADDRESS");
        contactFromIntent = getIntent().getStringExtra("PHONE_NUMBER");

        // The three lock extras are optional and are set when updateResourceActivity restarts this
        // screen; getExtras() is called directly, so the launching intent is expected to carry
        // extras.
        entityLockedToken = getIntent().getExtras().containsKey("entityLockedToken") ? getIntent().getStringExtra("entityLockedToken") : null;
        isSelfAcquiredEntityLock = getIntent().getExtras().containsKey("isSelfAcquiredEntityLock") ? getIntent().getBooleanExtra("isSelfAcquiredEntityLock", false) : false;
        entityLockInfo = getIntent().getExtras().containsKey("entityLockInfo") ? new Gson().fromJson(getIntent().getStringExtra("entityLockInfo"), EntityLock.class) : null;

        // The acquire request runs on the AsyncTask thread pool, so view setup continues without
        // waiting; its listener may later set the lock fields or call updateUI again.
        if(entityLockedToken == null) performEntityLockOperation(true, false, false);
        this.textSONumber = (TextView)findViewById(R.id.cardActionSONo);
        this.textTechActionSOStatus = (TextView)findViewById(R.id.cardActionSOStatus);
        this.textCustName = (TextView)findViewById(R.id.cardActionCustName);
        this.txtCustNameIcon = (TextView) findViewById(R.id.txtCustNameIcon);
        this.txtCustCallIcon = (TextView) findViewById(R.id.txtCustCallIcon);
        this.textCustAddress = (TextView)findViewById(R.id.cardActionCustAddress);
        this.txtCustAddressIcon = (TextView) findViewById(R.id.txtCustAddressIcon);
        this.textStartAlarmIcon = (TextView)findViewById(R.id.textStartTimeAlarm);
        this.textStartTime = (TextView)findViewById(R.id.textSOStartTime);
        this.textStartDate = (TextView)findViewById(R.id.textSOStartDate);
        this.textEndAlarmIcon = (TextView)findViewById(R.id.textEndTimeAlarm);
        this.textEndTime = (TextView)findViewById(R.id.textSOEndTime);
        this.textEndDate = (TextView)findViewById(R.id.textSOEndDate);
        this.textSOCloseBtn = (TextView)findViewById(R.id.textSOCloseBtn);
        this.textActionDetails = (TextView)findViewById(R.id.textActionDetails);
        this.textActionCall = (TextView)findViewById(R.id.textActionCall);
        this.textActionMap = (TextView)findViewById(R.id.textActionMap);
        this.txtServiceTypeIcon = (TextView)findViewById(R.id.txtServiceTypeIcon);
        this.txtServiceType = (TextView)findViewById(R.id.txtServiceType);
        this.txtProblemDescription = (TextView)findViewById(R.id.txtProblemDescription);
        this.textSOStatus = (TextView)findViewById(R.id.soStatus);
        this.cardSOActionList = (HorizontalListView) findViewById(R.id.cardSOActionList);
        this.customerAddressLayout = findViewById(R.id.customerAddressLayout);

        // Kept hidden until updateUI knows whether the lock is held elsewhere and shows or hides
        // the row.
        cardSOActionList.setVisibility(View.GONE);

        this.textStartAlarmIcon.setTypeface(typeFace);
        this.textEndAlarmIcon.setTypeface(typeFace);
        this.textSOCloseBtn.setTypeface(typeFace);
        this.textActionCall.setTypeface(typeFace);
        this.textActionMap.setTypeface(typeFace);
        this.txtServiceTypeIcon.setTypeface(typeFace);
        this.txtCustAddressIcon.setTypeface(typeFace);
        this.txtCustCallIcon.setTypeface(typeFace);
        this.txtCustNameIcon.setTypeface(typeFace);

        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();

        // The field has no initializer, so each new instance adds a fresh SupportMapFragment into
        // cardMap; getMapAsync then calls onMapReady on this activity.
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            ft.add(R.id.cardMap,mMapFragment).commit();
        }
        if (mMapFragment != null) {
            mMapFragment.getMapAsync((OnMapReadyCallback) this);
        }
        // Read before updateUI because updateUI parses it to choose the action set for the current
        // status.
        actions = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "technician_so_card_actions.json");
        updateUI();

    }

    /**
     * Fills every view from serviceEntity, resolves the contact and address, rebuilds the action
     * adapter and reattaches all click listeners. It is run from onCreate, after a lock failure
     * and after a status save, so each step must be safe to repeat.
     */
    private void updateUI() {
        if(serviceEntity != null) {
            this.textSONumber.setText("# " + serviceEntity.getEntityCode());
            this.textTechActionSOStatus.setText(serviceEntity.getEntityStatus());
            this.textSOStatus.setText(serviceEntity.getEntityStatus());
            if( serviceEntity.getRequester() != null &&
                    serviceEntity.getRequester().getName() != null &&
                    !serviceEntity.getRequester().getName().trim().isEmpty()
            ){
                this.textCustName.setText(serviceEntity.getRequester().getName().trim());
            }
            // When the requester is missing, customerAddress keeps whatever an earlier run of this
            // method stored.
            if( serviceEntity.getRequester() != null)
                this.customerAddress = getCustomerAddressString(serviceEntity.getRequester().getAddress());
            // The intent address is used only when the entity gives none, e.g. an empty entity
            // address plus ADDRESS "12 Main St" shows "12 Main St"; otherwise the entity-built
            // text, possibly empty, is shown.
            if((this.customerAddress == null || this.customerAddress.isEmpty()) && this.addressFromIntent != null && !this.addressFromIntent.isEmpty()){
                this.customerAddress = addressFromIntent;
                this.textCustAddress.setText(this.customerAddress);
            }else {
                this.textCustAddress.setText(this.customerAddress);
            }
            // mutate() gives this view its own drawable state, so recoloring here does not recolor
            // other views that share the same background resource.
            GradientDrawable maprectangle = (GradientDrawable) textActionMap.getBackground().mutate();
            if (this.customerAddress != null && !this.customerAddress.isEmpty()) {
                maprectangle.setColor(getResources().getColor(R.color.call_button_background_color));
            }else{
                maprectangle.setColor(getResources().getColor(R.color.gray));
                textActionMap.setClickable(false);
            }
            // Only the first phone of the requester's address is used, and only when the list is
            // non-empty.
            if( serviceEntity.getRequester() != null &&
                    serviceEntity.getRequester().getAddress() != null &&
                    serviceEntity.getRequester().getAddress().getAddressPhones() != null
                    && serviceEntity.getRequester().getAddress().getAddressPhones().size() > 0) {
                this.customerContact = serviceEntity.getRequester().getAddress().getAddressPhones().get(0).getPhoneValue();
            }
            // The intent number fills in only when the entity provides none; a number from the
            // entity always wins.
            if((this.customerContact == null || this.customerContact.isEmpty()) && this.contactFromIntent != null && !this.contactFromIntent.isEmpty()){
                this.customerContact = contactFromIntent;
            }
            // Service type and complaint come from the first service request; the views keep their
            // previous text when the list is null or empty.
            if( serviceEntity.getServiceRequests() != null &&
                    serviceEntity.getServiceRequests().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0) != null) {
                this.txtServiceType.setText(serviceEntity.getServiceRequests().get(0).getRequestType());
                this.txtProblemDescription.setText(serviceEntity.getServiceRequests().get(0).getComplaintDescription());
            }
            GradientDrawable rectangle = (GradientDrawable) textActionCall.getBackground().mutate();
            // The call button and call icon turn the call color when a number exists and gray
            // otherwise.
            if (this.customerContact != null && !this.customerContact.isEmpty()) {
                rectangle.setColor(getResources().getColor(R.color.call_button_background_color));
                txtCustCallIcon.setTextColor(getResources().getColor(R.color.call_button_background_color));
            }else{
                rectangle.setColor(getResources().getColor(R.color.gray));
                textActionCall.setClickable(false);
                txtCustCallIcon.setTextColor(getResources().getColor(R.color.gray));
                txtCustCallIcon.setClickable(false);
            }

            SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            SimpleDateFormat fmtDate = new SimpleDateFormat("dd EEE,MMM yy");
            SimpleDateFormat fmtTime = new SimpleDateFormat("hh:mm a");

            ServiceEntityTech curEntityTech = null;

            try{


                // When a technician status is present it replaces the order status in the badge;
                // getStatusColor maps it to a color resource and may also set the badge text to
                // black.
                if(curEntityTech != null && curEntityTech.getStatus() != null && !curEntityTech.getStatus().isEmpty()) {
                    this.textTechActionSOStatus.setText(curEntityTech.getStatus());
                    this.textTechActionSOStatus.setBackground(MZSelector.getInstance().getBackgroundToView(35, getResources().getColor(getStatusColor(curEntityTech.getStatus())), 0));
                }


                if (actions != null) {
                    // A new JSONObject is parsed from the stored text on every refresh, so a
                    // status change picks its actions again.
                    JSONObject actionsJson = new JSONObject(actions);
                    // Looks up the array under the order status, e.g. "Allocated" reads
                    // actionsJson["Allocated"]; a status missing from the table throws
                    // JSONException, which is caught below and leaves the old adapter in place.
                    actionsArray = actionsJson.getJSONArray(serviceEntity.getEntityStatus());
                    if(curEntityTech != null && curEntityTech.getStatus() != null && !curEntityTech.getStatus().isEmpty())
                        actionsArray = actionsJson.getJSONArray(curEntityTech.getStatus());


                    // The adapter also gets the contact number and icon font for rendering the
                    // actions.
                    TechnicianJobActionAdapter adapter = new TechnicianJobActionAdapter(TechActionsDialogActivity.this, actionsArray, customerContact, typeFace);
                    cardSOActionList.setAdapter(adapter);
                    // The listener reads the actionsArray field when tapped, so the position
                    // always maps into the array currently being shown.
                    cardSOActionList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            try {
                                showConfirmation(actionsArray.getJSONObject(position).getString("actionName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Runs after the try block so the row's visibility is set even when the action table
            // could not be read.
            if(isOutsideEntityLock)
                cardSOActionList.setVisibility(View.GONE);
            else cardSOActionList.setVisibility(View.VISIBLE);
            // ACTION_DIAL only opens the dialer with the number filled in and places no call; the
            // tel URI is built from customerContact as it is at tap time.
            this.textActionCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customerContact != null && !customerContact.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerContact, null));
                        startActivity(intent);
                    }
                }
            });
            // The call icon next to the customer name repeats the call button's behavior.
            txtCustCallIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customerContact != null && !customerContact.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerContact, null));
                        startActivity(intent);
                    }
                }
            });
            // Starts turn-by-turn navigation in the Google Maps app to the address text;
            // resolveActivity returns null when no such app can handle it, and then nothing
            // happens.
            customerAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + customerAddress);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });

            // A lock token on the entity sends the close through the release path, which finishes
            // after the server replies; with no token the screen simply finishes.
            textSOCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty())
                        performEntityLockOperation(false, true, false);
                    else finish();

                }
            });
            // The flag on the shared CommonUtilities instance is set before the check, and the
            // order opens only when the ACTIVITY_TO_OPEN_IF_IN_FOREGROUND property is non-null.
            textActionDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtilities.getInstance().isFromCalendar = true;
                    if (Utils.getInstance().getIntentProperty(TechActionsDialogActivity.this, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null) {
                        // Same rule as the close button, with movingtoSB true so the release reply
                        // leads to openServiceOrder instead of finish.
                        if(serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty())
                            performEntityLockOperation(false, true, true);
                        else openServiceOrder();
                    }
                }
            });
        }
    }

    /**
     * Sends a release request with the token taken from the entity's own lock info instead of
     * entityLockedToken, and does not check isSelfAcquiredEntityLock.
     */
    private void releaseEntityLock(boolean movingtoSB) {
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("entityId", serviceEntity.getId());
            jsonReq.put("entityType", serviceEntity.getEntityType());
            jsonReq.put("entityCode", serviceEntity.getEntityCode());
            JSONObject jsonLockInfo = new JSONObject();
            // Every lock request carries a nested entityLockInfo with holdLock "Y", next to the
            // order's id, type and code.
            jsonLockInfo.put("holdLock", "Y");
            jsonReq.put("entityLockInfo", jsonLockInfo);

            Bundle extras = new Bundle();

            jsonReq.put("lockToken", serviceEntity.getEntityLockInfo().getLockToken());

            extras.putString("URL", "/entitylock/release");
            // execute() uses the default AsyncTask executor, unlike the thread-pool calls
            // elsewhere in this class.
            new EntityLockAsyncTaskPost(TechActionsDialogActivity.this, jsonReq.toString(), extras, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // The next step runs whatever the reply, success or failure, so the screen
                    // never waits for a successful release.
                    if(movingtoSB)
                        openServiceOrder();
                    else finish();
                }

                @Override
                public void OnTaskInProgress(int loadPercent) {

                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * To acquire lock or Release lock for the Entity
     * @param isAcquire
     * @param isRelease
     */
    public void performEntityLockOperation(boolean isAcquire, boolean isRelease, final boolean movingtoSB){
        try {
            // Acquire and release share this base body; only the URL, the status and the token
            // differ between them.
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("entityId", serviceEntity.getId());
            jsonReq.put("entityType", serviceEntity.getEntityType());
            jsonReq.put("entityCode", serviceEntity.getEntityCode());
            JSONObject jsonLockInfo = new JSONObject();
            jsonLockInfo.put("holdLock", "Y");
            jsonReq.put("entityLockInfo", jsonLockInfo);
            Bundle extras = new Bundle();

            // Acquire also sends the order status; its reply goes to
            // entityLockAsyncTaskListenerSE, which stores the token or flags the lock as held
            // elsewhere.
            if(isAcquire){
                jsonReq.put("entityStatus", serviceEntity.getEntityStatus());
                extras.putString("URL", "/entitylock/acquire");
                new EntityLockAsyncTaskPost(TechActionsDialogActivity.this, jsonReq.toString(), extras, entityLockAsyncTaskListenerSE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if(isRelease){
                // A release is sent only for a lock this screen holds with a non-empty token; once
                // the server replies, the screen moves on whatever the outcome.
                if(isSelfAcquiredEntityLock && entityLockedToken != null && !entityLockedToken.isEmpty()){
                    jsonReq.put("lockToken", entityLockedToken);
                    extras.putString("URL", "/entitylock/release");
                    new EntityLockAsyncTaskPost(TechActionsDialogActivity.this, jsonReq.toString(), extras, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            if(movingtoSB)
                                openServiceOrder();
                            else finish();

                        }

                        @Override
                        public void OnTaskInProgress(int loadPercent) {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else if(isOutsideEntityLock){
                    if(movingtoSB)
                        openServiceOrder();
                    else finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**ASYNCTASK LISTERNERS
     *
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            // Any failure in reading the reply, including a missing item or field, is caught at
            // the end and leaves the lock fields unchanged.
            try {
                if(response!=null&&response.getMeta()!=null){
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first item is turned back into JSON so lockToken and entityLockInfo
                        // can be read by key; the nested lock record is read as text and decoded
                        // with Gson.
                        JSONObject json = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = json.getString("lockToken");
                        entityLockInfo = (new Gson()).fromJson(json.getString("entityLockInfo"), EntityLock.class);
                        // holdLock is forced to "Y" and the record is attached to the order, so
                        // the close and details handlers find a token and release it.
                        entityLockInfo.setHoldLock("Y");
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                    } else {
                        // Joins each message's short description with a trailing newline, e.g.
                        // "Entity locked" and "Try later" give "Entity locked\nTry later\n".
                        String appMsgStr = "";
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                            appMsgStr += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // Only a message containing "locked" (case-sensitive) shows the dialog,
                        // sets isOutsideEntityLock and reruns updateUI to hide the actions; any
                        // other failure changes nothing on screen.
                        if(appMsgStr.contains("locked")) {
                            CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this, "",
                                    getResources().getString(R.string.lock_failed_heading), appMsgStr, "OK");
                            isOutsideEntityLock = true;
                            updateUI();
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int loadPercent) {

        }
    };

    private void openServiceOrder(){

        // Needs the SB_SERVICE_ORDER privilege; without it only an "Access Denied" toast appears
        // and the screen stays open.
        if (AccessControlManager.getInstance().isAccessAllowed(TechActionsDialogActivity.this, "SB_SERVICE_ORDER", null, null)) {

            Bundle extras = new Bundle();
            extras.putString("SELECTED_ENTITY_ID", "" + serviceEntity.getId());
            // Replaced by the dialog built in OnTaskStarted, which is the one shown and later
            // dismissed.
            prDialog = new ProgressDialog(TechActionsDialogActivity.this);
            new SBNavUtils().loadMetaOnly(TechActionsDialogActivity.this, "SERVICE_ORDER", extras, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    String loadingMsg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    prDialog = new ProgressDialog(TechActionsDialogActivity.this);
                    // Falls back to the fixed English text when no localized loading message is
                    // available.
                    if (loadingMsg == null)
                        prDialog.setMessage("Loading Please wait...");
                    else
                        prDialog.setMessage(loadingMsg);
                    prDialog.setIndeterminate(false);
                    prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Non-cancelable, so the user cannot dismiss the spinner while the metadata
                    // loads.
                    prDialog.setCancelable(false);
                    prDialog.show();
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    try {
                        // The lock record is cleared before serializing, so the order screen
                        // receives the order without this screen's lock data.
                        serviceEntity.setEntityLockInfo(null);
                        String selectedServiceOrder = new Gson().toJson(serviceEntity);
                        Intent goToTemplateActivity = new Intent(TechActionsDialogActivity.this, ServiceOrder_template_so.class);
                        goToTemplateActivity.putExtra("DOMAIN_OBJECT", selectedServiceOrder);
                        // Metadata and branding come from the offline store under keys made of the
                        // SERVICE_ORDER storage name plus "_META_JSON" or "_COMP_STYLE".
                        goToTemplateActivity.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(TechActionsDialogActivity.this
                                , (Utils.getInstance().getMetaStorageName(TechActionsDialogActivity.this, "SERVICE_ORDER") + "_META_JSON")));
                        goToTemplateActivity.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(TechActionsDialogActivity.this
                                , (Utils.getInstance().getMetaStorageName(TechActionsDialogActivity.this, "SERVICE_ORDER") + "_COMP_STYLE")));
                        goToTemplateActivity.putExtra("IS_NEW", false);
                        goToTemplateActivity.putExtra("IS_FROM_CALENDER", false);
                        goToTemplateActivity.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(TechActionsDialogActivity.this, "service_order_domain.json"));
                        goToTemplateActivity.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        startActivity(goToTemplateActivity);
                    }finally {
                        if (prDialog != null)
                            prDialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void OnTaskInProgress(int loadPercent) {

                }
            });

        } else {
            Toast.makeText(TechActionsDialogActivity.this, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }


    private String getCustomerAddressString(EntityAddress address){
        StringBuffer sbAddress = new StringBuffer();
        if(address != null){

            // Emptiness is tested before trimming, so a part made only of spaces still adds its
            // separator.
            if (address.getAddress1() != null &&
                    address.getAddress1().length() > 0) {
                sbAddress.append(address.getAddress1().trim() + ",");
            }
            if (address.getAddress2() != null &&
                    address.getAddress2().length() > 0) {
                sbAddress.append(address.getAddress2().trim() + ",");
            }
            if (address.getAddress3() != null &&
                    address.getAddress3().length() > 0) {
                sbAddress.append(address.getAddress3().trim() + ",");
            }
            if (address.getCity() != null &&
                    address.getCity().length() > 0) {
                sbAddress.append(address.getCity().trim() + ", ");
            }
            if (address.getZip() != null &&
                    address.getZip().length() > 0) {
                sbAddress.append(address.getZip().trim() + ", ");
            }

            if (address.getState() != null &&
                    address.getState().getName() != null &&
                    address.getState().getName().length() > 0) {
                sbAddress.append(address.getState().getName().trim() +  ", ");
            }
            if (address.getCountry() != null &&
                    address.getCountry().getName() != null &&
                    address.getCountry().getName().length() > 0) {
                sbAddress.append(" " + address.getCountry().getName().trim());
            }

        }
        return sbAddress.toString();
    }

    private SupportMapFragment mMapFragment;
    private GoogleMap googleMap;
    /**
     * Coordinates from geocoding customerAddress; setMap draws nothing while this is null.
     */
    private LatLong customerLocation;


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Geocoding uses customerAddress as set by updateUI at the end of onCreate; the marker is
        // drawn only when the lookup calls back.
        this.googleMap = googleMap;
        if( this.serviceEntity != null) {

            GPSHandler.getInstance().fetchLatLong(TechActionsDialogActivity.this, this.customerAddress, new LocationFetchListener() {
                @Override
                public void onLocationFetched(LatLong locationAddress) {
                    customerLocation = locationAddress;
                    setMap(googleMap);
                }
            });
        }

        // Returning true marks the tap as handled, so the map does not open an info window or move
        // the camera to the marker.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

    }

    /**
     * Makes a static preview: gestures are turned off, one marker is placed and the camera moves
     * to the customer at zoom 7 with north up.
     */
    private void setMap(GoogleMap googleMap){
        if(googleMap != null && customerLocation != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(customerLocation.getLatitude(), customerLocation.getLongitude()));
            googleMap.addMarker(markerOptions);
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder().target(new LatLng(
                            customerLocation.getLatitude(),
                            customerLocation.getLongitude()))
                            .zoom(7.0f)
                            .bearing(0.0f).build()));
        }
    }
    /**
     * The argument is the action name from the asset, e.g. "Travel" shows "Are you sure, Do you
     * want to Travel ? "; the dialog cannot be cancelled by back or an outside tap.
     */
    private void showConfirmation( String status){
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Confirmation");
        dialog.setMessage("Are you sure, Do you want to "+status+" ? ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // The action runs only after a Yes tap on the showing dialog; No just closes it.
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                    updateSO(status);
                }
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Routes by action name, ignoring case: the six technician actions post a resource activity,
     * while Completed and InWork save the order status; any other name, or a null entity, does
     * nothing.
     */
    private void updateSO(String action ){
        if(this.serviceEntity != null){
            if(action.equalsIgnoreCase("Accept") ||
                   action.equalsIgnoreCase("Reject") ||
                    action.equalsIgnoreCase("Travel") ||
                    action.equalsIgnoreCase("Clock Out") ||
                    action.equalsIgnoreCase("Clock In")  ||
                    action.equalsIgnoreCase("Break")){
                updateResourceActivity(action,this.serviceEntity);
            }else if(action.equalsIgnoreCase("Completed") || action.equalsIgnoreCase("InWork")){
                updateSOJobStatus(action,this.serviceEntity);
            }
        }
    }
    private void updateSOJobStatus(String status, ServiceEntity entity){

        // The status is set on the object passed in, which is serviceEntity itself, so the local
        // order keeps the new status even when the save fails.
        if(status.equalsIgnoreCase("Completed") ||
                status.equalsIgnoreCase("InWork")){
            entity.setEntityStatus(status);
        }

        // The whole order is posted to the save task, not just the changed status.
        String curDomObjJSonString= new Gson().toJson(entity);

        AsyncTaskListener salesAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE",String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {

                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems()!=null) {
                                    String json = gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity savedEntity = (new Gson()).fromJson(json, ServiceEntity.class);
                                    Toast.makeText(TechActionsDialogActivity.this,
                                            savedEntity.getEntityCode()+" Saved succesfully",Toast.LENGTH_SHORT).show();
                                    // The saved copy replaces the local entity, with this
                                    // screen's lock put back on it (the saved copy need not carry
                                    // it), so close still releases it. updateUI then re-picks the
                                    // action set for the new status.
                                    serviceEntity = savedEntity;
                                    serviceEntity.setEntityLockInfo(entityLockInfo);
                                    updateUI();
                                }
                            } else {
                                // Failure messages are joined the same way as in the lock listener
                                // and shown under "Failed to Save".
                                String appMsgStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    appMsgStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this, "",
                                        "Failed to Save",
                                        appMsgStr, "OK");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int loadPercent) {

            }

        };
        new ServiceOrderSaveAsyncTaskPost(TechActionsDialogActivity.this,
                curDomObjJSonString,
                new Bundle(), salesAsyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }
    private void updateResourceActivity(String status, ServiceEntity curServiceEntity){

        // The request body is the Gson form of this object: the action as its type, and the order
        // with the lock this screen holds on it.
        ResourceActivity techActivity = new ResourceActivity();
        techActivity.setType(status);
        techActivity.setEntityId(curServiceEntity.getId());
        techActivity.setEntityCode(curServiceEntity.getEntityCode());
        techActivity.setEntityType(curServiceEntity.getEntityType());
        techActivity.setEntityStatus(curServiceEntity.getEntityStatus());
        techActivity.setEntityLockInfo(curServiceEntity.getEntityLockInfo());

        String reqJsonStr = new Gson().toJson(techActivity);

        if(reqJsonStr != null && reqJsonStr.length() > 0) {

            AsyncTaskListener salesAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Success only confirms the activity post; the order is then fetched again so
                    // the screen shows its new status and the matching actions.
                    Log.e("999-RESP",String.valueOf(mizeResponse));
                    if (mizeResponse != null) {
                        try {

                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();

                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    Bundle extras = new Bundle();
                                    extras.putString("ENTITY_URL", "/serviceorder/retrieve");
                                    // The retrieve call is keyed by the order code, not the
                                    // numeric id.
                                    extras.putString("ENTITY_ID", curServiceEntity.getEntityCode());

                                    // Load the service order details.
                                    GetEntityDetailsAsyncPost taskGetEntityDetailsAsync =
                                            new GetEntityDetailsAsyncPost(TechActionsDialogActivity.this, extras,
                                                    new ProgressAsyncTaskListener() {
                                                        public void OnTaskStarted() {
                                                        }
                                                        @Override
                                                        public void OnTaskCompleted(MizeResponse mizeResponse,
                                                                                    ProgressDialog dialog) {
                                                            // The progress dialog handed in is shown while the
                                                            // reply is handled and dismissed at the end,
                                                            // whatever the outcome.
                                                            if (dialog != null && !dialog.isShowing()) {
                                                                dialog.show();
                                                            }
                                                            try {
                                                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                                                    Gson gson = new Gson();

                                                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                        if (mizeResponse.getItems()!=null) {
                                                                            String json = gson.toJson(mizeResponse.getItems().get(0));
                                                                            serviceEntity = (new Gson()).fromJson(json, ServiceEntity.class);

                                                                            // The reloaded order gets this screen's lock record
                                                                            // back before it is passed on.
                                                                            serviceEntity.setEntityLockInfo(entityLockInfo);
                                                                            Intent actionsDialogIntent = new Intent(TechActionsDialogActivity.this,TechActionsDialogActivity.class);
                                                                            // Restarts this screen with the original extras plus
                                                                            // the new order and lock data; since the token extra
                                                                            // is set, the new instance skips the acquire, and
                                                                            // finish() closes this one.
                                                                            actionsDialogIntent.putExtras(getIntent().getExtras());
                                                                            actionsDialogIntent.putExtra("SERVICE_ENTITY_DOMAIN",new Gson().toJson(serviceEntity));
                                                                            actionsDialogIntent.putExtra("entityLockedToken", entityLockedToken);
                                                                            actionsDialogIntent.putExtra("isSelfAcquiredEntityLock", true);
                                                                            actionsDialogIntent.putExtra("entityLockInfo", new Gson().toJson(entityLockInfo));
                                                                            startActivity(actionsDialogIntent);
                                                                            finish();

                                                                        }
                                                                    } else {
                                                                        String appMsgStr = "";
                                                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                            appMsgStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                        }

                                                                        CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this, "",
                                                                                "Failed ",
                                                                                appMsgStr, "OK");
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            if (dialog != null && dialog.isShowing()) {
                                                                dialog.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public void OnTaskInProgress(int loadPercent) {

                                                        }
                                                    });
                                    taskGetEntityDetailsAsync.executeOnExecutor(MizeAsyncTask.THREAD_POOL);


                                } else {
                                    String appMsgStr = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        appMsgStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this, "",
                                            "Failed ",
                                            appMsgStr, "OK");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int loadPercent) {

                }

            };


            // The resource-activity service path is passed through this bundle for the save task.
            Bundle bundle = new Bundle();
            bundle.putString("service_url", "/resourceActivity");
            new TechnicianActivitySaveAsync(TechActionsDialogActivity.this, reqJsonStr, bundle, salesAsyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    private void updateTechnicianActivity(String status, ServiceEntity entity){

        // Posts a new TechnicianActivity with no fields set; on success the first item's
        // entityStatus replaces the order status and updateUI refreshes the screen.
        TechnicianActivity techActivity = new TechnicianActivity();

        String reqJsonStr = new Gson().toJson(techActivity);

        if(reqJsonStr != null && reqJsonStr.length() > 0) {

            AsyncTaskListener salesAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("999-RESP",String.valueOf(mizeResponse));
                    if (mizeResponse != null) {
                        try {

                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();

                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems()!=null) {
                                        String json = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject jsonObj = new JSONObject(json);
                                        serviceEntity.setEntityStatus(jsonObj.getString("entityStatus"));
                                        ArrayList<ServiceEntityTech> serviceTechs = null;
                                        // serviceEntityTechs, when present, is decoded with a
                                        // TypeToken because a generic List cannot be given as a
                                        // plain class to Gson.
                                        if(jsonObj.has("serviceEntityTechs")){
                                            serviceTechs = (ArrayList<ServiceEntityTech>) (new Gson()).fromJson(jsonObj.getJSONArray("serviceEntityTechs").toString()
                                            , new TypeToken<List<ServiceEntityTech>>() {}.getType() );
                                        }
                                    }
                                    updateUI();
                                } else {
                                    String appMsgStr = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        appMsgStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this, "",
                                            "Failed ",
                                            appMsgStr, "OK");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int loadPercent) {

                }

            };

            new TechnicianActivitySaveAsync(TechActionsDialogActivity.this,
                    reqJsonStr, new Bundle(), salesAsyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Maps a status name to a color resource, e.g. "Clocked-In" gives R.color.btn_clockin; unknown
     * names fall back to the draft color, and matching is exact and case-sensitive.
     */
    public int getStatusColor(String status) {
        switch (status) {
            case "In Work":
            case "InWork":
                // Besides returning a color, this status, like Allocated, Travelling and Break,
                // also sets the badge text to black on the shared status view.
                this.textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
                return R.color.status_inwork;
            case "Draft":
                return R.color.status_draft_so;
            case "Completed":
                return R.color.status_completed;
            case "Rejected":
                return R.color.status_rejected;
            case "Deleted":
                return R.color.status_deleted;
            case "Cancelled":
                return R.color.STATUS_CANCELLED;
            case "Allocated":
                this.textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
                return R.color.status_allocated;
            case "Unallocated":
                return R.color.status_unallocated;
            case "Need Info":
                return R.color.status_need_info;
            case "Stop Work":
                return R.color.STATUS_ESTIMATE_REJECT;
            case "Travelling":
                this.textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
                return R.color.btn_travel;
            case "Clocked-In":
                return R.color.btn_clockin;
            case "Clocked-Out":
                return R.color.btn_clockout;
            case "Break":
                this.textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
                return R.color.btn_break;
            default:
                return R.color.status_draft_so;
        }
    }
    /**
     * Back first runs the close button's handler, which may start a release request or finish the
     * screen.
     */
    @Override
    public void onBackPressed() {
        this.textSOCloseBtn.performClick();
        // The default back handling runs at once, so the screen closes without waiting for the
        // release reply.
        super.onBackPressed();
    }
}
