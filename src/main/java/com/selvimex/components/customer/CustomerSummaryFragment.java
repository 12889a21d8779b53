/*
 * Shows and edits the summary page of a customer or business entity record: its number, name,
 * reference, title, sub-type, parent entity type and number, a classification value and an active
 * flag. The record is taken from the shared CustomerNewActivity instance. setData copies it into
 * the widgets, and assignValueToObj copies widget values back on pause, on page change, on parent
 * type selection and before saving. Parent entity types come from an entity cross-reference
 * request when online; a successful response is cached locally and read back when offline.
 * Choosing a parent number opens a lookup screen whose result lands in onActivityResult, and a
 * flag stops the following onResume from reloading over it.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.catalogs.XrefCatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment holds no copy of the record: every read and write goes through the businessEntity
 * field, which is refreshed from CustomerNewActivity on create, on resume and after a save
 * completes.
 */
public class CustomerSummaryFragment extends Fragment {
    private EditText businessEntityNoVal, businessEntityNameVal, businessEntityRefVal;
    private TextView businessEntityRefCoseBtn, businessEntityNameValCloseBtn, businessEntityNoCloseBtn;
    private Spinner spinner_customer_title;
    Spinner spinner_sub_type_code;
    private TextView summaryHeaderPageNo;
    private Spinner spinner_parent_entityType;
    /**
     * Parallel arrays built by setParentEntityTypeSpinnerValues: index 0 holds an empty code and
     * name, and index i+1 holds catalog entry i, so a spinner position maps straight to a code.
     */
    private String[] parentEntityTypeEntryCodes, parentEntityTypeEntryNames;
    private EditText et_parent_entityNo;
    /**
     * Entity being edited, obtained from CustomerNewActivity; setData reads it and
     * assignValueToObj writes into it.
     */
    private BusinessEntity businessEntity;
    private UserSessionInfo userSessionInfo;
    private LinearLayout ll_parentEntityNO, ll_spinner_parent_entityType;
    LinearLayout ll_spinner_sub_type_code, ll_extn_extn1_code;
    private TextView rightArrowIcon, txt_parent_entity_search_icon, spinner_parent_entityType_icon;
    private TextView txtParentEntityTypeVal, txtParentEntityNoVal, txtJOIG;
    TextView txtJOIGVal;
    private CheckBox isActive;
    /**
     * Catalog entries backing the title spinner and the classification text; positions in the
     * title list match spinner positions, so assignValueToObj can index it with the selected
     * position.
     */
    private ArrayList<CatalogEntryCaches> titleCatalogEntryCacheList, JOIGCatalogEntryCachesList;
    /**
     * Parent entity types from the cross-reference service or the offline cache, with a blank
     * entry inserted at index 0 before it is bound to spinner_parent_entityType; it stays null
     * until a result arrives.
     */
    List<EntityXRefResult> entityXRefResultsList;
    /**
     * Entries backing spinner_sub_type_code, indexed by spinner position in assignValueToObj.
     */
    ArrayList<CatalogEntryCaches> subTypeCatalogEntryCachesList = null;
    private TextView be_name_validation;
    TextView rqrd_sub_type_code_txt,sub_type_code_validation;
    TextView spinner_sub_type_code_icon;
    TextView spinner_title_icon;
    TextView txt_extn1_code, txt_extn1_code_val,txt_title, txt_sub_type_code;
    LinearLayout ll_sub_type_code;
    TextView customerSummaryHeader;
    TextView txtBusinessEntityNo, txtBusinessEntityName, txtBusinessEntityRef,txtParentEntityNo, txtParentEntityType;
    /**
     * True only between a successful lookup result and the next onResume, which then skips its
     * reload so the parent number just picked is kept.
     */
    public boolean isOnactivityResultCalled = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_summary_fragment, container,
                false);
        initializeView(view);
        setHasOptionsMenu(true);
        // Read before setData and assignValueToObj, which both fall back to the session's own
        // business entity for parent type and number when IS_USER_SESION_INFO_REQRD is set.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(CustomerNewActivity.getInstance());
        CustomerNewActivity.getInstance().addIcon.setVisibility(View.GONE);
        // businessEntity must be assigned before setSubTypeCodeSpinnerValues, setData and
        // setTitleSpinnerValues, because each of them preselects or fills widgets from it.
        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        setSubTypeCodeSpinnerValues();
        // The page counter text is set only when contacts are part of the edit flow; in edit mode
        // with isBlueStar set the one_of_two text is used, otherwise one_of_three.
        if(CustomerNewActivity.getInstance().isContactInBEEdit) {
            if(CustomerNewActivity.getInstance().isBlueStar &&
                    CustomerNewActivity.getInstance().IS_IN_EDIT_MODE)
                summaryHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.one_of_two));
            else
                summaryHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.one_of_three));
        }
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Widget values are written into businessEntity before leaving the page, so the
                // next page and any later save see the edits.
                assignValueToObj();
                // With a view pager the arrow moves exactly one page forward; without one the
                // address list fragment replaces this one in the customer_result container.
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null &&
                        CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0)
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() + 1);
                else {
                    CustomerAddressListFragment fragment = new CustomerAddressListFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            }
        });
        // Besides filling the fields, setData starts the parent type download, which fills
        // spinner_parent_entityType either at once from the offline cache or later from the
        // request callback.
        setData();
        if (CustomerNewActivity.getInstance().IS_IN_EDIT_MODE) {
            // In edit mode the entity number cannot be changed; checkForEditMode disables it and
            // greys its text.
            checkForEditMode();
        }
        spinner_parent_entityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any parent type selection copies every field back into businessEntity, so the
                // chosen type code is stored at once rather than only on pause or save.
                assignValueToObj();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Filled after setData; its preselection reads the title from the first intl entry's
        // middleInitial.
        setTitleSpinnerValues();
        setParentEntityNoLookUp();
        displayLocaleLabel(view);
        setJOIGValues();
        // Runs after setData here, but onResume calls setData again later, which can make
        // txtParentEntityType visible again for the matching tenant code.
        enableFiledsBasedOnfeature();
        // Paddings and styles apply only in pager layout.
        if (CustomerNewActivity.getInstance().isViewPagerRequied) {
            MZStyleUtils.loadTitleValueStyle(businessEntityNoVal, txtBusinessEntityNo, CustomerNewActivity.getInstance().typeFace, null);
            businessEntityNoVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(businessEntityNameVal, txtBusinessEntityName, CustomerNewActivity.getInstance().typeFace, null);
            businessEntityNameVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(businessEntityRefVal, txtBusinessEntityRef, CustomerNewActivity.getInstance().typeFace, null);
            businessEntityRefVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(txtParentEntityTypeVal, txtParentEntityType, CustomerNewActivity.getInstance().typeFace, null);
            txtParentEntityTypeVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(txtParentEntityNoVal, txtParentEntityNo, CustomerNewActivity.getInstance().typeFace, null);
            txtParentEntityNoVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(txt_extn1_code_val, txt_extn1_code, CustomerNewActivity.getInstance().typeFace, null);
            txt_extn1_code_val.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadCatalogStyle(rqrd_sub_type_code_txt, txt_sub_type_code, spinner_sub_type_code_icon, CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadCatalogStyle(null, txt_title, spinner_title_icon, CustomerNewActivity.getInstance().typeFace);

            MZStyleUtils.loadTitleValueStyle(txtJOIGVal, txtJOIG, CustomerNewActivity.getInstance().typeFace,null);

            MZStyleUtils.loadCheckBoxStyle(isActive);
        }
        // In isBlueStar mode an entity that already has an id keeps its name read-only.
        if (CustomerNewActivity.getInstance().isBlueStar && businessEntity != null && businessEntity.getId() != null)
            setNonEditableBENameVal();
        spinner_title_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The icon beside the spinner opens the same dropdown as tapping the spinner
                // itself.
                spinner_customer_title.performClick();
            }
        });
        spinner_sub_type_code_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                spinner_sub_type_code.performClick();
            }
        });
        return view;
    }

    /**
     * Only shows or hides rows: isBlueStar reveals the extension code and sub-type rows, and a
     * check on one specific client hides the parent type and parent number labels and values.
     */
    private void enableFiledsBasedOnfeature() {
        if (CustomerNewActivity.getInstance().isBlueStar) {
            ll_extn_extn1_code.setVisibility(View.VISIBLE);
            ll_sub_type_code.setVisibility(View.VISIBLE);
        }
        if (Utils.getInstance().isAClient("KEA")) {
            txtParentEntityType.setVisibility(View.GONE);
            txtParentEntityTypeVal.setVisibility(View.GONE);
            txtParentEntityNo.setVisibility(View.GONE);
            txtParentEntityNoVal.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the search icon beside the parent number field to the lookup screen.
     */
    private void setParentEntityNoLookUp() {
        txt_parent_entity_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchParentEntityLookup();
            }
        });
    }

    /**
     * Loads the CustomerTitle catalog from the local database, passes it through addEmptyValues
     * and binds it to spinner_customer_title. The default catalog position is selected first and
     * then replaced by the entry whose code equals the stored title, compared without case. Any
     * exception, for example an intl list that is present but empty, is printed and leaves the
     * spinner as far as it got.
     */
    private void setTitleSpinnerValues() {
        try {
            titleCatalogEntryCacheList = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogsList = CatalogUtils.getInstance().getCatalogsFromDB("CustomerTitle", (AppCompatActivity) getActivity());
            if (catalogsList != null && catalogsList.size() != 0) {
                titleCatalogEntryCacheList.addAll(catalogsList.get(0).getCatalogEntryCaches());
            }
            titleCatalogEntryCacheList = CatalogUtils.getInstance().addEmptyValues(titleCatalogEntryCacheList);
            CatalogAdapter catalogAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), titleCatalogEntryCacheList);
            spinner_customer_title.setAdapter(catalogAdapter);
            spinner_customer_title.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(titleCatalogEntryCacheList));
            // The title is kept in the middleInitial field of the first intl entry, which is where
            // assignValueToObj also writes it.
            if (businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().get(0).getMiddleInitial() != null
                    && titleCatalogEntryCacheList != null && titleCatalogEntryCacheList.size() > 0) {
                // Matching starts at index 1, so the entry at index 0 is never chosen by this loop
                // even if its code matches.
                for (int i = 1; i < titleCatalogEntryCacheList.size(); i++) {
                    if (titleCatalogEntryCacheList.get(i) != null && titleCatalogEntryCacheList.get(i).getEntryCode() != null &&
                            businessEntity.getIntl().get(0).getMiddleInitial().equalsIgnoreCase(titleCatalogEntryCacheList.get(i).getEntryCode())) {
                        spinner_customer_title.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a search with two attributes, the typed parent number matched with CONTAINS against
     * search_text and the selected parent type code matched with IN against master_TypeCode, and
     * opens the lookup results screen with it. The result comes back through onActivityResult
     * under request code 10101.
     */
    private void searchParentEntityLookup() {
        String dbName = "registration.db";
        String lookupJson = "customerParentEntityLookup.json";
        String key = "search_text";
        String masterEntTypeCode = "master_TypeCode";
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName(key);
        // The typed text can be partial; for example typing 12 asks the lookup to match any entity
        // whose searched text contains 12.
        searchRequestAttribute.setValue(et_parent_entityNo.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        attributes.add(searchRequestAttribute);
        SearchRequestAttribute searchRequestAttributeEntityTypeCode = new SearchRequestAttribute();
        searchRequestAttributeEntityTypeCode.setName(masterEntTypeCode);
        // The selected spinner position indexes entityXRefResultsList directly, which holds only
        // while the blank entry sits at 0 in both; a null list leaves the value unset.
        if (entityXRefResultsList != null)
            searchRequestAttributeEntityTypeCode.setValue(entityXRefResultsList.get(spinner_parent_entityType.getSelectedItemPosition()).getCode());
        searchRequestAttributeEntityTypeCode.setCondition("IN");
        attributes.add(searchRequestAttributeEntityTypeCode);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("BusinessEntityLookup");
        Intent intent = new Intent(CustomerNewActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle args = new Bundle();
        args.putString("type_of_search", "lookup_search");
        args.putString("dbName", dbName);
        // The lookup activity receives the request as JSON, together with the content of the
        // lookup definition file loaded from the app's assets, not only its name.
        args.putString("search_request", new Gson().toJson(searchRequest));
        args.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(CustomerNewActivity.getInstance(), lookupJson));
        args.putString("sb_img_font", CustomerNewActivity.getInstance().getResources().getString(R.string.sb_inbox));
        args.putString("sb_name", LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance().getResources().getString(R.string.LABEL_REGISTRATION),
                CustomerNewActivity.getInstance().getResources().getString(R.string.STRING_REGISTRATION)));
        intent.putExtras(args);
        // Cleared before launching so that only a successful result from this launch can set it.
        isOnactivityResultCalled = false;
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled lookup or any other request code leaves the flag false, so the next onResume
        // reloads normally.
        if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
            String json = intent.getStringExtra("item_selected");
            HomeList homeList = new Gson().fromJson(json, HomeList.class);
            setParentEntityValues(homeList);
            isOnactivityResultCalled = true;
        }
    }

    /**
     * Of the selected item's attributes only intl_Name is used, and its value becomes the parent
     * number text; other names are ignored, and if intl_Name appears more than once the last one
     * wins. A null item changes nothing.
     */
    private void setParentEntityValues(HomeList homeList) {
        if (homeList != null) {
            Attributes attribute[] = homeList.getAttributes();
            for (int i = 0; i < attribute.length; i++) {
                String name = attribute[i].getName();
                String value = attribute[i].getValue();
                switch (name) {
                    case "intl_Name":
                        et_parent_entityNo.setText(value);
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves edits into businessEntity whenever the page is left, such as swiping to another
        // pager page or opening the lookup screen.
        assignValueToObj();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the lookup the reload is skipped, since setData would overwrite the
        // parent number just chosen; the flag is then cleared so later resumes reload.
        if (!isOnactivityResultCalled) {
            // Error labels are refreshed from the activity's error map on every normal resume, so
            // messages set while on another page show up here.
            showValidationMsgs();
            if(CustomerNewActivity.getInstance().isContactInBEEdit) {
                if(CustomerNewActivity.getInstance().isBlueStar &&
                        CustomerNewActivity.getInstance().IS_IN_EDIT_MODE)
                    summaryHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.one_of_two));
                else
                    summaryHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.one_of_three));
            }
            // The reload happens only when an entity was already present; it then takes whatever
            // the activity currently holds and refills the widgets.
            if (businessEntity != null) {
                businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                setData();
            }
        }
        isOnactivityResultCalled = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; false is returned for every other item so other
        // handlers can process it.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.customer_save) {
            saveData();
            return true;
        }
        return false;
    }

    /**
     * Copies the widgets into businessEntity and asks the activity to save it. In isBlueStar mode
     * the save runs only if isDataValid passes, otherwise the error labels are shown instead;
     * outside that mode the save is sent without that check. On completion the listener takes the
     * entity back from the activity and refills the widgets, for example showing a number assigned
     * by the save.
     */
    public void saveData() {
        assignValueToObj();
        if (CustomerNewActivity.getInstance().isBlueStar) {
            if (CustomerNewActivity.getInstance().isDataValid()) {
                CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                    @Override
                    public void onBusinessEntityTaskCompleted() {
                        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                        setData();
                    }
                };
                CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, customerChangeListener);
            } else {
                showValidationMsgs();
            }
        } else {
            CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                @Override
                public void onBusinessEntityTaskCompleted() {
                    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                    setData();
                }
            };
            CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, customerChangeListener);
        }
    }

    /**
     * Reads the activity's localErrorMap and toggles two labels: BE_NAME under the name and
     * BE_SUBTYPE under the sub-type. A null map leaves both labels as they are.
     */
    private void showValidationMsgs() {
        HashMap<String, AppMessage> errorMap = CustomerNewActivity.getInstance().localErrorMap;
        if (errorMap != null) {
            if (errorMap.containsKey("BE_NAME")) {
                AppMessage appMessage = errorMap.get("BE_NAME");
                be_name_validation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    // The text colour is looked up by severity turned into a string, so a severity
                    // of 2 reads the colour stored under the key "2".
                    String colorCode = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    be_name_validation.setText(appMessage.getShortDesc());
                    be_name_validation.setTextColor(Color.parseColor(colorCode));
                }
            } else
                be_name_validation.setVisibility(View.GONE);

            if (errorMap.containsKey("BE_SUBTYPE")) {
                AppMessage appMessage = errorMap.get("BE_SUBTYPE");
                sub_type_code_validation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String colorCode = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    sub_type_code_validation.setText(appMessage.getShortDesc());
                    sub_type_code_validation.setTextColor(Color.parseColor(colorCode));
                }
            } else
                sub_type_code_validation.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every widget from the inflated layout and applies the activity's icon typeface to the
     * close, arrow and dropdown icons. It must run before any other setup, since every later
     * method uses these fields.
     */
    private void initializeView(View view) {
        summaryHeaderPageNo = (TextView) view.findViewById(R.id.summaryHeaderPageNo);
        rightArrowIcon = (TextView) view.findViewById(R.id.summaryRightArrowIcon);
        rightArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        businessEntityNoVal = (EditText) view.findViewById(R.id.businessEntityNoVal);
        ll_spinner_parent_entityType = (LinearLayout) view.findViewById(R.id.ll_spinner_parent_entityType);
        ll_parentEntityNO = (LinearLayout) view.findViewById(R.id.ll_parententityNO);
        businessEntityNameVal = (EditText) view.findViewById(R.id.businessEntityNameVal);
        businessEntityRefVal = (EditText) view.findViewById(R.id.businessEntityRefVal);
        et_parent_entityNo = (EditText) view.findViewById(R.id.et_parent_entityNo);
        spinner_parent_entityType = (Spinner) view.findViewById(R.id.spinner_parent_entityType);
        spinner_customer_title = (Spinner) view.findViewById(R.id.spinner_title);
        businessEntityNoCloseBtn = (TextView) view.findViewById(R.id.businessEntityNoCloseBtn);
        businessEntityNoCloseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        businessEntityNameValCloseBtn = (TextView) view.findViewById(R.id.businessEntityNameValCloseBtn);
        businessEntityNameValCloseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        businessEntityRefCoseBtn = (TextView) view.findViewById(R.id.businessEntityRefCoseBtn);
        businessEntityRefCoseBtn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        txtParentEntityTypeVal = (TextView) view.findViewById(R.id.txtParentEntityTypeVal);
        txtParentEntityNoVal = (TextView) view.findViewById(R.id.txtParentEntityNoVal);
        spinner_parent_entityType_icon = (TextView) view.findViewById(R.id.spinner_parent_entityType_icon);
        spinner_parent_entityType_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        txt_parent_entity_search_icon = (TextView) view.findViewById(R.id.txt_parent_entity_search_icon);
        txt_parent_entity_search_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        isActive = (CheckBox) view.findViewById(R.id.isActive);
        txtJOIGVal = (TextView) view.findViewById(R.id.txtJOIGVal);
        txtJOIG = (TextView) view.findViewById(R.id.txtJOIG);
        customerSummaryHeader = (TextView)view.findViewById(R.id.customerSummaryHeader);
        txtBusinessEntityNo = (TextView)view.findViewById(R.id.txtBusinessEntityNo);
        txtBusinessEntityName = (TextView)view.findViewById(R.id.txtBusinessEntityName);
        txtBusinessEntityRef = (TextView)view.findViewById(R.id.txtBusinessEntityRef);
        txtParentEntityType = (TextView)view.findViewById(R.id.txtParentEntityType);
        txtParentEntityNo = (TextView)view.findViewById(R.id.txtParentEntityNo);
        txt_title = (TextView)view.findViewById(R.id.txt_title);
        be_name_validation = view.findViewById(R.id.be_name_validation);
        ll_extn_extn1_code = (LinearLayout) view.findViewById(R.id.ll_extn_extn1_code);
        ll_sub_type_code = (LinearLayout) view.findViewById(R.id.ll_sub_type_code);
        ll_spinner_sub_type_code = (LinearLayout) view.findViewById(R.id.ll_spinner_sub_type_code);
        txt_extn1_code = view.findViewById(R.id.txt_extn1_code);
        txt_extn1_code_val = view.findViewById(R.id.txt_extn1_code_val);
        txt_sub_type_code = view.findViewById(R.id.txt_sub_type_code);
        rqrd_sub_type_code_txt = (TextView)view.findViewById(R.id.rqrd_sub_type_code_txt);
        sub_type_code_validation = view.findViewById(R.id.sub_type_code_validation);
        spinner_sub_type_code_icon = view.findViewById(R.id.spinner_sub_type_code_icon);
        spinner_title_icon = (TextView)view.findViewById(R.id.spinner_title_icon);
        spinner_sub_type_code_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        spinner_sub_type_code = (Spinner)view.findViewById(R.id.spinner_sub_type_code);
        spinner_title_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        // Each of the three text fields is paired with its close button, which
        // EditTextClearWatcher uses to clear that field.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(businessEntityNoVal, businessEntityNoCloseBtn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(businessEntityNameVal, businessEntityNameValCloseBtn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(businessEntityRefVal, businessEntityRefCoseBtn, CustomerNewActivity.getInstance().typeFace);
    }

    /**
     * Fills the widgets from businessEntity. A tenant code check turns on the editable parent type
     * spinner and parent number row and hides their read-only texts. Parent type and number come
     * from the entity's parent, or from the session's business entity when the activity asks for
     * it, and the way they are shown depends on isBlueStar. Exceptions are printed and leave the
     * widgets partly filled.
     */
    public void setData() {
        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                ll_spinner_parent_entityType.setVisibility(View.VISIBLE);
                txtParentEntityType.setVisibility(View.VISIBLE);
                txtParentEntityTypeVal.setVisibility(View.GONE);
                txtParentEntityNoVal.setVisibility(View.GONE);
                ll_parentEntityNO.setVisibility(View.VISIBLE);
            }
            // Called on every setData, so each resume with an entity and each completed save
            // starts a new parent type request when online.
            downloadParentTypeValuesByXRef();
            if (businessEntity != null) {
                if (businessEntity.getCode() != null) {
                    businessEntityNoVal.setText(businessEntity.getCode());
                    // Once a new record has been saved successfully its number is locked, the same
                    // way edit mode locks it.
                    if (CustomerNewActivity.getInstance().IS_IN_NEW_MODE && CustomerNewActivity.getInstance().isSaveSuccess) {
                        businessEntityNoVal.setEnabled(false);
                        businessEntityNoVal.setTextColor(Utils.getInstance().getColor(CustomerNewActivity.getInstance(), R.color.new_text_disabled_color));
                        businessEntityNoCloseBtn.setVisibility(View.GONE);
                    }
                }
                if (businessEntity.getBusinessEntityReference() != null) {
                    businessEntityRefVal.setText(businessEntity.getBusinessEntityReference());
                }
                if (businessEntity.getIntl() != null && businessEntity.getIntl().size() != 0 && businessEntity.getIntl().get(0).getName() != null) {
                    businessEntityNameVal.setText(businessEntity.getIntl().get(0).getName());
                }
                if (!CustomerNewActivity.getInstance().isBlueStar) {
                    String entityType = null;
                    if (businessEntity.getParentBE() != null && businessEntity.getParentBE().getTypeCode() != null) {
                        entityType = businessEntity.getParentBE().getTypeCode();
                    } else {
                        // Without a parent type on the entity, the session's own business entity
                        // type is used when IS_USER_SESION_INFO_REQRD is set.
                        if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                                entityType = userSessionInfo.getBusinessEntity().getTypeCode();
                            }
                        }
                    }
                    if (entityType != null && CatalogUtils.getInstance() != null) {
                        // The UserOrganizationType catalog turns the code into a display name; a
                        // code with no catalog entry is shown as the raw code.
                        String entryName = CatalogUtils.getInstance().getNameFromCatalog(CustomerNewActivity.getInstance(), "UserOrganizationType", entityType);
                        if (entryName != null) {
                            txtParentEntityTypeVal.setText(entryName);
                        } else {
                            txtParentEntityTypeVal.setText(entityType);
                        }
                    }
                } else {
                    // A missing or blank parent type code leaves the read-only parent type text
                    // unchanged.
                    if (businessEntity == null || businessEntity.getParentBE() == null || businessEntity.getParentBE().getTypeCode() == null || businessEntity.getParentBE().getTypeCode().trim().isEmpty()) {
                    } else {
                        txtParentEntityTypeVal.setText(CatalogUtils.getInstance().getNameFromCatalog((AppCompatActivity) getActivity(), "UserOrganizationType", businessEntity.getParentBE().getTypeCode()));
                    }
                    if (businessEntity.getParentBE() != null) // a customer stored with no parent still shows the fields below (its active box)
                        txtParentEntityNoVal.setText(businessEntity.getParentBE().getCode());
                }
                if (!CustomerNewActivity.getInstance().isBlueStar) {
                    if (businessEntity.getParentBE() != null && businessEntity.getParentBE().getCode() != null)
                        et_parent_entityNo.setText(businessEntity.getParentBE().getCode());

                    if (businessEntity.getParentBE() != null && businessEntity.getParentBE().getCode() != null) {
                        txtParentEntityNoVal.setText(businessEntity.getParentBE().getCode());
                        et_parent_entityNo.setText(businessEntity.getParentBE().getCode());
                    } else if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                            txtParentEntityNoVal.setText(userSessionInfo.getBusinessEntity().getCode());
                            et_parent_entityNo.setText(userSessionInfo.getBusinessEntity().getCode());
                        }
                    }
                }
                // A null flag leaves the checkbox as it is; Y in any case checks it and any other
                // value unchecks it.
                if (businessEntity.getIsActive() != null) {
                    if (businessEntity.getIsActive().equalsIgnoreCase("Y")) {
                        isActive.setChecked(true);
                    } else
                        isActive.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first entry in parentEntityTypeEntryCodes equal to the code,
     * ignoring case, and 1 when none matches. For example, with codes "", "A" and "B", the code b
     * gives 2 and Z gives 1.
     */
    private int getParentTypePos(String entTypeCode) {
        for (int i = 0; i < parentEntityTypeEntryCodes.length; i++) {
            if (parentEntityTypeEntryCodes[i].equalsIgnoreCase(entTypeCode))
                return i;
        }
        return 1;
    }

    /**
     * Same search over entityXRefResultsList codes: the first case-insensitive match gives its
     * index, and no match gives 1.
     */
    private int getParentTypePosByXref(String entTypeCode) {
        for (int i = 0; i < entityXRefResultsList.size(); i++) {
            if (entityXRefResultsList.get(i).getCode().equalsIgnoreCase(entTypeCode))
                return i;
        }
        return 1;
    }

    /**
     * Copies the widgets into businessEntity. It first makes sure there is one intl entry and a
     * parent entity, so the get(0) and getParentBE calls below cannot hit null or an empty list.
     * Outside isBlueStar it sets the parent type and number; in isBlueStar it sets sub-type and
     * title. Number, reference, name and active flag are copied in both. Exceptions are printed
     * and leave the entity partly updated.
     */
    private void assignValueToObj() {
        try {
            if (businessEntity != null) {
                if (businessEntity.getIntl() == null)
                    businessEntity.setIntl(new ArrayList<BusinessEntityIntl>());
                if (businessEntity.getIntl().size() == 0) {
                    BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
                    businessEntity.getIntl().add(businessEntityIntl);
                }
                if (businessEntity.getParentBE() == null)
                    businessEntity.setParentBE(new BusinessEntity());
                if (!CustomerNewActivity.getInstance().isBlueStar) {
                    // Position 0 is the blank entry, so a real choice is needed to take a code
                    // from the list; for example position 2 stores the code of the second service
                    // result. Otherwise the session entity's type code is used when
                    // IS_USER_SESION_INFO_REQRD is set.
                    if (entityXRefResultsList != null &&
                            spinner_parent_entityType.getSelectedItemPosition() != 0) {
                        businessEntity.getParentBE().setTypeCode(entityXRefResultsList.get(spinner_parent_entityType.getSelectedItemPosition()).getCode());
                    } else {
                        if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                                if (userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                                    businessEntity.getParentBE().setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                                }
                            }
                        }
                    }
                    // The typed parent number, even an empty one, replaces the parent code; the
                    // session fallback applies only when the field returns no text object at all.
                    if (et_parent_entityNo.getText() != null)
                        businessEntity.getParentBE().setCode(et_parent_entityNo.getText().toString());
                    else
                    if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                            if (userSessionInfo.getBusinessEntity().getCode() != null) {
                                businessEntity.getParentBE().setCode(userSessionInfo.getBusinessEntity().getCode());
                            }
                        }
                    }
                }
                if (CustomerNewActivity.getInstance().isBlueStar) {
                    // A position of -1 means nothing is selected, which the position check
                    // rejects; entries with no code are skipped so a stored sub-type is not
                    // overwritten with null.
                    if (spinner_sub_type_code.getSelectedItemPosition() >= 0 &&
                            subTypeCatalogEntryCachesList != null && subTypeCatalogEntryCachesList.size() > 0 &&
                            subTypeCatalogEntryCachesList.get(spinner_sub_type_code.getSelectedItemPosition()) != null &&
                            subTypeCatalogEntryCachesList.get(spinner_sub_type_code.getSelectedItemPosition()).getEntryCode() != null) {
                        businessEntity.setSubTypeCode(subTypeCatalogEntryCachesList.get(spinner_sub_type_code.getSelectedItemPosition()).getEntryCode());
                    }
                    if (spinner_customer_title.getSelectedItemPosition() >= 0 &&
                            titleCatalogEntryCacheList != null && titleCatalogEntryCacheList.size() > 0 &&
                            titleCatalogEntryCacheList.get(spinner_customer_title.getSelectedItemPosition()) != null &&
                            titleCatalogEntryCacheList.get(spinner_customer_title.getSelectedItemPosition()).getEntryCode() != null) {
                        // The title code goes into the first intl entry's middleInitial, the field
                        // setTitleSpinnerValues reads it back from.
                        businessEntity.getIntl().get(0).setMiddleInitial(titleCatalogEntryCacheList.get(spinner_customer_title.getSelectedItemPosition()).getEntryCode());
                    }
                }
                if (businessEntityNoVal.getText() != null)
                    businessEntity.setCode(businessEntityNoVal.getText().toString());
                if (businessEntityRefVal.getText() != null)
                    businessEntity.setBusinessEntityReference(businessEntityRefVal.getText().toString());
                if (businessEntityNameVal.getText() != null)
                    businessEntity.getIntl().get(0).setName(businessEntityNameVal.getText().toString());
                // The checkbox is always written, so an entity with no flag gets N if the box is
                // unchecked.
                if (isActive.isChecked()) {
                    businessEntity.setIsActive("Y");
                } else
                    businessEntity.setIsActive("N");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the parent type code and name arrays from the UserOrganizationType catalog and binds
     * the names to spinner_parent_entityType. With no catalog the list stays null, the size call
     * throws, and the catch leaves the spinner unchanged.
     */
    private void setParentEntityTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogsList = LocalizationHelper.getInstance().datasource.getCatalogs(CustomerNewActivity.getInstance(),
                    "UserOrganizationType");
            List<CatalogEntryCaches> cahceslist = null;
            if (catalogsList != null && catalogsList.size() != 0) {
                cahceslist = catalogsList.get(0).getCatalogEntryCaches();
            }
            // One extra slot holds the blank entry at index 0, so catalog entry i sits at index
            // i+1.
            parentEntityTypeEntryCodes = new String[cahceslist.size() + 1];
            parentEntityTypeEntryNames = new String[cahceslist.size() + 1];
            parentEntityTypeEntryCodes[0] = "";
            parentEntityTypeEntryNames[0] = "";
            // Stays -1 when nothing matches, which setAdapterForparentEntityTypeSpinner takes as
            // no preselection. A match on the session type or the entity's parent type sets it,
            // and the last matching index wins: if the session type matches index 2 and the parent
            // type matches index 4, position 4 is chosen.
            int pos = -1;
            for (int i = 0; i < cahceslist.size(); i++) {
                parentEntityTypeEntryCodes[i + 1] = cahceslist.get(i).getEntryCode();
                parentEntityTypeEntryNames[i + 1] = cahceslist.get(i).getEntryName();
                if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                    if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                            userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase(cahceslist.get(i).getEntryCode())) {
                        pos = i + 1;
                    }
                }
                if (businessEntity != null && businessEntity.getParentBE() != null &&
                        businessEntity.getParentBE().getTypeCode() != null && businessEntity.getParentBE().getTypeCode().equalsIgnoreCase(cahceslist.get(i).getEntryCode()))
                    pos = i + 1;
            }
            setAdapterForparentEntityTypeSpinner(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the CustomerSubType catalog, passes it through addEmptyValues, binds it to
     * spinner_sub_type_code and selects the default entry, then replaces that with the entry whose
     * code equals the entity's sub-type, ignoring case, searching from index 1. Exceptions are
     * printed.
     */
    private void setSubTypeCodeSpinnerValues() {
        try {
            subTypeCatalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogsList = CatalogUtils.getInstance().getCatalogsFromDB("CustomerSubType", CustomerNewActivity.getInstance());
            if (catalogsList != null && catalogsList.size() != 0) {
                subTypeCatalogEntryCachesList.addAll(catalogsList.get(0).getCatalogEntryCaches());
            }
            subTypeCatalogEntryCachesList = CatalogUtils.getInstance().addEmptyValues(subTypeCatalogEntryCachesList);
            CatalogAdapter catalogAdapter = new CatalogAdapter(CustomerNewActivity.getInstance(), subTypeCatalogEntryCachesList);
            spinner_sub_type_code.setAdapter(catalogAdapter);
            spinner_sub_type_code.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(subTypeCatalogEntryCachesList));
            if (businessEntity != null && businessEntity.getSubTypeCode() != null &&
                    subTypeCatalogEntryCachesList != null && subTypeCatalogEntryCachesList.size() > 0) {
                for (int i = 1; i < subTypeCatalogEntryCachesList.size(); i++) {
                    if (subTypeCatalogEntryCachesList.get(i) != null && subTypeCatalogEntryCachesList.get(i).getEntryCode() != null &&
                            businessEntity.getSubTypeCode().equalsIgnoreCase(subTypeCatalogEntryCachesList.get(i).getEntryCode())) {
                        spinner_sub_type_code.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Classification is shown as read-only text: the name of the default entry of the
     * JOIGClassification catalog, replaced by the entry whose code equals the entity's extension
     * Extn07 code, compared without case and searched from index 1. An exception, such as missing
     * extension data further down, is printed and keeps whatever text was already set.
     */
    private void setJOIGValues() {
        try {
            JOIGCatalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogsList = CatalogUtils.getInstance().getCatalogsFromDB("JOIGClassification", CustomerNewActivity.getInstance());
            if (catalogsList != null && catalogsList.size() != 0) {
                JOIGCatalogEntryCachesList.addAll(catalogsList.get(0).getCatalogEntryCaches());
            }
            JOIGCatalogEntryCachesList = CatalogUtils.getInstance().addEmptyValues(JOIGCatalogEntryCachesList);
            CatalogAdapter catalogAdapter = new CatalogAdapter(CustomerNewActivity.getInstance(), JOIGCatalogEntryCachesList);
            int pos = CatalogUtils.getInstance().getDefaultCatalogPosition(JOIGCatalogEntryCachesList);
            String entryName = JOIGCatalogEntryCachesList.get(pos).getEntryName();
            txtJOIGVal.setText(entryName);
            if (businessEntity != null && businessEntity.getExtension() != null &&
                    businessEntity.getExtension().getExtn07Code() != null &&
                    JOIGCatalogEntryCachesList != null && JOIGCatalogEntryCachesList.size() > 0) {
                for (int i = 1; i < JOIGCatalogEntryCachesList.size(); i++) {
                    if (JOIGCatalogEntryCachesList.get(i) != null && JOIGCatalogEntryCachesList.get(i).getEntryCode() != null &&
                            businessEntity.getExtension().getExtn07Code().equalsIgnoreCase(JOIGCatalogEntryCachesList.get(i).getEntryCode())) {
                        entryName = JOIGCatalogEntryCachesList.get(i).getEntryName();
                        txtJOIGVal.setText(entryName);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the name array with the custom spinner layout. A null or empty array is replaced by a
     * single blank name so the spinner still has one row.
     */
    private void setAdapterForparentEntityTypeSpinner(int pos) {
        if (parentEntityTypeEntryNames == null || parentEntityTypeEntryNames.length == 0) {
            parentEntityTypeEntryNames = new String[1];
            parentEntityTypeEntryNames[0] = "";
        }
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.custom_spinner_layout, parentEntityTypeEntryNames);
        spinner_parent_entityType.setAdapter(typeAdapter);
        // A negative position leaves the spinner at its adapter default.
        if (pos > -1)
            spinner_parent_entityType.setSelection(pos);
    }

    /**
     * Disables the number field and greys its text so the key of an existing record is not edited.
     */
    private void checkForEditMode() {
        businessEntityNoVal.setEnabled(false);
        businessEntityNoVal.setTextColor(Utils.getInstance().getColor(CustomerNewActivity.getInstance(), R.color.new_text_disabled_color));
    }

    /**
     * Locks the name field, swaps in the grey filled background and hides its clear button so it
     * cannot be emptied.
     */
    private void setNonEditableBENameVal() {
        businessEntityNameVal.setEnabled(false);
        businessEntityNameVal.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        businessEntityNameValCloseBtn.setVisibility(View.GONE);
    }

    /**
     * Each label uses a localized string, with the second resource as the default text.
     * IS_BUSINESS_ENTITY chooses between business entity and customer wording for the number and
     * name labels.
     */
    private void displayLocaleLabel(View view) {
        customerSummaryHeader.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                .getInstance(), R.string.LOCALE_LABEL_SUMMARY, R.string.STRING_CUSTOMER_SUMMARY));
        if(CustomerNewActivity.getInstance().IS_BUSINESS_ENTITY){
            txtBusinessEntityNo.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                    .getInstance(), R.string.locale_business_entity_code, R.string.business_entity_code));
            txtBusinessEntityName.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                    .getInstance(), R.string.locale_business_entity_name, R.string.business_entity_name));
        }else{
            txtBusinessEntityNo.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                    .getInstance(), R.string.customer_no_loc_label, R.string.customer_no_label));
            txtBusinessEntityName.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                    .getInstance(), R.string.customer_name_loc_label, R.string.customer_name_label));
        }

        txtParentEntityType.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                .getInstance(), R.string.LOCALE_LABEL_PARENT_ENTITY_TYPE, R.string.STRING_PARENT_ENTITY_TYPE));
        txtParentEntityNo.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                .getInstance(), R.string.LOCALE_LABEL_PARENT_ENTITY_NO, R.string.STRING_PARENT_ENTITY_REF));
        isActive.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity
                .getInstance(), R.string.LOCALE_LABEL_IS_ACTIVE, R.string.STRING_IS_ACTIVE));
    }

    /**
     * Fills the parent type spinner from the cross-reference service. Online, it posts the
     * UserOrganizationType criteria to the RETRIEVE_XREF URL from the android_utils_services
     * properties; the listener caches the raw response and binds the returned list. Offline, it
     * binds the list saved by an earlier successful response, or does nothing if none is stored.
     */
    private void downloadParentTypeValuesByXRef() {
        EntityXrefAsynchTask entityXrefAsynchTask = null;
        // Two callbacks: the response one only writes the cache, and the list one replaces
        // entityXRefResultsList and rebinds the spinner.
        EntityXrefListener entityXrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    cacheTypeSpinnerValues(mizeResponse);
                }
            }

            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults) {
                entityXRefResultsList = entityXRefResults;
                setAdapterForParentTypeSpinnerValuesByXRef();
            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            if (getPostDataForParentEntTypeXref() != null) {
                bundle.putString("entityXRef",
                        new Gson().toJson(getPostDataForParentEntTypeXref()));
                Properties properties = new Properties();
                try {
                    // The properties stream is closed by try-with-resources; if loading fails the
                    // error is printed and the request is still sent, just without a service_url
                    // entry.
                    try (InputStream propertiesStream = ServiceManager.getInstance().loadPropertiesFile(getActivity(), "android_utils_services")) {
                        properties.load(propertiesStream);
                    }
                    if (properties.get("RETRIEVE_XREF") != null) {
                        bundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
                // One specific client uses the three-argument form of the request with true as the
                // extra argument; every other client uses the two-argument form.
                if(Utils.getInstance().isAClient("bluestar")) {
                    entityXrefAsynchTask.processEntityXrefRequest(getActivity(), bundle, true);
                } else {
                    entityXrefAsynchTask.processEntityXrefRequest(getActivity(), bundle);
                }
            }
        } else {
            // Offline: fall back to the last cached parent entity types
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            // The cached value is the first item of a successful response, saved by
            // cacheTypeSpinnerValues under the same key, and is read back here as an EntityXRef.
            String data = offlineDataHelper.getEntityFromDB(getActivity(), "ParentEntityTypeSpinnerValues");
            if (data != null && !data.isEmpty()) {
                EntityXRef entityXRef = new Gson().fromJson(data, EntityXRef.class);
                entityXRefResultsList = entityXRef.getResultList();
                setAdapterForParentTypeSpinnerValuesByXRef();
            }
        }
    }

    /**
     * Binds entityXRefResultsList to spinner_parent_entityType after inserting the blank entry and
     * selects it. For the tenant code also checked in setData, the first entry whose code matches
     * the session entity's type (when IS_USER_SESION_INFO_REQRD is set) or the entity's parent
     * type is selected instead.
     */
    private void setAdapterForParentTypeSpinnerValuesByXRef() {
        if (entityXRefResultsList != null) {
            // Blank first entry so that no parent type is preselected
            EntityXRefResult entityXRefResult = new EntityXRefResult();
            entityXRefResult.setName("");
            entityXRefResult.setCode("");
            entityXRefResultsList.add(0, entityXRefResult);
        }
        // The adapter receives the list as it stands, so a null list is passed on unchanged.
        XrefCatalogAdapter catalogAdapter = new XrefCatalogAdapter((AppCompatActivity) getActivity(), entityXRefResultsList);
        spinner_parent_entityType.setAdapter(catalogAdapter);
        spinner_parent_entityType.setSelection(0);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            if (entityXRefResultsList != null && entityXRefResultsList.size() > 0) {
                for (int i = 0; i < entityXRefResultsList.size(); i++) {
                    if (entityXRefResultsList.get(i) != null && entityXRefResultsList.get(i).getCode() != null) {
                        // For each entry the session type is tried before the parent type, and the
                        // loop stops at the first entry matching either; for example if the parent
                        // type matches index 1 and the session type index 3, index 1 is selected.
                        if (CustomerNewActivity.getInstance().IS_USER_SESION_INFO_REQRD) {
                            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                                    userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                                    userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase(entityXRefResultsList.get(i).getCode())) {
                                spinner_parent_entityType.setSelection(i);
                                break;
                            }
                        }
                        if (businessEntity != null && businessEntity.getParentBE() != null &&
                                businessEntity.getParentBE().getTypeCode() != null && businessEntity.getParentBE().getTypeCode().equalsIgnoreCase(entityXRefResultsList.get(i).getCode())) {
                            spinner_parent_entityType.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the first item of a response whose status is SUCCESS, compared without case, as JSON
     * under ParentEntityTypeSpinnerValues, replacing any earlier cache. Other statuses, an empty
     * item list or a parse failure leave the cache as it was.
     */
    private void cacheTypeSpinnerValues(MizeResponse mizeResponse) {
        try {
            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null &&
                    mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                String json = new Gson().toJson(mizeResponse.getItems());
                if (json != null) {
                    JSONArray jArray = new JSONArray(json);
                    if (jArray.length() > 0) {
                        // Only the first element is kept; the offline path reads it back as one
                        // EntityXRef holding the result list.
                        JSONObject object = jArray.getJSONObject(0);
                        if (object != null) {
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), "ParentEntityTypeSpinnerValues", object.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh request for the UserOrganizationType cross-reference with one criterion whose
     * value is servicecenter and with allCatalog off; a new object is returned on each call.
     */
    public EntityXRef getPostDataForParentEntTypeXref() {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setAllCatalog(false);
        entityXRef.setType("UserOrganizationType");
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("UserOrganizationType");
        criteria.setValue("servicecenter");
        criteriaList.add(criteria);
        entityXRef.setCriteriaList(criteriaList);
        return entityXRef;
    }
}
