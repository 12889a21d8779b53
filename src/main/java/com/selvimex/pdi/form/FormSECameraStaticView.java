/*
 * Builds a read-only panel of environmental readings for one form widget. It inflates a fixed
 * layout with slots for temperature, humidity, pressure, location and altitude, then walks the
 * fields from startIndex to endIndex inclusive and writes each recognised one into its slot. A
 * field is recognised by the path of its first source field mapping, or by its first localized
 * label name when there is no path, compared in lower case. Slot captions come from getTitle,
 * which reads static table state in FormFragment and can fall back to the activity-wide field map
 * through getParentLabel, so that state must be set before construction. The readings are added to
 * _layout above a row holding the widget's own label.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.util.List;

public class FormSECameraStaticView extends FormWidget{

    private List<Field> _fieldData;
    /**
     * Index of the last field whose alias equals currentInstanceAlias ignoring case; it stays 0
     * when nothing matches, because the loop assigns only on a match.
     */
    private int _index;
    protected TextView _label;

    public FormSECameraStaticView(Form oForm,
                                  List<Field> fields,
                                  Context context,
                                  String title,
                                  String currentInstanceAlias, int startIndex, int endIndex) {
        super(context, title);

        _fieldData = fields;

        // Scans the whole list rather than only the start to end range, so a later duplicate alias
        // overrides an earlier one. currentInstanceAlias and every element must be non-null, since
        // both are dereferenced here.
        for (int i = 0; i < fields.size(); i++) {
            if (currentInstanceAlias.equalsIgnoreCase(fields.get(i).getAlias())) {
                _index = i;
            }
        }

        LinearLayout formFieldLayout = new LinearLayout(context);
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramss.weight = 2;
        formFieldLayout.setLayoutParams(paramss);
        formFieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        _label = new TextView(context);
        String label = getDisplayText();
        // Only an empty string hides the label; a null label leaves the view visible, and setText
        // then shows nothing.
        if (label != null && label.isEmpty())
            _label.setVisibility(View.GONE);
        _label.setText(label);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = (float) .1;
        _label.setLayoutParams(params);
        _label.setPadding(10, 10, 0, 10);
        _label.setTextSize(14);
        _label.setTextColor(context.getResources().getColor(R.color.form_label_color));


        LinearLayout labelLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams paramss2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramss2.weight = (float) .001;
        labelLayout2.setLayoutParams(paramss2);
        labelLayout2.setGravity(Gravity.RIGHT);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the template's root layout params take effect only once it
        // is added to _layout below.
        View inflatedView = vi.inflate(R.layout.form_tmplt_smart_edge_camera_layout, null);

        inflatedView.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));

        TextView valueTemp = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_temp_value);
        TextView labelTemp = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_temp_label);
        TextView valueHumidity = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_humidity_value);
        TextView labelHumidity = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_humidity_label);
        TextView valuePressure = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_pressure_value);
        TextView labelPressure = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_pressure_label);
        TextView valueLoc2 = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_loc2_value);
        TextView valueLoc1 = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_loc1_value);
        TextView labelLoc = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_loc_label);
        TextView valueAltitude = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_altitude_value);
        TextView labelAltitude = (TextView) inflatedView.findViewById(R.id.smart_edge_camera_altitude_label);


        // A -1 in either bound means no range, and the template keeps its default text. Otherwise
        // both bounds are inclusive and endIndex must be below fields.size(), or get throws.
        if (startIndex !=-1 && endIndex != -1) {
            for (int i = startIndex; i <= endIndex; i++) {


                if (fields.get(i) != null) {

                    Field field = fields.get(i);

                    // Match by the mapped field path, falling back to the label name
                    String fieldLabel = null;
                    // Only the first source mapping and its first field mapping are read. A path
                    // found there wins over the label name even when the name would have matched a
                    // case.
                    if (field.getSourceMapping()!=null && field.getSourceMapping().size()>0 && field.getSourceMapping().get(0) != null && (field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0)) {

                        fieldLabel = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();

                    }
                    if (fieldLabel == null) {
                        if (field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null && field.getLabel().getIntl().get(0).getName() != null) {


                                fieldLabel = field.getLabel().getIntl().get(0).getName();

                        }
                    }
                    if (fieldLabel != null) {
                        // Matching uses the lower-cased text, so "Temperature" and "TEMPERATURE"
                        // both hit the first case; unknown keys fall to default and are dropped.
                        // When two fields in the range map to one slot, the later one wins.
                        switch (fieldLabel.toLowerCase()) {
                            case "temperature":
                                labelTemp.setText(getTitle(field));
                                // A null value becomes an empty string before the unit is
                                // appended, so a missing reading shows just the unit. For example,
                                // value "72" is shown as 72, then the degree symbol resource, then
                                // F.
                                valueTemp.setText((field.getValue()!=null?field.getValue():"")+context.getResources().getString(R.string.degree_symbol)+"F");
                                break;
                            case "humidity":
                                labelHumidity.setText(getTitle(field));
                                valueHumidity.setText((field.getValue()!=null?field.getValue():"")+"%");
                                break;
                            case "pressure":
                                labelPressure.setText(getTitle(field));
                                valuePressure.setText((field.getValue()!=null?field.getValue():"")+"hPa");
                                break;
                            case "latitude":
                                // Latitude, longitude and gps location all write the same caption
                                // view, so the last of them in the range decides it; their values
                                // are passed through raw with no unit.
                                labelLoc.setText(getTitle(field));
                                valueLoc1.setText(field.getValue());
                                break;
                            case "altitude":
                                labelAltitude.setText(getTitle(field));
                                valueAltitude.setText((field.getValue()!=null?field.getValue():"")+"ft");
                                break;
                            case "longitude":
                                labelLoc.setText(getTitle(field));
                                valueLoc2.setText(field.getValue());
                                break;
                            // Writes the same value view as longitude, so whichever of the two
                            // comes later in the range is the one shown.
                            case "gps location":
                                labelLoc.setText(getTitle(field));
                                valueLoc2.setText(field.getValue());
                                break;
                            default:

                                break;

                        }

                    }
                }
            }
        }



        // The readings are added first, so the label row appears after them within _layout;
        // labelLayout2 has no children and only takes its small weight share beside the label.
        _layout.addView(inflatedView);
        formFieldLayout.addView(_label);
        formFieldLayout.addView(labelLayout2);


        _layout.addView(formFieldLayout);
    }


    /**
     * Returns the caption for a slot, or "" when none applies. The result depends on
     * FormFragment's static _tableType, _prevTableType and _isDisplayLabelEnabled as they stand
     * when the constructor runs.
     */
    private String getTitle(Field field) {

        String label = "";
        // Any typed field other than a row title gets "" when a footer table follows a data table.
        if (field != null && field.getType() != null && !field.getType().equalsIgnoreCase("rowtitle") &&
                FormFragment._tableType != null && FormFragment._tableType.equalsIgnoreCase("footer") &&
                FormFragment._prevTableType != null && FormFragment._prevTableType.equalsIgnoreCase("dataTable")) {
            // Footer following a data table shows no title
        } else if (field != null && field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0) {
            // Inside a table the name is shown only when label display is on. With no table type
            // the name is always used, and a null name falls back to the parent's label found by
            // instance alias. For example "Max&nbsp;X" becomes "MaxX", because the entity is
            // removed rather than replaced by a space.
            if (FormFragment._tableType != null && !FormFragment._tableType.isEmpty()) {
                if (FormFragment._isDisplayLabelEnabled)
                    label = (field.getLabel().getIntl().get(0).getName() != null) ? field.getLabel().getIntl().get(0).getName().replace("&nbsp;", "") : "";
            } else {
                label = (field.getLabel().getIntl().get(0).getName() != null) ?
                        field.getLabel().getIntl().get(0).getName().replace("&nbsp;", "") : (field.getInstanceAlias() != null && !field.getInstanceAlias().isEmpty() ? getParentLabel(field.getInstanceAlias()).replace("&nbsp;", "") : "");
            }

        }
        return label;
    }

    /**
     * Looks up the parent by instance alias in the activity-wide field map. Returns "" when the
     * map is empty, has no entry, or the name itself is null.
     */
    private String getParentLabel(String instanceAlias) {
        String label = "";
        // Requires MainActivity.getMainActivityInstance() to return an instance, since the map is
        // read through it on each access.
        if (MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(instanceAlias)) {
            Field parentField = MainActivity.getMainActivityInstance().allFieldsMap.get(instanceAlias);
            // A null parent entry or a null first localized label also yields "".
            label = parentField != null && parentField.getLabel() != null && parentField.getLabel().getIntl() != null &&
                    parentField.getLabel().getIntl().size() > 0 && parentField.getLabel().getIntl().get(0) != null ? parentField.getLabel().getIntl().get(0).getName() : "";
        }
        return label != null ? label : "";
    }




}
