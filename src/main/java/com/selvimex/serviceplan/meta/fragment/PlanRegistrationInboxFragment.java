/*
 * Backs the plan-registration inbox screen on top of MZInboxFragment. onCreateView resolves the
 * user's role from privileges, and launchNew uses that role to decide whether a new registration
 * can start. Opening a row reads its master_Id attribute and posts it to /planregistration on a
 * background executor. On success it fills the shared plan-registration meta template and
 * MZDataController with the returned domain JSON, then starts PlanRegistrationEditActivity; a
 * failed response's app messages are shown in a dialog instead. Private helpers expand repeatable
 * meta sections into one copy per row of data, counting rows by resolving a map-model key such as
 * parts[index].items against the domain JSON.
 */
package com.selvimex.serviceplan.meta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.activity.PlanRegistrationEditActivity;
import com.selvimex.serviceplan.meta.activity.ServicePlanGlobalSearchActivity;
import com.selvimex.serviceplan.meta.common.PlanRegistrationMetaUtils;
import com.selvimex.serviceplan.meta.common.PlanRegistrationSpecsMeta;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanRegistrationInboxFragment extends MZInboxFragment {

	/**
	 * Activity captured in onCreateView; null until then.
	 */
	Context context;
	/**
	 * Holds "customer", "dealer" or "company". It is set in onCreateView before super runs, so
	 * launchNew already sees it when onViewCreated calls it right after.
	 */
	String userTypeCode;
	/**
	 * 1-based positions of the current section group and of the section within it.
	 * updateMetaObject writes them while it walks the meta and copies them onto each section it
	 * tags; being fields, they keep their last values after the walk.
	 */
	int sgInd = 0;
	int secIndex = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		userTypeCode = getRoleOfUser();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Checks three privileges in a fixed order and lets each later match overwrite the earlier
	 * one, so the broadest role wins. For example, a user holding both PlanRegistration_User_Save
	 * and PlanRegistration_Save gets "company"; with none of them the default "customer" is
	 * returned.
	 */
	private String getRoleOfUser() {
		String userTypeCode = "customer";
		if (CommonUtilities.getInstance().isRoleAvailable("PlanRegistration_Customer_Save", getActivity()))
			userTypeCode = "customer";
		if (CommonUtilities.getInstance().isRoleAvailable("PlanRegistration_User_Save", getActivity()))
			userTypeCode = "dealer";
		if (CommonUtilities.getInstance().isRoleAvailable("PlanRegistration_Save", getActivity()))
			userTypeCode = "company";

		return userTypeCode;
	}

	/**
	 * Launch creation of a new plan registration
	 */
	@Override
	protected void launchNew() {
		if (userTypeCode != null) {
			boolean isOnline = ConnectionManager.getInstance().isInternetAvailable((getActivity()));
			// Only the dealer role starts anything here: online it goes straight to the dealer
			// flow. Offline it shows the no-internet dialog unless offline use is enabled for the
			// SB_SERVICE_PLAN smart block, in which case nothing is launched; the company branch
			// and the customer role start nothing.
			if (userTypeCode.equalsIgnoreCase("dealer")) {
				if (isOnline)
					new PlanRegistrationMetaUtils().launchNewForDealer((AppCompatActivity) getActivity());
				else {
					if (!CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "SB_SERVICE_PLAN")) {
						showNoInternetDialog();
					}
				}
			} else if (userTypeCode.equalsIgnoreCase("company")) {
			}
		}

	}

	/**
	 * Has an empty body, so calls to it from the inbox do nothing.
	 */
	@Override
	protected void showEntityOptions(final HomeList item, final int selectedPosition) {

	}

	/**
	 * Get details for selected entity id
	 * 
	 * @param item
	 */
	@Override
	public void getDetails(HomeList item) {
		final String id = getServicePlanId(item);
		if (id != null) {
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					// The response can arrive after the fragment has left its activity; the
					// intent, asset and dialog calls below all need a live activity.
					if (getActivity() == null)
						return;
					// Success needs a SUCCESS status (any case) and at least one item; only the
					// first item is used.
					if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
							&& result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
							&& result.getItems() != null && result.getItems().size() > 0) {
						String jsonDomain = new Gson().toJson(result.getItems().get(0));
						PlanRegistrationMetaUtils planReg = new PlanRegistrationMetaUtils();
						// Fills the singleton's shared summary template from the domain JSON. The
						// section groups read back through getUpdSGArr are stored in
						// MZDataController next to the domain string for the edit screen to pick
						// up.
						planReg.updateMetaTemplate(jsonDomain,
								PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().planRegistrationMetaSummeryObj);
						MZDataController.getInstance().setDomObjJSonString(jsonDomain);
						MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(planReg.getUpdSGArr()));
						Intent i = new Intent(getActivity(), PlanRegistrationEditActivity.class);
						i.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json"));
						i.putExtra("IS_NEW", false);
						i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "plan_registration_template.json"));
						// The status code is obtained by parsing the same domain JSON into a
						// ServicePlan.
						i.putExtra("STATUS_CODE", new Gson().fromJson(jsonDomain, ServicePlan.class).getStatus());
						getActivity().startActivity(i);
					} else if (result != null && result.getMeta() != null) {
						String jsonMeta = new Gson().toJson(result.getMeta());
						handleFailureData(jsonMeta);
					}
				}
			};
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putString("URL", "/planregistration");
			GetDetailsAsyncPost task = new GetDetailsAsyncPost(getActivity(), b, listener);
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// queueing behind them on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	/**
	 * fetch id from selected service plan
	 * 
	 * @return service plan Id
	 */
	private String getServicePlanId(HomeList item) {
		// Matches the attribute name case-insensitively and returns the first match. With a null
		// item, no attributes or no match, the result is an empty string, not null.
		if (item != null && item.getAttributes() != null) {
			for (Attributes attribute : item.getAttributes()) {
				if (attribute.getName().equalsIgnoreCase("master_Id")) {
					return attribute.getValue();
				}
			}
		}
		return "";
	}

	/** The inbox columns and the registration's id, which opening a row reads. */
	@Override
	public org.json.JSONArray getAttributes() {
		return withColumns(super.getAttributes(), "master_Id");
	}

	/**
	 * handle failure response
	 * 
	 * @param jsonMeta
	 */
	private void handleFailureData(String jsonMeta) {
		// Joins each app message's short description with a trailing newline, so two messages A
		// and B give "A\nB\n". The dialog appears only when there is at least one message;
		// malformed JSON is only logged.
		String messgae = "";
		Gson gson = new Gson();
		try {
			Meta meta = gson.fromJson(jsonMeta, Meta.class);
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				messgae = messgae + meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), messgae, getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launch global search for service plans
	 */
	@Override
	protected void launchGlobalSearch() {
		Intent i;
		// With the feature on, the shared global search screen is used and told which smart block
		// to search both through extras and through its static smartBlockToSearch, which is set
		// before startActivity. Otherwise the service-plan search screen receives the inherited
		// inboxCardObject serialized as INBOX_JSON.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
			i = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle args = new Bundle();
			args.putString("selectedSmartBlock", "SB_SERVICE_PLAN");
			args.putString("type_of_search", "global_search");
			args.putString("sb_name", "ServicePlan");
			i.putExtras(args);
			GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
			startActivity(i);
		} else {
			i = new Intent(getActivity(), ServicePlanGlobalSearchActivity.class);
			Bundle args = new Bundle();
			args.putString("type_of_search", "global_search");
			args.putString("entityName", "ServicePlan");
			args.putString("sb_name", "ServicePlan");
			args.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
			i.putExtras(args);
			startActivity(i);
		}

	}

	/**
	 * Walks each section group and section, acting on sections marked repeatable ("Y", any case)
	 * that have a mapModalKey. When the domain has no rows for that key, the section stays single
	 * and just gets its group name and indices; otherwise it is replaced by one copy per row. A
	 * null meta or null section groups raise UIException.
	 */
	private void updateMetaObject(MZMetaSummary metaMetaObj, String jsonDomainObj) throws Exception {

		if (metaMetaObj == null)
			throw new UIException("meta-json cannot be null");
		// Get the sectionsGroups array
		if (metaMetaObj.getSectionGroups() == null)
			throw new UIException("SectionGroups cannot be null");
		sgInd = 0;
		// sgInd counts groups from 1, and secIndex restarts at 0 only for groups that have
		// sections.
		for (MZMetaSectionGroup sgObj : metaMetaObj.getSectionGroups()) {
			sgInd++;
			if (sgObj.getSections() != null)
				secIndex = 0;
			if (sgObj.getSections() == null)
				continue;
			for (MZMetaSection sectionObj : sgObj.getSections()) {
				secIndex++;
				if (sectionObj.getAttrs() != null && sectionObj.getAttrs().size() > 0) {
					HashMap<String, String> attrMapObj = MZDomainUtils.getAttrMap(sectionObj.getAttrs());
					if (attrMapObj.containsKey("repeatable") && attrMapObj.get("repeatable") != null
							&& attrMapObj.get("repeatable").equalsIgnoreCase("Y")) {
						if (attrMapObj.containsKey("mapModalKey")) {
							String mapModalKey = attrMapObj.get("mapModalKey");
							int sCount = getRepeatableCountFromDomain(mapModalKey, jsonDomainObj);
							if (sCount == 0) {
								sectionObj.setSectionGroupName(
										MZDomainUtils.getDispValue(sgObj.getLabel().getIntl(), 1));
								sectionObj.setSgIndex(sgInd);
								sectionObj.setSectionIndex(secIndex);
							} else {
								// Each copy comes from updateMapModelKey with its own row index,
								// so its index placeholders point at that row. Each copy also
								// records its row (curInd) and the total (repeatLength).
								ArrayList<MZMetaSection> updSections = new ArrayList<MZMetaSection>(sCount);
								for (int i = 0; i < sCount; i++) {
									MZMetaSection updSecObj = updateMapModelKey(sectionObj, i, jsonDomainObj);
									updSecObj.setSectionGroupName(
											MZDomainUtils.getDispValue(sgObj.getLabel().getIntl(), 1));
									updSecObj.setCurInd(i);
									updSecObj.setRepeatLength(sCount);
									updSecObj.setSgIndex(sgInd);
									updSecObj.setSectionIndex(secIndex);
									updSections.add(updSecObj);
								}
								// The splice is done on a new list, so remove/addAll never touch
								// the list being iterated, and the loop goes on over the old list
								// without revisiting copies. For example, [A, R, B] with three
								// rows becomes [A, R0, R1, R2, B].
								ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sgObj.getSections());
								int at = groupSections.indexOf(sectionObj);
								groupSections.remove(at);
								groupSections.addAll(at, updSections);
								sgObj.setSections(groupSections);

							}
						}
					}
				}
			}
		}

	}

	// Get the count of repeatable fields
	private int getRepeatableCountFromDomain(String mapModalKey, String jsonDomainObj) {
		// Returns how many rows mapModalKey addresses in the domain JSON; rowCount starts at 0. A
		// caught JSONException (bad JSON, missing key, wrong type) ends in 0, as does a null key
		// or one matching none of the forms below.
		int rowCount = 0;

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonDomainObj);
			if (mapModalKey != null) {
				// A key present at the top level counts that array's length; if the value is not
				// an array, the exception is logged and 0 is returned.
				if (jsonObj.has(mapModalKey)) {
					try {
						JSONArray jArr = jsonObj.getJSONArray(mapModalKey);
						if (jArr != null)
							rowCount = jArr.length();
						return rowCount;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mapModalKey.contains("[index]")) {
					// Extract the primary key for main array
					String primKey = mapModalKey.substring(0, mapModalKey.indexOf("[index]"));
					Log.e("primKey", primKey);
					JSONArray jArr = jsonObj.getJSONArray(primKey);
					// Sums the child array's length over every element of the primary array; the
					// child key is the text after "[index]." (8 characters). For example,
					// "parts[index].items" with parts = [{items:[a,b]}, {items:[c]}] gives 3,
					// while one element lacking items makes the whole result 0.
					int len = jArr.length();
					int j = 0;
					for (int i = 0; i < len; i++) {
						JSONObject jObj = jArr.getJSONObject(i);
						String secKey = mapModalKey.substring(mapModalKey.indexOf("[index].") + 8);
						Log.e("secKey", secKey);
						j = j + jObj.getJSONArray(secKey).length();
					}
					if (j == 0)
						return rowCount;
					else
						return j;
				}

				// Keys with an explicit index, e.g. key[0].child
				else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains(".")) {
					// The bracket holds the element to look in and the text after "]." is the
					// child key, so "parts[1].items" counts parts[1].items. A non-numeric index is
					// logged and falls back to element 0. If the element lacks the child key, the
					// search recurses on that element, so "parts[1].a.b" continues with "a.b". A
					// missing or empty primary array gives 0.
					int indOfStart = mapModalKey.indexOf("[");
					int indOfEnd = mapModalKey.indexOf("]");
					String primKey = null;
					primKey = mapModalKey.substring(0, mapModalKey.indexOf("["));
					if (jsonObj.has(primKey)) {
						JSONArray jArr = jsonObj.getJSONArray(primKey);
						if (jArr.length() > 0) {
							// get the remaining key
							String secKey = null;
							secKey = mapModalKey.substring(indOfEnd + 2, mapModalKey.length());
							int mapModelIndex = 0;
							try {
								mapModelIndex = Integer.parseInt(mapModalKey.substring(indOfStart + 1, indOfEnd).trim());
								Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
							} catch (Exception e) {
								Log.e("ERR3",
										"failed to convert " + mapModalKey.substring(indOfStart + 1, indOfEnd).trim()
												+ " to int");
							}
							JSONObject jObj = jArr.getJSONObject(mapModelIndex);
							if (jObj.has(secKey)) {
								rowCount = jObj.getJSONArray(secKey).length();
								return rowCount;
							}
							else
							{
								return getRepeatableCountFromDomain(secKey,jObj.toString());
							}
						}
					}
				} else if (mapModalKey.contains(".")) {
					// Extract the primary key for main array
				
							String primKey = mapModalKey.substring(0, mapModalKey.indexOf("."));
							Log.e("primKey for . ", primKey);
									// get the remaining key
									String secKey = mapModalKey.substring(mapModalKey.indexOf(".")+1);
									// Splits at the first dot only: for "a.b.c" it looks in object
									// a for key "b.c" and, not finding it, recurses with "b.c" on
									// a. A child value that is not an array counts as 0, and a
									// primary key that is not an object throws, which gives 0.
									JSONObject jObj = jsonObj.getJSONObject(primKey);
									if (jObj.has(secKey)) {
										Object val = jObj.get(secKey);
										if (val instanceof JSONArray)
										rowCount = jObj.getJSONArray(secKey).length();
										else
											return rowCount;
									}
									else
									{
										return getRepeatableCountFromDomain(secKey,jObj.toString());
									}
								
		
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * For a field of type fieldgroup (any case), returns a new field rebuilt from its Gson JSON
	 * with each literal occurrence of mapModelKey replaced by the bracketed index, e.g. "[2]" for
	 * index 2. The replacement covers the whole serialized field, and other field types come back
	 * as the same object.
	 */
	private MZMetaField updateRepeatableMapModelKey(MZMetaField field, int index, String mapModelKey) {
		if (field.getType().toLowerCase().equals("fieldgroup")) {
			String metaObjJSON = new Gson().toJson(field);
			metaObjJSON = metaObjJSON.replace(mapModelKey, "[" + index + "]");
			field = new Gson().fromJson(metaObjJSON, MZMetaField.class);
		}
		return field;
	}

	/**
	 * A Gson round trip gives an independent section whose "[index]" placeholders become the row
	 * number, e.g. index 2 turns "parts[index].name" into "parts[2].name". This lets each repeated
	 * copy be tagged without affecting the others.
	 */
	private MZMetaSection updateMapModelKey(MZMetaSection sectionField, int index, String mapModelKey) {
		String metaObjJSON = new Gson().toJson(sectionField);
		metaObjJSON = metaObjJSON.replace("[index]", "[" + index + "]");
		sectionField = new Gson().fromJson(metaObjJSON, MZMetaSection.class);
		return sectionField;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Arguments must be present. With OVERVIEW_NEW a new registration starts as soon as the
		// view exists, relying on onCreateView having set userTypeCode.
		if (getArguments().containsKey("OVERVIEW_NEW"))
			launchNew();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves the menu with only mzinbox_menu's items.
		menu.clear();
		inflater.inflate(R.menu.mzinbox_menu, menu);
		LinearLayout linearLayoutSearch = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
		LinearLayout linearLayoutFilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
		globalSearchIcon = (TextView) linearLayoutSearch.findViewById(R.id.text_search_icon);
		globalSearchIcon.setTypeface(typeFace);
		globalSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchGlobalSearch();
			}
		});

		globalFilterIcon = (TextView) linearLayoutFilter.findViewById(R.id.button_filter);
		globalFilterIcon.setTypeface(typeFace);
		globalFilterIcon.setVisibility(View.GONE);
		globalFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent filterActivity = new Intent(getActivity(), GlobalFilterActivity.class);
				startActivity(filterActivity);
			}
		});
		GlobalFilterModel globalFilterModel = GlobalFilterDetails.getInstance().getGlobalFilterModel();

		// With a global product filter applied, the filter icon takes the selected color and the
		// search icon shows the filter-applied glyph at 22sp. Otherwise the icons use the
		// unselected color and the default search glyph at 18sp.
		if (globalFilterModel != null && globalFilterModel.getIsFilterApplied()) {
			globalFilterIcon
					.setTextColor(getActivity().getResources().getColor(R.color.product_filter_selected_color));
			globalSearchIcon
					.setText(getActivity().getResources().getText(R.string.icon_product_filter_applied));
			globalSearchIcon.setTextSize(22);
		} else {
			globalFilterIcon
					.setTextColor(getActivity().getResources().getColor(R.color.product_filter_unselected_color));
			globalSearchIcon.setText(getActivity().getResources().getText(R.string.GLOBAL_SEARCH_IMAGE));
			globalSearchIcon.setTextSize(18);
		}

		if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
				"FEATURE_GLOBAL_PRODUCT_FILTER")) {
			globalFilterIcon.setVisibility(View.GONE);
		}
		// Both icons take the branding's action-bar arrow color, then the inherited
		// oncretealreadyCalled flag is set once the menu is built.
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
		oncretealreadyCalled = true;
	}


}
