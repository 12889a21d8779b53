/*
 * Builds one plain-text dialog from a JSON array of consent definitions passed in the arguments.
 * Every non-empty string value of each object becomes its own line, and a blank line follows each
 * definition.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Shows the active consent definitions (the "consentDefinitionList" argument, a JSON array), one
 * block of their texts each.
 */
public class EndUserPolicyDialogFrgment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        try {
            // A missing argument parses as an empty array and gives an empty message, but the
            // arguments bundle itself must be set.
            JSONArray definitions = new JSONArray(getArguments().getString("consentDefinitionList", "[]"));
            for (int i = 0; i < definitions.length(); i++) {
                JSONObject definition = definitions.getJSONObject(i);
                for (Iterator<String> keys = definition.keys(); keys.hasNext(); ) {
                    Object value = definition.get(keys.next());
                    // Numbers, booleans, nested objects and arrays are skipped.
                    if (value instanceof String && !((String) value).isEmpty())
                        text.append(value).append("\n");
                }
                text.append("\n");
            }
        } catch (JSONException e) {
            // On malformed JSON the parser's message is added after whatever text was built before
            // the failure.
            text.append(e.getMessage());
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
