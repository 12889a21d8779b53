/*
 * Shows a form for creating or editing one business entity contact and sends it to the server
 * through BEContactTask. onCreateView binds the views, reads a JSON contact and flags from the
 * fragment arguments, fills four catalog-backed spinners and the text fields from that contact,
 * and wires the listeners. On Save, assignValueToObj copies the form into a contact object, which
 * is sent as JSON together with a service path. Messages in the response are stored in
 * localErrorMap and drawn under their fields by showValidationMsgs. Separately, each changed email
 * value reported by the watcher is looked up, and the result is shown as a yes/no flag.
 */
package com.selvimex.components.contact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class ContactNeworEditFragment extends Fragment{

	/**
	 * Server validation messages keyed by each message's field key. handleResponseAppMessage adds
	 * to it, showValidationMsgs reads it (also on every resume, so messages survive a pause), and
	 * resetErrorValues swaps in a new empty map before each save request. Two messages with the
	 * same field key keep only the later one here.
	 */
	public HashMap<String, AppMessage> localErrorMap = new HashMap<>();

	LinearLayout  ll_prefContactMethod,ll_contact_section_heading,ll_besection,ll_contactType,phoneLayout,ll_mobile,ll_fax,ll_department,ll_cntct_att1 ,ll_certificationInfo,ll_user_exist;
	TextView contactTypeTxt,prefContactMethodTxt,departmentTxt,cntct_att1_txt,prefContactMethodSpinnerIcon,txt_user_exist_value,txt_user_exist_field;
	TextView firstNameTxt,departmentSpinnerIcon,cntct_att1_spinner_icon, lastNameTxt,contactRefTxt;
	TextView contactTypeSpinnerIcon,phoneTxt,mobileTxt,faxTxt, txt_certificate_info_field;
	TextView emailTxt,altemail1Txt, altemail2Txt,emailSearchIcon;
    TextView firstName_et_close_btn,lastName_et_close_btn,contactRef_et_close_btn,phone_et_close_btn,phone_ext_et_close_btn,mobile_et_close_btn,fax_et_close_btn,email_et_close_btn,altemail1_et_close_btn,altemail2_et_close_btn;
	EditText firstNameEditTxt, lastNameEditTxt , phoneExtEditText, phoneEditTxt,contactRefEditTxt;
	EditText faxEditTxt, emailEditTxt,faxExtEditText,altemail1EditTxt,altemail2EditTxt, et_certificate_info_value;
	EditText mobileEditTxt,mobileExtEditText;
	EditText et_beref;
	EditText et_becode;
	EditText et_betype;
	Spinner contactTypeSpinner,departmentSpinner,cntct_att1_spinner,prefContactMethodSpinner;
	TextView contactAttribute1Validation,contactTypeValidation, firstNameValidation, lastNameValidation, contactPh1Validation;
	TextView contactRefValidation,emailValidation;
	TextView rqrd_fname_txt,rqrd_lname_txt,rqrd_cnt_type_txt,rqrd_cnt_att1_txt,rqrd_phone_txt,rqrd_email_txt;
	Button btnSave;
	BusinessEntityContact businessEntityContact;
	private BusinessEntity businessEntity;
	/**
	 * Each list backs the spinner of the same purpose and its adapter is built from it, so a
	 * spinner position indexes straight into its list when assignValueToObj turns a selection back
	 * into an entry code.
	 */
	private ArrayList<CatalogEntryCaches> contactTypeCatalogEntryCacheses,deptTypeCatalogEntryCacheses,cntct_att1_CatalogEntryCacheses,prefContMethodCatalogEntryCacheses;
	private UserSessionInfo userSessionInfo;
	/**
	 * Business entity type code and code from the fragment arguments. They stay null when the
	 * fragment has no arguments and become "" when the bundle lacks the key; assignValueToObj
	 * treats both cases as absent.
	 */
	String typeCode=null,code=null;
	/**
	 * Server path for the save request; onCreateView starts it at the default save path and
	 * replaces it with the "service_url" argument only when a contact argument is present.
	 */
	String serviceUrl = "";
	/**
	 * Resolved when the fragment object is constructed, so ContactNeworEditActivity.getInstance()
	 * must already return the hosting activity at that moment; used only to hide the keyboard in
	 * verifyEnteredEmailId.
	 */
	InputMethodManager imm = (InputMethodManager)ContactNeworEditActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	/**
	 * Set from the arguments in onCreateView: the first locks the email field once a contact with
	 * an email is loaded or saved, the second hides the certification row, the third shows the
	 * business entity section.
	 */
	boolean isEmailNonEditable = false,isRemoveCertificateInfo =false,isEneableBESection =false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_new_or_edit_fragment, container, false);

		// initializeView must run first: every listener and setter below works on the view fields
		// it assigns, which are null until then.
		initializeView(view);
		// The listener is set before the spinner is filled, so the preselection made while loading
		// also runs it. Any entry past position 0 hides the contact type error; position 0 leaves
		// the message as it is.
		contactTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position>0) {
					if (contactTypeValidation.getVisibility() == View.VISIBLE) {
						contactTypeValidation.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ContactNeworEditActivity.getInstance());
		// Defaults for a new contact; they are replaced below only when a "contact" JSON argument
		// is present. For a new contact businessEntity stays an empty object, so setData falls
		// back to the argument codes.
		this.businessEntityContact = new BusinessEntityContact();
		businessEntity = new BusinessEntity();
		serviceUrl = "/beContact/save";

		Bundle bundle = this.getArguments();
		if(bundle != null)
		{
			// The service URL, email lock and certificate flags are read only when a contact is
			// passed; the section flag and the two codes are read from any non-null bundle.
			if(bundle.getString("contact")!=null){
				Gson gson = new Gson();
				// The loaded contact's id later decides in assignValueToObj whether the save
				// reuses this object or builds a new one.
				businessEntityContact = gson.fromJson(bundle.getString("contact"), BusinessEntityContact.class);
			if(businessEntityContact !=null && businessEntityContact.getBusinessEntity() != null){
			businessEntity =  businessEntityContact.getBusinessEntity();
			}
			serviceUrl = (bundle.getString("service_url") != null)? bundle.getString("service_url") : "/beContact/save";
			// A missing key reads false, so by default the email field stays editable.
			isEmailNonEditable = bundle.getBoolean("IS_EMAIL_EDITABLE");
			isRemoveCertificateInfo = bundle.getBoolean("HIDE_CERTIFICATE");

			}
			// getBoolean gives false for a missing key, so the section stays as inflated unless
			// this flag or the client check in displayFieldsBasedOnFeaturesandConditions applies.
			isEneableBESection =  bundle.getBoolean("ENABLE_BESECTION");
			// Missing keys become "" here, and setData writes these values into the entity fields
			// before any loaded codes override them.
			typeCode = (bundle.getString("typeCode") != null)? bundle.getString("typeCode") : "";
			code = (bundle.getString("code") != null)? bundle.getString("code") : "";

		}
		// Runs after the arguments are parsed so each spinner can preselect the loaded contact's
		// stored codes; called earlier, it would see only the empty default contact and keep the
		// catalog defaults.
		processSpinnerCatalogCacheValues();

		// The icon beside each spinner opens that spinner's dropdown through performClick, so
		// tapping the icon and tapping the spinner behave alike.
		contactTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactTypeSpinner.performClick();
			}
		});
		departmentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				departmentSpinner.performClick();
			}
		});
		cntct_att1_spinner_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cntct_att1_spinner.performClick();
			}
		});
		prefContactMethodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefContactMethodSpinner.performClick();
			}
		});
		//on emailId text change method implementation
		new EditTextWatcher(ContactNeworEditActivity.getInstance(), emailEditTxt, new EditTextChangeListener() {
			String dummyEmail ="";
			@Override
			public void OnEditTextChanged(String text) {
				if(!dummyEmail.equals(text))
				{
					verifyEnteredEmailId(text);
				}
				dummyEmail=text;
				// The yes/no row is shown only while the trimmed text is non-empty; clearing the
				// field both hides the row and, through verifyEnteredEmailId(""), blanks its
				// value.
				if(text != null && text.trim().length()>0){
					ll_user_exist.setVisibility(View.VISIBLE);
				}else{
					ll_user_exist.setVisibility(View.GONE);
				}

			}
		},3500,false);
		// Runs after the arguments are read, since the visibility rules depend on the flags set
		// above.
		displayFieldsBasedOnFeaturesandConditions();
		// Fills the text fields only; the spinner choices were already made in
		// processSpinnerCatalogCacheValues.
		setData();
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBusinessContactInfo();
			}
		});
		CXBranding.getInstance().setButtonColor(getActivity(), btnSave);
		// Locks the email at load time when the flag is set; it runs again after a save response
		// returns a contact.
		checkForEditMode();
		displayLocaleLabel(view);
		return view;
	}

	/**
	 * Each setter catches its own exceptions, so a failure in one catalog still leaves the others
	 * populated.
	 */
	private  void processSpinnerCatalogCacheValues(){
		setDepartmentSpinnerValues();
		setContactAttr2SpinnerValues();
		setPrefContactMethodSpinnerValues();
		setContactTypeSpinnerValues();
	};

	/**
	 * These checks only make rows visible or gone; none of them restores a row, so rows not
	 * matched keep the visibility they were inflated with.
	 */
	private void displayFieldsBasedOnFeaturesandConditions(){

		// The business entity section and its heading appear when the ENABLE_BESECTION argument
		// was true or when Utils reports a particular client code.
		if((isEneableBESection) || (Utils.getInstance().isAClient( "KEA"))){
			ll_contact_section_heading.setVisibility(View.VISIBLE);
			ll_besection.setVisibility(View.VISIBLE);
		}
		if(isRemoveCertificateInfo){
			ll_certificationInfo.setVisibility(View.GONE);
		}
		// Fax and mobile rows depend on feature flags checked against the hosting activity. When a
		// flag is absent the row keeps its inflated visibility, but assignValueToObj still reads
		// those fields and sends whatever they hold.
		if (AccessControlManager.getInstance().isFeatureIncluded(ContactNeworEditActivity.getInstance(), "BE_CONTACT_ENABLE_FAX_FIELD")){
			ll_fax.setVisibility(View.VISIBLE) ;
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(ContactNeworEditActivity.getInstance(), "BE_CONTACT_ENABLE_MOBILE_FIELD")){
			ll_mobile.setVisibility(View.VISIBLE) ;
		}
	}
	@Override
	public void onPause() {
		super.onPause();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the stored server messages each time the fragment resumes, so errors from the
		// last save remain visible after the screen comes back from the background.
		showValidationMsgs();

	}

	/**
	 * setDepartmentSpinnerValues will populate department spinner values
	 */
	private void setDepartmentSpinnerValues() {
		// Loads the "BusinessEntityDepartmentType" catalog and takes the entries of its first item
		// only. It first selects the catalog default, then overrides that with the loaded
		// contact's department when an entry matches.
		try{
			deptTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemListData = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityDepartmentType", ContactNeworEditActivity.getInstance());

			if(catalogItemListData != null && catalogItemListData.size() != 0){
				deptTypeCatalogEntryCacheses.addAll(catalogItemListData.get(0).getCatalogEntryCaches());
			}
			// The list is replaced by the result of addEmptyValues; the adapter and the matching
			// loop below must use that result, because the selection indexes refer to it.
			deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
			CatalogAdapter adapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), deptTypeCatalogEntryCacheses);
			departmentSpinner.setAdapter(adapter);
			departmentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses));

			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getDepartment() != null){
				if(deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0){
					// Index 0 is skipped as the no-choice slot. Codes compare without case: a
					// stored department "sales" matches an entry code "SALES" at index 3, so
					// position 3 is selected, and no match keeps the default.
					for(int subMenuCount =1; subMenuCount < deptTypeCatalogEntryCacheses.size();subMenuCount++){
						if (deptTypeCatalogEntryCacheses.get(subMenuCount) != null && deptTypeCatalogEntryCacheses.get(subMenuCount).getEntryCode() != null && businessEntityContact.getEntityContact().getDepartment().equalsIgnoreCase(deptTypeCatalogEntryCacheses.get(subMenuCount).getEntryCode())) {
							departmentSpinner.setSelection(subMenuCount);
							break;
						}
					}
				}
			}
		}catch(Exception exception){
			// Any failure is only printed; the spinner may then be left without an adapter or with
			// only its default selection.
			exception.printStackTrace();
		}
	}
	/**
	 * setContactAttr2SpinnerValues will populate contact attribute 1 (designation) spinner values
	 */
	private void setContactAttr2SpinnerValues() {
		// Same steps as the department spinner, using the "BSContactDesignation" catalog and the
		// contact's contactAttribute1 code.
		try{
			cntct_att1_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemListData = CatalogUtils.getInstance().getCatalogsFromDB("BSContactDesignation", ContactNeworEditActivity.getInstance());

			if(catalogItemListData != null && catalogItemListData.size() != 0){
				cntct_att1_CatalogEntryCacheses.addAll(catalogItemListData.get(0).getCatalogEntryCaches());
			}
			cntct_att1_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cntct_att1_CatalogEntryCacheses);
			CatalogAdapter adapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), cntct_att1_CatalogEntryCacheses);
			cntct_att1_spinner.setAdapter(adapter);
			cntct_att1_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cntct_att1_CatalogEntryCacheses));

			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getContactAttribute1() != null){
				if(cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size() > 0){
					for(int subMenuCount =1; subMenuCount < cntct_att1_CatalogEntryCacheses.size();subMenuCount++){
						if (cntct_att1_CatalogEntryCacheses.get(subMenuCount) != null && cntct_att1_CatalogEntryCacheses.get(subMenuCount).getEntryCode() != null && businessEntityContact.getEntityContact().getContactAttribute1().equalsIgnoreCase(cntct_att1_CatalogEntryCacheses.get(subMenuCount).getEntryCode())) {
							cntct_att1_spinner.setSelection(subMenuCount);
							break;
						}
					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
	private void setPrefContactMethodSpinnerValues() {
		// Same steps again, with the "PreferredContactMethod" catalog and the contact's
		// preferredContactMethod code.
		try{
			prefContMethodCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemListData = CatalogUtils.getInstance().getCatalogsFromDB("PreferredContactMethod", ContactNeworEditActivity.getInstance());

			if(catalogItemListData != null && catalogItemListData.size() != 0){
				prefContMethodCatalogEntryCacheses.addAll(catalogItemListData.get(0).getCatalogEntryCaches());
			}
			prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
			CatalogAdapter adapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), prefContMethodCatalogEntryCacheses);
			prefContactMethodSpinner.setAdapter(adapter);
			prefContactMethodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses));

			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getPreferredContactMethod() != null){
				if(prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0){
					for(int subMenuCount =1; subMenuCount < prefContMethodCatalogEntryCacheses.size();subMenuCount++){
						if (prefContMethodCatalogEntryCacheses.get(subMenuCount) != null && prefContMethodCatalogEntryCacheses.get(subMenuCount).getEntryCode() != null && businessEntityContact.getEntityContact().getPreferredContactMethod().equalsIgnoreCase(prefContMethodCatalogEntryCacheses.get(subMenuCount).getEntryCode())) {
							prefContactMethodSpinner.setSelection(subMenuCount);
							break;
						}
					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	private void setContactTypeSpinnerValues() {
		// Unlike the other three spinners, this one also reads the catalog's default item code and
		// passes it to getDefaultCatalogPosition, so a new contact starts on that type; a stored
		// contact type that matches an entry replaces it.
		try{
			contactTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItemListData = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityContactType", ContactNeworEditActivity.getInstance());
			// Stays "" when the catalog is missing or has no default item code.
			String defaultItemCode = "";
			if(catalogItemListData != null && catalogItemListData.size() != 0){
				contactTypeCatalogEntryCacheses.addAll(catalogItemListData.get(0).getCatalogEntryCaches());
				if(catalogItemListData.get(0) != null && catalogItemListData.get(0).getDefaultItemCode() != null)
				{
					defaultItemCode = catalogItemListData.get(0).getDefaultItemCode();
				}
			}
			contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
			CatalogAdapter adapter = new CatalogAdapter(ContactNeworEditActivity.getInstance(), contactTypeCatalogEntryCacheses);
			contactTypeSpinner.setAdapter(adapter);
			contactTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses,defaultItemCode));

			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getContactType() != null){
				if(contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0){
					for(int subMenuCount =1; subMenuCount < contactTypeCatalogEntryCacheses.size();subMenuCount++){
						if (contactTypeCatalogEntryCacheses.get(subMenuCount) != null && contactTypeCatalogEntryCacheses.get(subMenuCount).getEntryCode() != null && businessEntityContact.getEntityContact().getContactType().equalsIgnoreCase(contactTypeCatalogEntryCacheses.get(subMenuCount).getEntryCode())) {
							contactTypeSpinner.setSelection(subMenuCount);
							break;
						}
					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
	/**
	 * saveBusinessContactInfo method will call to update/save business contact data
	 */
	public void saveBusinessContactInfo() {
		// The order matters: assignValueToObj runs first and itself shows the contact type error
		// when nothing is chosen, and only after that does the position check below decide whether
		// to send.
		try {
			Bundle bundle = new Bundle();
			Gson gson = new Gson();
			// The payload is the JSON of the form's contact plus the service path; the task reads
			// both from this bundle.
			bundle.putString("contact", gson.toJson(assignValueToObj()));
			bundle.putString("service_url", serviceUrl);
			BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {

				@Override
				public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse result) {
					// Response messages reach handleResponseAppMessage as JSON, which parses them
					// back into a Meta.
					if(result != null && result.getMeta() != null){
						Gson gson = new Gson();
						handleResponseAppMessage(gson.toJson(result.getMeta()));
					}
				}

				@Override
				public void getBEContactAfterRetrieved( BusinessEntityContact businessEntityContact) {
					// The returned contact replaces the fragment's copy and is also stored on the
					// activity. Because assignValueToObj reuses the fragment's contact when it has
					// an id, the next save writes into this returned object and carries its id.
					ContactNeworEditFragment.this.businessEntityContact = businessEntityContact;
					ContactNeworEditActivity.getInstance().responseBusinessEntityContact = businessEntityContact;
					// Re-applies the email lock now that the returned contact may carry an email.
					checkForEditMode();
				}
			};
			// At position 0 the method returns without a request and without clearing earlier
			// messages; otherwise earlier messages are cleared first, so only this response's
			// messages show.
			if(contactTypeSpinner.getSelectedItemPosition()>0){
				resetErrorValues();
				// A new task is made for every save, holding the listener defined above.
				BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
				beContactTask.retrieveBEContactDetails(ContactNeworEditActivity.getInstance(), bundle);
			}else{
				return;
			}



		} catch (Exception exception) {
			// Any exception while building or sending is only printed; the user sees no dialog.
			exception.printStackTrace();
		}
	}



	/**
	 * A fresh map drops the earlier server messages, and the six field messages that
	 * showValidationMsgs manages are hidden.
	 */
	private void resetErrorValues(){

		 localErrorMap= new HashMap<>();
		contactTypeValidation.setVisibility(View.GONE);
		firstNameValidation.setVisibility(View.GONE);
		lastNameValidation.setVisibility(View.GONE);
		contactPh1Validation.setVisibility(View.GONE);
		contactAttribute1Validation.setVisibility(View.GONE);
		emailValidation.setVisibility(View.GONE);
	}
	/**
	 * initializeView method will initialize fragment view values
	 * @param v
	 */
	private void initializeView(View v){

		// Each id must exist in the inflated layout, since the casts and the setTypeface calls
		// below work on the results.
		ll_contact_section_heading = (LinearLayout) v.findViewById(R.id.ll_contact_section_heading);
		ll_besection = (LinearLayout) v.findViewById(R.id.ll_besection);

		ll_contactType = (LinearLayout) v.findViewById(R.id.ll_contactType);

		contactTypeTxt = (TextView) v.findViewById(R.id.contactTypeTxt);
		contactTypeSpinner = (Spinner) v.findViewById(R.id.contactTypeSpinner);
		contactTypeSpinnerIcon = (TextView) v.findViewById(R.id.contactTypeSpinnerIcon);
		// Spinner icons and clear buttons draw with the activity's shared typeFace, so the
		// activity must have set it before this view is built.
		contactTypeSpinnerIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		contactTypeValidation = (TextView) v.findViewById(R.id.contactTypeValidation);

		firstNameTxt = (TextView) v.findViewById(R.id.firstNameTxt);
		firstNameEditTxt = (EditText) v.findViewById(R.id.firstNameEditTxt);
		firstName_et_close_btn = (TextView) v.findViewById(R.id.firstName_et_close_btn);
		firstName_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		firstNameValidation = (TextView) v.findViewById(R.id.firstNameValidation);

		lastNameTxt = (TextView) v.findViewById(R.id.lastNameTxt);
		contactRefTxt = (TextView) v.findViewById(R.id.contactRefTxt);
		et_beref = (EditText) v.findViewById(R.id.et_beref);
		et_becode = (EditText) v.findViewById(R.id.et_becode);
		et_betype = (EditText) v.findViewById(R.id.et_betype);
		lastNameEditTxt = (EditText) v.findViewById(R.id.lastNameEditTxt);
		contactRefEditTxt = (EditText) v.findViewById(R.id.contactRefEditTxt);
		lastName_et_close_btn = (TextView) v.findViewById(R.id.lastName_et_close_btn);
		lastName_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		contactRef_et_close_btn = (TextView) v.findViewById(R.id.contactRef_et_close_btn);
		contactRef_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		lastNameValidation = (TextView) v.findViewById(R.id.lastNameValidation);
		contactRefValidation = (TextView) v.findViewById(R.id.contactRefValidation);

		ll_department= (LinearLayout) v.findViewById(R.id.ll_department);
		ll_cntct_att1= (LinearLayout) v.findViewById(R.id.ll_cntct_att1);
		departmentTxt = (TextView) v.findViewById(R.id.departmentTxt);
		cntct_att1_txt = (TextView) v.findViewById(R.id.cntct_att1_txt);
		departmentSpinner = (Spinner) v.findViewById(R.id.departmentSpinner);
		cntct_att1_spinner = (Spinner) v.findViewById(R.id.cntct_att1_spinner);
		departmentSpinnerIcon = (TextView) v.findViewById(R.id.departmentSpinnerIcon);
		departmentSpinnerIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		cntct_att1_spinner_icon= (TextView) v.findViewById(R.id.cntct_att1_spinner_icon);
		cntct_att1_spinner_icon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		phoneTxt = (TextView) v.findViewById(R.id.phoneTxt);
		phoneLayout = (LinearLayout) v.findViewById(R.id.phoneLayout);

		phoneExtEditText = (EditText) v.findViewById(R.id.phoneExtEditText);
		phoneEditTxt = (EditText) v.findViewById(R.id.phoneEditTxt);
		phone_et_close_btn = (TextView) v.findViewById(R.id.phone_et_close_btn);
		phone_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		phone_ext_et_close_btn = (TextView) v.findViewById(R.id.phone_ext_et_close_btn);
		phone_ext_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);

		emailTxt = (TextView) v.findViewById(R.id.emailTxt);
		altemail1Txt = (TextView) v.findViewById(R.id.altemail1Txt);
		altemail2Txt = (TextView) v.findViewById(R.id.altemail2Txt);

		emailEditTxt = (EditText) v.findViewById(R.id.emailEditTxt);
		altemail1EditTxt = (EditText) v.findViewById(R.id.altemail1EditTxt);
		altemail2EditTxt = (EditText) v.findViewById(R.id.altemail2EditTxt);
		email_et_close_btn = (TextView) v.findViewById(R.id.email_et_close_btn);
		altemail1_et_close_btn = (TextView) v.findViewById(R.id.altemail1_et_close_btn);
		altemail2_et_close_btn = (TextView) v.findViewById(R.id.altemail2_et_close_btn);
		mobile_et_close_btn = (TextView) v.findViewById(R.id.mobile_et_close_btn);
		fax_et_close_btn = (TextView) v.findViewById(R.id.fax_et_close_btn);
		email_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		altemail1_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		altemail2_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		mobile_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		fax_et_close_btn.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		emailSearchIcon = (TextView) v.findViewById(R.id.emailSearchIcon);
		emailSearchIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		emailValidation = (TextView) v.findViewById(R.id.emailValidation);

		ll_prefContactMethod = (LinearLayout) v.findViewById(R.id.ll_prefContactMethod);
		prefContactMethodTxt = (TextView) v.findViewById(R.id.prefContactMethodTxt);
		prefContactMethodSpinner = (Spinner) v.findViewById(R.id.prefContactMethodSpinner);
		prefContactMethodSpinnerIcon = (TextView) v.findViewById(R.id.prefContactMethodSpinnerIcon);
		prefContactMethodSpinnerIcon.setTypeface(ContactNeworEditActivity.getInstance().typeFace);
		ll_certificationInfo = (LinearLayout) v.findViewById(R.id.ll_certificationInfo);
		txt_certificate_info_field= (TextView) v.findViewById(R.id.txt_certificate_info_field);
		et_certificate_info_value= (EditText) v.findViewById(R.id.et_certificate_info_value);
		mobileExtEditText=(EditText) v.findViewById(R.id.mobileExtEditText);
		mobileEditTxt=(EditText) v.findViewById(R.id.mobileEditTxt);
		faxExtEditText=(EditText) v.findViewById(R.id.faxExtEditText);
		faxEditTxt=(EditText) v.findViewById(R.id.faxEditTxt);
		ll_user_exist = (LinearLayout) v.findViewById(R.id.ll_user_exist);
		ll_mobile = (LinearLayout) v.findViewById(R.id.ll_mobile);
		ll_fax = (LinearLayout) v.findViewById(R.id.ll_fax);
		txt_user_exist_field= (TextView) v.findViewById(R.id.txt_user_exist_field);
		mobileTxt= (TextView) v.findViewById(R.id.mobileTxt);
		faxTxt= (TextView) v.findViewById(R.id.faxTxt);
		txt_user_exist_value= (TextView) v.findViewById(R.id.txt_user_exist_value);
		rqrd_fname_txt=(TextView) v.findViewById(R.id.rqrd_fname_txt);
		rqrd_cnt_type_txt=(TextView) v.findViewById(R.id.rqrd_cnt_type_txt);
		rqrd_lname_txt=(TextView) v.findViewById(R.id.rqrd_lname_txt);
		rqrd_cnt_att1_txt=(TextView) v.findViewById(R.id.rqrd_cnt_att1_txt);
		rqrd_phone_txt=(TextView) v.findViewById(R.id.rqrd_phone_txt);
		emailValidation = (TextView) v.findViewById(R.id.emailValidation);

		contactPh1Validation=(TextView) v.findViewById(R.id.contactPh1Validation);
		contactAttribute1Validation=(TextView) v.findViewById(R.id.contactAttribute1Validation);

		btnSave = (Button) v.findViewById(R.id.btnSave);


		// Pairs eight edit texts with their clear buttons through EditTextClearWatcher; the
		// contact reference, fax, fax extension and mobile extension fields get no such pairing
		// here.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt, firstName_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt, lastName_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt, phone_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt, email_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(altemail1EditTxt, altemail1_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(altemail2EditTxt, altemail2_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneExtEditText, phone_ext_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(mobileEditTxt, mobile_et_close_btn,ContactNeworEditActivity.getInstance().typeFace);




	}

	/**
	 * The entity fields start from the argument codes and switch to the business entity's own
	 * codes when those are non-null. For example, argument typeCode "T1" with an entity type code
	 * "T2" shows "T2", while a null entity type code shows "T1".
	 */
	public void setData(){
		try {
			et_betype.setText(typeCode);
			et_becode.setText(code);
			if(businessEntity != null){
				if(businessEntity.getTypeCode()!=null){
					et_betype.setText(businessEntity.getTypeCode());
				}else et_betype.setText(typeCode);
				if(businessEntity.getCode()!=null){
					et_becode.setText(businessEntity.getCode());
				}else et_becode.setText(code);
				et_beref.setText(businessEntity.getBusinessEntityReference());
			}
			// Each contact text is shown as stored, or "" when null. The mobile row shows the
			// alternate phone fields, and the "user exists" value starts as yes when the entity
			// contact has an id and as no otherwise, until an email lookup replaces it.
			if(businessEntityContact != null && businessEntityContact.getEntityContact() != null){
				EntityContact entityContact =  businessEntityContact.getEntityContact();

				emailEditTxt.setText(entityContact.getEmail()!=null ? entityContact.getEmail():"");
				firstNameEditTxt.setText(entityContact.getFirstName()!=null ?  entityContact.getFirstName() :"");
				lastNameEditTxt.setText(entityContact.getLastName()!=null ? entityContact.getLastName() : "");
				phoneEditTxt.setText(entityContact.getPhone()!=null ?  entityContact.getPhone() :"");
				phoneExtEditText.setText(entityContact.getPhoneExt()!=null ? entityContact.getPhoneExt() : "");
				if(entityContact.getId()!=null){
					txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.PF_LABEL_YES,R.string.PF_YES));
				}else{
					txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_No,R.string.No));
				}
				et_certificate_info_value.setText(businessEntityContact.getCertificationInfo()!= null ? businessEntityContact.getCertificationInfo(): "");
				mobileEditTxt.setText(entityContact.getAlternatePhone()!=null ? entityContact.getAlternatePhone(): "");
				mobileExtEditText.setText(entityContact.getAlternatePhoneExt()!=null ? entityContact.getAlternatePhoneExt(): "");
				faxEditTxt.setText(entityContact.getFax()!=null ? entityContact.getFax(): "");
				faxExtEditText.setText(entityContact.getFaxExt()!=null ? entityContact.getFaxExt(): "");
				altemail2EditTxt.setText(entityContact.getAlternateEmail2()!=null ? entityContact.getAlternateEmail2(): "");
				altemail1EditTxt.setText(entityContact.getAlternateEmail1()!=null ? entityContact.getAlternateEmail1(): "");
			}
		}catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	/**
	 * assignValueToObj method will return BusinessEntityContact object
	 * @return businessEntityContact
	 */
	private BusinessEntityContact assignValueToObj(){
		// When the loaded contact has an id, its own objects are reused and written in place, so
		// fields the form does not show, and spinner codes left at position 0, keep their loaded
		// values. Otherwise new empty objects are filled.
		BusinessEntityContact businessEntityContact = null;
		try{
			BusinessEntity businessEntity = new BusinessEntity();
			businessEntityContact = new BusinessEntityContact();
			EntityContact entityContact = new EntityContact();
			if(ContactNeworEditFragment.this.businessEntityContact != null && ContactNeworEditFragment.this.businessEntityContact.getId() != null){
				businessEntityContact = ContactNeworEditFragment.this.businessEntityContact;
				if(ContactNeworEditFragment.this.businessEntityContact.getBusinessEntity() != null)
					businessEntity = ContactNeworEditFragment.this.businessEntityContact.getBusinessEntity(); 
				businessEntityContact.setId(ContactNeworEditFragment.this.businessEntityContact.getId());
				if(businessEntityContact.getEntityContact() != null){
					entityContact = businessEntityContact.getEntityContact();
				}else{
					businessEntityContact.setEntityContact(entityContact);
				}

				if(ContactNeworEditFragment.this.businessEntityContact.getEntityContact() != null && ContactNeworEditFragment.this.businessEntityContact.getEntityContact().getId() != null){
					businessEntityContact.getEntityContact().setId(ContactNeworEditFragment.this.businessEntityContact.getEntityContact().getId());
				}
			}

			// Position 0 means no type: no code is written and the localized required message is
			// shown under the spinner, and saveBusinessContactInfo then sends nothing.
			if(contactTypeSpinner.getSelectedItemPosition()>0){
				if(contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size()>0){
					if(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null){
						entityContact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode());
					}
				}
			}else{
				contactTypeValidation.setVisibility(View.VISIBLE);
				contactTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Mesg_Valid_Contact_type_Message,R.string.Valid_Contact_type_Message));
			}

			// The optional spinners write their code only past position 0. For example, the
			// department at position 2 writes the entry code of list item 2, while position 0
			// leaves the department as it was (null for a new contact).
			if(departmentSpinner.getSelectedItemPosition()>0){
				if(deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size()>0){
					if(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null){
						entityContact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode());
					}
				}
			}

			if(cntct_att1_spinner.getSelectedItemPosition()>0){
				if(cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size()>0){
					if(cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()) != null && cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode() != null){
						entityContact.setContactAttribute1(cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode());
					}
				}
			}

			if(prefContactMethodSpinner.getSelectedItemPosition()>0){
				if(prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size()>0){
					if(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null){
						entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());
					}
				}
			}

			// Text fields are written even when empty, so clearing a field sends "" over a stored
			// value. The certification text goes on the BusinessEntityContact, not on the entity
			// contact.
			if(emailEditTxt.getText() != null){
				entityContact.setEmail(emailEditTxt.getText().toString());
			}
			if(altemail1EditTxt.getText() != null){
				entityContact.setAlternateEmail1(altemail1EditTxt.getText().toString());
			}
			if(altemail2EditTxt.getText() != null){
				entityContact.setAlternateEmail2(altemail2EditTxt.getText().toString());
			}
			if(firstNameEditTxt.getText() != null){
				entityContact.setFirstName(firstNameEditTxt.getText().toString());
			}
			if(lastNameEditTxt.getText() != null){
				entityContact.setLastName(lastNameEditTxt.getText().toString());
			}
			if(phoneEditTxt.getText() != null){
				entityContact.setPhone(phoneEditTxt.getText().toString());
			}
			if(phoneExtEditText.getText() != null){
				entityContact.setPhoneExt(phoneExtEditText.getText().toString());
			}
			if(et_certificate_info_value.getText() != null){
				businessEntityContact.setCertificationInfo(et_certificate_info_value.getText().toString());
			}

			// Mobile and fax values are written whether or not their rows are visible; a null view
			// or text gives "".
			entityContact.setAlternatePhone((mobileEditTxt!=null && mobileEditTxt.getText()!=null) ? mobileEditTxt.getText().toString() : "");
			entityContact.setAlternatePhoneExt((mobileExtEditText!=null && mobileExtEditText.getText()!=null) ? mobileExtEditText.getText().toString() : "");
			entityContact.setFax((faxEditTxt!=null && faxEditTxt.getText()!=null) ? faxEditTxt.getText().toString() : "");
			entityContact.setFaxExt((faxExtEditText!=null && faxExtEditText.getText()!=null) ? faxExtEditText.getText().toString() : "");
			// The business entity codes come from the fragment arguments; when an argument is
			// absent, the loaded contact's entity code is kept ("" when it has none).
			businessEntity.setTypeCode(typeCode != null && !typeCode.isEmpty() ? typeCode : (businessEntity.getTypeCode() != null ? businessEntity.getTypeCode() : ""));
			// For example, a code argument "C9" wins over everything; an argument of "" with a
			// loaded entity code "C7" gives "C7"; and no argument with no loaded code gives "".
			businessEntity.setCode(code != null && !code.isEmpty() ? code : (businessEntity.getCode() != null ? businessEntity.getCode() : ""));
			// Attaching both objects last gives a new contact its entity and entity contact; for a
			// reused contact this sets the same references again.
			businessEntityContact.setBusinessEntity(businessEntity);
			businessEntityContact.setEntityContact(entityContact);

		}catch(Exception exception){
			exception.printStackTrace();
		}
		// If an exception is thrown midway it is only printed, and the partly filled contact is
		// still returned.
		return businessEntityContact;
	}
	/**
	 * Disables the email field only when the IS_EMAIL_EDITABLE flag is set and the current contact
	 * has an email, even an empty one, since only null is checked. Nothing here enables the field
	 * again, so once locked it stays locked for this view.
	 */
	private void checkForEditMode(){

if(isEmailNonEditable && businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getEmail() != null){
	emailEditTxt.setFocusable(false);
	emailEditTxt.setEnabled(false);
}
	}

	/**
	 * Each label gets a locale key plus a default string resource. For the tenant matched by
	 * checkBlueStar, the phone, email and mobile labels use their numbered variants; every other
	 * label is the same for all tenants.
	 */
	private void displayLocaleLabel(View view){
		contactTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Contact_Type,R.string.Contact_Type));
		firstNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_First_Name,R.string.First_Name));
		lastNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Last_Name,R.string.Last_Name));
		departmentTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Department,R.string.Department));
		if(checkBlueStar()){
			phoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Mobile1,R.string.mobile1));
		}else{
			phoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Phone,R.string.Phone));
		}
		if(checkBlueStar()){
			emailTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Email1,R.string.Email1));
		}else{
			emailTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Email,R.string.Email));
		}
		altemail1Txt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Email2,R.string.Email2));
		altemail2Txt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Email3,R.string.Email3));
		prefContactMethodTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Preferred_Contact_Method,R.string.Preferred_Contact_Method));
		txt_certificate_info_field.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Certification_Info,R.string.Certification_Info));
		txt_user_exist_field.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_User_Exists,R.string.User_Exists));
		btnSave.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.LOCALE_LABEL_SAVE,R.string.STRING_SAVE));
		if(checkBlueStar()){
			mobileTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Mobile2,R.string.mobile2));
		}else{
			mobileTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Mobile,R.string.mobile));
		}
		faxTxt.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_Fax,R.string.fax));
	}

	/** 
	 * handleResponseAppMessage to handle response appmessages
	 * @param strMeta
	 */
	private void handleResponseAppMessage(String strMeta) {
		// Every message's short text is added to one dialog text, and each message is stored under
		// its field key. For example, two messages "Name required" and "Bad phone" give "Name
		// required\nBad phone\n" and two map entries.
		try {
			Gson gson = new Gson();
			Meta meta = gson.fromJson(strMeta,Meta.class);

			String errorMsg = "";
			for(int i=0;i< meta.getAppMessages().size();i++){
				errorMsg = errorMsg + meta.getAppMessages().get(i).getShortDesc() + "\n";
				localErrorMap.put(meta.getAppMessages().get(i).getFieldKey(), meta.getAppMessages().get(i));
			}

			{
				// Any message at all, whatever its severity, counts as failure: the fields are
				// redrawn and an error dialog shows the combined text. Only a response with no
				// messages and status "SUCCESS" in any case shows the saved dialog; other statuses
				// show nothing.
				if (meta != null && meta.getAppMessages().size() > 0) {
					showValidationMsgs();
					CommonUtilities.getInstance().showDialog(ContactNeworEditActivity.getInstance(), null, ContactNeworEditActivity.getInstance().getString(R.string.error), errorMsg,ContactNeworEditActivity.getInstance().getString(R.string.MSG_OK));
				} else if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
					// The saved message uses the localized display value when one exists and the
					// plain resource string otherwise; the same text is passed as both the first
					// and the fourth argument of showDialog.
					if (LocalizationHelper.getInstance().getMessageDisplayValue(ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS))!=null){
						CommonUtilities.getInstance().showDialog(ContactNeworEditActivity.getInstance(),
								LocalizationHelper.getInstance().getMessageDisplayValue(ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO),
								LocalizationHelper.getInstance().getMessageDisplayValue(ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK));
					}else{
						CommonUtilities.getInstance().showDialog(ContactNeworEditActivity.getInstance(),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS),
								ContactNeworEditActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK));
					}
				}
			}
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}
	}


	//verify Email Id
	public void verifyEnteredEmailId(String emailText) {
		// The keyboard is hidden on every call, including when the field was just cleared.
		imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
		// Non-empty text sends a lookup by email to "/user/byEmail" with is_mail_check set; empty
		// or null text sends nothing and blanks the yes/no value.
		if(emailText != null && !emailText.isEmpty()){
			try {
				BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {

					@Override
					public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse result) {
						// The value reads yes only for a non-null response whose status is
						// "SUCCESS" ignoring case; a null response, a missing meta or any other
						// status reads no.
						if(result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
							txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.PF_LABEL_YES,R.string.PF_YES));
						}else{
							txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(ContactNeworEditActivity.getInstance(),R.string.Locale_Label_No,R.string.No));
						}
					}

					@Override
					public void getBEContactAfterRetrieved( BusinessEntityContact retrievedContact) {

					}
				};
				Bundle bundle = new Bundle();
				bundle.putString("email", emailText);
				bundle.putString("service_url","/user/byEmail");
				bundle.putBoolean("is_mail_check",true);
				BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
				beContactTask.retrieveBEContactDetails(ContactNeworEditActivity.getInstance(), bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			txt_user_exist_value.setText("");
		}
	}



	/**
	 * Applies one rule to six fields. A key present in the map shows that field's message view,
	 * sets its text to the message's short description and colours it from the style's severity
	 * colour table. A missing key hides the view. If the stored message or its text is null, the
	 * view is shown with whatever text it had before.
	 */
	private void showValidationMsgs(){

		if (localErrorMap != null) {



			// The contact type key carries a "beContact_0_" prefix, unlike the other five keys;
			// the server's field key must match it exactly for the message to appear.
			if(localErrorMap.containsKey( "beContact_0_entityContact_contactType")) {

				 AppMessage appMessage = localErrorMap.get("beContact_0_entityContact_contactType");
				contactTypeValidation.setVisibility(View.VISIBLE);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					// The table is looked up by the severity as a string, so a severity of 2 reads
					// key "2", and the colour string found there is parsed by Color.parseColor.
					String errorColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					contactTypeValidation.setText(appMessage.getShortDesc());
					contactTypeValidation.setTextColor(Color.parseColor(errorColor));
				}

			}else{
				contactTypeValidation.setVisibility(View.GONE);
			}

			if(localErrorMap.containsKey( "entityContact_firstName")) {

				AppMessage appMessage = localErrorMap.get("entityContact_firstName");
				firstNameValidation.setVisibility(View.VISIBLE);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					String errorColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					firstNameValidation.setText(appMessage.getShortDesc());
					firstNameValidation.setTextColor(Color.parseColor(errorColor));
				}

			}else{
				firstNameValidation.setVisibility(View.GONE);
			}

			if(localErrorMap.containsKey( "entityContact_lastName")) {

				 AppMessage appMessage = localErrorMap.get("entityContact_lastName");
				lastNameValidation.setVisibility(View.VISIBLE);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					String errorColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					lastNameValidation.setText(appMessage.getShortDesc());
					lastNameValidation.setTextColor(Color.parseColor(errorColor));
				}

			}else{
				lastNameValidation.setVisibility(View.GONE);
			}
			if(localErrorMap.containsKey( "entityContact_phone")) {

				 AppMessage appMessage = localErrorMap.get("entityContact_phone");
				contactPh1Validation.setVisibility(View.VISIBLE);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					String errorColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					contactPh1Validation.setText(appMessage.getShortDesc());
					contactPh1Validation.setTextColor(Color.parseColor(errorColor));
				}

			}else{
				contactPh1Validation.setVisibility(View.GONE);
			}

			if(localErrorMap.containsKey( "entityContact_contactAttribute1")) {

				 AppMessage appMessage = localErrorMap.get("entityContact_contactAttribute1");
				contactAttribute1Validation.setVisibility(View.VISIBLE);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					String errorColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					contactAttribute1Validation.setText(appMessage.getShortDesc());
					contactAttribute1Validation.setTextColor(Color.parseColor(errorColor));
				}

			}else{
				contactAttribute1Validation.setVisibility(View.GONE);
			}

			if(localErrorMap.containsKey( "entityContact_email")) {

			    AppMessage appMessage = localErrorMap.get("entityContact_email");
				emailValidation.setVisibility(View.VISIBLE);
				if (appMessage != null && appMessage.getShortDesc() != null) {
					String errorColor = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
					emailValidation.setText(appMessage.getShortDesc());
					emailValidation.setTextColor(Color.parseColor(errorColor));
				}

			}else{
				emailValidation.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Returns true only when the branding config source exists and its tenant code equals a fixed
	 * value ignoring case; a missing source or tenant code gives false. displayLocaleLabel calls
	 * it three times and it reads the config on each call.
	 */
	private boolean checkBlueStar(){

		if(CXBranding.getInstance().getCxCloudConfigSource() != null) {
			return CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");

		}
		else return false;
	}
}
