/*
 * Reuses FormTextView's layout but shows only the label, underlined and blue. When the field with
 * the given id has a non-empty value, a tap opens that value as a URI through a VIEW intent.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;

/**
 * A link field: shows the label underlined and opens the field's URL value in the browser.
 */
public class FormUrlView extends FormTextView {

    public FormUrlView(Form form, List<Field> fieldData, final Context context, String label, int id) {
        super(form, fieldData, context, label, id);
        String url = null;
        for (Field field : fieldData) {
            // Without a break, the last field with the id supplies the URL.
            if (field.getId() == id) {
                url = field.getValue();
            }
        }
        // Replaces the label-plus-value text set by the parent, so the URL itself isn't shown.
        _text.setText(getDisplayText());
        _text.setPaintFlags(_text.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        _text.setTextColor(0xFF1565C0);
        final String link = url;
        // With no URL no click listener is set, so the text is inert.
        if (link != null && !link.isEmpty()) {
            _text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no app handles the URI, the tap does nothing.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
            });
        }
    }
}
