/*
 * Holds one process-wide record of the chosen instance: installation code, name, base, SSO and
 * token URLs, login type and one boolean flag. The shared object is created eagerly when the class
 * loads. getInstance and getOurInstance both return whatever object the static field currently
 * holds, so after setOurInstance they return the replacement. Every string starts null and the
 * flag starts false until a setter runs.
 */
package com.selvimex.networkmanager;

/**
 * Singleton Class to hold the current selected instance details.
 */
public class CXCloudSelectedInstance {

    /**
     * Created during class initialisation, so the first getInstance call never sees null unless
     * setOurInstance has stored null.
     */
    private static CXCloudSelectedInstance ourInstance = new CXCloudSelectedInstance();

    private String selectedInstallationCode;
    private String selectedInstanceName;
    private String selectedInstanceBaseURL;
    private String selectedInstanceSSOURL;
    private String selectedInstanceTokenURL;
    private String selectedInstanceLoginType;
    private boolean isInspParentAttributesEnabled;

    public boolean isInspParentAttributesEnabled() {
        return isInspParentAttributesEnabled;
    }

    public void setInspParentAttributesEnabled(boolean inspParentAttributesEnabled) {
        isInspParentAttributesEnabled = inspParentAttributesEnabled;
    }

    public static CXCloudSelectedInstance getOurInstance() {
        return ourInstance;
    }

    /**
     * Replaces the shared object for all later callers; passing null makes both getInstance and
     * getOurInstance return null.
     */
    public static void setOurInstance(CXCloudSelectedInstance ourInstance) {
        CXCloudSelectedInstance.ourInstance = ourInstance;
    }

    /**
     * Private, so no code outside this class can create another instance; setOurInstance can only
     * receive an existing one or null.
     */
    private CXCloudSelectedInstance() {

    }

    /**
     * Same result as getOurInstance; both read the one static field.
     */
    public static CXCloudSelectedInstance getInstance() {
        return ourInstance;
    }

    public String getSelectedInstallationCode() {
        return selectedInstallationCode;
    }

    public void setSelectedInstallationCode(String selectedInstallationCode) {
        this.selectedInstallationCode = selectedInstallationCode;
    }

    public String getSelectedInstanceLoginType() {
        return selectedInstanceLoginType;
    }

    public void setSelectedInstanceLoginType(String selectedInstanceLoginType) {
        this.selectedInstanceLoginType = selectedInstanceLoginType;
    }

    public String getSelectedInstanceName() {
        return selectedInstanceName;
    }

    public void setSelectedInstanceName(String selectedInstanceName) {
        this.selectedInstanceName = selectedInstanceName;
    }

    public String getSelectedInstanceBaseURL() {
        return selectedInstanceBaseURL;
    }

    public void setSelectedInstanceBaseURL(String selectedInstanceBaseURL) {
        this.selectedInstanceBaseURL = selectedInstanceBaseURL;
    }

    public String getSelectedInstanceSSOURL() {
        return selectedInstanceSSOURL;
    }

    public void setSelectedInstanceSSOURL(String selectedInstanceSSOURL) {
        this.selectedInstanceSSOURL = selectedInstanceSSOURL;
    }

    public String getSelectedInstanceTokenURL() {
        return selectedInstanceTokenURL;
    }

    public void setSelectedInstanceTokenURL(String selectedInstanceTokenURL) {
        this.selectedInstanceTokenURL = selectedInstanceTokenURL;
    }
}
