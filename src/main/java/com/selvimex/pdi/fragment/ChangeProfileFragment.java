/*
 * Shows an editable profile form for a user passed in as JSON under the "profileInfo" argument,
 * fills it from that user, and posts the edited user back through a background task. onCreateView
 * wires the views, fills the address type spinner from the local catalog, starts the country
 * request and copies the user's fields into the form. The country and state lists arrive later in
 * the broadcast receiver, which rebuilds the matching name and code arrays, rebinds the spinner
 * and reselects the user's entry. Each spinner has a name array and a code array that share
 * indexes, with an empty entry at position 0, so the selected position picks the code that is
 * saved. The receiver is registered in onResume and removed in onPause, so results that arrive
 * while the fragment is paused are not handled here.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.user.Group;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserGroup;
import com.selvimex.domain.user.UserProfile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.AddressTypeAsyncTaskPost;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.SaveUserAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a "profileInfo" string in its arguments Bundle before its view is created, and a host
 * activity that implements MizeUtil.NavigateToTabFragmentListener.
 */
public class ChangeProfileFragment extends Fragment {

	private EditText zipCodeValue;
	private EditText cityValue;
	private EditText addressLine3Value;
	private EditText addressLine2Value;
	private EditText addressLine1Value;
	private Button saveButton;
	private EditText emailValue;
	private EditText phoneValue;
	private EditText lastNameValue;
	private EditText firstNameValue;
	private TextView zipCodeTitle;
	private TextView cityTitle;
	private TextView stateTitle;
	private TextView countryTitle;
	private TextView addressLine3Title;
	private TextView addressLine2Title;
	private TextView addressLine1Title;
	private TextView addressTypeTitle;
	private TextView addressTitle;
	private TextView emailTitle;
	private TextView phoneTitle;
	private TextView addPhotoTextView;
	private TextView lastNameTitle;
	private TextView firstNameTitle;

	private MizeUtil.NavigateToTabFragmentListener mCallback;

	private Spinner addressTypeSpinner;
	private Spinner countrySpinner;
	private Spinner stateSpinner;
	/**
	 * Working copy parsed from the "profileInfo" argument. saveProfileData edits it in place, and
	 * a failed save replaces it with a fresh parse, so the next save starts again from the data
	 * passed in rather than from the rejected edits.
	 */
	private User user;

	/**
	 * Parallel to addressTypesEntryNames: index 0 holds an empty entry and index i + 1 holds
	 * catalog entry i, so one spinner position selects both the shown name and the saved code.
	 */
	private String[] addressTypesEntryCodes;
	private String[] addressTypesEntryNames;
	private boolean isInspectionTypesAvailable = true;
	/**
	 * countryNames and countryCodes are parallel arrays with an empty head entry, rebuilt from
	 * each successful country reply; names fill the spinner, codes go into requests and the saved
	 * address.
	 */
	private String[] countryNames;
	private String[] countryCodes;
	/**
	 * True until the first onCreateView starts the country request. A view later recreated on this
	 * same instance then binds the countryNames and countryCodes already held instead of
	 * requesting them again.
	 */
	private boolean isCountriesListAvailable = true;
	/**
	 * stateList and stateCodes are parallel arrays with an empty head entry, rebuilt from each
	 * successful states reply for the selected country.
	 */
	private String[] stateList;
	private String[] stateCodes;
	/**
	 * Starts with default properties so the branding calls always have an object, even when the
	 * brand manager has no profile entry.
	 */
	private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
	private String loggerTag = this.getClass().getName();
	private AlertDialog device_block_alertDialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}
	}

	/**
	 * Selects the state whose display name equals the state name on the user's first address.
	 * Position 0 is selected when that name is null or matches nothing, and the selection is left
	 * alone when the user has no first address or no state on it. It runs each time a states reply
	 * arrives, because the spinner's items change with the country.
	 */
	protected void setUserState() {
		if (user != null
				&& user.getAddresses() != null
				&& user.getAddresses().size() != 0
				&& user.getAddresses().get(0).getEntityAddress() != null
				&& user.getAddresses().get(0).getEntityAddress().getState() != null) {
			String userState = user.getAddresses().get(0).getEntityAddress().getState().getName();
			boolean stateNotFound = true;
			if (userState != null) {
				// The search starts at 1 to skip the empty head entry; for stateList {"", "Texas",
				// "Utah"} and a state named "Utah", the loop stops at i = 2 and selects that
				// position.
				for (int i = 1; i < stateList.length; i++) {
					if (userState.equals(stateList[i])) {
						stateSpinner.setSelection(i);
						stateNotFound = false;
						break;
					}
				}
			}

			if (stateNotFound) {
				stateSpinner.setSelection(0);
			}
		}
	}

	/**
	 * Selects the country whose display name equals the country name on the user's first address,
	 * skipping the empty head entry. When nothing matches, the current selection is left
	 * unchanged. A change of selection fires the country listener, which then requests that
	 * country's states.
	 */
	protected void setUserCountry() {
		if (user != null
				&& user.getAddresses() != null
				&& user.getAddresses().size() != 0
				&& user.getAddresses().get(0).getEntityAddress() != null
				&& user.getAddresses().get(0).getEntityAddress().getCountry() != null) {
			String userCountry = user.getAddresses().get(0).getEntityAddress().getCountry().getName();
			if (userCountry != null) {
				for (int i = 1; i < countryNames.length; i++) {
					if (userCountry.equals(countryNames[i])) {
						countrySpinner.setSelection(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Binds stateList to the state spinner. When no states are loaded yet, it uses one-element
	 * arrays holding an empty string, so position 0 exists and stateCodes has an index for it when
	 * saveProfileData reads the selection.
	 */
	protected void setAdapterForStatesSpinner() {
		if (stateList == null) {
			stateList = new String[1];
			stateList[0] = "";
		}
		if (stateCodes == null || stateCodes.length == 0) {
			stateCodes = new String[1];
			stateCodes[0] = "";
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_layout, stateList);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_layout);
		stateSpinner.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Binds countryNames to the country spinner. When nothing is loaded, both arrays get a single
	 * empty entry, so getStates and saveProfileData can index countryCodes with the selected
	 * position.
	 */
	protected void setAdapterForCountriesSpinner() {
		if (countryNames == null || countryNames.length == 0) {
			countryNames = new String[1];
			countryNames[0] = "";
		}
		if (countryCodes == null || countryCodes.length == 0) {
			countryCodes = new String[1];
			countryCodes[0] = "";
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_layout, countryNames);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_layout);
		countrySpinner.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Selects the address type by matching the stored type code against addressTypesEntryCodes,
	 * not by name, starting at 1 to skip the empty entry. With codes {"", "HOME", "WORK"} and a
	 * stored type "WORK", position 2 is selected. With no match, the selection stays where it was.
	 */
	private void setUserAddressType() {
		if (user != null
				&& user.getAddresses() != null
				&& user.getAddresses().size() != 0
				&& user.getAddresses().get(0).getEntityAddress() != null
				&& user.getAddresses().get(0).getEntityAddress().getType() != null) {
			String userAddressType = user.getAddresses().get(0).getEntityAddress().getType();
			for (int i = 1; i < addressTypesEntryCodes.length; i++) {
				if (userAddressType.equals(addressTypesEntryCodes[i])) {
					addressTypeSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * The order of steps matters. Branding properties load before they are applied, the user is
	 * parsed before setProfileData reads it, and the address type adapter is set before
	 * setProfileData selects a position in it. The country and state spinners are filled now only
	 * if data is already held; otherwise they are filled when the receiver handles the replies.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.change_profile_layout, container, false);
		initBrandPropertiesObject();
		firstNameTitle = (TextView) v.findViewById(R.id.firstNameTitle);
		lastNameTitle = (TextView) v.findViewById(R.id.lastNameTitle);
		addPhotoTextView = (TextView) v.findViewById(R.id.addPhotoTextView);
		phoneTitle = (TextView) v.findViewById(R.id.phoneTitle);
		emailTitle = (TextView) v.findViewById(R.id.emailTitle);
		addressTitle = (TextView) v.findViewById(R.id.addressTitle);
		addressTypeTitle = (TextView) v.findViewById(R.id.addressTypeTitle);
		addressLine1Title = (TextView) v.findViewById(R.id.addressLine1Title);
		addressLine2Title = (TextView) v.findViewById(R.id.addressLine2Title);
		addressLine3Title = (TextView) v.findViewById(R.id.addressLine3Title);
		countryTitle = (TextView) v.findViewById(R.id.countryTitle);
		stateTitle = (TextView) v.findViewById(R.id.stateTitle);
		cityTitle = (TextView) v.findViewById(R.id.cityTitle);
		zipCodeTitle = (TextView) v.findViewById(R.id.zipCodeTitle);
		firstNameValue = (EditText) v.findViewById(R.id.firstNameValue);
		lastNameValue = (EditText) v.findViewById(R.id.lastNameValue);
		phoneValue = (EditText) v.findViewById(R.id.phoneValue);
		emailValue = (EditText) v.findViewById(R.id.emailValue);
		saveButton = (Button) v.findViewById(R.id.saveButton);
		addressLine1Value = (EditText) v.findViewById(R.id.addressLine1Value);
		addressLine2Value = (EditText) v.findViewById(R.id.addressLine2Value);
		addressLine3Value = (EditText) v.findViewById(R.id.addressLine3Value);
		cityValue = (EditText) v.findViewById(R.id.cityValue);
		zipCodeValue = (EditText) v.findViewById(R.id.zipCodeValue);
		// Email is shown but cannot be edited; saveProfileData never reads this field back.
		emailValue.setEnabled( false ); 
		
		// Gson returns null for a null string, which leaves user null; setProfileData and
		// saveProfileData then do nothing with the user.
		user = new Gson().fromJson(getArguments().getString("profileInfo"), User.class);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveProfileData();
			}
		});
		
		addressTypeSpinner = (Spinner) v.findViewById(R.id.addressTypeSpinner);
		// Needs no action on selection; saveProfileData reads the selected position when saving.
		addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		LinearLayout addressTypeSpinnerLayout = (LinearLayout) v.findViewById(R.id.addressTypeSpinnerLayout);
		// Touching anywhere in the row opens the spinner's list. Returning false leaves the touch
		// event unconsumed so the layout's normal handling still runs.
		addressTypeSpinnerLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				addressTypeSpinner.performClick();
				return false;
			}
		});

		// Address types come from the local catalog at once, so this spinner already has its items
		// when setProfileData selects the user's type.
		setAdapterForAddressTypeSpinner();
		countrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Fires for every selection, including the one setUserCountry makes after the list
			// loads, and requests that country's states; getStates sends nothing for the empty
			// entry at position 0.
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				getStates();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		LinearLayout countrySpinnerLayout = (LinearLayout) v.findViewById(R.id.countrySpinnerLayout);
		countrySpinnerLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				countrySpinner.performClick();
				return false;
			}
		});

		// The first time, countries are fetched in the background and the spinner stays without an
		// adapter until the reply is handled; on a later view of this instance, the held arrays
		// are bound straight away.
		if (isCountriesListAvailable) {
			getCountries();
			isCountriesListAvailable = false;
		} else {
			setAdapterForCountriesSpinner();
		}
		stateSpinner = (Spinner) v.findViewById(R.id.stateSpinner);
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		LinearLayout stateSpinnerLayout = (LinearLayout) v.findViewById(R.id.stateSpinnerLayout);
		stateSpinnerLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				stateSpinner.performClick();
				return false;
			}
		});

		// Shows the placeholder, or states already held, until a states reply for the selected
		// country arrives.
		setAdapterForStatesSpinner();

		// Fills the text fields and the address type; country and state are selected later by
		// setUserCountry and setUserState once their lists exist.
		setProfileData();

		displayLocaleLabels();
		
		ApplyBrandingToProfileEdit();
		
		return v;
	}

	/**
	 * Gives label views the profile label font size and color, and gives input fields and the save
	 * button the value size and color. The save button's background and caption color are changed
	 * only when the brand defines them. A color string that Color.parseColor rejects is logged and
	 * leaves the default, and any other exception, such as a background that is not a
	 * GradientDrawable, is logged the same way.
	 */
	private void ApplyBrandingToProfileEdit() {
		BrandingHelper.setFontSizeToTextView(firstNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(lastNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addPhotoTextView, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addressTypeTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine1Title, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine2Title, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine3Title, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(countryTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(stateTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(cityTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzProfileBrandProperties.getProfileLblFontSize());
		
		BrandingHelper.setFontSizeToTextView(firstNameValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(lastNameValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(saveButton, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine1Value, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine2Value, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(addressLine3Value, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(cityValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(zipCodeValue, mzProfileBrandProperties.getProfileValueFontSize());
		
		BrandingHelper.setTextColorToTextViewText(firstNameTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(lastNameTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addPhotoTextView, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressTypeTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressLine1Title, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(countryTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(stateTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(cityTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzProfileBrandProperties.getProfileLblColor());

		BrandingHelper.setTextColorToTextViewText(zipCodeValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(cityValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressLine3Value, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressLine2Value, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressLine1Value, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(saveButton, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(lastNameValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(firstNameValue, mzProfileBrandProperties.getProfileValueColor());
		
		if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnBgColor())) {
			try {
				// Recolors the button's existing shape background so its shape is kept and only
				// the fill changes.
				GradientDrawable drawabs = (GradientDrawable)saveButton.getBackground();
				drawabs.setColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnBgColor()));
			}
			catch( NumberFormatException e ) {
				Log.e( loggerTag, e.getMessage(), e );
			}
			catch( Exception e ) {
				Log.e( loggerTag, e.getMessage(), e );
			} 
		}

		if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnCaptionColor())) {
			try {
				saveButton.setTextColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnCaptionColor()));
			}
			catch( NumberFormatException e ) {
				Log.e( loggerTag, e.getMessage(), e );
			}
			catch( Exception e ) {
				Log.e( loggerTag, e.getMessage(), e );
			}
		}
	}

	/**
	 * Builds the states request body by string concatenation from the selected country's code3
	 * value and the language and country codes stored in USER_PREF. For example, "USA" with "en"
	 * and "US" gives
	 * {"code3":"USA","intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}. Results are
	 * handled in the receiver's states branch.
	 */
	private void getStates()
	{
		SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String countryCode = countryCodes[countrySpinner.getSelectedItemPosition()];

		String postData = "{\"code3\":\"" + countryCode + "\",\"intls\":[{\"locale\":{\"languageCode\":\""
				+ sharedPref.getString("LANG_CODE", "") + "\",\"countryCode\":\""
				+ sharedPref.getString("COUNTRY_CODE", "") + "\"}}]}";

		// Position 0 has an empty code, so choosing the blank entry sends no request and the state
		// spinner keeps its current list.
		if(!countryCode.equals(""))
		{
			new GetStatesAsyncTaskPost(MainActivity.getInstance(), postData).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Requests the country list with only the locale part of the body. Stored codes that are
	 * missing become empty strings in the JSON, and the results are handled in the receiver's
	 * countries branch.
	 */
	private void getCountries() {
		SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		
		String postData = "{\"intls\":[{\"locale\":{\"languageCode\":\""+sharedPref.getString("LANG_CODE", "")+"\",\"countryCode\":\""+ sharedPref.getString("COUNTRY_CODE", "") +"\"}}]}";
		new GetCountriesAsyncTaskPost(MainActivity.getInstance(), postData).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Reads the "AddressType" catalog from the local datasource and uses the entries of its first
	 * catalog item. A missing or empty catalog leaves both arrays holding only the empty head
	 * entry. With two entries, both arrays have length 3 and entry 1 lands at index 2.
	 */
	private void setAdapterForAddressTypeSpinner() {
		String catalogName = "AddressType";

		List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), catalogName);
		List<CatalogEntryCaches> catalogItemLocales = null;

		if (catalogItems != null && catalogItems.size() != 0) {
			catalogItemLocales = catalogItems.get(0).getCatalogEntryCaches();
		}
		if (catalogItemLocales == null) {
			catalogItemLocales = new ArrayList<CatalogEntryCaches>();
		}

		addressTypesEntryCodes = new String[catalogItemLocales.size() + 1];
		addressTypesEntryNames = new String[catalogItemLocales.size() + 1];
		addressTypesEntryCodes[0] = "";
		addressTypesEntryNames[0] = "";
		for (int i = 0; i < catalogItemLocales.size(); i++) {
			addressTypesEntryCodes[i + 1] = catalogItemLocales.get(i).getEntryCode();
			addressTypesEntryNames[i + 1] = catalogItemLocales.get(i).getEntryName();
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_layout, addressTypesEntryNames);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_layout);
		addressTypeSpinner.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Starts an address type request on the shared thread pool; its result is not read by this
	 * fragment's receiver.
	 */
	protected void getAddressTypes() {
		new AddressTypeAsyncTaskPost(MainActivity.getInstance()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Copies the form into the held user and posts it through SaveUserAsyncTaskPost; the
	 * receiver's save branch handles the outcome. Only the first address is edited, and a missing
	 * address list, first address, entity address, country or state is created first, so the
	 * selected codes always have an object to land in. Codes come from the parallel arrays at each
	 * spinner's selected position.
	 */
	protected void saveProfileData() {
		if(user != null)
		{
			UserProfile userProfile = user.getUserProfile();
			userProfile.setFirstName(firstNameValue.getText().toString());
			userProfile.setLastName(lastNameValue.getText().toString());
			user.setUserProfile(userProfile);
	
			if (user.getAddresses() != null && user.getAddresses().size() != 0 && user.getAddresses().get(0).getEntityAddress() != null
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
					&& user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0) {
				user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).setPhoneValue(phoneValue.getText().toString());
			}
	
			// Each user group gets a new Group carrying the id and name of its UserGroup, or an
			// empty Group when that UserGroup is null.
			for (int i = 0; i < user.getUserGroups().size(); i++) {
				Group group = new Group();
				if (user.getUserGroups().get(i) != null && user.getUserGroups().get(i).getUserGroup() != null) {
					group.setId(user.getUserGroups().get(i).getUserGroup().getId());
					group.setName(user.getUserGroups().get(i).getUserGroup().getName());
				}
	
				user.getUserGroups().get(i).setGroup(group);
			}
			// Makes sure a first address exists before it is read, so an address typed into the
			// form is not lost for a user who had none.
			if (user.getAddresses() == null) {
				user.setAddresses(new ArrayList<UserAddress>());
			}
			if (user.getAddresses() != null) {
				if (user.getAddresses().size() == 0) {
					List<UserAddress> addresses = new ArrayList<UserAddress>();
					addresses.add(new UserAddress());
					user.setAddresses(addresses);
				}
	
				// A newly created EntityAddress is only attached to the user by the
				// setEntityAddress call at the end of this block.
				EntityAddress eanAddress = user.getAddresses().get(0).getEntityAddress();
				if (user.getAddresses().get(0).getEntityAddress() == null) {
					eanAddress = new EntityAddress();
				}
	
				eanAddress.setAddress1(addressLine1Value.getText().toString());
				eanAddress.setAddress2(addressLine2Value.getText().toString());
				eanAddress.setAddress3(addressLine3Value.getText().toString());
				eanAddress.setCity(cityValue.getText().toString());
				eanAddress.setZip(zipCodeValue.getText().toString());
	
				// Position 0 saves an empty type code; position 2 of {"", "HOME", "WORK"} saves
				// "WORK".
				eanAddress.setType(addressTypesEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
	
				if (eanAddress.getCountry() == null) {
					eanAddress.setCountry(new Country());
				}
	
				// The country is saved by its code3 value and the state by its code, both taken
				// from the entry at the spinner's selected position.
				eanAddress.getCountry().setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
	
				if (eanAddress.getState() == null) {
					eanAddress.setState(new State());
				}
	
				eanAddress.getState().setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
	
				// An empty phone field leaves existing phones untouched. Otherwise the first phone
				// gets the new value, or a new "Mobile" phone is added when the address has none.
				if (!phoneValue.getText().toString().equals("")) {
					List<EntityAddressPhone> addressPhones;
					if (eanAddress.getAddressPhones() == null || eanAddress.getAddressPhones().size() == 0) {
						addressPhones = new ArrayList<EntityAddressPhone>();
						EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
						entityAddressPhone.setPhoneType("Mobile");
						entityAddressPhone.setPhoneValue(phoneValue.getText().toString());
						addressPhones.add(entityAddressPhone);
						eanAddress.setAddressPhones(addressPhones);
					} else {
						if (eanAddress.getAddressPhones().size() != 0) {
							eanAddress.getAddressPhones().get(0).setPhoneValue(phoneValue.getText().toString());
						}
					}
	
				}
	
				// Needed when eanAddress was newly created; for an existing address it stores the
				// same object again.
				user.getAddresses().get(0).setEntityAddress(eanAddress);
			}
	
	
			new SaveUserAsyncTaskPost(MainActivity.getInstance(), user).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Copies names, email and the first address's lines, city and zip into the form, and the phone
	 * only when the first phone has a value. setUserAddressType runs even when the user or profile
	 * is missing, and its own checks then leave the selection alone.
	 */
	private void setProfileData() {
		if(user != null)
		{
			if(user.getUserProfile() != null)
			{
				firstNameValue.setText(user.getUserProfile().getFirstName());
				lastNameValue.setText(user.getUserProfile().getLastName());
	
				if (user.getAddresses() != null && user.getAddresses().size() != 0 && user.getAddresses().get(0).getEntityAddress() != null
						&& user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
						&& user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0
						&& user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null) {
					phoneValue.setText(user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
				}
	
				emailValue.setText(user.getEmail());
	
				if (user.getAddresses() != null && user.getAddresses().size() != 0 && user.getAddresses().get(0).getEntityAddress() != null) {
					addressLine1Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress1());
					addressLine2Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress2());
					addressLine3Value.setText(user.getAddresses().get(0).getEntityAddress().getAddress3());
					cityValue.setText(user.getAddresses().get(0).getEntityAddress().getCity());
					zipCodeValue.setText(user.getAddresses().get(0).getEntityAddress().getZip());
				}
			}
		}

		setUserAddressType();
	}

	
	/**
	 * Parses the error response as Meta. When the first message's code is DEVICE_BLOCKED, it
	 * passes the response to handleDeviceBlock. Otherwise it joins every short description into
	 * one dialog, each followed by a newline, so messages "A" and "B" show as "A\nB\n". A response
	 * with no messages shows nothing.
	 */
	private void displayFailureMessage(String response)
	{
		String msg = "";
		Meta meta = new Gson().fromJson(response, Meta.class);
		if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
			List<AppMessage> appMsg = meta.getAppMessages();
			if(appMsg.get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
				handleDeviceBlock(response);
			}
			else{
				for (int i = 0; i < meta.getAppMessages().size(); i++) {
					msg = msg + meta.getAppMessages().get(i).getShortDesc() + "\n";
				}
				MizeUtil.showDialog(MainActivity.getInstance(), msg);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Turns off the new-item action and rebuilds the options menu so it reflects that change
		// while the profile form is shown.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
		// Paired with unregisterBR in onPause, so the receiver is only active while the fragment
		// is resumed.
		registerBR();
		MainActivity.getInstance().getSupportActionBar().setNavigationMode(androidx.appcompat.app.ActionBar.NAVIGATION_MODE_STANDARD); // the profile's onPause brought the tabs back

	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterBR();
	}

	/**
	 * One receiver serves three actions: the save result, the country list and the state list.
	 * Each action carries a success flag and a response string under its own extra keys. On
	 * failure, a non-null response is shown through displayFailureMessage.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals("com.selvimex.pdi.save_locale_return_intent")) {

				boolean saveSuccess = intent.getBooleanExtra("com.selvimex.pdi.save_locale_success_value", false);
				String response = intent.getStringExtra("com.selvimex.pdi.save_locale_return_value");
				// Clears the shared retry flag, then shows the localized saved message with the
				// save title when a label exists, or the plain save title otherwise.
				if (saveSuccess) {
					MainActivity.isTryAgainPressed=false;
					if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success))!=null)
					{
						MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
					}
					else
					{
						MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.save_success));
					}
				} else {
					if (response != null)
					{
						displayFailureMessage(response);
					}
					
					// Discards the edits written into user on this failed attempt; the form fields
					// keep the text the person typed, and saveProfileData copies it in again.
					user = new Gson().fromJson(getArguments().getString("profileInfo"), User.class);
				}
			} else if (intent.getAction().equals("com.selvimex.pdi.get_countries_return_intent")) {

				boolean getSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_countries_success_value", false);
				String response = intent.getStringExtra("com.selvimex.pdi.get_countries_return_values");
				if (getSuccess) {
					// Builds both arrays one longer than the reply, with an empty head entry; a
					// reply of two countries gives arrays of length 3 with the countries at
					// indexes 1 and 2.
					Country[] getCountry = new Gson().fromJson(response, Country[].class);
					countryNames = new String[getCountry.length + 1];
					countryCodes = new String[getCountry.length + 1];
					countryNames[0] = "";
					countryCodes[0] = "";
					for (int i = 0; i < getCountry.length; i++) {
						countryNames[i + 1] = getCountry[i].getName();
						countryCodes[i + 1] = getCountry[i].getCode3();
					}
					setAdapterForCountriesSpinner();
					// Runs after the new adapter is bound, because the selected position must
					// refer to the new list.
					setUserCountry();
				} else {
					if (response != null)
						displayFailureMessage(response);
				}
			} else if (intent.getAction().equals("com.selvimex.pdi.get_states_return_intent")) {

				boolean getSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_states_success_value", false);
				String response = intent.getStringExtra("com.selvimex.pdi.get_states_return_values");
				if (getSuccess) {
					// Uses the same layout as the country arrays; setUserState runs after
					// rebinding so its position points into the new states.
					State[] getStates = new Gson().fromJson(response, State[].class);
					stateList = new String[getStates.length + 1];
					stateCodes = new String[getStates.length + 1];
					stateList[0] = "";
					stateCodes[0] = "";
					for (int i = 0; i < getStates.length; i++) {
						stateList[i + 1] = getStates[i].getName();
						stateCodes[i + 1] = getStates[i].getCode();
					}
					setAdapterForStatesSpinner();
					setUserState();
				} else {
					if (response != null)
						displayFailureMessage(response);
				}

			} 
		}
	};

	/**
	 * Registers the single receiver once for each action, each with RECEIVER_NOT_EXPORTED so it
	 * does not take broadcasts from other apps. Calling it twice without unregistering would add
	 * the filters again.
	 */
	protected void registerBR() {
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.save_locale_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_countries_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_states_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * One unregisterReceiver call removes the receiver for all three filters. The exception caught
	 * here covers a receiver that is not registered, which Android reports with an
	 * IllegalArgumentException.
	 */
	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies server labels only when the locale map has entries. Each label is replaced only when
	 * a localized value exists, so otherwise the layout's own text stays. The screen title falls
	 * back to the bundled Change_Profile string.
	 */
	private void displayLocaleLabels() {

		if (ApplicationContext.localeLabelsMap != null && ApplicationContext.localeLabelsMap.size() > 0) {
			
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Profile))!=null)
			{
				MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Profile)));
			}
			else
			{
				MainActivity.getInstance().setTitle(getResources().getString(R.string.Change_Profile));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_First_Name))!=null)
			{
				firstNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_First_Name)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Last_Name))!=null)
			{
				lastNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Last_Name)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Add_Photo))!=null)
			{
				addPhotoTextView.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Add_Photo)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone))!=null)
			{
				phoneTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Phone)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email))!=null)
			{
				emailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Email)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address))!=null)
			{
				addressTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type))!=null)
			{
				addressTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1))!=null)
			{
				addressLine1Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2))!=null)
			{
				addressLine2Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3))!=null)
			{
				addressLine3Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country))!=null)
			{
				countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Country)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State))!=null)
			{
				stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_State)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City))!=null)
			{
				cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_City)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code))!=null)
			{
				zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));
			}
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save))!=null)
			{
				saveButton.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Save)));
			}
		}
	}

	/**
	 * Looks up the profile branding by class name and keeps a default object when none is
	 * registered, so the branding code never gets null.
	 */
	private void initBrandPropertiesObject()
	{
		mzProfileBrandProperties = (MZProfileBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
		if(mzProfileBrandProperties == null)
		{
			mzProfileBrandProperties = new MZProfileBrandProperties();
		}
	}
	/**
	 * Shows a device block alert when the first message's code is DEVICE_BLOCKED and it has a
	 * short description. The title, message and OK text each use a localized label when present,
	 * or the bundled string otherwise. The alert text is the localized block message followed by
	 * the server's short description. For any other code, the short description is shown in a
	 * plain dialog and the shared retry flag is cleared. Malformed JSON is only printed.
	 */
	public void handleDeviceBlock(String response){

		try {
			Meta restfulresponse = new Gson().fromJson(response, Meta.class);
			if (restfulresponse != null && restfulresponse.getAppMessages().size() > 0
					&& restfulresponse.getAppMessages().get(0).getShortDesc() != null) {
				if(restfulresponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
					if (restfulresponse.getAppMessages() != null && restfulresponse.getAppMessages().size() > 0
							&& restfulresponse.getAppMessages().get(0).getShortDesc() != null) {
			
						String deviceBlockTitle;
						if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title))
								!=null) {
							deviceBlockTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
						}
						else {
							deviceBlockTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
						}
			
						String deviceBlockMessage;
						if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg))
								!=null) {
							deviceBlockMessage = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
						}
						else {
							deviceBlockMessage = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
						}
			
						String deviceBlockOk;
						if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK))
								!=null) {
							deviceBlockOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
						}
						else {
							deviceBlockOk = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
						}

						// Puts the localized block message on the first line and the server's
						// description on the next.
						String msg = deviceBlockMessage + "\n" + restfulresponse.getAppMessages().get(0).getShortDesc();


						CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), msg,
								deviceBlockTitle, msg, deviceBlockOk);
					}
				}else{
					MizeUtil.showDialog(MainActivity.getInstance(), restfulresponse.getAppMessages().get(0).getShortDesc());
					MainActivity.isTryAgainPressed = false;
				}
		  }
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
		}

	}

}
