/*
 * Builds an underlined link label whose target is the value of the field matching alias. A click
 * listener is attached only when that value is present, so a missing or empty address leaves a
 * plain label that does nothing when tapped.
 */
package com.selvimex.pdi.form;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;

import java.util.List;

/**
 * A link field: shows its label underlined and opens the field's value, a web address, in the
 * browser when tapped.
 */
public class FormUrlView extends FormWidget {

    public FormUrlView(Form form, List<Field> fieldData, Context context, String label, int id, String alias) {
        super(context, label);
        String url = null;
        // Case-insensitive alias match; the last match wins, and a null alias matches nothing.
        for (Field field : fieldData) {
            if (alias != null && alias.equalsIgnoreCase(field.getAlias())) {
                url = field.getValue();
            }
        }
        TextView link = new TextView(context);
        SpannableString text = new SpannableString(label == null ? "" : label);
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        link.setText(text);
        link.setPadding(10, 10, 10, 10);
        link.setTextColor(context.getResources().getColor(R.color.form_label_color));
        // A final copy for the lambda, since url is reassigned in the loop.
        final String target = url;
        if (target != null && !target.isEmpty()) {
            link.setOnClickListener(v -> {
                try {
                    // If no app can handle the address, the exception is swallowed and the tap
                    // does nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (ActivityNotFoundException e) {
                    // no app can open this link
                }
            });
        }
        _layout.addView(link);
    }
}
