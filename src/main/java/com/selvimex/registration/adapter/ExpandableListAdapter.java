/*
 * Feeds an expandable summary list. Group rows come from a list of summary items, and each group's
 * children come from a map keyed by that group's code. The list calls getGroupCount and
 * getChildrenCount to size itself, then getGroupView and getChildView for each visible row. Both
 * views localize the item's title, load an icon font, hide the four status icons and then restyle
 * them with brand properties. Those properties are loaded once in the constructor and shared by
 * every view, so both branding helpers rely on initBrandPropertiesObject having run first.
 */
package com.selvimex.registration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Group rows in display order. Each item's getCode value is the key used to find its children
     * in childArrayListHashMap.
     */
    private ArrayList<RegistrationSummeryItem> groupRegistrationSummeryItems;

     /**
      * The default instance here is replaced in the constructor by the brand manager's object when
      * one is available, so the field is non-null after construction.
      */
     public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
     ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Maps a group code to that group's children in display order. The keys must equal the getCode
     * values of the group items.
     */
    private HashMap<String, ArrayList<RegistrationSummeryItem>> childArrayListHashMap;


    /**
     * The constructor keeps references to the caller's list and map rather than copies, then loads
     * branding once for all later views.
     */
    public ExpandableListAdapter(Context context, ArrayList<RegistrationSummeryItem> groupRegistrationSummeryItems,
                                 HashMap<String, ArrayList<RegistrationSummeryItem>> childArrayListHashMap) {

        this._context = context;
        this.groupRegistrationSummeryItems = groupRegistrationSummeryItems;
        this.childArrayListHashMap = childArrayListHashMap;
        initBrandPropertiesObject();

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The map lookup uses the group item's code; a code with no entry makes this throw.
        if (childArrayListHashMap != null && groupRegistrationSummeryItems != null) {
            return childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()).get(childPosititon);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions. Because hasStableIds returns false, the list does not
        // treat them as identifying the same item across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The text stays empty when either collection is null, so the row then shows a blank
        // title.
        String childText = "";
        if (childArrayListHashMap != null && groupRegistrationSummeryItems != null) {

            // The child is looked up through its group's code, and the localization lookup
            // receives the child's locale code together with its getTitle value.
            childText = LocalizationHelper.getInstance().getLocaleString(childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()).get(childPosition).getLocaleCodeForTitle(),
                    childArrayListHashMap.get(groupRegistrationSummeryItems.get(groupPosition).getCode()).get(childPosition).getTitle());
        }

        // A recycled row is reused when the list supplies one. Otherwise the row is inflated with
        // a null parent, so the root's layout params are not resolved against the list.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.listview_child_names, null);
        }

        // The icon font is read from assets on each call and applied to each of the four status
        // icons below.
        Typeface typeFace = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");

        TextView txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);

        txtListChild.setText(childText);

        TextView imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
        imgCircle.setTypeface(typeFace);
        // Every status icon is hidden on each bind, so a recycled row never keeps a visibility
        // from the position it showed before.
        imgCircle.setVisibility(View.GONE);

        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        // Branding runs after the defaults above, so a brand color or size overrides them.
        applyBrandingForChildFields(convertView);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childArrayListHashMap != null && groupRegistrationSummeryItems != null) {
            // The count is 0 when either collection is null or when the code maps to an empty
            // list.
            return this.childArrayListHashMap.get(this.groupRegistrationSummeryItems.get(groupPosition).getCode()).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupRegistrationSummeryItems != null) {
            // Unlike the child lookups there is no code step here, so an out-of-range position
            // throws from the list itself.
            return this.groupRegistrationSummeryItems.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives a count of 0, and the list then shows no rows.
        if (this.groupRegistrationSummeryItems != null) {
            return this.groupRegistrationSummeryItems.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, with the same rule as getChildId.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        String headerTitle = "";

        if (groupRegistrationSummeryItems != null) {
            // The header title is resolved the same way as a child title, using the group item's
            // locale code and getTitle value.
            headerTitle = LocalizationHelper.getInstance().getLocaleString(groupRegistrationSummeryItems.get(groupPosition).getLocaleCodeForTitle(),
                    groupRegistrationSummeryItems.get(groupPosition).getTitle());

        } else {

            headerTitle = (String) getGroup(groupPosition);

        }

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against the parent but not attached, so the list's layout params
            // apply and the list adds the row itself.
            convertView = infalInflater.inflate(R.layout.listview_group_headers,
                    parent, false);
        }

        Typeface typeFace = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");


        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // A null family with BOLD keeps the view's default typeface in its bold style.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        TextView imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_error);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
        imgCircle.setTypeface(typeFace);
        imgCircle.setVisibility(View.GONE);

        TextView imgArrow = (TextView) convertView.findViewById(R.id.img_arrow_down);
        imgArrow.setTypeface(typeFace);

        // Only the first group, position 0, shows the down arrow, so groups at positions 1 and 2
        // hide it.
        if (groupPosition == 0) {
            imgArrow.setVisibility(View.VISIBLE);
        } else {
            imgArrow.setVisibility(View.GONE);
        }

        // Header branding is applied after the visibility defaults, as in getChildView.
        applyBrandingForParentFields(convertView);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Because ids are positions, they are not stable when items are added or removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child returns true, so each child row can receive clicks.
        return true;
    }

    /**
     * Each brand property is applied only when it is non-null and non-empty, so an unset value
     * leaves the layout's own styling. Colors go through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse. Sizes go through Float.parseFloat, so
     * "16" becomes 16 scaled pixels via setTextSize, while non-numeric text throws
     * NumberFormatException.
     */
    private void applyBrandingForParentFields(View convertView)
    {
        TextView txtListParent = (TextView) convertView.findViewById(R.id.lblListHeader);
        if ((mzRegistrationBrandProps.getSummaryParentTextColor() != null) && (!mzRegistrationBrandProps.getSummaryParentTextColor().equals("")))
        {
            txtListParent.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
        }
        if ((mzRegistrationBrandProps.getSummaryParentTextSize() != null) && (!mzRegistrationBrandProps.getSummaryParentTextSize().equals("")))
        {
            txtListParent.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
        }
        TextView imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
        // The ok circle takes its icon name and color from the warranty checkbox properties rather
        // than from a status-specific property.
        if ((mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null) && (!mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null) && (!mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            // One value, the warranty item count text size, sizes the four status circles and the
            // count text alike, so changing it resizes all of them together.
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_error);
        // The error, warning and blank circles each take their own icon name and color, but they
        // share the size used above.
        if ((mzRegistrationBrandProps.getStatusErrorFontImgName() != null) && (!mzRegistrationBrandProps.getStatusErrorFontImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getStatusErrorFontImgName());
        }
        if ((mzRegistrationBrandProps.getStatusErrorFontImgColor() != null) && (!mzRegistrationBrandProps.getStatusErrorFontImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
        if ((mzRegistrationBrandProps.getStatusWarnImgName() != null) && (!mzRegistrationBrandProps.getStatusWarnImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getStatusWarnImgName());
        }
        if ((mzRegistrationBrandProps.getStatusWarnImgColor() != null) && (!mzRegistrationBrandProps.getStatusWarnImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
        if ((mzRegistrationBrandProps.getStatusBlankImgName() != null) && (!mzRegistrationBrandProps.getStatusBlankImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getStatusBlankImgName());
        }
        if ((mzRegistrationBrandProps.getStatusBlankImgColor() != null) && (!mzRegistrationBrandProps.getStatusBlankImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        // The completed-registration count view is looked up in the header layout. Child rows
        // style a different count view.
        TextView txtSubListTitle = (TextView) convertView.findViewById(R.id.text_count_registration_completed);
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")))
        {
            txtSubListTitle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            txtSubListTitle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        TextView imgExpandCollapseIcon = (TextView) convertView.findViewById(R.id.img_arrow_down);
        // The expand arrow is the only icon here with its own size property, separate from the
        // shared count text size.
        if ((mzRegistrationBrandProps.getSummaryParentDownArrowImgName() != null) && (!mzRegistrationBrandProps.getSummaryParentDownArrowImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgExpandCollapseIcon, mzRegistrationBrandProps.getSummaryParentDownArrowImgName());
        }
        if ((mzRegistrationBrandProps.getSummaryParentDownArrowImgColor() != null) && (!mzRegistrationBrandProps.getSummaryParentDownArrowImgColor().equals("")))
        {
            imgExpandCollapseIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentDownArrowImgColor()));
        }
        if ((mzRegistrationBrandProps.getSummaryParentDownArrowImgSize() != null) && (!mzRegistrationBrandProps.getSummaryParentDownArrowImgSize().equals("")))
        {
            imgExpandCollapseIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentDownArrowImgSize()));
        }
    }

    /**
     * Mirrors the header branding using the child layout's view ids, with the summary child
     * properties for the title text. The status icons read the same brand properties as the header
     * icons, so one brand change restyles both levels. The same non-empty checks apply, and the
     * same parse rules make a malformed color or size throw.
     */
    private void applyBrandingForChildFields(View convertView)
    {
        TextView txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);
        if ((mzRegistrationBrandProps.getSummaryChildTextColor() != null) && (!mzRegistrationBrandProps.getSummaryChildTextColor().equals("")))
        {
            txtListChild.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryChildTextColor()));
        }
        if ((mzRegistrationBrandProps.getSummaryChildTextSize() != null) && (!mzRegistrationBrandProps.getSummaryChildTextSize().equals("")))
        {
            txtListChild.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryChildTextSize()));
        }
        TextView imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
        if ((mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null) && (!mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null) && (!mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
        if ((mzRegistrationBrandProps.getStatusErrorFontImgName() != null) && (!mzRegistrationBrandProps.getStatusErrorFontImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getStatusErrorFontImgName());
        }
        if ((mzRegistrationBrandProps.getStatusErrorFontImgColor() != null) && (!mzRegistrationBrandProps.getStatusErrorFontImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
        if ((mzRegistrationBrandProps.getStatusWarnImgName() != null) && (!mzRegistrationBrandProps.getStatusWarnImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getStatusWarnImgName());
        }
        if ((mzRegistrationBrandProps.getStatusWarnImgColor() != null) && (!mzRegistrationBrandProps.getStatusWarnImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        imgCircle = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
        if ((mzRegistrationBrandProps.getStatusBlankImgName() != null) && (!mzRegistrationBrandProps.getStatusBlankImgName().equals("")))
        {
            RegistrationBrandingHelper.changeBrandIcon (imgCircle, mzRegistrationBrandProps.getStatusBlankImgName());
        }
        if ((mzRegistrationBrandProps.getStatusBlankImgColor() != null) && (!mzRegistrationBrandProps.getStatusBlankImgColor().equals("")))
        {
            imgCircle.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            imgCircle.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
        // The child count view uses the same color and size properties as the header's count view.
        TextView txtProductInfoListChild = (TextView) convertView.findViewById(R.id.text_count_productinfo_completed);
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")))
        {
            txtProductInfoListChild.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
        }
        if ((mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null) && (!mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")))
        {
            txtProductInfoListChild.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
        }
    }

    /**
     * Asks the registration specs' brand manager for properties by fully qualified class name and
     * casts the result to that class. A returned object of another type would make the cast throw
     * ClassCastException.
     */
    private void initBrandPropertiesObject(){
        mzRegistrationBrandProps = (MZRegistrationBrandProperties)
                RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        // A null result falls back to a fresh default object, so the branding helpers can call
        // getters without first checking the object for null.
        if(mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

}
