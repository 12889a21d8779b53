/*
 * Turns a list of group header strings and a map from each header to its child strings into the
 * group and child rows of an expandable list. The constructor stores both collections and loads
 * brand properties once; `getGroupView` and `getChildView` read those shared properties on every
 * call. Each row view is inflated or reused, and its raw string is written in. The status glyph
 * icons are given the asset font and hidden, and branding colours and sizes are applied. A
 * localized label then replaces the raw text, chosen by position alone, and only when the lookup
 * returns a non-null value.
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
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.HashMap;
import java.util.List;

/**
 * Children are found by using the header string at a group position as the key into the child map,
 * so every header in the list needs a matching map entry.
 */
public class ExpandableReltedListAdapter extends BaseExpandableListAdapter {

	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * Brand Properties
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	private Context _context;
	/**
	 * The order of this list sets the group order: group position i shows header i. Each header
	 * also serves as the lookup key into `_listDataChild`.
	 */
	private List<String> _listDataHeader; // header NAMES
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;

	/**
	 * These are constant variables (final, with constant initializers), which is why they can be
	 * used as case labels in `displayLocaleLabelsChild`. They are compared only with the child
	 * position, so child 0 of any group gets the product-information label, child 1 the
	 * registration-information label, and so on.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION =1;
	final int CHILD_POSITION_ADDITIONALINFORMATION =2;
	final int CHILD_POSITION_COMMENTS = 3;
	final int CHILD_POSITION_ATTACHMENTS = 4;

	/**
	 * Both collections are kept as references, so later changes to them show up the next time the
	 * list asks this adapter for counts or views.
	 */
	public ExpandableReltedListAdapter(Context context,
			List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		// This replaces the default set by the field initializer with the registered brand
		// properties, or with a fresh default if none are registered. It runs before any view
		// method can read `mzRegistrationBrandProps`.
		initBrandPropertiesObject();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Works in two steps: position to header string, then header string to child list. If a
		// header has no entry in the map, `get` returns null and the chained `get(childPosititon)`
		// throws `NullPointerException`. For example, with headers ["A","B"] and a map holding
		// only "A", `getChild(1, 0)` looks up "B", gets null and throws.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the child position, so ids repeat across groups. That fits `hasStableIds`
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The cast holds because the child map only stores `String` values.
		String childText = (String) getChild(groupPosition, childPosition);

		// A recycled `convertView` is reused as is; only a null one is inflated. Inflating with a
		// null parent means the layout's root ignores layout parameters that would come from a
		// parent.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.listview_child_names,
					null);
		}

		// The typeface is loaded from assets again on every call, for every row that is bound.
		Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
		TextView txtListChild = (TextView) convertView.findViewById(R.id.ChildlListItem);

		// The raw child string is written first; `displayLocaleLabelsChild` below may overwrite it
		// with a localized label.
		txtListChild.setText(childText);

		// status icons are glyphs from the ccmize font and stay hidden
		TextView ok_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
		ok_icon.setTypeface(font);
		ok_icon.setVisibility(View.GONE);

		TextView error_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
		error_icon.setTypeface(font);
		error_icon.setVisibility(View.GONE);

		TextView warning_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
		warning_icon.setTypeface(font);
		warning_icon.setVisibility(View.GONE);

		TextView blank_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
		blank_icon.setTypeface(font);
		blank_icon.setVisibility(View.GONE);

		// Branding only changes colours, sizes and icon glyphs, while the next call only changes
		// the text. The localized label runs last so it wins over the raw string set above.
		applyBrandingForChildFields(convertView);
		displayLocaleLabelsChild(convertView, childPosition);

		return convertView;
	}


	/**
	 * Picks a label from `childPosition` alone, ignoring the group. Positions beyond 4 fall to
	 * `default` and keep the text from the child list. Each lookup key is the resource string's
	 * value, passed to `LocalizationHelper`; the helper is queried once for the null check and
	 * again to set the text.
	 */
	public void displayLocaleLabelsChild(View view, int childPosition) {
		TextView txtListChild = (TextView) view.findViewById(R.id.ChildlListItem);
		switch (childPosition) {
		case CHILD_POSITION_PRODUCTINFORMATION:
			// When `AccessControlManager` reports this feature as included for the registered
			// activity, a fixed English label is used and localization is skipped for this
			// position only.
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(RegistrationSpecs.getInstance().activityInstance,
							"FEATURE_TRIMBLE_CLIENT")) {
				txtListChild.setText("Product Information");
			} else {
				// A null result means no localized value exists, so the text already set from the
				// child list stays.
				if (LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)) != null) {
					txtListChild.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION)));
				}
			}
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION)) != null) {
				txtListChild.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION)));
			}
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)) != null) {
				txtListChild.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION)));
			}
			break;
		case CHILD_POSITION_COMMENTS:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
				txtListChild.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
			}
			break;
		case CHILD_POSITION_ATTACHMENTS:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
				txtListChild.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
			}
			break;

		default:
			break;
		}
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same header-to-list lookup as `getChild`, so a header missing from the map
		// throws `NullPointerException` here as well.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Only headers in the list are counted; map entries whose key is not in the list are never
		// shown.
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the group position, and is not stable if the header list is reordered.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent and `false` gives the root layout parameters from the
			// parent without attaching it; the list attaches the returned view itself.
			convertView = infalInflater
					.inflate(R.layout.listview_group_headers, parent, false);
		}

		Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		// A null typeface with `BOLD` makes the header use a bold version of the default font.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		TextView ok_icon = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
		ok_icon.setTypeface(font);
		ok_icon.setVisibility(View.GONE);

		TextView error_icon = (TextView) convertView.findViewById(R.id.img_circle_status_error);
		error_icon.setTypeface(font);
		error_icon.setVisibility(View.GONE);

		TextView warning_icon = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
		warning_icon.setTypeface(font);
		warning_icon.setVisibility(View.GONE);

		TextView blank_icon = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
		blank_icon.setTypeface(font);
		blank_icon.setVisibility(View.GONE);

		TextView arrow_down_icon = (TextView) convertView.findViewById(R.id.img_arrow_down);
		arrow_down_icon.setTypeface(font);		
		// only the first group shows the down arrow
		if (groupPosition == 0) {
			arrow_down_icon.setVisibility(View.VISIBLE);
		} else {
			arrow_down_icon.setVisibility(View.GONE);
		}

		// Branding runs before localization, and the header text set above may then be replaced by
		// `displayLocaleLabelsParent`.
		applyBrandingForParentFields(convertView);
		displayLocaleLabelsParent(convertView, groupPosition);
		
		return convertView;
	}


	/**
	 * Each brand property is applied only when it is non-null and non-empty; otherwise the
	 * layout's own value stays. Colour strings go through `Color.parseColor` (for example
	 * "#FF0000") and sizes through `Float.parseFloat` into `setTextSize`, which takes scaled
	 * pixels. A string either parser rejects throws, and nothing here catches it.
	 */
	private void applyBrandingForParentFields(View convertView) {

		TextView parentHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		if (mzRegistrationBrandProps.getSummaryParentTextColor() != null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals("")) {
			parentHeader.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
		}

		if (mzRegistrationBrandProps.getSummaryParentTextSize() != null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals("")) {
			parentHeader.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
		}

		TextView ok_icon = (TextView) convertView.findViewById(R.id.img_circle_status_ok);
		// The ok icon takes its glyph name and colour from the warranty check-box properties. Its
		// size, like the other three status icons and the count text, comes from the shared
		// warranty count-value text size.
		if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")) {
			// The glyph name is handed to `RegistrationBrandingHelper.changeBrandIcon` together
			// with the icon view.
			RegistrationBrandingHelper.changeBrandIcon(ok_icon, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")) {
			ok_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			ok_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}


		TextView error_icon = (TextView) convertView.findViewById(R.id.img_circle_status_error);
		if (mzRegistrationBrandProps.getStatusErrorFontImgName() != null && !mzRegistrationBrandProps.getStatusErrorFontImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(error_icon, mzRegistrationBrandProps.getStatusErrorFontImgName());			
		}
		if (mzRegistrationBrandProps.getStatusErrorFontImgColor() != null && !mzRegistrationBrandProps.getStatusErrorFontImgColor().equals("")) {
			error_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			error_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}


		TextView warning_icon = (TextView) convertView.findViewById(R.id.img_circle_status_warning);
		if (mzRegistrationBrandProps.getStatusWarnImgName() != null && !mzRegistrationBrandProps.getStatusWarnImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(warning_icon, mzRegistrationBrandProps.getStatusWarnImgName());			
		}
		if (mzRegistrationBrandProps.getStatusWarnImgColor() != null && !mzRegistrationBrandProps.getStatusWarnImgColor().equals("")) {
			warning_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			warning_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}

		TextView blank_icon = (TextView) convertView.findViewById(R.id.img_circle_status_blank);
		if (mzRegistrationBrandProps.getStatusBlankImgName() != null && !mzRegistrationBrandProps.getStatusBlankImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(blank_icon, mzRegistrationBrandProps.getStatusBlankImgName());			
		}
		if (mzRegistrationBrandProps.getStatusBlankImgColor() != null && !mzRegistrationBrandProps.getStatusBlankImgColor().equals("")) {
			blank_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			blank_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}

		// The completed-count view is only styled here; its text is not set anywhere in this
		// adapter.
		TextView countText = (TextView) convertView.findViewById(R.id.text_count_registration_completed);

		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")) {
			countText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			countText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}

		// Unlike the status icons, the down arrow has its own name, colour and size properties.
		TextView arrow_down_icon = (TextView) convertView.findViewById(R.id.img_arrow_down);
		if (mzRegistrationBrandProps.getSummaryParentDownArrowImgName() != null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(arrow_down_icon, mzRegistrationBrandProps.getSummaryParentDownArrowImgName());			
		}
		if (mzRegistrationBrandProps.getSummaryParentDownArrowImgColor() != null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgColor().equals("")) {
			arrow_down_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentDownArrowImgColor()));			
		}
		if (mzRegistrationBrandProps.getSummaryParentDownArrowImgSize() != null && !mzRegistrationBrandProps.getSummaryParentDownArrowImgSize().equals("")) {
			arrow_down_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentDownArrowImgSize()));			
		}

	}


	/**
	 * Applies the same rules as the parent version, but to the child layout's view ids, using the
	 * child text colour and size for the label. The count view here is
	 * `text_count_productinfo_completed` rather than the registration-completed one.
	 */
	private void applyBrandingForChildFields(View convertView) {

		TextView childText = (TextView) convertView.findViewById(R.id.ChildlListItem);


		if (mzRegistrationBrandProps.getSummaryChildTextColor() != null && !mzRegistrationBrandProps.getSummaryChildTextColor().equals("")) {
			childText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryChildTextColor()));
		}

		if (mzRegistrationBrandProps.getSummaryChildTextSize() != null && !mzRegistrationBrandProps.getSummaryChildTextSize().equals("")) {
			childText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryChildTextSize()));
		}

		TextView ok_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_ok);
		if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(ok_icon, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")) {
			ok_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			ok_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}


		TextView error_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_error);
		if (mzRegistrationBrandProps.getStatusErrorFontImgName() != null && !mzRegistrationBrandProps.getStatusErrorFontImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(error_icon, mzRegistrationBrandProps.getStatusErrorFontImgName());			
		}
		if (mzRegistrationBrandProps.getStatusErrorFontImgColor() != null && !mzRegistrationBrandProps.getStatusErrorFontImgColor().equals("")) {
			error_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusErrorFontImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			error_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}


		TextView warning_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_warning);
		if (mzRegistrationBrandProps.getStatusWarnImgName() != null && !mzRegistrationBrandProps.getStatusWarnImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(warning_icon, mzRegistrationBrandProps.getStatusWarnImgName());			
		}
		if (mzRegistrationBrandProps.getStatusWarnImgColor() != null && !mzRegistrationBrandProps.getStatusWarnImgColor().equals("")) {
			warning_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusWarnImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			warning_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}

		TextView blank_icon = (TextView) convertView.findViewById(R.id.img_circle_status_child_blank);
		if (mzRegistrationBrandProps.getStatusBlankImgName() != null && !mzRegistrationBrandProps.getStatusBlankImgName().equals("")) {
			RegistrationBrandingHelper.changeBrandIcon(blank_icon, mzRegistrationBrandProps.getStatusBlankImgName());			
		}
		if (mzRegistrationBrandProps.getStatusBlankImgColor() != null && !mzRegistrationBrandProps.getStatusBlankImgColor().equals("")) {
			blank_icon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getStatusBlankImgColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			blank_icon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}

		TextView countText = (TextView) convertView.findViewById(R.id.text_count_productinfo_completed);

		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")) {
			countText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));			
		}
		if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
			countText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));			
		}

	}

	/**
	 * Only groups 0 and 1 get localized headers; other positions keep the raw header string from
	 * the list. The constants used as case labels are declared below this method, which Java
	 * allows for instance fields.
	 */
	public void displayLocaleLabelsParent(View view, int groupPosition) {
		TextView lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
		switch (groupPosition) {
		// Group 0 shares its localization key with child position 1, so both show the same
		// registration-information label.
		case PARENT_POSITION_REGISTRATION_INFO:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION)) != null) {
				lblListHeader.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION)));
			}
			break;
		case PARENT_POSITION_WARRANTY_INFO:
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION)) != null) {
				lblListHeader.setText(LocalizationHelper
						.getInstance()
						.getLabelDisplayValue(_context.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION)));
			}
			break;
		default:
			break;
		}
	}	

	/**
	 * These are constant variables like the child constants, so they are usable in the `switch`
	 * above.
	 */
	final int PARENT_POSITION_REGISTRATION_INFO = 0;
	final int PARENT_POSITION_WARRANTY_INFO = 1;

	@Override
	public boolean hasStableIds() {
		// This returns false because the group and child ids are plain positions, which change if
		// the data is reordered.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, whatever its group or position.
		return true;
	}

	/**
	 * Inits the BrandPropertiesObject, falling back to empty properties
	 * when none are registered.
	 */
	@SuppressWarnings("deprecation")
	private void initBrandPropertiesObject() {
		// The brand manager is asked for properties by the fully qualified class name string. The
		// cast throws `ClassCastException` if an object of another type is registered under that
		// name.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager.getBrandingProperties(
						"com.selvimex.domain.branding.MZRegistrationBrandProperties");
		// The fallback means the branding methods can call getters without checking the properties
		// object itself for null; each getter's result is still checked for null and empty there.
		if (mzRegistrationBrandProps == null)
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	}



}
