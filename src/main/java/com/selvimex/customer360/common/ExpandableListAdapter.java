/*
 * Backs the customer information expandable list: group headers come from a list of titles, and
 * each group's children are the strings stored under that title in a map. getGroupView styles the
 * header with an icon font and, by title, shows a count and an add button for CONTACTS, only a
 * count for PRODUCTS, and neither for other groups. The add button opens a new-contact screen,
 * either through the Customer360ViewFragment when the client check passes or by navigating to
 * CustomerContactNewFragment with a bundle. Counts, the current business entity and navigation all
 * come from the Customer360ViewActivity singleton.
 */
package com.selvimex.customer360.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.fragment.Customer360ViewFragment;
import com.selvimex.customer360.fragment.CustomerContactNewFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.NavMenu;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private AppCompatActivity _context;
	private List<String> _listDataHeader; // header titles

	/**
	 * progresscount and txtcount are reassigned on every getGroupView call, so after binding they
	 * refer to the views of the last header bound.
	 */
	ProgressBar progresscount;
	TextView  addCircularButton,txtcount;

	boolean serviceCallStarted=false;
	
	/**
	 * Stays null when the three-argument constructor is used, and then the client-specific add
	 * action does nothing.
	 */
	Customer360ViewFragment customer360ViewFragment=null;
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;

	Typeface typeFace;

	/**
	 * Read once at construction, so a later change of the activity's business entity is not seen
	 * by the CODE value or the client-specific navigation.
	 */
	BusinessEntity mBusinessEntity;
	public ExpandableListAdapter(AppCompatActivity context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		mBusinessEntity = Customer360ViewActivity.getInstance().getBusinessEntityObj();
		
	}
	
	public ExpandableListAdapter(AppCompatActivity context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData,Customer360ViewFragment customer360ViewFragment) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.customer360ViewFragment = customer360ViewFragment;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		mBusinessEntity = Customer360ViewActivity.getInstance().getBusinessEntityObj();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Each header title must be a key in the child map; the child is looked up by title first,
		// then by index within that title's list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.customer_info_listview_child_names, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.ChildListItem);


		
		    txtListChild.setText(childText);
		    
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, headers [CONTACTS, PRODUCTS] with a map of CONTACTS to [a, b] give 2
		// children for group 0.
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
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.customer_info_listview_group_headers, parent,false);
		}
	
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		TextView  addButton = (TextView) convertView
				.findViewById(R.id.addCircularButton);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		
		lblListHeader.setText(headerTitle);
		
		
		TextView  txtAngularLeft = (TextView) convertView
				.findViewById(R.id.img_arrow_next);
		// The arrow and the add button use the icon font loaded once in the constructor.
		txtAngularLeft.setTypeface(typeFace);
		addButton.setTypeface(typeFace);

		FrameLayout layoutFrame = convertView.findViewById(R.id.frame_layout_count);
		 progresscount = convertView.findViewById(R.id.progresscount);
		 txtcount = convertView.findViewById(R.id.txtcount);
		 TextView addCircularButton = convertView.findViewById(R.id.addCircularButton);
		LinearLayout addLinear = convertView.findViewById(R.id.layoutadd);

		// Titles are compared ignoring case, so a header titled Contacts also gets the count and
		// the add button.
		if (_listDataHeader.get(groupPosition).equalsIgnoreCase("CONTACTS")) {
			layoutFrame.setVisibility(View.VISIBLE);
			addLinear.setVisibility(View.VISIBLE);
			// The count is cleared when it is null, so a recycled header does not keep the count
			// text it showed before.
			if (Customer360ViewActivity.getInstance().getContactInfoCount() != null)
				txtcount.setText(Customer360ViewActivity.getInstance().getContactInfoCount());
			else
				txtcount.setText("");

		} else if (_listDataHeader.get(groupPosition).equalsIgnoreCase("PRODUCTS")) {
			layoutFrame.setVisibility(View.VISIBLE);
			addLinear.setVisibility(View.GONE);
			if (Customer360ViewActivity.getInstance().getProductsCount() != null) {
				txtcount.setText(Customer360ViewActivity.getInstance().getProductsCount());
			} else {
				txtcount.setText("");
			}
		} else {
			// Other groups hide both the count frame and the add layout; txtcount keeps whatever
			// text it had.
			layoutFrame.setVisibility(View.GONE);
			addLinear.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, replacing the previous one; it is set on every
		// header, even though the add layout is visible only for CONTACTS.
		addCircularButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page viewer is hidden and the drawers are closed before either navigation
				// path runs.
				Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
				Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();

				// For this client, navigation is delegated to the fragment. With no fragment or
				// no mBusinessEntity it does nothing.
				if(Utils.getInstance().isAClient("KEA")){
					if(customer360ViewFragment!=null && mBusinessEntity != null){
						customer360ViewFragment.navigateToNewContact(mBusinessEntity.getCode(), mBusinessEntity.getTypeCode());
					}
				}
				else{
					CustomerContactNewFragment contactNewFragment = new CustomerContactNewFragment();
					final Bundle bundle = new Bundle();
					// CODE is added only when an entity and its code exist; otherwise the fragment
					// gets a bundle without it.
					if(mBusinessEntity != null && mBusinessEntity.getCode() != null) {
						bundle.putString("CODE",mBusinessEntity.getCode());
					}

					NavMenu selectedSBObj = CDBOfflineDataHolder.getInstance().getSelectedSBObj();

					// TYPE_CODE depends on the selected item's source: SB_PARTNER360 uses the type
					// code of the activity's current entity, read afresh and possibly null, while
					// any other or missing selection uses customer.
					if(selectedSBObj != null && selectedSBObj.getItemSrc() != null && selectedSBObj.getItemSrc().equalsIgnoreCase("SB_PARTNER360")) {
						BusinessEntity businessEntity = Customer360ViewActivity.getInstance().getBusinessEntityObj();
						bundle.putString("TYPE_CODE", businessEntity != null ? businessEntity.getTypeCode() : null);
					}
					else {
						bundle.putString("TYPE_CODE", "customer");
					}

					// The new fragment goes into the content_frame_cust360_info container through
					// NavigationHandler, using a fresh transaction from the activity's support
					// fragment manager.
					NavigationHandler.getInstance()
							.navigateToFragment(R.id.content_frame_cust360_info, Customer360ViewActivity.getInstance().getSupportFragmentManager(),
									Customer360ViewActivity.getInstance().getSupportFragmentManager().beginTransaction(),contactNewFragment,bundle);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
