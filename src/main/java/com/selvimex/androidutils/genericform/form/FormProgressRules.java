/*
 * Computes form progress from the main activity's latest validation response: countable and
 * completed fields of a section, the count for a skipped section group, whether a section contains
 * an id, whether a section or the header is free of errors, and the highest severity of header
 * messages. A field is free of errors when its id is not a key of the app error messages map, and
 * most checks go through isErrorField for that test. Counters are instance fields: getFieldsCount
 * resets its two, but sectionGroupsCount carries across calls.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;

import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;

import java.util.Iterator;
import java.util.Map;

public class FormProgressRules
{
    protected int totalFields = 0;
    protected int completedFields = 0;
    /**
     * Never reset, so a group without skip rules reports the count left by the last skipped group,
     * or 0.
     */
    protected int sectionGroupsCount= 0;
    protected Context _context;

    public FormProgressRules(Context context) {
        _context = context;
    }

    public FormProgressResponse getSectionGroupCount(SectionGroup sectionGroup){
        FormProgressResponse response = new FormProgressResponse() ;
        // A group with skiprules "Y" and totalCount 5 gives 5 with the NA flag set; a later group
        // without "Y" also reports 5 with the flag unset.
        if (sectionGroup.getSkiprules() != null && sectionGroup.getSkiprules().equals("Y")) {
            sectionGroupsCount  = sectionGroup.getTotalCount();
            response.setCheckSectionGroupNA(true);
        }
        response.setTotalCompletedSectionGroups(sectionGroupsCount);
        return response;
    }

    public FormProgressResponse getFieldsCount(Section section) {
        FormProgressResponse response = new FormProgressResponse() ;
        totalFields = 0;
        completedFields = 0;

        // First pass counts every "countable" attribute with value "Y"; a field carrying two such
        // attributes counts twice.
        for (int j = 0; j < section.getFields().size(); j++) {

            for (int k = 0; section.getFields().get(j).getAttrs() != null && k < section.getFields().get(j).getAttrs().size(); k++) {
                if (section.getFields().get(j).getAttrs() != null && section.getFields().get(j).getAttrs().size() > 0) {
                    if (section.getFields().get(j).getAttrs().get(k).getName().equals("countable") && section.getFields().get(j).getAttrs().get(k).getValue().equals("Y")) {

                        totalFields = totalFields + 1;

                    }
                }
            }
        }

        // Second pass decides, for each countable attribute, whether that field counts as
        // completed.
        for (int j = 0; j < section.getFields().size(); j++) {
            boolean isFlag = false;

            for (int k = 0; section.getFields().get(j).getAttrs() != null && k < section.getFields().get(j).getAttrs().size(); k++) {
                if (section.getFields().get(j).getAttrs() != null && section.getFields().get(j).getAttrs().size() > 0) {

                    if (section.getFields().get(j).getAttrs().get(k).getName().equals("countable") && section.getFields().get(j).getAttrs().get(k).getValue().equals("Y")) {

                        // A skipped field or a skipped section counts as completed without looking
                        // at its contents; continue moves on to the next attribute.
                        if (section.getFields().get(j).getSkiprules() != null && section.getFields().get(j).getSkiprules().equals("Y")) {
                            completedFields = completedFields + 1;
                            continue;
                        } else {
                            if (section.getSkiprules() != null && section.getSkiprules().equals("Y")) {
                                completedFields = completedFields + 1;
                                continue;
                            }
                        }

                        // isFlag ends true only if every child field is free of errors; the first
                        // child with an error stops the scan. A field with no children leaves
                        // isFlag false.
                        for (int m = 0; m < section.getFields().get(j).getFieldList().size(); m++) {

                            Field field = section.getFields().get(j).getFieldList().get(m);
                            isFlag = isErrorField(field);

                            if (!isFlag) {
                                break;
                            }
                        }

                        if (isFlag) {
                            // Error-free children still need content, as judged by
                            // getValidateData, before the field counts.
                            if (getValidateData(section, j, false)) {
                                completedFields = completedFields + 1;
                            }
                        }
                    }
                }
            }
        }
        response.setTotalFields(totalFields);
        response.setCompletedFields(completedFields);
        return response;
    }

    /**
     * Scans the children in order and stops at the first that proves content: a checkbox with "Y",
     * a catalog or text with a non-empty value whose next child is free of errors or has
     * attachments, or a null-valued child with skiprules "Y". For [text "abc", photo with an error
     * entry but 2 attachments] the result is true. A failed check can set flag back to false, so
     * the last state is returned; a text or catalog in last place is not checked.
     */
    protected boolean getValidateData(Section section, int j, boolean flag) {

        for (int m = 0; m < section.getFields().get(j).getFieldList().size(); m++) {

            Field field = section.getFields().get(j).getFieldList().get(m);
            if (field.getValue() != null) {
                if ((field.getType().equals("checkbox") && field.getValue().equals("Y"))) {
                    flag = true;
                    break;
                } else if ((field.getType().equals("catalog")) && (!field.getValue().equals(""))) {
                    if (section.getFields().get(j).getFieldList().size() > (m + 1)) {
                        Field nextField = section.getFields().get(j).getFieldList().get((m + 1));
                        flag = isErrorField(nextField);
                        if (flag) {
                            break;
                        }
                        if ((nextField.getAttachments() != null) && (nextField.getAttachments().size() > 0)) {
                            flag = true;
                            break;
                        }
                    }
                } else if ((field.getType().equals("text")) && (!field.getValue().equals(""))) {
                    if (section.getFields().get(j).getFieldList().size() > (m + 1)) {
                        Field nextField = section.getFields().get(j).getFieldList().get((m + 1));
                        flag = isErrorField(nextField);
                        if (flag) {
                            break;
                        }
                        if ((nextField.getAttachments() != null) && (nextField.getAttachments().size() > 0)) {
                            flag = true;
                            break;
                        }
                    }
                }
            } else if (field.getSkiprules() != null && (field.getSkiprules().equals("Y"))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * True when sectionId equals a top-level field id, a field group's own id, or the id of a
     * field inside a group, compared as strings, so "15" matches id 15; a null or empty field list
     * gives false.
     */
    public boolean getSectionStatus(Section section, String sectionId) {
        boolean sectionFlag = false;
        if ((section.getFields() != null && section.getFields().size() > 0)) {

            for (int j = 0; j < section.getFields().size(); j++) {
                if (isFieldGroup(section, j) && (String.valueOf(section.getFields().get(j).getId())).equals(sectionId)) {
                    sectionFlag = true;
                    break;
                } else {
                    if (isFieldGroup(section, j)) {
                        // This break leaves only the inner loop; the outer loop keeps running, but
                        // sectionFlag stays true.
                        for (int k = 0; k < section.getFields().get(j).getFieldList().size(); k++) {
                            if ((String.valueOf(section.getFields().get(j).getFieldList().get(k).getId())).equals(sectionId)) {
                                sectionFlag = true;
                                break;
                            }
                        }
                    } else {
                        if ((String.valueOf(section.getFields().get(j).getId())).equals(sectionId)) {
                            sectionFlag = true;
                            break;
                        }
                    }
                }
            }

        } else {
            sectionFlag = false;
        }
        return sectionFlag;
    }

    /**
     * False as soon as any app message targets "inspectionTab"; a null or empty message list gives
     * true.
     */
    public boolean getHeaderStatus() {
        if ((VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages() != null) && (VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size() > 0)) {
            for (int k = 0; k < VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size(); k++) {
                String field = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(k).getField();
                if (field != null && (field.equals("inspectionTab"))) {
                    return false;
                }
            }
        }
        return true;
    }

    public Integer getMaxSeverity()
    {
        // Sized to all messages but filled only with inspectionTab severities, so unused slots
        // stay 0. With three messages whose inspectionTab severities are 2 and 5, the array is [2,
        // 5, 0] and 5 is returned; with no messages the result is 0.
        int[] testarr1 = new int[VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size()];
        int n = 0;
        for (int k = 0; k < VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().size(); k++)
        {
            String field = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(k).getField();
            if(field != null && (field.equals("inspectionTab"))){
                testarr1[n] = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages().get(k).getSeverity();
                n++;
            }
        }
        int maxValue = testarr1.length > 0 ? testarr1[0] : 0;
        for(int i=1;i < testarr1.length;i++){
            if(testarr1[i] > maxValue){
                maxValue = testarr1[i];
            }
        }
        return maxValue;
    }

    private boolean isFieldGroup(Section section, int j) {
        // Null-safe type check, so a field with no type is not treated as a group.
        return (section.getFields().get(j).getType() != null) && (section.getFields().get(j).getType().equals("fieldGroup"));
    }

    /**
     * The first field with an error, in the section or inside a group, makes the result false;
     * an empty section gives false.
     */
    public boolean isCompleted(Section section){

        boolean flag = false;
        if ((section.getFields() != null && section.getFields().size() > 0)) {

            for (int j = 0; j < section.getFields().size(); j++) {
                // Instruction fields are skipped and groups are checked child by child.
                if (!section.getFields().get(j).getType().equals("instruction") && !section.getFields().get(j).getType().equals("fieldGroup")) {
                    flag = isErrorField(section.getFields().get(j));
                    if (!flag) {
                        return false;
                    }
                } else if (section.getFields().get(j).getType().equals("fieldGroup")) {
                    for (int k = 0; k < section.getFields().get(j).getFieldList().size(); k++) {
                        flag = isErrorField(section.getFields().get(j).getFieldList().get(k));
                        if (!flag) {
                            return false;
                        }
                    }
                }
            }
        }
        // A section holding only instruction fields or empty groups also gives false, because flag
        // keeps its initial value.
        return flag;
    }

    // true when the field has no entry in the app error messages
    protected boolean isErrorField(Field field) {
        // Compares each error key with the id as a string, so id 42 matches key "42"; every call
        // reads the main activity's current validation response, so results follow the latest one.
        Iterator iterator = VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) iterator.next();
            String key1 = (String) mapElement.getKey();
            if ((String.valueOf(field.getId())).equals(key1)) {
               return false;
            }
        }
       return true;
    }
}
