/*
 * Builds full-screen Android dialogs that show a field group's metadata fields as widgets bound to
 * a domain object kept as JSON on the host activity. showDetailsDailog opens the main dialog with
 * a lock banner, a toolbar Save/Edit button and an add button; showFGDetailsDailog opens a nested
 * dialog for a field group tapped inside it. Both fill one container through addFiledsAsViews,
 * which applies hidden and display rules and lets attachView pick a widget class by field type.
 * Handlers rebuild domUtils from the host's domObjJSonString before acting, and host fields such
 * as showingFieldGroupDialog and curFGFieldGrp track the open dialog. A show method must run
 * before invalidateViews, reloadUI or updateLockStatus.
 */
package com.selvimex.dywidgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance drives one dialog; showDetails and showFGDetails open child dialogs on fresh
 * instances. Almost every method casts mContext to MZBaseDyActivity, so the host activity must be
 * of that type or a ClassCastException follows. Implementing MZDynamicViewContainer lets child
 * widgets such as MZDateView or MZLookupView call back into reloadUI.
 */
public class MZFieldGroupDetailsDialog implements MZDynamicViewContainer {

    // view types resolved from the field type in attachView
    private static final int VIEWTYPE_RELATED_ENTITY_LINE = 0;
    private static final int VIEWTYPE_DROPDOWN = 1;
    private static final int VIEWTYPE_DATETIME = 2;
    private static final int VIEWTYPE_DATETIMEPICKER = 3;
    private static final int VIEWTYPE_BUTTON = 4;
    private static final int VIEWTYPE_EDITTEXTWITHLABEL = 5;
    private static final int VIEWTYPE_TEXTAREA = 6;
    private static final int VIEWTYPE_PRODUCTSKU_VIEW = 7;
    private static final int VIEWTYPE_FORMNAMELOOKUP = 8;
    private static final int VIEWTYPE_DECIMALEDIT_VIEW = 9;
    private static final int VIEWTYPE_LOCATION_BOX_VIEW = 10;
    private static final int VIEWTYPE_LOOKUP = 11;
    private static final int VIEWTYPE_LOOKUP_SEARCHANDSCAN = 12;
    private static final int VIEWTYPE_TWIN_LOOKUP = 13;
    private static final int VIEWTYPE_LABEL = 14;
    /**
     * These values only need to be distinct, because they are compared against each other in
     * attachView's second switch; a gap in the numbering has no effect.
     */
    private static final int VIEWTYPE_CHECKBOX = 16;
    private static final int VIEWTYPE_PHONE = 17;
    private static final int VIEWTYPE_DISCOUNTANDTAX = 18;
    private static final int VIEWTYPE_ADDRESS = 19;
    private static final int VIEWTYPE_BUSINESS_EDIT = 20;
    private static final int VIEWTYPE_ATTACHMENTS = 21;
    private static final int VIEWTYPE_COMMENTS = 22;
    private static final int VIEWTYPE_FIELDGROUPSECTION = 23;
    private static final int VIEWTYPE_RATING = 24;
    private static final int VIEWTYPE_BOTTOMSHEETSPINNER = 25;

    /**
     * Toolbar lock icon, looked up only in loadDetailsDailog. updateLockStatus writes to it, so
     * calling that method on an instance opened through showFGDetailsDailog, or before any show
     * method, dereferences null.
     */
    private TextView entityLockSectionIconText;
    /**
     * Toolbar text button whose shown text picks its action: "Edit" calls performEdit, any other
     * text calls performSave; in the nested dialog it may instead hold an icon glyph driven by
     * menuAction attributes.
     */
    private TextView optionsMenuSave;

    /**
     * Child instance created by showDetails; it owns its own dialog and views.
     */
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
    /**
     * Child instance created by showFGDetails when a non-repeatable field group card is tapped in
     * this dialog.
     */
    MZFieldGroupDetailsDialog curFGFieldGroupDetailsDialog;
    /**
     * dialog is set by loadDetailsDailog and fgDialog by loadFGDetailsDailog; an instance normally
     * uses only one of them.
     */
    public Dialog dialog,fgDialog;

    /**
     * Host activity; it supplies assets, the inflater, mode flags, lock data and the domain JSON
     * string.
     */
    AppCompatActivity mContext;

    /**
     * Field metadata currently rendered. invalidateViews and reloadUI replace it with
     * curFieldGrp.getFieldList() before rebuilding.
     */
    MZMetaField[] fields;
    /**
     * Wrapper over the domain object that widgets read and write. Handlers reassign it from the
     * host's domObjJSonString so they act on the latest host state rather than the copy taken when
     * the dialog opened.
     */
    public MZDomainUtils domUtils;
    /**
     * Base view id; attachView adds a fixed per-type offset to it, for example 1 for a dropdown
     * and 3 for a text field.
     */
    int viewId;
    String headerName;
    /**
     * Lock banner row, made visible by updateLockStatus and opening the lock dialog when tapped.
     */
    LinearLayout ll_lock_info;
    TextView sec_rec_loc_icon,sec_rec_loc_by_user;
    String domainObjectStr;
    /**
     * LinearLayout inside the dialog that holds one widget per visible field; cleared and refilled
     * on every rebuild.
     */
    LinearLayout container;
    /**
     * Last field handed to attachView; overwritten on every call.
     */
    MZMetaField curField;
    MZMetaField curFieldGrp;
    /**
     * Widgets created through the MZDynamicView path in attachView. Buttons, phone, discount and
     * tax, field group and bottom-sheet widgets are built without dView and are not added.
     */
    ArrayList<MZDynamicView> dyViewList = new ArrayList<>();
    /**
     * Section fragment reloaded when the dialog closes without the reloadActivity flag; also given
     * to repeatable field groups and business entity editors.
     */
    MZSectionFragment parentFragmengt = null;
    /**
     * True when the field group's showToolBarSaveAction attribute is "Y" in any case; only read in
     * non-view mode to show the toolbar Save button.
     */
    boolean isSaveInToolBar = false;
    View fieldWidget = null;
    /**
     * Keys read from the repeatable field in this dialog's field list. repeatModalKey and incIdKey
     * are passed to addNewItem by the add button; repeatableFalgFromula decides, in the main
     * dialog only, whether that button shows.
     */
    String repeatModalKey,mapModalKey,incIdKey,repeatableFalgFromula;

    /**
     * Only stores the host, field group and parent fragment; no view exists until a show method
     * runs.
     */
    public MZFieldGroupDetailsDialog(AppCompatActivity activity, MZMetaField fieldGrp,MZSectionFragment fragment) {
        mContext = activity;
        curFieldGrp = fieldGrp;
        parentFragmengt = fragment;
    }

    /**
     * Stores all arguments on the instance before building, so later rebuilds through reloadUI
     * reuse the same viewId and header. Any failure while inflating or evaluating formulas
     * propagates to the caller.
     */
    public void showDetailsDailog(MZMetaField[] fields,MZDomainUtils domUtils,int viewId,String headerName) throws Exception{
        this.fields = fields;
        this.domUtils = domUtils;
        this.viewId = viewId;
        this.headerName = headerName;
        loadDetailsDailog();
    }

    /**
     * Unlike showDetailsDailog, only domUtils is stored on the instance; fields, viewId and
     * headerName are handed straight to loadFGDetailsDailog.
     */
    public void showFGDetailsDailog(MZMetaField[] fields,MZDomainUtils domUtils,int viewId,String headerName) throws Exception{
        this.domUtils=domUtils;
        loadFGDetailsDailog(fields,viewId,headerName);
    }
    /**
     * Refreshes an open main dialog after a nested dialog closes: the field group is replaced, its
     * current field list taken, and every widget rebuilt with the passed domUtils.
     */
    public void updateDetailsDialog(MZDomainUtils domUtils,MZMetaField curFieldGrp) {
        this.curFieldGrp = curFieldGrp;
        this.fields = curFieldGrp.getFieldList();
        this.domUtils=domUtils;
        invalidateViews(domUtils);
    }
    /**
     * Same refresh as updateDetailsDialog, kept as a separate entry point for the nested dialog.
     */
    public void updateFGDetailsDialog(MZDomainUtils domUtils,MZMetaField curFieldGrp) {
        this.curFieldGrp = curFieldGrp;
        this.fields = curFieldGrp.getFieldList();
        this.domUtils = domUtils;
        invalidateViews(domUtils);
    }
    /**
     * The host must be MZActivity_template_SO or MZActivity_Edit_SO: any other activity fails the
     * cast in the else branch while computing the existing-lock flag. Releasing a lock calls each
     * host's performEntityLockOperation with its own parameter list; chat and close events are
     * ignored.
     */
    public void showRecLocDialog(final AppCompatActivity context, EntityLock lockInfo, boolean isLockedBySelf, boolean multipleSessoinEnable) {

        Utils.getInstance().showRecLocDialog(context, lockInfo, isLockedBySelf, multipleSessoinEnable, context instanceof MZActivity_template_SO ? ((MZActivity_template_SO) context).isEntityLockInfoExist() : ((MZActivity_Edit_SO)context).isEntityLockInfoExist(), new LockDialogListener() {
            @Override
            public void OnLockReleaseClicked(String reason) {
                if (context instanceof MZActivity_template_SO)
                    ((MZActivity_template_SO) context).performEntityLockOperation(context, true, false);
                else
                    ((MZActivity_Edit_SO) context).performEntityLockOperation(null, context, true, false);
            }

            @Override
            public void OnChat(String msg) {

            }

            @Override
            public void OnDialogClosed(String msg) {

            }
        });
    }

    /*
     * Show details in Dailog
     */
    private void loadDetailsDailog() throws Exception{

        // Icon glyphs taken from string resources are drawn with this asset font, so every icon
        // TextView must get this typeface.
        final Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");

        // Full-screen theme, so the dialog covers the host screen and supplies its own toolbar
        // from the layout.
        dialog = new Dialog(mContext, R.style.FullScreenDialogTheme);

        LayoutInflater inflater = mContext.getLayoutInflater();
        final View dailogConetent = inflater.inflate(R.layout.details_dailog, null);
        dialog.setContentView(dailogConetent);

        // A null field group, or one without this attribute, leaves isSaveInToolBar false.
        if (curFieldGrp != null && MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", curFieldGrp.getAttrs()) != null &&
                MZDomainUtils.getValueFrmAttrs("showToolBarSaveAction", curFieldGrp.getAttrs()).equalsIgnoreCase("Y")) {
            isSaveInToolBar = true;
        }

        // Views are looked up on the dialog after setContentView; the layout must define every id
        // used, or the later setters throw.
        container = dialog.findViewById(R.id.dailogContainer);
        ll_lock_info = dialog.findViewById(R.id.ll_lock_info);
        LinearLayout lyToolBar = dialog.findViewById(R.id.ll_action_bar);

        TextView txtHeading = dialog.findViewById(R.id.txtHeading);
        sec_rec_loc_icon = dialog.findViewById(R.id.sec_rec_loc_icon);
        sec_rec_loc_by_user = dialog.findViewById(R.id.sec_rec_loc_by_user);
        TextView sec_rec_loc_questn_icon = dialog.findViewById(R.id.sec_rec_loc_questn_icon);


        txtHeading.setText(headerName);

        TextView actionBarBackArrowIcon = dialog.findViewById(R.id.dialogCloseIcon);

        TextView actionBarOptionsMenu = dialog.findViewById(R.id.optionsMenuIconText);
        optionsMenuSave = dialog.findViewById(R.id.optionsMenuSave);

        entityLockSectionIconText = dialog.findViewById(R.id.entityLockSectionIconText);
        entityLockSectionIconText.setTypeface(tf);


        sec_rec_loc_icon.setTypeface(tf);
        sec_rec_loc_questn_icon.setTypeface(tf);
        // Tapping the banner opens the lock dialog. In edit mode on an MZActivity_Edit_SO host it
        // shows this user's own lock. In view mode it shows the other-user lock, but only when the
        // order's status is missing or not InReview, completed or cancelled (case-insensitive);
        // for example status "COMPLETED" opens nothing. If that lock belongs to this user, both
        // lock flags are passed as true, otherwise both false.
        ll_lock_info.setOnClickListener(view -> {
            if (((MZBaseDyActivity) mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT && (MZBaseDyActivity) mContext instanceof MZActivity_Edit_SO) {

                EntityLock info=((MZActivity_Edit_SO) mContext).getEntityLockInfo();
                showRecLocDialog(mContext, info, true, false);
            } else if ((MZBaseDyActivity) mContext instanceof MZActivity_Edit_SO) {
                if (((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder == null
                        || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus() == null
                        || (!((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("InReview") &&
                        !((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                        && !((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
                )) {
                    if(CommonUtilities.getInstance().isRecordLockedByMe(mContext,((MZBaseDyActivity) mContext).otherUserEntityLockInfo))
                        showRecLocDialog(mContext, ((MZBaseDyActivity) mContext).otherUserEntityLockInfo, true, true);
                    else
                        showRecLocDialog(mContext, ((MZBaseDyActivity) mContext).otherUserEntityLockInfo, false, false);
                }
            } else if ((MZBaseDyActivity) mContext instanceof MZActivity_template_SO) {
                if ((((MZActivity_template_SO) ((MZBaseDyActivity) mContext)).serviceOrder == null
                        || ((MZActivity_template_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus() == null
                        || (!((MZActivity_template_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("InReview") &&
                        !((MZActivity_template_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                        && !((MZActivity_template_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
                ))){
                        if(CommonUtilities.getInstance().isRecordLockedByMe(mContext,((MZBaseDyActivity) mContext).otherUserEntityLockInfo))
                            showRecLocDialog(mContext, ((MZBaseDyActivity) mContext).otherUserEntityLockInfo, true, true);
                        else
                            showRecLocDialog(mContext, ((MZBaseDyActivity) mContext).otherUserEntityLockInfo, false, false);
                }
            }
        });


        // When locking is enabled for the host's SB_NAME, the icon is hidden unless the lock is
        // held outside this entity. The other-user lock is fetched from MZDataController before
        // updateLockStatus, which reads it.
        if (mContext instanceof MZBaseDyActivity && Utils.getInstance().isLockEnabled(mContext, ((MZBaseDyActivity) mContext).SB_NAME)) {
            if (!((MZBaseDyActivity) mContext).isOutsideEntityLock) {
                entityLockSectionIconText.setVisibility(View.GONE);
            }
            ((MZBaseDyActivity) mContext).otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
            updateLockStatus();
        }

        // In non-view mode, Save shows only when isSaveInToolBar is true; otherwise the layout
        // default visibility stands. In view mode, Edit shows only on an MZActivity_Edit_SO host
        // whose order status is not InReview, completed, resolved, closed or cancelled, with no
        // other-user lock and view mode enabled for SB_NAME.
        if (((MZBaseDyActivity) mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            if(isSaveInToolBar){
                optionsMenuSave.setVisibility(View.VISIBLE);
                optionsMenuSave.setTag("Save");
            }
        } else {
            //condition to show edit button
            if ((MZBaseDyActivity) mContext instanceof MZActivity_Edit_SO) {
                if (((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder != null &&
                        ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus() != null &&
                        (((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("resolved")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("closed")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
                        )) {
                    optionsMenuSave.setVisibility(View.GONE);
                } else {
                    ((MZBaseDyActivity) mContext).otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();

                    // A lock counts as held by someone else only when its entity code is non-null.
                    if (((MZBaseDyActivity) mContext).otherUserEntityLockInfo != null &&
                            ((MZBaseDyActivity) mContext).otherUserEntityLockInfo.getEntityCode() != null) {
                        optionsMenuSave.setVisibility(View.GONE);
                    } else {

                        // With view mode disabled for this SB_NAME the button stays hidden, since
                        // editing from a viewed record is not offered.
                        if(CommonUtilities.getInstance().isViewModeEnabled(((MZBaseDyActivity) mContext).SB_NAME))
                        {
                            optionsMenuSave.setText("Edit");
                            optionsMenuSave.setVisibility(View.VISIBLE);
                        }
                        else
                            optionsMenuSave.setVisibility(View.GONE);
                    }
                }
            } else{
                optionsMenuSave.setVisibility(View.GONE);
            }
        }
        actionBarOptionsMenu.setTypeface(tf);
        actionBarBackArrowIcon.setTypeface(tf);

        CXBranding.getInstance().setActionBarColor(mContext, lyToolBar);
        CXBranding.getInstance().setActionBarBackArrowColor(mContext, actionBarBackArrowIcon);
        CXBranding.getInstance().setActionBarTitleColor(mContext, txtHeading);
        CXBranding.getInstance().setActionBarTitleColor(mContext, optionsMenuSave);

        // The three-dot icon defers to the host's right-hand menu.
        actionBarOptionsMenu.setOnClickListener(view -> {
            if (mContext instanceof MZBaseDyActivity) ((MZBaseDyActivity) mContext).showRightMenu();
        });
        // Only MZActivity_Edit_SO hosts react; on other hosts the button does nothing.
        optionsMenuSave.setOnClickListener(v -> {
            if (optionsMenuSave.getText().toString().equalsIgnoreCase("Edit")) {
                if (mContext instanceof MZActivity_Edit_SO) {
                    ((MZActivity_Edit_SO) mContext).performEdit(v);
                }
            } else {
                if (mContext instanceof MZActivity_Edit_SO) {
                    ((MZActivity_Edit_SO) mContext).performSave(v);
                }
            }
        });
        // The add button belongs to the first editable repeatable field found. Its repeatable
        // formula is evaluated once here; rebuilding through invalidateViews or reloadUI does not
        // re-evaluate it. Blank or absent formulas show the button.
        FloatingActionButton addFAB = dialog.findViewById(R.id.FGaddFAB);
        MZMetaField repeatFG = getRepeatField(fields);
        if (repeatFG != null) {
            Map<String, MZMetaAttrs> attrMap = MZDomainUtils.getAttrMapFromList(repeatFG.getAttrs());
            repeatModalKey = MZDomainUtils.getValueFromAttrMap(attrMap, "repeatModalKey");
            repeatableFalgFromula = MZDomainUtils.getFormulaFrmAttrs("repeatable", repeatFG.getAttrs());
            mapModalKey = MZDomainUtils.getValueFromAttrMap(attrMap, "mapModalKey");
            incIdKey = MZDomainUtils.getValueFromAttrMap(attrMap, "incIdKey");
            /*
             *  based on repeatable flag show or hide AddFAB
             */
            if (repeatableFalgFromula != null && !repeatableFalgFromula.trim().isEmpty()) {
                if (!domUtils.evalFormula(mContext, repeatableFalgFromula)) {
                    addFAB.setVisibility(View.GONE);
                } else{
                    addFAB.setVisibility(View.VISIBLE);
                }

            } else{
                addFAB.setVisibility(View.VISIBLE);
            }
        } else {
            addFAB.setVisibility(View.GONE);

        }

        // View mode overrides the decision above, so this check must stay after it.
        if (((MZBaseDyActivity) mContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            addFAB.setVisibility(View.GONE);
        }

        // Adds a repeat item, then rereads the host JSON so domUtils reflects whatever addNewItem
        // stored on the host. isFromAddItem and curRepeatModalKey tell the host which list grew.
        // The host reloads with metadata parsed from the offline store entry named by the metadata
        // storage name plus "_META_JSON", at index 0.
        addFAB.setOnClickListener(view -> {

            domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            domUtils.addNewItem(repeatModalKey, mContext, incIdKey);
            domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            ((MZBaseDyActivity) mContext).isFromAddItem = true;
            ((MZBaseDyActivity)mContext).curRepeatModalKey = repeatModalKey;
            // MZActivity and MZActivity_Edit_SO are tested separately, so a host of both types
            // would reload twice.
            if (mContext instanceof MZActivity) {
                ((MZActivity) mContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            }
            if (mContext instanceof MZActivity_Edit_SO) {
                ((MZActivity_Edit_SO) mContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            }

        });
        //load Views In Dialog
        container.removeAllViews();
        // Widgets are built only after the toolbar and add button are set up; a failure here
        // propagates and the dialog is never shown.
        addFiledsAsViews(container, fields, domUtils, viewId);

        // Closing via the arrow reloads either the whole host activity or just the parent
        // fragment, depending on the group's reloadActivity attribute being "Y". It clears both
        // dialog references and curFieldGrp on the host before dismissing, and the dismiss
        // listener then runs as well.
        actionBarBackArrowIcon.setOnClickListener(v -> {

            domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            String reloadActivity = getValueForKey("reloadActivity", curFieldGrp.getAttrs());
            if (reloadActivity != null && reloadActivity.trim().equalsIgnoreCase("Y")) {
                reloadActivity();
            } else {
                parentFragmengt.reloadUI();
            }
            ((MZBaseDyActivity)mContext).showingFieldGroupDialog = null;
            ((MZBaseDyActivity)mContext).showingFGFieldGroupDialog = null;
            ((MZBaseDyActivity)mContext).curFieldGrp = null;
            dialog.dismiss();
        });

        //Dailog KeyListener
        dialog.setCancelable(true);
        // Handling the back key here and returning true keeps the default cancel from running, so
        // onCancel is skipped while onDismiss still fires through dismiss. The action is not
        // checked, so the handler runs on the first back key event it receives.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                    domUtils = MZDomainUtils.getInstance(domainObjectStr);
                    // The reload flag is read from this dialog's field group.
                    String reloadActivity = getValueForKey("reloadActivity", curFieldGrp.getAttrs());
                    if (reloadActivity != null && !reloadActivity.trim().isEmpty() && reloadActivity.trim().equalsIgnoreCase("Y")) {
                        reloadActivity();
                    } else {
                        parentFragmengt.reloadUI();
                    }
                    ((MZBaseDyActivity)mContext).showingFieldGroupDialog = null;
                    ((MZBaseDyActivity)mContext).curFieldGrp = null;
                    dialog.dismiss();
                    return true; // Consumed
                } else {
                    return false; // Various other keys: pass along
                }
            }
        });

        ((MZBaseDyActivity)mContext).showingFGFieldGroupDialog = MZFieldGroupDetailsDialog.this;
        ((MZBaseDyActivity)mContext).curFGFieldGrp = curFieldGrp;
        // Runs after every dismissal path, so the host's showingFieldGroupDialog and curFieldGrp
        // end up null however the dialog closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity)mContext).showingFieldGroupDialog = null;
                ((MZBaseDyActivity)mContext).curFieldGrp = null;
                dialog.dismiss();
            }
        });

        // Runs when the dialog is cancelled; Android then dismisses it, so the dismiss listener
        // runs too.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity)mContext).showingFieldGroupDialog = null;
                ((MZBaseDyActivity)mContext).curFieldGrp = null;
                dialog.cancel();
            }
        });
        // Soft input is hidden after show, so a first field taking focus does not pop the keyboard
        // up.
        dialog.show();

        hideSoftKeyboard(mContext, dialog);
    }

    /**
     * Refreshes the lock banner and toolbar icon from host state; public so the host can call it
     * after lock data changes. It only works on the main dialog because it uses views set up in
     * loadDetailsDailog. When the lock is held outside the entity and the device is online, the
     * banner describes the other-user lock; otherwise it shows this user's held lock or hides the
     * icon.
     */
    public void updateLockStatus() {
        if (((MZBaseDyActivity) mContext).isOutsideEntityLock && ConnectionManager.getInstance().isInternetAvailable(mContext)) {
            entityLockSectionIconText.setText(mContext.getResources().getString(R.string.entity_lock_icon));
            entityLockSectionIconText.setTextColor(mContext.getResources().getColor(R.color.white));

            if (Utils.getInstance().isLockEnabled(mContext,((MZBaseDyActivity) mContext).SB_NAME)) {
                ll_lock_info.setVisibility(View.VISIBLE);
            }

            // Text changes only when the lock names a user; for a lock whose user is X held by
            // someone else, the banner reads "Record is Locked by X".
            if (((MZBaseDyActivity) mContext).otherUserEntityLockInfo != null && ((MZBaseDyActivity) mContext).otherUserEntityLockInfo.getLockedByUser() != null) {
                if (CommonUtilities.getInstance().isRecordLockedByMe(mContext, ((MZBaseDyActivity) mContext).otherUserEntityLockInfo)) {
                    sec_rec_loc_by_user.setText("Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(mContext.getResources().getString(R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + ((MZBaseDyActivity) mContext).otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(mContext.getResources().getString(R.string.entity_lock_icon));
                }

            }
        } else {
            // The held lock is read only from an MZActivity_Edit_SO host in MODE 4 with a
            // connection. Any other host hides the icon.
            if (((MZBaseDyActivity) mContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT && ConnectionManager.getInstance().isInternetAvailable(mContext) && mContext instanceof MZActivity_Edit_SO && ((MZActivity_Edit_SO) mContext).getEntityLockInfo() != null && ((MZActivity_Edit_SO) mContext).getEntityLockInfo().getEntityCode() != null && !((MZActivity_Edit_SO) mContext).getEntityLockInfo().getEntityCode().isEmpty()) {

                entityLockSectionIconText.setText(mContext.getResources().getString(R.string.user_icon_lock_symbol));
                entityLockSectionIconText.setTextColor(mContext.getResources().getColor(R.color.lock_acquired_icon_color));

                if (Utils.getInstance().isLockEnabled(mContext, ((MZBaseDyActivity) mContext).SB_NAME)) {
                    ll_lock_info.setVisibility(View.VISIBLE);
                }

                // The banner blinks to draw attention to the lock this user now holds.
                CommonUtilities.getInstance().blinkAnimation(ll_lock_info);

                sec_rec_loc_icon.setText(mContext.getResources().getString(R.string.entity_lock_by_me_icon));
                sec_rec_loc_by_user.setText("Record is Locked by You");

            } else {
                // Covers offline, view mode, other hosts and a missing or empty entity code alike.
                entityLockSectionIconText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the whole host screen from the current domain JSON and stored metadata. Failures
     * are logged, not thrown, so a close handler that calls this still goes on to dismiss the
     * dialog.
     */
    private void reloadActivity() {
        domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);
        if (mContext instanceof MZActivity) {
            try {
                ((MZActivity) mContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            } catch (Exception e) {
                Log.e("Err", " after navigating back to summary" + e.toString());
            }
        }
        if (mContext instanceof MZActivity_Edit_SO) {
            try {
                ((MZActivity_Edit_SO) mContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            } catch (Exception e) {
                Log.e("Err", "MZActivity_Edit_SO after navigating back to summary" + e.toString());
                Log.e("Err", "Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Returns the first field with an attribute named repeatable whose value is "Y", skipping
     * fields also marked nonEditableRepeat "Y"; null for a null array or no match. Example: A has
     * repeatable Y and nonEditableRepeat Y, B has repeatable y; B is returned. Every field must
     * have a non-null attribute list and each attribute a non-null name and value.
     */
    private MZMetaField getRepeatField(MZMetaField[] fields){
        if (fields != null) {
            for (MZMetaField curField : fields) {
                for (MZMetaAttrs attr : curField.getAttrs()) {
                    if (attr.getName().equalsIgnoreCase("repeatable") && attr.getValue().equalsIgnoreCase("Y")) {
                        MZMetaAttrs attrs = MZDomainUtils.getAttrFromList("nonEditableRepeat", curField.getAttrs());
                        if (attrs == null || !attrs.getValue().equalsIgnoreCase("Y")) {
                            return  curField;
                        }
                    }
                }
            }
        }
        return null;
    }
    /*
     * Show details in Dailog
     */
    private void loadFGDetailsDailog(MZMetaField[] fields,int viewId,String headerName) throws Exception{
        // The nested dialog reuses the main layout but wires no lock banner and ignores
        // showToolBarSaveAction.
        final Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        fgDialog = new Dialog(mContext, R.style.FullScreenDialogTheme);
        LayoutInflater inflater = mContext.getLayoutInflater();
        final View dailogConetent = inflater.inflate(R.layout.details_dailog, null);
        fgDialog.setContentView(dailogConetent);

        container = (LinearLayout) fgDialog.findViewById(R.id.dailogContainer);
        LinearLayout lyToolBar = fgDialog.findViewById(R.id.ll_action_bar);

        TextView txtHeading = (TextView) fgDialog.findViewById(R.id.txtHeading);
        txtHeading.setText(headerName);

        TextView actionBarBackArrowIcon = (TextView) fgDialog.findViewById(R.id.dialogCloseIcon);
        TextView actionBarOptionsMenu = (TextView) fgDialog.findViewById(R.id.optionsMenuIconText);
        optionsMenuSave = (TextView) fgDialog.findViewById(R.id.optionsMenuSave);
        //condition to show edit button
        if (((MZBaseDyActivity) mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            optionsMenuSave.setTag("Save");
        } else {
            if ((MZBaseDyActivity) mContext instanceof MZActivity_Edit_SO) {
                if (((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder != null &&
                        ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus() != null &&
                        (((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("closed")
                                || ((MZActivity_Edit_SO) ((MZBaseDyActivity) mContext)).serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
                        )) {
                    optionsMenuSave.setVisibility(View.GONE);
                } else {
                    ((MZBaseDyActivity) mContext).otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();

                    if (((MZBaseDyActivity) mContext).otherUserEntityLockInfo != null &&
                            ((MZBaseDyActivity) mContext).otherUserEntityLockInfo.getEntityCode() != null) {
                        optionsMenuSave.setVisibility(View.GONE);
                    } else {

                        if(CommonUtilities.getInstance().isViewModeEnabled(((MZBaseDyActivity) mContext).SB_NAME))
                        {
                            optionsMenuSave.setText("Edit");
                            optionsMenuSave.setVisibility(View.VISIBLE);
                        }
                        else
                            optionsMenuSave.setVisibility(View.GONE);
                    }
                }
            }
            else{
                optionsMenuSave.setVisibility(View.GONE);
            }
        }
        actionBarBackArrowIcon.setTypeface(tf);

        CXBranding.getInstance().setActionBarColor(mContext, lyToolBar);
        CXBranding.getInstance().setActionBarBackArrowColor(mContext, actionBarBackArrowIcon);
        CXBranding.getInstance().setActionBarTitleColor(mContext, txtHeading);
        CXBranding.getInstance().setActionBarBackArrowColor(mContext, actionBarOptionsMenu);
        CXBranding.getInstance().setActionBarTitleColor(mContext, optionsMenuSave);

        // When the group sets a non-blank menuActionIcon and hasAlwaysShowMenuAction "Y", the
        // button becomes that glyph in the icon font and overrides the visibility chosen above;
        // without those attributes it is hidden. With a null group or attribute list the earlier
        // decision stands.
        if(curFieldGrp !=null && curFieldGrp.getAttrs() != null)
        {
            MZMetaAttrs hasAlwaysShowMenuAction = MZDomainUtils.getAttrFromList("hasAlwaysShowMenuAction",curFieldGrp.getAttrs());
            MZMetaAttrs menuActionIcon = MZDomainUtils.getAttrFromList("menuActionIcon",curFieldGrp.getAttrs());
            MZMetaAttrs entityStatus = MZDomainUtils.getAttrFromList("entityStatus",curFieldGrp.getAttrs());

            if (menuActionIcon != null && menuActionIcon.getValue() != null && menuActionIcon.getValue().trim().length() > 0
                    && hasAlwaysShowMenuAction != null && hasAlwaysShowMenuAction.getValue() != null && hasAlwaysShowMenuAction.getValue().equalsIgnoreCase("Y") )
            {
                // The entityStatus attribute names a model key whose value is read from domUtils;
                // without the attribute the status defaults to "Draft", which hides the button.
                String eStatus = (entityStatus!= null && entityStatus.getValue() != null) ? domUtils.getValue(entityStatus.getValue()) : "Draft";

                if(mContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT && eStatus != null && !eStatus.equalsIgnoreCase("Draft"))
                    optionsMenuSave.setVisibility(View.VISIBLE);
                else
                    optionsMenuSave.setVisibility(View.GONE);

                optionsMenuSave.setText(menuActionIcon.getValue().trim());
                optionsMenuSave.setTypeface(tf);
                // bringToFront keeps the glyph above sibling toolbar views so it stays tappable.
                optionsMenuSave.bringToFront();

            }
            else
                optionsMenuSave.setVisibility(View.GONE);
        }
        actionBarOptionsMenu.setOnClickListener(view -> {
            if (mContext instanceof MZBaseDyActivity) ((MZBaseDyActivity) mContext).showRightMenu();

        });
        // Only MZActivity_Edit_SO hosts respond. A group with menuActionDefaultValue runs that
        // action through performActions with the value as the view tag; otherwise the button
        // behaves like the main dialog's Edit/Save.
        optionsMenuSave.setOnClickListener(v -> {
            if (mContext instanceof MZActivity_Edit_SO) {

                MZMetaAttrs menuActionDefaultValue = MZDomainUtils.getAttrFromList("menuActionDefaultValue", curFieldGrp.getAttrs());
                MZMetaAttrs repeatModalKey = MZDomainUtils.getAttrFromList("repeatModalKey", curFieldGrp.getAttrs());
                MZMetaAttrs titleModalKey = MZDomainUtils.getAttrFromList("titleModalKey", curFieldGrp.getAttrs());
                if (menuActionDefaultValue != null && menuActionDefaultValue.getValue() != null && menuActionDefaultValue.getValue().trim().length() > 0) {
                    // The map model key is passed on when the repeat key attribute is present, and
                    // cleared otherwise.
                    MZDataController.getInstance().setDialogSectionMapModelKey(repeatModalKey != null && repeatModalKey.getValue() != null ? repeatModalKey.getValue().trim() : null);

                    // The repeat index is taken from the title key after the repeat key's length.
                    // Example: repeatModalKey "items", titleModalKey "items[3].name" gives
                    // tmpTitle "[3].name", indexStr "3", idx 3. A non-numeric index such as "[x]"
                    // fails parsing and idx stays 0.
                    int idx = 0;
                    if (repeatModalKey != null && repeatModalKey.getValue() != null && titleModalKey != null && titleModalKey.getValue() != null &&
                            titleModalKey.getValue().contains(repeatModalKey.getValue())) {
                        String tmpTitle = titleModalKey.getValue().substring(repeatModalKey.getValue().length());
                        if (tmpTitle != null && tmpTitle.contains("[") && tmpTitle.contains("]") && tmpTitle.startsWith("[")) {
                            String indexStr = tmpTitle.substring(tmpTitle.indexOf("[") + 1, tmpTitle.indexOf("]"));
                            try {
                                idx = Integer.parseInt(indexStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Section key and index are stored in MZDataController before performActions,
                    // which comes after them and can read them.
                    MZDataController.getInstance().setDialogSectionIndex(idx);

                    v.setTag(menuActionDefaultValue.getValue().trim());
                    ((MZActivity_Edit_SO) mContext).performActions(v);
                } else {
                    if (optionsMenuSave.getText().toString().equalsIgnoreCase("Edit")) {
                        if (mContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mContext).performEdit(v);
                        }
                    } else {
                        if (mContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mContext).performSave(v);
                        }
                    }
                }
            }
        });
        // Here the add button shows whenever a repeatable field exists, with no repeatable formula
        // check; view mode still hides it below.
        FloatingActionButton addFAB = fgDialog.findViewById(R.id.FGaddFAB);
        MZMetaField repeatFG = getRepeatField(fields);
        if (repeatFG != null) {
            Map<String, MZMetaAttrs> attrMap = MZDomainUtils.getAttrMapFromList(repeatFG.getAttrs());
            repeatModalKey = MZDomainUtils.getValueFromAttrMap(attrMap, "repeatModalKey");
            mapModalKey = MZDomainUtils.getValueFromAttrMap(attrMap, "mapModalKey");
            incIdKey = MZDomainUtils.getValueFromAttrMap(attrMap, "incIdKey");
            addFAB.setVisibility(View.VISIBLE);
        } else {
            addFAB.setVisibility(View.GONE);
        }
        if (((MZBaseDyActivity) mContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            addFAB.setVisibility(View.GONE);
        }
        // Same add-item flow as the main dialog: mutate, reread host JSON, flag the host, reload.
        addFAB.setOnClickListener(view -> {
            domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            domUtils.addNewItem(repeatModalKey, mContext, incIdKey);
            domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
            domUtils = MZDomainUtils.getInstance(domainObjectStr);
            ((MZBaseDyActivity) mContext).isFromAddItem = true;
            ((MZBaseDyActivity)mContext).curRepeatModalKey = repeatModalKey;
            if (mContext instanceof MZActivity) {
                ((MZActivity) mContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            }
            if (mContext instanceof MZActivity_Edit_SO) {
                ((MZActivity_Edit_SO) mContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            }
        });
        //load Views In Dialog
        container.removeAllViews();
        // Builds the widgets before the back handler exists; an exception here leaves the dialog
        // unshown.
        addFiledsAsViews(container, fields, domUtils, viewId);
        // Only acts on an MZBaseDyActivity host. Before clearing the nested-dialog references it
        // asks the host's main dialog to rebuild from the host's curFieldGrp with fresh domUtils,
        // so edits made here show up underneath.
        actionBarBackArrowIcon.setOnClickListener(v -> {
            if (mContext instanceof MZBaseDyActivity) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if(((MZBaseDyActivity) mContext).showingFGFieldGroupDialog !=null && ((MZBaseDyActivity) mContext).curFieldGrp!=null){
                    ((MZBaseDyActivity) mContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mContext).curFieldGrp);
                }
                ((MZBaseDyActivity)mContext).showingFGFieldGroupDialog = null;
                ((MZBaseDyActivity)mContext).curFGFieldGrp = null;
                fgDialog.dismiss();
            }});
        // Tapping outside or pressing back cancels; no key listener is set, so back goes through
        // onCancel and then onDismiss.
        fgDialog.setCancelable(true);
        ((MZBaseDyActivity)mContext).showingFGFieldGroupDialog = MZFieldGroupDetailsDialog.this;
        ((MZBaseDyActivity)mContext).curFGFieldGrp = curFieldGrp;
        // Clears only the nested-dialog references, leaving the main dialog's host fields intact.
        fgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity)mContext).showingFGFieldGroupDialog = null;
                ((MZBaseDyActivity)mContext).curFGFieldGrp = null;
                dialog.dismiss();
            }
        });
        // Runs before dismissal on cancel, so the references end null on either path.
        fgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity)mContext).showingFGFieldGroupDialog = null;
                ((MZBaseDyActivity)mContext).curFGFieldGrp = null;
                dialog.cancel();
            }
        });
        fgDialog.show();

        hideSoftKeyboard(mContext, fgDialog);
    }
    /**
     * Rebuilds every widget from the field group's current list using the passed domUtils and the
     * stored viewId. container must already be set by a show method. An exception is only printed,
     * so fields after the failing one are not attached.
     */
    public void invalidateViews(MZDomainUtils domUtils) {

        this.domUtils = domUtils;

        container.removeAllViews();
        try {
            MZMetaField[] fieldList = curFieldGrp.getFieldList();
            fields = fieldList;
            addFiledsAsViews(container, fields, this.domUtils, viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reloadUI() {
        // Fresh domUtils comes from the host JSON because child widgets may have changed it;
        // viewId is unchanged so rebuilt widgets get the same ids.
        this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mContext).domObjJSonString) ;
        container.removeAllViews();
        try {
            MZMetaField[] fieldList = curFieldGrp.getFieldList();
            fields = fieldList;
            addFiledsAsViews(container, fields, domUtils,viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * add fields as views
     */

    private void addFiledsAsViews(LinearLayout container, MZMetaField[] summfields,
                                  MZDomainUtils domUtils, int viewId) throws Exception {

        // Visibility rules per field: hidden "Y" (any case) attaches only when a formula exists
        // and evaluates false, so hidden without a formula never shows. With displayModalKey,
        // displayCondition and displayValue all set, only NEQ is handled: the field shows when the
        // model value is null or differs ignoring case, and any other condition shows nothing.
        // Example: NEQ with value "Closed" and model "closed" hides it. Otherwise the field shows.
        for (int fdCnt = 0; fdCnt < summfields.length; fdCnt++) {
            MZMetaField curfield = summfields[fdCnt];
            Map<String, MZMetaAttrs> attrsMap = MZDomainUtils.getAttrMapFromList(curfield.getAttrs());
            String displayModalKey = MZDomainUtils.getValueFromAttrMap(attrsMap, "displayModalKey");
            String displayCondition = MZDomainUtils.getValueFromAttrMap(attrsMap, "displayCondition");
            String displayValue = MZDomainUtils.getValueFromAttrMap(attrsMap, "displayValue");
            MZMetaAttrs hiddenAttr = attrsMap.get("hidden");

            if(hiddenAttr != null && hiddenAttr.getValue() != null && hiddenAttr.getValue().equalsIgnoreCase("y"))
            {
                if(hiddenAttr.getFormula() != null && !domUtils.evalFormula(mContext, hiddenAttr.getFormula()))
                    attachView(null, curfield, container);
            }
            else if (displayModalKey != null && displayCondition != null && displayValue != null) {
                if (displayCondition.equalsIgnoreCase("NEQ")) {
                    if (domUtils.getValue(displayModalKey) == null || !domUtils.getValue(displayModalKey).equalsIgnoreCase(displayValue)) {
                        attachView(null, curfield, container);
                    }
                }

            } else {
                attachView(null, curfield, container);
            }
        }

    }



    /**
     * Maps the field type to a view type and then to a widget class, building each with
     * getView(viewId + a per-type offset) and tagging the result with its field metadata. The
     * fieldWidget argument is stored but replaced in every branch. Exceptions from widget
     * constructors propagate to addFiledsAsViews.
     */
    private void attachView(View fieldWidget, MZMetaField curField, LinearLayout container) throws UIException {
        MZDynamicView dView = null;

        this.fieldWidget = fieldWidget;
        this.curField = curField;
        int viewType = -1;
        // Lower-casing makes type matching case-insensitive; a null type throws. "instruction" and
        // "label" both become a label, and any unlisted type gets -1, which the default branch
        // renders as MZLabel with offset 11.
        switch (this.curField.getType()
                .toLowerCase()) {
            case "relatedentityline":
                viewType = VIEWTYPE_RELATED_ENTITY_LINE;
                break;
            case "dropdown":
                viewType = VIEWTYPE_DROPDOWN;
                break;
            case "date":
                viewType = VIEWTYPE_DATETIME;
                break;
            case "datetime":
                viewType = VIEWTYPE_DATETIMEPICKER;
                break;
            case "lookup":
                viewType = VIEWTYPE_LOOKUP;
                break;
            case "button":
                viewType = VIEWTYPE_BUTTON;
                break;
            case "instruction":
                viewType = VIEWTYPE_LABEL;
                break;
            case "label":
                viewType = VIEWTYPE_LABEL;
                break;
            case "textarea":
                viewType = VIEWTYPE_TEXTAREA;
                break;
            case "productsku":
                viewType = VIEWTYPE_PRODUCTSKU_VIEW;
                break;
            case "decimal":
                viewType = VIEWTYPE_DECIMALEDIT_VIEW;
                break;
            case "text":
                viewType = VIEWTYPE_EDITTEXTWITHLABEL;
                break;
            case "attachments":
                viewType = VIEWTYPE_ATTACHMENTS;
                break;
            case "comments":
                viewType = VIEWTYPE_COMMENTS;
                break;
            case "formname":
                viewType = VIEWTYPE_FORMNAMELOOKUP;
                break;
            case "fieldgroup":
                viewType = VIEWTYPE_FIELDGROUPSECTION;
                break;
            case "autofilladdress":
                viewType = VIEWTYPE_LOCATION_BOX_VIEW;
                break;
            case "checkbox":
                viewType = VIEWTYPE_CHECKBOX;
                break;
            case "phone":
                viewType = VIEWTYPE_PHONE;
                break;
            case "discountandtax":
                viewType = VIEWTYPE_DISCOUNTANDTAX;
                break;
            case "address":
                viewType = VIEWTYPE_ADDRESS;
                break;
            case "searchandscan":
                viewType = VIEWTYPE_LOOKUP_SEARCHANDSCAN;
                break;
            case "twinlookup":
                viewType = VIEWTYPE_TWIN_LOOKUP;
                break;
            case "rating":
                viewType = VIEWTYPE_RATING;
                break;
            case "beedit":
                viewType = VIEWTYPE_BUSINESS_EDIT;
                break;

            case "importentity":
                viewType = VIEWTYPE_BOTTOMSHEETSPINNER;
                break;
            default:
                viewType = -1;
                break;
        }

        // Tagging each widget with its MZMetaField lets later code recover the field from the
        // view.
        switch (viewType) {
            case VIEWTYPE_RELATED_ENTITY_LINE:
                dView = new MZRelatedEntityLineItemView(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 36);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_LABEL:
                dView = new MZLabel(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 6);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_DROPDOWN:
                dView = new MZCatalogView(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 1);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_DATETIME:
                dView = new MZDateView(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 2);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_DATETIMEPICKER:
                dView = new MZDateTimeView(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 20);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_TEXTAREA:
                dView = new MZEditTextWithLable(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 33);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_LOCATION_BOX_VIEW:
                dView = new MZEditTextLocationView(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 4);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_EDITTEXTWITHLABEL:
                dView = new MZEditTextWithLable(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 3);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_LOOKUP_SEARCHANDSCAN:
                dView = new MZLookupView(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 5);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_ATTACHMENTS:
                dView = new MZAttachmentsView(mContext,
                        curField, this.domUtils, null, ((MZBaseDyActivity) mContext).MODE);
                this.fieldWidget = dView.getView(viewId + 9);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_LOOKUP:
                dView = new MZLookupView(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 5);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_TWIN_LOOKUP:
                dView = new MZTwinLookUp(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 50);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_COMMENTS:
                dView = new MZCommentsView(mContext, curField, this.domUtils, null, ((MZBaseDyActivity) mContext).MODE);
                this.fieldWidget = dView.getView(viewId + 10);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_BUTTON:
                // The button id is a fixed 26 rather than viewId-based, and the click listener is
                // taken from the host cast to MZActivity_Edit_SO, so any other host type throws
                // here.
                this.fieldWidget = new MZButton(mContext, curField, this.domUtils).getView(26, ((MZActivity_Edit_SO) mContext).buttonClickListener);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_PRODUCTSKU_VIEW:
                // Online, SKU fields get the icon variant; offline, a plain labelled edit text
                // with the same id.
                if (ConnectionManager.getInstance().isInternetAvailable(mContext)) {
                    dView = new MZEditTextWithIcon(mContext, curField, this.domUtils, this);
                    this.fieldWidget = dView.getView(viewId + 83);
                    this.fieldWidget.setTag(curField);
                } else {
                    dView = new MZEditTextWithLable(mContext, curField, domUtils, this);
                    this.fieldWidget = dView.getView(viewId + 83);
                    this.fieldWidget.setTag(curField);
                }
                break;
            case VIEWTYPE_FORMNAMELOOKUP:
                dView = new MZFormNameCatalog(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 84);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_DECIMALEDIT_VIEW:
                dView = new MZEditTextWithLable(mContext, curField, this.domUtils, this);
                this.fieldWidget = dView.getView(viewId + 41);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_FIELDGROUPSECTION:
                // Repeatable groups use MZRepeatableFieldGroupWithSelection with offset 287 when
                // repeatableMultiSelection is "Y", otherwise NewMzRepeatableFieldGroup with offset
                // 18; the nonEditableRepeat branch and the final branch build the same widget.
                // Each is put in the host's curRepFGMap under its repeatModalKey, so a later group
                // with the same key replaces the earlier entry. Attribute values are cast to
                // String.
                HashMap attrMap = MZDomainUtils.getAttrMap(curField.getAttrs());
                if (attrMap != null && attrMap.containsKey("repeatable") && ((String) attrMap.get("repeatable")).equalsIgnoreCase("Y")) {

                    if (attrMap.containsKey("repeatableMultiSelection") && ((String) attrMap.get("repeatableMultiSelection")).equalsIgnoreCase("Y")) {

                        MZRepeatableFieldGroupWithSelection mzRepeatableFieldGroup = new MZRepeatableFieldGroupWithSelection(mContext, curField, this.domUtils, null, null);
                        mzRepeatableFieldGroup.parentFragment = parentFragmengt;
                        this.fieldWidget = mzRepeatableFieldGroup.getView(viewId + 287);
                        mzRepeatableFieldGroup.isFromFG = true;
                        ((Map) ((MZBaseDyActivity) mContext).curRepFGMap).put(attrMap.get("repeatModalKey"), mzRepeatableFieldGroup);
                        this.fieldWidget.setTag(curField);


                    } else if (attrMap.containsKey("nonEditableRepeat") && ((String) attrMap.get("nonEditableRepeat")).equalsIgnoreCase("Y") ) {

                        NewMzRepeatableFieldGroup mzRepeatableFieldGroup = new NewMzRepeatableFieldGroup(mContext, curField, this.domUtils, null, null);
                        mzRepeatableFieldGroup.parentFragment = parentFragmengt;
                        this.fieldWidget = mzRepeatableFieldGroup.getView(viewId + 18);
                        mzRepeatableFieldGroup.isFromFG = true;
                        ((Map) (((MZBaseDyActivity) mContext).curRepFGMap)).put(attrMap.get("repeatModalKey"), mzRepeatableFieldGroup);
                        this.fieldWidget.setTag(curField);
                    } else {
                        NewMzRepeatableFieldGroup mzRepeatableFieldGroup = new NewMzRepeatableFieldGroup(mContext, curField, this.domUtils, null, null);
                        mzRepeatableFieldGroup.parentFragment = parentFragmengt;
                        this.fieldWidget = mzRepeatableFieldGroup.getView(viewId + 18);
                        mzRepeatableFieldGroup.isFromFG=true;
                        ((Map) (((MZBaseDyActivity) mContext).curRepFGMap)).put(attrMap.get("repeatModalKey"), mzRepeatableFieldGroup);
                        this.fieldWidget.setTag(curField);
                    }

                }
                else if (attrMap != null && attrMap.containsKey("isSameRow") && ((String) attrMap.get("isSameRow")).equalsIgnoreCase("Y"))
                {
                    MZFieldGroupSameRowView newMZFieldGroupSameRowView = new MZFieldGroupSameRowView(mContext, curField, this.domUtils, null, null);
                    this.fieldWidget = newMZFieldGroupSameRowView.getView(viewId + 18);
                    this.fieldWidget.setTag(curField);
                }
                 else {
                    // Plain groups show as a card without a delete icon; tapping it opens a nested
                    // dialog with a fresh domUtils, viewId + 120 and the label's display text as
                    // header.
                    MZFieldGroupSectionView fgSectionView = null;
                    fgSectionView = new MZFieldGroupSectionView(mContext, curField, domUtils, null, null);
                    this.fieldWidget = fgSectionView.getView(viewId + 18);
                    this.fieldWidget.setTag(curField);
                    this.fieldWidget.findViewById(R.id.deleteFieldGroupIcon).setVisibility(View.GONE);
                    this.fieldWidget.findViewById(R.id.fgContainerLayout).setOnClickListener(view -> {
                        domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(domainObjectStr);
                        showFGDetails(mContext, curField, curField.getFieldList(), domUtils, viewId + 120, MZDomainUtils.getDispValue(curField.getLabel().getIntl(), 1));
                    });
                }

                break;
            case VIEWTYPE_CHECKBOX:
                dView = new MZCheckBox(mContext, curField, domUtils);
                this.fieldWidget = dView.getView(viewId + 7);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_PHONE:
                this.fieldWidget = new MZPhoneView(mContext, curField, domUtils).getView(viewId + 4);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_DISCOUNTANDTAX:
                // Built without dView, so this widget stays out of dyViewList.
                this.fieldWidget = new MZDiscountAndTaxView(mContext, curField, domUtils).getView(viewId + 40);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_ADDRESS:
                dView = new MZAddressView(mContext, curField, domUtils);
                this.fieldWidget = dView.getView(viewId + 8);
                this.fieldWidget.setTag(curField);
                break;

            case VIEWTYPE_BUSINESS_EDIT:
                // The business entity editor gets the parent fragment so it can reload it.
                dView = new MZBusinessEntityEdit(mContext, curField, domUtils);
                ((MZBusinessEntityEdit) dView).parentFragment = parentFragmengt;
                this.fieldWidget = dView.getView(viewId + 62);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_RATING:
                dView = new MZRatingView(mContext, curField, domUtils);
                this.fieldWidget = dView.getView(viewId + 54);
                this.fieldWidget.setTag(curField);
                break;
            case VIEWTYPE_BOTTOMSHEETSPINNER:
                // Import-entity fields use a bottom-sheet spinner; like other widgets built
                // without dView, it stays out of dyViewList.
                MZBottomSheetSpinner mzBottomSheetSpinner = new MZBottomSheetSpinner(mContext, curField, domUtils);
                this.fieldWidget = mzBottomSheetSpinner.getView(viewId + 23);
                this.fieldWidget.setTag(curField);
                break;
            // Unknown types fall back to a read-only label so the field still appears.
            default:
                dView = new MZLabel(mContext, curField, this.domUtils);
                this.fieldWidget = dView.getView(viewId + 11);
                this.fieldWidget.setTag(curField);
                break;
        }
        // Widgets are appended in field order, so the field array's order is the on-screen order.
        container.addView(this.fieldWidget);

        // Only widgets created through the dView path are recorded.
        if (dyViewList != null && dView != null) dyViewList.add(dView);
    }

    /**
     * Any exception, including a null window, is printed and ignored, so hiding the keyboard never
     * aborts opening a dialog.
     */
    public void hideSoftKeyboard(AppCompatActivity activity, Dialog dialog) {
        try {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * check is any changes in UI changed for dirty check
     */
    private boolean isDirty() {
        for (MZDynamicView hView : dyViewList) {
            if (hView.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the field group in a new instance sharing this parent fragment and registers it on the
     * host as showingFGFieldGroupDialog before building. Failures are printed and no dialog is
     * shown.
     */
    public void showDetails(AppCompatActivity fragmengtActivity, MZMetaField curFieldGrp,MZMetaField[] fields,MZDomainUtils mzDomainUtils,int viewId,String headerName) {
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(fragmengtActivity, curFieldGrp,parentFragmengt);
        if(fragmengtActivity instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity)fragmengtActivity).showingFGFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity)fragmengtActivity).curFGFieldGrp = curFieldGrp;
        }
        try {
            curFieldGroupDetailsDialog.showDetailsDailog(fields, mzDomainUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Registers a new instance on the host with the tapped group, then opens the group's fields
     * through showFGDetailsDailog; loadFGDetailsDailog registers the instance it shows, so the
     * host ends up pointing at the visible dialog. Failures are printed.
     */
    public void showFGDetails(AppCompatActivity fragmengtActivity, MZMetaField curFGFieldGrp,MZMetaField[] fields,MZDomainUtils mzDomainUtils,int viewId,String headerName) {
        curFGFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(fragmengtActivity, curFieldGrp,parentFragmengt);
        if(fragmengtActivity instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity)fragmengtActivity).showingFGFieldGroupDialog = curFGFieldGroupDetailsDialog;
            ((MZBaseDyActivity)fragmengtActivity).curFGFieldGrp = curFGFieldGrp;
        }

        curFGFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(fragmengtActivity, curFGFieldGrp,parentFragmengt);
        try {
            curFGFieldGroupDetailsDialog.showFGDetailsDailog(fields, mzDomainUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation; "Yes" removes the item at curIndex under repeatModalKey through
     * domUtils, rereads the host JSON and reloads the host, logging reload failures; "No" only
     * closes the prompt.
     */
    public void showDeleteDialog(String repeatModalKey, AppCompatActivity mzContext, int curIndex) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mzContext);
        builder.setTitle("Info");
        builder.setMessage("Are you sure to delete ");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                domUtils.deleteItem(repeatModalKey, mzContext, curIndex);
                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if (mzContext instanceof MZActivity) {
                    try {
                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    } catch (Exception e) {
                        Log.e("Err", " while refresh after delete");
                    }
                }
                if (mzContext instanceof MZActivity_Edit_SO) {
                    try {
                        ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    } catch (Exception e) {
                        Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                        Log.e("Err", "Exception : " + e.getMessage());
                    }

                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.show();
    }
    /*
     * get value from list of attributes
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int cnt = 0; cnt < attrArr.size(); cnt++) {
                if (attrArr.get(cnt)
                        .getName()
                        .equalsIgnoreCase(key)) {
                    return attrArr.get(cnt)
                            .getValue()
                            .trim();
                }
            }
        }
        return null;
    }
}
