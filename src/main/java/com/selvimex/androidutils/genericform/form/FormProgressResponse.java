/*
 * Holds the counts and flags FormProgressRules produces: either a completed section group count
 * with its NA flag, or a section's total and completed countable field counts, plus a section
 * status flag.
 */
package com.selvimex.androidutils.genericform.form;

public class FormProgressResponse
{

    /**
     * Filled from FormProgressRules' sectionGroupsCount, which can carry a value left by an
     * earlier group.
     */
    private int totalCompletedSectionGroups;
    private boolean checkSectionGroupNA;
    private boolean sectionStatus;
    private int totalFields;
    private int completedFields;

    public int getTotalCompletedSectionGroups()
    {
        return totalCompletedSectionGroups;
    }

    public void setTotalCompletedSectionGroups(int totalCompletedSectionGroups)
    {
        this.totalCompletedSectionGroups = totalCompletedSectionGroups;
    }

    public boolean isCheckSectionGroupNA()
    {
        return checkSectionGroupNA;
    }

    public void setCheckSectionGroupNA(boolean checkSectionGroupNA)
    {
        this.checkSectionGroupNA = checkSectionGroupNA;
    }


    public boolean isSectionStatus()
    {
        return sectionStatus;
    }

    public void setSectionStatus(boolean sectionStatus)
    {
        this.sectionStatus = sectionStatus;
    }


    public int getTotalFields()
    {
        return totalFields;
    }

    public void setTotalFields(int totalFields)
    {
        this.totalFields = totalFields;
    }

    public int getCompletedFields()
    {
        return completedFields;
    }

    public void setCompletedFields(int completedFields)
    {
        this.completedFields = completedFields;
    }
}
