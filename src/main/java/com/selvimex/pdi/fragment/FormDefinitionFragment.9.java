package com.selvimex.pdi.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormDefinitionFragment extends Fragment {
    protected Form mForm;

    private MySpinner fieldGroupSpinner;
    public SpinnerAdapter adapter;
    public int currQuestion = 0;
    public int totalQuestions = 0;
    public List<String> questionArray = new ArrayList<>();
    public List<String> questionStatus = new ArrayList<>();
    public TextView tvSpinner;
    private FormLookupSearch curLookupClassObj ;


    /**
     * Rebuilds the question list and the parallel error-status list that feed the spinner. Both
     * lists are cleared first, so each index in questionArray lines up with the same index in
     * questionStatus. The form layout is chosen in this order: section groups, then top-level
     * fields, then sections. sgIndex and sIndex must be in range for the layout that is used. If
     * the form has none of the three, both lists stay empty and the spinner is left as it was.
     */
    public void setQuestions(int sgIndex, int sIndex){
        questionArray.clear();
        questionStatus.clear();
        if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
            boolean hasErrors;
            for (int i = 0; i < mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().size(); i++) {
                hasErrors = false;
                // Instruction and fieldGroup fields take the error state of their children. Any
                // child with an error marks the whole question. getType() must not be null here.
                if (mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getType().equals("instruction")
                        || mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getType().equals("fieldGroup")) {
                    // The first intl entry of the label is used. A missing label gives "" so the
                    // two lists keep the same length.
                    if(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    // getFieldList() must not be null for instruction and fieldGroup fields.
                    for (int j = 0; j < mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getFieldList().size(); j++) {
                        if (isErrorExists(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getFieldList().get(j))) {
                            hasErrors = true;
                            break;
                        }
                    }
                } else {
                    if(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    if (isErrorExists(mForm.getSectionGroups().get(sgIndex).getSections().get(sIndex).getFields().get(i))) {
                        hasErrors = true;
                    }
                }
                if (hasErrors) {
                    // The status is stored as the strings "true" and "false", not as booleans,
                    // because SpinnerAdapter takes a String array.
                    questionStatus.add("true");
                } else {
                    questionStatus.add("false");
                }
            }
            // When there are no questions, the adapter, totalQuestions and the counter text are
            // left from the previous call.
            if (questionArray.size() > 0) {
                Object[] oo = questionArray.toArray();
                Object[] oo1 = questionStatus.toArray();
                // This copies the lists into String arrays for the SpinnerAdapter constructor. The
                // two arrays always have the same length.
                String CC[] = new String[questionArray.size()];
                String CC1[] = new String[questionStatus.size()];
                for (int i = 0; i < oo.length; i++) {
                    CC[i] = (String) oo[i];
                    CC1[i] = (String) oo1[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), CC, CC1);
                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                // The counter is 1-based. For example, currQuestion 0 with 5 questions shows "1 of
                // 5". currQuestion is not reset here.
                tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
            }
        } else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {
            boolean hasErrors;
            for (int i = 0; i < mForm.getFields().size(); i++) {
                hasErrors = false;
                if (mForm.getFields().get(i).getType().equals("instruction")
                        || mForm.getFields().get(i).getType().equals("fieldGroup")) {
                    if(mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null && mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    for(int j=0;j<mForm.getFields().get(i).getFieldList().size();j++){
                        if (isErrorExists(mForm.getFields().get(i).getFieldList().get(j))) {
                            hasErrors = true;
                            break;
                        }
                    }
                } else {
                    if(mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null && mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    if (isErrorExists(mForm.getFields().get(i))) {
                        hasErrors = true;
                    }
                }
                if (hasErrors) {
                    questionStatus.add("true");
                } else {
                    questionStatus.add("false");
                }
            }
            if (questionArray.size() > 0) {
                Object[] oo = questionArray.toArray();
                Object[] oo1 = questionStatus.toArray();
                String CC[] = new String[questionArray.size()];
                String CC1[] = new String[questionStatus.size()];
                for (int i = 0; i < oo.length; i++) {
                    CC[i] = (String) oo[i];
                    CC1[i] = (String) oo1[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), CC, CC1);
                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
            }
        } else if (mForm != null && mForm.getSections() != null && mForm.getSections().size() > 0) {
            boolean hasErrors;
            // In a sections-only form, sgIndex is ignored.
            for (int i = 0; i < mForm.getSections().get(sIndex).getFields().size(); i++) {
                hasErrors = false;
                if (mForm.getSections().get(sIndex).getFields().get(i).getType().equals("instruction")
                        || mForm.getSections().get(sIndex).getFields().get(i).getType().equals("fieldGroup")) {
                    if(mForm.getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    for (int j = 0; j < mForm.getSections().get(sIndex).getFields().get(i).getFieldList().size(); j++) {
                        if (isErrorExists(mForm.getSections().get(sIndex).getFields().get(i).getFieldList().get(j))) {
                            hasErrors = true;
                            break;
                        }
                    }
                } else {
                    if(mForm.getSections().get(sIndex).getFields().get(i).getLabel() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl() != null && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName() != null)
                        questionArray.add(mForm.getSections().get(sIndex).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    else
                        questionArray.add("");
                    if (isErrorExists(mForm.getSections().get(sIndex).getFields().get(i))) {
                        hasErrors = true;
                    }
                }
                if (hasErrors) {
                    questionStatus.add("true");
                } else {
                    questionStatus.add("false");
                }
            }
            if (questionArray.size() > 0) {
                Object[] oo = questionArray.toArray();
                Object[] oo1 = questionStatus.toArray();
                String CC[] = new String[questionArray.size()];
                String CC1[] = new String[questionStatus.size()];
                for (int i = 0; i < oo.length; i++) {
                    CC[i] = (String) oo[i];
                    CC1[i] = (String) oo1[i];
                }
                adapter = new SpinnerAdapter(MainActivity.getInstance(), CC, CC1);
                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
            }
        }
    }

    /**
     * Returns whether field j of the section counts as answered. Each pass through the sub-fields
     * overwrites the incoming isSectionValid, so the value passed in only survives when field j
     * has no sub-fields. The first sub-field that qualifies ends the loop with true. Otherwise the
     * last sub-field decides.
     */
    protected boolean getValidateData(Section sec, int j, boolean isSectionValid) {
        for (int k = 0; k < sec.getFields().get(j).getFieldList().size(); k++) {
            Field fl = sec.getFields().get(j).getFieldList().get(k);
            // A skip rule of "Y" on the parent field makes it valid whatever its sub-fields hold.
            // This is checked on every pass, so it wins on the first one.
            if (sec.getFields().get(j).getSkiprules() != null && sec.getFields().get(j).getSkiprules().equals("Y")) {
                isSectionValid = true;
                break;
            } else if (fl.getValue() != null) {
                if (fl.getType().equals("checkbox") && fl.getValue().equals("Y")) {
                    isSectionValid = true;
                    break;
                } else if (fl.getType().equals("catalog") && !fl.getValue().equals("") && sec.getFields().get(j).getFieldList().size() > k + 1 && (isErrorField(sec.getFields().get(j).getFieldList().get(k + 1)) || (sec.getFields().get(j).getFieldList().get(k + 1).getAttachments() != null && sec.getFields().get(j).getFieldList().get(k + 1).getAttachments().size() > 0))) {
                    isSectionValid = true;
                    break;
                } else if (fl.getType().equals("text") && !fl.getValue().equals("") && sec.getFields().get(j).getFieldList().size() > k + 1 && (isErrorField(sec.getFields().get(j).getFieldList().get(k + 1)) || (sec.getFields().get(j).getFieldList().get(k + 1).getAttachments() != null && sec.getFields().get(j).getFieldList().get(k + 1).getAttachments().size() > 0))) {
                    isSectionValid = true;
                    break;
                } else {
                    isSectionValid = false;
                }
            } else if (fl.getSkiprules() != null && fl.getSkiprules().equals("Y")) {
                isSectionValid = true;
                break;
            } else
                isSectionValid = false;
        }
        return isSectionValid;
    }

    // False when the field has an app error message, true otherwise.
    protected boolean isErrorField(Field fl) {
        for (Map.Entry<String, String> e : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
            String key = e.getKey();
            // Error keys are compared against the field id converted with String.valueOf.
            if (String.valueOf(fl.getId()).equals(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the validation response lists an app error for this field's id. Returns false when
     * there is no response or no error map. The loop does not stop at the first match, but the
     * result is the same.
     */
    private boolean isErrorExists(Field field) {
        boolean isError = false;
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry<String, String> e : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String key = e.getKey();
                if (String.valueOf(field.getId()).equals(key)) {
                    isError = true;
                }
            }
        }
        return isError;
    }
    /**
     * Copies skip-rule "Y" flags to MainActivity. The section group's flag becomes the parent NA
     * flag, and the section's flag becomes the NA flag. Both flags are always written, so they
     * reset to false when no skip rule is set.
     */
    private void setNAFlagStatus(Form form, int sgIndex, int sIndex){
        if(form.getSectionGroups().get(sgIndex).getSkiprules() != null && form.getSectionGroups().get(sgIndex).getSkiprules().equals("Y")){
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        }
        else
            MainActivity.getMainActivityInstance().setParentNAFlag(false);
        if(form.getSectionGroups().get(sgIndex).getSections().get(sIndex).getSkiprules() != null && form.getSectionGroups().get(sgIndex).getSections().get(sIndex).getSkiprules().equals("Y")){
            MainActivity.getMainActivityInstance().setNAFlag(true);
        }
        else
            MainActivity.getMainActivityInstance().setNAFlag(false);
    }
    /**
     * Opens the standard-job lookup screen. The search text must be contained in the result, and
     * only entities with status Active are returned. Any failure is printed and swallowed, so the
     * lookup screen simply does not open.
     */
    public void handleLookup(String search) {
        try {
            SearchRequest sr = new SearchRequest();
            List<SearchRequestAttribute> sra = new ArrayList<>();

            SearchRequestAttribute sr1 = new SearchRequestAttribute();
            sr1.setName("search_text");
            sr1.setValue(search);
            sr1.setCondition("CONTAINS");
            sra.add(sr1);

            SearchRequestAttribute sr2 = new SearchRequestAttribute();
            sr2.setName("master_EntityStatus");
            sr2.setValue("Active");
            sr2.setCondition("EQ");
            sra.add(sr2);
            sr.setAttributes(sra);
            sr.setEntityName("StandardJob");
            InspectionSpecs.getInstance();
            // The intent is started from the InspectionSpecs activity, not from this fragment.
            // Because of that, the result is delivered to that activity under request code 3567.
            Intent lookupSearch = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            // The search request is serialized with Gson, so the lookup screen receives it as a
            // JSON string.
            String searchRequest = new Gson().toJson(sr);
            extras.putString("search_request", searchRequest);

            extras.putString("dbName", "insp_lookup.db");

            InspectionSpecs.getInstance();
            extras.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "insp_standard_job_list.json"));

            // Both branches use the same image font. Only the displayed name differs between the
            // SB_FORMS source and any other source. selectedSrc must not be null.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                InspectionSpecs.getInstance();
                extras.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                InspectionSpecs.getInstance();
                extras.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                InspectionSpecs.getInstance();
                extras.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));

                InspectionSpecs.getInstance();
                extras.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }

            lookupSearch.putExtras(extras);
            InspectionSpecs.getInstance();
            InspectionSpecs.getActivityInstance().startActivityForResult(lookupSearch, 3567);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the lookup object for the field that requested the search.
     */
    public void setCurLookupClassObj(FormLookupSearch cur){
        curLookupClassObj = cur;
    }
}
