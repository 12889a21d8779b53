package com.selvimex.pdi.fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

/**
 * Fragment for a form definition: handles the left and right arrows, the question
 * counter, and the options menu for the form screen.
 */
public class FormDefinitionFragment extends Fragment {

    public static FormDefinitionFragment instance;
    public MenuItem mCompletedMenu;
    public  LinearLayout fieldGroupsLayout;
    public int fieldGroupIndex = 0;
    private MenuItem mApproveMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mRejectMenu;
    private MenuItem mNeedInfoMenu;
    private MenuItem mReOpenMenu;
    public int totalQuestions = 0;
    public int currQuestion = 0;
    private LinearLayout imgLeftArrow, imgRightArrow;
    private String loginUser;
    public String master_id;
    public String inspFormStatus;
    public LinearLayout fieldGroupTextLayout;
    public TextView tvSpinner;
    public int groupIndex, childIndex;

    private Typeface typeFace;
    Typeface typeface;
    InspectionForm inspectionForm;


    public void updateLeftRightArrows() {

        // groupIndex and childIndex must point inside ExpandableListFragment.sectionGroup before
        // this runs, or the get calls throw. The child entry is cast to Section, so it must be
        // one.
        int lastInx = getFieldGroupLength();
        int total_sections = ExpandableListFragment.sectionGroup.size();
        int total_child_sections = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
        int total_child_section_fields = ((Section) ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)).getFields().size();
        // The left arrow is hidden only on the very first field group. That means group 0, child
        // 0, and either a single field group or fieldGroupIndex 0. Any later position shows it,
        // e.g. group 0, child 0, fieldGroupIndex 2 of 4.
        if (!(( groupIndex==0 && childIndex==0)  && (lastInx == 1 || fieldGroupIndex == 0))) {
            imgLeftArrow.setVisibility(View.VISIBLE);
        } else {
            imgLeftArrow.setVisibility(View.INVISIBLE);
        }
        // The right arrow can only be hidden in the last child section of the last group. There it
        // disappears when fieldGroupIndex reaches the last field index, e.g. index 4 of a 5-field
        // section. Everywhere else it stays visible.
        if ((groupIndex==total_sections-1 && childIndex==total_child_sections-1)  && (lastInx==lastInx || fieldGroupIndex == lastInx)) {
            if (fieldGroupIndex ==total_child_section_fields-1) {
                imgRightArrow.setVisibility(View.INVISIBLE);
            } else {
                imgRightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            imgRightArrow.setVisibility(View.VISIBLE);
        }


    }





    public void setQuestionsCount() {

        // The counter is shown 1-based, so fieldGroupIndex 0 reads "1 of N". If totalQuestions is
        // not positive, the text falls back to "1 of 1".
        currQuestion = fieldGroupIndex;
        if (totalQuestions > 0)
            tvSpinner.setText(currQuestion + 1 + " of " + totalQuestions);
        else
            tvSpinner.setText(currQuestion + 1 + " of " + 1);

        // isSingleQuestion is matched case-insensitively against "false" only. Any other value
        // shows the field group text layout, and a null value throws here.
        if (MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")) {
            fieldGroupTextLayout.setVisibility(View.GONE);
        } else {
            fieldGroupTextLayout.setVisibility(View.VISIBLE);
        }

        fieldGroupsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        if(Utils.getInstance().isAClient("bluestar")){
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.bs_insp_menu, menu);
            enableBlueStarMenuOptions(menu);

        } else {

            // Each null check must come first so the tenant code comparison never runs on a
            // missing config source or code.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu_new, menu);
                mSaveMenu = menu.findItem(R.id.saveItem);
                mSubmitMenu = menu.findItem(R.id.submit);
                mCompletedMenu = menu.findItem(R.id.completed);
                mApproveMenu = menu.findItem(R.id.approve);
                mApproveMenu.setVisible(false);
                mRejectMenu = menu.findItem(R.id.reject);
                mRejectMenu.setVisible(false);
                mNeedInfoMenu = menu.findItem(R.id.needInfo);
                mNeedInfoMenu.setVisible(false);
                mReOpenMenu = menu.findItem(R.id.reopen);
                mReOpenMenu.setVisible(false);
                displayLocaleLabels();

                // showOrHideMenu needs both the logged-in user and the form status, so it is
                // skipped until both are set.
                if (loginUser != null && inspFormStatus != null) {
                    showOrHideMenu();
                }

                // Submit is hidden when offline or when a cellular network notification is still
                // required.
                if (!MainActivity.getMainActivityInstance().connectedToInternet() ||
                        NetworkDetector.isCellularNetworkNotificationRequired()) {
                    mSubmitMenu.setVisible(false);
                }

                setReadyToSyncStatus(mCompletedMenu);
            } else {
                // The menu is cleared first so items from an earlier inflation into the same menu
                // are not kept alongside this layout.
                menu.clear();
                MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
                mSaveMenu = menu.findItem(R.id.saveItem);
                if (Utils.getInstance().isAClient("hp")) {
                    MenuItem instantHelpItem = menu.findItem(R.id.item_menu_instant_help);
                    instantHelpItem.setVisible(true);
                    TextView textView = (TextView) instantHelpItem.getActionView();
                    textView.setText(getActivity().getResources().getString(R.string.instnt_help_icon));
                    textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    textView.setTypeface(InspectionSpecs.getInstance().typeFace);
                    textView.setMovementMethod(new ScrollingMovementMethod());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.team-help.example/open/team_page"));
                            startActivity(browserIntent);
                        }
                    });
                }
                final MenuItem overFlowItem = menu.findItem(R.id.item_overflow_menu_icon);
                CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getActivityInstance(), overFlowItem);
                final MenuItem inspectItem = menu.findItem(R.id.inspectItem);
                inspectItem.setVisible(false);


                // When a menu roles JSON exists, visibility follows its functions. Otherwise the
                // privilege checks below decide, and the AGCO feature flag takes precedence over
                // the source type.
                if (Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getActivityInstance()) != null) {
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                        enablePDIOptionMenusBasedOnFunctions(menu);
                    } else {
                        enableInspOptionMenusBasedOnFunctions(menu);
                    }

                } else {
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        MenuItem copyMenu = menu.findItem(R.id.copy);
                        MenuItem deleteMenu = menu.findItem(R.id.delete);
                        inspectItem.setVisible(false);
                        copyMenu.setVisible(false);
                        deleteMenu.setVisible(false);
                    } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                        checkPrivilegesForPDI(menu);
                    } else {
                        checkPrivilegesForInspection(menu);
                    }

                    final MenuItem downloadMenu = menu.findItem(R.id.download);
                    final MenuItem printFilterFormMenu = menu.findItem(R.id.printFilterForm);
                    final MenuItem printFullFormMenu = menu.findItem(R.id.printFullForm);
                    final MenuItem printPdfMenu = menu.findItem(R.id.printPdf);
                    final MenuItem printBlankPdfMenu = menu.findItem(R.id.printBlankPdf);
                    final MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);
                    final MenuItem createSOMenu = menu.findItem(R.id.createSO);
                    final MenuItem createClaimMenu = menu.findItem(R.id.createClaim);
                    final MenuItem deleteMenu = menu.findItem(R.id.delete);
                    final MenuItem copyMenu = menu.findItem(R.id.copy);
                    final MenuItem rejectMenu = menu.findItem(R.id.reject);
                    final MenuItem needInfoMenu = menu.findItem(R.id.needInfo);

                    // Print and PDF options need a saved form, which means one with an id.
                    // Download is hidden in every case.
                    if ((MainActivity.getMainActivityInstance().getInspectionForm() != null) && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null)) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")) {
                            downloadMenu.setVisible(false);
                            printPdfMenu.setVisible(true);
                            printBlankPdfMenu.setVisible(true);
                        } else {
                            downloadMenu.setVisible(false);
                            printPdfMenu.setVisible(false);
                            printBlankPdfMenu.setVisible(false);
                        }
                    } else {
                        downloadMenu.setVisible(false);
                        printPdfMenu.setVisible(false);
                        printBlankPdfMenu.setVisible(false);
                    }

                    // Create quote, service order and claim apply only to the SB_INSPECTION
                    // source. With no tenant config they are shown. The listed tenants hide them
                    // along with other tenant-specific items.
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {

                        if (CXBranding.getInstance().getCxCloudConfigSource() == null ||
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null) {
                            createQuoteMenu.setVisible(true);
                            createSOMenu.setVisible(true);
                            createClaimMenu.setVisible(true);
                        } else {
                            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                createQuoteMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                                createQuoteMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("hp")) {
                                createQuoteMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                copyMenu.setVisible(false);
                                deleteMenu.setVisible(false);
                                printFilterFormMenu.setVisible(false);
                                printFullFormMenu.setVisible(false);
                            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                                deleteMenu.setVisible(false);
                                downloadMenu.setVisible(false);
                                copyMenu.setVisible(false);
                                createQuoteMenu.setVisible(false);
                                createSOMenu.setVisible(false);
                                createClaimMenu.setVisible(false);
                                printFullFormMenu.setVisible(false);
                                printBlankPdfMenu.setVisible(false);
                                printFilterFormMenu.setVisible(false);
                                rejectMenu.setVisible(false);
                                needInfoMenu.setVisible(false);
                            }
                        }

                        /**
                         * Show the print options only if the form is saved
                         * **/

                        if ((MainActivity.getMainActivityInstance().getInspectionForm() != null)
                                && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null)) {
                            // A saved form shows both print options except for the hp client. This
                            // runs after the tenant block, so for a saved form it can re-show
                            // print options that block hid.
                            if (Utils.getInstance().isAClient("hp")) {
                                printFilterFormMenu.setVisible(false);
                                printFullFormMenu.setVisible(false);
                            } else {
                                printFilterFormMenu.setVisible(true);
                                printFullFormMenu.setVisible(true);
                            }
                        }

                    } else {
                        createQuoteMenu.setVisible(false);
                        createSOMenu.setVisible(false);
                        createClaimMenu.setVisible(false);
                    }


                    // The fields are reassigned from this menu so that showOrHideMenu and the
                    // checks below act on the items just inflated.
                    mSaveMenu = menu.findItem(R.id.saveItem);
                    mSubmitMenu = menu.findItem(R.id.submit);
                    mApproveMenu = menu.findItem(R.id.approve);
                    mRejectMenu = menu.findItem(R.id.reject);
                    mNeedInfoMenu = menu.findItem(R.id.needInfo);
                    mCompletedMenu = menu.findItem(R.id.completed);
                    displayLocaleLabels();

                    if (loginUser != null && MainActivity.getMainActivityInstance().getFormStatus() != null) {
                        showOrHideMenu();
                    }

                    /**
                     * Show Approve button only if approving is allowed in the current status
                     */

                    if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                        if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                            mApproveMenu.setVisible(true);
                        } else {
                            mApproveMenu.setVisible(false);
                        }

                    } else {
                        mApproveMenu.setVisible(false);
                    }


                    /**
                     * Hide Save and Submit menu if the form is outside the entity lock
                     */

                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {

                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);

                    }



                    // The completed item is updated last, after all other visibility choices.
                    setReadyToSyncStatus(mCompletedMenu);
                }

            }

            // This runs after both non-bluestar branches and overrides their choices. While
            // offline, Save is forced visible, and every action that needs the network is hidden.
            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                mSaveMenu.setVisible(true);
                menu.findItem(R.id.download).setVisible(false);
                menu.findItem(R.id.printFilterForm).setVisible(false);
                menu.findItem(R.id.printFullForm).setVisible(false);
                menu.findItem(R.id.printPdf).setVisible(false);
                menu.findItem(R.id.printBlankPdf).setVisible(false);
                menu.findItem(R.id.createQuote).setVisible(false);
                menu.findItem(R.id.createSO).setVisible(false);
                menu.findItem(R.id.createClaim).setVisible(false);
                menu.findItem(R.id.copy).setVisible(false);
                menu.findItem(R.id.delete).setVisible(false);
            }


            // hide print full form for LP
            if (Utils.getInstance().isAClient("lp")) {
                menu.findItem(R.id.printFullForm).setVisible(false);
            }

            /**
             * Hide the create and submit menu options if the form is not saved...
             */

            if (inspectionForm != null && inspectionForm.getId() == null) {
                menu.findItem(R.id.createQuote).setVisible(false);
                menu.findItem(R.id.createSO).setVisible(false);
                menu.findItem(R.id.createClaim).setVisible(false);
                mSubmitMenu.setVisible(false);
            }

            if (Utils.getInstance().isAClient("weber")) {
                final MenuItem overFlowItem = menu.findItem(R.id.item_overflow_menu_icon);
                overFlowItem.setVisible(false);
                final MenuItem newMenu = menu.findItem(R.id.new_form);
                // The title offers the other form type: an SDS form shows "Competitor", any other
                // shows "SDS". The click handler below reads this title back to decide what to
                // create. getInspectionType must not be null once inspectionForm is set.
                if (inspectionForm != null && inspectionForm.getInspectionType().contains("SDS")) {
                    newMenu.setTitle("Competitor");
                } else {
                    newMenu.setTitle("SDS");
                }
                newMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().contains("SDS")) {
                            createNewForm("SDS");
                        } else {
                            createNewForm("Competitor");
                        }
                        // The menu is rebuilt after creating a form so the title and items match
                        // the new form.
                        InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
                        return false;
                    }
                });
                // These locals shadow the mSaveMenu and mSubmitMenu fields. Changes made through
                // them here do not reassign the fields, which keep the items found earlier.
                final MenuItem mSaveMenu = menu.findItem(R.id.saveItem);
                View view = mSaveMenu.getActionView();
                TextView btnSave = (TextView) view.findViewById(R.id.btn_save);
                btnSave.setTypeface(typeface);
                btnSave.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_save));
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpandableListFragment.isNewInspect = false;
                        // The save button clears the new-inspection flag before saving.
                        saveForm(0);
                    }
                });
                final MenuItem mSubmitMenu = menu.findItem(R.id.submit);
                View submitView = mSubmitMenu.getActionView();
                TextView tvsubmit = (TextView) submitView.findViewById(R.id.btn_save);
                tvsubmit.setTypeface(typeface);
                tvsubmit.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_submit));
                tvsubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), null, "Info", "Do want to Submit the Form..?",
                                "Yes", "No", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        handleApproveButton();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                    }
                });

                // An approved form can no longer be saved or submitted.
                if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                    if (inspectionForm.getInspectionStatus().equalsIgnoreCase("Approved")) {
                        mSubmitMenu.setVisible(false);
                        mSaveMenu.setVisible(false);
                    }
                }
                // The overflow item is hidden at the start of this block and shown again once the
                // weber items are set up.
                overFlowItem.setVisible(true);
            }
            // && binds tighter than ||, so the tenant code null checks guard only the tenant
            // comparison. The weber client enters this block on its own, whatever the tenant
            // config holds.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR") ||
                    Utils.getInstance().isAClient("weber")) {
                final MenuItem downloadMenu = menu.findItem(R.id.download);
                final MenuItem printFilterFormMenu = menu.findItem(R.id.printFilterForm);
                final MenuItem printFullFormMenu = menu.findItem(R.id.printFullForm);
                final MenuItem inspectItem = menu.findItem(R.id.inspectItem);
                final MenuItem printBlankPdfMenu = menu.findItem(R.id.printBlankPdf);
                final MenuItem createQuoteMenu = menu.findItem(R.id.createQuote);
                final MenuItem createSOMenu = menu.findItem(R.id.createSO);
                final MenuItem createClaimMenu = menu.findItem(R.id.createClaim);
                final MenuItem deleteMenu = menu.findItem(R.id.delete);
                final MenuItem copyMenu = menu.findItem(R.id.copy);
                final MenuItem rejectMenu = menu.findItem(R.id.reject);
                final MenuItem printPdfMenu = menu.findItem(R.id.printPdf);
                final MenuItem needInfoMenu = menu.findItem(R.id.needInfo);

                deleteMenu.setVisible(false);
                downloadMenu.setVisible(false);
                copyMenu.setVisible(false);
                createQuoteMenu.setVisible(false);
                createSOMenu.setVisible(false);
                createClaimMenu.setVisible(false);
                printFullFormMenu.setVisible(false);
                printBlankPdfMenu.setVisible(false);
                printFilterFormMenu.setVisible(false);
                rejectMenu.setVisible(false);
                needInfoMenu.setVisible(false);
                inspectItem.setVisible(false);

                // Every item above stays hidden for these clients. Only weber regains the PDF
                // items, and only when the internet is available and the form is saved.
                if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getActivityInstance())) {
                    if (Utils.getInstance().isAClient("weber")) {
                        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                            printBlankPdfMenu.setVisible(true);
                            printPdfMenu.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a form of the given type. The host is the shared activity instance when it is an
     * inspection form or nested field group screen, otherwise this fragment's activity.
     */
    private void createNewForm(String formType) {
        final AppCompatActivity activity;

        if (InspectionSpecs.getActivityInstance() instanceof InspectionFormActivity) {
            activity = InspectionSpecs.getActivityInstance();
        } else if (InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity) {
            activity = InspectionSpecs.getActivityInstance();
        } else {
            activity = (AppCompatActivity) getActivity();
        }
        // An approved form needs no submit step, so the new form opens directly.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null &&
                inspectionForm.getInspectionStatus().equalsIgnoreCase("approved")) {
            openNewForm(activity, formType);
        } else {
            // Otherwise the user is asked to submit first. Yes submits when online and only saves
            // when offline. No opens the new form without saving.
            CommonUtilities.getInstance().showDialog(activity, null, getString(R.string.info), "Do you want to Submit the Form?",
                    "Yes", "No", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connectivity is checked when the user answers, not when the dialog
                            // opens.
                            if (CommonUtilities.getInstance().isInternetAvailable(getActivity())) {
                                handleApproveButton();
                            } else {
                                saveForm(0);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openNewForm(activity, formType);
                        }
                    });
        }
    }


}
