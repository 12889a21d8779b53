/*
 * Backs the Service Quote inbox screen: it opens existing quotes, starts new ones, downloads rows
 * for offline use and launches search. A new quote begins with a JSON template from the app's
 * assets. It is filled in from the session's business entity and handed, with meta, branding and
 * template JSON, to ServiceQuote_template_so_activity through intent extras. Shared state lives in
 * the ServiceQuoteSpecs singleton (host activity, meta summary, branding) and in two fields set in
 * onViewCreated. userTypeCode must be set there before launchNew runs, because launchNew chooses
 * its path from it. Existing quotes are fetched asynchronously and opened from
 * ServiceQuoteDetailsTaskListener.
 */
package com.selvimex.service.servicequote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.ServiceActionHandler;
import com.selvimex.service.servicequote.activity.ServiceQuoteGlobalSearchActivity;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteDetailsAsyncPost;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.Date;

/**
 * Inbox fragment for service quotes, built on MZInboxFragment's list, menu and download hooks.
 */
public class ServiceQuoteInboxFragment extends MZInboxFragment {

	/**
	 * Read from the arguments only on the "new" branch of onViewCreated. When true, the action bar
	 * title is left alone, and the online dealer and admin launch paths finish the host activity
	 * after starting the editor; the offline dealer path does not.
	 */
	private boolean isFromOtherSB;
	/**
	 * One of "customer", "dealer", "technician" or "company", as chosen by getGroupName; launchNew
	 * does nothing for "customer".
	 */
	String userTypeCode;

	@Override
	public void onResume() {
		super.onResume();
		// The title is reset on both resume and pause, but only when this inbox was not opened
		// from another SB.
		if(!isFromOtherSB)
			ServiceQuoteSpecs.getInstance().activityInstance.getSupportActionBar().setTitle("Service Quote");

	}

	@Override
	public void onPause() {
		super.onPause();
		if(!isFromOtherSB)
			ServiceQuoteSpecs.getInstance().activityInstance.getSupportActionBar().setTitle("Service Quote");

	}
	public void onViewCreated(View view,Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);
		// Must come before launchNew below, which reads userTypeCode to pick a launch path.
		userTypeCode=getGroupName();


		//added to get details from sb inbox card of other sb.
		if(getArguments() != null && getArguments().getString("SELECTED_ENTITY_ID")!=null)
		{
			getDetails(getArguments().getString("SELECTED_ENTITY_ID"));
		}else
		if (getArguments() != null && (getArguments().containsKey("SELECTED_SB_OPT")	&& (getArguments().getString("SELECTED_SB_OPT") != null && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW"))
                || getArguments().containsKey("OVERVIEW_NEW"))) {
			// Set before launchNew so the launch paths know whether to finish the host activity.
			if(getArguments().containsKey("isFromOtherSB")) {
				isFromOtherSB = getArguments().getBoolean("isFromOtherSB");
			}
			launchNew();

		}
	}

	@Override
	protected void showEntityOptions(final HomeList homeList, int pos)
	{
		// The options dialog exists only for SBs with offline enabled; otherwise a
		// long-press-style request does nothing here.
		boolean isOfflineEnableForSB =CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(),"SB_SERVICE_QUOTE");
		if(isOfflineEnableForSB) {
			// A null homeList reaches the no-internet dialog too, since both checks share one
			// else.
			if (homeList!=null && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

				ServiceActionHandler.getInstance().showOptionsDialog(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which)
						{
							// Only the first dialog option (download) has an action; the others
							// simply close the dialog.
							case 0:
								String id = getServiceOrderId(homeList);
								// No row views exist in this path, so null views are passed and
								// the listener skips UI updates.
								downloadRecordForOffline(id, null, null, false);

								break;
							default:
								break;
						}

					}
				});

			} else {
				CommonUtilities.getInstance().showDialog(getActivity(), null,
						getString(R.string.MSG_INFO),
						getString(R.string.Msg_NoInternetConn),
						getString(R.string.MSG_OK));
			}
		}
	}

	@Override
	public void onDownloadClicked(String id, ProgressBar progressBar, TextView downloadIcon) {
		super.onDownloadClicked(id,progressBar,downloadIcon);
		// Runs after the base class has handled the click, passing the row's icon and progress bar
		// so the listener can update them.
		downloadRecordForOffline(id,progressBar,downloadIcon,true);
	}

	private void downloadRecordForOffline(String id,final ProgressBar downloadProgrss,final TextView downloadIcon,boolean enableProgressDialog) {
		// Resources in the callbacks come from the activity held in ServiceQuoteSpecs, not from
		// getActivity().
		final AppCompatActivity activity = ServiceQuoteSpecs.getInstance().activityInstance;
		// A null id starts no download and gives no feedback; an empty id from getServiceOrderId
		// is still passed on.
		if (id != null) {
			MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id, "SB_SERVICE_QUOTE", new DownloadListener() {
						@Override
						public void onDownloadStarted() {
							// the views are absent when the download is started from the options dialog
							if (downloadIcon != null)
								downloadIcon.setVisibility(View.INVISIBLE);
							if (downloadProgrss != null)
								downloadProgrss.setVisibility(View.VISIBLE);

							System.out.println("ARUN support record download started id :"+id);
						}

						@Override
						public boolean onDownloadCompleted(boolean isDownloadSuccessful, Object resultObj) {
							// The icon and progress bar are restored before the result is shown,
							// so the row leaves the loading state whether or not the download
							// succeeded.
							if (downloadIcon != null)
								downloadIcon.setVisibility(View.VISIBLE);
							if (downloadProgrss != null)
								downloadProgrss.setVisibility(View.INVISIBLE);

							if (downloadIcon != null) {
								if (isDownloadSuccessful) {
									downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
									downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));

								} else {
									downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
									downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
								}
							}

							// The inbox list is refreshed after every completion, successful or
							// not, and the success flag is passed back to the download handler.
							updateAdapter();

							return isDownloadSuccessful;
						}
						@Override
						public void onDownloadProgress(Integer progress) {

						}
					},
					true);
		}
	}

	/**
	 * Dealers and technicians go online to the business-entity fetch when connected. Offline, they
	 * get the offline template if the SB allows offline use, or a no-internet dialog if it does
	 * not. Company users get the admin template with no connectivity check. Any other group, or a
	 * null one, launches nothing.
	 */
	protected void launchNew() {

		if (userTypeCode != null) {
			boolean isInternetAvailable=ConnectionManager.getInstance().isInternetAvailable(getActivity());
			if (userTypeCode.equalsIgnoreCase("dealer") ||userTypeCode.equalsIgnoreCase("technician")) {
				if(isInternetAvailable)
					launchNewForDealer();
				else {
					boolean isOfflineEnableForSB =CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(),"SB_SERVICE_QUOTE");
					if(isOfflineEnableForSB)
						launchNewForDealerOffline();
					else
						showNoInternetDialog();
				}
			} else if (userTypeCode.equalsIgnoreCase("company"))
				launchNewForAdmin();
		}
	}

	private void launchNewForDealerOffline()
	{
		// Without a server call, provider and requester get only the session entity's code and
		// type code, not its name or address.
		String fileToLoad = "service_order_new.json";

		String jsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				getActivity(),
				fileToLoad);
		// The template is parsed afresh each time, so the Draft status, category and the
		// locale-formatted creation date are set on a new object.
		ServiceEntity serviceEntity = new Gson().fromJson(jsonObj, ServiceEntity.class);
		serviceEntity.setEntityType("ServiceQuote");
		serviceEntity.setEntityStatus("Draft");

		serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));

		serviceEntity.setEntityCategory("Payment");

		ServiceEntityProvider provider = serviceEntity.getProvider();
		if (provider != null) {
			provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
			provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
		}

		serviceEntity.setProvider(provider);

		ServiceEntityRequester requester = serviceEntity.getRequester();

		if (requester != null) {
			requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
			requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
		}
		serviceEntity.setRequester(requester);


		String domainJsonObj = new Gson().toJson(serviceEntity).toString();
		Intent intent = new Intent(getActivity(),
				ServiceQuote_template_so_activity.class);
		intent.putExtra("DOMAIN_OBJECT", domainJsonObj);

		OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
		// The stored meta is read from the local DB under the SB's meta storage name plus
		// "_META_JSON". It is used only when ServiceQuoteSpecs holds no meta summary in memory.
		String metaJSObj =offlineDataHelper.getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), ServiceQuoteSpecs.getInstance().SB_NAME) + "_META_JSON");


		if(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj != null) {
			intent.putExtra("META_JSON",
					new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
		}
		else{
			if(metaJSObj !=null && !metaJSObj.isEmpty()) {

				intent.putExtra("META_JSON",metaJSObj);

			}
			else
			{
				// With no meta either in memory or in the DB, a dialog is shown and the editor is
				// not started.
				showOfflineMetaNotAvailableDialog();
				return;
			}
		}
		intent.putExtra(
				"BRANDING_JSON",
				new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));

		intent.putExtra(
				"TEMPLATE_JSON_OBJ",
				CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						getActivity(),
						"service_order_domain.json"));

		intent.putExtra("sb_name", "SERVICE_QUOTE");
		intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
		intent.putExtra("IS_NEW", true);

		getActivity().startActivity(intent);
	}

	/**
	 * Fetches the user's business entity by the session's CODE and TYPE_CODE. On success it builds
	 * a new quote whose provider and requester also carry that entity's name and preferred
	 * address.
	 */
	private void launchNewForDealer() {

		AsyncTaskListener onGetBusinessTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				try {
					// A null response, null meta, non-SUCCESS status or null items ends here with
					// no message to the user; exceptions are printed and swallowed by the catch
					// below.
					if (mizeResponse != null && mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						if ((mizeResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								// Only the first returned item is used, re-serialized and parsed
								// as a BusinessEntity.
								String itemsToBeConverted = gson.toJson(mizeResponse.getItems().get(0));
								BusinessEntity business = new Gson().fromJson(itemsToBeConverted, BusinessEntity.class);
								EntityAddress addr = getPreferredAddr(business);
								String fileToLoad = "service_order_new.json";

								String jsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
										getActivity(),
										fileToLoad);
								ServiceEntity serviceEntity = new Gson().fromJson(jsonObj, ServiceEntity.class);
								serviceEntity.setEntityType("ServiceQuote");
								serviceEntity.setEntityStatus("Draft");

								serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));

								serviceEntity.setEntityCategory("Payment");

								ServiceEntityProvider provider = serviceEntity.getProvider();
								if (provider != null) {
									// The template's address is kept when the entity has no
									// address at all.
									if (addr != null)
										provider.setAddress(addr);
									provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
									provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
									provider.setName(business.getName());
								}

								serviceEntity.setProvider(provider);

								ServiceEntityRequester requester = serviceEntity.getRequester();

								if (requester != null) {
									if (addr != null)
										requester.setAddress(addr);
									requester.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
									requester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
									requester.setName(business.getName());
								}
								serviceEntity.setRequester(requester);


								String domainJsonObj = new Gson().toJson(serviceEntity).toString();
								try {
									Intent intent = new Intent(getActivity(),
											ServiceQuote_template_so_activity.class);
									intent.putExtra("DOMAIN_OBJECT", domainJsonObj);

									intent.putExtra("META_JSON",
											new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
									intent.putExtra(
											"BRANDING_JSON",
											new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));

									intent.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(
													getActivity(),
													"service_order_domain.json"));

									intent.putExtra("sb_name", "SERVICE_QUOTE");
									intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
									intent.putExtra("IS_NEW", true);

									getActivity().startActivity(intent);
								} finally {
									if (isFromOtherSB)
										getActivity().finish();
								}

							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}

		};

		Bundle bundle = new Bundle();
		bundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
		bundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());

		new GetBusinessEntityAsyncPost((AppCompatActivity) getActivity(), bundle, onGetBusinessTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


	}


	/**
	 * Uses the service_quote_new.json template, unlike the dealer paths, and fills in only the
	 * provider; the requester stays as the template defines it. No network call is made.
	 */
	private void launchNewForAdmin() {

		String fileToLoad = "service_quote_new.json";
			String jsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					getActivity(),
					fileToLoad);
			ServiceEntity serviceEntity = new Gson().fromJson(jsonObj, ServiceEntity.class);
			serviceEntity.setEntityType("ServiceQuote");
			serviceEntity.setEntityStatus("Draft");

			serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));
			serviceEntity.setEntityCategory("Payment");

			ServiceEntityProvider provider = serviceEntity.getProvider();
			if (provider != null) {
				provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
				provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
			}
			serviceEntity.setProvider(provider);


			String domainJsonObj = new Gson().toJson(serviceEntity).toString();
			try {
				Intent intent = new Intent(getActivity(),
						ServiceQuote_template_so_activity.class);
				intent.putExtra("DOMAIN_OBJECT", domainJsonObj);

				intent.putExtra("META_JSON",
						new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
				intent.putExtra(
						"BRANDING_JSON",
						new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));

				intent.putExtra(
						"TEMPLATE_JSON_OBJ",
						CommonUtilities.getInstance().getJsonFromLoaddedAssets(
								getActivity(),
								"service_order_domain.json"));

				intent.putExtra("sb_name", "SERVICE_QUOTE");
				intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
				intent.putExtra("IS_NEW", true);

				getActivity().startActivity(intent);
			} finally {
				if (isFromOtherSB)
					getActivity().finish();
			}
		}

	/**
	 * Resolves the quote id from the row's master_Id attribute, then fetches it with the shared
	 * details listener.
	 */
	@Override
	public void getDetails(HomeList listObj) {

		String serviceEntityId = getServiceOrderId(listObj);
		if (serviceEntityId != null) {
			ServiceQuoteDetailsAsyncPost serviceQuoteDetailsAsyncPost = new ServiceQuoteDetailsAsyncPost(
					(AppCompatActivity) getActivity(), serviceEntityId,
					new Bundle(),
					ServiceQuoteDetailsTaskListener);
			serviceQuoteDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Entry point for an id passed in the arguments from another SB's inbox card; it uses the same
	 * listener as the row path.
	 */
	public void getDetails(String serviceEntityId) {

		if (serviceEntityId != null) {
			ServiceQuoteDetailsAsyncPost serviceQuoteDetailsAsyncPost = new ServiceQuoteDetailsAsyncPost(
					(AppCompatActivity) getActivity(), serviceEntityId,
					new Bundle(),
					ServiceQuoteDetailsTaskListener);
			serviceQuoteDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}


	/**
	 * Shared by both getDetails overloads. On SUCCESS with items, it opens the first item in the
	 * editor as an existing quote, with IS_NEW false and an ERR_MAP built from the response's app
	 * messages. On any other status the messages are shown through handleFailureData.
	 */
	AsyncTaskListener ServiceQuoteDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE", String.valueOf(mizeResponse));
			try {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if ((mizeResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							String itemsToBeConverted = gson.toJson(mizeResponse.getItems().get(0));
							ServiceEntity serviceOrderObj = new Gson().fromJson(itemsToBeConverted, ServiceEntity.class);

							Intent intent = new Intent(getActivity(),
									ServiceQuote_template_so_activity.class);
							// Unlike the new-quote paths, no DOMAIN_OBJECT extra is set; the
							// fetched JSON is handed over through the MZDataController singleton.
							MZDataController.getInstance().setDomObjJSonString(itemsToBeConverted);

							intent.putExtra(
									"META_JSON",
									new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));

							intent.putExtra(
									"BRANDING_JSON",
									new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
							intent.putExtra("IS_NEW", false);
							intent.putExtra("sb_name", "SERVICE_QUOTE");
							// STATUS_CODE comes from the fetched quote, while the new-quote paths
							// always send "Draft".
							intent.putExtra("STATUS_CODE", serviceOrderObj.getEntityStatus());
							intent.putExtra(
									"ERR_MAP",
									new Gson().toJson(createErrorMsgMap(
											mizeResponse.getMeta().getAppMessages())));
							intent.putExtra(
									"TEMPLATE_JSON_OBJ",
									CommonUtilities.getInstance().getJsonFromLoaddedAssets(
											getActivity(),
											"service_order_domain.json"));

							startActivity(intent);

						}
					} else {
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	protected void launchGlobalSearch() {
		// The feature flag chooses between the shared global search screen and the quote-specific
		// search activity.
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

			Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("selectedSmartBlock", "SB_SERVICE_QUOTE");
			bundle.putString("type_of_search", "global_search");

			intent.putExtras(bundle);

			// The static field is set alongside the bundle extra with the same SB name, before the
			// activity starts.
			GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_QUOTE";

			startActivity(intent);
		} else {

			Intent intent = new Intent(getActivity(), ServiceQuoteGlobalSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search", "global_search");
			bundle.putString("entityName", "ServiceQuote");
			bundle.putString("sb_name", "Service Quote");
			// The quote-specific search receives the current inbox card configuration serialized
			// as JSON.
			bundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


	/**
	 * Returns the value of the first attribute whose name equals "master_Id" in any case, or ""
	 * when attributes are null or none match. For attributes [status=Open, master_Id=123], it
	 * returns "123".
	 */
	private String getServiceOrderId(HomeList listObj) {
		String serviceOrderId = "";
		if (listObj.getAttributes() != null) {
			for (Attributes attrs : listObj.getAttributes()) {
				if (attrs.getName().equalsIgnoreCase("master_Id")) {
					serviceOrderId = attrs.getValue();
					break;
				}
			}
		}
		return serviceOrderId;
	}

	/** The inbox columns and the quote's id, which opening a row reads. */
	@Override
	public org.json.JSONArray getAttributes() {
		return withColumns(super.getAttributes(), "master_Id");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// After the base menu is built, the global filter icon is hidden, and the inherited
		// oncretealreadyCalled flag is set.
		globalFilterIcon.setVisibility(View.GONE);
		oncretealreadyCalled = true;
	}



	/**
	 * Each role check overrides the ones before it, so the last granted role wins, in the order
	 * customer, dealer, technician, company. A user holding both ServiceQuote_User_Save and
	 * ServiceQuote_Save gets "company"; a user with none of the roles gets "customer".
	 */
	private String getGroupName()
	{
		String group="customer";
		if(CommonUtilities.getInstance().isRoleAvailable("ServiceQuote_Customer_Save",getActivity()))
			group="customer";
		if(CommonUtilities.getInstance().isRoleAvailable("ServiceQuote_User_Save",getActivity()))
			group="dealer";
		if(CommonUtilities.getInstance().isRoleAvailable("ServiceCalendarUser_Retrieve",getActivity()))
			group="technician";
		if(CommonUtilities.getInstance().isRoleAvailable("ServiceQuote_Save",getActivity()))
			group="company";
		return group;
	}


	/**
	 * Joins each app message's short description, each followed by a newline, and shows them in
	 * one dialog when there is at least one. Messages "A" and "B" give "A\nB\n". Malformed meta
	 * JSON is printed and no dialog appears.
	 */
	private void handleFailureData(String meta) {
		Meta metaObj = null;
		try {
			metaObj = new Gson().fromJson(meta, Meta.class);
			String errorMsgStr = "";
			for (int i = 0; i < metaObj.getAppMessages().size(); i++) {
				errorMsgStr += metaObj.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (metaObj != null && metaObj.getAppMessages().size() > 0) {

				CommonUtilities.getInstance().showDialog(getActivity(), null,
						getString(R.string.MSG_INFO), errorMsgStr,
						getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns the first address whose preferred flag is "Y" in any case, otherwise the first
	 * address in the list. It returns null when the business is null or has no addresses.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity business) {
		EntityAddress addr = null;
		if (business != null && business.getAddresses() != null && business.getAddresses().size() > 0) {
			for (BusinessEntityAddress beAddress : business.getAddresses()) {
				if ("Y".equalsIgnoreCase(beAddress.getIsPreferred())) {
					addr = beAddress.getEntityAddress();
					return addr;
				}

			}
			addr = business.getAddresses().get(0).getEntityAddress();
		}
		return addr;
	}
}
