/*
 * Fills a grid of customer panel tiles, each showing a localized label, a record count and an add
 * button. getView binds a cell through a ViewHolder, resets its count to "0" and calls loadCount.
 * loadCount takes the tile entity's result attributes from the LookupDataBaseHelper cache, or
 * fetches them with CountAttributes first. getSBOptionCount then builds a JSON search and posts it
 * with CustomerPanelCountAsyncTaskPost, writing the returned total into the cell. The fields
 * resultAttr and selectedPostdataMap are shared by all tiles, so each request overwrites them.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.CountAttributes;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.CustomerPanelCountAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer360GridAdapter extends ArrayAdapter<CustomerPanelGridItem> {

	private ArrayList<CustomerPanelGridItem> gridItemList;
	private AppCompatActivity activity;
	private int rowLayout;
	private Typeface typeface;
	String customerRef;
	private LookupDataBaseHelper dbHelper;

	public static final String CUSTOMER_PANEL_COUNT_ATTR = "_CustomerPanelCount";
	ResultAttribute[] resultAttr;
	Map<Integer, String> selectedPostdataMap;
	BusinessEntity businessEntityObj;
	private final boolean isWeberClient;

	public Customer360GridAdapter(AppCompatActivity context, ArrayList<CustomerPanelGridItem> gridItemList, String title) {
		super(context, R.layout.customer360_grid_item, gridItemList);
		this.activity = context;
		this.rowLayout = R.layout.customer360_grid_item;
		this.gridItemList = gridItemList;
		// The icon font is read from Customer360ViewActivity's assets, so that activity instance
		// must already exist; the add button's text is drawn with it.
		typeface = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		dbHelper = new LookupDataBaseHelper(context);
		businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
		// customerRef is fixed here, and every tile's count request filters on this code.
		customerRef = businessEntityObj.getCode();
		// Decides whether the inspection tile's add button downloads forms instead of opening a
		// screen.
		isWeberClient = Utils.getInstance().isAClient("Weber");
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A new cell is inflated and its views cached in a ViewHolder; a recycled cell reuses the
		// holder stored in its tag.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameTxt = (TextView) rowView.findViewById(R.id.customer_info_grid_item_label);
			viewHolder.valueTxt = (TextView) rowView.findViewById(R.id.countText);
			viewHolder.addCircularButton = (TextView)rowView.findViewById(R.id.addCircularButton);
			viewHolder.countProgressBar = (ProgressBar) rowView.findViewById(R.id.cust_panel_item_progressbar);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// The localized label is used only when it is non-null and not blank; otherwise the
		// default label is shown, and "" + turns a null default into "null".
		if (LocalizationHelper.getInstance().getLabelDisplayValue(gridItemList.get(position).getItemLocaleCode()) != null && LocalizationHelper.getInstance().getLabelDisplayValue(gridItemList.get(position).getItemLocaleCode()).trim().length() != 0) {
			viewHolder.nameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(gridItemList.get(position).getItemLocaleCode()));
		} else {
			viewHolder.nameTxt.setText("" + gridItemList.get(position).getItemDefaultLabel());
		}

			// Reset before the count request so that a recycled cell does not keep the previous
			// tile's number.
			viewHolder.valueTxt.setText("0");
			// Records which item this cell now shows, so a late count reply can tell whether the
			// cell was rebound.
			viewHolder.position = position;


			viewHolder.addCircularButton.setTypeface(typeface);
			viewHolder.addCircularButton.setText(LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_ADD,
					R.string.STRING_ADD));
		// For Panel Item Add Button
			if(AccessControlManager.getInstance().isAccessAllowed(activity, gridItemList.get(position).getItemNewAclCode(),null,null)){
				viewHolder.addCircularButton.setVisibility(View.VISIBLE );
			}
			else {
				viewHolder.addCircularButton.setVisibility(View.INVISIBLE);
			}
			viewHolder.addCircularButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    String countItemAclCode = gridItemList.get(position).getItemAclCode();
                    String itemDefaultLabel = gridItemList.get(position).getItemDefaultLabel();
					Bundle intentExtras = new Bundle();
					intentExtras.putString("IS_FROM", "CUST_360");
					intentExtras.putBoolean("isFromOtherSB", true);
					// BE on which Add Option is clicked
					try {
						// Only the type code and code, plus the parent's type code and code, are
						// copied and serialized as "postString". A parent is always created, so
						// the JSON has a parentBE object even when the source entity has none.
						BusinessEntity tempBeObj = new BusinessEntity();
						if (businessEntityObj != null) {
			                intentExtras.putLong("be_id", businessEntityObj.getId());


			                tempBeObj.setTypeCode(businessEntityObj.getTypeCode());
			                tempBeObj.setCode(businessEntityObj.getCode());
			                if (tempBeObj.getParentBE() == null) {
			                    tempBeObj.setParentBE(new BusinessEntity());
			                }
			                if (businessEntityObj.getParentBE() != null) {
			                    tempBeObj.getParentBE().setTypeCode(businessEntityObj.getParentBE().getTypeCode());
			                    tempBeObj.getParentBE().setCode(businessEntityObj.getParentBE().getCode());
			                }
			                Gson gson = new Gson();

			                intentExtras.putString("postString", gson.toJson(tempBeObj));

			            }
					} catch (Exception e) {
						// A failure while building the entity extras is printed, and navigation
						// still goes ahead without "postString".
						e.printStackTrace();
					}

					// The inspection tile for the Weber client downloads forms through the
					// activity; every other case opens the tile's screen through SBNavUtils with
					// the extras.
					if(countItemAclCode.equalsIgnoreCase("SB_INSPECTION") && isWeberClient){
						Customer360ViewActivity.getInstance().downloadInspectionForms(countItemAclCode, itemDefaultLabel);
					}else
						new SBNavUtils().openNewActivity(activity, countItemAclCode, intentExtras);
				}
			});
			loadCount(position, customerRef, viewHolder);
		return rowView;
	}

	/**
	 * Returns the chosen option to the caller as an OK result and finishes the activity. The
	 * option name goes into SELECTED_INBOX_SRC and the code into SELECTED_INBOX_NAME and
	 * SELECTED_SB_OPT, the customer and attribute extras are sent empty, and the entity JSON is
	 * added only when an entity exists.
	 */
	public void launchSeletedOptionInSB(String sbOptionCode, String sbOptionName) {
		businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
		Intent intent = new Intent();
		intent.putExtra("SELECTED_INBOX_SRC", sbOptionName);
		intent.putExtra("SELECTED_INBOX_NAME", sbOptionCode);
		intent.putExtra("SELECTED_SB_OPT", sbOptionCode); // item src of SB
		// Option
		String customerWithIdType = "";
		intent.putExtra("SELECTED_CUST_REF", customerWithIdType);
		intent.putExtra("SELECTED_ATTR_NAME", "");
		intent.putExtra("SELECTED_ATTR_TYPE", "");
		intent.putExtra("SELECTED_ATTR_TYPE_VAL", "");
		intent.putExtra("SELECTED_ENTITY_NAME", "");
		if (businessEntityObj != null) {
			Gson gson = new Gson();
			intent.putExtra("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityObj));
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * The cache key is the entity name plus CUSTOMER_PANEL_COUNT_ATTR, e.g. "Order" gives
	 * "Order_CustomerPanelCount". On a hit the count request goes out at once; otherwise it waits
	 * for the attribute fetch.
	 */
	private void loadCount(final int position, String customerId, final ViewHolder viewHolder) {
		final String entityName = gridItemList.get(position).getItemEntityName();
		final String attributeName = gridItemList.get(position).getAttributeName();
		final String attributeNameType = gridItemList.get(position).getAttributeNameType();
		boolean isEntityAttrsAvailable = dbHelper.isEntityDefAttributesSaved(entityName + CUSTOMER_PANEL_COUNT_ATTR);
		if (isEntityAttrsAvailable) {
			resultAttr = dbHelper.getResultDefAttributes(entityName + CUSTOMER_PANEL_COUNT_ATTR);
			getSBOptionCount(position, customerId, viewHolder);
		} else { // call service to get the attributes
			final Bundle queryParams = new Bundle();
			queryParams.putString("entityName", entityName);
			queryParams.putString("CUSTOMER_REF", customerRef);
			queryParams.putString("ATTRIBUTE_NAME", attributeName);
			queryParams.putString("ATTRIBUTE_NAME_TYPE", attributeNameType);
			CountAttributes countTask = new CountAttributes(activity, queryParams, new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progressPercentage) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					if ((result != null) && (result.getItems() != null)) {
						Gson gson = new Gson();
						String jsonStr = gson.toJson(result.getItems());
						// On a non-success status the attributes are cleared and no count request
						// is sent, so the tile keeps "0".
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							SavedSearchDetailItem[] resArr = gson.fromJson(jsonStr, SavedSearchDetailItem[].class);
							// An empty reply ends here, and the tile keeps "0".
							if (resArr == null || resArr.length == 0) {
								return;
							}
							SearchEntityDefn searchEntityDefn = resArr[0].getSearchEntityDefn();
							if (searchEntityDefn != null) {
								// When attributes come only from resultDefn, they are not
								// cached, but the count request is still sent.
								if (searchEntityDefn.getResultAttributes() == null) {
									Log.e("INB Adapter", " got attrs null ");
									ResultDefinition rd = gson.fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
									resultAttr = rd != null ? rd.getAttributes() : null;
									getSBOptionCount(position, customerId, viewHolder);
								} else {
									// Only this branch writes to the cache, so later bindings of
									// the same entity skip the fetch.
									resultAttr = searchEntityDefn.getResultAttributes();
									if (queryParams != null) {
										if (resultAttr != null)
											dbHelper.saveEntityDefAttributes(entityName + CUSTOMER_PANEL_COUNT_ATTR, resultAttr);

										getSBOptionCount(position, customerId, viewHolder);
									}
								}
							} else {
								// Without a search definition, the item's own attributes are used,
								// or else its resultDefn JSON; with neither, no count request is
								// made.
								if (resArr[0].getResultAttributes() != null) {
									resultAttr = resArr[0].getResultAttributes();
									getSBOptionCount(position, customerId, viewHolder);
								} else if (resArr[0].getResultDefn() != null) {
									ResultDefinition rd = gson.fromJson(resArr[0].getResultDefn(), ResultDefinition.class);
									resultAttr = rd.getAttributes();
									getSBOptionCount(position, customerId, viewHolder);
								}
							}
						} else {
							resultAttr = null;
						}
					}
				}
			}, true);
			countTask.execute();
		}
	}

	/**
	 * Builds {"entityName", "pageIndex":0, "pageSize":10, "attributes":[customer filter, type
	 * filter], "resultDefn":{"attributes":[{"name"}...]}}. Only the reply's total record count is
	 * shown.
	 */
	private void getSBOptionCount(final int position, String customerId, ViewHolder viewHolder) {
		final String entityName = gridItemList.get(position).getItemEntityName();
		final String attributeName = gridItemList.get(position).getAttributeName();
		final String attributeNameType = gridItemList.get(position).getAttributeNameType();
		String jsonStr = null;
		try {
			JSONObject childJson = new JSONObject();
			JSONArray childArray = new JSONArray();

			JSONObject attrJson = new JSONObject();
			attrJson.put("name", attributeName);
			attrJson.put("value", customerId);

			// For ProductRegistration entities seen by the technician or dealer group, the
			// customer filter is sent without a condition; everyone else gets "EQ".
			if (entityName.contains("ProductRegistration")) {
				if (CommonUtilities.getInstance().getGroupName(activity).equalsIgnoreCase("technician")
						|| (CommonUtilities.getInstance().getGroupName(activity).equalsIgnoreCase("dealer"))) {
				} else
					attrJson.put("condition", "EQ");
			} else
				attrJson.put("condition", "EQ");

			childArray.put(attrJson);

			JSONObject attrTypeJson = new JSONObject();
			attrTypeJson.put("name", attributeNameType);
			NavMenu selectedNavObj = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
			// On the partner 360 screen the type filter uses the entity's own type code; otherwise
			// it is "customer".
			if (selectedNavObj != null && selectedNavObj.getItemSrc() != null && selectedNavObj.getItemSrc().equalsIgnoreCase("SB_PARTNER360")) {
				attrTypeJson.put("value", businessEntityObj.getTypeCode());
			} else {
				attrTypeJson.put("value", "customer");
			}
			attrTypeJson.put("condition", "EQ");
			childArray.put(attrTypeJson);

			JSONObject resultJson = new JSONObject();
			JSONArray resultAttrs = new JSONArray();
			try {
				// With no attributes known, an empty attribute array is sent.
				if (resultAttr != null) {
					for (int i = 0; i < resultAttr.length; i++) {
						JSONObject attr = new JSONObject();
						attr.put("name", resultAttr[i].getName());
						resultAttrs.put(attr);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			resultJson.put("attributes", resultAttrs);

			childJson.put("entityName", entityName);
			childJson.put("pageIndex", 0);
			childJson.put("pageSize", 10);
			childJson.put("attributes", childArray);
			childJson.put("resultDefn", resultJson);

			jsonStr = childJson.toString();
			// The map is keyed by tile position and shared by all tiles. Each count view's tag
			// under R.id.countText therefore points to the same map, holding every request built
			// so far.
			if (selectedPostdataMap != null) {
				selectedPostdataMap.put(position, jsonStr);
			} else {
				selectedPostdataMap = new HashMap<>();
				selectedPostdataMap.put(position, jsonStr);
			}
			viewHolder.valueTxt.setTag(R.id.countText, selectedPostdataMap);

		} catch (Exception e) {
			// If building the JSON fails, jsonStr stays null and is passed on as is.
			e.printStackTrace();
		}
		// Offline, the tile shows "0" and an info dialog opens; this runs per tile, so each tile
		// bound while offline opens its own dialog.
		boolean isDeviceOnline = ConnectionManager.getInstance().isInternetAvailable(activity);
		if (isDeviceOnline) {
			new CustomerPanelCountAsyncTaskPost(activity, jsonStr, new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
					// The count is hidden and the spinner shown while the request runs.
					viewHolder.valueTxt.setVisibility(View.INVISIBLE);
					viewHolder.countProgressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					// A cell rebound to another item meanwhile is left to that item's request.
					if (viewHolder.position != position)
						return;
					if ((result != null) && (result.getMeta() != null)) {
						// A total of 42 shows "42"; a null total leaves the "0" set in getView.
						if (result.getMeta().getTotalRecords() != null)
							viewHolder.valueTxt.setText(result.getMeta().getTotalRecords() + "");
					}
					viewHolder.valueTxt.setVisibility(View.VISIBLE);
					viewHolder.countProgressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void OnTaskInProgress(int progressPercentage) {
				}
			}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

		} else {
			viewHolder.valueTxt.setText("0");
			viewHolder.valueTxt.setVisibility(View.VISIBLE);
			viewHolder.countProgressBar.setVisibility(View.INVISIBLE);
			CommonUtilities.getInstance().showDialog(activity, null, activity.getString(R.string.MSG_INFO), activity.getString(R.string.MSG_NETWORK_INFO), activity.getString(R.string.MSG_OK));
		}
	}

	/**
	 * Caches a cell's views and the position it was last bound to.
	 */
	static class ViewHolder {
		TextView nameTxt;
		TextView valueTxt;
        TextView addCircularButton;
		ProgressBar countProgressBar;
		/**
		 * Compared in the count callback with the position the request was made for.
		 */
		int position;
	}
}
