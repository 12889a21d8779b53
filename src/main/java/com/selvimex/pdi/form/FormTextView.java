/*
 * Builds a read-only display row for a form field. It stacks a 10-pixel colored spacer bar above a
 * horizontal row that holds a label with the getDisplayText() text and an empty right-aligned
 * container. The spacer and the label are hidden together when that text is an empty string.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;

import java.util.List;

public class FormTextView extends FormWidget {
    protected TextView _label;
    private List<Field> _fieldData;
    private int _index;

    public FormTextView(Form form, List<Field> fieldData, Context ctx, String label, int type, String alias) {
        super(ctx, label);

        _fieldData = fieldData;
        // There is no break, so the last field whose alias matches wins; with no match, _index
        // stays 0.
        for (int i = 0; i < fieldData.size(); i++) {
            if (alias.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
            }
        }

        LinearLayout _layoutType = new LinearLayout(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label (weight 0.1) and the value container (weight 0.001) share the row width by
        // these weights.
        params.weight=2;
        _layoutType.setLayoutParams(params);
        _layoutType.setOrientation(LinearLayout.HORIZONTAL);

        _label = new TextView(ctx);
        String text = getDisplayText();
        if (text != null && text.isEmpty()) {
            _label.setVisibility(View.GONE);
        }
        _label.setText(text);
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParam.weight=0.1f;
        _label.setLayoutParams(lParam);
        _label.setPadding(10,10,0,10);
        _label.setTextSize(14);
        _label.setTextColor(ctx.getResources().getColor(R.color.form_label_color));

       LinearLayout _layoutValue = new LinearLayout(ctx);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight=0.001f;
        _layoutValue.setLayoutParams(params2);
        _layoutValue.setGravity(Gravity.RIGHT);

        View view=new View(ctx);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,10));
        view.setBackground(ctx.getResources().getDrawable(R.color.form_detials_bg));

        // Only an empty string hides the spacer; null text leaves it visible.
        if (text != null && text.isEmpty()) {
            view.setVisibility(View.GONE);
        }
        _layout.addView(view);

        _layoutType.addView(_label);
        _layoutType.addView(_layoutValue);
        _layout.addView(_layoutType);
    }
}
