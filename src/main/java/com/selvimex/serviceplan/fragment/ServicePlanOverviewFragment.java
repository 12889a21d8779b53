/*
 * Serves as the service plan module's landing screen. With FEATURE_OVERVIEW enabled, it uses the
 * shared SBOverviewFragment view and passes on the source selected in its arguments. Otherwise it
 * inflates a local layout whose inbox and new rows switch the activity's action bar tabs. Action
 * items are routed by label. Inbox reinitialises ServicePlanSpecsMeta. New processes the required
 * meta first and opens the dealer form only if that succeeds. Search opens global search, and the
 * ENABLE_GLOBAL_SEARCH_IN_SB feature decides which search activity opens.
 */
package com.selvimex.serviceplan.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanMetaUtils;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;

public class ServicePlanOverviewFragment extends SBOverviewFragment {
	private LinearLayout layout_inbox;
	private LinearLayout layout_new;
	private TextView inboxText;
	private TextView newText;
	private TextView squareText;
	private Button btnInbox;
	private Button btnNew;
	private LinearLayout ll_service_plan_main;
	/**
	 * Set only on the local-layout path; with FEATURE_OVERVIEW on it stays null, and
	 * setTypeface(null) in onCreateOptionsMenu falls back to the default typeface.
	 */
	Typeface typeFace;

	/**
	 * Uses the shared overview when FEATURE_OVERVIEW is included, otherwise inflates
	 * service_plan_overview.xml with inbox and new options.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview;
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_OVERVIEW")){
			// On this path the fragment must have been given arguments, otherwise getString is
			// called on null. The value is stored before super.onCreateView builds the shared
			// view.
			selectedSB = getArguments().getString("selected_smartBlox_src");
			rootview = super.onCreateView(inflater, container, savedInstanceState);						
		} else {
			rootview = inflater.inflate(R.layout.service_plan_overview,container, false);
			typeFace = Typeface.createFromAsset(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

			setHasOptionsMenu(true);

			inboxText = (TextView) rootview.findViewById(R.id.sp_txt_inbox);
			inboxText.setTypeface(typeFace);
			newText = (TextView) rootview.findViewById(R.id.sp_txt_new);
			newText.setTypeface(typeFace);
			squareText = (TextView) rootview.findViewById(R.id.sp_text_square);
			squareText.setTypeface(typeFace);
			btnInbox = (Button)rootview.findViewById(R.id.sp_btn_inbox);
			btnNew = (Button)rootview.findViewById(R.id.sp_btn_new);

			layout_inbox = (LinearLayout) rootview.findViewById(R.id.sp_layout_inbox);
			layout_new = (LinearLayout) rootview.findViewById(R.id.sp_layout_new);
			ll_service_plan_main = (LinearLayout) rootview.findViewById(R.id.ll_service_plan_main);

			// Hiding background image and setting background color
			if(!AccessControlManager.getInstance().isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_BACKGROUND_IMAGE")){
				ll_service_plan_main.setBackgroundColor(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getResources().getColor(R.color.white));
			}
			/* navigate to other fragment by selecting inbox option */
			layout_inbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting the tab lets the activity's tab handling swap the content; this
					// fragment does no navigation itself. The tabs come from the ServicePlanSpecs
					// singleton and must exist before a tap.
					ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getSupportActionBar().selectTab(
							ServicePlanSpecs.getServicePlanSpecsInstance().inboxTab);

				}
			});

			/* navigate to other fragment by selecting New option  */
			layout_new.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getSupportActionBar().selectTab(
							ServicePlanSpecs.getServicePlanSpecsInstance().newTab);

				}
			});
		}
		return rootview;
	}
	/**
	 * Specifying action to be performed on selecting a particular action from "Add" buttons drop down.
	 *
	 */
	@Override
	public void onActionItemClicked(String actionId, String label) {
		Bundle bundle = new Bundle();
		// Labels are compared ignoring case, so "Inbox" and "INBOX" both match; any other label
		// does nothing, and actionId is not consulted.
		if(label.equalsIgnoreCase("INBOX")){
			ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs((AppCompatActivity)getActivity(), ServicePlanSpecsMeta.getServicePlanSpecsInstance().mainContainer_ID, null);
		} else if(label.equalsIgnoreCase("NEW")){
			// A new plan needs its meta downloaded first, so only completion matters here. Success
			// opens the dealer new form, and failure shows the dialog for offline meta that isn't
			// available. False is returned either way.
			DownloadListener listener = new DownloadListener() {
				@Override
				public void onDownloadStarted() {
				}
				@Override
				public void onDownloadProgress(Integer progress) {
				}
				@Override
				public boolean onDownloadCompleted(boolean success,
						Object errorMessageOrResponse) {
					if (success) {
						ServicePlanMetaUtils pdMetaUtils= new ServicePlanMetaUtils();
						pdMetaUtils.launchNewForDealer((AppCompatActivity)getActivity());
					} else {
						showOfflineMetaNotAvailableDialog();
					}
					return false;
				}
			};
			// Processing the required meta.
			
			
			ServicePlanSpecsMeta.getServicePlanSpecsInstance().processRequiredMeta(listener);
			
			
		} else if(label.equalsIgnoreCase("search")){
			launchGlobalSearch();
		}
	}
	/**
	 * Inflate the menu; this adds items to the action bar if it is present.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.service_plan_inbox_menu, menu);
		// Expects the global_search item's action view to be a LinearLayout holding
		// text_search_icon. That icon is a font glyph, recoloured by CXBranding to match the
		// action bar back arrow.
		LinearLayout searchLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
		TextView tv_searchIcon = (TextView) searchLayout.findViewById(R.id.text_search_icon);
		tv_searchIcon.setTypeface(typeFace);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), tv_searchIcon);
		tv_searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				launchGlobalSearch();
			}
		});
	}
	/**
	 * Both branches set type_of_search to global_search. Only the shared activity also gets the
	 * module key SB_SERVICE_PLAN, both in the bundle and in its static smartBlockToSearch field,
	 * which is assigned before startActivity.
	 */
	private void launchGlobalSearch() {
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
			Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("selectedSmartBlock", "SB_SERVICE_PLAN");				
			bundle.putString("type_of_search", "global_search");
			intent.putExtras(bundle);
			GlobalSearchResultDisplayActivity.smartBlockToSearch= "SB_SERVICE_PLAN";
			startActivity(intent);
		} else {
			Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
					ServicePlanGlobalSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search", "global_search");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
