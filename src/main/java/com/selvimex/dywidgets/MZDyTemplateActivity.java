/*
 * Renders a record summary screen from two JSON configs: a template config for header items, grid
 * cards, summary cards and record actions, and a meta summary whose section groups fill the left
 * drawer. onCreate parses the template config, loads the domain record from MZDataController into
 * domUtils and into a typed entity chosen by SB_NAME, binds the views and draws the cards. It then
 * expands repeatable meta sections on a background task before it builds the drawer list. Card and
 * drawer clicks resolve a group and section position and pass it to the subclass through
 * loadDetailsScreen. Client-side validation, attachment download and record-lock dialogs with
 * optional chat work from the same domain JSON and fields.
 */
package com.selvimex.dywidgets;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dyadapters.MZDyCardsGridAdapter;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.uimodel.MZValidation;
import com.selvimex.widget.MZWrapContentViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the four abstract hooks declared here: detail screens, grid-card clicks,
 * record actions and summary progress. summaryTemplateConfigJson and loadOnlyTemplateView must be
 * set before this onCreate reads them.
 */
public abstract class MZDyTemplateActivity extends MZBaseDyActivity {

    public TextView tv_template_record_id,tv_template_sb_title;
    private TextView tv_template_record_status;
    private LinearLayout left_nav_meta,left_nav_view, left_nav_parent_view;
    private DrawerLayout drawer_layout;
    private LinearLayout entityStatusBadgeLayoutCenter,ll_summary_cards;
    public LinearLayout ll_lock_info,ll_record_actions;

    private ProgressBar left_nav_prog_bar;
    protected ProgressBar summaryProgress;
    private TextView txt_left_nav_icon,
            txt_left_nav_icon_opened ;
    private AppBarLayout appBarLayout;
    private TextView entity_status_text, entityStatusTxtCenter, summary_title_text;
    protected TextView entityLockIconText;
    /**
     * Icon font, created in onCreate and applied to every icon view that this class inflates or
     * binds.
     */
    private Typeface typeFace;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar ;
    private LinearLayout mapOverlayLayout;
    private NestedScrollView nestedScrollView;
    private GridView ll_grid_cards;

    private Gson globalGson;
    public BitmapManager bitmapManager;
    protected TextView sec_rec_loc_icon,sec_rec_loc_by_user;
    protected LinearLayout left_nav_form_section;

    private LinearLayout soStatusBadgeLayout,techStatusBadgeLayout;
    private TextView soStatus,techStatusTxt;
    /**
     * Section groups of the meta summary after repeatable sections are expanded.
     * updateMetaTemplate sets it, and the meta task then replaces it with the drawer adapter's
     * array, so drawer group positions index into it. It is null until that task has run.
     */
    public  MZMetaSectionGroup sectionGroupArr []= null;
    /**
     * Set to true only when the lock-info bar is tapped in view mode on a record locked by another
     * user; showRecLocDialog then checks that user's availability first. Nothing in this class
     * sets it back to false.
     */
    private boolean shouldCheckforChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mzInflater = getLayoutInflater();
        setContentView(R.layout.mzactivity_dynamic_layout);
        fab_chat = (FloatingActionButton) findViewById(R.id.fab);

        // Pulls each template section out of the config. A malformed config is caught and logged
        // and leaves the arrays null, so the loaders below render nothing for those sections.
        try {
            if(summaryTemplateConfigJson!=null){
                JSONObject templateConfigJsonObj = new JSONObject(summaryTemplateConfigJson);

                if(templateConfigJsonObj.has("topSummaryItems")){
                    headerSummaryItemsJson = templateConfigJsonObj.optJSONObject("topSummaryItems");
                }

                if(templateConfigJsonObj.has("recordActions")){
                    recordActionsArray = templateConfigJsonObj.optJSONArray("recordActions");
                }

                if(templateConfigJsonObj.has("gridCards")){
                    gridCardsArray = templateConfigJsonObj.optJSONArray("gridCards");
                }
                // summaryCards and summaryActions are read without a has() check; optJSONArray
                // yields null when the key is missing or is not an array, which the loaders treat
                // as no cards.
                summaryCardsArray = templateConfigJsonObj.optJSONArray("summaryCards");
                summaryActionsArray = templateConfigJsonObj.optJSONArray("summaryActions");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // The icon font is created before initSummaryViews, which applies it to the drawer, lock
        // and location icons; the card loaders also set it on each icon view they inflate.
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
		/*
		 * Setting ComponentStyle object from INTENT
		 */
        MZStyleUtils.componentStyle =  getGson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        // Holds downloaded attachments by file name until saveAttachments writes them out.
        mMapImages = new HashMap<String,byte[]>();
        bitmapManager = new BitmapManager(this);


        // The domain record comes from the MZDataController singleton, not from the intent. If the
        // singleton holds nothing, domObjJSonString and domUtils keep the values they already had.
        if (MZDataController.getInstance().getDomObjJSonString() != null) {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
        }
        // For the matching business names, only one of serviceOrder, purchaseOrder and
        // inspectionForm is parsed from the domain JSON and the other two are cleared. For any
        // other SB_NAME all three keep their current values.
        if(SB_NAME.equalsIgnoreCase("SERVICE_ORDER") || SB_NAME.equalsIgnoreCase("SERVICE_QUOTE")  || SB_NAME.equalsIgnoreCase("SB_WARRANTY")){
            serviceOrder =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
            if(SB_NAME.equalsIgnoreCase("SERVICE_ORDER")){
                // A service order goes through MZDomainUtils.updateServiceOrder and is serialized
                // again, so domObjJSonString carries the updated object, while domUtils was built
                // earlier from the JSON as it was before this update.
                MZDomainUtils.updateServiceOrder(serviceOrder);
                domObjJSonString = getGson().toJson(serviceOrder);
            }
            inspectionForm = null;
            purchaseOrder = null;
        }else if(SB_NAME.equalsIgnoreCase("PURCHASE_ORDER") || SB_NAME.equalsIgnoreCase("SB_RETURNS")){
            purchaseOrder =  getGson().fromJson(domObjJSonString, PurchaseOrder.class);
            serviceOrder = null;
            inspectionForm = null;
        }else if(SB_NAME.equalsIgnoreCase("SB_INSPECTION")|| SB_NAME.equalsIgnoreCase("sb_forms")){
            serviceOrder = null;
            purchaseOrder = null;
            inspectionForm =  getGson().fromJson(domObjJSonString, InspectionForm.class);
        }

        // Template-only mode shows just the title and the summary cards. No meta is loaded, the
        // app bar is collapsed, the header overlay, grid and record actions are hidden and the
        // drawer is locked closed, so the drawer list is never built and mzExpListView stays null.
        if(loadOnlyTemplateView){
            initSummaryViews();
            tv_template_sb_title.setText(getSBName());
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.action_bar_blue));
            collapsingToolbarLayout.setTitleEnabled(false);
            appBarLayout.setExpanded(false);
            appBarLayout.offsetTopAndBottom(0);
            findViewById(R.id.imgView).setVisibility(View.GONE);
            mapOverlayLayout.setVisibility(View.GONE);
            txt_left_nav_icon.setVisibility(View.GONE);
            drawer_layout .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ll_grid_cards.setVisibility(View.GONE);
            loadSummaryCards();
            ll_record_actions.setVisibility(View.GONE);
            ll_record_actions.setVisibility(View.GONE);
            // The drawer spinner is looked up only to hide it, because no background meta task
            // runs in this mode.
            left_nav_prog_bar = (ProgressBar) left_nav_view.findViewById(R.id.left_nav_prog_bar);
            left_nav_prog_bar.setVisibility(View.GONE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(null);
            }
            setSupportActionBar(toolbar);
            toolbar.setTitle(null);
        }else{
            OfflineDataHelper offDataHelper = new OfflineDataHelper();
            // Meta JSON from the intent wins over the copy stored offline under this business
            // name's META_JSON key. The chosen meta is then written back under a separate
            // META_JSON_UPDATED key before its repeatable sections are expanded.
            String meta_json_db = offDataHelper.getEntityFromDB(this,  Utils.getInstance().getMetaStorageName(this,SB_NAME)+"_"+"META_JSON");
            if(getIntent().getStringExtra("META_JSON") != null){
                summaryMetaObj = getGson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
            }else{
                summaryMetaObj = getGson().fromJson(meta_json_db, MZMetaSummary.class);
            }
            offDataHelper.saveOrUpdateEntityToDB(this,Utils.getInstance().getMetaStorageName(this,SB_NAME)+"_"+"META_JSON_UPDATED", getGson().toJson(summaryMetaObj));
            try {
                templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Views must be bound before the title, progress and loaders below touch them;
            // updateSummaryProgress is called only when the layout has a summary progress bar.
            initSummaryViews();
            tv_template_sb_title.setText(getSBName());
            if(summaryProgress!=null){
                updateSummaryProgress();
            }

            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.action_bar_blue));
            collapsingToolbarLayout.setTitleEnabled(false);

            // Those loaders that own a container clear it first, and each loader catches its own
            // exceptions, so a bad entry in one section does not stop the other sections from
            // loading.
            loadHeaderSummary();
            loadGridCards();
            loadSummaryCards();
            loadRecordActions();
            loadSummaryActions();


            left_nav_prog_bar = (ProgressBar) left_nav_view.findViewById(R.id.left_nav_prog_bar);
            // Expanding repeatable sections parses the domain JSON for each repeatable section, so
            // it runs on the thread-pool executor. The drawer list is built only when the task
            // posts its result back.
            updateAndLoadMetaUIInitially updateAndLoadMetaUIInitially = new updateAndLoadMetaUIInitially( left_nav_prog_bar);
            updateAndLoadMetaUIInitially.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(null);
            }
            setSupportActionBar(toolbar);
            toolbar.setTitle(null);
        }

    }

    /**
     * Maps the business name to a localized screen title by case-insensitive comparison. A null
     * SB_NAME, and names not listed here such as SERVICE_QUOTE and PURCHASE_ORDER, give an empty
     * title.
     */
    private String getSBName(){
        String sbName = "";
        if(SB_NAME!=null){
            if (SB_NAME.equalsIgnoreCase("SB_WARRANTY") ) {
                sbName = LocalizationHelper.getInstance().getLocaleString("CLMS", "Claims");
            }
            if (SB_NAME.equalsIgnoreCase("SB_INSPECTION")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("SB_INSP", "Inspection");
            }
            if (SB_NAME.equalsIgnoreCase("sb_forms")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("PDI", "PDI");
            }
            if (SB_NAME.equalsIgnoreCase("SERVICE_ORDER")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("SRVC_ODR", "Service Order");
            }
            if (SB_NAME.equalsIgnoreCase("SB_RETURNS")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("RTNS", "Returns");
            }
            if (SB_NAME.equalsIgnoreCase("SB_SUPPORT")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("SPRT", "Support");
            }
            if (SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("PRT_SPRT", "Parts Support");
            }
            if (SB_NAME.equalsIgnoreCase("SB_REGISTRATION")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("REGT", "Registration");
            }
            if (SB_NAME.equalsIgnoreCase("SB_STANDARD_JOBS")) {
                sbName = LocalizationHelper.getInstance().getLocaleString("STD_JOB", "Standard Job");
            }
        }
        return sbName;
    }

    /**
     * Called by onCreate after loadRecordActions. It is empty here, so summary actions show
     * nothing unless a subclass overrides it.
     */
    protected void loadSummaryActions(){

    }

    /**
     * Rebuilds the record-action row from the recordActions config, one inflated view per entry,
     * and hands every click to handleRecordActions with the entry and its icon view. getString
     * throws on a missing actionIcon, actionLabel, actionLocalLabel or action key, and the single
     * outer catch then drops that entry and every later one.
     */
    protected void loadRecordActions(){
        try{

            ll_record_actions.removeAllViews();
            if(recordActionsArray!=null && recordActionsArray.length()>0){
                for(int i=0;i<recordActionsArray.length();i++) {
                    final JSONObject recordObj = recordActionsArray.getJSONObject(i);
                    LinearLayout ll = (LinearLayout) mzInflater.inflate(R.layout.mzdy_record_action_layout, null);
                    // Each action view gets a layout weight of 1, so all actions in the row
                    // receive an equal share.
                    ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    final TextView actionIconView = (TextView) ll.findViewById(R.id.textRoundActionIcon1);
                    final TextView actionNameView = (TextView) ll.findViewById(R.id.textRoundActionName1);
                    actionIconView.setTypeface(typeFace);
                    if(recordObj.optString("actionIcon")!=null){
                        actionIconView.setText(recordObj.getString("actionIcon"));
                    }
                    String actionLabel ="";
                    String actionLocalLabel = "";
                    if(recordObj.optString("actionLabel")!=null){
                        actionLabel = recordObj.getString("actionLabel");
                    }
                    if(recordObj.optString("actionLocalLabel")!=null){
                        actionLocalLabel = recordObj.getString("actionLocalLabel");
                    }
                    // The localization key and the plain label are both passed to
                    // LocalizationHelper to produce the shown name.
                    actionNameView.setText(LocalizationHelper.getInstance().getLocaleString(actionLocalLabel,actionLabel));
                    // For a call action, the icon is enabled only when the domain holds a value at
                    // mapModelKey. With no value, the icon is disabled and dimmed to 40% opacity,
                    // but the row still gets the click listener below and passes that icon to
                    // handleRecordActions.
                    if(recordObj.optString("action")!=null){
                        if(recordObj.getString("action").equalsIgnoreCase("call")){
                            if(recordObj.optString("mapModelKey")!=null){
                                if(domUtils.getValue(recordObj.optString("mapModelKey"))!=null){
                                    actionIconView.setEnabled(true);
                                }else{
                                    actionIconView.setEnabled(false);
                                    actionIconView.setAlpha(0.4F);
                                }
                            }
                        }
                        ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleRecordActions(recordObj,actionIconView);
                            }
                        });
                    }

                    ll_record_actions.addView(ll);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the summary-card list. A card marked isRepeatable Y becomes a pager with one page
     * per element of the domain array at mapModelKey, each page built by updateCardData. Any other
     * card becomes one collapsible card whose rows come from displayKeys. A JSON error in any card
     * ends the rest of the list through the outer catch.
     */
    protected void loadSummaryCards(){
        try{
            ll_summary_cards.removeAllViews();
            if(summaryCardsArray !=null && summaryCardsArray.length()>0){
                for (int i =0;i<summaryCardsArray.length();i++){
                    final JSONObject cardJson = summaryCardsArray.optJSONObject(i);
                    if(cardJson!=null){
                        // Repeatable cards need an array in the domain, and the card is skipped
                        // when getJSArrayValue returns null. An empty array also adds nothing,
                        // because the pager view is attached only when it has pages.
                        if((cardJson.optString("isRepeatable")!=null && cardJson.optString("isRepeatable").equalsIgnoreCase("Y"))){
                            if(cardJson.optString("mapModelKey")!=null && domUtils.getJSArrayValue(cardJson.optString("mapModelKey"))!=null){
                                JSONArray jsArrayValue = domUtils.getJSArrayValue(cardJson.optString("mapModelKey"));
                                View v = mzInflater.inflate(R.layout.mzdy_wrap_content_view_pager_layout, null);
                                final MZWrapContentViewPager cardPager = (MZWrapContentViewPager) v.findViewById(R.id.card_pager);
                                final TextView  txtSummaryIcon= (TextView) v.findViewById(R.id.txtSummaryIcon);
                                final  TextView  txtSummaryCardTitle = (TextView)v.findViewById(R.id.txtSummaryCardTitle);
                                final  RelativeLayout  summaryHeaderLayout = (RelativeLayout)v.findViewById(R.id.summaryHeaderLayout);
                                txtSummaryIcon.setTypeface(typeFace);
                                String cTitle ="";
                                String cTitleLabel = "";
                                if(cardJson.optString("cardTitle")!=null){
                                    cTitle = cardJson.optString("cardTitle");
                                }
                                if(cardJson.optString("cardTitleLabel")!=null){
                                    cTitleLabel =  cardJson.optString("cardTitleLabel");
                                }
                                txtSummaryCardTitle.setText(LocalizationHelper.getInstance().getLocaleString(cTitleLabel,cTitle));
                                // Tapping the header hides or shows the pager and swaps the circle
                                // icon between the up and down glyphs.
                                summaryHeaderLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(cardPager.getVisibility() == View.VISIBLE){
                                            cardPager.setVisibility(View.GONE);
                                            txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_UP_CIRCLE));
                                        }else{
                                            txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
                                            cardPager.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                if(jsArrayValue.length()>0){
                                    ArrayList<View> cardsList = new ArrayList<View>();
                                    for (int k =0;k<jsArrayValue.length();k++){
                                        final LinearLayout cardSubView = (LinearLayout) mzInflater.inflate(R.layout.mzdy_template_summary_card_layout, null);
                                        // Each page is a new card bound to element k, so [index]
                                        // in its display keys resolves to that element.
                                        updateCardData(cardSubView,cardJson,jsArrayValue,k,cardPager);
                                        cardsList.add(cardSubView);
                                    }

                                    cardPager.setAdapter(new CardsPagerAdapter(this, cardsList));
                                    ll_summary_cards.addView(v);
                                }
                            }
                        }else{
                            // On a plain card, values are read straight from domUtils with the
                            // configured keys, with no index substitution.
                            final View v = mzInflater.inflate(R.layout.mzdy_template_summary_card_layout, null);
                            final RelativeLayout  rv = (RelativeLayout)v.findViewById(R.id.summaryHeaderLayout);
                            final  TextView txtSummaryCardTitle  = (TextView)v.findViewById(R.id.txtSummaryCardTitle);
                            final TextView txtSummaryIcon= (TextView) v.findViewById(R.id.txtSummaryIcon);
                            final TextView txtSummaryCardSubTitle = (TextView) v.findViewById(R.id.txtSummaryCardSubTitle);
                            final LinearLayout summaryItemsLayout = (LinearLayout) v.findViewById(R.id.summaryItemsLayout);
                            String cTitle ="";
                            String cTitleLabel = "";
                            if(cardJson.optString("cardTitle")!=null){
                                cTitle = cardJson.optString("cardTitle");
                            }
                            if(cardJson.optString("cardTitleLabel")!=null){
                                cTitleLabel =  cardJson.optString("cardTitleLabel");
                            }
                            txtSummaryCardTitle.setText(LocalizationHelper.getInstance().getLocaleString(cTitleLabel,cTitle));
                            txtSummaryCardSubTitle.setText(cardJson.optString("cardSubTitle")!=null?cardJson.optString("cardSubTitle"):"");
                            txtSummaryIcon.setTypeface(typeFace);
                            rv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(summaryItemsLayout.getVisibility() == View.VISIBLE){
                                        summaryItemsLayout.setVisibility(View.GONE);
                                        txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_UP_CIRCLE));
                                    }else{
                                        txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
                                        summaryItemsLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            final JSONArray displayKeys = cardJson.optJSONArray("displayKeys");
                            if(displayKeys!=null && displayKeys.length()>0){
                                for(int j =0;j<displayKeys.length();j++){
                                    final JSONObject itemsJson = displayKeys.getJSONObject(j);
                                    View cardItemView = mzInflater.inflate(R.layout.mzdy_summay_card_item, null);
                                    TextView txtItemLabel =  (TextView)cardItemView.findViewById(R.id.txtItemLabel);
                                    TextView txtItemLabelValue =  (TextView)cardItemView.findViewById(R.id.txtItemLabelValue);
                                    TextView txtItemInfoIcon =  (TextView)cardItemView.findViewById(R.id.txtItemInfoIcon);
                                    FrameLayout itemInfoIconFrame =  (FrameLayout) cardItemView.findViewById(R.id.itemInfoIconFrame);
                                    txtItemInfoIcon.setTypeface(typeFace);

                                    if(itemsJson.optString("key")!=null){
                                        String k = "";
                                        if(itemsJson.optString("keyAlias")!=null){
                                            k = itemsJson.optString("keyAlias");
                                        }
                                        txtItemLabel.setText(LocalizationHelper.getInstance().getLocaleString(itemsJson.getString("key"),k));
                                    }

                                    String labelTxtValue = itemsJson.optString("value");
                                    // Each later setText replaces the earlier one, so a home-list
                                    // value from MZDataController wins over the catalog name, and
                                    // the catalog name replaces the raw domain value.
                                    txtItemLabelValue.setText(labelTxtValue!=null? domUtils.getValue(labelTxtValue):"");


                                    String catalogName = itemsJson.optString("catalogName");
                                    if(catalogName!=null){
                                        txtItemLabelValue.setText(CatalogUtils.getInstance().getNameFromCatalog(this,catalogName,domUtils.getValue(labelTxtValue)));
                                    }
                                    if(itemsJson.optBoolean("isFromHomeList") && itemsJson.optString("homeListKey")!=null && MZDataController.getInstance().getHomeListMap().get(itemsJson.getString("homeListKey"))!=null){
                                        txtItemLabelValue.setText((CharSequence) MZDataController.getInstance().getHomeListMap().get(itemsJson.getString("homeListKey")));
                                    }

                                    // The info icon is shown only when infoParamKey1 resolves to a
                                    // non-empty domain value and hasInfo is Y. The click reads
                                    // both parameter values from domUtils again at tap time and
                                    // calls the three-argument handleInfoIconClick.
                                    if(itemsJson.optString("infoParamKey1")!=null){
                                        String infoParamMapKey1 = domUtils.getValue(itemsJson.optString("infoParamKey1"));
                                        if(infoParamMapKey1!=null && !infoParamMapKey1.isEmpty()){
                                            if(itemsJson.optString("hasInfo")!=null && itemsJson.optString("hasInfo").equalsIgnoreCase("Y")){
                                                if(itemsJson.optString("infoType")!=null ){
                                                    itemInfoIconFrame.setVisibility(View.VISIBLE);
                                                    itemInfoIconFrame.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                handleInfoIconClick(itemsJson.getString("infoType"),domUtils.getValue(itemsJson.getString("infoParamKey1")),
                                                                        itemsJson.optString("infoParamKey2")!=null?domUtils.getValue(itemsJson.optString("infoParamKey2")):"");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }

                                    summaryItemsLayout.addView(cardItemView);
                                }
                                // With a non-empty viewTag, tapping the card rows opens the
                                // matching detail screen: getScreenPosition turns the tag into
                                // group and child positions from the drawer adapter. In
                                // template-only mode the tap does nothing.
                                if(cardJson.optString("viewTag")!=null && !cardJson.getString("viewTag").isEmpty()) {
                                    summaryItemsLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if(!loadOnlyTemplateView){
                                                    Map<String, Integer> screenPositionMap = getScreenPosition(cardJson.getString("viewTag"));
                                                    loadDetailsScreen(screenPositionMap.get("groupPosition"), screenPositionMap.get("childPosition"), false);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                            ll_summary_cards.addView(v);
                        }
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills one pager page for element index of a repeatable card. Its own header is hidden
     * because the pager wrapper shows the shared title. The count bar shows the page number and
     * its arrows move the pager. Display-key values have [index] replaced by the element number
     * before lookup.
     */
    private void updateCardData(final LinearLayout cardSubView, final JSONObject cardJson, final JSONArray jsArrayValue, final int index,final MZWrapContentViewPager cardPager){
        try{
            final RelativeLayout  rv = (RelativeLayout)cardSubView.findViewById(R.id.summaryHeaderLayout);
            final  TextView txtSummaryCardTitle  = (TextView)cardSubView.findViewById(R.id.txtSummaryCardTitle);
            final TextView txtSummaryIcon= (TextView) cardSubView.findViewById(R.id.txtSummaryIcon);
            final TextView txtSummaryCardSubTitle = (TextView) cardSubView.findViewById(R.id.txtSummaryCardSubTitle);
            final LinearLayout cardsCountLayout = (LinearLayout) cardSubView.findViewById(R.id.cardsCountLayout);
            final LinearLayout summaryItemsLayout = (LinearLayout) cardSubView.findViewById(R.id.summaryItemsLayout);
            cardSubView.findViewById(R.id.repeatCardsLayout);
            final TextView leftArrowIcon = (TextView) cardSubView.findViewById(R.id.leftArrowIcon);
            final TextView txtCount = (TextView) cardSubView.findViewById(R.id.txtCount);
            final TextView rightArrowIcon = (TextView) cardSubView.findViewById(R.id.rightArrowIcon);

            txtSummaryCardTitle.setText(cardJson.optString("cardTitle")!=null?cardJson.optString("cardTitle"):"");
            txtSummaryCardSubTitle.setText(cardJson.optString("cardSubTitle")!=null?cardJson.optString("cardSubTitle"):"");
            txtSummaryIcon.setTypeface(typeFace);
            rv.setVisibility(View.GONE);
            rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(summaryItemsLayout.getVisibility() == View.VISIBLE){
                        summaryItemsLayout.setVisibility(View.GONE);
                    }else{
                        txtSummaryIcon.setText(getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
                        summaryItemsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            leftArrowIcon.setTypeface(typeFace);
            rightArrowIcon.setTypeface(typeFace);
            cardsCountLayout.setVisibility(View.VISIBLE);
            leftArrowIcon.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.VISIBLE);
            rightArrowIcon.setVisibility(View.VISIBLE);
            // The page number is 1-based: element 0 of a three-element array shows "1 of 3".
            txtCount.setText((index + 1) + " of " + jsArrayValue.length());
            final JSONArray displayKeys = cardJson.optJSONArray("displayKeys");
            if(displayKeys!=null && displayKeys.length()>0){
                for(int j =0;j<displayKeys.length();j++){
                    final JSONObject itemsJson = displayKeys.getJSONObject(j);
                    View cardItemView = mzInflater.inflate(R.layout.mzdy_summay_card_item, null);
                    TextView txtItemLabel =  (TextView)cardItemView.findViewById(R.id.txtItemLabel);
                    TextView txtItemLabelValue =  (TextView)cardItemView.findViewById(R.id.txtItemLabelValue);
                    TextView txtItemInfoIcon =  (TextView)cardItemView.findViewById(R.id.txtItemInfoIcon);
                    FrameLayout itemInfoIconFrame =  (FrameLayout) cardItemView.findViewById(R.id.itemInfoIconFrame);
                    txtItemInfoIcon.setTypeface(typeFace);
                    if(itemsJson.optString("key")!=null){
                        String k = "";
                        if(itemsJson.optString("keyAlias")!=null){
                            k = itemsJson.optString("keyAlias");
                        }
                        txtItemLabel.setText(LocalizationHelper.getInstance().getLocaleString(itemsJson.getString("key"),k));
                    }
                    String labelTxtValue = itemsJson.optString("value");
                    if(labelTxtValue!=null){
                        // The catalog lookup below is given the domain value at the resolved
                        // key.
                        labelTxtValue= labelTxtValue.replace("[index]","["+index+"]");
                        txtItemLabelValue.setText(domUtils.getValue(labelTxtValue));
                        String catalogName = itemsJson.optString("catalogName");
                        if(catalogName!=null){
                            txtItemLabelValue.setText(CatalogUtils.getInstance().getNameFromCatalog(this,catalogName,domUtils.getValue(labelTxtValue)));
                        }
                    }
                    // As on plain cards, a home-list value replaces whatever the domain or the
                    // catalog lookup gave.
                    if(itemsJson.optBoolean("isFromHomeList") && itemsJson.optString("homeListKey")!=null && MZDataController.getInstance().getHomeListMap().get(itemsJson.getString("homeListKey"))!=null){
                        txtItemLabelValue.setText((CharSequence) MZDataController.getInstance().getHomeListMap().get(itemsJson.getString("homeListKey")));
                    }
                    String hasInfo = itemsJson.optString("hasInfo");
                    // Unlike plain cards, this info icon depends only on hasInfo and infoType, and
                    // its click calls the one-argument handleInfoIconClick with no domain
                    // parameters.
                    if(hasInfo!=null && hasInfo.equalsIgnoreCase("Y")){
                        String infoType = itemsJson.optString("infoType");
                        if(infoType!=null ){
                            itemInfoIconFrame.setVisibility(View.VISIBLE);
                            itemInfoIconFrame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        handleInfoIconClick(itemsJson.getString("infoType"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    summaryItemsLayout.addView(cardItemView);
                }

            }

            // The arrows move the pager one page at a time. ViewPager keeps the requested item
            // inside its page range, so the left arrow on the first page leaves the pager where it
            // is.
            leftArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardPager.setCurrentItem(cardPager.getCurrentItem()-1);
                }
            });
            rightArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardPager.setCurrentItem(cardPager.getCurrentItem()+1);
                }
            });
            // Here the viewTag click is set on the whole page and, unlike on plain cards, it is
            // not skipped in template-only mode.
            if(cardJson.optString("viewTag")!=null && !cardJson.getString("viewTag").isEmpty()){
                cardSubView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Map<String, Integer> screenPositionMap = getScreenPosition(cardJson.getString("viewTag"));
                            loadDetailsScreen(screenPositionMap.get("groupPosition"), screenPositionMap.get("childPosition"), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the gridCards config to MZDyCardsGridAdapter together with domUtils. A click takes the
     * tapped card's JSON from the adapter at that position and passes it to handleGridCardsClick.
     * With no grid cards, the grid gets no adapter.
     */
    protected void loadGridCards(){
        try{
            if(ll_grid_cards!=null){
                ll_grid_cards.getChildCount();
            }
            if(gridCardsArray!=null && gridCardsArray.length()>0){
                final MZDyCardsGridAdapter cardsGridAdapter =new MZDyCardsGridAdapter(this,gridCardsArray,domUtils);
                ll_grid_cards.setAdapter(cardsGridAdapter);

                ll_grid_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final JSONObject cardJson = (JSONObject)cardsGridAdapter.getItem(position);
                        handleGridCardsClick(cardJson);
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected abstract void handleGridCardsClick(JSONObject cardJson);

    /**
     * Builds the header overlay from topSummaryItems: record id and status read from domUtils,
     * plus an optional labels block. Without topSummaryItems the overlay is hidden. getString
     * throws on a missing idKey, statusKey or defaultStatus, and the catch then leaves the overlay
     * visible but empty.
     */
    protected void loadHeaderSummary(){
        try {
            mapOverlayLayout.removeAllViews();
            if(headerSummaryItemsJson==null){
                mapOverlayLayout.setVisibility(View.GONE);
            }else{

                mapOverlayLayout.setVisibility(View.VISIBLE);
                View mzHeaderView = mzInflater.inflate(R.layout.mzdyheader_summary_layout, null);
                final TextView txtRecordId=(TextView)mzHeaderView.findViewById(R.id.txtRecordId);
                final TextView txtRecordStatus=(TextView)mzHeaderView.findViewById(R.id.txtRecordStatus);
                final TextView txtHeader=(TextView)mzHeaderView.findViewById(R.id.txtHeader);
                final TextView txtLabels=(TextView)mzHeaderView.findViewById(R.id.txtLabels);

                if(headerSummaryItemsJson.optString("idKey")!=null){
                    txtRecordId.setText(domUtils.getValue(headerSummaryItemsJson.getString("idKey")));
                }else{
                    txtRecordId.setText("New");
                }
                if(headerSummaryItemsJson.optString("statusKey")!=null){
                    txtRecordStatus.setText(domUtils.getValue(headerSummaryItemsJson.getString("statusKey")));
                }else{
                    txtRecordStatus.setText(domUtils.getValue(headerSummaryItemsJson.getString("defaultStatus")));
                }

                if(headerSummaryItemsJson.optJSONObject("labels")!=null){
                    txtLabels.setVisibility(View.VISIBLE);
                    JSONObject labelJSon = headerSummaryItemsJson.optJSONObject("labels");
                    String labelType  = labelJSon.optString("labelType");

                    // An address label uses only its first key, formatted by prepareAddress. Any
                    // other label type joins the domain values for a keys array with a line break
                    // after each value; that array is read from topSummaryItems itself, not from
                    // the labels object.
                    if(labelType!=null && labelType.equalsIgnoreCase("address") && labelJSon.optJSONArray("keys")!=null && labelJSon.optJSONArray("keys").length()>0){
                        String mapModalKey =labelJSon.optJSONArray("keys").getString(0);
                        txtLabels.setText(prepareAddress(mapModalKey));
                    }else{
                        JSONArray labelArrJson = headerSummaryItemsJson.optJSONArray("keys");
                        if(labelArrJson!=null && labelArrJson.length()>0){
                            StringBuffer sb  = new StringBuffer();
                            for(int k =0;k<labelArrJson.length();k++){
                                sb.append(domUtils.getValue(labelArrJson.getString(k))+"\n");
                            }
                            txtLabels.setText(sb.toString());
                        }
                    }
                }
                mapOverlayLayout.addView(mzHeaderView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a multi-line address from the domain value at mapModelKey. A JSON object is used
     * directly. For an array, it takes the entityAddress of the first element with isPreferred Y,
     * or else that of element 0. Returns an empty string when nothing resolves.
     */
    private String prepareAddress(String mapModelKey){
        StringBuffer sb = new StringBuffer();
        if(mapModelKey!=null){
            EntityAddress entityAddress = null;
            if (domUtils.getJSONValue(mapModelKey) != null) {
                entityAddress = new Gson().fromJson(domUtils.getJSONValue(mapModelKey).toString(), EntityAddress.class);
            }else  if (domUtils.getJSArrayValue(mapModelKey) != null) {

                try {
                    JSONArray jsArrayValue = domUtils.getJSArrayValue(mapModelKey);
                    for(int i = 0;i<jsArrayValue.length();i++){
                        if(jsArrayValue.getJSONObject(i).optString("isPreferred")!=null && jsArrayValue.getJSONObject(i).optString("isPreferred").equalsIgnoreCase("Y")){
                            entityAddress = new Gson().fromJson(jsArrayValue.getJSONObject(i).getJSONObject("entityAddress").toString(), EntityAddress.class);
                            break;
                        }
                    }
                    if(entityAddress==null && jsArrayValue.length()>0){
                        entityAddress = new Gson().fromJson(jsArrayValue.getJSONObject(0).getJSONObject("entityAddress").toString(), EntityAddress.class);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Blank parts are skipped. With only city C, state S, country N and zip Z set, the
            // text is "C, S", then a line break, then "N - Z".
            if(entityAddress!=null){

                if (entityAddress.getAddress1() != null && entityAddress.getAddress1().trim().length() > 0) {
                    sb.append(entityAddress.getAddress1() + "\n");
                }
                if (entityAddress.getAddress2() != null && entityAddress.getAddress2().trim().length() > 0) {
                    sb.append(entityAddress.getAddress2() + "\n");
                }
                if (entityAddress.getAddress3() != null && entityAddress.getAddress3().trim().length() > 0) {
                    sb.append(entityAddress.getAddress3() + "\n");
                }
                if (entityAddress.getCity() != null && entityAddress.getCity().trim().length() > 0) {
                    sb.append(entityAddress.getCity().trim() + ", ");
                }

                String stateName = "";
                if(entityAddress.getState()!=null && entityAddress.getState().getName()!=null && entityAddress.getState().getName().trim().length()>0){
                    stateName = entityAddress.getState().getName();
                    sb.append(stateName + "\n");
                }

                String countryName = "";
                if(entityAddress.getCountry()!=null && entityAddress.getCountry().getName()!=null && entityAddress.getCountry().getName().trim().length()>0){
                    countryName = entityAddress.getCountry().getName();
                    sb.append(countryName.trim() + " ");
                }

                String zip = "";
                if(entityAddress.getZip()!=null && entityAddress.getZip().trim().length()>0){
                    zip = entityAddress.getZip();
                    sb.append("- " + zip.trim());
                }
            }

        }
        return sb.toString();

    }

    /**
     * Binds the toolbar, drawer, header, card containers and lock widgets, applies branding
     * through CXBranding and wires the drawer and lock-bar clicks. Both onCreate paths call it
     * before using any of these fields, and typeFace must already exist when it runs.
     */
    private void initSummaryViews(){
        appBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_layout.setScrimColor(ContextCompat.getColor(this, R.color.trans));
        drawer_layout.setStatusBarBackgroundColor(ContextCompat.getColor(MZDyTemplateActivity.this, R.color.trans));
        drawer_layout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById (R.id.collapsingToolbarLayout );

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        CXBranding.getInstance().setOverFlowMenuIcon(this,toolbar);



        entity_status_text = (TextView)findViewById(R.id.entity_status_text);

        tv_template_record_id = (TextView)findViewById(R.id.tv_template_record_id);
        CXBranding.getInstance().setActionBarTitleColor(this,tv_template_record_id);


        tv_template_sb_title = (TextView)findViewById(R.id.tv_template_sb_name);
        CXBranding.getInstance().setActionBarTitleColor(this,tv_template_sb_title);

        tv_template_record_status = (TextView)findViewById(R.id.tv_template_status);
        CXBranding.getInstance().setActionBarTitleColor(this,tv_template_record_status);

        toolbar.setNavigationIcon(CXBranding.getInstance().getActionBarLeftIcon(this));
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        mapOverlayLayout = (LinearLayout) findViewById(R.id.mapOverlayLayout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // drawer icon -
        txt_left_nav_icon = (TextView)findViewById(R.id.txt_left_nav_icon);
        txt_left_nav_icon.setTypeface(typeFace);
        // Opening the drawer also refreshes its list from the current domain JSON through
        // updateLeftMenu.
        txt_left_nav_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                drawer_layout.openDrawer(Gravity.START, true);
                updateLeftMenu();
            }
        });
        txt_left_nav_icon_opened = (TextView)findViewById(R.id.txt_left_nav_icon_opened);
        txt_left_nav_icon_opened.setTypeface(typeFace);
        txt_left_nav_icon_opened.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                drawer_layout .closeDrawer(Gravity.START, true);
            }
        });

        left_nav_view = (LinearLayout) findViewById(R.id.left_nav_view);
        left_nav_meta = (LinearLayout) findViewById(R.id.left_nav_meta);
        left_nav_form_section = (LinearLayout) findViewById(R.id.left_nav_form_section);

        left_nav_parent_view = (LinearLayout) findViewById(R.id.left_nav_parent_view);

        soStatus = (TextView)findViewById(R.id.soStatus);
        soStatusBadgeLayout = (LinearLayout) findViewById(R.id.soStatusBadgeLayout);
        techStatusTxt = (TextView)findViewById(R.id.techStatusTxt);
        techStatusBadgeLayout = (LinearLayout) findViewById(R.id.techStatusBadgeLayout);

        entityStatusTxtCenter = (TextView)findViewById(R.id.entityStatusTxtCenter);
        summary_title_text = (TextView)findViewById(R.id.summary_title_text);
        entityStatusBadgeLayoutCenter = (LinearLayout) findViewById(R.id.entityStatusBadgeLayoutCenter);
        entityLockIconText = (TextView) findViewById(R.id.entityLockIconText);
        entityLockIconText.setTypeface(typeFace);
        ll_grid_cards = (GridView) findViewById(R.id.ll_grid_cards);

        ll_summary_cards = (LinearLayout)findViewById(R.id.ll_summary_cards);
        ll_record_actions = (LinearLayout)findViewById(R.id.ll_record_actions);

        ll_lock_info = (LinearLayout)findViewById(R.id.ll_lock_info);
        summaryProgress =(ProgressBar) findViewById(R.id.summaryProgress);

        sec_rec_loc_icon = (TextView) findViewById(R.id.sec_rec_loc_icon);
        sec_rec_loc_by_user = (TextView) findViewById(R.id.sec_rec_loc_by_user);
        TextView sec_rec_loc_questn_icon =  (TextView) findViewById(R.id.sec_rec_loc_questn_icon);
        sec_rec_loc_icon.setTypeface(typeFace);
        sec_rec_loc_questn_icon.setTypeface(typeFace);


        // In edit mode, the dialog shows the lock as held by this user. In view mode, a Pending
        // product registration ignores the tap. Otherwise a lock held by this user is shown with
        // both the locked-by-me and other-device flags set, and a lock held by anyone else is
        // shown with neither flag and with shouldCheckforChat turned on.
        ll_lock_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MODE != VIEW_MODE_CONSTATNT){
                    showRecLocDialog(MZDyTemplateActivity.this, entityLockInfo,true,false,false);
                }else{
                    if(SB_NAME.equalsIgnoreCase("SB_REGISTRATION") && productRegistration!=null && productRegistration.getStatusCode()!=null && productRegistration.getStatusCode().equalsIgnoreCase("Pending")){
                        // do nothing for Pending registration
                    }else{
                        if(CommonUtilities.getInstance().isRecordLockedByMe(MZDyTemplateActivity.this, otherUserEntityLockInfo)){
                            // record locked by me - show remove lock
                            showRecLocDialog(MZDyTemplateActivity.this, otherUserEntityLockInfo,true,true,false);
                        }else{
                            // record locked by other show chat only lock is done from other devie
                            shouldCheckforChat = true;
                            showRecLocDialog(MZDyTemplateActivity.this, otherUserEntityLockInfo,false,false,false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pushes sectionGroupArr and the current domain JSON into the drawer list. Before the meta
     * task has built that list, this does nothing.
     */
    public void updateLeftMenu(){
        if(mzExpListView!=null){
            mzExpListView.updateExpandableListView(sectionGroupArr, domObjJSonString);
        }
    }

    /**
     * Gives one Gson per activity, created on first use.
     */
    public Gson getGson() {
        if (globalGson == null) {
            globalGson = new Gson();
        }
        return globalGson;
    }

    /**
     * Indexes messages by trimmed field key. Messages with a null or empty key are dropped, and a
     * later message with the same key replaces an earlier one. A null list gives null, not an
     * empty map.
     */
    public Map<String, AppMessage> createErrorMsgMap(
            final List<AppMessage> errList) {

        if (errList!=null) {
            Map<String, AppMessage> errMap = new HashMap<String, AppMessage>();
            for (AppMessage errorMessage : errList) {
                if (errorMessage.getFieldKey() != null
                        && !errorMessage.getFieldKey().isEmpty()) {
                    errMap.put(errorMessage.getFieldKey().trim(),
                            errorMessage);
                }
            }
            return errMap;
        } else {
            return null;
        }
    }

    protected abstract void updateSummaryProgress();

    /**
     * Runs on the meta task's worker thread. It rebuilds domUtils from the given JSON, expands
     * repeatable sections inside the meta's groups, then caches the groups and extends
     * modelKeyIndexMap. If expansion throws, for example on a null meta, the error is logged, and
     * a non-null meta still has its unexpanded groups cached.
     */
    public  void updateMetaTemplate(String domObjectJson,MZMetaSummary summaryMetaObj){
        try{
            domUtils = MZDomainUtils.getInstance(domObjectJson);
            updateMetaObject(summaryMetaObj,domObjectJson);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(summaryMetaObj!=null){
            sectionGroupArr = summaryMetaObj.getSectionGroups();
            createMapModelKeyIndex();
        }
    }

    /**
     * Finds the group whose label's first intl name equals the view's tag, ignoring case. The
     * first match wins, and no match returns 0, the same as the first group. mzExpListView must
     * already exist.
     */
    public int getScreenPosition(View v){
        MZMetaSectionGroup[] sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();
        int position = 0;
        if(sectionGroupArr!=null){
            for(int i=0;i<sectionGroupArr.length;i++){
                MZMetaSectionGroup meta =sectionGroupArr[i];
                if(meta!=null && meta.getLabel()!=null && meta.getLabel().getIntl().get(0).getName()!=null){
                    String langCode = meta.getLabel().getIntl().get(0).getName();
                    if(langCode.equalsIgnoreCase((String)v.getTag())){
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Resolves a screen name to drawer positions by checking each group label and, when that label
     * does not match, every section label in the group. The outer loop never stops early, so the
     * last match wins. Example: groups A with sections x and y, and B with z; "y" gives group 0,
     * child 0 becoming 1, and "B" gives group 1, child 0. No match, or no drawer yet, gives 0 and
     * 0.
     */
    public Map<String, Integer> getScreenPosition(String screenName){
        Map<String,Integer> screenPositionMap = new HashMap<String,Integer>();
        int childPosition =0;
        int groupPosition = 0;
        MZMetaSectionGroup[] sectionGroupArr = null;
        if(mzExpListView!=null && mzExpListView.getSOAdapter()!=null && mzExpListView.getSOAdapter().getSectionGroupArr()!=null){
            sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();
        }
        if(sectionGroupArr!=null){
            for(int i=0;i<sectionGroupArr.length;i++){
                MZMetaSectionGroup meta =sectionGroupArr[i];
                String langCode = null;
                if(meta!=null && meta.getLabel()!=null && meta.getLabel().getIntl().get(0).getName()!=null){
                    langCode = meta.getLabel().getIntl().get(0).getName();

                }
                // A group match does not stop the loop. A later group can still match one of its
                // sections, which then sets both the group and the child index.
                if(langCode!=null && langCode.equalsIgnoreCase(screenName)){
                    groupPosition = i;
                }else{
                    ArrayList<MZMetaSection> sectionList = meta.getSections();
                    for(int k=0;k<sectionList.size();k++){
                        MZMetaSection section = sectionList.get(k);
                        String s = null;
                        if(section!=null && section.getLabel()!=null && section.getLabel().getIntl().get(0).getName()!=null){
                            s= section.getLabel().getIntl().get(0).getName();
                        }
                        if(s!=null && s.equalsIgnoreCase(screenName)){
                            groupPosition = i;
                            childPosition = k;
                            break;
                        }
                    }
                }

            }
        }
        screenPositionMap.put("groupPosition",groupPosition);
        screenPositionMap.put("childPosition",childPosition);
        return  screenPositionMap;
    }
    /**
     * Maps each field's mapModalKey value to its 0-based [group, section] position in
     * sectionGroupArr after expansion. createMapModelKeyIndex fills it and nothing here clears it,
     * so keys from earlier builds stay.
     */
    public LinkedHashMap<String, ArrayList<Integer>> modelKeyIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();

    /**
     * Walks every field of every section, and for a fieldGroup walks the group's sub-fields
     * instead. Only the first attribute named mapModalKey (any case) on each field is recorded. A
     * repeated key keeps its first place in iteration order but takes the newer position. Example:
     * a field in section 2 of group 1 with mapModalKey parts[0].qty maps to [1, 2].
     */
    public void createMapModelKeyIndex() {

        if (sectionGroupArr != null) {
            for (int i = 0; i < sectionGroupArr.length; i++) {
                ArrayList<MZMetaSection> sectionList = sectionGroupArr[i].getSections();
                for (int j = 0; j < sectionList.size(); j++) {
                    MZMetaField[] fields = sectionList.get(j).getFields();
                    if(fields!=null){
                        for (int k = 0; k < fields.length; k++) {
                            if (!fields[k].getType().equals("fieldGroup")) {
                                ArrayList<MZMetaAttrs> attrs = fields[k].getAttrs();
                                for (int n = 0; n < attrs.size(); n++) {
                                    if (attrs.get(n).getName()
                                            .equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> indexValues = new ArrayList<Integer>();
                                        indexValues.clear();
                                        indexValues.add(i);
                                        indexValues.add(j);
                                        // add to HashMap
                                        modelKeyIndexMap.put(attrs.get(n).getValue(),
                                                indexValues);
                                        break;
                                    }
                                }
                            } else {
                                MZMetaField[] lstfields = fields[k].getFieldList();
                                for (int l = 0; l < lstfields.length; l++) {
                                    ArrayList<MZMetaAttrs> attrs = lstfields[l].getAttrs();
                                    for (int m = 0; m < attrs.size(); m++) {
                                        if (attrs.get(m)
                                                .getName()
                                                .equalsIgnoreCase("mapModalKey")) {
                                            ArrayList<Integer> indexValues = new ArrayList<Integer>();
                                            indexValues.clear();
                                            indexValues.add(i);
                                            indexValues.add(j);
                                            // add to HashMap
                                            modelKeyIndexMap.put(
                                                    attrs.get(m).getValue(),
                                                    indexValues);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void refreshOnlyUI(String domObjJsonString, MZMetaSummary summaryMetaObj,int pos){

    }

    @Override
    public void updateAndReloadUI(String domObjJsonString, MZMetaSummary summaryMetaObj,int pos){

    }



    @Override
    public void updateUI(){

    };


    /**
     * Raw template config JSON. It must be assigned before onCreate parses it, and null leaves
     * every template section empty.
     */
    public String summaryTemplateConfigJson = null;
    private JSONArray summaryCardsArray;
    private JSONArray recordActionsArray;
    private JSONArray gridCardsArray;
    private JSONArray summaryActionsArray;
    private JSONObject headerSummaryItemsJson;

    protected abstract void handleRecordActions(JSONObject recordObj,TextView actionIconView);
    /**
     * Info-icon hooks, empty here. Repeatable card pages call the one-argument form; plain summary
     * cards call the three-argument form with the resolved values of infoParamKey1 and
     * infoParamKey2.
     */
    protected void handleInfoIconClick(String infoType){

    }

    protected void handleInfoIconClick(String infoType, String infoParam1, String infoParam2){

    }



    /**
     * Expands repeatable sections. A section whose attrs have repeatable Y and a mapModalKey is
     * replaced in its group by one copy per element counted in the domain, each copy with [index]
     * set to its element. With a count of 0 the template section stays and only receives its group
     * name and indices. Throws UIException when the meta or its groups are null.
     */
    private void updateMetaObject(MZMetaSummary summaryMetaObj,String domJsonString) throws Exception {
        if (summaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (summaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        // sgInd and secIndex are 1-based: each is incremented before its group or section is
        // handled, and secIndex restarts for every group that has sections. A group with null
        // sections still uses up a sgInd number.
        sgInd = 0;
        for (MZMetaSectionGroup mzMetaSecGroup : summaryMetaObj
                .getSectionGroups()) {
            sgInd++;
            ArrayList<MZMetaSection> newList;
            if (mzMetaSecGroup.getSections() != null) {
                secIndex = 0;
            }
            if (mzMetaSecGroup.getSections() == null)
                continue;
            for (MZMetaSection section : mzMetaSecGroup.getSections()) {
                secIndex++;

                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String,String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());
                    if (attrMap.containsKey("repeatable") &&
                            attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {

                        if (attrMap.containsKey("mapModalKey")) {
                            int listSize = getRepeatableCountFromDomain(
                                    attrMap.get("mapModalKey"), domJsonString);

                            if (listSize == 0) {
                                section.setSectionGroupName(MZDomainUtils
                                        .getDispValue(mzMetaSecGroup.getLabel().getIntl(), 1));
                                section.setSgIndex(sgInd);
                                section.setSectionIndex(secIndex);
                            } else {
                                // Example: with mapModalKey parts pointing at a three-element
                                // array, three copies are made; a field key parts[index].qty
                                // becomes parts[0].qty, parts[1].qty and parts[2].qty, with curInd
                                // 0 to 2 and repeatLength 3.
                                newList = new ArrayList<MZMetaSection>(listSize);
                                for (int j = 0; j < listSize; j++) {
                                    MZMetaSection newMetaSection = updateMapModelKey(section, j, domJsonString);
                                    newMetaSection.setSectionGroupName(MZDomainUtils
                                            .getDispValue(mzMetaSecGroup.getLabel().getIntl(), 1));
                                    newMetaSection.setCurInd(j);
                                    newMetaSection.setRepeatLength(listSize);
                                    newMetaSection.setSgIndex(sgInd);
                                    newMetaSection.setSectionIndex(secIndex);
                                    newList.add(newMetaSection);

                                }
                                // The copies take the template's place in the group's section list.
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(mzMetaSecGroup.getSections());
                                // The edit is made on a new ArrayList copy, so the list the
                                // for-each is walking stays unchanged and the loop carries on over
                                // the original sections.
                                int at = groupSections.indexOf(section);
                                groupSections.remove(at);
                                groupSections.addAll(at, newList);
                                mzMetaSecGroup.setSections(groupSections);

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Counts how many elements a repeatable key covers in the domain JSON. Key forms are tried in
     * this order: a top-level key holding an array; a key containing [index], which sums an inner
     * array over every outer element; a key with a numeric index such as a[1].b; a dotted key a.b.
     * Parse errors, missing keys and non-array values end in 0.
     */
    private int getRepeatableCountFromDomain(String mapModalKey, String domJsonString) {
        int mapModelIndex = 0;
        try {
            JSONObject domJsonObject = new JSONObject(domJsonString);
            if (mapModalKey != null) {

                if (domJsonObject.has(mapModalKey)) {
                    try {
                        JSONArray jsonArray = domJsonObject
                                .getJSONArray(mapModalKey);
                        if (jsonArray != null) {
                            return jsonArray.length();
                        } else {
                            return 0;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    JSONArray jsArray;
                    int length;
                    // Example: orders[index].parts, with two orders holding 3 and 1 parts, returns
                    // 4. The inner key starts after the 8 characters of "[index].", so this form
                    // expects a dot after [index].
                    if (mapModalKey.contains("[index]")) {

                        // get primary key
                        String primKey = mapModalKey.substring(0,
                                mapModalKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        jsArray = domJsonObject.getJSONArray(primKey);
                        length = jsArray.length();

                        int items = 0;
                        for (int k = 0; k < length; k++) {
                            JSONObject jObj = jsArray.getJSONObject(k);
                            // get secondary key
                            String secKey = mapModalKey.substring(mapModalKey
                                    .indexOf("[index].") + 8);
                            Log.e("secKey", secKey);
                            items = items
                                    + jObj.getJSONArray(secKey).length();
                        }
                        if (items == 0) {
                            return 0;
                        } else {
                            return items;
                        }


                    } else if (mapModalKey.contains("[") && mapModalKey.contains("]") &&
                            mapModalKey.contains(".")) {

                        // Example: orders[1].parts reads element 1 of orders and returns the
                        // length of its parts array; secKey starts two characters after "]" to
                        // skip the dot. A non-numeric index keeps element 0. If the element lacks
                        // the inner key, the remainder is counted recursively within that element.
                        mapModelIndex = 0;

                        int indexOfStartIndex = mapModalKey.indexOf("[");
                        int indexOfEndIndex = mapModalKey.indexOf("]");
                        String primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));
                        if (domJsonObject.has(primKey)) {
                            jsArray = domJsonObject.getJSONArray(primKey);

                            if (jsArray.length() > 0) {
                                String secKey = mapModalKey.substring(indexOfEndIndex + 2, mapModalKey.length());
                                try {
                                    CommonUtilities cUtils = CommonUtilities.getInstance();

                                    if (cUtils.isNumeric(mapModalKey.substring(indexOfStartIndex + 1, indexOfEndIndex))) {
                                        mapModelIndex = Integer.parseInt(mapModalKey
                                                .substring(indexOfStartIndex + 1,
                                                        indexOfEndIndex).trim());
                                    }
                                    Log.e("mapModelIndex ", mapModelIndex
                                            + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR3",
                                            "failed to convert "
                                                    + mapModalKey.substring(
                                                    indexOfStartIndex + 1,
                                                    indexOfEndIndex)
                                                    .trim()
                                                    + " to int");
                                    e.printStackTrace();
                                }
                                JSONObject jsonObject = jsArray.getJSONObject(mapModelIndex);
                                if (jsonObject != null) {
                                    if (jsonObject.has(secKey)) {

                                        int size = jsonObject.getJSONArray(secKey).length();

                                        return size;
                                    } else {
                                        int size = getRepeatableCountFromDomain(secKey, jsonObject.toString());

                                        return size;
                                    }
                                }
                            }
                        }
                    } else if (mapModalKey.contains(".")) {
                        // get primary key
                        String str = ".";
                        // Example: header.parts returns the length of parts inside the header
                        // object. When the inner key is present but not an array, the result is 0;
                        // when it is absent, the rest is looked up recursively inside header.
                        String primKey = mapModalKey.substring(0,
                                mapModalKey.indexOf(str));
                        Log.e("primKey for . ", primKey);
                        // get secondary key
                        String secKey = mapModalKey.substring(mapModalKey
                                .indexOf(str) + 1);
                        JSONObject jObj = domJsonObject.getJSONObject(primKey);
                        if (jObj.has(secKey)) {
                            int size;
                            if (jObj.get(secKey) instanceof JSONArray) {
                                size = jObj.getJSONArray(secKey).length();
                                return size;
                            } else {
                                size = 0;
                            }
                        } else {
                            int size;
                            size = getRepeatableCountFromDomain(secKey, jObj.toString());
                            return size;
                        }
                    } else {
                        return 0;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deep-copies a section by a Gson round trip and replaces every [index] in any of its strings
     * with the element number. For index 2, parts[index].qty becomes parts[2].qty.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int index, String domJsonObjectString) {
        String str = getGson().toJson(section);
        str = str.replace("[index]", "[" + index + "]");
        return getGson().fromJson(str, MZMetaSection.class);
    }

    /**
     * Runs on a background thread from DownloadAttachment. The downloaded bytes are stored in
     * mMapImages under the returned file name with %20 turned into spaces; a null result stores
     * nothing.
     */
    public void downloadAttachment(String uri, String fileName) {

        try {
            FileAttachment attachmentObj = bitmapManager.downloadBitmap(uri, fileName);

            if (attachmentObj != null) {
                mMapImages.put(attachmentObj.getFileName().replaceAll("%20", " "), attachmentObj
                        .getInputStream());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each stored file through BitmapManager and then opens it through ViewProjector, one
     * file at a time. An exception stops the remaining entries.
     */
    public void saveAttachments() {
        try {
            for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                bitmapManager.copyInputStreamToFile(MZDyTemplateActivity.this, entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(),MZDyTemplateActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Evaluates the client validations stored offline for this business name against the current
     * domain JSON and collects failures in a new curErrMsgMap keyed by field key. A formula that
     * evaluates true records an error. Returns true when nothing is stored or when no formula
     * fired.
     */
    public boolean isValidData(){
        curErrMsgMap = new HashMap<String, AppMessage>();
        curErrMsgMap.clear();
        String clientValidations = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this,SB_NAME)+"_"+"CLIENT_VALIDATIONS");
        if(clientValidations == null){
            return true;
        }
        List<MZValidation> validationList = new LinkedList<MZValidation>();
        // JS type 98: single validation object, 97: array of validations
        MZDomainUtils.getInstance();
        if(MZDomainUtils.getJSType(clientValidations) != 96){
            MZDomainUtils.getInstance();
            if(MZDomainUtils.getJSType(clientValidations) == 98){
                validationList.add(getGson().fromJson(clientValidations, MZValidation.class));
            }else{
                MZDomainUtils.getInstance();
                if(MZDomainUtils.getJSType(clientValidations) == 97){
                    validationList = getGson().fromJson(clientValidations, new TypeToken<List<MZValidation>>(){}.getType());
                }
            }
        }
        // domUtils is rebuilt from domObjJSonString so the formulas run against the latest record.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        if(validationList != null && validationList.size() > 0){
            for(MZValidation validation : validationList){
                String fieldKey = validation.getFieldKey();
                // In row-scoped rules, the part of the field key before _index_ names an array in
                // the domain. Each row i evaluates the formula with [index] set to i and records
                // errors under the key with _index_ set to _i_. Example: parts_index_qty over two
                // rows can add parts_0_qty and parts_1_qty. A missing or empty array adds nothing.
                if(fieldKey != null && fieldKey.contains("_index_")){
                    JSONArray rows = MZDomainUtils.getJSONArrValueForKey(fieldKey.substring(0, fieldKey.indexOf("_index_")), domUtils.domainObject);
                    if(rows != null && rows.length() > 0){
                        for(int i = 0; i < rows.length(); i++){
                            if(domUtils.evalValidationsFormula(this, validation.getFormula().replace("[index]", "[" + i + "]"))){
                                AppMessage errorMessage = new AppMessage();
                                errorMessage.setSeverity(new Integer(validation.getSeverity()));
                                errorMessage.setShortDesc(validation.getShortDesc());
                                errorMessage.setFieldKey(validation.getFieldKey().replace("_index_", "_" + i + "_"));
                                curErrMsgMap.put(validation.getFieldKey().replace("_index_", "_" + i + "_"), errorMessage);
                            }
                        }
                    }
                    continue;
                }
                // Record-level rules need a formula, and a later rule with the same field key
                // overwrites the earlier message.
                if(validation.getFormula() != null && domUtils.evalValidationsFormula(this, validation.getFormula())){
                    AppMessage errorMessage = new AppMessage();
                    errorMessage.setSeverity(new Integer(validation.getSeverity()));
                    errorMessage.setShortDesc(validation.getShortDesc());
                    errorMessage.setFieldKey(validation.getFieldKey());
                    curErrMsgMap.put(validation.getFieldKey(), errorMessage);
                }
            }
        }
        return curErrMsgMap.size() <= 0;
    }

    /**
     * Downloads one attachment off the main thread while a non-cancelable spinner is shown, then
     * saves and opens it back on the main thread.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName,fileName ;

        public DownloadAttachment(String genFileName,String fileName){
            this.generatedFileName = genFileName;
            this.fileName = fileName;
        }
        @Override
        protected void onPreExecute() {
            // mMapImages is reset first, so onPostExecute saves and opens only this download.
            mMapImages = new HashMap<String,byte[]>();
            progress = new ProgressDialog(MZDyTemplateActivity.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            if (!MZDyTemplateActivity.this.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                downloadAttachment(generatedFileName,fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public abstract void loadDetailsScreen(int groupPosition, int childPosition, boolean isRefresh);


    public LayoutInflater mzInflater;
    /**
     * File name to downloaded bytes, emptied at the start of each DownloadAttachment.
     */
    public Map<String, byte[]> mMapImages;
    public ProductRegistration productRegistration;
    /**
     * Errors from the last isValidData call, keyed by field key with row numbers substituted.
     */
    public Map<String, AppMessage> curErrMsgMap;
    /**
     * Drawer list. It is null until the meta task finishes and stays null in template-only mode,
     * where that task never runs.
     */
    private MZExpListView_SO mzExpListView;

    public void performEntityLockOperation(AppCompatActivity context,
                                           boolean isForLock, boolean isForceReleaseLock, boolean showMsg){

    }

    /**
     * Expands the meta off the main thread, then builds the drawer list with MZExpListView_SO and
     * wires its clicks. progBar is the drawer's spinner and is visible only while the task runs.
     */
    class updateAndLoadMetaUIInitially extends AsyncTask<String, Void, String> {
        public  ProgressBar progBar;

        public updateAndLoadMetaUIInitially( ProgressBar progBar) {

            this.progBar = progBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progBar != null) {
                progBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            updateMetaTemplate(domObjJSonString,summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progBar != null) {
                progBar.setVisibility(View.GONE);
            }
            // The drawer list is created from the expanded groups, and sectionGroupArr is then
            // taken back from its adapter so click positions and getScreenPosition index the same
            // array.
            mzExpListView = new MZExpListView_SO(MZDyTemplateActivity.this, sectionGroupArr, domObjJSonString);

            View meta_exp_View = mzExpListView.getView();
            ExpandableListView mznewExpLv = mzExpListView.getExpListView();
            sectionGroupArr = mzExpListView.getSOAdapter().getSectionGroupArr();

            mznewExpLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    drawer_layout .closeDrawer(Gravity.START, true);
                    loadDetailsScreen(groupPosition, childPosition, false);
                    return true;
                }
            });
            mznewExpLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // A group with more than one section returns false, so the list expands it as
                    // usual. A group with zero or one section closes the drawer and opens its
                    // first section directly.
                    if (sectionGroupArr[groupPosition] != null && sectionGroupArr[groupPosition].getSections() != null &&
                            sectionGroupArr[groupPosition].getSections().size() > 1) {
                        // do nothing
                        return false;
                    } else {
                        drawer_layout .closeDrawer(Gravity.START, true);
                        loadDetailsScreen(groupPosition, 0, false);
                        return true;

                    }
                }
            });
            left_nav_meta.addView(meta_exp_View);
            // A new record, flagged by the IS_NEW extra, opens the first section of the first
            // group straight away.
            boolean isNewRecord = getIntent().getBooleanExtra("IS_NEW", false);
            if(isNewRecord){
                loadDetailsScreen(0, 0, false);
            }
            left_nav_parent_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    drawer_layout.closeDrawer(Gravity.START, true);
                }
            });
        }
    }

    /**
     * 1-based counters used only while updateMetaObject runs; each section stores their values.
     */
    int sgInd = 0;
    int secIndex = 0;
    public InspectionForm inspectionForm;
    public PurchaseOrder purchaseOrder;
    public ServiceEntity serviceOrder;

    public ProgressDialog intentProgress;

    /**
     * Availability of the lock holder from the last check, passed to the chat-aware lock dialog.
     */
    protected boolean isLockedUserOnline = false;

    /**
     * Asks ChatHandler whether the lock holder is online. The callback stores the answer in
     * isLockedUserOnline and only then shows the chat-aware dialog, so that dialog sees the
     * current availability.
     */
    private void checkForActiveUser( final AppCompatActivity context,final AppCompatActivity activity, final EntityLock entityLock,
                                    final boolean isLockedByMe,final boolean isLockedSE,final boolean isLockFailed){
        ChatHandler.getInstance().checkForUserAvailability(context,entityId, otherUserEntityLockInfo,getEntityType(), new UserAvailabilityListener() {
            @Override
            public void isUserAvailable(boolean isAvailable) {
                Log.i("Alex","isAvailable: "+isAvailable);
                isLockedUserOnline = isAvailable;
                showRecLocDialogWithChat(activity,entityLock,isLockedByMe,isLockedSE,isLockFailed);
            }
        });
    }

    /**
     * Chat-aware lock dialog. Releasing runs performEntityLockOperation with the lock flag set,
     * and choosing chat opens the chat window only when enableLockRTC is on.
     */
    public void showRecLocDialogWithChat(final AppCompatActivity context, EntityLock lInfo,
                                         final boolean isLockedByMe,final boolean isLockedByOtherDevice,
                                         final boolean isLockFailed) {
        Utils.getInstance().showRecLocDialog(context, lInfo,isLockedByMe,
                isLockedByOtherDevice, isLockFailed,isLockedUserOnline,false ,new LockDialogListener() {
                    @Override
                    public void OnLockReleaseClicked(String s) {
                        performEntityLockOperation(context,true,false,false);
                    }

                    @Override
                    public void OnChat(String s) {
                        if(enableLockRTC){
                            ChatHandler.getInstance().enableChatWindow(instance,fab_chat);
                        }
                    }
                    @Override
                    public void OnDialogClosed(String s) {
                    }
                });
    }

    @Override
    public void showRecLocDialog(final AppCompatActivity context, EntityLock lInfo,
                                 final boolean isLockedByMe,final boolean isLockedByOtherDevice,
                                 final boolean isLockFailed) {

        // With chat enabled and the lock held by another user, the dialog waits for the
        // availability check; otherwise the plain dialog is shown at once.
        if(enableLockRTC && shouldCheckforChat) {
            checkForActiveUser(instance, context, lInfo, isLockedByMe, isLockedByOtherDevice, isLockFailed);
        }else {
            Utils.getInstance().showRecLocDialog(context, lInfo, isLockedByMe,
                    isLockedByOtherDevice, false, false, isLockFailed, new LockDialogListener() {
                        @Override
                        public void OnLockReleaseClicked(String s) {
                            performEntityLockOperation(context, true, false, false);
                        }

                        @Override
                        public void OnChat(String s) {
                            /* No need to enable chat. */
                        }

                        // After a failed lock attempt, closing the dialog passes the meta stored
                        // offline to updateAndReloadUI, which is empty in this class, and rebuilds
                        // the options menu.
                        @Override
                        public void OnDialogClosed(String s) {
                            if (isLockFailed) {
                                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(context,
                                        Utils.getInstance().getMetaStorageName(context, SB_NAME) + "_" + "META_JSON"), MZMetaSummary.class),0);
                                invalidateOptionsMenu();
                            }
                        }
                    });
        }
    }

    /**
     * Recursively removes entries from a JSON object or array whose key or value is in the given list.
     */
    public Object removeObjectFromJson(Object obj,List<String> keyPattern) throws JSONException  {
        if(obj instanceof JSONArray) {
            JSONArray currentArray = (JSONArray)obj;
            for(int i = 0; i < currentArray.length();i++) {
                removeObjectFromJson(currentArray.get(i),keyPattern);
            }
        }
        else if(obj instanceof JSONObject){
            JSONObject currentObject = (JSONObject) obj;
            JSONArray names = currentObject.names();
            if(names == null)
                return obj;

            for(int i = 0;i<names.length();i++){
                String name = names.getString(i);
                // Each name is dropped when it is listed itself or when its value equals a listed
                // string; other values are searched recursively. Example: with the list [id],
                // {a:{id:1,b:"id"}} becomes {a:{}}. The object is changed in place and returned.
                if(keyPattern.contains(name)){
                    currentObject.remove(name);
                }else{
                    if(currentObject.opt(name)!=null && keyPattern.contains(currentObject.opt(name))){
                        currentObject.remove(name);
                    }else{
                        removeObjectFromJson(currentObject.get(name),keyPattern);
                    }
                }
            }
        }
        return obj;
    }


    /**
     * When chat is enabled, shows the chat button only if a chat session already exists, registers
     * the chat listener on it and, when lock info is present, creates the shared chat object for
     * this entity. Tapping the button hides it and opens the chat window.
     */
    protected void checkNInitializeChat(final AppCompatActivity context,String entityId){
        if(enableLockRTC) {
            if(ChatHandler.getInstance().isChatInitiated()){
                fab_chat.setVisibility(View.VISIBLE);
            }else{
                fab_chat.setVisibility(View.GONE);
            }
            ChatHandler.getInstance().initializeLChatListener(context,fab_chat);
            if (entityLockInfo != null)
                ChatHandler.getInstance().createSharedObject(context, entityId,entityLockInfo,getEntityType());
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(context,fab_chat);
                }
            });
        }
    }

    /**
     * Set before onCreate to show only the title and summary cards; it also stops plain summary
     * cards from opening detail screens.
     */
    public boolean loadOnlyTemplateView = false;
    protected FloatingActionButton fab_chat;
}
