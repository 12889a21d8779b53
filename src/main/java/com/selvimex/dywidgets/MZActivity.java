/*
 * Displays one record as a screen built from metadata. onCreate reads branding, domain-object
 * JSON, metadata JSON and a template from the launching intent, and stores the branding and
 * metadata through OfflineDataHelper. A background task then expands repeatable sections and field
 * groups against the domain JSON, and loadUI builds the expandable section list. Opening a list
 * entry hides the list and shows MZSectionPagerFragment in content_frame, built from the expanded
 * metadata stored under the "_META_JSON_UPDATED" key. The tasks share domObjJSonString,
 * summaryMetaObj, domUtils and sectionGroupArr, writing them on a worker thread and reading them
 * in onPostExecute, while MODE decides which menu items show.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, it acts as a DyUIComponent whose identity getters return fixed values
 * (id 0, no component type, element type "MZMetaSectionGroup[]") and whose setters ignore their
 * input.
 */
public class MZActivity extends MZBaseDyActivity implements DyUIComponent {
    public final String LABEL_LOOKUP_BRANDING_JSON = "branding.json";
    public LinearLayout status_slider_icon_layout, status_slider_icon_layout_exp;
    public TextView status_slider_icon_txt, status_slider_icon_txt_exp;
    public Typeface typeFace;
    public TextView img_circle_beside_status;
    public TextView text_status_as_name;
    public FrameLayout content_frame;
    /**
     * Pager fragment hosted in content_frame. Navigation code treats an instance that is not
     * visible as absent and replaces it with a new one built from the stored metadata, so only
     * isVisible() decides whether the existing pager can be moved directly.
     */
    public MZSectionPagerFragment fragPagerFrag;
    public LinearLayout clockLayout, clockLayoutExp;
    public LinearLayout statusClockLayout, statusClockLayoutExp, techStatusLayout, techStatusLayoutExp;
    public LinearLayout statusCardLayout, statusCardLayoutExp;
    public LinearLayout statusIconLayout;
    public LinearLayout mzMainContainerLayout;
    public RelativeLayout mzcoordinatorLayout;
    public RelativeLayout statusFabLayout;
    Toolbar toolbar;
    public LinearLayout mzcontainerLinearLayout;
    public ProgressDialog progressDialog;
    /**
     * Raw status code from the STATUS_CODE extra; onCreate hands it to setStatus, which ignores
     * null.
     */
    public String statusCode;
    View mzView;
    ExpandableListView expListView;
    MZExpListView mzExpListView;
    HashMap<String, HashMap<String, String>> secAliasAttrMap;
    /**
     * Section groups of the expanded metadata. setServiceEntity, updateServiceEntity and
     * refreshOnlyUIAsyncTask set it on a worker thread; loadUI, loadUIAndUpdatePager and the
     * summary dialog's group-click listener read it on the UI thread after the task finishes.
     */
    MZMetaSectionGroup[] sectionGroupArr;
    private Dialog summaryDialog;
    private Map<String, byte[]> mMapImages = new HashMap();
    /**
     * Views of the custom action bar, assigned by setUpActionBar. They are static, so each new
     * instance of this activity overwrites the references held by any earlier one.
     */
    public static TextView textrecordid, txtheader, text_cross_Image;
    /**
     * Section index from the CUR_SEL_IND extra, -1 when absent. When it is 0 or more, loadUI opens
     * the pager straight away instead of leaving the list showing.
     */
    public int CUR_SEL_IND = 0;
    /**
     * In view mode either flag hides the Edit menu item. Only isOutsideLock stops the Edit item
     * from switching mode; with it set, the item calls showEntityLockDialog instead.
     */
    protected boolean isSelfAcquiredLock = false, isOutsideLock = false;
    /**
     * Array loadUI last built the list from. The main list's group-click listener indexes this
     * array, while the summary dialog's listener indexes sectionGroupArr.
     */
    MZMetaSectionGroup[] upd_sectionGroupArr = null;
    /**
     * One-based positions stamped onto sections by the metadata expansion: sgInd counts groups
     * from 1 on each call and secIndex counts sections from 1 within each group. For example, the
     * second section of the third group gets sgIndex 3 and sectionIndex 2, and every copy of a
     * repeated section keeps its template's numbers.
     */
    int sgInd = 0;
    int secIndex = 0;
    /**
     * Shared click listener that forwards to performButtonClick, which is empty here, so clicks do
     * nothing unless a subclass overrides that method.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performButtonClick(v);
        }
    };

    public MZActivity() {
        super();
    }

    /**
     * The order matters: the progress dialog is shown first and handed to the initial load task,
     * the action bar must be set up before text_cross_Image is used, and the list is built only
     * once the background expansion of the metadata has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mzdynamic_activity_layout);
        // This dialog stays up until loadUI dismisses it at the end of the initial load; it is not
        // cancelable, so the user waits for the first build.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage("Loading Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Error messages arrive as a JSON map of key to AppMessage. A parse failure is printed and
        // leaves the map as it was.
        if (getIntent().hasExtra("ERR_MAP")) {
            String errMapStr = getIntent().getStringExtra("ERR_MAP");
            try {
                // The TypeToken keeps the generic value type, so Gson builds AppMessage values
                // rather than plain maps.
                Map<String, AppMessage> errMap = new Gson().fromJson(errMapStr, new TypeToken<Map<String, AppMessage>>() {
                }.getType());
                setErrorMsgMap(errMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Mode comes from IS_NEW (new, otherwise view), and an explicit MODE extra overrides that.
        // IS_NEW clears the error map and a final view mode clears it again, so ERR_MAP survives
        // only when IS_NEW is not set and the mode ends up other than view, for example with an
        // explicit edit MODE.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = NEW_MODE_CONSTATNT;
            setErrorMsgMap(null);
        } else {
            MODE = VIEW_MODE_CONSTATNT;
        }
        if (getIntent().hasExtra("MODE")) {
            MODE = getIntent().getIntExtra("MODE", 3);
        }
        if (MODE == VIEW_MODE_CONSTATNT) {
            setErrorMsgMap(null);
        }
        statusCode = getIntent().getStringExtra("STATUS_CODE");
        // -1 means no section was preselected; see loadUI.
        CUR_SEL_IND = getIntent().getIntExtra("CUR_SEL_IND", -1);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // This icon font renders the glyph text of the status dot, the slider icons and the action
        // bar cross, so those TextViews are given it as their typeface.
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        CXBranding.getInstance().setActionBarColor(this, toolbar);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);
        // setSupportActionBar must run before setUpActionBar, which dereferences
        // getSupportActionBar() and assigns text_cross_Image, used further down.
        setSupportActionBar(toolbar);
        setUpActionBar();
        img_circle_beside_status = (TextView) findViewById(R.id.img_circle_beside_status);
        img_circle_beside_status.setTypeface(typeFace);
        text_status_as_name = (TextView) findViewById(R.id.text_status_as_name);

        mzMainContainerLayout = (LinearLayout) findViewById(R.id.mzcontainerLayout);
        mzcontainerLinearLayout = (LinearLayout) findViewById(R.id.mzcontainerLinearLayout);
        mzcoordinatorLayout = (RelativeLayout) findViewById(R.id.mzcoordinatorLayout);

        clockLayout = (LinearLayout) findViewById(R.id.clockLayout);
        clockLayoutExp = (LinearLayout) findViewById(R.id.clockLayoutExp);
        techStatusLayoutExp = (LinearLayout) findViewById(R.id.techStatusLayoutExp);
        techStatusLayout = (LinearLayout) findViewById(R.id.techStatusLayout);
        statusClockLayout = (LinearLayout) findViewById(R.id.statusClockLayout);
        statusClockLayoutExp = (LinearLayout) findViewById(R.id.statusClockLayoutExp);
        statusCardLayout = (LinearLayout) findViewById(R.id.statusCardLayout);
        statusCardLayoutExp = (LinearLayout) findViewById(R.id.statusCardLayoutExp);
        statusIconLayout = (LinearLayout) findViewById(R.id.statusIconLayout);
        status_slider_icon_layout = (LinearLayout) findViewById(R.id.status_slider_icon_layout);
        status_slider_icon_layout_exp = (LinearLayout) findViewById(R.id.status_slider_icon_layout_exp);
        statusFabLayout = (RelativeLayout) findViewById(R.id.status_fab_layout);
        status_slider_icon_txt = (TextView) findViewById(R.id.status_slider_icon_txt);
        status_slider_icon_txt.setTypeface(typeFace);
        status_slider_icon_txt_exp = (TextView) findViewById(R.id.status_slider_icon_txt_exp);
        status_slider_icon_txt_exp.setTypeface(typeFace);
        content_frame = (FrameLayout) findViewById(R.id.content_frame);
        // Branding is stored in a static field of MZStyleUtils, where it replaces any branding set
        // by an earlier screen.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        domObjJSonString = getIntent().getStringExtra("DOMAIN_OBJECT");
        summaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
        // The branding and the unexpanded metadata are saved under keys built from the metadata
        // storage name with the suffixes "_BRANDING_JSON" and "_META_JSON"; the expanded metadata
        // is saved separately under "_META_JSON_UPDATED".
        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON",
                new Gson().toJson(MZStyleUtils.componentStyle));
        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON",
                new Gson().toJson(summaryMetaObj));
        // A template that fails to parse is printed, and templateJSONObject keeps its previous
        // value.
        try {
            templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        setStatus(statusCode);
        // All four status cards start hidden. The status card and FAB hooks below may change that,
        // and the new-mode block further down hides them again.
        statusCardLayout.setVisibility(View.GONE);
        statusClockLayout.setVisibility(View.GONE);

        statusCardLayoutExp.setVisibility(View.GONE);
        statusClockLayoutExp.setVisibility(View.GONE);

        // The hooks run in one try block, so an exception from the first status card update skips
        // the second update and showFabLayout; only the exception message is logged.
        try {
            updateStatusCard(statusCardLayout);
            updateStatusCard(statusCardLayoutExp);
            showFabLayout(statusFabLayout);
        } catch (Exception e) {
            Log.e("Error", e.getMessage() + "");
        }

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor. It receives the dialog shown above, so that same
        // dialog is dismissed when loading ends.
        new updateAndLoadUIInitially(progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Handles the cross/back icon in the action bar. With a visible pager it returns to the
        // section list and restores the cross glyph. With the content frame visible but no visible
        // pager it does nothing. Otherwise it goes through onBackPressed, which finishes the
        // activity because the content frame is hidden.
        text_cross_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content_frame.getVisibility() == View.VISIBLE) {
                    if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                        mzMainContainerLayout.setVisibility(View.VISIBLE);
                        mzcoordinatorLayout.setVisibility(View.GONE);
                        content_frame.setVisibility(View.GONE);
                        changeActionBar(0);
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        ((ImageView) findViewById(R.id.left_floating_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSummaryDialog();
            }
        });
        ((TextView) findViewById(R.id.left_slider_icon)).setTypeface(typeFace);
        // In new mode the clock and status card layouts are hidden and only the status icon layout
        // is shown.
        if (MODE == NEW_MODE_CONSTATNT) {
            clockLayout.setVisibility(View.GONE);
            statusClockLayout.setVisibility(View.GONE);

            clockLayoutExp.setVisibility(View.GONE);
            statusClockLayoutExp.setVisibility(View.GONE);
            statusCardLayout.setVisibility(View.GONE);
            statusCardLayoutExp.setVisibility(View.GONE);
            statusIconLayout.setVisibility(View.VISIBLE);
        }
        // Both slider icons toggle both status clock layouts, each starting with its own, so the
        // collapsed and expanded headers stay in step.
        status_slider_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusCard(statusClockLayout);
                toggleStatusCard(statusClockLayoutExp);
            }
        });
        status_slider_icon_layout_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStatusCard(statusClockLayoutExp);
                toggleStatusCard(statusClockLayout);
            }
        });
        // Runs last, so the clock layouts are hidden in every mode regardless of what the steps
        // above did.
        clockLayout.setVisibility(View.GONE);
        clockLayoutExp.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }


    }

    /**
     * Empty here; onCreate calls it once for the collapsed and once for the expanded status card
     * layout, after both have been hidden.
     */
    public void updateStatusCard(LinearLayout statusCardLayout) {
    }

    private void updateStatusUI(String message) {
    }

    /**
     * Lower-cases the status code and maps it to a display label plus a colour for the dot beside
     * it; null leaves both untouched. For example "Resolved-Need Info" becomes "resolved-need
     * info" and shows "Resolved" in the resolved colour, while an unknown code such as "Archived"
     * is shown unchanged in the default colour.
     */
    public void setStatus(String statusCode) {
        if(statusCode !=null) {
            switch (statusCode.toLowerCase()) {
                case "draft": {
                    text_status_as_name.setText("Draft");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_draft));
                    break;
                }
                case "Draft": {
                    text_status_as_name.setText("Draft");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_draft));
                    break;
                }
                // The unspaced and spaced spellings are separate cases with different labels:
                // "needinfo" shows "NeedInfo" and "need info" shows "Need Info", both in the
                // need-info colour.
                case "needinfo": {
                    text_status_as_name.setText("NeedInfo");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_need_info));
                    break;
                }
                case "need info": {
                    text_status_as_name.setText("Need Info");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_need_info));
                    break;
                }
                case "pending": {
                    text_status_as_name.setText("Pending");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_pending));
                    break;
                }
                case "registered": {
                    text_status_as_name.setText("Registered");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_registered));
                    break;
                }
                case "stolen": {
                    text_status_as_name.setText("Stolen");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_stolen));
                    break;
                }
                case "approved": {
                    text_status_as_name.setText("Approved");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_approved));
                    break;
                }
                case "completed": {
                    text_status_as_name.setText("Completed");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_completed));
                    break;
                }
                // "completed" and "complete" keep separate labels and separate colour resources.
                case "complete": {
                    text_status_as_name.setText("Complete");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_complete));
                    break;
                }
                case "resolved":
                case "resolved-need info": {
                    text_status_as_name.setText("Resolved");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_resolved));
                    break;
                }
                case "deleted": {
                    text_status_as_name.setText("Deleted");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_deleted));
                    break;
                }
                case "open": {
                    text_status_as_name.setText("Open");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_open));
                    break;
                }
                case "open-need info": {
                    text_status_as_name.setText("Open-NeedInfo");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_open_need_info));
                    break;
                }
                case "allocated": {
                    text_status_as_name.setText("Allocated");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_allocated));
                    break;
                }
                case "unallocated": {
                    text_status_as_name.setText("Un Allocated");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_unallocated));
                    break;
                }
                case "inwork": {
                    text_status_as_name.setText("In Work");
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_inwork));
                    break;
                }
                // The fallback shows the caller's original casing, because statusCode itself was
                // never lower-cased; only the switch key was.
                default: {
                    text_status_as_name.setText(statusCode);
                    img_circle_beside_status.setTextColor(getResources().getColor(R.color.status_default_color));
                    break;
                }
            }
        }
    }

    /**
     * Empty here; onCreate passes it the FAB layout inside the same try block as the status card
     * updates.
     */
    public void showFabLayout(RelativeLayout statusFabLayout) {
    }

    /**
     * Empty here; each slider icon click calls it for both status clock layouts, so an override
     * should toggle only the one layout it is given.
     */
    public void toggleStatusCard(LinearLayout statusClockLayout) {
    }

    /**
     * The dialog and its listeners are built once and reused; later calls only show it again. It
     * depends on mzExpListView from loadUI, so it can run only after the initial load has
     * completed.
     */
    private void showSummaryDialog() {
        if (summaryDialog == null) {
            summaryDialog = new Dialog(MZActivity.this, R.style.FullScreenDialogTheme);
            final View view = getLayoutInflater().inflate(R.layout.summary_dialog_layout, null);
            summaryDialog.setContentView(view);
            loadSummaryDailogueUI((LinearLayout) view.findViewById(R.id.dailogContainer));
            TextView close_slider_icon = (TextView) view.findViewById(R.id.summary_slider_icon);
            close_slider_icon.setTypeface(typeFace);
            close_slider_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    summaryDialog.dismiss();
                }
            });
            View fab_layout = view.findViewById(R.id.left_floating_button);
            fab_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    summaryDialog.dismiss();

                }
            });

            // These listeners replace the ones loadUI set on the list view returned here, because
            // an ExpandableListView holds one child listener and one group click listener at a
            // time.
            expListView = mzExpListView.getExpListView();
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                                    @Override
                                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                                        // Dismisses first, then moves an existing pager.
                                                        // Unlike the main list's listener, it neither
                                                        // switches the visibility of the list and content
                                                        // frame nor creates a pager.
                                                        summaryDialog.dismiss();
                                                        if (fragPagerFrag != null) {
                                                            fragPagerFrag.moveToSelectedIndex(groupPosition, childPosition);
                                                        }
                                                        return true;
                                                    }
                                                }
            );
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                    @Override
                                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                        // Only groups of type "details" (in any case) jump
                                                        // to their first child and consume the click; other
                                                        // groups return false, so the list view expands or
                                                        // collapses them as usual.
                                                        if (sectionGroupArr[groupPosition] != null) {
                                                            if (sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {
                                                                summaryDialog.dismiss();
                                                                if (fragPagerFrag != null) {
                                                                    fragPagerFrag.moveToSelectedIndex(groupPosition, 0);
                                                                }
                                                                return true;
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                }
            );
            summaryDialog.setCancelable(true);
            // A transparent background and the custom window animations are applied once, when the
            // dialog is first built.
            summaryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            summaryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        }
        summaryDialog.show();
    }

    /**
     * Clears the container and adds the list's view, so the dialog shows the same list object that
     * loadUI created.
     */
    private void loadSummaryDailogueUI(LinearLayout container) {
        container.removeAllViews();
        View view = mzExpListView.getView();
        container.addView(view);

    }

    /**
     * Lighter refresh used after the metadata or domain object changes. domUtils is rebuilt from
     * the current domObjJSonString, the existing list is updated in place, and any pager redraws
     * at updatedIndex. No views are replaced and no listeners are reattached.
     */
    private void loadUIAndUpdatePager(MZMetaSectionGroup[] sectionGroupArr, int updatedIndex) {
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        if (mzExpListView != null)
            mzExpListView.updateExpandableListView(sectionGroupArr);
        if (fragPagerFrag != null) {
            fragPagerFrag.updateModeAndInvalidate(sectionGroupArr, domUtils, domObjJSonString, updatedIndex);
        }
    }

    /**
     * Builds the section list from the expanded groups, wires its click listeners to open the
     * pager, and opens the pager at CUR_SEL_IND when that is 0 or more. It then dismisses the
     * progress dialog it was given, even if building failed.
     */
    private void loadUI(MZMetaSectionGroup[] sectionGroupArr, ProgressDialog progressDialog) {
        upd_sectionGroupArr = sectionGroupArr;
        try {
            // A refresh replaces the list shown before rather than adding a second one.
            if (mzView != null) {
                mzcontainerLinearLayout.removeView(mzView);
            }
            // A new MZExpListView is built on every call, from upd_sectionGroupArr and the current
            // domain string.
            mzExpListView = new MZExpListView(this, upd_sectionGroupArr, domObjJSonString);
            mzView = mzExpListView.getView();
            mzcontainerLinearLayout.addView(mzView);
            // expListView now refers to the new list, and the listeners below are attached to it.
            expListView = mzExpListView.getExpListView();
            // When no pager exists yet, this fragment instance is never attached. It only makes
            // later isVisible() checks return false, so the first click creates and attaches a new
            // instance. A pager already shown is kept.
            if (fragPagerFrag == null) {
                fragPagerFrag = new MZSectionPagerFragment();
            }
            // Child click hides the list, shows the content frame with a back arrow, then either
            // moves a visible pager or creates a new one.
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                                    @Override
                                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                                        mzMainContainerLayout.setVisibility(View.GONE);
                                                        mzcoordinatorLayout.setVisibility(View.VISIBLE);
                                                        content_frame.setVisibility(View.VISIBLE);
                                                        changeActionBar(1);
                                                        if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                                                            fragPagerFrag.moveToSelectedIndex(groupPosition, childPosition);
                                                        } else {
                                                            try {
                                                                // A new pager takes its arguments from the expanded
                                                                // metadata saved under "_META_JSON_UPDATED", not
                                                                // from the in-memory object, so setServiceEntity or
                                                                // updateServiceEntity must have stored it first.
                                                                // SELECTED_SECTION_GROUP is the stored group at the
                                                                // clicked position, so list group positions must
                                                                // match indexes in the stored section groups.
                                                                fragPagerFrag = new MZSectionPagerFragment();
                                                                NavigationHandler sharedInstance = NavigationHandler.getInstance();
                                                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                                                MZMetaSummary tempWarrantySummaryMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(MZActivity.this, (Utils.getInstance().getMetaStorageName(MZActivity.this, SB_NAME) + "_META_JSON_UPDATED")), MZMetaSummary.class);
                                                                Bundle sectionPagerBundle = new Bundle();
                                                                sectionPagerBundle.putString("SECTION_GROUP_ARR", new Gson().toJson(tempWarrantySummaryMetaObj.getSectionGroups()));
                                                                sectionPagerBundle.putString("SELECTED_SECTION_GROUP", new Gson().toJson(tempWarrantySummaryMetaObj.getSectionGroups()[groupPosition]));
                                                                sectionPagerBundle.putString("DOMAIN_OBJ", domObjJSonString);
                                                                sectionPagerBundle.putInt("GROUP_POS", groupPosition);
                                                                sectionPagerBundle.putInt("CHILD_POS", childPosition);
                                                                fragPagerFrag.setArguments(sectionPagerBundle);
                                                                // navigateToFragment places the pager in
                                                                // content_frame; any failure while building the
                                                                // arguments or navigating is only printed.
                                                                sharedInstance.navigateToFragment(R.id.content_frame, getSupportFragmentManager(), fragmentTransaction, fragPagerFrag, null);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        return true;
                                                    }
                                                }
            );
            // Group click: only "details" groups open the pager, at child 0, and consume the
            // click; for other groups it returns false, so the list handles expansion itself.
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                    @Override
                                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                        if (upd_sectionGroupArr[groupPosition] != null) {
                                                            if (upd_sectionGroupArr[groupPosition].getType() != null && upd_sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {
                                                                mzMainContainerLayout.setVisibility(View.GONE);
                                                                mzcoordinatorLayout.setVisibility(View.VISIBLE);
                                                                content_frame.setVisibility(View.VISIBLE);
                                                                changeActionBar(1);
                                                                if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                                                                    fragPagerFrag.moveToSelectedIndex(groupPosition, 0);
                                                                } else {

                                                                    try {
                                                                        // Built the same way as in the child-click path,
                                                                        // with CHILD_POS fixed at 0.
                                                                        NavigationHandler sharedInstance = NavigationHandler.getInstance();
                                                                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                                                        fragPagerFrag = new MZSectionPagerFragment();
                                                                        Bundle sectionPagerBundle = new Bundle();
                                                                        MZMetaSummary tempWarrantySummaryMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(MZActivity.this, (Utils.getInstance().getMetaStorageName(MZActivity.this, SB_NAME) + "_META_JSON_UPDATED")), MZMetaSummary.class);
                                                                        sectionPagerBundle.putString("SECTION_GROUP_ARR", new Gson().toJson(tempWarrantySummaryMetaObj.getSectionGroups()));
                                                                        sectionPagerBundle.putString("SELECTED_SECTION_GROUP", new Gson().toJson(tempWarrantySummaryMetaObj.getSectionGroups()[groupPosition]));
                                                                        sectionPagerBundle.putInt("GROUP_POS", groupPosition);
                                                                        sectionPagerBundle.putInt("CHILD_POS", 0);
                                                                        fragPagerFrag.setArguments(sectionPagerBundle);
                                                                        sharedInstance.navigateToFragment(R.id.content_frame, getSupportFragmentManager(), fragmentTransaction, fragPagerFrag, null);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }


                                                                return true;
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                }
            );
            // A preselected index skips the list. A new pager opens at group 0, child 0 and also
            // receives CUR_SEL_IND; an already visible pager is moved to that index.
            if (CUR_SEL_IND >= 0) {
                mzMainContainerLayout.setVisibility(View.GONE);
                mzcoordinatorLayout.setVisibility(View.VISIBLE);
                content_frame.setVisibility(View.VISIBLE);
                changeActionBar(1);
                if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                    // Uses the single-index overload, unlike the group and child positions passed
                    // by the list listeners.
                    fragPagerFrag.moveToSelectedIndex(CUR_SEL_IND);
                } else {
                    try {
                        fragPagerFrag = new MZSectionPagerFragment();
                        NavigationHandler sharedInstance = NavigationHandler.getInstance();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        MZMetaSummary tempWarrantySummaryMetaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(MZActivity.this, (Utils.getInstance().getMetaStorageName(MZActivity.this, SB_NAME) + "_META_JSON_UPDATED")), MZMetaSummary.class);
                        Bundle sectionPagerBundle = new Bundle();
                        sectionPagerBundle.putString("SECTION_GROUP_ARR", new Gson().toJson(tempWarrantySummaryMetaObj.getSectionGroups()));
                        sectionPagerBundle.putString("SELECTED_SECTION_GROUP", new Gson().toJson(tempWarrantySummaryMetaObj.getSectionGroups()[0]));
                        sectionPagerBundle.putInt("GROUP_POS", 0);
                        sectionPagerBundle.putInt("CHILD_POS", 0);
                        sectionPagerBundle.putInt("CUR_SEL_IND", CUR_SEL_IND);
                        fragPagerFrag.setArguments(sectionPagerBundle);
                        sharedInstance.navigateToFragment(R.id.content_frame, getSupportFragmentManager(), fragmentTransaction, fragPagerFrag, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building leaves the screen partly built and is logged.
            Log.e("MZActivity", "loadUI failed", e);
        }
        // Callers that pass null dismiss their own dialog; the initial load passes the onCreate
        // dialog, which is dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the pager's current section, or -1 when no pager has been created.
     */
    public int getCurSelectedItem() {
        if (fragPagerFrag != null) {
            return fragPagerFrag.getCurrentSelctedSection();
        }
        return -1;
    }

    /**
     * Switches the action bar icon glyph: 1 shows the back arrow while the pager is open and 0
     * shows the cross while the list is open; any other value changes nothing. The glyph strings
     * render through the icon font set on text_cross_Image.
     */
    public void changeActionBar(int type) {
        if (type == 1) {
            if (text_cross_Image != null) {
                text_cross_Image.setText(getString(R.string.icon_back_arrow_title));
            }
        }
        if (type == 0) {
            if (text_cross_Image != null) {
                text_cross_Image.setText(getString(R.string.icon_cross_beside_title));
            }
        }
    }

    /**
     * With the pager visible, back first steps back inside it, and the list is shown again only
     * when moveToPreviousScreen returns false. With the list showing, back finishes the activity.
     * If the content frame is visible but the pager is not, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (content_frame.getVisibility() == View.VISIBLE) {
            if (fragPagerFrag != null && fragPagerFrag.isVisible()) {
                boolean isInit = fragPagerFrag.moveToPreviousScreen();
                if (!isInit) {
                    mzMainContainerLayout.setVisibility(View.VISIBLE);
                    mzcoordinatorLayout.setVisibility(View.GONE);
                    content_frame.setVisibility(View.GONE);
                    changeActionBar(0);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Clearing first keeps repeated invalidateOptionsMenu calls from stacking copies of the
     * inflated items. Edit mode shows Save and hides Edit. View mode hides View and Save and shows
     * Edit unless either lock flag is set. New mode shows only Save. Any other mode leaves the
     * items as the menu resource defines them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_menu, menu);
        if (MODE == EDIT_MODE_CONSTATNT) {
            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_edit).setVisible(false);
        } else if (MODE == VIEW_MODE_CONSTATNT) {
            menu.findItem(R.id.mode_view).setVisible(false);

            if (isSelfAcquiredLock || isOutsideLock) {
                menu.findItem(R.id.mode_edit).setVisible(false);
            } else {
                menu.findItem(R.id.mode_edit).setVisible(true);
            }
            menu.findItem(R.id.mode_save).setVisible(false);
        } else if (MODE == NEW_MODE_CONSTATNT) {
            menu.findItem(R.id.mode_view).setVisible(false);
            menu.findItem(R.id.mode_edit).setVisible(false);
            menu.findItem(R.id.mode_save).setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * super runs first and its result is ignored. Edit switches to edit mode only when there is no
     * outside lock; with one, it shows the lock dialog and returns false. View switches back to
     * view mode and needs a pager to exist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.mode_edit) {
            if (!isOutsideLock) {
                MODE = EDIT_MODE_CONSTATNT;
                // The pager is told about the mode change only while it is on screen, that is,
                // with the list gone and the content frame visible; the menu is refreshed either
                // way.
                if (fragPagerFrag != null &&
                        mzMainContainerLayout.getVisibility() != View.VISIBLE &&
                        mzMainContainerLayout.getVisibility() == View.GONE &&
                        content_frame.getVisibility() == View.VISIBLE) {
                    fragPagerFrag.updateModeAndInvalidate(MODE);

                }
                invalidateOptionsMenu();
                return true;
            } else {
                showEntityLockDialog();
            }

        } else if (item.getItemId() == R.id.mode_view) {
            MODE = VIEW_MODE_CONSTATNT;
            fragPagerFrag.updateModeAndInvalidate(MODE);
            invalidateOptionsMenu();
            return true;
        }

        return false;
    }

    /**
     * Empty here; called by the Edit menu item when isOutsideLock is set.
     */
    public void showEntityLockDialog() {
    }


    /**
     * Redraws the pager in the current MODE and rebuilds the menu; it needs a pager to exist.
     */
    @Override
    public void updateUI() {
        fragPagerFrag.updateModeAndInvalidate(MODE);
        invalidateOptionsMenu();
    }

    /**
     * Reruns the full expansion of the current domain object and metadata, then rebuilds the list
     * with loadUI and redraws the pager in the current mode. Inside this anonymous subclass,
     * progressDialog names the task's own inherited field, so the dialog shown in onPreExecute is
     * the one dismissed. A pager must exist.
     */
    public void updateUIAndRefresh() {
        new updateAndLoadUI() {
            @Override
            protected void onPostExecute(String result) {
                // loadUI gets null, so dismissal is left to the lines below.
                loadUI(sectionGroupArr, null);
                fragPagerFrag.updateModeAndInvalidate(MODE);
                invalidateOptionsMenu();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the domain object and metadata, expands the metadata again on a worker thread, then
     * refreshes the list and pager in place at updatedIndex.
     */
    public void updateAndReloadUI(String domobjString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
        new updateAndLoadUINoReload(domobjString, warrantySummaryMetaObj, updatedIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Like updateAndReloadUI but without expansion or storage. The given metadata is used as it
     * is, so it should already be expanded, and it must not be null.
     */
    public void refreshOnlyUI(String domobjString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
        new refreshOnlyUIAsyncTask(domobjString, warrantySummaryMetaObj, updatedIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Full-load task: it shows its own dialog, runs setServiceEntity on the current domain object
     * and metadata, then rebuilds the list. onPreExecute and onPostExecute run on the UI thread
     * and doInBackground on a pool thread.
     */
    class updateAndLoadUI extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // BACKGROUND plus MORE_FAVORABLE gives a priority one step more favourable than the
            // standard background level (10 + -1 = 9).
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            setServiceEntity(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(null);
            // loadUI is passed null here because this task dismisses its own dialog right after.
            loadUI(sectionGroupArr, null);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Initial-load task started from onCreate. It reuses the dialog already shown there and
     * creates its own only when given null; loadUI dismisses whichever dialog the task holds.
     */
    class updateAndLoadUIInitially extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public updateAndLoadUIInitially(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MZActivity.this);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            setServiceEntity(domObjJSonString, summaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(null);
            // No dismissal here: loadUI receives the dialog and dismisses it.
            loadUI(sectionGroupArr, this.progressDialog);

        }

    }

    /**
     * Task behind updateAndReloadUI. It expands and stores the given metadata through
     * updateServiceEntity, then refreshes the list and pager in place rather than rebuilding them.
     */
    class updateAndLoadUINoReload extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private String m_domObjJSonString;
        private MZMetaSummary m_warrantySummaryMetaObj;
        private int updatedIndex = 0;

        public updateAndLoadUINoReload(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
            m_domObjJSonString = domObjJSonString;
            m_warrantySummaryMetaObj = warrantySummaryMetaObj;
            this.updatedIndex = updatedIndex;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            updateServiceEntity(m_domObjJSonString, m_warrantySummaryMetaObj);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(null);
            loadUIAndUpdatePager(sectionGroupArr, updatedIndex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Task behind refreshOnlyUI. It only assigns the given domain object and metadata to the
     * activity's shared fields and reads their section groups, with no expansion and no storage,
     * then refreshes the list and pager in place.
     */
    class refreshOnlyUIAsyncTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private String m_domObjJSonString;
        private MZMetaSummary m_warrantySummaryMetaObj;
        private int updatedIndex = 0;

        public refreshOnlyUIAsyncTask(String domObjJSonString, MZMetaSummary warrantySummaryMetaObj, int updatedIndex) {
            m_domObjJSonString = domObjJSonString;
            m_warrantySummaryMetaObj = warrantySummaryMetaObj;
            this.updatedIndex = updatedIndex;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MZActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // These activity fields are written on the worker thread and read in onPostExecute,
            // which AsyncTask runs after doInBackground returns.
            domObjJSonString = m_domObjJSonString;
            summaryMetaObj = m_warrantySummaryMetaObj;
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            sectionGroupArr = summaryMetaObj.getSectionGroups();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(null);
            loadUIAndUpdatePager(sectionGroupArr, updatedIndex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Makes the given domain string current, expands the metadata against it, stores the result
     * under "_META_JSON_UPDATED" and takes its section groups. Expansion errors are printed, and
     * the metadata is then used in whatever state expansion left it; pager creation later reads
     * the stored copy.
     */
    public void updateServiceEntity(String domString, MZMetaSummary warrantySummaryMetaObject) {
        domObjJSonString = domString;
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        try {
            updateMetaObject(warrantySummaryMetaObject, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.summaryMetaObj = warrantySummaryMetaObject;
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        // Saved after expansion, so pagers created later read the expanded metadata.
        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED",
                new Gson().toJson(summaryMetaObj));
        sectionGroupArr = summaryMetaObj.getSectionGroups();
    }

    /**
     * Like updateServiceEntity, but domObjJSonString is left unchanged and section groups are
     * taken only when the metadata is not null, so null metadata leaves sectionGroupArr as it was.
     * Expansion changes the given metadata object itself.
     */
    public void setServiceEntity(String domString, MZMetaSummary warrantySummaryMetaObject) {
        domUtils = MZDomainUtils.getInstance(domString);
        try {
            updateMetaObject(warrantySummaryMetaObject, domString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.summaryMetaObj = warrantySummaryMetaObject;
        domUtils = MZDomainUtils.getInstance(domString);
        new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED",
                new Gson().toJson(summaryMetaObj));
        if (warrantySummaryMetaObject != null) {
            sectionGroupArr = summaryMetaObj.getSectionGroups();
        }
        domUtils = MZDomainUtils.getInstance(domString);
    }

    /**
     * Expands the metadata in place against the domain JSON in two passes. The first pass replaces
     * each repeatable section that has a mapModalKey with one copy per matching domain entry; the
     * second does the same for repeatable field groups inside each section. Null metadata or null
     * section groups throw UIException before anything changes.
     */
    private void updateMetaObject(MZMetaSummary warrantySummaryMetaObject, String domString) throws Exception {
        if (warrantySummaryMetaObject == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (warrantySummaryMetaObject.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        // sgInd restarts at 0 on each call and is incremented before use, so the first group is
        // numbered 1.
        sgInd = 0;
        for (MZMetaSectionGroup mzMetaSectionGroup : warrantySummaryMetaObject.getSectionGroups()) {
            sgInd++;
            if (mzMetaSectionGroup.getSections() != null) {
                // secIndex restarts for each group that has sections.
                secIndex = 0;
            }
            if (mzMetaSectionGroup.getSections() == null)
                continue;
            for (MZMetaSection mzMetaSect : mzMetaSectionGroup.getSections()) {
                secIndex++;

                // Sections without attributes are left as they are. Expansion needs both a
                // "repeatable" value of "Y" (in any case) and a mapModalKey attribute.
                if (mzMetaSect.getAttrs() != null && mzMetaSect.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = getAttrMap(mzMetaSect.getAttrs());

                    if (attrMap.containsKey("repeatable")
                            && attrMap.get("repeatable") != null
                            && attrMap.get("repeatable").equalsIgnoreCase("Y")) {

                        if (attrMap.containsKey("mapModalKey")) {
                            String mapModalKey = attrMap.get("mapModalKey");
                            int count = getRepeatableCountFromDomain(mapModalKey, domString);
                            // With no matching domain entries, the template section stays in
                            // place, stamped with its group name and positions.
                            if (count == 0) {
                                mzMetaSect.setSectionGroupName(MZDomainUtils.getDispValue(mzMetaSectionGroup.getLabel().getIntl(), 1));
                                mzMetaSect.setSgIndex(sgInd);
                                mzMetaSect.setSectionIndex(secIndex);
                                continue;
                            }

                            // Example: in group 2, section 1 with mapModalKey "parts" and a domain
                            // object holding three parts yields three copies with curInd 0, 1 and
                            // 2, repeatLength 3, sgIndex 2 and sectionIndex 1, each with "[index]"
                            // replaced by its own number.
                            ArrayList<MZMetaSection> sectionList = new ArrayList<MZMetaSection>(count);
                            for (int i = 0; i < count; i++) {
                                MZMetaSection tempSection = updateMapModelKey(mzMetaSect, i, domString);
                                tempSection.setSectionGroupName(MZDomainUtils.getDispValue(mzMetaSectionGroup.getLabel().getIntl(), 1));
                                tempSection.setCurInd(i);
                                tempSection.setRepeatLength(count);
                                tempSection.setSgIndex(sgInd);
                                tempSection.setSectionIndex(secIndex);
                                sectionList.add(tempSection);
                            }
                            // update the section group arrays with the new sectionList obj.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(mzMetaSectionGroup.getSections());
                            // indexOf finds the template through equals. The template is removed
                            // and its copies are inserted at the same position, so the order of
                            // the other sections is kept.
                            int at = groupSections.indexOf(mzMetaSect);
                            groupSections.remove(at);
                            groupSections.addAll(at, sectionList);
                            mzMetaSectionGroup.setSections(groupSections);

                        }
                    }
                }
            }
        }

        ArrayList<MZMetaField> repeatFields;
        ArrayList<MZMetaField> nonRepeatFields;
        ArrayList<MZMetaField> fullFieldLists;
        // this is to check for repeatable fields.
        for (MZMetaSectionGroup mzMetaSectionGroup : warrantySummaryMetaObject.getSectionGroups()) {
            if (mzMetaSectionGroup.getSections() != null) {
                for (com.selvimex.uimodel.MZMetaSection mainSection : mzMetaSectionGroup.getSections()) {
                    fullFieldLists = new ArrayList<MZMetaField>();
                    repeatFields = new ArrayList<MZMetaField>();
                    nonRepeatFields = new ArrayList<MZMetaField>();
                    ArrayList<MZMetaField> finalList = new ArrayList<MZMetaField>();

                    // Every field that is not a fieldGroup, and every fieldGroup not marked
                    // repeatable, is kept in nonRepeatFields in its original order. Each section
                    // must have a fields array and each field a type, because both are
                    // dereferenced.
                    for (MZMetaField field : mainSection.getFields()) {
                        fullFieldLists.add(field);

                        if (!field.getType().equalsIgnoreCase("fieldGroup")) {
                            nonRepeatFields.add(field);
                        } else {
                            ArrayList<MZMetaAttrs> attrsList = field.getAttrs();
                            String repeatable = getValueForKey("repeatable", attrsList);
                            if (repeatable == null || !repeatable.equalsIgnoreCase("Y")) {
                                nonRepeatFields.add(field);
                            }
                        }
                    }
                    int totalFieldCount = fullFieldLists.size();
                    for (int i = 0; i < totalFieldCount; i++) {
                        MZMetaField field = fullFieldLists.get(i);
                        if (field.getType().equalsIgnoreCase("fieldGroup")) {
                            ArrayList<MZMetaAttrs> attrsList = field.getAttrs();
                            String repeatable = getValueForKey("repeatable", attrsList);
                            if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
                                String mapModalKey = getValueForKey("mapModalKey", attrsList);
                                int count = getRepeatableCountFromDomain(mapModalKey, domString);
                                // A repeatable group with no domain entries is skipped. If no
                                // other repeatable group in the section has entries, setFields is
                                // never called and the template stays. If another group does
                                // expand, the rebuilt list leaves this group out, because it is
                                // not in nonRepeatFields.
                                if (count == 0) {
                                    continue;
                                } else {
                                    // Copies use the "[index]" placeholder when the group's
                                    // repeatSectionAsFieldGroup attribute is "Y", otherwise
                                    // "[repetableIndex]". Example: fields [name, addresses
                                    // (repeatable, 2 domain entries), phone] become [name, phone,
                                    // addresses#0, addresses#1].
                                    for (int j = 0; j < count; j++) {
                                        MZMetaField tempField = null;
                                        if (MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrsList) != null &&
                                                MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrsList).equalsIgnoreCase("Y")) {
                                            tempField = updateRepeatableMapModelKey(field, j, "[index]");
                                        } else
                                            tempField = updateRepeatableMapModelKey(field, j, "[repetableIndex]");
                                        tempField.setCurIndex(j);
                                        tempField.setRepeatCount(count);
                                        repeatFields.add(tempField);
                                    }
                                    // The section's fields are rebuilt as all non-repeating fields
                                    // followed by all expanded copies, so repeatable groups always
                                    // move to the end. This runs once per repeatable group, and
                                    // the list is rebuilt from scratch each time.
                                    finalList.clear();
                                    if (nonRepeatFields.size() > 0) {
                                        finalList.addAll(nonRepeatFields);
                                    }
                                    finalList.addAll(repeatFields);
                                    mainSection.setFields(finalList.toArray(new MZMetaField[finalList.size()]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same two-pass expansion as updateMetaObject, with two differences in the field
     * pass. Every fieldGroup, repeatable or not, is left out of nonRepeatFields, and copies always
     * use the "[repetableIndex]" placeholder. So once a repeatable group in a section expands,
     * that section's non-repeatable field groups are no longer in its field list.
     */
    private void updateMetaObjectWhereRequired(MZMetaSummary warrantySummaryMetaObject, String domString) throws Exception {
        if (warrantySummaryMetaObject == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (warrantySummaryMetaObject.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup mzMetaSectionGroup : warrantySummaryMetaObject.getSectionGroups()) {
            sgInd++;
            if (mzMetaSectionGroup.getSections() != null) {
                secIndex = 0;
            }
            if (mzMetaSectionGroup.getSections() == null)
                continue;
            for (MZMetaSection mzMetaSect : mzMetaSectionGroup.getSections()) {
                secIndex++;

                if (mzMetaSect.getAttrs() != null && mzMetaSect.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = getAttrMap(mzMetaSect.getAttrs());

                    if (attrMap.containsKey("repeatable")
                            && attrMap.get("repeatable") != null
                            && attrMap.get("repeatable").equalsIgnoreCase("Y")) {

                        if (attrMap.containsKey("mapModalKey")) {
                            String mapModalKey = attrMap.get("mapModalKey");
                            int count = getRepeatableCountFromDomain(mapModalKey, domString);
                            if (count == 0) {
                                mzMetaSect.setSectionGroupName(MZDomainUtils.getDispValue(mzMetaSectionGroup.getLabel().getIntl(), 1));
                                mzMetaSect.setSgIndex(sgInd);
                                mzMetaSect.setSectionIndex(secIndex);
                                continue;
                            }

                            ArrayList<MZMetaSection> sectionList = new ArrayList<MZMetaSection>(count);
                            for (int i = 0; i < count; i++) {
                                MZMetaSection tempSection = updateMapModelKey(mzMetaSect, i, domString);
                                tempSection.setSectionGroupName(MZDomainUtils.getDispValue(mzMetaSectionGroup.getLabel().getIntl(), 1));
                                tempSection.setCurInd(i);
                                tempSection.setRepeatLength(count);
                                tempSection.setSgIndex(sgInd);
                                tempSection.setSectionIndex(secIndex);
                                sectionList.add(tempSection);
                            }
                            // update the section group arrays with the new sectionList obj.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(mzMetaSectionGroup.getSections());
                            int at = groupSections.indexOf(mzMetaSect);
                            groupSections.remove(at);
                            groupSections.addAll(at, sectionList);
                            mzMetaSectionGroup.setSections(groupSections);

                        }
                    }
                }
            }
        }

        ArrayList<MZMetaField> repeatFields;
        ArrayList<MZMetaField> nonRepeatFields;
        ArrayList<MZMetaField> fullFieldLists;
        // this is to check for repeatable fields.
        for (MZMetaSectionGroup mzMetaSectionGroup : warrantySummaryMetaObject.getSectionGroups()) {
            if (mzMetaSectionGroup.getSections() != null) {
                for (com.selvimex.uimodel.MZMetaSection mainSection : mzMetaSectionGroup.getSections()) {
                    fullFieldLists = new ArrayList<MZMetaField>();
                    repeatFields = new ArrayList<MZMetaField>();
                    nonRepeatFields = new ArrayList<MZMetaField>();
                    ArrayList<MZMetaField> finalList = new ArrayList<MZMetaField>();

                    for (MZMetaField field : mainSection.getFields()) {
                        fullFieldLists.add(field);

                        if (!field.getType().equalsIgnoreCase("fieldGroup")) {
                            nonRepeatFields.add(field);
                        }
                    }
                    int totalFieldCount = fullFieldLists.size();
                    for (int i = 0; i < totalFieldCount; i++) {
                        MZMetaField field = fullFieldLists.get(i);
                        if (field.getType().equalsIgnoreCase("fieldGroup")) {
                            ArrayList<MZMetaAttrs> attrsList = field.getAttrs();
                            String repeatable = getValueForKey("repeatable", attrsList);
                            if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
                                String mapModalKey = getValueForKey("mapModalKey", attrsList);
                                int count = getRepeatableCountFromDomain(mapModalKey, domString);
                                if (count == 0) {
                                    continue;
                                } else {
                                    for (int j = 0; j < count; j++) {
                                        MZMetaField tempField = updateRepeatableMapModelKey(field, j, "[repetableIndex]");
                                        tempField.setCurIndex(j);
                                        tempField.setRepeatCount(count);
                                        repeatFields.add(tempField);
                                    }
                                    finalList.clear();
                                    if (nonRepeatFields.size() > 0) {
                                        finalList.addAll(nonRepeatFields);
                                    }
                                    finalList.addAll(repeatFields);
                                    mainSection.setFields(finalList.toArray(new MZMetaField[finalList.size()]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes an independent copy through a Gson round trip, replacing every literal "[index]"
     * anywhere in the serialized section, in keys and labels alike, with the repeat number.
     * Example: with i = 2, "lines[index].qty" becomes "lines[2].qty". The template section itself
     * is not modified.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int i, String domString) {
        String jsonString = new Gson().toJson(section);
        jsonString = jsonString.replace("[index]", "[" + i + "]");
        return new Gson().fromJson(jsonString, MZMetaSection.class);
    }

    /**
     * Only fieldGroup fields are copied, with keyName replaced by "[i]" everywhere in their JSON.
     * Any other field is returned as the same instance, so later setters on it change the
     * original.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField field, int i, String keyName) {
        if (field.getType().toLowerCase().equals("fieldgroup")) {
            String jsonString = new Gson().toJson(field);
            jsonString = jsonString.replace(keyName, "[" + i + "]");
            return new Gson().fromJson(jsonString, MZMetaField.class);
        }
        return field;
    }

    /**
     * Appends "-i" to the field's alias and to its child aliases when they contain no '-' yet, and
     * to the names in its summaryFields attribute. Example with i = 2: a summaryFields value
     * "a,b-1,c" becomes "a-2,b-1,c-2" and "total" becomes "total-2", while names that already
     * contain '-' are kept. The field is changed in place and returned.
     */
    private MZMetaField updateAliasForField(MZMetaField field, int i) {
        String alias = field.getAlias();
        if (alias.indexOf('-') == -1)
            field.setAlias(field.getAlias() + "-" + i);
        if (field.getFieldList() != null) {
            for (MZMetaField tmpField : field.getFieldList()) {
                if (tmpField.getAlias().indexOf('-') == -1)
                    tmpField.setAlias(tmpField.getAlias() + "-" + i);
            }
        }

        ArrayList<MZMetaAttrs> attrs = field.getAttrs();
        String summaryKeys = MZDomainUtils.getValueFrmAttrs("summaryFields", attrs);
        if (summaryKeys != null && summaryKeys.trim().length() > 0) {
            for (int index = 0; index < field.getAttrs().size(); index++) {

                if (field.getAttrs().get(index).getName().equalsIgnoreCase("summaryFields")) {
                    String summaryFields = field.getAttrs().get(index).getValue();
                    if (summaryFields != null && summaryFields.trim().length() > 0 && summaryFields.indexOf(",") == -1) {
                        if (summaryFields.indexOf('-') == -1)
                            field.getAttrs().get(index).setValue(summaryFields + "-" + i);
                    } else if (summaryFields != null && summaryFields.trim().length() > 0 && summaryFields.indexOf(",") != -1) {
                        String[] display = null;
                        StringBuilder sb = new StringBuilder();
                        display = summaryFields.split(",");
                        for (int k = 0; k < display.length; k++) {
                            if (display[k].indexOf('-') == -1) {
                                if (k != (display.length - 1))
                                    sb.append(display[k] + "-" + i + ",");
                                else
                                    sb.append(display[k] + "-" + i);
                            } else if (k != (display.length - 1))
                                sb.append(display[k] + ",");
                            else {
                                sb.append(display[k]);
                            }
                        }
                        field.getAttrs().get(index).setValue(sb.toString().trim());
                    }
                    // only the first summaryFields attribute is handled
                    break;
                }
            }
        }

        return field;
    }

    /**
     * Returns null for a null or empty list, otherwise a map from name to value. Null entries are
     * skipped, and a later duplicate name overwrites an earlier one. updateMetaObject checks that
     * the list is non-empty first, so it always gets a map.
     */
    private HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> attrsList) {
        HashMap<String, String> attrMap = null;
        if (attrsList != null && attrsList.size() > 0) {
            attrMap = new HashMap<String, String>();
            int sz = attrsList.size();
            MZMetaAttrs attr = null;
            for (int i = 0; i < sz; i++) {
                attr = attrsList.get(i);
                if (attr != null)
                    attrMap.put(attr.getName(), attr.getValue());
            }
        }
        return attrMap;
    }

    /**
     * Builds the same map plus a "displayTitle" entry taken from the field label's first display
     * value. That entry is put after the loop, so it overrides any attribute of the same name.
     * Returns null, with no title, for a null or empty list.
     */
    private HashMap<String, String> getAttrMap(ArrayList<MZMetaAttrs> attrsList, MZMetaField field) {
        HashMap<String, String> attrMap = null;
        if (attrsList != null && attrsList.size() > 0) {
            attrMap = new HashMap<String, String>();
            int sz = attrsList.size();
            MZMetaAttrs attr = null;
            for (int i = 0; i < sz; i++) {
                attr = attrsList.get(i);
                if (attr != null)
                    attrMap.put(attr.getName(), attr.getValue());
            }
            attrMap.put("displayTitle", MZDomainUtils.getDispValue(field.getLabel().getIntl(), 0));
        }
        return attrMap;
    }

    /**
     * Counts the domain entries a mapModalKey refers to, returning 0 for a null key, a missing
     * path or a JSON error. The key forms are tried in this order: a top-level property, a key
     * containing "[index]", a key with an explicit index and a dot, and a dotted path.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String domObjectString) {
        int cnt = 0;
        try {
            JSONObject json = new JSONObject(domObjectString);
            if (mapModelKey != null) {
                // A top-level property must be an array; a non-array makes getJSONArray throw,
                // which is printed and yields 0.
                if (json.has(mapModelKey)) {
                    try {
                        JSONArray jsonArr = json.getJSONArray(mapModelKey);
                        if (jsonArr != null) {
                            cnt = jsonArr.length();
                            return cnt;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Sums the inner array lengths across every element of the outer array.
                    // Example: "orders[index].lines" with orders [{lines:[a,b]}, {lines:[c]}]
                    // gives 2 + 1 = 3.
                    if (mapModelKey.contains("[index]")) {
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primAttrArr = json.getJSONArray(primKey);
                        int primArrLen = primAttrArr.length();
                        cnt = 0;
                        for (int primAttrKey = 0; primAttrKey < primArrLen; primAttrKey++) {
                            JSONObject tempName = primAttrArr.getJSONObject(primAttrKey);
                            String secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + 8); // 8 is the length of "[index]."
                            Log.e("secKey", secKey);
                            JSONArray secAttrArr = tempName.getJSONArray(secKey);
                            int secArrLen = secAttrArr.length();
                            cnt = cnt + secArrLen;
                        }
                        if (cnt == 0)
                            return 0;
                        return cnt;
                    } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                        int sInd = mapModelKey.indexOf("[");
                        int eInd = mapModelKey.indexOf("]");
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                        if (json.has(primKey)) {
                            JSONArray primAttrArr = json.getJSONArray(primKey);
                            int primArrLen = primAttrArr.length();
                            if (primArrLen > 0) {
                                String secKeyStr = mapModelKey.substring(eInd + 2, mapModelKey.length()); // +2 skips the "]." after the index
                                int primAttrKey = 0;
                                try {
                                    // isNumeric guards parseInt, so a non-numeric index such as
                                    // "i" leaves primAttrKey at element 0 instead of throwing.
                                    if (mapModelKey.substring(sInd + 1, eInd) != null) {
                                        CommonUtilities.getInstance();
                                        if (CommonUtilities.isNumeric(mapModelKey.substring(sInd + 1, eInd).trim()))
                                            primAttrKey = Integer.parseInt(mapModelKey.substring(sInd + 1, eInd).trim());
                                    }
                                    Log.e("mapModelIndex ", primAttrKey + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR1", "failed to convert " + mapModelKey.substring(sInd + 1, eInd).trim() + " to int");
                                    e.printStackTrace();
                                }

                                // The selected element must be a JSON object; otherwise
                                // getJSONObject throws and the count is 0.
                                JSONObject tempName = primAttrArr.getJSONObject(primAttrKey);
                                if (tempName.has(secKeyStr)) {
                                    JSONArray secAttrArr = tempName.getJSONArray(secKeyStr);
                                    int secArrLen = secAttrArr.length();
                                    cnt = cnt + secArrLen;
                                    return cnt;
                                } else
                                    return getRepeatableCountFromDomain(secKeyStr, tempName.toString());
                            }
                        }
                    } else if (mapModelKey.contains(".")) {
                        String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);
                        String secKeyStr = mapModelKey.substring(mapModelKey.indexOf(".") + 1);
                        JSONObject primJsonObj = json.getJSONObject(primKey);
                        if (primJsonObj.has(secKeyStr)) {
                            if (primJsonObj.get(secKeyStr) instanceof JSONArray) {
                                JSONArray jsonArr = primJsonObj.getJSONArray(secKeyStr);
                                cnt = jsonArr.length();
                            }
                            return cnt;
                        } else
                            return getRepeatableCountFromDomain(secKeyStr, primJsonObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key in any case, or null
     * when nothing matches or the list is null or empty.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrsList) {
        String value = null;
        if (attrsList != null && attrsList.size() > 0) {
            for (int i = 0; i < attrsList.size(); i++) {
                if (attrsList.get(i).getName().equalsIgnoreCase(key)) {
                    value = attrsList.get(i).getValue().trim();
                    return value;
                }
            }
        }

        return value;
    }

    /**
     * Opens the toolbar's overflow menu 200 ms later, through a Handler on the calling thread's
     * looper.
     */
    @Override
    public void showRightMenu() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.showOverflowMenu();
            }
        }, 200);
    }

    /**
     * Fixed identity values for DyUIComponent: id 0, no component type, and an element type naming
     * the section group array this screen is built from.
     */
    @Override
    public int getIdNum() {
        return 0;
    }

    @Override
    public String getUIComponentType() {
        return null;
    }

    @Override
    public String getUIElementType() {
        return "MZMetaSectionGroup[]";
    }

    public void performActions(View view) {

    }

    public void performAddAction(View view) {

    }

    /**
     * Target of buttonClickListener; empty here, like the other action hooks around it.
     */
    public void performButtonClick(View view) {

    }

    public void sendAndSaveInfo(String action) {

    }

    public void sendAndSaveInfo(String action, Bundle bundle) {

    }

    /**
     * The DyUIComponent setters ignore their input, so the getters above keep returning their
     * fixed values.
     */
    @Override
    public void setIdNum(int num) {

    }

    @Override
    public void setUIComponentType(String type) {

    }

    @Override
    public void setUIElementType(String type) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Makes overflow menu items show their icons by calling the hidden setOptionalIconsVisible
     * method through reflection. The check compares only the simple class name, so it matches any
     * class called MenuBuilder. A failure is logged, and the menu then shows without icons.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Replaces the default title with the custom actionbar_layout view, filling the action bar,
     * and keeps its three TextViews in the static fields. setSupportActionBar must have run first,
     * because the action bar is used without a null check. The heading uses the TITLE extra, or a
     * single space when that extra is absent.
     */
    public void setUpActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_layout, null);
        textrecordid = ((TextView) v.findViewById(R.id.txtrecordid));
        txtheader = ((TextView) v.findViewById(R.id.txtheading));
        text_cross_Image = ((TextView) v.findViewById(R.id.text_cross_Image));
        text_cross_Image.setTypeface(typeFace);
        txtheader.setText(getIntent().getStringExtra("TITLE") != null ? getIntent().getStringExtra("TITLE") : " ");

        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(v,
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));

        // Branding colours are applied to the three text views and to the custom view.
        CXBranding.getInstance().setActionBarTitleColor(this, txtheader);
        CXBranding.getInstance().setActionBarTitleColor(this, text_cross_Image);
        CXBranding.getInstance().setActionBarTitleColor(this, textrecordid);
        CXBranding.getInstance().setActionBarColor(this, v);

    }

    /**
     * Null clears the record id text instead of passing null to setText.
     */
    public void setRecordId(String recordId) {
        if (recordId != null) {
            textrecordid.setText(recordId);
        } else
            textrecordid.setText("");

    }

    /**
     * Writes into the heading view, replacing the title set from the TITLE extra; null clears it.
     */
    public void setRecordStatus(String status) {
        if (status != null) {
            txtheader.setText(status);
        } else {
            txtheader.setText("");
        }

    }

    /**
     * Routes a result to whichever child view started the request, held in fields of the base
     * activity. Lookup results are forwarded for any result code. Attachment, request code 1009
     * and business-entity results are forwarded only on RESULT_OK. Contact add and edit results
     * are forwarded on RESULT_OK or RESULT_CANCELED, and contact lookup only on RESULT_OK. A
     * result with no matching view is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MZDynamicView.LOOKUP_VIEW_LOOKUP_REQ_CODE && curLookupView != null) {
            curLookupView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MZDynamicView.ATTACHMENT_VIEW_LOOKUP_REQ_CODE && resultCode == Activity.RESULT_OK &&
                curAttachmentsView != null) {
            curAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK &&
                curAttachmentsView != null) {
            curAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == MZDynamicView.BE_ADRS_ADD_CODE && resultCode == Activity.RESULT_OK &&
                mzBusinessEntityEdit != null) {
            mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MZDynamicView.BE_ADRS_EDIT_CODE && resultCode == Activity.RESULT_OK &&
                mzBusinessEntityEdit != null) {
            mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MZDynamicView.BE_CONTACT_VIEW_LOOKUP_REQ && resultCode == Activity.RESULT_OK &&
                mzBusinessEntityEdit != null) {
            mzBusinessEntityEdit.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MZDynamicView.CONTACT_VIEW_LOOKUP_REQ_CODE && resultCode == Activity.RESULT_OK &&
                curContactView != null) {
            curContactView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MZDynamicView.CONTACT_VIEW_ADD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (curContactView != null) {
                    curContactView.onActivityResult(requestCode, resultCode, data);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (curContactView != null) {
                    curContactView.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (requestCode == MZDynamicView.CONTACT_VIEW_EDIT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (curContactView != null) {
                    curContactView.onActivityResult(requestCode, resultCode, data);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (curContactView != null) {
                    curContactView.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Case-insensitive check that some attribute has the given name; it stops at the first match.
     */
    private boolean isAttrKeyPresent(String keyName, Attributes[] attribs) {
        for (Attributes attr : attribs) {
            if (keyName.equalsIgnoreCase(attr.getName()))
                return true;
        }
        return false;
    }

    /**
     * Appends "-i" to the section alias and to field aliases that contain no '-' yet, and
     * processes the summaryFields attributes of the section and of each fieldGroup's children.
     * Every matching summaryFields attribute is visited, not only the first. Example with i = 2: a
     * single summaryFields name "total" becomes "total-2". The section is changed in place and
     * returned.
     */
    private MZMetaSection updateAliasForSectionOnly(MZMetaSection section, int i, String domString) {
        String alias = section.getAlias();
        if (!alias.contains("-"))
            section.setAlias(section.getAlias() + "-" + i);
        String summaryFieldsName = "summaryFields";
        if (section.getAttrs() != null && section.getAttrs().size() > 0) {

            for (int index = 0; index < section.getAttrs().size(); index++) {


                if (section.getAttrs().get(index).getName().equalsIgnoreCase(summaryFieldsName)) {
                    String summaryFields = section.getAttrs().get(index).getValue();
                    if (summaryFields != null && summaryFields.trim().length() > 0 && summaryFields.indexOf(",") == -1) {
                        if (!summaryFields.contains("-"))
                            section.getAttrs().get(index).setValue(summaryFields + "-" + i);
                    } else if (summaryFields != null && summaryFields.trim().length() > 0 && summaryFields.indexOf(",") != -1) {
                        String[] display = null;
                        StringBuilder sb = new StringBuilder();
                        display = summaryFields.split(",");
                        for (int k = 0; k < display.length; k++) {
                            if (display[k].indexOf('-') == -1) {
                                if (k != (display.length - 1))
                                    sb.append(display[k] + "-" + i + ",");
                                else
                                    sb.append(display[k] + "-" + i + ",");
                            }
                        }
                        section.getAttrs().get(index).setValue(sb.toString());
                    }
                }
            }
        }


        for (MZMetaField field : section.getFields()) {
            String fieldAlias = field.getAlias();
            if (!fieldAlias.contains("-"))
                field.setAlias(fieldAlias + "-" + i);
            if (field.getType().equalsIgnoreCase("fieldGroup")) {
                if (field.getFieldList() != null && field.getFieldList().length > 0) {
                    for (MZMetaField tmpField : field.getFieldList()) {
                        if (!tmpField.getAlias().contains("-"))
                            tmpField.setAlias(fieldAlias + "-" + i);
                        if (tmpField.getAttrs() != null && tmpField.getAttrs().size() > 0) {

                            for (int index = 0; index < tmpField.getAttrs().size(); index++) {


                                if (tmpField.getAttrs().get(index).getName().equalsIgnoreCase(summaryFieldsName)) {
                                    String summaryFields = tmpField.getAttrs().get(index).getValue();
                                    if (summaryFields != null && summaryFields.trim().length() > 0 && summaryFields.indexOf(",") == -1) {
                                        if (!summaryFields.contains("-"))
                                            tmpField.getAttrs().get(index).setValue(summaryFields + "-" + i);
                                    } else if (summaryFields != null && summaryFields.trim().length() > 0 && summaryFields.indexOf(",") != -1) {
                                        String[] display = null;
                                        StringBuilder sb = new StringBuilder();
                                        display = summaryFields.split(",");
                                        for (int k = 0; k < display.length; k++) {
                                            if (display[k].indexOf('-') == -1) {
                                                if (k != (display.length - 1))
                                                    sb.append(display[k] + "-" + i + ",");
                                                else
                                                    sb.append(display[k] + "-" + i + ",");
                                            }
                                        }
                                        tmpField.getAttrs().get(index).setValue(sb.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return section;
    }

    /**
     * Reads the number between the first '[' and the first ']' of checkOutTo. Example:
     * "items[3].qty" gives 3, while "items[].qty" or "items[x]" fail to parse and give 0, as does
     * a value without brackets or null.
     */
    protected int getCheckOutIndex(String checkOutTo) {
        int index = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", checkOutTo.indexOf('[') + "");
            Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(']') + "");
            String strIndex = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                index = Integer.parseInt(strIndex);
            } catch (Exception e) {
            }
            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
        }
        return index;
    }
}
