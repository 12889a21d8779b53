package com.selvimex.pdi.fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDefinitionFragment extends Fragment  {
    InspectionForm inspectionForm;


    public static FormDefinitionFragment instance;


    /**
     * When online, any entity lock this session holds is released first, and the new form opens
     * only after the release call completes. When offline, the form definition cached for the
     * requestor and form type is opened instead.
     */
    private void openNewForm(final AppCompatActivity activity ,String formType){
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            // Entity Lock Release Section
            if (MainActivity.getMainActivityInstance().entityLockedToken != null) {
                Bundle bundle = new Bundle();
                JSONObject postJsonObj = new JSONObject();
                try {
                    postJsonObj.put("entityId", inspectionForm.getId());
                    postJsonObj.put("entityType", inspectionForm.getFormCategory());
                    postJsonObj.put("entityCode", inspectionForm.getInspectionCode() + "");
                    JSONObject jsonObject = new JSONObject();
                    // holdLock "Y" is sent together with the release request.
                    jsonObject.put("holdLock", "Y");
                    postJsonObj.put("entityLockInfo", jsonObject);
                    postJsonObj.put("lockToken", MainActivity.getMainActivityInstance().entityLockedToken);
                    bundle.putString("URL", "/entitylock/release");

                    EntityLockAsyncTaskPost releaseLock = new EntityLockAsyncTaskPost(MainActivity.getInstance(), postJsonObj.toString(), bundle,
                            new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }

                                @Override
                                public void OnTaskInProgress(int percentage) {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse response) {
                                    // All four lock fields are reset together, so that later menu
                                    // checks such as isOutsideEntityLock see no lock at all.
                                    MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                    MainActivity.getMainActivityInstance().entityLockedToken = null;
                                    MainActivity.getMainActivityInstance().entityLockInfo = null;
                                    moveToNewForm(activity,formType);
                                }
                            });
                    releaseLock.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            } else {
                moveToNewForm(activity,formType);
            }
        }else {
            // The cache key is the requestor code, an underscore, and the form type. For example,
            // requestor "R1" with type "PDI" gives "R1_PDI" in the "channelpartner_forms" store.
            Document document = CouchbaseHandler.getInstance().getDocumentIfExist(inspectionForm.getRequestor().getCode()+"_"+formType,
                    "channelpartner_forms");
            if(document != null){
                Bundle bundle = new Bundle();
                String formDefinition = (String) document.getProperty("entityData");
                bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
                // The shared form is cleared before the new activity starts, so that it does not
                // display the previous inspection.
                MainActivity.getMainActivityInstance().setInspectionForm(null);
                bundle.putString("InspectionForm", formDefinition);
                new SBNavUtils().openNewActivity((AppCompatActivity) getActivity(),
                        "SB_INSPECTION", bundle);
                // The inspection activity is finished after the new one is launched, so that the
                // user cannot go back to the old form.
                InspectionSpecs.getInstance().getActivityInstance().finish();
            }else {
                CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(),null,"Info",
                        com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleMessageString(
                                InspectionSpecs.getInstance().getActivityInstance().getResources().
                                        getString(R.string.msg_label_form_not_applicable),
                         "Form not applicable"), "ok");
            }
        }
    }
    /**
     * This builds a blank Draft request that copies only the requestor codes and the two extension
     * codes from the current form, then opens it through the applicableForm endpoint. It does
     * nothing when there is no current form or when the form type is null or empty.
     */
    private void moveToNewForm(AppCompatActivity activity, String formType) {
        if(inspectionForm != null && formType != null && !formType.isEmpty()) {
            InspectionForm obj = new InspectionForm();
            obj.setFormInstance(new FormInstance());
            obj.setFormCategory("InspectionForm");
            obj.setInspectionStatus("Draft");
            obj.setInspectionType(formType);
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            requestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            requestor.setCode(inspectionForm.getRequestor().getCode());
            obj.setRequestor(requestor);
            EntityExtension extension = new EntityExtension();
            extension.setExtn02Code(inspectionForm.getExtension().getExtn02Code());
            extension.setExtn01Code(inspectionForm.getExtension().getExtn01Code());
            obj.setExtension(extension);
            Bundle bundle = new Bundle();
            bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
            bundle.putString("URL", "/inspectionForm/applicableForm");
            Gson gson = new Gson();
            bundle.putString("postString", gson.toJson(obj));
            MainActivity.getMainActivityInstance().setInspectionForm(null);
            new SBNavUtils().openNewActivity(activity, "SB_INSPECTION", bundle);
            activity.finish();
        }
    }

    /**
     * Items are only ever turned visible here. Hiding them is left to the menu's prior state.
     * Print is shown for any status, while save and submit require Draft and no lock held
     * elsewhere.
     */
    private void  enableBlueStarMenuOptions(Menu menu) {
        MenuItem saveMenuItem = menu.findItem(R.id.saveItem);
        MenuItem submitMenuItem = menu.findItem(R.id.submit);
        MenuItem approveMenuItem = menu.findItem(R.id.approve);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        if(inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft")){
                saveMenuItem.setVisible(true);
                submitMenuItem.setVisible(true);
            }
            if (!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                // On a Pending form, only company-group users may save, but approve is shown to
                // everyone.
                if(isAdmin()) {
                    saveMenuItem.setVisible(true);
                }
                approveMenuItem.setVisible(true);
            }
            printPdfItem.setVisible(true);
        }
    }
    /**
     * These three checks compare the group name directly, so a null group name would throw.
     */
    private boolean isTechnician(){
        return Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("technician");
    }
    private boolean isDealer(){
        return Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("dealer");
    }
    private boolean isAdmin(){
        return Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company");
    }
    /**
     * Editing is allowed when no outside lock is held and the status is Draft or NeedInfo, or when
     * it is Pending and the user's group is company.
     */
    private boolean isInEditMode() {
        return (!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus() != null
                && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft") || inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")
                || (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company")
                && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending"))));
    }
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        // The form is dereferenced through getInspectionStatus() for the role checks below, before
        // the null check on obj further down, so a null form fails here.
        InspectionForm obj = MainActivity.getMainActivityInstance().getInspectionForm();

        boolean online = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());

        String menuOptionsRolesList = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());

        boolean isFullAccess = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                menuOptionsRolesList, "PDI", "IS_ADMIN",
                obj.getInspectionStatus());

        boolean isReadOnly = determineIsViewOnly(menuOptionsRolesList, obj.getInspectionStatus(), isFullAccess);

        boolean isSave = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                menuOptionsRolesList, "PDI", "SAVE", obj.getInspectionStatus());

        /*get menu objects */
        MenuItem saveMenuItem = menu.findItem(R.id.saveItem);
        MenuItem submitMenuItem = menu.findItem(R.id.submit);
        MenuItem copyMenuItem = menu.findItem(R.id.copy);
        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        MenuItem approveMenuItem = menu.findItem(R.id.approve);
        MenuItem needInfoMenuItem = menu.findItem(R.id.needInfo);
        MenuItem rejectMenuItem = menu.findItem(R.id.reject);
        MenuItem completedMenuItem = menu.findItem(R.id.completed);
        MenuItem downLoadMenuItem = menu.findItem(R.id.download);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        MenuItem blankPrintPdfItem = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenuItem = menu.findItem(R.id.createQuote);
        MenuItem createSOItem = menu.findItem(R.id.createSO);
        MenuItem createClaimItem= menu.findItem(R.id.createClaim);

        // Every item starts hidden and is turned on only by the checks below. Any new menu item
        // must also be hidden here, or it would keep the visibility from an earlier menu build.
        createSOItem.setVisible(false);
        createClaimItem.setVisible(false);
        /*hiding all menu*/
        saveMenuItem.setVisible(false);
        submitMenuItem.setVisible(false);
        copyMenuItem.setVisible(false);
        deleteMenuItem.setVisible(false);
        downLoadMenuItem.setVisible(false);
        printPdfItem.setVisible(false);
        blankPrintPdfItem.setVisible(false);
        createQuoteMenuItem.setVisible(false);
        approveMenuItem.setVisible(false);
        needInfoMenuItem.setVisible(false);
        rejectMenuItem.setVisible(false);
        completedMenuItem.setVisible(false);

        if (obj != null && obj.getInspectionStatus() != null) {

            // Copy, reject, delete, approve, submit and print only apply to a form the server has
            // already saved, meaning one with a positive id. An unsaved draft can still show Save
            // and Completed.
            if (obj.getId() != null && obj.getId() > 0) {

                if (online && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "COPY", obj.getInspectionStatus())) {
                    copyMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "NEED_INFO", obj.getInspectionStatus())) {
                    needInfoMenuItem.setVisible(true);
                }

                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "RJCT", obj.getInspectionStatus())) {
                    rejectMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "DELETE", obj.getInspectionStatus())) {
                    deleteMenuItem.setVisible(true);
                }
                if (online && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "CREATE_QUOTE", obj.getInspectionStatus())) {
                    createQuoteMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "APPR", obj.getInspectionStatus())) {
                    approveMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                        menuOptionsRolesList, "PDI", "SUBMIT", obj.getInspectionStatus())) {
                    submitMenuItem.setVisible(true);
                }
                // Download stays hidden even when online. Printing needs a connection.
                if (online) {
                    downLoadMenuItem.setVisible(false);
                    printPdfItem.setVisible(true);
                    blankPrintPdfItem.setVisible(true);
                }
            }
            if (!isReadOnly) {
                // Save is shown either from the explicit SAVE option, or to full-access users on a
                // Pending form. Both require the form not to be read-only.
                if (isSave || (isFullAccess && obj.getInspectionStatus().equalsIgnoreCase("Pending"))) {
                    saveMenuItem.setVisible(true);
                }
            }
            // Completed is offered only while offline, the reverse of the online-only actions
            // above.
            if (!online && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                    menuOptionsRolesList, "PDI", "CMPLTD", obj.getInspectionStatus())) {
                completedMenuItem.setVisible(true);
            }
        }
    }
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        // This is the same null-ordering rule as in the PDI builder: obj is read before it is
        // checked for null.
        InspectionForm obj = MainActivity.getMainActivityInstance().getInspectionForm();

        boolean online = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());

        String menuOptionsRolesList = Utils.getInstance().getMenuOptionsRolesJson(MainActivity.getInstance());

        boolean isFullAccess = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                menuOptionsRolesList, "Inspection", "IS_ADMIN",
                obj.getInspectionStatus());

        boolean isReadOnly = determineIsViewOnly(menuOptionsRolesList, obj.getInspectionStatus(), isFullAccess);

        boolean isSave = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                menuOptionsRolesList, "Inspection", "SAVE", obj.getInspectionStatus());

        /*get menu objects */
        MenuItem saveMenuItem = menu.findItem(R.id.saveItem);
        MenuItem submitMenuItem = menu.findItem(R.id.submit);
        MenuItem copyMenuItem = menu.findItem(R.id.copy);
        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        MenuItem approveMenuItem = menu.findItem(R.id.approve);
        MenuItem needInfoMenuItem = menu.findItem(R.id.needInfo);
        MenuItem rejectMenuItem = menu.findItem(R.id.reject);
        MenuItem completedMenuItem = menu.findItem(R.id.completed);
        MenuItem downLoadMenuItem = menu.findItem(R.id.download);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        MenuItem blankPrintPdfItem = menu.findItem(R.id.printBlankPdf);
        MenuItem createQuoteMenuItem = menu.findItem(R.id.createQuote);
        MenuItem createSOItem = menu.findItem(R.id.createSO);
        MenuItem createClaimItem= menu.findItem(R.id.createClaim);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
        MenuItem printFullForm = menu.findItem(R.id.printFullForm);

        createSOItem.setVisible(false);
        createClaimItem.setVisible(false);
        printFilterForm.setVisible(false);
        /*hiding all menu*/
        saveMenuItem.setVisible(false);
        submitMenuItem.setVisible(false);
        copyMenuItem.setVisible(false);
        deleteMenuItem.setVisible(false);
        downLoadMenuItem.setVisible(false);
        printPdfItem.setVisible(false);
        blankPrintPdfItem.setVisible(false);
        createQuoteMenuItem.setVisible(false);
        approveMenuItem.setVisible(false);
        needInfoMenuItem.setVisible(false);
        rejectMenuItem.setVisible(false);
        completedMenuItem.setVisible(false);

        if (obj != null && obj.getInspectionStatus() != null) {

            if (obj.getId() != null && obj.getId() > 0) {
                // This reads the shared form again. It is effectively the same form as obj, so
                // inside this block it is already known to have an id.
                if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null){
                    printFilterForm.setVisible(true);
                }
                // Unlike the PDI builder, Copy here does not require a connection.
                if (Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "COPY", obj.getInspectionStatus())) {
                    copyMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "NEED_INFO", obj.getInspectionStatus())) {
                    needInfoMenuItem.setVisible(true);
                }

                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "RJCT", obj.getInspectionStatus())) {
                    rejectMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "DELETE", obj.getInspectionStatus())) {
                    deleteMenuItem.setVisible(true);
                }
                if (online && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "CREATE_QUOTE", obj.getInspectionStatus())) {
                    createQuoteMenuItem.setVisible(true);
                }
                // This block overrides the CREATE_QUOTE role result set just above. Create quote
                // is shown only for the SB_INSPECTION source in edit mode, and is hidden for the
                // "csmd" tenant.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") &&
                        InspConstants.IS_IT_IN_EDIT_MODE) {
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                                .equalsIgnoreCase("csmd")) {
                            createQuoteMenuItem.setVisible(false);
                        } else {
                            createQuoteMenuItem.setVisible(true);
                        }
                    } else {
                        createQuoteMenuItem.setVisible(true);
                    }
                }else {
                    createQuoteMenuItem.setVisible(false);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "APPR", obj.getInspectionStatus())) {
                    approveMenuItem.setVisible(true);
                }
                if (online && !isReadOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                        menuOptionsRolesList, "Inspection", "SUBMIT", obj.getInspectionStatus())) {
                    submitMenuItem.setVisible(true);
                }
                if (online) {
                    downLoadMenuItem.setVisible(false);
                    printPdfItem.setVisible(true);
                    blankPrintPdfItem.setVisible(true);
                }
            }
            if (!isReadOnly) {
                if (isSave || (isFullAccess && obj.getInspectionStatus().equalsIgnoreCase("Pending"))) {
                    saveMenuItem.setVisible(true);
                }
            }
            if (!online && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(),
                    menuOptionsRolesList, "Inspection", "CMPLTD", obj.getInspectionStatus())) {
                completedMenuItem.setVisible(true);
            }

            // Tenant-specific hiding runs last, so it wins over every role and connectivity rule
            // above it.
            if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                    copyMenuItem.setVisible(false);
                    deleteMenuItem.setVisible(false);
                }else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                    deleteMenuItem.setVisible(false);
                    downLoadMenuItem.setVisible(false);
                    copyMenuItem.setVisible(false);
                    createQuoteMenuItem.setVisible(false);
                    createSOItem.setVisible(false);
                    createClaimItem.setVisible(false);
                    printFullForm.setVisible(false);
                    blankPrintPdfItem.setVisible(false);
                    printFilterForm.setVisible(false);
                    rejectMenuItem.setVisible(false);
                    needInfoMenuItem.setVisible(false);
                }
            }
        }
    }

    /**
     * Returns true when the form must be view-only. Any of three conditions forces it: the status
     * is Approved, Deleted or Rejected; the user holds the IS_USER option and the status is
     * anything other than NeedInfo or Draft; or the user has neither admin access nor IS_USER. For
     * example, an IS_USER user on a Pending form gets true, and on a Draft form gets false. The
     * status must not be null, because equalsIgnoreCase is called on it directly.
     */
    private boolean determineIsViewOnly(String menuOptionsRolesList, String status, boolean isAccess){

        // The role lookup always uses the "Inspection" module, even when the PDI menu builder
        // calls this method.
        boolean user = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(),
                menuOptionsRolesList, "Inspection", "IS_USER", status);
        return (status.equalsIgnoreCase("Approved") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Rejected")
                || (user && !status.equalsIgnoreCase("NeedInfo") && !status.equalsIgnoreCase("Draft"))
                || (!isAccess && !user));
    }

}
