/*
 * Adapts the shared inbox to channel partners. It picks which entity the inbox lists from the
 * user's group, opens Partner360ViewActivity for a tapped row using the partner code and id in
 * that row's attributes, and starts per-record offline downloads. Download callbacks drive each
 * row's icon and progress bar, then refresh the list. Entity options and new-record creation are
 * empty overrides, and the global filter icon is hidden.
 */
package com.selvimex.partner360.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.customer360.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partner360.activity.Partner360ViewActivity;

import org.json.JSONArray;

public class Partner360InboxFragment extends MZInboxFragment{
	
	/**
	 * Empty override, so rows offer no entity options.
	 */
	@Override
	protected void showEntityOptions(HomeList inboxItem, final int position)
	{
		
	}
	
	@Override
	public void setEntityNames()
	{
		// Without arguments nothing is set here, and the inherited entity names are kept.
		if(getArguments() != null)
		{
			Bundle bundle = getArguments();
			String localeLabel = LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), getActivity().getResources().getString(R.string.channel360));
			// Writes the localized label back into this fragment's own argument bundle under
			// sb_name.
			bundle.putString("sb_name", localeLabel);

			CommonUtilities commonUtilities = CommonUtilities.getInstance();
			// Loads session info before the group lookup for the inspection block.
			commonUtilities.getUserSessionInfo(getActivity());
			String groupName = commonUtilities.getGroupName(getActivity(), "SB_INSPECTION");

			// Users in the "Sales Rep" group, matched ignoring case, get the user-scoped entity;
			// any other group gets the general one. Both entity fields end up equal.
			if(groupName.equalsIgnoreCase("Sales Rep")){
				entityNameFromBundle = "WQUserChannelPartnerBusinessEntity";
			}else{
				entityNameFromBundle = "WQChannelPartnerBusinessEntity";
			}

			entityNameFromMeta = entityNameFromBundle;
		}
	}

	/** The inbox columns and the partner's code and id, which opening a row reads. */
	@Override
	public JSONArray getAttributes()
	{
		return withColumns(super.getAttributes(), "master_Code", "master_Id");
	}

	@Override
	public void getDetails(HomeList inboxItem)
	{
		if(inboxItem != null)
		{
			String master_code = null;
			String master_id = null;
			Attributes[] attributeArry = inboxItem.getAttributes();

			// Scans every attribute. A later duplicate name overwrites an earlier value, and a
			// missing one leaves null, which is still put in the extras.
			for(int i = 0; i < attributeArry.length; i++) {
				String name = attributeArry[i].getName();
				String value = attributeArry[i].getValue();

				switch (name) {
					case "master_Code":
						master_code = value;
						break;
					case "master_Id":
						master_id = value;
						break;
				}
			}

			Intent customer360ViewActivity = new Intent(getActivity(), Partner360ViewActivity.class);
			customer360ViewActivity.putExtra("CUSTOMER_REF", master_code);
			customer360ViewActivity.putExtra("CUSTOMER_ID", master_id);
			startActivityForResult(customer360ViewActivity, 9999);
		}
	}
	
	/**
	 * Empty override, so no new record can be created from this inbox.
	 */
	@Override
	protected void launchNew()
	{

	}
	
	@Override
	protected void launchGlobalSearch()
	{
		// Opens a quick global search with empty text, scoped to the partner block through both
		// the extra and the static smartBlockToSearch field, which is set before startActivity.
		Bundle searchBundle = new Bundle();
		Intent globalSearch = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
		searchBundle.putString("selectedSmartBlock", "SB_PARTNER360");
		searchBundle.putString("type_of_search", "global_search");
		searchBundle.putString("search_text", "");
		searchBundle.putBoolean("IS_QUICK_SEARCH", true);
		globalSearch.putExtras(searchBundle);
		GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTNER360";
		startActivity(globalSearch);
	}

	@Override
	public void onDownloadClicked(final String id, final ProgressBar downloadProgrss, final TextView downloadIcon) {
		// A null id does nothing. Both branches attach the same listener logic; the client check
		// only picks which download call runs.
		if (id != null) {
			final AppCompatActivity activity = (AppCompatActivity) getActivity();

			if(Utils.getInstance().isAClient("weber")) {
				MasterDataDownloadHandler.getInstance().downloadRelatedRecordsForWeberOffline(activity, id, "SB_PARTNER360", new DownloadListener() {
					@Override
					public void onDownloadStarted() {
						// Hides the icon and shows the spinner while the record downloads.
						downloadIcon.setVisibility(View.INVISIBLE);
						downloadProgrss.setVisibility(View.VISIBLE);
						System.out.println("ALEX support record download started id :" + id);
					}

					@Override
					public boolean onDownloadCompleted(boolean isSuccess, Object result) {
						downloadIcon.setVisibility(View.VISIBLE);
						downloadProgrss.setVisibility(View.INVISIBLE);

						// Success shows the done glyph in the complete colour; failure shows the
						// retry glyph in the failed colour.
						if (isSuccess) {
							downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
							downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
						} else {
							downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
							downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
						}

						// The inbox refreshes after either outcome, and the success flag is
						// returned to the download handler.
						updateAdapter();
						return isSuccess;
					}

					@Override
					public void onDownloadProgress(Integer progress) {

					}
				}, true);
			} else {
				MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id, "SB_PARTNER360", new DownloadListener() {
					@Override
					public void onDownloadStarted() {
						downloadIcon.setVisibility(View.INVISIBLE);
						downloadProgrss.setVisibility(View.VISIBLE);
						System.out.println("ALEX support record download started id :" + id);
					}

					@Override
					public boolean onDownloadCompleted(boolean isSuccess, Object result) {
						downloadIcon.setVisibility(View.VISIBLE);
						downloadProgrss.setVisibility(View.INVISIBLE);

						if (isSuccess) {
							downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
							downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
						} else {
							downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
							downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
						}

						updateAdapter();
						return isSuccess;
					}

					@Override
					public void onDownloadProgress(Integer progress) {

					}
				}, true);
			}
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// The title is set again on every resume, after the base class has resumed.
		textView_inboxTitle.setText(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.Label_Inbox),getActivity().getResources().getString(R.string.inbox)));
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Hidden after the base menu setup has run.
		globalFilterIcon.setVisibility(View.GONE);
	}
	
}
