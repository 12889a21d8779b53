/*
 * Backs a two-level expandable list in which group rows are the header strings from a list and
 * each group's child rows are the strings stored in a map under that header. Both row builders
 * inflate a layout only when no recycled view is passed in, set the row text, apply a font loaded
 * from assets and hide every status indicator, plus the arrow on group rows. The five public label
 * methods are separate helpers: each takes a row that has already been built and overwrites its
 * text with a localized label chosen by position. When the lookup returns null, the text is left
 * unchanged. The row builders do not call them, so any relabeling happens only when outside code
 * calls them after a row is produced.
 */
package com.selvimex.productinformation.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    ProductRegistration registrationFormObj = new ProductRegistration();

    /**
     * Child indices for the label switches. The full child list uses 0 to 5, while the related
     * child list reuses 0 and 1 and places comments and attachments at 2 and 3 using plain
     * literals.
     */
    final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
    final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
    final int CHILD_POSITION_ADDITIONAL_INFORMATION = 2;
    final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 3;
    final int CHILD_POSITION_COMMENTS = 4;
    final int CHILD_POSITION_ATTACHMENTS = 5;

    /**
     * Group indices 0 to 3 for the label switches; the related-header method treats index 1 as
     * warranty rather than customer.
     */
    final int PARENT_POSITION_REGISTRATION_INFO = 0;
    final int PARENT_POSITION_CUSTOMER_INFO = 1;
    final int PARENT_POSITION_WARRANTY_INFO = 2;
    final int PARENT_POSITION_RELATED_INFO = 3;

    private Context _context;
    /**
     * Group order comes from this list, and each entry must also be a key in the child map, or the
     * child lookups below throw a NullPointerException.
     */
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;



    /**
     * Keeps references to the given list and map without copying them, so group and child order is
     * whatever the caller built.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Two lookups: the group index gives a header string, and that header gives its child list.
     * For example, group 1 with header "B" returns the map's list for "B" at the child index.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * The ID is just the position; since hasStableIds returns false, the list does not rely on
     * these IDs staying the same across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast holds because the child map only stores String lists.
        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as is, and every field it shows is reset below. Inflating with
        // a null parent drops the layout's root parameters, unlike the group row, which passes the
        // parent.
        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.prod_info_listview_child_names, null);
        }

        // The font is loaded from assets again on every bind, for new and recycled rows alike.
        Typeface montserrat_font = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.ChildlListItem);
        txtListChild.setText(childText);

        // Each status indicator is hidden on every bind, so a recycled row never keeps an
        // indicator from its previous position.
        TextView img_circle_status_child_ok = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
        img_circle_status_child_ok.setTypeface(montserrat_font);
        img_circle_status_child_ok.setVisibility(View.GONE);

        TextView img_circle_status_child_error = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
        img_circle_status_child_error.setTypeface(montserrat_font);
        img_circle_status_child_error.setVisibility(View.GONE);

        TextView img_circle_status_child_warning = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
        img_circle_status_child_warning.setTypeface(montserrat_font);
        img_circle_status_child_warning.setVisibility(View.GONE);

        TextView img_circle_status_child_blank = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
        img_circle_status_child_blank.setTypeface(montserrat_font);
        img_circle_status_child_blank.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Uses the same header-to-list lookup as getChild and returns the size of that list; a header
     * missing from the map throws here as well.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // One group per header string, so an empty header list gives an empty view.
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as group IDs, the same scheme as getChildId.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Inflated against the parent with attachToRoot false, so the root layout parameters apply
        // while the list attaches the row itself.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.prod_info_listview_group_headers,
                    parent,false);
        }

        // Like the child font, this is reloaded on every group bind.
        Typeface montserrat_font = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        // The four status indicators and the arrow are all set to GONE on each bind, so a group
        // row built here never shows any of them.
        TextView img_circle_status_ok = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
        img_circle_status_ok.setTypeface(montserrat_font);
        img_circle_status_ok.setVisibility(View.GONE);

        TextView img_circle_status_error = (TextView) convertView.findViewById(R.id.img_circle_status_error);
        img_circle_status_error.setTypeface(montserrat_font);
        img_circle_status_error.setVisibility(View.GONE);

        TextView img_circle_status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
        img_circle_status_warning.setTypeface(montserrat_font);
        img_circle_status_warning.setVisibility(View.GONE);

        TextView img_circle_status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
        img_circle_status_blank.setTypeface(montserrat_font);
        img_circle_status_blank.setVisibility(View.GONE);

        // The arrow is hidden too, so expanded and collapsed groups look the same; isExpanded is
        // not read.
        TextView img_arrow_down = (TextView) convertView.findViewById(R.id.img_arrow_down);
        img_arrow_down.setTypeface(montserrat_font);
        img_arrow_down.setVisibility(View.GONE);
        return convertView;


    }

    @Override
    public boolean hasStableIds() {
        // False tells the list to match rows by position rather than by ID when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts selection, so child click listeners on the list receive every child
        // row.
        return true;
    }

    // Related parent labels -> Registration, Warranty
    public void displayLocaleLabelsRelatedParent(View convertView,int groupPosition) {

        // Expects a group row, because it looks up the header label. Index 0 shows the
        // registration label and index 1 the warranty label, so in this two-group layout 1 means
        // warranty, not PARENT_POSITION_CUSTOMER_INFO.
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);

        switch (groupPosition) {
            case PARENT_POSITION_REGISTRATION_INFO:
                // The label is looked up twice, once for the null test and once to set it. A null
                // result keeps whatever the row already showed, such as the raw header title from
                // getGroupView.
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
                }
                break;
            case 1:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
                }
                break;
            // Any position other than 0 or 1 leaves the header text as it was.
            default:

        }
    }

    // All Parent labels -> Registration, Customer, Warranty, Related
    public void displayLocaleLabelsParent(View convertView,int groupPosition) {

        // Covers all four group constants in order, from 0 (registration) to 3 (related).
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);

        switch (groupPosition) {
            case PARENT_POSITION_REGISTRATION_INFO:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
                }
                break;
            case PARENT_POSITION_CUSTOMER_INFO:
                // Index 1 is customer here, unlike in displayLocaleLabelsRelatedParent, so callers
                // must pick the method that matches their group layout.
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
                }
                break;
            case PARENT_POSITION_WARRANTY_INFO:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
                }
                break;
            case PARENT_POSITION_RELATED_INFO:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_RELATED))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_RELATED)));
                }
                break;

            // Positions above 3 fall through with no change.
            default:

        }
    }

    // Parent labels -> Registration information, Customer information, Warranty information
    public void displayLocaleLabelsNonRelatedParent(View convertView,int groupPosition) {

        // Uses the longer "information" labels for groups 0 to 2; index 3 has no case and keeps
        // its text.
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);

        switch (groupPosition) {
            case PARENT_POSITION_REGISTRATION_INFO:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
                }
                break;
            case PARENT_POSITION_CUSTOMER_INFO:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
                }
                break;
            case PARENT_POSITION_WARRANTY_INFO:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION)));
                }
                break;

            // Index 3 and above fall through unchanged.
            default:

        }
    }

    // Related childs: ProductInfo, RegistrationInfo, Comments, Attachments
    public void displayLocaleLabelsRelatedChild(View convertView,int childPostion) {

        // Expects a child row. Indices 0 and 1 match the shared constants, but here 2 and 3 mean
        // comments and attachments, positions that the full list gives to
        // CHILD_POSITION_ADDITIONAL_INFORMATION and CHILD_POSITION_PURCHASE_LOCATION_CONTACT.
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.ChildlListItem);

        switch (childPostion) {
            case CHILD_POSITION_PRODUCT_INFORMATION:
                // Show "Product Information" when the client feature is enabled
                boolean trimblefeaturestatus = AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT");

                // When the feature check passes, the fixed English text wins over any localized
                // label. The check reads the search activity's static instance rather than this
                // adapter's context.
                if(trimblefeaturestatus) {
                    lblListHeader.setText("Product Information");
                } else if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
                }
                break;

            case CHILD_POSITION_REGISTRATION_INFORMATION:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
                }
                break;
            // Literal 2 is the comments slot only in this related layout; CHILD_POSITION_COMMENTS
            // is 4.
            case 2:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
                }
                break;
            // Literal 3 is the attachments slot here; CHILD_POSITION_ATTACHMENTS is 5.
            case 3:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
                }
                break;

            // Positions above 3 keep their existing child text.
            default:

        }
    }

    // Childs: ProductInfo, RegistrationInfo, AdditionalInfo, PurchaseLocationContact, Comments, Attachments
    public void displayLocaleLabelsChild(View convertView,int childPostion) {

        // Maps all six child constants, 0 to 5, to their localized labels; any other index leaves
        // the text alone.
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.ChildlListItem);

        switch (childPostion) {
            case CHILD_POSITION_PRODUCT_INFORMATION:
                // Show "Product Information" when the client feature is enabled
                boolean trimblefeaturestatus = AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT");

                // Same precedence as the related-child case: the feature flag first, then the
                // localized label, then the untouched text.
                if(trimblefeaturestatus) {
                    lblListHeader.setText("Product Information");
                    } else if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
                }
                break;

            case CHILD_POSITION_REGISTRATION_INFORMATION:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION)));
                }
                break;
            case CHILD_POSITION_ADDITIONAL_INFORMATION:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
                }
                break;
            // Index 3 here is purchase location and contact, whereas the related child method
            // shows attachments at 3.
            case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT)));
                }
                break;
            case CHILD_POSITION_COMMENTS:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
                }
                break;
            case CHILD_POSITION_ATTACHMENTS:
                if (null != LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS))) {
                    lblListHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
                }
                break;

            // Indices outside 0 to 5 fall through unchanged.
            default:

        }
    }
}
