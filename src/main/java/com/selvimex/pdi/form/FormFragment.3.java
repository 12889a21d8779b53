package com.selvimex.pdi.form;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generation of form widgets based on POJO Form
 *
 */
public abstract class FormFragment extends Fragment {
	/**
	 * The context is used to build views in getHeadingLayout. It must be set before that method is
	 * called.
	 */
	protected Context _context;
	public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public Map<String, String> appMesagesMap;
	protected Map<String, FormWidget> _map;
	/**
	 * _form, _tableType and the catalog caches are static, so every FormFragment instance shares
	 * them. Setting them for one form affects all others.
	 */
	public static Form _form;
	public static String _tableType;
	/**
	 * Catalog options keyed by group name, as looked up through getGroupName.
	 */
	public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
	public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
	private int _childIndex;
	private int _groupIndex;
	public String _inspFormStatus;

	/**
	 * Handler of toggle rules, updates field visibility when a field is changed
	 */
	class FormWidgetToggleHandler {

		public void toggle(FormWidget widget) {
			updateToggles(widget);
		}
	}

	/**
	 * Returns the heading layout (group and section name) based on the field
	 * id.
	 */
	private View getHeadingLayout(int fieldId) {
		LinearLayout headingLayout = new LinearLayout(_context);
		List<SectionGroup> sectionGroupList = _form.getSectionGroups();
		int sectionIndex = -1;
		int groupIndex = -1;
		String groupName = "";
		String sectionName = "";
		try {
			if (sectionGroupList != null && sectionGroupList.size() > 0) {
				boolean found = false;
				for (int j = 0; j < sectionGroupList.size(); j++) {
					List<Section> section = sectionGroupList.get(j).getSections();
					List<Field> fields;
					for (int i = 0; i < section.size(); i++) {
						fields = section.get(i).getFields();
						for (int k = 0; k < fields.size(); k++) {
							// The first field with a matching id wins. Group and section indexes
							// are taken from that match only.
							if (fields.get(k).getId() == fieldId) {
								sectionIndex = i;
								groupIndex = j;
								found = true;
								break;
							}
						}
						if (found) {
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
			if (groupIndex != -1 && sectionIndex != -1) {
				// The first intl label entry is used for both names. A missing label or empty intl
				// list throws, which the catch below turns into a null return.
				groupName = sectionGroupList.get(groupIndex).getLabel().getIntl().get(0).getName();
				sectionName = sectionGroupList.get(groupIndex).getSections().get(sectionIndex).getLabel().getIntl()
						.get(0).getName();
				headingLayout.setOrientation(LinearLayout.VERTICAL);
				headingLayout.setLayoutParams(defaultLayoutParams);
				headingLayout.setBackgroundColor(_context.getResources().getColor(com.selvimex.pdi.R.color.lightgrey));
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView groupTextView = new TextView(_context);
				groupTextView.setMaxLines(2);
				groupTextView.setEllipsize(TextUtils.TruncateAt.END);
				groupTextView.setLayoutParams(layoutparams);
				groupTextView.setPadding(20, 5, 0, 0);
				groupTextView.setText(groupName);
				TextView sectionTextView = new TextView(_context);
				sectionTextView.setLayoutParams(layoutparams);
				sectionTextView.setMaxLines(2);
				sectionTextView.setEllipsize(TextUtils.TruncateAt.END);
				sectionTextView.setPadding(20, 5, 0, 5);
				sectionTextView.setText(sectionName);
				headingLayout.addView(groupTextView);
				headingLayout.addView(sectionTextView);
				return headingLayout;
			} else {
				// Returns null when the field is not in any section. Callers must handle a missing
				// heading.
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private void getAppMessages() {
		// If there is no validation response, appMesagesMap is left exactly as it was.
		if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
			if (MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() == null
					|| MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().size() <= 0) {
				if (MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages() != null
						&& MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages()
								.size() > 0) {
					for (int i = 0; i < MainActivity.getMainActivityInstance().getValidationResponse()
							.getAppMessages().size(); i++) {
						String appMesageKey = MainActivity.getMainActivityInstance().getValidationResponse()
								.getAppMessages().get(i).getFieldKey();
						if (MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i)
								.getFieldKey() != null
								&& MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(i)
										.getFieldKey().contains("-")) {

							String[] str = MainActivity.getMainActivityInstance().getValidationResponse()
									.getAppMessages().get(i).getFieldKey().split("-");
							// A dashed field key keeps only its last segment. For example,
							// "grp-3-1042" is stored under "1042" so it matches the bare field id.
							appMesageKey = str[str.length - 1];
						}

						// The map is created on first use. Later calls merge into it, and a
						// repeated key keeps the last short description.
						if (appMesagesMap == null) {
							appMesagesMap = new HashMap<>();
						}
						appMesagesMap.put(appMesageKey + "", MainActivity.getMainActivityInstance()
								.getValidationResponse().getAppMessages().get(i).getShortDesc());
					}
				} else {
					// A response with neither errors nor messages clears any earlier messages.
					appMesagesMap = new HashMap<>();
				}
			} else {
				// Error messages take precedence. If any exist, they replace the whole map and the
				// plain app messages are ignored.
				appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			}
		}
	}

	/**
	 * Updates which fields to show or hide
	 *
	 * @param fieldWidget
	 *            the form widget which was interacted with
	 */
	protected void updateToggles(FormWidget fieldWidget) {
		List<FormWidget> toggledOnList = new ArrayList<>();
		ArrayList<String> listOfToggledOnIds = fieldWidget.getToggledOn();
		for (int x = 0; x < listOfToggledOnIds.size(); x++) {
			String key = listOfToggledOnIds.get(x);
			// Ids with no widget in _map are skipped, so a toggle rule may point at fields that
			// are not rendered on this page.
			if (_map.get(key) != null) {
				FormWidget toggleOn = _map.get(key);
				toggledOnList.add(toggleOn);
				toggleOn.setVisibility(View.VISIBLE);
			}
		}
		ArrayList<String> listOfToggledOffIds = fieldWidget.getToggledOff();
		for (int y = 0; y < listOfToggledOffIds.size(); y++) {
			String key = listOfToggledOffIds.get(y);
			if (_map.get(key) != null) {
				FormWidget toggleOff = _map.get(key);
				// A widget named in both lists stays visible. Toggle-on takes precedence over
				// toggle-off within one update, and that is why the shown widgets are collected
				// first.
				if (!toggledOnList.contains(toggleOff)) {
					toggleOff.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds the widget for one field against the form's full field list. Which widget class is
	 * used depends only on the field type.
	 */
	protected FormWidget getWidget(Context context, Field field, int pageIndex) {
		FormWidget formWidget = null;
		// A field with no type is treated as "text". The field object itself is updated, so later
		// reads see "text".
		if (field.getType() == null) {
			field.setType("text");
		}
		Object message = null;
		switch (field.getType()) {
		case "fieldGroup":
			if (_form != null && _form.getFields() != null && _form.getFields().size() > 0
					&& isFieldGroupAddEnabled(field.getAttrs(), field.getType())) {
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
				break;
			}
			// falls through
		case "row":
			formWidget = generateFieldGroup("fieldGroup", context, field, pageIndex);
			break;
		case "table":
			FormTableView formNestedTableView = new FormTableView(getAllFields(), _form, context, field, getTitle(field),
					getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex,
					_childIndex, _inspFormStatus);
			formWidget = formNestedTableView;
			break;
		case "sectiongroup":
			formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
					_inspFormStatus);
			break;
		case "section":
			if (isDynamicEnabled(field.getAttrs()) && field.getInstance() != null && field.getInstance().size() > 0 ) {
				if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!= null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size() > 0 ) {
					// Adds one section per inspection equipment that has no instance yet. The loop
					// starts at the current instance count, so with 2 instances and 5 equipments
					// it calls addSectionField for equipments 2, 3 and 4. This must run before the
					// FormNestedFieldGroup below is built so the new sections are included.
					for (int j = field.getInstance().size(); j < MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size(); j++) {
						addSectionField(_form, field, MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(j).getEquipmentSerial());
					}
				}

			}
			formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
					_inspFormStatus);
			break;
		case "catalog":
			message = new JSONObject();
			HashMap<String, String> catalog = catalogs.get(getGroupName(field));
			// A group with no cached catalog gets an empty map, so the spinner is built with no
			// options instead of failing.
			if (catalog == null) {
				catalog = new HashMap<>();
			}
			for (int i = 0; i < catalog.size(); i++) {
				try {
					((JSONObject) message).put(i + "", catalog.get((Integer) i));
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
			final FormSpinner formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(field), catalog,
					getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),
					catalogEntrys.get(getGroupName(field)));
			// Only spinners, checkboxes and radios get a toggle handler, so only these widgets can
			// show or hide other fields.
			formSpinner.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formSpinner;
			break;
		case "checkbox":
			FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", getAllFields(), _form,
					context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
			formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formCheckBox;
			break;
		case "template":
			// A template is expanded only when it names a real template and already has instances.
			// Otherwise it falls back to a plain text field.
			if (field.getValue() != null && !field.getValue().isEmpty()
					&& !field.getValue().equalsIgnoreCase("undefined")
					&& field.getInstance() != null && field.getInstance().size() > 0 ) {
				// For the "Hp" client, these three template values use the HP-specific group
				// builder. All other templates use the generic one.
				if ( Utils.getInstance().isAClient("Hp") && (field.getValue() != null  && ( field.getValue().equalsIgnoreCase("seEnvironmental") || field.getValue().equalsIgnoreCase("seVibrationMeter") || field.getValue().equalsIgnoreCase("seNoiseMeter")) ) ) {
					formWidget = generateTemplateFieldGroupHP("fieldGroup", context, field, pageIndex);
				} else {
					formWidget = generateTemplateFieldGroup("fieldGroup", context, field, pageIndex);
				}
			} else {
				// Return null for hp client
				if(Utils.getInstance().isAClient("Hp")){
					formWidget = null;
				} else {
					formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules());
				}
			}
			break;
		case "attachment":
			formWidget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
			break;
		case "decimal":
			 formWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules());
			 break;
		case "document":
			formWidget = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex,
					true);
			break;
		case "date":
			formWidget = new FormDate(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());
			break;
		case "instruction":
			final FormTextView formTextView = new FormTextView(_form, getAllFields(), context, getTitle(field),
					field.getId(), field.getAlias());
			formWidget = formTextView;
			break;
		case "header":
			// Headers are rendered only outside table mode. When _tableType is set, no widget is
			// produced.
			if(_tableType == null ){
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
			} else {
				formWidget = null;
			}
			break;
		case "footer":
			// Footers follow the same rule as headers and are suppressed when _tableType is set.
			if(_tableType == null ){
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
			} else {
				formWidget = null;
			}
			break;
		case "text":
			formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getSkiprules());
			break;
		case "currency":
			formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());
			break;
		case "numeric":
			formWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());
			break;
		case "textarea":
			formWidget = new FormTextArea(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getSkiprules());

			break;
		case "radio":
			final FormRadio formRadio = new FormRadio(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
			formRadio.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formRadio;
			break;
		case "radioGroup":
			final FormRadioGroup formRadioGroup = new FormRadioGroup(field, getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
			formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
			formWidget = formRadioGroup;
			break;
		case "url":
			final FormUrlView formUrlView = new FormUrlView(_form, getAllFields(), context, getTitle(field),
					field.getId(), field.getAlias());
			formWidget = formUrlView;
			break;
		case "rowtitle":
			final RowTitleView rowTitleView = new RowTitleView(_form, getAllFields(), context, getTitle(field),
					field.getId(), field.getAlias());
			formWidget = rowTitleView;
			break;
		case "signature":
			final FormSignatureViewInsp formSignatureViewInsp = new FormSignatureViewInsp(_form, getAllFields(), context,
					getTitle(field), field.getId(), field.getAlias(), 4);
			formWidget = formSignatureViewInsp;
			break;
		case "lookup":
			final FormLookupSearch formLookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field),
					getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
			formWidget = formLookupSearch;
			break;
		case "rating":
			FormRating formRating = new FormRating(getAllFields(), _form, context, getTitle(field), getId(field), field.getAlias(),
					appMesagesMap, field.getAttrs());
			formWidget = formRating;
			break;
		case "graph":
			FormGraph formGraph = new FormGraph(getAllFields(), _form, context, getTitle(field), getId(field),
					field.getAlias(), appMesagesMap, field.getAttrs());
			formWidget = formGraph;
			break;
		}
		return formWidget;
	}

	/*
	Overloaded method that builds the widget against the given list of fields
	 */
	protected FormWidget getWidget(Context context, Field field, int pageIndex, boolean isnested,
								   List<Field> nestedfields) {
		FormWidget formWidget = null;
		if (field.getType() == null) {
			field.setType("text");
		}
		Object message = null;
		switch (field.getType()) {
			case "fieldGroup":
				if (_form != null && _form.getFields() != null && _form.getFields().size() > 0
						&& isFieldGroupAddEnabled(field.getAttrs(), field.getType())) {
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
					break;
				}
				formWidget = generateFieldGroup("fieldGroup", context, field, pageIndex);
				break;
			case "row":
				formWidget = generateRowFields("fieldGroup", context, field, pageIndex);
				break;
			case "table":
				FormTableView formNestedTableView = new FormTableView(getAllFields(), _form, context, field, getTitle(field),
						getId(field), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex,
						_childIndex, _inspFormStatus);
				formWidget = formNestedTableView;
				break;
			case "sectiongroup":
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex, _inspFormStatus);
				break;
			// Dynamic sections are not expanded in the nested path. The section is built from its
			// current instances only.
			case "section":
				formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
						_inspFormStatus);
				break;
			case "catalog":
				message = new JSONObject();
				HashMap<String, String> catalog = catalogs.get(getGroupName(field));
				if (catalog == null) {
					catalog = new HashMap<>();
				}
				for (int i = 0; i < catalog.size(); i++) {
					try {
						((JSONObject) message).put(i + "", catalog.get((Integer) i));
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				}
				final FormSpinner formSpinner = new FormSpinner(nestedfields, _form, context, getTitle(field), catalog,
						getId(field), field.getAlias(), appMesagesMap, field.getSkiprules(),
						catalogEntrys.get(getGroupName(field)));
				formSpinner.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formSpinner;
				break;
			case "checkbox":

				FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field, "checkbox", nestedfields, _form,
						context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
				formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formCheckBox;
				break;
			// Unlike the top-level version, a template here becomes a nested group without
			// checking instances or the client-specific builder.
			case "template":
				if (field.getValue() != null && !field.getValue().isEmpty()
						&& !field.getValue().equalsIgnoreCase("undefined")) {
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
				} else {
					// Return null for hp client
					if(Utils.getInstance().isAClient("Hp")){
						formWidget = null;
					} else {
						formWidget = new FormEditText(getAllFields(), _form, context, getTitle(field), getId(field),
								field.getAlias(), appMesagesMap, field.getSkiprules());
					}
				}
				break;
			case "attachment":
				formWidget = new FormAttachmentsView(_form, nestedfields, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
				break;
			case "decimal":
				formWidget = new FormNumeric(nestedfields, _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules());
				break;
			case "document":
				formWidget = new FormAttachmentsView(_form, nestedfields, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex,
						true);
				break;
			case "date":
				formWidget = new FormDate(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());
				break;
			case "instruction":
				final FormTextView formTextView = new FormTextView(_form, nestedfields, context, getTitle(field),
						field.getId(), field.getAlias());
				formWidget = formTextView;
				break;
			case "header":
				if(_tableType == null ){
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
				} else {
					formWidget = null;
				}
				break;
			case "footer":
				if(_tableType == null ){
					formWidget = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field), getId(field),
							field.getAlias(), appMesagesMap, field.getSkiprules(), getId(field), _groupIndex, _childIndex,
							_inspFormStatus);
				} else {
					formWidget = null;
				}
				break;
			case "text":
				formWidget = new FormEditText(nestedfields, _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getSkiprules());
				break;
			case "currency":
				formWidget = new FormEditText(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());
				break;
			case "numeric":
				formWidget = new FormNumeric(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());
				break;
			case "textarea":
				formWidget = new FormTextArea(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getSkiprules());

				break;
			case "radio":
				final FormRadio formRadio = new FormRadio(field, nestedfields, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
				formRadio.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formRadio;
				break;
			case "radioGroup":
				final FormRadioGroup formRadioGroup = new FormRadioGroup(field, nestedfields, _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
				formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
				formWidget = formRadioGroup;
				break;
			case "url":
				final FormUrlView formUrlView = new FormUrlView(_form, nestedfields, context, getTitle(field),
						field.getId(), field.getAlias());
				formWidget = formUrlView;
				break;
			case "rowtitle":
				final RowTitleView rowTitleView = new RowTitleView(_form, nestedfields, context, getTitle(field),
						field.getId(), field.getAlias());
				formWidget = rowTitleView;
				break;
			case "signature":
				final FormSignatureViewInsp formSignatureViewInsp = new FormSignatureViewInsp(_form, nestedfields, context,
						getTitle(field), field.getId(), field.getAlias(), 4);
				formWidget = formSignatureViewInsp;
				break;
			case "lookup":
				final FormLookupSearch formLookupSearch = new FormLookupSearch(nestedfields, _form, context, getTitle(field),
						getId(field), field.getAlias(), appMesagesMap, field.getSkiprules());
				formWidget = formLookupSearch;
				break;
			case "rating":
				FormRating formRating = new FormRating(nestedfields, _form, context, getTitle(field), getId(field), field.getAlias(),
						appMesagesMap, field.getAttrs());
				formWidget = formRating;
				break;
			case "graph":
				FormGraph formGraph = new FormGraph(nestedfields, _form, context, getTitle(field), getId(field),
						field.getAlias(), appMesagesMap, field.getAttrs());
				formWidget = formGraph;
				break;
		}
		return formWidget;
	}

}
