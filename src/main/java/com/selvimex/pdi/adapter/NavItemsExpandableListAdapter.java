/*
 * Feeds an ExpandableListView with a two-level navigation menu taken from the NavigationObject's
 * left menu. Each NavMenu is a group row, and its submenu entries are child rows. getGroupView
 * inflates or reuses a row and stores its text, icon and separator views in the protected fields.
 * It then calls displayLocaleLabels and applyBranding, which both write through those fields, so
 * the view lookups must come first. Labels are swapped for localized text, while icons, background
 * colors and font settings come from the shared FloatingMenuHelper brand properties, matched on
 * the group's raw item name. Subclasses can change the row layout through getLayout and add
 * separators through setSeperators.
 */
package com.selvimex.pdi.adapter;

import static com.selvimex.common.FloatingMenuHelper.mzFloatingMenuBrandProperties;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.pdi.R;

public class NavItemsExpandableListAdapter extends BaseExpandableListAdapter {
	protected AppCompatActivity activity;
	/**
	 * These views belong only to the row bound by the most recent getGroupView call. The fields
	 * are overwritten on every bind and do not refer to any stored row.
	 */
	protected TextView navMenuItemName;

	protected ImageView imgMenu;

	protected View viewSeparator;

	/**
	 * These are the raw item names the menu data is compared against with equals. Matching is
	 * exact and case-sensitive, so an item named "home" gets neither a localized label nor a brand
	 * icon.
	 */
	private String HOME = "Home";
	private String DOWNLOADS = "Downloads";
	private String INSPECTION = "Inspection";
	private String PDI = "PDI";
	private String SUPPORT = "Support";
	private String SETTINGS = "Settings";
	private String ABOUT = "About";
	private String HELP = "Help";
	private String SERVICE = "Service";
	private String PROFILE = "Profile";
	private String LOGOUT = "Logout";
	private String MAINTENANCE_INSPECTION = "Maintenance Inspection";
	private String ADVANCED_INSPECTION ="Advanced Inspection";
	private String WARRANTY = "Warranty";
	private String OPERATOR_MANUALS = "Operator Manuals";
	private String WORKSHOP_MANUALS = "Workshop Manuals";
	private String SOURCE = "Source";
	private String FAULT_CODES = "Fault Codes";
	private String OPTIMIZATION = "Optimization";
	private String PARTS_CATALOG = "Parts Catalog";
	private String MACHINE_HISTORY = "Machine History";
	/**
	 * This object is the source of both group and child data. Every accessor walks
	 * getNavItems().getLeftMenu() on each call instead of keeping its own list.
	 */
	private NavigationObject mNavItems;
	public NavItemsExpandableListAdapter(AppCompatActivity c,NavigationObject navItems){
		activity = c;
		mNavItems = navItems;
	}

	/**
	 * If any link in the chain is null, the catch makes this return 0. The list then asks for no
	 * groups.
	 */
	public int getGroupCount() {
		try{
			return this.mNavItems.getNavItems().getLeftMenu().size();
		}catch(Exception ex){
			return 0;
		}
	}

	/**
	 * A group with a null submenu reports zero children.
	 */
	public int getChildrenCount(int groupPosition) {		
		try{
			return this.mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size();
		}catch(Exception ex){
			return 0;
		}		
	}

	/**
	 * This method has no catch block, so an exception from the lookup chain or from an
	 * out-of-range position propagates to the caller.
	 */
	public Object getGroup(int groupPosition) {
		return this.mNavItems.getNavItems().getLeftMenu().get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		try{
			// Any failure in the chain returns null instead of throwing, including a null submenu
			// or an index past the submenu's end.
			return this.mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition);
		}catch(Exception ex){
			return null;
		}	

	}

	/**
	 * The id is the plain group position. Because hasStableIds returns false, the list does not
	 * expect ids to stay the same across data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are positions within their own group only. For example, child 0 of group 1 and
	 * child 0 of group 3 both return 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String itemName = null;
		// This guarded lookup leaves itemName null when the menu list or the entry at this
		// position is missing.
		if(mNavItems.getNavItems()!=null&& mNavItems.getNavItems().getLeftMenu()!=null){
			NavMenu navMenu = mNavItems.getNavItems().getLeftMenu().get(groupPosition);
			if(navMenu!=null){
				itemName = navMenu.getItemName();
			}
		}
		// A recycled row is reused when one is given; otherwise getLayout() is inflated with no
		// parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(getLayout(), null);
		}
		LinearLayout mainView = (LinearLayout)convertView.findViewById(R.id.layoutMainView); 
		// These assignments must run before displayLocaleLabels and applyBranding, because both of
		// them write into the views held in these fields.
		navMenuItemName = (TextView) convertView.findViewById(R.id.navMenuItem);
		imgMenu = (ImageView) convertView.findViewById(R.id.imgActionItem);

		viewSeparator = convertView.findViewById(R.id.viewSeparator);

		//LOCALISATION IMPLEMENTATION
		displayLocaleLabels(itemName);
		//BRAND CUSTOMIZER IMPLEMENTATION
		applyBranding(convertView,itemName,groupPosition);
		// The row's root layout is passed so that an override can draw separators; in this class
		// the call does nothing.
		setSeperators(groupPosition,mainView);  
		ImageView imgRightArrow = (ImageView) convertView.findViewById(R.id.imgRightArrow);
		// The arrow marks groups that can expand. A submenu with 3 entries shows it, while a null
		// or empty submenu hides it, so a reused row never keeps a stale arrow.
		if(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()!=null&&mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size()>0){
			imgRightArrow.setVisibility(View.VISIBLE);

		}else{
			imgRightArrow.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Both group and child rows use this layout. A subclass overrides this method to use a
	 * different layout.
	 */
	protected int getLayout(){
		return R.layout.drawer_list_item ;
	}
	/**
	 * Colors the row background, picks a brand icon by the raw item name, and applies the option
	 * font color and size. It reads the shared mzFloatingMenuBrandProperties instance, so every
	 * adapter sees the same branding.
	 */
	private void applyBranding(View v,String itemName,int position){

		// The row whose position equals the helper's selected index gets the selected background
		// color, and every other row gets the normal one. For example, a selected index of 2 makes
		// row 2 use getSelectedItemBackgroundColor, while rows 0, 1 and 3 use getBackgroundColor.
		if(position==FloatingMenuHelper.getLeftNavSelctedItem()){
			if(mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor()!=null&&!isEmptyOrNull(mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim())){
				// Color.parseColor accepts forms such as "#RRGGBB" and throws
				// IllegalArgumentException for an unknown string. A blank value after trim skips
				// the call, so the row keeps the background it already had.
				v.setBackgroundColor(Color.parseColor(mzFloatingMenuBrandProperties.getSelectedItemBackgroundColor().trim()));
			}
		}else{
			// Like the selected-item branch above, getBackgroundColor() is checked for null first.
			if(mzFloatingMenuBrandProperties.getBackgroundColor()!=null&&!isEmptyOrNull(mzFloatingMenuBrandProperties.getBackgroundColor().trim())){
				v.setBackgroundColor(Color.parseColor(mzFloatingMenuBrandProperties.getBackgroundColor().trim()));
			}
		}
		// Item names are distinct, so at most one icon branch matches a given row. A name with no
		// matching branch, or a null image name, leaves the icon as the layout or an earlier bind
		// set it.
		if (itemName.equals(HOME)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getHomeImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getHomeImageName().trim());

		}
		if (itemName.equals(DOWNLOADS)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getDownloadsImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getDownloadsImageName().trim());
		}

		if (itemName.equals(INSPECTION)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getInspectionImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getInspectionImageName().trim());
		}
		if (itemName.equals(PDI)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getPdiImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getPdiImageName().trim());
		}
		if (itemName.equals(SUPPORT)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getSupportImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getSupportImageName().trim());
		}
		if (itemName.equals(SETTINGS)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getSettingsImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getSettingsImageName().trim());
		}
		if (itemName.equals(ABOUT)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getAboutImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getAboutImageName().trim());
		}
		if (itemName.equals(PROFILE)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getProfileImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getProfileImageName().trim());
		}
		if (itemName.equals(LOGOUT)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getLogoutImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getLogoutImageName().trim());
		}
		if (itemName.equals(MAINTENANCE_INSPECTION)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getMaintenanceImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getMaintenanceImageName().trim());
		}
		if (itemName.equals(ADVANCED_INSPECTION)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getAdvancedImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getAdvancedImageName().trim());
		}
		if (itemName.equals(WARRANTY)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getWarrantyImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getWarrantyImageName().trim());
		}
		if (itemName.equals(OPERATOR_MANUALS)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getOperatorManualsImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getOperatorManualsImageName().trim());
		}
		if (itemName.equals(WORKSHOP_MANUALS)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getWorkshopManualsImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getWorkshopManualsImageName().trim());
		}
		if (itemName.equals(SOURCE)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getSourceImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getSourceImageName().trim());
		}
		if (itemName.equals(FAULT_CODES)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getFaultCodesImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getFaultCodesImageName().trim());
		}
		if (itemName.equals(OPTIMIZATION)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getOptimizationImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getOptimizationImageName().trim());
		}
		if (itemName.equals(PARTS_CATALOG)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getPartsCatalogImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getPartsCatalogImageName().trim());
		}
		if (itemName.equals(MACHINE_HISTORY)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getMachineHistoryImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getMachineHistoryImageName().trim());
		}
		if (itemName.equals(HELP)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getHelpImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getHelpImageName().trim());
		}
		// Font color and size apply to every group row, whatever its name, whenever the property
		// is set.
		if (mzFloatingMenuBrandProperties.getOptionsFontColor()!= null) {
			BrandingHelper.setTextColorToTextViewText(navMenuItemName, mzFloatingMenuBrandProperties.getOptionsFontColor().trim());
		}
		if (mzFloatingMenuBrandProperties.getOptionsFontSize()!=null) {
			BrandingHelper.setFontSizeToTextView(navMenuItemName, mzFloatingMenuBrandProperties.getOptionsFontSize().trim());
		}
		// A Service row takes its icon from the forms image name.
		if (itemName.equals(SERVICE)&&FloatingMenuHelper.mzFloatingMenuBrandProperties.getFormsImageName()!=null) {
			BrandingHelper.changeBrandIcon(imgMenu,mzFloatingMenuBrandProperties.getFormsImageName().trim());
		}


	} 
	/**
	 * This method is empty in this class. It is called once per group row, after branding, and a
	 * subclass can override it to draw separators.
	 */
	protected void setSeperators(int groupPosition,LinearLayout layout){

	}
	/**
	 * The item name is checked against a chain of branches, and the first matching name wins. The
	 * resource string is passed as a key to LocalizationHelper, and a null result keeps the raw
	 * name. For example, "Warranty" shows its localized value when one exists and "Warranty"
	 * otherwise.
	 */
	private void displayLocaleLabels(String itemName)
	{
		if(itemName.equals(INSPECTION)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Inspection))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Inspection));
		}
		else if(itemName.equals(SUPPORT)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Support))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Support));
		}
		else if(itemName.equals(SETTINGS)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Settings))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Settings));
		}
		else if(itemName.equals(HOME)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Home))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Home));
		}
		else if(itemName.equals(DOWNLOADS)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Downloads))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Downloads));
		}
		else if(itemName.equals(PDI)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_PDI))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_PDI));
		}
		else if(itemName.equals(PARTS_CATALOG)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Parts_catalog))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Parts_catalog));
		}
		else if(itemName.equals(MAINTENANCE_INSPECTION)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Maintance_Inspection))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Maintance_Inspection));
		}
		else if(itemName.equals(ADVANCED_INSPECTION)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Advanced_Inspection))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Advanced_Inspection));
		}
		else if(itemName.equals(WARRANTY)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Warranty))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Warranty));
		}
		else if(itemName.equals(OPERATOR_MANUALS)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Operator_Manuals))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Operator_Manuals));
		}
		else if(itemName.equals(WORKSHOP_MANUALS)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Workshop_Manuals))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Workshop_Manuals));
		}
		else if(itemName.equals(SOURCE)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Source))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Source));
		}
		else if(itemName.equals(FAULT_CODES)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Fault_Codes))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Fault_Codes));
		}
		else if(itemName.equals(OPTIMIZATION)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Optimization))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Optimization));
		}
		else if(itemName.equals(MACHINE_HISTORY)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Machine_History))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Machine_History));
		}
		else if(itemName.equals(SETTINGS)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Settings))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Settings));
		}else if(itemName.equals(ABOUT)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_About))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_About));
		}
		else if(itemName.equals(HELP)&&(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Help))!=null)){
			itemName= LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Help));
		}

		
		// itemName is a parameter, so the replacement changes only the displayed text.
		// applyBranding still matches on the raw name that getGroupView passes to it.
		navMenuItemName.setText(itemName);
	}
	/**
	 * Returns true for null or the exact empty string. Callers trim the value first, so a
	 * whitespace-only value also counts as empty.
	 */
	private boolean isEmptyOrNull(String existingValue) {

		if (existingValue == null || existingValue.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Child rows reuse the group layout, but they get a fixed gray background and never show the
	 * arrow.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(getLayout(), null);
		}
		
		convertView.setBackgroundColor(activity.getResources().getColor(R.color.gray));
		TextView itemText = (TextView) convertView.findViewById(R.id.navMenuItem);
		// Text is set only when the group's submenu is non-empty. Otherwise the reused view keeps
		// whatever text it already had.
		if(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()!=null&&mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size()>0){
			itemText.setText(mNavItems.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().get(childPosition).getItemName());

		}
		ImageView imgRightArrow = (ImageView) convertView.findViewById(R.id.imgRightArrow);
		imgRightArrow.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Every child row can be selected, whatever its group or position.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
