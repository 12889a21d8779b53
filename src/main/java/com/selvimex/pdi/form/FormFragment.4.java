package com.selvimex.pdi.form;

import android.content.Context;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment that turns form field definitions into FormWidget views. The form, catalogs, table
 * type and pager position are static, so every instance of every subclass shares one copy of them.
 */
public abstract class FormFragment extends Fragment {

    public static Form _form;
    protected List<Field> _fieldData;
    protected ArrayList<FormWidget> _fieldGroupWidgets;

    /**
     * Keyed by the value getGroupName returns for a catalog field. A missing key makes the spinner
     * fall back to a single empty entry.
     */
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    /**
     * Keyed the same way as catalogs. A missing key hands the spinner null entries.
     */
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
    /**
     * Shared page index. Non-dataTable rows use it to pick which slice of their children to
     * render, so it must be set before a row group is generated.
     */
    public static int position;
    /**
     * Compared without regard to case against "dataTable" for row paging. Header and footer
     * children are built only while it is null, so any non-null value hides them, not just
     * "dataTable".
     */
    public static String _tableType; //datatable


    private int _groupIndex, _childIndex;

    public String _inspFormStatus;

    public Map<String, String> appMesagesMap;

    /**
     * Inner (non-static) class, so each handler holds a reference to this fragment. Widgets call
     * toggle so that updateToggles runs against this fragment's state.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widgetToToggle) {
            updateToggles(widgetToToggle);
        }
    }

    /**
     * Builds one widget per child of nestedFieldData and wraps them in a field group titled from
     * the parent's label. Returns null when the parent has no children. index must be a valid
     * position in _fieldData, because the wrapped group is looked up there.
     */
    private FormWidget generateFieldGroup(String fieldGroupTitle, Context context, Field nestedFieldData, int index) {
        int size = 0;
        int startIndex = 0;
        // An empty child list yields no group widget at all, not an empty group.
        if (((Field) nestedFieldData).getFieldList().size() > 0) {
            size = ((Field) nestedFieldData).getFieldList().size();
        } else {
            return null;
        }

        // In a data table every child of a row is rendered, starting from 0, whatever the pager
        // position is.
        if(_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
            if (((Field) nestedFieldData).getType().trim().equalsIgnoreCase("row") && ((Field) nestedFieldData).getFieldList() != null) {
                size = ((Field) nestedFieldData).getFieldList().size();

                if (size != -1 && size > 0) {
                    System.out.println("ViewPagerIndex position : " + position);
                    startIndex = 0;
                }
            }
        } else {
            // Outside a data table a row is paged. With 3 fields per row and position 2, children
            // 6 to 8 are built (startIndex 6, size 9). When getTotalFieldsInRow returns -1, the
            // whole child list is built instead.
            if (((Field) nestedFieldData).getType().trim().equalsIgnoreCase("row")) {
                int getTotalFieldsInRow = this.getTotalFieldsInRow(((Field) nestedFieldData).getAlias());
                if (getTotalFieldsInRow != -1) {
                    startIndex = this.position * getTotalFieldsInRow;
                    System.out.println("ViewPagerIndex position : " + position);
                    size = startIndex + getTotalFieldsInRow;
                }
            }
        }


        // Replaced on every call, so it only holds the widgets of the most recent group generated.
        _fieldGroupWidgets = new ArrayList<FormWidget>();

        for (int i = startIndex; i < size; i++) {
            // Needed because paging can push size past the real child count. Indexes beyond the
            // list are skipped instead of throwing.
            if ((((Field) nestedFieldData).getFieldList() != null) && (((Field) nestedFieldData).getFieldList().size() > i)) {
                // A missing type is written back into the field as "text", so later readers of
                // that field also see "text".
                if ((((Field) nestedFieldData).getFieldList().get(i)).getType() == null) {
                    ((Field) nestedFieldData).getFieldList().get(i).setType("text");
                }
                String fieldType = ((Field) nestedFieldData).getFieldList().get(i).getType();
                // Matching is exact and case sensitive. Any type not listed falls to default and
                // produces no widget, and no error is raised.
                switch (fieldType) {
                    case "checkbox":
                        FormCheckBox box = MainActivity.getMainActivityInstance().
                                getFormCheckBox(((Field) nestedFieldData).getFieldList().get(i),
                                        fieldGroupTitle, getAllFields(), _form, context,
                                        getTitle(((Field) nestedFieldData)
                                                .getFieldList().get(i)), getId((((Field)
                                                nestedFieldData).getFieldList().get(i))), appMesagesMap,
                                        ((Field) nestedFieldData).getSkiprules()
                                );
                        // Checkbox, radio group, radio and catalog widgets get a toggle handler,
                        // so changing their value can update other widgets through updateToggles.
                        box.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(box);
                        break;
                    case "date":
                        FormDate date = new FormDate(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i),nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        _fieldGroupWidgets.add(date);
                        break;
                    case "text":
                        FormEditText text = new FormEditText(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i),nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        _fieldGroupWidgets.add(text);
                        break;
                    case "textarea":
                        FormEditText textarea = new FormEditText(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i),nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        _fieldGroupWidgets.add(textarea);
                        break;
                    case "numeric":
                        FormNumeric numericText = new FormNumeric(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        _fieldGroupWidgets.add(numericText);
                        break;
                    case "decimal":
                        FormNumeric decimalText = new FormNumeric(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        _fieldGroupWidgets.add(decimalText);
                        break;
                    case "radioGroup":
                        FormRadioGroup formRadioGroup = new FormRadioGroup((Field) nestedFieldData.
                                getFieldList().get(i), getAllFields(), _form, context
                                , getTitle((Field) nestedFieldData.getFieldList().get(i)), getId(
                                (Field) nestedFieldData.getFieldList().get(i)), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formRadioGroup);
                        break;
                    case "radio":
                        // Gets _fieldData as its field list, where most other widgets get
                        // getAllFields().
                        FormRadio formRadio = new FormRadio((Field) nestedFieldData.
                                getFieldList().get(i), _fieldData, _form, context
                                , getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData.getFieldList().get(i)), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                        formRadio.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formRadio);
                        break;
                    case "catalog":
                        JSONObject jsonObject = new JSONObject();
                        FormSpinner formSpinner = null;
                        HashMap<String, String> catalogMap = null;
                        Field nestedChildFieldData = (Field) nestedFieldData.
                                getFieldList().get(i);
                        // The catalog is chosen by the child field's group name, not by its alias
                        // or id.
                        catalogMap = catalogs.get(getGroupName(nestedChildFieldData));
                        if (catalogMap != null) {
                            for (int j = 0; j < catalogMap.size(); j++) {
                                try {
                                    jsonObject.put("" + j, catalogMap.get(Integer.valueOf(j)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The placeholder is a fresh map with one empty key and value, so the
                            // spinner always has at least one entry.
                            catalogMap = new HashMap<>();
                            catalogMap.put("", "");
                        }
                        formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), catalogMap, getId(
                                (Field) nestedFieldData
                                        .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules(),
                                catalogEntrys.get(getGroupName(nestedChildFieldData)));
                        formSpinner.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(formSpinner);
                        break;
                    case "url":
                        FormUrlView formUrlView = new FormUrlView(_form, getAllFields(),
                                context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias());
                        _fieldGroupWidgets.add(formUrlView);
                        break;
                    case "attachment":
                        FormAttachmentsView attachView = new FormAttachmentsView(_form, getAllFields(),
                                context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i)), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                ((Field) nestedFieldData).getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
                        _fieldGroupWidgets.add(attachView);
                        break;
                    case "fieldGroup":
                        FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(),
                                _form, context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                ((Field) nestedFieldData).getSkiprules(), i, _groupIndex,
                                _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(formNestedFieldGroup);
                        break;
                    case "section":
                        // Section, header, sectiongroup and footer pass the child's own skip rules
                        // and its id. The other nested groups pass the parent's skip rules and the
                        // loop index i.
                        FormNestedFieldGroup section = new FormNestedFieldGroup(getAllFields(),
                                _form, context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i)), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                ((Field) nestedFieldData.getFieldList().get(i)).getSkiprules(),
                                getId((Field) nestedFieldData.getFieldList().get(i)), _groupIndex,
                                _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(section);
                        break;
                    case "template":
                        // Only a template with a real value becomes a nested group. Null, empty
                        // and "undefined" (in any case) values go to the else branch.
                        if (((Field) nestedFieldData.getFieldList().get(i)).getValue() != null &&
                                !((Field) nestedFieldData.getFieldList().get(i)).getValue().isEmpty() &&
                                !((Field) nestedFieldData.getFieldList().get(i)).getValue().equalsIgnoreCase("undefined"))
                        {
                            FormNestedFieldGroup template = new FormNestedFieldGroup(getAllFields(),
                                    _form, context, getTitle((Field) nestedFieldData
                                    .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData
                                    .getFieldList().get(i)), ((Field) nestedFieldData
                                    .getFieldList().get(i)).getAlias(), appMesagesMap,
                                    ((Field) nestedFieldData).getSkiprules(), i, _groupIndex,
                                    _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(template);
                        } else {
                            // Template without a value is shown as plain text, except for one client
                            if (!Utils.getInstance().isAClient("Hp")) {
                                FormEditText templateEt = new FormEditText(getAllFields(), _form, context,
                                        getTitle((Field) nestedFieldData.
                                                getFieldList().get(i), nestedFieldData, i), getId((Field)
                                                nestedFieldData.getFieldList().get(i)),
                                        ((Field) nestedFieldData.getFieldList().get(i)).
                                                getAlias(), appMesagesMap, ((Field) nestedFieldData).getSkiprules());
                                _fieldGroupWidgets.add(templateEt);
                            }
                        }
                        break;
                    case "header":
                        if (_tableType == null) {
                            FormNestedFieldGroup header = new FormNestedFieldGroup(getAllFields(),
                                    _form, context, getTitle((Field) nestedFieldData
                                    .getFieldList().get(i)), getId((Field) nestedFieldData
                                    .getFieldList().get(i)), ((Field) nestedFieldData
                                    .getFieldList().get(i)).getAlias(), appMesagesMap,
                                    ((Field) nestedFieldData.getFieldList().get(i)).getSkiprules(),
                                    getId((Field) nestedFieldData.getFieldList().get(i)),
                                    _groupIndex,
                                    _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(header);
                        }

                        break;
                    case "sectiongroup":
                        FormNestedFieldGroup sectionGroup = new FormNestedFieldGroup(getAllFields(),
                                _form, context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i)), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                ((Field) nestedFieldData.getFieldList().get(i)).getSkiprules(),
                                getId((Field) nestedFieldData.getFieldList().get(i)),
                                _groupIndex,
                                _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(sectionGroup);
                        break;
                    case "footer":
                        if (_tableType == null) {
                            FormNestedFieldGroup footer = new FormNestedFieldGroup(getAllFields(),
                                    _form, context, getTitle((Field) nestedFieldData
                                    .getFieldList().get(i)), getId((Field) nestedFieldData
                                    .getFieldList().get(i)), ((Field) nestedFieldData
                                    .getFieldList().get(i)).getAlias(), appMesagesMap,
                                    ((Field) nestedFieldData.getFieldList().get(i)).getSkiprules(),
                                    getId((Field) nestedFieldData.getFieldList().get(i)),
                                    _groupIndex,
                                    _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(footer);
                        }
                        break;
                    case "column":
                        if (((Field) nestedFieldData.getFieldList().get(i)).
                                getFieldList() != null && ((Field) nestedFieldData.getFieldList().get(i))
                                .getFieldList().size() > 0) {
                            // A column becomes one widget driven by its first child, and it
                            // receives the column's whole child list. A column with no children
                            // adds nothing.
                            FormWidget column = getWidget(context, (((Field) nestedFieldData
                                    .getFieldList().get(i)).getFieldList().get(0)), index,
                                    true, ((Field) nestedFieldData.getFieldList().get(i)).getFieldList());

                            _fieldGroupWidgets.add((FormWidget) column);
                        }
                        break;
                    case "lookup":
                        FormLookupSearch formLookupSearch = new FormLookupSearch(getAllFields(), _form,
                                context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                ((Field) nestedFieldData).getSkiprules());
                        _fieldGroupWidgets.add(formLookupSearch);
                        break;
                    case "currency":
                        // Uses _fieldData and the child's own skip rules, unlike text fields,
                        // which use getAllFields() and the parent's rules.
                        FormEditText editText = new FormEditText(_fieldData, _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i)), getId((Field) nestedFieldData.
                                getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData.getFieldList().get(i)).getSkiprules());

                        _fieldGroupWidgets.add(editText);
                        break;
                    case "instruction":
                        FormTextView formTextView = new FormTextView(_form, getAllFields(), context
                                , getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData.
                                getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias());
                        _fieldGroupWidgets.add(formTextView);
                        break;
                    case "signature":
                        // Takes the raw id from getId() on the field rather than the getId helper
                        // used by the other widgets.
                        FormSignatureViewInsp signatureView = new FormSignatureViewInsp(_form, getAllFields()
                                , context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getId(), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), 4);
                        _fieldGroupWidgets.add(signatureView);
                        break;
                    case "document":
                        // Same as the attachment case apart from the trailing true argument.
                        FormAttachmentsView documentAttachView = new FormAttachmentsView(_form, getAllFields(),
                                context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i)), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias(), appMesagesMap,
                                ((Field) nestedFieldData).getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
                        _fieldGroupWidgets.add(documentAttachView);
                        break;
                    case "rowtitle":
                        RowTitleView title = new RowTitleView(_form, getAllFields(),
                                context, getTitle((Field) nestedFieldData
                                .getFieldList().get(i), nestedFieldData, i), getId((Field) nestedFieldData
                                .getFieldList().get(i)), ((Field) nestedFieldData
                                .getFieldList().get(i)).getAlias());
                        _fieldGroupWidgets.add(title);
                        break;
                    case "rating":
                        // Rating and graph widgets receive the child's attrs instead of skip
                        // rules.
                        FormRating rating = new FormRating(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData.getFieldList().get(i)).getAttrs());
                        _fieldGroupWidgets.add(rating);
                        break;
                    case "graph":
                        FormGraph graph = new FormGraph(getAllFields(), _form, context,
                                getTitle((Field) nestedFieldData.
                                        getFieldList().get(i), nestedFieldData, i), getId((Field)
                                        nestedFieldData.getFieldList().get(i)),
                                ((Field) nestedFieldData.getFieldList().get(i)).getAlias(), appMesagesMap, ((Field) nestedFieldData.getFieldList().get(i)).getAttrs());
                        _fieldGroupWidgets.add(graph);
                        break;
                    default:
                        break;
                }
            }
        }

        // The group title is the name of the first Intl entry of the parent's label. When there is
        // no Intl list or that name is null, the title is an empty string.
        if ((nestedFieldData.getLabel().getIntl() != null) && (((Intl) nestedFieldData.getLabel().getIntl().get(0)).getName() != null)) {
            return MainActivity.getMainActivityInstance().getFormFieldGroup
                    (_form, _fieldData, _fieldData.get(index), ((Intl) nestedFieldData.getLabel().getIntl().get(0)).getName(), context
                            , _fieldGroupWidgets, index);
        } else {
            return MainActivity.getMainActivityInstance().getFormFieldGroup
                    (_form, _fieldData, _fieldData.get(index), "", context
                            , _fieldGroupWidgets, index);
        }
    }

}
