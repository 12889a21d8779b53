/*
 * Holds one resolution record for an entity activity as plain text fields: code, category, type,
 * subtype, status, priority, the resolution text and description, who resolved it and when, and
 * several flags. It extends MizeExtensionAudit, so it also carries what that parent class defines.
 * Every field has a matching getter and setter that return or assign the value directly, with no
 * validation or conversion.
 */
package com.selvimex.common;

import com.selvimex.domain.common.MizeExtensionAudit;

/**
 * Pojos entity resolution object
 */

public class EntityActivityResolution extends MizeExtensionAudit {

    /**
     * The code, category, type, subtype, status and priority are free strings, and nothing here
     * checks them against a catalog or list of allowed values.
     */
    private String resolutionCode;
    private String resolutionCategory;
    private String resolutionType;
    private String resolutionSubType;
    private String resolutionStatus;
    private String resolutionPriority;
    private String resolution;
    /**
     * This is kept as a String, so no date format is parsed or enforced here, and any text is
     * accepted.
     */
    private String resolutionDate;
    private String resolutionBy;
    /**
     * This field and the isAdditionalProblem, isNotify and isFollowUpRequired flags are Strings
     * rather than booleans, so the values that count as true depend on the code that fills and
     * reads the object.
     */
    private String isResolved;
    private String isAdditionalProblem;
    private String resolutionDescription;
    /**
     * Nothing ties this to isAdditionalProblem, so a description can be set while the flag says
     * there is no additional problem.
     */
    private String additionalProblemDescription;
    private String isNotify;
    private String isFollowUpRequired;

    //=====GETTERS-SETTERS=======

    public String getResolutionCode() {
        return resolutionCode;
    }

    /**
     * Setters store null or empty strings unchanged, and a getter returns null for any field that
     * was never set.
     */
    public void setResolutionCode(String resolutionCode) {
        this.resolutionCode = resolutionCode;
    }

    public String getResolutionCategory() {
        return resolutionCategory;
    }

    public void setResolutionCategory(String resolutionCategory) {
        this.resolutionCategory = resolutionCategory;
    }

    public String getResolutionType() {
        return resolutionType;
    }

    public void setResolutionType(String resolutionType) {
        this.resolutionType = resolutionType;
    }

    public String getResolutionSubType() {
        return resolutionSubType;
    }

    public void setResolutionSubType(String resolutionSubType) {
        this.resolutionSubType = resolutionSubType;
    }

    public String getResolutionStatus() {
        return resolutionStatus;
    }

    public void setResolutionStatus(String resolutionStatus) {
        this.resolutionStatus = resolutionStatus;
    }

    public String getResolutionPriority() {
        return resolutionPriority;
    }

    public void setResolutionPriority(String resolutionPriority) {
        this.resolutionPriority = resolutionPriority;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolutionDate() {
        return resolutionDate;
    }

    public void setResolutionDate(String resolutionDate) {
        this.resolutionDate = resolutionDate;
    }

    public String getResolutionBy() {
        return resolutionBy;
    }

    public void setResolutionBy(String resolutionBy) {
        this.resolutionBy = resolutionBy;
    }

    public String getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(String isResolved) {
        this.isResolved = isResolved;
    }

    public String getIsAdditionalProblem() {
        return isAdditionalProblem;
    }

    public void setIsAdditionalProblem(String isAdditionalProblem) {
        this.isAdditionalProblem = isAdditionalProblem;
    }

    public String getResolutionDescription() {
        return resolutionDescription;
    }

    public void setResolutionDescription(String resolutionDescription) {
        this.resolutionDescription = resolutionDescription;
    }

    public String getAdditionalProblemDescription() {
        return additionalProblemDescription;
    }

    public void setAdditionalProblemDescription(String additionalProblemDescription) {
        this.additionalProblemDescription = additionalProblemDescription;
    }

    public String getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(String isNotify) {
        this.isNotify = isNotify;
    }

    public String getIsFollowUpRequired() {
        return isFollowUpRequired;
    }

    public void setIsFollowUpRequired(String isFollowUpRequired) {
        this.isFollowUpRequired = isFollowUpRequired;
    }
}
