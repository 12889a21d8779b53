/*
 * Builds and runs the left navigation drawer of an inspection form. The drawer has a header that
 * opens the inspection's details or an edit screen, a failure-summary entry, and an expandable
 * list of section groups with a done/total counter and a progress bar. loadNewLeftMenu binds the
 * views and listeners, then calls displaySectionGroups, which fills either sectionGroups (taken
 * from the form definition) or fieldsSectionGroups (built from fields of type "sectiongroup") and
 * attaches the matching adapter. showProgress later counts finished groups over whichever list is
 * non-empty, with checkForSectionNA, checkForFieldGroupNA and getGroupErrorStatus deciding for
 * each group. One shared instance holds every view reference and the current InspectionForm, so
 * loadNewLeftMenu must run before any other method touches the views.
 */
package com.selvimex.pdi.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiDetailsExpandableFieldsListAdapter;
import com.selvimex.pdi.adapter.PdiDetailsExpandableListAdapter;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared drawer helper. The static instance is created eagerly and the constructor is protected,
 * so code outside the package or its subclasses reaches it through getInstance.
 */
public class FormLeftNavigationHelper {
    /**
     * Created when the class loads. The same object, with the same view fields, serves every
     * screen that calls loadNewLeftMenu.
     */
    private static FormLeftNavigationHelper instance = new FormLeftNavigationHelper();
    /**
     * Public so other screens can reach the drawer. closeNavigationDrawer checks it for null
     * before use.
     */
    public DrawerLayout mDrawerLayout;
    private ExpandableListView list_exp;
    /**
     * Maps each group heading to its child label list. Headings that are equal share one key, so
     * the later group's list replaces the earlier one.
     */
    HashMap<String, ArrayList<String>> listDataChild;
    /**
     * Group headings in the order displaySectionGroups adds them, one for each group it builds.
     */
    ArrayList<String> listDataHeader;
    /**
     * Replaced with a new list for each group. Every section label of the group currently being
     * built is appended to it.
     */
    protected ArrayList<String> childlabel;
    protected PdiDetailsExpandableListAdapter listAdapter;
    private TextView inspectInfoTextView;
    private ImageView inspectInfoImgView;
    public View leftNavView;
    private LinearLayout ll_progress,headerLayout,failureSummaryLayout;
    private ProgressBar progressBar;
    public TextView sectionStatus, failureCount;
    /**
     * Section groups read from the form definition. When this list is non-empty it takes priority:
     * every helper below checks it first and only then falls back to fieldsSectionGroups.
     */
    List<SectionGroup> sectionGroups;
    /**
     * Set by loadNewLeftMenu. Used to start activities, run fragment transactions and read string
     * resources.
     */
    public AppCompatActivity activity;
    /**
     * Read from MainActivity in loadNewLeftMenu and again when the header is clicked.
     * displaySectionGroups dereferences it without a null check.
     */
    public InspectionForm inspectionForm;
    /**
     * Groups rebuilt from "sectiongroup" fields, each holding only its visible sections. It is
     * reset to an empty list on every display run, so it stays empty whenever the form has real
     * section groups.
     */
    List<SectionGroup> fieldsSectionGroups;
    /**
     * Serialized into the fragment arguments in handleItemClick. When it is null, an empty string
     * is sent instead.
     */
    protected JSONObject requestor;

    protected FormLeftNavigationHelper() {
    }

    /**
     * Returns the single shared helper. The views it holds are bound only after loadNewLeftMenu
     * has run.
     */
    public static FormLeftNavigationHelper getInstance() {
        return instance;
    }

    /**
     * Binds the drawer views found under view, loads the current inspection form, fills the list,
     * and wires the header, failure-summary and list click handlers. The listener is passed on
     * only to the adapter used for field-based groups, which reports count updates through it.
     */
    public void loadNewLeftMenu(AppCompatActivity activity, View view, final CountUpdateListener listener) {
        this.activity = activity;
        // The drawer layout is looked up in the whole given view, not in menuView, because it
        // encloses both the content and the drawer.
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        leftNavView = view.findViewById(R.id.leftNavigationDrawer);
        // The content comes first in the screen, and a section list shown there holds views of the same ids: the drawer's own are looked up in it.
        View menuView = leftNavView != null ? leftNavView : view;
        // Must be set before displaySectionGroups runs, since that method reads the form
        // definition from this field.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        inspectInfoTextView = (TextView) menuView.findViewById(R.id.inspectInfoTextView);
        // Runs after inspectInfoTextView is found, because it writes the title into that view.
        displayLocaleLabelForTilte();
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with no parent, so the footer's root layout parameters come from the list when
        // it is attached.
        View footerView = layoutInflater.inflate(R.layout.expandablelist_footer, null);
        progressBar = (ProgressBar) menuView.findViewById(R.id.progressBar1);
        sectionStatus = (TextView) menuView.findViewById(R.id.tv_inspect_status);
        list_exp = (ExpandableListView) menuView.findViewById(R.id.expandableListView1);
        // Zero bounds and a null group indicator remove the default expand arrow; the adapters'
        // own views show expansion instead.
        list_exp.setIndicatorBounds(0, 0);
        list_exp.setGroupIndicator(null);
        list_exp.setClickable(true);
        // The footer is added before displaySectionGroups sets an adapter on the list.
        list_exp.addFooterView(footerView);
        // While a finger is down on the list, the parent is told not to intercept, so the drawer
        // does not take vertical scroll gestures meant for the list. Release hands interception
        // back to the parent.
        list_exp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                view.onTouchEvent(event);
                // Returning true consumes the event here. The list still gets it through the
                // direct onTouchEvent call above, so scrolling and clicks keep working.
                return true;
            }
        });


        inspectInfoImgView = (ImageView) menuView.findViewById(R.id.inspectInfoImgView);
        headerLayout = (LinearLayout) menuView.findViewById(R.id.headerLayout);

        failureSummaryLayout = (LinearLayout) menuView.findViewById(R.id.failureSummaryLayout);
        failureCount =(TextView) menuView.findViewById(R.id.failureCount);


        // With the failure-summary feature on, the count is written only when the form instance
        // has a non-null count; otherwise the text keeps whatever the layout set. With the feature
        // off, the entry is hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_FORM_FAILURE_SUMMARY")) {

            if(inspectionForm!=null && inspectionForm.getFormInstance()!=null &&
                    inspectionForm.getFormInstance().getFailureCount()!=null)
            failureCount.setText(""+this.inspectionForm.getFormInstance().getFailureCount());
        }else{
            failureSummaryLayout.setVisibility(View.GONE);
        }


        // Forms opened from the form builder never show the failure entry, whatever the feature
        // flag says.
        if (InspectionFormActivity.getInstance() != null && InspectionFormActivity.getInstance().isFromFormBuilder) {
            failureSummaryLayout.setVisibility(View.GONE);
        }
        ll_progress = (LinearLayout) menuView.findViewById(R.id.ll_progress);

        // displaySectionGroups already catches its own errors. This outer catch guards anything
        // else, so the listener wiring below still happens.
        try {
            displaySectionGroups(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after displaySectionGroups has made the header visible, so it can override
        // that. The header is hidden when the launch-summary feature is on; when that feature is
        // off, it is hidden only if the specific client feature flag is on.
        if (!(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY"))) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_WEBER_CLIENT")) {
                headerLayout.setVisibility(View.GONE);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // Header click has three outcomes: open the inspection information in place, open a
        // meta-driven summary or edit activity, or open the plain new-inspection activity.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A matching tenant code (compared ignoring case) or either of two client feature
                // flags sends the click to showInspectionInfo, then closes the drawer.
                if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    showInspectionInfo();
                    closeNavigationDrawer();
                }else if ((AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) ||
                        (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_KCMA_CLIENT"))) {
                    showInspectionInfo();
                    closeNavigationDrawer();
                } else {
                    // Nothing happens when MainActivity holds no form. Otherwise global flags mark
                    // the next screen as editing an existing inspection, not a new one.
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                        InspConstants.IS_IT_IN_EDIT_MODE = true;
                        InspConstants.IS_IT_NEW_INSPECTION = false;
                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_WITH_META")) {
                            Gson gson = new Gson();
                            // formMetaDataFormInspection refers to this same form object, not a
                            // copy, so stripping the definition further down changes the form
                            // MainActivity holds.
                            inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                            InspectionForm formMetaDataFormInspection = inspectionForm;
                            // When isFormChanged returns true, a deep copy of the form instance is
                            // stored as the existing instance. The copy is made by a Gson round
                            // trip, so later edits to the live instance do not reach it.
                            if (isFormChanged(formMetaDataFormInspection)) {
                                String inspFormInstanceJson = new Gson().toJson(formMetaDataFormInspection.getFormInstance());
                                FormInstance inspFormInstanceObjCopy = new Gson().fromJson(inspFormInstanceJson, FormInstance.class);
                                InspectionActionHandler.getInstance().setExistingFormInstance(inspFormInstanceObjCopy);
                            }


                            // With this flag on, the full definition JSON is first handed to
                            // MZDataController. The definition on the form is then replaced by a
                            // stub that keeps only the form code, version and temp code/version,
                            // so the form JSON built below carries no full definition. The order
                            // matters: swapping first would lose the full definition.
                            if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"EXCLUDE_FORMDEF_FORNAV") &&
                            formMetaDataFormInspection!=null && formMetaDataFormInspection.getFormInstance()!=null && formMetaDataFormInspection.getFormInstance().getFormDefinition()!=null){
                                String formDefJson = gson.toJson(formMetaDataFormInspection.getFormInstance().getFormDefinition());
                                MZDataController.getInstance().setFormDefn(formDefJson);

                                FormDefinition formDefinition = new FormDefinition();
                                formDefinition.setFormCode(formMetaDataFormInspection.getFormInstance().getFormDefinition().getFormCode());
                                formDefinition.setVersionNumber(formMetaDataFormInspection.getFormInstance().getFormDefinition().getVersionNumber());
                                formDefinition.setTempFormCode(formMetaDataFormInspection.getFormInstance().getFormDefinition().getTempFormCode());
                                formDefinition.setTempVersionNumber(formMetaDataFormInspection.getFormInstance().getFormDefinition().getTempVersionNumber());

                                formMetaDataFormInspection.getFormInstance().setFormDefinition(formDefinition);

                            }
                            // The inspection meta summary is read from offline storage under the
                            // meta storage name plus "_META_JSON". updateMetaTemplate must run
                            // before getUpdSGArr, whose section-group array is then stored in
                            // MZDataController together with the form JSON.
                            InspectionMetaUtils inspectionMetaUtilsObj = new InspectionMetaUtils();
                            String metaSummaryJsonStr = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(), "SB_INSPECTION") + "_META_JSON");
                            MZMetaSummary metaSummary = new Gson().fromJson(metaSummaryJsonStr, MZMetaSummary.class);
                            inspectionMetaUtilsObj.updateMetaTemplate(new Gson().toJson(formMetaDataFormInspection), metaSummary);
                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(formMetaDataFormInspection));
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtilsObj.getUpdSGArr()));
                            Intent inspectionListIntent;
                            // The summary-template feature chooses the summary activity; without
                            // it, the edit activity is used. Both receive the same extras below.
                            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                               inspectionListIntent = new Intent(MainActivity.getInstance(), InspectionSummaryActivity.class);
                            } else {
                                inspectionListIntent = new Intent(MainActivity.getInstance(), InspectionEditActivity.class);
                            }
                            // The meta summary for the selected source is loaded, but it is used
                            // only when InspectionSpecs has none cached, so a summary already
                            // cached always wins.
                            MZMetaSummary metaSummaryForCC = gson.fromJson(new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(), InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_META_JSON"), MZMetaSummary.class);
                            if (InspectionSpecs.getInstance().inspectionMetaSummaryObj == null) {
                                InspectionSpecs.getInstance().inspectionMetaSummaryObj = metaSummaryForCC;
                            }
                            inspectionListIntent.putExtra("META_JSON", new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));
                            String brandingDomJson = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(), InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_COMP_STYLE");
                            // A component style is parsed only when none is cached and storage
                            // returned a non-empty string. Otherwise the cached value is sent, and
                            // Gson writes the text "null" if that value is null.
                            if (InspectionSpecs.getInstance().compStyle == null && brandingDomJson != null && brandingDomJson.length() > 0) {
                                InspectionSpecs.getInstance().compStyle = new Gson().fromJson(brandingDomJson, ComponentStyle.class);
                            }
                            inspectionListIntent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
                            // The template is read from a JSON file bundled in the app's assets
                            // and passed along unchanged.
                            String commonAssestPortal = CommonUtilities.getInstance().getJsonFromLoaddedAssets(MainActivity.getInstance(), "inspection_summary_domain.json");
                            inspectionListIntent.putExtra("TEMPLATE_JSON_OBJ", commonAssestPortal);
                            inspectionListIntent.putExtra("IS_NEW", false);
                            inspectionListIntent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                            // Both the meta branch and the plain branch start their activity with
                            // request code 3330, and then close the drawer.
                            activity.startActivityForResult(inspectionListIntent, 3330);
                            closeNavigationDrawer();
                        } else {
                            Intent inspectionListIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), InspectionNewActivity.class);
                            activity.startActivityForResult(inspectionListIntent, 3330);
                            closeNavigationDrawer();
                        }
                    }
                }
            }
        });
        // Opens the failure summary with an empty bundle and a request code of its own, then
        // closes the drawer.
        failureSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailsIntent = new Intent(activity, FormFailureSummaryActivity.class);
                Bundle bundle = new Bundle();
                detailsIntent.putExtras(bundle);
                activity.startActivityForResult(detailsIntent, InspConstants.ACTIVITY_REQ_CODE_FAILURE_SUMMARY);
                closeNavigationDrawer();
            }
        });

        // Returning false leaves group expand and collapse to the list's default handling.
        list_exp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }

        });
        // Child clicks need sectionGroups to be non-null; otherwise a toast is shown and nothing
        // opens. Returning false lets the list run its own child-click handling as well.
        list_exp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                if (sectionGroups == null) {
                    Toast.makeText(MainActivity.getInstance(), "Form elements not integrated", Toast.LENGTH_SHORT).show();
                } else {
                    handleItemClick(groupPosition, childPosition);
                    closeNavigationDrawer();
                }

                return false;
            }
        });
        // The shadow is drawn on the start edge, the side the drawer opens from.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    /**
     * Routes a child click. For field-based groups it opens the nested field-group activity.
     * Otherwise it fills the section-list fragment's arguments and swaps that fragment in. The
     * positions index the same list that was given to the active adapter.
     */
    private void handleItemClick(int groupPosition, int childPosition) {
        if (fieldsSectionGroups != null && fieldsSectionGroups.size() > 0) {
            // The click is acted on only when the chosen section exists and has an alias; any
            // missing piece makes the click do nothing.
            if (fieldsSectionGroups.get(groupPosition) != null && fieldsSectionGroups.get(groupPosition).getSections() != null &&
                    fieldsSectionGroups.get(groupPosition).getSections().size() > 0 &&
                    fieldsSectionGroups.get(groupPosition).getSections().get(childPosition) != null &&
                    fieldsSectionGroups.get(groupPosition).getSections().get(childPosition).getAlias() != null) {
                Intent detailsIntent = new Intent(activity, FormNestedFieldGroupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("NESTED_FIELD_LIST_ID", fieldsSectionGroups.get(groupPosition).getSections().get(childPosition).getId());
                bundle.putString("NESTED_FIELD_LIST_ALIAS_ID", fieldsSectionGroups.get(groupPosition).getSections().get(childPosition).getAlias());
                bundle.putString("FORM_STATUS", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                detailsIntent.putExtras(bundle);
                activity.startActivityForResult(detailsIntent, InspConstants.ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP);
            }
        } else if (sectionGroups != null && sectionGroups.size() > 0) {
            // A static flag on the list fragment is set before the fragment is shown.
            ExpandableListFragment.isProgressRequiredForAttachment = true;
            // MainActivity's existing fragment instance is reused, and its arguments are replaced
            // with this bundle.
            FormDefinitionFragment myfragment = MainActivity.getMainActivityInstance().getFormDefinitionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("form_meta", new Gson().toJson(ExpandableListFragment.getInstance().meta));
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childPosition", childPosition);
            // The requestor JSON is sent as a string, or as an empty string when there is none.
            if (requestor != null)
                bundle.putString("requestor", requestor.toString());
            else
                bundle.putString("requestor", "");

            bundle.putBoolean("overwrite", ExpandableListFragment.getInstance().mOverwrite);
            // The form must have a non-null id here, or toString throws.
            bundle.putString("id", inspectionForm.getId().toString());
            bundle.putString("inspFormStatus", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
            bundle.putString("inspFormStatusName", MainActivity.getMainActivityInstance().getFormStatusName());
            bundle.putString("master_InspectionCode",ExpandableListFragment.master_InspectionCode);
            bundle.putString("master_id",ExpandableListFragment.getInstance().master_id);

            // The bundle is set as the fragment's arguments before the replace, so the fragment
            // reads its group and child positions from them.
            myfragment.setArguments(bundle);
            moveToFragment(myfragment, bundle);
        }
    }

    /**
     * Replaces whatever fragment is in the container chosen by InspectionSpecs, tagged with the
     * new fragment's class name. The transaction is not added to the back stack. commit runs
     * asynchronously, and errors such as committing after state is saved are caught and printed.
     */
    public void moveToFragment(Fragment newFragment, Bundle args) {
        try {
            String backStateName = newFragment.getClass().getName();
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(InspectionSpecs.getInstance().getContainer_ID(), newFragment, backStateName).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the localized display value of the inspection-information label when it is non-null and
     * non-empty. Otherwise it falls back to the app's default string resource.
     */
    private void displayLocaleLabelForTilte() {
        if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionInformation)) != null &&
                !LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionInformation)).equals("")) {
            inspectInfoTextView.setText(LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_InspectionInformation)));
        } else
            inspectInfoTextView.setText(activity.getResources().getString(R.string.inspectionInformation));
    }

    /**
     * Sets the header error icon, shows the header and progress row, builds the group and child
     * lists from the form definition, and attaches one of two adapters. Any exception stops the
     * build partway and leaves the list's previous adapter in place.
     */
    public void displaySectionGroups(final CountUpdateListener listener) {
        try {
            // A new FormProgressRules gives the header status. When the status is false,
            // maxSeverity picks the icon: 3 shows icon_error_severity_3. A severity above 5 makes
            // the icon visible with its previous image, and 0 or below leaves the visibility
            // unchanged.
            FormProgressRules formProgressRules = new FormProgressRules(MainActivity.getInstance());
            if(formProgressRules.getHeaderStatus() == false){
                int maxSeverity = formProgressRules.getMaxSeverity();
                if(maxSeverity > 0) {
                    inspectInfoImgView.setVisibility(View.VISIBLE);
                    if(maxSeverity == 1)
                        inspectInfoImgView.setImageResource(R.drawable.icon_error);
                    else if(maxSeverity == 2)
                        inspectInfoImgView.setImageResource(R.drawable.icon_error_severity_2);
                    else if(maxSeverity == 3)
                        inspectInfoImgView.setImageResource(R.drawable.icon_error_severity_3);
                    else if(maxSeverity == 4)
                        inspectInfoImgView.setImageResource(R.drawable.icon_error_severity_4);
                    else if(maxSeverity == 5)
                        inspectInfoImgView.setImageResource(R.drawable.icon_error_severity_5);
                }
            }else
                inspectInfoImgView.setVisibility(View.GONE);
            // The shared rules object from MainActivity is used for counting fields in the
            // field-based path.
            FormProgressRules formProgressRulesObj = MainActivity.getMainActivityInstance().getFormProgressRules();
            // Always shown here. loadNewLeftMenu may hide it again after this method returns.
            headerLayout.setVisibility(View.VISIBLE);

            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
                ll_progress.setVisibility(View.GONE);
            } else {
                ll_progress.setVisibility(View.VISIBLE);
            }
            // Both getter chains are dereferenced directly. A null form instance, definition or
            // form throws, and the catch at the end of the method handles it.
            sectionGroups = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
            List fields = inspectionForm.getFormInstance().getFormDefinition().getForm().getFields();
            // When there are neither fields nor section groups, nothing is rebuilt and no adapter
            // is set.
            if (fields != null || (sectionGroups != null && sectionGroups.size() > 0)) {
                // Fresh lists on every run, so earlier results never mix with new ones.
                fieldsSectionGroups = new ArrayList<SectionGroup>();
                listDataHeader = new ArrayList<String>();
                listDataChild = new HashMap<String, ArrayList<String>>();
                int totalFieldsCount = 0, doneFieldsCount = 0;
                // In the section-group path, the heading is the last Intl name of the group's
                // label. A label with names "Body" then "Carrosserie" gives "Carrosserie". An
                // empty Intl list keeps the previous group's heading.
                if (sectionGroups != null && sectionGroups.size() > 0) {
                    String groupheading = null;
                    for (int i = 0; i < sectionGroups.size(); i++) {
                        childlabel = new ArrayList<String>();
                        List<Intl> list = sectionGroups.get(i).getLabel().getIntl();
                        for (int m = 0; m < list.size(); m++)
                            groupheading = list.get(m).getName();
                        listDataHeader.add(groupheading);
                        List<Section> sections = sectionGroups.get(i).getSections();
                        // Every Intl name of every section is appended, so two sections with two
                        // names each give four child labels. The put is repeated with the same
                        // list, which leaves the map unchanged after the first put.
                        for (int j = 0; j < sections.size(); j++) {
                            List<Intl> listLavel = sections.get(j).getLabel().getIntl();
                            for (int n = 0; n < listLavel.size(); n++) {
                                childlabel.add(listLavel.get(n).getName());
                                listDataChild.put(groupheading, childlabel);
                            }
                        }
                    }
                }else if (fields != null && fields.size() > 0) {
                    String groupheading = null;
                    for (int i = 0; i < fields.size(); i++) {
                        childlabel = new ArrayList<String>();
                        // Gson turns a Field into a SectionGroup or Section by a JSON round trip,
                        // which copies the properties whose names match in both classes.
                        Gson gson = new Gson();
                        if (((Field) fields.get(i)).getType() != null && ((Field) fields.get(i)).getType().equalsIgnoreCase("sectiongroup")) {
                            // A dynamic sectiongroup gives one group for each of its instances; if
                            // it has no instances, it adds nothing.
                            if (isDynamicEnabled(((Field) fields.get(i)).getAttrs())) {
                                if (((Field) fields.get(i)).getInstance() != null && ((Field) fields.get(i)).getInstance().size() > 0) {
                                    for (int q = 0; q < ((Field) fields.get(i)).getInstance().size(); q++) {
                                        SectionGroup section = gson.fromJson(gson.toJson(((Field) fields.get(i)).getInstance().get(q)), SectionGroup.class);
                                        // Same as the section-group path: the heading is the last
                                        // non-null name, with "&nbsp;" removed.
                                        List<Intl> list = (((Field) fields.get(i)).getInstance().get(q)).getLabel().getIntl();
                                        for (int m = 0; m < list.size(); m++) {
                                            if (list.get(m).getName() != null)
                                                groupheading = list.get(m).getName().replace("&nbsp;", "");
                                        }
                                        listDataHeader.add(groupheading);
                                        List<Section> childSections = new ArrayList<>();

                                        List<Field> fieldsList = (((Field) fields.get(i)).getInstance().get(q)).getFieldList();
                                        // A child qualifies if its type is "section", or "header"
                                        // or "footer" when the parent field is not a table. The
                                        // parent here is always a sectiongroup, so header and
                                        // footer children qualify.
                                        for (int k = 0; k < fieldsList.size(); k++) {
                                            if (fieldsList.get(k).getType() != null && (fieldsList.get(k).getType().equalsIgnoreCase("section") || (((Field) fields.get(i)).getType() != null &&
                                                    !((Field) fields.get(i)).getType().equalsIgnoreCase("table") && fieldsList.get(k).getType().equalsIgnoreCase("header")) ||
                                                    (((Field) fields.get(i)).getType() != null && !((Field) fields.get(i)).getType().equalsIgnoreCase("table") && fieldsList.get(k).getType().equalsIgnoreCase("footer")))) {
                                                // Children that can be added to or are dynamic, and
                                                // that have instances, give one Section per
                                                // instance. Any other qualifying child becomes a
                                                // single Section itself.
                                                if ((FormFragment.isSectionAddEnabled(fieldsList.get(k).getAttrs(), fieldsList.get(k).getType()) &&
                                                        fieldsList.get(k).getInstance() != null && fieldsList.get(k).getInstance().size() > 0) ||
                                                        (FormFragment.isDynamicEnabled(fieldsList.get(k).getAttrs()) && (fieldsList.get(k).getInstance() != null && fieldsList.get(k).getInstance().size() > 0))) {
                                                    for (int u = 0; u < fieldsList.get(k).getInstance().size(); u++) {
                                                        // Copied from the instance by JSON, then given the
                                                        // instance's own field list when it has one.
                                                        Section sectionA = gson.fromJson(gson.toJson(fieldsList.get(k).getInstance().get(u)), Section.class);
                                                        if (fieldsList.get(k).getInstance().get(u).getFieldList() != null) {
                                                            sectionA.setFields(fieldsList.get(k).getInstance().get(u).getFieldList());
                                                        }
                                                        // Hidden sections are left out of childSections,
                                                        // which the adapter receives through the group. The
                                                        // label is still recorded in childlabel either way.
                                                        boolean isHidden = isSectionHidden(fieldsList.get(k).getInstance().get(u), fieldsList);
                                                        if (!(isHidden))
                                                            childSections.add(sectionA);
                                                        List<Intl> listLavel = fieldsList.get(k).getInstance().get(u).getLabel().getIntl();
                                                        for (int n = 0; n < listLavel.size(); n++) {
                                                            // Non-breaking-space entities are stripped from
                                                            // labels, and entries with a null name are skipped.
                                                            if (listLavel.get(n).getName() != null)
                                                                childlabel.add(listLavel.get(n).getName().replace("&nbsp;", ""));
                                                            listDataChild.put(groupheading, childlabel);
                                                        }
                                                    }
                                                } else {
                                                    // A child without instances is converted whole, with
                                                    // its field list set the same way.
                                                    Section sectionA = gson.fromJson(gson.toJson(fieldsList.get(k)), Section.class);
                                                    if (fieldsList.get(k).getFieldList() != null) {
                                                        sectionA.setFields(fieldsList.get(k).getFieldList());
                                                    }
                                                    boolean isHidden = isSectionHidden(fieldsList.get(k), fieldsList);
                                                    if (!(isHidden))
                                                        childSections.add(sectionA);
                                                    List<Intl> listLavel = fieldsList.get(k).getLabel().getIntl();
                                                    for (int n = 0; n < listLavel.size(); n++) {
                                                        if (listLavel.get(n).getName() != null)
                                                            childlabel.add(listLavel.get(n).getName().replace("&nbsp;", ""));
                                                        listDataChild.put(groupheading, childlabel);
                                                    }
                                                }

                                            }
                                        }


                                        // The group's sections are replaced by the visible
                                        // children collected above, and the group is appended in
                                        // field order, then instance order.
                                        section.setSections(childSections);
                                        fieldsSectionGroups.add(section);

                                    }
                                }
                            } else {
                                // A non-dynamic sectiongroup needs a non-empty field list. An
                                // empty one is skipped completely, so it adds no heading and no
                                // group.
                                if (((Field) fields.get(i)).getFieldList() != null && ((Field) fields.get(i)).getFieldList().size() > 0) {
                                    // The sectiongroup field itself becomes the group; its
                                    // children are filtered and converted exactly as in the
                                    // dynamic branch.
                                    SectionGroup section = gson.fromJson(gson.toJson(fields.get(i)), SectionGroup.class);
                                    List<Intl> list = ((Field) fields.get(i)).getLabel().getIntl();

                                    for (int m = 0; m < list.size(); m++)
                                        if (list.get(m).getName() != null)
                                            groupheading = list.get(m).getName().replace("&nbsp;", "");
                                    listDataHeader.add(groupheading);
                                    List<Section> childSections = new ArrayList<>();

                                    List<Field> fieldsList = ((Field) fields.get(i)).getFieldList();
                                    for (int k = 0; k < fieldsList.size(); k++) {
                                        if (fieldsList.get(k).getType() != null && (fieldsList.get(k).getType().equalsIgnoreCase("section") || (((Field) fields.get(i)).getType() != null &&
                                                !((Field) fields.get(i)).getType().equalsIgnoreCase("table") && fieldsList.get(k).getType().equalsIgnoreCase("header")) ||
                                                (((Field) fields.get(i)).getType() != null && !((Field) fields.get(i)).getType().equalsIgnoreCase("table") && fieldsList.get(k).getType().equalsIgnoreCase("footer")))) {
                                            if ((FormFragment.isSectionAddEnabled(fieldsList.get(k).getAttrs(), fieldsList.get(k).getType()) &&
                                                    fieldsList.get(k).getInstance() != null && fieldsList.get(k).getInstance().size() > 0) ||
                                                    (FormFragment.isDynamicEnabled(fieldsList.get(k).getAttrs()) && (fieldsList.get(k).getInstance() != null && fieldsList.get(k).getInstance().size() > 0))) {
                                                for (int u = 0; u < fieldsList.get(k).getInstance().size(); u++) {
                                                    Section sectionA = gson.fromJson(gson.toJson(fieldsList.get(k).getInstance().get(u)), Section.class);
                                                    if (fieldsList.get(k).getInstance().get(u).getFieldList() != null) {
                                                        sectionA.setFields(fieldsList.get(k).getInstance().get(u).getFieldList());
                                                    }
                                                    boolean isHidden = isSectionHidden(fieldsList.get(k).getInstance().get(u), fieldsList);
                                                    if (!(isHidden))
                                                        childSections.add(sectionA);
                                                    List<Intl> listLavel = fieldsList.get(k).getInstance().get(u).getLabel().getIntl();
                                                    for (int n = 0; n < listLavel.size(); n++) {
                                                        if (listLavel.get(n).getName() != null)
                                                            childlabel.add(listLavel.get(n).getName().replace("&nbsp;", ""));
                                                        listDataChild.put(groupheading, childlabel);
                                                    }
                                                }
                                            } else {
                                                Section sectionA = gson.fromJson(gson.toJson(fieldsList.get(k)), Section.class);
                                                if (fieldsList.get(k).getFieldList() != null) {
                                                    sectionA.setFields(fieldsList.get(k).getFieldList());
                                                }
                                                boolean isHidden = isSectionHidden(fieldsList.get(k), fieldsList);
                                                if (!(isHidden))
                                                    childSections.add(sectionA);
                                                List<Intl> listLavel = fieldsList.get(k).getLabel().getIntl();
                                                for (int n = 0; n < listLavel.size(); n++) {
                                                    if (listLavel.get(n).getName() != null)
                                                        childlabel.add(listLavel.get(n).getName().replace("&nbsp;", ""));
                                                    listDataChild.put(groupheading, childlabel);
                                                }
                                            }

                                        }
                                    }


                                    section.setSections(childSections);
                                    fieldsSectionGroups.add(section);
                                }
                            }
                        } else {
                            // Fields outside any sectiongroup add their total and completed
                            // counts. Their skip rules are passed as both rule arguments. A
                            // failure on one field is printed and skipped, so the other fields are
                            // still counted.
                            try {
                                FormProgressResponse formProgressResponse = formProgressRulesObj.getFieldsCount((Field) fields.get(i), ((Field) fields.get(i)).getSkiprules(), ((Field) fields.get(i)).getSkiprules());
                                totalFieldsCount += formProgressResponse.getTotalFields();
                                doneFieldsCount += formProgressResponse.getCompletedFields();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                // Form section groups use the section adapter. Otherwise the field adapter gets
                // fieldsSectionGroups, the progress bar, the status text, both totals and the
                // listener, so it can keep the counter up to date.
                if ((sectionGroups != null && sectionGroups.size() > 0)) {
                    listAdapter = MainActivity.getMainActivityInstance().getPdiDetailsExpandableListAdapter(MainActivity.getInstance(), sectionGroups, list_exp, ExpandableListFragment.getInstance(),
                            MainActivity.getMainActivityInstance().getFormStatus(), ExpandableListFragment.getInstance().loginUser, ExpandableListFragment.getInstance().mzSectionBrandProps);
                    list_exp.setAdapter(listAdapter);
                } else {
                    PdiDetailsExpandableFieldsListAdapter fieldsListAdapter = MainActivity.getMainActivityInstance().getPdiDetailsExpandableFieldsListAdapter(MainActivity.getInstance(), fieldsSectionGroups, list_exp,
                            ExpandableListFragment.getInstance(), MainActivity.getMainActivityInstance().getFormStatus(), ExpandableListFragment.getInstance().loginUser, ExpandableListFragment.getInstance().mzSectionBrandProps, progressBar, sectionStatus, totalFieldsCount, doneFieldsCount, listener);
                    list_exp.setAdapter(fieldsListAdapter);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans the attributes for one named "hidden", ignoring case. Value "Y" with no formula means
     * hidden, and "Y" with a formula means the formula decides. An attribute whose value is not
     * "Y" is passed over, and if nothing matches, the section is shown.
     */
    private boolean isSectionHidden(Field field, List<Field> list1) {
        List<FieldProperties> attrs = field.getAttrs();
        for (int i=0;i<attrs.size();i++){
            if(attrs.get(i).getName().equalsIgnoreCase("hidden")){
                if(attrs.get(i).getValue().equalsIgnoreCase("Y")){
                    // A formula without "{", or with unequal counts of "{" and "}", leaves the
                    // section shown.
                    if(attrs.get(i).getFormula()!=null && !attrs.get(i).getFormula().isEmpty()){
                        String formula = attrs.get(i).getFormula();
                        if(formula !=null && formula.contains("{")){
                            if((FormFragment.getCountOf(formula,'{') > 0) && (FormFragment.getCountOf(formula,'{') == FormFragment.getCountOf(formula,'}'))){
                                int a = FormFragment.getCountOf(formula,'{');
                                String aliasName="";
                                // Replace each {alias} with its quoted value before evaluating the formula.
                                int searchFrom = 0;
                                // Each {alias} is replaced by its quoted value. For
                                // "{color}=='Red'" with alias value Red: p1=0, p2=6, and the
                                // formula becomes "'Red'=='Red'". An alias containing a space is
                                // left as written, and the search moves past its closing brace.
                                for(int j=0;j<a;j++){
                                    int p1 = formula.indexOf('{', searchFrom);
                                    int p2 = formula.indexOf('}', p1 + 1);
                                    if(p1 != -1) {
                                        aliasName = formula.substring(p1 + 1, p2);
                                        searchFrom = p2 + 1;
                                        if (aliasName.indexOf(' ') == -1) {
                                            String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasName);
                                            String replaceStr = "{" + aliasName + "}";
                                            formula = formula.replace(replaceStr, "'" + aliasValue + "'");
                                            // The next search starts just after the inserted
                                            // quoted value: here 0 + 3 + 2 = 5. replace has
                                            // already swapped every copy of the same alias, and a
                                            // null value is inserted as 'null'.
                                            searchFrom = p1 + String.valueOf(aliasValue).length() + 2;
                                        }
                                    }
                                }
                                // The filled-in formula is evaluated and its result cast to
                                // boolean. A result that is not a Boolean throws
                                // ClassCastException.
                                Object val = MZDomainUtils.getInstance("").evalFormulaForNonMeta(activity,formula);
                                return (boolean) val;
                            }
                        }
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any attribute named "isdynamic" has the value "Y", both compared ignoring case. An
     * empty list gives false.
     */
    private static boolean isDynamicEnabled(List<FieldProperties> attrs) {
        boolean isDynamic = false;
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).getName().equalsIgnoreCase("isdynamic")) {
                if (attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                    isDynamic = true;
                    break;

                }
            }
        }
        return isDynamic;
    }

    /**
     * Recounts finished groups and shows "done/total" in sectionStatus, then posts the new values
     * to the progress bar. Form section groups are used when present; otherwise
     * fieldsSectionGroups from the last displaySectionGroups run.
     */
    public void showProgress() {
        // Reloaded on every call, so the count reflects the form MainActivity holds now, not the
        // one loaded with the menu.
        sectionGroups = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
        // "0/n" is shown before counting; "0/0" stays when both lists are empty.
        sectionStatus.setText("0/" + (sectionGroups != null ? sectionGroups.size() : 0));
        int count = 0;
        if (sectionGroups != null && sectionGroups.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < sectionGroups.size(); i++) {
                // A form that is not being edited can count a group straight away when its cached
                // done count equals its total count.
                if(!ExpandableListFragment.isEdited && sectionGroups.get(i).getDoneCount() == sectionGroups.get(i).getTotalCount()){
                    count = count + 1;
                }else if (sectionGroups.get(i).getSkiprules() == null || !sectionGroups.get(i).getSkiprules().equals("Y")) {
                    for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++) {
                        if (sectionGroups.get(i).getSections().get(j).getSkiprules() == null || !sectionGroups.get(i).getSections().get(j).getSkiprules().equals("Y")) {
                            for (int k = 0; k < sectionGroups.get(i).getSections().get(j).getFields().size(); k++) {
                                // A fieldGroup field whose skip rule is "Y" goes to
                                // checkForFieldGroupNA. Any other field checks the counts for the
                                // whole section, which are the same for every k. A section is
                                // complete only when its total is above 0 and every field is done;
                                // the first failure ends the field loop.
                                if (sectionGroups.get(i).getSections().get(j).getFields().get(k).getType().equals("fieldGroup") &&
                                        sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules() != null &&
                                        sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules().equals("Y")) {
                                    flag = checkForFieldGroupNA(flag, i, j);
                                } else {
                                    FormProgressRules formProgressRules = new FormProgressRules(MainActivity.getInstance());
                                    FormProgressResponse formProgressResponse = formProgressRules.getFieldsCount(sectionGroups.get(i).getSections().get(j));
                                    if (formProgressResponse.getTotalFields() > 0 && formProgressResponse.getCompletedFields()==formProgressResponse.getTotalFields())
                                        flag = true;
                                    else {
                                        flag = false;
                                        break;
                                    }
                                }
                            }
                            // An incomplete section can still pass through getGroupErrorStatus.
                            if (!flag) {
                                flag = getGroupErrorStatus(i,MainActivity.getMainActivityInstance().getFormProgressRules(),false);
                            }
                            // The first section that still fails ends the check for this group.
                            if (flag)
                                continue;
                            else
                                break;
                        } else {
                            // A section whose skip rule is "Y" makes the whole group go through
                            // checkForSectionNA.
                            flag = checkForSectionNA(flag, i);
                        }
                    }
                    if (flag)
                        count = count + 1;

                } else
                    count = count + 1;

            }

            sectionStatus.setText(count + "/" + sectionGroups.size());
            final int progress = count;
            // A Handler with no Looper argument posts to the calling thread's looper, so this must
            // be called from a thread that has one, normally the main thread.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(sectionGroups.size());
                    progressBar.setProgress(progress);

                }
            });
        } else if (fieldsSectionGroups != null && fieldsSectionGroups.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < fieldsSectionGroups.size(); i++) {
                if(!ExpandableListFragment.isEdited && fieldsSectionGroups.get(i).getDoneCount() == fieldsSectionGroups.get(i).getTotalCount()){
                    count = count + 1;
                }else if (fieldsSectionGroups.get(i).getSkiprules() == null || !fieldsSectionGroups.get(i).getSkiprules().equals("Y")) {
                    for (int j = 0; j < fieldsSectionGroups.get(i).getSections().size(); j++) {
                        if (fieldsSectionGroups.get(i).getSections().get(j).getSkiprules() == null || !fieldsSectionGroups.get(i).getSections().get(j).getSkiprules().equals("Y")) {
                            for (int k = 0; k < fieldsSectionGroups.get(i).getSections().get(j).getFields().size(); k++) {
                                if (fieldsSectionGroups.get(i).getSections().get(j).getFields().get(k).getType().equals("fieldGroup") &&
                                        fieldsSectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules() != null &&
                                        fieldsSectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules().equals("Y")) {
                                    flag = checkForFieldGroupNA(flag, i, j);
                                } else {
                                    FormProgressRules formProgressRules = new FormProgressRules(MainActivity.getInstance());
                                    FormProgressResponse formProgressResponse = formProgressRules.getFieldsCount(fieldsSectionGroups.get(i).getSections().get(j));
                                    if (formProgressResponse.getTotalFields() > 0 && formProgressResponse.getCompletedFields()==formProgressResponse.getTotalFields())
                                        flag = true;
                                    else {
                                        flag = false;
                                        break;
                                    }
                                }
                            }
                            if (!flag) {
                                flag = getGroupErrorStatus(i,MainActivity.getMainActivityInstance().getFormProgressRules(),false);
                            }
                            if (flag)
                                continue;
                            else
                                break;
                        } else {
                            flag = checkForSectionNA(flag, i);
                        }
                    }
                    if (flag)
                        count = count + 1;

                } else
                    count = count + 1;

            }

            sectionStatus.setText(count + "/" + fieldsSectionGroups.size());
            final int progress = count;
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(fieldsSectionGroups.size());
                    progressBar.setProgress(progress);

                }
            });
        }
    }

    /**
     * Walks every section of group i. Sections with skip rule "Y" pass, and others pass when
     * completed equals total, which also holds for 0 of 0. The first failing section stops the
     * walk with false, and a group with no sections returns the incoming flag.
     */
    private boolean checkForSectionNA(boolean flag, int i) {
        if (sectionGroups != null && sectionGroups.size() > 0) {
            for (int j = 0; j < sectionGroups.get(i).getSections().size(); j++) {
                if (sectionGroups.get(i).getSections().get(j).getSkiprules() != null && sectionGroups.get(i).getSections().get(j).getSkiprules().equals("Y"))
                    flag = true;
                else {
                    FormProgressRules formProgressRules = new FormProgressRules(MainActivity.getInstance());
                    FormProgressResponse formProgressResponse = formProgressRules.getFieldsCount(sectionGroups.get(i).getSections().get(j));
                    if (formProgressResponse.getCompletedFields() == formProgressResponse.getTotalFields())
                        flag = true;
                    else {
                        flag = false;
                        break;
                    }
                }
            }
        }
        else if (fieldsSectionGroups != null && fieldsSectionGroups.size() > 0) {
            for (int j = 0; j < fieldsSectionGroups.get(i).getSections().size(); j++) {
                if (fieldsSectionGroups.get(i).getSections().get(j).getSkiprules() != null && fieldsSectionGroups.get(i).getSections().get(j).getSkiprules().equals("Y"))
                    flag = true;
                else {
                    FormProgressRules formProgressRules = new FormProgressRules(MainActivity.getInstance());
                    FormProgressResponse formProgressResponse = formProgressRules.getFieldsCount(fieldsSectionGroups.get(i).getSections().get(j));
                    if (formProgressResponse.getCompletedFields() == formProgressResponse.getTotalFields())
                        flag = true;
                    else {
                        flag = false;
                        break;
                    }
                }
            }
        }
        if (flag)
            return flag;
        else
            return false;
    }

    /**
     * flag is set again for each field of section j: true when its skip rule is "Y", false
     * otherwise. The result therefore follows the last field, and an empty field list returns the
     * incoming flag.
     */
    private boolean checkForFieldGroupNA(boolean flag, int i, int j) {
        if (sectionGroups != null && sectionGroups.size() > 0) {
            for (int k = 0; k < sectionGroups.get(i).getSections().get(j).getFields().size(); k++) {
                if (sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules() != null && sectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules().equals("Y"))
                    flag = true;
                else {
                    flag = false;
                }
            }
        }else if (fieldsSectionGroups != null && fieldsSectionGroups.size() > 0) {
            for (int k = 0; k < fieldsSectionGroups.get(i).getSections().get(j).getFields().size(); k++) {
                if (fieldsSectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules() != null && fieldsSectionGroups.get(i).getSections().get(j).getFields().get(k).getSkiprules().equals("Y"))
                    flag = true;
                else {
                    flag = false;
                }
            }
        }
        return flag;

    }

    /**
     * Checks every section of the group against each key of the app error messages. A section that
     * matches any key marks the group as erroneous, and that result is then inverted. With callers
     * passing false: no keys gives true, and one matching key gives false.
     */
    public boolean getGroupErrorStatus(int position, FormProgressRules formProgressRules,boolean isCurrErrStatus) {
        if (sectionGroups != null && sectionGroups.size() > 0) {
            for (int z = 0; z < sectionGroups.get(position).getSections().size(); z++) {

                Iterator iterator = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> mapElement = (Map.Entry<String, String>) iterator.next();
                    String key = mapElement.getKey();
                    if (formProgressRules.getSectionStatus(sectionGroups.get(position).getSections().get(z),key)) {
                        isCurrErrStatus = true;
                        break;
                    }
                    isCurrErrStatus = false;
                }
                if (isCurrErrStatus)
                    break;

            }
            if (isCurrErrStatus)
                isCurrErrStatus = false;
            else
                isCurrErrStatus = true;
            // Set to true only if every section has skip rule "Y". An empty section list leaves it
            // false, so the error result is returned.
            boolean isAllSectionsSkipped = false;
            if (sectionGroups.get(position).getSections() != null) {
                for (int k = 0; k < sectionGroups.get(position).getSections().size(); k++) {
                    if (sectionGroups.get(position).getSections().get(k).getSkiprules() != null && sectionGroups.get(position).getSections().get(k).getSkiprules().equals("Y")) {
                        isAllSectionsSkipped = true;
                    } else {
                        isAllSectionsSkipped = false;
                        break;
                    }
                }
                if (isAllSectionsSkipped)
                    return isAllSectionsSkipped;
                else
                    return isCurrErrStatus;
            }
        }else if (fieldsSectionGroups != null && fieldsSectionGroups.size() > 0) {
            for (int z = 0; z < fieldsSectionGroups.get(position).getSections().size(); z++) {

                Iterator iterator = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> mapElement = (Map.Entry<String, String>) iterator.next();
                    String key = mapElement.getKey();
                    if (formProgressRules.getSectionStatus(fieldsSectionGroups.get(position).getSections().get(z),key)) {
                        isCurrErrStatus = true;
                        break;
                    }
                    isCurrErrStatus = false;
                }
                if (isCurrErrStatus)
                    break;

            }
            if (isCurrErrStatus)
                isCurrErrStatus = false;
            else
                isCurrErrStatus = true;
            boolean isAllSectionsSkipped = false;
            if (fieldsSectionGroups.get(position).getSections() != null) {
                for (int k = 0; k < fieldsSectionGroups.get(position).getSections().size(); k++) {
                    if (fieldsSectionGroups.get(position).getSections().get(k).getSkiprules() != null && fieldsSectionGroups.get(position).getSections().get(k).getSkiprules().equals("Y")) {
                        isAllSectionsSkipped = true;
                    } else {
                        isAllSectionsSkipped = false;
                        break;
                    }
                }
                // For field-based groups, a group whose sections are all skipped is always
                // reported as true.
                if (isAllSectionsSkipped)
                    isCurrErrStatus = true;
                return isCurrErrStatus;
            }

        }
        // Reached when neither list has groups, or when a section-group entry has a null section
        // list.
        return false;
    }

    /**
     * Closes only if a drawer on the start edge is open. leftNavView must be that drawer child of
     * mDrawerLayout.
     */
    public void closeNavigationDrawer() {
        if(mDrawerLayout!=null && mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(leftNavView);
    }

    /**
     * For the matching tenant code, it opens a new-inspection fragment after setting two static
     * flags on the list fragment. Otherwise it opens the list fragment's inspection-info fragment
     * with the form, inspection code and meta as arguments. Errors are printed and the screen
     * stays as it is.
     */
    protected void showInspectionInfo() {
        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                NewInspectionFormFragment fragment = new NewInspectionFormFragment();
                ExpandableListFragment.isFromExpandableScreen = true;
                ExpandableListFragment.isFromSectionsScreen=true;
                MainActivity.getMainActivityInstance().navigateToTabFragment(fragment);
            } else {
                InspectionInfoFragment fragment = ExpandableListFragment.getInstance().getInspectionInfoFragment(); // the app's own info (AGCO's in the AGCO app), as the section list's header opens it
                Bundle bundle = new Bundle();
                // The first element of the form data array is sent as JSON, or null when the array
                // is null; an empty array throws and is caught below.
                bundle.putString("inspectionForm", ExpandableListFragment.getInstance().formDefDataObject != null ? (new Gson().toJson(ExpandableListFragment.getInstance().formDefDataObject[0])) : null);
                bundle.putString("master_InspectionCode",ExpandableListFragment.master_InspectionCode);
                bundle.putString("form_meta", (new Gson().toJson(ExpandableListFragment.getInstance().meta)));
                MainActivity.getMainActivityInstance().navigateToTabFragment(fragment, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the temp code or temp version is null, or when the form code and version
     * equal the temp code and version, ignoring case. Example: code "F1" version "2" with temp
     * "f1" "2" gives true; temp version "3" gives false. A null form, instance or definition gives
     * false.
     */
    private boolean isFormChanged(InspectionForm formMetaDataFormInspection) {
        boolean status = false;
        String originalform , tempForm;
        if(formMetaDataFormInspection!=null && formMetaDataFormInspection.getFormInstance()!=null && formMetaDataFormInspection.getFormInstance().getFormDefinition()!=null){
            if(formMetaDataFormInspection.getFormInstance().getFormDefinition().getTempFormCode()!=null &&
                    formMetaDataFormInspection.getFormInstance().getFormDefinition().getTempVersionNumber()!=null ) {
                originalform = formMetaDataFormInspection.getFormInstance().getFormDefinition().getFormCode();
                tempForm = formMetaDataFormInspection.getFormInstance().getFormDefinition().getTempFormCode();
                if(originalform.equalsIgnoreCase(tempForm) &&
                        formMetaDataFormInspection.getFormInstance().getFormDefinition().getVersionNumber()
                                .equalsIgnoreCase(formMetaDataFormInspection.getFormInstance().getFormDefinition().getTempVersionNumber()))
                    status = true;
            }else
                status = true;
        }
        return status;
    }
}
