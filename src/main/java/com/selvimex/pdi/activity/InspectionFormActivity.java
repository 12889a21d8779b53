/*
 * Hosts the inspection form screen. It picks the InspectionForm to show from one of three sources:
 * the form builder's data controller, a server download, or an offline JSON extra. It stores that
 * form on MainActivity and places MainActivity's ExpandableListFragment in the form container.
 * Most state lives outside this activity, in MainActivity, InspectionSpecs, MZDataController and
 * static fragment fields, so onPause snapshots the form and onResume restores it and rebuilds the
 * action bar and left menu. The back arrow and onBackPressed share exit rules: ask to confirm
 * edits, push the form to the summary, or release the entity lock before finishing. A lock held
 * elsewhere disables editing through isFieldsEnabled.
 */
package com.selvimex.pdi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.DomainUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MenuanimatonHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormEditText;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragmentOld;
import com.selvimex.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionFormActivity extends AppCompatActivity {
    /**
     * Arrow state used by setDrawerAnimation. It changes only when the slide offset reaches either
     * end, so it keeps its last value while the drawer is part-way open.
     */
    private boolean flipped;
    private float offset;
    /**
     * Static handle returned by getInstance(). It is set in both onCreate and onResume, so after a
     * pause it points at whichever form activity resumed last.
     */
    private static InspectionFormActivity activityInstance;
    public FormEditText formEditText;
    public FormAttachmentsView formAttachmentsView;
    public Dialog bottomSheetNew;
    public Dialog bottomSheetHotSpotOptionsmenu;
    public FormDefinitionFragmentOld formDefinitionFragmentOld;
    Typeface typeface;
    public FormDefinitionFragment formDefinitionFragment;
    ActionBar actionBar;
    View customViewActionBar;
    public FrameLayout frameView;
    public ImageView backArrowImage;
    private TextView formFilterIcon;
    public MenuanimatonHelper drawerArrowDrawable;
    public ImageView actionBarIcon;
    public Dialog bottomSheetHotSpotOptions;
    public Dialog bottomSheetWithActivityHistory;
    private TextView txtTitle;
    private TextView txtLockIcon;
    /**
     * Time of the last entity-lock acquire that was sent. Zero means no acquire is pending, and
     * the first call then passes the 3-second gate.
     */
    private long onRecentPressedTime = 0;
    /**
     * Together with onRecentPressedTime, this decides whether a lock acquire request is sent. It
     * becomes true only when a new 3-second window starts.
     */
    private boolean isServiceCallingMultipleTimes;
    /**
     * True when the screen was opened from the form builder with summary data. When set, the title
     * shows the definition's code and status, and back exits without the unsaved-edit prompt.
     */
    public boolean isFromFormBuilder = false;
    /**
     * Copy of MainActivity's validation response. onPause saves it here and onResume pushes it
     * back.
     */
    private ValidateResponse validationResponse;
    private InspectionFormActivity tempInstance;
    private InspectionForm tempInspectionForm;

    public ValidateResponse getValidationResponse() {
        return validationResponse;
    }

    public void setValidationResponse(ValidateResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

    public InspectionFormActivity getTempInstance() {
        return tempInstance;
    }

    public void setTempInstance(InspectionFormActivity tempInstance) {
        this.tempInstance = tempInstance;
    }

    public InspectionForm getTempInspectionForm() {
        return tempInspectionForm;
    }

    public void setTempInspectionForm(InspectionForm tempInspectionForm) {
        this.tempInspectionForm = tempInspectionForm;
    }

    /**
     * setAppTheme runs before super.onCreate so the branded theme is in place before the window
     * and layout are built. activityInstance is assigned first so that code reached during
     * creation can find this activity. checkAndInitializeCommonProps must follow setUpActionBar
     * and setContentView because it may load the fragment at once. A launch without extras sets up
     * the chrome but loads no fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAppTheme();
        activityInstance = this;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_inspection_form);
        frameView = findViewById(R.id.content_frame_form);
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        checkAndInitializeCommonProps();
        onRecentPressedTime = 0;
        isServiceCallingMultipleTimes = false;
        if (getIntent().getExtras() != null) {
            // Both flags must be true. In that case the controller's complete form becomes both
            // the live form and the temp form, so the first onResume finds a temp form and
            // rebuilds the action bar and left menu from it.
            if (getIntent().getBooleanExtra("jsonStringDataFromSummary", false) &&
                    getIntent().getBooleanExtra("IS_FROM_FORM_BUILDER", false)) {
                MainActivity.getMainActivityInstance().setTempInspectionForm(MZDataController.getInstance().getCompleteInspForm());
                MainActivity.getMainActivityInstance().setInspectionForm(MZDataController.getInstance().getCompleteInspForm());
                isFromFormBuilder = true;
            }
            // When DOWNLOADD_FORM_DEF is present, the fragment is loaded by
            // checkAndInitializeCommonProps, after the download or from the offline extra. This
            // check keeps the fragment from being loaded twice.
            if (!getIntent().getExtras().containsKey("DOWNLOADD_FORM_DEF")) {
                moveToFragment();
            }

        }
    }


    /**
     * Handles launch extras once the layout is set. With DOWNLOADD_FORM_DEF and no network, the
     * form is taken from the "InspectionForm" extra. That extra is expected to be a JSON array,
     * and only its first element is used.
     */
    private void checkAndInitializeCommonProps() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Common features are set up only for launches from the navigation utilities that also
            // name a selected source. A missing SELECTED_SRC skips them.
            if (bundle.getBoolean("FROM_NAV_UTILS", false)) {
                if (bundle.getString("SELECTED_SRC") != null) {
                    InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
                    InspectionSpecs.getInstance().initCommonFeatures(this, R.id.content_frame_form, bundle.getString("SELECTED_SRC"));
                }
            }
            if (bundle.containsKey("DOWNLOADD_FORM_DEF")) {
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    downloadFormAndLoad(bundle);
                }
                else {
                    if (bundle.containsKey("InspectionForm")) {
                        // Only element zero of the parsed array is read, so the extra must hold a
                        // non-empty array.
                        InspectionForm inspectionForm = new Gson().fromJson(bundle.getString("InspectionForm"), InspectionForm[].class)[0];
                        // The inspector name is overwritten with the current session user's name.
                        // It is not kept from the stored JSON.
                        inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                        // Unlike the download path, the offline path also sets up the database on
                        // MainActivity before the fragment loads.
                        MainActivity.getMainActivityInstance().setupDB(this);
                        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
                        moveToFragment();
                    }
                }
            }
        }
    }

    /**
     * Posts the launch extras through GenericPostDataAsyncTaskPost and loads the fragment only
     * when the response reports SUCCESS with items. Any other status goes to showFailureDialog. A
     * null response or null meta does nothing, which leaves the container empty.
     */
    private void downloadFormAndLoad(Bundle bundle) {
        GenericPostDataAsyncTaskPost formDwnldPost = new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse responseItem) {
                if (responseItem != null && responseItem.getMeta() != null) {
                    Gson gson = new Gson();
                    if (responseItem.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (responseItem.getItems() != null) {
                            // The items are serialised back to JSON and parsed as an
                            // InspectionForm array so Gson maps them onto the domain type. Only
                            // the first form is used.
                            InspectionForm inspectionForm = gson.fromJson(gson.toJson(responseItem.getItems()), InspectionForm[].class)[0];
                            inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
                            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                            moveToFragment();
                        }
                    }
                    else {
                        showFailureDialog(responseItem);
                    }
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        }, false);
        formDwnldPost.execute();
    }

    /**
     * Looks only at the first app message whose code is non-null, and stops there either way. If
     * that message's short description contains "found", a localized "form not applicable" dialog
     * is shown, and its OK button finishes the activity. Messages with a null code are skipped. If
     * none has a code, nothing is shown.
     */
    private void showFailureDialog(MizeResponse responseItem) {
        if (responseItem.getMeta().getAppMessages() != null && responseItem.getMeta().getAppMessages().size() > 0) {
            String str = "";
            for (int i = 0; i < responseItem.getMeta().getAppMessages().size(); i++) {
                if (responseItem.getMeta().getAppMessages().get(i).getCode() != null) {
                    if (responseItem.getMeta().getAppMessages().get(i).getShortDesc() != null && responseItem.getMeta().getAppMessages().get(i).getShortDesc().contains("found")) {
                        str = LocalizationHelper.getInstance().getLocaleMessageString(getResources().getString(R.string.msg_label_form_not_applicable), "form not applicable");

                        CommonUtilities.getInstance().showDialog(InspectionFormActivity.this, null,
                                "Info", str,
                                "ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns the last activity stored in activityInstance. It can be null before any onCreate and
     * may still refer to a destroyed activity.
     */
    public static InspectionFormActivity getInstance() {
        return activityInstance;
    }

    /**
     * Cleans up and formats the title. For example, "Form # 12 null" ends with "null" after
     * trimming, so it is cut at the first "null" to "Form # 12 ". For the first client check the
     * text from "#" on is shown, giving "# 12 ". For the second client "#" becomes "No", giving
     * "Form No 12 ".
     */
    public void setActionBarTitle(String title) {
        if (txtTitle != null && title != null) {
            // The cut uses the first "null" in the string, so a "null" earlier in the title would
            // cut there instead of at the end.
            if (title.trim().endsWith("null")) {
                title = title.substring(0, title.indexOf("null"));
            }
            if (Utils.getInstance().isAClient("lp")) {
                if(title.contains("#")){
                    txtTitle.setText(title.substring(title.indexOf("#")));
                }
                else {
                    txtTitle.setText(title);
                }
            } else if (Utils.getInstance().isAClient("bluestar")){
                txtTitle.setText(title.replace("#", "No"));
            }
            else {
                txtTitle.setText(title);
            }
        }
        // This block runs whether or not the title check above passed. For form-builder launches
        // it replaces the title with the definition's form code and status code, so the title
        // passed in is not shown.
        if (isFromFormBuilder) {
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null) {
                txtTitle.setText(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() + " " + MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getStatusCode());
            }
        }
    }

    /**
     * Hides the keyboard while the drawer moves. The offset runs from 0 (closed) to 1 (open). At
     * 0.995 or above the arrow is flipped, and at 0.005 or below it is unflipped. For example, 0.5
     * keeps whatever flip state was last set, so the arrow does not toggle halfway through a drag.
     */
    public void setDrawerAnimation(float slideOffset) {
        offset = slideOffset;

        CommonUtilities.getInstance().hideSoftKeyboard(InspectionFormActivity.this);
        if ((double)offset >= 0.995) {
            flipped = true;
            drawerArrowDrawable.setFlip(flipped);
        } else if ((double)offset <= 0.005) {
            flipped = false;
            drawerArrowDrawable.setFlip(flipped);
        }
        drawerArrowDrawable.setParameter(offset);

    }

    /**
     * Delegates to CXBranding with BlueActionBarTheme2 as the style passed in. It must run before
     * super.onCreate to take effect.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * The lock icon is shown when performEntityLockOperation learns that the form is locked by
     * someone else.
     */
    public void showOrHideEntityLock(boolean isShow) {
        if (isShow) {
            txtLockIcon.setVisibility(View.VISIBLE);
        } else {
            txtLockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the default action bar with form_actionbar_layout. It wires the back arrow, the
     * filter icon and the drawer toggle, and applies branding colours to each. It runs from
     * onCreate and again from onResume when a temp form is restored, and each run inflates a new
     * custom view and new listeners.
     */
    public void setUpActionBar() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        customViewActionBar = inflater.inflate(R.layout.form_actionbar_layout, null);
        backArrowImage = customViewActionBar.findViewById(R.id.backArrowImage);
        txtTitle = customViewActionBar.findViewById(R.id.txtTitle);
        formFilterIcon = customViewActionBar.findViewById(R.id.formFilterIcon);
        // When the failure-summary feature is on, the filter icon is hidden and given the icon
        // font.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_FORM_FAILURE_SUMMARY")) {
            formFilterIcon.setVisibility(View.GONE);
            formFilterIcon.setTypeface(typeface);
        }

        txtLockIcon = customViewActionBar.findViewById(R.id.textLockIcon);
        // The lock icon is drawn as a glyph from the icon font loaded in onCreate, so typeface
        // must already be set.
        txtLockIcon.setTypeface(typeface);
        actionBarIcon = customViewActionBar.findViewById(R.id.drawableImg);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarTitleColor(this, txtLockIcon);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        backArrowImage.setImageDrawable(CXBranding.getInstance().getActionBarLeftIcon(this));
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")) {
                    if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(GravityCompat.START);
                    } else if (isFromFormBuilder || !ExpandableListFragment.isEdited || !isFieldsEnabled(getInstance())) {
                        // Clears the static edit flag before the form is pushed to the summary, so
                        // the next screen does not see stale edits.
                        ExpandableListFragment.isEdited = false;
                        updateSummeryFormObject();
                        Intent intent = new Intent();
                        // The result and finish go to the activity held by InspectionSpecs. The
                        // caller receives RESULT_OK with an empty intent.
                        InspectionSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, intent);
                        InspectionSpecs.getInstance().getActivityInstance().finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    } else {
                        FormDefinitionFragment.getInstance().showDialogOnBackPress();
                    }

                } else {
                    if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(GravityCompat.START);
                    } else if (isFromFormBuilder || !ExpandableListFragment.isEdited || !isFieldsEnabled(getInstance())) {
                        // A lock is released only when online with a non-empty token. The release
                        // callback then finishes this activity. Offline or without a token, the
                        // activity finishes at once.
                        if (MainActivity.getMainActivityInstance().connectedToInternet() && MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                            getInstance().performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(),MainActivity.getMainActivityInstance().entityLockedToken,true);
                        } else{
                            finish();
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        }
                    } else {
                        FormDefinitionFragment.getInstance().showDialogOnBackPress();
                    }
                }

            }
        });
        formFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a bottom sheet that offers all forms or failures only. The failure count
                // is filled in only when the form instance has one.
                InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                bottomSheetNew = new BottomSheetDialog(activityInstance);
                bottomSheetNew.setContentView(R.layout.form_bottomsheet_layout);
                TextView txtAllForm = bottomSheetNew.findViewById(R.id.txtAllForm);
                TextView txtFailureForm = bottomSheetNew.findViewById(R.id.txtFailureForm);
                TextView txtFailureFormCount = bottomSheetNew.findViewById(R.id.txtFailureFormCount);
                if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFailureCount() != null)
                    txtFailureFormCount.setText("" + inspectionForm.getFormInstance().getFailureCount());
                txtAllForm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing all forms only shows a short toast and closes the sheet.
                        Toast.makeText(activityInstance, "ALL...", Toast.LENGTH_SHORT).show();
                        bottomSheetNew.dismiss();
                    }
                });

                txtFailureForm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent formFailureSummaryIntent = new Intent(activityInstance, FormFailureSummaryActivity.class);
                        Bundle bundle = new Bundle();
                        formFailureSummaryIntent.putExtras(bundle);
                        // Opens the failure summary for a result. onActivityResult forwards that
                        // request code to formDefinitionFragment.
                        startActivityForResult(formFailureSummaryIntent, InspConstants.ACTIVITY_REQ_CODE_FAILURE_SUMMARY);
                        bottomSheetNew.dismiss();
                    }
                });
                bottomSheetNew.setCancelable(true);
                bottomSheetNew.show();
            }
        });

        Resources resources = getResources();
        drawerArrowDrawable = new MenuanimatonHelper(resources);
        // The arrow colour comes from the cloud branding config when every level down to the
        // back-arrow font colour is present. Otherwise the colour resource is used.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow() != null && CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow().getFontColor() != null) {
            drawerArrowDrawable.setStrokeColor(Color.parseColor(CXBranding.getInstance().getCxCloudConfigSource().getBranding().getActionBarChanges().getActionBarBackArrow().getFontColor()));
        } else {
            drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.form_action_bar_text_color)); // drawn light on the dark action bar
        }
        actionBarIcon.setImageDrawable(drawerArrowDrawable);

        // The drawer listener is attached only if the left-navigation drawer already exists when
        // this runs. A later call from onResume gets another chance to attach it.
        if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null) {
            FormLeftNavigationHelper.getInstance().mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                    // While the form has unsaved edits, the left menu is rebuilt on every slide
                    // event, so the section list matches the current data.
                    if (ExpandableListFragment.isEdited) {
                        FormLeftNavigationHelper.getInstance().loadNewLeftMenu(activityInstance, findViewById(R.id.content_frame_form).getRootView(), null);
                    }
                    setDrawerAnimation(slideOffset);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    ((View) backArrowImage.getParent()).setVisibility(View.GONE); // the arrow with its symbol
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    ((View) backArrowImage.getParent()).setVisibility(View.VISIBLE); // the arrow with its symbol
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    super.onDrawerStateChanged(newState);
                }

            });
        }
        actionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationDrawerMotion();
            }
        });
    }

    /**
     * Toggles the left drawer. Before opening, it rebuilds the menu if the form was edited. It
     * does nothing when the navigation view has not been created yet. Any exception is printed and
     * ignored, so a failed toggle leaves the drawer as it was.
     */
    private void navigationDrawerMotion() {
        try {
            if (FormLeftNavigationHelper.getInstance().leftNavView != null) {
                if (FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(FormLeftNavigationHelper.getInstance().leftNavView)) {
                    FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(FormLeftNavigationHelper.getInstance().leftNavView);
                } else {
                    if (ExpandableListFragment.isEdited) {
                        FormLeftNavigationHelper.getInstance().loadNewLeftMenu(activityInstance, InspectionFormActivity.this.findViewById(R.id.content_frame_form).getRootView(), null);
                    }
                    FormLeftNavigationHelper.getInstance().mDrawerLayout.openDrawer(FormLeftNavigationHelper.getInstance().leftNavView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts MainActivity's shared ExpandableListFragment into the container registered with
     * InspectionSpecs and passes it the launch extras. Errors are printed and the container stays
     * empty.
     */
    public void moveToFragment() {
        try {
            Bundle bundle = getIntent().getExtras();
            ExpandableListFragment expandableListFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
            NavigationHandler actHandler = NavigationHandler.getInstance();
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            actHandler.navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getSupportFragmentManager(), mfragmentTransaction, expandableListFragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity and its container again, because another screen may have replaced
     * them while paused. When returning from anything other than a nested field group result, the
     * form saved by onPause is restored. The action bar and left menu are then rebuilt, and a lock
     * is requested if the form has an id and none is held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityInstance = this;
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // FormAttachmentsView.isOnActivityResultCalled is set by the nested-field-group result. In
        // that case the restore is skipped so the data returned there is not overwritten by the
        // paused snapshot.
        if (!FormAttachmentsView.isOnActivityResultCalled && MainActivity.getMainActivityInstance().getTempInspectionForm() != null) {
            if (getValidationResponse() != null) {
                MainActivity.getMainActivityInstance().setValidationResponse(getValidationResponse());
            }
            MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getTempInspectionForm());
            setUpActionBar();
            FormDefinitionFragment.isLeftMenuCalled = true;
            frameView = findViewById(R.id.content_frame_form);
            FormLeftNavigationHelper.getInstance().loadNewLeftMenu(getInstance(), getInstance().frameView.getRootView(), null);
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null && MainActivity.getMainActivityInstance().entityLockedToken == null) {
                // Acquire only. The null token and the finish flag play no part in the acquire
                // path.
                performEntityLockOperation(true, false, MainActivity.getMainActivityInstance().getInspectionForm(),null,true);
            }
        }
    }

    /**
     * Snapshots the live form and validation response so onResume can restore them after another
     * activity has changed MainActivity's shared state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.getMainActivityInstance().setTempInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
        setTempInstance(activityInstance);
        setValidationResponse(MainActivity.getMainActivityInstance().getValidationResponse());
    }

    /**
     * In the summary-launch flow, back pushes the form to the summary and returns RESULT_OK,
     * asking first only when there are unsaved editable changes. In the other flow, back first
     * closes the drawer, then steps to the previous screen inside the fragment. Only after that
     * does it prompt about edits, release the lock, or finish.
     */
    @Override
    public void onBackPressed() {
        // Custom back handling applies only while the FormDefinitionFragment (or the app's subclass of it,
        // added under its own class-name tag) is visible. Otherwise default back behaviour is used.
        if (FormDefinitionFragment.getInstance() != null && FormDefinitionFragment.getInstance().isVisible()) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")) {
                if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(GravityCompat.START);
                }else if (isFromFormBuilder || !ExpandableListFragment.isEdited || !isFieldsEnabled(getInstance())) {
                    ExpandableListFragment.isEdited = false;
                    updateSummeryFormObject();
                    Intent intent = new Intent();
                    InspectionSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, intent);
                    InspectionSpecs.getInstance().getActivityInstance().finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                } else {
                    FormDefinitionFragment.getInstance().showDialogOnBackPress();
                }

            } else {
                if (FormLeftNavigationHelper.getInstance().mDrawerLayout != null && FormLeftNavigationHelper.getInstance().mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    FormLeftNavigationHelper.getInstance().mDrawerLayout.closeDrawer(GravityCompat.START);
                } else if (FormDefinitionFragment.getInstance().movePreviousScreen()) {
                    FormDefinitionFragment.getInstance().checkAttachement(1);
                } else if (ExpandableListFragment.isEdited && isFieldsEnabled(getInstance())) {
                    FormDefinitionFragment.getInstance().showDialogOnBackPress();
                } else {
                    if (MainActivity.getMainActivityInstance().connectedToInternet() && MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()) {
                        performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(),MainActivity.getMainActivityInstance().entityLockedToken,true);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }
                }
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Marks the shared constants as editing an existing inspection. The remaining work happens
     * only with the INSPECTION_WITH_META feature. That work rebuilds the meta template from the
     * offline META_JSON record and stores the form JSON and updated section groups in
     * MZDataController for the summary screen. It does nothing when no form is loaded.
     */
    public void updateSummeryFormObject() {
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
            InspConstants.IS_IT_IN_EDIT_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = false;
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_WITH_META")) {

                Gson gson = new Gson();
                InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "EXCLUDE_FORMDEF_FORNAV") && inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                    // The full definition is kept in the controller as JSON before it is trimmed
                    // below, so the summary can still reach it.
                    MZDataController.getInstance().setFormDefn(gson.toJson(inspectionForm.getFormInstance().getFormDefinition()));
                    // When the code and version still match their temp values, a deep copy of the
                    // form instance, made by a Gson round trip, is saved as the existing instance.
                    // Later edits to the live object then do not change it.
                    if (!isFormChanged(inspectionForm)) {
                        InspectionActionHandler.getInstance().setExistingFormInstance(new Gson().fromJson(new Gson().toJson(inspectionForm.getFormInstance()), FormInstance.class));
                    }
                    // Replaces the definition on the form instance from MainActivity with one that
                    // holds only the code, version and temp code and version. The form JSON built
                    // below therefore carries no full definition.
                    FormDefinition formDefinition = new FormDefinition();
                    formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                    formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                    formDefinition.setTempFormCode(inspectionForm.getFormInstance().getFormDefinition().getTempFormCode());
                    formDefinition.setTempVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getTempVersionNumber());
                    inspectionForm.getFormInstance().setFormDefinition(formDefinition);
                }
                InspectionMetaUtils insMetaUtils = new InspectionMetaUtils();
                OfflineDataHelper moOfflineDataHelper = new OfflineDataHelper();
                // The meta record is read from the offline store under the SB_INSPECTION meta
                // storage name with "_META_JSON" appended.
                String response = moOfflineDataHelper.getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(), "SB_INSPECTION") + "_META_JSON");
                MZMetaSummary moMetaData = gson.fromJson(response, MZMetaSummary.class);
                insMetaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm), moMetaData);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(insMetaUtils.getUpdSGArr()));

            }
        }
    }

    /**
     * Re-registers the container, then sends each result to the component that started it. Request
     * code 1006 goes to formEditText, and 0 or 1099 go to formAttachmentsView. The nested group,
     * table view, failure summary, 3567 and 20021 codes go to formDefinitionFragment. Code 3330
     * goes to the list fragment. Any other code goes to the list fragment unless the result was
     * cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_form);
        if (requestCode == 1006) {
            if (formEditText != null) {
                formEditText.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 0 || requestCode == 1099) {
            if (formAttachmentsView != null) {
                formAttachmentsView.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP) {
            // Setting this flag makes the next onResume skip restoring the paused snapshot, so the
            // nested group's changes survive.
            FormAttachmentsView.isOnActivityResultCalled = true;
            if (formDefinitionFragment != null) {
                formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_TABLE_VIEW) {
            if (formDefinitionFragment != null) {
                formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else if (requestCode == InspConstants.ACTIVITY_REQ_CODE_FAILURE_SUMMARY) {
            if (formDefinitionFragment != null) {
                formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else if (requestCode == 3567 || requestCode == 20021) {
            if (formDefinitionFragment != null) {
                formDefinitionFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        else if (ExpandableListFragment.getInstance() != null && requestCode == 3330) {
            // Before the list fragment handles code 3330, the temp form is converted to a
            // JSONObject field mapping on MainActivity. A conversion error is printed and the
            // forward still happens.
            if (MainActivity.getMainActivityInstance().getTempInspectionForm() != null) {
                try{
                    MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(new Gson().toJson(MainActivity.getMainActivityInstance().getTempInspectionForm())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (ExpandableListFragment.getInstance() != null && resultCode != Activity.RESULT_CANCELED) {
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Clears the shared form data, then points MainActivity back at the calling activity recorded
     * in MZDataController, if one was recorded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearFormData();
        if(MZDataController.getInstance().getCallingActivity() != null) {
            MainActivity.getMainActivityInstance().setActivity(MZDataController.getInstance().getCallingActivity());
        }
    }

    /**
     * Does nothing unless the app property "enableEntityLock" equals "true", ignoring case, and
     * ENABLE_ENTITY_LOCK is included. Acquire is checked first, so acquire wins when both flags
     * are true. The acquire and release requests both carry the entity id, the form category as
     * the type, the inspection code as text, and holdLock "Y". Acquire adds the status. Release
     * adds the token.
     */
    public void performEntityLockOperation(final boolean isAcquire, final boolean isRelease, InspectionForm inspectionFormObj,String entityLockedToken,final boolean isFinishActivityEnabled) {
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(MainActivity.getInstance(), "enableEntityLock") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(MainActivity.getInstance(), "enableEntityLock").equalsIgnoreCase("true") && AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
            final AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int values) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse responseItem) {
                    try {
                        if (responseItem != null && responseItem.getMeta() != null) {
                            // On success, the first item gives the lock token (if present) and the
                            // lock info. These are stored on MainActivity and on the form, marked
                            // as held, and the form is re-serialised into both field-mapping forms
                            // so later reads include the lock.
                            if (responseItem.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                JSONObject jsonResponse = new JSONObject(new Gson().toJson(responseItem.getItems().get(0)));
                                MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                                MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;
                                if (jsonResponse.has("lockToken"))
                                    MainActivity.getMainActivityInstance().entityLockedToken = jsonResponse.getString("lockToken");
                                MainActivity.getMainActivityInstance().entityLockInfo = new Gson().fromJson(jsonResponse.getString("entityLockInfo"), EntityLock.class);
                                MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                                MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                String strInspectionForm = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());
                                MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strInspectionForm);
                                MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strInspectionForm));
                                invalidateOptionsMenu();
                            }
                            else {
                                // Short descriptions are joined with newlines. Only a joined text
                                // containing "locked" counts as held elsewhere. That case shows
                                // the lock dialog and icon and sets isOutsideEntityLock, which
                                // makes isFieldsEnabled return false.
                                String str = "";
                                for (int i = 0; i < responseItem.getMeta().getAppMessages().size(); i++) {
                                    str += responseItem.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (str.contains("locked")) {
                                    CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), "",InspectionFormActivity.this.getResources().getString(R.string.lock_failed_heading),str, "OK");
                                    getInstance().showOrHideEntityLock(true);
                                    MainActivity.getMainActivityInstance().isOutsideEntityLock = true;
                                    invalidateOptionsMenu();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                Bundle bundle = new Bundle();
                JSONObject entityData = new JSONObject();
                entityData.put("entityId", inspectionFormObj.getId());
                entityData.put("entityType", inspectionFormObj.getFormCategory());
                // Concatenating with "" always stores a string, so a null inspection code is sent
                // as the text "null".
                entityData.put("entityCode", inspectionFormObj.getInspectionCode() + "");
                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                entityData.put("entityLockInfo", entityLockInfo);
                if (isAcquire && inspectionFormObj.getId() != null) {
                    // Ignore repeated acquire requests made within 3 seconds
                    boolean isOk = (System.currentTimeMillis() - onRecentPressedTime > 3000);
                    if (isOk)
                        onRecentPressedTime = 0;
                    else
                        isServiceCallingMultipleTimes = false;
                    if (onRecentPressedTime == 0) {
                        onRecentPressedTime = System.currentTimeMillis();
                        isServiceCallingMultipleTimes = true;
                    }
                    if (isServiceCallingMultipleTimes) {
                        entityData.put("entityStatus", inspectionFormObj.getInspectionStatus());
                        bundle.putString("URL", "/entitylock/acquire");
                        new EntityLockAsyncTaskPost(MainActivity.getInstance(), entityData.toString(), bundle, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (isRelease && (entityLockedToken != null || inspectionFormObj.getEntityLockInfo() != null)) {
                    entityData.put("lockToken", entityLockedToken);
                    bundle.putString("URL", "/entitylock/release");
                    new EntityLockAsyncTaskPost(MainActivity.getInstance(), entityData.toString(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int values) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse responseItem) {
                            // Lock state on MainActivity is cleared whatever the response says.
                            // The activity finishes only when the caller asked for it.
                            MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                            MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                            MainActivity.getMainActivityInstance().entityLockedToken = null;
                            MainActivity.getMainActivityInstance().entityLockInfo = null;
                            if(isFinishActivityEnabled) {
                                InspectionFormActivity.this.finish();
                            }
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the shared caches that a form screen fills: the static catalog lists, the temp form,
     * the list fragment's definition data, the hidden-field init flag and the field maps. The
     * validation response is kept in the summary-launch flow, probably so the summary screen can
     * still read it.
     */
    private void clearFormData() {
        if (!AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")) {
            MainActivity.getMainActivityInstance().setValidationResponse(null);
        }
        FormFragment.catalogs.clear();
        FormFragment.catalogEntrys.clear();
        FormDefinitionFragment.isLeftMenuCalled = false;
        MainActivity.getMainActivityInstance().setTempInspectionForm(null);
        MainActivity.getMainActivityInstance().getExpandableListFragment().formDefDataObject = null;
        MainActivity.getMainActivityInstance().setHiddenFieldsInitCalled(false);
        MainActivity.getMainActivityInstance().allFieldsMap = new HashMap<>();
        DomainUtils.getInstance().allFieldsMap = new HashMap<>();
        DomainUtils.getInstance().allParentFieldsAttrMap = new HashMap<>();
    }

    /**
     * Only the LAUNCH_COPY_MODE extra is acted on, by starting InspectionCopyActivity on top.
     * setIntent is not called, so getIntent() keeps returning the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("LAUNCH_COPY_MODE", false)) {
            startActivity(new Intent(this, InspectionCopyActivity.class));
        }
    }

    /**
     * True when the form code differs from the temp code, ignoring case, or the version differs
     * from the temp version. For example, code "A" with temp "a" matches, but version "2" against
     * temp "3" counts as changed. A missing form instance, definition or code gives false.
     */
    private boolean isFormChanged(InspectionForm inspectionForm) {
        return inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null && (!inspectionForm.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getTempFormCode()) || !inspectionForm.getFormInstance().getFormDefinition().getVersionNumber().equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getTempVersionNumber()));
    }


    /**
     * Fields are read-only for a dealer type code with status Pending, Approved, Submitted or
     * InReview. They are read-only for any user with status Approved, Rejected, Deleted,
     * Submitted, Pending or InReview. They are also read-only when entity locking is on and the
     * form is locked elsewhere. Status matching is case-sensitive, so "approved" in lower case
     * does not match. A null status leaves fields editable unless locked elsewhere.
     */
    public boolean isFieldsEnabled(Context context) {
        String inspectionStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();

        if ((MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && (inspectionStatus != null && (inspectionStatus.equals("Pending") || inspectionStatus.equals("Approved") || inspectionStatus.equals("Submitted") || inspectionStatus.equals("InReview"))))) {
            return false;
        } else if ((inspectionStatus != null && (inspectionStatus.equals("Approved") || inspectionStatus.equals("Rejected") || inspectionStatus.equals("Deleted") || inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending") || inspectionStatus.equals("InReview")))) {
            return false;
        } else if (AccessControlManager.getInstance().isFeatureIncluded(context,"ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock){
            return false;
        }
        return true;
    }
}
