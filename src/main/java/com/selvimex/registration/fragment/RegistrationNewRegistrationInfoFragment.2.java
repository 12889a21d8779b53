package com.selvimex.registration.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegPurLocationNameActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * Form fragment for registration details: dates, registration type, purchase location type and
 * code, invoice contact, and sales rep. It reads and writes the shared ProductRegistration and
 * validation state held by singletons.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment
		implements RegConstants{

	private TextView  registrationDateImageView,purchaseDateCalanderIcon,
			customerDeliveryDateIcon,registrationTpyesSpinnerIcon,purchaseLoactionTypesIcon,purchaseLocationSearch,purchaseLocNameValue;

  private TextView registrationTpyesImageView;

	private EditText purchaseLocationEditText,registration_edittxt_sales_rep;

	private Spinner registrationTypesSpinner, uomSpinner, purLocSpinner,purchaseLocationTypesSpinner;

	private TextView txt_add_icon;

	private TextView txt_edit_icon;

	private TextView txt_remove_icon;

	private TextView txt_search_icon;

  /**
   * Static, so the flag outlives this fragment instance. Set only on the path where the purchase
   * location search pages through results itself.
   */
  private static boolean isPurchaseLocationSearchClicked = false;
  TextView invoiceBETypeCodeValidation,invoiceBECodeValidation;

  private TextView purLocSpinnerIcon;
  private TextView txt_sales_rep_search_icon;
  private HashMap<String, Boolean> clientsidevalidateMap;

  private String[] purchaseLocationTypeCodes;

	private RegistrationHelper registrationHelper;
	private UserSessionInfo userSessionInfo;
	ProductRegistration productRegistration;
	/**
	 * Static, so it is shared by every instance of this fragment. Set to 1, 2 or 4 just before the
	 * date picker opens; the value marks which date field the picked date belongs to.
	 */
	private static int DATE_FLAG = 0;

	private RegistrationSummeryItem actionBarInfo;

  private RegistrationSummeryItem sectionHeader;
  private TextView uomSpinnerArrow;

  private Button btnSaveForm;

  private int mPdiPageIndex;
  InputMethodManager imm;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(
        R.layout.registration_new_registration_info, container, false);

    registrationHelper = new RegistrationHelper();
    actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group",null);
    sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group","registration_information");
    clientsidevalidateMap = new HashMap<>();
    // This replaces the empty map created above. Puts below write into the handler's map, which is
    // then set back on the handler.
    clientsidevalidateMap = RegistrationActionHandler.getInstance().getClientsidevalidateMap();

    setUpActionBar();

    intializeview(rootView);

    setUpSectionHeader(rootView);

    // Loaded after the views exist and before prePopulateData and setRegistrationData, which fill
    // the views from it.
    productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

    userSessionInfo = CommonUtilities.getInstance()
        .getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);

    setHasOptionsMenu(true);

    prePopulateData(rootView);

    setRegistrationData();

    rearrangeDataBasedOnFlags(rootView);

    initializeValidationFields();

    // Edit-mode handling runs after validation fields are initialized and before labels and
    // branding are applied.
    if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
      checkForEditMode(rootView);
    } else {
      displayEditMode(rootView);
    }

    initBrandPropertiesObject();
    displayLocaleLabels(rootView);
    applyBranding(rootView);

    disableEditTextHint();

    // The user organization type xref values are fetched once and cached on RegistrationSpecs.
    // Later fragments skip the call while the cached list is not null.
    if(RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList()==null){
      EntityXrefListener xrefListener = new EntityXrefListener() {

        @Override
        public void onEntityXrefCompleted(MizeResponse mizeResponse) {

        }

        @Override
        public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults) {
          RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXRefResults);
        }
      };
      registrationHelper.doXrefServiceforUserOrganizationTypeValues(xrefListener);

    }

    uomSpinnerArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        uomSpinner.performClick();
      }
    });

    registrationDateImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        DATE_FLAG = 1;
        new DatePickerFragment().show(getFragmentManager(), "datePicker");
      }
    });

    purchaseDateCalanderIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        DATE_FLAG = 2;
        new DatePickerFragment().show(getFragmentManager(), "datePicker");
      }
    });

    customerDeliveryDateIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        DATE_FLAG = 4;
        new DatePickerFragment().show(getFragmentManager(), "datePicker");

      }
    });


    registrationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    txt_sales_rep_search_icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        salesRepLookUpServiceCall();
      }
    });

    purchaseLocationSearch.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Two paths exist. With the lookup privilege and without the client feature, a separate
        // name search screen opens for result code 1021. Otherwise the search starts here at page
        // 1 and the static flag is set.
        boolean isAccess=AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
          "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null);
        boolean isFeatureEnabled = AccessControlManager.getInstance()
          .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        if(isAccess && !isFeatureEnabled){
          Intent intent = new Intent(RegistrationSpecs.getInstance().activityInstance, RegPurLocationNameActivity.class);
          startActivityForResult(intent, 1021);
        }else {
          mPdiPageIndex = 1;
          isPurchaseLocationSearchClicked = true;
          getProductPurchaseLocations(mPdiPageIndex);
        }

      }
    });

    registrationTpyesSpinnerIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        registrationTypesSpinner.performClick();
      }
    });

    purchaseLoactionTypesIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        purchaseLocationTypesSpinner.performClick();
      }
    });

    btnSaveForm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveRegistrationForm();
      }
    });

    purchaseLocationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

        // With codes present, pos indexes purchaseLocationTypeCodes directly. The spinner entries
        // and the code array must therefore stay the same length and order.
        if((purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length >0 && registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[pos]))){
          enableAddSearchOpertaionIcons();
        }else
        {
          enableOnlySearchIcon();
        }

        // Any pos above 0 counts as a real choice. It clears both invoice business entity errors,
        // marks them valid on the client side, removes matching server-side messages, and loads
        // child entities for the selected type.
        if(purchaseLocationTypeCodes !=null){
          if(pos>0) {
            invoiceBETypeCodeValidation.setVisibility(View.GONE);
            invoiceBECodeValidation.setVisibility(View.GONE);
            clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
            clientsidevalidateMap.put("productRegistration_invoiceBETypeCode", true);
            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
                    RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBETypeCode");
            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
                    RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
            RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);
            if(purchaseLocationTypeCodes[pos] !=null)
             setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[pos]);

          }else if(pos == 0){
            if(purchaseLocationTypeCodes[1] !=null)
             setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
          }
        }

        // When the stored type is null or differs from the selected code, the chosen contact is
        // cleared first. Then the type is set from the spinner's display text, not from the code
        // array.
        if((productRegistration !=null && productRegistration.getInvoiceBETypeCode()==null)||(productRegistration !=null && productRegistration.getInvoiceBETypeCode()!=null && !productRegistration.getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[pos]))){
          removeSelectedContact();
          productRegistration.setInvoiceBETypeCode(purchaseLocationTypesSpinner.getSelectedItem().toString());
        }


        // An empty string is passed when there is no saved invoice code, so the detail lookup
        // always runs after a type selection.
        String businessEntityCode = (productRegistration != null && productRegistration.getInvoiceBECode() !=null) ? productRegistration.getInvoiceBECode(): "";

        doBusinessEntityDetails(businessEntityCode);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {


      }
    });


    purLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int pos, long id) {

        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
          @Override
          public void onBusinessEntityTaskStarted() {

          }

          @Override
          public void onBusinessEntityTaskCompleted(BusinessEntity result) {


              // The fetched entity's id is stored on the handler. Its first localized name fills
              // the name field. The contact icons depend on whether the type allows adding and
              // whether a contact with a first name and preferred contact method is already set.
              if(result!=null){
                RegistrationActionHandler.getInstance().setInvoiceBEId(result.getId().toString());
                if (result !=null && result.getIntl() !=null && result.getIntl().size() >0) {
                  if (((BusinessEntityIntl) result.getIntl().get(0)).getName() != null) {
                    purchaseLocNameValue.setText(((BusinessEntityIntl) result.getIntl().get(0)).getName());
                    purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                    if ((registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]))) {
                      if(productRegistration !=null && productRegistration.getInvoiceBEContact()!=null && productRegistration.getInvoiceBEContact().getPreferredContactMethod() !=null && productRegistration.getInvoiceBEContact().getFirstName()!=null){
                        enableAllOpertaionIcons();
                      }else
                        enableAddSearchOpertaionIcons();
                    } else
                      enableOnlySearchIcon();
                  }
                }else{
                  RegistrationActionHandler.getInstance().setInvoiceBEId("");
                }
              }


          }

          @Override
          public void onBusinessEntityTaskCompleted(MizeResponse response) {
            MizeResponse _response = response;
            String status = _response.getMeta().getStatus();
            // A status other than SUCCESS, ignoring case, clears the shown location name and
            // leaves only the search icon available.
            if (!status.equalsIgnoreCase("SUCCESS")) {
              enableOnlySearchIcon();
              purchaseLocNameValue.setText("");
              purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
            }
          }
        };
        getPurchaseLocationName(businessEntityListener);

         // As with the type spinner, pos 0 is the placeholder. Only a real choice clears the
         // invoice code validation error.
         if (pos >0 ) {

           invoiceBECodeValidation.setVisibility(View.GONE);
           clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
           CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
                   RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
           RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);

         }

      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {

      }

    });

    purLocSpinnerIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        purLocSpinner.performClick();
      }
    });

    registrationTpyesImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        registrationTypesSpinner.performClick();

      }
    });

    txt_search_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        searchBusinessEntityContactsLookup();

      }
    });

    txt_edit_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        registrationHelper.retrieveContact(false);
      }
    });

    txt_add_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        registrationHelper.createNewContact();
      }
    });

       txt_remove_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        removeSelectedContact();
      }
    });

    new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), purchaseLocationEditText, new EditTextChangeListener() {
      @Override
      public void OnEditTextChanged(String s) {
        // This is called after typing pauses (the 3500 argument to the watcher). Details are
        // looked up when the field is emptied or when it differs from the saved invoice code,
        // ignoring case. The keyboard is then hidden.
        if (s != null && ( s.isEmpty() || (productRegistration!=null && productRegistration.getInvoiceBECode() !=null && !s.equalsIgnoreCase(productRegistration.getInvoiceBECode())))) {
          doBusinessEntityDetails(s);
          imm.hideSoftInputFromWindow(purchaseLocationEditText.getWindowToken(), 0);
        }

      }
    },3500,false);

    new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), registration_edittxt_sales_rep, new EditTextChangeListener() {
      @Override
      public void OnEditTextChanged(String s) {
          // The sales rep name is compared against extension value 01. Validation runs only when
          // the typed text differs from it, ignoring case, so the pre-filled value is not
          // validated again.
          String evantName = "".isEmpty()  && productRegistration !=null && productRegistration.getExtension()!=null && productRegistration.getExtension().getExtn01Value()!=null?productRegistration.getExtension().getExtn01Value():"";
        if(registration_edittxt_sales_rep !=null && registration_edittxt_sales_rep.getText()!=null && !registration_edittxt_sales_rep.getText().toString().equalsIgnoreCase(evantName)) {
          validateSalesRep(registration_edittxt_sales_rep.getText().toString());
        }
      }
    },false);

    showFieldsBasedOnScreenData();

    return rootView;
  }


	/**
	 * Opens the shared lookup search screen for sales reps, with result code 1044.
	 */
	private void salesRepLookUpServiceCall(){

		RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
            RegistrationSpecs.getInstance().getContainerID());

		// Current form values are saved before leaving the screen, so they can be restored when
		// the lookup result comes back.
		saveRegistrationData();

		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

		SearchRequestAttribute serchRequestAttribute = new SearchRequestAttribute();
		// The search matches entries that contain the trimmed sales rep text. An empty field adds
		// no text to narrow the search, so the filter rests on the type attribute below.
		serchRequestAttribute.setName("search_text");
		serchRequestAttribute.setValue(registration_edittxt_sales_rep.getText().toString().trim());
		serchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttributes.add(serchRequestAttribute);

		SearchRequestAttribute serchRequestAttributeType = new SearchRequestAttribute();
		// This attribute limits results to business entities of type code "salesrep".
		serchRequestAttributeType.setName("master_TypeCode");
		serchRequestAttributeType.setValue("salesrep");
		serchRequestAttributeType.setCondition("IN");
		searchRequestAttributes.add(serchRequestAttributeType);


		searchRequest.setEntityName("BusinessEntityLookup");
		searchRequest.setAttributes(searchRequestAttributes);

		Intent result_list = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle b = new Bundle();
		b.putString("type_of_search", "lookup_search");
		b.putString("dbName", "registration.db");
		Gson gson = new Gson();
		// The request is sent as JSON in the bundle. The lookup screen reads it under the
		// "search_request" key, so the key names must match what that activity expects.
		String request = gson.toJson(searchRequest);
		b.putString("search_request", request);
		b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				RegistrationSpecs.getInstance().getActivityInstance(),RegistrationConstants.LABEL_LOOKUP_SEARCH_SALES_REP_JSON));
		b.putString("sb_img_font",RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
		b.putString("sb_name","REGISTRATION");

		result_list.putExtras(b);
		startActivityForResult(result_list, 1044);
	}

}
