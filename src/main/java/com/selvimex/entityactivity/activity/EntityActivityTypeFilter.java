/*
 * Lets a user pick which activity types to filter an activity feed by, and returns the pick to the
 * calling screen. onCreate chooses a type catalog based on access rights, keeps only the entry
 * codes allowed for the kind of login and the feature flags, and then builds a list with a
 * select-all header row and one adapter row per kept type. Rows are preselected from names stored
 * by an earlier apply in EntityActivityUtils. Applying joins the selected values with commas,
 * stores them back in EntityActivityUtils and returns them as the ACTIVITY_TYPE result extra.
 * Tapping a row tagged resolution loads the entity's resolution activities from the server into a
 * full-screen picker, and the selected records can then be posted as a knowledge document.
 */
package com.selvimex.entityactivity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.entityactivity.adapter.EAFilterAdapter;
import com.selvimex.entityactivity.adapter.EntityActivityBaseAdapter;
import com.selvimex.entityactivity.common.EntityActivitySearchFields;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityActivityTypeFilter extends AppCompatActivity {
    /**
     * Most recently created screen. It is set in onCreate and cleared in onDestroy only while it
     * still points at the screen being destroyed.
     */
    private static EntityActivityTypeFilter instance;
    EAFilterAdapter eaFilterAdapter;
    /**
     * The first layout is the container that addActivityTypesView appends generated type cards to.
     * The second is a tap area that closes the screen without setting a result.
     */
    LinearLayout ll_activity_types_layout, ll_blankspace;
    /**
     * Activity type entries left after the access and feature filters in onCreate, in catalog
     * order. The list adapter, the preselection map and the card builder all index into this same
     * list, so their positions must stay aligned with it.
     */
    ArrayList<CatalogEntryCaches> activityTypeCatalogEntryCaches = null;
    /**
     * Rebuilt from scratch on each successful resolution load. It holds one entry per distinct
     * record id, plus every record that has no id.
     */
    LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList;
    /**
     * Adapter of the resolution dialog. The dialog's create button reads the records the user
     * picked through its getSelectedList.
     */
    EntityActivityBaseAdapter entityActivityBaseAdapter;
    TextView txt_back_arrow;
    ListView filterList_view;
    Button btn_filter_aply;
    /**
     * Icon font loaded from assets in onCreate. It is applied to the back arrow, the dialog close
     * icon and the card icons, which draw glyph strings taken from resources.
     */
    Typeface typeface;
    /**
     * Values the user picked. Nothing in this class adds to the set, so whoever holds this public
     * field must fill it before apply. Being a HashSet, it drops duplicates and has no defined
     * iteration order.
     */
    public HashSet<String> selectedFilterSet;
    /**
     * Flipped by the header checkbox just before the list adapter is reattached. It is public so
     * that rows built after the reattach can consult it.
     */
    public boolean isSelectAllChecked = false;
    /**
     * Base for the ids of generated type cards: card i gets this value plus i.
     */
    public final static int EA_TYPES_DYNAMIC_BUTTONS_ID = 555;
    /**
     * Raw items of the latest successful resolution search, kept alongside the parsed records
     * built from them.
     */
    private List entityActivityItemsList;

    /**
     * Returns null before any screen is created and after the current one is destroyed.
     */
    public static EntityActivityTypeFilter getInstance() {
        return instance;
    }
    /**
     * True when the session's business entity type code equals customer, ignoring case. It is set
     * in onCreate before type filtering and narrows the allowed types the same way a logged-out
     * session does.
     */
    boolean isCustomerLogin = false;
    /**
     * Entity type passed in the launch extras. It stays null when absent, and then the resolution
     * type is never offered.
     */
    private String entityType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the platform
        // throws. The fullscreen flag additionally hides the status bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme is applied before the layout is inflated, so the inflated views pick up its
        // attributes.
        setAppTheme();
        setContentView(R.layout.activity_entity_type_filter);
        // The static instance is set after setContentView. getInstance() therefore returns the
        // latest created screen until it is destroyed, and it is used as the Context for dialogs.
        instance = this;

        filterList_view = (ListView) findViewById(R.id.filter_list);
        btn_filter_aply = (Button) findViewById(R.id.btn_filter_aply);
        ll_activity_types_layout = (LinearLayout) findViewById(R.id.ll_activity_types_layout);
        ll_blankspace = (LinearLayout) findViewById(R.id.linearlayout_blank);
        txt_back_arrow = (TextView) findViewById(R.id.txt_back_arrow);
        selectedFilterSet = new HashSet<>();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        txt_back_arrow.setTypeface(typeface);
        UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(this);

        // Each link of the session chain is null-checked, so a missing session, entity or type
        // code simply leaves the flag false.
        if(userSessionInfo != null && userSessionInfo.getBusinessEntity()!= null && userSessionInfo.getBusinessEntity().getTypeCode() !=null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")){
            isCustomerLogin=true;
        }

        // Only the presence of the extra is tested, then it is read as a string.
        if(getIntent().getExtras()!=null && getIntent().getExtras().get("entityType")!=null)
        {
            entityType=getIntent().getExtras().getString("entityType");
        }

        // finish is followed by overridePendingTransition so that the exit uses the slide
        // animation. No result is set, so the caller receives a cancel.
        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        List<CatalogItem> catalogItemList = null;
        // A fresh list is built on every creation, so a recreated screen filters the catalog from
        // the database again.
        activityTypeCatalogEntryCaches = new ArrayList<>();
        // The plain ActivityType catalog is used only when the user lacks ACTIVITY_SAVE and the
        // group name equals Company, ignoring case. Every other combination reads
        // FeedActivityType.
        if (!AccessControlManager.getInstance().isAccessAllowed(this,
                "ACTIVITY_SAVE", null, null) && CommonUtilities.getInstance()
                .getGroupName(this).equalsIgnoreCase(
                        "Company")) {
            catalogItemList = CatalogUtils.getInstance()
                    .getCatalogsFromDB(
                            "ActivityType", this);
        } else {
            catalogItemList = CatalogUtils.getInstance()
                    .getCatalogsFromDB(
                            "FeedActivityType", this);
        }
        // Only the first catalog item's entries are read. A null or empty result leaves the type
        // list empty, so the list shows just the header row.
        if (catalogItemList != null && catalogItemList.size() != 0) {
            CatalogItem catalogItem = catalogItemList.get(0);
            for (CatalogEntryCaches catEntryCaches : catalogItem
                    .getCatalogEntryCaches()) {

                if((!CommonUtilities.getInstance().isLogeedin(this)  || isCustomerLogin)){
                    // Guests and customer logins only see attachment and comment types
                    switch (catEntryCaches.getEntryCode()
                            .toLowerCase()) {
                        case "attachment":
                        case "attachments":
                        case "comment":
                        case "comments":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);

                            break;
                        default:
                            break;
                    }
                }else{
                    // Branch for signed-in users who are not customers. Entry codes are
                    // lower-cased before matching, so Call and CALL both match, and codes not
                    // listed here are dropped. Example: codes Call, Fax and Video with the
                    // video-hiding feature included leave only Call.
                    switch (catEntryCaches.getEntryCode()
                            .toLowerCase()) {
                        case "assign":
                            // Assign is kept only when the hide-assign feature is absent and the
                            // client check also returns false.
                            if (! AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_ACTVT_ASSIGN")) {
                                if(!com.selvimex.androidutils.Utils.getInstance().isAClient("HP")){
                                    activityTypeCatalogEntryCaches
                                            .add(catEntryCaches);
                                }
                            }
                            break;
                        case "call":
                        case "calls":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);

                            break;
                        case "attachment":
                        case "attachments":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);

                            break;
                        case "video":
                            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_ACTVT_ON_VIDEO")) {
                                activityTypeCatalogEntryCaches
                                        .add(catEntryCaches);
                            }
                            break;
                        case "comment":
                        case "comments":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);

                            break;
                        case "email":
                        case "emails":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);

                            break;
                        case "print":
                            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_ACTVT_PRINT")) {
                                activityTypeCatalogEntryCaches
                                        .add(catEntryCaches);
                            }
                            break;
                        case "sms":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);
                            break;
                        // The catalog's own all entry passes through as an ordinary row. It is
                        // separate from the header's select-all checkbox.
                        case "all":
                            activityTypeCatalogEntryCaches
                                    .add(catEntryCaches);
                            break;
                        // Resolution is kept only when the launch entity type contains Support,
                        // matched case-sensitively. It is the one type whose row opens the
                        // resolution list.
                        case "resolution":
                            if(entityType!=null && entityType.contains("Support")){
                                activityTypeCatalogEntryCaches
                                        .add(catEntryCaches);
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }

        // This runs after the switch, so it strips Assign entries (matched ignoring case)
        // whichever branch admitted them. Removing through the iterator avoids the
        // ConcurrentModificationException that a direct list removal inside the loop would raise.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")){
          if(activityTypeCatalogEntryCaches!=null && activityTypeCatalogEntryCaches.size()>0){
              Iterator<CatalogEntryCaches> iterator = activityTypeCatalogEntryCaches.iterator();
              while (iterator.hasNext()) {
                  CatalogEntryCaches catalogEntryCaches =iterator.next();
                  if(catalogEntryCaches!=null && catalogEntryCaches.getEntryCode().equalsIgnoreCase("Assign")){
                      iterator.remove();
                  }
              }
          }
        }

        // The blank area closes the screen like the back arrow does, with no result set.
        ll_blankspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        // Apply returns the selection at once, without asking for confirmation.
        btn_filter_aply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gobackWithSelectedFilter();


            }
        });
        CXBranding.getInstance().setButtonColor(this, btn_filter_aply);
        // The header has to be added before the first setAdapter call, which
        // prepareAdapterValesforList makes. Older platform releases reject addHeaderView once an
        // adapter is set.
        prepareAdapterValesforListHeader();
        prepareAdapterValesforList();

    }

    /**
     * Joins the selected values into one comma list, stores it for the next opening of this
     * screen, and returns it to the caller. Example: the set {Call, Email} builds Call,Email, and
     * then the trailing comma is cut, giving Call,Email or Email,Call depending on the set's
     * order. An empty set stores null and returns an empty string.
     */
    private void gobackWithSelectedFilter() {
        String activityType = "";
        if (selectedFilterSet != null && selectedFilterSet.size() > 0) {
            for (String filterValue : selectedFilterSet) {
                activityType += filterValue + ",";
            }

        }
        if (activityType != null && !activityType.isEmpty() && activityType.length() > 2) {
            activityType = activityType.substring(0, activityType.length() - 1);
            EntityActivityUtils.getInstance().setSelctedFilters(activityType);
        } else {
            EntityActivityUtils.getInstance().setSelctedFilters(null);
        }
        // RESULT_OK with ACTIVITY_TYPE is the way this screen reports a choice. The back key, the
        // blank area and the back arrow all finish without a result.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ACTIVITY_TYPE", activityType);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private void confirmFilter() {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getInstance()).create();
        String yesString = LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.Label_YES),getInstance().getResources().getString(R.string.yes));
        String noString = LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.Label_NO),getInstance().getResources().getString(R.string.no));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getInstance().getResources().getString(R.string.ea_filter_confirm_mesg));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                gobackWithSelectedFilter();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        alertDialog.show();
    }

    /**
     * Adds a header row inflated from the same card layout as ordinary rows, hides its icon and
     * labels it with the localized all text. Its checkbox does not touch selectedFilterSet; it
     * flips isSelectAllChecked and reattaches the existing adapter, so every visible row is
     * rebuilt with the new flag.
     */
    private void prepareAdapterValesforListHeader() {
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.filter_card, filterList_view, false);
        filterList_view.addHeaderView(header);
        // No adapter is attached yet, so these id lookups through the list can only reach views in
        // the header, which ListView also searches.
        TextView respected_filter_icon = (TextView) filterList_view.findViewById(R.id.respected_filter_icon);
        respected_filter_icon.setVisibility(View.INVISIBLE);
        TextView respected_filter_name = (TextView) filterList_view.findViewById(R.id.respected_filter_name);
        final CheckBox selectCheckBox = (CheckBox) filterList_view.findViewById(R.id.respected_filter_check);
        // The same resource string serves as both the localization key and its fallback text.
        respected_filter_name.setText(LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.ea_filter_all_field_value),getInstance().getResources().getString(R.string.ea_filter_all_field_value)));
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches reattach the same adapter instance; only the flag value differs,
                // and it must be set first so that the rebuilt rows see it.
                if (selectCheckBox.isChecked()) {
                    isSelectAllChecked = true;
                    filterList_view.setAdapter(eaFilterAdapter);
                } else {
                    isSelectAllChecked = false;
                    filterList_view.setAdapter(eaFilterAdapter);

                }
            }
        });
    }

    /**
     * Builds the preselection map handed to the adapter. Each key is a position in
     * activityTypeCatalogEntryCaches, and each value is that entry's name if the stored filter
     * lists it, otherwise null. Example: a stored filter Call,Email with entries named Call,
     * Comment and Email gives {0=Call, 1=null, 2=Email}.
     */
    private void prepareAdapterValesforList() {
        LinkedHashMap<Integer, String> integerStringLinkedHashMap = new LinkedHashMap<>();
        if (EntityActivityUtils.getInstance() != null && EntityActivityUtils.getInstance().getSelctedFilters() != null && !EntityActivityUtils.getInstance().getSelctedFilters().isEmpty()) {
            if (activityTypeCatalogEntryCaches != null && activityTypeCatalogEntryCaches.size() > 0) {
                for (int i = 0; i < activityTypeCatalogEntryCaches.size(); i++) {
                    // The null check is on the entry code, but the match is on the entry name,
                    // tested for an exact match against the values of the stored comma-joined
                    // filter. A name that is only a substring of a selected name is not selected.
                    if (activityTypeCatalogEntryCaches.get(i) != null && activityTypeCatalogEntryCaches.get(i).getEntryCode() != null && Arrays.asList(EntityActivityUtils.getInstance().getSelctedFilters().split(",")).contains(activityTypeCatalogEntryCaches.get(i).getEntryName())) {
                        integerStringLinkedHashMap.put(i, activityTypeCatalogEntryCaches.get(i).getEntryName());
                    } else {
                        integerStringLinkedHashMap.put(i, null);
                    }
                }
            }
        } else {
            // With no stored filter the map stays empty rather than holding nulls, so no row
            // starts checked.
            integerStringLinkedHashMap = new LinkedHashMap<>();
        }
        // The third argument is the row click callback. Only views whose tag equals resolution,
        // ignoring case, react to it, by loading the resolution list.
        eaFilterAdapter = new EAFilterAdapter(this, activityTypeCatalogEntryCaches, integerStringLinkedHashMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if((v!=null && v.getTag()!=null && v.getTag().toString().equalsIgnoreCase("resolution"))){
                     showResolutionList();
                 }
            }
        });
        // Setting the adapter after the header completes the list. The header checkbox later
        // reattaches this same instance.
        filterList_view.setAdapter(eaFilterAdapter);
    }

    /**
     * Searches the server for this entity's Resolution activities and shows them in a full-screen
     * picker. Both entityCode and entityType must be present in the launch extras; if either is
     * missing the method returns without a message. The request runs on the serial executor, and
     * everything after it happens in the completion callback.
     */
    private void showResolutionList() {
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            String entityId = extras.getString("entityCode");
            // This local shadows the field of the same name but reads the same extra.
            String entityType = extras.getString("entityType");
            Gson gson = new Gson();
            if(entityId!=null && entityType!=null){
                SearchRequest request;
                request = new SearchRequest();

                SearchRequestAttribute attribute;
                ArrayList<SearchRequestAttribute> attributes = new ArrayList<>();

                // Four search attributes are combined: entity id and entity type with IN, status
                // with EQN against Deleted, and type with EQ against Resolution, all on the
                // Activity entity.
                attribute = new SearchRequestAttribute();
                attribute.setCondition("IN");
                attribute.setValue(entityId);
                attribute.setName("master_EntityId");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setCondition("IN");
                attribute.setValue(entityType);
                attribute.setName("master_EntityType");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setCondition("EQN");
                attribute.setValue("Deleted");
                attribute.setName("master_Status");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setCondition("EQ");
                attribute.setValue("Resolution");
                attribute.setName("master_Type");
                attributes.add(attribute);

                request.setEntityName("Activity");
                request.setAttributes(attributes);
                // The method, the JSON body and the relative endpoint are passed to the task as
                // bundle strings.
                Bundle b = new Bundle();
                b.putString("REQUEST_TYPE", "POST");
                b.putString("postString", gson.toJson(request));

                b.putString("URL", "/generic/searchResults");
                GenericAsyncTask task = new GenericAsyncTask(this, b, new AsyncTaskListener() {

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null) {
                            // Success needs items, meta and a SUCCESS status, ignoring case.
                            // Anything else goes to the shared failure handler together with the
                            // response meta.
                            if (response.getItems() != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();
                                // The items are serialised back to JSON and read as HomeList[], so
                                // each record's attributes become typed name and value objects.
                                HomeList homelists[] = gson.fromJson(gson.toJson(response.getItems()), HomeList[].class);
                                entityActivitySearchFieldsList = new LinkedList<>();
                                // An empty result shows neither the dialog nor a message.
                                if (homelists != null && homelists.length > 0) {
                                    entityActivityItemsList = response.getItems();

                                    for (int i = 0; i < homelists.length; i++) {
                                        EntityActivitySearchFields entityActivitySearchFields = new EntityActivitySearchFields();
                                        Attributes[] recordAttributes = homelists[i].getAttributes();

                                        // Each attribute is routed by its exact, case-sensitive
                                        // name to one field of the record. Unlisted names are
                                        // ignored, and a name that repeats keeps its last value.
                                        for (int j = 0; j < recordAttributes.length; j++) {
                                            switch (recordAttributes[j]
                                                    .getName()) {
                                                case "master_Description": {
                                                    entityActivitySearchFields.setActivityTypeDesc(recordAttributes[j]
                                                            .getValue());
                                                    break;
                                                }
                                                case "master_TypeName": {
                                                    entityActivitySearchFields.setActivityType(recordAttributes[j]
                                                            .getValue());
                                                    break;
                                                }
                                                case "master_CreatedByName": {
                                                    entityActivitySearchFields.setCreatedBy(recordAttributes[j]
                                                            .getValue());
                                                    break;
                                                }
                                                case "master_UpdatedDate": {
                                                    // The raw value is split on spaces: the first token
                                                    // is the date and the second is the time. The date
                                                    // is reformatted only when a display format is
                                                    // present, using that format's first space-separated
                                                    // token as the parse pattern. The time token is
                                                    // stored unchanged, or as null when there is no
                                                    // space.
                                                    String tempCreatedOnDateTime = recordAttributes[j].getValue();
                                                    if (tempCreatedOnDateTime != null) {
                                                        String[] createdOnDateTimeArray = tempCreatedOnDateTime.split(" ");
                                                        String createdOndate = null;
                                                        String createdOnTime = null;
                                                        if (createdOnDateTimeArray != null && createdOnDateTimeArray.length > 0) {
                                                            if (createdOnDateTimeArray[0] != null) {
                                                                String dateforChanges = createdOnDateTimeArray[0];
                                                                if (recordAttributes[j].getDisplayFormat() != null) {
                                                                    String dateStrFormat[] = recordAttributes[j].getDisplayFormat().split(" ");
                                                                    if (dateStrFormat[0] != null) {
                                                                        // getDateFormat returns null when the date does not
                                                                        // fit the pattern, so the created date can end up
                                                                        // set to null.
                                                                        createdOndate = getDateFormat(dateforChanges, dateStrFormat[0]);
                                                                        entityActivitySearchFields.setCreatedDate(createdOndate);
                                                                    }
                                                                }
                                                            }

                                                            if (createdOnDateTimeArray.length > 1 && createdOnDateTimeArray[1] != null) {
                                                                createdOnTime = createdOnDateTimeArray[1];
                                                            }

                                                            entityActivitySearchFields.setCreatedTime(createdOnTime);
                                                        }
                                                        // Whenever the value is not null, the untouched
                                                        // string is also kept as the created date-time,
                                                        // whatever happened to the date part.
                                                        entityActivitySearchFields.setCreatedDateTime(tempCreatedOnDateTime);
                                                    }
                                                    break;
                                                }
                                                case "master_Id": {
                                                    entityActivitySearchFields.setEntityTypeId(recordAttributes[j]
                                                            .getValue());
                                                    break;
                                                }
                                                case "master_LatestComments": {
                                                    entityActivitySearchFields
                                                            .setLatestComments(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }
                                                case "master_LatestAttachmentName": {
                                                    entityActivitySearchFields
                                                            .setMaster_LatestAttachmentName(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }
                                                case "master_EntityType": {
                                                    entityActivitySearchFields
                                                            .setMaster_EntityType(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }

                                                case "master_Notification_NotificationFrom": {
                                                    entityActivitySearchFields
                                                            .setMaster_Notification_NotificationFrom(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }

                                                case "master_Extn01Code": {
                                                    entityActivitySearchFields
                                                            .setMaster_Extn01Code(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }
                                                case "master_Extn01DateTime": {
                                                    entityActivitySearchFields
                                                            .setMaster_Extn01DateTime(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }
                                                case "master_Extn03Value": {
                                                    entityActivitySearchFields
                                                            .setMaster_Extn03Value(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                }
                                                case "master_Participants":
                                                    // Participant fields are filled only when sharing in
                                                    // activities is enabled. A null value becomes an
                                                    // empty string, whereas plain setters such as the
                                                    // one for the description pass null through.
                                                    if (CommonUtilities.getInstance().isEnableShareInActivity(EntityActivityTypeFilter.this)) {
                                                        entityActivitySearchFields.setMaster_Participants(recordAttributes[j]
                                                                .getValue()!=null?recordAttributes[j]
                                                                .getValue():"");
                                                    }
                                                    break;
                                                case "master_ParticipantHotSpots":
                                                    if (CommonUtilities.getInstance().isEnableShareInActivity(EntityActivityTypeFilter.this)) {
                                                        entityActivitySearchFields.setMaster_ParticipantHotSpots(recordAttributes[j]
                                                                .getValue()!=null?recordAttributes[j]
                                                                .getValue():"");
                                                    }
                                                    break;
                                                // Subtype and resolution fields also turn a null
                                                // value into an empty string, so later readers of
                                                // these fields can skip null checks.
                                                case "master_SubType":
                                                    entityActivitySearchFields.setMaster_SubType(recordAttributes[j]
                                                            .getValue()!=null?recordAttributes[j]
                                                            .getValue():"");
                                                    break;
                                                case "master_SubTypeName":
                                                    entityActivitySearchFields
                                                            .setSubTypeName(recordAttributes[j]
                                                                    .getValue());
                                                    break;
                                                case "master_Resolution_ResolutionBy":
                                                    entityActivitySearchFields.setMaster_Resolution_ResolutionBy(recordAttributes[j]
                                                            .getValue()!=null?recordAttributes[j]
                                                            .getValue():"");
                                                    break;
                                                case "master_Resolution_ResolutionStatus":
                                                    entityActivitySearchFields.setMaster_Resolution_ResolutionStatus(recordAttributes[j]
                                                            .getValue()!=null?recordAttributes[j]
                                                            .getValue():"");
                                                    break;
                                                case "master_Resolution_ResolutionDate":
                                                    entityActivitySearchFields.setMaster_Resolution_ResolutionDate(recordAttributes[j]
                                                            .getValue()!=null?recordAttributes[j]
                                                            .getValue():"");
                                                    break;
                                                case "master_Resolution_ResolutionDescription":
                                                    entityActivitySearchFields.setMaster_Resolution_ResolutionDescription(recordAttributes[j]
                                                            .getValue()!=null?recordAttributes[j]
                                                            .getValue():"");
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        // Skip records whose id is already in the list
                                        if (entityActivitySearchFieldsList != null && entityActivitySearchFieldsList.size() > 0 && entityActivitySearchFields.getEntityTypeId() != null) {
                                            boolean Entdavalapresneexist = false;
                                            for (EntityActivitySearchFields existingfields : entityActivitySearchFieldsList
                                            ) {

                                                // Ids are compared ignoring case, so ab and AB count
                                                // as one record, and the first occurrence wins.
                                                // Records without an id never reach this check and
                                                // are always added.
                                                if (existingfields != null && existingfields.getEntityTypeId() != null && existingfields.getEntityTypeId().equalsIgnoreCase(entityActivitySearchFields.getEntityTypeId())) {
                                                    Entdavalapresneexist = true;
                                                    break;
                                                }
                                            }
                                            if (!Entdavalapresneexist) {
                                                entityActivitySearchFieldsList.add(entityActivitySearchFields);
                                            }
                                        } else if (entityActivitySearchFieldsList != null) {
                                            // Reached for the first record, or for any record
                                            // without an id.
                                            entityActivitySearchFieldsList.add(entityActivitySearchFields);

                                        }
                                    }

                                    // A new adapter is created on every successful load, from the
                                    // freshly built list.
                                    entityActivityBaseAdapter = new EntityActivityBaseAdapter(EntityActivityTypeFilter.this, entityActivitySearchFieldsList);
                                    entityActivityBaseAdapter.notifyDataSetChanged();

                                    Dialog kbdialog;

                                    // Full-screen dialog that the back key cannot close; only the
                                    // close icon cancels it.
                                    kbdialog = new Dialog(EntityActivityTypeFilter.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                    kbdialog.setCancelable(false);
                                    kbdialog.setContentView(R.layout.ea_resolution_list);
                                    ListView ea_resolution_listview = (ListView) kbdialog.findViewById(R.id.ea_resolution_listview);
                                    Button ea_btn_create_kc = (Button) kbdialog.findViewById(R.id.ea_btn_create_kc);
                                    TextView ea_tv_close_dilaog = (TextView) kbdialog.findViewById(R.id.ea_tv_close_dilaog);
                                    ea_tv_close_dilaog.setTypeface(typeface);

                                    // The dialog's list and the create button share
                                    // entityActivityBaseAdapter, which is where the selection is
                                    // read from.
                                    ea_resolution_listview.setAdapter(entityActivityBaseAdapter);
                                    ea_tv_close_dilaog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            kbdialog.cancel();
                                        }
                                    });
                                    // The create button requires at least one selected record
                                    // before it opens the knowledge form. The resolution dialog
                                    // stays open underneath.
                                    ea_btn_create_kc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            List<EntityActivitySearchFields> activitySearchFieldsList = entityActivityBaseAdapter.getSelectedList();
                                            if(activitySearchFieldsList == null || (activitySearchFieldsList != null && activitySearchFieldsList.isEmpty())){
                                                Toast.makeText(EntityActivityTypeFilter.this, "Please select at least one Record", Toast.LENGTH_SHORT).show();
                                            } else {
                                                createKnowledge(activitySearchFieldsList);
                                            }
                                        }
                                    });


                                    kbdialog.show();

                                }
                            } else {
                                Utils.getInstance()
                                        .handleFailureData(
                                                EntityActivityTypeFilter.this,
                                                response.getMeta());
                            }

                        }
                    }

                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                });
                // Queued on the shared serial executor, so the task runs after earlier tasks on
                // that executor have finished.
                task.executeOnExecutor(AsyncTaskManager.SERIAL_EXECUTOR, new Void[0]);
            }
        }

        }

    /**
     * Opens a form for a knowledge document. The symptoms field becomes the title, and the
     * resolution field starts with the chosen records' resolution descriptions. Submitting posts
     * type SRKO and category UD with that title and content, and on success the info dialog's OK
     * closes the form. This code does not dismiss the form on empty fields or on a failed post.
     */
    private void createKnowledge(final List<EntityActivitySearchFields> activitySearchFieldsList) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.create_knowledge);
        dialog.setTitle("Knowlege");
        final EditText ck_et_symptoms = (EditText) dialog.findViewById(R.id.ck_et_symptoms);
        final EditText ck_et_resoution = (EditText) dialog.findViewById(R.id.ck_et_resoution);

        Button btn_create_kc = (Button) dialog.findViewById(R.id.btn_create_kc);
        Button btn_create_kc_cancel = (Button) dialog.findViewById(R.id.btn_create_kc_cancel);
        btn_create_kc_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The prefill runs before the dialog is shown, so the user sees and can edit the joined
        // descriptions.
        setSelectedItemsText(activitySearchFieldsList, ck_et_resoution);
        ck_et_symptoms.setText("Engine");

        btn_create_kc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String symptomsText = ck_et_symptoms.getText().toString();
                final String resolutionText = ck_et_resoution.getText().toString();
                // Only truly empty text is refused; values made only of whitespace pass this
                // check.
                if (symptomsText.isEmpty() || resolutionText.isEmpty()) {
                    Toast.makeText(EntityActivityTypeFilter.this, "Values can not be Empty..", Toast.LENGTH_SHORT).show();
                } else {
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        // JSONObject.put throws JSONException only for a null name or an invalid
                        // value such as a non-finite number.
                        jsonObject.put("type", "SRKO");
                        jsonObject.put("title", symptomsText);
                        jsonObject.put("content", resolutionText);
                        jsonObject.put("category", "UD");
                        Bundle b = new Bundle();
                        b.putString("postString", jsonObject.toString());
                        b.putString("REQUEST_TYPE", "POST");
                        b.putString("URL", "/knowledge/admin/createDocument");
                        GenericAsyncTask task = new GenericAsyncTask(EntityActivityTypeFilter.this, b,
                                new AsyncTaskListener() {
                                    @Override
                                    public void OnTaskCompleted(MizeResponse response) {
                                        if (response != null) {
                                            if (response.getItems() != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                // The OK action dismisses the knowledge form, not
                                                // the resolution dialog behind it.
                                                CommonUtilities.getInstance().showDialog(EntityActivityTypeFilter.this,
                                                        null, "Info", "Saved Successfully",
                                                        "OK", new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            } else {
                                                Utils.getInstance().handleFailureData(EntityActivityTypeFilter.this,
                                                        response.getMeta());
                                            }
                                        }
                                    }

                                    @Override
                                    public void OnTaskStarted() {
                                    }

                                    @Override
                                    public void OnTaskInProgress(int val) {
                                    }
                                });

                        // Started with execute rather than with the serial executor used for the
                        // search.
                        task.execute(new Void[0]);
                    } catch (JSONException e1) {
                        // Only the stack trace is printed; no request is sent and the form stays
                        // open.
                        e1.printStackTrace();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Joins the non-empty resolution descriptions, each followed by a newline, and replaces the
     * field's text with the result. Example: the descriptions Reset, an empty one, and Replace
     * give Reset\nReplace\n. A null list leaves the field untouched.
     */
    private void setSelectedItemsText(List<EntityActivitySearchFields> activitySearchFieldsList, EditText ck_et_resoution) {
        if (activitySearchFieldsList != null) {
            String itemResolutions = "";
            for (EntityActivitySearchFields activitySearchFieldslocal : activitySearchFieldsList
            ) {
                if (activitySearchFieldslocal != null && activitySearchFieldslocal.getMaster_Resolution_ResolutionDescription() != null && !activitySearchFieldslocal.getMaster_Resolution_ResolutionDescription().isEmpty()) {
                    itemResolutions += activitySearchFieldslocal.getMaster_Resolution_ResolutionDescription() + '\n';
                }
            }
            ck_et_resoution.setText(itemResolutions);

        }
    }

    private void setAppTheme() {
        // Applied from onCreate before setContentView, which is needed for the theme to affect the
        // inflated layout.
        this.setTheme(R.style.BlueActionBarThemeTransparent);


    }

    private void addActivityTypesView() {
        if (activityTypeCatalogEntryCaches != null && activityTypeCatalogEntryCaches.size() > 0) {
            for (int i = 0; i < activityTypeCatalogEntryCaches.size(); i++) {
                CatalogEntryCaches catalogEntryCaches = activityTypeCatalogEntryCaches.get(i);

                LinearLayout dynamic_btn_Layout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                dynamic_btn_Layout.setLayoutParams(layoutParams);

                CardView cardView = new CardView(this);
                cardView.setLayoutParams(layoutParams);
                cardView.setCardElevation(3);
                cardView.setCardBackgroundColor(getResources().getColor(R.color.white));
                cardView.setRadius(5);
                cardView.setId(EA_TYPES_DYNAMIC_BUTTONS_ID + i);

                final int item_position = i;
                cardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        System.out.println("kim activity :" + activityTypeCatalogEntryCaches.get(item_position).getEntryCode());
                        if (activityTypeCatalogEntryCaches.get(item_position) != null && activityTypeCatalogEntryCaches.get(item_position).getEntryCode() != null) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("ACTIVITY_TYPE", activityTypeCatalogEntryCaches.get(item_position).getEntryCode());
                            setResult(RESULT_OK, returnIntent);
                            finish();
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                        }
                    }
                });

                LinearLayout inner_dynamic_btn_layout = new LinearLayout(this);
                inner_dynamic_btn_layout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                inner_dynamic_btn_layout.setPadding(15, 15, 15, 15);
                inner_dynamic_btn_layout.setLayoutParams(innerLayoutParams);

                TextView ea_activity_type_btn_icons = new TextView(this);
                LinearLayout.LayoutParams ea_activity_type_btn_icons_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ea_activity_type_btn_icons_LayoutParams.setMargins(15, 0, 0, 0);
                ea_activity_type_btn_icons_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
                ea_activity_type_btn_icons.setLayoutParams(ea_activity_type_btn_icons_LayoutParams);
                ea_activity_type_btn_icons.setTextColor(getResources().getColor(R.color.entity_activity_type_text_color));
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
                ea_activity_type_btn_icons.setTextSize(17);

                TextView ea_activity_type_btn_names = new TextView(this);
                LinearLayout.LayoutParams ea_activity_type_btn_names_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ea_activity_type_btn_names_LayoutParams.setMargins(15, 0, 0, 0);
                ea_activity_type_btn_names_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
                ea_activity_type_btn_names.setLayoutParams(ea_activity_type_btn_names_LayoutParams);
                ea_activity_type_btn_names.setTextColor(getResources().getColor(R.color.entity_activity_type_text_color));
                ea_activity_type_btn_names.setTextSize(17);

                String iconCode = null;
                String btnNameStr = null;
                if (catalogEntryCaches != null && catalogEntryCaches.getEntryCode() != null && catalogEntryCaches.getEntryName() != null) {
                    switch (catalogEntryCaches.getEntryCode().toLowerCase()) {
                        case "assign":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_assign);
                            break;
                        case "call":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_phone);

                            break;
                        case "attachment":
                        case "attachments":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_attachments);
                            break;
                        case "comment":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_comments);
                            break;
                        case "email":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_email);
                            break;
                        case "print":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_print);
                            break;
                        case "sms":
                            btnNameStr = catalogEntryCaches.getEntryName();
                            iconCode = getResources().getString(R.string.icon_text);
                            break;
                        default:
                            break;
                    }
                    if (iconCode != null) {
                        ea_activity_type_btn_icons.setText(iconCode);
                        ea_activity_type_btn_icons.setTypeface(typeface);
                    }
                    if (btnNameStr != null)
                        ea_activity_type_btn_names.setText(btnNameStr);
                    inner_dynamic_btn_layout.addView(ea_activity_type_btn_icons);
                    inner_dynamic_btn_layout.addView(ea_activity_type_btn_names);
                    cardView.addView(inner_dynamic_btn_layout);
                    dynamic_btn_Layout.addView(cardView);
                    ll_activity_types_layout.addView(dynamic_btn_Layout);
                }
            }
        }
    }


    /**
     * Clears the static reference only while it still points at this screen. This way a newer
     * screen created before an older one is destroyed keeps its own reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The default back handling finishes the screen without a result, and then the slide animation
     * is applied as with the other exits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * Parses dateStr with the given pattern and rewrites it as a two-digit day, a short month name
     * and a two-digit year in the device's default locale. Example: the pattern yyyy-MM-dd on a
     * matching string yields the same day in dd MMM yy form. A ParseException is printed and null
     * is returned, but an invalid pattern string makes the SimpleDateFormat constructor throw
     * IllegalArgumentException, which is not caught here.
     */
    public String getDateFormat(String dateStr, String dateFormatStr){
        String newFormatDate = null;
        try {
            Date date = new SimpleDateFormat(dateFormatStr).parse(dateStr);
            newFormatDate = new SimpleDateFormat("dd MMM yy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newFormatDate;
    }
}
