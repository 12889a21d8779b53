package com.selvimex.pdi.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class FormDefinitionFragment extends Fragment {
	
	public String inspFormStatus;
	public int fieldGroupIndex = 0;
	public int instanceStartRepeatableId = 0;
	public List<List<Field>> listItems = new ArrayList<>();

	private LinearLayout mainLayout;
	public LinearLayout fieldGroupsLayout;
	public LinearLayout fieldGroupTextLayout;
	private LinearLayout resultLayout;
	public TextView textTitle, subTitle;
	public ProgressDialog progressBar;
	private FormFragment activity = new FormFragment() {
	};

	public ToggleButton notApplyBtn;
		private String loginUser;

	public int groupIndex;
	public int childIndex;
	protected Form mForm;
	InspectionForm inspectionForm;
	public static String master_status="";

	public AppCompatActivity activityInstanceFroOTP;

	private BroadcastReceiver receiver;

	@Override
	public void onResume() {
		super.onResume();
		activityInstanceFroOTP=(AppCompatActivity)getActivity();

		// FormAttachmentsView sets this flag when resume follows an attachment or camera result.
		// The form is then not reloaded and the views are not rebuilt, so the attachments just
		// captured are kept. The flag is cleared at 109, so only the next resume is skipped.
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		}
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			// A form with section groups is preferred. The flat-field branch runs only when there
			// are no section groups.
			if (inspectionForm != null && inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {

				if (inspectionForm.getInspectionStatus() != null) {
					inspFormStatus = inspectionForm.getInspectionStatus();
				}
				// The static attachment layout maps are reset before the views are rebuilt, so
				// entries from the previous render do not point at views that are no longer on
				// screen.
				FormFragment.imagesLayout = new HashMap<>();
				FormFragment.attachmentLayout = new HashMap<>();
				FormAttachmentsView.sectionImagesLayout = new HashMap<>();
				FormAttachmentsView.isRemoveAllWidgets = true;
				mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

				// setQuestions runs before setFields because setFields reads the section and field
				// indexes the question list uses.
				setQuestions(groupIndex, childIndex);
				setFields(groupIndex, childIndex);
				InspectionFormActivity.getInstance().invalidateOptionsMenu();
			} else if (!FormAttachmentsView.isOnActivityResultCalled && inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0
			){

				if (inspectionForm.getInspectionStatus() != null) {
					inspFormStatus = inspectionForm.getInspectionStatus();
				}
				FormFragment.imagesLayout = new HashMap<>();
				FormFragment.attachmentLayout = new HashMap<>();
				FormAttachmentsView.sectionImagesLayout = new HashMap<>();
				FormAttachmentsView.isRemoveAllWidgets = true;
				mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

				setQuestions(groupIndex, childIndex);
				setFields(groupIndex, childIndex);
				InspectionFormActivity.getInstance().invalidateOptionsMenu();
			}
		}
		FormAttachmentsView.isOnActivityResultCalled = false;
		ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
		NavigationHandler.getInstance().setCurrentFragment(this);
		showHeader(displayActionBarTitle());
		// The receiver is registered here and unregistered in onPause, so it is only active while
		// the fragment is visible. For kcma a second register follows at 139.
		registerBR();
		// The form is read again whether or not the earlier reload was skipped, so the checks
		// below always see the current inspection form.
		inspectionForm =  MainActivity.getMainActivityInstance().getInspectionForm();
		if(Utils.getInstance().isAClient("csmd")){
			if(inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
				notApplyBtn.setEnabled(false);
			}
		}
		try {
			// The template is loaded from assets and parsed only while no field mapping has been
			// set, so later resumes reuse the stored copy. A read or parse failure is logged and
			// the fragment carries on without the template.
			if(MainActivity.getMainActivityInstance().getJsonObjectInspectionFormFieldMapping() == null) {
				final String str = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "inspection_template_domain.json");
				MainActivity.getMainActivityInstance().setStrInspectionFormTemplate(str);
				MainActivity.getMainActivityInstance().setJsonObjInspectionFormTemplate(new JSONObject(str));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			// This dereferences inspectionForm without a null check and stores the status in the
			// static master_status, which other classes can read.
			master_status = inspectionForm.getInspectionStatus();
			if(InspectionFormActivity.getInstance().isFromFormBuilder){
				setHasOptionsMenu(false);
			}else{
				setHasOptionsMenu(true);
			}

			registerBR();
		}
	}


	public void showHeader(String title) {


		// The kcma tenant titles the action bar by master id and form status and ignores the title
		// argument. Other tenants show the catalog name for the status and fall back to the raw
		// status code when the catalog has no entry.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
				InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name) + " # " +ExpandableListFragment.mast_id+ " Need Info");
			}else {
				InspectionFormActivity.getInstance().setActionBarTitle(getActivity().getResources().getString(R.string.kcma_app_name) + " # " + ExpandableListFragment.mast_id + " " + MainActivity.getMainActivityInstance().getFormStatusName());
			}
		}
		else if(inspectionForm != null && inspectionForm.getInspectionStatus() != null ){
			String inspectionStatus = CatalogUtils.getInstance().getNameFromCatalog(InspectionFormActivity.getInstance(), "InspectionStatus", inspectionForm.getInspectionStatus());
			if(inspectionStatus != null) {
				InspectionFormActivity.getInstance().setActionBarTitle( title + " # " +ExpandableListFragment.master_InspectionCode+ " " + inspectionStatus );
			}else{
				InspectionFormActivity.getInstance().setActionBarTitle( title + " # " +ExpandableListFragment.master_InspectionCode+ " " +  inspectionForm.getInspectionStatus());
			}
		}
	}

	/**
	 * This returns an empty string when the selected source is neither SB_FORMS nor SB_INSPECTION.
	 * A missing localized label falls back to the resource string.
	 */
	public String displayActionBarTitle() {
		String strActionBarTitle = "";

		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			strActionBarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PDI)) : MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
		} else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			strActionBarTitle = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null ? LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection)) : MainActivity.getInstance().getResources().getString(R.string.app_name);
		}

		return strActionBarTitle;
	}


	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance();
		CommonUtilities.hideSoftKeyboard(InspectionFormActivity.getInstance());
		unregisterBR();
	}

	private void registerBR() {

		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
			MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));
		else
			MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));

	}

	/**
	 * An unregister failure, such as a receiver that was never registered, is logged and ignored,
	 * so pausing never throws.
	 */
	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The row at position is replaced by resultLayout. This assumes resultLayout has no parent at
	 * that point, because addView throws if the view is already attached.
	 */
	public void updateList(int position) {
		mainLayout.removeViewAt(position);
		resultLayout.setVisibility(View.VISIBLE);
		mainLayout.addView(resultLayout, position);
	}

	public void setFields(int groupIndex, int childIndex) {
		List<Field> fields = null;

		if(mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
			// Single-question mode shows one field group at a time, chosen by fieldGroupIndex. A
			// field of type fieldGroup keeps the whole section; any other type gets a one-field
			// list from setQuestionsList.
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				if(ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(fieldGroupIndex).getType() != null && ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")) {
					fields = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
				}else {
					setQuestionsList(groupIndex, childIndex);
					fields = listItems.get(fieldGroupIndex);
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
			}

			if(mForm.getSectionGroups().get(groupIndex).getLabel() != null && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName() != null ){
				textTitle.setText(mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName().toString());
			}else{
				textTitle.setText("");
			}

			if(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel() != null && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName() != null ){
				subTitle.setText(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName().toString());
			}else{
				subTitle.setText("");
			}
			setNAFlagStatus(mForm,groupIndex,childIndex);
			checkForNotApplicableBtn();
			// Views are cleared before init so that rebuilding after a resume does not add the
			// fields twice.
			mainLayout.removeAllViews();
			activity.init(MainActivity.getInstance(), fields, mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, this.groupIndex, this.childIndex, fieldGroupIndex);
			activity.getCatalogs();
		} else if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				fields = mForm.getFields();
				if(mForm.getFields() != null && mForm.getFields().size() > 0) {
					fields = new ArrayList<>();
					for(int i = 0; i < mForm.getFields().size(); i++) {
						// Fields with the dynamic or Add attribute are replaced by their
						// instances. Fields of type table and fields without attributes are kept
						// whole. getType is called without a null check.
						if(mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table")) {
							if (isDynamicAddEnabled(mForm.getFields().get(i).getAttrs())) {
								fields.addAll(mForm.getFields().get(i).getInstance());
							} else {
								fields.add(mForm.getFields().get(i));
							}
						} else{
							fields.add(mForm.getFields().get(i));
						}
					}
				}
			} else {
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getFields();
				if(mForm.getFields() != null && mForm.getFields().size() > 0) {
					fields = new ArrayList<>();
					for (int i = 0; i < mForm.getFields().size(); i++) {
						if (mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table")) {
							if (isDynamicAddEnabled(mForm.getFields().get(i).getAttrs())) {
								Field field = mForm.getFields().get(i);
								if (field.getType().equalsIgnoreCase("sectiongroup") && isDynamicEnabled(field.getAttrs()) && (field.getInstance() != null && field.getInstance().size() > 0)) {
									if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size() > 0) {
										// Drop instances whose equipment is gone, re-adding the ones after a removal
										boolean isDeleted = false;
										// Instances are removed from the list while it is being
										// walked, and j is stepped back after each removal, so
										// indices shift during the loop. Once any instance has
										// been removed, every later instance whose equipment still
										// exists is passed to addSectionGroupField with its new
										// index j, so the instances after the gap get rebuilt at
										// their shifted positions.
										for (int j = 0; j < field.getInstance().size(); j++) {
											Field removedField = field.getInstance().get(j);
											// An instance is kept only if its map key matches a
											// non-empty equipment serial, ignoring case. A null or
											// empty map key never matches.
											boolean isExist = isInstanceExist(removedField.getMapKey());
											if (isDeleted && isExist) {
												if(Utils.getInstance().isAClient("LP")){
													String equipmentSerial = "SKU# " + (j+1);
													String mapKey = mForm.getFields().get(i).getInstance().get(j).getMapKey();
													FormFragment.addSectionGroupField(mForm, field,equipmentSerial,mapKey,j);
												}else {

													String equipmentSerial = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).getEquipmentSerial();
													FormFragment.addSectionGroupField(mForm, field,equipmentSerial,equipmentSerial,j);
												}
											}
											// An instance with a null map key is left in place
											// even though it matches no equipment.
											if (!isExist) {
												if (removedField.getMapKey() != null) {
													field.getInstance().remove(removedField);
													// Stepping back cancels the loop's j++, so the
													// element that moved into slot j is checked next and
													// is not skipped.
													j--;
													isDeleted = true;
												}
											}
										}

										int sections = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size();

										// Add one instance for each equipment that has none yet
										for (int j = field.getInstance().size(); j < sections; j++) {
											if(Utils.getInstance().isAClient("LP")){
												String equipmentSerial = "SKU# " + (j+1);
												String mapKey = "";
												// For the LP client, the new map key is the previous
												// instance's key plus one, so a previous key of "4"
												// gives "5". It assumes the key parses as an
												// integer; a non-numeric key makes parseInt throw.
												// On the first pass j - 1 is the last surviving
												// instance, so the guard at 270 that instance size
												// is above zero keeps that index valid on entry. If
												// every instance was removed above, the list is
												// empty and index -1 is read.
												if( mForm.getFields().get(i).getInstance().get(j-1).getMapKey() != null) {
													mapKey = "" + (Integer.parseInt(mForm.getFields().get(i).getInstance().get(j - 1).getMapKey()) + 1);

													// The equipment serial is overwritten with the
													// numeric map key, so that on a later resume
													// isInstanceExist matches this instance to its
													// equipment.
													if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j) != null)
														MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).setEquipmentSerial(mapKey);

												}

												// Passing -1 as the index, where the earlier call
												// passes j, asks addSectionGroupField to add a new
												// instance rather than rebuild one at a position.
												FormFragment.addSectionGroupField(mForm, field, equipmentSerial,mapKey,-1);

											}else {

												String equipmentSerial = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).getEquipmentSerial();
												FormFragment.addSectionGroupField(mForm, field, equipmentSerial,equipmentSerial,-1);
											}
										}

										// Repeatable field ids continue on from the last id of the
										// form's final field, so instance ids do not clash with
										// the top-level fields.
										instanceStartRepeatableId = getLastFieldIdFromFormFields(mForm.getFields().get(mForm.getFields().size() - 1));
										getUpdatedFieldIds(mForm.getFields().get(i).getInstance(), instanceStartRepeatableId);
									}
								}

								fields.addAll(mForm.getFields().get(i).getInstance());
							} else {
								fields.add(mForm.getFields().get(i));
							}
						}else if(mForm.getFields().get(i).getAttrs() != null && !mForm.getFields().get(i).getType().equalsIgnoreCase("table")&& isFieldAddEnabled(mForm.getFields().get(i).getAttrs())){
							fields.addAll(mForm.getFields().get(i).getInstance());
						} else{
							fields.add(mForm.getFields().get(i));
						}
					}
				}
			}
			mainLayout.removeAllViews();
			activity.init(InspectionSpecs.getActivityInstance(), fields, mForm, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, this.groupIndex, this.childIndex, fieldGroupIndex);
			activity.getCatalogs();
			InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
		}
	}

	/**
	 * This matches a map key against the equipment serials, ignoring case. It returns false when
	 * there is no match and when either value is null or empty, and it assumes the equipment list
	 * is not null.
	 */
	public boolean isInstanceExist(String equipmentSerial) {
		boolean isExist = false;
		for (InspectionFormEquipment inspEquipment : MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()) {
			if (inspEquipment.getEquipmentSerial() != null && !inspEquipment.getEquipmentSerial().isEmpty() && equipmentSerial != null && !equipmentSerial.isEmpty() && equipmentSerial.equalsIgnoreCase(inspEquipment.getEquipmentSerial())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}


	/**
	 * This is true when any attribute named isdynamic or Add has the value Y, ignoring case.
	 * Attribute names and values must not be null.
	 */
	private boolean isDynamicAddEnabled(List<FieldProperties> fieldAttrs){
		boolean isDynamicAdd = false;
		for(int i = 0; i < fieldAttrs.size(); i++) {
			if((fieldAttrs.get(i).getName().equalsIgnoreCase("isdynamic") && fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))
					|| (fieldAttrs.get(i).getName().equalsIgnoreCase("Add") && fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))){
				isDynamicAdd = true;
				break;
			}
		}
		return isDynamicAdd;
	}
	private boolean isDynamicEnabled(List<FieldProperties> fieldAttrs){
		boolean isDynamicAdd = false;
		for(int i = 0; i < fieldAttrs.size(); i++) {
			if((fieldAttrs.get(i).getName().equalsIgnoreCase("isdynamic")) && (fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))){
				isDynamicAdd = true;
				break;
			}
		}
		return isDynamicAdd;
	}

	private boolean isFieldAddEnabled(List<FieldProperties> fieldAttrs){
		boolean isDynamicAdd = false;
		for(int i = 0; i < fieldAttrs.size(); i++) {
			if((fieldAttrs.get(i).getName().equalsIgnoreCase("Add")) && (fieldAttrs.get(i).getValue().equalsIgnoreCase("Y"))){
				isDynamicAdd = true;
				break;
			}
		}
		return isDynamicAdd;
	}

	/**
	 * Each field goes into its own one-element list, so fieldGroupIndex chooses a single question.
	 * For example, three fields give [[f0],[f1],[f2]]. An empty section leaves listItems empty.
	 */
	private void setQuestionsList(int groupIndex, int childIndex) {
		listItems = new ArrayList<>();
		if(mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0 && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields() != null && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size() > 0) {
			List<Field> list = new ArrayList<>();
			for(int i = 0; i < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {
				list.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(i));
				listItems.add(list);
				list = new ArrayList<>();
			}
		}
	}


}
