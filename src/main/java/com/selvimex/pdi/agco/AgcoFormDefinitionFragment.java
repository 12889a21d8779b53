/*
 * Runs the inspection form screen on top of FormDefinitionFragment. It builds the options menu and
 * shows or hides Save and Submit by user type (the TYPECODE preference), form status and network
 * state, then handles menu picks. Save and Submit both go through saveForm. saveForm copies the
 * session locale onto the form that MainActivity holds, turns it into JSON with Gson, posts it or
 * only reports a local save, stores an offline progress percentage and writes the form to the
 * local database. The server reply reaches handleSaveFormDefinitionResult, which replaces
 * MainActivity's form, refreshes the title, menus and fields, and shows success, failure or
 * app-message dialogs. The isButtonSubmit flag carries the submit intent from the menu pick
 * through saveForm to that reply handler.
 */
package com.selvimex.pdi.agco;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONObject;

public class AgcoFormDefinitionFragment extends FormDefinitionFragment {

    /**
     * No-connection dialog built by gotoOnline. It is kept in a field so that at most one is shown
     * at a time, and so gotoOnline can dismiss it and null it once the connection is back.
     */
    public AlertDialog alertDialog;
    /**
     * Set by handleSubmitButton before saving. saveForm then forces the "Pending" status, and
     * handleSaveFormDefinitionResult reads the reply as a submit rather than a plain save. It is
     * cleared when a submit is reported as an error or completes.
     */
    protected boolean isButtonSubmit = false;
    /**
     * Field totals left by the latest getOfflineFormProgress run, which resets both to zero before
     * counting.
     */
    public int totalCount;
    public int completedCount;
    /**
     * Local handle on MainActivity's current form. It is re-read in onResume, saveForm and the
     * reply handling, because a successful save swaps MainActivity's form for the object parsed
     * from the reply.
     */
    InspectionForm inspectionForm;
    /**
     * Menu items are looked up in onCreateOptionsMenu and stay null until then.
     */
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    /**
     * Value of the TYPECODE preference; exactly "dealer" selects the dealer branch of the menu
     * rules, and any other value takes the non-dealer branch.
     */
    private String loginUser;
    public MenuItem mCompletedMenu;
    private MenuItem mApproveMenu;
    private MenuItem mRejectMenu;
    private MenuItem mNeedInfoMenu;
    private AlertDialog device_block_alertDialog;
    private FormFragment activity = new FormFragment() {

    };
    private static ArrayList<Integer> imgIndex;

    /**
     * Listens for the save-result action and passes the success extra (false when absent) and the
     * returned JSON to handleSaveFormDefinitionResult, the same handler the post task reports to.
     * Any exception, for example from an intent without an action, is printed and dropped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                    handleSaveFormDefinitionResult(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false), intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sets Save and Submit visibility from the form status. Draft and need-info states, spelled
     * either "NeedInfo" or "Need Info", show both items for any user. "Pending" keeps Save for
     * non-dealers only; dealers see neither. Every other status hides both. Network checks then
     * run last and can hide Submit on top of that. Any exception, such as a null status or a menu
     * item not yet created, ends the method quietly.
     */
    @Override
    public void showOrHideSubmitButton() {
        try {
            // dealer case
            if (loginUser.equals("dealer")) {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);

                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);

                }

            }//end dealer
            // NonDealer case
            else {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);


                } else if (inspFormStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);

                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);

                }

            }// end non dealer


            // Submit needs a live post, so it is hidden when offline. It is also hidden when the
            // cellular notice applies and cellular download has not been allowed, while Save may
            // stay visible.
            if (!(MainActivity.getMainActivityInstance().connectedToInternet())) {

                mSubmitMenu.setVisible(false);

            } else if (((NetworkDetector.isCellularNetworkNotificationRequired()) && !(MainActivity.isDownloadOKWithCellular) ? true : false)) {
                mSubmitMenu.setVisible(false);

            }

        } catch (Exception ex) {
        }
    }


    /**
     * The title text shown is built by showHeader from the inspection code and the mapped status;
     * the app name passed as the first argument is not used there.
     */
    public void displayActionBarTitle(String status) {


        showHeader(MainActivity.getInstance().getResources().getString(R.string.app_name), getHeaderStatus(status));


    }


    /**
     * Maps a raw status to display text. A catalog translation is used first. Without one,
     * "InReview" in any case becomes "Submitted-InReview", and every other value, "pending"
     * included, is returned unchanged. A null status comes back as null.
     */
    public String getHeaderStatus(String inspStatus) {


        String label = MainActivity.getInstance().getResources().getString(R.string.app_name);

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null) {
            label = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection));
        }

        if (inspStatus != null && LocalizationHelper.getCatalogDisplayValue(inspStatus) != null) {

            inspStatus = LocalizationHelper.getCatalogDisplayValue(inspStatus);

        } else if (inspStatus != null && LocalizationHelper.getCatalogDisplayValue(inspStatus) == null) {
            if (!(inspStatus.toLowerCase().equals("pending"))) {


                if (inspStatus.equalsIgnoreCase("InReview")) {
                    inspStatus = "Submitted-InReview";

                }
            }

        }

        return inspStatus;
    }

    /**
     * Rewrites the status for the title. For example, status "PENDING" gives the title
     * "<inspection code> Submitted", and "inreview" gives "<inspection code> Submitted-InReview".
     * The status must be non-null, because toLowerCase is called on it first.
     */
    public void showHeader(String ttl, String status) {
        if (status.toLowerCase().equals("pending")) {
            status = "Submitted";
        } else if (status.equalsIgnoreCase("InReview")) {
            status = "Submitted-InReview";
        }


        MainActivity.getInstance().setTitle(master_InspectionCode + " " + status);
    }


    /**
     * Decides whether the fragment has an options menu at all. If the activity's status is Draft,
     * the menu is shown. If the activity says "Submitted" but the form itself is still "Draft",
     * the menu is shown. If both are in the Pending, Submitted or InReview set, there is no menu.
     * A missing form or form status in that first branch also gives no menu.
     */
    public void showHideSubmitButton() {

        if (MainActivity.getMainActivityInstance().getFormStatus().equals("Pending") || MainActivity.getMainActivityInstance().getFormStatus().equals("Submitted") || MainActivity.getMainActivityInstance().getFormStatus().equals("InReview")) {


            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null && !(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Pending") || MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Submitted") || MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("InReview"))) {


                this.setHasOptionsMenu(true);
            } else {

                this.setHasOptionsMenu(false);
            }


        } else {

            this.setHasOptionsMenu(true);
        }

    }


    /**
     * Recursively sets the enabled state on a view and all its descendants. Only views whose class
     * is exactly TextView are left alone, so subclasses such as Button are still toggled. Children
     * of a skipped TextView parent would still be visited, since the recursion does not depend on
     * the first check.
     */
    private void enableDisableView(View view, boolean enabled) {
        if (!view.getClass().getName().equals("android.widget.TextView"))
            view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }


    /**
     * Order matters here. The user type and form are loaded, and the form's status is copied into
     * master_status before the menu decision. master_status is the status that failed saves and
     * submits restore later. MainActivity must already hold a form, or getInspectionStatus throws.
     */
    @Override
    public void onResume() {

        super.onResume();

        loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        master_status = inspectionForm.getInspectionStatus();

        showHideSubmitButton();


        registerBR();


    }

    /**
     * Leaving the screen drops the save-result receiver.
     */
    @Override
    public void onPause() {

        super.onPause();

        unregisterBR();
    }


    private void registerBR() {
    }

    /**
     * Android throws when the receiver is not registered with that context; that case is caught
     * and printed, so pausing never fails here.
     */
    private void unregisterBR() {
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Empty here, so the OK button of showSuccessAlert closes the dialog and stays on this screen.
     */
    @Override
    public void navigateToLandingScreen() {
    }

    /**
     * Called when connectivity may have changed. Online, it dismisses any no-connection dialog,
     * re-applies the menu rules, and reloads the questions and fields of the current group and
     * child. Offline, it hides Submit and shows a non-cancelable dialog.
     */
    @Override
    public void gotoOnline() {


        if ((MainActivity.getMainActivityInstance().connectedToInternet())) {

            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }


            showOrHideMenu();

            setQuestions(groupIndex, childIndex);
            setFields(groupIndex, childIndex);
        } else {


            if (!(MainActivity.getMainActivityInstance().connectedToInternet())) {

                mSubmitMenu.setVisible(false);

            } else if (((NetworkDetector.isCellularNetworkNotificationRequired()) && !(MainActivity.isDownloadOKWithCellular) ? true : false)) {
                mSubmitMenu.setVisible(false);

            }

            // The dialog is skipped on the download screen and when one is already showing, which
            // the null check on the field ensures.
            if (!MainActivity.getMainActivityInstance().getScreenName().equalsIgnoreCase("download_screen") && alertDialog == null) {
                alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

                String ok = getResources().getString(R.string.ok);


                alertDialog.setCancelable(false);
                // The localized no-connection text is used only when it is non-null and non-empty;
                // otherwise the built-in string is used.
                if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null && !(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals(""))) {


                    alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                } else {
                    alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
                }


                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {


                                alertDialog.dismiss();
                                // Before leaving for the landing fragment, action bar navigation
                                // is reset to standard mode so that no tab or list navigation
                                // stays behind from this screen.
                                ActionBar actionBar = MainActivity.getInstance().getSupportActionBar();
                                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


                                AgcoLandingFragment call = new AgcoLandingFragment();
                                MainActivity.getMainActivityInstance().navigateToTabFragment(call);
                            }


                        });

                alertDialog.show();

            }
        }


    }


    /**
     * Ignores its argument and titles the screen from inspFormStatus. A "pending" status in any
     * case is rewritten to "Submitted" both in the field and in the activity's form status, so
     * later checks against "Pending" no longer match. A catalog translation wins; otherwise
     * "InReview" is mapped and any other status is shown raw.
     */
    @Override
    public void showHeader(String status) {
        if (inspFormStatus != null) {
            if (inspFormStatus.toLowerCase().equals("pending")) {
                inspFormStatus = "Submitted";
                MainActivity.getMainActivityInstance().setFormStatus("Submitted");
            }
        }

        if (LocalizationHelper.getCatalogDisplayValue(inspFormStatus) != null) {

            MainActivity.getInstance().setTitle(ExpandableListFragment.master_InspectionCode + " " + LocalizationHelper.getCatalogDisplayValue(inspFormStatus));
        } else {
            if (inspFormStatus.trim().equalsIgnoreCase("InReview")) {
                MainActivity.getInstance().setTitle(ExpandableListFragment.master_InspectionCode + " " + "Submitted-InReview");
            } else {
                MainActivity.getInstance().setTitle(ExpandableListFragment.master_InspectionCode + " " + inspFormStatus);
            }
        }
    }


    /**
     * Rebuilds the menu on each call. Approve, reject, need-info, inspect, copy, delete and
     * create-quote are always hidden here. The two print items follow the FEATURE_PRINT_PDF
     * privilege, and Completed is hidden through setReadyToSyncStatus.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        menu.clear();
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
        mSaveMenu = menu.findItem(R.id.saveItem);
        mSubmitMenu = menu.findItem(R.id.submit);
        mCompletedMenu = menu.findItem(R.id.completed);

        mApproveMenu = menu.findItem(R.id.approve);
        mApproveMenu.setVisible(false);

        mRejectMenu = menu.findItem(R.id.reject);
        mRejectMenu.setVisible(false);

        mNeedInfoMenu = menu.findItem(R.id.needInfo);
        mNeedInfoMenu.setVisible(false);

        MenuItem inspectItem = menu.findItem(R.id.inspectItem);
        MenuItem copyItem = menu.findItem(R.id.copy);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        MenuItem createQuoteItem = menu.findItem(R.id.createQuote);
        MenuItem printPdfItem = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdfItem = menu.findItem(R.id.printBlankPdf);


        AccessControlManager accessControlManager = AccessControlManager.getInstance();
        // The returned instance is not used; the call only comes before the static activity
        // instance is read on the next line.
        InspectionSpecs.getInstance();
        boolean featureEnabled = accessControlManager.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF");
        if (featureEnabled) {
            printPdfItem.setVisible(true);
            printBlankPdfItem.setVisible(true);
        } else {
            printPdfItem.setVisible(false);
            printBlankPdfItem.setVisible(false);
        }

        inspectItem.setVisible(false);
        copyItem.setVisible(false);
        deleteItem.setVisible(false);
        createQuoteItem.setVisible(false);

        //apply localelabels
        displayLocaleLabels();
        // The status-based rules need both the user type and the status; until onResume has read
        // the user type, the visibility from the menu XML stands, apart from the network checks
        // below.
        if ((this.loginUser != null) && (inspFormStatus != null)) {


            this.showOrHideMenu();


        }

        if ((!(MainActivity.getMainActivityInstance().connectedToInternet()))) {

            mSubmitMenu.setVisible(false);

        } else if (((NetworkDetector.isCellularNetworkNotificationRequired()) && !(MainActivity.isDownloadOKWithCellular) ? true : false)) {
            mSubmitMenu.setVisible(false);


        }


        setReadyToSyncStatus(mCompletedMenu);
    }

    /**
     * Ignores the item passed in and always hides the Completed item held in the field.
     */
    @Override
    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection; super gets only the items not handled here (its own Save, Submit
        // and prints would run them a second time: two posts and two confirmations per Save).
        if (item.getItemId() == R.id.saveItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            ExpandableListFragment.isNewInspect = false; // as super's Save: saveForm sees the form as existing
            this.saveForm(0);
            return true;
        } else if (item.getItemId() == R.id.submit) {

            handleSubmitButton();
            return true;

        } else if (item.getItemId() == R.id.printPdf) {

            // Both print actions send the form id and the generatePdf service path; the blank
            // variant also sets printBlankPdf. A form without an id prints nothing, but the pick
            // still counts as handled.
            if (inspectionForm.getId() != null) {
                InspectionActionHandler clsInspection = InspectionActionHandler.getInstance();
                Bundle bundleForLD = new Bundle();
                bundleForLD.putString("formId", String.valueOf(inspectionForm.getId()));
                bundleForLD.putString("serviceUrl", "/inspectionForm/generatePdf");
                clsInspection.formPrintPdf((AppCompatActivity) getActivity(), bundleForLD, false);

            }
            return true;

        } else if (item.getItemId() == R.id.printBlankPdf) {

            if (inspectionForm.getId() != null) {
                InspectionActionHandler clsInspection = InspectionActionHandler.getInstance();
                Bundle bundleForLD = new Bundle();
                bundleForLD.putString("formId", String.valueOf(inspectionForm.getId()));
                bundleForLD.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundleForLD.putBoolean("printBlankPdf", true);

                clsInspection.formPrintPdf((AppCompatActivity) getActivity(), bundleForLD, false);

            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The flag must be set before changeStatus, because saveForm reads it while building the
     * posted form.
     */
    @Override
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus("Pending");

    }

    /**
     * The status goes only onto the fragment's copy, which is normally MainActivity's form object.
     * saveForm also forces "Pending" for submits through the flag. Save passes type 0 and this
     * path passes 1; the value is used only by the post task.
     */
    @Override
    protected void changeStatus(String status) {
        if (inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);
        }

        this.saveForm(1);

    }

    /**
     * Each title is replaced only when a localized label exists; otherwise the title from the menu
     * XML remains.
     */
    @Override
    protected void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));

        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {

            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));

        }
    }

    /**
     * Same rules as showOrHideSubmitButton, but the user type is re-read from preferences first,
     * and only the "NeedInfo" spelling opens Save and Submit. A status of "Need Info" therefore
     * hides both items in the dealer branch and both in the non-dealer branch. Exceptions end the
     * method quietly.
     */
    @Override
    protected void showOrHideMenu() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // dealer case
            if (loginUser.equals("dealer")) {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);

                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);

                }

            }//end dealer
            // NonDealer case
            else {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);


                } else if (inspFormStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);

                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);

                }

            }// end non dealer


            if (!(MainActivity.getMainActivityInstance().connectedToInternet())) {

                mSubmitMenu.setVisible(false);

            } else if (((NetworkDetector.isCellularNetworkNotificationRequired()) && !(MainActivity.isDownloadOKWithCellular) ? true : false)) {
                mSubmitMenu.setVisible(false);

            }

        } catch (Exception ex) {
        }
    }


    /**
     * Copies the session locale onto MainActivity's form, serializes the form, and posts it or
     * only reports a local save. It then computes progress and writes the database copy, in both
     * cases and without waiting for the post to answer.
     */
    @Override
    public void saveForm(int type) {
        /*This method is to save form locally or to save online*/

        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        InspectionSpecs.getInstance();
        UserSessionInfo info = commonUtilities.getUserSessionInfo(InspectionSpecs.activityInstance);

        // A transient locale, when present, overrides the user's own locale. Fields are copied one
        // by one into the form's existing locale object, so the form must already carry one.
        if (info.getTransientLocale() != null) {

            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(info.getTransientLocale().getId());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(info.getTransientLocale().getLanguageCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(info.getTransientLocale().getCountryCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(info.getTransientLocale().getName());
        } else {
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(info.getLocale().getId());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(info.getLocale().getLanguageCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(info.getLocale().getCountryCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(info.getLocale().getName());
        }


        // Forces the submit status even when changeStatus found no local form to update.
        if (isButtonSubmit == true) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }

        Gson gson = new Gson();
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // The JSON is taken after the locale and status changes above, so the posted body includes
        // them.
        String jsonData = gson.toJson(MainActivity.getMainActivityInstance().getInspectionForm());
        // The form is posted only when there is a connection and Wi-Fi is in use, or cellular use
        // needs no notice or has been allowed. Otherwise it is saved locally and the saved message
        // is shown at once.
        if ((MainActivity.getMainActivityInstance().connectedToInternet()) && ((!(NetworkDetector.isCellularNetworkNotificationRequired()) || MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {

            // The serialized form is passed through the activity's JSON adjustment before posting.
            jsonData = MainActivity.getMainActivityInstance().getSupportedJson(jsonData);
            // A second availability check. If it fails, nothing is posted and no message appears,
            // but the progress and database steps below still run.
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                NewSaveFormDefinitionAsyncTaskPost posttask = new NewSaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), jsonData, type) {

                    @Override
                    public void onPostExecute(String result) {


                        progress.dismiss();
                        if (checkForSuccess()) {
                            AgcoFormDefinitionFragment.this.handleSaveFormDefinitionResult(mSuccess, mReturnString);

                        } else {
                            AgcoFormDefinitionFragment.this.handleSaveFormDefinitionResult(mSuccess, mReturnString);

                        }

                    }


                };

                // Runs on the shared thread pool, so the steps below run before any reply arrives.
                posttask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }

        } else {

            // A local-only save counts as saved, so the edited flag is cleared and the localized
            // saved message is shown when it is non-empty, else the built-in one.
            ExpandableListFragment.isEdited = false;
            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals(""))) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();

            }

        }

        // Progress is stored on the form instance before the database write so that the stored
        // copy carries it.
        this.inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        this.saveFormData(inspectionForm);
    }


    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getCompletedCount() {
        return completedCount;
    }

    @Override
    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    /**
     * Recounts from zero across all section groups. Each section adds its total fields and
     * completed fields. A section group whose rule result has its NA check set also adds its
     * completed-group count to the completed side. A section that throws is printed and counts
     * toward neither side. Example: 13 of 40 gives floor(1300 / 40) = 32.0. No fields gives 0.0
     * instead of dividing by zero.
     */
    @Override
    protected double getOfflineFormProgress() {
        int totalFieldsCount = 0;
        int completedCount = 0;
        FormProgressRules frule = new FormProgressRules(this.getActivity());
        this.setTotalCount(0);
        this.setCompletedCount(0);

        for (int g = 0; g < this.inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); ++g) {
            FormProgressResponse frespSecc = frule.getSectionGroupCount(this.inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g));
            if (frespSecc.isCheckSectionGroupNA()) {
                completedCount += frespSecc.getTotalCompletedSectionGroups();
            }

            for (int i = 0; i < this.inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().size(); ++i) {
                try {
                    FormProgressResponse frespFields = frule.getFieldsCount(this.inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(i));
                    this.setTotalCount(this.getTotalCount() + frespFields.getTotalFields());
                    completedCount += frespFields.getCompletedFields();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        this.setCompletedCount(completedCount);
        int completed = this.getCompletedCount();
        totalFieldsCount = this.getTotalCount();
        double progress = totalFieldsCount == 0 ? 0.0D : Math.floor((double) completed * 100.0D / (double) totalFieldsCount);

        return progress;
    }

    /**
     * Writes only when the form has an id, MainActivity already has a stored copy under that id,
     * and the inherited mOverwrite flag is set. So a form never stored before is not inserted
     * here. The current validation response is stored with it when one exists.
     */
    private void saveFormData(InspectionForm form) {
        InspectionForm[] frmArray = new InspectionForm[1];
        frmArray[0] = form;
        boolean isOnline = MainActivity.getMainActivityInstance().connectedToInternet();
        if (form.getId() != null && MainActivity.getMainActivityInstance().getForm(form.getId().toString()) != null) {
            if (mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(frmArray, isOnline);

                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {


                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(frmArray, MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }
        }

    }

    /**
     * Any result of 0 or more means an attachment is still waiting, so an index 0 counts too.
     */
    public static boolean attachmentsInQueue(InspectionForm form) {
        int count = 0;
        count = getNextAttachment(form);
        if (count >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks for attachments that have a name but no URL yet. A field's own attachment of that kind
     * makes the method return 1 at once. Otherwise the index k of the first sub-field holding one
     * is returned. -1 means none was found, and is also the answer when any lookup throws, for
     * example on a null sub-field or attachment list.
     */
    public static int getNextAttachment(InspectionForm frm) {
        boolean isPresent = false;
        int index = -1;
        for (int i = 0; i < frm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
            for (int j = 0; j < frm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); j++) {
                List<com.selvimex.domain.form.Field> fieldAry = frm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(j).getFields();

                try {
                    for (int a = 0; a < fieldAry.size(); a++) {

                        for (com.selvimex.domain.form.Field field : fieldAry) {
                            List<Attachments> attachmentList = field.getAttachments();
                            if (null != attachmentList) {
                                String name = null;
                                for (Attachments attachments : attachmentList) {
                                    name = attachments.getName();
                                    if (name != null && attachments.getUrl() == null) {
                                        return 1;
                                    }
                                }
                            }
                            for (int k = 0; k < fieldAry.get(a).getFieldList().size(); k++) {
                                for (int l = 0; l < fieldAry.get(a).getFieldList().get(k).getAttachments().size(); l++) {
                                    if (fieldAry.get(a).getFieldList().get(k).getAttachments().get(l).getUrl() == null) {
                                        String name = fieldAry.get(a).getFieldList().get(k).getAttachments().get(l).getName();
                                        System.out.println("Offline Image" + name);
                                        if (name != null) {
                                            index = k;
                                            isPresent = true;
                                            // This break leaves only the attachment loop; the
                                            // isPresent check below then returns the index.
                                            break;
                                        }
                                    }
                                }

                                if (isPresent) {
                                    return index;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    return -1;

                }
            }
        }


        return index;
    }

    /**
     * Handles the save or submit reply from either the post task or the receiver. A success
     * reply's meta goes to MainActivity. Its first item becomes MainActivity's form unless the
     * submit is refused. The local copy, title, menus and fields are then refreshed. Failures
     * restore master_status. Any exception, including malformed JSON or an empty items array, is
     * swallowed and leaves the screen as it was.
     */
    @Override
    public void handleSaveFormDefinitionResult(boolean success, String jsonString) {
        try {
            if (success) {
                // meta is read before the branch because the submit-error check below needs its
                // app messages.
                Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                MainActivity.getMainActivityInstance().setMetaData(meta);
                InspectionForm[] inspectionForms = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
                String inspectionStatus = "";
                if (inspectionForms != null && inspectionForms.length > 0 && inspectionForms[0].getInspectionStatus() != null) {

                    inspectionStatus = inspectionForms[0].getInspectionStatus();
                }
                // a submit answered with app messages (and not taken into review) is reported as an error
                if (isButtonSubmit == true && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && !(inspectionStatus.trim().equalsIgnoreCase("InReview"))) {
                    isButtonSubmit = false;
                    showAppMsgError(meta, new JSONObject(jsonString).get("meta").toString());

                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // Puts back the status recorded in master_status so the form no longer says
                    // "Pending" after a refused submit.
                    inspectionForm.setInspectionStatus(FormDefinitionFragment.master_status);
                } else {


                    inspectionForms = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
                    // The server's copy replaces MainActivity's form, so everything from here on
                    // reads the saved version.
                    MainActivity.getMainActivityInstance().setInspectionForm(inspectionForms[0]);
                    InspectionActionHandler.getInstance().updateMainFormCodeValue(); // the form now answered, which the summary's close puts back

                    // The returned form is written to the database, with its meta, only if a local
                    // copy under that id already exists.
                    if (inspectionForms != null && inspectionForms[0] != null && (MainActivity.getMainActivityInstance().getForm(inspectionForms[0].getId().toString()) != null)) {


                        MainActivity.getMainActivityInstance().saveFormToDB(inspectionForms, true);
                        Meta meta1 = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                        if (meta1 != null) {
                            if (inspectionForms[0].getId() != null) {
                                MainActivity.getMainActivityInstance().saveMetaToDB(meta1, inspectionForms[0].getId().toString());
                            }
                        }
                    }


                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // A submit whose reply still carries the status recorded in master_status did
                    // not move the form. The submit-failed dialog is shown and the method returns
                    // before the screen is refreshed; isButtonSubmit is left set on this path.
                    if ((MainActivity.getMainActivityInstance().getInspectionForm().
                            getInspectionStatus().equals(FormDefinitionFragment.master_status) &&
                            isButtonSubmit)) {
                        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)) != null && !(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)).equals(""))) {
                            MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)));


                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed));


                        }


                        return;
                    }
                    // The reply's status becomes the new master_status, so a later failure
                    // restores to it. The form, title and menu rules are then reloaded, and the
                    // shared catalogs are cleared before the current questions and fields are
                    // rebuilt.
                    inspFormStatus = inspectionForms[0].getInspectionStatus();

                    FormDefinitionFragment.master_status = inspFormStatus;
                    displayActionBarTitle(inspFormStatus);
                    showOrHideSubmitButton();
                    mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
                    FormFragment.catalogs.clear();
                    setQuestions(groupIndex, childIndex);
                    setFields(groupIndex, childIndex);


                    // A completed submit marks the form as not edited and flags a new form as
                    // created. It syncs the activity's status, removes the options menu, toasts
                    // success, and deletes the local copy, since the server now holds the form.
                    if (isButtonSubmit) {
                        isButtonSubmit = false;
                        displayActionBarTitle(inspFormStatus);
                        ExpandableListFragment.isEdited = false;
                        NewInspectionFormFragment.isNewFormCreated = true;
                        MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragment.master_status);
                        this.setHasOptionsMenu(false);
                        if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null) {
                            MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
                        } else {
                            MizeUtil.showToast(MainActivity.getInstance(), getResources().getString(R.string.submitted_success));
                        }
                        MainActivity.getMainActivityInstance().deleteFormFromDB(inspectionForms[0].getId().toString());
                        mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
                    } else {
                        ExpandableListFragment.isEdited = false;
                        // A plain save that the server accepted ends with the saved dialog.
                        showSuccessAlert();
                    }

                }
            } else {
                // A failure reply may lack valid JSON or a meta object; then meta stays null and
                // no message is shown, but the status restore below still runs.
                Meta meta = null;
                String metaJson = null;
                try {
                    metaJson = new JSONObject(jsonString).get("meta").toString();
                    meta = new Gson().fromJson(metaJson, Meta.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                isButtonSubmit = false;
                // The submit intent is dropped and the status restored. Each stored form with the
                // same id, compared as text without case, gets the activity's form status and is
                // written back.
                inspectionForm.setInspectionStatus(FormDefinitionFragment.master_status);
                ArrayList<InspectionForm[]> formsList = MainActivity.getMainActivityInstance().getForms();
                if (formsList != null && formsList.size() > 0) {

                    for (int i = 0; i < formsList.size(); i++) {

                        if ((formsList.get(i)[0].getId() != null) && (inspectionForm.getId() != null) && formsList.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())) {

                            formsList.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                            MainActivity.getMainActivityInstance().saveFormToDB(formsList.get(i), true);
                        }
                    }
                }

                if (meta != null && jsonString != null) {


                    showAppMsgError(meta, metaJson);
                }


            }

        } catch (Exception ex) {
        }
    }

    /**
     * Merges the reply's messages into MainActivity's validation response, keyed by the field key
     * as text; a message without a key is stored under "null", and a later message with the same
     * key overwrites an earlier one. A validation response must already exist. Then one message is
     * chosen for the user.
     */
    protected void showAppMsgError(Meta meta, String metaObject) {
        ValidateResponse response = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> messagesMap = response.getAppErrorMessages();
        for (int i = 0; i < meta.getAppMessages().size(); i++) {
            messagesMap.put(meta.getAppMessages().get(i).getFieldKey() + "", meta.getAppMessages().get(i).getShortDesc());
        }
        response.setAppErrorMessages(messagesMap);
        response.setAppMessages(meta.getAppMessages());
        MainActivity.getMainActivityInstance().setValidationResponse(response);

        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (meta != null && meta.getAppMessages() != null) {
            // a SAVE_NOT_ALLOWED message takes precedence over the others
            String msg = "";
            boolean saveNotAllowed_message = false;


            for (int i = 0; i < meta.getAppMessages().size(); i++) {

                if (meta.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
                    msg = meta.getAppMessages().get(i).getShortDesc().toString();
                    saveNotAllowed_message = true;
                    break;
                }

            }


            if (msg.equals("")) {

                if (meta.getAppMessages().size() > 0) {
                    if ((meta.getAppMessages().get(0).getMessageType().getType() != null) && (meta.getAppMessages().get(0).getMessageType().getType().equals("Validation"))) {
                        saveNotAllowed_message = true;
                        msg = meta.getAppMessages().get(0).getShortDesc().toString();

                    } else if ((meta.getAppMessages().get(0).getMessageType().getType() != null) && (meta.getAppMessages().get(0).getMessageType().getType().equals("Application"))) {


                        String metaOut = meta.getAppMessages().get(0).getShortDesc().toString();
                        MizeUtil.showDialog(MainActivity.getInstance(), metaOut);

                    } else {
                        handleDeviceBlock(metaObject);
                    }

                }

            }

            if (saveNotAllowed_message == true) {
                MizeUtil.showDialog(MainActivity.getInstance(), msg);
            }


        } else {

            return;
        }


    }

    /**
     * Parses the meta text again on its own. A syntax error is printed and leads to no dialog. A
     * first message coded DEVICE_BLOCKED, in any case, gets the device-blocked dialog; any other
     * first message shows its short text. Nothing is shown when the first message has no short
     * text.
     */
    @Override
    public void handleDeviceBlock(String metaObject) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(metaObject, Meta.class);
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }


        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {


            if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

                showTryAgainDialog(MainActivity.getInstance(), meta);

            } else {
                MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());

            }

        }

    }


    /**
     * Picks the localized title, message and OK label, each falling back to its built-in resource.
     * The message shown is the blocked-device text, a line break, then the server's short text,
     * for example "<blocked text>\n<short text>". It is passed as both message arguments of
     * showDeviceBlockAlert.
     */
    public void showTryAgainDialog(final AppCompatActivity activity, final Meta meta) {


        if (activity != null && meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {


            String titleInit = activity.getResources().getString(R.string.deactivation_title);
            String title = (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null) ? LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) : titleInit;
            String msgInit = activity.getResources().getString(R.string.deactivation_msg);
            String msg = (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) ? LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) : msgInit;

            String btnInit = activity.getResources().getString(R.string.Label_OK);
            String btnOk = (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null) ? LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) : btnInit;

            String msgOut = msg + "\n" + meta.getAppMessages().get(0).getShortDesc();
            CommonUtilities clsCommon = CommonUtilities.getInstance();
            clsCommon.showDeviceBlockAlert(MainActivity.getInstance(), msgOut, title, msgOut, btnOk);

        }

    }

    /**
     * Builds a local dialog each time, not the field used by gotoOnline, with a fixed "Info"
     * title. It shows the localized saved message when non-empty, else the built-in one. OK
     * dismisses the dialog and calls navigateToLandingScreen.
     */
    @Override
    protected void showSuccessAlert() {

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String ok = getResources().getString(R.string.ok);
        alertDialog.setTitle("Info");

        if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals(""))) {


            alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));


        } else {
            alertDialog.setMessage(getResources().getString(R.string.save_success));
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigateToLandingScreen();

                    }
                });

        alertDialog.show();
    }


}
