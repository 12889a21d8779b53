/*
 * Builds one page of a metadata-driven form. The section definition arrives as JSON through
 * setSelectedSection. When the view stub inflates, the fragment parses that JSON, styles the
 * header, toolbar actions, lock indicator and previous/next bar, and then renders each field
 * through a per-type view class into sectionContainerLayout. The edited entity lives as a JSON
 * string on the host activity, which must be an MZBaseDyActivity. Nearly every step rereads that
 * string into an MZDomainUtils instance before evaluating formulas or changing repeated items, and
 * rereads it afterwards. Adding, deleting and scanning items change that shared JSON and ask the
 * host (MZActivity or MZActivity_Edit_SO) to rebuild with summary metadata loaded from offline
 * storage.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.GalleryUtils;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.BaseViewStubFragment;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.common.UIException;
import com.selvimex.components.businessEntity.ServiceEntityRequesterView;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaLabel;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.widget.MZListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DyUIComponent with fixed identity values and MZDynamicViewContainer through reloadUI.
 * Most methods cast the host to MZBaseDyActivity without checking first, so the fragment only
 * works inside such an activity.
 */
public class MZSectionFragment extends BaseViewStubFragment implements DyUIComponent, MZDyWidgetConstants, MZDynamicViewContainer {
    /**
     * Position read from the SECTION_INDEX argument. Besides choosing the navigation button
     * styling, it sets the thousands part of every generated view id in loadDynamicUI.
     */
    int SECTION_INDEX = 0;
    /**
     * Holds the SECTION_TOTAL_COUNT argument after the adjustment made during view creation, not
     * the raw count. The last-section checks further down read the raw argument again instead of
     * this field.
     */
    int SECTION_TOTAL_COUNT = 0;
    Button previous_section_btn;
    Button next_section_btn;
    /**
     * The four menu-action values below are copied from section attributes of the same names and
     * stay null when the attribute is absent.
     */
    private String menuActionLocale;
    private String menuActionDefaultValue;
    private String hideMenuActionButton;
    private String menuActionIcon;

    /**
     * Only logs. Mode switching for the page the user is looking at happens in setUserVisibleHint.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("ERRLOG", "onResume");
    }

    TextView titleTextView;
    TextView entityLockSectionIconText;
    TextView entity_id_text;
    TextView entity_status_text;
    LinearLayout entityStatusLayout;
    LinearLayout entity_status_layout;
    TextView options_menu_text;
    TextView back_btn_text;
    /**
     * Icon font loaded from assets during view creation and null before that. It is reused by the
     * options-sheet adapter and the sheet's close icon, which both run later.
     */
    Typeface typeface = null;
    private TextView options_save;
    private TextView options_action;
    LinearLayout repeatableLayout;
    TextView deleteSectionIcon;
    TextView addSectionIcon;
    Button delete_section_btn;
    LinearLayout bottomButtonsLayout;
    FrameLayout floatingAddSectionButton;
    /**
     * Id base for the field currently being attached, recomputed for each field in loadDynamicUI.
     * attachView adds a per-type offset to it.
     */
    int mSectionIndex = 0;
    /**
     * Set from the optional SINGLE_SECTION argument. When true it hides the previous/next bar
     * whatever the section count.
     */
    boolean SINGLE_SECTION = false;
    TextView sec_rec_loc_icon;
    TextView sec_rec_loc_by_user;
    TextView sec_rec_loc_questn_icon;
    LinearLayout ll_lock_info;

    /**
     * Raw section JSON stored by setSelectedSection. It is parsed only when the view stub
     * inflates, so it must be assigned before that.
     */
    String selectedSectionStr = "";
    MZMetaSection selectedSection;
    /**
     * Wrapper over the domain JSON. It is replaced with a fresh getInstance result whenever the
     * activity's JSON string may have changed.
     */
    MZDomainUtils domUtils;
    LinearLayout section_header_layout;

    LinearLayout sectionContainerLayout;
    /**
     * View built by the latest attachView call. It stays null when a field type produced no view,
     * and then nothing is added.
     */
    View curView = null;
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
    MZMetaSummary curSummaryMetaObj;
    String domainObjectStr;


    AppCompatActivity mzContext;
    /**
     * Keeps the host only when it is an AppCompatActivity. Otherwise mzContext stays null until
     * the getActivity fallback during view creation.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if( activity instanceof AppCompatActivity)
        {
            mzContext =(AppCompatActivity)activity;

        }

    }

    /**
     * Runs its body only when the page becomes visible after it has resumed. Each section
     * therefore applies its own editable rule to the activity's shared MODE as the user pages
     * between sections.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isResumed()) {
            ((MZBaseDyActivity)mzContext).SECTION_MODE = -1;

            // The editable attribute chooses the section's mode. The value 'Y' gives edit mode and
            // 'N' gives view mode, each only when its formula is absent or evaluates true. Other
            // values set nothing.
            MZMetaAttrs modeAttr = MZDomainUtils.getAttrFromList("editable", selectedSection.getAttrs());
            if (modeAttr != null && modeAttr.getValue() != null) {

                if (modeAttr.getValue().equalsIgnoreCase("Y")) {
                    if (modeAttr.getFormula() != null) {
                        if (domUtils.evalFormula(mzContext, modeAttr.getFormula())) {
                            ((MZBaseDyActivity)mzContext).SECTION_MODE = MZBaseDyActivity.EDIT_MODE_CONSTATNT;
                        }
                    } else {
                        ((MZBaseDyActivity)mzContext).SECTION_MODE = MZBaseDyActivity.EDIT_MODE_CONSTATNT;
                    }
                } else if (modeAttr.getValue().equalsIgnoreCase("N")) {
                    if (modeAttr.getFormula() != null) {
                        if (domUtils.evalFormula(mzContext, modeAttr.getFormula())) {
                            ((MZBaseDyActivity)mzContext).SECTION_MODE = MZBaseDyActivity.VIEW_MODE_CONSTATNT;
                        }
                    } else {
                        ((MZBaseDyActivity)mzContext).SECTION_MODE = MZBaseDyActivity.VIEW_MODE_CONSTATNT;
                    }
                }

                // Example: editable 'Y' with a formula that evaluates false leaves SECTION_MODE at
                // -1, so MODE returns to ACTUAL_MODE. With no editable attribute at all, MODE is
                // reset to ACTUAL_MODE only when ACTUAL_MODE is not -1.
                if (((MZBaseDyActivity)mzContext).SECTION_MODE != -1) {
                    ((MZBaseDyActivity)mzContext).MODE = ((MZBaseDyActivity)mzContext).SECTION_MODE;
                } else ((MZBaseDyActivity)mzContext).MODE = ((MZBaseDyActivity)mzContext).ACTUAL_MODE;
            } else if (((MZBaseDyActivity)mzContext).ACTUAL_MODE != -1) {
                ((MZBaseDyActivity)mzContext).MODE = ((MZBaseDyActivity)mzContext).ACTUAL_MODE;
            }
        }
    }

    /**
     * Stores the raw JSON only and parses nothing. This must be called before the fragment's view
     * is created.
     */
    public void setSelectedSection(String selectedSectionStr){
        this.selectedSectionStr = selectedSectionStr;
    }

    /**
     * Per-alias attribute maps built from the section by loadSectionAliasMap. They are handed to
     * every field-group view that attachView creates.
     */
    HashMap<String,HashMap<String,String>> secAliasAttrMap;

    /**
     * Layout inflated into the base class's view stub. Every findViewById call in this fragment
     * expects ids from it.
     */
    @Override
    protected int getViewStubLayoutResource() {
        return R.layout.mzsection_fragment;
    }

    /**
     * Runs once the stub is inflated and does the whole setup in order. It parses the section,
     * binds the domain JSON, reads the navigation arguments, loads summary metadata, wires the
     * header and toolbar, sets the repeatable controls, styles navigation, updates lock status and
     * finally renders the fields. Field rendering sits last inside a try block, so an exception
     * from a field view leaves the header and buttons already configured.
     */
    @Override
    protected void onCreateViewAfterViewStubInflated(View rootView, Bundle savedInstanceState) {

        // Parses the JSON given to setSelectedSection. The next line stores the section attributes
        // on the host through an unchecked cast, before any type check runs.
        selectedSection   =  new Gson().fromJson(selectedSectionStr, MZMetaSection.class);
        ((MZBaseDyActivity) mzContext).currentSectionAttrs = selectedSection.getAttrs();
        // The JSON string comes from whichever host type matches. If both checks pass, the second
        // assignment wins.
        if (mzContext instanceof MZBaseDyActivity){
            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        }

        if (mzContext instanceof MZBaseDyAppCompatActivity){
            domainObjectStr = ((MZBaseDyAppCompatActivity) mzContext).domObjJSonString;
        }
        // Obtained through getInstance with the current JSON. Later steps call getInstance again
        // after each change rather than keeping this instance.
        domUtils = MZDomainUtils.getInstance(domainObjectStr);

        // SECTION_INDEX is zero-based and is compared later with the passed section count to
        // choose the styling of the previous and next buttons.
        SECTION_INDEX  = getArguments().getInt("SECTION_INDEX");
        // The raw count is read again below for each branch, so this first read matters only for
        // the equality test.
        SECTION_TOTAL_COUNT = getArguments().getInt("SECTION_TOTAL_COUNT");

        // An argument of 2 is kept, and any other count is reduced by one. For example, 3 becomes
        // 2 and 5 becomes 4.
        if(SECTION_TOTAL_COUNT == 2 ) {
            SECTION_TOTAL_COUNT = getArguments().getInt("SECTION_TOTAL_COUNT");
        } else  {
            SECTION_TOTAL_COUNT = getArguments().getInt("SECTION_TOTAL_COUNT")-1;
        }

        // SINGLE_SECTION stays false unless the argument is present.
        if(getArguments().containsKey("SINGLE_SECTION")){
            SINGLE_SECTION = getArguments().getBoolean("SINGLE_SECTION");
        }

        if(mzContext == null){
            mzContext = ((AppCompatActivity)getActivity());
        }

        // Loads the section-group summary metadata stored offline under the storage name for
        // SB_NAME plus the _META_JSON suffix. Its first section group supplies hideEditOption
        // further down.
        curSummaryMetaObj  = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,((MZBaseDyActivity)mzContext).SB_NAME )+"_META_JSON"),
                MZMetaSummary.class);


        // Creating Section field aliases map
        secAliasAttrMap = MZDomainUtils.loadSectionAliasMap(selectedSection);

        // Icon glyphs in the header are text drawn in this font, so each icon TextView gets the
        // font before its glyph text is set.
        typeface = Typeface.createFromAsset(this.mzContext.getAssets(), "fonts/ccmize.ttf");

        entityStatusLayout = (LinearLayout)rootView.findViewById(R.id.entityStatusLayout);
        titleTextView = (TextView)rootView.findViewById(R.id.titleTextView);
        sec_rec_loc_icon = (TextView)rootView.findViewById(R.id.sec_rec_loc_icon);
        sec_rec_loc_by_user = (TextView)rootView.findViewById(R.id.sec_rec_loc_by_user);
        sec_rec_loc_questn_icon = (TextView)rootView.findViewById(R.id.sec_rec_loc_questn_icon);
        ll_lock_info = (LinearLayout)rootView.findViewById(R.id.ll_lock_info);
        section_header_layout = (LinearLayout)rootView.findViewById(R.id.section_header_layout);
        bottomButtonsLayout = (LinearLayout)rootView.findViewById(R.id.bottomButtonsLayout);
        entity_status_layout =(LinearLayout)rootView.findViewById(R.id.entity_status_layout);
        entity_id_text = (TextView)rootView.findViewById(R.id.entity_id_text);
        entity_status_text = (TextView)rootView.findViewById(R.id.entity_status_text);
        entityLockSectionIconText =(TextView)rootView.findViewById(R.id.entityLockSectionIconText);
        entityLockSectionIconText.setTypeface(typeface);
        sec_rec_loc_icon.setTypeface(typeface);
        sec_rec_loc_questn_icon.setTypeface(typeface);
        options_menu_text = (TextView)rootView.findViewById(R.id.options_menu_text);
        back_btn_text = (TextView)rootView.findViewById(R.id.back_btn_text);
        options_save = (TextView)rootView.findViewById(R.id.options_save);
        options_action = (TextView)rootView.findViewById(R.id.options_action);
        // Branding colours are applied to toolbar text, header backgrounds and back/menu arrows
        // before any visibility is decided.
        CXBranding.getInstance().setActionBarTitleColor(mzContext, options_save);
        CXBranding.getInstance().setActionBarColor(mzContext, options_action);
        CXBranding.getInstance().setActionBarColor(mzContext, section_header_layout);
        CXBranding.getInstance().setActionBarColor(mzContext, bottomButtonsLayout);
        CXBranding.getInstance().setActionBarTitleColor(mzContext, titleTextView);
        CXBranding.getInstance().setActionBarTitleColor(mzContext, entity_id_text);
        CXBranding.getInstance().setActionBarBackArrowColor(mzContext, options_menu_text);
        CXBranding.getInstance().setActionBarBackArrowColor(mzContext, back_btn_text);
        // hideMenuIcon 'Y' hides the right-menu icon. hideMenuActionButton can hide the same icon
        // again later when the action item is shown.
        if (selectedSection != null && MZDomainUtils.getValueFrmAttrs("hideMenuIcon", selectedSection.getAttrs()) != null && MZDomainUtils.getValueFrmAttrs("hideMenuIcon", selectedSection.getAttrs()).
                equalsIgnoreCase("Y")) {
            options_menu_text.setVisibility(View.GONE);
        }
        // Tapping the lock bar opens the lock dialog. On the edit screen outside view mode it
        // shows the edit screen's own lock as locked by the user. Otherwise, on the edit or
        // template screen, it shows the other-user lock, flagged as the user's own when
        // isRecordLockedByMe says so. Taps on other hosts do nothing.
        ll_lock_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(((MZBaseDyActivity)mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT && ((MZBaseDyActivity)mzContext) instanceof MZActivity_Edit_SO ){
                    EntityLock entityLock = ((MZActivity_Edit_SO)mzContext).getEntityLockInfo();

                    showRecLocDialog(mzContext, entityLock, true, false);
                }
                else if (((MZBaseDyActivity)mzContext) instanceof MZActivity_Edit_SO) {
                    if (CommonUtilities.getInstance().isRecordLockedByMe(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo)) {
                        showRecLocDialog(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo, true, true);
                    } else
                        showRecLocDialog(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo, false, false);
                }else if (((MZBaseDyActivity)mzContext) instanceof MZActivity_template_SO) {
                    if (CommonUtilities.getInstance().isRecordLockedByMe(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo)) {
                        showRecLocDialog(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo, true, true);
                    } else
                        showRecLocDialog(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo, false, false);
                }


            }
        });

        // showToolBarSaveAction 'Y' makes the save item visible. The mode-specific rules that
        // follow can still hide it or change its text.
        if(selectedSection  != null && MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", selectedSection.getAttrs()) != null && MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", selectedSection.getAttrs()).
                equalsIgnoreCase("Y") ){
            options_save.setVisibility(View.VISIBLE);
        }


        // Outside view mode the save item follows showToolBarSaveAction alone and is tagged with
        // its own id.
        if ( ((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT ) {
            if(selectedSection  != null && MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", selectedSection.getAttrs()) != null &&
                    MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", selectedSection.getAttrs()).equalsIgnoreCase("Y")) {
                options_save.setTag(R.id.options_save);
                options_save.setVisibility(View.VISIBLE);

            }else {
                options_save.setVisibility(View.GONE);
            }

        }
        else if ( mzContext instanceof MZActivity_Edit_SO ){

            // In view mode on the edit screen the item becomes an 'Edit' button instead. It stays
            // hidden when the service order's status is InReview, closed, completed, Planned,
            // cancelled or Resolved, compared ignoring case.
            if(((MZActivity_Edit_SO)mzContext).serviceOrder != null && ((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus() != null && (((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus().equalsIgnoreCase("InReview") || ((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus().equalsIgnoreCase("closed") || ((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                    || ((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus().equalsIgnoreCase("Planned") || ((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled") || ((MZActivity_Edit_SO)mzContext).serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved"))){

                options_save.setVisibility(View.GONE);
            }else {

                ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
                // The other-user lock is refreshed from MZDataController and stored on the
                // activity. A lock carrying an entity code hides Edit.
                if (((MZBaseDyActivity)mzContext).otherUserEntityLockInfo != null && ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo.getEntityCode() != null) {
                    options_save.setVisibility(View.GONE);
                } else {

                    // Without such a lock, Edit appears only when view mode is enabled for
                    // SB_NAME. If hideEditOption on the first summary group is 'Y' with a
                    // non-blank formula, Edit shows only when the formula evaluates true. Any
                    // other value, a blank formula, or a missing attribute or summary leaves Edit
                    // visible.
                    if (CommonUtilities.getInstance().isViewModeEnabled(((MZBaseDyActivity)mzContext).SB_NAME)) {
                        if (curSummaryMetaObj != null && curSummaryMetaObj.getSectionGroups() != null && curSummaryMetaObj.getSectionGroups().length > 0 && curSummaryMetaObj.getSectionGroups()[0] != null && curSummaryMetaObj.getSectionGroups()[0].getAttrs() != null) {
                            String editAttr = MZDomainUtils.getValueFrmAttrs("hideEditOption", curSummaryMetaObj.getSectionGroups()[0].getAttrs());
                            if (editAttr != null) {
                                String editAttrFormula = MZDomainUtils.getFormulaFrmAttrs("hideEditOption", curSummaryMetaObj.getSectionGroups()[0].getAttrs());
                                if (editAttrFormula != null && !editAttrFormula.trim().isEmpty() && !editAttr.trim().isEmpty() && editAttr.equalsIgnoreCase("Y")) {
                                    boolean canProceed = domUtils.evalFormula(mzContext, editAttrFormula);
                                    if (canProceed) {
                                        options_save.setText("Edit");
                                        options_save.setVisibility(View.VISIBLE);
                                    } else
                                        options_save.setVisibility(View.GONE);
                                } else {
                                    options_save.setText("Edit");
                                    options_save.setVisibility(View.VISIBLE);

                                }
                            } else {
                                options_save.setText("Edit");
                                options_save.setVisibility(View.VISIBLE);

                            }
                        } else {
                            options_save.setText("Edit");
                            options_save.setVisibility(View.VISIBLE);

                        }
                    } else
                        options_save.setVisibility(View.GONE);

                }
            }

        } else {
            // Any other host in view mode gets neither a save item nor an edit item.
            options_save.setVisibility(View.GONE);
        }

        // hasAlwaysShowMenuAction 'Y' shows the action item. The four values read next only style
        // it and are used only while it is visible.
        if(selectedSection  != null && MZDomainUtils.getValueFrmAttrs("hasAlwaysShowMenuAction", selectedSection.getAttrs()) != null && MZDomainUtils.getValueFrmAttrs("hasAlwaysShowMenuAction", selectedSection.getAttrs()).
                equalsIgnoreCase("Y") ){
            options_action.setVisibility(View.VISIBLE);
        }

        if (selectedSection  != null && MZDomainUtils.getValueFrmAttrs("menuActionLocale", selectedSection.getAttrs()) != null) {
            menuActionLocale = MZDomainUtils.getValueFrmAttrs("menuActionLocale", selectedSection.getAttrs());
        }

        if (selectedSection  != null && MZDomainUtils.getValueFrmAttrs("menuActionDefaultValue", selectedSection.getAttrs()) != null) {
            menuActionDefaultValue = MZDomainUtils.getValueFrmAttrs("menuActionDefaultValue", selectedSection.getAttrs());
        }

        if (selectedSection  != null && MZDomainUtils.getValueFrmAttrs("hideMenuActionButton", selectedSection.getAttrs()) != null) {
            hideMenuActionButton = MZDomainUtils.getValueFrmAttrs("hideMenuActionButton", selectedSection.getAttrs());
        }

        if (selectedSection  != null && MZDomainUtils.getValueFrmAttrs("menuActionIcon", selectedSection.getAttrs()) != null) {
            menuActionIcon = MZDomainUtils.getValueFrmAttrs("menuActionIcon", selectedSection.getAttrs());
        }

        // An action item with a non-blank icon shows the glyph in the icon font, is raised above
        // its siblings and uses the indicator colour. Otherwise it shows the localized string for
        // menuActionLocale, falling back to menuActionDefaultValue.
        if (options_action.getVisibility() ==  View.VISIBLE) {
            if (hideMenuActionButton != null && hideMenuActionButton.equalsIgnoreCase("Y")){
                options_menu_text.setVisibility(View.GONE);

            }

            if (menuActionIcon != null && !menuActionIcon.trim().isEmpty()) {
                options_action.setText(menuActionIcon);
                options_action.setTypeface(typeface);
                options_action.bringToFront();

                options_action.setTextColor(getResources().getColor(R.color.action_menu_indicator));

            } else {

                String actText = LocalizationHelper.getInstance().getLocaleString(menuActionLocale, menuActionDefaultValue);
                options_action.setText(actText);
            }
        }


        // The same item either starts editing or saves, depending on the text set above; the
        // 'Edit' comparison ignores case. Only the edit screen responds.
        options_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (options_save.getText().toString().equalsIgnoreCase("Edit")) {
                    if (mzContext instanceof MZActivity_Edit_SO){
                        ((MZActivity_Edit_SO)mzContext).performEdit(view);
                    }
                } else {
                    if (mzContext instanceof MZActivity_Edit_SO){
                        ((MZActivity_Edit_SO)mzContext).performSave(view);
                    }
                }
            }
        });


        // A non-blank menuActionDefaultValue becomes the view tag, so the tag carries that value
        // into performMenuAction. A blank value leaves any earlier tag in place. Only the edit
        // screen reacts.
        options_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mzContext instanceof MZActivity_Edit_SO) {
                    if (menuActionDefaultValue != null && !menuActionDefaultValue.trim().isEmpty()) {
                        view.setTag(menuActionDefaultValue);
                    }
                    ((MZActivity_Edit_SO) mzContext).performMenuAction(view);
                }
            }
        });
        back_btn_text.setTypeface(typeface);
        options_menu_text.setTypeface(typeface);

        // The menu icon reads the activity at click time through getActivity instead of the stored
        // host, and acts only on an MZBaseDyActivity.
        options_menu_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) getActivity()).showRightMenu();
                }
            }
        });

        // Back delegates to the host's own back handling.
        back_btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mzContext.onBackPressed();

            }
        });

        // The title comes from getStringDisplayValueForSectionTitile when the section has a label.
        // A single space is shown otherwise.
        if(selectedSection != null && selectedSection.getLabel() !=null) {
            titleTextView.setText(getStringDisplayValueForSectionTitile(selectedSection.getLabel(), selectedSection.getAttrs()));
        }else {
            titleTextView.setText(" ");
        }
        if(mzContext instanceof  MZBaseDyActivity){
            // In new mode the header shows the fixed texts 'New' and 'Draft' instead of entity
            // values, or the status block is hidden.
            if(((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT) {

                if (((MZBaseDyActivity)mzContext).entityId == null || !((MZBaseDyActivity)mzContext).entityId.trim().isEmpty() || ((MZBaseDyActivity)mzContext).entityStatus == null || !((MZBaseDyActivity)mzContext).entityStatus.trim().isEmpty()) {
                    entity_id_text.setText("New");
                    entity_status_text.setText("Draft");
                }else {
                    entityStatusLayout.setVisibility(View.GONE);
                }

            } else if (((MZBaseDyActivity)mzContext).entityId == null || !((MZBaseDyActivity)mzContext).entityId.trim().isEmpty() || ((MZBaseDyActivity)mzContext).entityStatus == null || !((MZBaseDyActivity)mzContext).entityStatus.trim().isEmpty()) {
                // The id shows 'New' when it is null or the literal text 'null'. For SERVICE_ORDER
                // it gets a prefix, so id 1042 displays as 'WO#1042'. The status text is set only
                // when non-null.
                if (((MZBaseDyActivity)mzContext).entityId != null) {
                    if (((MZBaseDyActivity)mzContext).entityId.equalsIgnoreCase("null")) {
                        entity_id_text.setText("New");
                    } else if (((MZBaseDyActivity)mzContext).SB_NAME.equalsIgnoreCase("SERVICE_ORDER"))
                        entity_id_text.setText("WO#" + ((MZBaseDyActivity)mzContext).entityId);
                    else {
                        entity_id_text.setText(((MZBaseDyActivity)mzContext).entityId);
                    }
                } else entity_id_text.setText("New");


                if (((MZBaseDyActivity)mzContext).entityStatus != null)
                    entity_status_text.setText(((MZBaseDyActivity)mzContext).entityStatus );
            }else {
                entityStatusLayout.setVisibility(View.GONE);
            }

        }


        // Container that every field view is added to. reloadUI clears it before rebuilding.
        sectionContainerLayout = (LinearLayout)rootView.findViewById(R.id.sectionContainerLayout);

        Log.e("ERRLOG", "onCreateView");

        selectedSection.getLabel();


        repeatableLayout = (LinearLayout)rootView.findViewById(R.id.repeatableLayout);
        deleteSectionIcon = (TextView)rootView.findViewById(R.id.deleteSectionIcon);
        delete_section_btn = (Button) rootView.findViewById(R.id.delete_section_btn);

        addSectionIcon = (TextView)rootView.findViewById(R.id.addSectionIcon);
        floatingAddSectionButton=(FrameLayout)rootView.findViewById(R.id.floatingAddSectionButton);
        FrameLayout frame_camera_icon = (FrameLayout)rootView.findViewById(R.id.frame_camera_icon);
        TextView camera_icon_txt =(TextView)rootView.findViewById(R.id.txt_camera_Icon);
        CXBranding.getInstance().setActionBarBackArrowColor(mzContext, camera_icon_txt);
        camera_icon_txt.setText(getResources().getString(R.string.screenshot_icon));
        // The screenshot camera icon shows only when the SB_GALLERY feature is included and the
        // device is online. The check runs once at view creation, so later connectivity changes do
        // not toggle it.
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SB_GALLERY") && ConnectionManager.getInstance().isInternetAvailable(mzContext)){
            frame_camera_icon.setVisibility(View.VISIBLE);
        }  else {
            frame_camera_icon.setVisibility(View.GONE);
        }

        // Passes this fragment to GalleryUtils together with the host when the icon is tapped.
        frame_camera_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryUtils.getInstance().takeScreenshotFromService(mzContext, MZSectionFragment.this);
            }
        });
        deleteSectionIcon.setTypeface(typeface);

        camera_icon_txt.setTypeface(typeface);

        // The repeatable settings are read from section attributes once here. The click handlers
        // below read the keys they need again when tapped.
        String nonEditPrmatVal = MZDomainUtils.getValueFrmAttrs("hideDeleteIcon",selectedSection.getAttrs());
        String formula =  MZDomainUtils.getFormulaFrmAttrs("hideDeleteIcon",selectedSection.getAttrs());
        String repeatable = MZDomainUtils.getValueFrmAttrs("repeatable",selectedSection.getAttrs());
        String repeatableFormula = MZDomainUtils.getFormulaFrmAttrs("repeatable",selectedSection.getAttrs());
        String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey",selectedSection.getAttrs());
        String dispModelKey  = MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
        String nonEditableRepeat  = MZDomainUtils.getValueFrmAttrs("nonEditableRepeat",selectedSection.getAttrs());
        String isActionTypeValue  = MZDomainUtils.getValueFrmAttrs("isActionsType",selectedSection.getAttrs());

        // Only sections with repeatable 'Y' get add and delete controls. nonEditableRepeat 'Y'
        // hides all of them, and so does an isActionsType 'Y' section when the user's group is
        // technician, compared ignoring case.
        if(repeatable != null && repeatable.equalsIgnoreCase("Y") ) {
            if (nonEditableRepeat != null && nonEditableRepeat.equalsIgnoreCase("Y")) {
                repeatableLayout.setVisibility(View.GONE);
                floatingAddSectionButton.setVisibility(View.GONE);
                delete_section_btn.setVisibility(View.INVISIBLE);
            }else if(isActionTypeValue != null && isActionTypeValue.equalsIgnoreCase("Y") && CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician")){
                repeatableLayout.setVisibility(View.GONE);
                floatingAddSectionButton.setVisibility(View.GONE);
                delete_section_btn.setVisibility(View.INVISIBLE);
            }else  {
                // In edit or new mode the bar shows, and the floating add button follows the
                // repeatable formula: a formula that evaluates false hides it, and a missing or
                // blank formula shows it. View mode hides the bar, the add button and the delete
                // button.
                if (((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT || ((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                    repeatableLayout.setVisibility(View.VISIBLE);

                    if (repeatableFormula != null && !repeatableFormula.trim().isEmpty()) {
                        boolean canProceed = domUtils.evalFormula(mzContext, repeatableFormula);
                        if (!canProceed) {
                            floatingAddSectionButton.setVisibility(View.GONE);
                        } else floatingAddSectionButton.setVisibility(View.VISIBLE);
                    } else floatingAddSectionButton.setVisibility(View.VISIBLE);


                }else  if (((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {

                    repeatableLayout.setVisibility(View.GONE);
                    floatingAddSectionButton.setVisibility(View.GONE);
                    delete_section_btn.setVisibility(View.INVISIBLE);
                }

                // Delete controls apply only when repeatModalKey equals mapModalKey ignoring case.
                // hideDeleteIcon 'Y' with a formula that evaluates true hides the delete button,
                // and without a formula it also hides it. A formula that evaluates false shows it.
                // Any other non-blank value, or no attribute, shows it.
                if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)){
                    deleteSectionIcon.setVisibility(View.VISIBLE);


                    if (nonEditPrmatVal != null && !nonEditPrmatVal.trim().isEmpty()) {
                        if (nonEditPrmatVal.equalsIgnoreCase("Y")) {
                            if (formula != null && !nonEditPrmatVal.trim().isEmpty()) {
                                boolean canProceed = domUtils.evalFormula(mzContext, formula);
                                if (!canProceed) {
                                    delete_section_btn.setVisibility(View.VISIBLE);
                                } else delete_section_btn.setVisibility(View.INVISIBLE);
                            } else delete_section_btn.setVisibility(View.INVISIBLE);

                        }else delete_section_btn.setVisibility(View.VISIBLE);

                    } else delete_section_btn.setVisibility(View.VISIBLE);


                } else {
                    // When the two keys differ, both delete controls are removed from the layout.
                    deleteSectionIcon.setVisibility(View.GONE);
                    delete_section_btn.setVisibility(View.GONE);

                }
            }
        } else {
            // Non-repeatable sections hide the add bar and button. The delete button is made
            // INVISIBLE rather than GONE, so it keeps its layout space.
            repeatableLayout.setVisibility(View.GONE);
            floatingAddSectionButton.setVisibility(View.GONE);
            delete_section_btn.setVisibility(View.INVISIBLE);
        }
        // View mode, checked here, and a single remaining element, checked next, both override
        // everything above and make the delete button invisible.
        if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            delete_section_btn.setVisibility(View.INVISIBLE);

        }

        // With exactly one element under repeatModalKey, the delete button never removes that
        // element.
        if(checkIfSingleItem()) {
            delete_section_btn.setVisibility(View.INVISIBLE);
        }

        // Deletes the element at selectedSection.getCurInd() from the array under repeatModalKey,
        // then asks the host to rebuild with freshly loaded summary metadata. On MZActivity the
        // reload flag is 1 when repeatModalKey equals mapModalKey and 0 otherwise. On the edit
        // screen both branches pass 0.
        delete_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The JSON is read again before deleting, because the activity's string may have
                // been replaced since view creation. It is read again after deleting, so the
                // reload gets whatever deleteItem stored on the activity.
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey",selectedSection.getAttrs());
                String dispModelKey  = MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
                domUtils.deleteItem(repModalKey,mzContext, selectedSection.getCurInd());
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if(mzContext instanceof MZActivity) {
                    if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)) {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 1);
                    } else {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

                    }
                }
                if(mzContext instanceof MZActivity_Edit_SO){
                    if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)) {
                        ((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);

                    } else {
                        ((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);
                    }

                }




            }
        });
        // Same deletion as the delete button, except that the edit screen also receives flag 1
        // when the two keys match.
        deleteSectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);


                String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey",selectedSection.getAttrs());
                String dispModelKey  = MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
                domUtils.deleteItem(repModalKey,mzContext, selectedSection.getCurInd());
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                if(mzContext instanceof MZActivity) {
                    if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)) {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 1);
                    } else {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

                    }
                }
                if(mzContext instanceof MZActivity_Edit_SO){
                    if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)) {
                        ((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class), 1);
                    } else {
                        ((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);
                    }
                }
            }
        });



        // The add label is the section group name with a plus prefix; group Parts gives ' +
        // Parts'.
        addSectionIcon.setText(" + "+selectedSection.getSectionGroupName());
        // Chooses how to add. Action-type sections hand the tap to the host's performAddAction,
        // and on MZActivity the view is first tagged 'addNewTechnician'. showMultipleAddOptions
        // 'Y' opens the options sheet. Anything else calls addItem.
        floatingAddSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every tap marks the activity's data as changed, even when it only opens the
                // options sheet.
                String actionsType = MZDomainUtils.getValueFrmAttrs("isActionsType", selectedSection.getAttrs());
                String showAddOptions = MZDomainUtils.getValueFrmAttrs("showMultipleAddOptions", selectedSection.getAttrs());
                if(actionsType != null && actionsType.equalsIgnoreCase("Y") ){
                    if (mzContext instanceof MZActivity) {
                        view.setTag("addNewTechnician");
                        ((MZActivity) mzContext).performAddAction(view);
                    } else if (mzContext instanceof  MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO)mzContext).performAddAction(view);
                    }

                }
                else if(showAddOptions != null && showAddOptions.equalsIgnoreCase("Y") ){
                    showOptionsBottomSheet(selectedSection.getAttrs());
                }else {
                    addItem();

                }
                ((MZBaseDyActivity)mzContext).isDataChangeDetected = true;

            }
        });

        // Unlike addItem, this path does not set isFromAddItem or curRepeatModalKey before the
        // reload. The reload flag is 1 only when repeatModalKey equals mapModalKey ignoring case.
        addSectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("Y".equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("isActionsType", selectedSection.getAttrs()))) {
                    floatingAddSectionButton.performClick(); // an action-type section's add is its host's action (the dispatch), as its button
                    return;
                }

                int reloadFlag = 0;
                String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey",selectedSection.getAttrs());
                String dispModelKey  = MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
                String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey",selectedSection.getAttrs());

                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                domUtils.addNewItem(repModalKey,mzContext,incIdKey);

                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)){
                    reloadFlag = 1;
                }
                if(mzContext instanceof MZActivity) {
                    ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), reloadFlag);
                }
                if(mzContext instanceof MZActivity_Edit_SO) {
                    ((MZActivity_Edit_SO)mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), reloadFlag);

                }


            }
        });
        // Hides the repeatable bar whatever the branches above chose. The floating add button and
        // the delete button keep their own visibility.
        repeatableLayout.setVisibility(View.GONE);




        previous_section_btn = (Button)rootView.findViewById(R.id.previous_section_btn);
        next_section_btn = (Button)rootView.findViewById(R.id.next_section_btn);

        CXBranding.getInstance().setButtonColor(mzContext, previous_section_btn);
        CXBranding.getInstance().setButtonColor(mzContext, next_section_btn);
        // The bar and both buttons disappear when the adjusted count equals one or SINGLE_SECTION
        // is set. An adjusted count above one shows the bar. hideBottomNavBar can still hide it
        // further down.
        if(SECTION_TOTAL_COUNT == 1 || SINGLE_SECTION){
            bottomButtonsLayout.setVisibility(View.GONE);

            previous_section_btn.setVisibility(View.GONE);
            next_section_btn.setVisibility(View.GONE);
        }else
        if(SECTION_TOTAL_COUNT > 1)
            bottomButtonsLayout.setVisibility(View.VISIBLE);

        // The first section greys out "previous", and the last section greys out "next". Middle
        // sections get transparent borders with branding colours
        // re-applied, because setBackgroundResource replaced the earlier brand styling.
        if(SECTION_INDEX == 0)
        {
            previous_section_btn.setBackgroundResource(R.drawable.grey_button_white_border);
        } else if(SECTION_INDEX == getArguments().getInt("SECTION_TOTAL_COUNT") - 1) {
            next_section_btn.setBackgroundResource(R.drawable.grey_button_white_border);

        } else {
            previous_section_btn.setBackgroundResource(R.drawable.trans_button_white_border);
            next_section_btn.setBackgroundResource(R.drawable.trans_button_white_border);

            CXBranding.getInstance().setButtonColor(mzContext, previous_section_btn);
            CXBranding.getInstance().setButtonColor(mzContext, next_section_btn);
        }


        // modifyNextButton turns the last section's next button into a custom action. Its value
        // becomes both the button text and the tag read by the host's button handler.
        String modifyNxtBtnFormula = MZDomainUtils.getValueFrmAttrs("modifyNextButton", selectedSection.getAttrs());
        String modifyNxtBtnColor = MZDomainUtils.getValueFrmAttrs("modifyNextButtonColor", selectedSection.getAttrs());

        if (modifyNxtBtnFormula != null && !modifyNxtBtnFormula.isEmpty() && SECTION_INDEX == getArguments().getInt("SECTION_TOTAL_COUNT") - 1) {

            next_section_btn.setText(modifyNxtBtnFormula);
            next_section_btn.setTag(modifyNxtBtnFormula);
            // The colour must be a string Color.parseColor accepts, such as #FF5722; anything else
            // makes parseColor throw. A missing or empty colour keeps the background chosen above.
            if (modifyNxtBtnColor != null && !modifyNxtBtnColor.isEmpty()) {
                GradientDrawable gdDefault = new GradientDrawable();
                // Converts 5dp to pixels for the corner radius; at a display density of 2.0 that
                // is 10 pixels.
                float pixel= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mzContext.getResources().getDisplayMetrics());
                gdDefault.setCornerRadius(pixel);
                gdDefault.setColor(Color.parseColor(modifyNxtBtnColor));
                next_section_btn.setBackground(gdDefault);
            }

        }

        // Paging is left to the host's index methods; non-MZBaseDyActivity hosts ignore the tap.
        previous_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mzContext instanceof MZBaseDyActivity) {
                    ((MZBaseDyActivity) mzContext).moveToPreviousIndex();
                }

            }
        });
        next_section_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The attribute is read again on each tap. When present, the tap goes to the edit
                // screen's performButtonClick instead of moving to the next section, and this
                // check does not look at the section index.
                String modifyNxtBtnFormula =  MZDomainUtils.getValueFrmAttrs("modifyNextButton", selectedSection.getAttrs());

                if (modifyNxtBtnFormula != null && !modifyNxtBtnFormula.isEmpty()) {

                    if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).performButtonClick(next_section_btn);
                    }
                } else {
                    if (mzContext instanceof MZBaseDyActivity) {
                        ((MZBaseDyActivity) mzContext).moveToNextIndex();
                    }
                }

            }
        });

        if(mzContext instanceof MZBaseDyActivity ) {

            // Lock indicators are handled only when online and when entity locking is enabled for
            // SB_NAME. Otherwise nothing here changes them.
            if(!ConnectionManager.getInstance().isInternetAvailable(mzContext) || !Utils.getInstance().isLockEnabled(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME)) {
            } else {
                // Without an external lock the header lock glyph is hidden first. updateLockStatus
                // then decides what the lock bar shows.
                if (!((MZBaseDyActivity) mzContext).isOutsideEntityLock) {
                    entityLockSectionIconText.setVisibility(View.GONE);
                }

                ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
                updateLockStatus();
            }
        }

        // hideStatusTitle 'Y' hides the status block and gives it layout weight 0. Otherwise the
        // block is shown with weight 0.5.
        if (selectedSection != null && selectedSection.getAttrs() != null){
            String hideStatTitl  = MZDomainUtils.getValueFrmAttrs("hideStatusTitle", selectedSection.getAttrs());
            if (hideStatTitl != null && hideStatTitl.equalsIgnoreCase("Y")){
                entityStatusLayout.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = null ;
                params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0 );
                entityStatusLayout.setLayoutParams(params);
            } else {
                entityStatusLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = null ;
                params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, .5f );
                entityStatusLayout.setLayoutParams(params);
            }

            // hideBottomNavBar 'Y' hides the navigation bar and both buttons, overriding the
            // count-based choice above.
            String hideNavBar  = MZDomainUtils.getValueFrmAttrs("hideBottomNavBar", selectedSection.getAttrs());
            if ( hideNavBar != null && hideNavBar.equalsIgnoreCase("Y")){
                bottomButtonsLayout.setVisibility(View.GONE);
                previous_section_btn.setVisibility(View.GONE);
                next_section_btn.setVisibility(View.GONE);
            }
            // hideStatus 'Y' hides only the inner status layout; the id and title area remain.
            String HideStatus = MZDomainUtils.getValueFrmAttrs("hideStatus", selectedSection.getAttrs());
            if ( HideStatus != null && HideStatus.equalsIgnoreCase("Y")){
                entity_status_layout.setVisibility(View.GONE);
            }

        }
        // An exception from any field view is printed and stops the loop, so fields after the
        // failing one are not added and the date-time refresh below does not run.
        try {
            if(selectedSection.getFields() != null && selectedSection.getFields().length > 0) {
                loadDynamicUI(selectedSection, SECTION_INDEX);
            }
            // After building, the activity's date-time view, when present, refreshes its model key
            // field.
            if (mzContext instanceof MZBaseDyActivity){
                if (((MZBaseDyActivity)mzContext).mzDateTimeView != null){
                    ((MZBaseDyActivity)mzContext).mzDateTimeView.updateModelKeyField();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when repeatModalKey names an array holding exactly one element. A missing
     * key, a missing array or any other length returns false. As a side effect it rereads the
     * domain JSON into domUtils.
     */
    private boolean checkIfSingleItem() {

        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);

        String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey",selectedSection.getAttrs());
        if(repModalKey != null && !repModalKey.isEmpty()){
            JSONArray items = domUtils.getJSArrayValue(repModalKey);
            if(items != null && items.length() == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a new element under repeatModalKey through addNewItem, passing incIdKey along, and then
     * sets isFromAddItem and curRepeatModalKey on the activity. The host then rebuilds with flag 1
     * when repeatModalKey equals mapModalKey ignoring case, and 0 otherwise.
     */
    private void addItem() {
        String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
        String dispModelKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", selectedSection.getAttrs());
        String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", selectedSection.getAttrs());
        int reloadFlag = 0;
        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);

        domUtils.addNewItem(repModalKey, mzContext, incIdKey);

        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);
        if (repModalKey != null && dispModelKey != null && repModalKey.equalsIgnoreCase(dispModelKey)) {
            reloadFlag = 1;
        }

        ((MZBaseDyActivity) mzContext).isFromAddItem = true;

        ((MZBaseDyActivity) mzContext).curRepeatModalKey = repModalKey;

        // Both flags are set before this call, so they are already in place while the host
        // rebuilds.
        if (mzContext instanceof MZActivity) {
            ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), reloadFlag);
        }
        if (mzContext instanceof MZActivity_Edit_SO) {
            ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), reloadFlag);
        }


    }

    /**
     * Adds an element and writes one scanned value into it. The new element's index is the array
     * length read before addNewItem runs. Any exception is printed inside, so the caller's loop
     * continues with the next barcode.
     */
    private void   addRepeatableItemWithValue(String modelKey, String value){
        try {
            String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", selectedSection.getAttrs());
            String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey", selectedSection.getAttrs());

            int index = getRepeatedIndex(repModalKey);
            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            // With two existing elements, 'lines[repetableIndex].sku' becomes 'lines[2].sku'.
            modelKey = modelKey.replace("[repetableIndex]", "[" + (index) + "]");

            domUtils.addNewItem(repModalKey, mzContext, incIdKey);

            ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(modelKey, value, new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), (((MZBaseDyActivity) mzContext).templateJSONObject)).toString();


            // Read again so the fragment's copy matches the string just stored on the activity.
            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds an element through addNewItemWithValue with the value placed under dispModelKey, then
     * refreshes domUtils and sets the same activity flags as addItem. It does not rebuild the UI;
     * onActivityResult reloads once after all barcodes.
     */
    private void addItemWithValue(String dispModelKey, String value) {
        int reloadFlag = 0;
        String repModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey",selectedSection.getAttrs());
        String mapModelKey  = MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
        String incIdKey = MZDomainUtils.getValueFrmAttrs("incIdKey",selectedSection.getAttrs());

        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);
        domUtils.addNewItemWithValue(repModalKey,mzContext,incIdKey,dispModelKey,value);

        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);
        if (repModalKey != null && mapModelKey != null && repModalKey.equalsIgnoreCase(mapModelKey)){
            reloadFlag = 1;
        }

        ((MZBaseDyActivity) mzContext).isFromAddItem = true;

        ((MZBaseDyActivity) mzContext).curRepeatModalKey = repModalKey;
    }

    /**
     * Shows a bottom sheet listing the add options configured in optionsLabels. It turns a tapped
     * row into either a scan or a plain add.
     */
    private void showOptionsBottomSheet(ArrayList<MZMetaAttrs> metaAttrs) {


        final BottomSheetDialog actionsDialog = new BottomSheetDialog(mzContext);
        final View dialogView = mzContext.getLayoutInflater().inflate(R.layout.mzbottomsheet_list_layout, null);
        actionsDialog.setContentView(dialogView);


        // The behaviour is taken from the content view's parent, which exists only after
        // setContentView. On show, the peek height becomes the content's full height, so the whole
        // list is visible at once.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());

        actionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(dialogView.getHeight());
            }
        });

        final TextView closeIcon = (TextView) dialogView.findViewById(R.id.closeIconTxt);
        ListView optionListView = (ListView) dialogView.findViewById(R.id.bottomSheetOptListView);
        closeIcon.setTypeface(typeface);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsDialog.dismiss();
            }
        });

        String optLabels = MZDomainUtils.getValueFrmAttrs("optionsLabels", selectedSection.getAttrs());

        final ArrayList<String> optionsList =  new ArrayList<String>();
        // A blank value adds nothing and produces an empty list; a single label gives one row.
        // For example, "Scan,Add Items" gives two rows.
        if (optLabels != null && !optLabels.trim().isEmpty()){
            // Each comma-separated label is localized using itself as the fallback. Spaces around
            // commas are kept, so 'Scan, Add Items' yields ' Add Items' as the second label.
            String[] optLabelsArr = optLabels.split(",");
            if (optLabelsArr != null && optLabelsArr.length > 0){
                for (int index = 0; index < optLabelsArr.length ; index++) {
                    optionsList.add(LocalizationHelper.getInstance().getLocaleString(optLabelsArr[index], optLabelsArr[index]));
                }
            }
        }
        optionListView.setAdapter(new MZBottomSheetAdapter(mzContext, R.layout.mzbottomsheet_item_view, optionsList));
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matching uses the localized labels in lower case and tests 'scan' first, so
                // 'Scan or add items' opens the scanner. Labels containing 'manual' or 'add items'
                // add an element. Other labels leave the sheet open and do nothing.
                if (optionsList.get(position).toLowerCase().contains("scan")) {
                    actionsDialog.dismiss();

                    Intent intent = new Intent(mzContext, CameraTestActivity.class);
                    intent.putExtra("enableMultiScan",true);
                    // Started from the fragment, so the scanned result returns to this fragment's
                    // onActivityResult under request code 1777.
                    startActivityForResult(intent, 1777);

                }else if(optionsList.get(position).toLowerCase().contains("manual") || optionsList.get(position).toLowerCase().contains("add items")){
                    actionsDialog.dismiss();
                    addItem();
                }
            }
        });

        // The sheet can be dismissed by tapping outside or pressing back, as well as through the
        // close icon.
        actionsDialog.setCancelable(true);
        actionsDialog.show();

    }


    /**
     * Builds the header title from the section label and then applies the appendTitle and
     * showSectionGroupTitle attributes.
     */
    private String getStringDisplayValueForSectionTitile(MZMetaLabel selectedSectionLbl, ArrayList<MZMetaAttrs> attrs) {

        String value = null;
        selectedSectionLbl.getIntl();
        // With both intl and code, the localized string for the code is used, with
        // getDispValue(intl, 0) as the fallback. Intl alone gives that display value, and code
        // alone is looked up with itself as the fallback. With neither, the value stays null and
        // the attribute rules below are skipped.
        if(selectedSectionLbl.getIntl() != null && selectedSectionLbl.getCode() != null) {
            value = LocalizationHelper.getInstance().getLocaleString(selectedSectionLbl.getCode(), MZDomainUtils.getDispValue(selectedSectionLbl.getIntl(), 0));
        }
        else if(selectedSectionLbl.getIntl() != null) {
            if (selectedSectionLbl.getCode() == null) {
                value = MZDomainUtils.getDispValue(selectedSectionLbl.getIntl(), 0);

            }
        }
        else if (selectedSectionLbl.getCode() != null) {
            value = LocalizationHelper.getInstance().getLocaleString(selectedSectionLbl.getCode(),selectedSectionLbl.getCode() );
        }

        // appendTitle names an alias whose domain value is appended; title 'Parts' with value 17
        // becomes ' - Parts # 17'. The literal 'NULL', in any case, disables this, and a missing
        // value leaves the title unchanged.
        if (value != null && attrs != null){
            String appendTitleAlias = MZDomainUtils.getValueFrmAttrs("appendTitle", attrs);
            if (appendTitleAlias != null && !appendTitleAlias.equalsIgnoreCase("NULL")){
                if (domUtils.getValue(appendTitleAlias) != null){
                    value = " - " + value + " # " + domUtils.getValue( appendTitleAlias);
                }
            }

            // showSectionGroupTitle 'Y' replaces the whole title, including any appended part,
            // with the trimmed group name when that name is not blank.
            String showSectionGrpTitle = MZDomainUtils.getValueFrmAttrs("showSectionGroupTitle", attrs);
            if (showSectionGrpTitle != null && showSectionGrpTitle.trim().equalsIgnoreCase("Y")){
                if(selectedSection.getSectionGroupName()!= null && selectedSection.getSectionGroupName().trim().length() > 0){
                    value  = selectedSection.getSectionGroupName().trim();
                }

            }
        }

        return value;
    }

    /**
     * Walks the fields in order and attaches those whose display rules pass. Each field gets an id
     * base of (index+1)*1000 + (fieldIn+1)*100; section index 2 and field 3 give 3000 + 400 =
     * 3400.
     */
    private void loadDynamicUI(MZMetaSection metaSection, int index) throws UIException {

        MZMetaField[] fieldArr = metaSection.getFields();
        curView = null;

        for (int fieldIn=0; fieldIn < fieldArr.length; fieldIn++){
            mSectionIndex = (((index+1)*1000)+((fieldIn+1)*100));
            MZMetaField field = fieldArr[fieldIn];
            String displayModalKey  = MZDomainUtils.getValueFrmAttrs("displayModalKey", field.getAttrs());
            String displayCondition = MZDomainUtils.getValueFrmAttrs("displayCondition", field.getAttrs());
            String displayValue = MZDomainUtils.getValueFrmAttrs("displayValue", field.getAttrs());

            // Read again for every field, so each field's formulas are evaluated against the
            // activity's current string.
            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            // The first matching rule decides. hidden 'y' attaches the field only when its formula
            // exists and evaluates false, so hidden 'y' without a formula never attaches it.
            MZMetaAttrs attHidden =MZDomainUtils.getAttrFromList("hidden",field.getAttrs());
            MZMetaAttrs multSelToolBar = MZDomainUtils.getAttrFromList("showMultipleSelectionInToolBar", field.getAttrs());
            if(attHidden != null && attHidden.getValue() != null && attHidden.getValue().equalsIgnoreCase("y")) {
                if(attHidden.getFormula() != null){
                    if(!domUtils.evalFormula(mzContext, attHidden.getFormula())){
                        attachView(field);
                    }
                }
            }else if(multSelToolBar != null && multSelToolBar.getValue() != null && multSelToolBar.getValue().equalsIgnoreCase("y")) {
                // This branch attaches the field only when the multi-selection formula is present
                // and evaluates false; otherwise the field is skipped.
                if(multSelToolBar.getFormula() != null){
                    if(!domUtils.evalFormula(mzContext, multSelToolBar.getFormula())){
                        attachView(field);
                    }
                }
            }
            else if(displayModalKey != null && displayCondition != null && displayValue != null){
                if(displayCondition.equalsIgnoreCase("NEQ")){
                    if(!displayValue.equalsIgnoreCase(domUtils.getValue(displayModalKey))) {
                        attachView(field);
                    }
                }
            }else{
                // Fields carrying none of these attributes are always attached.
                attachView(field);
            }

        }
    }

    /**
     * Builds the view for one field from its lower-cased type, using an id of mSectionIndex plus a
     * per-type offset. It tags the view with its field definition and adds it to the container.
     * The type must be non-null because it is lower-cased directly, and types without a case
     * become a plain label.
     */
    private void attachView(MZMetaField field) throws UIException {
        curView = null;

        switch(field.getType().toLowerCase()){
            case "list_view":
                // List fields get offset 36, so the list of field 3 in section index 2 has id
                // 3436.
                MZListView listDyView = new MZListView(mzContext,field, domUtils);
                curView=listDyView.getView(mSectionIndex+36);
                curView.setTag(field);
                break;
            case "relatedentityline":
                MZRelatedEntityLineItemView relatedEntLineItemDyView = new MZRelatedEntityLineItemView(mzContext,field,domUtils);
                curView=relatedEntLineItemDyView.getView(mSectionIndex+36);
                curView.setTag(field);
                break;
            case "signature":
                MZMetaSignatureView signatureView = new MZMetaSignatureView(mzContext,field,domUtils);
                curView = signatureView.getView(mSectionIndex+13);
                curView.setTag(field);
                break;
            case "lookup":
            case "searchandscan":
                // Lookup and search-and-scan fields with isContactLookup 'Y' render as contact
                // views. Others get a lookup view that also holds this fragment.
                if (MZDomainUtils.getValueFrmAttrs("isContactLookup",field.getAttrs()) != null && MZDomainUtils.getValueFrmAttrs("isContactLookup",field.getAttrs()).equalsIgnoreCase("Y") ){
                    MZContactView contactDyView = new MZContactView(mzContext,field, domUtils);
                    curView=contactDyView.getView(mSectionIndex+4);
                    curView.setTag(field);
                }else {

                    MZLookupView lookUpDyView = new MZLookupView(mzContext,field, domUtils,this);
                    curView=lookUpDyView.getView(mSectionIndex+1);
                    curView.setTag(field);

                }
                break;
            case "importlookup":
                // Import lookups use the same lookup view class as plain lookups, but with offset
                // 2 instead of 1.
                MZLookupView lookUpDyView = new MZLookupView(mzContext,field, domUtils,this);
                curView=lookUpDyView.getView(mSectionIndex+2);
                curView.setTag(field);
                break;
            case "twinlookup":
                MZTwinLookUp twinLookUpView = new MZTwinLookUp(mzContext,field, domUtils);
                curView=twinLookUpView.getView(mSectionIndex+28);
                curView.setTag(field);
                break;
            case "contact":
                MZContactView contactDyView = new MZContactView(mzContext,field, domUtils);
                // The contact view gets this fragment as parentFragment, unlike the contact views
                // built for lookups and contactview fields.
                contactDyView.parentFragment = this;
                curView=contactDyView.getView(mSectionIndex+4);
                curView.setTag(field);
                break;
            case "phone":
                MZPhoneView phoneDyView = new MZPhoneView(mzContext,field,domUtils);
                curView= phoneDyView.getView(mSectionIndex+4);
                curView.setTag(field);
                break;
            case "discountandtax":
                MZDiscountAndTaxView discntDyView =new MZDiscountAndTaxView(mzContext,field,domUtils);
                curView= discntDyView.getView(mSectionIndex+40);
                curView.setTag(field);
                break;
            case "relatedentity":
                // With ENABLE_RELATED_ENTITIES_BASED_PRODUCTS included, related entities use the
                // product-based view; both variants use offset 3.
                if(AccessControlManager.getInstance().isFeatureIncluded(mzContext,"ENABLE_RELATED_ENTITIES_BASED_PRODUCTS")){
                    MZRelatedEntitiesBasedOnProdcuts mzRelatedEntityView =new MZRelatedEntitiesBasedOnProdcuts(mzContext,field,domUtils);
                    curView = mzRelatedEntityView.getView(mSectionIndex+3);
                    curView.setTag(field);

                }else{
                    MZRelatedEntityView mzRelatedEntityView =new MZRelatedEntityView(mzContext,field,domUtils);
                    curView = mzRelatedEntityView.getView(mSectionIndex+3);
                    curView.setTag(field);
                }
                break;
            case "contactview":
                MZContactView mzContactView =new MZContactView(mzContext,field,domUtils);
                curView = mzContactView.getView(mSectionIndex+4);
                curView.setTag(field);
                break;
            case "serviceentityrequester":
                // Reads the requester object at mapModalKey from domainObjectStr and rebuilds it
                // through Gson. The view is built with the activity's current MODE and the fixed
                // id 10, not an id from mSectionIndex.
                String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",field.getAttrs());
                JSONObject object = MZDomainUtils.getJSONObjValueForKey(mapModalKey, domainObjectStr);
                ServiceEntityRequester entityRequester = new Gson().
                        fromJson(object.toString(), ServiceEntityRequester.class);
                ServiceEntityRequesterView requester = new ServiceEntityRequesterView(mzContext,entityRequester);
                curView = requester.getView(((MZBaseDyActivity)mzContext).MODE, 10);
                curView.setTag(field);
                break;
            case "dropdown":
                MZCatalogView catalogView =new MZCatalogView(mzContext, field,domUtils );
                curView = catalogView.getView(mSectionIndex+5);
                curView.setTag(field);
                break;
            case "editabledropdown":
                MZEditableSpinnerView editableDropDownView = new MZEditableSpinnerView(mzContext, field, domUtils);
                curView = editableDropDownView.getView(mSectionIndex + 6);
                curView.setTag(field);
                break;
            case "text":
                MZEditTextWithLable editTextWithLable = new MZEditTextWithLable(mzContext,field,domUtils,this);
                curView= editTextWithLable.getView(mSectionIndex+7);
                curView.setTag(field);
                break;
            case "productsku":
                // Online, a product SKU gets the text view with an icon. Offline it becomes the
                // labelled text field with the same offset and false as the second getView
                // argument, as textarea fields use.
                if (ConnectionManager.getInstance().isInternetAvailable(mzContext)){
                    MZEditTextWithIcon editTextWithIcon = new MZEditTextWithIcon(mzContext, field, domUtils, this);
                    curView = editTextWithIcon.getView(mSectionIndex + 77);
                    curView.setTag(field);
                    break;
                }
                else {
                    MZEditTextWithLable editTextWithLable1 = new MZEditTextWithLable(mzContext,field,domUtils,this);
                    curView= editTextWithLable1.getView(mSectionIndex+77,false);
                    curView.setTag(field);
                    break;
                }
            case "formname":
                MZFormNameCatalog formNameCatalog = new MZFormNameCatalog(mzContext,field,domUtils);
                curView = formNameCatalog.getView(mSectionIndex+78);
                curView.setTag(field);
                break;
            case "textarea":
                // Textarea shares the labelled text class with text and decimal fields and is set
                // apart by offset 8 and the false argument.
                MZEditTextWithLable editTextWithLable1 = new MZEditTextWithLable(mzContext,field,domUtils,this);
                curView= editTextWithLable1.getView(mSectionIndex+8, false);
                curView.setTag(field);
                break;
            case "decimal":
                MZEditTextWithLable editTxtWithLbl = new MZEditTextWithLable(mzContext,field,domUtils,this);
                curView=editTxtWithLbl.getView(mSectionIndex+9);
                curView.setTag(field);
                break;
            case "autofilladdress":
                MZEditTextLocationView locationView = new MZEditTextLocationView(mzContext,field,domUtils,this);
                curView = locationView.getView(mSectionIndex+19);
                curView.setTag(field);
                break;
            case "instruction":
            case "label":
                // Labels and instructions share one view class and offset 10.
                MZLabel mzLabel = new MZLabel(mzContext,field,domUtils) ;
                curView= mzLabel.getView(mSectionIndex+10);
                curView.setTag(field);
                break;
            case "claimlinks":
                MZClaimLinksView linksView = new MZClaimLinksView(mzContext,field,domUtils) ;
                curView= linksView.getView(mSectionIndex+113);
                curView.setTag(field);
                break;
            case "checkbox":
                MZCheckBox mzCheckBox = new MZCheckBox(mzContext,field,domUtils);
                curView = mzCheckBox.getView(mSectionIndex+11);
                curView.setTag(field);
                break;
            case "address":
                MZAddressView addressDyView = new MZAddressView(mzContext,field,domUtils);
                curView= addressDyView.getView(mSectionIndex+12);
                curView.setTag(field);
                break;
            case "customercontact":
            case "beedit":
            case "businessentity":
                MZBusinessEntityEdit editAddressDyView = new MZBusinessEntityEdit(mzContext,field,domUtils);
                // Customer contact, business-entity edit and business-entity fields share one
                // class that gets this fragment as parentFragment.
                editAddressDyView.parentFragment = this;
                curView= editAddressDyView.getView(mSectionIndex+12);
                curView.setTag(field);
                break;
            case "date":
                MZDateView dateDyView = new MZDateView(mzContext, field, domUtils,this);
                curView= dateDyView.getView(mSectionIndex+13);
                curView.setTag(field);
                break;
            case "scheduleslots":
                MZScheduleSlotsView scheduleSlotsView = new MZScheduleSlotsView(mzContext, field, domUtils,this);
                curView= scheduleSlotsView.getView(mSectionIndex+13);
                curView.setTag(field);
                break;

            case "datetime":
                MZDateTimeView dateTimeView = new MZDateTimeView(mzContext, field, domUtils,this);
                curView= dateTimeView.getView(mSectionIndex+31);
                curView.setTag(field);

                break;
            case "attachments":
                // Attachments and comments receive null and the activity's MODE at build time as
                // their last two constructor arguments.
                MZAttachmentsView attachmentsView =new MZAttachmentsView(mzContext,field,domUtils,null,((MZBaseDyActivity)mzContext).MODE);
                curView=attachmentsView.getView(mSectionIndex+14);
                curView.setTag(field);
                break;
            case "comments":
                ArrayList<MZMetaAttrs> attrs = field.getAttrs();


                MZCommentsView commentsView =new MZCommentsView(mzContext, field,domUtils,null,((MZBaseDyActivity)mzContext).MODE);
                curView=commentsView.getView(mSectionIndex+15);


                curView.setTag(field);

                break;
            case "genericsearch":
                MZGenerisSearchView genericSearchView = new MZGenerisSearchView(mzContext,field,domUtils,((MZBaseDyActivity)mzContext).MODE);
                curView = genericSearchView.getView(mSectionIndex+16);
                curView.setTag(field);
                break;
            case "1fieldgroup":

                HashMap<String, String> attMap = MZDomainUtils.getAttrMap(field.getAttrs());
                // Only a repeatable '1fieldgroup' produces a view; otherwise curView stays null
                // and nothing is added. The group is registered in the activity's curRepFGMap
                // under its repeatModalKey, and a later group with the same key replaces the
                // earlier entry.
                if (attMap != null && attMap.containsKey("repeatable") && (attMap.get("repeatable")).equalsIgnoreCase("Y")){
                    NewMzRepeatableFieldGroup newMzRepeatableFieldGroup = new NewMzRepeatableFieldGroup(mzContext,field,domUtils,secAliasAttrMap, selectedSection.getAttrs());

                    newMzRepeatableFieldGroup.parentFragment = this;
                    curView = newMzRepeatableFieldGroup.getView(mSectionIndex+18);
                    ((HashMap)((MZBaseDyActivity) mzContext).curRepFGMap).put(attMap.get("repeatModalKey"), newMzRepeatableFieldGroup);
                    curView.setTag(field);
                }
                break;

            case "fieldgroup":
                HashMap<String,String> fgAttMap = MZDomainUtils.getAttrMap(field.getAttrs());
                // A group with any attribute value equal to 'schedules' takes precedence over
                // every other group layout and uses MZRepeatableFieldGroup. The test looks through
                // values, not keys.
                if (fgAttMap.containsValue("schedules")){
                    MZRepeatableFieldGroup repeatableFieldGroup = new MZRepeatableFieldGroup(mzContext,field,domUtils,secAliasAttrMap, selectedSection.getAttrs());
                    repeatableFieldGroup.parentFragment = this;
                    curView = repeatableFieldGroup.getView(mSectionIndex+187);
                    ((HashMap)((MZBaseDyActivity) mzContext).curRepFGMap).put(fgAttMap.get("repeatModalKey"), repeatableFieldGroup);
                    curView.setTag(field);
                } else if (fgAttMap != null && fgAttMap.containsKey("repeatable") && (fgAttMap.get("repeatable")).equalsIgnoreCase("Y")){
                    if (fgAttMap.containsKey("repeatableMultiSelection") && (fgAttMap.get("repeatableMultiSelection")).equalsIgnoreCase("Y")){
                        MZRepeatableFieldGroupWithSelection fieldGroupWithSelection = new MZRepeatableFieldGroupWithSelection(mzContext , field, domUtils, secAliasAttrMap, selectedSection.getAttrs());
                        fieldGroupWithSelection.parentFragment = this;
                        curView = fieldGroupWithSelection.getView(mSectionIndex+287);
                        ((HashMap)((MZBaseDyActivity) mzContext).curRepFGMap).put(fgAttMap.get("repeatModalKey"), fieldGroupWithSelection);
                        curView.setTag(field);
                    } else  if((fgAttMap.containsKey("nonEditableRepeat")) && (fgAttMap.get("nonEditableRepeat")).equalsIgnoreCase("Y")) {
                        NewMzRepeatableFieldGroup newMzRepeatableFieldGroup = new NewMzRepeatableFieldGroup(mzContext, field, domUtils, secAliasAttrMap, selectedSection.getAttrs());

                        newMzRepeatableFieldGroup.parentFragment = this;
                        curView = newMzRepeatableFieldGroup.getView(mSectionIndex + 18);
                        ((HashMap) ((MZBaseDyActivity) mzContext).curRepFGMap).put(fgAttMap.get("repeatModalKey"), newMzRepeatableFieldGroup);
                        curView.setTag(field);
                    }else {
                        NewMzRepeatableFieldGroup newMzRepeatableFieldGroup = new NewMzRepeatableFieldGroup(mzContext, field, domUtils, secAliasAttrMap, selectedSection.getAttrs());

                        newMzRepeatableFieldGroup.parentFragment = this;
                        curView = newMzRepeatableFieldGroup.getView(mSectionIndex + 187);
                        ((HashMap) ((MZBaseDyActivity) mzContext).curRepFGMap).put(fgAttMap.get("repeatModalKey"), newMzRepeatableFieldGroup);
                        curView.setTag(field);
                    }
                }else if (fgAttMap != null && fgAttMap.containsKey("isSameRow") && (fgAttMap.get("isSameRow")).equalsIgnoreCase("Y")){
                    MZFieldGroupSameRowView mzFieldGrpView = new MZFieldGroupSameRowView(mzContext,field,domUtils,secAliasAttrMap, selectedSection.getAttrs());
                    curView = mzFieldGrpView.getView(mSectionIndex+18);
                    curView.setTag(field);
                } else{
                    // A plain group is shown as a summary with its delete icon removed. Tapping
                    // its container opens the details dialog.
                    MZFieldGroupSectionView mzFieldGrpView = new MZFieldGroupSectionView(mzContext,field,domUtils,secAliasAttrMap, selectedSection.getAttrs());

                    curView = mzFieldGrpView.getView(mSectionIndex+18);
                    curView.setTag(field);
                    curView.findViewById(R.id.deleteFieldGroupIcon).setVisibility(View.GONE);
                    // When MZDataController holds a pending dialog key equal to this group's
                    // repeatModalKey ignoring case, the details dialog opens at once. The key is
                    // then cleared, so this happens on one rebuild only.
                    if(MZDataController.getInstance().getDialogSectionMapModelKey() != null &&  !MZDataController.getInstance().getDialogSectionMapModelKey().isEmpty()){
                        String repMDK = MZDomainUtils.getValueFrmAttrs("repeatModalKey", field.getAttrs());
                        if(repMDK != null && repMDK.equalsIgnoreCase(MZDataController.getInstance().getDialogSectionMapModelKey())){
                            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                            domUtils = MZDomainUtils.getInstance(domainObjectStr);
                            showDetails(mzContext, field, field.getFieldList(), domUtils, mSectionIndex+120, MZDomainUtils.getDispValue(field.getLabel().getIntl(),1));
                            MZDataController.getInstance().setDialogSectionMapModelKey(null);

                        }
                    }
                    // The tap reads the domain JSON again first, so the dialog shows current
                    // values rather than those from when the view was built.
                    curView.findViewById(R.id.fgContainerLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                            domUtils = MZDomainUtils.getInstance(domainObjectStr);
                            showDetails(mzContext, field, field.getFieldList(), domUtils, mSectionIndex+120, MZDomainUtils.getDispValue(field.getLabel().getIntl(),1));
                        }
                    });

                }
                break;
            case "textfloatlable":
                // A JSON error while building leaves curView null, so the field is skipped.
                MZEditTextFloatingLabel floatingLabelEditText = null;

                try {
                    floatingLabelEditText = new MZEditTextFloatingLabel(mzContext,field);
                    curView = floatingLabelEditText.getView(mSectionIndex+20);
                    curView.setTag(field);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "button":
            case "action":
                // Buttons and actions use the host's buttonClickListener when the host is
                // MZActivity or the edit screen and that listener is set. Otherwise the button is
                // built without a listener argument.
                if(mzContext instanceof  MZActivity && ((MZActivity) mzContext).buttonClickListener != null){
                    MZButton button = new MZButton(mzContext,field,domUtils);
                    curView= button.getView(mSectionIndex+26,((MZActivity) mzContext).buttonClickListener);
                }
                else if(mzContext instanceof  MZActivity_Edit_SO && ((MZActivity_Edit_SO) mzContext).buttonClickListener != null){
                    MZButton button = new MZButton(mzContext,field,domUtils);
                    curView= button.getView(mSectionIndex+26,((MZActivity_Edit_SO) mzContext).buttonClickListener);
                }else {
                    MZButton button = new MZButton(mzContext,field,domUtils);
                    curView= button.getView(mSectionIndex+26);
                }
                curView.setTag(field);
                break;
            case "amounts":
                MZAmountView amountDyView = new MZAmountView(mzContext,field,domUtils);
                curView= amountDyView.getView(mSectionIndex+21);
                curView.setTag(field);
                break;
            // These three types use the fixed ids 4, 22 and 26 rather than ids derived from
            // mSectionIndex.
            case "addentity":
                MZAddEntityView addEntityView = new MZAddEntityView(mzContext,field,domUtils);
                curView= addEntityView.getView(4);
                curView.setTag(field);
                break;
            case "importentity":
                MZBottomSheetSpinner mzBottomSheetSpinner = new MZBottomSheetSpinner(mzContext,field,domUtils);
                curView = mzBottomSheetSpinner.getView(22);
                curView.setTag(field);
                break;
            case "rating":
                MZRatingView mzRatingView = new MZRatingView(mzContext,field,domUtils);
                curView = mzRatingView.getView(26);
                curView.setTag(field);

                break;

            // Unknown types are shown as a plain label with offset 24.
            default:
                MZLabel labelAddress = new MZLabel(mzContext,field,domUtils);
                curView = labelAddress.getView(mSectionIndex+24);
                curView.setTag(field);
                break;

        }
        // Only non-null views are added, which covers the cases above that leave curView empty.
        if(curView != null){
            sectionContainerLayout.addView(curView);
        }
    }
    private String getRepeatedIndex(MZMetaField field) {
        String repeatedIndex = "0";

        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", field.getAttrs());
        if (mapModalKey != null) {
            int firstIndx = mapModalKey.lastIndexOf('[');
            int lastIndx = mapModalKey.lastIndexOf(']');
            if (firstIndx != -1 && lastIndx != -1) {
                repeatedIndex = mapModalKey.substring(firstIndx + 1, lastIndx);
                Log.e("MZSectionFrag", "RepeatedIndex is : " + repeatedIndex);
            }

        }
        return repeatedIndex;
    }

    /**
     * Returns the number of elements in the array under modelKey, using the current domUtils. It
     * returns 0 when the key is null or holds no array.
     */
    private int getRepeatedIndex(String modelKey) {
        int index = 0;

        if (modelKey != null) {
            if (domUtils.getJSArrayValue(modelKey) != null) {
                index = domUtils.getJSArrayValue(modelKey).length();
            }
        }
        return index;
    }


    /**
     * Opens the details dialog for a field group with the given field list, id base and title.
     * Exceptions while showing it are printed.
     */
    public void showDetails(AppCompatActivity mzContext, final MZMetaField curFieldGrp,
                            MZMetaField[] fieldList, final MZDomainUtils domUtils,
                            int lMZIndex, String title) {
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mzContext, curFieldGrp, this);
        // On an MZBaseDyActivity host, the dialog and its group are recorded as
        // showingFieldGroupDialog and curFieldGrp before the dialog is shown.
        if(mzContext instanceof  MZBaseDyActivity){
            ((MZBaseDyActivity)mzContext).showingFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity)mzContext).curFieldGrp = curFieldGrp;
        }
        try {
            curFieldGroupDetailsDialog.showDetailsDailog(fieldList, domUtils, lMZIndex, title);
            curFieldGroupDetailsDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
   /**
    * Hides the soft keyboard tied to v's window token. Any exception, such as a null view, is
    * printed and ignored.
    */
   public void hideSoftKeyboard(AppCompatActivity mzContext, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e("ERRLOG", "onViewStateRestored");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Log.e("ERRLOG", "onViewCreated");
    }

    /**
     * Rebuilds the section's field views from the activity's current JSON. A failure is printed
     * and leaves any fields added before it in place.
     */
    @Override
    public void reloadUI() {

        domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);

        // Cleared first, so a rebuild replaces the views instead of appending a second copy.
        sectionContainerLayout.removeAllViews();
        try {
            if(selectedSection.getFields() != null && selectedSection.getFields().length > 0)
                loadDynamicUI(selectedSection, SECTION_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private String getStringDisplayValue(List<Intl> intl) {

        String dispStr = " ";
        if(intl != null){
            Iterator<Intl> interInt = intl.iterator();
            while(interInt.hasNext()) {
                Intl intl1 = interInt.next();
                if(intl1.getLocale() != null && "1".equals(intl1.getLocale().getId()))   {
                    return intl1.getName().trim();
                }
            }
            Iterator<Intl> iterator = intl.iterator();
            while(iterator.hasNext()){
                Intl intl1 = iterator.next();
                if(intl1.getName() != null)
                    return intl1.getName().trim();
            }
        }
        return dispStr;
    }

    /**
     * The id is fixed at 0, and setIdNum ignores its argument.
     */
    @Override
    public int getIdNum() {
        return 0;
    }

    @Override
    public void setIdNum(int idNum) {

    }

    /**
     * Reports the fully qualified class name; the setter below ignores its argument.
     */
    @Override
    public String getUIComponentType() {
        return MZSectionFragment.class.getName();
    }

    @Override
    public void setUIComponentType(String uiComponentType) {

    }

    /**
     * A constant element type; its setter ignores the argument too.
     */
    @Override
    public String getUIElementType() {
        return "MZMetaSection";
    }

    @Override
    public void setUIElementType(String uiElementType) {

    }
    /**
     * Asks for confirmation before deleting the element at index from the array under repModalKey.
     * 'Yes' deletes it, rebuilds with reload flag 0 on either host type and closes the dialog; a
     * failing rebuild is only logged. 'No' just closes the dialog.
     */
    public void showDeleteDialog(final String repModalKey, final AppCompatActivity mzContext, final int index) {

        // The dialog is built on getActivity(), while the deletion and reload use the mzContext
        // parameter.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Info");
        builder.setMessage("Are you sure to delete ");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                domUtils.deleteItem(repModalKey,mzContext,index);
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if(mzContext instanceof MZActivity){
                    try {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);

                    }catch (Exception e){
                        Log.e("Err"," while refresh after delete");
                    }


                }
                if(mzContext instanceof MZActivity_Edit_SO){
                    try {
                        ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);
                    } catch (Exception e) {
                        Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                        Log.e("Err", "Exception : " + e.getMessage());
                    }
                }

                dialog.dismiss();

            }

        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Handles four request codes: 1777 from the scanner opened by the options sheet, 0 for an
     * image upload, 1099 to open the gallery details screen, and 1089 to fetch a feedback form.
     * Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1777) {

            if (resultCode == Activity.RESULT_OK) {

                try {
                    // Scanned values arrive in the barcodeString list; an empty or missing list
                    // changes nothing.
                    ArrayList<String> barcodeList = data.getStringArrayListExtra("barcodeString");
                    if (barcodeList != null && barcodeList.size() > 0) {
                        String isDisPlay = MZDomainUtils.getValueFrmAttrs("separateValueWithDot",selectedSection.getAttrs());
                        String dispModelKey  = MZDomainUtils.getValueFrmAttrs("mapModalKey",selectedSection.getAttrs());
                        String aftrDispModelKey  = MZDomainUtils.getValueFrmAttrs("modelKeyAfterDot",selectedSection.getAttrs());
                        String befDispModelKey  = MZDomainUtils.getValueFrmAttrs("modelKeyBeforeDot",selectedSection.getAttrs());

                        for (String barcodeStr : barcodeList) {
                            // With separateValueWithDot "Y", "A.B" adds "A" under
                            // modelKeyBeforeDot and "B" under modelKeyAfterDot.
                            if (barcodeStr.contains(".") && "Y".equalsIgnoreCase(isDisPlay)) {
                                String[] barcodeParts = barcodeStr.split("\\.");
                                // A value with more than two parts uses only the first two, so
                                // 'A.B.C' adds 'A' and 'B'. 'A.' splits into a single part and
                                // adds nothing.
                                if (barcodeParts != null && barcodeParts.length > 1) {
                                    addItemWithValue(befDispModelKey, barcodeParts[0]);
                                    addItemWithValue(aftrDispModelKey, barcodeParts[1]);
                                }

                            } else if(befDispModelKey != null && befDispModelKey.contains("repetableIndex")){
                                addRepeatableItemWithValue(befDispModelKey, barcodeStr);
                            }else {
                                addItemWithValue(befDispModelKey, barcodeStr);
                            }
                        }
                        // The UI is rebuilt once, after all values have been added, and only on
                        // the edit screen. On other hosts the values are added without a reload
                        // here.
                        if (mzContext instanceof MZActivity_Edit_SO) {
                            try {
                                ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)+"_META_JSON"), MZMetaSummary.class), 0);
                            } catch (Exception e) {
                                Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                                Log.e("Err", "Exception : " + e.getMessage());
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }


        }else  if (requestCode == 0 ){
            // A successful result is passed to GalleryUtils together with the content_frame
            // container id.
            if(resultCode == Activity.RESULT_OK){

                GalleryUtils.getInstance().uploadImageDetails(mzContext, data,R.id.content_frame);
            }
        }else if (requestCode == 1099){
            // A result carrying extra_output is forwarded with all its extras, plus
            // GALLERY_KEY_SCREEN set to GALLERY_DETAILS_SCREEN, to the gallery images screen.
            if (data != null && data.getStringExtra("extra_output") != null) {

                Bundle results = data.getExtras();
                results.putString("GALLERY_KEY_SCREEN", "GALLERY_DETAILS_SCREEN");
                Intent intent = new Intent(mzContext, GalleryImagesActivty.class);
                intent.putExtras(results);
                startActivity(intent);

            }
        } else if(requestCode == 1089 && data != null && data.getStringExtra("extra_output") != null) {

            // For request 1089 with an output path, the applicable feedback form is requested in
            // the background. The listener builds the form screen from the reply, and its start
            // and progress callbacks do nothing.
            AsyncTaskListener taskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse serviceResponse) {

                    try {

                        if (serviceResponse != null && serviceResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            // The first item is read only when the status is SUCCESS and the item
                            // list is not empty.
                            if ((serviceResponse.getItems() != null && serviceResponse.getItems().size() > 0) && (serviceResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {
                                // The first item is converted to JSON and read back as a
                                // FormDefinition. It is wrapped in a FormInstance inside a VocForm
                                // with type Media, category Feedback and entity type ContentItem.
                                String formDef = gson.toJson(serviceResponse.getItems().get(0));


                                Intent startIntent = new Intent(mzContext, VOCFormActivity.class);

                                VocForm vocForm = new VocForm();
                                FormInstance instance = new FormInstance();
                                FormDefinition definition = gson.fromJson(formDef, FormDefinition.class);
                                instance.setFormDefinition(definition);
                                vocForm.setFormInstance(instance);
                                vocForm.setType("Media");
                                vocForm.setCategory("Feedback");
                                vocForm.setEntityType("ContentItem");
                                vocForm.setEntityType("ContentItem");

                                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(mzContext);
                                // The session id must parse as a long. Otherwise the exception is
                                // printed and the form screen does not open. The email fills both
                                // the email and login fields.
                                vocForm.setUserId(Long.parseLong(userSessionInfo.getId()));

                                vocForm.setEmail(userSessionInfo.getEmail());
                                vocForm.setLoginId(userSessionInfo.getEmail());
                                vocForm.setUserName(userSessionInfo.getName());
                                // The form screen receives the serialized form, the captured file
                                // path from extra_output, the title, the type and MODE 4. It
                                // reports back under request code 24489.
                                startIntent.putExtra("VOC_FORM_RESP", gson.toJson(vocForm));
                                startIntent.putExtra("ACTION_TITLE", "Feedback");
                                startIntent.putExtra("FILE_PATH", data.getStringExtra("extra_output"));
                                startIntent.putExtra("ACTION_TYPE", "Media");
                                startIntent.putExtra("MODE", 4);
                                startActivityForResult(startIntent, 24489);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            // The POST body is a JSON object with formCategory Feedback and inspectionType Media.
            // If building it fails, the error is printed and the task runs without postString.
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/form/definition/applicableForm");
            bundle.putString("REQUEST_TYPE", "POST");
            try {
                JSONObject object = new JSONObject();
                object.put("formCategory", "Feedback");
                object.put("inspectionType", "Media");
                bundle.putString("postString", object.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The task runs on AsyncTaskManager's shared thread pool rather than the default
            // serial executor.
            GenericAsyncTask asyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(), bundle, taskListener,false);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }
    /**
     * Row adapter for the options sheet. As an inner class it uses the fragment's icon font and
     * host context. A null list yields zero rows.
     */
    public class MZBottomSheetAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;
        ArrayList<String> optionsList;
        int textViewResourceId;
        TextView textView;
        TextView item_icon;

        public MZBottomSheetAdapter(Context context, int textViewResourceId,ArrayList<String> optionsList){
            this.context =context;
            this.optionsList = optionsList;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
               if(optionsList != null) {
                return optionsList.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            return optionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = null;

            // Reuses a recycled row when the list offers one and inflates the given layout
            // otherwise.
            if (convertView == null) {
                rowView = inflater.inflate(textViewResourceId, null);
            } else rowView = convertView;
            textView = (TextView) rowView.findViewById(R.id.text1);
            textView.setText(optionsList.get(position));
            item_icon = (TextView) rowView.findViewById(R.id.item_icon);
            item_icon.setTypeface(typeface);

            if (optionsList.get(position) != null) {
                loadItemIcon(item_icon, optionsList.get(position).trim());
            }

            return rowView;
        }
        /**
         * A label containing 'scan' gets the scan glyph; otherwise a label containing 'add' gets
         * the file glyph, both compared in lower case. 'Scan and add' therefore shows the scan
         * glyph.
         */
        private void loadItemIcon(TextView item_icon, String text) {
            if (text.toLowerCase().contains("scan")) {
                item_icon.setText(mzContext.getString(R.string.SCAN_IMAGE_ICON));
            } else if (text.toLowerCase().contains("add") ) {
                item_icon.setText(mzContext.getString(R.string.file_icon));
            }

        }

    }
    /**
     * Sets the header lock glyph and the lock bar from the activity's lock fields. With an
     * external lock the glyph is white and the bar names the holder, or says the user's own lock
     * is held on another device when isRecordLockedByMe agrees. Without one, only an edit-screen
     * lock with a non-empty entity code shows the acquired glyph and a blinking bar; otherwise
     * both are hidden.
     */
    public void updateLockStatus(){
        if( ((MZBaseDyActivity)mzContext).isOutsideEntityLock) {
            entityLockSectionIconText.setText(mzContext.getResources().getString(R.string.entity_lock_icon));

            entityLockSectionIconText.setTextColor(mzContext.getResources().getColor(R.color.white));
            // The bar appears only when locking is enabled for SB_NAME. The text lines below are
            // updated regardless.
            if(Utils.getInstance().isLockEnabled(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME)) {
                ll_lock_info.setVisibility(View.VISIBLE);
            }

            // The holder text is set only when lock info with a lockedByUser value exists, so a
            // missing holder leaves the previous text in place.
            if (((MZBaseDyActivity)mzContext).otherUserEntityLockInfo != null && ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo.getLockedByUser() != null ) {
                if (CommonUtilities.getInstance().isRecordLockedByMe(mzContext, ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo)) {
                    sec_rec_loc_by_user.setText( "Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(mzContext.getResources().getString(R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + ((MZBaseDyActivity)mzContext).otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(mzContext.getResources().getString(R.string.entity_lock_icon));
                }
            }

        } else {

            // This path applies only to the edit screen in MODE 4.
            if (((MZBaseDyActivity)mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT && mzContext instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) mzContext).getEntityLockInfo() != null && ((MZActivity_Edit_SO) mzContext).getEntityLockInfo().getEntityCode() != null && !((MZActivity_Edit_SO) mzContext).getEntityLockInfo().getEntityCode().isEmpty()) {
                entityLockSectionIconText.setText(mzContext.getResources().getString(R.string.user_icon_lock_symbol));

                entityLockSectionIconText.setTextColor(mzContext.getResources().getColor(R.color.lock_acquired_icon_color));
                if (Utils.getInstance().isLockEnabled(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME)) {
                    ll_lock_info.setVisibility(View.VISIBLE);
                }
                // Blinks the lock bar after a 20 ms start offset. Opacity runs from 0 to 1 in 300
                // ms and then reverses, repeating without end, so one full fade in and out takes
                // 600 ms.
                Animation alphaChange = new AlphaAnimation(0.0f, 1.00f);
                alphaChange.setDuration(300);
                alphaChange.setStartOffset(20);
                alphaChange.setRepeatMode(Animation.REVERSE);
                alphaChange.setRepeatCount(Animation.INFINITE);
                ll_lock_info.startAnimation(alphaChange);

                sec_rec_loc_icon.setText(mzContext.getResources().getString(R.string.entity_lock_by_me_icon));
                sec_rec_loc_by_user.setText("Record is Locked by You");


            } else {
                // Any other state hides both the glyph and the bar.
                entityLockSectionIconText.setVisibility(View.GONE);
                ll_lock_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the record-lock dialog for the given lock. When checkForLockRTC is enabled and isLock
     * is false, the host's five-argument dialog is used, cast from the field while the parameter
     * is passed as context. Otherwise Utils shows it, told whether the edit screen holds lock
     * info.
     */
    public void showRecLocDialog(final AppCompatActivity mzContext, final EntityLock entiLock, final boolean isLock, final boolean isLockByMe) {

        if(Utils.getInstance().checkForLockRTC(mzContext) && !isLock){
            ((MZBaseDyActivity)this.mzContext).showRecLocDialog(mzContext,entiLock,isLock,isLockByMe,true);
        }else {

            // A release tap asks the edit screen to run its lock operation with null and the flags
            // true and false. The chat and close callbacks do nothing.
            Utils.getInstance().showRecLocDialog(mzContext, entiLock, isLock, isLockByMe, mzContext instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) mzContext).isEntityLockInfoExist(), new LockDialogListener() {
                @Override
                public void OnLockReleaseClicked(String page) {

                    if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).performEntityLockOperation(null, mzContext, true, false);
                    }
                }

                @Override
                public void OnChat(String key) {

                }

                @Override
                public void OnDialogClosed(String page) {

                }
            });
        }
    }
    public void updateDomainObj() {

    }


}
