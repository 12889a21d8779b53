/*
 * Shows the read-only details of one part kit. The kit is parsed with Gson from the hosting
 * activity's "partkitobj" intent extra, and its values fill the fields while the labels come from
 * localized strings. The section header and the shared cross button move between fragments by
 * replacing the content of container_viewframe through NavigationHandler: the right arrow goes to
 * the kit items and the cross button goes back to the summary. The edit button and the options
 * menu pass the kit to PartActionHandler to edit, copy or delete it.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewPartKitFragment extends Fragment {
	/**
	 * Row layouts and their label/value TextViews are looked up once in intializeViews. Several of
	 * the layouts are kept but never changed afterwards.
	 */
	private LinearLayout ll_header,layout_partcode, layout_partkittype, layout_pricemethod, layout_startdate,layout_enddate;
	private TextView leftArrow, rightArrow,prodInfoHeaderTxt,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5,
	partcode,partkittype,txtpricemethod,txtstartdate,txtenddate,partcodeValue,partkittypeValue,txtpricemethodValue,txtstartdateValue,txtenddateValue;
	/**
	 * Set from the intent extra in onCreateView. It stays null when the extra is missing or parses
	 * to null, and every menu action checks for that.
	 */
	PartKit partKit;
	private Button btn_edit;

	/**
	 * Icon font loaded from assets. The arrows, the dot indicators and the cross button use it to
	 * show icon glyphs.
	 */
	Typeface typeFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_kit_view_part_kit, container, false);

		typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/ccmize.ttf");
		// Order matters here: intializeViews assigns ll_header, and setUpSectionHeader appends its
		// header to it, so swapping the two calls would fail with a NullPointerException.
		intializeViews(view);
		// Without this call, onOptionsItemSelected would not receive the delete, edit and copy
		// menu clicks.
		setHasOptionsMenu(true);
		setUpSectionHeader();


		// Both the extras bundle and the string must be present. Otherwise the value fields keep
		// what the layout defines and partKit stays null.
		if(getActivity().getIntent().getExtras()!=null && getActivity().getIntent().getExtras().getString("partkitobj")!=null ){
			Gson gson = new Gson();
			partKit = gson.fromJson(getActivity().getIntent().getExtras().getString("partkitobj"), PartKit.class);
			if(partKit!=null){
				displayPartKitInfo(partKit);
			}
		}


		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads and re-parses the extra on each click instead of using the field. As a
				// result it opens the editor even when the parsed field is unused, and it does not
				// check the kit's id.
				if(getActivity().getIntent().getExtras()!=null && getActivity().getIntent().getExtras().getString("partkitobj")!=null ){
					Gson gson = new Gson();
					PartKit	partKit = gson.fromJson(getActivity().getIntent().getExtras().getString("partkitobj"), PartKit.class);
					// Passes 1 as the mode argument, where the summary fragment's edit actions
					// pass 0.
					PartActionHandler.getInstance().openPartKitInEditMode((AppCompatActivity) getActivity(),partKit,1);
				}
			}
		});

		displayLocaleLabels();

		// The cross button lives on the activity and is shared by its fragments, so each fragment
		// resets its icon and handler. Here it shows a left arrow and goes back to the summary.
		PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().
				getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction ft = (getActivity())
						.getSupportFragmentManager().beginTransaction();
				// The transaction is begun on the activity's support fragment manager and then
				// handed, together with that manager and the target container, to
				// NavigationHandler.
				navHandler.navigateToFragment(R.id.container_viewframe,(getActivity())
						.getSupportFragmentManager(),ft,new PartRltdPartKitViewSummaryFragment());
			}
		});
		return view;
	}
	private void setUpSectionHeader() {
		// Inflated with no parent, then attached to ll_header at the end of this method.
		View sectionHeaderView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_rightarrow);
		// A left arrow click does nothing on this screen. The part kit is the first row in the
		// summary list, and only the right arrow moves on.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				NavigationHandler navHandler = NavigationHandler.getInstance();
				FragmentTransaction ft = (getActivity())
						.getSupportFragmentManager().beginTransaction();
				// Moves to the kit items section, which is the next row after the part kit in the
				// summary list.
				navHandler.navigateToFragment(R.id.container_viewframe,(getActivity())
						.getSupportFragmentManager(),ft,new PartRltdPartKitViewKitItemsFragment());
			}
		});

		circle_Indicator1 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_5);
		prodInfoHeaderTxt = (TextView) sectionHeaderView.findViewById(R.id.txt_section_header);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);

		// The header title is picked by LocalizationHelper from the lclpartkit and partkit string
		// resources, the same pair the summary uses for its first row.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit));
		ll_header.addView(sectionHeaderView);
	}
	private void intializeViews(View view) {
		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);

		layout_partcode = (LinearLayout) view.findViewById(R.id.layout_partcode);
		partcode = (TextView) view.findViewById(R.id.partcode);
		partcodeValue = (TextView) view.findViewById(R.id.partcodeValue);

		layout_partkittype = (LinearLayout) view.findViewById(R.id.layout_partkittype);
		partkittype = (TextView) view.findViewById(R.id.partkittype);
		partkittypeValue = (TextView) view.findViewById(R.id.partkittypeValue);


		layout_pricemethod = (LinearLayout) view.findViewById(R.id.layout_pricemethod);
		txtpricemethod = (TextView) view.findViewById(R.id.txtpricemethod);
		txtpricemethodValue = (TextView) view.findViewById(R.id.txtpricemethodValue);

		layout_startdate = (LinearLayout) view.findViewById(R.id.layout_startdate);
		txtstartdate = (TextView) view.findViewById(R.id.txtstartdate);
		txtstartdateValue = (TextView) view.findViewById(R.id.txtstartdateValue);

		layout_enddate = (LinearLayout) view.findViewById(R.id.layout_enddate);
		txtenddate = (TextView) view.findViewById(R.id.txtenddate);
		txtenddateValue = (TextView) view.findViewById(R.id.txtenddateValue);

		btn_edit =  (Button) view.findViewById(R.id.btn_edit);
	}
	/**
	 * Each field is written only when its value is non-null, so an absent value leaves the
	 * layout's default text. The part code needs both the nested part and its code to be non-null.
	 */
	private void displayPartKitInfo(PartKit partKit){
		if(partKit.getPart()!=null && partKit.getPart().getCode()!=null){
			partcodeValue.setText(partKit.getPart().getCode());
		}
		if(partKit.getType()!=null){
			partkittypeValue.setText(partKit.getType());
		}
		if(partKit.getPriceMethod()!=null){
			txtpricemethodValue.setText(partKit.getPriceMethod());
		}
		if(partKit.getStartDate()!=null){
			txtstartdateValue.setText(partKit.getStartDate());
		}
		if(partKit.getEndDate()!=null){
			txtenddateValue.setText(partKit.getEndDate());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{

		// Delete and edit return true even when the kit or its id is missing, so the click counts
		// as handled with no action taken.
		if(item.getItemId() == R.id.delete){
			if(partKit!=null && partKit.getId()!=null){
				// The id is converted to a string and sent with the "/part/kit" path.
				PartActionHandler.getInstance().deleteRecord( String.valueOf( partKit.getId()),(AppCompatActivity) getActivity(), "/part/kit");
			}
			return true;
		}else if(item.getItemId() == R.id.edit){
			if(partKit!=null && partKit.getId()!=null){
				PartActionHandler.getInstance().openPartKitInEditMode((AppCompatActivity) getActivity(), partKit,1);
			}
			return true;
		}else if(item.getItemId() == R.id.copy){
			if(partKit!=null && partKit.getId()!=null){
				PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity(), partKit);
				return true;
			}
		}
		return false;
	}
	/**
	 * Each label goes through LocalizationHelper with a pair of string resources, one with the lcl
	 * prefix and one without.
	 */
	private void displayLocaleLabels(){
		partcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
		partkittype.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkittype, R.string.partkittype));
		txtpricemethod.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpricemethod, R.string.pricemethod));
		txtstartdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclstartdate, R.string.startdate));
		txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclenddate, R.string.enddate));

	}
}
