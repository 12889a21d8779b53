package com.selvimex.support.common;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SupportActionHandler {

	EditText												resetEditText;
	List<TextView>											serverSideValidationtextViews;
	HashMap<String, ArrayList<SupportSummaryDomain>>		childItemsMap;

	public HashMap<String, ArrayList<SupportSummaryDomain>> getChildItemsMap() {
		return childItemsMap;
	}


	public void setChildItemsMap(HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap) {
		this.childItemsMap = childItemsMap;
	}


	public EditText getResetEditText() {
		return resetEditText;
	}


	public void setResetEditText(EditText resetEditText) {
		this.resetEditText = resetEditText;
	}


	/**
	 * Returns the display name of the SRStatus catalog entry whose code matches statusValue,
	 * ignoring case. Only the first SRStatus catalog is searched. The method returns null when
	 * there is no match, when statusValue is null, or when an exception is thrown.
	 */
	public String getStatusName(String statusValue) {
		try {
			List<CatalogEntryCaches> entryCaches = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogs = CatalogUtils.getInstance().getCatalogsFromDB("SRStatus", SupportSpecs.getInstance().getActivityInstance());
			if (catalogs != null && catalogs.size() > 0) {
				entryCaches = catalogs.get(0).getCatalogEntryCaches();
			}
			CatalogEntryCaches fetchedEntryCaches = null;
			if (entryCaches != null && entryCaches.size() > 0) {
				for (int count = 0; count < entryCaches.size(); count++) {
					fetchedEntryCaches = entryCaches.get(count);
					if (fetchedEntryCaches != null && fetchedEntryCaches.getEntryCode() != null) {
						if (fetchedEntryCaches.getEntryCode().equalsIgnoreCase(statusValue)) {
							return fetchedEntryCaches.getEntryName();
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}


	public void resetServerSideTextValidations() {
		if (getServerSideValidationtextViews() != null) {
			for (TextView textView : getServerSideValidationtextViews()) {
				if (textView != null) {
					textView.setVisibility(TextView.GONE);
				}
			}
		}
	}


	public List<TextView> getServerSideValidationtextViews() {
		return serverSideValidationtextViews;
	}


	public void setServerSideValidationtextViews(List<TextView> serverSideValidationtextViews) {
		this.serverSideValidationtextViews = serverSideValidationtextViews;
	}


	/**
	 * Builds a map from each top-level summary code to its active children. Both arguments are
	 * ignored; the data comes from getSummeryItemsData(). An item whose child list is empty still
	 * gets a key, mapped to an empty list.
	 */
	public HashMap<String, ArrayList<SupportSummaryDomain>> prepareChildItemsData(ArrayList<SupportSummaryDomain> parentItemList, Bundle extras) {
		HashMap<String, ArrayList<SupportSummaryDomain>> returnValue = new HashMap<String, ArrayList<SupportSummaryDomain>>();
		// There is no null check here, unlike prepareGroupItemsData, so a null summary data or
		// item list throws NullPointerException.
		Iterator<SupportSummaryDomain> iterator = getSummeryItemsData().getSummeryItems().iterator();
		if (iterator != null) {
			while (iterator.hasNext()) {
				ArrayList<SupportSummaryDomain> childItemsList = null;
				SupportSummaryDomain childItems = iterator.next();
				if (childItems != null && childItems.getCode() != null) {
					Iterator<SupportSummaryDomain> iteratorChild = childItems.getSummeryItems().iterator();
					if (iteratorChild != null) {
						childItemsList = new ArrayList<SupportSummaryDomain>();
						while (iteratorChild.hasNext()) {
							SupportSummaryDomain childItemsData = iteratorChild.next();
							// Trimble clients hide different sections depending on whether the service entity has a code yet
							if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
								// A null or empty entity code hides the six sections listed below.
								// A non-empty code hides only the two listed in the else branch.
								if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() == null || SupportProductDetails.getInstance().getServiceEntity().getEntityCode().isEmpty()) {
									if (childItemsData.getCode() != null) {
										switch (childItemsData.getCode()) {
											case "resolution_information":
												childItemsData.setIsActive("N");
												break;
											case "cas_actvt_request_attachments":
												childItemsData.setIsActive("N");
												break;
											case "product_comments":
												childItemsData.setIsActive("N");
												break;
											case "cas_actvt_expenses_summary":
												childItemsData.setIsActive("N");
												break;
											case "remedy_salesforce_ticket_details":
												childItemsData.setIsActive("N");
												break;
											case "knowledge_center_url":
												childItemsData.setIsActive("N");
												break;
										}
									}
								} else if(SupportProductDetails.getInstance().getServiceEntity().getEntityCode() !=null && !SupportProductDetails.getInstance().getServiceEntity().getEntityCode().isEmpty()){
									if (childItemsData.getCode() != null) {
										switch (childItemsData.getCode()) {
											case "request_attachments":
												childItemsData.setIsActive("N");
												break;
											case "expenses_summary":
												childItemsData.setIsActive("N");
												break;
										}
									}
								}
							}
							// This stores the map being filled, so getChildItemsMap() returns the
							// same object, and it sees every entry added later in this loop.
							setChildItemsMap(returnValue);
							// Only children whose isActive equals "Y" (case-insensitive) are kept.
							// A null flag or any other value drops the child.
							if (childItemsData != null && childItemsData.getIsActive() != null && childItemsData.getIsActive().equalsIgnoreCase("Y")) {
								childItemsList.add(childItemsData);
							}
						}
						// A duplicate parent code overwrites the earlier entry, so the last parent
						// with that code wins.
						returnValue.put(childItems.getCode(), childItemsList);
					}
				}
			}
		}
		return returnValue;
	}


	/**
	 * Builds the list of top-level (item level 0) active sections. It updates the action bar
	 * spinner of the copy activity or of the new/edit activity on every pass of the loop.
	 */
	public ArrayList<SupportSummaryDomain> prepareGroupItemsData(Bundle extras) {
		ArrayList<SupportSummaryDomain> parentItemsList = new ArrayList<SupportSummaryDomain>();
		if (getSummeryItemsData() != null && getSummeryItemsData().getSummeryItems() != null) {
			Iterator<SupportSummaryDomain> iterator = getSummeryItemsData().getSummeryItems().iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					SupportSummaryDomain parentItems = iterator.next();
					// For AGCO clients, a Resolved, Closed or Resolved-WDF status turns on the
					// resolution and feedback sections. The status in extras takes precedence; the
					// service entity status is used only when extras has no non-empty
					// "recordStatus".
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
						if (extras != null && extras.getString("recordStatus") != null && !extras.getString("recordStatus").isEmpty()) {
							String serviceRequestStatus = null;
							serviceRequestStatus = extras.getString("recordStatus");
							if (serviceRequestStatus != null && (serviceRequestStatus.equalsIgnoreCase("Resolved") || serviceRequestStatus.equalsIgnoreCase("Closed") || serviceRequestStatus.equalsIgnoreCase("Resolved-WDF"))) {
								// getCode() is dereferenced without a null check, so an item with
								// a null code throws here.
								if (parentItems.getCode().equalsIgnoreCase("resolution_information") || parentItems.getCode().equalsIgnoreCase("feedback")) {
									parentItems.setIsActive("Y");
								}
							}
						} else if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null) {
							String serviceRequestStatus = null;
							serviceRequestStatus = SupportProductDetails.getInstance().getServiceEntity().getEntityStatus();
							if (serviceRequestStatus != null && (serviceRequestStatus.equalsIgnoreCase("Resolved") || serviceRequestStatus.equalsIgnoreCase("Closed") || serviceRequestStatus.equalsIgnoreCase("Resolved-WDF"))) {
								if (parentItems.getCode().equalsIgnoreCase("resolution_information") || parentItems.getCode().equalsIgnoreCase("feedback")) {
									parentItems.setIsActive("Y");
								}
							}
						}
					}
					// The spinner adapter is built on this same list object. It is set before the
					// current item is added, so each pass shows the items found so far.
					setGroupList(parentItemsList);
					if (SupportConstants.IS_IN_COPY_MODE) {
						if (SupportCopyActivity.getInstance() != null && SupportCopyActivity.actionBarSpinner != null) {
							SupportCopyActivity.actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportCopyActivity.getInstance(), getGroupList()));
							SupportCopyActivity.actionBarSpinner.invalidate();
						}
					} else if (SupportConstants.IS_IN_NEW_MODE || SupportConstants.IS_IN_EDIT_MODE) {
						if (SupportNewActivity.getInstance() != null && SupportNewActivity.actionBarSpinner != null) {
							SupportNewActivity.actionBarSpinner.setAdapter(new SupportActionBarParentSpinnerAdapter(SupportNewActivity.getInstance(), getGroupList()));
							SupportNewActivity.actionBarSpinner.invalidate();
						}
					}
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_LIVE_SUPPORT")) {
						// Live broadcasting is shown only once the service entity has a code. The
						// code may be empty, because only null is checked.
						if (parentItems.getCode().equalsIgnoreCase("start_broadcasting") && SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
							parentItems.setIsActive("Y");
						}
					}
					// The null check on parentItems comes after earlier calls on it, so a null
					// item has already thrown by this point.
					if (parentItems != null && parentItems.getItemLevel() == 0 && parentItems.getIsActive() != null && parentItems.getIsActive().equalsIgnoreCase("Y")) {
						// The title is replaced by its localized label only when a label exists
						// for the locale code. Otherwise the existing title is kept.
						if (parentItems.getLocaleCodeForTitle() != null && LocalizationHelper.getInstance().getLabelDisplayValue(parentItems.getLocaleCodeForTitle()) != null) {
							parentItems.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(parentItems.getLocaleCodeForTitle()));
						}
						parentItemsList.add(parentItems);
					}
				}
			}
		}
		return parentItemsList;
	}
}
