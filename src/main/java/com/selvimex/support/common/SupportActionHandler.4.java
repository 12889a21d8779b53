package com.selvimex.support.common;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds per-field validation results for one support request. The key is a field name such as
 * "brandName" or "serviceRequests_0_complaintCode", and the value is true when that field passed.
 * clientSideValidation writes into clientsidevalidateMap but never creates it, so it must be
 * assigned before that method runs.
 */
public class SupportActionHandler {
	  /**
	   * Field errors produced by clientSideValidation, keyed by field path. Each failing check
	   * appends an AppMessage to this list. Each passing or disabled check passes the list and its
	   * key to removeAndUpdateSelectedFeildKeyFromServerSideValidation.
	   */
	  List<AppMessage> serverSideAppMessagesList;
	  private HashMap<String, Boolean> clientsidevalidateMap;
	  
	  /**
	    * Validates all mandatory fields of the current support request, records field errors
	    * and shows a dialog listing the missing fields.
	    */
	    public boolean clientSideValidation(){
			// Every path below assigns flag before the return.
			boolean  flag = true;
			// Starts as the general "fill all mandatory fields" text. Each failing check then
			// appends a newline and its own message, so the dialog body lists the missing fields
			// one per line after that heading.
			String validationMessage ="";
			
			// This feature switches between two rule sets. When it is on, brand, model, requester
			// type code and requester code are checked. When it is off, the feature-gated
			// request-level checks further down are used instead.
			boolean  isClientSideFeatureEnable = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT");
			ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			// Each display string below follows the same pattern. It tries the localized label
			// first and falls back to the bundled resource string when the lookup returns null. An
			// empty localized string is not null, so it is used as is.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD))!=null){
				validationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
			}else{
				validationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MNDTRY_FIELD);
			}
			String validationtitle="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_LABEL_INFO))!=null){
				validationtitle = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
			}else{
				validationtitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO);
			}
			String buttonOkString="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_LABEL_OK))!=null){
				buttonOkString = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_OK));
			}else{
				buttonOkString = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK);
			}
			String missedFieldTitle="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED))!=null){
				missedFieldTitle = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
			}else{
				missedFieldTitle = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MNDTRY_FIELD_MISSED);
			}
			
			//Validate ComplaintDescription
			String complaintDescriptionMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD,
					R.string.SUPPORT_LOCAL_COMPLAINT_DESC_REQURD);
			
			//Validate CauseDescription
			String causeDescriptionMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD,
					R.string.SUPPORT_LOCAL_CAUSE_DESC_REQURD);
			
			//Validate RepairDate
			String reapairDateMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE,
					R.string.SUPPORT_LOCAL_REPAIRED_DATE);

            //Validate Request Type
            String requestTypeValidationMessage = LocalizationHelper.getInstance().getLocaleString(
                    SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE,
                    R.string.SUPPORT_LOCAL_REQUEST_TYPE);

			//Validate Extn08
			String extn08ValidationMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_08,
					R.string.SUPPORT_LOCAL_EXTN_08);
			
			//Validate Extn04Date
			String extn04DateValidationMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE,
					R.string.SUPPORT_LOCAL_EXTN_04DATE);
			
			String subCategoryValidationMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED))!=null){
				subCategoryValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED));
			}else{
				subCategoryValidationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ);
			}
			
			// This block tests the message lookup (getMessageDisplayValue) but then assigns the
			// label lookup (getLabelDisplayValue). The two lookups are separate calls, so the null
			// test does not cover the value that is stored.
			String extension11valueMessage = "";
			if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE))!=null){
				 extension11valueMessage = LocalizationHelper.getInstance().getLabelDisplayValue(
						 SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE));
			}else{
				extension11valueMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE);
			}
			
			String productExtension10ValueMessage = "";
			if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE))!=null){
				productExtension10ValueMessage = LocalizationHelper.getInstance().getLabelDisplayValue(
						 SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE));
			}else{
				productExtension10ValueMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE);
			}
			
	        String complintMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD,
					R.string.SUPPORT_LOCAL_COMPLAINT_REQURD);
			
        	 String reasonForRepair = LocalizationHelper.getInstance().getLocaleString(
 					SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD,
 					R.string.SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD);
    		
        	String extension06Value = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_extn_ext06code_locale_validation_mesg,
					R.string.sprt_extn_ext06code_validation_mesg);
        	
	        //Validate brand
			String brandValidationMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED))!=null){
				brandValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
			}else{
				brandValidationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQ);
			}
			
			
			//Validate Model
			String modelValidationMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED))!=null){
				modelValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
			}else{
				modelValidationMessage = ""+SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQ);
			}
			
			//Validate Requester Code
			String requesterCodeRequiredMessage ="";
			if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED))!=null){
				requesterCodeRequiredMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED));
			}else{
				requesterCodeRequiredMessage = ""+SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED);
			}
			
			//Validate Shipping Address
			String requesterExtn01ValueMessage ="";
			if(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
					.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ))!=null){
				requesterExtn01ValueMessage = LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ));
			}else{
				requesterExtn01ValueMessage = ""+SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ);
			}
			
			// Unlike the blocks above, this one passes resolved resource strings to
			// getLocaleString rather than resource ids.
			String requester_contact_extension_extn02codeMessage = LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.locale_support_requestor_contact_extn_extn02code_validation),
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_requestor_contact_extn_extn02code_validation));
			
			//Validate Location
			
			String locationValidationMessage ="";
			// productInfoMessage stays empty when the client-side feature is on. It is only filled
			// in the else branch below, where the sub-category check later appends it.
			String productInfoMessage = "";
			// Marks the fields for this rule set as failed up front. They stay false unless a
			// later check overwrites them, for example when the product or requester is missing.
			if (isClientSideFeatureEnable) {
				if(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED))!=null){
					locationValidationMessage = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
							.getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
				}else{
					locationValidationMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQ);
				}
				
				// When individual brand/model layouts are removed, the brand and model entries are
				// never written to the map.
				if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
					clientsidevalidateMap.put("brandName", false);
					clientsidevalidateMap.put("model", false);
				}
				clientsidevalidateMap.put("typeCode", false);
				clientsidevalidateMap.put("code", false);
			}else {
				productInfoMessage = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_MSG_VALID_REQUEST_TYPE_REQ);
				clientsidevalidateMap.put("requestType", false);
			}
			if(serviceEntity!=null ){
				boolean isBrandValid = false;
				boolean isModelValid = false;
				// Brand and model are only evaluated when the first request has a non-null first
				// product. Otherwise both stay false, and neither map entry is updated from the
				// false set earlier.
				if (serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 &&
						serviceEntity.getServiceRequests().get(0).getProduct()!=null
						&& serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().
						get(0) !=null) {
						// With the layouts removed, brand counts as valid without looking at the
						// product.
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							isBrandValid = true;
						}  else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_BRAND_IS_MADATORY")) {
							// A brand code that is blank after trimming counts as missing, the
							// same as null.
							if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null 
									&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode().trim().equalsIgnoreCase("")) {
									isBrandValid = true;
							}else{
								validationMessage  = validationMessage +"\n"+brandValidationMessage;
								isBrandValid = false;
							}
						} else {
							isBrandValid = true;
						}
						// The map entry is only touched while the layouts exist, which matches the
						// pre-marking done above.
						if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							clientsidevalidateMap.put("brandName", isBrandValid);
						}
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							isModelValid = true;
						}else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_MODEL_IS_MADATORY")) {
							if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel()!=null 
									&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel().trim().equalsIgnoreCase("")) {
								isModelValid = true;
								// This call and the one in the non-mandatory branch go through
								// getInstance(). That accessor is not a member of this class, so
								// this code relies on getInstance() being reachable here.
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_product_0_model");
							}else{
								validationMessage  = validationMessage +"\n"+modelValidationMessage;
								// The error uses the same field key that the success branch
								// removes. This keeps at most one pending model error per passing
								// run, but repeated failing runs each append another entry.
								AppMessage productModelError = new AppMessage();
								productModelError.setField("PRD");
								productModelError.setFieldKey("serviceRequests_0_product_0_model");
								// Severity 5 is used for most field errors here. The
								// shipping-address error further down uses 4.
								productModelError.setSeverity(5);
								List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
								// The list is created lazily and stored back through the setter,
								// so the first failure starts an empty list.
								if(applicationMessageList==null){
									applicationMessageList = new ArrayList<>();
								}
								applicationMessageList.add(productModelError);
								setServerSideAppMessagesList(applicationMessageList);
								isModelValid = false;
								
							}
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_product_0_model");
							isModelValid = true;
						}
						if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
							clientsidevalidateMap.put("model", isModelValid);
						}
				}else {
					// These reassignments restate the false initial values. With no product, brand
					// and model always fail, and in the client-side rule set that means the dialog
					// is shown.
					isModelValid = false;
					isBrandValid = false;
				}
				
				// Client-side rule set: brand, model, requester type code and requester code must
				// all pass.
				if (isClientSideFeatureEnable) {

						boolean isTypeCode = false;
						boolean iscode = false;
						if (serviceEntity.getRequester()!=null){
								if (serviceEntity.getRequester().getTypeCode()!=null && !serviceEntity.getRequester().getTypeCode().trim().equals("")) {
									isTypeCode = true;
								
								}else{
									// A missing type code appends only a blank line, with no
									// message text. The dialog still shows, but with no line
									// naming this field.
									validationMessage  = validationMessage +"\n";
									isTypeCode = false;
								}
								clientsidevalidateMap.put("typeCode", isTypeCode);
								if (serviceEntity.getRequester().getCode()!=null && !serviceEntity.getRequester().getCode().trim().equals("")) {
									iscode = true;
								
								}else{
									validationMessage  = validationMessage +"\n"+locationValidationMessage;
			    					iscode = false;
								}
								clientsidevalidateMap.put("code", iscode);
								
						}else{
							iscode = false;
							isTypeCode = false;
						}
						 // The dialog is shown once, after every check in this rule set has
						 // appended its message.
						 if(!isBrandValid || !isModelValid || !isTypeCode || !iscode) {
							flag = false;
							CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),missedFieldTitle,
									validationtitle,validationMessage,buttonOkString);
						}else{
							flag = true;
						}
					
				}else {
					// Other rule set: each check is enabled by its own feature flag. A disabled
					// check counts as passed and clears any stored error for its key.
					boolean isSubCategory =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_ENTT_SUB_CTGRY_VALIDATION")) {
						
					    if(serviceEntity.getEntitySubCategory()!=null  && serviceEntity.getEntitySubCategory().trim().length()!=0){
					    	isSubCategory = true;
					    
				    	}else{
				    		// productInfoMessage is the request-type text set in the else branch
				    		// earlier, not the sub-category text.
				    		validationMessage  = validationMessage +"\n"+productInfoMessage;
							isSubCategory = false;
				    	}
				    } else {
				    	isSubCategory = true;
				    }
					clientsidevalidateMap.put("entitySubCategory", isSubCategory);
				    boolean isComlaintDescription =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_COMPLAINT_DESC_VALIDATION")) {
				    	// The inner null test on serviceEntity always holds here, because this
				    	// block only runs when serviceEntity is non-null. The same applies to the
				    	// similar conditions below.
				    	if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
									&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintDescription()!=null
									&& !serviceEntity.getServiceRequests().get(0).getComplaintDescription().trim().isEmpty()) {
	    						isComlaintDescription = true;
	    						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_complaintDescription");
				    		} else {
				    			validationMessage  = validationMessage +"\n"+complaintDescriptionMessage;
								isComlaintDescription =false;
								AppMessage  complaintDescriptionError = new AppMessage();			
								complaintDescriptionError.setField("PRBLM");
								complaintDescriptionError.setFieldKey("serviceRequests_0_complaintDescription");
								complaintDescriptionError.setSeverity(5);
								
								List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
								if(applicationMessageList==null){
									applicationMessageList = new ArrayList<>();
								}
								applicationMessageList.add(complaintDescriptionError);
								setServerSideAppMessagesList(applicationMessageList);
				    		}
				    	
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_complaintDescription");
		    			isComlaintDescription =true;
				    }
					clientsidevalidateMap.put("complaintDesc", isComlaintDescription);
				    
				    
				    boolean isCauseDescription =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_CAUSE_DESC_VALIDATION")) {
					
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 
								&& serviceEntity.getServiceRequests().get(0) != null 
								&& serviceEntity.getServiceRequests().get(0).getCauseDescription()!=null
					    		&& !serviceEntity.getServiceRequests().get(0).getCauseDescription().trim().isEmpty()) {
			    				isCauseDescription =true;
			    				
			    				CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_causeDescription");
					    } else {
					    	 validationMessage  = validationMessage +"\n"+causeDescriptionMessage;
								isCauseDescription =false;
								AppMessage  causeDescriptionError = new AppMessage();			
								causeDescriptionError.setField("PRBLM");
								causeDescriptionError.setFieldKey("serviceRequests_0_causeDescription");
								causeDescriptionError.setSeverity(5);
								
								List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
								if(applicationMessageList==null){
									applicationMessageList = new ArrayList<>();
								}
								applicationMessageList.add(causeDescriptionError);
								setServerSideAppMessagesList(applicationMessageList);
					    }
					}else{
						
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_causeDescription");
						isCauseDescription =true;
						
					}
					clientsidevalidateMap.put("causeDesc", isCauseDescription);
					
					
					boolean isRepairDateDescription =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_REPAIRED_DATE_VALIDATION")) {
				    	if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
							 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRepairDate()!=null 
							&& !serviceEntity.getServiceRequests().get(0).getRepairDate().trim().isEmpty()) {
			    				isRepairDateDescription =true;
			    				
			    				CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_repairDate");
				    		} else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
				    				equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    			 validationMessage  = validationMessage +"\n"+reapairDateMessage;
									isRepairDateDescription =false;
									AppMessage  repairDateError = new AppMessage();			
									repairDateError.setField("PRBLM");
									repairDateError.setFieldKey("serviceRequests_0_repairDate");
									repairDateError.setSeverity(5);
									
									List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
									if(applicationMessageList==null){
										applicationMessageList = new ArrayList<>();
									}
									applicationMessageList.add(repairDateError);
									setServerSideAppMessagesList(applicationMessageList);
				    		} else {
				    			CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_repairDate");
				    			isRepairDateDescription =true;
				    		}
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_repairDate");
						isRepairDateDescription =true;
				    }
					clientsidevalidateMap.put("repairDate", isRepairDateDescription);
					
					//Request Type Validation
                    boolean isRequestTypeDescription =false;
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "SUPPORT_REQUEST_TYPE_VALIDATION")) {
                        if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
                                && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType()!=null
                                && !serviceEntity.getServiceRequests().get(0).getRequestType().trim().isEmpty()) {
                            isRequestTypeDescription =true;

                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
                                    "serviceRequests_0_requestType");
                        } else if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "FEATURE_TRIMBLE_CLIENT") && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
                            equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                            validationMessage  = validationMessage +"\n"+requestTypeValidationMessage;
                            isRequestTypeDescription =false;
                            AppMessage  requestTypeError = new AppMessage();
                            requestTypeError.setField("PRBLM");
                            requestTypeError.setFieldKey("serviceRequests_0_requestType");
                            requestTypeError.setSeverity(5);

                            List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
                            if(applicationMessageList==null){
                                applicationMessageList = new ArrayList<>();
                            }
                            applicationMessageList.add(requestTypeError);
                            setServerSideAppMessagesList(applicationMessageList);
                        } else {
                            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
                                    "serviceRequests_0_requestType");
                            isRequestTypeDescription =true;
                        }
                    } else {
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
                                "serviceRequests_0_requestType");
                        isRequestTypeDescription =true;
                    }
                    clientsidevalidateMap.put("requestType", isRequestTypeDescription);

					boolean isExtn08Value =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_EXTN_08_VALIDATION")) {
						 // This condition checks that the product list is non-null but not that it
						 // is non-empty. An empty product list makes get(0) throw
						 // IndexOutOfBoundsException.
						 if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getProduct()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().trim().isEmpty()) {
				    		  isExtn08Value =true;
				    		  
				    		  CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_product_0_extension_extn08Code");
				    	 } else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
				    			 equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    		 validationMessage  = validationMessage +"\n"+extn08ValidationMessage;
				    		 isExtn08Value =false;
                             AppMessage  extension08pError = new AppMessage();
                             extension08pError.setField("PRBLM");
                             extension08pError.setFieldKey("serviceRequests_0_product_0_extension_extn08Code");
                             extension08pError.setSeverity(5);

                             List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
                             if(applicationMessageList==null){
                                 applicationMessageList = new ArrayList<>();
                             }
                             applicationMessageList.add(extension08pError);
                             setServerSideAppMessagesList(applicationMessageList);
				    	 } else {
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_product_0_extension_extn08Code");
				    		 isExtn08Value =true;
				    	 }
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_product_0_extension_extn08Code");
				    			isExtn08Value =true;
				    }
					clientsidevalidateMap.put("extension08", isExtn08Value);
					
					boolean isextn11Value =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
						// Only the value "YES" (any case, trimmed) passes. Any other non-empty
						// value falls through to the category branches below.
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getProduct()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().isEmpty()
				    			 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().trim().
				    			 equalsIgnoreCase("YES")) {
				    		  isextn11Value =true;
				    	 } else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory().
				    			 equalsIgnoreCase("RMA") && serviceEntity.getEntityCategory()!=null &&
				    			 (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder")||
				    			 serviceEntity.getEntityCategory().equalsIgnoreCase("Service Work Order"))) {
				    		  isextn11Value =false;
				    		
				    	 }else {
				    		  isextn11Value =true;
				    	 }
					} else {
						isextn11Value =true;
					}
					clientsidevalidateMap.put("extension11Value", isextn11Value);
					
					//Requester code validation with error message
					boolean isrequesterCode =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_REQUESTOR_CODE_VALIDATION")) {
						// This condition needs a non-empty serviceRequests list even though only
						// the requester is read. Also, the code is not trimmed, so a code made
						// only of spaces passes.
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getRequester() != null 
				    			 && serviceEntity.getRequester().getCode()!=null
				    			 && !serviceEntity.getRequester().getCode().isEmpty()) {
				    		  isrequesterCode =true;
				    		  
				    		  CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"requester_code");
				    	 } else {
				    		 validationMessage  = validationMessage +"\n"+ requesterCodeRequiredMessage;
			    					isrequesterCode =false;
			    					// The variable name says repair date, but this AppMessage is
			    					// the requester-code error.
			    					AppMessage repairedDateError = new AppMessage();			
			    					repairedDateError.setField("REQUESTOR");
			    					repairedDateError.setFieldKey("requester_code");
			    					repairedDateError.setSeverity(5);
			    					
			    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
			    					if(applicationMessageList==null){
				    					applicationMessageList = new ArrayList<>();
				    				}
			    					applicationMessageList.add(repairedDateError);
			    					setServerSideAppMessagesList(applicationMessageList);
				    	 }
					} else {
						isrequesterCode =true;
					}
					clientsidevalidateMap.put("requester_code", isrequesterCode);
					
					boolean isextn10Value =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_PRODUCT_EXTENSION_EXTN10VALUE_VALIDATION")) {
							// Only "Y" (any case, trimmed) passes outright.
							if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
					    			 && serviceEntity.getServiceRequests().get(0) != null 
					    			 && serviceEntity.getServiceRequests().get(0).getExtension()!=null
					    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value()!=null 
					    			 && !serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().trim().isEmpty()
					    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().trim().
					    			 equalsIgnoreCase("Y")) {
								isextn10Value =true;
								CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn10Value");
					    	 }  else {
					    		 // If there are no service requests, the get(0) calls below throw,
					    		 // because the condition above failed before that could be
					    		 // checked.
					    		 boolean isReasonValidRequest = false;
					    		 // A "Previous Repair" request type first removes the stored
					    		 // error. If the category is DealerWarrantyClaimRequest, the error
					    		 // is then re-added. So this field is only required for previous
					    		 // repairs on warranty claims.
					    		 if (serviceEntity.getServiceRequests().get(0).getRequestType()!=null && 
					    				 serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
					    			 isReasonValidRequest = true;
					    			 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
												"serviceRequests_0_extension_extn10Value");
									
					    		 }
				    		// For any other request type, or any other category, the field passes
				    		// and its error is cleared.
				    		if(isReasonValidRequest && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory()
				    				.equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    			 validationMessage  = validationMessage +"\n"+productExtension10ValueMessage;
				    					isextn10Value =false;
				    					AppMessage extension10Error = new AppMessage();			
				    					extension10Error.setField("PRBLM");
				    					extension10Error.setFieldKey("serviceRequests_0_extension_extn10Value");
				    					extension10Error.setSeverity(5);
				    					
				    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
				    					if(applicationMessageList==null){
					    					applicationMessageList = new ArrayList<>();
					    				}
				    					applicationMessageList.add(extension10Error);
				    					setServerSideAppMessagesList(applicationMessageList);
				    		} else {
				    				CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
												"serviceRequests_0_extension_extn10Value");
					    		isextn10Value =true;
				    		 }
					    	 }
					} else {
						isextn10Value =true;
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_extension_extn10Value");
					}
					clientsidevalidateMap.put("extension10Value", isextn10Value);
					
					//Extn07 code validation with error message
					boolean isExtn07code =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_EXTN_07_VALIDATION")) {
				    	 if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getExtension()!=null 
				    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code().trim().isEmpty()) {
				    		  isExtn07code =true;
				    		
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn07Code");
				    	 } else if(serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory()
				    			 .equalsIgnoreCase("RMA") &&  (serviceEntity.getEntitySubCategory()
				    			 .equalsIgnoreCase("DefectiveProductReturn")
				    			 || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Defective Product Return")
				    			 || serviceEntity.getEntitySubCategory().equalsIgnoreCase("SupportRequestDefectiveProduct")
				    			 ||serviceEntity.getEntitySubCategory().equalsIgnoreCase("Support Request - Defective Product"))) {
				    		 validationMessage  = validationMessage +"\n"+ subCategoryValidationMessage;
			    					isExtn07code =false;
			    					AppMessage extn07Error = new AppMessage();			
			    					extn07Error.setField("PRBLM");
			    					extn07Error.setFieldKey("serviceRequests_0_extension_extn07Code");
			    					extn07Error.setSeverity(5);
			    					
			    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
			    					if(applicationMessageList==null){
				    					applicationMessageList = new ArrayList<>();
				    				}
			    					applicationMessageList.add(extn07Error);
			    					setServerSideAppMessagesList(applicationMessageList);
				    	 } else {
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn07Code");
				    		 isExtn07code =true;
				    	 }
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_extension_extn07Code");
				    	isExtn07code =true;
				    }
					clientsidevalidateMap.put("extension07code", isExtn07code);
					
					//Extn04 Date validation with error message
					boolean isExtn04Date =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_EXTN_04DATE_VALIDATION")) {
				    	 // This uses isEmpty without trim, so a date made only of spaces passes.
				    	 // The "Previous Repair" rule below follows the same pattern as the
				    	 // extension-10 check.
				    	 if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
				    			 && serviceEntity.getServiceRequests().get(0) != null 
				    			 && serviceEntity.getServiceRequests().get(0).getExtension()!=null
				    			 && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date()!=null 
				    			 && !serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date().isEmpty()) {
				    		 isExtn04Date =true;
				    		 
				    		 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn04Date");
				    	 }  else {
				    		 boolean isReasonValidRequest = false;
				    		 if (serviceEntity.getServiceRequests().get(0).getRequestType()!=null && 
				    				 serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Previous Repair")) {
				    			 isReasonValidRequest = true;
				    			
				    			 CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
											"serviceRequests_0_extension_extn04Date");
								  
				    		 }
				    		if(isReasonValidRequest && serviceEntity.getEntityCategory()!=null && serviceEntity.getEntityCategory()
				    				.equalsIgnoreCase("DealerWarrantyClaimRequest")) {
				    			
				    			validationMessage  = validationMessage +"\n"+ extn04DateValidationMessage;
				    					isExtn04Date =false;
				    					AppMessage extension04DateError = new AppMessage();			
				    					extension04DateError.setField("PRBLM");
				    					extension04DateError.setFieldKey("serviceRequests_0_extension_extn04Date");
				    					extension04DateError.setSeverity(5);
				    					
				    					List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
				    					if(applicationMessageList==null){
					    					applicationMessageList = new ArrayList<>();
					    				}
				    					applicationMessageList.add(extension04DateError);
				    					setServerSideAppMessagesList(applicationMessageList);
				    		} else {
				    			CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
										"serviceRequests_0_extension_extn04Date");
					    		isExtn04Date =true;
				    		 }
				    		
				    	 }
				    } else {
				    	CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_extension_extn04Date");
				    	isExtn04Date =true;
				    }
					clientsidevalidateMap.put("extension04date", isExtn04Date);

					boolean isReasonForRepr =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(), "SPRT_REASON_FOR_REPAIR_CODE_IS_MANDATORY")) {
						// The reason code is also not trimmed, so a value made only of spaces
						// counts as present.
						if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
								&& serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null
								&& !serviceEntity.getServiceRequests().get(0).getReasonRepairCode().isEmpty()) {
							isReasonForRepr = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_reasonRepairCode");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
							validationMessage  = validationMessage +"\n"+ reasonForRepair;
							isReasonForRepr =false;
							AppMessage reasonForRepairError = new AppMessage();
							reasonForRepairError.setField("PRBLM");
							reasonForRepairError.setFieldKey("serviceRequests_0_reasonRepairCode");
							reasonForRepairError.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(reasonForRepairError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_reasonRepairCode");
							isReasonForRepr = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_reasonRepairCode");
						isReasonForRepr = true;
					}
					// This and some later map keys are full field paths, while earlier keys are
					// short names. Callers reading the map have to use these exact strings.
					clientsidevalidateMap.put("serviceRequests_0_reasonRepairCode", isReasonForRepr);
					
					boolean isextnCode = false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_EXTN_EXTN_06_IS_MANDATORY")) {
						if (serviceEntity != null && serviceEntity.getExtension() != null
								&& serviceEntity.getExtension().getExtn06Code() != null
								&& !serviceEntity.getExtension().getExtn06Code().isEmpty()) {
							isextnCode = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"extension_extn06Code");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("ReturnOrderShipping")) {
							validationMessage = validationMessage + "\n" + extension06Value;
							isextnCode = false;
							AppMessage extension06Error = new AppMessage();
							extension06Error.setField("PRBLM");
							extension06Error.setFieldKey("extension_extn06Code");
							extension06Error.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(extension06Error);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"extension_extn06Code");
							isextnCode = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"extension_extn06Code");
						isextnCode = true;
					}
					clientsidevalidateMap.put("extension_extn06Code", isextnCode);
					
					boolean isrequester_extn01_value_edit = false;
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(), "SPRT_REQUESTOR_EXTN_EXTN_01_VALUE_IS_MANDATORY")) {
						if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null
								&& serviceEntity.getRequester().getExtension().getExtn01Value() != null
								&& !serviceEntity.getRequester().getExtension().getExtn01Value().isEmpty()) {
							isrequester_extn01_value_edit = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_extension_extn01Value");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
							validationMessage = validationMessage + "\n" + requesterExtn01ValueMessage;
							isrequester_extn01_value_edit = false;
							AppMessage extension01ValueError = new AppMessage();
							extension01ValueError.setField("REQUESTOR");
							extension01ValueError.setFieldKey("requester_extension_extn01Value");
							extension01ValueError.setSeverity(4);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(extension01ValueError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_extension_extn01Value");
							isrequester_extn01_value_edit = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"requester_extension_extn01Value");
						isrequester_extn01_value_edit = true;
					}
					clientsidevalidateMap.put("requester_extension_extn01Value", isrequester_extn01_value_edit);
					
					
					boolean isrequester_extn02_code = false;
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY")) {
						if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null
								&& serviceEntity.getRequester().getContact().getExtension() != null
								&& serviceEntity.getRequester().getContact().getExtension().getExtn02Code() != null
								&& !serviceEntity.getRequester().getContact().getExtension().getExtn02Code().isEmpty()) {
							isrequester_extn02_code = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_contact_extension_extn02code");
						} else if (serviceEntity.getEntityCategory() != null
								&& serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
							validationMessage = validationMessage + "\n" + requester_contact_extension_extn02codeMessage;
							isrequester_extn02_code = false;
							AppMessage requesterContactExtn02codeError = new AppMessage();
							requesterContactExtn02codeError.setField("REQUESTOR");
							requesterContactExtn02codeError.setFieldKey("requester_contact_extension_extn02code");
							requesterContactExtn02codeError.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(requesterContactExtn02codeError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"requester_contact_extension_extn02code");
							isrequester_extn02_code = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"requester_contact_extension_extn02code");
						isrequester_extn02_code = true;
					}
					clientsidevalidateMap.put("requester_contact_extension_extn02code", isrequester_extn02_code);
					
					boolean isComplaintCode =false;
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_COMPLAINT_CODE_IS_MANDATORY")) {
						if (serviceEntity !=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0
								&& serviceEntity.getServiceRequests().get(0) != null &&serviceEntity.getServiceRequests().get(0).getComplaintCode()!=null
								&& !serviceEntity.getServiceRequests().get(0).getComplaintCode().isEmpty()) {
							isComplaintCode = true;

							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_complaintCode");
						} else if(serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")
								&& serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
								|| serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
							validationMessage  = validationMessage +"\n"+ complintMessage;
							isComplaintCode =false;
							AppMessage complaintCodeError = new AppMessage();
							complaintCodeError.setField("PRBLM");
							complaintCodeError.setFieldKey("serviceRequests_0_complaintCode");
							complaintCodeError.setSeverity(5);

							List<AppMessage> applicationMessageList = getServerSideAppMessagesList();
							if (applicationMessageList == null) {
								applicationMessageList = new ArrayList<>();
							}
							applicationMessageList.add(complaintCodeError);
							setServerSideAppMessagesList(applicationMessageList);
						} else {
							CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
									"serviceRequests_0_complaintCode");
							isComplaintCode = true;
						}
					} else {
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),
								"serviceRequests_0_complaintCode");
						isComplaintCode = true;
					}
					clientsidevalidateMap.put("serviceRequests_0_complaintCode",isComplaintCode);
					
					
					
							// Every check in this rule set must pass. Brand and model are not part
							// of this test, although their entries were updated above.
							if (  isSubCategory 
									&& isRepairDateDescription && isCauseDescription
									&& isComlaintDescription && isRequestTypeDescription &&isExtn08Value && isExtn04Date
									&& isExtn07code && isextn11Value && isextn10Value && isReasonForRepr && isComplaintCode && isrequesterCode
									&& isextnCode && isrequester_extn01_value_edit && isrequester_extn02_code){
								flag = true;
							}else{
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),missedFieldTitle,
										validationtitle,validationMessage,buttonOkString);
								flag = false;
							}
				}
				
				
				
				
			} else {
				// With no service entity, every message is listed whether or not its feature is
				// enabled. The two blank lines after the model message separate it from the rest.
				// locationValidationMessage is empty unless the client-side feature is on, and
				// requester_contact_extension_extn02codeMessage and extension06Value are not
				// included.
				validationMessage = validationMessage +"\n"+brandValidationMessage+"\n"+modelValidationMessage+"\n\n"+complaintDescriptionMessage 
						+"\n"+causeDescriptionMessage+"\n"+reapairDateMessage+"\n"+requestTypeValidationMessage+"\n"+extn08ValidationMessage+"\n"+extn04DateValidationMessage 
						+"\n"+locationValidationMessage +"\n"+subCategoryValidationMessage+"\n"+extension11valueMessage+"\n"+productExtension10ValueMessage
						+ "\n"+requesterCodeRequiredMessage+"\n"+requesterExtn01ValueMessage;
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), missedFieldTitle,
						validationtitle, validationMessage, buttonOkString);
				flag = false;	
			}
			return flag;
	}
}
