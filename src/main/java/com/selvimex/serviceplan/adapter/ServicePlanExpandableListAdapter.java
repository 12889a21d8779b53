/*
 * Backs a two-level expandable list of service-plan sections, built from a list of header titles
 * and a map from each header title to its child titles. Counts and items come from those two
 * collections, and ids are simply positions. Each group and child view is inflated once and reused
 * through convertView. Its four status indicators are hidden, and then its text is replaced by a
 * fixed English label chosen by position, so a stored title shows only where no fixed label exists
 * for that position. Only group 0 shows its down arrow.
 */
package com.selvimex.serviceplan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.serviceplan.R;

import java.util.HashMap;
import java.util.List;

public class ServicePlanExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Fixed child label slots 0 to 6 used by displayLocaleLabelsChild; they depend on child
     * position alone, so every group gets the same labels at the same positions.
     */
    final int CHILD_POSITION_PRODUCT_INFORMATION=0;
    final int CHILD_POSITION_REGISTRATION_INFORMATION=1;
    final int CHILD_POSITION_PLAN_INFORMATION=2;
    final int CHILD_POSITION_ADDITIONAL_INFORMATION=3;
    final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT=4;
    final int CHILD_POSITION_COMMENTS=5;
    final int CHILD_POSITION_ATTACHMENTS=6;

    /**
     * Fixed group label slots 0 to 2 used by displayLocaleLabelsParent.
     */
    final int PARENT_POSITION_PLAN_INFO = 0;
    final int PARENT_POSITION_CUSTOMER_INFO = 1;
    final int PARENT_POSITION_COVERAGE_INFO = 2;

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
     private HashMap<String, List<String>> _listDataChild;

    public ServicePlanExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Finds the child list through the header title at groupPosition; every header must be a
        // key in the child map, or get returns null and the call fails.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout parameters declared on the row's root are not
            // applied.
            convertView = infalInflater.inflate(R.layout.service_plan_listview_childnames, null);
        }

        // The font is read from assets on each call and applied to all four status indicators
        // below.
        Typeface tf= Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.ChildlListItem);

        // This text is provisional: displayLocaleLabelsChild, called below, overwrites it for
        // positions 0 to 6.
        txtListChild.setText(childText);

        // All four indicators are hidden on every bind, so a recycled view never keeps one
        // showing.
        TextView tempTextView = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
        tempTextView.setTypeface(tf);
        tempTextView.setVisibility(View.GONE);

        tempTextView = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
        tempTextView.setTypeface(tf);
        tempTextView.setVisibility(View.GONE);

        tempTextView = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
        tempTextView.setTypeface(tf);
        tempTextView.setVisibility(View.GONE);

        tempTextView = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
        tempTextView.setTypeface(tf);
        tempTextView.setVisibility(View.GONE);

        // Must run after the setText above. For example, child 2 shows "Plan Information" whatever
        // its stored title, while child 7 keeps its stored title.
        displayLocaleLabelsChild(convertView, childPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Depends on the same rule as getChild: a header missing from the child map makes this
        // lookup fail.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position itself, matching getChildId.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Unlike child rows, group rows are inflated against the parent, so their root layout
            // parameters apply.
            convertView = infalInflater.inflate(R.layout.service_plan_listview_group_header, parent, false);
        }

        Typeface tf= Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        TextView img_circle_status_ok = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
        img_circle_status_ok.setTypeface(tf);
        img_circle_status_ok.setVisibility(View.GONE);

        TextView img_circle_status_error = (TextView) convertView.findViewById(R.id.img_circle_status_error);
        img_circle_status_error.setTypeface(tf);
        img_circle_status_error.setVisibility(View.GONE);

        TextView img_circle_status_warning = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
        img_circle_status_warning.setTypeface(tf);
        img_circle_status_warning.setVisibility(View.GONE);

        TextView img_circle_status_blank = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
        img_circle_status_blank.setTypeface(tf);
        img_circle_status_blank.setVisibility(View.GONE);

        TextView tempTextView = (TextView) convertView.findViewById(R.id.img_arrow_down);
        tempTextView.setTypeface(tf);
        // The else branch is needed because a view recycled from group 0 would otherwise keep the
        // arrow visible.
        if(groupPosition ==0 ) {
            tempTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            tempTextView.setVisibility(View.GONE);
        }

        // Replaces the header title for groups 0 to 2; a group at position 3 or beyond keeps its
        // stored title.
        displayLocaleLabelsParent(convertView, groupPosition);

        return convertView;
    }
    /**
     * Sets fixed text for child positions 0 to 6; any other position matches no case and leaves
     * the text unchanged.
     */
    public void displayLocaleLabelsChild(View currentView, int position)
    {
        TextView currentTextView=(TextView)currentView.findViewById(R.id.ChildlListItem);

        switch (position)
        {
            case CHILD_POSITION_PRODUCT_INFORMATION:
                currentTextView.setText("Product Information");
                break;
            case CHILD_POSITION_REGISTRATION_INFORMATION:
                currentTextView.setText("Registration Information");
                break;
            case CHILD_POSITION_PLAN_INFORMATION:
                currentTextView.setText("Plan Information");
                break;
            case CHILD_POSITION_ADDITIONAL_INFORMATION:
                currentTextView.setText("Additional Information");
                break;
            case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
                currentTextView.setText("Purchase Location Contact");
                break;
            case CHILD_POSITION_COMMENTS:
                currentTextView.setText("Comments");
                break;
            case CHILD_POSITION_ATTACHMENTS:
                currentTextView.setText("Attachments");
                break;
        }
    }
    /**
     * Sets fixed text for group positions 0 to 2; other positions leave the header title as
     * already set.
     */
    public void displayLocaleLabelsParent(View currentView, int position)
    {
        TextView currentTextView=(TextView)currentView.findViewById(R.id.lblListHeader);

        switch (position)
        {
            case PARENT_POSITION_PLAN_INFO:
                currentTextView.setText("Plan Information");
                break;
            case PARENT_POSITION_CUSTOMER_INFO:
                currentTextView.setText("Customer Information");
                break;
            case PARENT_POSITION_COVERAGE_INFO:
                currentTextView.setText("Coverage");
                break;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than values tied to the data, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child in every group can be selected.
        return true;
    }
}
