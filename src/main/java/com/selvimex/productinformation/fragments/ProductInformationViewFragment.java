/*
 * Builds the product 360 screen as a fragment inside ProductInformationViewActivity. onCreateView
 * takes the serial and registration from the activity's ProductInformationUtils, filling it from
 * DataController when empty. It then builds the section header list and switches between an
 * expandable section list and a summary of preview cards with a count grid. The same headers and
 * adapter feed the activity's drawer menu; a tap there, on the page, or a next/previous request by
 * title swaps a section fragment into the activity's content frame through NavigationHandler.
 * Which sections exist, and which position opens which fragment, depend on FEATURE_TRIMBLE_CLIENT,
 * client checks, the CXBranding tenant code and the IS_FROM_MY_PRODUCTS argument. Grid tiles open
 * search, knowledge or gallery screens, and launchNewSerial reopens the view for a replacement
 * serial.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZSearchRequest;
import com.selvimex.components.globalsearch.MZGlobalSearchActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.productinformation.common.ExpandableListAdapter;
import com.selvimex.productinformation.common.PreviewCardAdapter;
import com.selvimex.productinformation.common.Product360GridAdapter;
import com.selvimex.productinformation.common.ProductInformationUtils;
import com.selvimex.productinformation.common.ProductPanelCardItem;
import com.selvimex.productinformation.common.ProductPanelGridItem;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationViewFragment extends Fragment
{

    /**
     * Set to the latest instance in onCreateView so other classes can reach it through
     * getInstance. It stays null until a view is first created, and nothing here clears it when
     * the fragment goes away.
     */
    public static ProductInformationViewFragment instance;

    /**
     * Header positions for the list built when FEATURE_TRIMBLE_CLIENT is not included, matching
     * the order prepareListData adds headers in its default case: product info 0, purchase 1,
     * customer 2, attachments 3, comments 4, entitlements 5. goToParentFragments switches on these
     * values after its client remapping, so the header order and these numbers must change
     * together or taps open the wrong section.
     */
    final int PARENT_POSITION_SERIAL_INFO = 0;
    final int PARENT_POSITION_WARRANTY_INFO = 5;
    final int PARENT_POSITION_PURCHASE_INFO = 1;
    final int PARENT_POSITION_CUSTOMER_INFO = 2;

    final int PARENT_POSITION_COMMENTS = 4;
    final int PARENT_POSITION_ATTACHMENTS = 3;

    /**
     * Position of the related products header, which prepareListData adds as the seventh header
     * only for the "edax" tenant outside My Products. Its case in goToParentFragments checks the
     * tenant code again before opening anything.
     */
    final int EDAX_PARENT_POSITION_RELATED_PRODUCTS = 6;

    /**
     * Header positions for the FEATURE_TRIMBLE_CLIENT list: serial 0, distribution partner 1,
     * entitlements 2, registration 3 and customer 4. The customer header exists only when
     * prepareListData grants that section. The first switch in goToParentFragments selects its
     * fragment by these values.
     */
    final int TRIMBLE_PARENT_POSITION_SERIAL_INFO = 0;
    final int TRIMBLE_PARENT_POSITION_DIST_INFO = 1;
    final int TRIMBLE_PARENT_POSITION_WARRANTY_INFO = 2;
    final int TRIMBLE_PARENT_POSITION_REGISTRATION_INFO = 3;
    final int TRIMBLE_PARENT_POSITION_CUSTOMER_INFO = 4;

    public Button btn_details;
    private Button btn_summary;

    /**
     * Maps each header text to its child rows. prepareListData only stores empty lists here, and
     * because the key is the text, two headers with equal text would share one entry.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Section titles in display order. Both group click handlers receive positions in this list,
     * while getCurrentFragPosition, moveToNextFragment and moveToPrevFragment look sections up by
     * title instead.
     */
    public List<String> listDataHeader;
    ExpandableListAdapter listAdapter;
    /**
     * The drawer menu owned by ProductInformationViewActivity. onCreateView gives it the same
     * adapter and routing as expListView, so the drawer and the page list the same sections.
     */
    public ExpandableListView leftNavMenu;

    MZVerticalGridview countsGridView;
    MZVerticalListView cardListView;
    MZVerticalExpandableListView expListView;
    Bundle bundle;

    String recordId, recordStatus;
    TextView text_status_registration_as_name, textIconBesideStatus;

    // product 360 data source using json
    Product360GridAdapter gridAdapter;
    PreviewCardAdapter previewCardAdapter;
    /**
     * Kept after onCreateView because showPro360Grid falls back to its ProductPanelGrid array when
     * no tenant-specific grid is found, so it must be parsed before that method runs.
     */
    private JSONObject grdJson;
    ArrayList<ProductPanelGridItem> pro360GridList = new ArrayList<>();
    ArrayList<ProductPanelCardItem> previewCardArrayList = new ArrayList<>();
    /**
     * Tiles the count grid actually shows. The grid click handler indexes this list by position,
     * so it has to be the same list that was handed to the grid adapter.
     */
    ArrayList<ProductPanelGridItem> filteredGridList = new ArrayList<>();

    /**
     * The serial on display. onCreateView takes it from the activity's ProductInformationUtils,
     * and handleProductDetails replaces it after a successful fetch when FEATURE_TRIMBLE_CLIENT is
     * not included.
     */
    public ProductSerial productSerial;
    /**
     * The registration on display. When FEATURE_TRIMBLE_CLIENT is included it is used instead of
     * the serial for the preview cards, the status line and the serial returned by
     * launchSeletedOptionInSB.
     */
    ProductRegistration productRegistration;

    /**
     * True when the session business entity type code is "customer" in any case. It selects the
     * customer panel asset, hides some grid tiles in getFilteredList and sends the SB_KNOWLEDGE
     * tile to the knowledge search screen.
     */
    boolean isCustomerLogin = false;

    /**
     * True when the IS_FROM_MY_PRODUCTS argument equals "true" in any case. It changes the header
     * list, the position routing in goToParentFragments and hides the status line.
     */
    boolean isFromMyProducts = false;

    public boolean isViewCreated = false;

    UserSessionInfo userSessionInfo;

    /**
     * Returns the fragment whose view was created last, or null if no view has been created yet.
     */
    public static ProductInformationViewFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.product_360_view_fragment_layout, container, false);
        instance = this;

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        btn_summary = (Button) view.findViewById(R.id.btnpro_summary);
        btn_details = (Button) view.findViewById(R.id.btnpro_details);
        // Gives the details button the heading color. The click handlers below use that color for
        // whichever button is not selected and white for the selected one.
        btn_details.setBackgroundColor(getResources().getColor(R.color.heading_color));


        btn_details.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.locale_label_information, R.string.label_information));
        btn_summary.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_SUMMARY, R.string.label_summary));

        // The activity's ProductInformationUtils holds the serial and registration shared by the
        // section fragments. It is created if absent, and each empty slot is filled from the
        // DataController singleton, so values already on the activity take precedence.
        // launchNewSerial relies on this by storing the replacement serial in DataController
        // before starting a new view.
        if(ProductInformationViewActivity.getInstance().productInformationUtils == null)
        {
            ProductInformationViewActivity.getInstance().productInformationUtils = new ProductInformationUtils();
        }

        if(ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration() == null)
        {
            ProductInformationViewActivity.getInstance().productInformationUtils.setProductRegistration(DataController.getInstance().getProductRegistration());
        }

        if(ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial() == null)
        {
            ProductInformationViewActivity.getInstance().productInformationUtils.setProductSerial(DataController.getInstance().getProductSerial());
        }

        // Without this call the fragment would not receive onOptionsItemSelected, which handles
        // the obsolete and stolen menu items.
        setHasOptionsMenu(true);

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        // Each link of the chain is null-checked, so a missing session, business entity or type
        // code simply leaves isCustomerLogin false.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null
                && userSessionInfo.getBusinessEntity().getTypeCode() != null
                && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }

        // The flag is read from fragment arguments, not from the activity intent, so whoever adds
        // this fragment must put the IS_FROM_MY_PRODUCTS string there.
        if (getArguments() != null && getArguments().getString("IS_FROM_MY_PRODUCTS") != null && getArguments().getString("IS_FROM_MY_PRODUCTS").equalsIgnoreCase("true")) {
            isFromMyProducts = true;
        }

        // Read after the holder has been filled above, so these fields are null only when
        // DataController had nothing either.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
        textIconBesideStatus = (TextView) view.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(font);
        text_status_registration_as_name = (TextView) view.findViewById(R.id.text_status_registration_as_name);
        // For the "hp" client the status text and its icon are hidden. setStatusandTitle still
        // sets their text and colors, and it keeps the icon hidden for this client too.
        if(Utils.getInstance().isAClient("hp"))
        {
            textIconBesideStatus.setVisibility(View.GONE);
            text_status_registration_as_name.setVisibility(View.GONE);

        }
        expListView = (MZVerticalExpandableListView) view.findViewById(R.id.prod_info_lv_exp); // get listview

        leftNavMenu = ProductInformationViewActivity.getInstance().leftMenu;

        // Drawer taps route like taps on the page list. Returning true marks the click as handled,
        // so the drawer's groups never expand or collapse.
        leftNavMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                goToParentFragments(groupPosition);

                return true;
            }
        });


        cardListView = (MZVerticalListView)view.findViewById(R.id.cardListView);

        // The activity's back arrow gets the REGISTRATION_ICON_BESIDE_TITLE_CROSS2 text and
        // finishes the whole activity instead of popping a fragment.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);


        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductInformationViewActivity.getInstance().finish();
            }
        });

        // Setting an empty listener replaces any listener set earlier, so taps on the title do
        // nothing on this screen.
        ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ProductInformationViewActivity.text_actionbar_title.setText(R.string.title_activity_registration);

        // The status line is filled only when a connection is available. Offline, an info dialog
        // is shown and the status views keep whatever the layout gave them.
        if(ConnectionManager.getInstance().isInternetAvailable(ProductInformationViewActivity.getInstance())) {
            setStatusandTitle();
        }
        else {
            CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(), "", "Info", ProductInformationViewActivity.getInstance().getString(R.string.Label_netWorkMsg), ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));

        }

        // Must run after isFromMyProducts and the status views are set: for My Products it hides
        // those views, and the headers it builds are what the adapter below and both group click
        // handlers index.
        prepareListData();
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
        // One adapter instance backs both lists, so the page and the drawer always show the same
        // headers from the same data.
        leftNavMenu.setAdapter(listAdapter);

        // Returning false after navigating lets the list also perform its default expand or
        // collapse on the tapped group.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                goToParentFragments(groupPosition);

                return false;
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                goToChildFragments(childPosition);
                return false;
            }
        });

        // These handlers read countsGridView, which is assigned further down. That works because
        // clicks only arrive after onCreateView has returned. Details shows the expandable list
        // and hides the cards and the grid.
        btn_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expListView.setVisibility(View.VISIBLE);
                cardListView.setVisibility(View.GONE);
                countsGridView.setVisibility(View.GONE);
                btn_details.setTextColor(getResources().getColor(R.color.prod_hedding_textcolor));
                btn_summary.setTextColor(getResources()
                        .getColor(R.color.prod_unslct_hedding_textcolor));
                btn_details
                        .setBackgroundColor(getResources().getColor(R.color.white_color));
                btn_summary.setBackgroundColor(getResources().getColor(
                        R.color.heading_color));

            }
        });

        // Summary shows the cards and the grid and hides the expandable list; the button colors
        // swap the other way.
        btn_summary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expListView.setVisibility(View.GONE);
                cardListView.setVisibility(View.VISIBLE);
                countsGridView.setVisibility(View.VISIBLE);
                btn_details.setTextColor(getResources()
                        .getColor(R.color.prod_unslct_hedding_textcolor));
                btn_summary.setTextColor(getResources().getColor(R.color.prod_hedding_textcolor));

                btn_summary
                        .setBackgroundColor(getResources().getColor(R.color.white_color));
                btn_details.setBackgroundColor(getResources().getColor(
                        R.color.heading_color));
            }
        });

        countsGridView = (MZVerticalGridview) view.findViewById(R.id.countsGridView);

        // The panel asset supplies both the grid tiles and the preview cards; customer logins read
        // a separate asset with the same two arrays.
        String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "productpanelgrid.json");

        if(isCustomerLogin)
        {
            jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "customer_productpanelgrid.json");
        }

        // Any failure while parsing the asset or filling cards jumps to the catch below. The card
        // adapter and the grid are then left unset, and the rest of onCreateView still runs.
        try {
            grdJson = new JSONObject(jsonStr);

            Gson gson = new Gson();
            // Gson fills typed lists from the two arrays through TypeTokens. A missing array makes
            // getJSONArray throw and ends up in the catch.
            pro360GridList = gson.fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(),
                    new TypeToken<List<ProductPanelGridItem>>() {
                    }.getType());

            previewCardArrayList = gson.fromJson(grdJson.getJSONArray("ProductPanelCardList").toString(),
                    new TypeToken<List<ProductPanelCardItem>>() {
                    }.getType());

            // Three ways to fill the cards. With FEATURE_TRIMBLE_CLIENT the registration overload
            // is used. Otherwise, if the serial has a replacement, all cards are filled from it.
            // Failing both, the replacement and registration date cards are dropped first.
            // Example: a serial with no replacement serial ends in the third branch, so its cards
            // show no RPLC_WTH or REG_DT row.
            if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT"))
            {
                loadValuestoProductPanel(previewCardArrayList ,productRegistration);
            }
            else if(productSerial != null && productSerial.getReplacedWithSerialNumber() != null)
            {
                loadValuestoProductPanel(previewCardArrayList ,productSerial);
            }
            else
            {
                // Removal goes through the iterator, which avoids ConcurrentModificationException
                // on the ArrayList. RPLC_WTH goes because this branch has no replacement serial to
                // show. REG_DT goes because the serial overload of loadValuestoProductPanel has no
                // case for it and would leave the asset's value.
                Iterator<ProductPanelCardItem> ite = previewCardArrayList.iterator();
                while(ite != null && ite.hasNext() )
                {
                    ProductPanelCardItem item  = ite.next();
                    if(item != null && item.getNameLocaleCode() != null)
                    {
                        if(item.getNameLocaleCode().equalsIgnoreCase("RPLC_WTH")){
                            ite.remove();
                        }
                        if(item.getNameLocaleCode().equalsIgnoreCase("REG_DT"))
                        {
                            ite.remove();
                        }
                    }
                }

                loadValuestoProductPanel(previewCardArrayList ,productSerial);

            }
            // The adapter receives this fragment as well as the card list.
            previewCardAdapter = new PreviewCardAdapter((AppCompatActivity)getActivity(), previewCardArrayList ,this);
            cardListView.setAdapter(previewCardAdapter);

            // Called only after grdJson is assigned above, because its fallback path re-reads
            // grdJson's ProductPanelGrid array.
            showPro360Grid();


        }catch (Exception e){
            Log.e("in exception "," e "+e.getMessage());
        }

        displayLocaleLabels();
        addBackKeyListener(view);

        TextView serialNumTxt = (TextView) view.findViewById(R.id.serialNumTxt);
        // The hosting intent must carry a regViewBundle extra. Its "Serial" string is shown as the
        // serial number heading, and every section fragment opened later receives the same bundle.
        serialNumTxt.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("Serial"));

        cardListView.setExpanded(true);
        expListView.setExpanded(true);
        countsGridView.setExpanded(true);

        // A tile opens a screen only when its item reports an SB through isSBExist; other tiles
        // ignore taps.
        countsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(filteredGridList != null)
                {
                    ProductPanelGridItem item = filteredGridList.get(position);
                    if(item.isSBExist())
                    {
                        launchSelectedSB(item);
                    }
                }
            }
        });

        // The activity's download button is hidden on this screen.
        ProductInformationViewActivity.btn_download.setVisibility(View.GONE);

        // Runs after showPro360Grid, so including HIDE_GRID_IN_PRODUCT_360 wins over the VISIBLE
        // that method sets on the grid.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_GRID_IN_PRODUCT_360"))
        {
            countsGridView.setVisibility(View.GONE);
        } else {
            countsGridView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Loads the count grid. When the elasticsearch_details_product_360 properties have entries, it
     * only issues a search request. Otherwise it reads the productgrid.json asset and picks the
     * tenant's group grid, falling back to the access-filtered ProductPanelGrid from grdJson.
     */
    private void showPro360Grid() {

        Properties elasticSerachProperties= CommonUtilities.getInstance().getServiceProperties(ProductInformationViewActivity.getInstance(), "elasticsearch_details_product_360.properties");
        if (elasticSerachProperties != null && elasticSerachProperties.size() > 0){
            // The URL joins three properties with slashes; for example LT_URL "L", NAV_MENU_INDEX
            // "I" and NAV_MENU_TYPE "T" give "L/I/T". A missing property becomes the text "null"
            // in its place.
            String preFetchURl = elasticSerachProperties.getProperty("LT_URL") + "/" + elasticSerachProperties.getProperty("NAV_MENU_INDEX") + "/" + elasticSerachProperties.getProperty("NAV_MENU_TYPE");
            String username = elasticSerachProperties.getProperty("ELASTIC_API_USERNAME");
            String password = elasticSerachProperties.getProperty("ELASTIC_API_PASSWORD");
            Map<String, String> headers = new HashMap<>();
            // The tenant id from CommonUtilities goes into a tenantId request header, converted to
            // text with String.valueOf.
            headers.put("tenantId", String.valueOf(CommonUtilities.getInstance().getTenantId(ProductInformationViewActivity.getInstance())));
            ElasticRespListener mListener = new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {

                }
                @Override
                public void OnTaskInProgress(int progress) {

                }
                @Override
                public void OnTaskCompleted(String response) {

                }
            };

            // The request goes through the ElasticSearchHandler singleton with the username,
            // password and headers read above, and the listener defined just before it.
            ElasticSearchHandler.getInstance().getData(ProductInformationViewActivity.getInstance(), preFetchURl, "search", false, -1, username, password, headers, mListener);
        }
        else {

            String ninaMapStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationViewActivity.getInstance(), "productgrid.json");
            try
            {
                JSONObject ninaMap=new JSONObject(ninaMapStr);
                // org.json's getJSONArray throws JSONException when the key is absent rather than
                // returning null. A missing product360PanelGridItems array therefore ends in the
                // catch below, and no grid adapter is set.
                if(ninaMap.getJSONArray("product360PanelGridItems") != null && ninaMap.getJSONArray("product360PanelGridItems").length() > 0)
                {
                    JSONArray tenantArr = ninaMap.getJSONArray("product360PanelGridItems");
                    boolean tenantFound = false;

                    {
                        if(tenantArr != null && tenantArr.length() > 0)
                        {

                            for(int i=0;i<tenantArr.length();i++)
                            {
                                // An entry matches when its tenantCode equals the session tenant
                                // code, ignoring case. getString throws when an entry has no
                                // tenantCode, which aborts the whole loop into the catch.
                                if(tenantArr.getJSONObject(i) != null && tenantArr.getJSONObject(i).getString("tenantCode") !=null && CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()) != null &&
                                        CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()).getTenant() != null &&
                                        CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()).getTenant().getCode() != null &&
                                        tenantArr.getJSONObject(i).getString("tenantCode").equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance()).getTenant().getCode()))
                                {
                                    tenantFound = true;

                                    if(tenantArr.getJSONObject(i).getJSONObject("ProductPanelGrid") != null)
                                    {
                                        // Inside the matched tenant, the grid is the array named
                                        // by the session group name. It is shown as is, without
                                        // getFilteredList. Example: entry {tenantCode "t1",
                                        // ProductPanelGrid {g1 [...]}} with session tenant "T1"
                                        // and group "g1" shows exactly the g1 tiles.
                                        JSONArray groupArr = tenantArr.getJSONObject(i).getJSONObject("ProductPanelGrid").getJSONArray(CommonUtilities.getInstance().getGroupName(ProductInformationViewActivity.getInstance()));
                                        if(groupArr != null)
                                        {
                                            Gson gson1 = new Gson();
                                            pro360GridList = gson1.fromJson(groupArr.toString(),
                                                    new TypeToken<List<ProductPanelGridItem>>() {
                                                    }.getType());
                                            filteredGridList = pro360GridList;
                                            // Stops at the first matching tenant, so a duplicate
                                            // tenantCode later in the array is never read.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // If no tenant matched, or the match had no usable group array, the grid falls
                    // back to the panel asset's tiles filtered by getFilteredList.
                    if(!tenantFound)
                    {
                        Gson gson = new Gson();
                        pro360GridList = gson.fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(),
                                new TypeToken<List<ProductPanelGridItem>>() {
                                }.getType());

                        filteredGridList = getFilteredList(pro360GridList);
                    }
                }
                else

                {
                    // An empty product360PanelGridItems array takes the same fallback: panel asset
                    // tiles filtered by getFilteredList.
                    Gson gson = new Gson();
                    pro360GridList = gson.fromJson(grdJson.getJSONArray("ProductPanelGrid").toString(),
                            new TypeToken<List<ProductPanelGridItem>>() {
                            }.getType());

                    filteredGridList = getFilteredList(pro360GridList);
                    // This adapter takes the serial number string; the bundle-based adapter built
                    // after this block then takes its place on the grid.
                    gridAdapter= new Product360GridAdapter(ProductInformationViewActivity.getInstance() , filteredGridList,productSerial.getSerialNumber());
                    countsGridView.setAdapter(gridAdapter);
                }

                // Both paths end here. The final adapter gets the filtered tiles and a bundle with
                // the serial and model. This requires productSerial to be non-null, otherwise the
                // catch skips the grid.
                Bundle bundle1=new Bundle();
                bundle1.putString("SELECTED_SERIAL_NUM",productSerial.getSerialNumber());
                bundle1.putString("SELECTED_MODEL_NUM",productSerial.getModel());

                gridAdapter= new Product360GridAdapter(ProductInformationViewActivity.getInstance() , filteredGridList,bundle1);
                countsGridView.setAdapter(gridAdapter);
                countsGridView.setVisibility(View.VISIBLE);

            }catch (Exception e){
                // Failures in this path are only logged; the grid keeps whatever adapter it had,
                // if any.
                Log.e("in exception "," e "+e.getMessage());
            }
        }
    }

    /**
     * Opens the screen for a tapped grid tile. Customers tapping SB_KNOWLEDGE get the knowledge
     * search with product fields, SB_GALLERY opens the gallery for this serial, and every other
     * tile opens the global search for the tile's entity filtered by this serial.
     */
    private void launchSelectedSB(ProductPanelGridItem item) {

        String sbName=item.getItemAclCode();

        String entityName = item.getItemEntityName();

        // Built before the branch but only used by the last branch, which fills it further. The
        // search is keyed on the tile's ACL code, its entity name and the current serial number.
        Bundle searchCardFormatBundle = MZSearchRequest.getInstance().getSearchReqAndCardFormatData(getActivity(), item.getItemAclCode(),
                entityName,productSerial.getSerialNumber(),true);

        // This knowledge bundle also carries the serial's model, brand and category codes, so the
        // results are narrowed to this product.
        if(isCustomerLogin && item.getItemAclCode() != null && item.getItemAclCode().equalsIgnoreCase("SB_KNOWLEDGE"))
        {
            Bundle bundle = MZSearchRequest.getInstance().getSearchReqAndCardFormatData(getActivity(), item.getItemAclCode(),
                    entityName,productSerial.getSerialNumber(),productSerial.getModel(),productSerial.getBrandCode(),productSerial.getCategoryCode(),true);
            try{
                // setClassName makes the intent explicit within this app's package, so the named
                // activity class is started whatever the action string matches.
                Intent intent = new Intent("com.selvimex.activity_knowledge_center_global_search_results_activity");
                intent.setClassName(getActivity().getPackageName(), "com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity");
                // Opens as a global search with an empty search text, with product filtering not
                // yet applied and quick search off.
                bundle.putString("type_of_search", "global_search");
                bundle.putBoolean("PRODUCTFILTER_DONE", false);
                bundle.putString("search_text", "");
                bundle.putBoolean("IS_QUICK_SEARCH",false);
                bundle.putBoolean("isFromGlobalSearch",true);
                bundle.putBoolean("isFromMyProducts",true);

                intent.putExtras(bundle);
                startActivity(intent);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(item.getItemAclCode() != null && item.getItemAclCode().equalsIgnoreCase("SB_GALLERY")) {
            // The gallery extras pass the serial number and mark the gallery as opened from an
            // attachment and from the 360 view, starting on its list screen.
            Bundle bundleForGallery = new Bundle();
            bundleForGallery.putString("GALLERY_IS_FROM_ATTACH_SERIAL", productSerial.getSerialNumber());
            bundleForGallery.putString("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN");
            bundleForGallery.putString("GALLERY_IS_FROM_ATTACH", "true");
            bundleForGallery.putString("GALLERY_IS_FROM_PRD_360", "true");
            Intent gallerIntent = new Intent(getActivity(), GalleryImagesActivty.class);
            gallerIntent.putExtras(bundleForGallery);
            // Started through the activity rather than the fragment, so the result goes to the
            // activity's onActivityResult under this request code.
            getActivity().startActivityForResult(gallerIntent, 8742);
        } else {

            Intent intent = new Intent(getActivity(), MZGlobalSearchActivity.class);

            searchCardFormatBundle.putString("type_of_search","global_search");
            searchCardFormatBundle.putString("entityName",entityName);
            // A lookup tab item with its search hidden travels to the search screen serialized as
            // JSON.
            LookupTabItem selectedTabItem = new LookupTabItem();
            selectedTabItem.setHideSearch(true);
            searchCardFormatBundle.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson().toJson(selectedTabItem));
            // sb_name carries the tile's display label and launch_sb_name its ACL code.
            // isFromMyProducts passes this screen's flag on, and IS_FROM_360 marks the origin.
            searchCardFormatBundle.putString("sb_name",item.getItemDefaultLabel());
            searchCardFormatBundle.putString("launch_sb_name",item.getItemAclCode());
            searchCardFormatBundle.putBoolean("isFromMyProducts",isFromMyProducts);
            searchCardFormatBundle.putBoolean("IS_FROM_360",true);
            intent.putExtras(searchCardFormatBundle);
            getActivity().startActivity(intent);
        }

    }

    /**
     * Returns a result to whoever started this activity and closes it. The result intent names the
     * inbox source and the serial to select, and it only reaches a caller that started the
     * activity for a result.
     */
    public void launchSeletedOptionInSB(String serialNumber,String sbSource) {
        Intent intent=new Intent();
        intent.putExtra("SELECTED_INBOX_SRC",sbSource);
        intent.putExtra("SELECTED_INBOX_NAME","INBOX");
        intent.putExtra("SELECTED_SB_OPT","INBOX");
        // With FEATURE_TRIMBLE_CLIENT the serial comes from the registration's product serial,
        // otherwise from productSerial. Concatenating with "" turns a null serial number into the
        // four-letter text "null".
        if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT"))
        {
            intent.putExtra("SELECTED_SERIAL_NUM", ""+productRegistration.getProductSerial().getSerialNumber());
        }
        else {
            intent.putExtra("SELECTED_SERIAL_NUM", "" + productSerial.getSerialNumber());
        }

        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();

    }

    /**
     * Fills card values from a registration, matching each card's name locale code. Codes without
     * a case, such as PRD_SRL_NO or MDL, keep the value from the asset.
     */
    private void loadValuestoProductPanel(ArrayList<ProductPanelCardItem> previewCardArrayList, ProductRegistration productRegistration)
    {
        for(int i=0;i<previewCardArrayList.size();i++)
        {
            // Java throws NullPointerException when switching on a null String, so every card from
            // the asset must have a name locale code.
            switch (previewCardArrayList.get(i).getNameLocaleCode())
            {
                case "BRND":
                {
                    previewCardArrayList.get(i).setValue(productRegistration.getProductSerial().getBrandName());
                }
                break;
                case "PRD_NM":
                case "NM":
                {
                    previewCardArrayList.get(i).setValue(productRegistration.getProductSerial().getProductName());
                }
                break;
                case "CUST":
                {
                    // The customer code is shown only when the registration has a customer with a
                    // code; otherwise the card value is set to an empty string.
                    if(productRegistration.getCustomer() != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getCode()!=null) {
                        previewCardArrayList.get(i).setValue(productRegistration.getCustomer().getCode());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }
                }
                break;
                case "CUST_NAME":
                {
                    // The customer name is the name of the first Intl entry. An absent customer,
                    // an empty Intl list or a missing name gives an empty value.
                    if(productRegistration.getCustomer() != null && productRegistration.getCustomer().getIntl() != null && productRegistration.getCustomer().getIntl().size() > 0 && productRegistration.getCustomer().getIntl().get(0) != null && productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                        previewCardArrayList.get(i).setValue(productRegistration.getCustomer().getIntl().get(0).getName());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }

                }break;
                case "REG_DT":
                {
                    // The registration date is copied as is, with no formatting.
                    previewCardArrayList.get(i).setValue(productRegistration.getRegistrationDate());
                }break;
                case "DESC":
                {
                    if(productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductDescription() != null) {
                        previewCardArrayList.get(i).setValue(productRegistration.getProductSerial().getProductDescription());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }

                }break;
                default:
                    break;
            }
        }
    }
    /**
     * The serial counterpart: it also fills the serial number, model and replacement serial cards,
     * but has no REG_DT case, so a registration date card would keep its asset value.
     */
    private void loadValuestoProductPanel(ArrayList<ProductPanelCardItem> previewCardArrayList, ProductSerial productSerial)
    {
        for(int i=0;i<previewCardArrayList.size();i++)
        {
            switch (previewCardArrayList.get(i).getNameLocaleCode())
            {
                case "BRND":
                {
                    previewCardArrayList.get(i).setValue(productSerial.getBrandName());
                }
                break;
                case "PRD_NM":
                case "NM":
                {
                    previewCardArrayList.get(i).setValue(productSerial.getProductName());
                }
                break;
                case "PRD_SRL_NO":
                {
                    previewCardArrayList.get(i).setValue(productSerial.getSerialNumber());
                }
                break;
                case "MDL":
                {
                    previewCardArrayList.get(i).setValue(productSerial.getModel());
                }
                break;
                case "CUST":
                {
                    if(productSerial.getCustomer() != null && productSerial.getCustomer() != null && productSerial.getCustomer().getCode()!=null) {
                        previewCardArrayList.get(i).setValue(productSerial.getCustomer().getCode());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }
                }
                break;
                case "CUST_NAME":
                {
                    if(productSerial.getCustomer() != null && productSerial.getCustomer().getIntl() != null && productSerial.getCustomer().getIntl().size() > 0 && productSerial.getCustomer().getIntl().get(0) != null && productSerial.getCustomer().getIntl().get(0).getName() != null) {
                        previewCardArrayList.get(i).setValue(productSerial.getCustomer().getIntl().get(0).getName());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }

                }break;
                // The replacement serial card shows the replacement serial number, or an empty
                // string when there is none.
                case "RPLC_WTH":
                {
                    if(productSerial != null && productSerial.getReplacedWithSerialNumber() != null) {
                        previewCardArrayList.get(i).setValue(productSerial.getReplacedWithSerialNumber());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }

                }break;
                case "DESC":
                {
                    if(productSerial != null && productSerial.getProductDescription() != null) {
                        previewCardArrayList.get(i).setValue(productSerial.getProductDescription());
                    }else{
                        previewCardArrayList.get(i).setValue("");
                    }

                }break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the tiles the user may see. A tile passes when its trimmed ACL code is a feature
     * included by AccessControlManager and access to it is allowed, minus some tiles for
     * customers. Tiles failing that check may still pass through the "customer" marker or the
     * SB_GALLERY rule below. The result is a new list; the input is not changed.
     */
    private ArrayList<ProductPanelGridItem> getFilteredList(ArrayList<ProductPanelGridItem> pro360GridList)
    {
        ArrayList<ProductPanelGridItem> tempList = new ArrayList<>();

        for (final ProductPanelGridItem docsItem : pro360GridList)
        {
            // Tiles with a null or blank ACL code are always dropped.
            if(docsItem.getItemAclCode() != null && docsItem.getItemAclCode().trim().length() >0)
            {
                if ((AccessControlManager.getInstance().isFeatureIncluded(getActivity(), docsItem.getItemAclCode().trim()))
                        && AccessControlManager.getInstance().isAccessAllowed(getActivity(), docsItem.getItemAclCode().trim(), null, null)) {
                    if (isCustomerLogin) {

                        // Customers never get SB_REGISTRATION, and for the "KEA" client also not
                        // SB_PARTS_SUPPORT. Example: a customer with both checks passing for
                        // SB_REGISTRATION still loses that tile.
                        if ((docsItem.getItemAclCode().equalsIgnoreCase("SB_REGISTRATION")) || ((Utils.getInstance().isAClient("KEA")) && (docsItem.getItemAclCode().equalsIgnoreCase("SB_PARTS_SUPPORT")))) {

                        } else {
                            tempList.add(docsItem);
                        }
                    } else {
                        tempList.add(docsItem);
                    }
                }else{

                    // When the feature or access check fails, a tile whose new ACL code is
                    // "customer" is kept for customer logins only. Items reaching this branch must
                    // carry a new ACL code, since it is trimmed without a null check.
                    if(docsItem.getItemNewAclCode().trim().equalsIgnoreCase("customer"))
                    {
                        if(isCustomerLogin)
                        {
                            tempList.add(docsItem);
                        }
                    }
                    else if ((docsItem.getItemAclCode().equalsIgnoreCase("SB_GALLERY"))  && (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), docsItem.getItemAclCode().trim()))) {
                        tempList.add(docsItem);
                    }
                }
            }
        }
        return tempList;
    }

    private void displayLocaleLabels()
    {
        LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
    }
    /**
     * Fills the status line from the activity's regViewBundle and the loaded records. It does
     * nothing if that bundle is absent.
     */
    public void setStatusandTitle()
    {
        bundle  = getActivity().getIntent().getBundleExtra("regViewBundle");
        if(bundle != null)
        {
            recordId = bundle.getString("productNumber");

            recordStatus = bundle.getString("recordStatus");

            // The raw recordStatus from the bundle is shown first; the calls below overwrite it
            // with a localized label when a record has a status code.
            text_status_registration_as_name.setText(recordStatus);
            // With FEATURE_TRIMBLE_CLIENT the registration status is applied first, but the serial
            // check below runs regardless. When the serial has a status code it is applied last
            // and is what remains shown.
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                if (productRegistration != null && productRegistration.getStatusCode() != null) {
                    displayLocaleLabelsForStatus(productRegistration.getStatusCode());
                    textIconBesideStatus.setVisibility(View.VISIBLE);
                } else {
                    textIconBesideStatus.setVisibility(View.GONE);
                }
            }
            // The serial status takes precedence. Without it, the registration status is used, and
            // the icon is hidden when neither record has a status code.
            if (productSerial != null && productSerial.getStatusCode() != null) {
                displayLocaleLabelsForStatus(productSerial.getStatusCode());
                textIconBesideStatus.setVisibility(Utils.getInstance().isAClient("hp") ? View.GONE : View.VISIBLE);
            } else {
                if (productRegistration == null) {
                    textIconBesideStatus.setVisibility(View.GONE);
                } else if (productRegistration.getStatusCode() != null) {
                    displayLocaleLabelsForStatus(productRegistration.getStatusCode());
                    textIconBesideStatus.setVisibility(View.VISIBLE);
                } else {
                    textIconBesideStatus.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Shows a status as text plus a colored icon. Matching ignores case, so "draft" and "Draft"
     * behave alike. Example: "Need Info" and "NeedInfo" both show the
     * REGISTRATION_LABEL_NEED_INFO_STATUS label in the status_need_info color.
     */
    private void displayLocaleLabelsForStatus(String recordStatus) {

        // The raw status is set first so it stays visible whenever no localized label is found or
        // the status matches no case below.
        text_status_registration_as_name.setText(recordStatus);

        if (recordStatus.equalsIgnoreCase("Draft")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
        } else if (recordStatus.equalsIgnoreCase("Deleted")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETED)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETED)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
        } else if (recordStatus.equalsIgnoreCase("Stolen")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_stolen));
        } else if (recordStatus.equalsIgnoreCase("Rejected")) {
            // Rejected keeps the raw text and, like Replaced, Reopen and unknown statuses, leaves
            // the icon color as it was.
            text_status_registration_as_name.setText(recordStatus);
        } else if (recordStatus.equalsIgnoreCase("Transferred")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.gray));

        } else if (recordStatus.equalsIgnoreCase("Replaced")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
            }
        } else if (recordStatus.equalsIgnoreCase("Reopen")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
            }
        } else if (recordStatus.equalsIgnoreCase("Registered")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
        } else if (recordStatus.equalsIgnoreCase("Pending")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PENDING)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PENDING)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));

        } else if (recordStatus.equalsIgnoreCase("NeedInfo") || recordStatus.equalsIgnoreCase("Need Info")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
        }
    }

    private void getProductDetails(String prodRegId) {

        ProductDetailsAsyncTaskPost fetchProductDetailsTrimble = new ProductDetailsAsyncTaskPost(ProductInformationViewActivity.getInstance(), prodRegId);
        fetchProductDetailsTrimble.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Handles a product details response. On success the response must be a JSON array, and only
     * its first object is used. It becomes the registration with FEATURE_TRIMBLE_CLIENT or the
     * serial otherwise, and is also stored on ProductInformationSearchActivity before the status
     * line is refreshed.
     */
    public void handleProductDetails(boolean isSuccess, String response) {

        try {
            if (isSuccess) {
                JSONArray prodArray = new JSONArray(response);
                // An empty array makes getJSONObject(0) throw JSONException, which the outer catch
                // logs without changing any field.
                JSONObject prodDetails = prodArray.getJSONObject(0);
                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    Gson gsonProd = new Gson();
                    productRegistration = gsonProd.fromJson(prodDetails.toString(), ProductRegistration.class);
                    // The parsed record is also stored on ProductInformationSearchActivity through
                    // its static instance, so that activity must exist.
                    ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productRegistration);
                    if (productRegistration.getStatusCode() != null) {
                        displayLocaleLabelsForStatus(productRegistration.getStatusCode());
                    }
                } else {
                    Gson gsonProd = new Gson();
                    productSerial = gsonProd.fromJson(prodDetails.toString(), ProductSerial.class);
                    ProductInformationSearchActivity.getInstance().setProductSerialObject(productSerial);
                    if (productSerial.getStatusCode() != null) {
                        displayLocaleLabelsForStatus(productSerial.getStatusCode());
                    }
                }
            } else {
                // On failure the response is read as a Meta object, and the short description of
                // its first app message is shown in an info dialog. Text that is not valid JSON
                // for Meta throws JsonSyntaxException, which is caught and only printed.
                Meta appMsg;
                try {
                    appMsg = new Gson().fromJson(response, Meta.class);
                    if (appMsg != null && appMsg.getAppMessages().size() > 0) {
                        CommonUtilities.getInstance().showDialog(ProductInformationViewActivity.getInstance(),
                                null, ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                                appMsg.getAppMessages().get(0).getShortDesc(),
                                ProductInformationViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the action bar record label to the localized product 360 label, or the bundled string
     * when no localized value exists. After super.onResume it registers this fragment with
     * NavigationHandler as the current one.
     */
    @Override
    public void onResume() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)) != null) {
            ProductInformationViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.product_360_loc_label)));
        } else {

            ProductInformationViewActivity.text_actionbar_Record_id.setText(getResources().getString(R.string.product_360_label));
        }
        super.onResume();

        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * Swaps the given fragment into content_frame_product_information through NavigationHandler.
     * Any exception, for example from a fragment manager that is no longer available, is printed
     * and swallowed, so a failed move leaves the current section in place.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_product_information, fragmentManager, ft, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above but passes a bundle on to NavigationHandler for the new fragment.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_product_information, fragmentManager, ft, fragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the section fragment for a header position from either list. The drawer is closed
     * first so a drawer tap always lands on the page. Each section receives the activity's
     * regViewBundle, except the purchase location fragment, which gets no bundle.
     */
    private void goToParentFragments(int groupPosition) {

        ProductInformationViewActivity.getInstance().drawerlayout.closeDrawers();

        // FEATURE_TRIMBLE_CLIENT positions map directly: 0 serial, 1 distribution, 2 entitlements,
        // 3 registration, 4 customer. Any other position opens nothing.
        if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT")) {
            switch (groupPosition) {
                case TRIMBLE_PARENT_POSITION_SERIAL_INFO: {
                    ProductInformationProductDetailsFragment fragment = new ProductInformationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case TRIMBLE_PARENT_POSITION_DIST_INFO: {
                    ProductInfoDistributiondetailsFragment fragment = new ProductInfoDistributiondetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case TRIMBLE_PARENT_POSITION_WARRANTY_INFO: {
                    ProductInformationWarrantyDetailFragment fragment = new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case TRIMBLE_PARENT_POSITION_REGISTRATION_INFO: {
                    ProductInformationDetailsFragment fragment = new ProductInformationDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case TRIMBLE_PARENT_POSITION_CUSTOMER_INFO: {
                    ProductInformationCustomerDetailsFragment fragment = new ProductInformationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
            }
        }
        else {
            // For the "hp" client the default header list has no purchase header, so every
            // position after 0 moves up one. Example: [product, customer, attachments, comments,
            // entitlements]; tapping 1 becomes PARENT_POSITION_CUSTOMER_INFO (2), and tapping 4
            // becomes PARENT_POSITION_WARRANTY_INFO (5).
            if (Utils.getInstance().isAClient("hp") && groupPosition > 0) {
                groupPosition = groupPosition + 1;
            }
            // The csmd header list has no purchase section either; its customer, comments and
            // attachments sections open from the purchase, customer and comments cases.
            if (Utils.getInstance().isAClient("csmd") && !isFromMyProducts) {
                // Example with the list [product, customer, attachments, comments, entitlements]:
                // position 2 becomes PARENT_POSITION_COMMENTS (4), whose csmd tenant branch opens
                // the attachments fragment, and position 3 becomes PARENT_POSITION_CUSTOMER_INFO
                // (2), which opens comments. The table covers positions 0 to 4, and the
                // isAClient("csmd") check here must agree with the CXBranding tenant code the
                // cases test.
                groupPosition = new int[]{PARENT_POSITION_SERIAL_INFO, PARENT_POSITION_PURCHASE_INFO, PARENT_POSITION_COMMENTS,
                        PARENT_POSITION_CUSTOMER_INFO, PARENT_POSITION_WARRANTY_INFO}[groupPosition];
            }

            switch (groupPosition) {
                case PARENT_POSITION_SERIAL_INFO: {
                    ProductInformationProductDetailsFragment fragment = new ProductInformationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;

                // Position 1 means customer for csmd, registration information for My Products
                // (its second header), and purchase location otherwise.
                case PARENT_POSITION_PURCHASE_INFO: {
                    if (Utils.getInstance().isAClient("csmd") && !isFromMyProducts) {
                        ProductInformationCustomerDetailsFragment fragment = new ProductInformationCustomerDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }
                    else {
                        if (isFromMyProducts) {
                            ProductInformationDetailsFragment fragment = new ProductInformationDetailsFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        } else {
                            ProductInformationPurchaseLocationContactFragment fragment = new ProductInformationPurchaseLocationContactFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                        }
                    }
                }
                break;

                case PARENT_POSITION_CUSTOMER_INFO: {
                    // Position 2 opens comments for the csmd tenant outside My Products. For My
                    // Products it is the third header: attachments for "kea", the activity search
                    // otherwise. Elsewhere it is customer information.
                    if (!isFromMyProducts && CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        Product360CommentsDetailsFragment fragment = new Product360CommentsDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    } else {
                        if (isFromMyProducts) {
                            if (Utils.getInstance().isAClient("kea")) {
                                ProductInformationAttachmentDetails fragment = new ProductInformationAttachmentDetails();
                                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                            } else {
                                // The activity search reuses the intent's regViewBundle and adds
                                // the registration code, id and status under the entityType
                                // "ProductRegistration"; this needs productRegistration to be
                                // non-null.
                                Bundle entityActivityBundle = getActivity().getIntent().getBundleExtra("regViewBundle");
                                entityActivityBundle.putString("entityType", "ProductRegistration");
                                entityActivityBundle.putString("entityCode", productRegistration.getCode());
                                entityActivityBundle.putString("entityId", productRegistration.getId() + "");
                                entityActivityBundle.putString("entityType", "ProductRegistration");
                                entityActivityBundle.putString("entityStatus", productRegistration.getStatusCode());

                                if (Utils.getInstance().isAClient("kea")) {
                                    entityActivityBundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION", true);
                                }

                                entityActivityBundle.putBoolean("failure_alert", false);

                                // The EntityActivityUtils singleton's filters and criteria are
                                // reset so the results fragment starts without a previous search's
                                // state.
                                EntityActivityUtils.getInstance().setSelctedFilters(null);
                                EntityActivityUtils.getInstance().setSearchCriteria(null);

                                Product360EASearchResultFragment fragment = new Product360EASearchResultFragment();
                                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, entityActivityBundle);
                            }
                        } else {
                            ProductInformationCustomerDetailsFragment fragment = new ProductInformationCustomerDetailsFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }
                    }
                }
                break;

                // Position 3 is the fourth header. For My Products that is comments with "kea" and
                // entitlements otherwise, since the non-kea list has only product, registration,
                // activity and entitlements. Outside My Products it is attachments.
                case PARENT_POSITION_ATTACHMENTS: {
                    if (isFromMyProducts) {
                        if (Utils.getInstance().isAClient("kea")) {
                            Product360CommentsDetailsFragment fragment = new Product360CommentsDetailsFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        } else {
                            ProductInformationWarrantyDetailFragment fragment = new ProductInformationWarrantyDetailFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }
                    } else {
                        ProductInformationAttachmentDetails fragment = new ProductInformationAttachmentDetails();
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }
                }
                break;

                case PARENT_POSITION_COMMENTS: {
                    // Position 4 opens attachments for the csmd tenant, reached through the remap
                    // above. Otherwise it is entitlements for My Products with "kea" and comments
                    // elsewhere.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        ProductInformationAttachmentDetails fragment = new ProductInformationAttachmentDetails();
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    } else {
                        if (isFromMyProducts) {
                            ProductInformationWarrantyDetailFragment fragment = new ProductInformationWarrantyDetailFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        } else {
                            Product360CommentsDetailsFragment fragment = new Product360CommentsDetailsFragment();
                            NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                        }
                    }
                }
                break;

                case PARENT_POSITION_WARRANTY_INFO: {
                    ProductInformationWarrantyDetailFragment fragment = new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                }
                break;

                // Position 6 only opens something for the "edax" tenant, which alone gets a
                // seventh header.
                case EDAX_PARENT_POSITION_RELATED_PRODUCTS:
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                        ProductInformationRelatedProductSectionFragment fragment = new ProductInformationRelatedProductSectionFragment();
                        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, getActivity().getIntent().getBundleExtra("regViewBundle"));
                    }
                    break;
            }
        }
    }

    private void goToChildFragments(int childPosition) {


    }

    /**
     * Rebuilds listDataHeader and listDataChild from scratch. The header set depends on
     * FEATURE_TRIMBLE_CLIENT and the edit privileges, or else on the client checks, the CXBranding
     * tenant code and isFromMyProducts. Every child list it stores is empty.
     */
    private void prepareListData() {

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());

        // The session is re-read here; its business entity code is compared with the serial's
        // responsible business entity below.
        if(AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),"FEATURE_TRIMBLE_CLIENT"))
        {
            // A user with REGISTRATION_EDIT_REGISTERED_DEALER but no session business entity code
            // fails this whole condition and falls through to the admin check below.
            if(AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_EDIT_REGISTERED_DEALER", null,null)
                    && userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                if (productRegistration != null && productRegistration.getProductSerial() != null &&
                        productRegistration.getProductSerial().getResponsibleBECode() != null) {

                    // The customer section appears only when the codes match after trimming and
                    // ignoring case; for example, " D100 " matches "d100". Otherwise the dealer
                    // sees four sections.
                    if (userSessionInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode().trim())) {
                        listDataHeader = new ArrayList<String>();
                        listDataChild = new HashMap<String, List<String>>();

                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));

                        List<String> prod_info = new ArrayList<String>();
                        List<String> product_info = new ArrayList<String>();
                        List<String> registrated_info = new ArrayList<String>();
                        List<String> customer_info = new ArrayList<String>();
                        List<String> partner_info = new ArrayList<String>();


                        // Adding child data

                        listDataChild.put(listDataHeader.get(TRIMBLE_PARENT_POSITION_SERIAL_INFO), prod_info); // Header, Child data
                        listDataChild.put(listDataHeader.get(TRIMBLE_PARENT_POSITION_DIST_INFO), product_info);
                        listDataChild.put(listDataHeader.get(2), partner_info);
                        listDataChild.put(listDataHeader.get(3), registrated_info);
                        listDataChild.put(listDataHeader.get(4), customer_info);

                    } else {
                        listDataHeader = new ArrayList<String>();
                        listDataChild = new HashMap<String, List<String>>();

                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                        listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));

                        List<String> prod_info = new ArrayList<String>();
                        List<String> product_info = new ArrayList<String>();
                        List<String> registrated_info = new ArrayList<String>();
                        List<String> partner_info = new ArrayList<String>();


                        // Adding child data

                        listDataChild.put(listDataHeader.get(0), prod_info); // Header, Child data
                        listDataChild.put(listDataHeader.get(1), product_info);
                        listDataChild.put(listDataHeader.get(2), partner_info);
                        listDataChild.put(listDataHeader.get(3), registrated_info);
                    }
                }else
                {
                    // Without a responsible business entity code on the registration's serial, the
                    // dealer gets the four sections without customer information.
                    listDataHeader = new ArrayList<String>();
                    listDataChild = new HashMap<String, List<String>>();

                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));

                    List<String> prod_info = new ArrayList<String>();
                    List<String> product_info = new ArrayList<String>();
                    List<String> registrated_info = new ArrayList<String>();
                    List<String> partner_info = new ArrayList<String>();


                    // Adding child data

                    listDataChild.put(listDataHeader.get(0), prod_info); // Header, Child data
                    listDataChild.put(listDataHeader.get(1), product_info);
                    listDataChild.put(listDataHeader.get(2), partner_info);
                    listDataChild.put(listDataHeader.get(3), registrated_info);
                }

            }else if(AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null,null) )
            {
                // REGISTRATION_EDIT_REGISTERED_ADMIN access always gets all five sections,
                // including customer information.
                listDataHeader = new ArrayList<String>();
                listDataChild = new HashMap<String, List<String>>();

                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));

                List<String> prod_info = new ArrayList<String>();
                List<String> product_info = new ArrayList<String>();
                List<String> registrated_info = new ArrayList<String>();
                List<String> customer_info = new ArrayList<String>();
                List<String> partner_info = new ArrayList<String>();


                // Adding child data

                listDataChild.put(listDataHeader.get(TRIMBLE_PARENT_POSITION_SERIAL_INFO), prod_info); // Header, Child data
                listDataChild.put(listDataHeader.get(TRIMBLE_PARENT_POSITION_DIST_INFO), product_info);
                listDataChild.put(listDataHeader.get(2), partner_info);
                listDataChild.put(listDataHeader.get(3), registrated_info);
                listDataChild.put(listDataHeader.get(4), customer_info);
            }else
            {
                // With neither privilege the list has four sections and no customer information.
                listDataHeader = new ArrayList<String>();
                listDataChild = new HashMap<String, List<String>>();

                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.serial_info));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));

                listDataChild.put(listDataHeader.get(0), new ArrayList<String>());
                listDataChild.put(listDataHeader.get(1), new ArrayList<String>());
                listDataChild.put(listDataHeader.get(2), new ArrayList<String>());
                listDataChild.put(listDataHeader.get(3), new ArrayList<String>());
            }

        }else {

            // The default list. Its order must match the PARENT_POSITION constants after
            // goToParentFragments applies the "hp" and csmd remapping.
            listDataHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();

            // Uses textIconBesideStatus and text_status_registration_as_name, so this method must
            // run after onCreateView has found those views.
            if (isFromMyProducts) {
                isFromMyProducts = true;
                textIconBesideStatus.setVisibility(View.GONE);
                text_status_registration_as_name.setVisibility(View.GONE);
            }

            listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.prod_info));

            if(isFromMyProducts) {
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information));
            }

            // Purchase information is left out for the csmd tenant, the "hp" client and My
            // Products. Example: the "hp" client outside My Products gets [product, customer,
            // attachments, comments, entitlements].
            if ((CXBranding.getInstance().getCxCloudConfigSource() == null
                    || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
                    || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                    && !Utils.getInstance().isAClient("hp") && !isFromMyProducts) {
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.purchase_info));
            }

            // Outside My Products the customer, attachments and comments headers always follow, in
            // that order.
            if(!isFromMyProducts) {
            listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));
            listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments));
            listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
            }
            // My Products with "kea" adds attachments and comments, otherwise a single activity
            // header. The lists become [product, registration, attachments, comments,
            // entitlements] or [product, registration, activity, entitlements].
            if (isFromMyProducts) {
                if (Utils.getInstance().isAClient("kea")) {
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments));
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS));
                } else {
                    listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.activity));
                }
            }
            // Entitlements always comes next, so it is last unless the "edax" related products
            // header follows it.
            listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS));
            if (!isFromMyProducts && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                listDataHeader.add(ProductInformationViewActivity.getInstance().getString(R.string.edax_related_prod_sec));
            }

            List<String> prod_info = new ArrayList<String>();
            List<String> purchase_info = new ArrayList<String>();
            List<String> attachments_info = new ArrayList<String>();
            List<String> comments_info = new ArrayList<String>();
            List<String> warranty_info = new ArrayList<String>();
            List<String> customer_info = new ArrayList<String>();
            List<String> related_to_prod_info = new ArrayList<String>();

            // csmd builds five headers (no purchase section): its mapping leaves the second to the
            // attachments line. My Products builds fewer and maps none of them.
            listDataChild.put(listDataHeader.get(0), prod_info);
            if (Utils.getInstance().isAClient("csmd") && !isFromMyProducts) {
                listDataChild.put(listDataHeader.get(2), comments_info);
                listDataChild.put(listDataHeader.get(3), warranty_info);
                listDataChild.put(listDataHeader.get(4), customer_info);
            } else if (!isFromMyProducts) {
                // Default mapping outside My Products. The "hp" list has only five headers, so
                // indexes 0 to 4 exist here.
                listDataChild.put(listDataHeader.get(1), purchase_info);
                listDataChild.put(listDataHeader.get(2), comments_info);
                listDataChild.put(listDataHeader.get(3), customer_info);
                listDataChild.put(listDataHeader.get(4), warranty_info);
            }

            // The "hp" client skips this block. Its default list has five headers, so the get(5)
            // below would be out of range for it.
            if (!Utils.getInstance().isAClient("hp")) {
                // Indexes stay within each My Products list: "kea" has five headers and uses 1 to
                // 4, the others have four and use 1 to 3.
                if (isFromMyProducts) {
                    if (Utils.getInstance().isAClient("kea")) {
                        listDataChild.put(listDataHeader.get(1), purchase_info);
                        listDataChild.put(listDataHeader.get(2), comments_info);
                        listDataChild.put(listDataHeader.get(3), customer_info);
                        listDataChild.put(listDataHeader.get(4), warranty_info);
                    } else {
                        listDataChild.put(listDataHeader.get(1), purchase_info);
                        listDataChild.put(listDataHeader.get(2), comments_info);
                        listDataChild.put(listDataHeader.get(3), customer_info);
                    }
                } else {
                    // For csmd index 1 is that list's second header; for the others index 5 is
                    // entitlements when purchase is present.
                    listDataChild.put(listDataHeader.get(Utils.getInstance().isAClient("csmd") ? 1 : 5), attachments_info);
                }
            }

            if (!isFromMyProducts && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                // The "edax" tenant outside My Products has seven headers, so index 6 is the
                // related products header added earlier.
                listDataChild.put(listDataHeader.get(EDAX_PARENT_POSITION_RELATED_PRODUCTS), related_to_prod_info);
            }
        }
        }

    /**
     * Makes the root view focusable and focused so it receives key events. A back key release then
     * finishes the whole activity instead of popping fragments.
     */
    public void addBackKeyListener( View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is consumed. The key press returns false and continues
                // through normal handling.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Obsolete and stolen reports are confirmed by the activity through its static instance.
        if(item.getItemId() == R.id.product_report_obsolete)
        {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        }
        else if(item.getItemId() == R.id.product_report_stolen)
        {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        // Returning false leaves the selection unconsumed, so later handlers in the usual menu
        // dispatch still receive it.
        return false;
    }

    /**
     * Opens the serial that replaced the current one. A search serial with the replacement serial
     * number and the current category, model and brand is posted through
     * ProductInformationServiccePolicyAsyncTaskPost. On success the current activity finishes and
     * a new ProductInformationViewActivity opens on the returned record. Needs productSerial to be
     * non-null.
     */
    public void launchNewSerial()
    {
        ProductSerial productSerialObject = new ProductSerial();
        productSerialObject.setSerialNumber(productSerial.getReplacedWithSerialNumber());
        productSerialObject.setCategoryCode(productSerial.getCategoryCode());
        productSerialObject.setModel(productSerial.getModel());
        productSerialObject.setBrandCode(productSerial.getBrandCode());

        AsyncTaskListener mServiceListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }
            @Override
            public void OnTaskInProgress(int progress) {

            }
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // The response counts as successful only when its meta status is "SUCCESS" in any
                // case; any other result leaves the current screen unchanged.
                if((response != null) && (response.getMeta() != null) && (response.getMeta().getStatus() != null)
                        &&(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")))
                {

                    // Only the first returned item is used. It is converted to ProductSerial and
                    // ProductRegistration through a JSON round trip; both go to DataController for the new view.
                    if(response.getItems() !=null && response.getItems().size() >0 && response.getItems().get(0) != null )
                    {

                        String tempSerialObject = new Gson().toJson(response.getItems().get(0));
                        ProductSerial tempProductSerial = new Gson().fromJson(tempSerialObject,ProductSerial.class);
                        DataController.getInstance().setProductRegistration(new Gson().fromJson(tempSerialObject,ProductRegistration.class));
                        DataController.getInstance().setProductSerial(tempProductSerial);

                        Bundle viewBundle = new Bundle();
                        // The new view gets an empty productNumber, the returned status, tab index
                        // 1, the serial number and the serial as JSON, which match the
                        // regViewBundle keys this fragment reads.
                        viewBundle.putString("productNumber", "");
                        viewBundle.putString("recordStatus", tempProductSerial.getStatusCode());
                        viewBundle.putInt("tabIndex", 1);
                        viewBundle.putString("Serial", tempProductSerial.getSerialNumber());
                        viewBundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(tempProductSerial));
                        Intent intent = new Intent(ProductInformationViewActivity.getInstance(), ProductInformationViewActivity.class);
                        intent.putExtra("regViewBundle", viewBundle);
                        // Finishing first and then starting the new activity keeps a single
                        // product view on the back stack; the new view's onCreateView reads the
                        // records placed in DataController above when its holder has none.
                        ProductInformationViewActivity.getInstance().finish();
                        startActivity(intent);
                    }
                }
            }
        };

        // The search serial is passed to the task as JSON under "registrationObj".
        String stringObj = new Gson().toJson(productSerialObject);
        Bundle bundle= new Bundle();
        bundle.putString("registrationObj", stringObj);

        // The task runs on AsyncTaskManager's thread pool with ProductInformationSearchActivity's
        // static instance, so that activity must exist.
        ProductInformationServiccePolicyAsyncTaskPost productInformationServiccePolicyAsyncTaskPost = new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationSearchActivity.getInstance(),bundle,mServiceListener);
        productInformationServiccePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    /**
     * Returns the 1-based position of the header whose text equals name ignoring case, or -1 when
     * there is none or no headers exist. Example: [Serial info, Distribution, Entitlements] with
     * "entitlements" gives 3.
     */
    public int getCurrentFragPosition(String name)
    {
        if(listDataHeader != null && listDataHeader.size() > 0)
        {
            for(int i=0;i<listDataHeader.size();i++)
            {
                if(listDataHeader.get(i) != null && listDataHeader.get(i).equalsIgnoreCase(name))
                {
                    return i+1;
                }
            }
        }
        return -1;
    }

    /**
     * Opens the section after the one titled name, dispatching by title through onListItemClick.
     */
    public void moveToNextFragment(String name)
    {
        if(listDataHeader != null && listDataHeader.size() > 0)
        {
            String title = null;
            // The loop stops before the last header, so the last section has no next one and
            // nothing happens. With duplicate titles the first match wins.
            for(int i=0;i<listDataHeader.size()-1;i++)
            {
                if(listDataHeader.get(i) != null && listDataHeader.get(i).equalsIgnoreCase(name))
                {
                    title = listDataHeader.get(i+1);
                    break;
                }
            }
            if(title != null)
            {
                onListItemClick(title);
            }
        }
    }

    /**
     * Opens the section before the one titled name, also through onListItemClick.
     */
    public void moveToPrevFragment(String name)
    {
        if(listDataHeader != null && listDataHeader.size() > 0)
        {
            String title = null;
            // The loop stops at index 1, so the first section has no previous one. With duplicate
            // titles the last match wins.
            for(int i=listDataHeader.size()-1;i>0;i--)
            {
                if(listDataHeader.get(i) != null && listDataHeader.get(i).equalsIgnoreCase(name))
                {
                    title = listDataHeader.get(i-1);
                    break;
                }
            }
            if(title != null)
            {
                onListItemClick(title);
            }
        }
    }

    /**
     * Opens a section by its header text rather than its position, so it works with any of the
     * header lists prepareListData builds. Branches are tried in order, and the first resource
     * string whose text equals the title, ignoring case, decides. Both prod_info and serial_info
     * open the product details fragment.
     */
    public void onListItemClick(String title) {

        if(title != null) {
            if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.prod_info))) {
                moveToFragment(new ProductInformationProductDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.Registration_Information))) {
                moveToFragment(new ProductInformationDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.purchase_info))) {
                moveToFragment(new ProductInformationPurchaseLocationContactFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information))) {
                moveToFragment(new ProductInformationCustomerDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.label_attachments))) {
                moveToFragment(new ProductInformationAttachmentDetails(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.PRD_INFO_COMMENTS))) {
                moveToFragment(new Product360CommentsDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.ENTITLEMENTS))) {
                moveToFragment(new ProductInformationWarrantyDetailFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.edax_related_prod_sec))) {
                moveToFragment(new ProductInformationRelatedProductSectionFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.serial_info))) {
                moveToFragment(new ProductInformationProductDetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            } else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner))) {
                moveToFragment(new ProductInfoDistributiondetailsFragment(), getActivity().getIntent().getBundleExtra("regViewBundle"));
            }
            else if (title.equalsIgnoreCase(ProductInformationViewActivity.getInstance().getString(R.string.activity))) {

                // The activity header opens the same entity activity search as position 2 in
                // goToParentFragments for My Products: registration code, id and status added to
                // regViewBundle, filters and criteria reset first. It needs productRegistration to
                // be non-null.
                Bundle entityActivityBundle = getActivity().getIntent().getBundleExtra("regViewBundle");
                entityActivityBundle.putString("entityType", "ProductRegistration");
                entityActivityBundle.putString("entityCode", productRegistration.getCode());
                entityActivityBundle.putString("entityId", productRegistration.getId() + "");
                entityActivityBundle.putString("entityType", "ProductRegistration");
                entityActivityBundle.putString("entityStatus", productRegistration.getStatusCode());
                entityActivityBundle.putBoolean("failure_alert", false);
                if (Utils.getInstance().isAClient("kea")) {
                    entityActivityBundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION", true);
                }
                EntityActivityUtils.getInstance().setSelctedFilters(null);
                EntityActivityUtils.getInstance().setSearchCriteria(null);
                moveToFragment(new Product360EASearchResultFragment(), entityActivityBundle);
            }
        }
    }
}
