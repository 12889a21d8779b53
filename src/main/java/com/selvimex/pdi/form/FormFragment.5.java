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
 * Base for form screens built from Field definitions. The static fields (form, table type, pager
 * position, catalog caches) are shared by every instance, so setting them for one fragment affects
 * all the others.
 */
public abstract class FormFragment extends Fragment {
    public static Form _form;
    public static String _tableType;
    public static int position;
    public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<>();
    public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<>();
    private int _childIndex;
    protected List<Field> _fieldData;
    protected ArrayList<FormWidget> _fieldGroupWidgets;
    private int _groupIndex;
    public String _inspFormStatus;
    public Map<String, String> appMesagesMap;

    /**
     * Passed to selectable widgets (radio group, radio, catalog spinner, checkbox) so that a
     * selection change runs updateToggles on this fragment.
     */
    class FormWidgetToggleHandler {
        public void toggle(FormWidget widget) {
            updateToggles(widget);
        }
    }


    /**
     * Builds the widgets for one row-like field and wraps them in a field group through
     * MainActivity. Returns null when the field has no children; i is the index of the top-level
     * field in _fieldData.
     */
    private  FormWidget generateRowFields(String rowTag,Context context, Field currentField, int i) {

        int rowCount=0;



        // An empty row produces no group at all, so the caller has to handle null.
        if(currentField.getFieldList().size()<=0){

            return  null;

        }

        // By default every child is built. The branches below narrow this range only for "row"
        // fields outside dataTable mode.
        rowCount=currentField.getFieldList().size();

        int initialValue=0;



        // In dataTable mode a row is always built in full, from index 0 to the end, whatever the
        // pager position is.
        if(_tableType!=null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){

            if (currentField.getType().trim().equalsIgnoreCase("row")) {
                if (currentField.getFieldList() != null) {
                    rowCount = currentField.getFieldList().size();
                    if (rowCount != -1 && rowCount>0) {
                        initialValue=0;
                        System.out.println("ViewPagerIndex position : "+position);

                    }

                }
            }

        }else{
            if (currentField.getType().trim().equalsIgnoreCase("row")) {

                // only the fields of the row page selected by the pager position are built
                int rowPosition = getTotalFieldsInRow(currentField.getAlias());

                // -1 means no page size is known for this alias, so the whole child list is built.
                if (rowPosition != -1) {
                    // The pager position picks one page of children. For example, with 5 fields
                    // per row and position 2, indices 10 to 14 are built.
                    initialValue =rowPosition *  position;
                    System.out.println("ViewPagerIndex position : "+position);
                    rowCount = initialValue+rowPosition;
                }

            }
        }

        // This list is replaced on every call, so a returned group only holds the widgets from
        // this call. The field itself is instance state shared with other methods.
        _fieldGroupWidgets= new ArrayList<>();

        for(int j=initialValue;j<rowCount;j++){

            // This bound check makes a short last page stop early. For example, with 12 children,
            // 5 per page and position 2, only indices 10 and 11 are built.
            if(currentField.getFieldList() != null && currentField.getFieldList().size() > j) {
                // A missing type is written back into the Field as "text", so the model is changed
                // and not just the widget chosen here.
                if(currentField.getFieldList().get(j).getType()==null){
                    currentField.getFieldList().get(j).setType("text");
                }

                // Types not listed below add no widget, and that child is silently left out of the
                // group.
                switch (currentField.getFieldList().get(j).getType()) {
                    case "text": {

                        FormWidget w = new FormEditText(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    // This constructor takes the field itself as well as the full field list,
                    // unlike the text-style widgets.
                    case "radioGroup": {
                        FormRadioGroup w = new FormRadioGroup(currentField.getFieldList().get(j), getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), appMesagesMap,currentField.getSkiprules());
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "radio": {

                        // This widget gets _fieldData rather than getAllFields().
                        FormRadio w = new FormRadio(currentField.getFieldList().get(j), _fieldData, _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), appMesagesMap,currentField.getSkiprules());
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "date": {
                        FormDate w = new FormDate(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "textarea": {
                        FormWidget w = new FormEditText(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "catalog": {
                        FormWidget w;
                        JSONObject json = new JSONObject();
                        HashMap<String, String> localCatalog;
                        String groupName;
                        Field field = currentField.getFieldList().get(j);

                        // The catalog cache is keyed by group name (see getGroupName), not by
                        // field id.
                        if(catalogs==null||catalogs.get(field.getId())==null){
                            localCatalog = new HashMap<>();
                        }

                        groupName = getGroupName(field);

                        localCatalog = catalogs.get(groupName);

                        // With no cached catalog for the group, the spinner gets a single empty
                        // entry, so it still has one selectable item.
                        if (localCatalog != null) {

                            for (int k = 0; k < localCatalog.size(); k++) {
                                try {
                                    json.put(k + "", localCatalog.get(k));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            localCatalog = new HashMap<>();
                            localCatalog.put("", "");
                        }
                        // The entry list from catalogEntrys can be null when nothing is cached for
                        // the group, and it is passed on as is.
                        w = new FormSpinner(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField,j), localCatalog, getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(), catalogEntrys.get(getGroupName(currentField.getFieldList().get(j))));
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "lookup": {

                        FormLookupSearch w = new FormLookupSearch(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "url": {
                        FormUrlView w = new FormUrlView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j),currentField,j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "checkbox": {

                        // Checkbox creation goes through the MainActivity instance. It is the only
                        // branch that uses rowTag.
                        MainActivity mainActivity = MainActivity.getMainActivityInstance();
                        FormCheckBox w = mainActivity.getFormCheckBox(currentField.getFieldList().get(j),rowTag,getAllFields(),_form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), appMesagesMap,currentField.getSkiprules());
                        w.setToggleHandler(new FormWidgetToggleHandler());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    // A column is represented by one widget built from its first child. The full
                    // child list and the flag true are also passed. An empty column adds nothing.
                    case "column": {
                        if(currentField.getFieldList().get(j).getFieldList()!=null && currentField.getFieldList().get(j).getFieldList().size()>0){
                            FormWidget w = getWidget(context,currentField.getFieldList().get(j).getFieldList().get(0),i,true,currentField.getFieldList().get(j).getFieldList());
                            _fieldGroupWidgets.add(w);
                        }

                        break;
                    }

                    case "rowtitle": {
                        RowTitleView w = new RowTitleView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j),currentField,j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "signature": {
                        FormSignatureViewInsp w = new FormSignatureViewInsp(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getId(), currentField.getFieldList().get(j).getAlias(),4);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    // Currency uses the child's own skip rules and _fieldData. Most other types
                    // use the row's skip rules and getAllFields().
                    case "currency": {
                        // Currency input reuses the plain edit-text widget. No currency-specific
                        // widget is built here.
                        FormEditText w = new FormEditText(_fieldData, _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "numeric": {
                        FormNumeric w = new FormNumeric(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    case "decimal": {
                        // Decimal and numeric build the same widget.
                        FormNumeric w = new FormNumeric(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules());
                        _fieldGroupWidgets.add(w);
                        break;
                    }

                    // Same as "attachment" except for the trailing true.
                    case "document": {
                        FormAttachmentsView w = new FormAttachmentsView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex,true);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "attachment": {
                        FormAttachmentsView w = new FormAttachmentsView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),_inspFormStatus,_groupIndex,_childIndex);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "instruction": {
                        FormTextView w = new FormTextView(_form, getAllFields(), context, getTitle(currentField.getFieldList().get(j),currentField,j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "rating": {
                        FormRating w = new FormRating(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getAttrs());
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "section": {
                        // Section and sectiongroup are built the same way. The field id is passed
                        // twice, and the field's own skip rules are used.
                        FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "sectiongroup": {
                        FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);
                        _fieldGroupWidgets.add(w);
                        break;
                    }
                    case "header": {

                        // Headers and footers appear only when no table type is set at all. Any
                        // non-null value, even an empty string, drops them.
                        if(_tableType==null){
                            FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);
                            _fieldGroupWidgets.add(w);
                        }
                        break;
                    }
                    case "footer": {
                        if(_tableType==null) {

                            FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j)), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getSkiprules(),getId(currentField.getFieldList().get(j)),_groupIndex,_childIndex,_inspFormStatus);

                            _fieldGroupWidgets.add(w);
                        }
                        break;
                    }
                    // A template with a real value (non-empty and not "undefined") becomes a
                    // nested group indexed by j. Without one it falls back to an edit text, unless
                    // the client check for "Hp" is true, in which case nothing is added.
                    case "template": {

                        Field field = currentField.getFieldList().get(j);
                        if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined")) {
                            FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),j, _groupIndex, _childIndex, _inspFormStatus);
                            _fieldGroupWidgets.add(w);

                        } else if (!Utils.getInstance().isAClient("Hp")) {
                            FormEditText w = new FormEditText(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap, currentField.getSkiprules());
                            _fieldGroupWidgets.add(w);
                        }

                        break;
                    }
                    case "fieldGroup": {
                        // Nested groups built here take the loop index j, not a field id, as their
                        // position argument.
                        FormNestedFieldGroup w = new FormNestedFieldGroup(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getSkiprules(),j, _groupIndex, _childIndex, _inspFormStatus);
                        _fieldGroupWidgets.add(w);
                        break;
                    }


                    case "graph": {
                        FormGraph w = new FormGraph(getAllFields(), _form, context, getTitle(currentField.getFieldList().get(j),currentField, j), getId(currentField.getFieldList().get(j)), currentField.getFieldList().get(j).getAlias(), appMesagesMap,currentField.getFieldList().get(j).getAttrs());

                        _fieldGroupWidgets.add(w);
                        break;
                    }

                }


            }
        }


        // The group title is the first localized label name, or "" when there is none.
        // _fieldData.get(i) requires i to be a valid index into the top-level fields.
        return MainActivity.getMainActivityInstance().getFormFieldGroup(_form, _fieldData, _fieldData.get(i), (currentField.getLabel().getIntl()!=null && currentField.getLabel().getIntl().get(0).getName()!=null) ? currentField.getLabel().getIntl().get(0).getName():"", context, _fieldGroupWidgets, i);

    }



}
