/*
 * Reads the group's id, alias and form status from the arguments in onCreateView. On every resume
 * it looks the group up by alias in MainActivity and has its FormFragment redraw the group's
 * fields into mainLayout. Copy and delete change the group's instance list in place and then
 * redraw it the same way, so the screen shows the list MainActivity holds.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;

import java.util.List;

/**
 * The fields of one nested field group of the inspection form (its instances when it repeats),
 * drawn by a FormFragment into this screen. Long-pressing an instance offers to copy or delete it.
 */
public class NestedFieldGroupFragment extends Fragment {

    /**
     * Set in onCreateView, so getInstance returns the most recently created screen, or null before
     * any exists.
     */
    private static NestedFieldGroupFragment instance;
    public String fieldAliasID;
    public String inspFormStatus;
    private int fieldId;
    private LinearLayout mainLayout;
    private LinearLayout fieldGroupsLayout;
    private TextView textTitle;
    /**
     * One FormFragment is reused for every redraw.
     */
    private final FormFragment formFragment = new FormFragment() {
    };

    public static NestedFieldGroupFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nested_field_group_fragment, container, false);
        instance = this;
        mainLayout = view.findViewById(R.id.mainLayout);
        fieldGroupsLayout = view.findViewById(R.id.fieldGroupsLayout);
        textTitle = view.findViewById(R.id.textTitle);
        // getArguments must not be null here. The three keys are read once, and fieldId is passed
        // to the form on each redraw.
        Bundle args = getArguments();
        fieldId = args.getInt("NESTED_FIELD_LIST_ID");
        fieldAliasID = args.getString("NESTED_FIELD_LIST_ALIAS_ID");
        inspFormStatus = args.getString("FORM_STATUS");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up changes made while another screen was in front.
        setFields();
    }

    private Field getGroupField() {
        // Looked up on each call rather than cached, so edits to the form in MainActivity are
        // seen. A null result makes the callers do nothing.
        return MainActivity.getMainActivityInstance().fieldByAlias(fieldAliasID);
    }

    private void setFields() {
        Field field = getGroupField();
        if (field == null) return;
        if (field.getLabel() != null && field.getLabel().getIntl() != null && !field.getLabel().getIntl().isEmpty()) {
            textTitle.setText(field.getLabel().getIntl().get(0).getName());
        }
        // A group with instances shows them; with none, or with a null list, it shows its field
        // definitions.
        List<Field> fields = field.getInstance() != null && !field.getInstance().isEmpty() ? field.getInstance() : field.getFieldList();
        Form form = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
        // A non-cancellable spinner is shown around the synchronous load and dismissed right after
        // it.
        ProgressDialog progressBar = ProgressDialog.show(getActivity(), null, null, true, false);
        // Clearing first keeps a redraw from stacking a second copy of the fields under the first.
        mainLayout.removeAllViews();
        formFragment.init(getActivity(), fields, form, mainLayout, fieldGroupsLayout, inspFormStatus, progressBar, 0, 0, fieldId);
        formFragment.loadForm();
        if (progressBar.isShowing()) progressBar.dismiss();
    }

    /** Offers to copy or delete the instance at index of this group. */
    public void showOptionsDialog(AppCompatActivity activity, final int index) {
        final Field field = getGroupField();
        // An out-of-range index, a missing group or a group without instances returns silently,
        // with no dialog.
        if (field == null || field.getInstance() == null || index < 0 || index >= field.getInstance().size()) return;
        String[] options = {getString(R.string.copy), getString(R.string.delete)};
        new AlertDialog.Builder(activity).setItems(options, (dialog, which) -> {
            if (which == 0) {
                Gson gson = new Gson();
                // The Gson round trip makes a deep copy, so editing the copy leaves the original
                // untouched. The copy goes just after the original; for example, copying index 0
                // of [A, B] gives [A, A', B].
                field.getInstance().add(index + 1, gson.fromJson(gson.toJson(field.getInstance().get(index)), Field.class));
            } else {
                field.getInstance().remove(index);
            }
            MainActivity._isFormUpdated = true;
            setFields();
        }).show();
    }
}
