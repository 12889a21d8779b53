package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {
    private Activity entityDialogContext;
    private boolean isInternetAvailable = false;

    private boolean enableLockRTC = false;

    /**
     * The entity lock is released before leaving only when online. Offline, the screen closes
     * without releasing. When the confirmation feature is on and unsaved changes exist, the exit
     * waits for the dialog's answer instead.
     */
    @Override
    public void onBackPressed() {

        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }

        if (AccessControlManager.getInstance()
                .isFeatureIncluded(ServiceOrder_template_so.this, "CONFIRMATION_ONBACK_SELECTION")) {
            if (isDataChangeDetected)
                showDialogueForExitConfirmation();
            else {

                if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {

                    // With isReleaseAndExit true, the lock call can itself call finish(), so
                    // super.onBackPressed() below may run on an activity that is already
                    // finishing.
                    performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
                }

                super.onBackPressed();
            }
        } else {

            if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {

                performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
            }
            super.onBackPressed();
        }
    }

    /**
     * Yes saves the pending domain JSON. No discards the changes, releasing the lock when online
     * or simply finishing when offline. The dialog cannot be dismissed by back or an outside
     * touch, so only the HP client, which gets the extra Cancel button, can stay on the screen.
     */
    private void showDialogueForExitConfirmation() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setTitle(getResources().getString(R.string.info));

        dialog.setMessage(getResources().getString(R.string.so_close_mesg));

        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        sendAndSaveInfo(domObjJSonString, true);
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {

                            performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
                        } else
                            finish();
                    }
                });

        if (Utils.getInstance().isAClient("HP")) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
        }

        dialog.show();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


        // These flags and the shared lock info are cleared so the next order screen does not
        // inherit this order's change state or another user's lock details.
        isDataChangeDetected = false;

        otherUserEntityLockInfo = null;

        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }



    int sgInd, secIndex;

    public void updateMetaForGivenEntity(String domJson, MZMetaSummary metaSummary) {

        try {
            updateMetaObjectForDomain(metaSummary, domJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Expands repeatable sections into one section per matching entry in the domain JSON
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domJson)
            throws Exception {

        if (metaSummary == null)
            throw new UIException("meta-json cannot be null");

        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        MZMetaSection sec = null;
        HashMap<String, String> map = null;

        // Group and section positions are 1-based, because each counter is incremented before it
        // is used.
        sgInd = 0;
        for (MZMetaSectionGroup secGroup : metaSummary.getSectionGroups()) {

            sgInd++;

            if (secGroup.getSections() != null) {
                secIndex = 0;
                for (MZMetaSection section : secGroup.getSections()) {

                    secIndex++;

                    if (section.getAttrs() != null && section.getAttrs().size() > 0) {

                        map = MZDomainUtils.getAttrMap(section.getAttrs());

                        if ((map.containsKey("repeatable") && map.get("repeatable") != null && map.get(
                                "repeatable").equalsIgnoreCase("Y")) && (map.containsKey("mapModalKey"))) {

                            int repeatableCount = getRepeatableCountFromDomain(map.get("mapModalKey"),
                                    domJson);

                            if (repeatableCount == 0) {
                                sec = section;
                                sec.setSectionGroupName(MZDomainUtils.getDispValue(secGroup.getLabel().getIntl(), 1));
                                sec.setSgIndex(sgInd);
                                sec.setSectionIndex(secIndex);
                                continue;
                            }

                            // The replacement list holds only the repeated copies. Once it is set,
                            // any other sections that were in this group are no longer part of it.
                            ArrayList<MZMetaSection> secList = new ArrayList<>(repeatableCount);

                            for (int i = 0; i < repeatableCount; i++) {

                                sec = updateMapModelKey(section, i, domJson);

                                sec.setSectionGroupName(MZDomainUtils.getDispValue(secGroup.getLabel().getIntl(), 1));
                                sec.setCurInd(i);
                                sec.setRepeatLength(repeatableCount);
                                sec.setSgIndex(sgInd);
                                // Every copy receives repeatableCount as its section index instead
                                // of secIndex. Its own position is carried by setCurInd.
                                sec.setSectionIndex(repeatableCount);

                                secList.add(sec);
                            }

                            // The group's list is replaced while it is still being iterated. If
                            // another section follows in the old list, the enhanced for loop may
                            // throw ConcurrentModificationException, which
                            // updateMetaForGivenEntity catches and only prints.
                            secGroup.setSections(secList);

                        }
                    }
                }
            }
        }

    }

    /**
     * Returns how many entries the domain JSON holds for a repeatable section's mapModalKey. Four
     * key shapes are tried in order: a plain top-level array name, a "parent[index].child" path, a
     * "parent[n].child" path with a literal index, and a dotted "parent.child" path. Any
     * JSONException from parsing or lookup is caught below and whatever total was reached so far
     * is returned, so a missing or malformed path counts as zero rather than failing.
     */
    private int getRepeatableCountFromDomain(String key, String jsonString) {

        int total = 0;

        try {

            JSONObject jObj = new JSONObject(jsonString);

            if (key != null) {

                // An exact top-level key wins over every path form, so a key that literally
                // contains dots or brackets and exists at the top level is read as an array
                // directly.
                if (jObj.has(key)) {
                    JSONArray galleryImageJsonArray = null;
                    try {
                        galleryImageJsonArray = jObj.getJSONArray(key);
                        if (galleryImageJsonArray != null) {
                            total = galleryImageJsonArray.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else if (key.contains("[index]")) {

                    String primKey = key.substring(0, key.indexOf("[index]"));
                    Log.e("primKey", primKey);

                    JSONArray pArr = jObj.getJSONArray(primKey);

                    int l = pArr.length();

                    for (int i = 0; i < l; i++) {

                        JSONObject childObj = pArr.getJSONObject(i);

                        // The offset of 8 skips the eight characters of "[index]." to reach the
                        // child key, so this form requires a dot right after "[index]".
                        String secKey = key.substring(key.indexOf("[index].") + 8, key.length());
                        Log.e("secKey", secKey);

                        JSONArray secArr = childObj.getJSONArray(secKey);

                        total = total + secArr.length();
                    }

                    // This assignment leaves total unchanged; it has no effect on the result.
                    total = total == 0 ? 0 : total;
                }

                else if (key.contains("[") && key.contains("]") && key.contains(".")) {

                    int keyStart = key.indexOf("[");
                    int keyEnd = key.indexOf("]");

                    String primKey = key.substring(0, key.indexOf("["));

                    if (jObj.has(primKey)) {
                        JSONArray pArr = jObj.getJSONArray(primKey);

                        if (pArr.length() > 0) {

                            String secKey = key.substring(keyEnd + 2, key.length());

                            int index = 0;

                            try {
                                // A non-numeric index falls back to entry 0. An index beyond the
                                // array length makes getJSONObject throw, which the outer catch
                                // turns into whatever total was reached so far.
                                index = Integer.parseInt(key
                                        .substring(keyStart + 1, keyEnd).trim());

                                Log.e("mapModelIndex ", "" + index
                                        + " - getRepeatableCountFromDomain");

                            } catch (Exception e) {
                                Log.e("ERR2",
                                        "failed to convert "
                                                + key.substring(keyStart + 1, keyEnd).trim()
                                                + " to int");
                                index = 0;
                            }

                            JSONObject childObj = pArr.getJSONObject(index);

                            if (childObj.has(secKey)) {
                                JSONArray secArr = childObj.getJSONArray(secKey);
                                total = secArr.length();
                            } else {

                                total = getRepeatableCountFromDomain(secKey,
                                        childObj.toString());
                            }

                        }
                    }

                } else if (key.contains(".")) {

                    String primKey = key.substring(0, key.indexOf("."));

                    Log.e("primKey for . ", primKey);

                    String secKey = key.substring(key.indexOf(".") + 1, key.length());

                    JSONObject childObj = jObj.getJSONObject(primKey);

                    if (childObj.has(secKey)) {

                        // A value that is present but is not an array counts as zero, so the
                        // section is kept as a single non-repeated section.
                        if (childObj.get(secKey) instanceof JSONArray) {
                            JSONArray secArr = childObj.getJSONArray(secKey);
                            total = secArr.length();
                        } else //added to handle case where repeatedable attribute available but data as JSONObject or String
                            total = 0;
                    } else {

                        total = getRepeatableCountFromDomain(secKey, childObj.toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Produces an independent copy of the section by round-tripping it through Gson, with every
     * "[index]" in its serialized form replaced by the concrete position. For example, index 2
     * turns "lines[index].qty" into "lines[2].qty" throughout the copy's field paths.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int index, String domJson) {

        String secJsonString = getGson().toJson(section);

        secJsonString = secJsonString.replace("[index]", "[" + index + "]");

        section = getGson().fromJson(secJsonString, MZMetaSection.class);

        return section;

    }



    /**
     * Matches schedules by code, ignoring case. Returns the first matching position, or -1 when
     * expSch is null or no code matches. Entries with a null code never match.
     */
    private int getPosIfScheduleExits(EntitySchedule expSch, List<EntitySchedule> entitySchList) {

        if (expSch != null) {
            EntitySchedule sch = null;
            for (int i = 0; i < entitySchList.size(); i++) {

                sch = entitySchList.get(i);

                if (sch != null && expSch.getCode() != null && sch.getCode() != null
                        && sch.getCode().equalsIgnoreCase(expSch.getCode())) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void updateTitle() {

        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            entityId = serviceOrder.getEntityCode();
            entityStatus = serviceOrder.getEntityStatus();
            // A saved order (id > 0) is flagged as not new in the intent, so later reads of IS_NEW
            // on this activity see the persisted state.
            getIntent().putExtra("IS_NEW", false);
        } else {
            if (MODE == 5) {
                tv_template_record_id.setText("New");
            }
        }

    }


    /**
     * Numbers the products of the first service request from "1" upward, skipping null products,
     * so line numbers stay consecutive. The size checks use >= 0, so an empty request list still
     * reaches get(0); the exception thrown there is only caught when it happens inside the try
     * block.
     */
    private ServiceEntity addLineNumbersToProduct(ServiceEntity serviceEntity) {

        // Product Line number start here
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() >= 0
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() >= 0) {
            try {
                int lineNumberOfProduct = 1;
                for (int j = 0; j < serviceEntity.getServiceRequests().get(0).getProduct().size(); j++) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(j) != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(j)
                                .setLineNumber(Integer.toString(lineNumberOfProduct));
                        lineNumberOfProduct++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Product Line number end here
        return serviceEntity;
    }

    private void showActivityListDialog() {
        // The dialog's item positions map directly to the switch cases below, so the order of this
        // array has to match them. Cancel, at position 6, has no case and only closes the dialog.
        CharSequence[] items = {"Comments", "Email", "Call", "Attach", "Text", "Instant Help", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceOrder_template_so.this);
        builder.setTitle("Choose");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bd = new Bundle();
                bd.putString("entityType", "ServiceOrder");
                bd.putString("title", "Activity");
                bd.putBoolean("IS_FROM_INBOX", true);
                bd.putString("entityCode", serviceOrder.getEntityCode());
                bd.putString("entityId", serviceOrder.getId() + "");
                bd.putString("entityStatus", serviceOrder.getEntityStatus());
                // This overwrites the fixed "ServiceOrder" entityType set above with the order's
                // own type.
                bd.putString("entityType", serviceOrder.getEntityType());

                Intent intent;

                switch (which) {
                    case 0:
                        bd.putString("ACTIVITY_TYPE_NAME", "comment");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 1:
                        bd.putString("ACTIVITY_TYPE_NAME", "email");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 2:
                        bd.putString("ACTIVITY_TYPE_NAME", "call");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 3:
                        bd.putString("ACTIVITY_TYPE_NAME", "attachment");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 4:
                        bd.putString("ACTIVITY_TYPE_NAME", "text");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 5:
                        if (Utils.getInstance().isAClient("HP")) {
                            try {

                                String instantHelpURL = "";

                                String environmentName = CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this,
                                        "organization_settings.properties", "ENV_NAME");

                                // Any environment name other than "prod", compared ignoring case,
                                // opens the non-production page. If the property is missing, the
                                // resulting exception is caught and nothing opens.
                                if (environmentName.equalsIgnoreCase("prod")) {

                                    instantHelpURL = "https://instanthelp.prod.example/open/team_page";
                                } else {
                                    instantHelpURL = "https://instanthelp.dev.example/open/team_page";
                                }

                                Uri instantHelpResourceUri = Uri.parse(instantHelpURL);

                                intent = new Intent(Intent.ACTION_VIEW, instantHelpResourceUri);

                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        });
        builder.create().show();
    }

    /**
     * Locking runs only when the app property enableEntityLock is "true" and the
     * ENABLE_ENTITY_LOCK feature is granted. Otherwise a release-and-exit request just finishes.
     * Acquiring also sends the status. Releasing is sent only when a non-empty lock token is held,
     * and the screen finishes only after the release call returns. If no token is held, the screen
     * finishes immediately.
     */
    @Override
    public void performEntityLockOperation(Activity context, boolean isforLock,
                                           boolean isReleaseAndExit) {

        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock") != null
                && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock").equalsIgnoreCase("true")
                && AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "ENABLE_ENTITY_LOCK")) {
            try {

                // The calling activity is stored so the acquire listener can present its dialogs
                // against it.
                this.entityDialogContext = context;

                JSONObject requestJson = new JSONObject();

                requestJson.put("entityId", serviceOrder.getId());

                requestJson.put("entityType", serviceOrder.getEntityType());

                requestJson.put("entityCode", serviceOrder.getEntityCode());

                JSONObject entityLockInfoJson = new JSONObject();

                entityLockInfoJson.put("holdLock", "Y");

                requestJson.put("entityLockInfo", entityLockInfoJson);

                Bundle bd = new Bundle();

                if (isforLock) {

                    requestJson.put("entityStatus", serviceOrder.getEntityStatus());

                    bd.putString("URL", "/entitylock/acquire");

                    EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(this, requestJson.toString(), bd, entityLockAsyncTaskListenerSE);

                    entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else if (isReleaseAndExit) {

                    if (serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()) {

                        requestJson.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());

                        bd.putString("URL", "/entitylock/release");

                        EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(this, requestJson.toString(), bd, new AsyncTaskListener() {
                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                finish();
                            }

                            @Override
                            public void OnTaskInProgress(int progPercentage) {

                            }

                            @Override
                            public void OnTaskStarted() {

                            }
                        });

                        entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        finish();
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (isReleaseAndExit) {
                finish();
            }
        }
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performButtonClick(v);
        }

    };

    LinearLayout feedbackContainer = null;


    Dialog feedbackAlertDialog = null;

    /**
     * Builds a full-screen feedback dialog from the bundled field metadata, supporting rating,
     * signature and button fields. Other field types are skipped. Back dismisses it, while outside
     * touches do not.
     */
    private void showUserFeedbackScreen() throws UIException {

        feedbackAlertDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);

        LayoutInflater mInflater = getLayoutInflater();

        View fedbckView = mInflater.inflate(com.selvimex.androidutils.R.layout.details_dailog,
                null);

        TextView txtCloseIcon = (TextView) fedbckView.findViewById(R.id.dialogCloseIcon);

        txtCloseIcon.setTypeface(typeFace);

        txtCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));

        txtCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                feedbackAlertDialog.dismiss();

            }
        });

        TextView title = (TextView) fedbckView
                .findViewById(R.id.txtHeading);

        title.setText("Thank You");

        feedbackAlertDialog.setContentView(fedbckView);

        ArrayList<MZMetaField> fieldsList = null;

        String jsonText = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "customer_feedback_meta_service.json");

        feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

        try {

            domUtils = MZDomainUtils.getInstance(domObjJSonString);

            JSONArray fieldArr = new JSONObject(jsonText).getJSONArray("fieldList");

            fieldsList = (ArrayList<MZMetaField>) getGson().fromJson(fieldArr.toString(), new TypeToken<List<MZMetaField>>() {
            }.getType());

            View domView = null;

            for (MZMetaField field : fieldsList) {

                switch (field.getType().toLowerCase()) {
                    case "rating":
                        domView = new MZRatingView(ServiceOrder_template_so.this, field, domUtils).getView(27);
                        domView.setTag(field);
                        break;

                    case "signature":

                        domView = new MZMetaSignatureView(ServiceOrder_template_so.this, field, domUtils).getView(13);
                        domView.setTag(field);

                        break;
                    case "button":

                        domView = new MZButton(ServiceOrder_template_so.this, field, domUtils).getView(26, buttonClickListener);
                        // Because the tag here is a String and not an MZMetaField,
                        // performButtonClick ignores clicks on this button.
                        domView.setTag("submitFeedBack");
                        break;
                    default:
                        domView = null;
                        break;
                }

                if (domView != null)
                    feedbackContainer.addView(domView);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        feedbackAlertDialog.setCancelable(false);

        feedbackAlertDialog.setCanceledOnTouchOutside(false);


        feedbackAlertDialog.show();
    }


    /**
     * Only a field whose first localized label is "Complete" triggers completion. It requires a
     * non-zero customer rating in extn01Long and an attached signature, and lists every missing
     * item in one error dialog. A null extension skips the rating check.
     */
    public void performButtonClick(View v) {

        if (v.getTag() != null && v.getTag() instanceof MZMetaField) {

            MZMetaField field = (MZMetaField) v.getTag();

            List<Intl> intl = field.getLabel().getIntl();

            if (intl.get(0).getName().equalsIgnoreCase("Complete")) {

                boolean rateAndSignatureValidation = true;

                ServiceEntity serviceObj = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                serviceObj.setEntityStatus("Completed");
                // The completed JSON is serialized before validation, so it is only sent when both
                // checks pass.
                String completedJson = getGson().toJson(serviceObj);
                actionName = "complete";

                if (serviceObj != null) {
                    StringBuilder mesgBuilder = new StringBuilder();
                    if (serviceObj.getExtension() != null && (serviceObj.getExtension().getExtn01Long() == null || (serviceObj.getExtension().getExtn01Long() != null && serviceObj.getExtension().getExtn01Long() == 0))) {

                        if (rateAndSignatureValidation)
                            rateAndSignatureValidation = false;

                        mesgBuilder.append("Customer Rating is required");
                    }

                    if (!CommonUtilities.getInstance().isSignatureAttached(serviceObj.getAttachments())) {
                        if (rateAndSignatureValidation)
                            rateAndSignatureValidation = false;
                        if (mesgBuilder.toString().trim().isEmpty())
                            mesgBuilder.append("Signature cannot be empty");
                        else
                            mesgBuilder.append("\nSignature cannot be empty");
                    }

                    if (rateAndSignatureValidation) {
                        sendAndSaveInfo(completedJson);
                    } else {
                        if (!mesgBuilder.toString().isEmpty())
                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Error..!",
                                    mesgBuilder.toString(), "Ok");

                    }

                }

            }
        }

    }
}
