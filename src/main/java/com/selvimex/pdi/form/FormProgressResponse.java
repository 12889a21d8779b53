/*
 * Holds form progress figures: the count of completed section groups, total and completed field
 * counts, and flags for section status and section group NA. It has no logic; each value is read
 * and written only through its getter and setter, and unset values stay 0 or false.
 */
package com.selvimex.pdi.form;

public class FormProgressResponse {
    private int totalCompletedSectionGroups;
    private boolean checkSectionGroupNA;
    private boolean sectionStatus;
    private int totalFields;
    /**
     * Kept apart from totalFields; nothing here ties the two counts together.
     */
    private int completedFields;

    public int getTotalCompletedSectionGroups() {
        return totalCompletedSectionGroups;
    }

    public void setTotalCompletedSectionGroups(int totalCompletedSectionGroups) {
        this.totalCompletedSectionGroups = totalCompletedSectionGroups;
    }

    public boolean isCheckSectionGroupNA() {
        return checkSectionGroupNA;
    }

    public void setCheckSectionGroupNA(boolean checkSectionGroupNA) {
        this.checkSectionGroupNA = checkSectionGroupNA;
    }

    public boolean isSectionStatus() {
        return sectionStatus;
    }

    public void setSectionStatus(boolean sectionStatus) {
        this.sectionStatus = sectionStatus;
    }

    public int getTotalFields() {
        return totalFields;
    }

    public void setTotalFields(int totalFields) {
        this.totalFields = totalFields;
    }

    public int getCompletedFields() {
        return completedFields;
    }

    public void setCompletedFields(int completedFields) {
        this.completedFields = completedFields;
    }
}
