package com.selvimex.pdi.form;
import android.content.Context;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FormFragment extends Fragment {
    public static Form _form;
    public String _inspFormStatus;
    public static String _tableType = null;
    public static String _prevTableType = null;
    public static boolean _isDisplayLabelEnabled = false;
    private int _groupIndex;
    private int _childIndex;
    protected List<Field> _fieldData;
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    public Map<String,String> appMesagesMap;
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();

    /**
     * Builds one widget per child of the field, in child order, wraps them in a field group, and
     * returns it. Returns null when the field has no children.
     */
    private FormWidget generateFooterColumnValue(String checkBoxValue, Context context, Field field, int index) {
        FormWidget gWidget = null;
        if(field.getFieldList().size()<=0)
            return null;
        int fLength = field.getFieldList().size();
        // The list is replaced on every call, so widgets from an earlier group are not carried
        // into this one.
        _fieldGroupWidgets = new ArrayList<>();

        for (int i = 0; i < fLength; i++) {
            // A child with no type is given "text" in place, so it is built as a plain text field
            // and keeps that type afterwards.
            if(field.getFieldList().get(i).getType()==null){
                field.getFieldList().get(i).setType("text");
            }
            // Types that match no case add no widget, so the group can hold fewer widgets than the
            // field has children.
            switch (field.getFieldList().get(i).getType()) {
                case "catalog":
                    JSONObject catalogJson = new JSONObject();
                    Field catalogField = field.getFieldList().get(i);
                    if(catalogs==null || catalogs.get(catalogField.getId())==null){
                        new HashMap<String, String>();
                    }
                    HashMap<String, String> catalogMap = catalogs.get(getGroupName(catalogField));
                    // With no catalog under the group name, the spinner gets a map with a single
                    // empty entry instead of null.
                    if(catalogMap!=null){
                        for (int j = 0; j < catalogMap.size(); j++) {
                            try {
                                catalogJson.put("" + j, catalogMap.get(Integer.valueOf(j)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        catalogMap = new HashMap<>();
                        catalogMap.put("", "");
                    }
                    // The catalog map and catalog entries are both looked up by the group name,
                    // not by the field's id.
                    FormWidget spinner = new FormSpinner(getAllFields(), _form, context, getTitle(field.getFieldList().get(i),field,i), catalogMap, getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),catalogEntrys.get(getGroupName(catalogField)));
                    // Spinners, radio groups, radios and check boxes get a toggle handler so a
                    // change can update the toggles of other widgets.
                    spinner.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(spinner);
                    break;
                case "text":
                    FormEditText editText1 = new FormEditText(getAllFields(), _form, context, getTitle(field.getFieldList().get(i),field,i), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(editText1);
                    break;
                case "currency":
                    // Currency fields take _fieldData and the child's own skip rules, where most
                    // other types take getAllFields() and the parent's skip rules.
                    FormEditText currencyText = new FormEditText(_fieldData, _form, context, getTitle(field.getFieldList().get(i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules());
                    _fieldGroupWidgets.add(currencyText);
                    break;
                case "radioGroup":
                    // The radio group is titled and identified by the parent field, with the child
                    // passed in as its definition.
                    FormRadioGroup radioGroup = new FormRadioGroup(field.getFieldList().get(i), getAllFields(), _form, context, getTitle(field), getId(field), appMesagesMap, field.getSkiprules());
                    radioGroup.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(radioGroup);
                    break;
                case "radio":
                    FormRadio radio = new FormRadio(field.getFieldList().get(i), _fieldData, _form, context, getTitle(field.getFieldList().get(i),field,i), getId(field.getFieldList().get(i)), appMesagesMap, field.getSkiprules());
                    radio.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(radio);
                    break;
                case "date":
                    FormDate formDate1 = new FormDate(getAllFields(), _form, context, getTitle(field.getFieldList().get(i),field,i), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(formDate1);
                    break;
                case "checkbox":
                    MainActivity appState = MainActivity.getMainActivityInstance();
                    // The check box is built by the main activity from the parent field and
                    // checkBoxValue.
                    FormCheckBox formCheckBox1 = appState.getFormCheckBox(field, checkBoxValue, getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))),getId(field.getFieldList().get(i)), appMesagesMap,field.getSkiprules());
                    formCheckBox1.setToggleHandler(new FormWidgetToggleHandler());
                    _fieldGroupWidgets.add(formCheckBox1);
                    break;
                case "lookup":
                    FormLookupSearch formLookupSearch1 = new FormLookupSearch(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(formLookupSearch1);
                    break;
                case "numeric":
                    FormNumeric formNumeric1 = new FormNumeric(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(formNumeric1);
                    break;
                case "url":
                    FormUrlView formUrlView_ = new FormUrlView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias());
                    _fieldGroupWidgets.add(formUrlView_);
                    break;
                case "textarea":
                    FormEditText editText_ = new FormEditText(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(editText_);
                    break;
                case "attachment":
                    FormAttachmentsView formAttachmentsView = new FormAttachmentsView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                    _fieldGroupWidgets.add(formAttachmentsView);
                    break;
                case "instruction":
                    FormTextView formTextView = new FormTextView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias());
                    _fieldGroupWidgets.add(formTextView);
                    break;
                case "fieldGroup":
                    // The child's position i is passed on, so a nested group knows where it sits
                    // in its parent.
                    FormNestedFieldGroup cAccordian = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),i,_groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(cAccordian);
                    break;
                case "section":
                    FormNestedFieldGroup cSection = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(cSection);
                    break;
                case "sectiongroup":
                    FormNestedFieldGroup cSectionGP = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                    _fieldGroupWidgets.add(cSectionGP);
                    break;
                case "header":
                    // Headers and footers are built as nested groups only when no table type is
                    // set; inside a table they add nothing here.
                    if(_tableType==null){
                        FormNestedFieldGroup cSectionHeader = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(cSectionHeader);
                    }
                    break;
                case "footer":
                    if(_tableType==null){
                        FormNestedFieldGroup cSectionFooter = new FormNestedFieldGroup(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getSkiprules(),getId(field.getFieldList().get(i)), _groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(cSectionFooter);
                    }
                    break;
                case "document":
                    // Same view as an attachment, with the extra true flag marking it as a
                    // document.
                    FormAttachmentsView attachmentsViewDocument = new FormAttachmentsView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i))), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                    _fieldGroupWidgets.add(attachmentsViewDocument);
                    break;
                case "rowtitle":
                    RowTitleView titleView = new RowTitleView(_form, getAllFields(), context, (getTitle(field.getFieldList().get(i),field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias());
                    _fieldGroupWidgets.add(titleView);
                    break;
                case "signature":
                    // Signature takes the child's id straight from the field and a fixed mode
                    // value of 4.
                    FormSignatureViewInsp formSignatureView_ = new FormSignatureViewInsp(_form, _fieldData, context, (getTitle(field.getFieldList().get(i))),field.getFieldList().get(i).getId(),field.getFieldList().get(i).getAlias(),4);
                    _fieldGroupWidgets.add(formSignatureView_);
                    break;
                case "decimal":
                    FormNumeric decimal = new FormNumeric(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getSkiprules());
                    _fieldGroupWidgets.add(decimal);
                    break;
                case "rating":
                    FormRating rating = new FormRating(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getAttrs());
                    _fieldGroupWidgets.add(rating);
                    break;
                case "graph":
                    FormGraph graph = new FormGraph(getAllFields(), _form, context, (getTitle(field.getFieldList().get(i), field, i)), getId(field.getFieldList().get(i)),field.getFieldList().get(i).getAlias(),appMesagesMap,field.getFieldList().get(i).getAttrs());
                    _fieldGroupWidgets.add(graph);
                    break;
            }
        }
        // The group title is the first localized name of the field; this needs a non-null label
        // and at least one entry when the list is set, otherwise "" is used.
        if (field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null) {
            // The group is tied to _fieldData.get(index), so index must be a valid position in
            // _fieldData.
            gWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), field.getLabel().getIntl().get(0).getName(), context, _fieldGroupWidgets, index);
        } else {
            gWidget = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(index), "", context, _fieldGroupWidgets, index);
        }
        return gWidget;
    }

    /**
     * Flattens _fieldData into one list of containers and their children, so widgets can look up
     * any field in the form.
     */
    private List<Field> getAllFields(){
        List<Field> allFields=new ArrayList<>();
        // Null entries in _fieldData are not skipped here: the else branch below reads their type.
        for (int index=0; index<_fieldData.size(); index++){
            if(_fieldData.get(index)!=null && _fieldData.get(index).getFieldList()!=null && _fieldData.get(index).getFieldList().size()>0){
                // In a data table, row, column and header containers are left out of the flat
                // list, but their children are still added, so only the cells take part in
                // lookups.
                if(_tableType!=null && _tableType.equalsIgnoreCase("dataTable")){
                    if(_fieldData.get(index).getType()==null || (!_fieldData.get(index).getType().equalsIgnoreCase("row") && !_fieldData.get(index).getType().equalsIgnoreCase("column") && !_fieldData.get(index).getType().equalsIgnoreCase("header") )){
                        allFields.add(_fieldData.get(index));
                    }
                    // A template contributes its instances instead of its field list, both inside
                    // and outside a data table.
                    if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
                        allFields.addAll(_fieldData.get(index).getInstance());
                    }else{
                        allFields.addAll(_fieldData.get(index).getFieldList());
                    }
                }else{
                    // Outside a data table every non-empty container is listed before its
                    // children, so the order is parent first, then children, in _fieldData order.
                    if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
                        allFields.add(_fieldData.get(index));
                        allFields.addAll(_fieldData.get(index).getInstance());
                    }else{
                        allFields.add(_fieldData.get(index));
                        allFields.addAll(_fieldData.get(index).getFieldList());
                    }
                }
            }else{
                if(_fieldData.get(index).getType()!=null && _fieldData.get(index).getType().equalsIgnoreCase("template")){
                    allFields.add(_fieldData.get(index));
                    allFields.addAll(_fieldData.get(index).getInstance());
                }else{
                    allFields.add(_fieldData.get(index));
                }
            }
        }
        return allFields;
    }
    /**
     * Collects the children of every "row" child of the given field, in order; children of any
     * other type and empty rows add nothing.
     */
    private List<Field> getTableRowFields(Field field){
        List<Field> rowAllFields=new ArrayList<>();
        List<Field> rowFields=field.getFieldList();
        for (int index=0; index<rowFields.size(); index++){
            if(rowFields.get(index)!=null && rowFields.get(index).getFieldList()!=null && rowFields.get(index).getFieldList().size()>0){
                if(rowFields.get(index).getType()!=null && rowFields.get(index).getType().equalsIgnoreCase("row")){
                    if(rowFields.get(index).getFieldList()!=null && rowFields.get(index).getFieldList().size()>0){
                        rowAllFields.addAll(rowFields.get(index).getFieldList());
                    }
                }
            }
        }
        return rowAllFields;
    }
    /**
     * Titles cells that have no parent context.
     */
    private String getTitle(Field field){
        // footer cells below a data table show no label, except row titles
        if(field!=null && field.getType()!=null && !field.getType().equalsIgnoreCase("rowtitle")
                && _tableType!=null && _tableType.equalsIgnoreCase("footer") && _prevTableType!=null && _prevTableType.equalsIgnoreCase("dataTable")){
            return "";
        }
        if(field!=null && field.getLabel()!=null && field.getLabel().getIntl()!=null && field.getLabel().getIntl().size()>0){

            // Inside a table, labels are hidden unless _isDisplayLabelEnabled is set; outside one,
            // the field's own name is used first and the instance parent's label second.
            if(_tableType!=null && !_tableType.isEmpty()){
                if(_isDisplayLabelEnabled){
                    if(field.getLabel().getIntl().get(0).getName()!=null ){
                        // The literal "&nbsp;" entity is removed from every label this class
                        // returns.
                        return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                    }else{
                        return "";
                    }
                }else{
                    return "";
                }
            }else{
                if(field.getLabel().getIntl().get(0).getName()!=null ){
                    return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                }else if(field.getInstanceAlias()!=null && !field.getInstanceAlias().isEmpty()){
                    return getParentLabel(field.getInstanceAlias()).replace("&nbsp;","");
                }else{
                    return "";
                }
            }
        }else{
            return "";
        }
    }
    /**
     * Returns "" when the alias is not in allFieldsMap or that field has no label entry; the
     * result can still be null if that entry's name is null.
     */
    private String getParentLabel(String instanceAlias){
        String label="";
        if(MainActivity.getMainActivityInstance().allFieldsMap!=null && MainActivity.getMainActivityInstance().allFieldsMap.size()>0 && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(instanceAlias)){
            Field field=MainActivity.getMainActivityInstance().allFieldsMap.get(instanceAlias);
            if(field!=null && field.getLabel()!=null && field.getLabel().getIntl()!=null && field.getLabel().getIntl().size()>0 && field.getLabel().getIntl().get(0)!=null){
                label=field.getLabel().getIntl().get(0).getName();
            }
        }
        return label;
    }
    private String getTitle(Field field,Field parField,int index){
        // A cell in a data table row takes its label from the same position in the first row of
        // _fieldData, so every row shows the header row's labels. For example, the cell at index 2
        // gets the name of _fieldData.get(0).getFieldList().get(2).
        if(_tableType!=null && _tableType.equalsIgnoreCase("dataTable") && parField!=null && parField.getType()!=null && parField.getType().equalsIgnoreCase("row")){
            // Any missing link in that chain yields an empty title rather than the cell's own
            // label.
            if(_fieldData!=null && _fieldData.size()>0 && _fieldData.get(0)!=null && _fieldData.get(0).getFieldList()!=null && _fieldData.get(0).getFieldList().get(index)!=null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl()!=null && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().size()>0 && _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName()!=null){
                return _fieldData.get(0).getFieldList().get(index).getLabel().getIntl().get(0).getName().replace("&nbsp;","");
            }else{
                return "";
            }
        }else if(field.getLabel().getIntl()!=null && field.getLabel().getIntl().size()>0){


            // While any table type is set, labels are shown only when _isDisplayLabelEnabled is
            // on.
            if(_tableType!=null && !_tableType.isEmpty()){
                if(_isDisplayLabelEnabled)
                    return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
                else
                    return "";
            }else
                return field.getLabel().getIntl().get(0).getName().replace("&nbsp;","");
        }else{
            return "";
        }
    }
    private int getId(Field f) {
        return f.getId();
    }
    /**
     * Reads a whole asset file into a string with the platform default charset. Returns null when
     * the asset cannot be opened or read.
     */
    public static String parseFileToString(Context ctx,String fileName) {
        String json = null;
        int size = 0;
        try {
            InputStream is=ctx.getAssets().open(fileName);
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
            return json;
        } catch (IOException ex) {
            Log.i("MakeMachine", "IOException: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Passes a widget's toggle event on to updateToggles in the enclosing fragment.
     */
    class FormWidgetToggleHandler{
        public void toggle(FormWidget widget){
            updateToggles(widget);
        }
    }


}
