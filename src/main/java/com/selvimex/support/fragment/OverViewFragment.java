/*
 * Builds the Support overview screen: depending on feature flags it either uses the
 * SBOverviewFragment base view or inflates its own dashboard with Inbox, New and, under
 * FEATURE_AGCO_CLIENT, My Branch tiles, plus branding and localized labels. Configuration comes
 * from SupportSpecsMeta or SupportSpecs, chosen by the SUPPORT_WITH_META flag and copied into
 * fields in onCreateView, which must run before the other methods read them. Tile taps and
 * onActionItemClicked switch action-bar tabs or navigate to the inbox or new fragments; in meta
 * mode navigation waits for required metadata to download. onResume reloads at most ten recent
 * entries from offline storage and rebuilds the recents list, whose rows open the stored entity on
 * tap or delete it through a context menu.
 */
package com.selvimex.support.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SupportOverviewFragment contains View and display all overview related modules of Support SmartBlox like Inbox, New
 * and the recently viewed entries.
 */
public class OverViewFragment extends SBOverviewFragment{
	
	private Button btn_su_new,btn_su_inbox;
	private TextView tv_su_square, tv_su_overview,tv_su_ov_sec_description,tv_su_ttf_new,tv_su_ttf_inbox,tv_su_ttf_mybranch;
	private RelativeLayout rl_su_new,rl_su_inbox,rl_su_mybranch;
	private ImageView iv_su_polygon;
	/**
	 * Set at the end of onCreateOptionsMenu; onResume recolors globalFilterIcon only once this is
	 * true, because that icon stays null until the menu has been built.
	 */
	private boolean oncretealreadyCalled=false;
    private TextView globalSearchIcon;
	/**
	 * Self reference assigned only on the custom-layout path of onCreateView; confirmDelete passes
	 * it to refreshFragment after removing an entry.
	 */
	public OverViewFragment overViewFragment;
	/**
	 * Upper bound passed to getRecentsForSB, both in onResume and after a delete.
	 */
	public final int MAX_NO_OF_RESULTS = 10;
	private LinearLayout recentsLayout;
	/**
	 * Recent entries loaded in onResume and reloaded after a delete; each row's tag is an index
	 * into this list, so the rows must be rebuilt whenever it is replaced.
	 */
	private List<OfflineDataModel> recentsList = null;
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Index of the recents row whose context menu was opened last, or -1 before any;
	 * onContextItemSelected hands it to confirmDelete.
	 */
	int recentPosition = -1;
	ScrollView scroll_view_main;
	GlobalFilterModel globalFilterModelObj;
	Typeface typeFace;
    /**
     * Read from FEATURE_AGCO_CLIENT in onCreateView; it selects the tile wiring there and the set
     * of labels that displayLocaleLabels applies.
     */
    private boolean isAAGCO_Client = false;
	/**
	 * _mainContainerId is the container that inbox and new navigation targets, while _containerId
	 * is given to setSubContainer_ID when a recent entry is opened.
	 */
	private int _containerId = 0;
	private int _mainContainerId = 0;
	private String _supportTypeSrc;
	private int _supportType;
	/**
	 * _mainActivityInsatnce starts from the specs singleton but is replaced in onResume by
	 * MZDataController's calling activity, so later tab switches and navigation go through that
	 * activity.
	 */
	private AppCompatActivity _activityInsatnce;
	private AppCompatActivity _mainActivityInsatnce;
	TextView globalFilterIcon;
	

	/**
	 * Copies configuration first, because both layout paths and all later callbacks read these
	 * fields. With FEATURE_OVERVIEW it takes the selected SmartBlox source from the arguments and
	 * returns the base-class view; otherwise it inflates support_over_view_fragment and wires the
	 * tiles itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The same SUPPORT_WITH_META check recurs in every method, so the singleton it selects
		// must hold the activity, containers, type and typeface before this fragment is created.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
			_activityInsatnce=SupportSpecsMeta.getInstance().getActivityInstance();
			_mainActivityInsatnce=SupportSpecsMeta.getInstance().getMainActivityInstance();
			_containerId=SupportSpecsMeta.getInstance().getContainer_ID();
			_mainContainerId=SupportSpecsMeta.getInstance().getMainContainer_ID(); 
			_supportType = SupportSpecsMeta.getInstance().supportType;
			_supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
			typeFace = SupportSpecsMeta.getInstance().typeFace;
		}
		else{
			_activityInsatnce=SupportSpecs.getInstance().getActivityInstance();
			_mainActivityInsatnce=SupportSpecs.getInstance().getMainActivityInstance();
			_containerId=SupportSpecs.getInstance().getContainer_ID();
			_mainContainerId=SupportSpecs.getInstance().getMainContainer_ID();
			_supportType = SupportSpecs.getInstance().supportType;
			_supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
			typeFace = SupportSpecs.getInstance().typeFace;
		}
		
		View view;
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_OVERVIEW")){
			// getArguments() must be non-null on this path; selectedSB is an inherited field,
			// assigned before the base view is built.
			selectedSB = getArguments().getString("selected_smartBlox_src");
			view =  super.onCreateView(inflater, container, savedInstanceState);
		}
		else{
			overViewFragment = this;
			// The base view is created, then discarded; only the locally inflated layout is
			// returned.
			super.onCreateView(inflater,container,savedInstanceState);
			view = inflater.inflate(R.layout.support_over_view_fragment,container, false);
			// A first read of the global filter state; onCreateOptionsMenu and onResume read it
			// again.
			globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			// Must run before anything below touches the tiles, buttons or text views, which are
			// null until it binds them.
			initializeViews(view);
			// Without FEATURE_BACKGROUND_IMAGE the scroll area gets a plain white background.
			if(!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,"FEATURE_BACKGROUND_IMAGE")){
				scroll_view_main.setBackgroundColor(_activityInsatnce.getResources().getColor(R.color.white));
			}
			
			isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT");
			// On this path the inbox button is relabeled as my incidents and a My Branch tile is
			// shown; both tiles select the same inbox tab and differ only in the SupportConstants
			// flags they write.
			if(isAAGCO_Client){
				btn_su_inbox.setText(getResources().getString(R.string.service_tab_segment_my_incident_name));
				// Without SUPPORT_WORK_QUEUE access both inbox-type tiles are hidden and get no
				// click listener.
				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_WORK_QUEUE", null, null)){
					rl_su_inbox.setVisibility(View.GONE);
					rl_su_mybranch.setVisibility(View.GONE);
				}
				else{
					rl_su_mybranch.setVisibility(View.VISIBLE);
					rl_su_mybranch.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Flags are written before the tab is selected; My Branch clears both,
							// while the inbox tile below sets isMyIncidentsSlected to true.
							SupportConstants.isInboxTabSelected = false;
							SupportConstants.isMyIncidentsSlected = false;
							
							// With SUPPORT_WITH_META the tap only updates the flags and does not
							// switch tabs.
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
								_mainActivityInsatnce.getSupportActionBar().selectTab(SupportSpecs.getInstance().inbox);
							}
						}
					}); 
					rl_su_inbox.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SupportConstants.isInboxTabSelected= false;
							SupportConstants.isMyIncidentsSlected = true;
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
								_mainActivityInsatnce.getSupportActionBar().selectTab(SupportSpecs.getInstance().inbox);
							}
						}
					});
				}
				
				// Without SUPPORT_NEW access the New tile is hidden and not wired.
				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_NEW", null, null)){
					rl_su_new.setVisibility(View.GONE);
				}else{
					rl_su_new.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
								_mainActivityInsatnce.getSupportActionBar().selectTab(SupportSpecs.getInstance().newTab);
							}
						}
					});
				}
			}
			else{
				// On this path the My Branch tile keeps the visibility set in the layout and gets
				// no listener; only the inbox and new tiles are wired.
				if( !AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_WORK_QUEUE", null, null)  ){
					rl_su_inbox.setVisibility(View.GONE);
				}
				else{
					rl_su_inbox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v){
							// In this non-AGCO branch, tab selection happens only without
							// SUPPORT_WITH_META, the same as in the AGCO branch above.
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
								_mainActivityInsatnce.getSupportActionBar().selectTab(SupportSpecs.getInstance().inbox);
							}
						}
					});
				}
				
				if(!AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_NEW", null, null)){
					rl_su_new.setVisibility(View.GONE);
				}else{
					rl_su_new.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v){
							if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
								_mainActivityInsatnce.getSupportActionBar().selectTab(SupportSpecs.getInstance().newTab);
							}
						}
					});
				}
			}
			// Requests onCreateOptionsMenu so the search and filter icons appear. Branding and
			// labels come last, so localized text overrides both layout defaults and the inbox
			// text set above.
			setHasOptionsMenu(true);  
			// Must precede applyBranding, which reads mzSupportBrandProps.
			initBrandPropertiesObject();
			applyBranding(view);
			displayLocaleLabels(view);
		}
		return view;
	}



	/**
	 * Callback from the base overview with the chosen source and an action name. It stores the
	 * source as the current support type in the active singleton and in _supportTypeSrc, then
	 * dispatches on INBOX, NEW or search, ignoring case; any other action name only updates the
	 * support type.
	 */
	@Override
	public void onActionItemClicked(String selectedItemSource, String actionName) {
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
			SupportSpecsMeta.getInstance().setSupportType(selectedItemSource);
			SupportSpecsMeta.getInstance().supportTypeSrc = selectedItemSource;
		}
		else {
			SupportSpecs.getInstance().setSupportType(selectedItemSource);
			SupportSpecs.getInstance().supportTypeSrc = selectedItemSource;
		}
		_supportTypeSrc = selectedItemSource;
		if(actionName.equalsIgnoreCase("INBOX")){
			// Reuses the fragment's own argument bundle, so it must be non-null, and the keys
			// added here stay in this fragment's arguments.
			Bundle bundle = getArguments();
			bundle.putString("sb_name",_supportTypeSrc);
			if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
				
				// Only the non-meta path supplies an inbox URL; the meta inbox receives just
				// sb_name.
				bundle.putString("URL",SupportSpecs.getInstance().getInboxMetaUrl(selectedItemSource));
			}
			
			moveToInbox(bundle);

		}

		else if (actionName.equalsIgnoreCase("NEW")) {

			if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
				// In meta mode navigation waits until processRequiredMeta reports completion; on
				// failure an offline dialog is shown instead of the new fragment.
				DownloadListener listener =new DownloadListener() {
					public void onDownloadProgress(Integer progress) {
					}
					public void onDownloadStarted() {
					}
					@Override
					public boolean onDownloadCompleted(boolean isSuccess, Object additionalData) {
						if(isSuccess){
							NavigationHandler.getInstance().navigateToFragment(_mainContainerId, _mainActivityInsatnce.getSupportFragmentManager(),_mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),new SupportNewFragment());
						}else{
							showOfflineMetaNotAvailableDialog();
						}
						return false;
					}
				};
				SupportSpecsMeta.getInstance().processRequiredMeta(listener, _supportTypeSrc);
			} else {
				NavigationHandler.getInstance().navigateToFragment(_mainContainerId, _mainActivityInsatnce.getSupportFragmentManager(),_mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),new SupportNewFragment());
			}
		}
		else if (actionName.equalsIgnoreCase("search")) {
			// Searches the source passed in, whereas the action-bar search icon derives its source
			// from _supportType.
			launchGlobalSearch(selectedItemSource);


		}
	}

	/**
	 * When the non-meta inbox fragment, found by its class-name tag, is already visible, it is
	 * refreshed instead of navigated to again. Otherwise the inbox opens with the given arguments,
	 * in meta mode only after the required metadata download succeeds.
	 */
	private void moveToInbox(final Bundle arguments){
		// The lookup runs on the fragment manager of SupportSpecs' activityInstance; the null test
		// before isVisible keeps a missing fragment from throwing.
		if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META") && SupportSpecs.getInstance().activityInstance.getSupportFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta")!=null && SupportSpecs.getInstance().activityInstance.getSupportFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta").isVisible()){
			NavigationHandler.getInstance().refreshFragment(_mainActivityInsatnce.getSupportFragmentManager(), _mainActivityInsatnce.getSupportFragmentManager().beginTransaction());
		}else{
			if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
				DownloadListener listener =new DownloadListener() {
					public void onDownloadProgress(Integer progress) {
					}
					public void onDownloadStarted() {
					}
					@Override
					public boolean onDownloadCompleted(boolean isSuccess, Object additionalData) {
						if(isSuccess){
							NavigationHandler.getInstance().navigateToFragment(_mainContainerId, _mainActivityInsatnce.getSupportFragmentManager(),_mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),
									new SupportInboxFragmentMeta(),arguments);
						}else{
							showOfflineMetaNotAvailableDialog();
						}
						return false;
					}
				};
				SupportSpecsMeta.getInstance().processRequiredMeta(listener, _supportTypeSrc);
			}
			else{
				NavigationHandler.getInstance().navigateToFragment(_mainContainerId, _mainActivityInsatnce.getSupportFragmentManager(),_mainActivityInsatnce.getSupportFragmentManager().beginTransaction(),new SupportInboxFragmentMeta(), arguments);
			}
		}
	}

	
	/**
	 * Binds every view field used later, so all these IDs must exist in
	 * support_over_view_fragment. The icon TextViews are font glyphs drawn with typeFace, which
	 * onCreateView must have loaded first.
	 */
	private void initializeViews(View view){
		
		scroll_view_main = (ScrollView) view.findViewById(R.id.scroll_view_main);
		iv_su_polygon = (ImageView) view.findViewById(R.id.iv_su_ov_polygon);
		tv_su_overview = (TextView) view.findViewById(R.id.tv_su_overview);
		tv_su_ov_sec_description = (TextView) view.findViewById(R.id.tv_su_ov_sec_description);
		btn_su_inbox=(Button) view.findViewById(R.id.btn_su_inbox);
		btn_su_new=(Button) view.findViewById(R.id.btn_su_new);

		//setting the TextView  and its attributes.
		tv_su_square=(TextView) view.findViewById(R.id.tv_su_square);
		tv_su_square.setTypeface(typeFace);
		// bringToFront raises each glyph to the top of its parent's drawing order so it is not
		// hidden behind the tile's other views.
		tv_su_square.bringToFront();
		tv_su_ttf_new=(TextView) view.findViewById(R.id.tv_su_ttf_new);
		tv_su_ttf_new.setTypeface(typeFace);
		tv_su_ttf_new.bringToFront();
		tv_su_ttf_inbox=(TextView) view.findViewById(R.id.tv_su_ttf_inbox);
		tv_su_ttf_inbox.setTypeface(typeFace);
		tv_su_ttf_inbox.bringToFront();
		tv_su_ttf_mybranch=(TextView) view.findViewById(R.id.tv_su_ttf_mybranch);
		tv_su_ttf_mybranch.setTypeface(typeFace);
		tv_su_ttf_mybranch.bringToFront();

		rl_su_inbox = (RelativeLayout) view.findViewById(R.id.rl_su_inbox);
		rl_su_new = (RelativeLayout) view.findViewById(R.id.rl_su_new);
		rl_su_mybranch = (RelativeLayout) view.findViewById(R.id.rl_su_mybranch);
		recentsLayout = (LinearLayout) view.findViewById(R.id.recentsLayout);
	}

	/**
	 * Looks up branding by class name in the active singleton's brand manager and falls back to an
	 * empty MZSupportBrandProperties, so mzSupportBrandProps is non-null after this call.
	 */
	private void initBrandPropertiesObject() {
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
			mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		}else{
			mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		}
		if(mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}

	}
	
	 
	/**
	 * Each property is applied only when non-null and non-empty. Colors go through
	 * Color.parseColor, e.g. "#FF0000", and sizes through Float.parseFloat, e.g. "18" gives 18sp,
	 * since setTextSize takes scaled pixels; malformed values throw from these parsers and nothing
	 * here catches them.
	 */
	private void applyBranding(View currentView) {
		if (mzSupportBrandProps != null) {
			
			
			if (mzSupportBrandProps.getDashboardLogoImgName() != null && !mzSupportBrandProps.getDashboardLogoImgName().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(iv_su_polygon,mzSupportBrandProps.getDashboardLogoImgName(),_activityInsatnce);
			}
			if (mzSupportBrandProps.getDashboardSquareImgFont() != null && !mzSupportBrandProps.getDashboardSquareImgFont().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(tv_su_square,mzSupportBrandProps.getDashboardSquareImgFont(),_activityInsatnce);
			}
			if (mzSupportBrandProps.getDashboardHeaderTextColor() != null && !mzSupportBrandProps.getDashboardHeaderTextColor().equals("")) {
				tv_su_overview.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardHeaderTextColor()));
			}
			if (mzSupportBrandProps.getDashboardHeaderTextSize() != null && !mzSupportBrandProps.getDashboardHeaderTextSize().equals("")) {
				tv_su_overview.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardHeaderTextSize()));
			}
			if (mzSupportBrandProps.getDashboardOptionHeaderTextColor() != null && !mzSupportBrandProps.getDashboardOptionHeaderTextColor().equals("")) {
				tv_su_ov_sec_description.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionHeaderTextColor()));
			}
			if (mzSupportBrandProps.getDashboardOptionHeaderTextSize() != null && !mzSupportBrandProps.getDashboardOptionHeaderTextSize().equals("")) {
				tv_su_ov_sec_description.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardOptionHeaderTextSize()));
			}
			if (mzSupportBrandProps.getDashboardOptionInboxImgFont() != null && !mzSupportBrandProps.getDashboardOptionInboxImgFont().equals("")) {			
				BrandingHelper.getInstance().changeBrandIcon(tv_su_ttf_inbox,mzSupportBrandProps.getDashboardOptionInboxImgFont(),_activityInsatnce);
			}
			// One image-font color is shared by the inbox and new glyphs, and one option text
			// color and size by both buttons.
			if (mzSupportBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzSupportBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {			
				tv_su_ttf_inbox.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionDashboardImgFontColor()));
			}
			if (mzSupportBrandProps.getDashboardOptionTextColor() != null && !mzSupportBrandProps.getDashboardOptionTextColor().equals("")) {			
				btn_su_inbox.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionTextColor()));
			}
			if (mzSupportBrandProps.getDashboardOptionTextSize() != null && !mzSupportBrandProps.getDashboardOptionTextSize().equals("")) {					
				btn_su_inbox.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardOptionTextSize()));
			}
			if (mzSupportBrandProps.getDashboardOptionNewRegisterImgFont() != null && !mzSupportBrandProps.getDashboardOptionNewRegisterImgFont().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(tv_su_ttf_new,mzSupportBrandProps.getDashboardOptionNewRegisterImgFont(),_activityInsatnce);
			}
			if (mzSupportBrandProps.getDashboardOptionDashboardImgFontColor() != null && !mzSupportBrandProps.getDashboardOptionDashboardImgFontColor().equals("")) {			
				tv_su_ttf_new.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionDashboardImgFontColor()));
			}
			if (mzSupportBrandProps.getDashboardOptionTextColor() != null && !mzSupportBrandProps.getDashboardOptionTextColor().equals("")) {
				btn_su_new.setTextColor(Color.parseColor(mzSupportBrandProps.getDashboardOptionTextColor()));
			}
			if (mzSupportBrandProps.getDashboardOptionTextSize() != null && !mzSupportBrandProps.getDashboardOptionTextSize().equals("")) {					
				btn_su_new.setTextSize(Float.parseFloat(mzSupportBrandProps.getDashboardOptionTextSize()));
			}

		}
	}

	/**
	 * Replaces layout text with localized labels where LocalizationHelper returns non-null,
	 * keeping the existing text otherwise. Every client gets the overview and recently viewed
	 * headings; non-AGCO clients also get Inbox and New, while AGCO clients get New Incident, My
	 * Incidents, My Branch Incident and the options description.
	 */
	private void displayLocaleLabels(View rootView){
		String label_overview = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW));
		if (label_overview != null) {
			tv_su_overview.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW)));
		}
		if( !isAAGCO_Client ){
			String label_support_inbox = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX));
			if (label_support_inbox != null) {
				btn_su_inbox.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX)));
			}
		}
		if( ! isAAGCO_Client ){
			String label_overview_new = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW));
			if (label_overview_new != null) {
				btn_su_new.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW)));
			}
		}
		//for the recents heading and my branch labels.
		TextView tv_recents_hdr = (TextView)rootView.findViewById(R.id.recentsHeadingTxt);
		// These two views are found from rootView here because no field holds them.
		Button btn_supportMyBranch = (Button) rootView.findViewById(R.id.btn_su_mybranch);
		String label_support_rv = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED));
		if (label_support_rv != null) {
			tv_recents_hdr.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED)));
		}
		if(isAAGCO_Client){
			String label_support_new = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT));
			if (label_support_new != null) {
				btn_su_new.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT)));
			}
			String label_support_inc = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS));
			if (label_support_inc != null) {
				btn_su_inbox.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS)));
			}
			String label_support_mybnch_inc = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT));
			if (label_support_mybnch_inc != null) {
				btn_supportMyBranch.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT)));
			}
			String label_support_options = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION));
			if (label_support_options != null) {
				tv_su_ov_sec_description.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION)));
			}
		}
	}


	/**
	 * Inflates support_inbox_menu, whose global_search and search_productfilter items must carry
	 * LinearLayout action views containing text_search_icon and button_filter; both icons are font
	 * glyphs drawn with typeFace.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.support_inbox_menu, menu);
		
		LinearLayout global_searchLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
		LinearLayout global_filterLayout = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
		globalSearchIcon = (TextView) global_searchLayout.findViewById(R.id.text_search_icon);
		globalSearchIcon.setTypeface(typeFace);
		globalSearchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // _supportType 0 searches SB_SUPPORT and 1 searches SB_PARTS_SUPPORT; any other
				 // value makes the tap do nothing.
				 if(_supportType == 0){
			             launchGlobalSearch("SB_SUPPORT");
			        }
			        else if(_supportType == 1){
			             launchGlobalSearch("SB_PARTS_SUPPORT");
			        }
				
			}
		});
		
		

		globalFilterIcon = (TextView) global_filterLayout.findViewById(R.id.button_filter);
		globalFilterIcon.setTypeface(typeFace);
		globalFilterIcon.setVisibility(View.GONE);
		globalFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the product filter screen; on return onResume recolors this icon from the
				// updated filter state.
				Intent myIntent = new Intent(_activityInsatnce,GlobalFilterActivity.class);
				startActivity(myIntent);
			}
		});

		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

		// An applied filter colors the filter icon as selected and swaps the search glyph for the
		// filter-applied variant at 22sp; otherwise the plain search glyph is shown at 18sp.
		if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
			globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
			globalSearchIcon.setTextSize(22);
		}
		else {
			globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
			globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
			globalSearchIcon.setTextSize(18);
		}

		if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_GLOBAL_PRODUCT_FILTER")) {
			globalFilterIcon.setVisibility(View.GONE);
		}

        // Tints both icons the same way as the action-bar back arrow.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalFilterIcon);
	    CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalSearchIcon);
		// Marks the icons as built so onResume may safely recolor globalFilterIcon.
		oncretealreadyCalled = true;

	}


	/**
	 * With ENABLE_GLOBAL_SEARCH_IN_SB the shared search activity starts with the source both in
	 * its extras and in its static smartBlockToSearch field; otherwise the support search activity
	 * starts with only type_of_search, and the source is not passed on.
	 */
	private void launchGlobalSearch(String selectedSmartBlockSource){
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent searchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle searchBundle = new Bundle();
            searchBundle.putString("selectedSmartBlock",selectedSmartBlockSource);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = selectedSmartBlockSource;
            searchBundle.putString("type_of_search", "global_search");
            searchIntent.putExtras(searchBundle);
            startActivity(searchIntent);
       }else{
           Intent searchIntent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
            Bundle searchBundle = new Bundle();
            searchBundle.putString("type_of_search", "global_search");
           searchIntent.putExtras(searchBundle);
            startActivity(searchIntent);
        }
	}



	/**
	 * Appends one tappable row and a one-pixel divider for each recent entry with a non-null
	 * action; the row's tag holds its index in recentsList. For three entries whose second has a
	 * null action, rows tagged 0 and 2 are added. onResume clears recentsLayout first, and an
	 * exception prints and stops adding rows.
	 */
	private void displayRecents(){
		try{
			if(recentsList != null && recentsList.size() > 0){
				if(recentsLayout != null){
					for(int i=0;i<recentsList.size();i++){
						if(recentsList.get(i) != null && recentsList.get(i).getActionPerformed() != null){
							final LinearLayout linearLayout = new LinearLayout(_activityInsatnce);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							// Margins and padding here are raw pixels, not density-independent
							// units.
							params.setMargins(15, 10, 15, 0);
							linearLayout.setLayoutParams(params);
							linearLayout.setBackground(getResources().getDrawable(R.drawable.recent_selector_drawable));
							
							TextView tv_rv_cont = new TextView(_activityInsatnce);
							tv_rv_cont.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							tv_rv_cont.setPadding(20, 20, 20, 20);
							tv_rv_cont.setTextSize(14);
							tv_rv_cont.setTextColor(getResources().getColor(R.color.support_recents_txt_color));
							// convertActionForDisplay parses the stored JSON again for each row to
							// build its text.
							tv_rv_cont.setText(convertActionForDisplay(i));
							linearLayout.addView(tv_rv_cont);
							
							linearLayout.setTag(i);
							recentsLayout.addView(linearLayout);

							LinearLayout divider_ll = new LinearLayout(_activityInsatnce);
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
							params1.setMargins(15, 0, 15, 0);
							divider_ll.setLayoutParams(params1);
							divider_ll.setBackgroundColor(_activityInsatnce.getResources().getColor(R.color.recents_divider_color));

							recentsLayout.addView(divider_ll);
							
							linearLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The index is read back from the tag, and the list is checked
									// again because confirmDelete may have replaced it since the
									// row was built.
									int position = (Integer) linearLayout.getTag();
									if(recentsList != null && recentsList.size() > 0 ){
										if(recentsList.get(position) != null ){
											openRecentlyViewedServiceEntityRequest(recentsList.get(position));
										}
									}
								}
							});
							
							
							linearLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

								@Override
								public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
									// Stored before the menu is shown, so the later
									// onContextItemSelected knows which entry to delete.
									recentPosition = (Integer)linearLayout.getTag();
									if(v.getId() == linearLayout.getId()){
										menu.add(0, 1, 1, "Delete");
									}
								}
							});
						}
					}
				}
			}   
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Every context item, whatever its id, asks to delete the row saved in recentPosition;
	 * returning true marks the selection as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		confirmDelete(recentPosition);
		return true;
	}

	/**
	 * Shows a non-cancelable dialog. Yes parses the stored JSON for the entity id, removes that
	 * recent for the support_wq_entity_name entity, reloads at most MAX_NO_OF_RESULTS recents and
	 * refreshes the fragment so onResume rebuilds the rows; Cancel only dismisses. Exceptions
	 * while building the dialog are printed.
	 */
	private void confirmDelete(final int recentPosition){
		try{
			final AlertDialog alert = new AlertDialog.Builder(_activityInsatnce).create();
			final String yesLbl = _activityInsatnce.getResources().getString(R.string.SUPPORT_YES);
			String cancelLbl = _activityInsatnce.getResources().getString(R.string.SUPPORT_CANCEL);
			alert.setCancelable(false);
			alert.setMessage(_activityInsatnce.getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
			alert.setButton(AlertDialog.BUTTON_POSITIVE, yesLbl, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					alert.dismiss();
					if(recentsList != null && recentsList.size() > 0 ){
						if(recentsList.get(recentPosition) != null ){
							OfflineDataModel model = recentsList.get(recentPosition);
							Gson g = new Gson();
							ServiceEntity selItem = g.fromJson(model.getSelItemJSON(), ServiceEntity.class);
							if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
								// The id is turned into its decimal string, e.g. 42 becomes "42",
								// before removal.
								new OfflineDataHelper().removeSelRecent(_activityInsatnce, ""+selItem.getId(), SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
								recentsList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), MAX_NO_OF_RESULTS);
							} else {
								new OfflineDataHelper().removeSelRecent(_activityInsatnce, ""+selItem.getId(), SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
								recentsList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), MAX_NO_OF_RESULTS);
							}
							NavigationHandler.getInstance().refreshFragment(getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(),overViewFragment);
						}
					}
				}
			});

			alert.setButton(AlertDialog.BUTTON_NEGATIVE,cancelLbl, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					alert.dismiss();
				}
			});
			alert.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads timestamp as epoch milliseconds and formats it in the device's default time zone,
	 * appending that zone's ID; with the fallback pattern, "0" in zone UTC gives "01-01-1970
	 * 00:00:00 UTC". A locale format from DateFormatManager is preferred when present, and any
	 * failure, such as a non-numeric timestamp, yields "".
	 */
	private String convertDateForDisplay(String timestamp){
		try{
			SimpleDateFormat dateFormat = null;
			if(DateFormatManager.getDateTimeFormatForLocale(_activityInsatnce) != null){
				dateFormat = DateFormatManager.getDateTimeFormatForLocale(_activityInsatnce);
			}
			else{
				dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			}
			String timeZone = TimeZone.getDefault().getID();
			dateFormat.setTimeZone(TimeZone.getDefault());
			return dateFormat.format(new Date(Long.parseLong(timestamp)))+" "+timeZone;
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Builds a row's text as entity code, the "was" word, an action word, the "on" word and the
	 * formatted time, ending with a period. If the fallback words were "was" and "on", code SR-7
	 * with action "Viewed" and no localized labels would read "SR-7 was viewed on <time>.".
	 */
	private String convertActionForDisplay(int position){
		OfflineDataModel model = recentsList.get(position);
		Gson g = new Gson();
		ServiceEntity selItem = g.fromJson(model.getSelItemJSON(), ServiceEntity.class);
		// String concatenation prints a null entity code as "null" rather than failing.
		String viewString = selItem.getEntityCode() + " ";
		String label = "";
		
		String wasWord = "";
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_WAS)) != null) {
			wasWord = LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
		}
		else{
			wasWord = _activityInsatnce.getString(R.string.SUPPORT_LABEL_WAS);
		}
		
		String onWord = "";
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_ON)) != null) {
			onWord = LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_ON));
		}
		else{
			onWord = _activityInsatnce.getString(R.string.SUPPORT_LOCAL_ON);
		}
		
		String submittedLbl = "";
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED)) != null) {
			submittedLbl = LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
		}
		else{
			// Without a localized label, each action word falls back to the stored action in lower
			// case.
			submittedLbl = model.getActionPerformed().toLowerCase();
		}
		
		String copiedLbl = "";
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_COPIED)) != null) {
			copiedLbl = LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
		}
		else{
			copiedLbl = model.getActionPerformed().toLowerCase();
		}
		
		String viewedLbl = "";
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED)) != null) {
			viewedLbl = LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
		}
		else{
			viewedLbl = model.getActionPerformed().toLowerCase();
		}
		
		String savedLbl = "";
		if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SAVED)) != null) {
			savedLbl = LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
		}
		else{
			savedLbl = model.getActionPerformed().toLowerCase();
		}
		
		// The key is lowercased and trimmed, so " Saved" still matches saved; unmatched actions
		// print their own trimmed lowercase text between the two words.
		switch(model.getActionPerformed().toLowerCase().trim()){
		case "viewed":
			label = wasWord + " " + viewedLbl + " " + onWord + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			label = viewString + label;
			break;
		case "saved":
			label = wasWord + " " + savedLbl + " " + onWord + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			label = viewString + label;
			break;
		case "copied":
			label = wasWord + " " + copiedLbl + " " + onWord + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			label = viewString + label;
			break;
		case "submitted":
			label = wasWord + " " + submittedLbl + " " + onWord + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			label = viewString + label;
			break;
		default:
			label = wasWord + " " + model.getActionPerformed().toLowerCase().trim() + " " + onWord + " " + convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
			label = viewString + label;
			break;
		}
		return label;
	}
	
	/**
	 * Parses the stored JSON into a ServiceEntity, publishes it through SupportProductDetails,
	 * clears the server-side app messages and sets the sub-container before openInRequiredMode
	 * runs. Any exception, such as invalid JSON or a null entity code, is printed and nothing is
	 * opened.
	 */
	private void openRecentlyViewedServiceEntityRequest(OfflineDataModel model){
		try{
			Gson g = new Gson();
			ServiceEntity selItem = g.fromJson(model.getSelItemJSON(), ServiceEntity.class);
			SupportProductDetails.getInstance().setServiceEntity(selItem);
			
			SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
			
			Bundle bundle = new Bundle();
			bundle.putString("master_EntityCode", selItem.getEntityCode().toString());
			bundle.putString("recordStatus", selItem.getEntityStatus());
			bundle.putInt("tabIndex", 1);
			bundle.putString("supportNumber", selItem.getId()+"");

			if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
				SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
			} else {
				SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
			}

			// When this feature is on, the entity is opened in Edit mode here and the tenant
			// check below is skipped, so openInRequiredMode runs once.
			if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(selItem.getId()+""), "Edit");
				return;
			}
			
			// A configured tenant code equal to this literal, ignoring case, opens in Edit mode
			// and sets IS_IN_EDIT_MODE; any other tenant, or a missing configuration or code,
			// opens in View mode without touching that flag.
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(selItem.getId()+""), "Edit");
			} else {
				SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(selItem.getId()+""), "View");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the calling activity again, invalidates the options menu, recolors the filter icon
	 * only after the menu exists, then reloads at most MAX_NO_OF_RESULTS recents and rebuilds
	 * their rows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		_mainActivityInsatnce =  MZDataController.getInstance().getCallingActivity();
		// Uses _activityInsatnce from onCreateView, so that method must have run.
		_activityInsatnce.invalidateOptionsMenu();
		if(oncretealreadyCalled){
			globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
			if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
			}
			else {
				globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
			}
		}

		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SUPPORT_WITH_META")){
			recentsList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), MAX_NO_OF_RESULTS);
		} else {
			recentsList = new OfflineDataHelper().getRecentsForSB(_activityInsatnce, SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), MAX_NO_OF_RESULTS);
		}

		// Clearing old rows keeps them from doubling on every resume. On the FEATURE_OVERVIEW path
		// initializeViews never runs, recentsLayout stays null and displayRecents adds nothing.
		if(recentsLayout != null && recentsLayout.getChildCount() > 0){
			recentsLayout.removeAllViews();
		}
		displayRecents();
		
	}
}
