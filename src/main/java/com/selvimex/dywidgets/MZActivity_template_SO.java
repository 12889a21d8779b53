/*
 * Base screen that shows or edits one service or purchase record from a metadata summary. onCreate
 * reads the domain JSON, the metadata and the template from MZDataController or the intent, and
 * builds the record object chosen by SB_NAME. It then binds the views and starts a background task
 * that expands repeatable sections and builds the left-drawer section list. The section-group
 * array and the modelKeyIndexMap built from it are shared state: the drawer, the error list and
 * the subclass's loadDetailsScreen all address sections by group and section position. Subclasses
 * supply summary cards, status UI, lock operations and detail screens through the abstract
 * methods. The remaining helpers format amounts and times, run client-side validations into error
 * maps, show record-lock dialogs with optional chat, download attachments and strip keys from JSON
 * trees.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.couchbase.lite.Document;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dyadapters.ErrorListAdapter;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.uimodel.MZValidation;
import com.selvimex.widget.MZExpandableListView;
import com.selvimex.widget.MZWrapContentViewPager;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate calls loadSummaryCards and udateUIForStaus after initViews. loadDetailsScreen is called
 * with a group index and a section index from the drawer, from the error list, and, for new
 * records, once the metadata task finishes. performEntityLockOperation is called when the user
 * releases a lock from a dialog.
 */
public abstract class MZActivity_template_SO extends MZBaseDyActivity {

    public Toolbar toolbar;
    public ImageView imgView;

    /**
     * Stays null until updateAndLoadMetaUIInitially finishes on the UI thread. getScreenPosition
     * dereferences it without a check, so it may only be called after that point. updateLeftMenu
     * and updateAndLoadMetaUI check for null and skip the refresh.
     */
    public MZExpListView_SO mzExpListView;

    public LinearLayout ll_details_call, ll_lock_info, left_nav_view, left_nav_parent_view;
    public DrawerLayout drawer_layout;
    public TextView txt_left_nav_icon, txt_left_nav_icon_opened, sec_rec_loc_icon, sec_rec_loc_by_user;
    public ServiceEntity serviceEntityObj;
    /**
     * onCreate fills serviceOrder for the service, quote and warranty SB_NAMEs and purchaseOrder
     * for the purchase and returns SB_NAMEs, setting the other one to null. Much of the status,
     * toolbar and lock logic branches on which of the two is non-null.
     */
    public ServiceEntity serviceOrder;

    public LinearLayout actvt_card_layout, other_card_layout, ll_so_complted_views;

    public PurchaseOrder purchaseOrder;
    public LinearLayout soStatusBadgeLayout, techStatusBadgeLayout,
            roundAcionLayout1, roundAcionLayout2, roundAcionLayout3,
            entityStatusBadgeLayoutCenter;
    public LinearLayout acceptRejectOptionsLayout, acceptedOptionsLayout;
    public Button accept_so_btn, reject_so_btn;
    public String actionName;

    /**
     * First assigned by updateMetaTemplate on a background thread. The initial task's
     * onPostExecute then replaces it with the adapter's array, so positions delivered by drawer
     * clicks index the same array the adapter shows.
     */
    public MZMetaSectionGroup[] sectionGroupArr;
    Bundle bundle;

    public LayoutInflater mzInflater;

    public PagerAdapter srCardsAdapter = null;

    public ProductSerial productSerial;

    private Gson globalGson;

    protected FloatingActionButton fab_chat;

    /**
     * Defaults to a 12-hour pattern with AM/PM. onCreate swaps in "HH:mm" only when the
     * device-specific time-zone feature is enabled and the device uses 24-hour time.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    public SimpleDateFormat inputFormat, dateFormat;
    public ProgressDialog intentProgress;

    //CollapsingToolbarLayout changes
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public ProgressBar relEntityProgbar, left_nav_prog_bar, productsProgbar;
    public MZExpandableListView mzExpandableListView;
    public LinearLayout ll_so_upper_buttons, ll_so_lower_views, ll_so_lower_views_row2;

    public CardView
            soTimeReportedCard, paymentCard, relatedEntitiesCard,
            totalAmountCard, productsCard, payoutCard, rsCard, errorCountCard;
    public MZWrapContentViewPager sr_card_pager;

    public TextView
            soStatus, techStatusTxt, textRoundActionIcon1,
            textRoundActionIcon2, textRoundActionIcon3,
            textRoundActionName1, textRoundActionName2, textRoundActionName3,
            entityLockIconText, customerNameTxt, customerAddressTxt,
            entity_status_text, summary_title_text, textProductsLable, textProductsCount,
            textRelEntityCount, textRelEntityLable, entityStatusTxtCenter, reportedTimeText,
            reportedTimeTextLable, paymentValue, paymentLableTxt,
            totalAmountValueText, totalAmtTxt, rsValueText, rtValueText, tatCount, payoutValueText,
            textStartDate, textStartTime, textEndDate, textEndTime;


    public Typeface typeFace;
    public String curSymbol = "";
    public Dialog totalSumDialog = null;

    public BitmapManager bitmapManager;
    /**
     * Maps a display file name to its downloaded bytes. DownloadAttachment replaces it with an
     * empty map before each download, so saveAttachments writes and opens only that run's file.
     */
    public Map<String, byte[]> mMapImages;

    public Activity entityDialogContext;

    public String customerContact = "";
    public String dispatcherContact = "";
    public String customerName = "";
    public String customerAddress = "";
    public LatLong customerLocation;
    public ProgressDialog gpsProgressDialog;
    public LinearLayout mapOverlayLayout;

    public GoogleMap googleMap;

    public TextView tv_template_sb_title, tv_template_record_id, tv_template_record_status;


    /**
     * One-shot flag. The lock-info click sets it when another user holds the lock, and
     * showRecLocDialogWithChat clears it the first time it queries that user's availability.
     */
    private boolean shouldCheckforChat = false;

    /**
     * Rebuilt from scratch by every isValidData call. Keys are validation field keys in underscore
     * form, with "_index_" replaced by the element number for repeatable fields.
     */
    public Map<String,AppMessage> curErrMsgMap;

    /**
     * Running 1-based positions written by updateMetaObject while it walks the metadata. They are
     * stamped onto each section as its group and section index.
     */
    int sgInd = 0, secIndex = 0;

    /**
     * Maps a field's model key to a two-element list [section-group index, section index] used to
     * jump to that section. Insertion order is kept, a later put for the same key overwrites the
     * earlier position, and nothing in this class clears it, so keys from earlier builds remain.
     */
    public LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();

    /**
     * The order of steps matters. The domain JSON and metadata are resolved first, then the record
     * object is built, views are bound, the mode and error state are applied, and finally the
     * metadata expansion runs in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mzInflater = this.getLayoutInflater();
        setContentView(R.layout.mzactivity_template_so_layout);

        fab_chat = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab);
        // Loaded before initViews because initViews applies this icon font to several text views.
        // Without it those views would render their glyph text in the default font.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        Intent caller = getIntent();
        // The branding is stored in a static field on MZStyleUtils, so it affects every screen
        // that reads it. When the BRANDING_JSON extra is absent, Gson yields null for a null
        // string and the style is cleared.
        MZStyleUtils.componentStyle = getGson().fromJson(caller.getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        inputFormat = DateFormatManager.getDateTimeFormatForLocale(this);
        dateFormat = DateFormatManager.getDateFormatForLocale(this);
        String pattern = inputFormat.toPattern();
        int index = pattern.indexOf(" ");
        String strTimePattern = pattern.substring(index + 1);

        // Only the 24-hour case changes timeFormat. When the feature is off, or the device uses
        // 12-hour time, the "hh:mm a" default stays.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC")) {
            if (DateFormat.is24HourFormat(this))
            {
                System.out.println("devie time is: 24 hour format");
                String strTimeFormat = "HH:mm";
                timeFormat = new SimpleDateFormat(strTimeFormat);
            } else {
                System.out.println("devie time is: 12 hour format");

            }
        }

        // Picks the domain JSON in priority order: a pending service-order domain, then a pending
        // generic domain, then the DOMAIN_OBJECT extra. Each controller value is reset to null
        // after it is read, so a later screen cannot pick up the same record by accident.
        if (MZDataController.getInstance().getServiceOrderDomain() != null) {
            domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
            MZDataController.getInstance().setServiceOrderDomain(null);
        } else if (MZDataController.getInstance().getDomObjJSonString() != null) {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            MZDataController.getInstance().setDomObjJSonString(null);
        } else {
            domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
        }

        curSymbol = getResources().getString(R.string.currency_logo);
        // Cached once per screen. It decides whether lock dialogs first ask the chat service if
        // the locking user is online, and whether the chat button is set up at all.
        enableLockRTC = Utils.getInstance().checkForLockRTC(this);
        // SERVICE_ORDER records are also normalized by MZDomainUtils.updateServiceOrder and
        // serialized again, so domObjJSonString matches the object the screen displays. An SB_NAME
        // outside both lists leaves both record fields null.
        if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER") || SB_NAME.equalsIgnoreCase("SERVICE_QUOTE") || SB_NAME.equalsIgnoreCase("SB_WARRANTY")) {
            serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
                MZDomainUtils.updateServiceOrder(serviceOrder);
                domObjJSonString = getGson().toJson(serviceOrder);
            }
            purchaseOrder = null;
        } else if (SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") || SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
            purchaseOrder = getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            serviceOrder = null;
        }

        // Read on every create but used only as a fallback when the META_JSON extra is absent.
        String localData = new OfflineDataHelper().
                getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");

        // if META-JSON is null then get from summaryMetaObj from local storage
        if (getIntent().getStringExtra("META_JSON") != null) {
            summaryMetaObj = getGson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        } else {
            summaryMetaObj = getGson().fromJson(localData, MZMetaSummary.class);
        }

        // Saves the metadata as it stands before any repeatable expansion under the
        // "_META_JSON_UPDATED" key. updateAndLoadMetaUI reloads this copy so each refresh expands
        // from the unexpanded template rather than from sections that were already multiplied.
        new OfflineDataHelper().
                saveOrUpdateEntityToDB(this,
                        Utils.getInstance().getMetaStorageName(this,SB_NAME) + "_META_JSON_UPDATED",
                        getGson().toJson(summaryMetaObj));

        // A malformed TEMPLATE_JSON_OBJ extra is only printed, and the screen continues without an
        // updated template object.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must follow the record deserialization, because initViews reads serviceOrder and
        // purchaseOrder to decide button visibility and to start the related-entity lookup. It
        // must also precede updateErrorCount, which needs errorCountCard.
        initViews();

        // New records start with no errors and a hidden error card. Existing records start in edit
        // mode and keep whatever error map was set earlier.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = NEW_MODE_CONSTATNT;
            setErrorMsgMap(null);
            updateErrorCount(getErrorMsgMap());
        } else {
            MODE = EDIT_MODE_CONSTATNT;
        }

        // An explicit MODE extra overrides the new/edit choice. The default of 4 applies only when
        // the extra exists but does not hold an int.
        if (getIntent().hasExtra("MODE")) {
            MODE = getIntent().getIntExtra("MODE", 4);
        }
        // View mode never shows validation errors, so the map is cleared even if the record was
        // opened for editing elsewhere.
        if (MODE == VIEW_MODE_CONSTATNT) {
            setErrorMsgMap(null);
            updateErrorCount(getErrorMsgMap());
        }

        // Subclass hook, run once views are bound and the mode is final.
        udateUIForStaus();
        // An ERR_MAP extra replaces the current error map and refreshes the count. If the JSON
        // cannot be parsed, the exception is printed and the previous map and count stay.
        if (getIntent().hasExtra("ERR_MAP")) {
            try {
                setErrorMsgMap(getGson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
                }.getType()));
                updateErrorCount(getErrorMsgMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bitmapManager = new BitmapManager(this);
        mMapImages = new HashMap<String, byte[]>();

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.action_bar_blue));
        collapsingToolbarLayout.setTitleEnabled(false);

        // Runs on each scroll of the app bar. The work is posted so it runs after the layout pass,
        // when getTotalScrollRange is valid.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isVisible = true;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(final AppBarLayout layout, final int verticalOffset) {

                appBarLayout.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The scroll range is measured once, on the first offset change,
                                // and reused for later events.
                                if (scrollRange == -1) {
                                    scrollRange = appBarLayout.getTotalScrollRange();
                                }

                                // Fully collapsed means the offset equals minus the range; with a
                                // range of 300, an offset of -300 gives 0. Collapsing always
                                // re-applies the collapsed toolbar. Leaving the collapsed state
                                // applies the expanded toolbar only once, guarded by isVisible,
                                // instead of on every scroll step.
                                if (scrollRange + verticalOffset == 0) {
                                    setToolBarTitleOnCollapse("");
                                    isVisible = true;
                                } else if (isVisible) {
                                    setToolBarTitle("");
                                    isVisible = false;
                                }
                            }
                        });
            }
        });

        // Subclass fills the summary cards. It runs synchronously, before the metadata is
        // expanded, so it must not depend on sectionGroupArr.
        loadSummaryCards();

        left_nav_prog_bar = (ProgressBar) left_nav_view.findViewById(R.id.left_nav_prog_bar);
        // Runs on the thread-pool executor, so the metadata expansion does not wait behind other
        // AsyncTasks queued on the default serial executor.
        new updateAndLoadMetaUIInitially(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        // The title is cleared because the record id, status and name are shown in custom text
        // views set by setToolBarTitle.
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);

        // Forces new mode and the "New" id after the task has started. The task's onPostExecute
        // also checks IS_NEW and opens the first section.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = NEW_MODE_CONSTATNT;
            entityId = "New";
        }
    }



    /**
     * Returns the index of the section group whose first localized label name equals the view's
     * tag, ignoring case. Groups that are null or have no label are skipped, and 0 is returned
     * when nothing matches. The groups come from the drawer adapter, so mzExpListView must already
     * exist.
     */
    public int getScreenPosition(View view){

        int viewTagPos = 0; //The left nav header is to be consider as zeroeth position

        MZMetaSectionGroup[] soArr = mzExpListView.getSOAdapter().getSectionGroupArr();

        if (soArr != null) {

            for(int i=0; i< soArr.length; i++) {

                MZMetaSectionGroup msg = soArr[i];
                if  (msg != null)

                    if  (msg.getLabel() != null) {

                        if ( msg.getLabel().getIntl().get(0).getName() != null ) {
                            if ( msg.getLabel().getIntl().get(0).getName().equalsIgnoreCase((String)view.getTag())) {
                                viewTagPos = i;
                                return viewTagPos;
                            }
                        }
                    }
            }
        }

        return viewTagPos;
    }

    /**
     * Walks every group, section and field of sectionGroupArr and records, for each field's first
     * "mapModalKey" attribute, the group and section that contain it. Sections and field arrays
     * must be non-null, or the loop throws. The same position list object is shared by every key
     * derived from one attribute.
     */
    public void createMapModelKeyIndex() {
        String mapModelKey = "";
        if (sectionGroupArr != null) {
            for (int i = 0; i < sectionGroupArr.length; i++) {
                ArrayList<MZMetaSection> arr = sectionGroupArr[i].getSections();
                for (int j = 0; j < arr.size(); j++) {
                    MZMetaField[] mzMetaFieldList = arr.get(j).getFields();

                    for (int k = 0; k < mzMetaFieldList.length; k++) {
                        // The type comparison is case-sensitive, so only "fieldGroup" is treated
                        // as a group. For a group, the child fields are indexed instead of the
                        // group itself.
                        if (mzMetaFieldList[k].getType().equals("fieldGroup")) {

                            MZMetaField[] mzFieldMetaList = mzMetaFieldList[k].getFieldList();
                            for (int l = 0; l < mzFieldMetaList.length; l++) {
                                ArrayList<MZMetaAttrs> attrsList = mzFieldMetaList[l].getAttrs();
                                HashMap<String, String> map = MZDomainUtils.getAttrMap(mzFieldMetaList[l].getAttrs());

                                for (int m = 0; m < attrsList.size(); m++) {
                                    // The break after the put means only the first matching
                                    // attribute of each child field is indexed. The attribute name
                                    // is matched ignoring case here, while the expansion below
                                    // looks up the exact key "mapModalKey" in the attribute map.
                                    if (attrsList.get(m).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> triggerPos = new ArrayList<Integer>();
                                        triggerPos.clear();
                                        triggerPos.add(i);
                                        triggerPos.add(j);
                                        String key = attrsList.get(m).getValue();

                                        // Client-specific key form used when the value has more
                                        // than two dot-separated parts. For example, "a[0].b[1].c"
                                        // becomes "a_b", and "a[0].b.c" becomes "a_0_b_c". With
                                        // fewer parts, or no bracket in the first part, the raw
                                        // value is kept.
                                        if (Utils.getInstance().isAClient("HP")) {
                                            String[] value = attrsList.get(m).getValue().split("\\.");
                                            if (value != null && value.length > 2) {
                                                if (value[0].contains("[") && value[1].contains("[")) {
                                                    key = value[0].substring(0, value[0].indexOf("[")) + "_"
                                                            + value[1].substring(0, value[1].indexOf("["));
                                                } else if (value[0].contains("[")) {
                                                    key = value[0].substring(0, value[0].indexOf("[")) + "_"
                                                            + value[0].substring(value[0].indexOf("[") + 1, value[0].indexOf("]")) + "_"
                                                            + value[1] + "_" + value[2];
                                                }
                                            }
                                        }
                                        // The key is stored before expansion, so a template key
                                        // such as "parts[index].qty" is itself present in the map
                                        // alongside its numbered forms.
                                        modelKeyIndexMap.put(key, triggerPos);

                                        // Expands index placeholders using the live domain. For
                                        // example, with mapModalKey "parts[index].qty" and three
                                        // elements under "parts" in domObjJSonString, the keys
                                        // "parts[0].qty" through "parts[2].qty" all map to the
                                        // same position.
                                        if (key != null && key.contains("[index]") && map != null && map.containsKey("mapModalKey")) {
                                            mapModelKey = map.get("mapModalKey");

                                            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index"));
                                            int totalCnt = getRepeatableCountFromDomain(primKey, domObjJSonString);
                                            for (int cntIndex = 0; cntIndex < totalCnt; cntIndex++) {
                                                modelKeyIndexMap.put(key.replace("[index]", "[" + cntIndex + "]"), triggerPos);
                                            }
                                        }
                                        // Same expansion for the "[repetableIndex]" placeholder,
                                        // counting elements under the prefix that comes before it.
                                        if (key != null && key.contains("[repetableIndex]") && map != null && map.containsKey("mapModalKey")) {
                                            mapModelKey = map.get("mapModalKey");

                                            String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[repetableIndex"));
                                            int totalCnt = getRepeatableCountFromDomain(primKey, domObjJSonString);
                                            for (int cntIndex = 0; cntIndex < totalCnt; cntIndex++) {
                                                modelKeyIndexMap.put(key.replace("[repetableIndex]", "[" + cntIndex + "]"), triggerPos);
                                            }
                                        }
                                        break;
                                    }
                                }

                            }
                        } else {
                            // Plain fields store the raw attribute value without the
                            // client-specific rewrite or the index expansion.
                            ArrayList<MZMetaAttrs> attrsList = mzMetaFieldList[k].getAttrs();
                            for (int m = 0; m < attrsList.size(); m++) {
                                if (attrsList.get(m).getName().equalsIgnoreCase("mapModalKey")) {
                                    ArrayList<Integer> triggerPos = new ArrayList<Integer>();
                                    triggerPos.clear();
                                    triggerPos.add(i);
                                    triggerPos.add(j);
                                    modelKeyIndexMap.put((attrsList.get(m).getValue()), triggerPos);
                                    break;
                                }
                            }

                        }
                    }
                }

            }

        }
    }

    /**
     * Binds every view this template uses and wires the drawer and lock-info clicks. At the end it
     * decides button-row visibility and starts the related-entity count lookup, which needs
     * serviceOrder and purchaseOrder already set.
     */
    public void initViews() {


        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer_layout.setScrimColor(ContextCompat.getColor(this, R.color.trans));
        drawer_layout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.trans));

        other_card_layout = (LinearLayout) findViewById(R.id.other_card_layout);
        actvt_card_layout = (LinearLayout) findViewById(R.id.actvt_card_layout);

        ll_so_complted_views = (LinearLayout) findViewById(R.id.ll_so_complted_views);
        sr_card_pager = (MZWrapContentViewPager) findViewById(R.id.sr_card_pager);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        payoutCard = (CardView) findViewById(R.id.payoutCard);
        rsCard = (CardView) findViewById(R.id.rsCard);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // Branding changes the overflow icon, the title colors and the navigation icon of the
        // toolbar and its custom title views.
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);

        entity_status_text = (TextView) findViewById(R.id.entity_status_text);
        tv_template_record_id = (TextView) findViewById(R.id.tv_template_record_id);
        CXBranding.getInstance().setActionBarTitleColor(this, tv_template_record_id);
        tv_template_sb_title = (TextView) findViewById(R.id.tv_template_sb_name);
        CXBranding.getInstance().setActionBarTitleColor(this, tv_template_sb_title);
        tv_template_record_status = (TextView) findViewById(R.id.tv_template_status);
        CXBranding.getInstance().setActionBarTitleColor(this, tv_template_record_status);

        toolbar.setNavigationIcon(CXBranding.getInstance().getActionBarLeftIcon(this));

        paymentCard = (CardView) findViewById(R.id.paymentCard);
        productsCard = (CardView) findViewById(R.id.productsCard);
        relatedEntitiesCard = (CardView) findViewById(R.id.relatedEntitiesCard);
        soTimeReportedCard = (CardView) findViewById(R.id.soTimeReportedCard);

        totalAmountCard = (CardView) findViewById(R.id.totalAmountCard);

        errorCountCard = (CardView) findViewById(R.id.errorCountCard);

        productsProgbar = (ProgressBar) findViewById(R.id.productsProgbar);
        textProductsCount = (TextView) findViewById(R.id.textProductsCount);
        textProductsLable = (TextView) findViewById(R.id.textProductsLable);

        relEntityProgbar = (ProgressBar) findViewById(R.id.relEntityProgbar);
        textRelEntityCount = (TextView) findViewById(R.id.textRelEntityCount);
        textRelEntityLable = (TextView) findViewById(R.id.textRelEntityLable);

        reportedTimeText = (TextView) findViewById(R.id.reportedTimeText);
        reportedTimeTextLable = (TextView) findViewById(R.id.reportedTimeTextLable);

        paymentValue = (TextView) findViewById(R.id.paymentValue);
        paymentValue.setTypeface(typeFace);
        paymentLableTxt = (TextView) findViewById(R.id.paymentLableTxt);

        rtValueText = (TextView) findViewById(R.id.rtValueText);
        tatCount = (TextView) findViewById(R.id.tatCount);
        rsValueText = (TextView) findViewById(R.id.rsValueText);
        payoutValueText = (TextView) findViewById(R.id.payoutValueText);

        txt_left_nav_icon = (TextView) findViewById(R.id.txt_left_nav_icon);
        txt_left_nav_icon.setTypeface(typeFace);

        // Opening the drawer also refreshes the section list, so sections added or removed since
        // the last expansion appear.
        txt_left_nav_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(GravityCompat.START, true);
                updateLeftMenu();
            }
        });
        txt_left_nav_icon_opened = (TextView) findViewById(R.id.txt_left_nav_icon_opened);
        txt_left_nav_icon_opened.setTypeface(typeFace);

        txt_left_nav_icon_opened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.closeDrawer(GravityCompat.START, true);
            }
        });

        ll_details_call = (LinearLayout) findViewById(R.id.ll_details_call);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        imgView = (ImageView)findViewById(R.id.imgView);

        mapOverlayLayout = (LinearLayout) findViewById(R.id.mapOverlayLayout);

        // Entity lock information
        ll_lock_info = (LinearLayout) findViewById(R.id.ll_lock_info);
        left_nav_view = (LinearLayout) findViewById(R.id.left_nav_view);
        left_nav_parent_view = (LinearLayout) findViewById(R.id.left_nav_parent_view);

        soStatus = (TextView) findViewById(R.id.soStatus);

        sec_rec_loc_icon = (TextView) findViewById(R.id.sec_rec_loc_icon);
        sec_rec_loc_by_user = (TextView) findViewById(R.id.sec_rec_loc_by_user);

        TextView sec_rec_loc_questn_icon = (TextView) findViewById(R.id.sec_rec_loc_questn_icon);
        sec_rec_loc_icon.setTypeface(typeFace);
        sec_rec_loc_questn_icon.setTypeface(typeFace);

        // Outside view mode, the dialog shows the user's own lock. In view mode, records in a
        // closed state get no dialog at all. Otherwise, the dialog shows the other user's lock,
        // with flags set by whether that lock belongs to this user on another device.
        ll_lock_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MODE != VIEW_MODE_CONSTATNT)
                {
                    showRecLocDialog(MZActivity_template_SO.this, entityLockInfo, true, false);
                } else {
                    // Statuses are compared ignoring case. Any of InReview, completed, cancelled,
                    // Deleted or Shipped ends the click with no dialog.
                    if (serviceOrder != null && serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("InReview") ||
                            serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled") || serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("Shipped"))) {
                        return;
                    } else {

                        if (CommonUtilities.getInstance().isRecordLockedByMe(MZActivity_template_SO.this, otherUserEntityLockInfo)) {
                            showRecLocDialog(MZActivity_template_SO.this, otherUserEntityLockInfo, true, true);
                        } else {
                            // The flag lets the later showRecLocDialogWithChat check the other
                            // user's availability once before showing the dialog.
                            shouldCheckforChat = true;
                            showRecLocDialog(MZActivity_template_SO.this, otherUserEntityLockInfo, false, false);
                        }
                    }
                }
            }
        });

        soStatusBadgeLayout = (LinearLayout) findViewById(R.id.soStatusBadgeLayout);
        techStatusTxt = (TextView) findViewById(R.id.techStatusTxt);
        techStatusBadgeLayout = (LinearLayout) findViewById(R.id.techStatusBadgeLayout);
        entityStatusTxtCenter = (TextView) findViewById(R.id.entityStatusTxtCenter);

        summary_title_text = (TextView) findViewById(R.id.summary_title_text);

        entityStatusBadgeLayoutCenter = (LinearLayout) findViewById(R.id.entityStatusBadgeLayoutCenter);

        totalAmountValueText = (TextView) findViewById(R.id.totalAmountValueText);
        totalAmtTxt = (TextView) findViewById(R.id.totalAmtTxt);

        customerNameTxt = (TextView) findViewById(R.id.customerNameTxt);
        customerAddressTxt = (TextView) findViewById(R.id.customerAddressTxt);

        textStartTime = (TextView) findViewById(R.id.textStartTime);
        textStartDate = (TextView) findViewById(R.id.textStartDate);

        textEndTime = (TextView) findViewById(R.id.textEndTime);
        textEndDate = (TextView) findViewById(R.id.textEndDate);

        entityLockIconText = (TextView) findViewById(R.id.entityLockIconText);
        entityLockIconText.setTypeface(typeFace);


        textRoundActionIcon1 = (TextView) findViewById(R.id.textRoundActionIcon1);
        textRoundActionIcon2 = (TextView) findViewById(R.id.textRoundActionIcon2);
        textRoundActionIcon3 = (TextView) findViewById(R.id.textRoundActionIcon3);

        textRoundActionName1 = (TextView) findViewById(R.id.textRoundActionName1);
        textRoundActionName2 = (TextView) findViewById(R.id.textRoundActionName2);
        textRoundActionName3 = (TextView) findViewById(R.id.textRoundActionName3);

        textRoundActionIcon3.setTypeface(typeFace);
        textRoundActionIcon2.setTypeface(typeFace);
        textRoundActionIcon1.setTypeface(typeFace);

        roundAcionLayout1 = (LinearLayout) findViewById(R.id.roundAcionLayout1);
        roundAcionLayout2 = (LinearLayout) findViewById(R.id.roundAcionLayout2);
        roundAcionLayout3 = (LinearLayout) findViewById(R.id.roundAcionLayout3);

        accept_so_btn = (Button) findViewById(R.id.accept_so_btn);
        reject_so_btn = (Button) findViewById(R.id.reject_so_btn);

        acceptRejectOptionsLayout = (LinearLayout) findViewById(R.id.acceptRejectOptionsLayout);
        acceptedOptionsLayout = (LinearLayout) findViewById(R.id.acceptedOptionsLayout);

        ll_so_upper_buttons = (LinearLayout) findViewById(R.id.ll_so_upper_views);
        ll_so_lower_views = (LinearLayout) findViewById(R.id.ll_so_lower_views);
        ll_so_lower_views_row2 = (LinearLayout) findViewById(R.id.ll_so_lower_views_row2);

        // The upper button row is shown only to technicians viewing a record whose entity type is
        // "ServiceOrder".
        if(CommonUtilities.getInstance().getGroupName(MZActivity_template_SO.this)
                .equalsIgnoreCase("technician") && serviceOrder != null
                &&  serviceOrder.getEntityType().equalsIgnoreCase("ServiceOrder")) {
            ll_so_upper_buttons.setVisibility(View.VISIBLE);
        }else {
            ll_so_upper_buttons.setVisibility(View.GONE);
        }

        // matches requires the whole status to equal one of the four names with exact case, for
        // example "InWork" but not "inwork". For those statuses under this tenant, the completed
        // views are hidden and the upper buttons are shown even for non-technicians.
        if (checkBlueStar()){
            if (serviceOrder != null && serviceOrder.getEntityStatus() != null &&
                    serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Completed|Allocated")) {
                ll_so_complted_views.setVisibility(View.GONE);
                ll_so_upper_buttons.setVisibility(View.VISIBLE);
            }
        }

        // The count shows 0 until the asynchronous lookup reports relations. Without this reset, a
        // failed lookup would leave the layout's placeholder text.
        relEntityProgbar.setVisibility(View.GONE);
        textRelEntityCount.setText(getLargeText("0"));
        // Only saved purchase orders with an id get a lookup. For a PartsReturn order under the
        // client checked here, "Return" is sent as the source type instead of the order's own
        // type.
        if( purchaseOrder != null && purchaseOrder.getId() != null){
            if (purchaseOrder.getType() != null && purchaseOrder.getType().equalsIgnoreCase("PartsReturn") &&
                    Utils.getInstance().isAClient("KEA")) {
                //Retrieving of RelatedOrder Details of PurchaseOrder In case of PartsReturn
                retrieveRelatedEntityDetails(purchaseOrder.getId()+"","Return",relEntityProgbar,textRelEntityCount);

            } else {
                retrieveRelatedEntityDetails(purchaseOrder.getId()+"", purchaseOrder.getType(), relEntityProgbar, textRelEntityCount);
            }
        }
    }

    /**
     * Calls the hidden setOptionalIconsVisible method on the support MenuBuilder through
     * reflection, so overflow menu items show their icons. Any other menu class is left as is. A
     * reflection failure is only logged, and the panel is still prepared by the superclass.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {

        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
                    e.printStackTrace();
                }
            }
        }

        return super.onPrepareOptionsPanel(view, menu);
    }


    /**
     * Convenience overload that passes no extra listener.
     */
    public void showRecLocDialog(AppCompatActivity activityHnldr, EntityLock entityLock, boolean isLockedByMe, boolean isLockedInOtherDevice) {
        showRecLocDialog(activityHnldr, entityLock, isLockedByMe, isLockedInOtherDevice, null);
    }

    /**
     * When lock chat is enabled and someone else holds the lock, the dialog is deferred:
     * checkForActiveUser asks whether that user is online, stores the answer in
     * isLockedUserOnline, and then opens the dialog through showLockedDialog. Otherwise the dialog
     * opens at once using the last known online state.
     */
    public void showRecLocDialog(final AppCompatActivity activityHnldr, EntityLock entityLock,
                                 boolean isLockedByMe, boolean isLockedInOtherDevice, LockDialogListener lockDialogListener) {

        if (enableLockRTC && !isLockedByMe) {
            checkForActiveUser(activityHnldr, activityHnldr, entityLock, isLockedByMe, isLockedInOtherDevice);
            return;
        }

        // Releasing the lock from this dialog runs the subclass's lock operation with libflag true
        // and isFromAppClosed false. The chat and close callbacks do nothing here.
        Utils.getInstance().showRecLocDialog(activityHnldr, entityLock, isLockedByMe, isLockedInOtherDevice, isEntityLockInfoExist(), false, isLockedUserOnline, new LockDialogListener() {
            @Override
            public void OnLockReleaseClicked(String uniqueId) {
                performEntityLockOperation(activityHnldr, true, false);
            }

            @Override
            public void OnChat(String uniqueId) {

            }

            @Override
            public void OnDialogClosed(String uniqueId) {

            }
        });
    }


    /**
     * Returns the text scaled to 1.6 times the surrounding size, or null when given null.
     * getVeryLargeText and getMediumText do the same at 2.0 and 1.2.
     */
    public CharSequence getLargeText(String text) {

        CharSequence largeText = text;
        if(text != null){
            largeText = new SpannableString((CharSequence)text);
            ((SpannableString) largeText).setSpan(new RelativeSizeSpan(1.6f), 0, text.length(), 0);
        }
        return largeText;
    }

    public CharSequence getVeryLargeText(String text) {

        CharSequence veryLargeText = text;
        if(text != null){
            veryLargeText = new SpannableString((CharSequence)text);
            ((SpannableString) (veryLargeText)).setSpan(new RelativeSizeSpan(2.0f), 0, text.length(), 0);
        }
        return veryLargeText;
    }

    public CharSequence getMediumText(String text) {

        CharSequence mediumText = text;
        if(text != null){
            mediumText = new SpannableString((CharSequence)text);
            ((SpannableString) mediumText).setSpan(new RelativeSizeSpan(1.2f), 0, text.length(), 0);
        }
        return mediumText;
    }

    /**
     * Splits "count unit" text into two styled parts. For example, "5 mins" renders "5" at 0.9
     * size and "mins" at 0.6 size in light gray, with no space between them. Text without exactly
     * one space is returned unstyled, and the text must not be null.
     */
    public CharSequence getTimeSpanText(String text){

        CharSequence timeUnit = text;
        int spaceIndex = text.indexOf(' ');

        if (spaceIndex!=-1) {
            String[] words = text.split(" ");
            if (words != null && words.length == 2) {

                CharSequence timeCount = new SpannableString(words[0]);
                ((SpannableString) timeCount).setSpan(new RelativeSizeSpan(0.9f), 0, words[0].length(), 0);

                CharSequence unit = new SpannableString(words[1]);
                ((SpannableString) unit).setSpan(new RelativeSizeSpan(0.6f), 0, words[1].length(), 0);
                ((SpannableString) unit).setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, words[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                timeUnit = TextUtils.concat(timeCount,unit);
                return timeUnit;
            }
        }

        return timeUnit;
    }

    /**
     * Builds a currency string such as symbol + "1234." + "50", with the whole part at 1.5 size
     * and the cents and symbol at 0.9. A non-numeric amount throws NumberFormatException from
     * BigDecimal, which is not caught here.
     */
    private CharSequence getFormattedPartsAmount(ServiceEntityRequest curSR) {
        CharSequence result = "";
        CharSequence wholeEntity = null, unitEntity = null;

        CharSequence curSymEntity = "";


        // for material value
        BigDecimal totMaterial = new BigDecimal("0.00");
        // Only a non-empty parts list uses the requested total. With no parts, 0.00 is shown even
        // if a part amount is set.
        if (curSR != null && curSR.getParts() != null && curSR.getParts().size() > 0) {

            if ((curSR.getPartAmount() != null
                    && curSR.getPartAmount().getRequestedTotalAmount() != null
                    && curSR.getPartAmount().getRequestedTotalAmount().trim().length() > 0)) {

                totMaterial = new BigDecimal(curSR.getPartAmount().getRequestedTotalAmount().replaceAll(",", "").trim());

            }

            // Example: "1,234.5" loses its comma, parses to 1234.5 and formats as "1234.50". That
            // splits into "1234." and "50", so the dot stays with the larger whole part.
            DecimalFormat df = new DecimalFormat("0.00");
            String tot = df.format(totMaterial.doubleValue());

            // If the formatted string has no '.', the fixed "0." and "00" spans are shown instead
            // of the computed total.
            if (tot.indexOf('.') != -1) {

                String decimalPart = tot.substring(0, tot.indexOf('.') + 1);
                String unitPart = tot.substring(tot.indexOf('.') + 1);

                wholeEntity = new SpannableString(decimalPart);
                ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, decimalPart.length(), 0);

                unitEntity = new SpannableString(unitPart);
                ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, unitPart.length(), 0);

            } else {
                wholeEntity = new SpannableString("0.");
                ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);

                unitEntity = new SpannableString("00");
                ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);

            }
        } else {
            wholeEntity = new SpannableString("0.");
            ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);

            unitEntity = new SpannableString("00");
            ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);

        }

        curSymEntity = new SpannableString(curSymbol);
        ((SpannableString) curSymEntity).setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0);

        result = TextUtils.concat(curSymEntity, wholeEntity, unitEntity);
        return result;
    }

    /**
     * Same layout as the parts amount, but gated only on the labor amount object being present,
     * not on any list being non-empty. A blank requested total shows 0.00.
     */
    private CharSequence getFormattedLaborAmount(ServiceEntityRequest curSR) {

        CharSequence result = "";
        CharSequence wholeEntity = null, unitEntity = null;

        CharSequence curSymEntity = "";


        // for Labour Value
        BigDecimal totLabor = new BigDecimal("0.00");

        if (curSR != null && curSR.getLaborAmount() != null) {

            if ((curSR.getLaborAmount().getRequestedTotalAmount() != null
                    && curSR.getLaborAmount().getRequestedTotalAmount().trim().length() > 0)) {

                totLabor = new BigDecimal(curSR.getLaborAmount().getRequestedTotalAmount().replaceAll(",", "").trim());

            }

            DecimalFormat df = new DecimalFormat("0.00");
            String tot = df.format(totLabor.doubleValue());

            if (tot.indexOf('.') != -1) {

                String decimalPart = tot.substring(0, tot.indexOf('.') + 1);
                String unitPart = tot.substring(tot.indexOf('.') + 1);

                wholeEntity = new SpannableString(decimalPart);
                ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, decimalPart.length(), 0);

                unitEntity = new SpannableString(unitPart);
                ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, unitPart.length(), 0);

            } else {
                wholeEntity = new SpannableString("0.");
                ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);

                unitEntity = new SpannableString("00");
                ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);

            }
        } else {
            wholeEntity = new SpannableString("0.");
            ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);
            unitEntity = new SpannableString("00");
            ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);

        }
        curSymEntity = new SpannableString(curSymbol);
        ((SpannableString) curSymEntity).setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0);

        result = TextUtils.concat(curSymEntity, wholeEntity, unitEntity);
        return result;
    }

    /**
     * Same as the labor amount, using the other-charges amount. For example, "75" shows as symbol,
     * "75." and "00".
     */
    private CharSequence getFormattedOtherAmount(ServiceEntityRequest curSR) {

        CharSequence result = "";
        CharSequence wholeEntity = null, unitEntity = null;

        CharSequence curSymEntity = "";


        // for Other Value
        BigDecimal totOther = new BigDecimal("0.00");

        if (curSR != null && curSR.getOtherAmount() != null) {

            if ((curSR.getOtherAmount().getRequestedTotalAmount() != null
                    && curSR.getOtherAmount().getRequestedTotalAmount().trim().length() > 0)) {

                totOther = new BigDecimal(curSR.getOtherAmount().getRequestedTotalAmount().replaceAll(",", "").trim());

            }

            DecimalFormat df = new DecimalFormat("0.00");
            String tot = df.format(totOther.doubleValue());

            if (tot.indexOf('.') != -1) {

                String decimalPart = tot.substring(0, tot.indexOf('.') + 1);
                String unitPart = tot.substring(tot.indexOf('.') + 1);

                wholeEntity = new SpannableString(decimalPart);
                ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, decimalPart.length(), 0);

                unitEntity = new SpannableString(unitPart);
                ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, unitPart.length(), 0);

            } else {
                wholeEntity = new SpannableString("0.");
                ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);

                unitEntity = new SpannableString("00");
                ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);

            }
        } else {
            wholeEntity = new SpannableString("0.");
            ((SpannableString) wholeEntity).setSpan(new RelativeSizeSpan(1.5f), 0, 2, 0);
            unitEntity = new SpannableString("00");
            ((SpannableString) unitEntity).setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);

        }
        curSymEntity = new SpannableString(curSymbol);
        ((SpannableString) curSymEntity).setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0);

        result = TextUtils.concat(curSymEntity, wholeEntity, unitEntity);
        return result;
    }


    public abstract void showTotalAmountDetailsDialog();

    /**
     * Called once from onCreate, after initViews and before the metadata task starts.
     */
    public abstract void loadSummaryCards();

    /**
     * libflag is passed as true and isFromAppClosed as false from the lock dialogs' release
     * buttons.
     */
    public abstract void performEntityLockOperation(final Activity activityHldr, boolean libflag, boolean isFromAppClosed);

    /**
     * Request code for the attendance report. onActivityResult accepts it and does nothing
     * further.
     */
    public static final int INTENT_ATTENDENCE_REPORT = 2499;



    /**
     * Calls setToolBarTitle first, which makes ll_details_call visible, and then hides it.
     * Reversing these two steps would leave the detail row showing in the collapsed bar. The title
     * argument is not read.
     */
    public void setToolBarTitleOnCollapse(String title) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_blue));
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        setToolBarTitle("");
        ll_details_call.setVisibility(View.GONE);
    }

        /**
         * Fills the record id, status and section title from the current record and mode,
         * resolving status codes to display names through catalogs. It then shows the toolbar with
         * branding colors and the detail row. Both record fields null leaves the id and status
         * untouched.
         */
        public void setToolBarTitle(String title) {

        // New records show "New" as the id. Service records resolve the status through the
        // ServiceOrderStatus catalog. Purchase records resolve it through OrderStatus,
        // ReturnRequestStatus or ReturnStatus according to SB_NAME and tenant, and show the raw
        // status code as the record status.
        if(MODE == NEW_MODE_CONSTATNT){
            if(serviceOrder != null){
                entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
                tv_template_record_id.setText("New");
                tv_template_record_status.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
            }else if(purchaseOrder != null){
                if("PURCHASE_ORDER".equals(SB_NAME)){
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "OrderStatus", purchaseOrder.getStatus()));
                }else if("SB_RETURNS".equals(SB_NAME)){
                    if(checkBlueStar()) {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ReturnRequestStatus", purchaseOrder.getStatus()));
                    }else {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ReturnStatus", purchaseOrder.getStatus()));
                    }
                }
                tv_template_record_id.setText("New");
                tv_template_record_status.setText(purchaseOrder.getStatus());
            }
        }else {
            // For warranty claims viewed by a distributor user under the client checked here, the
            // first service request's status is shown instead of the order's own status, provided
            // that request and its status exist.
            if (serviceOrder != null) {
                /**
                 * Display service Request status instead of ServiceOrder Status on Detail Screen
                 * **/
                if (Utils.getInstance().isAClient("KEA")
                        && "SB_WARRANTY".equals(SB_NAME)
                        && AccessControlManager.getInstance().isUserRoleExist(MZActivity_template_SO.this, Arrays.asList(new String[]{"KEA_Distributor_User"}))
                        && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0
                        && serviceOrder.getServiceRequests().get(0) != null
                        && serviceOrder.getServiceRequests().get(0).getRequestStatus() != null) {
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ServiceOrderStatus", serviceOrder.getServiceRequests().get(0).getRequestStatus()));
                } else {
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
                }
                // Only service orders get the "WO#" prefix. Quotes and warranties show the bare
                // entity code.
                if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
                    tv_template_record_id.setText("WO#" + serviceOrder.getEntityCode());
                }
                else{
                    tv_template_record_id.setText(serviceOrder.getEntityCode());
                }
                tv_template_record_status.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ServiceOrderStatus", serviceOrder.getEntityStatus()));
                }
            else if (purchaseOrder != null) {
                // Saved purchase records show the order number as the id and the raw status code
                // in the status view.
                if ("PURCHASE_ORDER".equals(SB_NAME)) {
                    entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "OrderStatus", purchaseOrder.getStatus()));
                } else if ("SB_RETURNS".equals(SB_NAME)) {
                    if(checkBlueStar()){
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ReturnRequestStatus", purchaseOrder.getStatus()));
                    }
                    else {
                        entity_status_text.setText(CatalogUtils.getInstance().getNameFromCatalog(MZActivity_template_SO.this, "ReturnStatus", purchaseOrder.getStatus()));
                    }
                }
                tv_template_record_id.setText(purchaseOrder.getNumber());
                tv_template_record_status.setText(purchaseOrder.getStatus());
            }
        }

        // For HP, the requester name is shown in place of the business name
        if (Utils.getInstance().isAClient("HP")) {
            if(serviceOrder != null && serviceOrder.getRequester() != null && serviceOrder.getRequester().getName() != null) {
                tv_template_sb_title.setText(serviceOrder.getRequester().getName());
            }else{
                tv_template_sb_title.setText(getSBName());
            }
        }else{
            tv_template_sb_title.setText(getSBName());
        }
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(null);
        toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_blue));
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        ll_details_call.setVisibility(View.VISIBLE);

    }

    /**
     * Maps SB_NAME to the screen title, ignoring case. Two of the labels go through
     * LocalizationHelper with a fallback resource; the rest are fixed strings. Any other name, or
     * null, gives " - ".
     */
    private String getSBName() {
        if(SB_NAME != null && SB_NAME.equalsIgnoreCase("SB_WARRANTY")) {
            return "Claims";
        }else if(SB_NAME != null && SB_NAME.equalsIgnoreCase("SERVICE_QUOTE")) {
            return "Service Quote";
        }else if(SB_NAME != null && SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
            return LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABEL_SERVICE_ORDER), getResources().getString(R.string.SERVICE_ORDER));
        }else if(SB_NAME != null && SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
            return "RMA";
        }else if(SB_NAME != null && SB_NAME.equalsIgnoreCase("PURCHASE_ORDER")) {
            return LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABEL_PARTS_ORDER), getResources().getString(R.string.ORDERS));
        }else {
            return " - ";
        }
    }

    /**
     * Subclass hook called from onCreate once the views are bound and MODE is final.
     */
    public abstract void udateUIForStaus();


    /**
     * Runs on a background thread from both metadata tasks. It points domUtils at the given
     * domain, expands repeatable sections in sObj in place, and then rebuilds the model-key index
     * from the expanded groups. Expansion errors are printed, and the index is still built from
     * whatever state sObj reached.
     */
    public void updateMetaTemplate(String aDomainObjStr, MZMetaSummary sObj) {
        MZMetaSectionGroup[] sg;
        try {
            domUtils = MZDomainUtils.getInstance(aDomainObjStr);
            updateMetaObject(sObj, aDomainObjStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sObj != null) {
            sg = sObj.getSectionGroups();
            sectionGroupArr = sg;

            createMapModelKeyIndex();
            return;
        }
    }


    /**
     * Replaces each repeatable section with one copy per element found in the domain, and stamps
     * every repeatable section with its group label and 1-based positions. It throws UIException
     * when the metadata or its section groups are null.
     */
    private void updateMetaObject(MZMetaSummary summaryMetaObj, String  domObjJSonString)throws Exception  {
        if (summaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (summaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        // secIndex is reset only for groups that have sections, so a group without sections leaves
        // the previous count in place.
        sgInd = 0;

        for (MZMetaSectionGroup sg : summaryMetaObj.getSectionGroups()) {


            // Incremented before use, so the first group is 1 and its second section gets secIndex
            // 2.
            sgInd++;

            if (sg.getSections() != null) {
                secIndex = 0;
            }
            if (sg.getSections() == null)
                continue;
            for(MZMetaSection ms : sg.getSections()) {
                secIndex++;

                if (ms.getAttrs() != null && ms.getAttrs().size() > 0) {

                    HashMap<String,String> map = MZDomainUtils.getAttrMap(ms.getAttrs());

                    // A section repeats only when its "repeatable" attribute is "Y" (any case) and
                    // it names a "mapModalKey" whose length is read from the domain.
                    if(map.containsKey("repeatable") && map.get("repeatable") != null
                            && map.get("repeatable").equalsIgnoreCase("Y")  && map.containsKey("mapModalKey"))  {


                       int cnt = getRepeatableCountFromDomain(map.get("mapModalKey"), domObjJSonString);


                        // No elements in the domain: the template section stays as a single entry,
                        // tagged with the group name and positions but with no curInd or
                        // repeatLength.
                        if (cnt == 0) {
                            ms.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(),1));
                            ms.setSgIndex(sgInd);
                            ms.setSectionIndex(secIndex);
                            continue;
                        }
                        ArrayList<MZMetaSection> expSGList = new ArrayList<MZMetaSection>(cnt);

                        // Example: mapModalKey "parts" with two elements in the domain gives two
                        // copies, curInd 0 and 1, each with repeatLength 2 and the same sgIndex
                        // and sectionIndex.
                        for (int k = 0; k < cnt; k++){

                            MZMetaSection sectionField = updateMapModelKey(ms, k, domObjJSonString);

                            sectionField.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(),1));
                            sectionField.setCurInd(k);
                            sectionField.setRepeatLength(cnt);
                            sectionField.setSgIndex(sgInd);
                            sectionField.setSectionIndex(secIndex);

                            expSGList.add(sectionField);
                        }
                        // The copies take the template's place in the group's section list.
                        ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sg.getSections());
                        // The copies go in at the template's old position, so a template at
                        // position 1 of [A, T, B] with two elements yields [A, T0, T1, B].
                        int at = groupSections.indexOf(ms);
                        groupSections.remove(at);
                        groupSections.addAll(at, expSGList);
                        sg.setSections(groupSections);
                    }
                }
            }
        }
    }


    /**
     * Counts the elements behind a model key in the domain JSON. Several key shapes are supported,
     * keys with a dot or index may recurse into a nested object, and any failure yields 0.
     */
    private int getRepeatableCountFromDomain(String key, String domObjStr) {
        JSONObject domainObj;
        try {
            domainObj = new JSONObject(domObjStr);
            String primKey = null;
            String secKey = null;
            int curInd = 0;
            JSONArray jsArr;
            JSONObject js = null;
            if (key == null)
                return 0;
            // A top-level key returns its array's length. If the value is not an array, the
            // JSONException is printed and 0 is returned.
            if (domainObj.has(key)) {
                try {
                    jsArr = domainObj.getJSONArray(key);
                    if (jsArr != null) {
                        return jsArr.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Sums one inner array over every element. For example, "parts[index].serials"
                // with parts holding serials of lengths 1 and 3 returns 4. The 8 skipped
                // characters are "[index].", and an element without that inner array throws,
                // giving 0 overall.
                if (key.contains("[index]")) {

                    primKey = key.substring(0, key.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    jsArr = domainObj.getJSONArray(primKey);

                    int jsonCount = 0;
                    int length = jsArr.length();

                    for (int i = 0; i < length; i++) {

                        js = jsArr.getJSONObject(i);
                        secKey = key.substring(key.indexOf("[index].") + 8);
                        Log.e("secKey", secKey);
                        int secKeyArrayLength = js.getJSONArray(secKey).length();
                        jsonCount += secKeyArrayLength;
                    }

                    if(jsonCount == 0)
                        return 0;
                    else
                        return jsonCount;
                } else {
                    // Handles a fixed index such as "parts[1].serials": it picks element 1 of
                    // "parts" and counts its "serials". A non-numeric index falls back to element
                    // 0. When the element lacks that key, the remainder is looked up inside the
                    // element by recursion.
                    if (key.contains("[") && key.contains("]") && key.contains(".")) {
                        int startInd = key.indexOf("[");
                        int endInd = key.indexOf("]");

                        primKey = key.substring(0, key.indexOf("["));
                        if (domainObj.has(primKey)) {
                            jsArr = domainObj.getJSONArray(primKey);
                            if (jsArr.length() > 0) {
                                secKey = key.substring(endInd + 2, key.length());
                                try {
                                    curInd = 0;
                                    // Only the text between the first '[' and ']' is read. secKey
                                    // starts two characters after ']' to skip "].".
                                    if (CommonUtilities.getInstance().isNumeric(key.substring(startInd + 1, endInd)))
                                        curInd = Integer.parseInt(key.substring(startInd + 1, endInd).trim());

                                    Log.e("mapModelIndex ", curInd + " - getRepeatableCountFromDomain");
                                } catch (Exception exc) {
                                    Log.e("ERR3", "failed to convert " + key.substring(startInd + 1, endInd).trim() + " to int");
                                    exc.printStackTrace();
                                    curInd = 0;
                                }
                                js = jsArr.getJSONObject(curInd);
                                if (js.has(secKey)) {
                                    return js.getJSONArray(secKey).length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, js.toString());
                                }
                            }
                        }
                    } else {
                        // Dotted keys without brackets, such as "customer.contacts", count the
                        // array under the named object. A non-array value gives 0. A missing key
                        // is searched for again inside that object by recursion.
                        if (key.contains(".")) {

                            primKey = key.substring(0, key.indexOf("."));
                            Log.e("primKey for . ", primKey);

                            secKey = key.substring(key.indexOf(".") + 1);
                            jsArr = null;
                            js = domainObj.getJSONObject(primKey);
                            if (js.has(secKey)) {
                                if ((js.get(secKey) instanceof JSONArray)) {
                                    return js.getJSONArray(secKey).length();
                                } else {
                                    return 0;
                                }
                            }  else {
                                return getRepeatableCountFromDomain(secKey, js.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    private MZMetaField updateRepeatableMapModelKey(MZMetaField mzMetaField, int index, String mapStringKey) {

            if(mzMetaField.getType().toLowerCase().equals("fieldgroup")){

                String jsFieldGrp = getGson().toJson(mzMetaField);

                jsFieldGrp = jsFieldGrp.replace(mapStringKey, "[" + index + "]");
                MZMetaField fieldObj = getGson().fromJson(jsFieldGrp, MZMetaField.class);

                return fieldObj;
            }

        return mzMetaField;
    }

    /**
     * Deep-copies a section by round-tripping it through Gson. Every "[index]" in the serialized
     * JSON, including those in nested field keys, becomes the given element number, so the
     * original template is never modified.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection ms, int index, String domObjJSonString) {
        String jsFieldGrp = getGson().toJson(ms);

        String changedJsFldGrp = jsFieldGrp.replace("[index]", "[" + index + "]");
        MZMetaSection fieldObjNew = getGson().fromJson(changedJsFldGrp, MZMetaSection.class);

        return fieldObjNew;
    }


    /**
     * Shows the number of entries in the error map on the error card. A null or empty map hides
     * the card; for the client checked here it is made INVISIBLE instead, so it keeps its layout
     * space.
     */
    public void updateErrorCount(Map<String, AppMessage> errorMsgMap) {

        int errCount = 0;
        if(errorMsgMap != null && errorMsgMap.size() > 0) {
            errorCountCard.setVisibility(View.VISIBLE);
            TextView errorCountVal = (TextView) errorCountCard.findViewById(R.id.errorCountValueText);
            errCount = errorMsgMap.size();
            errorCountVal.setText(getLargeText(errCount + ""));
        }else {
            errorCountCard.setVisibility(View.GONE);
            if (Utils.getInstance().isAClient("HP")) {
                errorCountCard.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows a full-screen list of the given errors; tapping one jumps to the section that holds
     * its field. An empty or null map shows nothing.
     */
    public void showErrorList(Activity activityHldr, HashMap<String, AppMessage> errorMsg) {
        if(errorMsg != null && errorMsg.size() > 0) {
            final Dialog errorDialog = new Dialog(activityHldr, R.style.FullScreenDialogTheme);
            View view = getLayoutInflater().inflate(R.layout.errors_dialog, null);
            errorDialog.setContentView(view);

            LinkedHashMap<Integer, AppMessage> errListMap = new LinkedHashMap<Integer, AppMessage>();

            // The adapter takes positions, so entries are renumbered 0, 1, 2 in the HashMap's
            // iteration order. That order does not follow insertion.
            int ind = 0;
            for(String key : errorMsg.keySet()){
                errListMap.put(ind, errorMsg.get(key));
                ind++;
            }

            ListView errorList = (ListView) view.findViewById(R.id.errorsList);
            final ErrorListAdapter errorListAdapter = new ErrorListAdapter(activityHldr, errListMap, typeFace);
            errorList.setAdapter(errorListAdapter);
            errorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        AppMessage errorObj = (AppMessage) errorListAdapter.getItem(position);
                        // Converts the underscore error key to the model-key form used by
                        // modelKeyIndexMap. For example, "parts_0_qty" becomes "parts[0].qty".
                        String key = convertToMapModelKey(errorObj.getFieldKey());
                        // Client-specific key form matching the one built in
                        // createMapModelKeyIndex: "a[0].b[1].c" becomes "a_b". If either part
                        // lacks '[', substring throws, the catch prints it, and the dialog still
                        // closes.
                        if (Utils.getInstance().isAClient("HP")) {
                            String[] value = key.split("\\.");
                            if (value != null && value.length > 2) {
                                key = value[0].substring(0, value[0].indexOf("[")) + "_"
                                        + value[1].substring(0, value[1].indexOf("["));
                            }
                        }

                        // Only keys indexed with both a group and a section position lead to
                        // navigation. Unknown keys just close the dialog.
                        if (modelKeyIndexMap.size() > 0 && modelKeyIndexMap.containsKey(key) && modelKeyIndexMap.get(key).size() > 1) {

                            // for Repeatable setSection, i.e clearanceCodes[0]
                            if (key != null && key.contains("[") && key.contains("]")) {
                                // The last bracket pair gives the element to focus. For example,
                                // "clearanceCodes[2]" stores "clearanceCodes" and 2 in
                                // MZDataController before the section is loaded.
                                String sectionModelKey = key.substring(0, key.lastIndexOf("["));
                                String curInd = key.substring(key.lastIndexOf("[") + 1, key.lastIndexOf("]"));
                                if (curInd != null && !curInd.isEmpty()) {
                                    MZDataController.getInstance().setDialogSectionMapModelKey(sectionModelKey);
                                    MZDataController.getInstance().setDialogSectionIndex(Integer.parseInt(curInd));
                                }
                            }

                            loadDetailsScreen(modelKeyIndexMap.get(key).get(0), modelKeyIndexMap.get(key).get(1));
                        }
                    }catch (Exception exp){
                        exp.printStackTrace();
                    }finally {
                        // The dialog closes whether navigation succeeded, was skipped or threw.
                        errorDialog.dismiss();
                    }
                }
            });

            TextView btnClose = (TextView) view.findViewById(R.id.btnOk);
            btnClose.setTypeface(typeFace);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorDialog.dismiss();
                }
            });

            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(true);
            errorDialog.getWindow().setBackgroundDrawableResource(R.color.trans_black);

            errorDialog.show();
        }
    }

    /**
     * Converts an underscore key into a model key, one match at a time. Each "_x_" is replaced by
     * "[x].", where x is any one character followed by any number of digits.
     * Any remaining underscores become dots. For example, "parts_0_qty" becomes "parts[0].qty".
     */
    private String convertToMapModelKey(String fieldKey){
        String output = fieldKey;

        Pattern p = Pattern.compile("_(.[0-9]*)_");
        Matcher matcher = p.matcher(output);

        // The matcher is rebuilt after each replacement because the string has changed. Matches
        // cannot share an underscore: "a_0_1_b" becomes "a[0].1_b" after the first pass, and then
        // "a[0].1.b".
        while (matcher.find()) {
            output = matcher.replaceFirst("["+matcher.group(1)+"].");
            matcher = p.matcher(output);
            System.out.println(output);
        }

        String finalText = output.replaceAll("_",".");
        System.out.println(finalText);
        return finalText;
    }

    /**
     * Builds the drawer the first time. The background step expands the metadata. The UI step
     * creates the section list, wires its clicks, attaches it to the drawer, and opens the first
     * section for new records.
     */
    class updateAndLoadMetaUIInitially extends AsyncTask<String,Void,String> {

        public ProgressBar progBar;

        public updateAndLoadMetaUIInitially(ProgressBar progBar){
            this.progBar = progBar;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progBar != null){
                progBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Reads domObjJSonString and summaryMetaObj from the activity on the background
            // thread, and writes sectionGroupArr and modelKeyIndexMap from there.
            updateMetaTemplate(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);

            if(progBar != null){
                progBar.setVisibility(View.GONE);
            }

            // build the left navigation menu from the prepared section groups
            mzExpListView = new MZExpListView_SO(MZActivity_template_SO.this, sectionGroupArr, domObjJSonString);
            View menuView = mzExpListView.getView();
            ExpandableListView expListView = mzExpListView.getExpListView();
            // Takes the adapter's own array, so click positions and sectionGroupArr refer to the
            // same groups.
            sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();

            // A child click opens that exact section. Returning true marks the click as handled.
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    drawer_layout.closeDrawer(GravityCompat.START, true);
                    loadDetailsScreen(groupPosition, childPosition);
                    return true;
                }
            });

            // Groups with zero or one section open section 0 directly. Returning false for larger
            // groups lets the list's default expand/collapse run.
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // groups with several sections expand instead of opening a screen
                    if (sectionGroupArr[groupPosition] != null
                            && sectionGroupArr[groupPosition].getSections() != null
                            && sectionGroupArr[groupPosition].getSections().size() > 1) {
                        return false;
                    }
                    drawer_layout.closeDrawer(GravityCompat.START, true);
                    loadDetailsScreen(groupPosition, 0);
                    return true;
                }
            });

            // Attached once here. Later refreshes update the same list view rather than adding
            // another.
            left_nav_view.addView(menuView);

            // New records go straight to the first section of the first group.
            if (getIntent().getBooleanExtra("IS_NEW", false)) {
                loadDetailsScreen(0, 0);
            }

            // Tapping outside the menu, on the parent view, closes the drawer.
            left_nav_parent_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer_layout.closeDrawer(GravityCompat.START, true);
                }
            });
        }
    }

    /**
     * Re-runs the expansion against the current domObjJSonString and refreshes the existing drawer
     * list, with the same background/UI split as the initial task.
     */
    public class updateAndLoadMetaUI extends AsyncTask<String,Void,String>{

        public ProgressBar progBar;

        public updateAndLoadMetaUI(ProgressBar progBar){
            this.progBar = progBar;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progBar != null){
                progBar.setVisibility(View.VISIBLE);
            }

            // Reloads the unexpanded metadata saved in onCreate, on the UI thread before the
            // background step, so sections are multiplied from the template again and not from
            // already expanded copies.
            summaryMetaObj = getGson().fromJson(new OfflineDataHelper().
                            getEntityFromDB(MZActivity_template_SO.this, Utils.getInstance().getMetaStorageName(
                                    MZActivity_template_SO.this, SB_NAME) + "_META_JSON_UPDATED"),
                    MZMetaSummary.class);
        }

        @Override
        protected String doInBackground(String... params) {

            updateMetaTemplate(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);

            if(progBar != null){
                progBar.setVisibility(View.GONE);
            }
            // If the initial task has not built the drawer yet, the refresh is skipped; only the
            // background expansion takes effect.
            if(mzExpListView != null){
                mzExpListView.updateExpandableListView(sectionGroupArr, domObjJSonString);
            }
        }
    }

    /**
     * Dismisses any launch progress, refreshes the toolbar, and routes the result to the dynamic
     * view that started the request. The superclass always runs last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent contactData) {

        if (intentProgress!=null && intentProgress.isShowing()) {
            intentProgress.dismiss();
        }

        // Refreshes the toolbar, since the returning screen may have changed the record's status
        // or number.
        setToolBarTitle("");

        switch(requestCode) {
            // Contact lookups are forwarded only on success.
            case MZDynamicView.CONTACT_VIEW_LOOKUP_REQ_CODE:
                if (resultCode == Activity.RESULT_OK ) {

                    if(curContactView != null)
                        curContactView.onActivityResult(requestCode, resultCode, contactData);
                }
                break;

            // Add and edit fall through to one branch. Both success and cancel are forwarded so
            // the contact view can react to either.
            case MZDynamicView.CONTACT_VIEW_ADD_CODE:

            case MZDynamicView.CONTACT_VIEW_EDIT_CODE:
                if (resultCode == Activity.RESULT_OK ) {

                    if(curContactView != null)
                        curContactView.onActivityResult(requestCode, resultCode, contactData);
                }else if (resultCode == Activity.RESULT_CANCELED) {

                    if(curContactView != null)
                        curContactView.onActivityResult(requestCode, resultCode, contactData);
                }
                break;

            // Request code 1009 shares the attachment branch, and both are forwarded only on
            // success.
            case 1009:

            case MZDynamicView.ATTACHMENT_VIEW_LOOKUP_REQ_CODE:
                if (resultCode == Activity.RESULT_OK ) {

                    if(curAttachmentsView != null)
                        curAttachmentsView.onActivityResult(requestCode, resultCode, contactData);
                }
                break;

            // Lookup and signature results are forwarded whatever the result code, including
            // cancellations.
            case MZDynamicView.LOOKUP_VIEW_LOOKUP_REQ_CODE:

                if(curLookupView != null)
                    curLookupView.onActivityResult(requestCode, resultCode, contactData);
                break;

            case MZDynamicView.SIGNATURE_REQ_CODE:

                if(mzMetaSignatureView != null)
                    mzMetaSignatureView.onActivityResult(requestCode, resultCode, contactData);
                break;

            // The attendance report result needs no handling here.
            case INTENT_ATTENDENCE_REPORT:
                break;

            // The three business-entity codes go to the business-entity editor only on success and
            // only if one is active.
            case MZDynamicView.BE_ADRS_ADD_CODE:
            case MZDynamicView.BE_ADRS_EDIT_CODE:
            case MZDynamicView.BE_CONTACT_VIEW_LOOKUP_REQ:

                if (resultCode == Activity.RESULT_OK && mzBusinessEntityEdit != null) {
                    mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, contactData);
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, contactData);
    }

        /**
         * Formats seconds as hours and two-digit minutes, dropping leftover seconds. For example,
         * 3725 gives "1:02" and 1500 gives "00:25". Values beyond int range wrap when narrowed by
         * intValue.
         */
        public String getDisplayTimeFromSec(Long timeInSec){

            int totalSec = timeInSec.intValue();
            int hours = totalSec / (60*60);
            int minutes = (totalSec % (60*60)) / 60;

            DecimalFormat f = new DecimalFormat("00");

            String timeInfo = hours +":"+ f.format(minutes);

            if(hours == 1){
                timeInfo = hours +":"+ f.format(minutes);
            }else if(hours > 1){
                timeInfo = hours +":"+ f.format(minutes);
            }else{
                timeInfo = "00:"+ f.format(minutes);
            }

            return timeInfo;
        }


    // returns the color resource for a status
       public int getStatusColor(String status){
        int statusColor = R.color.status_draft_so;
           // A null status throws. Names are matched exactly, with both "In Work" and "InWork"
           // accepted, and unknown names fall back to the draft color. The result is a color
           // resource id that callers must resolve.
           switch(status){
               case "In Work":
               case "InWork":
                   statusColor = R.color.status_inwork;
                   break;
               case "Draft":
                   statusColor = R.color.status_draft_so;
                   break;
               case "Allocated":
                   statusColor = R.color.status_allocated;
                   break;
               case "Completed":
                   statusColor = R.color.status_completed;
                   break;
               case "Unallocated":
                   statusColor = R.color.status_unallocated;
                   break;
               case "Deleted":
                   statusColor = R.color.status_deleted;
                   break;
               case "Cancelled":
                   statusColor = R.color.STATUS_CANCELLED;
                   break;
               case "Stop Work":
                   statusColor = R.color.STATUS_ESTIMATE_REJECT;
                   break;
               case "Need Info":
                   statusColor = R.color.status_need_info;
                   break;
               case "Rejected":
                   statusColor = R.color.status_rejected;
                   break;
               case "Travelling":
                   statusColor = R.color.btn_travel;
                   break;
               case "Clocked-In":
                   statusColor = R.color.btn_clockin;
                   break;
               case "Clocked-Out":
                   statusColor = R.color.btn_clockout;
                   break;
               case "Break":
                   statusColor = R.color.btn_break;
                   break;
               default:
                   statusColor = R.color.status_draft_so;
                   break;
           }
           return statusColor;

       }

    /**
     * Refreshes the drawer from the current section groups and domain. Before the initial task has
     * finished, it does nothing.
     */
    public void updateLeftMenu() {

        if(mzExpListView!= null){
            mzExpListView.updateExpandableListView(sectionGroupArr, domObjJSonString);
        }
    }

    /**
     * Receives a position in sectionGroupArr and a section index within that group. Drawer clicks
     * pass 0 for single-section groups.
     */
    public abstract void loadDetailsScreen(int selectedGroupPos, int sectionPosition);

    /**
     * Created lazily on first use and reused afterwards, from both the UI thread and the metadata
     * tasks.
     */
    public Gson getGson() {
        if (globalGson == null) {
            globalGson = new Gson();
        }
        return globalGson;
    }

    /**
     * Builds a fresh map keyed by trimmed field key. Messages with a null or empty key are
     * skipped, and a repeated key keeps the last message. A null list returns null.
     */
    public Map<String,AppMessage> createErrorMsgMap(List<AppMessage> errList){
        if(errList != null){
            Map<String,AppMessage> err_map = new HashMap<String, AppMessage>();
            for (AppMessage errObj : errList){
                if(errObj.getFieldKey() != null && !errObj.getFieldKey().isEmpty()){
                    err_map.put(errObj.getFieldKey().trim(), errObj);
                }
            }
            return err_map;
        }
        return null;
    }

    /**
     * Merges into the existing map in place when there is one, overwriting messages with the same
     * trimmed key. A null list returns null, not the current map.
     */
    @Override
    public Map<String,AppMessage> updateErrorMsgMap(List<AppMessage> errList){
        Map<String,AppMessage> err_map = getErrorMsgMap();
        if(errList != null){
            if(err_map == null)
                err_map = new HashMap<String, AppMessage>();

            for (AppMessage errObj : errList){
                if(errObj.getFieldKey() != null && !errObj.getFieldKey().isEmpty()){
                    err_map.put(errObj.getFieldKey().trim(), errObj);
                }
            }
            return err_map;
        }
        return null;
    }

    /**
     * True only when the configured tenant code equals "bluestar", ignoring case. A missing config
     * or missing code gives false.
     */
    public boolean checkBlueStar(){
        boolean result = false;
        if(CXBranding.getInstance().getCxCloudConfigSource() != null) {

            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Runs the client validations stored locally against the current domain. A validation whose
     * formula evaluates true is recorded as an error in curErrMsgMap. Returns true when no errors
     * were recorded and false otherwise.
     */
    public boolean isValidData() {
        curErrMsgMap = new HashMap<String, AppMessage>();
        curErrMsgMap.clear();
        String validationsJson = new OfflineDataHelper().
                getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_CLIENT_VALIDATIONS");
        // With no stored validations, everything passes and curErrMsgMap stays empty.
        if (validationsJson == null) {
            return true;
        }
        List<MZValidation> validations = new LinkedList<MZValidation>();
        MZDomainUtils.getInstance();
        // A JSType of 98 is parsed as one validation and 97 as a list of them. 96 or any other
        // value leaves the list empty, so the data counts as valid.
        if (MZDomainUtils.getJSType(validationsJson) != 96) {
            MZDomainUtils.getInstance();
            if (MZDomainUtils.getJSType(validationsJson) == 98) {
                validations.add(getGson().fromJson(validationsJson, MZValidation.class));
            } else {
                MZDomainUtils.getInstance();
                if (MZDomainUtils.getJSType(validationsJson) == 97) {
                    validations = getGson().fromJson(validationsJson, new TypeToken<List<MZValidation>>() {
                    }.getType());
                }
            }
        }
        // Evaluates formulas against the domain as it stands now, not a cached earlier copy.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        boolean isValid = false;
        if (validations != null && validations.size() > 0) {
            for (MZValidation validation : validations) {
                String fieldKey = validation.getFieldKey();
                if (fieldKey != null && fieldKey.contains("_index_")) {
                    // repeatable fields are validated once per element
                    JSONArray repeatArr = MZDomainUtils.getJSONArrValueForKey(fieldKey.substring(0,
                            fieldKey.indexOf("_index_")), domUtils.domainObject);
                    if (repeatArr != null && repeatArr.length() > 0) {
                        for (int i = 0; i < repeatArr.length(); i++) {
                            // For example, key "parts_index_qty" with three elements under "parts"
                            // evaluates the formula with "[index]" set to 0, 1 and 2. A failure at
                            // element 1 is stored under "parts_1_qty". An empty or missing array
                            // produces no errors.
                            if (domUtils.evalValidationsFormula(this,
                                    validation.getFormula().replace("[index]", "[" + i + "]"))) {
                                AppMessage message = new AppMessage();
                                message.setSeverity(new Integer(validation.getSeverity()));
                                message.setShortDesc(validation.getShortDesc());
                                message.setFieldKey(validation.getFieldKey().replace("_index_", "_" + i + "_"));
                                curErrMsgMap.put(validation.getFieldKey().replace("_index_", "_" + i + "_"), message);
                            }
                        }
                    }
                    // Repeatable validations never fall through to the single evaluation below.
                    continue;
                }
                // Non-repeatable validations without a formula are skipped.
                if (validation.getFormula() != null && domUtils.evalValidationsFormula(this, validation.getFormula())) {
                    AppMessage message = new AppMessage();
                    message.setSeverity(new Integer(validation.getSeverity()));
                    message.setShortDesc(validation.getShortDesc());
                    message.setFieldKey(validation.getFieldKey());
                    curErrMsgMap.put(validation.getFieldKey(), message);
                }
            }
        }
        return curErrMsgMap.size() <= 0 ? true : isValid;
    }

    public String getCustomerAddressString (ServiceEntityRequest currentSr){
        return null;
    }

    /**
     * Asks the relations service, in the background, how many entities are related to the given
     * source. The count appears in the text view, and the progress bar is shown only while the
     * request runs.
     */
    private void retrieveRelatedEntityDetails(String entityId,String entityType,ProgressBar progressbar,TextView textView){
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskCompleted(MizeResponse mzResponse) {

                progressbar.setVisibility(View.GONE);
                try {
                    // Only a "SUCCESS" status (any case) is read. The items are serialized again
                    // to JSON and only the first one is parsed as the relation holder.
                    if (mzResponse !=null && mzResponse.getMeta()!=null && mzResponse.getMeta().getStatus()!=null && mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if(mzResponse.getItems()!=null) {
                            String EntireJSON = getGson().toJson(mzResponse.getItems());
                            if (EntireJSON != null) {
                                JSONArray jsonArray = new JSONArray(EntireJSON);
                                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                                    JSONObject jo = jsonArray.getJSONObject(0);
                                    if (jo != null) {
                                        EntityRelationHelper entityRelationHelper = getGson().fromJson(jo.toString(), EntityRelationHelper.class);
                                        // A successful response with no relations leaves the text
                                        // as set before the call.
                                        if (entityRelationHelper != null && entityRelationHelper.getRelations() != null && entityRelationHelper.getRelations().size() > 0) {
                                            textView.setText(getLargeText(entityRelationHelper.getRelations().size() + ""));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A failed status, a missing meta block, or any parsing exception shows 0.
                        textView.setText(getLargeText("0"));
                    }
                }catch (Exception e) {

                    e.printStackTrace();
                    textView.setText(getLargeText("0"));
                }
            }

            @Override
            public void OnTaskInProgress(int progressStatus) {

            }
        };
        // The request body is a JSON object with the source id and type, passed to the task inside
        // a bundle.
        Bundle bundle = new Bundle();
        try {
            JSONObject jo = new JSONObject();
            jo.put("sourceEntityId",entityId);
            jo.put("sourceEntityType",entityType);

            bundle.putString("ENTITY_RELATION_STRING",jo.toString());
            new RetrieveEntityRelationsAsyncTaskPost(MZActivity_template_SO.this, bundle, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads one attachment in the background and then writes it to a file and opens it. A
     * blocking spinner stays up for the whole download.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        String generatedFileName;
        String fileName;
        ProgressDialog progress;

        public DownloadAttachment(String generatedFileName, String fileName) {

            this.generatedFileName = generatedFileName;
            this.fileName = fileName;

        }

        @Override
        protected void onPreExecute() {

            // The map is reset on the UI thread before the download, so the entries saved
            // afterwards are only the file from this run.
            mMapImages = new HashMap<String, byte[]>();
            progress = new ProgressDialog(MZActivity_template_SO.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.dismiss();
            // Runs after the spinner is dismissed. A failed download leaves the map empty, so
            // nothing is written or opened.
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                downloadAttachment(generatedFileName, fileName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

    }


    /**
     * Writes each downloaded entry to a file named by its key and opens it. An exception stops the
     * remaining entries and is only printed.
     */
    public void saveAttachments() {

        try {
            for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {

                // save the bytes to a file and open it
                bitmapManager.copyInputStreamToFile(MZActivity_template_SO.this, entry.getValue(), entry.getKey());

                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), MZActivity_template_SO.this);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread and stores the bytes under the file name, with "%20" turned
     * back into spaces. A null result or an exception adds nothing.
     */
    public void downloadAttachment(String generatedFileName, String fileName) {

        try {

            FileAttachment fileAttachment = bitmapManager.downloadBitmap(generatedFileName, fileName);

            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the syncReady flag on a stored record document. Only id, entityData, entityMeta and
     * isNewForm are copied into the new property map, together with the flag. Returns false for a
     * null or empty id, or when no document exists.
     */
    public boolean makeRecordSyncReady(String recId, String docType,boolean isSyncReady ) {
        if(recId !=null && !recId.isEmpty()){
            Document document = CouchbaseHandler.getInstance().getDocumentIfExist(recId, docType);
            if(document !=null){
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("id", document.getProperty("id"));
                properties.put("entityData", document.getProperty("entityData"));
                properties.put("entityMeta", document.getProperty("entityMeta"));
                properties.put("isNewForm", document.getProperty("isNewForm"));
                properties.put("syncReady", isSyncReady);

                CouchbaseHandler.getInstance().updateDocument(document,properties);
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }

    }

    /**
     * Removes, recursively and in place, every property whose name equals key ignoring case or
     * whose value equals key. For example, key "tmp" turns {"a":{"tmp":1},"b":"tmp"} into
     * {"a":{}}. Returns the same object it was given.
     */
    @Override
    public Object removeObjectFromJson(Object json, String key) throws JSONException {

        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray)json;

            for (Integer i = 0; i < array.length(); i++)
            {
                removeObjectFromJson(array.get(i), key);
            }

        }
        else if (json instanceof JSONObject) {
            // names() is a separate array, so removing entries while looping over it does not
            // disturb the loop. Objects without properties return immediately.
            JSONArray names = ((JSONObject)json).names();
            if (names == null)
            {
                return json;
            }
            for (Integer i = 0; i < names.length(); i++)
            {
                String childKey = names.getString(i);

                // Check if this key needs to be deleted
                if (childKey.equalsIgnoreCase(key))
                {
                    ((JSONObject)json).remove(childKey);
                }
                else if (((JSONObject)json).opt(childKey)!=null && ((JSONObject)json).opt(childKey).equals(key))
                {
                    ((JSONObject)json).remove(childKey);
                }
                // Recursive call
                else {
                    removeObjectFromJson(((JSONObject)json).get(childKey), key);
                }
            }
        }
        return json;
    }



    /**
     * True when the user's group name equals "technician", ignoring case.
     */
    public boolean isTechnician(Activity activity){
        String groupName = CommonUtilities.getInstance().getGroupName(activity);
        if(groupName.equalsIgnoreCase("technician")) {
            return true;
        }
        return false;
    }

    public String getAlertMessage(String entityType){
        return getAlertMessage(entityType, null);
    }
    /**
     * Returns the success message for the entity type, ignoring case. Types other than order and
     * inspection, and null or empty types, get the default text.
     */
    public String getAlertMessage(String entityType, List<AppMessage> appError){
        String msg = "Saved successfully";

        if(entityType != null && !entityType.isEmpty()) {
            switch (entityType.toLowerCase()){

                case "order":
                    msg = getResources().getString(R.string.ORDER_SUCCESS_MSG);
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ORDER_SUCCESS_LOCALE))!=null){
                        msg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.ORDER_SUCCESS_LOCALE));
                    }
                    break;
                case "inspection":
                    msg = getResources().getString(R.string.INSP_SUCCESS_MSG);

                    // When the inspection has errors, their short descriptions joined by newlines
                    // replace the success text. Entries that are null or have no description are
                    // skipped.
                    if( appError != null && appError.size() > 0) {

                        String errString = "";

                        for (AppMessage err : appError) {
                            if (err != null && err.getShortDesc() != null) {

                                errString += err.getShortDesc() + "\n";
                            }
                        }
                        msg = errString.trim();
                    }

                    // A non-null localized label replaces the message, including the joined error
                    // text.
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.INSP_SUCCESS_LOCALE))!=null){
                        msg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.INSP_SUCCESS_LOCALE));
                    }
                    break;
            }
        }
        return msg;
    }

    public String getAlertMessage(){
        return "Saved successfully";
    }

    /**
     * List form of the key removal. Names and values must match an entry exactly, with case, since
     * List.contains uses equals.
     */
    public Object removeObjectFromJson(Object json, List<String> keys) throws JSONException {

        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray)json;

            for (Integer i = 0; i < array.length(); i++)
            {
                removeObjectFromJson(array.get(i), keys);
            }

        }
        else if (json instanceof JSONObject) {
            JSONArray names = ((JSONObject)json).names();
            if (names == null)
            {
                return json;
            }
            for (Integer i = 0; i < names.length(); i++)
            {
                String childKey = names.getString(i);

                // Check if this key needs to be deleted
                if (keys.contains(childKey))
                {
                    ((JSONObject)json).remove(childKey);
                }
                else if (((JSONObject)json).opt(childKey)!=null && keys.contains(((JSONObject)json).opt(childKey)))
                {
                    ((JSONObject)json).remove(childKey);
                }
                // Recursive call
                else {
                    removeObjectFromJson(((JSONObject)json).get(childKey), keys);
                }
            }
        }
        return json;
    }


    /**
     * Last answer from the availability check for the user holding the lock. It is passed to lock
     * dialogs and keeps its value until the next check.
     */
    protected boolean isLockedUserOnline = false;

    /**
     * True when the record matching SB_NAME carries lock info with an entity code. Any other
     * SB_NAME gives false, and a null SB_NAME throws in the switch.
     */
    public boolean isEntityLockInfoExist() {
        switch (SB_NAME ) {
            case "SERVICE_ORDER":
            case "SERVICE_QUOTE":
            case "SB_WARRANTY":
                if(serviceOrder != null && serviceOrder.getEntityLockInfo() != null
                        && serviceOrder.getEntityLockInfo().getEntityCode() != null){
                    return true;
                }
                break;
            case "PURCHASE_ORDER":
            case "SB_RETURNS":
                if (purchaseOrder != null && purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getEntityCode() != null) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Does nothing unless lock chat is enabled. The chat button is visible only if a chat is
     * already running, and the listener is attached either way. The shared chat object is created
     * only when this user has lock info.
     */
    protected void checkNInitializeChat(final AppCompatActivity instance, String caller) {

        if (enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated()) {
                fab_chat.setVisibility(View.VISIBLE);
            } else {
                fab_chat.setVisibility(View.GONE);
            }

            // Registered before the click handler, so incoming chat activity can update fab_chat
            // even before the user taps it.
            ChatHandler.getInstance().initializeLChatListener(instance,fab_chat);

            if (entityLockInfo != null)
                ChatHandler.getInstance().createSharedObject(instance, caller, entityLockInfo, getEntityType());

            // Tapping hides the button and opens the chat window on the given activity.
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(instance, fab_chat);
                }
            });
        }
    }

    /**
     * Opens the lock dialog with the current online state. Releasing runs the subclass lock
     * operation. The chat button opens the chat window only when lock chat is enabled.
     */
    public void showLockedDialog(final AppCompatActivity instance, final AppCompatActivity context, EntityLock entityLock,
                                    boolean isLockedByMe, boolean isLockedInOtherDevice) {

        Utils.getInstance().showRecLocDialog(context, entityLock, isLockedByMe, isLockedInOtherDevice, isEntityLockInfoExist(), isLockedUserOnline, false, new LockDialogListener() {
            @Override
            public void OnLockReleaseClicked(String uniqueId) {
                performEntityLockOperation(context, true, false);
            }

            @Override
            public void OnChat(String uniqueid) {

                if (enableLockRTC)
                    ChatHandler.getInstance().enableChatWindow(instance, fab_chat);
            }

            @Override
            public void OnDialogClosed(String uniqueId) {

            }
        });
    }

    /**
     * When lock chat is enabled, another user holds the lock, and the lock-info click armed the
     * flag, the flag is cleared and the dialog waits for the availability check. Every other call
     * shows the dialog directly.
     */
    public void showRecLocDialogWithChat(final AppCompatActivity instance, final AppCompatActivity context, EntityLock entityLock,
                                   boolean isLockedByMe, boolean isLockedInOtherDevice) {


        if (enableLockRTC && !isLockedByMe && shouldCheckforChat) {
            shouldCheckforChat = false;
            checkForActiveUser(instance, context, entityLock, isLockedByMe, isLockedInOtherDevice);

            return;
        }

        showLockedDialog(instance, context, entityLock, isLockedByMe, isLockedInOtherDevice);

    }

    /**
     * Availability is checked for the other user's lock on this record, not the entityLock
     * argument. The answer is stored in isLockedUserOnline before the dialog is shown, so the
     * dialog reflects it.
     */
    private void checkForActiveUser(final AppCompatActivity instance, final AppCompatActivity context, final EntityLock entityLock,
                                    final boolean isLockedByMe, final boolean isLockedInOtherDevice) {

        ChatHandler.getInstance().checkForUserAvailability(instance, entityId, otherUserEntityLockInfo, getEntityType(), new UserAvailabilityListener() {
            @Override
            public void isUserAvailable(boolean isAvailable) {

                Log.i("LockChatCheck", "isAvailable: " + isAvailable);

                isLockedUserOnline = isAvailable;

                showLockedDialog(instance, context, entityLock, isLockedByMe, isLockedInOtherDevice);
            }
        });
    }

    /**
     * Does nothing in this class. updateAndReloadUI and updateUI below are also empty here.
     */
    @Override
    public void refreshOnlyUI(String domObjStr, MZMetaSummary summary, int position) {
    }

    @Override
    public void updateAndReloadUI(String domObjStr, MZMetaSummary summary, int position) {
    }

    @Override
    public void updateUI() {
    }

}
