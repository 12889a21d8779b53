/*
 * Binds the inspection form's section groups and their sections to an expandable list, with one
 * header row per group and one child row per section. Each row shows a done/total counter, a
 * coloured status frame and a "not applicable" toggle. The counters come from FormProgressRules,
 * the main activity's stored counts or the group/section totals, depending on tenant, edit state
 * and connectivity. The frame colour comes from the validation error map and the skip flags.
 * Tapping a toggle writes "Y"/"N" into the shared SectionGroup/Section objects, pushes them back
 * into the inspection form, re-validates the affected fields and redraws the whole list.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PdiDetailsExpandableListAdapter extends BaseExpandableListAdapter {

	public AppCompatActivity activity;
	Typeface typeface;
	/**
	 * Shared model for all rows; the toggles change these objects directly, and updateForm writes
	 * the same list back into mForm.
	 */
	public List<SectionGroup> sectionGroups;
	public ExpandableListView expList;
	public MZSectionBrandProperties mzSectionBrandProps;
	private String inspFormStatus;
	private String loginUser;


	public ExpandableListFragment mFragment;
	/**
	 * Form taken from the main activity's inspection form; it is passed to the validators and
	 * written back by updateForm.
	 */
	public Form mForm;

	/**
	 * The list argument is only a fallback; when the activity's form chain is present, its section
	 * groups are used instead.
	 */
	public PdiDetailsExpandableListAdapter(AppCompatActivity activity, List<SectionGroup> list, ExpandableListView expList, ExpandableListFragment fragment, String inspFormStatus, String loginUser, MZSectionBrandProperties mzSectionBrandProps) {
		this.activity = activity;
		if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition()!=null
				&& MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm()!=null){
			// The form is read only when the chain checked above is fully present.
			mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
			sectionGroups = mForm.getSectionGroups();
		}else {
			// In this branch mForm is not assigned.
			this.sectionGroups = list;
		}
		this.expList = expList;
		mFragment = fragment;
		this.inspFormStatus = inspFormStatus;
		this.loginUser = loginUser;

		this.mzSectionBrandProps = mzSectionBrandProps;

		// Loaded once and reused by every header's error icon.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Any failure, such as an out-of-range index or a group whose sections are null, yields
		// null instead of an exception.
		try {
			return sectionGroups.get(groupPosition).getSections().get(childPosition);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		final View convertView;
		// A recycled row is reused as is, so every view below must be set again on each bind.
		if(v == null) {
			LayoutInflater liInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = liInflater.inflate(R.layout.form_exp_list_child, parent, false);
		}else{
			convertView = v;
		}
		final FrameLayout childStatusFrame = (FrameLayout)convertView.findViewById(R.id.child_statusframe);

		final ToggleButton imgSectionNA =(ToggleButton)convertView.findViewById(R.id.noApplyButtonItem);
		// setDisabled only ever disables; because inspFormStatus is fixed for the adapter, every
		// row gets the same result.
		setDisabled(imgSectionNA);

		final TextView itemNameTV = (TextView)convertView.findViewById(R.id.tv_item_name);
		final TextView itemCompleted = (TextView)convertView.findViewById(R.id.tv_item_completed);



		// Only the first intl entry's name is shown; without a label or entries, setText is not
		// called.
		if(sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel()!=null && sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl() != null
				&& sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl().size() >0) {
			itemNameTV.setText(sectionGroups.get(groupPosition).getSections().get(childPosition).getLabel().getIntl().get(0).getName());
		}

		FormProgressRules rules = MainActivity.getMainActivityInstance().getFormProgressRules();
		FormProgressResponse response = rules.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(childPosition));

		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
			itemCompleted.setVisibility(View.GONE);
		} else {
			itemCompleted.setVisibility(View.VISIBLE);
		}

		// When the whole group is skipped, a "kcma" tenant shows the computed total over the
		// section's stored totalCount, and any other tenant shows total/total (for example 7/7).
		if((sectionGroups.get(groupPosition).getSkiprules()!=null && sectionGroups.get(groupPosition).getSkiprules().equals("Y"))){
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
				itemCompleted.setText(response.getTotalFields() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosition).getTotalCount());

			}else{
				itemCompleted.setText(response.getTotalFields() + "/" + response.getTotalFields());
			}


		}else{
			// For a "kcma" tenant with no local edits and a connection, the section's stored
			// done/total counts are shown; otherwise the locally computed completed/total is used
			// (for example 3/7).
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

				if(!ExpandableListFragment.isEdited  && MainActivity.getMainActivityInstance().connectedToInternet()){
					itemCompleted.setText(sectionGroups.get(groupPosition).getSections().get(childPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosition).getTotalCount());
				}else{
					itemCompleted.setText(response.getCompletedFields() + "/" + response.getTotalFields());
				}
			}else{
				itemCompleted.setText(response.getCompletedFields() + "/" + response.getTotalFields());
			}

		}

		// Colours the frame from the validation errors before the skip logic below, so a skipped
		// state can still switch it to the check style.
		updateSectionErrorStatus(groupPosition, childPosition, childStatusFrame, rules, response, false);


		// A section that can be skipped shows its own toggle, which is checked only by its own
		// flag; a skipped group only recolours the frame. A section that cannot be skipped shows a
		// checked toggle when its group is skipped, and no toggle otherwise.
		if (sectionGroups.get(groupPosition).getSections().get(childPosition).getCanskiprules() != null && sectionGroups.get(groupPosition).getSections().get(childPosition).getCanskiprules().equals("Y")) {
			imgSectionNA.setChecked(false);
			imgSectionNA.setVisibility(View.VISIBLE);
			if(sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules()!=null && sectionGroups.get(groupPosition).getSections().get(childPosition).getSkiprules().equals("Y")){
				imgSectionNA.setChecked(true);
				setCheck(childStatusFrame);

			}else if(sectionGroups.get(groupPosition).getSkiprules()!=null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
				setCheck(childStatusFrame);

			}else{
				imgSectionNA.setChecked(false);
			}
		} else {
			if(sectionGroups.get(groupPosition).getSkiprules()!=null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")){
				imgSectionNA.setChecked(true);
				setCheck(childStatusFrame);
			}else {
				imgSectionNA.setVisibility(View.GONE);
			}
		}
		// Redraws every visible row of the list, not just this one.
		expList.invalidateViews();



		// A ToggleButton flips its checked state before onClick runs, so isChecked() already
		// reflects the new choice.
		imgSectionNA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNAEnabled()) {
					// Marks the form as locally edited, so "kcma" counters switch from stored
					// counts to computed ones.
					ExpandableListFragment.isEdited = true;
					if (imgSectionNA.isChecked()) {
						sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("Y");
						setCheck(childStatusFrame);
					} else {
						sectionGroups.get(groupPosition).getSections().get(childPosition).setSkiprules("N");
						// rules and response are the values captured when the row was bound, not
						// recomputed after the change.
						updateSectionErrorStatus(groupPosition, childPosition, childStatusFrame, rules, response, false);
					}
					updateForm();

					// Only the entries inside each field's fieldList are collected; the section's
					// top-level fields are not added.
					List<Field> fields = getAllSectionFields(sectionGroups.get(groupPosition).getSections().get(childPosition));

					// The feature flag chooses which validator re-checks the affected fields.
					if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),  "FEATURE_AGCO_CLIENT")){
						AgcoValidationHelper.validateForm(activity, mForm, fields);
					}else{
						ValidationHelper.validateForm(activity, mForm, fields);
					}

					// The fragment refreshes its progress after the form has been written back and
					// validated.
					mFragment.showProgress();
					expList.invalidateViews();
				}
			}
		});

		itemNameTV.setTextColor(activity.getResources().getColor(R.color.black));

		return convertView;
	}

	/**
	 * Returns false for a "dealer" login on a Pending or Submitted form, and for any login on an
	 * Approved, Rejected or Deleted form. For example, dealer + Approved fails the first test but
	 * matches the second, so it returns false; dealer + Draft returns true.
	 */
	public boolean isNAEnabled(){
		if((loginUser.equals("dealer") && (inspFormStatus.equals("Pending")||inspFormStatus.equals("Submitted")))){
			return false;
		}else if(inspFormStatus.equals("Approved")||inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted")){
			return false;
		}
		return true;
	}

	/**
	 * Group-level counterpart of the child toggle handler; it writes the group's flag, updates the
	 * form, validates every nested field of the group, then refreshes progress and the list.
	 */
	public void handleListNA(int groupPosition, ToggleButton imgSecGroupNA, FrameLayout groupStatusFrame, FormProgressRules progress, boolean hasError, TextView itemIcon){
		ExpandableListFragment.isEdited = true;
		if (imgSecGroupNA.isChecked()) {
			// Only the group's own flag is set; the flags of its sections are left as they are.
			sectionGroups.get(groupPosition).setSkiprules("Y");
		} else {

			sectionGroups.get(groupPosition).setSkiprules("N");
			// When the group is un-skipped, its frame and icon are recomputed from the current
			// errors.
			updateGroupErrorStatus(groupPosition, groupStatusFrame, progress, hasError, itemIcon);
		}

		updateForm();
		List<Field> fields = getAllFields(sectionGroups.get(groupPosition).getSections());
		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),  "FEATURE_AGCO_CLIENT")){
			AgcoValidationHelper.validateForm(activity, mForm, fields);
		}else{
			ValidationHelper.validateForm(activity, mForm, fields);
		}



		mFragment.showProgress();
		expList.invalidateViews();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// A failure here reports no children rather than throwing, which keeps the list from
		// crashing on a group with null sections.
		try{
			return sectionGroups.get(groupPosition).getSections().size();
		}catch(Exception e){
			return 0;
		}
	}
	@Override
	public Object getGroup(int groupPosition) {
		// Unlike getChild, an out-of-range position throws here.
		return sectionGroups.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return sectionGroups.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View v, ViewGroup parent) {

		// Stays empty when the group has no usable label name.
		String headerName = "";

		if(sectionGroups.get(groupPosition).getLabel() !=null && sectionGroups.get(groupPosition).getLabel().getIntl() != null
				&& sectionGroups.get(groupPosition).getLabel().getIntl().size() > 0
				&& sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName() != null){
			headerName  = sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName();
		}


		final View convertView;
		if(v == null) {
			LayoutInflater liInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = liInflater.inflate(R.layout.form_exp_list_header, null);
		}else{
			convertView = v;
		}
		final FrameLayout groupStatusFrame = (FrameLayout)convertView.findViewById(R.id.group_statusframe);
		final TextView itemIcon =(TextView)convertView.findViewById(R.id.errorIconTxt);
		itemIcon.setTypeface(typeface);


		final TextView headerTextView = (TextView)convertView.findViewById(R.id.tv_header_name);
		final TextView headerIconTV=(TextView)convertView.findViewById(R.id.plusIcon);
		// The expand/collapse glyph uses the same icon font as the error icon, so the strings
		// below render as icons.
		headerIconTV.setTypeface(Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf"));
		final ToggleButton imgSecGroupNA=(ToggleButton) convertView.findViewById(R.id.noApplyButtonLabel);
		setDisabled(imgSecGroupNA);

		if(isExpanded){
			headerIconTV.setText(MainActivity.getInstance().getResources().getString(R.string.SUMMARY_UP_CIRCLE));
		}
		else{
			headerIconTV.setText(MainActivity.getInstance().getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
		}

		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
		}

		headerTextView.setText(headerName);
		final TextView completedLabel = (TextView)convertView.findViewById(R.id.tv_header_completed);
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
			completedLabel.setVisibility(View.GONE);
		} else {
			completedLabel.setVisibility(View.VISIBLE);
		}



		// -1 means "no colour"; setError ignores it.
		int errorColor = -1;

		final FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();
		boolean hasError = false;
		// Sums computed counts over all sections; a section whose count throws is logged and left
		// out. For example, sections at 2/4 and 3/3 give 5/7.
		int totalFields = 0, totalCompletedFields = 0;
		FormProgressResponse fieldresponse;
		for(int i=0;i<sectionGroups.get(groupPosition).getSections().size();i++){
			try{
				fieldresponse = progress.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(i));
				totalFields = totalFields + fieldresponse.getTotalFields();
				int doneCount = fieldresponse.getCompletedFields();
				int totalCount = fieldresponse.getTotalFields();

				totalCompletedFields = totalCompletedFields + fieldresponse.getCompletedFields();

			}catch (Exception e){
				e.printStackTrace();
			}
		}



		// A skipped group shows its computed total on both sides, for example 7/7.
		if((sectionGroups.get(groupPosition).getSkiprules()!=null && sectionGroups.get(groupPosition).getSkiprules().equals("Y"))){
			completedLabel.setText(totalFields + "/" + totalFields);
		}else{
			if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				// Same choice as for child rows: stored group counts only for "kcma" while
				// unedited and online.
				if(!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet()) {
					completedLabel.setText(sectionGroups.get(groupPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getTotalCount());
				}else{
					completedLabel.setText(totalCompletedFields + "/" + totalFields);
				}
			}else{
				completedLabel.setText(totalCompletedFields + "/" + totalFields);
			}

		}
		// hasError is passed as false; updateGroupErrorStatus works out the real value.
		updateGroupErrorStatus(groupPosition, groupStatusFrame, progress, hasError, itemIcon);

		// The click listener is attached only to skippable groups; other headers just hide the
		// toggle.
		if (sectionGroups.get(groupPosition).getCanskiprules() != null && sectionGroups.get(groupPosition).getCanskiprules().equals("Y")) {
			imgSecGroupNA.setChecked(false);
			imgSecGroupNA.setVisibility(View.VISIBLE);

			imgSecGroupNA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isNAEnabled()) {
						handleListNA(groupPosition, imgSecGroupNA, groupStatusFrame, progress, false, itemIcon);
					}
				}
			});

			if(sectionGroups.get(groupPosition).getSkiprules()!=null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")){
				imgSecGroupNA.setChecked(true);
				setCheck(groupStatusFrame);
			}else {
				imgSecGroupNA.setChecked(false);

				// Scans sections in order: each section whose field groups are not all skipped
				// paints the frame with the error colour, and the first fully skipped one paints
				// the check and stops. For example, [A not skipped, B skipped] ends as a check;
				// with no fully skipped section it ends as an error. This overrides the colour set
				// by updateGroupErrorStatus.
				for(int i=0;i<sectionGroups.get(groupPosition).getSections().size();i++){
					if(getSectionStatus(sectionGroups.get(groupPosition).getSections().get(i))){
						setCheck(groupStatusFrame);
						break;
					}else{
						errorColor = activity.getResources().getColor(R.color.download_failed);
						setError(errorColor, groupStatusFrame);
					}
				}
			}
		} else {
			imgSecGroupNA.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Writes the same flag to every section of the group and to each of their "fieldGroup" fields.
	 */
	private void setChildStatus(SectionGroup sectionGroup, String value){
		for(int i=0;i<sectionGroup.getSections().size();i++){
			sectionGroup.getSections().get(i).setSkiprules(value);
			setFieldGroupStatus(sectionGroup.getSections().get(i), value);
		}
	}

	private void setFieldGroupStatus(Section section, String value){
		for(int i=0;i<section.getFields().size();i++){
			// Only fields typed "fieldGroup" receive the flag.
			if(section.getFields().get(i).getType().equals("fieldGroup")){
				section.getFields().get(i).setSkiprules(value);
			}
		}
	}

	/**
	 * Reads the user type from the "TYPECODE" preference rather than loginUser. Compared with
	 * isNAEnabled, it also disables the button for a dealer on Approved and for everyone on
	 * Submitted.
	 */
	public void setDisabled(ToggleButton nacbk){

		if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && (inspFormStatus.equals("Pending")||inspFormStatus.equals("Approved")||inspFormStatus.equals("Submitted"))) {
			nacbk.setEnabled(false);
		}else if(inspFormStatus.equals("Approved")||inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted")){
			nacbk.setEnabled(false);
		}
	}

	/**
	 * Writes the shared section groups into mForm and stores that form back into the activity's
	 * inspection form, so that validation and saving see the toggled flags.
	 */
	public void updateForm(){
		mForm.setSectionGroups(sectionGroups);
		MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);
	}

	/**
	 * Picks the frame style from the skip state alone: check when every field group of the section
	 * is skipped, error colour otherwise.
	 */
	public void updateSectionErrorStatusByNA(int groupPosition, int childPosition, FrameLayout childStatusFrame){
		if(getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosition))){
			setCheck(childStatusFrame);
		}else{
			int errorColor = activity.getResources().getColor(R.color.download_failed);
			setError(errorColor, childStatusFrame);
		}
	}

	/**
	 * Grey frame meaning "no error". From Lollipop on, a grey tint is set first and then a grey
	 * rectangle background; on older versions the colour is resolved from the resource before
	 * building the rectangle.
	 */
	public void setCheck(FrameLayout groupStatusFrame){
		int errorColor;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			groupStatusFrame.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.expandable_list_border_grey));
			groupStatusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, R.color.expandable_list_border_grey, "rectangle", 0, R.color.expandable_list_border_grey));
		}else{
			errorColor = activity.getResources().getColor(R.color.expandable_list_border_grey);
			groupStatusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, errorColor, "rectangle", 0, errorColor));
		}
	}

	// True when the section has at least one non-empty field group and every such group is marked as skipped.
	public boolean getSectionStatus(Section sectionData){
		boolean checkFieldGroup=false;
		// Field groups whose fieldList is empty are ignored. For example, [G1 "Y", G2 "N"] stops
		// at G2 and returns false, [G1 "Y"] returns true, and a section without field groups
		// returns false.
		for(int i=0;i<sectionData.getFields().size();i++){
			if(sectionData.getFields().get(i).getType().equals("fieldGroup") && sectionData.getFields().get(i).getFieldList().size()>0){
				checkFieldGroup = true;
				if(sectionData.getFields().get(i).getSkiprules()!=null && sectionData.getFields().get(i).getSkiprules().equals("Y")){
					checkFieldGroup = true;

				}else{
					checkFieldGroup = false;
					break;
				}
			}
		}
		return checkFieldGroup;
	}

	/**
	 * Marks the section as in error when rules.getSectionStatus matches any key of the validation
	 * error map, stopping at the first match. With an empty map, the incoming hasError value is
	 * kept.
	 */
	public void updateSectionErrorStatus(int groupPosition, int childPosition, FrameLayout childStatusFrame, FormProgressRules rules, FormProgressResponse response, boolean hasError){
		final Map<String,String> errorMessages = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
		for (Map.Entry<String, String> entry : errorMessages.entrySet()) {
			String fieldId = entry.getKey();

			if(rules.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosition), fieldId)){
				hasError = true;
				break;
			}else{
				hasError = false;
			}
		}

		// The error colour follows the section's errSeverity; when no error is found, the frame
		// gets the check style.
		if (hasError) {
			int errSeverity = sectionGroups.get(groupPosition).getSections().get(childPosition).getErrSeverity();
			setErrorColor(errSeverity, childStatusFrame);
		} else if (response.getCompletedFields() == response.getTotalFields() || !hasError) {
			setCheck(childStatusFrame);
		}
	}

	/**
	 * The ColorStateList has one empty state set, which matches every state, so the colour applies
	 * whatever the view's state is.
	 */
	public void setError(int errorColor, FrameLayout groupStatusFrame){
		try{
			if(errorColor != -1){
				ColorStateList cs = new ColorStateList(
						new int[][]{
								new int[]{ }
						},
						new int[] {errorColor}
				);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					groupStatusFrame.setBackgroundTintList(cs);
				}else{
					groupStatusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, errorColor, "rectangle", 0, errorColor));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A severity of 0 or below leaves the frame unchanged. On Lollipop and later, both a tint and
	 * a rectangle background in the severity colour are applied.
	 */
	public void setErrorColor(int errSeverity, FrameLayout groupStatusFrame){
		try{
			if(errSeverity > 0){
				ColorStateList cs = new ColorStateList(
						new int[][]{
								new int[]{ }
						},
						new int[] {getColorCode(errSeverity)}
				);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					groupStatusFrame.setBackgroundTintList(cs);
					groupStatusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, getColorCode(errSeverity), "rectangle", 0, getColorCode(errSeverity)));
				}else{
					groupStatusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, getColorCode(errSeverity), "rectangle", 0, getColorCode(errSeverity)));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Maps severities 0–5 to their resource colours; any other value returns -1.
	 */
	public int getColorCode(int severity){
		int colorCode = -1;
		if(severity == 0){
			colorCode = activity.getResources().getColor(R.color.error_severity_0_color);
		}else if(severity == 1){
			colorCode = activity.getResources().getColor(R.color.error_severity_1_color);
		}else if(severity == 2){
			colorCode = activity.getResources().getColor(R.color.error_severity_2_color);
		}else if(severity == 3){
			colorCode = activity.getResources().getColor(R.color.error_severity_3_color);
		}else if(severity == 4){
			colorCode = activity.getResources().getColor(R.color.error_severity_4_color);
		}else if(severity == 5){
			colorCode = activity.getResources().getColor(R.color.error_severity_5_color);
		}
		return colorCode;
	}

	/**
	 * Works in two steps. If the validation response and its error map exist, the first section
	 * with a matching error key makes the icon visible and colours the frame by the group's
	 * errSeverity; otherwise the icon is hidden and the frame set to check. After that, if every
	 * section is flagged "Y", the icon is hidden and the check is forced.
	 */
	public void updateGroupErrorStatus(int groupPosition, FrameLayout groupStatusFrame, FormProgressRules progress, boolean hasError, TextView itemIcon){
		if(MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
			for (int j = 0; j < sectionGroups.get(groupPosition).getSections().size(); j++) {
				final Map<String, String> errorMessages = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();

				for (Map.Entry<String, String> entry : errorMessages.entrySet()) {

					String fieldId = entry.getKey();

					if (progress.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(j), fieldId)) {
						hasError = true;
						break;
					} else {
						hasError = false;
					}
				}
				// Leaves the outer loop as soon as one section has an error.
				if (hasError) {
					break;
				}
			}

			if (hasError) {
				itemIcon.setVisibility(View.VISIBLE);
				int errSeverity = sectionGroups.get(groupPosition).getErrSeverity();
				setErrorColor(errSeverity, groupStatusFrame);
			} else {
				itemIcon.setVisibility(View.INVISIBLE);
				setCheck(groupStatusFrame);
			}
		}

		// With an empty section list, the loop does not run, so this stays false and nothing is
		// overridden.
		boolean checkSkipRules = false;
		if (sectionGroups.get(groupPosition).getSections() != null) {
			for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
				if (sectionGroups.get(groupPosition).getSections().get(i).getSkiprules() != null && sectionGroups.get(groupPosition).getSections().get(i).getSkiprules().equals("Y")) {
					checkSkipRules = true;
				} else {
					checkSkipRules = false;
					break;
				}
			}
			if (checkSkipRules) {
				itemIcon.setVisibility(View.INVISIBLE);
				setCheck(groupStatusFrame);
			}
		}
	}

	/**
	 * Flattens three levels: for each section, each field's fieldList entries are added, but the
	 * fields themselves are not. For example, two sections with one group of 3 fields each give 6
	 * fields.
	 */
	private List<Field> getAllFields(List<Section> sections){
		List<Field> fieldLst= new ArrayList<>();
		for (int i=0;i<sections.size();i++){
			for (int j=0;j<sections.get(i).getFields().size();j++){
				for (int k=0;k<sections.get(i).getFields().get(j).getFieldList().size();k++) {
					fieldLst.add(sections.get(i).getFields().get(j).getFieldList().get(k));
				}
			}
		}
		return  fieldLst;
	}

	/**
	 * Same flattening for a single section: the entries inside each field's fieldList, in order.
	 */
	public List<Field> getAllSectionFields(Section sections){
		List<Field> fieldLst= new ArrayList<>();
			for (int j=0;j<sections.getFields().size();j++){
				for (int k=0;k<sections.getFields().get(j).getFieldList().size();k++) {
					fieldLst.add(sections.getFields().get(j).getFieldList().get(k));
				}
			}
		return  fieldLst;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are used as ids, so ids change when the list changes.
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
