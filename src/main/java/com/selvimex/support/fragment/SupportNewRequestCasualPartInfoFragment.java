/*
 * Edits the causal-part section of a support service entity: part number and name, part serial,
 * component code and name, position code and name, tread component code, part condition code and a
 * service-part flag. onCreateView takes the shared ServiceEntity from SupportProductDetails, wires
 * lookup, barcode-scan and save listeners, fills both catalog spinners and the text fields from
 * the entity's first service request, and then applies branding, localized labels and visibility
 * and editability rules in that order. Lookup and scanner screens report back through
 * onActivityResult, which dispatches on the request code. Selection handlers write the chosen
 * values into the views, copy the views into the entity through assignValuesToGlobalReference, and
 * may post the entity to a server and load the returned entity. onPause, the save button and the
 * save and submit menu actions all sync the views into the entity before SupportActionHandler
 * receives it.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.custom.BomItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportServicePartInfoAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewRequestCasualPartInfoFragment extends Fragment {
  /**
   * Row containers for each field. showFieldsBasedOnScreenData hides all of them and then shows
   * only the rows whose label codes appear in the screen-data JSON, so these rows are also the
   * unit of visibility for that configuration.
   */
  private LinearLayout ll_causal_part_no,ll_causal_part_name,ll_causal_part_serial,ll_component_code, ll_component_code_Name, ll_position_code,ll_position_name;
  private LinearLayout ll_part_condition_code;
  private ActionBarSpinner tv_spinner;
  /**
   * Field title labels plus the scan icon and the name labels. Branding, handleFieldsBasedOnStatus
   * and setDefaultColorForTextFields all recolor the titles, and whichever of those runs last
   * decides the color.
   */
  private TextView su_new_tv_component_code, casualPartScanIcon, tv_casualPart_no_Name, tv_component_code_Name, tv_part_condition_code, positionNameTxt;
  /**
   * Icon-font glyph views that act as buttons. They get SupportSpecs' typeface in initializeViews
   * so their text renders as an icon, and showFieldsBasedOnScreenData or handleFieldsBasedOnStatus
   * hide them when the matching field is read-only.
   */
  TextView casualPartSearchIcon, serialNoSearchIcon, partConditionCodeSpinnerIcon;
  private TextView casual_part_section_number;
  private TextView casual_part_headerTitle ;

  private TextView tv_causal_part_no, tv_serial_no, tv_position_code, tv_trend_component_code ;



  /**
   * Editable inputs for the serial, part number, position code and component code. Each has a
   * clear button attached in initializeViews, and their text is the search_text value sent to the
   * matching lookup.
   */
  EditText serialNoEdiText, casualPartEditTxt, positionCodeEditTxt, componentCodeEditTxt;
  TextView tv_component_code_NameValue;
  BomItem bomItem = null;
  CheckBox isServicePart;
  /**
   * summeryDomain is the header object for the whole "service" section and sectionHeaderObj is the
   * one for the "casual_part_information" subsection. setUpActionBar and setUpSectionHeader use
   * the section's summary items when there are any and otherwise fall back to the subsection's
   * title.
   */
  private SupportSummaryDomain summeryDomain, sectionHeaderObj;
  TextView leftArrowIcon, rightArrowIcon, casualPartName, positionNameValue , positionCodeSearchIcon, componentCodeSearchIcon;
  Button btnSave;
  /**
   * Catalog-backed spinners. Their selected positions index straight into treadCodeEntryCacheses
   * and partConditionCodeEntryCacheses, so each adapter must be built from exactly the list that
   * assignValuesToGlobalReference later reads.
   */
  Spinner treadCodeSpinner, partConditionCodeSpinner;
  LinearLayout ll_threadComponent;
  private SupportHelper supportHelper;
  /**
   * Entry lists behind the two spinners, one per spinner, built in the set...SpinnerValues
   * methods. Position 0 is treated as "no selection" in this class: the restore loops start at 1
   * and assignValuesToGlobalReference ignores a selected position of 0.
   */
  ArrayList<CatalogEntryCaches> treadCodeEntryCacheses, partConditionCodeEntryCacheses;
  /**
   * Working copy of the entity being edited. It starts as SupportProductDetails' entity and is
   * replaced outright when the serial-info or part-info post returns an entity, so later saves
   * send the server's version merged with whatever the fields hold at sync time.
   */
  ServiceEntity serviceEntity;
  TextView treadCodeSpinnerIcon;

  private TextView partSerialScanIcon;

  /**
   * Asset file names for lookup tab layouts. Each is resolved through getJsonFromLoaddedAssets and
   * set as a tab's JSON name or the bundle's json_name extra when a lookup screen is launched.
   */
  public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_ALL_JSON = "sprt_lookup_srvcrqsts_servicePartCode_all.json";
  public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRD_CONFIG_JSON = "sprt_lookup_srvcrqsts_servicePartCode_prd_config.json";
  public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_BOM_JSON = "sprt_lookup_srvcrqsts_servicePartCode_bom.json";
  public final String LABEL_LOOKUP_SEARCH_SERVICE_COMPONENT_CODE_PRT_COMPNT_JSON = "sprt_lookup_srvcrqsts_serviceComponentCode_prt_compnt.json";
  public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRT_COMPNT_JSON = "sprt_lookup_srvcrqsts_servicePartCode_prt_compnt.json";
  public final String LABEL_LOOKUP_SEARCH_CAUSAL_PARTS_JSON = "support_lookup_search_causal_parts.json";
  public final String LABEL_LOOKUP_SEARCH_PART_SERIALS_JSON = "support_lookup_search_part_serials.json";
  public final String LABEL_LOOKUP_SEARCH_PART_SERIALS_PRD_CONFIG_JSON = "support_lookup_search_part_serials_prd_config.json";
  public final String LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON = "support_lookup_search_position_codes.json";

  /**
   * Default branding object, replaced in initBrandPropertiesObject by the brand manager's copy
   * when one exists, so applyBranding never reads a null reference.
   */
  public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();


  /**
   * Builds the view and fixes the setup order. Views are bound before any listener or data call,
   * spinners are filled before setData, and the visibility passes run last.
   * showFieldsBasedOnScreenData comes after checkForEditMode, so when screen data is present its
   * per-field editability overrides the disabling done for locked statuses.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    final View view = inflater.inflate(R.layout.support_new_casualparts_fragments, container, false);

    View headerView = view.findViewById(R.id.Layout_header);
    // The entity must be loaded before the spinner and setData calls below, because both read its
    // first service request to choose initial values.
    serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
    supportHelper = new SupportHelper();
    // Two header objects are looked up here, the section level (null child) and the causal-part
    // child, because the action bar and the section header choose between them depending on
    // whether the section has summary items.
    summeryDomain = supportHelper.getSectionHeaderObject("service", null);
    sectionHeaderObj = supportHelper.getSectionHeaderObject("service", "casual_part_information");
    // initializeViews must run before the listeners below are attached. Every listener target is a
    // field that it assigns, and they would still be null otherwise.
    initializeViews(view);
    initializeHeaderViews(headerView);
    setUpActionBar();
    setUpSectionHeader(view);
    setHasOptionsMenu(true);

    casualPartSearchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The soft keyboard is hidden before the lookup screen opens so it does not stay over the
        // results. The InputMethodManager comes from the activity SupportSpecs holds, not from
        // this fragment's host.
        InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(casualPartSearchIcon.getWindowToken(), 0);
        // Starts the four-tab part lookup. Its result returns under request code 1015 and is
        // applied by setPartsSelectionUpdate.
        getCasualParts();
      }
    });

    serialNoSearchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(casualPartSearchIcon.getWindowToken(), 0);
        // Starts the part-serial lookup under request code 1016. The selection then fills several
        // fields and triggers a post of the updated entity.
        getPartSerials();
      }
    });

    casualPartScanIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        //  Request For Camera Service.....
        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
        // Scanner launched with request code 1006. onActivityResult puts the returned barcode
        // string into the part number field.
        startActivityForResult(intent, 1006);
        // The current container ID is saved as the sub-container before the scanner starts.
        // onActivityResult copies it back into the container ID first thing, so fragment
        // navigation targets the same container after the child screen closes.
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());

      }
    });

    partSerialScanIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        //  Request For Camera Service.....
        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
        // Same scanner, but request code 1077 routes the barcode into the part serial field
        // instead of the part number.
        startActivityForResult(intent, 1077);
        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());

      }
    });

    positionCodeSearchIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(positionCodeSearchIcon.getWindowToken(), 0);
        // Position codes use a single-tab lookup; the selection comes back under request code
        // 1017.
        getPositionCodes();
      }
    });

    componentCodeSearchIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(positionCodeSearchIcon.getWindowToken(), 0);
        // Component lookup offers three tabs and returns under request code 1021 to
        // setComponentCodes, which fills both the code and its name.
        getComponentCodes();
      }
    });

    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Fields are copied into the entity before validation because clientSideValidation and
        // saveData work on the entity, not on the views. Skipping this would validate and save
        // stale values.
        assignValuesToGlobalReference();
        if (SupportActionHandler.getInstance().clientSideValidation()) {

          // Marks that the fragment should refresh after the save completes; it is set only when
          // validation passed, so a rejected save leaves the flag unchanged.
          SupportActionHandler.getInstance().setRefreshSavedFragment(true);
          SupportActionHandler.getInstance().saveData(serviceEntity);
        }
      }
    });

    treadCodeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dropdown icon is a separate glyph view, so a tap on it is forwarded to the spinner
        // to open its list.
        treadCodeSpinner.performClick();
      }
    });

    partConditionCodeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        partConditionCodeSpinner.performClick();
      }
    });
    // Spinners are filled before setData and the visibility passes. The part-condition adapter is
    // created with a disabled flag and color chosen from the entity status at this point.
    setTreadComponentSpinnerValues();
    setPartConditionCodeSpinnerValues();
    setData();
    // Branding is loaded and applied after the data is shown. Colors set here can still be
    // replaced by the gray of handleFieldsBasedOnStatus and by setDefaultColorForTextFields, which
    // run afterwards.
    initBrandPropertiesObject();
    applyBranding(view);
    displayLocaleLabels(view);
    checkForEditMode(view);
    checkFieldsToDisplayForAdmin();
    displayFieldsBasedOnFeaturesAndConditions();
    showFieldsBasedOnScreenData(view);

    return view;
  }

  /**
   * Applies per-field visibility and editability from the screen-data JSON held by CXBranding.
   * Nothing changes when that JSON is null. Otherwise every row is hidden first and only rows
   * named by a labelCode in SB_Support.Screen_CausalPartInfo are shown again. If SB_Support or
   * Screen_CausalPartInfo is absent, getString or getJSONArray throws, the catch logs it, and all
   * rows stay hidden.
   */
  private void showFieldsBasedOnScreenData(View view) {

    try{

      if (CXBranding.getInstance().getScreenDataJson() != null) {

        //Making all fields Hidden
        isServicePart.setVisibility(View.GONE);
        ll_causal_part_no.setVisibility(View.GONE);
        ll_causal_part_name.setVisibility(View.GONE);
        ll_causal_part_serial.setVisibility(View.GONE);
        ll_component_code.setVisibility(View.GONE);
        ll_component_code_Name.setVisibility(View.GONE);
        ll_position_code.setVisibility(View.GONE);
        ll_position_name.setVisibility(View.GONE);
        ll_part_condition_code.setVisibility(View.GONE);


        // Text colors are reset to the normal title color before any row is reshown. This replaces
        // both the disabled gray and the branded label colors on the views it covers, even for
        // fields that stay read-only.
        setDefaultColorForTextFields();

        JSONObject  screenDataJson = new JSONObject(CXBranding.getInstance().getScreenDataJson());
        if(screenDataJson.optString("SB_Support")!=null ){
          JSONObject sbSupport = new JSONObject(screenDataJson.getString("SB_Support"));
          if(sbSupport.getJSONArray("Screen_CausalPartInfo")!=null){
            JSONArray screenNewComplaintName = sbSupport.getJSONArray("Screen_CausalPartInfo");
            if(screenNewComplaintName !=null){
              // Entries are processed in array order. A labelCode listed twice is simply applied
              // twice, and the later entry's editability wins.
              for(int i=0; i<screenNewComplaintName.length(); i++){
                JSONObject  labelJsonObject = screenNewComplaintName.getJSONObject(i);
                if(labelJsonObject!=null){
                  if (labelJsonObject.get("labelCode") != null) {
                    // The label code is matched as an exact, case-sensitive string. Codes not
                    // listed here fall to default and leave their rows hidden.
                    switch (labelJsonObject.get("labelCode").toString()) {
                      case "IS_SERVICE_PART":
                        isServicePart.setVisibility(View.VISIBLE);
                        // Editability depends on the field's JSON entry together with the entity's
                        // status and code. With a null serviceEntity this line throws, and the
                        // outer catch stops processing the remaining entries.
                        if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())) {
                          isServicePart.setEnabled(true);
                        }else{
                          isServicePart.setEnabled(false);
                        }

                        break;
                      case "CAUSAL_PART_NUM":
                        ll_causal_part_no.setVisibility(View.VISIBLE);
                        if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())) {
                          casualPartEditTxt.setEnabled(true);
                          casualPartSearchIcon.setVisibility(View.VISIBLE);
                        } else {
                          casualPartEditTxt.setEnabled(false);
                          // A read-only field also loses its hint, so an empty disabled input
                          // shows no prompt text. The search icon is hidden so no lookup can be
                          // started either.
                          casualPartEditTxt.setHint("");
                          casualPartSearchIcon.setVisibility(View.GONE);
                        }
                        break;
                      case "PART_NAME":
                        ll_causal_part_name.setVisibility(View.VISIBLE);
                        // The name rows only display values that lookups fill in. Only their
                        // visibility is set here; the returned editability flag is not used.
                        CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode());
                        break;
                      case "SERIAL":
                        ll_causal_part_serial.setVisibility(View.VISIBLE);
                        if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())) {
                          serialNoEdiText.setEnabled(true);
                          serialNoSearchIcon.setVisibility(View.VISIBLE);
                        } else {
                          serialNoEdiText.setEnabled(false);
                          serialNoEdiText.setHint("");
                          serialNoSearchIcon.setVisibility(View.GONE);
                        }
                        break;
                      case "COMPONENT_CODE":
                        ll_component_code.setVisibility(View.VISIBLE);
                        if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())) {
                          componentCodeEditTxt.setEnabled(true);
                          componentCodeSearchIcon.setVisibility(View.VISIBLE);
                        } else {
                          componentCodeEditTxt.setEnabled(false);
                          componentCodeEditTxt.setHint("");
                          componentCodeSearchIcon.setVisibility(View.GONE);
                        }
                        break;
                      case "COMPONENT_NAME":
                        ll_component_code_Name.setVisibility(View.VISIBLE);
                        // Display-only like the part name row: only the row is shown and the
                        // returned flag is ignored.
                        CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode());
                        break;
                      case "POSITION_CODE":
                        ll_position_code.setVisibility(View.VISIBLE);
                        if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())) {
                          positionCodeEditTxt.setEnabled(true);
                          positionCodeSearchIcon.setVisibility(View.VISIBLE);
                        } else {
                          positionCodeEditTxt.setEnabled(false);
                          positionCodeEditTxt.setHint("");
                          positionCodeSearchIcon.setVisibility(View.GONE);
                        }
                        break;
                      case "POSITION_NAME":
                        ll_position_name.setVisibility(View.VISIBLE);
                        // Display-only row; the position name is filled by the position lookup or
                        // by the part-info response.
                        CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode());
                        break;
                      case "PART_CONDITION_CODE":
                        ll_part_condition_code.setVisibility(View.VISIBLE);
                        if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), labelJsonObject, serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())) {
                          // For the spinner, the dropdown glyph is shown or hidden together with
                          // the enabled state, because that glyph is the only other way to open
                          // the list.
                          partConditionCodeSpinner.setEnabled(true);
                          partConditionCodeSpinnerIcon.setVisibility(View.VISIBLE);
                        } else {
                          partConditionCodeSpinner.setEnabled(false);
                          partConditionCodeSpinnerIcon.setVisibility(View.GONE);
                        }
                        break;
                      default:
                        break;
                    }
                  }
                }
              }
            }

          }
        }
      }

    }catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Shows the save button only when the user may save entities with the current status and the
   * entity is not locked by another user. With no entity or no status the button keeps the
   * visibility set in the layout.
   */
  private void displayFieldsBasedOnFeaturesAndConditions() {

    if(serviceEntity !=null && serviceEntity.getEntityStatus()!=null) {
      if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser) {
        btnSave.setVisibility(View.VISIBLE);
      } else {
        btnSave.setVisibility(View.GONE);
      }
    }

  }

  private void checkFieldsToDisplayForAdmin() {
    // Admins get the tread component row made visible. For other users it keeps the layout's
    // visibility, since this method never hides it. The access check uses SupportViewActivity's
    // instance as its context.
    if(AccessControlManager.getInstance().isAccessAllowed(SupportViewActivity.getInstance(), "SUPPORT_IS_ADMIN", null, null)) {
      ll_threadComponent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds a three-tab lookup for the component code: product-configured parts filtered by the
   * product, part components, and a component-code list. The first two tabs search with the part
   * number text and the third with the component code text. The lookup result comes back under
   * request code 1021.
   */
  private void getComponentCodes() {
    SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
    ArrayList<LookupTabItem> lookupTabItems = new ArrayList<LookupTabItem>();
    SearchRequest searchRequest = new SearchRequest();
    SearchRequestAttribute searchRequestAttribute = null;

    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      // The free-text term is matched with CONTAINS. For example, "42" also finds "X420".
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(casualPartEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);


      // Product filters are added only when the first service request has a first product. Each
      // later check covers one attribute, so a product lacking a model still filters by serial
      // number and category.
      if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_SerialNumber");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
          // The product attributes use the IN condition with a single value, as exact-value
          // filters.
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_Model");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_CategoryCode");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }
      }
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("master_ProductSerial_BrandCode");
      String brandCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
      // The brand filter is always added. It uses the product's brand when the whole chain is
      // present and otherwise the user's USER_DEFAULT_BRAND_CODE preference, which may itself be
      // null.
      searchRequestAttribute.setValue((serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null)? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() : brandCode);
      searchRequestAttribute.setCondition("IN");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      // The result definition carries an empty attribute list; the request still names the entity
      // to search.
      searchRequest.setEntityName("ProductConfigPart");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      // A failure while building is only logged. The request built up to that point is still
      // attached to the tab below.
      e.printStackTrace();
    }
    // Every tab in this class uses the same setup: lookup_search type, support.db, an asset JSON
    // layout, a page size of "200" and search visible inside the tab.
    LookupTabItem itemToAdd = new LookupTabItem();
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_product_config, R.string.sprt_product_config));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRD_CONFIG_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);



    // The second tab filters only by free text against part components.
    itemToAdd = new LookupTabItem();
    searchRequest = new SearchRequest();
    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(casualPartEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequest.setEntityName("PartComponentLookup");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_part_component, R.string.sprt_part_component));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_SERVICE_COMPONENT_CODE_PRT_COMPNT_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);


    itemToAdd = new LookupTabItem();
    searchRequest = new SearchRequest();
    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      // The third tab uses the component code field's text, not the part number, as its search
      // term.
      searchRequestAttribute.setValue(componentCodeEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);


      searchRequest.setEntityName("ComponentCodeLookup");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_all, R.string.sprt_all));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);


    // The bundle's search_request is the one built last, for the third tab. Each tab also carries
    // its own request in LOOKUP_TAB_ITEM_LIST.
    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type_of_search", "lookup_search");
    bundle.putString("dbName", "support.db");
    bundle.putString("search_request", new Gson().toJson(searchRequest));
    bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

    // A supportType of 1 switches the module name shown on the lookup screen to the parts-support
    // label.
    if(SupportSpecs.getInstance().supportType == 1)
      bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
    else
      bundle.putString("sb_name", getResources().getString(R.string.support_module_name));

    bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);

    bundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
    bundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
    // The tab list is serialized with Gson, so every LookupTabItem field, including its
    // SearchRequest, travels to the lookup activity as JSON.
    bundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(lookupTabItems));

    intent.putExtras(bundle);
    startActivityForResult(intent, 1021);
  }

  /**
   * Configures the host activity's action bar through static members of SupportCopyActivity or
   * SupportNewActivity, chosen by SupportConstants.IS_IN_COPY_MODE. With the section-header
   * feature on, the title comes from the header objects and back goes to the "summery" fragment
   * through SupportActionHandler. With it off, the title is the fixed SUPPORT_SERVICE string and
   * back navigates straight to a new SupportNewSummeryFragment.
   */
  private void setUpActionBar() {

    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

      String headerTitle;
      // The section title is used when the section has summary items. Otherwise the causal-part
      // subsection's own title is shown.
      if(summeryDomain.getSummeryItems() != null && summeryDomain.getSummeryItems().size() > 0)
        headerTitle = LocalizationHelper.getInstance().getLocaleString(summeryDomain.getLocaleCodeForTitle(), summeryDomain.getTitle());
      else
        headerTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeaderObj.getLocaleCodeForTitle(), sectionHeaderObj.getTitle());

      if(SupportConstants.IS_IN_COPY_MODE) {
        SupportCopyActivity.setActionBarTitle(headerTitle);
        SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE );
        SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

        SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            SupportActionHandler.getInstance().goToFragment("summery", false);
          }
        });
        // A tap on the title opens the action-bar spinner, so the title works as a dropdown
        // trigger.
        SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            SupportCopyActivity.actionBarSpinner.performClick();
          }
        });
      }else{
        SupportNewActivity.setActionBarTitle(headerTitle);
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE );
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            SupportActionHandler.getInstance().goToFragment("summery", false);
          }
        });
        SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            SupportNewActivity.actionBarSpinner.performClick();
          }
        });
      }

    }else {

      if (SupportConstants.IS_IN_COPY_MODE) {

          SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
          SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
          SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));

          SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              SupportNewSummeryFragment supportNewSummeryFragment = new SupportNewSummeryFragment();
              // getActivity() is evaluated at click time, so this relies on the fragment still
              // being attached when back is tapped.
              NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), supportNewSummeryFragment);
            }
          });
          SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              SupportCopyActivity.actionBarSpinner.performClick();
            }
          });
      } else {
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));

        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            SupportNewSummeryFragment supportNewSummeryFragment = new SupportNewSummeryFragment();
            NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),  supportNewSummeryFragment);
          }
        });
        SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            SupportNewActivity.actionBarSpinner.performClick();
          }
        });
      }
    }


  }

  /**
   * Binds every view from the layout, sets the icon typeface on the glyph views, and attaches a
   * clear button to each of the four inputs. All fields that later methods touch must be assigned
   * here.
   */
  private void initializeViews(View view) {
    ll_causal_part_no = view.findViewById(R.id.ll_causal_part_no);
    ll_causal_part_name = view.findViewById(R.id.ll_causal_part_name);
    ll_causal_part_serial = view.findViewById(R.id.ll_causal_part_serial);
    ll_component_code = view.findViewById(R.id.ll_component_code);
    ll_component_code_Name = view.findViewById(R.id.ll_component_code_Name);
    ll_position_code = view.findViewById(R.id.ll_position_code);
    ll_position_name = view.findViewById(R.id.ll_position_name);
    ll_part_condition_code = view.findViewById(R.id.ll_part_condition_code);


    casualPartSearchIcon = view.findViewById(R.id.casualPart_searchIcon);
    // Search and scan icons are text glyphs drawn with the shared icon font, so without this
    // typeface they would show as plain characters.
    casualPartSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    serialNoSearchIcon = view.findViewById(R.id.serial_no_searchIcon);
    serialNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    treadCodeSpinner = view.findViewById(R.id.treadCompntCodeSpinner);

    treadCodeSpinnerIcon = view.findViewById(R.id.treadCompntCode_spinnerIcon);
    treadCodeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    partConditionCodeSpinner = view.findViewById(R.id.partConditionCodeSpinner);

    partConditionCodeSpinnerIcon = view.findViewById(R.id.partConditionCodeSpinnerIcon);
    partConditionCodeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    isServicePart = view.findViewById(R.id.isServicePart);
    ll_threadComponent = view.findViewById(R.id.ll_threadComponent);

    casualPartEditTxt = view.findViewById(R.id.casualPartEditTxt);

    casualPartName = view.findViewById(R.id.casualPartName);
    casualPartScanIcon = view.findViewById(R.id.casualPart_scanIcon);
    partSerialScanIcon = view.findViewById(R.id.partSerial_scan_btn);


    serialNoEdiText = view.findViewById(R.id.partSerialEditTxt);
    positionCodeEditTxt = view.findViewById(R.id.positionCodeEditTxt);
    positionNameValue = view.findViewById(R.id.positionNameValue);
    positionCodeSearchIcon = view.findViewById(R.id.positionCode_searchIcon);
    positionCodeSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    btnSave = view.findViewById(R.id.btnSave);

    componentCodeEditTxt = view.findViewById(R.id.su_new_componentCodeEditTxt);

    componentCodeSearchIcon = view.findViewById(R.id.su_new_componentCode_searchIcon);
    componentCodeSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    casualPartScanIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    partSerialScanIcon.setTypeface(SupportSpecs.getInstance().typeFace);



    tv_causal_part_no = view.findViewById(R.id.tv_causal_part_no);
    tv_casualPart_no_Name = view.findViewById(R.id.tv_casualPart_no_Name);
    tv_position_code = view.findViewById(R.id.tv_position_code);
    positionNameTxt = view.findViewById(R.id.positionNameTxt);
    tv_serial_no = view.findViewById(R.id.tv_serial_no);
    tv_trend_component_code = view.findViewById(R.id.tv_trend_component_code);
    su_new_tv_component_code = view.findViewById(R.id.su_new_tv_component_code);
    tv_part_condition_code = view.findViewById(R.id.tv_part_condition_code);
    tv_component_code_Name = view.findViewById(R.id.tv_component_code_Name);

    tv_component_code_NameValue = view.findViewById(R.id.tv_component_code_NameValue);
    tv_component_code_NameValue = view.findViewById(R.id.tv_component_code_NameValue);

    TextView componentCodeCloseBtn = view.findViewById(R.id.componentCode_et_close_btn);
    TextView causalPartCloseBtn = view.findViewById(R.id.causalPart_et_close_btn);
    TextView partSerialCloseBtn = view.findViewById(R.id.partSerial_et_close_btn);
    TextView positionCodeCloseBtn = view.findViewById(R.id.positionCode_et_close_btn);

    // Each input is paired with its close button and the icon typeface, so the button shows a
    // glyph and clears only its own input.
    EditTextClearWatcher.getInstance().clearEditTextWithButton(componentCodeEditTxt, componentCodeCloseBtn, SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(casualPartEditTxt, causalPartCloseBtn, SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(serialNoEdiText, partSerialCloseBtn, SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(positionCodeEditTxt, positionCodeCloseBtn, SupportSpecs.getInstance().typeFace);
  }



  /**
   * Binds the shared header: the left arrow opens the complaint-info fragment, the right arrow
   * opens the customer-info fragment, and a spinner item selection jumps to that section by code.
   */
  private void initializeHeaderViews(View view) {

    leftArrowIcon = view.findViewById(R.id.fragment_header_arrow_prev);
    leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    rightArrowIcon = view.findViewById(R.id.fragment_header_arrow_next);
    rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    casual_part_headerTitle = view.findViewById(R.id.fragment_header_text);
    tv_spinner = view.findViewById(R.id.fragment_header_spinner_dropdown);
    casual_part_section_number = view.findViewById(R.id.fragment_header_fragment_count);


    leftArrowIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SupportNewComplaintInfoFragment supportNewComplaintInfoFragment = new SupportNewComplaintInfoFragment();
        // The left arrow uses SupportSpecs' activity for the fragment manager, while the right
        // arrow uses getActivity(); both navigate inside SupportSpecs' container ID.
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportNewComplaintInfoFragment);
      }
    });
    rightArrowIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SupportNewCustomerInfoFragment customerInfoFragment = new SupportNewCustomerInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), customerInfoFragment);
      }
    });


    // The selected position indexes the "service" list in SupportActionHandler's child-items map,
    // so the adapter must be built from that same list. setUpSectionHeader, which runs later,
    // registers its own listener through the same setter in the summary-items case.
    tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), false);
      }
      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * Fills the section header. With the feature flag, it shows the subsection title and screen
   * number plus a spinner over the section's summary items, and without items it hides the spinner
   * and removes the title's drawables. Without the flag, it shows a fixed title and position text
   * and builds the spinner from the "service" child items.
   */
  private void setUpSectionHeader(View view) {
    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
      casual_part_headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeaderObj.getLocaleCodeForTitle(), sectionHeaderObj.getTitle()));
      casual_part_section_number.setText(sectionHeaderObj.getScreenNumber());

      if(summeryDomain.getSummeryItems() != null && summeryDomain.getSummeryItems().size() > 0) {
        tv_spinner.setVisibility(View.VISIBLE);
        SupportActionBarChildSpinnerAdapter childSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), summeryDomain.getSummeryItems());
        tv_spinner.setAdapter(childSpinnerAdapter);
        casual_part_headerTitle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            tv_spinner.performClick();
          }
        });
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // With the feature flag, positions index summeryDomain's summary items, the same list
            // given to this adapter.
            SupportActionHandler.getInstance().goToFragment(summeryDomain.getSummeryItems().get(position).getCode(), false);
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {

          }
        });
      } else{
        tv_spinner.setVisibility(View.GONE);
        // With no items to choose from, the title's drawables are cleared so no dropdown arrow
        // suggests a menu.
        casual_part_headerTitle.setCompoundDrawables(null, null, null, null);
      }

    } else {
      casual_part_headerTitle.setText(R.string.SUPPORT_CAUSAL_PART_INFO);
      // Without the feature flag, the screen position text is the fixed string "3 of 3", not a
      // computed value.
      casual_part_section_number.setText("3 of 3");
      casual_part_headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.support_spinner_down_arrow_grey, 0);

      casual_part_headerTitle.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          tv_spinner.performClick();
        }
      });

      // The adapter is set only when the map holds a "service" entry. Otherwise the spinner has no
      // items, and a tap on the title opens nothing to choose from.
      if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("service") != null) {
        SupportActionBarChildSpinnerAdapter childSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
        tv_spinner.setAdapter(childSpinnerAdapter);
      }
    }
  }

  /**
   * Fragments need a public no-argument constructor so the framework can recreate them; all state
   * comes from singletons in onCreateView rather than from arguments.
   */
  public SupportNewRequestCasualPartInfoFragment() {

  }

  @Override public void onResume() {
    super.onResume();
    // Registers this fragment as current with NavigationHandler each time it resumes, including
    // after returning from a lookup or the scanner.
    NavigationHandler.getInstance().setCurrentFragment(SupportNewRequestCasualPartInfoFragment.this);
  }

  @Override public void onPause() {
    super.onPause();
    // Syncs the fields into the entity whenever the fragment leaves the foreground, so values
    // typed here survive navigation to other sections.
    assignValuesToGlobalReference();
  }


  /**
   * Handles the menu actions. Save returns true only when validation passes, and submit returns
   * true. Every other branch acts and then returns false, as does an unmatched item.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);

    if (item.getItemId() == R.id.support_save) {
      assignValuesToGlobalReference();
      if(SupportActionHandler.getInstance().clientSideValidation()) {
        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
        SupportActionHandler.getInstance().saveData(serviceEntity);
        return true;
      }
      else
        return false;
    } else if (item.getItemId() == R.id.support_submit) {
      // Submit syncs the fields but does not call clientSideValidation here.
      assignValuesToGlobalReference();
      SupportActionHandler.getInstance().submitData(serviceEntity);
      return true;
    } else if (item.getItemId() == R.id.support_create_so) {
      // The create, parts order and parts return actions use serviceEntity as of the last sync and
      // do not copy the fields first.
      SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
    } else if (item.getItemId() == R.id.support_create_sq) {
      SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
    } else if (item.getItemId() == R.id.support_create_claim) {
      SupportActionHandler.getInstance().createClaim(serviceEntity);
    } else if (item.getItemId() == R.id.support_create_po) {
      SupportActionHandler.getInstance().requestGeneratePartsOrder();
    } else if (item.getItemId() == R.id.support_create_return) {
      SupportActionHandler.getInstance().requestGeneratePartsReturn();
    } else if (item.getItemId() == R.id.support_copy) {
      // Copy and delete use the entity stored in SupportProductDetails, which can differ from
      // serviceEntity after a part-info response replaced only the local field.
      SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
      SupportActionHandler.getInstance().openInCopyMode();
    } else if (item.getItemId() == R.id.support_delete) {
      SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
    } else if (item.getItemId() == R.id.support_print_pdf) {
      SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
    }
    return false;
  }


  /**
   * Locks the fields only in edit or submit mode with a known status. Draft and NeedInfo, compared
   * ignoring case, lock only when another user holds the lock, and any other status locks. For
   * example, "draft" stays editable for its owner while "Closed" is locked.
   */
  private void checkForEditMode(View view) {
    if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
      if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
          if(SupportActionHandler.getInstance().lockedByOtherUser) {
            handleFieldsBasedOnStatus(view);
          }
        }else{
          handleFieldsBasedOnStatus(view);
        }
      }
    }
  }

  /**
   * Grays every label and value and disables inputs, spinners and search icons.
   * showFieldsBasedOnScreenData runs afterwards and, when screen data exists, can reset colors and
   * re-enable fields it marks editable.
   */
  private void handleFieldsBasedOnStatus(View view) {
    // Disables all fields and search actions when the entity can no longer be edited.

    isServicePart.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    isServicePart.setEnabled(false);
    tv_part_condition_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    tv_component_code_Name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    tv_component_code_NameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    su_new_tv_component_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    componentCodeEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));


    tv_causal_part_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    casualPartEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    casualPartEditTxt.setEnabled(false);
    casualPartSearchIcon.setVisibility(View.GONE);

    tv_casualPart_no_Name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    casualPartName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    tv_position_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    positionCodeEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    positionCodeEditTxt.setEnabled(false);
    positionCodeSearchIcon.setVisibility(View.GONE);

    positionNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    positionNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    tv_serial_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    serialNoEdiText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    tv_trend_component_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    componentCodeEditTxt.setEnabled(false);
    componentCodeSearchIcon.setVisibility(View.GONE);

    casualPartEditTxt.setEnabled(false);
    casualPartSearchIcon.setVisibility(View.GONE);

    positionCodeEditTxt.setEnabled(false);
    positionCodeSearchIcon.setVisibility(View.GONE);

    serialNoEdiText.setEnabled(false);
    serialNoSearchIcon.setVisibility(View.GONE);

    // The tread spinner is disabled only here; showFieldsBasedOnScreenData has no label code for
    // it.
    treadCodeSpinner.setEnabled(false);
    treadCodeSpinnerIcon.setVisibility(View.GONE);

    partConditionCodeSpinnerIcon.setVisibility(View.GONE);
    partConditionCodeSpinner.setEnabled(false);

  }

  /**
   * Sets the listed titles and values to the normal title color. It is called only from
   * showFieldsBasedOnScreenData, where it removes the gray left by a locked status.
   */
  private void setDefaultColorForTextFields() {

    tv_causal_part_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    casualPartEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    tv_casualPart_no_Name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    casualPartName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

    tv_position_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    positionCodeEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

    positionNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    positionNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

    tv_serial_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    serialNoEdiText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

    tv_trend_component_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));


  }

  /**
   * Copies the first service request into the views. Null values are skipped, so a field keeps
   * whatever text it already shows; that is why the part-info response handler clears fields
   * before calling this.
   */
  private void setData(){
    if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() >0){

      if(serviceEntity.getServiceRequests().get(0).getServicePartCode() != null){
        casualPartEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartCode());
      }

      if(serviceEntity.getServiceRequests().get(0).getServicePartName() != null){
        casualPartName.setText(serviceEntity.getServiceRequests().get(0).getServicePartName());
      }

      if(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode() != null){
        positionCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode());
      }

      if(serviceEntity.getServiceRequests().get(0).getServicePartPstnName() != null){
        positionNameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnName());
      }

      if(serviceEntity.getServiceRequests().get(0).getServicePartSerial() != null){
        serialNoEdiText.setText(serviceEntity.getServiceRequests().get(0).getServicePartSerial());
      }

      if(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode() != null){
        componentCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode());
      }

      if(serviceEntity.getServiceRequests().get(0).getServicePartStructureName() != null){
        tv_component_code_NameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureName());
      }

      // The flag is trimmed and compared ignoring case. For example, " y " checks the box and "n"
      // clears it; any other value leaves the checkbox unchanged.
      if(serviceEntity.getServiceRequests().get(0).getIsSrvcPart() != null) {
        if (serviceEntity.getServiceRequests().get(0).getIsSrvcPart().trim().equalsIgnoreCase("Y")) {
          isServicePart.setChecked(true);
        }
        if (serviceEntity.getServiceRequests().get(0).getIsSrvcPart().trim().equalsIgnoreCase("N")) {
          isServicePart.setChecked(false);
        }
      }

    }
  }

  /**
   * Copies the fields into the first service request of serviceEntity, creating the list or the
   * request when missing. Text fields are written as shown, even when empty. Spinner codes are
   * written only for a position above 0, the service-part flag is written as Y or N, and the
   * component code and name only when non-empty. Any exception is logged and leaves the entity
   * partly updated.
   */
  private void assignValuesToGlobalReference() {

    try {
      if (serviceEntity != null) {
        List<ServiceEntityRequest> serviceRequests = null;
        if (serviceEntity.getServiceRequests() != null) {
          serviceRequests = serviceEntity.getServiceRequests();
        } else {
          serviceRequests = new ArrayList<>();
        }

        ServiceEntityRequest serviceEntityRequest = null;
        if (serviceRequests.size() > 0 && serviceRequests.get(0) != null) {
          serviceEntityRequest = serviceRequests.get(0);
        } else {
          serviceEntityRequest = new ServiceEntityRequest();
        }

        if (casualPartEditTxt.getText() != null) {
          serviceEntityRequest.setServicePartCode(casualPartEditTxt.getText().toString());
        }
        if (casualPartName.getText() != null) {
          serviceEntityRequest.setServicePartName(casualPartName.getText().toString());
        }

        if (positionCodeEditTxt.getText() != null) {
          serviceEntityRequest.setServicePartPstnCode(positionCodeEditTxt.getText().toString());
        }

        if (positionNameValue.getText() != null) {
          serviceEntityRequest.setServicePartPstnName(positionNameValue.getText().toString());
        }

        if (serialNoEdiText.getText() != null) {
          serviceEntityRequest.setServicePartSerial(serialNoEdiText.getText().toString());
        }

        // A selection is stored only for a position above 0. For example, position 3 writes entry
        // 3's code, while position 0 leaves any earlier TreadStrCode in place rather than clearing
        // it.
        if(treadCodeSpinner.getSelectedItemPosition() > 0 && treadCodeEntryCacheses != null && treadCodeEntryCacheses.size() > 0 && treadCodeEntryCacheses.get(treadCodeSpinner.getSelectedItemPosition()) != null && treadCodeEntryCacheses.get(treadCodeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
          serviceEntityRequest.setTreadStrCode(treadCodeEntryCacheses.get(treadCodeSpinner.getSelectedItemPosition()).getEntryCode());
        }

        if(partConditionCodeSpinner.getSelectedItemPosition() > 0 && partConditionCodeEntryCacheses != null && partConditionCodeEntryCacheses.size() > 0 && partConditionCodeEntryCacheses.get(partConditionCodeSpinner.getSelectedItemPosition()) != null && partConditionCodeEntryCacheses.get(partConditionCodeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
          serviceEntityRequest.setSrvcPartConditionCode(partConditionCodeEntryCacheses.get(partConditionCodeSpinner.getSelectedItemPosition()).getEntryCode());
        }

        // The checkbox state is written on every call, so an unchecked box overwrites a stored "Y"
        // with "N".
        if(isServicePart.isChecked()) {
          serviceEntityRequest.setIsSrvcPart("Y");
        }else{
          serviceEntityRequest.setIsSrvcPart("N");
        }

        // The component code is trimmed. A blank field such as "  " writes nothing and keeps the
        // previous structure code.
        if (!(componentCodeEditTxt.getText().equals(null) )&&  !(componentCodeEditTxt.getText().toString().trim().equals(""))) {
          serviceEntityRequest.setServicePartStructureCode(componentCodeEditTxt.getText().toString().trim());
        }

        // The component name is written only when the text does not equal the empty string, and
        // the stored value is trimmed.
        if (!(tv_component_code_NameValue.getText().equals(null) )&&  !(tv_component_code_NameValue.getText().equals(""))) {
          serviceEntityRequest.setServicePartStructureName(tv_component_code_NameValue.getText().toString().trim());
        }

        // The request is put back at index 0, or appended when the list was empty, so the entity
        // always ends with exactly this request in first position.
        if (serviceRequests.size() > 0) {
          serviceRequests.set(0, serviceEntityRequest);
        } else {
          serviceRequests.add(serviceEntityRequest);
        }

        serviceEntity.setServiceRequests(serviceRequests);

      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Loads the "TreadComponentCode" catalog from the local database, uses the entries of its first
   * catalog item, and lets addEmptyValues shape the final list. The spinner first goes to the
   * catalog's default position, and a stored TreadStrCode matching an entry code, ignoring case,
   * then overrides it.
   */
  private void setTreadComponentSpinnerValues() {
    try {
      treadCodeEntryCacheses = new ArrayList<>();
      final List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("TreadComponentCode", SupportSpecs.getInstance().getActivityInstance());

      if (catalogItems != null && catalogItems.size() != 0)
        treadCodeEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());

      // The list is replaced by what addEmptyValues returns, and that same list feeds the adapter
      // and the field, so spinner positions and list indexes match.
      treadCodeEntryCacheses = CatalogUtils.getInstance().addEmptyValues(treadCodeEntryCacheses);


      CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), treadCodeEntryCacheses);
      treadCodeSpinner.setAdapter(catalogAdapter);

      treadCodeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(treadCodeEntryCacheses));

      if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
        if (treadCodeEntryCacheses != null && treadCodeEntryCacheses.size() > 0 && serviceEntity.getServiceRequests().get(0).getTreadStrCode() != null) {
          // The search starts at index 1, so index 0 is never chosen by a stored code. The first
          // match wins when codes repeat.
          for (int i = 1; i < treadCodeEntryCacheses.size(); i++) {
            if (treadCodeEntryCacheses.get(i) != null && treadCodeEntryCacheses.get(i).getEntryCode() != null) {
              if (serviceEntity.getServiceRequests().get(0).getTreadStrCode().equalsIgnoreCase(treadCodeEntryCacheses.get(i).getEntryCode())) {
                treadCodeSpinner.setSelection(i);
                break;
              }
            }
          }
        }
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a two-tab serial lookup. The first tab searches configured part serials filtered by the
   * product and by the part number field, and the second searches all part serials with only the
   * serial text. The result returns under request code 1016.
   */
  private void getPartSerials() {
    SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
    ArrayList<LookupTabItem> lookupTabItems = new ArrayList<LookupTabItem>();
    SearchRequest searchRequest = new SearchRequest();
    SearchRequestAttribute searchRequestAttribute = null;

    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(serialNoEdiText.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);


      if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_SerialNumber");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_Model");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_CategoryCode");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }
      }
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("master_ProductSerial_BrandCode");
      String brandCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
      searchRequestAttribute.setValue((serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null)? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() : brandCode);
      searchRequestAttribute.setCondition("IN");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("master_ItemCode");

      // The part number filter uses the trimmed field text. The attribute is added even when
      // empty, with an IN condition on that value.
      if(casualPartEditTxt.getText() != null)
        searchRequestAttribute.setValue(casualPartEditTxt.getText().toString().trim());

      searchRequestAttribute.setCondition("IN");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequest.setEntityName("ProductConfigPartSerial");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    LookupTabItem itemToAdd = new LookupTabItem();
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_product_config, R.string.sprt_product_config));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_PART_SERIALS_PRD_CONFIG_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);

    // The second tab drops every filter except the serial text.
    itemToAdd = new LookupTabItem();
    searchRequest = new SearchRequest();
    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(serialNoEdiText.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequest.setEntityName("PartSerialLookup");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_all, R.string.sprt_all));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PART_SERIALS_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);

    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type_of_search", "lookup_search");
    bundle.putString("dbName", "support.db");
    bundle.putString("search_request", new Gson().toJson(searchRequest));
    bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

    if(SupportSpecs.getInstance().supportType == 1)
      bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
    else
      bundle.putString("sb_name", getResources().getString(R.string.support_module_name));

    bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);

    bundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
    bundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
    bundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(lookupTabItems));

    intent.putExtras(bundle);
    startActivityForResult(intent, 1016);
  }

  /**
   * Builds the four-tab causal-part lookup: configured parts filtered by product and brand, BOM
   * parts by category, model and brand, part components priced in the session currency, and all
   * parts priced in USD. Each tab searches with the part number text. The result returns under
   * request code 1015.
   */
  private void getCasualParts() {
    SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
    LookupTabItem itemToAdd;
    ArrayList<LookupTabItem> lookupTabItems = new ArrayList<LookupTabItem>();
    SearchRequest searchRequest = new SearchRequest();
    SearchRequestAttribute searchRequestAttribute = null;

    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(casualPartEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);


      // Product filters are added only when the first request has a first product; each attribute
      // is added only when non-null.
      if (serviceEntity != null && serviceEntity.getServiceRequests() != null 
              && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null 
              && serviceEntity.getServiceRequests().get(0).getProduct() != null 
              && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 
              && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_SerialNumber");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_Model");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("master_ProductSerial_CategoryCode");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
        }
      }
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("master_ProductSerial_BrandCode");
      String brandCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
      searchRequestAttribute.setValue((serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null)? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() : brandCode);
      searchRequestAttribute.setCondition("IN");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequest.setEntityName("ProductConfigPart");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd = new LookupTabItem();
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_product_config, R.string.sprt_product_config));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRD_CONFIG_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);



    // The BOM tab filters on link_ attributes rather than the master_ProductSerial_ names used by
    // the configured-parts tab.
    itemToAdd = new LookupTabItem();
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_bom, R.string.sprt_bom));
    searchRequest = new SearchRequest();

    try {
      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(casualPartEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);


      if (serviceEntity != null && serviceEntity.getServiceRequests() != null 
              && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null 
              && serviceEntity.getServiceRequests().get(0).getProduct() != null 
              && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 
              && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("link_Category");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
          // The BOM entity name is set only when the product has a category or a model. With
          // neither, this request carries no entity name.
          searchRequest.setEntityName("BomPartSearch");
        }

        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
          searchRequestAttribute = new SearchRequestAttribute();
          searchRequestAttribute.setName("link_Model");
          searchRequestAttribute.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
          searchRequestAttribute.setCondition("IN");
          attributes1.add(searchRequestAttribute);
          searchRequest.setAttributes(attributes1);
          searchRequest.setEntityName("BomPartSearch");
        }
      }
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("link_Brand");
      String brandCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
      // Brand is taken from the product when available, otherwise from the user's default brand
      // preference, as in the other tabs.
      searchRequestAttribute.setValue((serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() != null)? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode() : brandCode);
      searchRequestAttribute.setCondition("IN");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_BOM_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);



    itemToAdd = new LookupTabItem();
    searchRequest = new SearchRequest();
    try {


      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(casualPartEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequestAttribute = new SearchRequestAttribute();
      // Component prices are filtered by currency with EQ: the session business entity's currency
      // when set, otherwise "USD".
      searchRequestAttribute.setName("price_CurrencyCode");
      String brandCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");

      UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());

      String currencyCoode = (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCurrencyCode() != null) ? userSessionInfo.getBusinessEntity().getCurrencyCode() : "USD";

      searchRequestAttribute.setValue(currencyCoode);
      searchRequestAttribute.setCondition("EQ");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);


      searchRequest.setEntityName("PartComponentLookup");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_part_component, R.string.sprt_part_component));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRT_COMPNT_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);



    itemToAdd = new LookupTabItem();
    searchRequest = new SearchRequest();
    try {

      final List<SearchRequestAttribute> attributes1 = new ArrayList<>();
      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("search_text");
      searchRequestAttribute.setValue(casualPartEditTxt.getText().toString());
      searchRequestAttribute.setCondition("CONTAINS");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequestAttribute = new SearchRequestAttribute();
      searchRequestAttribute.setName("price_CurrencyCode");
      String brandCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");

      // The all-parts tab always filters on the fixed currency "USD", independent of the session.
      String currencyCoode = "USD";

      searchRequestAttribute.setValue(currencyCoode);
      searchRequestAttribute.setCondition("EQ");
      attributes1.add(searchRequestAttribute);
      searchRequest.setAttributes(attributes1);

      searchRequest.setEntityName("PartLookup");
      SearchMeta resultDefn = new SearchMeta();
      resultDefn.setAttributes(new ArrayList<>());
      searchRequest.setResultDefn(resultDefn);

    } catch (Exception e) {
      e.printStackTrace();
    }
    itemToAdd.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.sprt_locale_all, R.string.sprt_all));
    itemToAdd.setTypeOfSearchFlag("lookup_search");
    itemToAdd.setSearchRequest(searchRequest);
    itemToAdd.setDbName("support.db");
    itemToAdd.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_ALL_JSON));
    itemToAdd.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
    itemToAdd.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
    itemToAdd.setHideSearch(false);
    itemToAdd.setPageSize("200");
    itemToAdd.setShowHelpText(false);
    lookupTabItems.add(itemToAdd);

    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type_of_search", "lookup_search");
    bundle.putString("dbName", "support.db");
    bundle.putString("search_request", new Gson().toJson(searchRequest));
    // This lookup also passes json_name for the causal-part layout in the bundle, which the other
    // multi-tab lookups here do not.
    bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_CAUSAL_PARTS_JSON));
    bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

    if(SupportSpecs.getInstance().supportType == 1)
      bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
    else
      bundle.putString("sb_name", getResources().getString(R.string.support_module_name));

    bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);

    bundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
    bundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
    bundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(lookupTabItems));

    intent.putExtras(bundle);
    startActivityForResult(intent, 1015);
  }

  /**
   * Launches a single-tab position-code lookup that matches the position field text with CONTAINS
   * and passes no result definition. The result returns under request code 1017 to
   * setPositionCodes.
   */
  private void getPositionCodes() {
    SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
    SearchRequest searchRequest = new SearchRequest();
    final List<SearchRequestAttribute> attributes = new ArrayList<>();
    SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
    searchRequestAttribute.setName("search_text");
    searchRequestAttribute.setValue(positionCodeEditTxt.getText().toString());
    searchRequestAttribute.setCondition("CONTAINS");
    attributes.add(searchRequestAttribute);
    searchRequest.setAttributes(attributes);
    searchRequest.setEntityName("PositionCodeLookup");
    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type_of_search", "lookup_search");
    bundle.putString("dbName", "support.db");
    bundle.putString("search_request", new Gson().toJson(searchRequest));
    bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON));
    bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

    if(SupportSpecs.getInstance().supportType == 1)
      bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
    else
      bundle.putString("sb_name", getResources().getString(R.string.support_module_name));

    intent.putExtras(bundle);
    startActivityForResult(intent, 1017);
  }

  /**
   * Restores the container ID saved before the child screen opened, then dispatches by request
   * code. Lookup results parse the item_selected extra into a HomeList. Scanner results need a
   * non-null intent: OK writes the barcode string and cancel shows the failure text in a toast.
   * Results with other codes only restore the container.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // This restore runs for every result, including cancelled lookups, so the container is reset
    // even when no field changes.
    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),SupportSpecs.getInstance().getSubContainer_ID());
    if (requestCode == 1017) {
      if (resultCode == Activity.RESULT_OK) {
        Gson gson = new Gson();
        // Lookup results are read only on RESULT_OK; a cancelled lookup leaves all fields as they
        // were.
        HomeList selectedListItem = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
        setPositionCodes(selectedListItem);
      }
    } else if (requestCode == 1015) {
      if (resultCode == Activity.RESULT_OK) {
        Gson gson = new Gson();
        HomeList selectedListItem = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
        setPartsSelectionUpdate(selectedListItem);
      }
    } else if (requestCode == 1016) {
      if (resultCode == Activity.RESULT_OK) {
        Gson gson = new Gson();
        HomeList selectedListItem = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
        setSerialSelectionUpdate(selectedListItem);
      }
    } else if (requestCode == 1021) {
      if (resultCode == Activity.RESULT_OK) {
        Gson gson = new Gson();
        HomeList selectedListItem = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
        setComponentCodes(selectedListItem);
      }
    } else if(requestCode == 1006) {
      if (data != null) {
        if (resultCode == Activity.RESULT_OK) {
          String barcodeString = data.getStringExtra("barcodeString");
          casualPartEditTxt.setText(barcodeString);
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // On cancel the scanner's failure extra is shown as a short toast.
          String failString = data.getStringExtra("failure");
          Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), failString, Toast.LENGTH_SHORT).show();
        }
      }
    }else if(requestCode == 1077) {
      if (data != null) {
        if (resultCode == Activity.RESULT_OK) {
          String barcodeString = data.getStringExtra("barcodeString");
          serialNoEdiText.setText(barcodeString);
        } else if (resultCode == Activity.RESULT_CANCELED) {
          String failString = data.getStringExtra("failure");
          Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), failString, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Writes the structure code and name from a BOM item. Each is written only when non-null, so a
   * missing name keeps the current text.
   */
  private void setComponentCode(BomItem bomItem) {
    if(bomItem != null && bomItem.getStructureCode() != null)
      componentCodeEditTxt.setText(bomItem.getStructureCode());

    if(bomItem != null && bomItem.getStructureName() != null)
      tv_component_code_NameValue.setText(bomItem.getStructureName());
  }

  /**
   * Picks entry_ItemCode and entryIntl_Name from the selected row. Names not found stay "", so
   * they clear the fields, and a repeated name keeps its last value. A null attribute name makes
   * the switch throw, and the catch then leaves both fields unchanged.
   */
  private void setComponentCodes(HomeList selectedListItem) {

    try {
      Attributes[] attributes = selectedListItem.getAttributes();
      String entry_ItemCode = "";
      String entry_Name = "";
      for (int i = 0; i < attributes.length; i++) {
        String name = attributes[i].getName();
        String value = attributes[i].getValue();

        switch (name) {
          case "entry_ItemCode":
            entry_ItemCode = value;
            break;
          case "entryIntl_Name":
            entry_Name = value;
            break;
        }

      }

      componentCodeEditTxt.setText(entry_ItemCode);
      tv_component_code_NameValue.setText(entry_Name);

    }catch (Exception e){
      e.printStackTrace();
    }


  }

  /**
   * Same extraction as setComponentCodes, but into the position code and position name fields.
   */
  private void setPositionCodes(HomeList selectedListItem) {

    try {
      Attributes[] attributes = selectedListItem.getAttributes();
      String entry_ItemCode = "";
      String entry_Name = "";
      for (int i = 0; i < attributes.length; i++) {
        String name = attributes[i].getName();
        String value = attributes[i].getValue();

        switch (name) {
          case "entry_ItemCode":
            entry_ItemCode = value;
            break;
          case "entryIntl_Name":
            entry_Name = value;
            break;
        }

      }

      positionCodeEditTxt.setText(entry_ItemCode);
      positionNameValue.setText(entry_Name);

    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Fills the fields from a selected serial row, syncs them into the entity, and posts the whole
   * entity to the SPRT_SERVICEPARTSERIALINFO URL. For example, master_ItemCode=P1 and
   * master_ItemSerialNo=S9 set part P1 and serial S9, while the name, component and position
   * fields become empty. On success the first returned item replaces serviceEntity, is shown and
   * is stored in SupportProductDetails.
   */
  private void setSerialSelectionUpdate(HomeList selectedListItem) {

    try {
      Attributes[] attributes = selectedListItem.getAttributes();
      String causalPart = "";
      String selectedSerialNo = "";
      String selectedCausalPartName = "";
      String positionCode = "";
      String componentCode = "";

      for (int i = 0; i < attributes.length; i++) {
        String name = attributes[i].getName();
        String value = attributes[i].getValue();

        // Alias names are accepted for each value; if both aliases appear, the later one in the
        // array wins.
        switch (name) {
          case "master_PartNumber":
          case "master_ItemCode":
            causalPart = value;
            break;
          case "master_PartName":
          case "master_ItemName":
            selectedCausalPartName = value;
            break;
          case "master_SerialNumber":
          case "master_ItemSerialNo":
            selectedSerialNo = value;
            break;
          case "item_structureCode":
          case "master_ItemStrCode":
            componentCode = value;
            break;
          case "master_ItemPostnCode":
            positionCode = value;
            break;
        }

      }

      // All four inputs are overwritten, including with "", while the component name and position
      // name fields are left as they were.
      serialNoEdiText.setText(selectedSerialNo);
      casualPartEditTxt.setText(causalPart);
      if (selectedCausalPartName != null && !selectedCausalPartName.isEmpty())
        casualPartName.setText(selectedCausalPartName);
      else casualPartName.setText("");
      componentCodeEditTxt.setText(componentCode);
      positionCodeEditTxt.setText(positionCode);
      // Synced before posting so the request body carries the newly chosen part and serial.
      assignValuesToGlobalReference();


      // Post the updated entity to fetch the part serial details.
    AsyncTaskListener cb = new AsyncTaskListener() {
      @Override
      public void OnTaskStarted() {

      }

      @Override
      public void OnTaskInProgress(int status) {

      }

      @Override
      public void OnTaskCompleted(MizeResponse result) {

        // Only a SUCCESS status, compared ignoring case, with at least one item is applied; any
        // other response is ignored without a message.
        if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
          if (result.getItems() != null && result.getItems().size() > 0) {
            try {
              // Items are turned into JSON and reparsed so the first element can be converted into
              // a ServiceEntity by Gson.
              String json = new Gson().toJson(result.getItems());
              if (json != null) {
                JSONArray pastFilter = new JSONArray(json);
                if (pastFilter.length() > 0) {
                  JSONObject jsonObject = pastFilter.getJSONObject(0);
                  if (jsonObject != null) {
                    serviceEntity = new Gson().fromJson(jsonObject.toString(), ServiceEntity.class);
                    // setData skips null values, so fields the response leaves empty keep the
                    // selection's text.
                    setData();
                    // Unlike the part-info path, this response is also published to
                    // SupportProductDetails, so copy and delete see it.
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                  }
                }
              }

            }catch (Exception e){
              e.printStackTrace();
            }
          }

        }

      }
    };



    Bundle bundle = new Bundle();
    String serviceEntityObj = new Gson().toJson(serviceEntity);
    String url = null;
    // Without service properties the URL stays null and the bundle carries that null.
    if (SupportSpecs.getInstance().support_service_properties != null) {
      url = SupportSpecs.getInstance().support_service_properties.getProperty("SPRT_SERVICEPARTSERIALINFO");

    }

    bundle.putString("postString", serviceEntityObj);
    bundle.putString("URL", url);

    GenericPostDataAsyncTaskPost postDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, cb);
    postDataAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);


    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Fills the fields from a selected part row, accepting several alias names per value, syncs them
   * into the entity, and requests part details when the part code is not blank. For example,
   * part_code=P1 with intl_Name=Valve sets both fields, while the component and position fields
   * become "".
   */
  private void setPartsSelectionUpdate(HomeList data) {

    try {
      Attributes[] attributes = data.getAttributes();
      String causalPart = "";
      String causalPartName = "";
      String componentCode = "";
      String positionCode = "";

      for (int i = 0; i < attributes.length; i++) {
        String name = attributes[i].getName();
        String value = attributes[i].getValue();

        switch (name) {
          case "master_Code":
          case "part_code":
          case "master_ItemCode":
            causalPart = value;
            break;
          case "master_ItemName":
          case "intl_Name":
          case "part_name":
            causalPartName = value;
            break;
          case "item_structureCode":
          case "master_ItemStrCode":
            componentCode = value;
            break;
          case "master_ItemPostnCode":
            positionCode = value;
            break;

        }

      }

      casualPartEditTxt.setText(causalPart);
      casualPartName.setText(causalPartName);
      componentCodeEditTxt.setText(componentCode);
      positionCodeEditTxt.setText(positionCode);
      assignValuesToGlobalReference();
      // A blank or whitespace-only code skips the server request, so clearing a selection posts
      // nothing.
      if(causalPart != null && causalPart.trim().length() != 0) {
        getServicePartInfo(causalPart);
      }


    }catch (Exception e){
      e.printStackTrace();
    }


  }

  /**
   * Puts the part code on the first request, serializes the entity, and posts it when the network
   * is available; offline it shows an info dialog and sends nothing. On SUCCESS the first returned
   * item replaces serviceEntity, its part details are shown, and the items JSON is handed to
   * SupportActionHandler. A non-success status goes to handleFailureData.
   */
  private void getServicePartInfo(String causalPart) {

    AsyncTaskListener cb = new AsyncTaskListener() {
      @Override public void OnTaskStarted() {
      }

      @Override public void OnTaskInProgress(int status) {

      }

      @Override public void OnTaskCompleted(MizeResponse result) {
        if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
          if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            if(result.getItems() != null) {

              String json = new Gson().toJson(result.getItems());
              if (json != null) {
                try {
                  JSONArray pastFilter = new JSONArray(json);
                  if (pastFilter.length() > 0) {
                    JSONObject jsonObject = pastFilter.getJSONObject(0);
                    if (jsonObject != null) {
                      serviceEntity = new Gson().fromJson(jsonObject.toString(), ServiceEntity.class);
                      // These setters take the response values even when null, and a null sets
                      // empty text, so fields missing from the response are cleared before setData
                      // fills the rest.
                      setServicePartInfoDetails();
                      // SupportActionHandler receives the JSON of the whole items list, not just
                      // the first element used here.
                      SupportActionHandler.getInstance().setServiceEntityObj(json);
                      setData();
                    }
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                } catch (Exception e){
                  e.printStackTrace();
                }
              }
            }
          }else{
            SupportActionHandler.getInstance().handleFailureData(result.getMeta());
          }
        }
      }
    };

    // With a null entity nothing is posted and no message is shown.
    if(serviceEntity != null) {
      if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
        serviceEntity.getServiceRequests().get(0).setServicePartCode(causalPart);
      }
      String serviceEntityObj = new Gson().toJson(serviceEntity);
      Bundle bundle = new Bundle();
      bundle.putString("serviceEntityObj", serviceEntityObj);
      if ((ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance()))) {
        SupportServicePartInfoAsyncTaskPost postDataAsyncTaskPost = new SupportServicePartInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, cb);
        postDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
      } else {
        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
      }
    }
  }

  /**
   * Copies structure, position and serial from the first request straight into the views without
   * null checks, so absent values clear those fields.
   */
  private void setServicePartInfoDetails() {

    if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {

      componentCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode());
      tv_component_code_NameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureName());
      positionCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode());
      positionNameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnName());
      serialNoEdiText.setText(serviceEntity.getServiceRequests().get(0).getServicePartSerial());

    }


  }

  /**
   * Loads the "TechnicianFailureCode" catalog into the part-condition spinner. It is enabled for
   * Draft or NeedInfo status (ignoring case) or a missing status, and otherwise disabled with the
   * disabled color resource. It then selects the catalog default, or the entry matching the stored
   * condition code from index 1 on.
   */
  private void setPartConditionCodeSpinnerValues() {
    try {

      boolean isDisabled = false;
      int c =0;
      if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) {
          isDisabled = false;
        } else {
          isDisabled = true;
          // c holds a color resource ID, not a resolved color; it stays 0 when the adapter is not
          // disabled.
          c = R.color.support_new_text_disabled;
        }
      }
      getResources().getColor(R.color.support_new_text_disabled);

      partConditionCodeEntryCacheses = new ArrayList<>();
      final List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("TechnicianFailureCode", SupportSpecs.getInstance().getActivityInstance());


      if (catalogItems != null && catalogItems.size() != 0) {
        partConditionCodeEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
      }

      // As with the tread spinner, the list returned by addEmptyValues backs both the adapter and
      // assignValuesToGlobalReference, keeping positions aligned.
      partConditionCodeEntryCacheses = CatalogUtils.getInstance().addEmptyValues(partConditionCodeEntryCacheses);

      CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), partConditionCodeEntryCacheses, isDisabled,c);
      partConditionCodeSpinner.setAdapter(catalogAdapter);

      partConditionCodeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(partConditionCodeEntryCacheses));

      if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
        if (partConditionCodeEntryCacheses != null && partConditionCodeEntryCacheses.size() > 0 && serviceEntity.getServiceRequests().get(0).getSrvcPartConditionCode() != null) {
          // Index 0 is skipped, and the comparison ignores case; for example, stored "fc2" selects
          // the entry coded "FC2".
          for (int i = 1; i < partConditionCodeEntryCacheses.size(); i++) {
            if (partConditionCodeEntryCacheses.get(i) != null && partConditionCodeEntryCacheses.get(i).getEntryCode() != null) {
              if (serviceEntity.getServiceRequests().get(0).getSrvcPartConditionCode().equalsIgnoreCase(partConditionCodeEntryCacheses.get(i).getEntryCode())) {
                partConditionCodeSpinner.setSelection(i);
                break;
              }
            }
          }
        }
      }

    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Loads the support branding properties, falling back to defaults
  private void initBrandPropertiesObject(){
    // Properties are requested by the fully qualified class name and cast; a null result is
    // replaced by a fresh default object below.
    mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
    if(mzSupportBrandProps == null){
      mzSupportBrandProps = new MZSupportBrandProperties();
    }
  }

  /**
   * Applies each branding property only when it is non-null and non-empty. Colors go through
   * Color.parseColor, such as "#1E88E5", and sizes through Float.parseFloat as scaled-pixel text
   * sizes, such as "14". A malformed value throws out of this method, and onCreateView does not
   * catch it.
   */
  private void applyBranding(View view){

    // Section Header
    if(!(mzSupportBrandProps.getArrowFontImgColor()==null) && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
      // The left arrow keeps its glyph and only gets color and size, while the right arrow's glyph
      // can also be replaced below.
      leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
    }

    if(!(mzSupportBrandProps.getArrowFontImgSize()==null) && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
      leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
    }

    if(!(mzSupportBrandProps.getRightArrowFontImg()==null) && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
      BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
    }

    if(!(mzSupportBrandProps.getArrowFontImgColor()==null) && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
      rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
    }

    if(!(mzSupportBrandProps.getArrowFontImgSize()==null) && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
      rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
    }

    // One label color is shared by all field titles, including the tread component title.
    if(!(mzSupportBrandProps.getNewInfoLabelTextColor()==null)&& !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){

      tv_causal_part_no.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
      tv_casualPart_no_Name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
      tv_serial_no.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
      tv_position_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
      positionNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
      tv_trend_component_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
    }

    if(!(mzSupportBrandProps.getNewInfoLabelTextSize()==null)&& !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")){
      tv_causal_part_no.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
      tv_casualPart_no_Name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
      tv_serial_no.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
      tv_position_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
      positionNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
      tv_trend_component_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
    }

    if(!(mzSupportBrandProps.getNewInfoLabelValueTextColor()==null) && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")){

      casualPartEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
      casualPartName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
      serialNoEdiText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
      positionCodeEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
      positionNameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
      tv_component_code_NameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));

    }

    // The same search glyph is applied to all four search icons so they match.
    if(!(mzSupportBrandProps.getSearchImgFontName()==null) && !mzSupportBrandProps.getSearchImgFontName().equals("")){
      BrandingHelper.getInstance().changeBrandIcon(casualPartSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
      BrandingHelper.getInstance().changeBrandIcon(serialNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
      BrandingHelper.getInstance().changeBrandIcon(positionCodeSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
      BrandingHelper.getInstance().changeBrandIcon(componentCodeSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());

    }

    // Only the tread spinner's dropdown icon gets the branded glyph here.
    if(!(mzSupportBrandProps.getDropdownFontImgName()==null)  && !mzSupportBrandProps.getDropdownFontImgName().equals("")){
      BrandingHelper.getInstance().changeBrandIcon(treadCodeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
    }

    if(!(mzSupportBrandProps.getFontImgColor()==null)&& !mzSupportBrandProps.getFontImgColor().equals("")){
      casualPartSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
      serialNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
      positionCodeSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
      treadCodeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
      componentCodeSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
    }

    if(!(mzSupportBrandProps.getFontImgSize()==null)&& !mzSupportBrandProps.getFontImgSize().equals("")){
      casualPartSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
      serialNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
      positionCodeSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
      treadCodeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
    }

    if(!(mzSupportBrandProps.getButtonTextColor()==null) && !mzSupportBrandProps.getButtonTextColor().equals("")){
      btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
    }

    if(!(mzSupportBrandProps.getButtonTextSize()==null) && !mzSupportBrandProps.getButtonTextSize().equals("")){
      btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
    }

    // The button color comes from CXBranding and is applied after the text color and size.
    CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(),btnSave);
  }

  /**
   * Replaces the field titles with localized display values when the localization helper has one
   * for the key, and otherwise leaves the layout text. One "name" label serves both the part name
   * and position name titles.
   */
  public void displayLocaleLabels(View view) {
    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART))!=null){
      tv_causal_part_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART)));
    }
    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER))!=null){
      tv_serial_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER)));
    }
    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE))!=null){
      tv_position_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE)));
    }
    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null){
      tv_casualPart_no_Name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
      positionNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
    }
  }
}
