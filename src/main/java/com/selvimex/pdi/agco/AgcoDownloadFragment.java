/*
 * Download list screen variant that adds a Sync All menu action and an offline notice. onResume
 * calls registerBR, clears the new and sync-all action flags on the activity, sets localized
 * labels, starts GetFormsTask, shows available storage, rebuilds the options menu and, when
 * connected, calls gotoOnline. Online, gotoOnline dismisses any open offline dialog and starts a
 * sync; offline, it shows a non-cancelable dialog whose OK returns to AgcoLandingFragment. The
 * alertDialog field carries that dialog between calls.
 */
package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.DownloadFragment;
import com.selvimex.pdi.fragment.SavedSearchFragment;

import java.net.URL;

public class AgcoDownloadFragment extends DownloadFragment {

	/**
	 * Label inside the menu item's action view; it is null until onCreateOptionsMenu runs, so
	 * showOrHiddenSyncallButton does nothing before then.
	 */
	TextView buttonSync;
	/**
	 * Non-null means a dialog was created and not yet cleared; gotoOnline builds a new one only
	 * while this is null, and only its online branch sets it back to null.
	 */
	public AlertDialog alertDialog;
	boolean isDisplayed;

	@Override
	public void gotoOnline() {
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			if(alertDialog!=null){
			alertDialog.dismiss();
				alertDialog = null;
			}
			showOrHiddenSyncallButton();
			syncForms();
		}else {
			// Building only while the field is null keeps repeated offline calls from stacking
			// dialogs.
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder( MainActivity.getInstance()).create();
				final String ok = getResources().getString(R.string.ok);
				alertDialog.setCancelable(false);
				// Prefers the localized no-connection label; a null or empty lookup falls back to
				// the bundled internetconnection_info string.
				if(LocalizationHelper.getLabelDisplayValue(
						MainActivity.getInstance().getResources()
								.getString(R.string.Msg_NoInternetConn))!=null&&!LocalizationHelper.getLabelDisplayValue(
						MainActivity.getInstance().getResources()
								.getString(R.string.Msg_NoInternetConn)).equals("")) {
					alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(
							MainActivity.getInstance().getResources()
									.getString(R.string.Msg_NoInternetConn)));
				}else {
					alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
				}
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();

						// Navigates to the landing screen only when the activity and its floating
						// menu helper exist; otherwise the tap just closes the dialog.
						if ((MainActivity.getInstance() != null)
								&& (MainActivity.getMainActivityInstance()
								.getFloatingMenuHelper() != null)) {

							MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
							AgcoLandingFragment tab = new AgcoLandingFragment();
							MainActivity.getMainActivityInstance()
									.navigateToTabFragment(tab);

						}
					}
				});
				alertDialog.show();
			}

		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
		registerBR();
		// While offline the action bar is switched to standard navigation.
		if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
			MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}

		// Both flags are cleared on the shared activity fields before invalidateOptionsMenu below
		// rebuilds the menu.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getMainActivityInstance().fields.mShowSyncAllAction = false;

		displayLocaleLabels();

		GetFormsTask formsTask = new GetFormsTask();
		// The task gets no URLs; the thread pool executor lets it run alongside other AsyncTasks
		// instead of waiting on the serial default executor.
		formsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);

		TextView availableStorge = (TextView) MainActivity.getInstance().findViewById(R.id.tv_available_storage);
		// Without a localized label the caption keeps its layout text.
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)) !=null) {
			availableStorge.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)));
		}
		TextView availableStorge_value = (TextView) MainActivity.getInstance().findViewById(R.id.tv_available_storage_value);

		// Both the value and the view must be non-null before the text is set.
		String value = getStorage();
		if(value!=null)
			if(availableStorge_value!=null)
		availableStorge_value.setText(value);

		// Makes the activity rebuild its menu, which calls onCreateOptionsMenu again.
		MainActivity.getInstance().invalidateOptionsMenu();

 		// Only the online branch of gotoOnline is reached from here: it clears any leftover dialog
 		// and starts a sync.
 		if(MainActivity.getMainActivityInstance().connectedToInternet()) {
			AgcoDownloadFragment.this.gotoOnline();
		}

	}
	@Override
	public void onPause() {

		super.onPause();
	}
	@Override
	public SavedSearchFragment getSavedSearchFragment() {
		return new AgcoSavedSearchFragment();
	}
	@Override
	public void displayLocaleLabels() {
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)) !=null) {
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
		}
		else  {
			MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.downloads));
		}
	} 
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		MenuInflater menuInflater = MainActivity.getInstance().getMenuInflater();
		
		// Clearing first drops any items already in the menu, so only the agco_new_menu items
		// remain.
		menu.clear();
		menuInflater.inflate(R.menu.agco_new_menu, menu);

		MenuItem menuItem = menu.findItem(R.id.newItem);
		
		View view = menuItem.getActionView();
		
		buttonSync = (TextView) view.findViewById(R.id.textViewNew);

		// The hard-coded text is the fallback, replaced below when a localized Sync All label
		// exists; visibility follows the online flag.
		buttonSync.setText("Sync All");
		showOrHiddenSyncallButton();
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)) != null)
		{
			buttonSync.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)));
		}

		buttonSync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
							
				syncForms();
			}

		});
		
	}

	
	public void syncForms()
	{
		FloatingMenuHelper.closeNavigationDrawer();

		AppCompatActivity activity =MainActivity.getInstance();
		// An empty list only shows a toast; a null list, like a non-empty one, goes straight to
		// syncAll.
		if(mPdiList!=null && mPdiList.size()==0)
		{
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms))!=null)
			{
				Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms)), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(activity, getResources().getString(R.string.no_downloaded_forms), Toast.LENGTH_SHORT).show();
			}

			
		}
		else
		{
			// Starts the sync with a null second argument and the sync_all tag.
			SyncHelper.syncAll(activity, null,"sync_all");
		}	
	}

	@Override
	protected void showOrHiddenSyncallButton()
	{
		if(buttonSync!=null) {
			// Uses the static NetworkDetector.isOnline flag rather than the activity's
			// connectedToInternet check.
			if (NetworkDetector.isOnline) {
				buttonSync.setVisibility(View.VISIBLE);
			} else {
				buttonSync.setVisibility(View.GONE);
			}
		}
	}
}
