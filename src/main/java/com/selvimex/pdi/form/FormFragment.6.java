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

public abstract class FormFragment extends Fragment {

  public Map<String, String> appMesagesMap;
  protected ArrayList<FormWidget> _fieldGroupWidgets;
  public static Form _form;
  private int _groupIndex, _childIndex;
  protected List<Field> _fieldData;
  public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
  public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<String, List<CatalogEntryCaches>>();
  public String _inspFormStatus;
  public static String _tableType;
  public static int position;

  /**
   * Hands toggle events from spinners, checkboxes and radios back to this fragment, so that
   * dependent widgets can be updated.
   */
  class FormWidgetToggleHandler {
    public void toggle(FormWidget widget) {
      FormFragment.this.updateToggles(widget);
    }
  }

  // Builds a widget for each instance of the given field and wraps them in a field group widget.
  private FormWidget generateTemplateFieldGroup(final String fieldState
      , final Context context, final Field field, final int groupIndex) {

    // Let's check to see there are fields in this group
    if ( field.getInstance().size() <= 0 ) {
      // A field with no instances produces no group at all, so callers must handle a null result.
      return null;
    }

    // Check if you are generating children fields row wise using datatable datagrid
    int fieldInstanceSizeFrom = 0;
    // By default every instance of the field is built, from index 0 up to the list size.
    int fieldInstanceSizeTill = field.getInstance().size();
    // In a data table, the whole instance list of a row is built at once, so position does not
    // pick a slice here.
    if(_tableType != null && !_tableType.isEmpty() && _tableType.equalsIgnoreCase("dataTable")){
      if(field.getType().trim().equalsIgnoreCase("row") && field.getInstance() != null) {
        int fieldInstanceSize =  field.getInstance().size();
        if(fieldInstanceSize != -1 && fieldInstanceSize > 0) {
          fieldInstanceSizeTill = fieldInstanceSize;
          System.out.println("ViewPagerIndex position : " + position);
        }
      }
    }else {
      if (field.getType().trim().equalsIgnoreCase("row")) {
        int fieldInstanceSize = getTotalFieldsInRow(field.getAlias());
        if (fieldInstanceSize != -1) {
          // Outside a data table, a row field's instances are paged: each pager position shows one
          // slice of getTotalFieldsInRow(alias) instances. With 4 fields per row and position 2,
          // instances 8 through 11 are built. A result of -1 leaves the whole instance list in
          // use.
          fieldInstanceSizeFrom = position * fieldInstanceSize;
          fieldInstanceSizeTill = fieldInstanceSize + fieldInstanceSizeFrom;
          System.out.println("ViewPagerIndex position : " + position);
        }
      }
    }

    // The group list is replaced on each call, so widgets from an earlier group are not kept in
    // this field.
    _fieldGroupWidgets = new ArrayList<FormWidget>();


    for (int i = fieldInstanceSizeFrom; i < fieldInstanceSizeTill; i++) {
      // An instance with no type is treated as a text field, and the type is written back onto the
      // shared field model, so later readers see "text" as well.
      if(field.getInstance().get(i).getType() == null){
        field.getInstance().get(i).setType("text");

      }

      // Not a group, add it to the list of fields
      switch (field.getInstance().get(i).getType()) {
        case "text":
          FormEditText formEditText = new FormEditText(getAllFields(), _form, context,
               getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
                  , appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formEditText);
          break;
        case "currency":
          // Currency and radio widgets get _fieldData, while most other cases get getAllFields().
          // Currency also takes its skip rules from the instance rather than from the parent
          // field.
          FormEditText formCurrencyFiled = new FormEditText(_fieldData, _form, context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
              , appMesagesMap, field.getInstance().get(i).getSkiprules());
          _fieldGroupWidgets.add(formCurrencyFiled);
          break;
        case "checkbox":
          // Checkboxes are built through the main activity and must come back as a FormCheckBox,
          // or the cast below throws.
          FormWidget check = MainActivity.getMainActivityInstance().getFormCheckBox(field.getInstance().get(i), fieldState, getAllFields(), _form, context, getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
          ((FormCheckBox)check).setToggleHandler(new FormWidgetToggleHandler());
          _fieldGroupWidgets.add(check);
          break;
        case "catalog":
          JSONObject jsonObject = new JSONObject();
          Field field1 = field.getInstance().get(i);
          HashMap<String, String> hashMap = null;
          // This map is built but not passed on to any widget below.
          if (catalogs == null || catalogs.get(field1.getId()) == null) {
            hashMap = new HashMap<String, String>();
          }

          // Catalog options are looked up by group name, not by field id.
          HashMap<String, String> hashMap3 = catalogs.get(getGroupName(field1));
          if (hashMap3 != null) {
            // Keys run from 0 to size minus one, and each value is fetched with an Integer key.
            for (int m = 0; m < hashMap3.size(); m++) {
              try {
                jsonObject.put("" + m, hashMap3.get(m));
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          } else {
            // With no catalog for this group, the spinner gets a single entry with an empty key
            // and an empty value.
            HashMap hashMap1 = new HashMap();
            hashMap1.put("", "");
            hashMap3 = hashMap1;
          }
          FormWidget w5 = new FormSpinner(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
              hashMap3, getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),appMesagesMap,field.getSkiprules(),
              catalogEntrys.get(getGroupName(field1)));
          w5.setToggleHandler(new FormWidgetToggleHandler());

          _fieldGroupWidgets.add(w5);
          break;
        case "radioGroup":
          FormRadioGroup radioGroup = new FormRadioGroup(field.getInstance().get(i), getAllFields(), _form, context
              , getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap,
              field.getSkiprules());
          radioGroup.setToggleHandler(new FormWidgetToggleHandler());
          _fieldGroupWidgets.add(radioGroup);
          break;
        case "radio":
          FormRadio w1 = new FormRadio(field.getInstance().get(i), _fieldData, _form, context,
              getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), appMesagesMap, field.getSkiprules());
          w1.setToggleHandler(new FormWidgetToggleHandler());
          _fieldGroupWidgets.add(w1);
          break;
        case "textarea":
          FormEditText formEditText2 = new FormEditText(getAllFields(), _form, context,
              getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
              , appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formEditText2);
          break;
        case "signature":
          FormSignatureViewInsp formSignature = new FormSignatureViewInsp(_form, _fieldData, context,
              getTitle(field.getInstance().get(i)), field.getInstance().get(i).getId(), field.getInstance().get(i).getAlias(),
              4);
          _fieldGroupWidgets.add(formSignature);
          break;
        case "decimal":
        case "numeric":
          FormNumeric formNumeric = new FormNumeric(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
                , appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formNumeric);
          break;
        case "date":
          FormDate formDate = new FormDate(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)),
              field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(formDate);
          break;
        case "instruction":
          FormTextView formTextView = new FormTextView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
          _fieldGroupWidgets.add(formTextView);
          break;

        case "url":
          FormUrlView formUrlView = new FormUrlView(_form, getAllFields(), context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
          _fieldGroupWidgets.add(formUrlView);
          break;

        case "header":
          // Header and footer widgets are only built when no table type is set. Inside a table
          // they are skipped.
          if(_tableType == null){
            FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
            _fieldGroupWidgets.add(formNestedFieldGroup);
          }
          break;
        case "footer":
          if(_tableType == null){
            FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
            _fieldGroupWidgets.add(formNestedFieldGroup);
          }
          break;
        case "section":
          // Sections, header, footer and section groups pass the instance id both as the widget id
          // and as the nested group's own id.
          FormNestedFieldGroup formNestedFieldGroup = new FormNestedFieldGroup(getAllFields(), _form
              , context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(formNestedFieldGroup);
          break;

        case "document":
          FormAttachmentsView formAttachmentsViewNew = new FormAttachmentsView(_form, getAllFields(), context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex, true);
          _fieldGroupWidgets.add(formAttachmentsViewNew);
          break;

        case "attachment":
          FormAttachmentsView formAttachmentsView = new FormAttachmentsView(_form, getAllFields(), context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getSkiprules(), _inspFormStatus, _groupIndex, _childIndex);
          _fieldGroupWidgets.add(formAttachmentsView);
          break;

        case "table":
          FormTableView formTableView = new FormTableView(_fieldData, _form, context,
              field.getInstance().get(i), getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), appMesagesMap,
              field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(formTableView);
          break;

        case "fieldGroup":
          // Field groups and templates pass the loop index i as the group position instead of an
          // id.
          FormNestedFieldGroup formNestedFieldFroup1 = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(formNestedFieldFroup1);
          break;

        case "template":
          // A template with a real value becomes a nested group. An empty value, a null value or
          // "undefined" falls back to a plain text field, except for the "Hp" client, which gets
          // no widget at all.
          if (field.getValue() != null && !field.getValue().isEmpty() && !field.getValue().equalsIgnoreCase("undefined")) {
            FormNestedFieldGroup formNestedFieldFroup = new FormNestedFieldGroup(getAllFields(), _form, context,
                getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
                appMesagesMap, field.getSkiprules(), i, _groupIndex, _childIndex, _inspFormStatus);
            _fieldGroupWidgets.add(formNestedFieldFroup);
          }else {
            if (!Utils.getInstance().isAClient("Hp")) {
              FormEditText formEditTextNew = new FormEditText(getAllFields(), _form, context,
                  getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias()
                  , appMesagesMap, field.getSkiprules());
              _fieldGroupWidgets.add(formEditTextNew);
            }
          }
          break;

        case "column": // a column builds its widget from the first field of its field list
          Field column = field.getInstance().get(i);
          // A column with an empty or missing field list adds nothing. Otherwise only the first
          // field is turned into a widget, and the whole list is passed along with it.
          if(((Field) field.getInstance().get(i)).getFieldList() != null
              && ((Field) field.getInstance().get(i)).getFieldList().size() > 0) {
            FormWidget fw = getWidget(context, ((Field) field.getInstance().get(i)).getFieldList().get(0),
                groupIndex, true, column.getFieldList());
            _fieldGroupWidgets.add(fw);
          }
          break;

        case "graph":
          FormGraph graph = new FormGraph(getAllFields(), _form, context, getTitle(field.getInstance().get(i)
                  , field, i),
             getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
          _fieldGroupWidgets.add(graph);
          break;

        case "sectiongroup":
          FormNestedFieldGroup nestedFieldGroupTwo = new FormNestedFieldGroup(getAllFields(), _form, context,
              getTitle(field.getInstance().get(i)), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(),
              appMesagesMap, field.getInstance().get(i).getSkiprules(), getId(field.getInstance().get(i)), _groupIndex, _childIndex, _inspFormStatus);
          _fieldGroupWidgets.add(nestedFieldGroupTwo);
          break;

        case "lookup":
          FormLookupSearch lookupSearch = new FormLookupSearch(getAllFields(), _form, context, getTitle(field.getInstance().get(i), field, i),
              getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getSkiprules());
          _fieldGroupWidgets.add(lookupSearch);
          break;

        case "rating":
          FormRating rating = new FormRating(getAllFields(),  _form,
              context, getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias(), appMesagesMap, field.getInstance().get(i).getAttrs());
          _fieldGroupWidgets.add(rating);
          break;

        case "rowtitle":
          RowTitleView rowTitleView = new RowTitleView(_form, getAllFields(), context,
              getTitle(field.getInstance().get(i), field, i), getId(field.getInstance().get(i)), field.getInstance().get(i).getAlias());
          _fieldGroupWidgets.add(rowTitleView);
          break;

        default:
          // we do nothing for other type of fields in the group
          break;
      }

    }

    FormWidget fieldGroup = null;
    // The group title comes from the first localized label name, unless the field is a template.
    // Templates, and labels with no localized name, get an empty title. The label itself must not
    // be null, and the intl list must not be empty.
    if(field.getLabel().getIntl() != null && field.getLabel().getIntl().get(0).getName() != null && field.getType() != null && !field.getType().equalsIgnoreCase("template")) {

      // The group's backing field is _fieldData at groupIndex, not the field passed in. groupIndex
      // must therefore be a valid index into _fieldData.
      fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(groupIndex), field.getLabel().getIntl().get(0).getName()
          , context, _fieldGroupWidgets, groupIndex);
    }else {
      fieldGroup = MainActivity.getMainActivityInstance().getFormFieldGroup(_form, getAllFields(), _fieldData.get(groupIndex), ""
          , context, _fieldGroupWidgets, groupIndex);
    }

    return fieldGroup;

  }

}
