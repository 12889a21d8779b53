package com.selvimex.pdi.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment that lays out one section of a form, either as the whole field list or one question at
 * a time, and builds the question picker with its per-question error flags.
 */
public class FormDefinitionFragmentOld extends Fragment {
    protected Form mForm;

    private BroadcastReceiver receiver;

    public LinearLayout fieldGroupsLayout;
    private LinearLayout resultLayout;
    private LinearLayout mainLayout;
    public LinearLayout fieldGroupTextLayout;

    public TextView textTitle;
    public TextView subTitle;
    public TextView tvSpinner;

    private MySpinner fieldGroupSpinner;

    public String inspFormStatus;

    public ProgressDialog progressBar;
    public int groupIndex;
    public int childIndex;
    public int fieldGroupIndex = 0;
    public int currQuestion = 0;
    public int totalQuestions = 0;

    public SpinnerAdapter adapter;

    public List<List<Field>> listItems = new ArrayList<>();
    public List<String> questionArray = new ArrayList<>();
    public List<String> questionStatus = new ArrayList<>();

    /**
     * Renders the chosen fields into mainLayout. setFields always calls init before getCatalogs on
     * it.
     */
    private FormFragment activity = new FormFragment() {
    };

    /**
     * Any failure while unregistering, such as the receiver never having been registered, is
     * printed and not rethrown, so this is safe to call more than once.
     */
    private void unregisterBR() {
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts resultLayout in place of the child at position, keeping the same index so the views
     * after it do not shift.
     */
    public void updateList(int position) {
        mainLayout.removeViewAt(position);
        resultLayout.setVisibility(View.VISIBLE);
        mainLayout.addView(resultLayout, position);
    }

    /**
     * Chooses which fields to show and hands them to the renderer. The parameters pick the section
     * from mForm. The fields groupIndex, childIndex and fieldGroupIndex pick the entry checked in
     * ExpandableListFragment.sectionGroup and are passed on to init. When mForm has no section
     * groups and no top-level fields, nothing is rendered and the titles are left as they were.
     */
    public void setFields(int groupIndex, int childIndex) {
        List<Field> items;

        if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {

            // The flag is compared as text, ignoring case, so "TRUE" also turns on
            // one-question-at-a-time mode. Any other value shows the whole section at once.
            if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                fieldGroupTextLayout.setVisibility(View.VISIBLE);
                // A "fieldGroup" entry is rendered with the whole section's field list. Any other
                // type is rendered alone, as the single-field list at fieldGroupIndex.
                if (ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                        this.fieldGroupIndex).getType() != null
                        && ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                        this.fieldGroupIndex).getType().equals("fieldGroup")) {
                    items = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
                } else {
                    setQuestionsList(groupIndex, childIndex);
                    // listItems was just rebuilt to hold one list per field, so fieldGroupIndex
                    // must be below that section's field count.
                    items = listItems.get(this.fieldGroupIndex);
                }
            } else {
                fieldGroupTextLayout.setVisibility(View.GONE);
                items = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
            }

            // The title falls back to an empty string unless the group has a label with at least
            // one Intl entry that has a name. Only the first Intl entry is ever used.
            if (mForm.getSectionGroups().get(groupIndex).getLabel() != null
                    && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl() != null
                    && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().size() > 0
                    && mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName() != null) {
                textTitle.setText(mForm.getSectionGroups().get(groupIndex).getLabel().getIntl().get(0).getName().toString());
            } else {
                textTitle.setText("");
            }

            if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel() != null
                    && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl() != null
                    && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().size() > 0
                    && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName() != null) {
                subTitle.setText(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getLabel().getIntl().get(0).getName().toString());
            } else {
                subTitle.setText("");
            }

            // The NA flags on MainActivity are set before the views are rebuilt, so the renderer
            // and checkForNotApplicableBtn read the flags for this section and not the one shown
            // before.
            setNAFlagStatus(mForm, groupIndex, childIndex);
            checkForNotApplicableBtn();
            // Old field views are removed first so that switching sections or questions replaces
            // the content instead of adding to it.
            mainLayout.removeAllViews();
            activity.init(MainActivity.getInstance(), items, mForm, mainLayout, fieldGroupsLayout,
                    inspFormStatus, progressBar, this.groupIndex, this.childIndex, this.fieldGroupIndex);
            activity.getCatalogs();
        } else {

            if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {

                if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                    fieldGroupTextLayout.setVisibility(View.VISIBLE);
                    if (ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                            this.fieldGroupIndex).getType() != null
                            && ExpandableListFragment.sectionGroup.get(this.groupIndex).getSections().get(this.childIndex).getFields().get(
                            this.fieldGroupIndex).getType().equals("fieldGroup")) {
                        items = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields();
                    } else {
                        setQuestionsList(groupIndex, childIndex);
                        items = listItems.get(this.fieldGroupIndex);
                    }
                } else {
                    fieldGroupTextLayout.setVisibility(View.GONE);
                    items = mForm.getFields();
                }

                mainLayout.removeAllViews();
                activity.init(MainActivity.getInstance(), items, mForm, mainLayout, fieldGroupsLayout, inspFormStatus,
                        progressBar, this.groupIndex, this.childIndex, this.fieldGroupIndex);
                activity.getCatalogs();
            }
        }
    }

    /**
     * Splits a section into one single-element list per field. For example, fields [a, b, c] give
     * [[a], [b], [c]]. listItems is replaced each time, never appended to, so stale entries from
     * an earlier section are dropped. A section with no fields or null fields leaves it empty.
     */
    private void setQuestionsList(int groupIndex, int childIndex) {
        listItems = new ArrayList<>();
        if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields() != null
                && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size() > 0) {
            List<Field> fArray = new ArrayList<>();
            for (int i = 0; i < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {
                fArray.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(i));
                // A new list is made after each add so that each entry is a separate list and not
                // one shared list.
                listItems.add(fArray);
                fArray = new ArrayList<>();
            }
        }
    }

    /**
     * Rebuilds the question picker for one section. questionArray and questionStatus are kept in
     * step, one entry each per field, so index i in both refers to the same question. The form is
     * read from the first source that is non-empty: section groups (uses groupIndex and
     * childIndex), then top-level fields (ignores both), then top-level sections (uses childIndex
     * only).
     */
    public void setQuestions(int groupIndex, int childIndex) {
        questionArray.clear();
        questionStatus.clear();

        if (mForm != null && mForm.getSectionGroups() != null
                && mForm.getSectionGroups().size() > 0) {
            for (int m = 0; m < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().size(); m++) {
                // "instruction" and "fieldGroup" entries are flagged from their child fields, and
                // the first child with an error is enough. Other types are flagged from their own
                // id. A getFieldList() that returns null would stop the loop below.
                if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getType().equals("instruction")
                        || mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getType().equals("fieldGroup")) {

                    boolean flag = false;

                    if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        // An empty label still adds an entry, so the two lists never drift apart
                        // in length.
                        questionArray.add("");
                    }

                    for (int j = 0; j < mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getFieldList().size(); j++) {

                        Field field = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        // The status is kept as the text "true" or "false" because the adapter
                        // takes a String array.
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }

                } else {
                    boolean flag = false;

                    if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getFields().get(m);

                    if (isErrorExists(field)) {
                        flag = true;
                    }
                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                }
            }

            // If the section has no fields, the old adapter and counter stay in place.
            if (questionArray.size() > 0) {
                // Copies the lists into String arrays of the same length for the adapter. Each
                // element was added as a String, so the casts hold.
                Object[] objOne = questionArray.toArray();
                Object[] objTwo = questionStatus.toArray();
                String[] qArray = new String[questionArray.size()];
                String[] sArray = new String[questionStatus.size()];
                for (int i = 0; i < objOne.length; i++) {
                    qArray[i] = (String) objOne[i];
                    sArray[i] = (String) objTwo[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), qArray, sArray);
                fieldGroupSpinner.setAdapter(adapter);

                totalQuestions = adapter.getCount();
                // The counter shows a 1-based position. For example, currQuestion 0 with 5
                // questions shows "1 of 5".
                tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
            }
        } else if (mForm != null && mForm.getFields() != null
                && mForm.getFields().size() > 0) {
            for (int m = 0; m < mForm.getFields().size(); m++) {
                if (mForm.getFields().get(m).getType().equals("instruction")
                        || mForm.getFields().get(m).getType().equals("fieldGroup")) {
                    boolean flag = false;

                    if (mForm.getFields().get(m).getLabel() != null
                            && mForm.getFields().get(m).getLabel().getIntl() != null
                            && mForm.getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    for (int j = 0; j < mForm.getFields().get(m).getFieldList().size(); j++) {

                        Field field = mForm.getFields().get(m).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                } else {
                    boolean flag = false;

                    if (mForm.getFields().get(m).getLabel() != null
                            && mForm.getFields().get(m).getLabel().getIntl() != null
                            && mForm.getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getFields().get(m);

                    if (isErrorExists(field)) {
                        flag = true;
                    }
                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                }
            }

            if (questionArray.size() > 0) {
                Object[] objOne = questionArray.toArray();
                Object[] objTwo = questionStatus.toArray();
                String[] qArray = new String[questionArray.size()];
                String[] sArray = new String[questionStatus.size()];
                for (int i = 0; i < objOne.length; i++) {
                    qArray[i] = (String) objOne[i];
                    sArray[i] = (String) objTwo[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), qArray, sArray);
                fieldGroupSpinner.setAdapter(adapter);

                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
            }
        } else if (mForm != null && mForm.getSections() != null
                && mForm.getSections().size() > 0) {
            for (int m = 0; m < mForm.getSections().get(childIndex).getFields().size(); m++) {
                if (mForm.getSections().get(childIndex).getFields().get(m).getType().equals("instruction")
                        || mForm.getSections().get(childIndex).getFields().get(m).getType().equals("fieldGroup")) {
                    boolean flag = false;

                    if (mForm.getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    for (int j = 0; j < mForm.getSections().get(childIndex).getFields().get(m).getFieldList().size(); j++) {

                        Field field = mForm.getSections().get(childIndex).getFields().get(m).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                } else {
                    boolean flag = false;

                    if (mForm.getSections().get(childIndex).getFields().get(m).getLabel() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl() != null
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().size() > 0
                            && mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName() != null) {
                        questionArray.add(mForm.getSections().get(childIndex).getFields().get(m).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSections().get(childIndex).getFields().get(m);

                    if (isErrorExists(field)) {
                        flag = true;
                    }
                    if (flag) {
                        questionStatus.add("true");
                    } else {
                        questionStatus.add("false");
                    }
                }
            }

            if (questionArray.size() > 0) {
                Object[] objOne = questionArray.toArray();
                Object[] objTwo = questionStatus.toArray();
                String[] qArray = new String[questionArray.size()];
                String[] sArray = new String[questionStatus.size()];
                for (int i = 0; i < objOne.length; i++) {
                    qArray[i] = (String) objOne[i];
                    sArray[i] = (String) objTwo[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), qArray, sArray);
                fieldGroupSpinner.setAdapter(adapter);

                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + totalQuestions);
            }
        }
    }

    /**
     * Checks the children of the field at index j. A skiprules value of "Y" on that field or on a
     * child, or a checked checkbox child, returns true at once. A non-empty catalog or text child
     * makes the result true only when the next child passes isErrorField or has attachments. The
     * incoming data value is only returned when the loop does not run, meaning the field has no
     * children.
     */
    protected boolean getValidateData(Section section, int j, boolean data) {

        int size = section.getFields().get(j).getFieldList().size();

        for (int i = 0; i < size; i++) {
            Field fieldData = section.getFields().get(j).getFieldList().get(i);

            if (section.getFields().get(j).getSkiprules() != null) {
                if (section.getFields().get(j).getSkiprules().equals("Y")) {
                    return true;
                }
            }

            if (fieldData.getValue() != null) {
                if (fieldData.getType().equals("checkbox") && fieldData.getValue().equals("Y")) {
                    return true;
                } else if (fieldData.getType().equals("catalog") && !fieldData.getValue().equals("")) {
                    // The child that follows a catalog or text answer is treated as its companion.
                    // The size check keeps i + 1 in range when the answer is the last child.
                    if (section.getFields().get(j).getFieldList().size() > i + 1) {
                        Field cField = section.getFields().get(j).getFieldList().get(i + 1);
                        if (isErrorField(cField) || (cField.getAttachments() != null && cField.getAttachments().size() > 0)) {
                            data = true;
                            break;
                        }
                    }
                } else if (fieldData.getType().equals("text") && !fieldData.getValue().equals("")) {
                    if (section.getFields().get(j).getFieldList().size() > i + 1) {
                        Field cField = section.getFields().get(j).getFieldList().get(i + 1);
                        if (isErrorField(cField) || (cField.getAttachments() != null && cField.getAttachments().size() > 0)) {
                            data = true;
                            break;
                        }
                    }
                }
            } else if (fieldData.getSkiprules() != null) {
                if (fieldData.getSkiprules().equals("Y")) {
                    return true;
                }
            }
            data = false;
        }
        return data;
    }

    /**
     * Returns false when the field's id, turned into a string, is a key of the app error messages,
     * and true otherwise. An empty map also gives true. This method does not check for a null
     * validation response or a null map, unlike isErrorExists.
     */
    protected boolean isErrorField(Field f) {

        boolean data = true;

        for (Map.Entry entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {

            String key = (String) entry.getKey();

            if (String.valueOf(f.getId()).equals(key)) {
                data = false;
                break;
            }
            data = true;
        }
        return data;
    }

    /**
     * True when the field's id, turned into a string, is a key in the app error messages. A null
     * response or null map counts as no error. Ids are compared as text, so the keys must use the
     * same form that String.valueOf gives.
     */
    private boolean isErrorExists(Field mField) {
        boolean flag = false;
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null
                && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {

                String key = (String) entry.getKey();

                if (String.valueOf(mField.getId()).equals(key)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The NA flags on MainActivity are set from the "Y" skiprules value: the parent flag from the
     * section group, and the section flag from the section itself. Anything else, including null,
     * clears the flag, so a value left over from a previous section is never kept.
     */
    private void setNAFlagStatus(Form mForm, int groupIndex, int childIndex) {
        if (mForm.getSectionGroups().get(groupIndex).getSkiprules() != null
                && mForm.getSectionGroups().get(groupIndex).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setParentNAFlag(false);
        }
        if (mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getSkiprules() != null
                && mForm.getSectionGroups().get(groupIndex).getSections().get(childIndex).getSkiprules().equals("Y")) {
            MainActivity.getMainActivityInstance().setNAFlag(true);
        } else {
            MainActivity.getMainActivityInstance().setNAFlag(false);
        }
    }
}
