package com.selvimex.support.fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;

import com.welvador.GloabalSearch;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

public class SupportNewComplaintInfoFragment extends Fragment{

    Spinner complaintSpinner;
	Spinner causeSpinner;
	Spinner reasonForRepairSpinner;
	Spinner incidentTypeSpinner;
	Spinner complaint_prioritySpinner;
	Spinner reasonForReturnSpinner;
	private String[] mComplaintNames;
	private String[] mCauseNames;
	ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> complaint_priorityCatalogEntryCacheses;
	private String selected_complaint;	
	private String selected_cause;
	private String[] mRequestIncidentTypeCodes;
	private String[] mRequestIncidentTypeNames;
	int nonEditableColorCode;
	int nonEditableColorCodeforIncidentSpinner;
	boolean isNonEditableCatalog = false;
	boolean isNonEditableCatalogforIncidentSpinner = false;
	boolean isNonEditableReasonForReturnSpinner = false;
	private ServiceEntity serviceEntity;
	boolean bool_string_concat_postdata=false;
	ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches=null;
	private boolean isAAGCO_Client=false;
	private String productfilter_brand="";
	private String productfilter_category="";
	private String productfilter_model="";

	
	private void setRequestTypesList(EntityXRef entityXRef){
		if(entityXRef != null ){
			if(entityXRef!=null&&entityXRef.getResultList()!=null){
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SORT_REQUEST_TYPE_SPINNER_VALUES")) {
					// Each array gets one extra leading slot holding an empty string, so a list of
					// 4 types gives arrays of length 5 with the types at indexes 1 to 4.
					mRequestIncidentTypeCodes = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeNames = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeCodes[0] = "";
					mRequestIncidentTypeNames[0] = "";

					// In Draft or NeedInfo status the list shrinks to a blank slot plus DWC in
					// slot 1 and DWI in slot 2; whichever code is absent from the result list
					// leaves a null slot in both arrays.
					if(serviceEntity!=null&&serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))) {
						mRequestIncidentTypeCodes = new String[3];
						mRequestIncidentTypeNames = new String[3];
						mRequestIncidentTypeCodes[0] = "";
						mRequestIncidentTypeNames[0] = "";
						for (int i = 0; i < entityXRef.getResultList().size(); i++) {
							if (entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWC")) {
								mRequestIncidentTypeCodes[1] = entityXRef.getResultList().get(i).getCode();
								mRequestIncidentTypeNames[1] = entityXRef.getResultList().get(i).getName();
							} else if (entityXRef.getResultList().get(i).getCode().equalsIgnoreCase("DWI")) {
								mRequestIncidentTypeCodes[2] = entityXRef.getResultList().get(i).getCode();
								mRequestIncidentTypeNames[2] = entityXRef.getResultList().get(i).getName();
							}
						}
					} else {
						for (int i = 0; i < entityXRef.getResultList().size(); i++) {
							mRequestIncidentTypeCodes[i + 1] = entityXRef.getResultList().get(i).getCode();
							mRequestIncidentTypeNames[i + 1] = entityXRef.getResultList().get(i).getName();
						}
					}
				} else {
					mRequestIncidentTypeCodes = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeNames = new String[entityXRef.getResultList().size()+1];
					mRequestIncidentTypeCodes[0] = "";
					mRequestIncidentTypeNames[0] = "";
					for (int i = 0; i < entityXRef.getResultList().size(); i++) {
						mRequestIncidentTypeCodes[i+1] = entityXRef.getResultList().get(i).getCode();
						mRequestIncidentTypeNames[i+1] = entityXRef.getResultList().get(i).getName();
					}
				}
			}else{
				// A non-null entityXRef with no result list still yields a single blank entry, so
				// the spinner gets an adapter and nothing is left null.
				mRequestIncidentTypeCodes = new String[]{""};
				mRequestIncidentTypeNames = new String[] {""};
			}
			setRequestTypeSpinnerValues();
		}
	}

	private void setRequestTypeSpinnerValues(){
		try {
			setAdapterForRequestType();

			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() >0 && serviceEntity.getServiceRequests().get(0) != null) {
				ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
				if (serviceRequest != null &&mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
					// The search starts at 1 to skip the blank leading slot; if no code matches,
					// the selection stays where the new adapter put it.
					for (int i = 1; i < mRequestIncidentTypeCodes.length; i++){
						// getRequestType() is called on the left side, so a request with no type
						// throws, and the exception is caught and printed below.
						if (serviceRequest.getRequestType().equalsIgnoreCase(mRequestIncidentTypeCodes[i])) {
							incidentTypeSpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setAdapterForRequestType(){
		try {
			SupportCustomBaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mRequestIncidentTypeNames, isNonEditableCatalogforIncidentSpinner, nonEditableColorCodeforIncidentSpinner);
			incidentTypeSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setPrioritySpinnerValues() {
		complaint_priorityCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
		List<CatalogItem> complaint_priority = CatalogUtils.getInstance().getCatalogsFromDB("SRPriority", SupportSpecs.getInstance().getActivityInstance());
		if (complaint_priority != null && complaint_priority.size() != 0) {
			complaint_priorityCatalogEntryCacheses.addAll(complaint_priority.get(0).getCatalogEntryCaches());
		}
		// addEmptyValues is applied after the DB entries are added, and the loops below start at
		// 1, which relies on the empty entry sitting at index 0.
		complaint_priorityCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(complaint_priorityCatalogEntryCacheses);

		// Closed, Resolved and Resolved-WDF requests get the adapter built with the non-editable
		// flag and colour; every other status gets the plain adapter.
		if(serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
		CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaint_priorityCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
		complaint_prioritySpinner.setAdapter(catalogAdapter);
		}
		else{
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaint_priorityCatalogEntryCacheses);
			complaint_prioritySpinner.setAdapter(catalogAdapter);
		}
		// The catalog's default entry is selected first; a matching priority on the first service
		// request then overrides it.
		int uomposition = CatalogUtils.getInstance().getDefaultCatalogPosition(complaint_priorityCatalogEntryCacheses);
		complaint_prioritySpinner.setSelection(uomposition);

		if(serviceEntity!=null&&serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0&&serviceEntity.getServiceRequests().get(0)!=null){
			ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
			if (serviceRequest != null) {
				if(complaint_priorityCatalogEntryCacheses!=null&&complaint_priorityCatalogEntryCacheses.size()>0){
						// Index 0 is the blank entry added above, so matching starts at 1.
						for(int i=1;i<complaint_priorityCatalogEntryCacheses.size(); i++){
							if (serviceRequest.getPriority() != null && serviceRequest.getPriority().equalsIgnoreCase(complaint_priorityCatalogEntryCacheses.get(i).getEntryCode())) {
								complaint_prioritySpinner.setSelection(i);
								break;
							}
						}
				}
			}
		}


	}
	
	private void setReasonForReturnSpinnerValues() {
		try {
			reasonForReturnEntryCaches = new ArrayList<CatalogEntryCaches>();
			// Only the first CatalogItem returned for the catalog is used; an empty or null result
			// still gives a list holding just the added empty values.
			List<CatalogItem> configCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("T_RETURN_REASON", SupportSpecs.getInstance().getActivityInstance());
			if (configCatalogItems != null && configCatalogItems.size() != 0) {
				reasonForReturnEntryCaches.addAll(configCatalogItems.get(0).getCatalogEntryCaches());
			}
			reasonForReturnEntryCaches = CatalogUtils.getInstance().addEmptyValues(reasonForReturnEntryCaches);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), reasonForReturnEntryCaches, isNonEditableReasonForReturnSpinner,nonEditableColorCode);
			reasonForReturnSpinner.setAdapter(catalogAdapter);
			int uomposition = CatalogUtils.getInstance().getDefaultCatalogPosition(reasonForReturnEntryCaches);
			reasonForReturnSpinner.setSelection(uomposition);
		} catch (Exception e) {
			// The log tag and message name another fragment and method; this catch belongs to the
			// reason-for-return setup.
			Log.d("CC#"+String.valueOf(SupportNewProductInfoFragment.class)," Exception in setUOMSpinnerValues "+e.toString());
			e.printStackTrace();
		}
	}

	private void setComplaintSpinnerValues() {
		try {
			complaintCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> complaint = CatalogUtils.getInstance().getCatalogsFromDB("MAIN_AREA", SupportSpecs.getInstance().getActivityInstance());
			if (complaint != null && complaint.size() != 0) {
				complaintCatalogEntryCacheses.addAll(complaint.get(0).getCatalogEntryCaches());
			}
			complaintCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(complaintCatalogEntryCacheses);
			// Only isAAGCO_Client users see the complaint spinner in non-editable form, and only
			// for Resolved or Resolved-WDF status; Closed stays editable here, unlike the priority
			// spinner.
			if(isAAGCO_Client && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))){
				CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaintCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
				complaintSpinner.setAdapter(catalogAdapter);
			}else {
				CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), complaintCatalogEntryCacheses);
				complaintSpinner.setAdapter(catalogAdapter);
			}

			int uomposition = CatalogUtils.getInstance().getDefaultCatalogPosition(complaintCatalogEntryCacheses);
			complaintSpinner.setSelection(uomposition);

			if(serviceEntity!=null&&serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0&&serviceEntity.getServiceRequests().get(0)!=null){
				ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
				if (serviceRequest != null) {
					if(complaintCatalogEntryCacheses!=null&&complaintCatalogEntryCacheses.size()>0){
						// A null complaint code or a null entry code never matches, so the catalog
						// default chosen above stays selected.
						for(int i=1;i<complaintCatalogEntryCacheses.size(); i++){
							if(serviceRequest.getComplaintCode()!=null &&complaintCatalogEntryCacheses.get(i)!=null) {
								if (complaintCatalogEntryCacheses.get(i).getEntryCode() != null && serviceRequest.getComplaintCode().equalsIgnoreCase(complaintCatalogEntryCacheses.get(i).getEntryCode())) {
									complaintSpinner.setSelection(i);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Knowledge Panel: searches knowledge objects for the selected complaint, cause and
	 * product description and updates the badge count.
	 */
	private void updateSupportCount(String ProductDesc) {
		// When this feature is on, the knowledge panel is hidden and no search is run, whatever
		// the selections are.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")){
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.layout_knowledgeObject.setVisibility(View.GONE);
			}
			else{
				SupportNewActivity.layout_knowledgeObject.setVisibility(View.GONE);
			}
		}else {
			// With no connection, the panel visibility is left as it was and the badge is set to
			// "0".
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				String complaintValue = "";
				if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0) {
					if (mComplaintNames != null) {
						// Index 0 of the spinner maps straight into mComplaintNames, so that array
						// must line up with the complaint spinner's entries; an array shorter than
						// the adapter throws ArrayIndexOutOfBoundsException here.
						selected_complaint = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
						complaintValue = selected_complaint;
					}
				}
				if (reasonForRepairCatalogEntryCacheses != null ) {
					if (reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0) {
						if (reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
							// The reason-for-repair name is looked up but never used, so it does
							// not affect the search.
							reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
						}
					}
				}
				String causeValue = "";
				if (mCauseNames != null) {
					if (causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0) {
						if (mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
							selected_cause = mCauseNames[causeSpinner.getSelectedItemPosition()];
							causeValue = selected_cause;
						}
					}
				}

				// The check reads the selected_complaint and selected_cause fields, not the local
				// values, so a choice made on an earlier call still counts when the spinner or
				// name array is null now.
				if ((selected_complaint != null && !selected_complaint.trim().isEmpty())
						|| (selected_cause != null && !selected_cause.trim().isEmpty())
						|| (ProductDesc != null && !ProductDesc.trim().isEmpty())) {
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
					}
					// Only reached when one of the three search inputs is present; it assumes
					// serviceEntity and its first request exist, and does not check them the way
					// the filter lines below do.
					ServiceEntityRequest serviceRequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);

					// The product filter fields keep their last set value; when the product's
					// brand, category or model is null, the earlier value (or the initial empty
					// string) is sent again.
					if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0 && serviceRequest.getProduct().get(0) != null && serviceRequest.getProduct().get(0).getBrandCode() != null) {
						productfilter_brand = serviceRequest.getProduct().get(0).getBrandCode();
					}

					if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0 && serviceRequest.getProduct().get(0) != null && serviceRequest.getProduct().get(0).getCategoryCode() != null) {
						productfilter_category = serviceRequest.getProduct().get(0).getCategoryCode();
					}

					if (serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size() > 0 && serviceRequest.getProduct().get(0) != null && serviceRequest.getProduct().get(0).getModel() != null) {
						productfilter_model = serviceRequest.getProduct().get(0).getModel();
					}

					GloabalSearch gloabalSearchs;
					Bundle bundle = new Bundle();
					if (isAAGCO_Client) {
						// bool_string_concat_postdata is a field, and each call resets it
						// according to the client type before building GloabalSearch.
						bool_string_concat_postdata = true;
						gloabalSearchs = new GloabalSearch(ProductDesc, null, null, bool_string_concat_postdata, productfilter_brand, productfilter_category, productfilter_model);
						bundle.putString("entityName", "KnowledgePanel");
						// Unlike the brand, category and model filters, this read has no null or
						// size checks, so an empty product list throws here on the isAAGCO_Client
						// path.
						bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSubCategoryCode());
					} else {
						bool_string_concat_postdata = false;
						gloabalSearchs = new GloabalSearch(ProductDesc, null, null);
						bundle.putString("entityName", "Knowledge");
					}
					// The complaint and cause values are sent as empty strings when nothing usable
					// is selected.
					bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaintValue);
					bundle.putString("LABEL_TYPE_CAUSE_VALUE", causeValue);
					bundle.putInt("pageIndex", 0);

					if (SupportConstants.IS_IN_COPY_MODE) {
						gloabalSearchs.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportCopyActivity.knowle_obj_badge_progress, SupportCopyActivity.knowle_obj_badge_number);
					} else {
						gloabalSearchs.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false, SupportNewActivity.knowle_obj_badge_progress, SupportNewActivity.knowle_obj_badge_number);
					}
				} else {
					// INVISIBLE, unlike the GONE used for the feature flag, keeps the panel's
					// layout space while it has nothing to search for.
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject.setVisibility(View.INVISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				if (SupportConstants.IS_IN_COPY_MODE) {
					SupportCopyActivity.knowle_obj_badge_number.setText("0");
				} else {
					SupportNewActivity.knowle_obj_badge_number.setText("0");
				}
			}
		}
	}

}
