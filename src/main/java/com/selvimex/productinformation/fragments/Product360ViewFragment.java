/*
 * Shows a summary screen for one product registration. The registration is passed in as JSON under
 * the argument "PROD_REG_OBJ" and is parsed first, because the status label, the section list and
 * the grid all read it. onCreateView sets the status text and icon colour, and builds the
 * expandable section list, whose headers depend on feature and access checks. It then loads a grid
 * and a card list from the bundled asset productpanelgrid.json, keeping only grid entries the
 * user's access rules allow. Tapping a grid entry returns a result to the host activity and
 * finishes it. Tapping a section opens a detail fragment in the host's content frame, reading
 * shared views and the "regViewBundle" intent extra from Product360ViewActivity.
 */
package com.selvimex.productinformation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.Product360ViewActivity;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.common.ExpandableListAdapter;
import com.selvimex.productinformation.common.PreviewCardAdapter;
import com.selvimex.productinformation.common.Product360GridAdapter;
import com.selvimex.productinformation.common.ProductPanelCardItem;
import com.selvimex.productinformation.common.ProductPanelGridItem;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZVerticalExpandableListView;
import com.selvimex.widget.MZVerticalGridview;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product360ViewFragment extends Fragment {

    /**
     * Assigned to this in onCreateView. getInstance returns null until a view has been built, and
     * after that it returns the fragment that most recently built one.
     */
    public static Product360ViewFragment instance;
    Product360GridAdapter gridAdapter;

    /**
     * Group indices for the five-header list that prepareListData builds when
     * FEATURE_TRIMBLE_CLIENT is not included. They must follow the order the headers are added
     * there: serial 0, entitlements 1, registration 2, purchase 3, customer 4.
     */
    final int PARENT_POSITION_SERIAL_INFO = 0; // 0
    final int PARENT_POSITION_WARRANTY_INFO = 1; // 1
    final int PARENT_POSITION_REGISTRATION_INFO = 2; // 2
    final int PARENT_POSITION_PURCHASE_INFO = 3; // 3
    final int PARENT_POSITION_CUSTOMER_INFO = 4; // 4

    /**
     * Group indices used when FEATURE_TRIMBLE_CLIENT is included. That list has no purchase group,
     * so customer moves to 3. When only three headers are built, group 3 does not exist and the
     * customer case cannot be reached.
     */
    final int TRIMBLE_PARENT_POSITION_SERIAL_INFO = 0; // 0
    final int TRIMBLE_PARENT_POSITION_WARRANTY_INFO = 1; // 1
    final int TRIMBLE_PARENT_POSITION_REGISTRATION_INFO = 2; // 2
    final int TRIMBLE_PARENT_POSITION_CUSTOMER_INFO = 3; // 3

    /**
     * Holds every grid entry parsed from the asset. Only filteredGridList is given to the adapter,
     * and the grid click handler indexes filteredGridList by position, so both must be the same
     * list.
     */
    ArrayList<ProductPanelGridItem> pro360GridList;
    ArrayList<ProductPanelCardItem> previewCardArrayList;
    MZVerticalGridview countsGridView ;
    TextView text_status_registration_as_name;

    TextView textIconBesideStatus;
    /**
     * Both are read from the host intent's "regViewBundle" in setStatusandTitle. Nothing in this
     * class reads them back.
     */
    String recordId;
    String recordStatus;
    PreviewCardAdapter previewCardAdapter;

    public List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    ExpandableListAdapter listAdapter;

    Bundle bundle;

    ProductRegistration productRegistration;

    ArrayList<ProductPanelGridItem> filteredGridList = new ArrayList<>();
    MZVerticalExpandableListView expListView;
    MZVerticalListView cardListView;

    /**
     * The lists start empty so they are never null before onCreateView replaces them with parsed
     * data.
     */
    public Product360ViewFragment() {
        pro360GridList = new ArrayList<>();
        previewCardArrayList = new ArrayList<>();
        filteredGridList = new ArrayList<>();
    }

    public static Product360ViewFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.product_360_view_fragment_layout, container, false);
        instance = this;
        // Loads an icon font from assets and applies it to the status icon TextView, so the text
        // of that view draws as a glyph.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        Product360ViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

        Bundle extras = getArguments();
        Gson gson = new Gson();
        // Requires arguments that hold the registration as JSON under "PROD_REG_OBJ". The status,
        // list and grid steps below all dereference productRegistration.
        productRegistration = gson.fromJson(extras.getString("PROD_REG_OBJ"),
                ProductRegistration.class);
        textIconBesideStatus = (TextView) rootView.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(tf);
        text_status_registration_as_name = (TextView) rootView.findViewById(R.id.text_status_registration_as_name);

        expListView = (MZVerticalExpandableListView) rootView.findViewById(R.id.prod_info_lv_exp);
        cardListView = (MZVerticalListView) rootView.findViewById(R.id.cardListView);

        Product360ViewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

        // The back arrow closes the whole host activity instead of popping a fragment.
        Product360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Product360ViewActivity.getInstance().finish();
            }
        });
        // The listener is empty, so a tap on the title area has no effect.
        Product360ViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        Product360ViewActivity.text_actionbar_title.setText(R.string.title_activity_registration);

        // The status label is filled only when a connection is available. Otherwise an info dialog
        // is shown, and the list, grid and cards below are still built from local data.
        if (ConnectionManager.getInstance().isInternetAvailable(Product360ViewActivity.getInstance())) {
            setStatusandTitle();
        } else {
            CommonUtilities.getInstance().showDialog(Product360ViewActivity.getInstance(), "",
                    "Info", Product360ViewActivity.getInstance().getString(R.string.Label_netWorkMsg),
                    Product360ViewActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }

        // Must run before the adapter is created, because it assigns listDataHeader and
        // listDataChild.
        prepareListData();

        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader,
                listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Returning false leaves default handling in place, so the group still expands or
        // collapses after the navigation call.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                goToParentFragments(groupPosition);
                return false;
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                goToChildFragments(childPosition);
                return false;
            }
        });

        countsGridView = (MZVerticalGridview) rootView.findViewById(R.id.countsGridView);
        // The asset is expected to hold one JSON object with the arrays "ProductPanelGrid" and
        // "ProductPanelCardList".
        String jsonData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                "productpanelgrid.json");
        // Any failure in this block is only logged, such as malformed JSON, a missing array, or a
        // null product serial. Later steps may then have no adapter, and the rest of onCreateView
        // still runs.
        try {
            JSONObject objArray = new JSONObject(jsonData);
            pro360GridList = new Gson().fromJson(objArray.getJSONArray("ProductPanelGrid").toString(),
                    new TypeToken<List<ProductPanelGridItem>>() { }.getType());
            // Filtering happens before the adapter is built, so positions in the grid match
            // positions in filteredGridList. The adapter also receives the product's serial
            // number.
            filteredGridList = getFilteredList(pro360GridList);
            gridAdapter = new Product360GridAdapter((AppCompatActivity) getActivity(),
                    filteredGridList, productRegistration.getProductSerial().getSerialNumber());
            countsGridView.setAdapter(gridAdapter);
            previewCardArrayList = new Gson().fromJson(objArray.getJSONArray("ProductPanelCardList").
                            toString(), new TypeToken<List<ProductPanelCardItem>>() {
            }.getType());
            // Card values are filled from the registration before the adapter is created, so the
            // first layout already shows them.
            loadValuestoProductPanel(previewCardArrayList, productRegistration);
            previewCardAdapter = new PreviewCardAdapter((AppCompatActivity) getActivity(),
                    previewCardArrayList);
            cardListView.setAdapter(previewCardAdapter);
        } catch (Exception e) {
            Log.e("in exception ", " e " + e.getMessage());
        }

        displayLocaleLabels();

        // The key listener is attached to the root view, so it only receives keys while that view
        // holds focus.
        addBackKeyListener(rootView);

        TextView serialNum = (TextView) rootView.findViewById(R.id.serialNumTxt);
        // Requires the host intent to carry a "regViewBundle" extra with a "Serial" entry. If that
        // bundle is missing, getString is called on null and throws.
        serialNum.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("Serial"));

        cardListView.setExpanded(true);
        expListView.setExpanded(true);
        countsGridView.setExpanded(true);

        // The position is used directly as an index into filteredGridList, the same list the grid
        // adapter was given.
        countsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ProductPanelGridItem item = filteredGridList.get(position);
                launchSelectedSB(item);
            }
        });

        return rootView;
    }

    /**
     * Always sends "Inbox" as the selected option and the entry's ACL code as the inbox source.
     * For example, an entry with code X produces SELECTED_SB_OPT "Inbox" and SELECTED_INBOX_SRC X.
     */
    private void launchSelectedSB(ProductPanelGridItem item) {
        launchSeletedOptionInSB("Inbox", item.getItemAclCode());
    }

    /**
     * Packs the choice into a result intent, sets RESULT_OK and finishes the activity, so a caller
     * that started it for a result receives these extras. A null serial number is concatenated
     * with "" and becomes the text "null".
     */
    public void launchSeletedOptionInSB(String selectedSB, String selectedInbox) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SELECTED_INBOX_SRC", selectedInbox);
        returnIntent.putExtra("SELECTED_INBOX_NAME", "Inbox");
        returnIntent.putExtra("SELECTED_SB_OPT", selectedSB);
        returnIntent.putExtra("SELECTED_SERIAL_NUM", ""+productRegistration.getProductSerial().
                getSerialNumber());
        getActivity().setResult(getActivity().RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * Matches each card by its locale code and fills the value from the registration. Cards with
     * other codes keep whatever value the asset gave them. A null code makes the String switch
     * throw NullPointerException, which the catch block in onCreateView logs.
     */
    private void loadValuestoProductPanel(ArrayList<ProductPanelCardItem> previewCardArrayList,
                                          ProductRegistration productRegistration) {
        for (int i = 0; i < previewCardArrayList.size(); i++) {
            switch (previewCardArrayList.get(i).getNameLocaleCode()) {
                case "NM":
                    previewCardArrayList.get(i).setValue(productRegistration.getProductSerial().
                            getProductName());
                    break;
                case "BRND":
                    previewCardArrayList.get(i).setValue(productRegistration.getProductSerial().
                            getBrandName());
                    break;
                case "REG_DT":
                    previewCardArrayList.get(i).setValue(productRegistration.getRegistrationDate());
                    break;
                // A missing customer or name gives an empty string, so the card shows a blank
                // value instead of any earlier one.
                case "CUST_NAME":
                    if (productRegistration.getCustomer() != null && productRegistration.getCustomer().
                            getName() != null) {
                        previewCardArrayList.get(i).setValue(productRegistration.getCustomer().getName());
                    } else {
                        previewCardArrayList.get(i).setValue("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps an entry only if it has a non-blank ACL code, that code's feature is included, and
     * access to it is allowed. Each check uses the trimmed code and input order is kept. For codes
     * [" A ", "", null], only "A" is checked, and it is kept if both checks pass.
     */
    private ArrayList<ProductPanelGridItem> getFilteredList(ArrayList<ProductPanelGridItem> pro360GridList) {
        ArrayList<ProductPanelGridItem> mFilteredList = new ArrayList<>();
        for(ProductPanelGridItem item : pro360GridList){
            if(item.getItemAclCode() != null && item.getItemAclCode().trim().length() > 0){
                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), item.
                        getItemAclCode().trim())){
                    if(AccessControlManager.getInstance().isAccessAllowed(getActivity(),
                            item.getItemAclCode().trim(), null, null)){
                        mFilteredList.add(item);
                    }
                }
            }
        }
        return mFilteredList;
    }

    private void displayLocaleLabels() {
        LocalizationHelper locHelper = LocalizationHelper.getInstance();
        locHelper.getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
    }

    /**
     * Does nothing if the host intent has no "regViewBundle". Otherwise the bundle's recordStatus
     * is shown first, then replaced by the registration's status code when that code is non-null.
     */
    public void setStatusandTitle() {
        bundle = getActivity().getIntent().getBundleExtra("regViewBundle");
        if (bundle != null) {
            recordId = bundle.getString("productNumber");
            recordStatus = bundle.getString("recordStatus");
            text_status_registration_as_name.setText(recordStatus);
            if (productRegistration.getStatusCode() != null) {
                displayLocaleLabelsForStatus(productRegistration.getStatusCode());
            }
        }
    }

    /**
     * The raw status is set first, so a status that matches no branch is shown as it is. Matching
     * ignores case, so "draft" takes the Draft branch. A localized label replaces the raw text
     * only when the lookup returns non-null. Rejected, Replaced and Reopen leave the icon colour
     * unchanged.
     */
    private void displayLocaleLabelsForStatus(String status) {
        text_status_registration_as_name.setText(status);
        if (status.equalsIgnoreCase("Draft")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_DRAFT)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
        } else if (status.equalsIgnoreCase("Deleted")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_DELETED)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_DELETED)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
        } else if (status.equalsIgnoreCase("Stolen")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_STOLEN)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_stolen));
        } else if (status.equalsIgnoreCase("Rejected")) {
            text_status_registration_as_name.setText(status);
        } else if (status.equalsIgnoreCase("Transferred")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_TRANSFER)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.gray));
        } else if (status.equalsIgnoreCase("Replaced")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_REPLACE)));
            }
        } else if (status.equalsIgnoreCase("Reopen")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_REOPEN)));
            }
        } else if (status.equalsIgnoreCase("Registered")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_REGISTERED)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_REGISTERED)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
        } else if (status.equalsIgnoreCase("Pending")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_PENDING)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_PENDING)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));
        } else if (status.equalsIgnoreCase("NeedInfo")
                || (status.equalsIgnoreCase("Need Info"))) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null) {
                text_status_registration_as_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources()
                                .getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
            }
            textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
        }

    }

    private void getProductDetails(String productRegistrationId) {
        ProductDetailsAsyncTaskPost productDetailsAsyncTaskPost = new ProductDetailsAsyncTaskPost(
                Product360ViewActivity.getInstance(), productRegistrationId);
        productDetailsAsyncTaskPost
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }

    /**
     * On failure, the response is parsed as Meta and only its first app message is shown in a
     * dialog. On success, the response must be a JSON array whose first element is the
     * registration; an empty array makes getJSONObject(0) throw, and that JSONException is only
     * printed.
     */
    public void handleProductDetails(boolean success, String result) {
        try {
            if (!success) {
                if (result != null) {
                    try {
                        Meta meta = new Gson().fromJson(result, Meta.class);
                        if (meta != null) {
                            if (meta.getAppMessages().size() > 0) {
                                CommonUtilities.getInstance().showDialog(
                                        Product360ViewActivity.getInstance(),
                                        null,
                                        Product360ViewActivity.getInstance()
                                                .getString(R.string.REGISTRATION_INFO),
                                        meta.getAppMessages().get(0).getShortDesc(),
                                        Product360ViewActivity.getInstance()
                                                .getString(R.string.REGISTRATION_OK));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                JSONArray resultArray = new JSONArray(result);
                JSONObject jsonObj = resultArray.getJSONObject(0);
                String productRegistrationObj = jsonObj.toString();
                Gson gson = new Gson();
                productRegistration = gson
                        .fromJson(productRegistrationObj, ProductRegistration.class);
                // The parsed registration replaces this fragment's copy and is also handed to the
                // search activity, then the status label is refreshed from it.
                ProductInformationSearchActivity.getInstance().setProductRegistrationObj(
                        productRegistration);
                if (productRegistration.getStatusCode() != null) {
                    displayLocaleLabelsForStatus(productRegistration.getStatusCode());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the action bar record-id text to a fixed "Product Info" each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        Product360ViewActivity.text_actionbar_Record_id.setText("Product Info");
        super.onResume();
    }

    /**
     * A fresh transaction is begun here and passed to NavigationHandler together with the content
     * frame id. Any exception during navigation is printed and the current screen stays.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler inboxNavigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            inboxNavigationHandler.navigateToFragment(
                    R.id.content_frame_product_information, getActivity()
                            .getSupportFragmentManager(), fragmentTransaction, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The index table is chosen by the same feature check prepareListData uses, so a group
     * position maps to the header shown at that position. Each case except purchase also forwards
     * the host's "regViewBundle". Positions with no case do nothing.
     */
    private void goToParentFragments(int groupPosition) {
        if (AccessControlManager.getInstance().isFeatureIncluded(Product360ViewActivity.
                getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            switch (groupPosition) {

                case TRIMBLE_PARENT_POSITION_SERIAL_INFO:
                    ProductInformationProductDetailsFragment productInformationProductDetailsFragment
                            = new ProductInformationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationProductDetailsFragment, this.getActivity().getIntent().
                                    getBundleExtra("regViewBundle"));

                    break;
                case TRIMBLE_PARENT_POSITION_WARRANTY_INFO:
                    ProductInformationWarrantyDetailFragment productInformationWarrantyDetailFragment =
                            new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationWarrantyDetailFragment, this.getActivity().getIntent().
                                    getBundleExtra("regViewBundle"));

                    break;
                case TRIMBLE_PARENT_POSITION_REGISTRATION_INFO:
                    ProductInformationDetailsFragment productInformationAdditionalDetailsFragment =
                            new ProductInformationDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationAdditionalDetailsFragment,
                            this.getActivity().getIntent().
                                    getBundleExtra("regViewBundle"));

                    break;

                case TRIMBLE_PARENT_POSITION_CUSTOMER_INFO:
                    ProductInformationCustomerDetailsFragment productInformationCustomerDetailsFragment =
                            new ProductInformationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationCustomerDetailsFragment, this.getActivity().getIntent().
                                    getBundleExtra("regViewBundle"));

                    break;
            }
        } else {
            switch (groupPosition) {

                case PARENT_POSITION_SERIAL_INFO:
                    ProductInformationProductDetailsFragment productInformationProductDetailsFragment =
                            new ProductInformationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationProductDetailsFragment,
                            this.getActivity().getIntent().getBundleExtra("regViewBundle"));

                    break;

                case PARENT_POSITION_WARRANTY_INFO:
                    ProductInformationWarrantyDetailFragment productInformationWarrantyDetailFragment =
                            new ProductInformationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationWarrantyDetailFragment,
                            this.getActivity().getIntent().getBundleExtra("regViewBundle"));

                    break;

                case PARENT_POSITION_REGISTRATION_INFO:
                    ProductInformationDetailsFragment productInformationAdditionalDetailsFragment =
                            new ProductInformationDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationAdditionalDetailsFragment,
                            this.getActivity().getIntent().getBundleExtra("regViewBundle"));

                    break;

                case PARENT_POSITION_PURCHASE_INFO:
                    ProductInformationPurchaseLocationContactFragment productInformationPurchaseInfoFragment = new ProductInformationPurchaseLocationContactFragment();
                    // This call uses the overload without a bundle, so the purchase fragment gets
                    // no "regViewBundle".
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationPurchaseInfoFragment);

                    break;

                case PARENT_POSITION_CUSTOMER_INFO:
                    ProductInformationCustomerDetailsFragment productInformationCustomerDetailsFragment =
                            new ProductInformationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.content_frame_product_information,
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            productInformationCustomerDetailsFragment,
                            this.getActivity().getIntent().getBundleExtra("regViewBundle"));

                    break;
            }
        }
    }

    private void goToChildFragments(int childPosition) {

    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Builds the section headers in one of three ways. Without FEATURE_TRIMBLE_CLIENT there
        // are five headers. With it, there are four headers including customer only if the user
        // has REGISTRATION_SALES_ORDER access, the hide-sales-order feature is included, and the
        // user's business entity code equals the product serial's ship BE code (both trimmed, case
        // ignored). Otherwise there are three. Headers double as map keys, so they must stay
        // distinct.
        if (AccessControlManager.getInstance().isFeatureIncluded(Product360ViewActivity.
                getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (AccessControlManager.getInstance().isAccessAllowed(Product360ViewActivity.
                    getInstance(), "REGISTRATION_SALES_ORDER", null, null) &&
                    AccessControlManager.getInstance().isFeatureIncluded(
                            Product360ViewActivity.getInstance(),
                            "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().
                        getUserSessionInfo(Product360ViewActivity.getInstance());
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                        userSessionInfo.getBusinessEntity().getCode() != null) {
                    if (productRegistration != null && productRegistration.getProductSerial() != null &&
                            productRegistration.getProductSerial().getShipBECode() != null &&
                            userSessionInfo.getBusinessEntity().getCode().trim().equalsIgnoreCase(
                                    productRegistration.getProductSerial().getShipBECode().trim())) {
                        listDataHeader = new ArrayList<String>();
                        listDataChild = new HashMap<String, List<String>>();

                        listDataHeader.add("SERIAL INFORMATION");
                        listDataHeader.add("ENTITLEMENTS");
                        listDataHeader.add("REGISTRATION INFORMATION");
                        listDataHeader.add("CUSTOMER INFORMATION");

                        List<String> serialNumber = new ArrayList<String>();
                        List<String> entitlements = new ArrayList<String>();
                        List<String> serialInformation = new ArrayList<String>();
                        List<String> customerInformation = new ArrayList<String>();

                        listDataChild.put(listDataHeader.get(0), serialNumber); // Header, Child data
                        listDataChild.put(listDataHeader.get(1), entitlements); // Header, Child data
                        listDataChild.put(listDataHeader.get(2), serialInformation); // Header, Child data
                        listDataChild.put(listDataHeader.get(3), customerInformation); // Header, Child data
                        // Returning here skips the three-header list built below.
                        return;
                    }
                }
            }
            // Reached when any of the checks for the customer section fails, including a null
            // session, entity code, registration, serial or ship code.
            listDataHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();

            listDataHeader.add("SERIAL INFORMATION");
            listDataHeader.add("ENTITLEMENTS");
            listDataHeader.add("REGISTRATION INFORMATION");

            List<String> serialNumber = new ArrayList<String>();
            List<String> entitlements = new ArrayList<String>();
            List<String> serialInformation = new ArrayList<String>();

            listDataChild.put(listDataHeader.get(0), serialNumber); // Header, Child data
            listDataChild.put(listDataHeader.get(1), entitlements); // Header, Child data
            listDataChild.put(listDataHeader.get(2), serialInformation); // Header, Child data

        } else {
            // Header order here must match the PARENT_POSITION constants used in
            // goToParentFragments.
            listDataHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();

            listDataHeader.add("SERIAL INFORMATION");
            listDataHeader.add("ENTITLEMENTS");
            listDataHeader.add("REGISTRATION INFORMATION");
            listDataHeader.add("PURCHASE INFORMATION");
            listDataHeader.add("CUSTOMER INFORMATION");

            List<String> serialNumber = new ArrayList<String>();
            List<String> entitlements = new ArrayList<String>();
            List<String> serialInformation = new ArrayList<String>();
            List<String> shareInformation = new ArrayList<String>();
            List<String> customerInformation = new ArrayList<String>();

            listDataChild.put(listDataHeader.get(0), serialNumber); // Header, Child data
            listDataChild.put(listDataHeader.get(1), entitlements); // Header, Child data
            listDataChild.put(listDataHeader.get(2), serialInformation); // Header, Child data
            listDataChild.put(listDataHeader.get(3), shareInformation); // Header, Child data
            listDataChild.put(listDataHeader.get(4), customerInformation); // Header, Child data
        }
    }

    /**
     * The view is made focusable in touch mode and given focus, because key events reach an
     * OnKeyListener only on the view that has focus.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP finishes the activity once per press instead of on both
                // the down and the up event. Returning true consumes the back key, and every other
                // key returns false for default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
