/*
 * Shows the locales fetched from the server as a list and saves the one the user picks as their
 * profile locale. onCreateView loads branding, seeds the selection from the stored LOCALE_ID, sets
 * the title and starts the locale download. Every background reply comes back as a broadcast to a
 * single receiver that is registered in onResume and removed in onPause, so replies that arrive
 * while the fragment is paused are not handled. Save starts a chain: fetch cached user details,
 * copy the chosen locale and groups into that user, post the save, then on success store the
 * locale id and codes and reload the app catalogs.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.Locale;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Group;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.LanguagesListAdapter;
import com.selvimex.pdi.web.GetCachedUserDetailsAsyncTaskPost;
import com.selvimex.pdi.web.GetDateFormatAsyncTaskPost;
import com.selvimex.pdi.web.GetLocaleAsyncTaskPost;
import com.selvimex.pdi.web.SaveLocaleAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LanguageSelectionFragment extends Fragment {

       protected Label[] mLabels;

		/**
		 * Id of the selected locale. It is seeded from the LOCALE_ID preference, stored back there
		 * after a successful save, and used as the key for the code lookups in
		 * updateLocalePreferences.
		 */
		public int mLocaleId;

		private LanguagesListAdapter adapter;

		private ListView listLanguages;

		protected boolean isAppMessagesDownloaded = false;
		protected boolean isAppLabelsDownloaded=false;

		/**
		 * Both maps are keyed by locale id and filled from the downloaded locales. A locale whose
		 * code is null has no entry, so lookups for it give null.
		 */
		private Map<Integer,String> countryCodeMap=new HashMap<Integer, String>();
		private Map<Integer,String> languageCodeMap=new HashMap<Integer, String>();


		private MZSettingsBrandProperties mzSettingsBrandProperties = new MZSettingsBrandProperties();;

		/**
		 * Stays null until setSelectedLocale is called, and while it is null saveUserLocale leaves
		 * the profile locale as it is.
		 */
		protected Locale mUserLocale = null;
		protected TextView menuButtonSave;
		/* Log purpose */
	    private String loggerTag = getClass().getName();

		public LanguageSelectionFragment(){

		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			setHasOptionsMenu(true);
			View rootView = inflater.inflate(R.layout.languages_layout,
					container, false);
			// Branding has to be loaded before setBrandingToLanguageSelection runs and before the
			// receiver builds the adapter, because both read mzSettingsBrandProperties.
			initBrandPropertiesObject();
			listLanguages = (ListView) rootView.findViewById(R.id.listLanguages);
			// The selection is seeded before the download starts, so the list can show the current
			// language once it arrives.
			setLocaleValue();
			// The result comes back as the get_locale_return_intent broadcast and is handled by
			// the receiver once onResume has registered it.
			GetLocaleAsyncTaskPost getLocaleAsyncTaskPost = new GetLocaleAsyncTaskPost(MainActivity.getInstance());
			getLocaleAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	 				(Void[]) null);
			displayLocaleLabels();
			setBrandingToLanguageSelection();
			return rootView;
		}

		/**
		 * An unparseable colour string makes Color.parseColor throw, which is logged here, and the
		 * list keeps its default background.
		 */
		private void setBrandingToLanguageSelection() {
			try {
				if(!BrandingHelper.isEmptyOrNull(mzSettingsBrandProperties.getBackgroundColor())){
					listLanguages.setBackgroundColor(Color.parseColor(mzSettingsBrandProperties.getBackgroundColor()));
				}
			} catch (NumberFormatException e) {
				Log.e(loggerTag, e.getMessage(), e);
			} catch (Exception e) {
				Log.e(loggerTag, e.getMessage(), e);
			}
		}

		private void setLocaleValue() {
			SharedPreferences preferenceLogin = MainActivity.getInstance()
					.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			// Only a stored value is parsed, and without one mLocaleId stays 0. A non-numeric
			// stored value would make parseInt throw.
			if (preferenceLogin.getString("LOCALE_ID", "") != null && preferenceLogin.getString("LOCALE_ID", "") != "") {
			mLocaleId = Integer.parseInt(preferenceLogin.getString("LOCALE_ID", ""));
			}
		}




		/**
		 * First step of the Save chain. The reply arrives as get_user_details_return_intent, and
		 * the receiver passes the first returned user to saveUserLocale.
		 */
		public void getUserDetails(){
		   	 SharedPreferences preferenceLogin = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
         	 String userId = preferenceLogin.getString("ID", "");
         	 GetCachedUserDetailsAsyncTaskPost getCachedUserDetailsAsyncTaskPost = new GetCachedUserDetailsAsyncTaskPost(MainActivity.getInstance());
         	 getCachedUserDetailsAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
 					(Void[]) null);
		}
		public void saveUserLocale(User user){
			if(mUserLocale!=null){
			user.getUserProfile().setLocale(mUserLocale);
			}
			// Each group entry gets a fresh Group holding only the id and name of its inner user
			// group. An entry without an inner group is given an empty Group.
			for(int i=0;i<user.getUserGroups().size();i++){
				Group group =  new Group();
				if(user.getUserGroups().get(i)!=null && user.getUserGroups().get(i).getUserGroup()!=null){
					group.setId(user.getUserGroups().get(i).getUserGroup().getId());
					group.setName(user.getUserGroups().get(i).getUserGroup().getName());
				}
				user.getUserGroups().get(i).setGroup(group);
			}
			saveLocaleService(user);
		}
       public void saveLocaleService(User user){
    	   // The reply arrives as save_locale_return_intent, where a success updates the stored
    	   // locale and reloads the catalogs.
    	   SaveLocaleAsyncTaskPost  saveLocaleAsyncTaskPost = new SaveLocaleAsyncTaskPost (MainActivity.getInstance(), user , "permanant_locale_save");
    	   saveLocaleAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
 					(Void[]) null);
       }
	    @Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

			// The menu is inflated through the activity's inflater. The Save label takes its
			// localized text when there is one and otherwise keeps the layout text.
			MenuInflater menuInflater = MainActivity.getInstance().getMenuInflater();
			menuInflater.inflate(R.menu.save_header_menu, menu);
			MenuItem saveMenuItem=menu.findItem(R.id.saveItem);
			View btnSaveView=saveMenuItem.getActionView();
			menuButtonSave = (TextView) btnSaveView.findViewById(R.id.btn_save);
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save))!=null){
				menuButtonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
			}
			setMenuTile();
			// A tap only starts the user-details fetch, and the real save happens later in the
			// receiver.
			menuButtonSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				 	getUserDetails();
				 }
			 });
			CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),menuButtonSave);
		}

	    public void setMenuTile() {
			
		}


		/**
		 * These setters only record the choice, and nothing is sent to the server until Save is
		 * tapped.
		 */
		public void setSelectedLocaleId(int selectedLocaleId) {
			this.mLocaleId = selectedLocaleId;
		}
		public void setSelectedLocale(Locale selectedLocale) {
			this.mUserLocale = selectedLocale;
		}

		@Override
		public void onResume() {
			// The flag is cleared and the options menu is invalidated so the menu is rebuilt with
			// this fragment's Save item. Standard navigation mode hides the activity's tabs while
			// this screen is shown.
			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
			setHasOptionsMenu(true);
			MainActivity.getInstance().invalidateOptionsMenu();
			super.onResume();
			MainActivity.getInstance().getSupportActionBar()
			.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			registerBR();

		}

		/**
		 * Tabs navigation mode is restored and the receiver is removed, so the activity goes back
		 * to its tabbed state.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onPause() {
			super.onPause();
			MainActivity.getInstance().getSupportActionBar()
			.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			unregisterBR();
			setHasOptionsMenu(false);
		}


		/**
		 * A single receiver covers six actions, and none of them is exported. The receiver has no
		 * branch for the catalog refresh or app label actions, so those broadcasts are ignored.
		 */
		protected void registerBR() {
			ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
					new IntentFilter(
							"com.selvimex.pdi.get_locale_return_intent"),
					ContextCompat.RECEIVER_NOT_EXPORTED);
			ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
					new IntentFilter(
							"com.selvimex.pdi.get_user_details_return_intent"),
					ContextCompat.RECEIVER_NOT_EXPORTED);
			ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
					new IntentFilter(
							"com.selvimex.pdi.save_locale_return_intent"),
					ContextCompat.RECEIVER_NOT_EXPORTED);
			ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
					new IntentFilter(
							"com.selvimex.pdi.catalog_refresh_return_intent"),
					ContextCompat.RECEIVER_NOT_EXPORTED); 
			ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
					new IntentFilter(
							"com.selvimex.pdi.retrieve_app_labels_return_intent"),
					ContextCompat.RECEIVER_NOT_EXPORTED); 
			ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
					new IntentFilter(
							"com.selvimex.pdi.get_date_format_return_intent"),
					ContextCompat.RECEIVER_NOT_EXPORTED);
		}

		/**
		 * A single unregister call removes the receiver for all of its filters. An exception, for
		 * example when it was never registered, is printed and then ignored.
		 */
		private void unregisterBR() {
			try {
				MainActivity.getInstance().unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected BroadcastReceiver receiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.selvimex.pdi.get_locale_return_intent")) {
					// The success flag defaults to false, so a broadcast without the extra is
					// treated as a failure.
					boolean isSuccess = intent
							.getBooleanExtra(
									"com.selvimex.pdi.get_locale_success_value",
									false);
					String response = intent
							.getStringExtra("com.selvimex.pdi.get_locale_return_value");
					if (isSuccess) {
						Gson gson = new Gson();
						// The response is a JSON array of locales. The adapter is given this
						// fragment so it can work with the fragment's selection.
						Locale[] mLocales = gson.fromJson(response, Locale[].class);
						if (mLocales != null) {
						adapter = new LanguagesListAdapter(MainActivity.getInstance(),
								mLocales, listLanguages,LanguageSelectionFragment.this,mzSettingsBrandProperties);
							listLanguages.setAdapter(adapter);
							saveCountryLanguageData(mLocales);
						}
					} else {
						Gson gson = new Gson();
						// On failure the body is parsed as Meta, its messages are shown, and a
						// back press then leaves the screen.
						Meta meta = gson.fromJson(response, Meta.class);
						if (meta != null) {
							displayFailureMessage(meta);
							MainActivity.getInstance().onBackPressed();
						}
					}
				}
				else if (intent.getAction().equals(
						"com.selvimex.pdi.save_locale_return_intent")) {
					boolean isSuccess = intent
							.getBooleanExtra(
									"com.selvimex.pdi.save_locale_success_value",
									false);
					String response = intent
							.getStringExtra("com.selvimex.pdi.save_locale_return_value");
					if (isSuccess) {
							showSuccessAlert();
						// The id is stored as a string, for example 5 becomes "5", which is the
						// form setLocaleValue parses back. The codes are saved next, and the
						// catalogs are reloaded after the downloaded flag is reset, so the labels
						// come in the new language.
						MainActivity.getMainActivityInstance().savePreference(
								"LOCALE_ID", "" + mLocaleId);

					updateLocalePreferences();
					 LocalizationHelper.isAppMessagesDownloaded = false;
					LocalizationHelper.getAppCatalogs(MainActivity.getInstance());
					} else {
						Gson gson = new Gson();
						Meta meta = gson.fromJson(response, Meta.class);
						if (meta != null) {
							displayFailureMessage(meta);
						}
					}
				} 
				else if (intent.getAction().equals("com.selvimex.pdi.get_user_details_return_intent")) {

				boolean isSuccess = intent
						.getBooleanExtra(
								"com.selvimex.pdi.get_user_details_success_value",
								false);
				String response = intent
						.getStringExtra("com.selvimex.pdi.get_user_details_return_value");
				if (isSuccess) {
					Gson gson = new Gson();

					// Only the first user in the array is used. An empty or null result is ignored
					// without any message.
					User[] user = gson.fromJson(response, User[].class);
					if (user != null && user.length > 0 && user[0]!=null) {
						saveUserLocale(user[0]);
					}
				} else {

					Gson gson = new Gson();
					Meta meta = gson.fromJson(response, Meta.class);
					if (meta != null) {
						displayFailureMessage(meta);

					}
				}
			}
			else if (intent.getAction().equals("com.selvimex.pdi.get_date_format_return_intent")) {


				// This branch answers getDateFormat. The returned formats are copied into a list
				// and stored under DATE_FORMATS.
				boolean isSuccess = intent
						.getBooleanExtra(
								"com.selvimex.pdi.get_date_format_success_value",
								false);
				String response = null;
				if (isSuccess) {
					response = intent
					.getStringExtra("com.selvimex.pdi.get_date_format_return_values");
					Gson gson = new Gson();
					DateFormat[] mDateFormats = null;
					if (response != null)
						mDateFormats = gson.fromJson(response,
								DateFormat[].class);

					if (mDateFormats != null) {
						List<DateFormat> mDateFormatList = new ArrayList<DateFormat>();
						for (int i = 0; i < mDateFormats.length; i++)
							mDateFormatList.add(mDateFormats[i]);

						MainActivity.getMainActivityInstance()
								.saveDatePreference(
										"DATE_FORMATS",
										mDateFormatList);
					}
				}
			}
			}

			// Each map is scanned for the key equal to mLocaleId, and the Integer key is unboxed
			// so the ids are compared as numbers. For example, with {3:"US"}, {3:"en"} and
			// mLocaleId 3 it saves LANG_CODE en and COUNTRY_CODE US. When there is no match, null
			// is saved.
			private void updateLocalePreferences() {
				String countryCode=null;
				String languageCode =null;

				Iterator<Map.Entry<Integer, String>> iterator =countryCodeMap.entrySet().iterator();
				while (iterator.hasNext()){
					Map.Entry<Integer, String> entry = iterator.next();
					if(entry.getKey()==mLocaleId){
						countryCode = entry.getValue();
					}

				}

				iterator =languageCodeMap.entrySet().iterator();
				while (iterator.hasNext()){
					Map.Entry<Integer, String> entry = iterator.next();
					if(entry.getKey()==mLocaleId){
						languageCode = entry.getValue();
					}
				}
				MainActivity.getMainActivityInstance().savePreference("LANG_CODE",languageCode);
				MainActivity.getMainActivityInstance().savePreference("COUNTRY_CODE",countryCode);
			}

			// The maps are never cleared, so a second download overwrites the ids it shares with
			// the first and keeps any older ones.
			private void saveCountryLanguageData(Locale[] mLocales) {
				for(int i=0;i< mLocales.length;i++) {
					if(mLocales[i].getCountryCode()!=null) {
						countryCodeMap.put(mLocales[i].getId(), mLocales[i].getCountryCode());
					}
					if(mLocales[i].getLanguageCode()!=null) {
						languageCodeMap.put(mLocales[i].getId(), mLocales[i].getLanguageCode());
					}
				}

			}
		};

		/**
		 * The localized saved message is used when there is one, and otherwise the dialog gets
		 * only the resource's success text.
		 */
		public void showSuccessAlert(){
			if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success))!=null){
					MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.save_success),LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
				}		
				else{
					MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.save_success));
				}	
			}

		/**
		 * App message short descriptions come first, then error messages, one per line, and
		 * "FAILURE" is the fallback when both are empty. For example, two app messages A and B
		 * give "A\nB\n".
		 */
		private void displayFailureMessage(Meta meta) {

			String errorString = "FAILURE";

			if(meta.getAppMessages() != null && meta.getAppMessages().size() > 0){
				errorString = "";
				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					errorString = errorString + meta.getAppMessages().get(i).getShortDesc() + "\n";
				}
			}
			else if(meta.getErrors() != null && meta.getErrors().size() > 0){
				errorString = "";
				for (int i = 0; i < meta.getErrors().size(); i++) {
					errorString = errorString + meta.getErrors().get(i).getMessage() + "\n";
				}
			}
			MizeUtil.showDialog(MainActivity.getInstance(), errorString);
		}

		/*
		 * Display Locale labels
		 */
		private void displayLocaleLabels() {

			// The localized title is used when the label catalog has it, and otherwise the bundled
			// string.
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Lang_Selection)) != null) {
				MainActivity.getInstance().setTitle(
						LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Lang_Selection)));
			}
			else {
				MainActivity.getInstance().setTitle(
						getResources().getString(R.string.lang_selection));
			}

		}

		/*
		 * Initialize Brand Properties object
		 */
		private void initBrandPropertiesObject() {
			// The properties are looked up by class name. A null result is replaced with defaults
			// so later getBackgroundColor calls have an object to work on.
			mzSettingsBrandProperties = (MZSettingsBrandProperties) MainActivity.getMainActivityInstance()
					.brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSettingsBrandProperties");

			if (mzSettingsBrandProperties == null) {
				mzSettingsBrandProperties = new MZSettingsBrandProperties();
			}
		}
//Downloads the available date formats.
		public void getDateFormat(){
			// The result is only handled while the receiver is registered, which is between
			// onResume and onPause.
			GetDateFormatAsyncTaskPost downloadDateFormat = new GetDateFormatAsyncTaskPost(
					MainActivity.getInstance());
			downloadDateFormat
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(Void[]) null);
		}
	}
