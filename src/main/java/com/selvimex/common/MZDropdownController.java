/*
 * Resolves the items for a dropdown field on a dynamic form and hands them back through a
 * GetAsyncTaskListener. getCatalogItemList reads the catalog name, row indexes and an optional
 * append key from a Bundle into fields of the single shared instance. It looks up that catalog's
 * definition in catalogDefnMap, resolves the index placeholders on a copy, and picks a handler by
 * catalog type. Handlers read the local catalog cache, preferences, the user session or offline
 * storage, or call a web service asynchronously; most build catalogItemList and pass it to
 * OnTaskCompleted. catalogDefnMap must be loaded first through loadCatalogDefnFromJSON or
 * getCatalogDefn.
 */
package com.selvimex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One eagerly created instance serves every caller, so the fields below describe the most recent
 * request and are read again by the handlers and by getValueForModelKey while that request runs.
 */
public class MZDropdownController implements Constants
{

	/**
	 * Set to null at the start of most handlers and then replaced by a new list, not cleared, so a
	 * list already handed to a listener is not changed by a later request.
	 */
	private ArrayList<DropdownModel> catalogItemList;

	// Catalog definitions by catalog name, loaded from the offline DB
	private HashMap<String, CatalogDefn> catalogDefnMap;

	private static MZDropdownController INSTANCE = new MZDropdownController();
	MZDomainUtils domainUtils = null;
	String catalogName = "";
	/**
	 * Row index of a repeated section, kept as text. It replaces "[index]" in the catalog
	 * definition and in "self" model keys, and defaults to "0" when the bundle has no INDEX.
	 */
	String index = "0";
	/**
	 * Replaces "[repetableIndex]" in the catalog definition; defaults to "0" when the bundle has
	 * no REPEATEDINDEX.
	 */
	String repeatedIndex = "0";
	String selectedCountryCode = null;
	/**
	 * Set from a bundle that contains "appendMapModelKey", and cleared when a request's bundle
	 * lacks the key.
	 */
	String appendMapModelKey = null;

	public static MZDropdownController getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Replaces catalogDefnMap with the map read from "<metaStorageName>_CATALOG_DEFN". The
	 * activity must be an MZBaseDyActivity or the cast throws. Gson returns null for null or empty
	 * JSON, leaving catalogDefnMap null.
	 */
	public void loadCatalogDefnFromJSON(AppCompatActivity mzContext)
	{
		MZBaseDyActivity curContext = (MZBaseDyActivity) mzContext;
		String storageName = Utils.getInstance().getMetaStorageName(mzContext, curContext.SB_NAME);
		Gson gson = new Gson();
		String catalogDefnJsonStr = new OfflineDataHelper().getEntityFromDB(mzContext, storageName + "_CATALOG_DEFN");
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds CatalogDefn
		// values instead of generic maps for each entry.
		catalogDefnMap = gson.fromJson(catalogDefnJsonStr, new TypeToken<HashMap<String, CatalogDefn>>()
		{
		}.getType());
	}

	/**
	 * Looks up a catalog definition by key, loading the definitions from offline storage when the
	 * map is null or empty or the key is empty. If the key is still not found after the load,
	 * null is returned.
	 */
	public CatalogDefn getCatalogDefn(AppCompatActivity mzContext, String catalogKey)
	{
		CatalogDefn curCatalogDefn = null;
		// catalogKey is dereferenced here, so callers must pass a non-null key; an empty key
		// always forces a reload from storage.
		if ((catalogDefnMap != null) && (!catalogDefnMap.isEmpty()) && (!catalogKey.isEmpty()))
		{
			curCatalogDefn = catalogDefnMap.get(catalogKey);
		}
		else
		{
			// Load the definitions from the meta storage, then look the key up again
			loadCatalogDefnFromJSON(mzContext);
			if (catalogDefnMap != null)
			{
				curCatalogDefn = catalogDefnMap.get(catalogKey);
			}
		}

		return curCatalogDefn;
	}

	public void getCatalogItemListFromCache(Bundle bundle, AppCompatActivity mzContext, final GetAsyncTaskListener getAsyncTaskListener)
			throws UIException
	{
		catalogItemList = null;
	}

    /**
     * Takes the bundle as input and queries the catalog item list from meta
     * storage
     * based on the catalogType, gets the catalog defn corresponding to the
     * catalog
     * key and fetches the actual items related to catalog
     *
     * @throws UIException
     */
	public void getCatalogItemList(Bundle bundle, AppCompatActivity curContext, final GetAsyncTaskListener getAsyncTaskListener)
			throws
			UIException
	{
		// Cleared first so that no exit path below can leave the previous request's items in the
		// field.
		catalogItemList = null;


		// With a null bundle none of the four fields is touched, so the catalog name, indexes and
		// append key from the previous call are reused.
		if (bundle != null)
		{
			// A bundle without CATALOG_NAME sets the name to null, which makes the request end
			// below with a null item list instead of a lookup.
			if (bundle.getString("CATALOG_NAME") != null)
			{
				catalogName = bundle.getString("CATALOG_NAME");
			}
			else
			{
				catalogName = null;
			}

			if (bundle.getString("INDEX") != null)
			{
				index = bundle.getString("INDEX");
			}
			else
			{
				index = "0";
			}

			if (bundle.getString("REPEATEDINDEX") != null)
			{
				repeatedIndex = bundle.getString("REPEATEDINDEX");
			}
			else
			{
				repeatedIndex = "0";
			}
			
			// containsKey is used rather than a null check, so a key that is present with a null
			// value still clears the field, and dyCache catalogs then fall back to the
			// definition's own append settings.
			if(bundle.containsKey("appendMapModelKey"))
			{
				appendMapModelKey = bundle.getString("appendMapModelKey");;
			}
			else
			{
				appendMapModelKey = null;
			}
		}

		Log.e("LOADCATALOG", " getCatalogItemList - catalogName : " + catalogName);

		if (catalogName != null)
		{
			// The map is not loaded here; if nothing has filled it yet, the listener gets null
			// items and only a log line records why.
			if (catalogDefnMap != null && catalogDefnMap.size() > 0)
			{
				// A name missing from a loaded map is treated as a configuration error and thrown
				// to the caller, unlike the null-map case, which completes quietly.
				if (catalogDefnMap.containsKey(catalogName) && catalogDefnMap.get(catalogName) != null)
				{
					CatalogDefn curCatalogDefnObj = catalogDefnMap.get(catalogName);
					// Placeholders are resolved on a copy for this row; the defn stored in
					// catalogDefnMap keeps its "[index]" and "[repetableIndex]" markers.
					curCatalogDefnObj = updateCatalogDefn(curCatalogDefnObj, index, repeatedIndex);
					if ((curCatalogDefnObj != null))
					{

						// Types are matched ignoring case, so "Cache" and "CACHE" both reach
						// handleCacheCatalog; the branches are tested in order and the first match
						// wins.
						if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("cache"))
						{
							handleCacheCatalog(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("dyCache"))
						{
							handleDyCacheCatalog(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("serviceGET"))
						{
							handleGetCatalog(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("XREF"))
						{
							handleXREFCatalog(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("POST"))
						{
							// For POST catalogs the service URL decides the handler: a URL
							// containing "countries/retrieve" or "states/retrieve" uses the
							// dedicated list loaders, anything else goes to handlePOSTCatalog.
							if (curCatalogDefnObj.getServiceURL().contains("countries/retrieve"))
							{
								handleCountryList(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
							}
							else if (curCatalogDefnObj.getServiceURL().contains("states/retrieve"))
							{
								// selectedCountryCode is only a starting value; handleStateList
								// replaces it with a value looked up from any service parameter
								// whose key or key type mentions "country".
								handleStateList(selectedCountryCode, curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
							}
							else
							{
								handlePOSTCatalog(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
							}
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("country"))
						{
							handleCountryList(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("state"))
						{
							handleStateList(selectedCountryCode, curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("usersession_brands"))
						{
							handleBrandsList(curContext, catalogName, null, getAsyncTaskListener, curCatalogDefnObj);
						}
						else if (curCatalogDefnObj.getCatalogType().equalsIgnoreCase("forms"))
						{
							handleApplicableFormNames(curContext, getAsyncTaskListener, curCatalogDefnObj);
						}
						else
						{
							// An unrecognised catalog type still completes the request, with null
							// items and a null definition.
							getAsyncTaskListener.OnTaskCompleted(null, null);
						}
					}

				}
				else
				{
					throw new UIException("No CatalogDefn found for given catalogName : " + catalogName);

				}

			}
			else
			{

				// The listener is notified before the log line, so the caller is never left
				// waiting when no definitions are loaded.
				getAsyncTaskListener.OnTaskCompleted(null, null);

				Log.e("UIException:", " CatalogDefnList cannot be null  ");
			}
		}
		else
		{
			getAsyncTaskListener.OnTaskCompleted(null, null);
		}
	}

	/**
	 * Serves the country list from the "COUNTRY_LIST" preference when it holds a non-empty,
	 * non-"[]" value; otherwise fetches it, stores it in that preference and then builds the
	 * items.
	 */
	private void handleCountryList(final AppCompatActivity mzContext, String catalogKey, DropdownModel curModelObj,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{

		catalogItemList = null;

		if ((CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_LIST") != null)
				&& (!CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_LIST").isEmpty())
				&& !"[]".equals(CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_LIST")))
		{
			try
			{
				String countryListJson = CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_LIST");
				Gson gson = new Gson();
				// Each country becomes one item whose code and code3 are both taken from
				// getCode3(), so a selected country carries the same code in both fields.
				Country[] countryList = gson.fromJson(countryListJson, Country[].class);

				if (countryList != null && countryList.length > 0)
				{
					catalogItemList = new ArrayList<>();
					for (Country eachCountry : countryList)
					{
						DropdownModel curDropdownModelObj = new DropdownModel();
						curDropdownModelObj.setName(eachCountry.getName());
						curDropdownModelObj.setCode(eachCountry.getCode3());
						curDropdownModelObj.setCode3(eachCountry.getCode3());
						catalogItemList.add(curDropdownModelObj);
					}
					// Handler method to return the items from async to UI

					getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			RetrieveCountryListListener countryListListener = new RetrieveCountryListListener()
			{

				@Override
				public void onRetrieveAllCountriesAsList(MizeResponse countyResponse)
				{
					if (countyResponse != null)
					{
						if (countyResponse != null)
						{
							// The response is used only when meta, status and items are all
							// present and the status equals "SUCCESS" ignoring case; otherwise the
							// listener is not called.
							if (countyResponse.getMeta() != null && countyResponse.getMeta().getStatus() != null
									&& countyResponse.getItems() != null)
							{
								if (countyResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
								{
									Gson gson = new Gson();
									String response = gson.toJson(countyResponse.getItems());
									// The items are written back as JSON so the next call finds
									// them in the preference and takes the cached branch without a
									// network request.
									CommonUtilities.getInstance().savePreference(mzContext, "COUNTRY_LIST", response);
									try
									{
										// The list is parsed from the preference just saved, so
										// the items built now match what the cached branch will
										// read later.
										String countryListJson = CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_LIST");
										Country[] countryList = gson.fromJson(countryListJson, Country[].class);

										if (countryList != null && countryList.length > 0)
										{
											catalogItemList = new ArrayList<>();
											for (Country eachCountry : countryList)
											{
												DropdownModel curDropdownModelObj = new DropdownModel();
												curDropdownModelObj.setName(eachCountry.getName());
												curDropdownModelObj.setCode(eachCountry.getCode3());
												curDropdownModelObj.setCode3(eachCountry.getCode3());
												catalogItemList.add(curDropdownModelObj);
											}
											getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);

										}

									}
									catch (Exception ex)
									{
										;
									}
								}
							}
						}

					}

				}
			};

			// The request body is built by concatenation from the LANG_CODE and COUNTRY_CODE
			// preferences; for "en" and "US" it reads
			// {"intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}.
			String contryJson = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(mzContext, "LANG_CODE")
					+ "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(mzContext, "COUNTRY_CODE") + "\"}}]}";

			Bundle contryListBundle = new Bundle();
			contryListBundle.putString("json", contryJson);
			// The request runs asynchronously; the listener above reports the items once the
			// response arrives.
			new RetrieveCountries(countryListListener).getListOfCountries(mzContext, contryListBundle);
		}

	}

	/**
	 * 
	 * @param mzContext
	 * @param getAsyncTaskListener
	 * @param curCatalogDefnObj
	 */
	private void handleApplicableFormNames(final AppCompatActivity mzContext,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{

		catalogItemList = null;

		// Starts as an empty body; when the definition has a post JSON template, each replace key
		// below fills its placeholder in that text before the form list is requested.
		String postJsonString = "";
		if ((curCatalogDefnObj != null) && (curCatalogDefnObj.getPostJSONStr() != null))
		{
			postJsonString = curCatalogDefnObj.getPostJSONStr().toString();
			ArrayList<LookupParam> replaceKeys = curCatalogDefnObj.getReplaceKeys();
			if (replaceKeys != null && replaceKeys.size() > 0)
			{
				for (LookupParam eachLookup : replaceKeys)
				{
					// Entries lacking a model key or model object are skipped, and model objects
					// other than SELF, userSession and CURRENT_DATE leave the template unchanged.
					if (eachLookup.getModelKey() != null && eachLookup.getModelObject() != null)
					{
						if (eachLookup.getModelObject().equalsIgnoreCase("SELF"))
						{
							String domValue = null;
							// The model key text is itself the placeholder: with key
							// "product.model" and a domain value "X1", the template
							// {"model":"product.model"} becomes {"model":"X1"}; String.replace
							// changes every occurrence.
							if (postJsonString.contains(eachLookup.getModelKey()))
							{
								domValue = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString).getValue(
										eachLookup.getModelKey());

								// Missing, empty or literal "null" values turn the placeholder
								// into an empty string, so the key path itself is never sent to
								// the server.
								if (domValue != null && (!domValue.isEmpty()) && (!domValue.equalsIgnoreCase("null")))
								{
									postJsonString = postJsonString.replace(eachLookup.getModelKey(), domValue);
								}
								else
								{
									postJsonString = postJsonString.replace(eachLookup.getModelKey(), "");
								}

							}
						}
						else if (eachLookup.getModelObject().equalsIgnoreCase("userSession"))
						{
							if (postJsonString.contains(eachLookup.getModelKey()))
							{
								String userSessionValue = null;
								Gson userSessionGson = new Gson();
								// The user session is serialised to JSON so the same key-path
								// lookup used for the domain object can run on it.
								String userSessionJsonStr = userSessionGson.toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext));
								userSessionValue = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString).getValueForKey(
										eachLookup.getModelKey(), userSessionJsonStr);
								if (userSessionValue != null && (!userSessionValue.isEmpty())
										&& (!userSessionValue.equalsIgnoreCase("null")))
								{
									postJsonString = postJsonString.replace(eachLookup.getModelKey(), userSessionValue);
								}
								else
								{
									postJsonString = postJsonString.replace(eachLookup.getModelKey(), "");
								}
							}
						}
						else if (eachLookup.getModelObject().equalsIgnoreCase("CURRENT_DATE"))
						{
							// Unlike the other sources, no check that the template contains the
							// key is made first; the placeholder is replaced with today's date in
							// the user's default date format.
							String currentDate = CommonUtilities.getInstance().getDefaultDateFormatOfUser(mzContext)
									.format(Calendar.getInstance().getTime());
							if (currentDate != null && (!currentDate.isEmpty()) && (!currentDate.equalsIgnoreCase("null")))
							{
								postJsonString = postJsonString.replace(eachLookup.getModelKey(), currentDate);
							}
							else
							{
								postJsonString = postJsonString.replace(eachLookup.getModelKey(), "");
							}
						}
					}
				}
				Log.e("POSTJSONSTR", postJsonString);
			}
		}

		Bundle bundle = new Bundle();
		
		// The endpoint is fixed here; the definition's service URL is not used for form names.
		bundle.putString("URL", "/inspectionForm/applicableForms");
		
		bundle.putString("postString", postJsonString);

		GenericPostDataAsyncTaskPost formListAsyncTask = new GenericPostDataAsyncTaskPost(mzContext, bundle, new AsyncTaskListener()
		{

			@Override
			public void OnTaskStarted()
			{
			}

			@Override
			public void OnTaskInProgress(int completedItems)
			{
			}

			@Override
			public void OnTaskCompleted(MizeResponse FormListResp)
			{
				if (FormListResp != null)
				{
					if (FormListResp != null)
					{
						if (FormListResp.getMeta() != null && FormListResp.getMeta().getStatus() != null
								&& FormListResp.getItems() != null)
						{
							if (FormListResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							{
								Gson gson = new Gson();
								// The response items are re-serialised and parsed as
								// FormNameDropDownModel objects; each form's code fills both code
								// and code3 of its item.
								String formListStr = gson.toJson(FormListResp.getItems());
								
								try
								{
									Type type = new TypeToken<ArrayList<FormNameDropDownModel>>()
									{}.getType();
									ArrayList<FormNameDropDownModel> list = gson.fromJson(formListStr, type);

									if (list != null && list.size() > 0)
									{

										catalogItemList = new ArrayList<>();
										
										for (FormNameDropDownModel eachFormNameObj : list)
										{
											DropdownModel curDropdownModelObj = new DropdownModel();
											curDropdownModelObj.setName(eachFormNameObj.getName());
											curDropdownModelObj.setCode(eachFormNameObj.getCode());
											curDropdownModelObj.setCode3(eachFormNameObj.getCode());
											catalogItemList.add(curDropdownModelObj);
										}

										// Handler method to return the items
										// from async to UI
										getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
									}
								}
								catch (Exception ex)
								{
									;
								}
							}
						}
					}

				}

			}
		});
		// Started with execute(), while the XREF and GET handlers start their tasks with
		// executeOnExecutor on AsyncTaskManager.THREAD_POOL.
		formListAsyncTask.execute();
	}

	private void handleStateList(String passedCountryCode, final AppCompatActivity mzContext, String catalogKey,
			DropdownModel curModelObj, final GetAsyncTaskListener getAsyncTaskListener,
			CatalogDefn curCatalogDefnObj)
	{
		catalogItemList = null;
		String countryCode = passedCountryCode;

		// Every parameter whose model key or key type contains "country" overwrites countryCode,
		// so the last such parameter wins; for example modelKey "address.country" with model
		// object "self" reads that path from the form's domain object.
		ServiceParams[] serviceParamList = curCatalogDefnObj.getServiceParams();
		for (ServiceParams curServiceParamObj : serviceParamList)
		{
			if (((curServiceParamObj.getModelKey() != null) && (curServiceParamObj.getModelKey().contains("country")))
					|| ((curServiceParamObj.getModelKeyType() != null) && (curServiceParamObj.getModelKeyType().contains("country"))))
			{
				countryCode = getValueForModelKey(curServiceParamObj.getModelObject(), curServiceParamObj.getModelKey(), mzContext);
				Log.e(" COUNTRYCODE  ", " " + countryCode);
			}
		}



		// A null or blank country code ends the request at once with null items, so no state
		// request is made before a country is chosen.
		if (countryCode != null && (countryCode.trim().length() > 0))
		{
			RetreiveStateListener stateListListener = new RetreiveStateListener()
			{
				@Override
				public void onRetreiveListOfStates(MizeResponse stateResponse)
				{
					if (stateResponse != null)
					{
						if (stateResponse != null)
						{
							if (stateResponse.getMeta() != null && stateResponse.getMeta().getStatus() != null)
							{
								// A non-SUCCESS status or missing items reports null items; a
								// SUCCESS response with an empty array does not call the listener.
								if (stateResponse.getItems() != null && stateResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
								{
									Gson gson = new Gson();
									String response = gson.toJson(stateResponse.getItems());
									State[] stateList = gson.fromJson(response, State[].class);
									if (stateList != null && stateList.length > 0)
									{
										catalogItemList = new ArrayList<>();
										for (State eachState : stateList)
										{
											DropdownModel curDropdownModelObj = new DropdownModel();
											curDropdownModelObj.setName(eachState.getName());
											curDropdownModelObj.setCode(eachState.getCode());
											curDropdownModelObj.setCode3(eachState.getCode());
											catalogItemList.add(curDropdownModelObj);
										}

										// Handler method to return the
										// items
										// from async to UI
										getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);

									}
								}
								else
								{
									getAsyncTaskListener.OnTaskCompleted(null, curCatalogDefnObj);
								}
							}
						}

					}

				}
			};
			// The country code fills both code3 and the locale's countryCode; for "USA" and
			// language "en" the body is
			// {"code3":"USA","intls":[{"locale":{"languageCode":"en","countryCode":"USA"}}]}.
			String stateJson = "{\"code3\":\"" + countryCode + "\",\"intls\":[{\"locale\":{\"languageCode\":\""
					+ mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("LANG_CODE", "") + "\",\"countryCode\":\""
					+ countryCode + "\"}}]}";
			Bundle contryListBundle = new Bundle();
			contryListBundle.putString("json", stateJson);
			if (!countryCode.equals(""))
			{
				new RetrieveStates(stateListListener).getListOfStates(mzContext, contryListBundle);
			}
		}
		else
		{

			getAsyncTaskListener.OnTaskCompleted(null, curCatalogDefnObj);
		}

	}

	/**
	 * Reads the user locale for a POST catalog; no items are loaded here.
	 * 
	 * @param mzContext
	 * @param catalogKey
	 * @param curModelObj
	 * @param getAsyncTaskListener
	 * @param curCatalogDefnObj
	 */
	private void handlePOSTCatalog(AppCompatActivity mzContext, String catalogKey, DropdownModel curModelObj,
			GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{
		catalogItemList = null;
		curCatalogDefnObj.getServiceParams();
		SharedPreferences mSharedPref = mzContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String languageCode = mSharedPref.getString("LANG_CODE", "");
		String counryCode = mSharedPref.getString("COUNTRY_CODE", "");
		Locale curLocale = new Locale();
		curLocale.setLanguageCode(languageCode);
		curLocale.setCountryCode(counryCode);

		curCatalogDefnObj.getPostBody();
	}

	/**
	 * Builds an entity cross-reference request from the definition and form values, posts it when
	 * online, and otherwise reads a previously stored item list from offline storage.
	 */
	public void handleXREFCatalog(AppCompatActivity curContext, String catalogKey, DropdownModel curModelObj,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{
		catalogItemList = null;

		ServiceParams[] serviceParamList = curCatalogDefnObj.getServiceParams();

		Gson gson = new Gson();
		EntityXRefRequest xrefRequestObj = new EntityXRefRequest();

		// Requests are limited to active entries of the definition's xref type, in the user's
		// locale from the USER_PREF preferences, with "" for any missing code.
		xrefRequestObj.setType(curCatalogDefnObj.getXrefType());
		xrefRequestObj.setIsActive("Y");
		SharedPreferences mSharedPref = curContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String languageCode = mSharedPref.getString("LANG_CODE", "");
		String counryCode = mSharedPref.getString("COUNTRY_CODE", "");
		Locale curLocale = new Locale();
		curLocale.setLanguageCode(languageCode);
		curLocale.setCountryCode(counryCode);
		xrefRequestObj.setLocale(curLocale);

		if ((serviceParamList != null) && (serviceParamList.length > 0))
		{
			// One criteria entry per service parameter, in the same order: the parameter key is
			// the criteria type, and a model object of "NONE" uses the model key text itself as
			// the value instead of looking it up.
			CriteriaList[] criteriaArray = new CriteriaList[serviceParamList.length];
			for (int i = 0; i < serviceParamList.length; i++)
			{
				criteriaArray[i] = new CriteriaList();
				criteriaArray[i].setType(serviceParamList[i].getParamKey());

				if (serviceParamList[i].getModelObject().equalsIgnoreCase("NONE"))
				{
					criteriaArray[i].setValue(serviceParamList[i].getModelKey());
				}
				else
				{
					String fetchedKeyValueStr = getValueForModelKey(serviceParamList[i].getModelObject(),
							serviceParamList[i].getModelKey(), curContext);
					criteriaArray[i].setValue(fetchedKeyValueStr);
				}
			}
			xrefRequestObj.setCriteriaList(criteriaArray);

		}

		// Only the catalog keys Complaint, Cause and CorrectiveAction, matched ignoring case,
		// request all catalog entries.
		if ((catalogKey != null)
				&& ((catalogKey.equalsIgnoreCase("Complaint")) || (catalogKey.equalsIgnoreCase("Cause")) || (catalogKey
						.equalsIgnoreCase("CorrectiveAction"))))
		{
			xrefRequestObj.setAllCatalog(true);
		}
		else
		{
			xrefRequestObj.setAllCatalog(false);
		}

		String request = gson.toJson(xrefRequestObj);
		Bundle bundle = new Bundle();
		bundle.putString("PARAM_LIST", null);
		bundle.putString("POST_DATA_STR", request);
		// The URL is trimmed and given a leading slash, so " xref/list " becomes "/xref/list"; the
		// definition travels in the bundle as JSON.
		bundle.putString("SERVICE_URL", "/" + curCatalogDefnObj.getServiceURL().trim());
		bundle.putString("CATALOG_DEFN", gson.toJson(curCatalogDefnObj));

		if (ConnectionManager.getInstance().isInternetAvailable(curContext))
		{
			GetDropdownListXrefAysnc listXrefAysnc = new GetDropdownListXrefAysnc(curContext, bundle,
					getAsyncTaskListener);
			listXrefAysnc.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else
		{

			CouchbaseHandler couchbaseHandler = CouchbaseHandler.getInstance();
			// Offline data is used only if the SB is enabled for offline mode
			if (couchbaseHandler.isOfflineEnableForSB(curContext, ((MZBaseDyActivity) curContext).SB_NAME))
			{
				// Offline lists are stored under the catalog key joined to the SB name, e.g.
				// "Complaint" and "Service" give "Complaint_Service".
				String storageName = catalogKey + "_" + ((MZBaseDyActivity) curContext).SB_NAME;

				String catalogEntityJsonStr = new OfflineDataHelper().getEntityFromDB(curContext, storageName);
				if (catalogEntityJsonStr != null)
				{
					Type type = new TypeToken<ArrayList<DropdownModel>>()
					{
					}.getType();
					ArrayList<DropdownModel> list = gson.fromJson(catalogEntityJsonStr, type);

					// The definition returned here comes from catalogDefnMap through
					// getCatalogDefn, so it still holds its "[index]" markers rather than the
					// resolved copy passed in.
					getAsyncTaskListener.OnTaskCompleted(list, getInstance().getCatalogDefn(curContext, catalogKey));
				}
				else
				{
					// With no stored list, or when offline mode is off for this SB, only a network
					// dialog is shown and the listener is not called.
					CommonUtilities.getInstance().showDialog(curContext, null,
							curContext.getString(R.string.MSG_INFO),
							curContext.getString(R.string.MSG_NETWORK_MSG), curContext.getString(R.string.MSG_OK));
				}
			}
			else
			{
				CommonUtilities.getInstance().showDialog(curContext, null,
						curContext.getString(R.string.MSG_INFO),
						curContext.getString(R.string.MSG_NETWORK_MSG), curContext.getString(R.string.MSG_OK));
			}
		}

	}

	public void handleGetCatalog(AppCompatActivity mzContext, String catalogKey, DropdownModel curModelObj,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{

		catalogItemList = null;
		ServiceParams[] serviceParamList = curCatalogDefnObj.getServiceParams();

		Map<String, String> serviceParamsmap = new HashMap<String, String>();

		String targetPathFromDomEntityObj = null;
		// Each parameter's value is either the literal model key ("NONE") or a lookup; a later
		// parameter with the same param key overwrites an earlier one in the map.
		for (ServiceParams serviceParam : serviceParamList)
		{
			if (serviceParam.getModelObject().equalsIgnoreCase("NONE"))
			{
				targetPathFromDomEntityObj = serviceParam.getModelKey();
			}
			else
			{
				targetPathFromDomEntityObj = getValueForModelKey(serviceParam.getModelObject(), serviceParam.getModelKey(), mzContext);
			}

			// A conditional parameter is sent only when all three condition fields are non-blank
			// and the looked-up value equals the expected one, ignoring case and surrounding
			// spaces; " y " matches "Y", while a null lookup drops the parameter.
			if ((serviceParam.getConditionKey() != null) && (serviceParam.getConditionKey().trim().length() > 0)
					&& (serviceParam.getConditionObject() != null) && (serviceParam.getConditionObject().trim().length() > 0)
					&& (serviceParam.getConditionValue() != null) && (serviceParam.getConditionValue().trim().length() > 0))
			{
				String targetPathFromDomEntityObjForCondition = getValueForModelKey(serviceParam.getConditionObject(),
						serviceParam.getConditionKey(), mzContext);
				if (targetPathFromDomEntityObjForCondition != null
						&& targetPathFromDomEntityObjForCondition.trim().equalsIgnoreCase(serviceParam.getConditionValue().trim()))
				{
					serviceParamsmap.put(serviceParam.getParamKey(), targetPathFromDomEntityObj);
				}
			}
			else
			{
				serviceParamsmap.put(serviceParam.getParamKey(), targetPathFromDomEntityObj);
			}
		}

		Bundle curArgsBundle = new Bundle();
		// PARAM_LIST is left out of the bundle when no parameter survives the conditions.
		if (serviceParamsmap.size() > 0)
		{
			curArgsBundle.putString("PARAM_LIST", new Gson().toJson(serviceParamsmap));
		}
		curArgsBundle.putString("SERVICE_URL", "/" + curCatalogDefnObj.getServiceURL().trim());
		curArgsBundle.putString("CATALOG_DEFN", new Gson().toJson(curCatalogDefnObj));
		curArgsBundle.putBoolean("HIDE_PROGRESS", true);

		if (ConnectionManager.getInstance().isInternetAvailable(mzContext))
		{
			GetDropdownListAsyncTaskPost listAsyncTaskPost = new GetDropdownListAsyncTaskPost(mzContext, curArgsBundle,
					getAsyncTaskListener);
			listAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else
		{
			// Offline, GET catalogs show a network dialog and the listener is not called; there is
			// no offline fallback here.
			CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO),
					mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
		}
	}

	/**
	 * Retrieve the items from the local catalog cache
	 * 
	 * @param curContext
	 * @param catalogKey
	 * @param curModelObj
	 * @param getAsyncTaskListener
	 * @param curCatalogDefnObj
	 */
	public void handleCacheCatalog(AppCompatActivity curContext, String catalogKey, DropdownModel curModelObj,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{

		// Only the first catalog returned for the key is used, and the listener is called only
		// when that catalog has at least one cached entry.
		List<CatalogEntryCaches> listOfCatalogEntryCacheItems = null;

		List<CatalogItem> listOfCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(curContext, catalogKey);

		if ((listOfCatalogItems != null) && (listOfCatalogItems.size() != 0))
		{
			listOfCatalogEntryCacheItems = listOfCatalogItems.get(0).getCatalogEntryCaches();
			if ((listOfCatalogEntryCacheItems != null) && (listOfCatalogEntryCacheItems.size() > 0))
			{
				catalogItemList = new ArrayList<>(listOfCatalogEntryCacheItems.size());

				// Take actual items from catalog cache and set to display
				// items
				if (curCatalogDefnObj != null && curCatalogDefnObj.getExcludeKeys() != null
						&& !curCatalogDefnObj.getExcludeKeys().isEmpty())
				{
					String exclude = curCatalogDefnObj.getExcludeKeys();
					// Tokens are not trimmed, so "A, B" yields " B", which does not match a code
					// "B"; the list must have no spaces after commas.
					String[] excludeTokenized = exclude.split(",");
					for (CatalogEntryCaches itemFromCacheTable : listOfCatalogEntryCacheItems)
					{
						// In both filtered branches entries with a null code are dropped and a
						// repeated code is added only once; the unfiltered branch below keeps
						// every entry, duplicates included.
						if (itemFromCacheTable.getEntryCode() != null
								&& !isPresentInExcludeList(itemFromCacheTable.getEntryCode(), excludeTokenized)
								&& !isPresentInItems(itemFromCacheTable.getEntryCode(), catalogItemList))
						{
							DropdownModel curDropdownModelObj = new DropdownModel();
							curDropdownModelObj.setCode(itemFromCacheTable.getEntryCode());
							curDropdownModelObj.setName(itemFromCacheTable.getEntryName());
							curDropdownModelObj.setIsActive(itemFromCacheTable.getIsActive());
							curDropdownModelObj.setIsDefault(itemFromCacheTable.getIsDefault());
							catalogItemList.add(curDropdownModelObj);
						}
					}
				}
				else if (curCatalogDefnObj != null && curCatalogDefnObj.getIncludeKeys() != null
						&& !curCatalogDefnObj.getIncludeKeys().isEmpty())
				{
					String include = curCatalogDefnObj.getIncludeKeys();
					String[] includeTokenized = include.split(",");
					for (CatalogEntryCaches itemFromCacheTable : listOfCatalogEntryCacheItems)
					{
						// The same membership helper serves as the include test here, so codes are
						// matched to the include list ignoring case.
						if (itemFromCacheTable.getEntryCode() != null
								&& isPresentInExcludeList(itemFromCacheTable.getEntryCode(), includeTokenized)
								&& !isPresentInItems(itemFromCacheTable.getEntryCode(), catalogItemList))
						{
							DropdownModel curDropdownModelObj = new DropdownModel();
							curDropdownModelObj.setCode(itemFromCacheTable.getEntryCode());
							curDropdownModelObj.setName(itemFromCacheTable.getEntryName());
							curDropdownModelObj.setIsActive(itemFromCacheTable.getIsActive());
							curDropdownModelObj.setIsDefault(itemFromCacheTable.getIsDefault());
							catalogItemList.add(curDropdownModelObj);
						}
					}
				}
				else
				{
					for (CatalogEntryCaches itemFromCacheTable : listOfCatalogEntryCacheItems)
					{
						DropdownModel curDropdownModelObj = new DropdownModel();
						curDropdownModelObj.setCode(itemFromCacheTable.getEntryCode());
						curDropdownModelObj.setName(itemFromCacheTable.getEntryName());
						curDropdownModelObj.setIsActive(itemFromCacheTable.getIsActive());
						curDropdownModelObj.setIsDefault(itemFromCacheTable.getIsDefault());
						catalogItemList.add(curDropdownModelObj);
					}
				}

				getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
			}
		}

	}

	/**
	 * Checks whether text matches with any of the values present in text array
	 * 
	 * @param text
	 * @param textToCompareWith
	 * @return true if a match is found
	 */
	private boolean isPresentInExcludeList(String text, String[] textToCompareWith)
	{
		// Case-insensitive, linear over the tokens; a null text or an empty array gives false.
		boolean isPresent = false;
		if (text != null && textToCompareWith != null && textToCompareWith.length > 0)
		{
			for (String eachText : textToCompareWith)
			{
				if (text.equalsIgnoreCase(eachText))
				{
					isPresent = true;
					break;
				}
			}
		}
		return isPresent;

	}

	/**
	 * Checks whether text matches with the code of any of the items
	 * 
	 * @param text
	 * @param items
	 * @return true if a match is found
	 */
	private boolean isPresentInItems(String text, ArrayList<DropdownModel> items)
	{
		// Matches codes case-sensitively, unlike the list helper above; each call scans the whole
		// list, so filtering n entries costs about n squared comparisons.
		boolean isPresent = false;
		if (items != null && items.size() > 0)
		{
			for (DropdownModel dropdownModel : items)
			{
				if (dropdownModel.getCode().equals(text))
				{
					isPresent = true;
					break;
				}
			}
		}
		return isPresent;

	}

	/**
	 * Builds the dropdown items from the brands in the user session.
	 */
	public void handleBrandsList(AppCompatActivity curContext, String catalogKey, DropdownModel curModelObj,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{

		// Each brand's name is taken from its first localisation entry; with a null brand list no
		// list is built and the listener is not called.
		List<UserBrand> brandsList = CommonUtilities.getInstance().getUserSessionInfo(curContext).getUserBrands();
		if (brandsList != null)
		{
			catalogItemList = new ArrayList<>(brandsList.size());

			for (UserBrand userBrand : brandsList)
			{
				if (userBrand != null)
				{
					DropdownModel eachdropdownModel = new DropdownModel();
					if (userBrand.getCode() != null)
					{
						eachdropdownModel.setCode(userBrand.getCode());
					}
					if (userBrand.getIntls() != null && userBrand.getIntls().length > 0 && userBrand.getIntls()[0] != null
							&& userBrand.getIntls()[0].getName() != null)
					{
						eachdropdownModel.setName(userBrand.getIntls()[0].getName());
					}
					// Brands are always marked active
					eachdropdownModel.setIsActive("Y");
					// Null brands are skipped, and a brand without a code or name still yields an
					// item with those fields unset.
					eachdropdownModel.setIsDefault(userBrand.getIsDefault());
					catalogItemList.add(eachdropdownModel);
				}
			}

			getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
		}
	}

	/**
	 * Loads the items of a dynamic cache catalog. The catalog key may be
	 * prefixed or suffixed with a value from the domain object; if the
	 * catalog is not cached locally, it is requested through
	 * MZLocalizationHelper.
	 */
	public void handleDyCacheCatalog(AppCompatActivity curContext, String catalogKey, DropdownModel curModelObj,
			final GetAsyncTaskListener getAsyncTaskListener, CatalogDefn curCatalogDefnObj)
	{
		// A key passed in the bundle takes priority over the definition's append settings and is
		// always added at the beginning: value "BR1 " and key "Models" give "BR1Models".
		if ((appendMapModelKey != null))
		{
			MZBaseDyActivity baseDyActivity = ((MZBaseDyActivity) curContext);
			String appendValue = MZDomainUtils.getInstance(baseDyActivity.domObjJSonString).getValue(appendMapModelKey);
			if (appendValue != null)
			{
				catalogKey = appendValue.trim() + catalogKey;
			}
		}
		else if ((curCatalogDefnObj != null))
		{
			if ((curCatalogDefnObj.getAppendMapModelObject() != null) && (curCatalogDefnObj.getAppendMapModelKey() != null))
			{
				// get the value from the model key
				if (curContext instanceof MZBaseDyActivity)
				{
					if ((curCatalogDefnObj.getAppendMapModelObject().equalsIgnoreCase("SELF")))
					{
						MZBaseDyActivity baseDyActivity = ((MZBaseDyActivity) curContext);
						String appendValue = MZDomainUtils.getInstance(baseDyActivity.domObjJSonString).getValue(
								curCatalogDefnObj.getAppendMapModelKey().trim());
						if (appendValue != null && appendValue.trim().length() > 0)
						{
							// Only "BEGINING" and "END", ignoring case, change the key; any other
							// value leaves it unchanged.
							if ((curCatalogDefnObj.getAppendAt().equalsIgnoreCase("BEGINING")))
							{
								catalogKey = appendValue.trim() + catalogKey;
							}
							else if ((curCatalogDefnObj.getAppendAt().equalsIgnoreCase("END")))
							{
								catalogKey = catalogKey + appendValue.trim();
							}
						}
					}
				}
			}
		}

		// The lookup uses the composed key, so each prefix or suffix value selects its own cached
		// catalog.
		List<CatalogItem> listOfCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(curContext, catalogKey);

		// A cached catalog with no entries ends without a listener call; only a catalog absent
		// from the cache is requested through MZLocalizationHelper.
		if ((listOfCatalogItems != null) && (listOfCatalogItems.size() != 0))
		{
			List<CatalogEntryCaches> listOfCatalogEntryCacheItems = listOfCatalogItems.get(0)
					.getCatalogEntryCaches();

			if ((listOfCatalogEntryCacheItems != null) && (listOfCatalogEntryCacheItems.size() > 0))
			{
				catalogItemList = new ArrayList<>(listOfCatalogEntryCacheItems.size());
				for (CatalogEntryCaches itemFromCacheTable : listOfCatalogEntryCacheItems)
				{
					DropdownModel curDropdownModelObj = new DropdownModel();
					curDropdownModelObj.setCode(itemFromCacheTable.getEntryCode());
					curDropdownModelObj.setName(itemFromCacheTable.getEntryName());
					curDropdownModelObj.setIsActive(itemFromCacheTable.getIsActive());
					curDropdownModelObj.setIsDefault(itemFromCacheTable.getIsDefault());
					catalogItemList.add(curDropdownModelObj);
				}
				getAsyncTaskListener.OnTaskCompleted(catalogItemList, curCatalogDefnObj);
			}
		}
		else
		{
			ArrayList<String> appCatalogListObj = new ArrayList<String>();
			appCatalogListObj.add(catalogKey);
			// The helper receives the listener and definition so it can report the fetched items
			// to the same caller.
			MZLocalizationHelper apiController = new MZLocalizationHelper(curContext, getAsyncTaskListener, curCatalogDefnObj);
			apiController.getAppCatalogs(curContext, appCatalogListObj);
		}

	}

	/**
	 * Takes the model object and key as input and returns the value
	 * 
	 * @param modelObject
	 * @param key
	 * @param curContext
	 * @return value
	 */
	private String getValueForModelKey(String modelObject, String key, AppCompatActivity curContext)
	{
		// Model objects other than "self" and "userSession" return "", as does "self" when the
		// activity is not an MZBaseDyActivity.
		String value = "";
		if (modelObject.equalsIgnoreCase("self"))
		{
			Log.e("MZDDC", "Actual modelKey : " + key);

			//If there is a list pick the value from modelKey adding index
			if (key.indexOf("[index]")!= -1) {
				 // Resolves keys that still hold the marker with the current row:
				 // "lines[index].code" with index "3" becomes "lines[3].code".
				 key=key.replace("[index]", "["+ index +"]"); 	
			}

			Log.e("MZDDC", "updated modelKey : " + key);
			
			if (curContext instanceof MZBaseDyActivity)
			{
				value = MZDomainUtils.getInstance(((MZBaseDyActivity) curContext).domObjJSonString).getValue(key);
			}
		}
		else if (modelObject.equalsIgnoreCase("userSession"))
		{

			// The user session is serialised to JSON so the key path can be read from it the same
			// way as from the domain object.
			String json = new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(curContext));
			value = MZDomainUtils.getValueForKey(key, json);

		}

		return value;
	}

	/**
	 * Returns a new CatalogDefn with every "[index]" replaced by "[<index>]" and every
	 * "[repetableIndex]" by "[<repeatedIndex>]", done as a JSON text round trip so placeholders in
	 * any nested field are covered. Example: index "2" turns "parts[index].code" into
	 * "parts[2].code". The cached definition in catalogDefnMap is never modified, so the
	 * placeholders stay available for the next call. If any argument is null, the object passed in
	 * is returned unchanged.
	 */
	private CatalogDefn updateCatalogDefn(CatalogDefn curCatalogDefnObj, String index, String repeatedIndex)
	{

		if ((curCatalogDefnObj != null) && (index != null) && (repeatedIndex != null))
		{
			Gson gson = new Gson();
			String catalogDefnJSonStr = gson.toJson(curCatalogDefnObj);

			if (catalogDefnJSonStr.contains("[index]"))
			{
				catalogDefnJSonStr = catalogDefnJSonStr.replace("[index]", "[" + index + "]");
			}
			if (catalogDefnJSonStr.contains("[repetableIndex]"))
			{
				catalogDefnJSonStr = catalogDefnJSonStr.replace("[repetableIndex]", "[" + repeatedIndex + "]");
			}

			// The replacement is textual over the whole JSON, so a marker inside any string value,
			// not only model keys, is replaced before the copy is parsed back.
			CatalogDefn catalogDefn = gson.fromJson(catalogDefnJSonStr, CatalogDefn.class);
			curCatalogDefnObj = catalogDefn;
		}
		return curCatalogDefnObj;
	}
}
