/*
 * Holds the shared state of the knowledge center screens in one singleton, created when the class
 * loads, and drives how those screens start up. An init method records the host activity and
 * container, loads service properties, label codes and localized texts, resolves the search entity
 * from the item source and loads branding. It then shows a home or summary fragment or launches a
 * search activity. Later calls read the same fields: navigation helpers swap fragments in the
 * current container, lookups map the item source to label codes and font names, and
 * startDownloadingRecord fetches a record for offline use. Most methods call equalsIgnoreCase on
 * itemSrc, so an init method that sets it must run first.
 */
package com.selvimex.knowledgecenter.common;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.DownloadService;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.OwnerSupportActivity;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;
import com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

/**
 * Only one instance exists, because the constructor is private and getInstance returns the static
 * field. Every screen that reads these public fields therefore sees the values written by the most
 * recent init or setter call, whichever activity made it.
 */
public class KnowledgeCenterSpecs {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null. The fields start at
	 * their defaults until an init method runs.
	 */
	private static KnowledgeCenterSpecs instance = new KnowledgeCenterSpecs();
	/**
	 * The current activity and container pair. moveToFragment, moveToSummaryFragment and every
	 * resource, label or feature lookup go through this pair. setContainerID can repoint it
	 * without touching the main pair.
	 */
	public int container_ID = 0;
	public AppCompatActivity activityInstance = null;
	
	/**
	 * The main pair, written only by the init methods and initForGlobalSearch. Because
	 * setContainerID leaves it alone, getMainContainer still returns the container given to the
	 * last init call.
	 */
	public int mainContainer_ID = 0;
	public AppCompatActivity mainActivityInstance = null;
	
	/**
	 * A separate pair that only setSerialScanContainerID writes. No method here reads it except
	 * its own getters.
	 */
	public AppCompatActivity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;
	
	/**
	 * Obtained from the factory when the singleton is built. getMZBranding feeds it the branding
	 * asset and reads the resulting properties back.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	/**
	 * Filled by getMZBranding during the init methods. It stays null if the branding asset is
	 * absent.
	 */
	public MZBrandCommon branding = null;
	/**
	 * The item source key that selects the entity name, the start fragment, the label code, the
	 * font name and the quick search target. It comes from the bundle's "item_src" entry or from
	 * initForGlobalSearch.
	 */
	public String itemSrc = null;
	public String smartBlockName = null;
	public Properties kc_service_properties;
	
	/**
	 * Rebuilt from scratch by every getLabelCodes call. Repeated init calls therefore replace the
	 * list instead of adding duplicate codes.
	 */
	List<String> labelCodes = new ArrayList<String>();
	/**
	 * Set by setEntiityName from a properties file chosen by itemSrc. It keeps its previous value
	 * when no branch matches. startDownloadingRecord turns it into the download type.
	 */
	public String entiityName = null;

	/**
	 * Created anew on each init that shows a fragment. The quick search overloads then reach the
	 * instance that was just shown, not one left over from an earlier screen.
	 */
	KnowledgeCenterHomeFragment kcHomeFragment;
	KCSummeryListFragment kcSummeryListFragment;

	private KnowledgeCenterSpecs() {
		
	}

	/**
	 * Initializes the labels, entity name and common texts for a global search.
	 */
	public void initForGlobalSearch(AppCompatActivity activity, String itemSource) {
		// Only the item source and the main activity are set here. Label and resource lookups
		// below read activityInstance, so that field must already have been set by setContainerID
		// or an earlier init.
		itemSrc = itemSource;
		mainActivityInstance = activity;
		// The codes must be fetched into the localization helper before getAllCommonLocalizedText
		// runs. That method looks up five of these same codes and falls back to bundled texts only
		// when a lookup returns null.
		labelCodes = getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// Called before any screen is shown, so that entiityName is ready for searches and
		// downloads started from the global search.
		setEntiityName();
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
	}

	/**
	 * Initialize method for Knowledge center specific info
	 *  */
	public void initKnowledgeCenterSpecs(AppCompatActivity activity, int containerID, DrawerLayout drawerLayout, ExpandableListView expandableListView, Bundle bundle) {
		// The current and main pairs are both set to the same activity and container. Navigation
		// and later screens then start from this host.
		container_ID = containerID;
		mainContainer_ID = containerID;

		activityInstance = activity;
		mainActivityInstance = activity;
		// The bundle must carry "item_src". Without it itemSrc is null, and the equalsIgnoreCase
		// calls in setEntiityName and the branching below would throw.
		itemSrc = bundle.getString("item_src");
		smartBlockName = bundle.getString("item_name");
		
		// Loaded through the current activity, which is why activityInstance is assigned first.
		kc_service_properties = CommonUtilities.getInstance().getServiceProperties(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_services.properties");

		// The steps run in a fixed order. Label codes are fetched, then common texts are resolved
		// from them, and branding is loaded before any fragment is shown, so the first screen
		// finds all of them in place.
		labelCodes = getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		setEntiityName();
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
		branding = getMZBranding();
		// Any tabs left on the action bar by a previous screen are removed, and standard
		// navigation is restored before the new fragment appears.
		activity.getSupportActionBar().removeAllTabs();
		activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Both fragments are built up front, whichever one is shown. The quick search overload can
		// then call either one without a null result.
		kcHomeFragment = new KnowledgeCenterHomeFragment();
		kcSummeryListFragment = new KCSummeryListFragment();
		
		
		// Three outcomes are tried in order. With the first feature flag on, no fragment is shown
		// and a global search with an empty query is launched instead. With KC_SUMMERY_START_UP
		// on, manuals sources open the summary list. Every other case opens the home fragment.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT")){
			performQuickSearch("");
		} else if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")){ 
			// The comparison ignores case. For example, an item_src of "sb_workshopmanuals" with
			// KC_SUMMERY_START_UP enabled selects the summary list fragment.
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				moveToFragment(kcSummeryListFragment);	
			} else {
				moveToFragment(kcHomeFragment);
			}
		}else
			moveToFragment(kcHomeFragment);
		
		
	}

	/**
	 * Initialize method for Guided solution specific info
	 *  */
	public void initGuidedSolutionSpecs(AppCompatActivity activity, int containerID, DrawerLayout drawerLayout, ExpandableListView expandableListView, Bundle bundle) {
		// Takes the same setup steps as the bundle form of initKnowledgeCenterSpecs. It never
		// builds or shows a fragment and always ends by launching a global search.
		container_ID = containerID;
		mainContainer_ID = containerID;

		activityInstance = activity;
		mainActivityInstance = activity;
		// As in the knowledge center init, the bundle must supply "item_src". performQuickSearch
		// calls equalsIgnoreCase on it directly.
		itemSrc = bundle.getString("item_src");
		smartBlockName = bundle.getString("item_name");

		kc_service_properties = CommonUtilities.getInstance().getServiceProperties(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_services.properties");

		labelCodes = getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		setEntiityName();
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
		branding = getMZBranding();
		activity.getSupportActionBar().removeAllTabs();
		activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// The query is empty, so the search screen opens with nothing typed. An "SB_OWNER_GUIDE"
		// source opens the owner support screen instead.
		performQuickSearch("");

	}

	/**
	 * Initialize method for Knowledge center specific info
	 *  */
	public void initKnowledgeCenterSpecs(AppCompatActivity activity, int containerID, DrawerLayout drawerLayout, ExpandableListView expandableListView) {
		// This overload does not read a bundle. itemSrc and smartBlockName keep whatever values an
		// earlier call stored, and itemSrc must be non-null for the branch below.
		container_ID = containerID;
		mainContainer_ID = containerID;
		
		activityInstance = activity;
		mainActivityInstance = activity;
		
		kc_service_properties = CommonUtilities.getInstance().getServiceProperties(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_services.properties");
		
		labelCodes = getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance()); 
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// setEntiityName is not called here, so entiityName also keeps its earlier value.
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
		branding = getMZBranding();
		
		activity.getSupportActionBar().removeAllTabs();
		activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		kcHomeFragment = new KnowledgeCenterHomeFragment();
		kcSummeryListFragment = new KCSummeryListFragment();
		
		// The same start-up rule as the bundle overload, without the first feature flag. Manuals
		// sources with KC_SUMMERY_START_UP on go to the summary list, and everything else goes to
		// the home fragment.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")){
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				moveToFragment(kcSummeryListFragment);	
			} else {
				moveToFragment(kcHomeFragment);
			}
		}else
			moveToFragment(kcHomeFragment);
	
	}
	
	/**
	 * Initializes the knowledge center and runs a quick search with the given pattern.
	 */
	public void initKnowledgeCenterSpecsAndQuickSearch(AppCompatActivity activity, int containerID, DrawerLayout drawerLayout, ExpandableListView expandableListView, String pattern){
		
		// The pattern is passed only after init has shown a fragment. The condition below repeats
		// init's choice, so the text reaches the fragment that is now on screen.
		initKnowledgeCenterSpecs(activity,containerID,drawerLayout,expandableListView);
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")
				&& (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))){
			// Init has just created both fragments, so these checks pass in practice. They only
			// guard against a fragment field being cleared between the two steps.
			if(kcSummeryListFragment!=null){
				kcSummeryListFragment.performQuickSearch(pattern);
			}
		} else if(kcHomeFragment!=null){
			kcHomeFragment.performQuickSearch(pattern);
		}
	}

	/**
	 * Initializes the knowledge center and runs a quick search with the given pattern.
	 */
	public void initKnowledgeCenterSpecsAndQuickSearch(AppCompatActivity activity, int containerID, DrawerLayout drawerLayout, ExpandableListView expandableListView, String pattern, Bundle bundle){

		// Routes the pattern with the KC_SUMMERY_START_UP test alone. When the first feature flag
		// made init launch a search activity, the pattern is still handed to a fragment object
		// that init built but did not show.
		initKnowledgeCenterSpecs(activity,containerID,drawerLayout,expandableListView, bundle);
			if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")){
				if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
					if (kcSummeryListFragment != null) {
						kcSummeryListFragment.performQuickSearch(pattern);
					}
                } else {
					if (kcHomeFragment != null) {
						kcHomeFragment.performQuickSearch(pattern);
					}
				}
			}else  {
				// Without KC_SUMMERY_START_UP every item source searches through the home
				// fragment. This matches the fragment init shows in that case.
				if (kcHomeFragment != null) {
					kcHomeFragment.performQuickSearch(pattern);
				}
			}
	}
	public int getContainerID() {
		return container_ID;
	}

	public AppCompatActivity getActivityInstance(){
		return activityInstance;
	}
	
	/**
	 * Repoints only the current pair. Later calls to moveToFragment place fragments in this
	 * container, while getMainActivityInstance and getMainContainer keep returning the init
	 * values.
	 */
	public void setContainerID(AppCompatActivity activity, int containerID) {
		container_ID = containerID;
		activityInstance = activity;
	}
	
	/**
	* This method is responsible for set the serial scan activity and its container ID
	 */
	public void setSerialScanContainerID(AppCompatActivity activity, int containerID) {
		serialScanActivityInstance = activity;
		serialScanContainer_ID = containerID;
	}

	public AppCompatActivity getSerialScanActivityInstance(){
		return serialScanActivityInstance;
	}

	public int getSerialScanContainer() {
		return serialScanContainer_ID;
	}

	public AppCompatActivity getMainActivityInstance(){
		return mainActivityInstance;
	}
	
	public int getMainContainer(){
		return mainContainer_ID;
	}
	
	public static KnowledgeCenterSpecs getInstance() {
		return instance;
	}

	public String getItemSrc() {
		return itemSrc;
	}

	public String getSmartBlockName() {
		return smartBlockName;
	}

	/**
	 * This method is responsible for changing the fragment at run time.
	 * @param fragment
	 */
	public void moveToFragment(Fragment fragment){
		// The current activity's fragment manager and container are used, so the target depends on
		// the last init or setContainerID call. Any exception is printed and swallowed, and the
		// screen then stays as it was.
		try{
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction tran = this.getActivityInstance().getSupportFragmentManager().beginTransaction();
			// The item source is passed along with the fragment. The navigation handler can then
			// tell the same fragment type apart when it is opened for another item source.
			navigationHandler.navigateExistingFragmentWithDifferentSmartBlock(this.getContainerID(),this.getActivityInstance().getSupportFragmentManager(),
					tran,fragment,this.getItemSrc());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * This method is responsible for changing the fragemnt at run time.
	 * @param fragment
	 */
	public void moveToSummaryFragment(Fragment fragment){
		// Differs from moveToFragment only in the handler call. No item source is passed, and
		// exceptions are likewise printed and ignored.
		try{
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction tran = this.getActivityInstance().getSupportFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(this.getContainerID(),this.getActivityInstance().getSupportFragmentManager(),tran,fragment);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding() {
		// The asset is read through the current activity, so activityInstance must be set first.
		AssetManager assetManager = this.getActivityInstance().getAssets();
		InputStream inputStream;
		try {
			// The asset stream goes to the branding manager, which initializes knowledge center
			// branding from it. The catch for FileNotFoundException must come before the
			// IOException catch, because it is a subclass.
			inputStream = assetManager.open("kc_brand.properties");
			brandManager.initKnowledgeCenterBranding(inputStream);
		} catch (FileNotFoundException e) {
			// A missing branding file yields null, so callers must allow branding to be null. Any
			// other IOException is printed, and the manager's current properties are returned.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The properties are requested by the fully qualified class name and cast to whatever
		// subtype the caller expects. A mismatched subtype fails only where the result is used.
		return (T) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
	}
	
	protected List<String> getLabelCodes(AppCompatActivity activity) {
		// Each code is the text of a string resource, not its display text. The localization
		// helper uses these strings as keys when it loads and looks up translated labels.
		labelCodes = new ArrayList<String>();

		// All five codes that getAllCommonLocalizedText resolves are in this list: loading, info,
		// internet check, OK and server connection. Removing any of them here would leave that
		// text on its bundled fallback.
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_GET_STARTED));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_QUICK_SEARCH));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECENTLY_VIEWED));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_HIDE_SUMMARY));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_START_TYPING));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SCAN_BARCODE));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_CLEAR));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_OK));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_CANCEL));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_YES));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_EMAIL_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_HELPFUL));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_NOT_HELPFUL));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_SUBMIT));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_GO));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LOCAL_LABEL_INFO));
		
		// These entries cover item source titles, locale fields and publication labels that the
		// knowledge center screens show.
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Operator_Manuals));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Workshop_Manuals));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Fault_Codes));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_serviceBulletin));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Assembly_Instructions));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_brand));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_type));
		labelCodes.add(activity.getResources().getString(R.string.locale_languages));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_TOPICS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LANGUAGE_CODE));
	
		// The last group holds search hint, publication and content category labels. The content
		// category labels pair with the item sources handled in setEntiityName's first branch.
		labelCodes.add(activity.getResources().getString(R.string.label_kc_hint_search_publications));
		labelCodes.add(activity.getResources().getString(R.string.label_common_publication_ids));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_open));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_ENERGY_GUIDES));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_OWNER_GUIDE));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_FLASH));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_NEWS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_TIPS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_TECH_DATA_SHEET));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_TRAINING));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_VIDEOS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_WIRE_DIAGRAMS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_MANUALS));
		return labelCodes;
	}
	
	/**
	 * Resolves the common localized texts, falling back to the bundled resources.
	 */
	public void getAllCommonLocalizedText() {
		// Each of the five texts starts empty and is set exactly once by the checks below, so the
		// setters at the end never receive an unset value.
		String loadingPlswaitText = ""; 
		String info = ""; 
		String plzCheckInternetConnectionText = ""; 
		String okText = ""; 
		String cantConnectToServerText = ""; 
		
		
		// The localized value for the code is looked up. If it is null, the bundled resource text
		// is used instead. For example, when the server has no translation for the loading code,
		// the KC_COMMON_TXT_LOADING_PLS_WAIT resource is stored.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT)) != null){
			loadingPlswaitText = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT));
		} else {
			loadingPlswaitText = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_TXT_LOADING_PLS_WAIT);
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LOCAL_LABEL_INFO)) != null){
			info = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LOCAL_LABEL_INFO));
		} else {
			info = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_INFO);
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN)) != null){
			plzCheckInternetConnectionText = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN));
		} else {
			plzCheckInternetConnectionText = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN_TXT);
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_OK)) != null){
			okText = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_OK));
		} else {
			okText = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_LABEL_OK_TEXT);
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER)) != null){
			cantConnectToServerText = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER));
		} else {
			cantConnectToServerText = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_TXT_CANT_CONNECT_TO_SERVER);
		}
		
		// The results are stored in the shared common messages object. Dialogs elsewhere can then
		// read the localized loading, info, connection and OK texts without repeating this lookup.
		LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(loadingPlswaitText);
		LocalizationCommonMessages.getInstance().setLocalised_info_text(info);
		LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(plzCheckInternetConnectionText);
		LocalizationCommonMessages.getInstance().setLocalised_ok(okText);
		LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cantConnectToServerText);
		
	}

	public String getEntiityName() {
		return entiityName;
	}

	/**
	 * Feature flags are read through the current activity, while properties files are read through
	 * the main activity. Both must be set, and itemSrc must be non-null.
	 */
	public void setEntiityName() {

		// When the USE_COUCHDB feature is on, entities are mapped to item source names before the
		// entity name is chosen. startDownloadingRecord later converts that entity name back into
		// a type through the same handler.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "USE_COUCHDB"))
			CouchbaseHandler.getInstance().mapEntitiesAndSBNames(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		// With the first feature flag on, the key is picked from one mapping per item source. Most
		// of them come from one shared properties file, but the knowledge center source uses its
		// own file. Comparisons ignore case. An unmatched source leaves entiityName at its
		// previous value.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT")){
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_ENERGY_GUIDES")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_engine_guides");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_internal_service_flashes");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OWNER_GUIDE")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_owner_guide");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_product_specification_sheets");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_FLASH")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_service_flash");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_service_manuals");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_NEWS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_service_news");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_TIPS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_service_tips");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TECH_DATA_SHEET")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_tech_data_sheet");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TRAINING")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_training");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_USER_INTERFACE_GUIDES")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_user_interface_guides");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_user_interface_instructions");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WIRE_DIAGRAMS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_wire_diagrams");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_VIDEOS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties","searchentity_videos");
			}
		}else {
			// Otherwise the knowledge center sources share one properties file with a key per
			// source, and each manuals, faults, bulletins, assembly or guided solutions source
			// reads "searchentity" from a file of its own. For example, "sb_faults" reads
			// "searchentity" from the fault codes file.
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "fault_codes_entity_type.properties","searchentity");
				
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SR_KO")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_sr_ko");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_DM")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_dm");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_FRS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_frs");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SDB")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_sdb");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_B")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_b");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_DT")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_dt");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KESN")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_kesn");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_M")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_m");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_MKT")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_mkt");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_MSI")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_msi");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_P")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_p");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TF")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties","searchentity_tf");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "operator_manual_entity_type.properties", "searchentity");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "service_bulletins_entity_type.properties", "searchentity");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "workshop_manual_entity_type.properties", "searchentity");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "assembly_instructions_entity_type.properties", "searchentity");
			}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_GUIDED_SOLUTIONS")){
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "guided_solutions_entity_type.properties", "searchentity");
			}
			
		}
	}
	
	/**
	 * Maps six item sources to the resource string used as their label code. The comparison
	 * ignores case. Any other source returns null, so callers must handle a null code.
	 */
	public String getSmartBlockLocaleCode() {
		String value = null;
		if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
			// Reads resources through activityInstance directly instead of getActivityInstance.
			// The effect is the same, because both refer to the same field.
			value = activityInstance.getResources().getString(R.string.KC_Label_Fault_Codes);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
			value = activityInstance.getResources().getString(R.string.KC_Label_KNOWLEDGE_CNTR);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
			value = activityInstance.getResources().getString(R.string.KC_Label_Operator_Manuals);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
			value = activityInstance.getResources().getString(R.string.KC_Label_serviceBulletin);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
			value = activityInstance.getResources().getString(R.string.KC_Label_Workshop_Manuals);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
			value = activityInstance.getResources().getString(R.string.KC_Label_Assembly_Instructions);
		}
		
		return value;
	}
	
	public String getSmartBlockTTFFontName() {
		// Starts from the knowledge value, so an unknown item source still yields a font name. The
		// explicit SB_KNOWLEDGE_CENTER branch returns the same value. Resources come from the main
		// activity here.
		String value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_KNOWLEDGE);
		if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")){
			value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_FAULTS);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER")){
			value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_KNOWLEDGE);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")){
			value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_OPERATORMANUALS);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")){
			value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_SERVICEBULLETINS);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")){
			value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_WORKSHOPMANUALS);
		}else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")){
			value = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_ASSEMBLY_INSTRUCTIONS);
		}
		
		return value;
	}
	
	public void performQuickSearch(String queryText){
		
		// The owner guide source ignores queryText and opens the owner support screen. Every other
		// source opens the global search results screen.
		if(itemSrc.equalsIgnoreCase("SB_OWNER_GUIDE")){
			Intent intentOwnerGuide = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), OwnerSupportActivity.class);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(intentOwnerGuide);
		} else {
			Intent intentGlobalSearch = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle searchBundle = new Bundle();
			// The results screen gets three extras: the search type "global_search", a quick
			// search flag set to true, and the raw query text. An empty query is passed through as
			// is.
			searchBundle.putString("type_of_search", "global_search");
			searchBundle.putBoolean("IS_QUICK_SEARCH", true);
			searchBundle.putString("search_text", queryText);
			intentGlobalSearch.putExtras(searchBundle);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(intentGlobalSearch);
		}
	}
	
	/**
	 * Downloads the record for offline use. A progress dialog is used only when bShowDialog is false.
	 * @param record
	 * @param jSon
	 * @param bShowDialog
	 * @param updateListener
	 */
	public void startDownloadingRecord(DashboardRecord record, String  jSon, boolean bShowDialog, final UpdateListener updateListener) {
		// Nothing is downloaded and no dialog is built unless both the record and its JSON are
		// present.
		if(jSon == null || record == null)
			return;

		
		// The font comes from the assets bundled with the app. Here it is applied only to the
		// close control, which can then draw a glyph from that font.
		final Typeface obj_font_ttf = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		Dialog customDialog = null;
		if(!bShowDialog) {
			final Dialog progressDialog = new Dialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// The dialog cannot be cancelled by the back key or an outside tap. The close control
			// below is the only way the user can dismiss it before the download finishes.
			progressDialog.setCancelable(false);
			progressDialog.setContentView(R.layout.custom_progress_dialog);
			LayoutInflater inflater = progressDialog.getLayoutInflater();
			final View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
			final TextView tvClose = (TextView) progressDialog.findViewById(R.id.custm_progress_close);
			TextView tvBarCount = (TextView) progressDialog.findViewById(R.id.custm_progress_bar_count);
			TextView tvMsg = (TextView) progressDialog.findViewById(R.id.custm_progress_msg);
			final ProgressBar objProgressBar = (ProgressBar) progressDialog.findViewById(R.id.custm_progress_bar);
			tvClose.setTypeface(obj_font_ttf);
			// The message uses the localized "downloading" label when there is one, and falls back
			// to the given English text otherwise.
			tvMsg.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_downloading_pls_wait), "Downloading Please Wait"));

			tvClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing dismisses the dialog first. The download service is force stopped
					// only when the manager holds one and the system lists it as running, so a
					// service that has already finished is left alone.
					progressDialog.dismiss();
					DownloadService downService = DownloadHtmlManager.getInstance().getDownloadService();
					if(downService != null) {
						if(isServiceRunning(DownloadService.class)) {
							downService.forceStopService();

						}
					}
				}
			});
			// customDialog stays null when bShowDialog is true. Every later dialog step checks for
			// null, so no dialog is shown or dismissed in that case.
			customDialog = progressDialog;
		}

		UserSessionInfo objUserSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
		objUserSessionInfo.getLocale().getLanguageCode2();
		objUserSessionInfo.getLocale().getCountryCode2();

		// The download keywords combine the record's series publications with the user's locale.
		// See getFormattedFilename for the exact format.
		String downLoaderkeyWords = this.getFormattedFilename(record.getSeriesPublications());
		// The type is derived from entiityName, so setEntiityName must already have run for the
		// current item source.
		String sbType= CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(getInstance().getEntiityName());

		// A final copy is made so the anonymous listener can capture the dialog, which might have
		// been assigned in the branch above.
		final Dialog finalCustomDialog = customDialog;
		DownloadHtmlManager.getInstance().download(KnowledgeCenterSpecs.getInstance().getActivityInstance(), record.getSeriesName(), sbType, downLoaderkeyWords, jSon, record.getBrandName(), null, record.getMachineType(), record.getPublicationID(),
				null, bShowDialog,  new DownloadListener() {
					@Override
					public void onDownloadStarted() {
						// Showing a dialog must happen on the UI thread. The start callback may
						// arrive on another thread, so it is posted through runOnUiThread.
						KnowledgeCenterSpecs.getInstance().getActivityInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(finalCustomDialog != null)
									finalCustomDialog.show();
							}
						});
					}

					@Override
					public void onDownloadProgress(Integer progress) {
						KnowledgeCenterSpecs.getInstance().getActivityInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public boolean onDownloadCompleted(boolean status, Object msg) {
							// On success only a log line is printed. Whatever the outcome, the
							// dialog is closed if it is showing, and the listener receives msg.
							if(status) {
								System.out.println("DEVLOG...DOWNLD FINISH....... :)");
							}
						if(finalCustomDialog != null && finalCustomDialog.isShowing())
							finalCustomDialog.dismiss();
					if(updateListener != null)
							updateListener.updateFinished(msg);

					// Always returns false to the download manager, whatever the status.
					return false;
				}
				});
	}

	public boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Requests up to Integer.MAX_VALUE entries, so the whole list the system returns is
		// scanned. Services are matched by fully qualified class name, and the method returns true
		// on the first match.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

    /**
     * Builds the download key by appending the user's locale to the publication string, then
     * normalizing it.
     */
    private String getFormattedFilename(String strPublications) {
		UserSessionInfo objUserSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(KnowledgeCenterSpecs.getInstance().getActivityInstance());

		// For example, "A/B, C" with locale en and US becomes "A/B, C || en_US". Replacing slashes
		// and commas gives "A_B_ C || en_US", and removing spaces gives "A_B_C||en_US".
		String localeSeries = strPublications + " || " + objUserSessionInfo.getLocale().getLanguageCode2() + "_" + objUserSessionInfo.getLocale().getCountryCode2();
		localeSeries = localeSeries.replaceAll("[/,]","_");
		localeSeries = localeSeries.trim();
		// Every space is removed, including those around the " || " separator, so the trim on the
		// line above never changes the final result.
		localeSeries =  localeSeries.replace(" ", "");
		return localeSeries;
	}


	}
