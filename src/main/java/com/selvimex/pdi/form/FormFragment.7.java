package com.selvimex.pdi.form;

import android.content.Context;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Container class that holds fields of a Form in an ArrayList.
 * </p>
 *
 */
public abstract class FormFragment extends Fragment {

    protected List<Field> _fieldData;
    /**
     * Static, so every fragment shares the same form, and the last assignment wins for all of
     * them.
     */
    public static Form _form;
    protected ArrayList<FormWidget> _fieldGroupWidgets;

    public String _inspFormStatus;
    public Map<String,String>appMesagesMap;

    /**
     * Static catalog maps shared across fragments. They are keyed by field id or group name, and
     * each holds that catalog's key/value pairs for spinners.
     */
    public static HashMap<String,HashMap<String, String>> catalogs =new HashMap<>();

    public static HashMap<String,List<CatalogEntryCaches>> catalogEntrys =new HashMap<>();

    /**
     * Both indexes start at -1 and are passed unchanged to nested groups, tables and attachment
     * views.
     */
    private int _groupIndex = -1;
    private int _childIndex = -1;//this is child index of group

    /**
     * Static view pager page index. For row fields outside data tables it sets which slice of the
     * row's fields belongs to the current page.
     */
    public static int position;

    /**
     * Compared case-insensitively against "dataTable". Null means the fragment is not showing a
     * table, which also lets header and footer widgets be built.
     */
    public static String _tableType;

    /**
     * Builds the child widgets of one group field and wraps them in a single group widget through
     * the main activity. The returned widget is titled with the field's first localized label
     * name, and the result may be null, which callers must handle.
     */
    private FormWidget generateTemplateFieldGroupHP(String templateAlias, Context context, Field field, int index) {
        int fieldIndex=0;
        // An empty instance list returns null before any widget or title is built, so the widget
        // list from the previous call is left untouched.
        if (field.getInstance().size()<=0) return null;

        // In a data table each row field starts at index 0 whatever the page position, because the
        // row instances are already per row.
        if(_tableType!=null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
            if(field.getType().trim().equalsIgnoreCase("row") && field.getInstance()!=null) {
                int fieldCount = field.getInstance().size();
                if(fieldCount!=-1){
                    if(fieldCount>0) {
                        fieldIndex = 0;
                        System.out.println("ViewPagerIndex position : "+position);

                    }

                }
            }
        }
        else {
            if (field.getType().trim().equalsIgnoreCase("row")) {
                // getTotalFieldsInRow returns -1 when the count is unknown, in which case the
                // start index stays 0.
                int fieldCount = getTotalFieldsInRow(field.getAlias());
                if (fieldCount != -1) {
                    // Offsets the start to this page's slice of the row. With 4 fields per row and
                    // position 2, fieldIndex becomes 8.
                    fieldIndex = fieldCount * position;
                    System.out.println("ViewPagerIndex position : " + position);

                }

            }
        }
        FormWidget formWidget=null;

        // A new list is made on every call, so widgets from an earlier group are not carried into
        // this one.
        _fieldGroupWidgets = new ArrayList<FormWidget>();
        List<Field> fieldData = null;

        if (field != null && field.getValue() != null) {
            // These values build fixed layouts that read fields by position. The first row must
            // hold at least 6 fields, because index 5 is read.
            if (field.getValue().equalsIgnoreCase("seEnvironmental")) {
                fieldData = getTableRowFields(field.getInstance().get(0));
                FormSECameraStaticView cameraStaticView = new FormSECameraStaticView(_form, fieldData, context, "", field.getAlias(), 0, 4);
                _fieldGroupWidgets.add(cameraStaticView);
                FormEditText currentReadingEditText= new FormEditText(fieldData, _form, context, getTitle(fieldData.get(5)), getId(fieldData.get(5)), fieldData.get(5).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
            } else if (field.getValue().equalsIgnoreCase("seVibrationMeter")) {
                // Needs at least two instances. The second one's row must hold at least 9 fields,
                // because indexes 7 and 8 are read.
                fieldData = getTableRowFields(field.getInstance().get(1));
                // The graph takes its title, id and attributes from the first instance, while the
                // static view and inputs read from the second instance's row.
                FormGraph formGraph = new FormGraph(field.getInstance(), _form, context, getTitle(field.getInstance().get(0)), getId(field.getInstance().get(0)), field.getInstance().get(0).getAlias(), appMesagesMap, field.getInstance().get(0).getAttrs());
                _fieldGroupWidgets.add(formGraph);
                FormSEVibrationStaticView formSEVibrationStaticView = new FormSEVibrationStaticView(_form, fieldData, context, "", field.getAlias(), 0, 6,"Smart\u00A0Edge\u00A0\u2013\u00A0Vibration\u00A0Meter");
                _fieldGroupWidgets.add(formSEVibrationStaticView);
                FormEditText velocityEditText= new FormEditText(fieldData, _form, context, getTitle(fieldData.get(7)), getId(fieldData.get(7)), fieldData.get(7).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(velocityEditText);
                FormEditText accelerationEditText= new FormEditText(fieldData, _form, context, getTitle(fieldData.get(8)), getId(fieldData.get(8)), fieldData.get(8).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(accelerationEditText);
            } else if (field.getValue().equalsIgnoreCase("seNoiseMeter")) {
                // Reads instances directly rather than through a row, so the group needs at least
                // 7 instances, because indexes 0 to 6 are used.
                FormEditText currentReadingEditText= new FormEditText(field.getInstance(), _form, context, getTitle(field.getInstance().get(0)), getId(field.getInstance().get(0)), field.getInstance().get(0).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
                FormGraph formGraph = new FormGraph(field.getInstance(), _form, context, getTitle(field.getInstance().get(1)), getId(field.getInstance().get(1)), field.getInstance().get(1).getAlias(), appMesagesMap, field.getInstance().get(1).getAttrs());
                _fieldGroupWidgets.add(formGraph);
                FormSEVibrationStaticView formSEVibrationStaticView=new FormSEVibrationStaticView(_form, field.getInstance(), context, "", field.getAlias(), 2, 4,"Smart\u00A0Edge\u00A0\u2013\u00A0Noise\u00A0Meter");
                _fieldGroupWidgets.add(formSEVibrationStaticView);
                // The variable is reused, but each assignment adds a new widget, so the group gets
                // three separate text inputs.
                currentReadingEditText= new FormEditText(field.getInstance(), _form, context, getTitle(field.getInstance().get(5)), getId(field.getInstance().get(5)), field.getInstance().get(5).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
                currentReadingEditText= new FormEditText(field.getInstance(), _form, context, getTitle(field.getInstance().get(6)), getId(field.getInstance().get(6)), field.getInstance().get(6).getAlias(), appMesagesMap, field.getSkiprules());
                _fieldGroupWidgets.add(currentReadingEditText);
            }
        }

        for (; fieldIndex < 0; fieldIndex++) {

            // A field with no type is treated as text and written back to the field. Switching on
            // a null string would throw a NullPointerException.
            if (field.getInstance().get(fieldIndex).getType() == null)
                field.getInstance().get(fieldIndex).setType("text");

            switch (field.getInstance().get(fieldIndex).getType()) {
                case "text":

                    FormEditText textWidget = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(textWidget);
                    break;

                case "textarea":

                    FormEditText textareaWidget = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(textareaWidget);

                    break;

                case "checkbox":

                    // Checkboxes are created through the running main activity, so that instance
                    // must exist when this runs.
                    FormCheckBox formCheckBox = MainActivity.getMainActivityInstance().getFormCheckBox(field.getInstance().get(fieldIndex), templateAlias, getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getSkiprules());
                    // Checkbox, radio, radio group and spinner widgets get a toggle handler, so
                    // their changes reach updateToggles.
                    formCheckBox.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formCheckBox);

                    break;

                case "numeric":

                    FormNumeric numericWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(numericWidget);

                    break;

                case "date":

                    FormDate dateWidget = new FormDate(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(dateWidget);

                    break;

                case "currency":

                    // Currency, radio, table and signature widgets receive _fieldData, while most
                    // other types receive getAllFields().
                    FormEditText currencyWidget = new FormEditText(_fieldData, _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules());
                    _fieldGroupWidgets.add(currencyWidget);

                    break;

                case "radio":

                    FormRadio radioWidget = new FormRadio(field.getInstance().get(fieldIndex), _fieldData, _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getSkiprules());
                    radioWidget.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(radioWidget);

                    break;

                case "table":

                    // A table field adds both this table view and the radio group built below, so
                    // it contributes two widgets.
                    FormTableView tableView = new FormTableView(_fieldData, _form, context, field.getInstance().get(fieldIndex), getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(),getId(field.getInstance().get(fieldIndex)),_groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(tableView);

                    // no break: falls through to "radioGroup"

                case "radioGroup":

                    FormRadioGroup formRadioGroup = new FormRadioGroup(field.getInstance().get(fieldIndex), getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), appMesagesMap, field.getSkiprules());
                    formRadioGroup.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formRadioGroup);

                    break;

                case "header":
                    // Headers and footers are skipped whenever a table type is set, even an empty
                    // one, because only null is checked.
                    if(_tableType==null) {
                        FormNestedFieldGroup headerGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(headerGroup);
                    }
                    break;
                case "footer":
                    if(_tableType==null) {
                        FormNestedFieldGroup footerGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(footerGroup);
                    }
                    break;
                case "section":

                    FormNestedFieldGroup sectionGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                    _fieldGroupWidgets.add(sectionGroup);

                    break;

                case "fieldGroup":

                    // Field groups and non-empty templates pass the loop index as the position
                    // argument, while other nested groups pass the field id.
                    FormNestedFieldGroup fieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), fieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                    _fieldGroupWidgets.add(fieldGroup);

                    break;
                case "sectiongroup":

                    FormNestedFieldGroup sectionGroup_ = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getSkiprules(), getId(field.getInstance().get(fieldIndex)), _groupIndex, _childIndex, _inspFormStatus);
                    _fieldGroupWidgets.add(sectionGroup_);

                    break;

                case "template":

                    // When a template has no value, or its value is "undefined", it becomes a
                    // plain text input. For the "Hp" client nothing is added.
                    if (field.getValue() == null || field.getValue().isEmpty() || field.getValue().equalsIgnoreCase("undefined")) {
                        if (Utils.getInstance().isAClient("Hp")) break;
                        FormEditText templateEditText = new FormEditText(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                        _fieldGroupWidgets.add(templateEditText);
                    } else {

                        FormNestedFieldGroup nestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(), fieldIndex, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(nestedFieldGroup);
                    }
                    break;

                case "rating":

                    FormRating ratingWidget = new FormRating(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getAttrs());
                    _fieldGroupWidgets.add(ratingWidget);

                    break;

                case "document":

                    FormAttachmentsView attachmentsView = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                    _fieldGroupWidgets.add(attachmentsView);

                    break;

                case "attachment":

                    FormAttachmentsView attachmentsView_ = new FormAttachmentsView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex)), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                    _fieldGroupWidgets.add(attachmentsView_);

                    break;

                case "signature":

                    // The signature view uses the raw field id rather than getId().
                    FormSignatureViewInsp signatureViewInsp = new FormSignatureViewInsp(_form, _fieldData, context, getTitle(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getId(), field.getInstance().get(fieldIndex).getAlias(), 4);
                    _fieldGroupWidgets.add(signatureViewInsp);

                    break;

                case "instruction":
                    FormTextView instructionView = new FormTextView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias());
                    _fieldGroupWidgets.add(instructionView);
                    break;

                case "url":

                    FormUrlView urlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias());
                    _fieldGroupWidgets.add(urlView);
                    break;

                case "catalog":

                   JSONObject json = new JSONObject();

                    Field catField = field.getInstance().get(fieldIndex);
                    HashMap<String,String> catalog = new HashMap<>();
                    if(catalogs!=null) {
                        if (catalogs.get(catField.getId()) != null)
                            catalog = catalogs.get(catField.getId());
                    }

                    // Spinner options come from the catalog stored under the field's group name.
                    HashMap<String, String> catalogHashMap = catalogs.get(getGroupName(catField));

                    if (catalogHashMap != null) {

                        for (int u = 0; u < catalogHashMap.size(); u++) {
                            try {
                                json.put(u + "", catalogHashMap.get(u));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // When no catalog is found, the spinner still gets one empty entry, so it
                        // always has at least one option.
                        catalogHashMap = new HashMap<>();
                        catalogHashMap.put("", "");
                    }
                    FormSpinner formSpinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), catalogHashMap, getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules(),
                            catalogEntrys.get(getGroupName(catField)));
                    formSpinner.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formSpinner);

                    break;


                case "lookup":

                    FormLookupSearch lookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(lookupSearch);

                    break;

                case "decimal":

                    FormNumeric decimalWidget = new FormNumeric(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getSkiprules());
                    _fieldGroupWidgets.add(decimalWidget);

                    break;

                case "rowtitle":

                    RowTitleView rowTitlewidget = new RowTitleView(_form, getAllFields(), context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias());
                    _fieldGroupWidgets.add(rowTitlewidget);

                    break;

                case "graph":

                    FormGraph graphWidget = new FormGraph(getAllFields(), _form, context, getTitle(field.getInstance().get(fieldIndex), field, fieldIndex), getId(field.getInstance().get(fieldIndex)), field.getInstance().get(fieldIndex).getAlias(), appMesagesMap, field.getInstance().get(fieldIndex).getAttrs());
                    _fieldGroupWidgets.add(graphWidget);
                    break;

                case "column":
                    // A column with children delegates to getWidget for its first child and passes
                    // the whole child list. An empty or null list adds nothing.
                    if (field.getInstance().get(fieldIndex).getFieldList() != null &&
                            field.getInstance().get(fieldIndex).getFieldList().size() > 0) {
                        FormWidget widget = getWidget(context,
                                field.getInstance().get(fieldIndex).getFieldList().get(0),
                                index,
                                true, field.getInstance().get(fieldIndex).getFieldList());
                        _fieldGroupWidgets.add(widget);
                    }
                    break;

            }
        }
        // Only the first localized label name is used as the group title. Template groups always
        // get an empty title, even when they have a label.
        if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null
                && field.getType() != null && !field.getType().equalsIgnoreCase("template")) {
            // The wrapper is looked up by position in _fieldData, so index must be a valid
            // position in that list.
            formWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
        } else {
            formWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
        }
        return formWidget;
    }


    /**
     * Handles toggle event on widgets in the form.
     */
    class FormWidgetToggleHandler {

        /**
         * Forwards each toggle to updateToggles, so all toggle-capable widgets share the
         * fragment's update logic.
         */
        public void toggle(FormWidget formWidget) {
            updateToggles(formWidget);
        }
    }


}
