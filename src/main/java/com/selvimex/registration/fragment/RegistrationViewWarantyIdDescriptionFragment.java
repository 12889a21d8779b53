/*
 * Shows one warranty policy and its coverage for a product registration, reading every displayed
 * value from string entries in the fragment's argument Bundle. onCreateView runs a fixed sequence:
 * it binds the TextView fields, takes the current ProductRegistration from the
 * ProductRegistrationDetails singleton, rewires the host activity's static header views, fills the
 * values, then applies brand colours and sizes, localized caption texts and a feature flag that
 * can hide the usage rows. The edit, copy and delete menu items hand the stored registration id to
 * RegistrationActionHandler. State is shared through static fields: the instance pointer, the host
 * activities' header views and RegistrationConstants flags.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

/**
 * Implements Constants and RegConstants, so their constants can be used here without
 * qualification.
 */
public class RegistrationViewWarantyIdDescriptionFragment extends Fragment
		implements Constants,RegConstants
{
	
	public static int tabNo;
	private String productNumber;
	/**
	 * Captured once in onCreateView from the shared details singleton; the menu handlers use only
	 * its id and do nothing beyond consuming the click when it or its id is null.
	 */
	ProductRegistration productRegistration;
	/**
	 * Assigned in onCreateView and cleared in onDestroy; read from outside through getInstance.
	 */
	public static RegistrationViewWarantyIdDescriptionFragment instance;
	/**
	 * Caption and value views bound by initializeViews; they stay null until onCreateView has run,
	 * so nothing may touch them before that.
	 */
	private TextView policyTypeValue;
	private TextView policynumValue;
	private TextView coverageTypeValue;
	private TextView coverageNumValue;
	private TextView startDateValue;
	private TextView endDateValue;
	private TextView usageFromValue;
	private TextView usageToValue;
	private TextView uomValue;
	private TextView durationValue;
	private TextView txtPolicyType;
	private TextView txtPolicyNumber;
	private TextView txtPolicyName;
	private TextView txtpolicyNameValue;
	private TextView txtcoverageName;
	private TextView txtcoverageNameValue;
	private TextView txtStatus;
	private TextView txtStatusValue;
	private TextView txtPolicyUsageFrom;
	private TextView txtPolicyUsageTo;


	/**
	 * Default object that initBrandPropertiesObject replaces with the brand manager's configured
	 * properties when those exist.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	/**
	 * Shared helper that displayLocaleLabels asks for the localized text of each caption key.
	 */
	public LocalizationHelper localizationHelper = LocalizationHelper
			.getInstance();

	private int tabIndex;

	/**
	 * The steps run in a required order: initializeViews comes first because
	 * displayWarrantyInformation, applyBranding, displayLocaleLabels and featureFlagCheck all
	 * dereference the TextView fields, and initBrandPropertiesObject must come before
	 * applyBranding so that the configured brand values, not the defaults, are the ones applied.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The static instance is overwritten each time a view is created, so getInstance returns
		// the fragment that last built its view, or null once it is destroyed.
		instance = this;
		View rootView = inflater.inflate(
				R.layout.registration_view_warranty_descriptiondetails, container, false);
		initializeViews(rootView);
		// Only a snapshot: the field is assigned nowhere else, so a registration changed in the
		// singleton later is not seen by the menu actions until the view is recreated.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		// Lets this fragment take part in the options menu, which is what routes taps to
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
		initBrandPropertiesObject();
		displayWarrantyInformation();
		applyBranding(rootView);
		displayLocaleLabels(rootView);
		featureFlagCheck();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Closes any options menu still open on the activity held by RegistrationSpecs each time
		// the fragment comes back to the foreground.
		RegistrationSpecs.getInstance().getActivityInstance().closeOptionsMenu();
	}

	@Override
	public void onDestroy() {
		// Compared before clearing so that destroying an older fragment does not null out a newer
		// one that has since replaced it in onCreateView.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}


	/**
	 * Fills the value views from the argument Bundle and sets up the host activity's header for
	 * this screen; with no arguments nothing changes and the layout's default texts stay. The
	 * whole body sits in one try block, so an exception at any step is printed and every later
	 * step is skipped, leaving those views untouched.
	 */
	private void displayWarrantyInformation()
	{
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			try
			{
				// The flag picks which host activity's static header views are driven. Both
				// branches hide the spinner and its arrow, replace the title's click listener with
				// an empty one so tapping the title does nothing, and make the back arrow return
				// to RegistrationWarrantyDetailFragment. The two modes read the header record id
				// from different keys: "Policy Number" here and "policyNum" in view mode.
				if (RegistrationConstants.IS_RELATED_VIEW_MODE)
				{
					RegistrationRelatedActivity.layout_spinner
							.setVisibility(View.GONE);
					// When the key is absent the header keeps whatever text it already had.
					if(bundle.getString("Policy Number")!=null)
					{ 
						RegistrationRelatedActivity.text_actionbar_Record_id.setText(bundle
								.getString("Policy Number"));
					}
					RegistrationRelatedActivity.text_up_spinner_img
							.setVisibility(View.GONE);
					RegistrationRelatedActivity.titleLayout
							.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								};
							});
					RegistrationRelatedActivity.text_back_arrow_img
							.setOnClickListener(new View.OnClickListener()
							{  
								@Override
								public void onClick(View v)
								{
									// A new detail fragment is built on each tap and placed in the
									// container id supplied by RegistrationSpecs, through a
									// transaction opened on this fragment's manager.
									RegistrationWarrantyDetailFragment displayRegistrationView = new RegistrationWarrantyDetailFragment();
									NavigationHandler
											.getInstance()
											.navigateToFragment(
													RegistrationSpecs
															.getInstance()
															.getContainerID(),
													getFragmentManager(),
													getFragmentManager()
															.beginTransaction(),
													displayRegistrationView);
								}
							});

				} else
				{
					RegistrationViewActivity.layout_spinner
							.setVisibility(View.GONE);
					// Unlike the related mode, view mode also makes the upper spinner layout
					// visible, while its arrow image is hidden just below.
					RegistrationViewActivity.layout_up_spinner
							.setVisibility(View.VISIBLE);
					RegistrationViewActivity.text_up_spinner_img
							.setVisibility(View.GONE);
					if(bundle.getString("policyNum")!=null)
					{ 
						RegistrationViewActivity.text_actionbar_Record_id.setText(bundle
								.getString("policyNum"));
					}
					RegistrationViewActivity.titleLayout
							.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								};
							});
					RegistrationViewActivity.text_back_arrow_img
							.setOnClickListener(new View.OnClickListener()
							{  
								@Override
								public void onClick(View v)
								{
									RegistrationWarrantyDetailFragment displayRegistrationView = new RegistrationWarrantyDetailFragment();
									NavigationHandler
											.getInstance()
											.navigateToFragment(
													RegistrationSpecs
															.getInstance()
															.getContainerID(),
													getFragmentManager(),
													getFragmentManager()
															.beginTransaction(),
													displayRegistrationView);
								}
							});

				}
				// The policy type arrives as a catalog code; getNameFromCatalog turns it into the
				// display name from the PolicyType catalog, and because that lookup falls back to
				// the code itself, an unmatched code such as "X1" is shown as "X1".
				if (bundle.getString("policyType") != null)
				{		
					if(getNameFromCatalog("PolicyType",bundle.getString("policyType"))!=null)
						policyTypeValue.setText(getNameFromCatalog("PolicyType",bundle.getString("policyType")));
					
				}
				// Each remaining key is copied verbatim when present; a missing key leaves that
				// view's layout text, since nothing here clears it.
				if(bundle.getString("policyName") != null)
				{
					txtpolicyNameValue.setText(bundle.getString("policyName"));
				}
				if (bundle.getString("policyNum") != null)
				{
					policynumValue.setText(bundle.getString("policyNum"));
				}
				if (bundle.getString("coveragetype") != null)
				{
					coverageTypeValue.setText(bundle.getString("coveragetype"));
				}
				if(bundle.getString("coverageName") != null)
				{
					txtcoverageNameValue.setText(bundle.getString("coverageName"));
				}
				if (bundle.getString("coverageNum") != null)
				{
					coverageNumValue.setText(bundle.getString("coverageNum"));
				}
				if (bundle.getString("startdate") != null)
				{
					startDateValue.setText(bundle.getString("startdate"));
				}
				if (bundle.getString("enddate") != null)
				{
					endDateValue.setText(bundle.getString("enddate"));
				}
				if (bundle.getString("usagefrom") != null)
				{
					usageFromValue.setText(bundle.getString("usagefrom"));
				}
				if (bundle.getString("usageto") != null)
				{
					usageToValue.setText(bundle.getString("usageto"));
				}
				if (bundle.getString("uom") != null)
				{
					uomValue.setText(bundle.getString("uom"));
				}
				if(bundle.getString("status") != null){
					txtStatusValue.setText(bundle.getString("status"));
				}
				// The duration row is filled when either part is present and shows the parts that
				// are present separated by one space, so "12" and "Months" become "12 Months".
				if(bundle.getString("duration") != null || bundle.getString("durationUOM") != null) {
					String duration = bundle.getString("duration");
					String durationUOM = bundle.getString("durationUOM");
					durationValue.setText(duration == null ? durationUOM
							: durationUOM == null ? duration : duration + " " + durationUOM);
				}

			} catch (Exception e)
			{
				// Every exception from the block above ends here, so a failure while filling
				// values never stops onCreateView from returning the view.
				e.printStackTrace();
			}

		}

	}

	/**
	 * Binds the fields to the inflated layout and must run before any method that touches them;
	 * findViewById returns null for an id absent from
	 * registration_view_warranty_descriptiondetails, so each id has to exist there.
	 */
	private void initializeViews(View rootView)
	{
		policyTypeValue = (TextView) rootView.findViewById(R.id.txt_policyTypeValue);
		policynumValue = (TextView) rootView.findViewById(R.id.txt_policyNumValue);
		coverageTypeValue = (TextView) rootView.findViewById(R.id.txt_coverageTypeValue);
		coverageNumValue = (TextView) rootView.findViewById(R.id.txt_coverageNumValue);
		startDateValue = (TextView) rootView.findViewById(R.id.txt_startdateValue);
		endDateValue = (TextView) rootView.findViewById(R.id.txt_enddateValue);
		usageFromValue = (TextView) rootView.findViewById(R.id.txt_policyUsagefromValue);
		usageToValue = (TextView) rootView.findViewById(R.id.txt_policyUsageToValue);
		uomValue = (TextView) rootView.findViewById(R.id.txt_policyUOMValue);
		durationValue = (TextView) rootView.findViewById(R.id.txt_durationValue);
		txtPolicyType = (TextView) rootView.findViewById(R.id.txt_policyType);
		txtPolicyNumber = (TextView) rootView.findViewById(R.id.txt_policyNum);
		txtPolicyName = (TextView) rootView.findViewById(R.id.txt_policyName);
		txtpolicyNameValue = (TextView) rootView.findViewById(R.id.txt_policyNameValue);
		txtcoverageName=(TextView)rootView.findViewById(R.id.txt_coverageName);
		txtcoverageNameValue=(TextView)rootView.findViewById(R.id.txt_coverageNameValue);
		txtStatus=(TextView)rootView.findViewById(R.id.txt_policyStatus);
		txtStatusValue=(TextView)rootView.findViewById(R.id.txt_policyStatusValue);
		txtPolicyUsageFrom=(TextView)rootView.findViewById(R.id.txt_policUsagefrom);
		txtPolicyUsageTo=(TextView)rootView.findViewById(R.id.txt_policUsageTo);
	}

	/**
	 * Each of the three registration actions consumes the click by returning true even when no
	 * registration id is available, in which case the tap simply does nothing; any other item
	 * returns false. The id is turned into text with String.valueOf before being passed on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.register_delete)
		{
			if (productRegistration != null
					&& productRegistration.getId() != null)
			{
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(registrationId);
			}
			return true;
		} else if (item.getItemId() == R.id.register_edit)
		{
			if (productRegistration != null
					&& productRegistration.getId() != null)
			{
				// The edit-mode flag is raised first, so it is already set when openInEditMode
				// runs.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(registrationId,10);
			}
			return true;
		} else if (item.getItemId() == R.id.register_copy)
		{
			if (productRegistration != null
					&& productRegistration.getId() != null)
			{
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(registrationId);
			}
			return true; 
		}
		return false;
	}
	
	/**
	 * Shows or hides the edit, copy and delete items by AccessControlManager checks against the
	 * current registration's status code, re-read from the singleton rather than the captured
	 * field. Edit and copy share the save privilege with separate status keys, while delete has
	 * its own privilege and status key. When there is no registration or no status code, the items
	 * keep whatever visibility they already had.
	 */
	private void checkPrivileges(Menu menu)
	{
		MenuItem registerEdit = menu.findItem(R.id.register_edit);
		MenuItem registerCopy = menu.findItem(R.id.register_copy);
		MenuItem registerDelete = menu.findItem(R.id.register_delete);
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance()
						.getProductRegistration().getStatusCode() != null)
		{

			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_EDIT_STATUS", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()))
			{
				registerEdit.setVisible(true);
			} else
			{
				registerEdit.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()))
			{
				registerCopy.setVisible(true);
			} else
			{
				registerCopy.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()))
			{
				registerDelete.setVisible(true);
			} else
			{
				registerDelete.setVisible(false);
			}
		}

	}
	 
	/**
	 * Returns the display name for entryCode in the catalog of the given type. Only the first
	 * catalog returned for the type is searched, entries are scanned in order with a
	 * case-insensitive code comparison and the first match wins, so "abc" matches an entry coded
	 * "ABC". With no catalogs, no entries or no match, entryCode itself is returned.
	 */
	private String getNameFromCatalog(String type, String entryCode)
	 {
		 List<CatalogEntryCaches> catalogEntryCaches = null;
		 List<CatalogItem> catalogs = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), type);
			if (!(catalogs == null || catalogs.size() == 0)) {
				catalogEntryCaches = catalogs.get(0).getCatalogEntryCaches();
			}

			if (catalogEntryCaches != null) {

					for (int i = 0; i < catalogEntryCaches.size(); i++) {
						if (catalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase(entryCode))
							return catalogEntryCaches.get(i).getEntryName();
					}

			}

			return entryCode;
		 	}
	
	/**
	 * Static accessor for the shared instance; callers have to handle a null result.
	 */
	public static RegistrationViewWarantyIdDescriptionFragment getInstance()
	{
		return instance;
	}
	
	/**
	 * Falls back to a default properties object when the brand manager has nothing registered
	 * under this class name, so the field is non-null when applyBranding runs.
	 */
	private void initBrandPropertiesObject()
	{
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null)
		{
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}

	/**
	 * Applies the brand's caption colour and size to the caption views, and its value colour and
	 * size to the value views. Each of the four settings is used only when it is a non-empty
	 * string. A colour Color.parseColor cannot read, such as "#12", throws
	 * IllegalArgumentException, and a size Float.parseFloat cannot read throws
	 * NumberFormatException; neither is caught here. Sizes go through TextView.setTextSize(float),
	 * so "14" means 14 scaled pixels.
	 */
	public void applyBranding(View rootView)
	{

		if (mzRegistrationBrandProps != null)
		{
			// Most caption views are looked up again from rootView, while the policy name,
			// coverage name and status captions come from the fields set by initializeViews, so
			// both must refer to the same inflated layout.
			TextView txtPoName =(TextView) rootView.findViewById(R.id.txt_policyType);
			TextView txtPoNum =(TextView) rootView.findViewById(R.id.txt_policyNum);
			
			TextView txtCoType =(TextView) rootView.findViewById(R.id.txt_coverageType);
			TextView txtCoNum =(TextView) rootView.findViewById(R.id.txt_coverageNum);
			
			TextView txtStartDate =(TextView) rootView.findViewById(R.id.txt_startdate);
			TextView txtEndDate =(TextView) rootView.findViewById(R.id.txt_enddate);
			
			TextView txtUsageFrom =(TextView) rootView.findViewById(R.id.txt_policUsagefrom);
			
			TextView txtUOM =(TextView) rootView.findViewById(R.id.txt_policyUOM);
			
			TextView txtDuration =(TextView) rootView.findViewById(R.id.txt_duration);
			
			TextView txtUsageTo =(TextView) rootView.findViewById(R.id.txt_policUsageTo);

			if (mzRegistrationBrandProps.getInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextColor().equals(
							""))
			{

				txtPoName.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				txtPolicyName.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				txtcoverageName.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				txtStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtPoNum.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));

				txtCoType.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtCoNum.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));

				txtStartDate.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtEndDate.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtUsageFrom.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtUsageTo.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtUOM.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
				
				txtDuration.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelTextColor()));
			

			}
			if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextSize().equals(
							""))
			{
				
				txtPoName.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				txtPolicyName.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				txtcoverageName.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				txtStatus.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtPoNum.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));

				txtCoType.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtCoNum.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtStartDate.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtEndDate.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtUsageFrom.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtUsageTo.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtUOM.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
				
				txtDuration.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize())));
			}
			
			//txtValue
			TextView txtPType =(TextView) rootView.findViewById(R.id.txt_policyTypeValue);
			
			TextView txtEndDateValue =(TextView) rootView.findViewById(R.id.txt_enddateValue);
			
			TextView txtUsageToValue =(TextView) rootView.findViewById(R.id.txt_policyUsageToValue);
			
			TextView txtUOMValue =(TextView) rootView.findViewById(R.id.txt_policyUOMValue);
			
			TextView txtDutationValue =(TextView) rootView.findViewById(R.id.txt_durationValue);
			
			TextView txtUsageFromValue =(TextView) rootView.findViewById(R.id.txt_policyUsagefromValue);

			
			TextView txtStartDateValue =(TextView) rootView.findViewById(R.id.txt_startdateValue);
			
			TextView txtCoNumValue =(TextView) rootView.findViewById(R.id.txt_coverageNumValue);
			
			TextView txtCoTypeValue =(TextView) rootView.findViewById(R.id.txt_coverageTypeValue);
			
			TextView txtPNumValue =(TextView) rootView.findViewById(R.id.txt_policyNumValue);
			
			// Value views take the separate value colour and size settings, so captions and values
			// can be styled differently; the duration value is included, matching the duration
			// caption styled above.
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals(
							""))
			{

				txtPType.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				txtpolicyNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				txtcoverageNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				txtStatusValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtPNumValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtCoTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtCoNumValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));

				txtStartDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtEndDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtUsageFromValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtUsageToValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtUOMValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
				
				txtDutationValue.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInfoLabelValueTextColor()));
			
				

			}
			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals(
							""))
			{
				
				txtPType.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtpolicyNameValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtcoverageNameValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				txtStatusValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtPNumValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtCoTypeValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtCoNumValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));

				txtStartDateValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtEndDateValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtUsageFromValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtUsageToValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtUOMValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
				
				txtDutationValue.setTextSize((Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelValueTextSize())));
			
					
			}

		}	
	}
	
	/**
	 * Replaces each caption with the localized display value for its resource key, leaving the
	 * layout text whenever the helper returns null. The duration caption is not relabelled here
	 * and keeps its layout text. Each key is looked up twice, once for the null test and once for
	 * the text.
	 */
	public void displayLocaleLabels(View rootView)
	{
		
		TextView txtPoName = (TextView) rootView
				.findViewById(R.id.txt_policyType);
		
		TextView txtPoNum = (TextView) rootView
				.findViewById(R.id.txt_policyNum);
		
		TextView txtCoType = (TextView) rootView
				.findViewById(R.id.txt_coverageType);
		
		TextView txtCoNum = (TextView) rootView
				.findViewById(R.id.txt_coverageNum);
		
		TextView txtStartDate = (TextView) rootView
				.findViewById(R.id.txt_startdate);
		
		TextView txtEndDate = (TextView) rootView
				.findViewById(R.id.txt_enddate);
		
		TextView txtUsageFrom = (TextView) rootView
				.findViewById(R.id.txt_policUsagefrom);
		
		TextView txtUsageTo = (TextView) rootView
				.findViewById(R.id.txt_policUsageTo);
		
		TextView txtUOM = (TextView) rootView
				.findViewById(R.id.txt_policyUOM);
		

		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)) != null)
		{
			txtPoName.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_POLICY_TYPE)));
		}
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_STATUS)) != null)
		{
			// The status, policy name and coverage name captions use the fields from
			// initializeViews rather than local lookups, so initializeViews must already have run.
			txtStatus.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_STATUS)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_POLICY_NAME)) != null)
		{
			txtPolicyName.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_POLICY_NAME)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_POLICY_NO)) != null)
		{
			txtPoNum.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_POLICY_NO)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)) != null)
		{
			txtCoType.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)) != null)
		{
			txtcoverageName.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)) != null)
		{
			txtCoNum.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_COVERAGE_NO)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_START_DATE)) != null)
		{
			txtStartDate.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_START_DATE)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_END_DATE)) != null)
		{
			txtEndDate.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_END_DATE)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_USAGE_FROM)) != null)
		{
			txtUsageFrom.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_USAGE_FROM)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_USAGE_TO)) != null)
		{
			txtUsageTo.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_USAGE_TO)));
		}
		
		if (localizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.REGISTRATION_LABEL_UOM)) != null)
		{
			txtUOM.setText(localizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.REGISTRATION_LABEL_UOM)));
		}
	}

	/**
	 * When the activity reports the client feature checked here as included, hides both usage
	 * captions and both usage values. The values were already filled by
	 * displayWarrantyInformation, so only visibility changes, and nothing here makes them visible
	 * again when the feature is absent.
	 */
	private void featureFlagCheck() {
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			txtPolicyUsageFrom.setVisibility(View.GONE);
			txtPolicyUsageTo.setVisibility(View.GONE);
			usageFromValue.setVisibility(View.GONE);
			usageToValue.setVisibility(View.GONE);
		}
	}




}
