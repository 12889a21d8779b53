/*
 * Supports the product registration screens by turning stored values into contact objects,
 * starting remote lookups and answering eligibility questions. Most methods read or update the
 * shared ProductRegistration held by ProductRegistrationDetails.getInstance(), and take the
 * activity, fragment container and service URLs from RegistrationSpecs. Contact lookups build a
 * BusinessEntityContact, serialize it with Gson into a Bundle together with a service URL, and
 * hand it to BEContactTask; results come back through the caller's listener. Eligibility checks
 * combine an app property, the invoice business entity codes, an access right and the user
 * organization type cross-reference list, which must already be loaded in RegistrationSpecs for
 * any code to match.
 */
package com.selvimex.registration.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.asynctaskpost.RegistrationServicePolicyAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.ValidateSerialProductAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.UserContactEditableFragment;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

public class RegistrationHelper {

	


	//Retrieve the contact details
	public EntityContact getContactDetails(HomeList list, boolean isCustomerContact) {
		// Builds a contact from the home list's attributes and stores it on the shared
		// registration, as the customer contact when isCustomerContact is true and as the invoice
		// contact otherwise. Returns null if an exception occurs before the contact is created,
		// for example when the list or its attributes are null or an attribute name is null, since
		// a switch on a null string throws.
		EntityContact ownerOrInstallerContact=null;
		try {
			ProductRegistration productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
			Attributes[] attributes= list.getAttributes();
			// Every field starts as an empty string, so a missing attribute yields an empty value
			// rather than null.
			String ownerOrInstallerContactEmail = "", ownerOrInstallerContactFirstName = "",
					ownerOrInstallerContactLastName = "",
					ownerOrInstallerPhone = "",
					ownerOrInstallerPreferredContactMethod = "",
					ownerOrInstallerContactDepartment = "",
					ownerOrInstallerContactId = "",
					ownerOrInstallerContactExt = "",
					ownerOrInstallerContactType = "" ;
			for (int i = 0; i < attributes.length; i++) {
				String name= attributes[i].getName();
				String attributeValue= attributes[i].getValue();
				// Only the master_ names below are used and all others are ignored; when a name
				// repeats, the last value wins.
				switch (name)
				{
					case "master_Email":
						ownerOrInstallerContactEmail = attributeValue;
						break;
					case "master_FirstName":
						ownerOrInstallerContactFirstName = attributeValue;
						break;
					case "master_LastName":
						ownerOrInstallerContactLastName = attributeValue;
						break;
					case "master_Phone":
						ownerOrInstallerPhone = attributeValue;
						break;
					case "master_Department":
						ownerOrInstallerContactDepartment = attributeValue;
						break;
					case "master_PrefferedContactMethod":
						ownerOrInstallerPreferredContactMethod = attributeValue;
						break;
					case "master_PhoneExt":
						ownerOrInstallerContactExt = attributeValue;
						break;
					case "master_Id":
						ownerOrInstallerContactId = attributeValue;
						break;
					case "master_ContactType":
						ownerOrInstallerContactType = attributeValue;
						break;
					default:
						break;
				}
			}
			ownerOrInstallerContact= new EntityContact();
			try {
				// A missing or non-numeric id fails to parse, so the id falls back to 0.
				ownerOrInstallerContact.setId(Long.parseLong(ownerOrInstallerContactId));
			} catch (Exception e) {
				e.printStackTrace();
				ownerOrInstallerContact.setId(0L);
			}
			ownerOrInstallerContact.setFirstName(ownerOrInstallerContactFirstName);
			ownerOrInstallerContact.setLastName(ownerOrInstallerContactLastName);
			ownerOrInstallerContact.setEmail(ownerOrInstallerContactEmail);
			ownerOrInstallerContact.setContactType(ownerOrInstallerContactType);
			ownerOrInstallerContact.setPreferredContactMethod(ownerOrInstallerPreferredContactMethod);
			ownerOrInstallerContact.setDepartment(ownerOrInstallerContactDepartment);
			ownerOrInstallerContact.setPhone(ownerOrInstallerPhone);
			ownerOrInstallerContact.setPhoneExt(ownerOrInstallerContactExt);
			// If no shared registration is stored this throws after the contact was built; the
			// exception is caught and the unsaved contact is still returned.
			if (isCustomerContact ){
				productRegistration.setCustomerBEContact(ownerOrInstallerContact);
			}else {
				productRegistration.setInvoiceBEContact(ownerOrInstallerContact);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return ownerOrInstallerContact;
	}

	/**
	 * Looks up the full stored contact for the customer or invoice side of the registration and,
	 * when it arrives, opens UserContactEditableFragment in Edit mode with the contact passed as
	 * JSON.
	 */
	public void retrieveContact(boolean isCustomerContact) {
		ProductRegistration productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
		BusinessEntityContact businessEntityContact=new BusinessEntityContact();
		BusinessEntity businessEntity=new BusinessEntity();
		if(isCustomerContact) {
			businessEntityContact.setEntityContact(productRegistration.getCustomerBEContact());
			businessEntity.setTypeCode(productRegistration.getCustomerBETypeCode());
			businessEntity.setCode(productRegistration.getCustomerBECode());
			// Only the customer side sends a business entity reference; the invoice side sends the
			// type code and code alone.
			businessEntity.setBusinessEntityReference(productRegistration.getCustomerBEReference());
		} else {
			businessEntityContact.setEntityContact(productRegistration.getInvoiceBEContact());
			businessEntity.setTypeCode(productRegistration.getInvoiceBETypeCode());
			businessEntity.setCode(productRegistration.getInvoiceBECode());
		}
		businessEntityContact.setBusinessEntity(businessEntity);
		doBusinessEntityContactRetrieveCall(new BEContactTaskListener() {
			// The raw response is ignored; only the parsed contact in the next callback drives
			// navigation.
			@Override
			public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse response) {

			}

			@Override
			public void getBEContactAfterRetrieved(BusinessEntityContact beContact) {
				Bundle bundle = new Bundle();
				bundle.putString("action","Edit");
				bundle.putString("contact", new Gson().toJson(beContact));
				// The form is shown in the RegistrationSpecs container through a new transaction
				// from the activity's support fragment manager.
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
						RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
						new UserContactEditableFragment(),
						bundle);
			}
		},businessEntityContact);
	}

	/**
	 * Posts the contact as JSON to the URL under the BUSSINESS_CONTACT_RETRIEVE property. It
	 * differs from the login-user variant below only in that property key.
	 */
	public void doBusinessEntityContactRetrieveCall(BEContactTaskListener beContactTaskListener,BusinessEntityContact businessEntityContact){

		Bundle bundle=new Bundle();
		Gson gson=new Gson();
		String beContact=gson.toJson(businessEntityContact);
		bundle.putString("contact",beContact);
		bundle.putString("service_url",RegistrationSpecs.getInstance().registration_service_properties
				.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
		new BEContactTask(beContactTaskListener).retrieveBEContactDetails(RegistrationSpecs.getInstance().getActivityInstance(),bundle);
	}

	/**
	 * Same request as above but aimed at the LOGIN_BECONTACT_DETAILS URL;
	 * assignInvoceBEConatcByUsingSessionInfo uses it with a contact built from the session.
	 */
	public void doBEContactRetrieveCallBaseOnLoginUser(BEContactTaskListener beContactTaskListener,BusinessEntityContact businessEntityContact){
		Bundle bundle=new Bundle();
		Gson gson=new Gson();
		String beContact=gson.toJson(businessEntityContact);
		bundle.putString("contact",beContact);
		bundle.putString("service_url",RegistrationSpecs.getInstance().registration_service_properties
				.getProperty("LOGIN_BECONTACT_DETAILS"));
		new BEContactTask(beContactTaskListener).retrieveBEContactDetails(RegistrationSpecs.getInstance().getActivityInstance(),bundle);
	}

	/**
	 * Opens the contact form in add mode with IS_CUSTOMER_CONTACT false; this flag is the only
	 * difference from createNewCustomerContact.
	 */
	public void createNewContact() {
		Bundle bundle = new Bundle();
		bundle.putString("action","add");
		bundle.putBoolean("IS_CUSTOMER_CONTACT",false);
		NavigationHandler.getInstance().navigateToFragment(
				RegistrationSpecs.getInstance().getContainerID(),
				RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
				RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
				new UserContactEditableFragment(),
				bundle);
	}

	/**
	 * Same as createNewContact but passes IS_CUSTOMER_CONTACT true.
	 */
	public void createNewCustomerContact() {
		Bundle bundle = new Bundle();
		bundle.putString("action","add");
		bundle.putBoolean("IS_CUSTOMER_CONTACT",true);
		NavigationHandler.getInstance().navigateToFragment(
				RegistrationSpecs.getInstance().getContainerID(),
				RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
				RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
				new UserContactEditableFragment(),
				bundle);
	}







	/**
	 * Returns true only when the app property isSingleCustomer is yes (trimmed, any case), the
	 * registration has both an invoice type code and an invoice code, and the customer code
	 * matches a user organization type cross-reference code.
	 */
	public boolean isCustomerCanAdd(String customerCode) {
		boolean isEligibleToAddCustomerBE=false;
		if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(RegistrationSpecs.getInstance().getActivityInstance(),"isSingleCustomer")!=null &&
				CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(RegistrationSpecs.getInstance().getActivityInstance(),"isSingleCustomer").trim().equalsIgnoreCase("yes") &&
				isInvoiceBETypeCodeExist() &&
				isInvoiceBECodeExist()
		){
			ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			// A null or blank code falls back to the registration's customer code. For example, a
			// code of two spaces with a registration customer code C1 checks C1; if the
			// registration has no customer code, the blank value is checked and gives false.
			if((customerCode==null || (customerCode!=null && customerCode.trim().isEmpty()))
					&& productRegistration != null && productRegistration.getCustomer()!=null
						&& productRegistration.getCustomer().getCode()!=null
						){
				customerCode=productRegistration.getCustomer().getCode();
			}
			isEligibleToAddCustomerBE=isCodeExistedInUserOrganizationTypeValues(customerCode);
		}
		return isEligibleToAddCustomerBE;
	}

	/**
	 * Returns true on the first list code equal to the trimmed customer code, ignoring case. A
	 * null list or a null or blank code gives false. List codes are not trimmed, so a list entry "
	 * C1" does not match "c1".
	 */
	public boolean isCodeExistedInUserOrganizationTypeValues(String customerCode) {
		boolean isCodeExisted=false;
		if (RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList() != null &&
				customerCode!=null && !customerCode.trim().isEmpty()) {
			Iterator<EntityXRefResult> xrefResultIterator
					= RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList().iterator();
			if (xrefResultIterator != null) {
				while (xrefResultIterator.hasNext()) {
					EntityXRefResult entityXRefResult = xrefResultIterator.next();
					// Null entries and entries without a code are skipped instead of ending the
					// scan.
					if (entityXRefResult != null && entityXRefResult.getCode() != null){
						if (customerCode.trim().equalsIgnoreCase(entityXRefResult.getCode())){
							isCodeExisted=true;
							return isCodeExisted;
						}
					}
				}
			}
		}
		return isCodeExisted;
	}

	/**
	 * Asks the cross-reference service for UserOrganizationType values using the criteria from
	 * RegistrationXRefHelper, posting the request JSON to the URL under entityXRef.retrievexref;
	 * the listener receives the result.
	 */
	public void doXrefServiceforUserOrganizationTypeValues(EntityXrefListener entityXrefAsyncTaskListener) {
		Bundle bundle = new Bundle();
		RegistrationXRefHelper registrationXRefHelper=new RegistrationXRefHelper() ;
		EntityXRef entityXRef = registrationXRefHelper.prepareXRefRequestforUserOrganizationType();
		Gson gson = new Gson();
		String xRefRequestVal = gson.toJson(entityXRef);
		bundle.putString("entityXRef",xRefRequestVal);
		bundle.putString("service_url",RegistrationSpecs.getInstance().registration_service_properties
				.getProperty("entityXRef.retrievexref"));
		new EntityXrefAsynchTask(entityXrefAsyncTaskListener).processEntityXrefRequest(RegistrationSpecs.getInstance().getActivityInstance(),bundle);
	}

	/**
	 * True when a shared registration exists with a non-null invoice type code; an empty string
	 * still counts as present.
	 */
	public boolean isInvoiceBETypeCodeExist() {
		boolean isInvoiceBETypeCodeExist=false;
		ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		if(productRegistration != null && productRegistration.getInvoiceBETypeCode()!=null ){
			isInvoiceBETypeCodeExist=true;
		}
		return isInvoiceBETypeCodeExist;
	}

	/**
	 * Same check for the invoice business entity code; only null counts as missing.
	 */
	public boolean isInvoiceBECodeExist() {
		boolean isInvoiceBECodeExist=false;
		ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		if(productRegistration != null && productRegistration.getInvoiceBECode()!=null){
			isInvoiceBECodeExist=true;
		}
		return isInvoiceBECodeExist;
	}

	/**
	 * Checks the BE_CONTACT_EDIT right for the current activity, passing no extra arguments.
	 */
	public boolean isBEContactSaveElgible(){
		return AccessControlManager.getInstance().
				isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
						"BE_CONTACT_EDIT",null,null);
	}

	/**
	 * Unlike isCustomerCanAdd, this needs the contact edit right and a non-empty invoice business
	 * entity id from RegistrationActionHandler, and checks the given code as is, with no fallback
	 * to the registration's customer code.
	 */
	public boolean isInvoicBECustomerCanAdd(String customerCode) {
		boolean isEligibleToAddCustomerBE=false;
		if(isBEContactSaveElgible() && RegistrationActionHandler.getInstance().getInvoiceBEId()!=null
				&& !RegistrationActionHandler.getInstance().getInvoiceBEId().equalsIgnoreCase("")){
			isEligibleToAddCustomerBE=isCodeExistedInUserOrganizationTypeValues(customerCode);
		}
		return isEligibleToAddCustomerBE;
	}

	/**
	 * Starts serial number validation on the AsyncTaskManager.THREAD_POOL executor; the listener
	 * receives the outcome.
	 */
	public void doProductSerialServiceCall(AsyncTaskListener asyncTaskListener,String serialNumber){
		Bundle bundle=new Bundle();
		bundle.putString("serialNumber", serialNumber);
		ValidateSerialProductAsyncTaskPost validateSerialProductAsyncTaskPost=new ValidateSerialProductAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
		validateSerialProductAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * Groups the values of locNumbers by the matching key in locTypes, keeping first-seen key order. For
	 * example, locNumbers ["1","2","3"] with locTypes ["A","B","A"] gives {A=[1,3], B=[2]}. locNumbers must be at
	 * least as long as locTypes.
	 */
	public LinkedHashMap getLocTypeRelatedLocNumbersMap(String[] locNumbers,String[] locTypes){
		// Raw map from location type to an ArrayList of location numbers; callers must cast the
		// values.
		LinkedHashMap linkedHashMap=new LinkedHashMap();
		// Entries in locNumbers past the length of locTypes are ignored.
		for (int i = 0; i <locTypes.length ; i++) {
			ArrayList<String> location_nos_array = (ArrayList<String>) linkedHashMap.get(locTypes[i]);
			if (location_nos_array!=null && location_nos_array.size()>0){
				location_nos_array.add(locNumbers[i]);
			}else {
				location_nos_array = new ArrayList<String>();
				location_nos_array.add(locNumbers[i]);
			}
			// Putting back a key that is already present keeps its original position, so keys stay
			// in order of first appearance.
			linkedHashMap.put(locTypes[i],location_nos_array);
		}
		return linkedHashMap;
	}

	/**
	 * Posts the whole shared registration as JSON to the policy service; nothing is sent when no
	 * registration is stored.
	 */
	public void doRegistrationPolicyRetrieveServiceCall(AppCompatActivity activity, AsyncTaskListener asyncTaskListener){
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
			ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			if (productRegistration != null) {
				Gson gson = new Gson();
				String registrationObj = gson.toJson(productRegistration);
				Bundle bundle = new Bundle();
				bundle.putString("registrationObj", registrationObj);
				// The activity comes from the argument, else from RegistrationSpecsMeta, else from
				// RegistrationSpecs, in that order.
				if (activity!=null){
					RegistrationServicePolicyAsyncTaskPost registrationServicePolicyAsyncTaskPost = new RegistrationServicePolicyAsyncTaskPost(activity, bundle, asyncTaskListener);
					registrationServicePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
				else if(RegistrationSpecsMeta.getInstance()!=null && RegistrationSpecsMeta.getInstance().activityInstance!=null){
					RegistrationServicePolicyAsyncTaskPost registrationServicePolicyAsyncTaskPost = new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecsMeta.getInstance().activityInstance, bundle, asyncTaskListener);
					registrationServicePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
				else {
					RegistrationServicePolicyAsyncTaskPost registrationServicePolicyAsyncTaskPost = new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecs.getInstance().activityInstance, bundle, asyncTaskListener);
					registrationServicePolicyAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
			}
		}
	}

	/**
	 * Builds a contact query from the logged-in user's session and sends it to the login-user
	 * contact service. With no session an empty BusinessEntityContact is sent. An exception before
	 * the call is printed and swallowed, and then no request is made.
	 */
	public void assignInvoceBEConatcByUsingSessionInfo( BEContactTaskListener entityListener) {
		try{
			EntityContact entityContact = new EntityContact();
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
			BusinessEntityContact businessEntityContact = new BusinessEntityContact();
			BusinessEntity businessEntity = new BusinessEntity();
			if (userSessionInfo!= null) {
				// A null session entity leaves the business entity fields unset; the call is still made.
				if (userSessionInfo.getBusinessEntity() != null) {
					businessEntity.setCode(userSessionInfo.getBusinessEntity().getCode());
					businessEntity.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
					businessEntity.setName(userSessionInfo.getBusinessEntity().getName());
				}
				businessEntityContact.setBusinessEntity(businessEntity);
				// A missing email is sent as an empty string; the contact is always marked
				// non-primary with contact type Primary.
				entityContact.setEmail(userSessionInfo.getEmail() !=null ?userSessionInfo.getEmail() : "");
				entityContact.setIsPrimary("N");
				entityContact.setContactType("Primary");
				if(userSessionInfo.getBusinessEntity() != null) {
					// Only an entity active flag of "0" gives N; a null flag or any other value
					// gives Y. With no session entity the flag stays unset.
					entityContact.setIsActive(userSessionInfo.getBusinessEntity().getIsActive() != null && userSessionInfo.getBusinessEntity().getIsActive().equalsIgnoreCase("0")
							? "N" : "Y");
				}
				businessEntityContact.setEntityContact(entityContact);
			}
			doBEContactRetrieveCallBaseOnLoginUser(entityListener,businessEntityContact);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * With no childCode, returns the group item matching groupCode; otherwise returns the matching
	 * child within groupCode's child list. Returns null when nothing matches or an exception
	 * occurs.
	 */
	public RegistrationSummeryItem getSectionHeaderObject(String groupCode,String childCode){
		RegistrationSummeryItem registrationSummeryItem =null;
		try{
			RegistrationSummeryItem groUpItem =null;
			if (groupCode!=null){
				groUpItem=getRegistrationSummeryItem(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems(),groupCode);
			}
			if (childCode!=null){
				// Child lists are keyed by group code; a missing or empty list leaves the result
				// null.
				if (RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(groupCode)!=null &&
						RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(groupCode).size()>0
						) {
					registrationSummeryItem = getRegistrationSummeryItem(RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(groupCode),
							childCode);
				}
			}
			else {
				registrationSummeryItem =groUpItem;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return registrationSummeryItem;
	}

	/**
	 * Returns the first item whose code equals code ignoring case, or null. A null code never
	 * matches. An item with a null code throws inside the loop; the exception is caught and the
	 * search ends with null.
	 */
	public RegistrationSummeryItem getRegistrationSummeryItem(List<RegistrationSummeryItem> registrationSummeryItems,String code){
		RegistrationSummeryItem registrationSummeryItem = null;
		if (registrationSummeryItems!=null && registrationSummeryItems.size()>0){
			try{
				for (int i = 0; i <registrationSummeryItems.size() ; i++) {
					RegistrationSummeryItem summeryItem = registrationSummeryItems.get(i);
					if (summeryItem!=null && summeryItem.getCode().equalsIgnoreCase(code)){
						return summeryItem;
					}
				}
			}catch (Exception exception){
				exception.printStackTrace();
			}
		}
		return registrationSummeryItem;
	}

}
