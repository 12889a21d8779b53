/*
 * Runs a search for one entity without a screen of its own. performSearch first gets the entity's
 * result attributes, either from the local database through MyDataBaseHelper or, when none are
 * stored, through an Attributes network request whose callback stores them and continues.
 * getSearchData then builds a JSON POST body from the search key, the paging values and those
 * attributes, and runs GenericSearchEntityResultsAsyncTaskPost on AsyncTaskManager.THREAD_POOL
 * with the caller's listener. resultAttr is the state these steps share, so it has to be set
 * before getSearchData builds the request.
 */
package com.selvimex.inventory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookupSearchListWithOutUI {

	AppCompatActivity activity;
	/**
	 * Kept as strings; getSearchData replaces a null or blank value with "0" or "20" in place, so
	 * later calls on this object reuse those defaults.
	 */
	String searchKey, pageIndex, pageSize;
	String entityName;

	AsyncTaskListener searchAsyncTaskListener;
	private MyDataBaseHelper mydbhelper;

	/** The result attr. */
	private ResultAttribute resultAttr[];

	/**
	 * When true, showNoInternetConnectionDialog shows nothing; when false it shows the
	 * no-connection dialog.
	 */
	boolean isFailureMsgRqrd;

	public LookupSearchListWithOutUI(AppCompatActivity activity,
									 String entityName, String searchKey, String pageIndex,
									 String pageSize, AsyncTaskListener searchAsyncTaskListener,
									 boolean isFailureMsgRqrd) {
		this.activity = activity;
		this.entityName = entityName;
		this.searchKey = searchKey;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.isFailureMsgRqrd = isFailureMsgRqrd;
		this.searchAsyncTaskListener = searchAsyncTaskListener;
		mydbhelper = new MyDataBaseHelper(activity);
	}

	/**
	 * Receives the entity attributes fetched over the network by Attributes.
	 * 
	 */

	AttributesListener attributesListener = new AttributesListener() {

		/*
		 * This mehtod will be called whenever the task completes the execution.
		 * 1. on success 2. on failure
		 */

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			// A null response or a null items list ends the callback here, and no search is
			// started.
			if (response != null && response.getItems() != null) {

				SavedSearchDetailItem attributeItems[];
				// The untyped items are written back to JSON and parsed again so they can be read
				// as SavedSearchDetailItem objects.
				String jsonreponse = new Gson().toJson(response.getItems());
				// The status is compared case-insensitively, so "success" also passes; any other
				// status clears resultAttr below and no search runs.
				if (response.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					attributeItems = new Gson().fromJson(jsonreponse,
							SavedSearchDetailItem[].class);
					if (attributeItems == null || attributeItems.length == 0) {
						return;
					}
					// Only the first item is read. An empty items array ends the callback
					// above.
					SearchEntityDefn searchEntityDefn = attributeItems[0]
							.getSearchEntityDefn();
					// Attributes are looked for in this order: the definition's resultAttributes,
					// then its resultDefn JSON string; without a definition, the item's own
					// non-empty resultAttributes, then the item's resultDefn string.
					if (searchEntityDefn != null) {

						// In this branch getSearchData runs even when resultAttr ends up null, and
						// the request then carries an empty attributes array.
						if (searchEntityDefn.getResultAttributes() == null) {
							ResultDefinition resultDefn1 = new Gson().fromJson(
									searchEntityDefn.getResultDefn(),
									ResultDefinition.class);
							// If the resultDefn string is null or empty, fromJson returns null and
							// no attributes are read.
							resultAttr = resultDefn1 != null ? resultDefn1.getAttributes() : null; // get
							// Attributes
							// saved
							// in
							// casted
							// object
							if (resultAttr != null) {
								// save result defn attributes in db
								mydbhelper.saveEntityDefAttributes(entityName,
										resultAttr, null);
							}
							getSearchData();

						} else {
							resultAttr = searchEntityDefn.getResultAttributes();
							if (resultAttr != null) {
								// save result defn attributes in db
								mydbhelper.saveEntityDefAttributes(entityName,
										resultAttr, null);
							}
							getSearchData();
						}
					} else {
						if (attributeItems[0].getResultAttributes() != null
								&& attributeItems[0].getResultAttributes().length > 0) {
							resultAttr = attributeItems[0].getResultAttributes();
							if (resultAttr != null) {
								// save result defn attributes in db
								mydbhelper.saveEntityDefAttributes(entityName,
										resultAttr, null);
							}
							getSearchData();

						} else if (attributeItems[0].getResultDefn() != null) {
							ResultDefinition resultDefn1 = new Gson().fromJson(
									attributeItems[0].getResultDefn(),
									ResultDefinition.class);
							// Unlike the branches above, a resultDefn that parses to null ends
							// here without calling getSearchData.
							if (resultDefn1 != null) {

								resultAttr = resultDefn1.getAttributes(); // get
								// Attributes
								// saved
								// in
								// casted
								// object
								if (resultAttr != null) {
									// save result defn attributes in db
									mydbhelper.saveEntityDefAttributes(
											entityName, resultAttr, null);
								}
								getSearchData();

							}
						}
					}
				} else {

					resultAttr = null;
				}
			}
		}

		@Override
		public void onAttributesTaskStarted() {

		}

	};

	/**
	 * Entry point; the search request is sent either right away or from the attributes callback
	 * once attributes are known.
	 */
	public void performSearch() {

		// check if attributes are saved in db
		boolean isAttributesSaved = mydbhelper
				.isEntityDefAttributesSaved(entityName);
		// Stored attributes skip the attributes request, but getSearchData still checks the
		// connection before searching.
		if (isAttributesSaved) {
			/** get the attributes from the database for the entityname */
			resultAttr = mydbhelper.getResultDefAttributes(entityName);

			getSearchData();
		} else {
			/** perform a network call */
			if (ConnectionManager.getInstance().isInternetAvailable(activity)) {

				// The reply arrives in onAttributesTaskCompleted, which stores the attributes for
				// this entityName and then calls getSearchData.
				Attributes attributes = new Attributes(attributesListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName", entityName);

				attributes.getAttributes(activity, bundle);
			} else {
				showNoInternetConnectionDialog();
			}
		}
	}

	/*
	 * This will be called after successfully fetching the attributes of
	 * particular entity name.
	 */

	public void getSearchData() {
		// Checked again here because this method is also reached from the network callback.
		if (ConnectionManager.getInstance().isInternetAvailable(activity)) {

			Bundle searchbundle = new Bundle();
			// For example, a pageIndex of "  " trims to empty and becomes "0".
			if (pageIndex == null || (pageIndex != null && pageIndex.trim().isEmpty())) {
				pageIndex = "0";
			}
			if (pageSize == null || (pageSize != null && pageSize.trim().isEmpty())) {
				pageSize = "20";
			}
			try {
				JSONObject parentObject = new JSONObject();
				JSONArray attributesArry = new JSONArray();
				JSONObject stLoc = new JSONObject();

				// The request has a single criterion, search_text CONTAINS the key; with a null
				// searchKey the object carries only name and condition.
				stLoc.put("name", "search_text");
				if (searchKey != null)
					stLoc.put("value", searchKey.trim());
				stLoc.put("condition", "CONTAINS");

				attributesArry.put(stLoc);

				JSONObject resultDefirintion = new JSONObject();
				JSONArray resultAttributeArray = new JSONArray();
				if (resultAttr != null) {
					// Each attribute is copied field by field into resultDefn.attributes; a null
					// resultAttr leaves that array empty.
					for (int k = 0; k < resultAttr.length; k++) {

						JSONObject individualObject = new JSONObject();
						individualObject.put("name",
								resultAttr[k].getName());
						individualObject.put("type",
								resultAttr[k].getType());
						individualObject.put("label",
								resultAttr[k].getLabel());
						individualObject.put("hidden",
								resultAttr[k].getHidden());
						individualObject.put("alignment",
								resultAttr[k].getAlignment());
						individualObject.put("labelCode",
								resultAttr[k].getLabelCode());
						individualObject.put("displayType",
								resultAttr[k].getDisplayType());

						resultAttributeArray.put(individualObject);
					}
				}
				resultDefirintion.put("attributes",
						resultAttributeArray);

				parentObject.put("entityName", entityName);
				parentObject.put("pageIndex", pageIndex);
				parentObject.put("pageSize", pageSize);
				parentObject.put("attributes", attributesArry);
				parentObject.put("resultDefn", resultDefirintion);

				String jsonObject = parentObject.toString();

				// serviceUrl is added only for a logged-in user.
				if (CommonUtilities.getInstance().isLogeedin(activity)) {

					searchbundle.putString("serviceUrl",
							"/generic/searchResults");
				}
				// convert json object to string and set in bundle
				searchbundle.putString("JSON_POST_DATA", jsonObject);

				// A page value such as "1a" makes parseInt throw; the catch below logs it and the
				// task still starts with whatever the bundle already holds.
				searchbundle.putInt("pageIndex", Integer.parseInt(pageIndex));
				searchbundle.putInt("pageSize", Integer.parseInt(pageSize));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// initiate async task here
			GenericSearchEntityResultsAsyncTaskPost searchTask = new GenericSearchEntityResultsAsyncTaskPost(
					activity, searchbundle, searchAsyncTaskListener);

			searchTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * This method will be called if there is no internet connection to display
	 * the dialog.
	 */

	private void showNoInternetConnectionDialog() {

		// isFailureMsgRqrd set to true suppresses this dialog.
		if (!isFailureMsgRqrd) {
			CommonUtilities.getInstance().showDialog(
					activity,
					null,
					activity.getString(R.string.REGISTRATION_INFO),
					activity.getString(R.string.Label_netWorkMsg),
					activity.getString(R.string.REGISTRATION_OK));
		}

	}
}
