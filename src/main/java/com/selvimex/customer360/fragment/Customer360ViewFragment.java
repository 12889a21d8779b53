/*
 * Builds the summary and information views of a customer 360 screen inside
 * Customer360ViewActivity, whose singleton instance holds the shared state: business entity,
 * customer reference, contact and product counts, the view pager and the drawer menu. onCreateView
 * wires the views, reads the arguments and calls getCustomerDetails, which fetches the entity
 * online or takes it from the DOMAIN_OBJECT argument offline. A successful fetch goes through
 * setCustomerDetailsObj into the preview cards and prepareGridData, which builds section headers
 * and the count grid. prepareInformationLayout inflates one row per section, and for contact and
 * product rows it starts a two-step request: attribute definitions first, then the search built
 * from them.
 */
package com.selvimex.customer360.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.components.globalsearch.MZGlobalSearchActivity;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.ContactDetailsTask;
import com.selvimex.customer360.asynctask.ContactDetailsTaskListener;
import com.selvimex.customer360.asynctask.CustomerInformationServicePolicyAsyncTaskPost;
import com.selvimex.customer360.common.Customer360GridAdapter;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.customer360.common.CustomerPanelCardItem;
import com.selvimex.customer360.common.CustomerPanelGridItem;
import com.selvimex.customer360.common.CustomerPreviewCardAdapter;
import com.selvimex.customer360.common.ExpandableListAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityBrand;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package-private and filled in onCreateView. Nearly every method reaches the host
 * through Customer360ViewActivity.getInstance(), so none of them can run before that activity
 * exists.
 */
public class Customer360ViewFragment extends Fragment {
    MZVerticalListView cardListView;
    public ExpandableListView leftNavMenu;
    public Button btn_details;
    private Button btn_summary;
    ExpandableListAdapter listAdapter;
    public MZVerticalExpandableListView expListView;
    /**
     * Maps each localized section name to its child list. prepareListData puts an empty list under
     * every name, so the expandable lists show headers with no children.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Localized section names, in the same order as listDataHeaderList. prepareListData rebuilds
     * this together with listDataChild, and setAdapter skips its work while either one is still
     * null.
     */
    private ArrayList<String> listDataHeader;
    /**
     * Sections taken from Customer360Obj. They drive both the header names and the rows of the
     * information layout, and a row's index in this list is also the pager page that row opens.
     */
    private ArrayList<Customer360Section> listDataHeaderList;
    /**
     * Icon font loaded from the activity's assets in onCreateView and applied to the arrow and
     * add-button text views of each information row.
     */
    Typeface typeFace;
    /**
     * customerReference is shown in CustomerNoTxt and handed to the grid adapter. customerId is
     * sent as the "id" lookup key unless isInfoLink is set, and a DOMAIN_OBJECT argument
     * overwrites it with that entity's id.
     */
    String customerReference,customerId;
    TextView CustomerNoTxt;
    Bundle bundle;
    MZVerticalGridview countsGridView;
    Customer360GridAdapter gridAdapter;
    CustomerPreviewCardAdapter previewCardAdapter;
    JSONObject grdJson;
    /**
     * Set only by setCustomerDetailsObj after a successful online fetch, and null until then.
     * handleGridView reads its active flag and moveToSelectedScreen reads its code, id and type.
     */
    BusinessEntity businessEntityObj;
    boolean isSummaryHidden;

    /**
     * Group-position constants. The name entry uses -1, below any real group index, and company
     * contact (5) sits before related info (6).
     */
    final int PARENT_POSITION_BUSINESS_ENTITY_NAME_INFO=-1;
    final int PARENT_POSITION_ADDRESS_INFO=0;
    final int PARENT_POSITION_CONTACT_INFO=1;
    final int PARENT_POSITION_PRODUCTS=2;
    final int PARENT_POSITION_COMMENTS_INFO=3;
    final int PARENT_POSITION_ATTACHMENTS_INFO=4;
    final int PARENT_POSITION_RELATED_INFO=6;
    final int PARENT_POSITION_COMPANY_CONTACT_INFO=5;

    /**
     * customer360GridList starts as the grid from Customer360Obj and can be replaced by the tenant
     * grid from customergrid.json. filteredGridList is what updateAdapter shows, and the grid
     * click listener reads it by position, so it must match the adapter's list.
     */
    ArrayList<CustomerPanelGridItem> customer360GridList = new ArrayList<>();
    ArrayList<CustomerPanelCardItem> previewCardArrayList = new ArrayList<>();
    ArrayList<CustomerPanelGridItem> filteredGridList = new ArrayList<CustomerPanelGridItem>();

    /**
     * Reassigned on every onCreateView, so it refers to the fragment whose view was created most
     * recently.
     */
    public static Customer360ViewFragment instance;
    /**
     * Read from the "isInfoLink" argument. When true, getCustomerDetails looks the customer up by
     * code and typeCode instead of by id.
     */
    boolean isInfoLink = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * input arrives through the arguments bundle.
     */
    public Customer360ViewFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayout(), container, false);
        instance = this;
        typeFace=Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        // While this fragment is shown, the activity's back-arrow text shows the cross icon and a
        // tap on it goes to the activity's back handling.
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.cross_icon));
        ViewPager pager = Customer360ViewActivity.getInstance().customer_360_pager;
        Customer360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Customer360ViewActivity.getInstance().onBackPressed();
            }
        });
        // getArguments() can be null when the fragment was added without a bundle; every read
        // below checks for that first.
        this.bundle= getArguments();
        CustomerNoTxt=(TextView)rootView.findViewById(R.id.CustomerNoTxt);

        btn_summary=(Button)rootView.findViewById(R.id.btn_summary);
        btn_details=(Button)rootView.findViewById(R.id.btn_details);
        btn_details.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.locale_label_information,
                R.string.label_information));
        btn_summary.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_SUMMARY,
                R.string.label_summary));

        expListView = (MZVerticalExpandableListView) rootView.findViewById(R.id.cust_info_lv_exp);
        cardListView=(MZVerticalListView) rootView.findViewById(R.id.cardListView);
              // leftNavMenu belongs to the activity's drawer, not to this layout. This fragment
              // sets its adapter in setAdapter and its group click listener further down.
              leftNavMenu=Customer360ViewActivity.getInstance().leftMenu;
              info_card_view=(LinearLayout)rootView.findViewById(R.id.info_card_view);

        // Returning true marks the group click as handled, so the list does not expand or collapse
        // the group and the tap only moves the pager.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id)
            {

                goToParentFragments(parent, v, groupPosition);

                return true;
            }

        });

        // Argument keys read here: CUSTOMER_REF, CUSTOMER_ID, code, typeCode and isInfoLink (false
        // when absent). LOAD_DETAILS and DOMAIN_OBJECT are read later.
        if(bundle!=null) {
            customerReference = bundle.getString("CUSTOMER_REF");
            customerId = bundle.getString("CUSTOMER_ID");
            this.code = bundle.getString("code");
            this.typeCode = bundle.getString("typeCode");
            this.isInfoLink = bundle.getBoolean("isInfoLink", false);

        }


        // Shows the passed reference at first; setCustomerDetailsObj replaces it with the fetched
        // entity's code once the lookup succeeds.
        CustomerNoTxt.setText(customerReference);


        // Returning true consumes the child click. The child lists from prepareListData are empty,
        // so no child rows exist to be clicked.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id)
            {

                goToChildFragments(parent, v, groupPosition,childPosition,id);
                return true;
            }

        });




        //btn_details onclick event...
        btn_details.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The check makes repeated taps on the tab harmless. Without it, each tap would
                // re-inflate every section row and start new contact and product requests in
                // prepareInformationLayout.
                if (info_card_view.getVisibility() != View.VISIBLE) {
                    expListView.setVisibility(View.GONE);
                    info_card_view.setVisibility(View.VISIBLE);

                    prepareInformationLayout();
                    cardListView.setVisibility(View.GONE);
                    // countsGridView is assigned further down in onCreateView. The listener cannot
                    // run before that, and the LOAD_DETAILS callOnClick also runs after the
                    // assignment.
                    countsGridView.setVisibility(View.GONE);
                    // The selected tab gets the white background and the other tab the heading
                    // colour; the summary listener does the reverse.
                    btn_details.setBackgroundColor(getResources().getColor(R.color.white_color));
                    btn_summary.setBackgroundColor(getResources().getColor(R.color.heading_color));
                }
            }});

        //btn_summary onclick event...
        btn_summary.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Unlike the details tab, this runs on every tap. handleGridView, not this
                // listener, decides whether the count grid is visible.
                expListView.setVisibility(View.GONE);
                info_card_view.setVisibility(View.GONE);
                cardListView.setVisibility(View.VISIBLE);

                handleGridView();
                btn_summary.setBackgroundColor(getResources().getColor(R.color.white_color));
                btn_details.setBackgroundColor(getResources().getColor(R.color.heading_color));

            }});

        countsGridView=(MZVerticalGridview) rootView.findViewById(R.id.countsGridView);

        CDBOfflineDataHolder cdbOfflineDataHolder = CDBOfflineDataHolder.getInstance();
        NavMenu navMenuObj = cdbOfflineDataHolder.getSelectedSBObj();


        try {


            // Any exception in this block, for example from a null Customer360Obj, is logged by
            // the catch below. In that case the customer fetch, the information rows and the
            // drawer listener are all skipped.
            Customer360Obj customer360Obj = Customer360ViewActivity.getInstance().getCustomer360Obj();


            customer360GridList = customer360Obj.getCustomerPanelGrid();
            previewCardArrayList = customer360Obj.getCustomerPanelCardList();
            if(listDataHeaderList==null) {
                listDataHeaderList = new ArrayList<>();
            }
            // Replaces the list just allocated. prepareInformationLayout does nothing when this
            // list is null or empty.
            listDataHeaderList = customer360Obj.getCustomerSectionsList();

               // Only starts the asynchronous lookup. prepareInformationLayout then builds the
               // rows at once, showing any counts the activity already holds until the new
               // requests return.
               getCustomerDetails();
               prepareInformationLayout();

            // The drawer menu shares the same navigation as this fragment's own list: a group tap
            // moves the pager instead of expanding the group.
            leftNavMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
            {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id)
                {

                    goToParentFragments(parent, v, groupPosition);

                    return true;
                }

            });

        }catch (Exception e){
            e.printStackTrace();
            Log.e("in exception "," e "+e.getMessage());

        }

            // A tile opens its search only when isSBExist is true and every tile's count has
            // loaded. The counts are a Map tagged on the first countText view under the grid; with
            // 4 tiles and 3 entries in the map, the tap is ignored.
            countsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    if (filteredGridList != null) {
                        CustomerPanelGridItem ctm = filteredGridList.get(position);
                        if (ctm.isSBExist()) {
                            if (l == null || l.findViewById(R.id.countText) == null) {
                                return;
                            }
                            Map<Integer, String> countMap = (Map<Integer, String>) l.findViewById(R.id.countText).getTag(R.id.countText);
                            if (countMap != null && countMap.size() == filteredGridList.size()) {
                                launchSelectedSB(ctm, position, l.findViewById(R.id.countText));
                            }
                        }
                    }

                }
            });






            // Back presses on this view finish the whole activity instead of popping the fragment.
            addBackKeyListener(rootView);


            cardListView.setExpanded(true);
            expListView.setExpanded(true);
            countsGridView.setExpanded(true);

            // When arguments are present, LOAD_DETAILS=true opens the information tab as soon as
            // the view is built.
            if(bundle != null && bundle.containsKey("LOAD_DETAILS"))
            {
                boolean loadDetails = bundle.getBoolean("LOAD_DETAILS");
                if(loadDetails)
                {
                    // callOnClick runs the details listener directly, so the information rows and
                    // their requests start as soon as the view is built.
                    btn_details.callOnClick();
                }
            }
        return rootView;
    }

    /**
     * Public and non-final, so a subclass can supply a different layout, as long as it has the
     * view ids looked up in onCreateView.
     */
    public int getLayout(){
        return  R.layout.customer360_view_fragment;
    }
    /**
     * Chooses the tiles for the count grid. It scans customer360PanelGridItems in
     * customergrid.json for an entry whose tenantCode matches the session tenant code, ignoring
     * case. On a match, the array under CustomerPanelGrid for the user's group name becomes the
     * grid as it is, with no access check. Otherwise the grid from Customer360Obj is filtered by
     * getFilteredList. For tenants [A, B] and session tenant "b", entry B is used.
     */
    private void customerPanelElasticSearch(){
        try {
            // stays true when no grid is configured for the current tenant, so the list is filtered by access rights
            boolean isNoClientDefined=true ;
            JSONObject js = new JSONObject(getGridJSONString());
           // org.json getJSONArray throws when the key is missing. The outer catch then only
           // prints the trace, so neither list nor adapter changes.
           if (js.getJSONArray("customer360PanelGridItems") != null && js.getJSONArray("customer360PanelGridItems").length() > 0) {
                JSONArray tenantCustomerPanelGridArray = js.getJSONArray("customer360PanelGridItems");
            if (tenantCustomerPanelGridArray != null && tenantCustomerPanelGridArray.length() > 0) {
                int i = 0;
                while (i < tenantCustomerPanelGridArray.length()) {
                    if (tenantCustomerPanelGridArray.getJSONObject(i) != null && tenantCustomerPanelGridArray.getJSONObject(i).getString("tenantCode") != null
                            && CommonUtilities.getInstance().getUserSessionInfo(Customer360ViewActivity.getInstance()) != null
                            && CommonUtilities.getInstance().getUserSessionInfo(Customer360ViewActivity.getInstance()).getTenant() != null
                            && CommonUtilities.getInstance().getUserSessionInfo(Customer360ViewActivity.getInstance()).getTenant().getCode() != null
                            && tenantCustomerPanelGridArray.getJSONObject(i).getString("tenantCode").equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(Customer360ViewActivity.getInstance()).getTenant().getCode())) {
                        isNoClientDefined = false;
                        if (tenantCustomerPanelGridArray.getJSONObject(i).getJSONObject("CustomerPanelGrid") != null) {
                            // The group name from CommonUtilities picks the array inside the
                            // tenant's CustomerPanelGrid. If that key is missing, getJSONArray
                            // throws and the catch leaves the grid unchanged.
                            JSONArray tenantCustomerPanelGridList = tenantCustomerPanelGridArray.getJSONObject(i).getJSONObject("CustomerPanelGrid").getJSONArray(CommonUtilities.getInstance().getGroupName(Customer360ViewActivity.getInstance()));
                            if (tenantCustomerPanelGridList != null) {
                                // The array is mapped through Gson with a TypeToken because the
                                // generic element type is lost at runtime.
                                customer360GridList = new Gson().fromJson(tenantCustomerPanelGridList.toString(), new TypeToken<List<CustomerPanelGridItem>>(){}.getType());
                                filteredGridList = customer360GridList;

                                break;
                            }

                        }

                    }
                    i++;
                    }
                } else {
                    isNoClientDefined = true;
                }

                // Reached when no tenant entry matched. The grid then falls back to
                // access-filtered items from Customer360Obj.
                if(isNoClientDefined){
                    filteredGridList = getFilteredList(customer360GridList);

                }
            }
            else {
                filteredGridList = getFilteredList(customer360GridList);
                updateAdapter();
            }
        updateAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads customergrid.json through CommonUtilities. If the content cannot be parsed,
     * customerPanelElasticSearch stops in its catch and the grid adapter is not replaced.
     */
    public String getGridJSONString(){

        return CommonUtilities.getInstance().getJsonFromLoaddedAssets(Customer360ViewActivity.getInstance(), "customergrid.json");

    }
    /**
     * A new adapter is built from the current filteredGridList on each call. onResume calls this
     * again, so the grid follows whatever list prepareGridData last chose.
     */
    public void updateAdapter(){

        gridAdapter = new Customer360GridAdapter(Customer360ViewActivity.getInstance(), filteredGridList, customerReference);
        countsGridView.setAdapter(gridAdapter);
    }

    /**
     * Opens the global search for a tapped tile. MZSearchRequest builds the request bundle from
     * the tile's ACL code and the count loaded for that position. The tile's label, ACL code,
     * entity name and the IS_FROM_360 flag are added, and the activity instance starts
     * MZGlobalSearchActivity.
     */
    private void launchSelectedSB(CustomerPanelGridItem ctm, int position, View v) {
        String launchSBItemACLCode = ctm.getItemAclCode();
        String launchSBEntityName = ctm.getItemEntityName();
        final Bundle launchSBBundle;
        // Same map the grid click listener checked, keyed by tile position. The listener calls
        // this only when the map has as many entries as there are tiles.
        Map<Integer, String> countMap = (Map<Integer, String>) v.getTag(R.id.countText);
        launchSBBundle = MZSearchRequest.getInstance().getSearchReqAndCardFormatDataForCustomer(getActivity(), launchSBItemACLCode, countMap.get(position));
        Intent intent = new Intent(getActivity(), MZGlobalSearchActivity.class);
        launchSBBundle.putString("type_of_search", "global_search");
        launchSBBundle.putString("entityName", launchSBEntityName);
        // A LookupTabItem with setHideSearch(true) is passed to the search screen as Gson JSON
        // under SELECTED_LOOKUP_TAB_ITEM.
        LookupTabItem selectedTab = new LookupTabItem();
        selectedTab.setHideSearch(true);
        String selectedTabItemStr = new Gson().toJson(selectedTab);
        launchSBBundle.putString("SELECTED_LOOKUP_TAB_ITEM", selectedTabItemStr);
        launchSBBundle.putString("sb_name",ctm.getItemDefaultLabel());
        launchSBBundle.putString("launch_sb_name",ctm.getItemAclCode());
        launchSBBundle.putBoolean("IS_FROM_360",true);
        intent.putExtras(launchSBBundle);
        Customer360ViewActivity.getInstance().startActivity(intent);

    }


    /**
     * Online, this hides the contact count, shows its spinner and asks Attributes for the
     * Related_Contact definitions; contactAttributesListener continues the request. Offline, it
     * reads related contact ids from the local store, loads each contact document and hands the
     * list to the activity. The offline path leaves the spinner and count views as they are.
     */
    public void getContactInformation() {
        if(ConnectionManager.getInstance().isInternetAvailable(getActivity()))
        {
            if(contactsCount != null)
            {
                contactsCount.setVisibility(View.GONE);
            }

            if(contactProgressBar != null)
            {
                contactProgressBar.setVisibility(View.VISIBLE);
            }
            Attributes attributes = new Attributes(contactAttributesListener, true);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "Related_Contact");
            attributes.getAttributes(Customer360ViewActivity.getInstance(), bundle);
        }
        else // load locally stored data if no internet
        {
            BusinessEntity be = Customer360ViewActivity.getInstance().getBusinessEntityObj();
            if (be.getId() != null) {
                // The entity's id, as a string, is the document key under SB_PARTNER360. The
                // document's relatedContacts property holds contact ids, which are keys under
                // off_contacts.
                Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(be.getId()), "SB_PARTNER360");
                if (doc != null) {
                    ArrayList<String> contactIds = (ArrayList<String>) doc.getProperty("relatedContacts");
                    if (contactIds != null) {
                        ArrayList<BusinessEntityContact> conList = new ArrayList<BusinessEntityContact>();
                        for (String con : contactIds) {
                            Document contDoc = CouchbaseHandler.getInstance().getDocumentIfExist(con, "off_contacts");
                            if (contDoc != null && contDoc.getProperty("entityData") != null) {
                                String entityData = (String) contDoc.getProperty("entityData");
                                // entityData is accepted as a JSON array or a single object; for
                                // an array only the first element is used. Documents without
                                // entityData are skipped.
                                BusinessEntityContact bec = entityData.startsWith("[") ? new Gson().fromJson(entityData, BusinessEntityContact[].class)[0]
                                        : new Gson().fromJson(entityData, BusinessEntityContact.class);
                                conList.add(bec);
                            }
                        }
                        Customer360ViewActivity.getInstance().setBusinessEntityContactList(conList);
                    }
                }
            }
        }
    }


    /**
     * The same adapter instance goes to this fragment's list and to the drawer, so both show the
     * same headers. When Utils matches the checked client code, the adapter also gets this
     * fragment. Null headers or children leave both lists unchanged.
     */
    public void setAdapter(ArrayList<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        if(listDataHeader != null && listDataChild != null) {
            if (Utils.getInstance().isAClient("KEA")) {
               listAdapter = new ExpandableListAdapter((AppCompatActivity) getActivity(), listDataHeader, listDataChild, this);
            }
            else {
                listAdapter = new ExpandableListAdapter((AppCompatActivity) getActivity(), listDataHeader, listDataChild);

            }
            expListView.setAdapter(listAdapter);
            leftNavMenu.setAdapter(listAdapter);
        }
    }

    /**
     * Same first step as the online contact path but for CustomerProducts, with no connectivity
     * check; productsAttributesListener builds the actual search.
     */
    private void getProducts() {
        if(productListCount != null) {
            productListCount.setVisibility(View.GONE);
        }
        if(productInfoProgressBar != null)
        {
            productInfoProgressBar.setVisibility(View.VISIBLE);
        }
        Attributes attributes = new Attributes(productsAttributesListener, true);
        Bundle bundle = new Bundle();
        bundle.putString("entityName", "CustomerProducts");
        attributes.getAttributes(Customer360ViewActivity.getInstance(), bundle);
    }
    /**
     * Reads the first SavedSearchDetailItem of a successful reply. Result columns come from the
     * item's search entity definition when present, either its resultAttributes or its parsed
     * resultDefn, and otherwise from the item itself. Any other reply leaves the contact spinner
     * and count as they are.
     */
    AttributesListener contactAttributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if(mizeResponse != null && mizeResponse.getItems() != null)
            {
                // Items are turned back into JSON so Gson can read them again as a typed
                // SavedSearchDetailItem array.
                String itemsJsonStr = new Gson().toJson(mizeResponse.getItems());
                if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    SavedSearchDetailItem[] searchItems = new Gson().fromJson(itemsJsonStr, SavedSearchDetailItem[].class);
                    if (searchItems == null || searchItems.length == 0) {
                        return;
                    }
                    if(searchItems[0].getSearchEntityDefn() != null) {
                        SearchEntityDefn searchEntity = searchItems[0].getSearchEntityDefn();
                        if (searchEntity.getResultAttributes() == null) {
                            // resultDefn is a JSON string. If it parses to null, getContactDetails
                            // gets null and sends an empty column list.
                            ResultDefinition resultDef = new Gson().fromJson(searchEntity.getResultDefn(), ResultDefinition.class);
                            getContactDetails(resultDef != null ? resultDef.getAttributes() : null);
                        } else {
                            getContactDetails(searchEntity.getResultAttributes());
                        }
                    }
                    else {
                        if(searchItems[0].getResultAttributes() == null) {
                            ResultDefinition resultDef = new Gson().fromJson(searchItems[0].getResultDefn(), ResultDefinition.class);
                            getContactDetails(resultDef.getAttributes());
                        } else {
                            getContactDetails(searchItems[0].getResultAttributes());
                        }

                    }
                }
            }
        }
    };
    /**
     * Same shape as the contact listener, but the order of preference differs. The search entity's
     * parsed resultDefn comes before its resultAttributes, then the item's non-empty
     * resultAttributes, then the item's own resultDefn. An item with both an entity resultDefn and
     * resultAttributes uses the resultDefn.
     */
    AttributesListener productsAttributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if(mizeResponse != null && mizeResponse.getItems() != null)
            {
                String itemsJsonStr = new Gson().toJson(mizeResponse.getItems());
                if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    SavedSearchDetailItem[] searchItems = new Gson().fromJson(itemsJsonStr, SavedSearchDetailItem[].class);
                    if (searchItems == null || searchItems.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntity = searchItems[0].getSearchEntityDefn();
                    if(searchEntity != null && searchEntity.getResultDefn() != null){
                        ResultDefinition resultDef = new Gson().fromJson(searchEntity.getResultDefn(), ResultDefinition.class);
                        getListOfProductsCount(resultDef != null ? resultDef.getAttributes() : null);
                    }
                    else if(searchEntity != null && searchEntity.getResultAttributes() != null){
                        getListOfProductsCount(searchEntity.getResultAttributes());
                    }
                    else if(searchItems[0].getResultAttributes() != null && searchItems[0].getResultAttributes().length>0){
                        getListOfProductsCount(searchItems[0].getResultAttributes());
                    }
                    else if( searchItems[0].getResultDefn() != null){
                        ResultDefinition resultDef = new Gson().fromJson(searchItems[0].getResultDefn(), ResultDefinition.class);
                        getListOfProductsCount(resultDef.getAttributes());
                    }
                }
            }
        }
    };

    /**
     * Builds the contact search for the activity's customer reference and runs ContactDetailsTask
     * against the customer.search.results URL from customer360_services.properties. Nothing
     * happens when the reference is null, which is the case until setCustomerDetailsObj has stored
     * one. The callback stores the total as the contact count, maps each item to a
     * BusinessEntityContact, and rebuilds the list adapters.
     */
    private void getContactDetails(ResultAttribute[] attributes) {
        Bundle bundle = new Bundle();
           String customerRef = Customer360ViewActivity.getInstance().getCustomerRef();
        if (customerRef != null) {
            try {
                JSONObject postData = new JSONObject();
                JSONArray postFilters = new JSONArray();
                JSONObject filter = new JSONObject();
                // Two EQ filters: master_BeCode matches the customer reference and
                // master_BeTypeCode matches the entity's type code.
                filter.put("name", "master_BeCode");
                filter.put("value", customerRef);
                filter.put("condition", "EQ");

                JSONObject typeFilter = new JSONObject();
                typeFilter.put("name", "master_BeTypeCode");
                // Without a non-empty type code, the type filter is sent with only its name and
                // condition.
                if(Customer360ViewActivity.getInstance() !=null && Customer360ViewActivity.getInstance().getBusinessEntityObj()!=null &&
                        Customer360ViewActivity.getInstance().getBusinessEntityObj().getTypeCode()!=null && !Customer360ViewActivity.getInstance().getBusinessEntityObj().getTypeCode().isEmpty()) {
                    typeFilter.put("value", Customer360ViewActivity.getInstance().getBusinessEntityObj().getTypeCode());
                }
                typeFilter.put("condition","EQ");
                postFilters.put(filter);
                postFilters.put(typeFilter);
                JSONObject postDefn = new JSONObject();
                JSONArray defnAttributes = new JSONArray();
                if (attributes != null) {
                    for (int i = 0; i < attributes.length; i++) {
                        // org.json drops a key whose put value is null, so columns with a missing
                        // label, alignment and the like are sent without that field.
                        JSONObject attributeJsonObj = new JSONObject();
                        attributeJsonObj.put("name", attributes[i].getName());
                        attributeJsonObj.put("type", attributes[i].getType());
                        attributeJsonObj.put("label", attributes[i].getLabel());
                        attributeJsonObj.put("hidden", attributes[i].getHidden());
                        attributeJsonObj.put("alignment", attributes[i].getAlignment());
                        attributeJsonObj.put("labelCode", attributes[i].getLabelCode());
                        attributeJsonObj.put("displayType", attributes[i].getDisplayType());
                        defnAttributes.put(attributeJsonObj);
                    }
                }
                postDefn.put("attributes", defnAttributes);
                postData.put("entityName", "Related_Contact");
                // The page index and size go into the body as strings, not numbers.
                postData.put("pageIndex", "0");
                postData.put("pageSize", "1000000");
                postData.put("attributes", postFilters);
                postData.put("resultDefn", postDefn);
                bundle.putString("CONTACT_DETAILS_POST_DATA", postData.toString());
            } catch (Exception e) {
                e.printStackTrace();
                if(contactProgressBar != null && contactProgressBar.isShown())
                {
                    contactProgressBar.setVisibility(View.GONE);
                }
                if(contactsCount != null)
                {
                    contactsCount.setVisibility(View.VISIBLE);
                }
            }

            ContactDetailsTaskListener contactListener = new ContactDetailsTaskListener() {
                @Override
                public void onContactDetailsTaskStarted() {
                }

                @Override
                public void onContactDetailsTaskCompleted(MizeResponse mizeResponse) {
                    if(mizeResponse != null && mizeResponse.getMeta() != null)
                    {
                        // The count is stored on the activity and shown before the status check,
                        // so any reply carrying totalRecords updates it.
                        if(mizeResponse.getMeta().getTotalRecords() != null)
                        {
                            Customer360ViewActivity.getInstance().setContactInfoCount(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                            if(contactsCount != null)
                            {
                                contactsCount.setText(Customer360ViewActivity.getInstance().getContactInfoCount());
                            }
                        }

                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null)
                        {
                            String itemJsonStr = new Gson().toJson(mizeResponse.getItems());
                            try
                            {
                                JSONArray contactArray = new JSONArray(itemJsonStr);
                                if (contactArray.length() > 0)
                                {
                                    List<BusinessEntityContact> contactList = new ArrayList<BusinessEntityContact>();
                                    for (int i = 0; i < contactArray.length(); i++)
                                    {
                                        HomeList homeList = new Gson().fromJson(contactArray.getJSONObject(i).toString(), HomeList.class);
                                        if(homeList != null && homeList.getAttributes() != null)
                                        {
                                            com.selvimex.domain.home.Attributes[] contactAttributes = homeList.getAttributes();

                                            String contactType = null;
                                            String firstName = null;
                                            String lastName = null;
                                            String department = null;
                                            String phone = null;
                                            String email = null;
                                            String preferredContactMethod = null;
                                            String phoneExt = null;
                                            String id = null;
                                            for(int k=0;k<contactAttributes.length;k++)
                                            {
                                                String attrib = contactAttributes[k].getName();
                                                String attribVal = contactAttributes[k].getValue();
                                                // A switch on a String throws on a null name. The
                                                // catch below then drops the whole batch, and the
                                                // activity's earlier list stays.
                                                switch (attrib) {
                                                    case "master_ContactTypeName":
                                                        contactType = attribVal;
                                                        break;
                                                    case "master_FirstName":
                                                        firstName = attribVal;
                                                        break;
                                                    case "master_LastName":
                                                        lastName = attribVal;
                                                        break;
                                                    case "master_Department":
                                                        department = attribVal;
                                                        break;
                                                    case "master_Phone":
                                                        phone = attribVal;
                                                        break;
                                                    case "master_Email":
                                                        email = attribVal;
                                                        break;
                                                    case "master_PrefferedContactMethod":
                                                        preferredContactMethod = attribVal;
                                                        break;
                                                    case "master_PhoneExt":
                                                        phoneExt = attribVal;
                                                        break;
                                                    case "master_Id":
                                                        id = attribVal;
                                                        break;
                                                }
                                            }
                                            BusinessEntityContact businessEntityContact = new BusinessEntityContact();
                                            EntityContact entityContact = new EntityContact();
                                            if (contactType != null) {
                                                entityContact.setContactType(contactType);
                                            }
                                            if (firstName != null) {
                                                entityContact.setFirstName(firstName);
                                            }
                                            if (lastName != null) {
                                                entityContact.setLastName(lastName);
                                            }
                                            if (department != null) {
                                                entityContact.setDepartment(department);
                                            }
                                            if (phone != null) {
                                                entityContact.setPhone(phone);
                                            }

                                            if (email != null) {
                                                entityContact.setEmail(email);
                                            }
                                            if (preferredContactMethod != null) {
                                                entityContact.setPreferredContactMethod(preferredContactMethod);
                                            }
                                            if (phoneExt != null) {
                                                entityContact.setPhoneExt(phoneExt);
                                            }
                                            // Long.valueOf throws on a non-numeric id, which
                                            // discards the whole batch in the catch below.
                                            if (id != null) {
                                                entityContact.setId(Long.valueOf(id));
                                            }
                                            businessEntityContact.setEntityContact(entityContact);
                                            contactList.add(businessEntityContact);
                                        }
                                    }
                                    // Only a non-empty reply replaces the activity's contact list;
                                    // an empty item array keeps the previous one.
                                    Customer360ViewActivity.getInstance().setBusinessEntityContactList(contactList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {
                                if(contactProgressBar != null && contactProgressBar.isShown())
                                {
                                    contactProgressBar.setVisibility(View.GONE);
                                }
                                if(contactsCount != null)
                                {
                                    contactsCount.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Repeats the finally block so the spinner also closes when the status is not
                    // SUCCESS or there are no items, paths that never enter the try.
                    if(contactProgressBar != null && contactProgressBar.isShown())
                    {
                        contactProgressBar.setVisibility(View.GONE);
                    }
                    if(contactsCount != null)
                    {
                        contactsCount.setVisibility(View.VISIBLE);
                    }
                    // The headers are rebound after every contact reply; the adapter is rebuilt
                    // from listDataHeader and listDataChild as they are at that moment.
                    setAdapter(listDataHeader,listDataChild);
                }

                @Override
                public void onContactDetailsTaskProgress(int percent) {
                }
            };
            ContactDetailsTask contactTask = new ContactDetailsTask(contactListener, true);
            bundle.putString("CONTACT_DETAILS_SERVICE_URL", CommonUtilities.getInstance().getServiceProperties(Customer360ViewActivity.getInstance(), "customer360_services.properties").getProperty("customer.search.results"));
            contactTask.getContactDetails(Customer360ViewActivity.getInstance(), bundle);
        }
    }

    /**
     * Builds the product search with EQ filters on master_CustomerNumber (customer reference) and
     * master_CustomerId (entity id, omitted when absent). GenericPostDataAsyncTaskPost posts it to
     * the generic.search.results URL, reading the body from "postString" and the address from
     * "URL". The reply sets the products count and a ProductSerial list on the activity.
     */
    private void getListOfProductsCount(ResultAttribute[] attributes) {
        Bundle bundle = new Bundle();
        String customerRef = Customer360ViewActivity.getInstance().getCustomerRef();
        if (customerRef != null) {
            try {
                JSONObject postData = new JSONObject();
                JSONArray postFilters = new JSONArray();
                JSONObject filter = new JSONObject();
                filter.put("name", "master_CustomerNumber");
                filter.put("value", customerRef);
                filter.put("condition", "EQ");

                postFilters.put(filter);
                JSONObject filterCustomerId = new JSONObject();
                filterCustomerId.put("name", "master_CustomerId");
                if(Customer360ViewActivity.getInstance() !=null && Customer360ViewActivity.getInstance().getBusinessEntityObj()!=null &&
                        Customer360ViewActivity.getInstance().getBusinessEntityObj().getId() != null)
                {
                    filterCustomerId.put("value", Customer360ViewActivity.getInstance().getBusinessEntityObj().getId());
                }
                filterCustomerId.put("condition", "EQ");
                postFilters.put(filterCustomerId);

                JSONObject postDefn = new JSONObject();
                JSONArray defnAttributes = new JSONArray();
                if (attributes != null) {
                    for (int i = 0; i < attributes.length; i++) {
                        JSONObject attributeJsonObj = new JSONObject();
                        attributeJsonObj.put("name", attributes[i].getName());
                        attributeJsonObj.put("type", attributes[i].getType());
                        attributeJsonObj.put("label", attributes[i].getLabel());
                        attributeJsonObj.put("hidden", attributes[i].getHidden());
                        attributeJsonObj.put("alignment", attributes[i].getAlignment());
                        attributeJsonObj.put("labelCode", attributes[i].getLabelCode());
                        attributeJsonObj.put("displayType", attributes[i].getDisplayType());
                        defnAttributes.put(attributeJsonObj);
                    }
                }
                postDefn.put("attributes", defnAttributes);
                postData.put("entityName", "CustomerProducts");
                postData.put("pageIndex", "0");
                // The page size is the string "0" here, while the contact search sends "1000000".
                postData.put("pageSize", "0");
                postData.put("attributes", postFilters);
                postData.put("resultDefn", postDefn);
                bundle.putString("postString", postData.toString());
            } catch (Exception e) {
                e.printStackTrace();
                if(productInfoProgressBar != null && productInfoProgressBar.isShown())
                {
                    productInfoProgressBar.setVisibility(View.GONE);
                }
                if(productListCount != null)
                {
                    productListCount.setVisibility(View.VISIBLE);
                }
            }

            AsyncTaskListener taskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getTotalRecords() != null) {
                                Customer360ViewActivity.getInstance().setProductsCount(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                                if (productListCount != null) {
                                    productListCount.setText(Customer360ViewActivity.getInstance().getProductsCount());
                                }
                            }
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                                String itemJsonStr = new Gson().toJson(mizeResponse.getItems());
                                try {
                                    JSONArray productList = new JSONArray(itemJsonStr);
                                    if (productList.length() > 0) {
                                        List<ProductSerial> productSerialList = new ArrayList<ProductSerial>();
                                        List<String> listOfItems = new ArrayList<String>();
                                        for (int i = 0; i < productList.length(); i++) {
                                            HomeList homeList = new Gson().fromJson(productList.getJSONObject(i).toString(), HomeList.class);
                                            ProductSerial product = new ProductSerial();
                                            if (homeList != null && homeList.getAttributes() != null) {
                                                com.selvimex.domain.home.Attributes[] productAttrs = homeList.getAttributes();
                                                for (int k = 0; k < productAttrs.length; k++) {
                                                    String attrib = productAttrs[k].getName();
                                                    String attribVal = productAttrs[k].getValue();
                                                    switch (attrib) {
                                                        case "master_ProductSerialNumber":
                                                            product.setSerialNumber(attribVal);
                                                            break;
                                                        case "master_Model":
                                                            product.setModel(attribVal);
                                                            break;
                                                        case "master_SerialStandardWarrantyExpiryDate":
                                                            product.setStdWarrantyEndDate(attribVal);
                                                            break;
                                                        case "master_SerialExtendedWarrantyExpiryDate":
                                                            product.setExtWarrantyEndDate(attribVal);
                                                            break;
                                                    }
                                                }
                                                // Items without attributes add no product, so the
                                                // list can be shorter than the reply.
                                                productSerialList.add(product);
                                            }
                                        }
                                        Customer360ViewActivity.getInstance().setProductSerialList(productSerialList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Runs on every completion, including a null reply or a thrown exception,
                        // so the product spinner closes and the count shows in all of them.
                        if(productInfoProgressBar != null && productInfoProgressBar.isShown())
                        {
                            productInfoProgressBar.setVisibility(View.GONE);
                        }
                        if(productListCount != null)
                        {
                            productListCount.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int percent) {
                }
            };
            bundle.putString("URL", CommonUtilities.getInstance().getServiceProperties(Customer360ViewActivity.getInstance(), "customer360_services.properties").getProperty("generic.search.results"));
             new GenericPostDataAsyncTaskPost(Customer360ViewActivity.getInstance(), bundle, taskListener, true).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }


    /**
     * Rebuilds the header names from listDataHeaderList, skipping null sections. Duplicate names
     * stay twice in the header list but keep a single map key: two sections localized as "Notes"
     * give two headers and one child entry.
     */
    private void prepareListData() {
        listDataChild = new HashMap<>();
        listDataHeader = new ArrayList<>();
        for(Customer360Section customer360Section:listDataHeaderList){
            if(customer360Section!=null) {
                String name = LocalizationHelper.getInstance().getLocaleString(customer360Section.getLocaleCode(), customer360Section.getName());
                listDataChild.put(name, new ArrayList<String>());
                listDataHeader.add(name);
            }

        }

    }

    /**
     * Fills each preview card with the value found at its mapModelKey in the entity's Gson JSON,
     * using MZDomainUtils. Cards whose name locale code matches a case below are then overridden
     * from entity fields or catalog names. For a BRNDS card and brands A and B, the value ends up
     * "A, B".
     */
    private void loadValuesToCustomerPanel(ArrayList<CustomerPanelCardItem> customerPanelCardItemsArray, BusinessEntity businessEntity) {
        // code for mapping values from json to model
        String json = new Gson().toJson(businessEntity);

        for (int i = 0; i < customerPanelCardItemsArray.size(); i++) {
            String value = MZDomainUtils.getValueForKey(customerPanelCardItemsArray.get(i).getMapModelKey(), json);
            customerPanelCardItemsArray.get(i).setValue(value);
            // RGN, CRNCY and BE_TYP always replace the generic value, even with null. The other
            // cases replace it only when their field is present. A card with a null locale code
            // throws in the string switch.
            switch (customerPanelCardItemsArray.get(i).getNameLocaleCode()) {
                case "RGN":
                    if(businessEntity.getBeAttribute() != null) {
                        customerPanelCardItemsArray.get(i).setValue(Customer360ViewActivity.getInstance().getNameFromCatalog("Region", businessEntity.getBeAttribute().getRegion()));
                    }
                    break;
                case "CRNCY":
                    customerPanelCardItemsArray.get(i).setValue(businessEntity.getCurrencyCode());
                    break;
                case "BE_TYP":
                    customerPanelCardItemsArray.get(i).setValue(Customer360ViewActivity.getInstance().getNameFromCatalog("CustomerBusinessEntityType", businessEntity.getTypeCode()));
                    break;
                case "BE_NO":if(businessEntity != null && businessEntity.getCode()!=null){ customerPanelCardItemsArray.get(i).setValue(businessEntity.getCode());}break;
                case "customer_no_loc_label": if(businessEntity != null && businessEntity.getCode()!=null){ customerPanelCardItemsArray.get(i).setValue(businessEntity.getCode());}break;
                case "customer_ref_no_loc_label": if(businessEntity != null && businessEntity.getBusinessEntityReference()!=null) { customerPanelCardItemsArray.get(i).setValue(businessEntity.getBusinessEntityReference());}break;
                case "local_label_sub_type": if(businessEntity != null && businessEntity.getSubTypeCode()!=null){ customerPanelCardItemsArray.get(i).setValue(businessEntity.getSubTypeCode());}break;
                case "local_label_is_active": if(businessEntity != null && businessEntity.getIsActive()!=null){ customerPanelCardItemsArray.get(i).setValue(businessEntity.getIsActive());}break;
                case "local_label_web_address": if(businessEntity != null && businessEntity.getBeAttribute()!=null &&businessEntity.getBeAttribute().getUrl()!=null ){ customerPanelCardItemsArray.get(i).setValue(businessEntity.getBeAttribute().getUrl());}break;
                case "customer_name_loc_label": if(businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0)!= null && businessEntity.getIntl().get(0).getName() != null){
                    customerPanelCardItemsArray.get(i).setValue(businessEntity.getIntl().get(0).getName());
                }break;
                case "BRNDS" : if(businessEntity != null && businessEntity.getBeBrand() != null && businessEntity.getBeBrand().size() > 0) {
                   customerPanelCardItemsArray.get(i).setValue(getBrandsList(businessEntity.getBeBrand()));}
                    break;
            }
        }
    }

    /**
     * Joins brand names with ", ". Every entry but the last adds its name plus the separator. A
     * missing last name removes the trailing separator instead: [A, B, null] builds "A, B, " and
     * is cut to "A, B", [A, null] gives "A", and an empty list gives "".
     */
    private String getBrandsList(List<BusinessEntityBrand> beBrandList) {
        StringBuilder brands = new StringBuilder();
        if(beBrandList != null && beBrandList.size() > 0) {
            for (int i = 0; i < beBrandList.size() - 1; i++) {
                if(beBrandList.get(i) != null && beBrandList.get(i).getBrand() != null && beBrandList.get(i).getBrand().getBrandName() != null) {
                    brands.append(beBrandList.get(i).getBrand().getBrandName() + ", ");
                }
            }
            if(beBrandList.get(beBrandList.size()-1) != null && beBrandList.get(beBrandList.size()-1).getBrand() != null && beBrandList.get(beBrandList.size()-1).getBrand().getBrandName() != null) {
                brands.append(beBrandList.get(beBrandList.size() - 1).getBrand().getBrandName());
            } else if (brands.length() > 0) {
                brands.setLength(brands.length() - 2);
            }
        }
        return brands.toString();
    }


    /**
     * Set here too, so when the screen comes back, onResume refreshes the grid instead of showing
     * the pager.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        isViewCreated = true;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Android calls onViewCreated before onResume for a fragment with a view, so the flag is
        // already true on the first resume.
        isViewCreated = true;


    }
    /**
     * Decides which branch onResume and onActivityResult take. onViewCreated and onPause both set
     * it true.
     */
    public boolean isViewCreated = false;

    @Override
    public void onResume()
    {
        super.onResume();
        // Hides the pager so this summary shows again, and rebuilds the grid adapter once the
        // activity holds an entity.
        if(isViewCreated) {
            Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
            if(Customer360ViewActivity.getInstance().getBusinessEntityObj() != null) {
                updateAdapter();
            }
        }
        else
        {
            Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
        }

    }


    /**
     * Moves the shared pager to the tapped group's index. An item that is a Customer360Section
     * switches only when enabled; any other item type switches unconditionally. The drawer closes
     * afterwards in every case, including after a caught exception.
     */
    public void goToParentFragments(ExpandableListView parent, View v, int groupPosition) {
        try {
            ViewPager viewPager = Customer360ViewActivity.getInstance().customer_360_pager;

            if (parent.getAdapter().getItem(groupPosition) instanceof Customer360Section) {
                Customer360Section customer360Section = (Customer360Section) parent.getAdapter().getItem(groupPosition);
                if(customer360Section != null && customer360Section.isEnable()) {
                    viewPager.setCurrentItem(groupPosition);
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
                }
            } else {
                viewPager.setCurrentItem(groupPosition);
                Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();
    }

    /**
     * The child lists built by prepareListData are empty, so there is no child position to handle
     * here.
     */
    public void goToChildFragments(ExpandableListView parent, View v,
                                   int groupPosition, int childPosition, long id) {
    }

    /**
     * Keeps a tile only if its trimmed ACL code is non-blank and it is force-enabled, or the code
     * is both an included feature and allowed for the user. A blank code drops the tile even when
     * force-enabled; " X " is checked as "X".
     */
    private ArrayList<CustomerPanelGridItem> getFilteredList(ArrayList<CustomerPanelGridItem> orgList) {
        ArrayList<CustomerPanelGridItem> filteredList = new ArrayList<>();
        for (CustomerPanelGridItem ctm : orgList) {
            if (ctm.getItemAclCode() != null && ctm.getItemAclCode().trim().length() > 0 && (ctm.isForceEnable() || (
                    AccessControlManager.getInstance().isFeatureIncluded(Customer360ViewActivity.getInstance(), ctm.getItemAclCode().trim())
                    && AccessControlManager.getInstance().isAccessAllowed(getActivity(), ctm.getItemAclCode().trim(), null, null)))) {
                filteredList.add(ctm);
            }
        }
        return filteredList;
    }



    public void addBackKeyListener(View rootView) {
        // Key events reach a view only while it has focus, so the root is made focusable in touch
        // mode and asks for focus before the listener is attached.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Only the release of the back key finishes the activity. The press returns
                    // false, so a key acts only after it has been released.
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        Customer360ViewActivity.getInstance().finish();

                        return true;
                    }

                }

                return false;
            }
        });
    }

    private void getCustomerDetails()
    {
        // First load from onCreateView; false keeps the details tab from being clicked after the
        // fetch.
        getCustomerDetails(false);
    }


    /**
     * Asks for the customer by code and typeCode when isInfoLink is set, else by id, on
     * AsyncTaskManager.THREAD_POOL. A success stores the entity, fills and binds the preview
     * cards, and with isContactUpdated also clicks the details tab. Any other status builds the
     * grid without an entity and shows the server messages. Offline, only a DOMAIN_OBJECT argument
     * gives data to show.
     */
    private void getCustomerDetails(final boolean isContactUpdated) {
        AsyncTaskListener mCustomerTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // A null status throws here and ends in the catch, which only prints the
                        // trace.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String itemJSONStr = gson.toJson(mizeResponse.getItems());
                                setCustomerDetailsObj(itemJSONStr);

                                loadValuesToCustomerPanel(previewCardArrayList, businessEntityObj);
                                previewCardAdapter= new CustomerPreviewCardAdapter(Customer360ViewActivity.getInstance(),previewCardArrayList);
                                cardListView.setAdapter(previewCardAdapter);
                                // The details listener acts only while the information view is
                                // hidden, so this click does nothing if it is already open.
                                if(isContactUpdated)
                                {
                                    btn_details.performClick();
                                }
                            }
                        }

                        else {
                            prepareGridData();
                            // show server error
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle bundle = new Bundle();
        BusinessEntity bEntity = null;
        if (getArguments() != null && getArguments().containsKey("DOMAIN_OBJECT")) {
            String domainObj = getArguments().getString("DOMAIN_OBJECT"); // JSON String
            Gson gson = new Gson();
            bEntity = gson.fromJson(domainObj.toString(), BusinessEntity.class);
            // String.valueOf turns a null id into the text "null", which is then sent as the id.
            customerId = String.valueOf(bEntity.getId());
        }
        if(isInfoLink) {
            bundle.putString("code", code);
            bundle.putString("typeCode", typeCode);
        }else {
            bundle.putString("id", customerId);
        }
        if(ConnectionManager.getInstance().isInternetAvailable(getActivity()))
        {
            CustomerInformationServicePolicyAsyncTaskPost servicePolicyTask = new CustomerInformationServicePolicyAsyncTaskPost(Customer360ViewActivity.getInstance(), bundle, mCustomerTaskListener);
            servicePolicyTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
        else
        {
            // Without DOMAIN_OBJECT the offline path does nothing: no cards, grid or headers are
            // built.
            if(bEntity != null) {
                // The entity must be on the activity before getContactInformation, whose offline
                // branch reads the id from there.
                Customer360ViewActivity.getInstance().setBusinessEntityObj(bEntity);
                loadValuesToCustomerPanel(previewCardArrayList, bEntity);
                getContactInformation();
                previewCardAdapter = new CustomerPreviewCardAdapter(Customer360ViewActivity.getInstance(), previewCardArrayList);
                cardListView.setAdapter(previewCardAdapter);
                prepareGridData();
                setAdapter(listDataHeader, listDataChild);
            }
        }
    }

    /**
     * Reads only the first customer of the reply. The entity is stored in businessEntityObj before
     * handleGridView, which reads its active flag. It is also stored on the activity with its code
     * as the customer reference, which the contact and product searches need. A parse error is
     * printed and leaves the earlier state in place.
     */
    private void setCustomerDetailsObj(String dataString) {
        JSONArray customerArray;
        try {
            customerArray = new JSONArray(dataString);
            if (customerArray.length() > 0) {
                JSONObject customer = customerArray.getJSONObject(0);
                if (customer != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(customer.toString(), BusinessEntity.class);
                    businessEntityObj = businessEntity;
                    CustomerNoTxt.setText(businessEntity.getCode());
                    Customer360ViewActivity.getInstance().setCustomerRef(businessEntity.getCode());
                    handleGridView();
                    Customer360ViewActivity.getInstance().setBusinessEntityObj(businessEntityObj);
                    btn_details.setClickable(true);
                    prepareGridData();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the client code checked here, the count grid shows only when online and the entity is
     * active ("Y", ignoring case) or not yet known: "N" hides it and null shows it. For other
     * clients it is always visible.
     */
    private void handleGridView() {
        if (Utils.getInstance().isAClient("weber")) {
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                if (businessEntityObj == null || businessEntityObj.getIsActive() == null ||  businessEntityObj.getIsActive().equalsIgnoreCase("Y")) {
                    countsGridView.setVisibility(View.VISIBLE);
                }
                else {
                    countsGridView.setVisibility(View.GONE);
                }
            }
            else {
                countsGridView.setVisibility(View.GONE);
            }
        }
        else {
            countsGridView.setVisibility(View.VISIBLE);
        }
    }

    private void prepareGridData() {
        // The header names come first, so setAdapter has lists to bind when the contact reply
        // arrives.
        prepareListData();
        customerPanelElasticSearch();
    }


    /**
     * Joins the shortDesc of each app message, each followed by a newline, and shows them in one
     * dialog: messages "A" and "B" give "A\nB\n". Only JSON syntax errors are caught here; other
     * exceptions reach the caller's catch.
     */
    private void handleFailureData(String metaString)
    {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(metaString,Meta.class);
            String message = "";
            for(int i = 0 ;i< meta.getAppMessages().size() ;i++  ) {
                message = message+meta.getAppMessages().get(i).getShortDesc()+"\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(Customer360ViewActivity.getInstance(), null,
                        Customer360ViewActivity.getInstance().getString(R.string.MSG_INFO), message,
                        Customer360ViewActivity.getInstance().getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


        /**
         * Filled from the "code" and "typeCode" arguments and sent as the lookup keys when
         * isInfoLink is set.
         */
        String code, typeCode;
    /**
     * For the contact-editor request, an OK or a cancelled result reloads the customer with
     * isContactUpdated true, but only when the view exists and the activity holds an entity. Other
     * result codes and other requests are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == CONTACT_VIEW_ADD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if(isViewCreated) {
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                    if(Customer360ViewActivity.getInstance().getBusinessEntityObj() != null) {
                        getCustomerDetails(true);
                    }
                }
                else
                {
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
                }
            } else if (resultCode ==  Activity.RESULT_CANCELED) {
                //Handle Cancel
                if(isViewCreated) {
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                    if(Customer360ViewActivity.getInstance().getBusinessEntityObj() != null) {
                        getCustomerDetails(true);
                    }
                }
                else
                {
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
                }
            }
        }
    }

    /**
     * Opens the contact editor in add mode with the entity code and type. Starting it from the
     * fragment sends the result back to this fragment's onActivityResult.
     */
    public void navigateToNewContact(String be_no, String be_type)
    {
        Bundle intentBundle = new Bundle();
        Intent contactIntent = new Intent(getActivity(), ContactNeworEditActivity.class);
        intentBundle.putString("typeCode", be_type);
        intentBundle.putString("code", be_no);
        intentBundle.putString(ACTION, ADD);
        contactIntent.putExtras(intentBundle);
        startActivityForResult(contactIntent, CONTACT_VIEW_ADD_CODE);
    }

    /**
     * Request code for the contact editor; onActivityResult checks for it before handling a
     * result.
     */
    public static final int CONTACT_VIEW_ADD_CODE = 2349;
    public static final String ACTION = "action";
    public static final String ADD = "add";

    /**
     * Point at the count and spinner views of the most recently built CONTACTS and PRODUCTS rows.
     * They are null until prepareInformationLayout runs, hence the null checks in every callback.
     */
    TextView contactsCount, productListCount;
    ProgressBar contactProgressBar, productInfoProgressBar;
    LinearLayout info_card_view;


    /**
     * Clears info_card_view and inflates one row per section. Each row's click moves the pager to
     * the row's index. CONTACTS and PRODUCTS rows (name compared ignoring case) show a count and
     * spinner and start a fresh request on every call. Only the contacts row shows the add button;
     * other rows hide both.
     */
    private void prepareInformationLayout() {


        if (listDataHeaderList != null && listDataHeaderList.size() > 0) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            info_card_view.removeAllViews();
            for (int i = 0; i < listDataHeaderList.size(); i++) {
                final Customer360Section customer360Section = listDataHeaderList.get(i);

                // Inflated without a parent, then added to info_card_view below.
                final View footer_element = layoutInflater.inflate(R.layout.customer_info_listview_group_headers, null);
                TextView txt_hdr_title_tv = (TextView) footer_element.findViewById(R.id.lblListHeader);
                LinearLayout cust_info_layout = (LinearLayout) footer_element.findViewById(R.id.cust_info_layout);
                cust_info_layout.setTag(customer360Section);
                TextView add_btn_tv = (TextView) footer_element.findViewById(R.id.addCircularButton);
                txt_hdr_title_tv.setTypeface(null, Typeface.BOLD);
                txt_hdr_title_tv.setText(LocalizationHelper.getInstance().getLocaleString(customer360Section.getLocaleCode(), customer360Section.getName()));
                TextView addNextBtn = (TextView) footer_element.findViewById(R.id.img_arrow_next);
                addNextBtn.setTypeface(typeFace);
                add_btn_tv.setTypeface(typeFace);
                final int finalI = i;
                final ProgressBar progressBar = (ProgressBar) footer_element.findViewById(R.id.progresscount);
                final TextView countText = (TextView) footer_element.findViewById(R.id.txtcount);
                final TextView addCircularbutton = (TextView) footer_element.findViewById(R.id.addCircularButton);
                LinearLayout addLayout = (LinearLayout) footer_element.findViewById(R.id.layoutadd);
                FrameLayout frameLayoutcount = (FrameLayout) footer_element.findViewById(R.id.frame_layout_count);

                if (customer360Section.getName().equalsIgnoreCase("CONTACTS")) {
                    frameLayoutcount.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.VISIBLE);
                    // Shows the count the activity already holds until the new request replaces
                    // it.
                    if(Customer360ViewActivity.getInstance().getContactInfoCount() != null)
                    {
                        countText.setText(Customer360ViewActivity.getInstance().getContactInfoCount());
                    }

                    contactsCount = countText;
                    contactProgressBar = progressBar;
                    getContactInformation();
                } else if (customer360Section.getName().equalsIgnoreCase("PRODUCTS")) {
                    frameLayoutcount.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.GONE);
                    if(Customer360ViewActivity.getInstance().getProductsCount() != null)
                    {
                        countText.setText(Customer360ViewActivity.getInstance().getProductsCount());
                    }

                    productInfoProgressBar = progressBar;
                    productListCount = countText;
                    getProducts();
                } else {
                    frameLayoutcount.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);
                }

                // Attached on every row, but the button is visible only on the CONTACTS row.
                addCircularbutton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BusinessEntity businessEntity = Customer360ViewActivity.getInstance().getBusinessEntityObj();
                        Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                        Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();
                        // KEA opens the contact editor activity for a result. Other clients swap
                        // in the new-contact fragment. The KEA path opens the editor only once the
                        // entity is set.
                        if (Utils.getInstance().isAClient("KEA")) {
                            if (businessEntity != null) {
                                navigateToNewContact(businessEntity.getCode(), businessEntity.getTypeCode());
                            }
                        } else {
                            Fragment fragment = new CustomerContactNewFragment();
                            Bundle bundle = new Bundle();
                            if (businessEntity != null && businessEntity.getCode() != null) {
                                bundle.putString("CODE", businessEntity.getCode());
                            }
                            NavMenu selectedItem = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
                            // TYPE_CODE is the entity's type when the selected menu item's source
                            // is SB_PARTNER360, and the literal "customer" otherwise.
                            if (selectedItem != null && selectedItem.getItemSrc() != null
                                    && selectedItem.getItemSrc().equalsIgnoreCase("SB_PARTNER360")) {
                                bundle.putString("TYPE_CODE", businessEntity != null ? businessEntity.getTypeCode() : null);
                            } else {
                                bundle.putString("TYPE_CODE", "customer");
                            }

                            // The new-contact fragment replaces the content of
                            // content_frame_cust360_info through NavigationHandler.
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_cust360_info, Customer360ViewActivity.getInstance().getSupportFragmentManager(),
                                    Customer360ViewActivity.getInstance().getSupportFragmentManager().beginTransaction(), fragment, bundle);
                        }
                    }

                });

                info_card_view.addView(footer_element);
                cust_info_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag set earlier on cust_info_layout is only tested for null; the
                        // page comes from the row index captured as finalI, not from the section.
                        if (v.getTag() != null) {
                            Customer360Section customer360Section = (Customer360Section) v.getTag();
                            Customer360ViewActivity.getInstance().customer_360_pager.setCurrentItem(finalI);
                            Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
                            Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();
                        }
                    }
                });

            }
        }
    }

    /**
     * Opens a fragment on the activity chosen by section id, 2 to 9; any other id does nothing. Id
     * 9 reads businessEntityObj, so it needs an entity fetched with a non-null id.
     */
    private void moveToSelectedScreen(Customer360Section c360Section) {
        if (c360Section != null) {
            switch (c360Section.getId()) {
                case 2://Addresses
                    Customer360ViewActivity.getInstance().moveToFragment(Customer360ViewActivity.getInstance().getAddressDetailsFragment());
                    break;
                case 3://Contacts
                    Customer360ViewActivity.getInstance().moveToFragment(Customer360ViewActivity.getInstance().getContactDetailsFragment());
                    break;
                case 4://Products
                    Customer360ViewActivity.getInstance().moveToFragment(new Customer360ProductsFragment());
                    break;
                case 5://Related Accounts
                    Customer360ViewActivity.getInstance().moveToFragment(new Customer360RelatedFragment());
                    break;
                case 6://Comments
                    Customer360ViewActivity.getInstance().moveToFragment(new Customer360CommentsFragment());
                    break;
                case 7://Attachments
                    Customer360ViewActivity.getInstance().moveToFragment(new Customer360AttachmentsFragment());
                    break;
                case 8://Company contact information
                    Customer360ViewActivity.getInstance().moveToFragment(Customer360ViewActivity.getInstance().getCompanyContactFragment());
                    break;

                case 9: //Activity information
                    // Passes the entity's code, id and type, plus the SB_PARTNER360 flag, as
                    // arguments to CustomersEntityActivityFragment.
                    Bundle reqDataBundle = new Bundle();
                    reqDataBundle.putString("entityCode", businessEntityObj.getCode());
                    reqDataBundle.putString("entityId", businessEntityObj.getId().toString());
                    reqDataBundle.putString("entityType", businessEntityObj.getTypeCode());
                    reqDataBundle.putBoolean("SB_PARTNER360", true);
                    CustomersEntityActivityFragment detfragment = new CustomersEntityActivityFragment();
                    detfragment.setArguments(reqDataBundle);
                    Customer360ViewActivity.getInstance().moveToFragment(detfragment);

                    break;
            }
        }
    }

}
