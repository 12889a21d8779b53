/*
 * Shows a partner's sections as an expandable list. Each section from the 360 object is one group
 * with exactly one child row, and that row holds a vertical list whose adapter is chosen by the
 * section's name: addresses, contacts or company contacts. The three inner adapters are built once
 * in the constructor, from the business entity held by the Customer360ViewActivity instance. Every
 * child list and every header count reuses them, so a header number always matches the rows under
 * it. Header and child clicks set the isFromList flag before they navigate away, and callers read
 * it back through isFromList().
 */
package com.selvimex.partner360.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.common.Customer360Obj;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.partner360.R;
import com.selvimex.partner360.activity.Partner360ViewActivity;
import com.selvimex.partner360.fragment.PartnerNewContactFragment;
import com.selvimex.widget.MZVerticalListView;

import java.util.List;

public class Partner360ListAdapter extends BaseExpandableListAdapter {

    AppCompatActivity mActivity;
    Customer360Obj mCustomer360Obj;
    BusinessEntity mBusinessEntityObj;
    /**
     * Sections shown as groups, in list order. The field stays null when the 360 object or its
     * section list is null.
     */
    List<Customer360Section> mCustomerSectionsList;
    LayoutInflater inflater;
    /**
     * Set to true by the add-button and child-item clicks. Only isFromMainList writes it.
     */
    boolean isFromList;
    /**
     * Built once and shared by every child list and header count. A section always shows the same
     * adapter instance however often its rows are rebound.
     */
    Partner360AddressListAdapter customerAddressListAdapter;
    Partner360ContactListAdapter customerContactListAdapter;
    Partner360CompanyContactslistAdapter companyContactslistAdapter;

    /**
     * Icon font loaded from the app's assets and applied to the arrow and add glyphs of each
     * header.
     */
    private Typeface mTypeface;


    /**
     * Reads the business entity and its contact list from the Customer360ViewActivity instance.
     * That activity must already hold the entity, because its addresses are read here directly.
     */
    public Partner360ListAdapter(AppCompatActivity context, Customer360Obj CustomerObj) {
        mActivity = context;
        mCustomer360Obj = CustomerObj;
        mBusinessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();

        if (mCustomer360Obj != null && mCustomer360Obj.getCustomerSectionsList() != null) {
            mCustomerSectionsList = mCustomer360Obj.getCustomerSectionsList();
        }

        // The client check decides whether the address adapter is built with the extra true
        // argument or with the two-argument constructor.
        if (Utils.getInstance().isAClient("weber")) {
            customerAddressListAdapter = new Partner360AddressListAdapter(mActivity, mBusinessEntityObj.getAddresses(), true);
        } else
            customerAddressListAdapter = new Partner360AddressListAdapter(mActivity, mBusinessEntityObj.getAddresses());

        customerContactListAdapter = new Partner360ContactListAdapter(mActivity, Customer360ViewActivity.getInstance().getBusinessEntityContactList());
        // Built with true here, while Partner360CompanyContactsFragment builds the same adapter
        // with false.
        companyContactslistAdapter = new Partner360CompanyContactslistAdapter(mActivity, mBusinessEntityObj, true);
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getGroupCount() {
        // One group per section.
        return mCustomerSectionsList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCustomerSectionsList.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the section list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every section has a single child row, and that row's embedded list holds the section's
        // items.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group index itself (boxed), not a data item.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, childPosition and so this id are always 0.
        return childPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header_item, null);
            parentViewHolder = new ParentViewHolder(convertView);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        // Passes the section's locale code and its raw name to the localization helper to get the
        // header text.
        parentViewHolder.header.setText(LocalizationHelper.getInstance().getLocaleString(mCustomerSectionsList.get(groupPosition).getLocaleCode(), mCustomerSectionsList.get(groupPosition).getName()));
        parentViewHolder.iconArrow.setTypeface(mTypeface);
        parentViewHolder.lv_item_add.setTypeface(mTypeface);
        handleActivity(parentViewHolder, groupPosition);
        handleCount(parentViewHolder, groupPosition);
        handleAddButton(parentViewHolder, groupPosition);
        // Only the arrow toggles the group. isExpanded is captured when the row is bound, so the
        // listener is replaced on every bind to keep it current.
        parentViewHolder.iconArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParentMotion(isExpanded, parent, groupPosition);
            }
        });
        return convertView;
    }

    /**
     * The "Activity" section, matched ignoring case, hides its arrow, so that group cannot be
     * toggled from the header.
     */
    private void handleActivity(ParentViewHolder parentViewHolder, int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Activity")) {
            parentViewHolder.iconArrow.setVisibility(View.GONE);
        } else {
            parentViewHolder.iconArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add button is visible only for the contacts section. INVISIBLE keeps its space in other
     * headers, so the layouts line up.
     */
    private void handleAddButton(ParentViewHolder parentViewHolder, final int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("contacts")) {
            parentViewHolder.lv_item_add.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.lv_item_add.setVisibility(View.INVISIBLE);
        }

        // Opens the new contact screen
        parentViewHolder.lv_item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Marks that navigation started from this list before leaving it.
                isFromMainList(true);
                // Hides the pager and closes the drawer before the new-contact fragment is placed
                // in content_frame_cust360_info.
                Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();
                PartnerNewContactFragment newContactFragment = new PartnerNewContactFragment();
                Bundle bundle = new Bundle();
                // CODE and ID go in only when the entity and its code exist. TYPE_CODE is always
                // added and is read again from the activity's entity.
                if(mBusinessEntityObj!=null && mBusinessEntityObj.getCode() != null) {
                    bundle.putString("CODE", mBusinessEntityObj.getCode());
                    bundle.putString("ID", String.valueOf(mBusinessEntityObj.getId()));
                }
                bundle.putString("TYPE_CODE", Customer360ViewActivity.getInstance().getBusinessEntityObj().getTypeCode());
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_cust360_info, Customer360ViewActivity.getInstance().getSupportFragmentManager(), Customer360ViewActivity.getInstance().getSupportFragmentManager().beginTransaction(), newContactFragment, bundle);
            }
        });
    }

    /**
     * The count comes from the same shared adapters the child lists use, and names match ignoring
     * case. For example, a section named "ADDRESS" with three addresses shows "3" from
     * customerAddressListAdapter.getCount(). Sections without a list hide the count with GONE, so
     * it takes no space.
     */
    private void handleCount(ParentViewHolder parentViewHolder, int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("contacts")) {
            parentViewHolder.lv_item_count.setText("" + customerContactListAdapter.getCount());
            parentViewHolder.lv_item_count.setVisibility(View.VISIBLE);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("address")) {
            parentViewHolder.lv_item_count.setText("" + customerAddressListAdapter.getCount());
            parentViewHolder.lv_item_count.setVisibility(View.VISIBLE);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("weber contacts")) {
            parentViewHolder.lv_item_count.setText("" + companyContactslistAdapter.getCount());
            parentViewHolder.lv_item_count.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.lv_item_count.setVisibility(View.GONE);
        }
    }

    /**
     * Casts parent to ExpandableListView, so this adapter works only inside one. Expanding is
     * animated, collapsing is not.
     */
    private void handleParentMotion(boolean isExpanded, ViewGroup parent, int groupPosition) {
        if (isExpanded) {
            ((ExpandableListView) parent).collapseGroup(groupPosition);
        } else {
            ((ExpandableListView) parent).expandGroup(groupPosition, true);
        }
    }

    /**
     * Caches the header row's views so that recycled rows skip the lookups.
     */
    public class ParentViewHolder {
        public TextView header, iconArrow, lv_item_add, lv_item_count;
        LinearLayout main_layout;

        public ParentViewHolder(final View rowView) {


            header = (TextView) rowView.findViewById(R.id.lv_header_item);

            main_layout = (LinearLayout) rowView.findViewById(R.id.main_layout);

            iconArrow = (TextView) rowView.findViewById(R.id.lv_item_dropdown_icon);

            lv_item_add = (TextView) rowView.findViewById(R.id.lv_item_add);

            lv_item_count = (TextView) rowView.findViewById(R.id.lv_item_count);
        }

    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildListViewHolder childListViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_child_item, null);
            childListViewHolder = new ChildListViewHolder(convertView);
            convertView.setTag(childListViewHolder);
        } else {
            childListViewHolder = (ChildListViewHolder) convertView.getTag();
        }
        handleChildsData(childListViewHolder, groupPosition);
        return convertView;
    }

    /**
     * Sections that match none of the three names get a null adapter, which clears any list left
     * over from a recycled row. Name matching ignores case throughout.
     */
    private void handleChildsData(ChildListViewHolder childListViewHolder, final int groupPosition) {
        if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Address")) {
            childListViewHolder.listView.setAdapter(customerAddressListAdapter);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Contacts")) {
            childListViewHolder.listView.setAdapter(customerContactListAdapter);
        } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Weber Contacts")) {
            childListViewHolder.listView.setAdapter(companyContactslistAdapter);
        } else {
            childListViewHolder.listView.setAdapter(null);
        }
        // Sends the clicked item from the matching shared adapter to Partner360ViewActivity's
        // moveToDetailsScreen, with a section key whose spelling differs per branch. In an
        // unmatched section a click still sets the flag but navigates nowhere.
        childListViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isFromMainList(true);
                if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Weber Contacts")) {
                    Partner360ViewActivity.getInstance().moveToDetailsScreen("Weber Contacts", companyContactslistAdapter.getItem(position), mBusinessEntityObj);
                } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Contacts")) {
                    Partner360ViewActivity.getInstance().moveToDetailsScreen("contacts", customerContactListAdapter.getItem(position), mBusinessEntityObj);
                } else if (mCustomerSectionsList.get(groupPosition).getName().equalsIgnoreCase("Address")) {
                    Partner360ViewActivity.getInstance().moveToDetailsScreen("Address", customerAddressListAdapter.getItem(position), mBusinessEntityObj);
                }
            }
        });
    }

    public class ChildListViewHolder {
        public MZVerticalListView listView;

        public ChildListViewHolder(final View rowView) {

            listView = (MZVerticalListView) rowView.findViewById(R.id.lv_child_item);
            // Runs once per inflated row, when the holder is created, not on each rebind.
            listView.setExpanded(true);
        }
    }

    /**
     * Despite its name this method writes the flag; isFromList() reads it.
     */
    public void isFromMainList(boolean fromList) {
        isFromList = fromList;
    }

    public boolean isFromList() {
        return isFromList;
    }
}
