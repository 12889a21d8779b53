/*
 * Builds a read-only panel of vibration or noise readings. It inflates a template with slots for
 * peak X, Y and Z values, their times and a fundamental frequency, then fills them from the fields
 * between startIndex and endIndex inclusive. Each field is keyed by its first source field path,
 * or by its first localized label name when there is no path, in lower case. When meterName names
 * the noise meter, the frequency and max-time rows are hidden, and the noise minimum, maximum and
 * average reuse the X, Y and Z slots. Captions come from getTitle, which reads static table state
 * in FormFragment and may fall back to the activity-wide field map.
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

public class FormSEVibrationStaticView  extends FormWidget{

    private List<Field> _fieldData;
    /**
     * Index of the last field whose alias equals currentInstanceAlias ignoring case; it stays 0
     * when nothing matches.
     */
    private int _index;
    protected TextView _label;

    public FormSEVibrationStaticView(Form oForm,
                                  List<Field> fields,
                                  Context context,
                                  String title,
                                  String currentInstanceAlias, int startIndex, int endIndex,String meterName) {
        super(context, title);

        _fieldData = fields;

        // Scans the whole list, not only the start to end range; currentInstanceAlias and each
        // element must be non-null, or this loop throws.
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
        // Inflated with no parent, so its root layout params apply only after it is added to
        // _layout.
        View inflatedView = vi.inflate(R.layout.form_tmplt_smart_edge_vibration_meter_layout, null);

        inflatedView.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));

        // These row containers are looked up only so whole groups can be hidden for the noise
        // meter; GONE also removes the space they take.
        LinearLayout fundamentalFrequencyView = (LinearLayout) inflatedView.findViewById(R.id.ll_vibration_fundamental_frq);
        LinearLayout maxTimeView = (LinearLayout) inflatedView.findViewById(R.id.ll_vibration_max_time);

        TextView valueMaxX = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_maxX_value);
        TextView labelMaxX = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_maxX_label);
        TextView valueMaxY = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_maxy_value);
        TextView labelMaxY = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_maxy_label);
        TextView valueMaxZ = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_maxz_value);
        TextView labelMaxZ = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_maxz_label);
        TextView valueMaxXTime = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_max_xtime_value);
        TextView labelMaxXTime = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_max_xtime_label);
        TextView valueMaxYTime = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_max_ytime_value);
        TextView labelMaxYTime = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_max_ytime_label);
        TextView valueMaxZTime = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_max_ztime_value);
        TextView labelMaxZTime = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_max_ztime_label);
        TextView valueFundamental = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_fundamental_value);
        TextView labelFundamental = (TextView) inflatedView.findViewById(R.id.smart_edge_vibration_fundamental_label);

        // The noise meter has no frequency or max-time readings
        if(meterName!=null && meterName.equalsIgnoreCase("Smart\u00a0Edge\u00a0–\u00a0Noise\u00a0Meter")){
            fundamentalFrequencyView.setVisibility(View.GONE);
            maxTimeView.setVisibility(View.GONE);
        }


        // A -1 in either bound leaves every slot at its template text. Otherwise both bounds are
        // inclusive and endIndex must be below fields.size().
        if (startIndex !=-1 && endIndex != -1) {
            for (int i = startIndex; i <= endIndex; i++) {


                if (fields.get(i) != null) {

                    Field field = fields.get(i);

                    // Match by the mapped field path, falling back to the label name
                    String fieldLabel = null;
                    // Only the first source mapping and its first field mapping are read, and a
                    // path there takes precedence over the label name.
                    if (field.getSourceMapping()!=null && field.getSourceMapping().size()>0 && field.getSourceMapping().get(0) != null && (field.getSourceMapping().get(0).getFieldMapping() != null && field.getSourceMapping().get(0).getFieldMapping().size() > 0)) {

                        fieldLabel = field.getSourceMapping().get(0).getFieldMapping().get(0).getFieldPath();

                    }
                    if (fieldLabel == null) {
                        if (field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null && field.getLabel().getIntl().get(0).getName() != null) {


                            fieldLabel = field.getLabel().getIntl().get(0).getName();

                        }
                    }
                    if (fieldLabel != null) {
                        // Keys are compared in lower case, so "MaxX" hits "maxx"; unknown keys are
                        // dropped. Values are shown raw with no unit, and a null value goes
                        // straight to setText.
                        switch (fieldLabel.toLowerCase()) {
                            case "maxx":
                                labelMaxX.setText(getTitle(field));
                                valueMaxX.setText(field.getValue());
                                break;
                            case "max x time":
                                labelMaxXTime.setText(getTitle(field));
                                valueMaxXTime.setText(field.getValue());
                                break;
                            case "maxy":
                                labelMaxY.setText(getTitle(field));
                                valueMaxY.setText(field.getValue());
                                break;
                            case "max y time":
                                labelMaxYTime.setText(getTitle(field));
                                valueMaxYTime.setText(field.getValue());
                                break;
                            case "maxz":
                                labelMaxZ.setText(getTitle(field));
                                valueMaxZ.setText(field.getValue());
                                break;
                            case "max z time":
                                labelMaxZTime.setText(getTitle(field));
                                valueMaxZTime.setText(field.getValue());
                                break;
                            case "fundamental frequency":
                                labelFundamental.setText(getTitle(field));
                                valueFundamental.setText(field.getValue());
                                break;
                            // The noise minimum reuses the X slot, so if a range holds both a maxx
                            // and a min field, the later one overwrites the earlier in that slot.
                            case "min noise":
                            case "min":
                                labelMaxX.setText(getTitle(field));
                                valueMaxX.setText(field.getValue());
                                break;
                            // The noise maximum takes the Y slot, under the same last-one-wins
                            // rule.
                            case "max":
                            case "max noise":
                                labelMaxY.setText(getTitle(field));
                                valueMaxY.setText(field.getValue());
                                break;
                            // The noise average takes the Z slot, under the same last-one-wins
                            // rule.
                            case "average":
                            case "avg noise":
                                labelMaxZ.setText(getTitle(field));
                                valueMaxZ.setText(field.getValue());
                                break;
                            default:

                                break;

                        }

                    }
                }
            }
        }



        // formFieldLayout receives only the empty labelLayout2, so the row added after the
        // readings carries no text here.
        _layout.addView(inflatedView);
        formFieldLayout.addView(labelLayout2);


        _layout.addView(formFieldLayout);
    }


    /**
     * Returns the slot caption, or "" when none applies. It reads FormFragment's static
     * _tableType, _prevTableType and _isDisplayLabelEnabled as they are at construction.
     */
    private String getTitle(Field field) {

        String label = "";
        // Any typed field that is not a row title gets "" when a footer table follows a data
        // table.
        if (field != null && field.getType() != null && !field.getType().equalsIgnoreCase("rowtitle") &&
                FormFragment._tableType != null && FormFragment._tableType.equalsIgnoreCase("footer") &&
                FormFragment._prevTableType != null && FormFragment._prevTableType.equalsIgnoreCase("dataTable")) {
            // Footer following a data table shows no title
        } else if (field != null && field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0) {
            // Within a table the name appears only when label display is enabled. Without a table
            // type the name is used, and a null name falls back to the parent label by instance
            // alias, with "&nbsp;" removed in both cases.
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
        // Requires MainActivity.getMainActivityInstance() to be non-null, since the map is read
        // through it on every access.
        if (MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0 && MainActivity.getMainActivityInstance().allFieldsMap.containsKey(instanceAlias)) {
            Field parentField = MainActivity.getMainActivityInstance().allFieldsMap.get(instanceAlias);
            // A null parent entry or null first localized label also gives "".
            label = parentField != null && parentField.getLabel() != null && parentField.getLabel().getIntl() != null &&
                    parentField.getLabel().getIntl().size() > 0 && parentField.getLabel().getIntl().get(0) != null ? parentField.getLabel().getIntl().get(0).getName() : "";
        }
        return label != null ? label : "";
    }




}
