/*
 * Holds one shared set of parts-catalog state: the host activity and fragment container id used
 * for navigation, separate activity/container pairs for the main, sub and serial-scan screens, a
 * font, and properties loaded from the service. Both init methods record the activity and
 * container and load the font and properties. They then ask LocalizationHelper for label texts and
 * catalogs. The full init also resets the action bar and opens the first fragment. moveToFragment
 * always reads the current activityInstance and container_ID, so an init or setContainer_ID call
 * must come first. Until then the activity is null, and the exception this causes is caught and
 * printed.
 */
package com.selvimex.partscatalog.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.GetLocalizationCatalogListener;
import com.selvimex.GetLocalizationLabelListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.parts.PartsCatalogOverViewFragment;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.fragments.PartsCatalogGetStartFragment;
import com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PartsCatalogSpecs 
{
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares these fields.
	 */
	private static PartsCatalogSpecs instance = new PartsCatalogSpecs();
	public Typeface typeFace ;
	public Properties parts_catalog_properties;
	/**
	 * A container id of 0 means it has not been set; each pair below starts at 0 and null until
	 * its init or setter runs.
	 */
	public int container_ID = 0;
	public AppCompatActivity activityInstance = null;
	public int mainContainer_ID = 0;
	/**
	 * The main pair is written only by the two init methods, so it keeps the first container even
	 * after setContainer_ID redirects the current one.
	 */
	public AppCompatActivity mainActivityInstance = null;
	public int subContainer_ID = 0;
	public AppCompatActivity subActivityInstance = null;
	public AppCompatActivity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;
	/**
	 * Replaced by a fresh list on each init through getLabelCodes.
	 */
	List<String> labelCodes = new ArrayList<String>() ;
	/**
	 * Catalog names sent to LocalizationHelper.getAppCatalogs, in CATALOG1 to CATALOG5 order, by
	 * getDefaultCatalogNames.
	 */
	private String CATALOG1 = "PartType";
	private String CATALOG2 = "PartSupplier";
	private String CATALOG3 = "PartKitPriceMethod";
	private String CATALOG4 = "PartKitType";
	private String CATALOG5 = "SubstituteCodeType";
	PartsCatalogHomeFragment pcHomeFragment;
	
	public static PartsCatalogSpecs getInstance()	{
		return instance;
	}
    /**
     * Full entry point: it sets the current and main pairs to the same activity and container,
     * loads shared resources, and shows either the overview or the get-started fragment with
     * aArgs.
     */
    public void initPartsCatalogSpecs(AppCompatActivity contextInstance, int container_Id, DrawerLayout mDrawerLayout, ExpandableListView mDrawerLinear,Bundle aArgs) {
		this.container_ID = container_Id;
		this.mainContainer_ID = container_Id;
		this.activityInstance = contextInstance;
		this.mainActivityInstance = contextInstance;
		typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");

		// Reads the activity back through the singleton, so this line must stay after
		// activityInstance is assigned above.
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsCatalogSpecs.getInstance().getActivityInstance(), "parts_catalog.properties");
		// Assumes the activity has a support action bar; the tabs are cleared and standard
		// navigation restored before the new fragment is shown.
		contextInstance.getSupportActionBar().removeAllTabs();
		contextInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The listeners passed inside do nothing, so navigation below does not wait for labels or
		// catalogs to finish loading.
		initCommonFeatures(contextInstance);
		// The PartsSpecs.newUI flag chooses which first screen is shown; aArgs is forwarded
		// unchanged in both branches.
		if (PartsSpecs.newUI){
			moveToFragment(new PartsCatalogOverViewFragment(),aArgs);
		} else {
			moveToFragment(new PartsCatalogGetStartFragment(),aArgs);
		}
	}
    
    /**
     * This method is to init parts catalog
     * @param contextInstance
     * @param container_Id
     */
    public void initPartsCatalogSpecsFromOtherSB(AppCompatActivity contextInstance, int container_Id)  {
		// Performs the same setup as initPartsCatalogSpecs but leaves the action bar alone and
		// navigates nowhere, so the caller must show a fragment itself.
		this.container_ID = container_Id;
		this.mainContainer_ID = container_Id;
		this.activityInstance = contextInstance;
		this.mainActivityInstance = contextInstance;
		typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsCatalogSpecs.getInstance().getActivityInstance(), "parts_catalog.properties");
		initCommonFeatures(contextInstance);
	}
    
    public AppCompatActivity getActivityInstance()	{
		return this.activityInstance;
	}
    
    public int getContainerID()	{
		return this.container_ID;
	}

	/**
	 * Builds a new transaction on the current activity's support fragment manager and lets
	 * NavigationHandler place the fragment in container_ID. Any exception, including a null
	 * activity, is printed and swallowed, so a failed navigation leaves the screen unchanged.
	 */
	public void moveToFragment(Fragment newFragment) {
		try {
			NavigationHandler navController = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = this.getActivityInstance().getSupportFragmentManager().beginTransaction();
			navController.navigateToFragment(this.getContainerID(), this.getActivityInstance().getSupportFragmentManager(), fragmentTransaction, newFragment);
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}
    
    /**
     * Same as the overload above, but also hands aArgs to NavigationHandler along with the
     * fragment.
     */
    public void moveToFragment(Fragment newFragment,Bundle aArgs) {
		try {
			NavigationHandler navController = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = this.getActivityInstance().getSupportFragmentManager().beginTransaction();
			navController.navigateToFragment(this.getContainerID(), this.getActivityInstance().getSupportFragmentManager(), fragmentTransaction, newFragment, aArgs);
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	 private void initCommonFeatures(final AppCompatActivity contextInstance) {
		 // Takes the activity from the singleton rather than the parameter; both init methods set
		 // them to the same object first, so the result is the same.
		 labelCodes = getLabelCodes(PartsCatalogSpecs.getInstance().getActivityInstance());
		 String aFileName = "labels";
		 LocalizationHelper.getInstance().getApplicationLabels(contextInstance,aFileName,labelCodes, new GetLocalizationLabelListener() {

			@Override
			public void OnLocalizationLabelTaskStarted() {

				
			}
			@Override
			public void OnLocalizationLabelTaskCompleted() {
				
			}
		});
		 // Requests the five default catalogs; the started and completed callbacks are empty.
		 LocalizationHelper.getInstance().getAppCatalogs(contextInstance,getDefaultCatalogNames(), new GetLocalizationCatalogListener() {
			
			@Override
			public void OnLocalizationCatalogTaskStarted() {
				
			}
			
			@Override
			public void OnLocalizationCatalogTaskCompleted() {
				
			}
		});
	}
	
	 /**
	  * Resolves each string resource in the activity's current resources and collects the results
	  * as label codes, 43 in this fixed order. It also overwrites the labelCodes field and returns
	  * that same list.
	  */
	 protected List<String> getLabelCodes(AppCompatActivity contextInstance){
		 labelCodes = new ArrayList<String>();
		 labelCodes.add(contextInstance.getResources().getString(R.string.LABEL_PARTS_CATALOG));
		 labelCodes.add(contextInstance.getResources().getString(R.string.LABEL_RECENTLY_VIEWED));
		 labelCodes.add(contextInstance.getResources().getString(R.string.LABEL_CHOOSE_A_SERVICE));
		 labelCodes.add(contextInstance.getResources().getString(R.string.LABEL_GET_STARTED));
		 labelCodes.add(contextInstance.getResources().getString(R.string.Label_Myproducts));
		 labelCodes.add(contextInstance.getResources().getString(R.string.LABEL_SCAN_BARCODE));
		 labelCodes.add(contextInstance.getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclpartcode));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclpartname));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclpart));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclquantity)); 
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclparttype));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lcluom));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclisserializable));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclisreturnable));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclisactive));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lcliskit));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclcurrency)); 
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclstartdate)); 
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclenddate)); 
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclunitprice)); 
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclnetprice));  
		 labelCodes.add(contextInstance.getResources().getString(R.string.lcllistprice));  
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclcode));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclvalue));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclserialnumber));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lcltype));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclsuppliernum));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclsuppliername));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lcloldpartnum));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclnewpartnum));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclfamilycode));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclsubstcode));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclsubstdate));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclendate));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclsequencenum));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclitemcat));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclcomponentcode));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclname));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclpartkittype));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclpricemethod));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclcomments));
		 labelCodes.add(contextInstance.getResources().getString(R.string.lclattachments));
		 return labelCodes;
	}
	 
	 /**
	  * Only redirects the current navigation target; the main pair stays as it was, so later
	  * moveToFragment calls go to this new container.
	  */
	 public void setContainer_ID(final AppCompatActivity contextInstance, int container_Id){
			this.container_ID = container_Id;
			this.activityInstance = contextInstance;
	 }
	 
	 /**
	  * Stored only for callers that read it through the getters; moveToFragment never uses the sub
	  * or serial-scan pairs.
	  */
	 public void setSubContainer_ID(final AppCompatActivity contextInstance, int container_Id){
			this.subActivityInstance = contextInstance;
			this.subContainer_ID = container_Id;
	 }
		
	 public AppCompatActivity getSubActivityInstance(){
			return this.subActivityInstance;
	  }
	  
	 public int getSubContainer_ID(){
			return this.subContainer_ID;
	  }
	 
	 public AppCompatActivity getMainActivityInstance()	{
			return this.mainActivityInstance;
		}
	 
	 public int getMainContainer_ID()	{
			return this.mainContainer_ID;
		}
	 
	 public int getSerialScanContainer_ID(){
			return this.serialScanContainer_ID;
	    }
	 
	 /**
	  * Sets the serial-scan activity and container together, as setSubContainer_ID does for the
	  * sub pair.
	  */
	 public void setSerialScanContainer_ID(final AppCompatActivity contextInstance, int container_Id){
			this.serialScanActivityInstance = contextInstance;
			this.serialScanContainer_ID = container_Id;
	    }
	 
	 public AppCompatActivity getSerialScanActivityInstance()	{
			return this.serialScanActivityInstance ;
		}
	 /**
	  * Reloads the parts_catalog file on every call instead of using parts_catalog_properties.
	  * Returns null when the file cannot be opened, when parsing yields null, or when the key is
	  * absent.
	  */
	 public String getServiceProperties(Activity contextInstance, String propertyName){
			InputStream is = ServiceManager.getInstance().loadPropertiesFile(contextInstance, "parts_catalog");     
			if(is != null){
				Properties prop;
				try {
					prop = ServiceManager.getInstance().getServiceProperties(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(prop != null){
					return prop.getProperty(propertyName);
				}else {
					return null;
				}
			} else {
				return null;
			}
        }
		/**
		 * Builds a new list on each call, so callers may change it without affecting the names
		 * held here.
		 */
		private List<String> getDefaultCatalogNames() {
			List<String> aCatalogs = new ArrayList<String>();
			aCatalogs.add(CATALOG1);
			aCatalogs.add(CATALOG2);
			aCatalogs.add(CATALOG3);
			aCatalogs.add(CATALOG4);
			aCatalogs.add(CATALOG5);
			return aCatalogs;
		}
}
