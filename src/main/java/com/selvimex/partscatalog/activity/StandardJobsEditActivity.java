/*
 * Runs an edit screen for a service entity whose form comes from meta templates, holding the
 * entity as JSON in domObjJSonString and as a parsed copy in serviceEntity. onCreate reads that
 * JSON from MZDataController, settles MODE from intent extras and, on a first edit-mode open,
 * requests an entity lock; a granted lock leads to a retrieve that restarts the activity through
 * refreshActivity. Import buttons store their target key in importToModalKey, and the matching
 * result handler writes parts or import settings into the service request picked by that key. Most
 * handlers then post the domain to the server and reload the form through updateAndReloadUI.
 */
package com.selvimex.partscatalog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.CreateKOActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on state inherited from MZActivity_Edit_SO (MODE, SB_NAME, domObjJSonString, the lock
 * fields and fab_chat) and overrides its button, edit, lock-dialog and activity-result hooks. MODE
 * 3 shows the entity read-only and MODE 4 lets it be edited, as the lock and refresh logic below
 * sets them.
 */
public class StandardJobsEditActivity extends MZActivity_Edit_SO {


    /**
     * Lock indicator text; updateEntityLockIcon hides it whenever the lock is not held elsewhere,
     * and a null reference turns that call into a no-op.
     */
    public TextView entityLockIconText;
    /**
     * Section groups of the last template passed to updateMetaTemplate, taken after repeatable
     * sections have been expanded into indexed copies.
     */
    MZMetaSectionGroup[] updSGArr = null;
    private MenuItem item_offline_notComplete, item_offline_complete;
    private OfflineDataHelper offlineXrefDataHelper;
    private boolean isRefreshed = false;
    private boolean isKubotadistributor=false;
    private boolean isAdminRole = false;
    private boolean isCustomerRole = false;
    /**
     * Parsed copy of domObjJSonString. Handlers re-parse it from the string just before they edit
     * and write the edited object back with Gson, so code that later reads the string sees the
     * change; reading this field alone may give an older state.
     */
    private ServiceEntity serviceEntity;
    /**
     * Filled from the isEntityLocked extra, which refreshActivity sets from isOutsideEntityLock
     * when it restarts the screen.
     */
    private boolean isEntityLocked = false; // forces view mode instead of editing

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String sbName = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("sb_name")) {
                sbName = getIntent().getExtras().getString("sb_name");
            }
        }
        // Fixed name for this screen, whatever sb_name the intent carried; it keys the offline
        // meta template, the recents entry, the view-mode check and the lock-enabled check, and it
        // is set before super.onCreate is called.
        SB_NAME = "SB_STANDARD_JOBS";

        // The domain comes from the shared MZDataController rather than from the intent, so the
        // caller, or EntityDetailsTaskListener before a refresh, must store it there first. A null
        // or empty string makes Gson return null, and the later null checks on serviceEntity allow
        // for that.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class) ;

        // Extras are required from here on. The MODE extra replaces the inherited value only when
        // present, for example MODE 4 passed by refreshActivity.
        MODE = getIntent().getExtras().getInt("MODE", MODE);
        // REFRESH is true only when refreshActivity restarted the screen; it stops the lock
        // request further down from being repeated after a restart.
        isRefreshed = getIntent().getExtras().getBoolean("REFRESH");
        isEntityLocked = getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked");


        // An outside lock overrides every other mode choice, and it is settled before
        // super.onCreate runs.
        if (isEntityLocked)
            MODE = 3;
        // Replaces the shared static style with the branding sent in the intent; without a
        // BRANDING_JSON extra Gson returns null for the style.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        if (serviceEntity != null) {
            // entityId starts as the entity code here and is switched to the numeric id in
            // onResume; the status shown is the display name looked up in the SRStatus catalog.
            entityId = serviceEntity.getEntityCode();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "SRStatus", serviceEntity.getEntityStatus());
            // Only entities with a non-empty code are saved to recents, as a view action carrying
            // the full domain JSON and its created and updated dates.
            if (serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty())
                new OfflineDataHelper().saveOrUpdateToRecents(this, serviceEntity.getEntityCode() + "", SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
        }

        // Only the list overload stores anything: it hands the organisation-type cross-reference
        // results to ContactHandler, whose non-null list then stops the fetch below from running
        // again.
        EntityXrefListener entityXrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse response) {
            }

            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> entityXREFResult) {
                ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXREFResult);
            }
        };

        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
        }


        // super.onCreate runs after MODE, SB_NAME and the domain are settled, and the lock step
        // below runs after it.
        super.onCreate(savedInstanceState);

        // On a first open in edit mode, an entity that already carries a non-blank lock token is
        // treated as locked by this screen: the token and lock info are adopted and no request is
        // sent. Example: a token of only spaces counts as blank, so the screen asks for a new lock
        // unless view mode is enabled for SB_NAME.
        if (MODE == 4 && !isRefreshed) {
            if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();
                entityLockInfo = serviceEntity.getEntityLockInfo(); //Store it
            } else if (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME))
                performEntityLockOperation(this, true, true, false);
        }
    }


    private void setMode() {
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            MODE = 4;
        } else {
            if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getId() != null && serviceEntity.getEntityLockInfo().getId() > 0 && serviceEntity.getEntityLockInfo().getEntityCode() != null && !serviceEntity.getEntityLockInfo().getEntityCode().isEmpty()) {
                MODE = 4; // KEY is present.... online selector
            } else {
                if (isStatusCheckEnable)
                    MODE = 4; // KEY is not present.... but check for status and change mode
                else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
                    MODE = 3;
                } else
                    MODE = 4; // KEY is not present....
                if (isEntityLocked)
                    MODE = 3;
            }
        }

    }

    /**
     * Hides the lock text when the lock is not held by someone else; when isOutsideEntityLock is
     * true the visibility is left as it was.
     */
    public void updateEntityLockIcon() {

        if (!isOutsideEntityLock && entityLockIconText != null) {
            entityLockIconText.setVisibility(View.GONE);
        }
    }

    private void resetNotRequiredValuesInDomain() {
        resetNotRequiredValuesInDomain(false);
    }

    private void resetNotRequiredValuesInDomain(boolean noProductUsageError) {
        if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
            try {
                ServiceEntity tempSOEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                if (tempSOEntity != null) {
                    if (tempSOEntity.getServiceRequests() != null && tempSOEntity.getServiceRequests().size() > 0 && tempSOEntity.getServiceRequests().get(0) != null) {
                        //Complaint Name
                        if (tempSOEntity.getServiceRequests().get(0).getComplaintName() != null) {
                            tempSOEntity.getServiceRequests().get(0).setComplaintName(null);
                        }
                        if (noProductUsageError) { //Product Usage related code here
                            if (tempSOEntity.getServiceRequests().get(0).getProduct() != null &&
                                    tempSOEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                    tempSOEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                                //Product Usage Value1
                                if (tempSOEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1() != null &&
                                        tempSOEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1().trim().equalsIgnoreCase("")) {
                                    tempSOEntity.getServiceRequests().get(0).getProduct().get(0).setUsageValue1(null);
                                }

                                //Product Usage UOM1

                                if (tempSOEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1() != null &&
                                        tempSOEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1().trim().equalsIgnoreCase("")) {
                                    tempSOEntity.getServiceRequests().get(0).getProduct().get(0).setUsageUOM1(null);
                                }
                            }
                        }
                    }

                    domObjJSonString = new Gson().toJson(tempSOEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void releaseLock() {
        if (serviceEntity != null && serviceEntity.getId() != null) {
            PerformEntityLock.getInstance().releaseLock(this, serviceEntity.getId() + "",
                    serviceEntity.getEntityCategory(),
                    serviceEntity.getEntityCode(),
                    entityLockedToken,
                    new EntityLockListener() {
                        @Override
                        public void onLockSuccess(EntityLock entityLock) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            entityLockInfo = null;
                            entityLockedToken = null;
                        }

                        @Override
                        public void onLockFailure(String message) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            entityLockInfo = null;
                            entityLockedToken = null;
                        }
                    });
        }
    }

    /**
     * One-based group and section counters written by updateMetaObject and stamped onto each
     * repeatable section; they keep their last values after the call.
     */
    int sgInd = 0;
    int secIndex = 0;

    /**
     * Expands repeatable sections of metaSummary in place against domainJSONStr and keeps the
     * groups in updSGArr. An exception from updateMetaObject is only printed, so sections expanded
     * before it stay expanded and the rest keep their templates. Callers then hand metaSummary on,
     * for example to MZDataController.
     */
    public void updateMetaTemplate(String domainJSONStr, final MZMetaSummary metaSummary) {
        MZDomainUtils.getInstance(domainJSONStr);
        this.updSGArr = metaSummary.getSectionGroups();
        try {
            updateMetaObject(metaSummary, domainJSONStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (metaSummary != null) {
            this.updSGArr = metaSummary.getSectionGroups();
        }
    }

    /**
     * This expands every repeatable section into one copy per element of its domain array.
     * Example: mapModalKey "serviceRequests[index].parts" with 3 service requests holding parts
     * gives 3 sections, whose keys become "serviceRequests[0]...", "[1]..." and "[2]...". With zero elements the
     * template section is kept once with its indexes set.
     */
    private void updateMetaObject(MZMetaSummary metaSummary, String domainJSONStr) throws Exception {
        if (metaSummary == null)
            throw new UIException("meta-json cannot be null");
        if (metaSummary.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");
        // The counter restarts on every call, so expanding a second template numbers its groups
        // from 1 again.
        sgInd = 0;
        for (MZMetaSectionGroup sectionGroup : metaSummary.getSectionGroups()) {
            sgInd++;
            // secIndex restarts only for groups that have sections, and it counts template
            // positions, so all copies made from one template share the same number.
            if (sectionGroup.getSections() != null)
                secIndex = 0;
            if (sectionGroup.getSections() == null)
                continue;
            for (MZMetaSection section : sectionGroup.getSections()) {
                secIndex++;
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());
                    // The flag must be Y, ignoring case; a missing or null value leaves the
                    // section as it is, and so does a repeatable section without mapModalKey.
                    if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            // maxRep is the element count for the section's path, for example 3
                            // for "serviceRequests[index].parts" when there are three requests and
                            // at least one of them has parts.
                            int maxRep = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), domainJSONStr);
                            // Zero elements keep the single template, whose keys still contain
                            // "[index]" because updateMapModelKey is not called for it.
                            if (maxRep == 0) {
                                section.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                                section.setSgIndex(sgInd);
                                section.setSectionIndex(secIndex);
                            } else {
                                ArrayList<MZMetaSection> sectionArrayList = new ArrayList<>(maxRep);
                                for (int repI = 0; repI < maxRep; repI++) {
                                    // Each copy is a separate object from updateMapModelKey, so
                                    // setting curInd and repeatLength on one copy leaves the
                                    // template and the other copies untouched; copy 1 of 3 gets
                                    // curInd 1 and repeatLength 3.
                                    MZMetaSection repBlockSection = updateMapModelKey(section, repI, domainJSONStr);
                                    repBlockSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                                    repBlockSection.setCurInd(repI);
                                    repBlockSection.setRepeatLength(maxRep);
                                    repBlockSection.setSgIndex(sgInd);
                                    repBlockSection.setSectionIndex(secIndex);
                                    sectionArrayList.add(repBlockSection);
                                }
                                // The copies take the template's place in the group's section list.
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
                                // The edits are made on a copy rather than on the list the loop is
                                // walking. Example: sections [A, R, B] with R expanded three times
                                // become [A, R0, R1, R2, B].
                                int at = groupSections.indexOf(section);
                                groupSections.remove(at);
                                groupSections.addAll(at, sectionArrayList);
                                sectionGroup.setSections(groupSections);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This returns how many elements the domain array named by value holds. The path forms are
     * "key", "key1[index].key2" (the number of key1 elements), "key1[n].key2" (element n only)
     * and "key1.key2". A path that cannot be resolved, or any JSON error, gives 0.
     */
    private int getRepeatableCountFromDomain(String value, String domainJSONStr) {
        // count is never changed, so every path that reaches the end returns 0.
        int count = 0;
        try {
            JSONObject domainJSON = new JSONObject(domainJSONStr);
            if (value != null) {
                // A top-level key names the array itself; if that value is not an array the inner
                // catch prints the error and the method returns 0.
                if (domainJSON.has(value)) {
                    try {
                        JSONArray ja = domainJSON.getJSONArray(value);
                        if (ja != null) {
                            return ja.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (value.contains("[index]")) {
                    // For "key1[index].key2" the key2 arrays are added up only to tell whether any
                    // key1 element has entries; the count is the number of key1 elements, as each
                    // copy takes one key1 index. Example: key1 = [{key2:[a,b]},{key2:[c]}] gives 2.
                    // A missing key1 or key2 throws, and the whole call returns 0.
                    String primKey = value.substring(0, value.indexOf("[index]"));// key1
                    Log.e("primKey", primKey);
                    JSONArray ja = domainJSON.getJSONArray(primKey);
                    int primIndexes = ja.length();
                    int secKeysLen = 0;
                    for (int k = 0; k < primIndexes; k++) {
                        JSONObject secondObj = ja.getJSONObject(k);
                        String secKey = value.substring(value.indexOf("[index].") + "[index].".length());// key2
                        Log.e("secKey", secKey);
                        secKeysLen = secKeysLen + secondObj.getJSONArray(secKey).length();
                    }
                    if (secKeysLen == 0)
                        return 0;
                    else
                        return primIndexes;
                } else if (value.contains("[") && value.contains("]") && value.contains(".")) {
                    int openBracketIndex = value.indexOf("[");
                    int closeBracketIndex = value.indexOf("]");
                    String primKey = value.substring(0, value.indexOf("["));// key1
                    if (domainJSON.has(primKey)) {
                        JSONArray ja = domainJSON.getJSONArray(primKey);
                        // An empty key1 array returns 0 before any index is read.
                        if (ja.length() > 0) {
                            // closeBracketIndex + 2 skips "]." so that "key1[3].key2" yields "key2".
                            String secKey = value.substring(closeBracketIndex + 2, value.length());// key2
                            // key1[3].key2
                            int mapModelIndex = 0;
                            try {
                                // A non-numeric index such as "[x]" is logged and element 0 is
                                // used instead; an index beyond the array makes getJSONObject
                                // throw, and the outer catch returns 0.
                                mapModelIndex = Integer.parseInt(value.substring((openBracketIndex + 1), closeBracketIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception ex) {
                                Log.e("ERR3", "failed to convert " + value.substring((openBracketIndex + 1), closeBracketIndex).trim() + " to int");
                            }
                            JSONObject secondObj = ja.getJSONObject(mapModelIndex);
                            // If key2 sits directly in the element its array length is returned;
                            // otherwise key2 is resolved again as a path inside that element, so
                            // "a[0].b.c" recurses with "b.c" on element 0 of a.
                            if (secondObj.has(secKey)) {
                                return secondObj.getJSONArray(secKey).length();
                            } else
                                return getRepeatableCountFromDomain(secKey, secondObj.toString());
                        } else
                            return 0;
                    }
                } else if (value.contains(".")) {
                    // Plain dotted form: "a.b" splits at the first dot into a and b, and a must be
                    // an object, or getJSONObject throws and the method returns 0.
                    String primKey = value.substring(0, value.indexOf("."));// key1
                    Log.e("primKey for . ", primKey);
                    String secKey = value.substring(value.indexOf(".") + 1);// key2
                    JSONObject secondObj = domainJSON.getJSONObject(primKey);
                    if (secondObj.has(secKey)) {
                        // A key2 that holds an object or a string rather than an array counts as 0
                        // copies.
                        if (secondObj.get(secKey) instanceof JSONArray)
                            return secondObj.getJSONArray(secKey).length();
                        else
                            return 0;
                    } else {
                        // Deeper paths recurse one level at a time: "a.b.c" looks for "b.c" inside
                        // a, then for c inside b.
                        return getRepeatableCountFromDomain(secKey, secondObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Copies the section through a Gson round trip and swaps every "[index]" in its serialised
     * form for the copy number, so all keys, labels and nested fields holding the placeholder
     * change together. Example: i = 1 turns "serviceRequests[index].parts" into
     * "serviceRequests[1].parts".
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int i, String domJsonStr) {
        String sectionJson = new Gson().toJson(section);
        return new Gson().fromJson(sectionJson.replace("[index]", "[" + i + "]"), MZMetaSection.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Marks the current domain Pending and hands it to saveServiceEntity. A Pending entity makes
     * refreshActivity reopen the screen in MODE 3, read-only.
     */
    public void submitServiceEntity() {
        if (domObjJSonString != null) {
            ServiceEntity so = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            if (so != null) {
                so.setEntityStatus("Pending");
            }
            saveServiceEntity(new Gson().toJson(so));
        }
    }

    public void copySupportServiceEntity() {
    }

    public void saveServiceEntity(String domObjJSonString) {
    }


    private void printPdf() {
    }

    private void createServiceQuote() {
    }

    private void createServiceOrder() {
    }

    private void createClaim() {
    }


    /**
     * Install entities keep all their products but get a customer locale on each product whose
     * source is Other; other entities are cut down to the first product of the first request
     * unless Utils reports the client code checked below. The input string comes back unchanged
     * when it is null or empty, fails to parse, or needs no change.
     */
    public String checkSingleServiceEntityRequestProduct(String soJSON) {
        if (soJSON != null && !soJSON.isEmpty()) {
            ServiceEntity svcEntity = null;
            try {
                svcEntity = new Gson().fromJson(soJSON, ServiceEntity.class);
                if (svcEntity != null) {
                    // for install do this
                    if (svcEntity.getEntitySubCategory() != null && svcEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                        if (svcEntity.getServiceRequests() != null && svcEntity.getServiceRequests().size() > 0 && svcEntity.getServiceRequests().get(0) != null) {
                            if (svcEntity.getServiceRequests().get(0).getProduct() != null && svcEntity.getServiceRequests().get(0).getProduct().size() > 0) {
                                for (ServiceEntityRequestProduct product : svcEntity.getServiceRequests().get(0).getProduct()) {
                                    if (product != null) {
                                        if (product.getProductSource() != null && product.getProductSource().equalsIgnoreCase("Other")) {
                                            // customLocale is never null after this line, so a
                                            // product with no locale gets a new one; its id is
                                            // filled from the session locale only when empty or
                                            // blank, and a session without a locale id leaves it
                                            // as it is.
                                            Locale customLocale = product.getCustomerBELocale() == null ? new Locale() : product.getCustomerBELocale();
                                            if (customLocale != null && (customLocale.getId() == null || (customLocale.getId() != null && customLocale.getId().trim().isEmpty()))) {
                                                if (CommonUtilities.getInstance().getUserSessionInfo(this) != null &&
                                                        CommonUtilities.getInstance().getUserSessionInfo(this).getLocale() != null &&
                                                        CommonUtilities.getInstance().getUserSessionInfo(this).getLocale().getId() != null) {
                                                    customLocale.setId(CommonUtilities.getInstance().getUserSessionInfo(this).getLocale().getId());
                                                }
                                            }
                                            product.setCustomerBELocale(customLocale);
                                        }
                                    }
                                }
                                // The string is rebuilt only when the first request has products,
                                // so an Install entity with none comes back exactly as given.
                                soJSON = new Gson().toJson(svcEntity);
                            }
                        }

                    } else {
                        // keep only the first product
                        if (!Utils.getInstance().isAClient("KEA") && svcEntity != null) {
                            if (svcEntity.getServiceRequests() != null && svcEntity.getServiceRequests().size() > 0 && svcEntity.getServiceRequests().get(0) != null) {
                                if (svcEntity.getServiceRequests().get(0).getProduct() != null && svcEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                    // Removing index 1 repeatedly leaves only the first product:
                                    // three products become one after two passes.
                                    while (svcEntity.getServiceRequests().get(0).getProduct().size() > 1) {
                                        svcEntity.getServiceRequests().get(0).getProduct().remove(1);
                                    }
                                    soJSON = new Gson().toJson(svcEntity);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return soJSON;
    }

    /**
     * Modal key of the import button last pressed, such as "serviceRequests[1].parts". The return,
     * picklist and order result branches and the Excel/CSV upload read it through getIndex to pick
     * the target request, so a button click must come before those results.
     */
    private String importToModalKey;

    /**
     * Buttons that carry a String tag under R.id.mzbtn are import actions, matched without regard
     * to case, and their target key comes from the R.id.mzbtn_parent_layout tag. Other buttons are
     * routed by the tag attribute of their meta field; for createKO, serviceEntity is first
     * re-parsed so the article gets the complaint and resolution as they stand in the current
     * domain.
     */
    @Override
    public void performButtonClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField metaField = (MZMetaField) view.getTag();
            if (view.getTag(R.id.mzbtn) != null && view.getTag(R.id.mzbtn) instanceof String) {
                String actionModalKey = (String) view.getTag(R.id.mzbtn);
                importToModalKey = (String) view.getTag(R.id.mzbtn_parent_layout);
                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);
                // ShoppingCart checks the current cart out into the target request at once, while
                // PartsCatalog opens the catalog and waits for its result.
                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    launchPartsCatalog(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
                    // Excel and CSV use the same chooser under different request codes, but both
                    // end in importPartsFromExcelCSV, which decides between Excel and CSV from the
                    // picked file's extension, not from the code.
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
                } else if (actionModalKey.equalsIgnoreCase("CSV")) {
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
                } else if (actionModalKey.equalsIgnoreCase("Picklist")) {
                    launchPickList(this, "Product Support");
                } else if (actionModalKey.equalsIgnoreCase("Order")) {
                    openOrderForImport();
                } else if (actionModalKey.equalsIgnoreCase("Return")) {
                    openReturnForImport();
                }
            } else {
                String btnTag = MZDomainUtils.getValueFrmAttrs("tag", (((MZMetaField) view.getTag()).getAttrs()));

                switch (btnTag) {
                    case "createKO":
                        serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        createKO();
                        break;
                }
            }
            String btnName = MZDomainUtils.getDispValue(metaField.getLabel().getIntl(), 0);
            if (btnName.equalsIgnoreCase("go")) {

            }
        }
    }

    /**
     * Builds a knowledge-article form from the bundled product_support_create_ko.json, which has a
     * search-response layout: the first hit's _source supplies the meta template and the catalog,
     * lookup and multilookup definitions, each stored offline under the Knowledge storage name. If
     * the asset reports no hits, metaSummary stays null, the section-group call below throws, and
     * the catch ends the method with nothing launched.
     */
    public void createKO() {
        String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_support_create_ko.json");
        Log.v("From JSON-SERVER", jsonString);
        JSONObject responseObj = null;
        try {
            responseObj = new JSONObject(jsonString);
            MZMetaSummary metaSummary = null;
            String domainJSONSTR = "";
            JSONObject hitsObj = responseObj.getJSONObject("hits");
            // optInt with -1 makes a missing total count as no hits.
            if (hitsObj.optInt("total", -1) > 0) {
                JSONArray jsonArrayObj = hitsObj.getJSONArray("hits");
                JSONObject jsonObj1 = jsonArrayObj.getJSONObject(0);
                JSONObject docObj = jsonObj1.getJSONObject("_source");
                if (docObj.has("meta-json")) {
                    JSONObject metaJsonObj = docObj.getJSONObject("meta-json");
                    metaSummary = getGson().fromJson(metaJsonObj.toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Knowledge") + "_META_JSON", metaJsonObj.toString());
                }
                if (docObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Knowledge") + "_CATALOG_DEFN", docObj.getJSONObject("catalog-defn").toString());
                }
                if (docObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Knowledge") + "_LOOKUP_DEFN", docObj.getJSONObject("lookup-defn").toString());
                }
                if (docObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Knowledge") + "_MULTI_LOOKUP_DEFN", docObj.getJSONObject("multilookup-defn").toString());
                }
            }

            String complaint = "";
            String solution = "";
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                complaint = serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null ? serviceEntity.getServiceRequests().get(0).getComplaintDescription() : "";
                solution = serviceEntity.getServiceRequests().get(0).getResolution() != null && serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() : "";
            }
            // JSONObject.quote adds the surrounding quotes and escapes inner quotes and
            // backslashes, so a complaint containing a double quote still yields valid JSON; an
            // entity with no first request gets an empty title and content.
            domainJSONSTR = "{\"type\":\"SRKO\",\"title\":" + JSONObject.quote(complaint) + ",\"content\":" + JSONObject.quote(solution) + ",\"category\":\"UD\",\"entityLockInfo\":{\"holdLock\":\"Y\"}}";


            JSONObject template = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "crete_ko_template.json"));
            domUtils = MZDomainUtils.getInstance(domainJSONSTR);

            updateMetaTemplate(domainJSONSTR, metaSummary);

            // The expanded groups and the article's domain replace this screen's data in
            // MZDataController before launch, which is how the next activity receives them; the
            // 21898 result branch writes this entity back.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(domainJSONSTR);
            Intent createKOIntent = new Intent(StandardJobsEditActivity.this, CreateKOActivity.class);
            createKOIntent.putExtra("DOMAIN_OBJECT", domainJSONSTR);
            createKOIntent.putExtra("META_JSON", getGson().toJson(metaSummary));
            createKOIntent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            createKOIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "crete_ko_template.json"));
            createKOIntent.putExtra("sb_name", "Knowledge");
            createKOIntent.putExtra("MODE", 4);
            createKOIntent.putExtra("STATUS", serviceEntity.getEntityStatus());
            createKOIntent.putExtra("REC_ID", serviceEntity.getEntityCode());
            // 21898 is handled in onActivityResult whatever result code the article screen
            // returns.
            startActivityForResult(createKOIntent, 21898);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * The catalog is opened by class name inside this package. Picked parts come back under
     * request code IMPORT_PARTS_CATALOG together with the same importToModalKey.
     */
    private void launchPartsCatalog(String checkOutTo) {
        // The explicit class name inside this app's package selects the catalog screen, so the
        // action string alone does not decide which activity opens.
        Intent cartIntent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        String packageName = this.getPackageName();
        cartIntent.setClassName(packageName, "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle b = new Bundle();
        b.putString("type_of_search", "global_search");
        b.putString("search_text", "");
        b.putString("isFrom", "GetStarted");
        b.putString("importToModalKey", checkOutTo);
        // serviceOrder is inherited; a saved one with a positive id sends that id, otherwise the
        // catalog is told the parts are for "New SO".
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)
            b.putString("importToEntityId", "" + serviceOrder.getId());
        else
            b.putString("importToEntityId", "New SO");
        cartIntent.putExtras(b);
        startActivityForResult(cartIntent, IMPORT_PARTS_CATALOG);
    }

    /**
     * Posts to /cart/checkOutCart only when a connection is available, otherwise shows the network
     * message and sends nothing. On SUCCESS the first response item's listItems become parts
     * appended to the request named by checkOutTo; any other status joins the app messages one per
     * line into a Failed to Checkout dialog.
     */
    private void checkOutCart(final String checkOutTo) {
        Bundle bb = new Bundle();
        bb.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            JSONObject jsonO = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                            List<PickListItem> pickListItems = (List<PickListItem>) (new Gson().fromJson(jsonO.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType()));

                            // add pts to domainJSON
                            if (checkOutTo != null) {
                                // getIndex turns "serviceRequests[1].parts" into 1, so the cart's
                                // parts go after the existing parts of the second request.
                                int index = getIndex(checkOutTo);
                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequestPart> parts = serviceEntity.getServiceRequests().get(index).getParts();
                                List<ServiceEntityRequestPart> checkoutParts = convertPickListToParts(pickListItems);
                                parts.addAll(checkoutParts);
                                serviceEntity.getServiceRequests().get(index).setParts(parts);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                // The form is rebuilt from the meta template stored offline under
                                // this screen's storage name, the same one every reload in this
                                // class uses.
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(StandardJobsEditActivity.this, Utils.getInstance().getMetaStorageName(StandardJobsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                updateAndReloadUI(domObjJSonString, metaSummary, 0);
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    } else {
                        try {
                            String msg = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                msg = msg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(StandardJobsEditActivity.this, "Failed to Checkout : - ", "Info", msg, "Ok");
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            new CartCheckoutAsyncTaskPost(this, bb, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {

            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    /**
     * Keeps only items whose type is Part, ignoring case, and that carry a part; any other item is
     * dropped, and a null list gives null. Quantity is written with toPlainString, so 1E+1 becomes
     * "10" rather than scientific notation, and the part name comes from the first localised
     * entry.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> pickListItems) {
        if (pickListItems != null) {
            ArrayList<ServiceEntityRequestPart> parts = new ArrayList<ServiceEntityRequestPart>();
            for (PickListItem plti : pickListItems) {
                ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                if (plti.getItemType().equalsIgnoreCase("Part") && plti.getPart() != null) {
                    if (plti.getPart().getId() != null)
                        part.setPartId(plti.getPart().getId().longValue());
                    part.setPart(convertPart(plti.getPart()));
                    ServiceEntityAmount psa = new ServiceEntityAmount();
                    psa.setRequestedQty(plti.getPartQty().toPlainString());
                    psa.setRequestedAmount(plti.getAmount().getRequestedAmount());
                    part.setPartAmount(psa);
                    part.setIsKit(plti.getPart().getIsKit());
                    part.setPartName(plti.getPart().getPartIntl().get(0).getName());
                    part.setPartCode(plti.getPart().getCode());
                    part.setPartType(plti.getPart().getType());
                    parts.add(part);
                }
            }
            return parts;
        }
        return null;
    }

    /**
     * Copies only code, active flag, kit flag, unit of measure and type into the service-entity
     * Part; the catalog id is carried separately as partId by convertPickListToParts.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part _part) {
        Part part = new Part();
        part.setCode(_part.getCode());
        part.setIsActive(_part.getIsActive());
        part.setIsKit(_part.getIsKit());
        part.setUom(_part.getUom());
        part.setType(_part.getType());
        return part;
    }

    /**
     * Reads the number between the first [ and the first ]: "serviceRequests[2].parts" gives 2. A
     * key without brackets, a null key or a non-numeric index such as "[index]" gives 0, so the
     * first request is the default target.
     */
    private int getIndex(String checkOutTo) {
        int index = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", checkOutTo.indexOf('[') + "");
            Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(']') + "");
            String ind = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                index = Integer.parseInt(ind);
            } catch (Exception ex) {

            }
            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')) + "");
        }
        return index;
    }

    /**
     * Each branch handles one request code, and super.onActivityResult runs after the switch for
     * every code, including those handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // createKO replaced the shared domain in MZDataController with the article's JSON, so
            // this entity's JSON is put back whatever the article screen returned.
            case 21898:
                String domainJsonOfCreateKO = getGson().toJson(serviceEntity);
                MZDataController.getInstance().setDomObjJSonString(domainJsonOfCreateKO);
                break;
            // Parts from the catalog are added only when the result carries both PICK_LIST_JSON
            // and FROM_CART; the target key is read from the returned extras, which
            // launchPartsCatalog filled with importToModalKey, not from the field. Unlike the
            // order and return branches, no amounts are requested from the server.
            case IMPORT_PARTS_CATALOG: {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                            List<PickListItem> pickListItems = (List<PickListItem>) (new Gson().fromJson(jsonObj.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType()));

                            // add pts to domainJSON
                            String checkOutTo = data.getExtras().getString("importToModalKey");
                            if (checkOutTo != null) {
                                int index = getIndex(checkOutTo);
                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequestPart> parts = serviceEntity.getServiceRequests().get(index).getParts();
                                List<ServiceEntityRequestPart> checkoutParts = convertPickListToParts(pickListItems);
                                parts.addAll(checkoutParts);
                                serviceEntity.getServiceRequests().get(index).setParts(parts);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(StandardJobsEditActivity.this, Utils.getInstance().getMetaStorageName(StandardJobsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                updateAndReloadUI(domObjJSonString, metaSummary, 0);
                            }
                        } catch (Exception ex) {
                            Log.e("ERROR 111", String.valueOf(ex.getMessage()));
                        }
                    }
                }
                break;
            }

            // The file is imported only when the chooser returned RESULT_OK; a cancelled pick does
            // nothing.
            case 31018: {
                if (resultCode == RESULT_OK) {
                    // get the URI from data
                    importPartsFromExcelCSV(data);
                }
                break;
            }
            case 31019: {
                if (resultCode == RESULT_OK) {
                    // get the URI from data
                    importPartsFromExcelCSV(data);
                }
                break;
            }

            // Reasons from the reason screen are appended to the entity's list, and a selected
            // action of NeedInfo or Rejected sets the status of that name; any other action leaves
            // the status unchanged before the save.
            case 21888: {

                if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                    ArrayList<Reason> srlst = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                    }.getType());
                    ServiceEntity so = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    if (srlst != null && srlst.size() > 0) {
                        so.getReasons().addAll(srlst);
                    }
                    if (data.getExtras().containsKey("selected_action")) {
                        String selectedAction = data.getStringExtra("selected_action");
                        if (selectedAction != null) {
                            if (selectedAction.equalsIgnoreCase("NeedInfo")) {
                                so.setEntityStatus("NeedInfo");
                            } else if (selectedAction.equalsIgnoreCase("Rejected")) {
                                so.setEntityStatus("Rejected");
                            }
                        }
                    }

                    saveServiceEntity(getGson().toJson(so));
                }
                break;
            }

            // On Import Return
            case 31026: {
                // Each returned line becomes a Standard part with its number as code and its
                // requested quantity; the lines are appended to the request picked by
                // importToModalKey and stored in domObjJSonString before the amounts request is
                // sent.
                if (resultCode == RESULT_OK) {
                    List<PurchaseOrderItem> poList = new Gson().fromJson(data.getStringExtra("importReturns"), new TypeToken<List<PurchaseOrderItem>>() {
                    }.getType());
                    int index = getIndex(importToModalKey);
                    // add pts to domainJSON
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest request = serviceEntity.getServiceRequests().get(index);
                    List<ServiceEntityRequestPart> parts = request.getParts();


                    for (PurchaseOrderItem poi : poList) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(poi.getNumber());
                        ServiceEntityAmount sea = new ServiceEntityAmount();
                        sea.setRequestedQty(poi.getRequestedQuantity());
                        part.setPartAmount(sea);
                        parts.add(part);
                    }
                    request.setParts(parts);
                    serviceEntity.getServiceRequests().set(index, request);
                    domObjJSonString = new Gson().toJson(serviceEntity);

                    AsyncTaskListener li = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            try {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getItems() != null) {
                                        String json = gson.toJson(mizeResponse.getItems().get(0));
                                        ServiceEntity soement = new Gson().fromJson(json, ServiceEntity.class);
                                        if (soement != null) {
                                            domObjJSonString = json;
                                            MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(StandardJobsEditActivity.this, Utils.getInstance().getMetaStorageName(StandardJobsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            updateAndReloadUI(domObjJSonString, metaSummary, 0);
                                        }
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    Bundle bb = new Bundle();
                    bb.putString("URL", "/supportrequest/calculatePartAmounts");
                    // The server prices the parts; a response whose first item parses as an entity
                    // replaces the domain and reloads the form, while a response without items
                    // leaves the locally appended parts in domObjJSonString with no reload.
                    bb.putString("postString", domObjJSonString);
                    bb.putString("REQUEST_TYPE", "POST");
                    GenericAsyncTask genericAsyncTask = new GenericAsyncTask(this, bb, li);
                    genericAsyncTask.execute();
                }
                break;
            }

            case 31125: {
                // The picked item names its picklist in the master_PickListCode attribute; if
                // several attributes match, the last one wins, and none leaves the code empty.
                if (resultCode == RESULT_OK) {
                    String picklistJson = data.getStringExtra("item_selected");
                    HomeList homeList = new Gson().fromJson(picklistJson, HomeList.class);
                    Attributes[] attributes = homeList.getAttributes();
                    String pickListCode = "";
                    for (int i = 0; i < attributes.length; i++) {
                        if (attributes[i].getName().equalsIgnoreCase("master_PickListCode")) {
                            pickListCode = attributes[i].getValue();
                        }
                    }
                    // add pts to domainJSON
                    int index = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest request = serviceEntity.getServiceRequests().get(index);
                    // Instead of adding parts locally, the request is tagged with an import job, a
                    // PickList source and the picklist code, and /supportrequest/pickList does the
                    // import; only SUCCESS replaces the domain, while other statuses fill the
                    // error map and show a Failed to Save dialog.
                    request.setJobCode("serviceEntityRequestPartImportJob");
                    request.setImportFrom("PickList");
                    request.setPickListCode(pickListCode);
                    serviceEntity.getServiceRequests().set(index, request);
                    domObjJSonString = new Gson().toJson(serviceEntity);

                    AsyncTaskListener li = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            try {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String json = gson.toJson(mizeResponse.getItems().get(0));
                                            domObjJSonString = json;
                                            MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(StandardJobsEditActivity.this, Utils.getInstance().getMetaStorageName(StandardJobsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            updateAndReloadUI(domObjJSonString, metaSummary, 0);
                                        }
                                    } else {
                                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                        String errorMsg = "";
                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                            errorMsg = errorMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }
                                        CommonUtilities.getInstance().showDialog(StandardJobsEditActivity.this, "", "Failed to Save", errorMsg, "OK");
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    Bundle bb = new Bundle();
                    bb.putString("URL", "/supportrequest/pickList");
                    bb.putString("postString", domObjJSonString);
                    bb.putString("REQUEST_TYPE", "POST");
                    GenericAsyncTask genericAsyncTask = new GenericAsyncTask(this, bb, li);
                    genericAsyncTask.execute();
                }
                break;

            }
            // Same flow as the return import, reading the imported order lines from the
            // importOrders extra instead.
            case 31126: {
                if (resultCode == RESULT_OK) {
                    List<PurchaseOrderItem> poList = new Gson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {
                    }.getType());
                    int index = getIndex(importToModalKey);
                    // add pts to domainJSON
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest request = serviceEntity.getServiceRequests().get(index);
                    List<ServiceEntityRequestPart> parts = request.getParts();


                    for (PurchaseOrderItem poi : poList) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(poi.getNumber());
                        ServiceEntityAmount sea = new ServiceEntityAmount();
                        sea.setRequestedQty(poi.getRequestedQuantity());
                        part.setPartAmount(sea);
                        parts.add(part);
                    }
                    request.setParts(parts);
                    serviceEntity.getServiceRequests().set(index, request);
                    domObjJSonString = new Gson().toJson(serviceEntity);

                    AsyncTaskListener li = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            try {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getItems() != null) {
                                        String json = gson.toJson(mizeResponse.getItems().get(0));
                                        ServiceEntity soement = new Gson().fromJson(json, ServiceEntity.class);
                                        if (soement != null) {
                                            domObjJSonString = json;
                                            MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(StandardJobsEditActivity.this, Utils.getInstance().getMetaStorageName(StandardJobsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            updateAndReloadUI(domObjJSonString, metaSummary, 0);
                                        }
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    Bundle bb = new Bundle();
                    bb.putString("URL", "/supportrequest/calculatePartAmounts");
                    bb.putString("postString", domObjJSonString);
                    bb.putString("REQUEST_TYPE", "POST");
                    GenericAsyncTask genericAsyncTask = new GenericAsyncTask(this, bb, li);
                    genericAsyncTask.execute();
                }
                break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs a chain of callbacks: the picked file is fetched, uploaded as an import file, and on
     * SUCCESS its generated name is set on the target request with an import job code.
     * /supportrequest/importParts is then called; a SUCCESS response replaces the domain and
     * reloads the form, any other status fills the error map and shows a Failed to Save dialog. A
     * result without a data URI does nothing.
     */
    private void importPartsFromExcelCSV(Intent data) {
        if (data.getData() != null) {
            try {
                String temp_extension = FileUtils.getFileExtension(this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attD) {

                        bitmapManager.uploadImportFile(StandardJobsEditActivity.this, attD.getFile_path(), attD.getFileName(), attD.getFileExtension(), new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {
                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    try {
                                        String mzUploadedFilesJSON = new Gson().toJson(mizeResponse.getItems());
                                        String muF = new JSONArray(mzUploadedFilesJSON).getJSONObject(0).toString();
                                        MZUploadFile muploadedfile = new Gson().fromJson(muF, MZUploadFile.class);
                                        // Only the first uploaded file is used, and the request
                                        // gets its server-generated name rather than the local
                                        // file name.
                                        String fileName = muploadedfile.getGeneratedFileName();
                                        int index = getIndex(importToModalKey);
                                        // add pts to domainJSON
                                        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                        ServiceEntityRequest request = serviceEntity.getServiceRequests().get(index);
                                        request.setJobCode("serviceEntityRequestPartImportJob");
                                        request.setImportFileName(fileName);
                                        // The type follows the extension, ignoring case: "CSV" or
                                        // "csv" selects CSV and anything else, for example "xlsx",
                                        // selects Excel.
                                        if (temp_extension.toLowerCase().contains("csv")) {
                                            request.setImportFrom("CSV");
                                            request.setImportFileType("CSV");
                                        } else {
                                            request.setImportFrom("Excel");
                                            request.setImportFileType("Excel");
                                        }
                                        serviceEntity.getServiceRequests().set(index, request);
                                        domObjJSonString = new Gson().toJson(serviceEntity);

                                        AsyncTaskListener li = new AsyncTaskListener() {
                                            @Override
                                            public void OnTaskStarted() {

                                            }

                                            @Override
                                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                                try {
                                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                                        Gson gson = new Gson();
                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                            if (mizeResponse.getItems() != null) {
                                                                String json = gson.toJson(mizeResponse.getItems().get(0));
                                                                domObjJSonString = json;
                                                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(StandardJobsEditActivity.this, Utils.getInstance().getMetaStorageName(StandardJobsEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                                                updateAndReloadUI(domObjJSonString, metaSummary, 0);
                                                            }
                                                        } else {
                                                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                            String errorMsg = "";
                                                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                errorMsg = errorMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                            }
                                                            CommonUtilities.getInstance().showDialog(StandardJobsEditActivity.this, "", "Failed to Save", errorMsg, "OK");
                                                        }
                                                    }
                                                } catch (Exception ee) {
                                                    ee.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void OnTaskInProgress(int i) {

                                            }
                                        };
                                        Bundle bb = new Bundle();
                                        bb.putString("URL", "/supportrequest/importParts");
                                        bb.putString("postString", domObjJSonString);
                                        bb.putString("REQUEST_TYPE", "POST");
                                        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(StandardJobsEditActivity.this, bb, li);
                                        genericAsyncTask.execute();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always builds a new dialog and ignores the one passed in; the message is the localised
     * loading text, or a fixed English text when none is set. It cannot be cancelled, so only the
     * listener's dismiss calls close it.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog pD) {
        String loaderMsg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        pD = new ProgressDialog(this);
        if (loaderMsg == null)
            pD.setMessage("Loading Please wait...");
        else {
            pD.setMessage(loaderMsg);
        }
        pD.setIndeterminate(false);
        pD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pD.setCancelable(false);
        return pD;
    }

    private void showReasons(String selectedAction) {
        String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_support_reason.json");
        Log.v("From JSON-SERVER", jsonString);
        JSONObject responseObj = null;
        try {
            responseObj = new JSONObject(jsonString);
            MZMetaSummary metaSummary = null;
            String domainJSONSTR = "";
            JSONObject hitsObj = responseObj.getJSONObject("hits");
            if (hitsObj.optInt("total", -1) > 0) {
                JSONArray jsonArrayObj = hitsObj.getJSONArray("hits");
                JSONObject jsonObj1 = jsonArrayObj.getJSONObject(0);
                JSONObject docObj = jsonObj1.getJSONObject("_source");
                if (docObj.has("meta-json")) {
                    JSONObject metaJsonObj = docObj.getJSONObject("meta-json");
                    metaSummary = getGson().fromJson(metaJsonObj.toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_META_JSON", metaJsonObj.toString());
                }
                if (docObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_CATALOG_DEFN", docObj.getJSONObject("catalog-defn").toString());
                }
                if (docObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_LOOKUP_DEFN", docObj.getJSONObject("lookup-defn").toString());
                }
                if (docObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_MULTI_LOOKUP_DEFN", docObj.getJSONObject("multilookup-defn").toString());
                }
            }
            ArrayList<Reason> lst = new ArrayList<Reason>();
            String domainJSON = getGson().toJson(lst);


            JSONObject template = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reason_template.json"));
            domUtils = MZDomainUtils.getInstance(domainJSON);
            domUtils.setValueAndRetUpdateJSON("entityStatus", serviceEntity.getEntityStatus(), template, template).toString();

            domainJSONSTR = "{reasons:[" + domUtils.setValueAndRetUpdateJSON("entityType", "ProductSupport", template, template).toString() + "]}";

            updateMetaTemplate(domainJSONSTR, metaSummary);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(domainJSONSTR);
            Intent reasonsIntent = new Intent(StandardJobsEditActivity.this, ReasonsActivity.class);
            reasonsIntent.putExtra("DOMAIN_OBJECT", domainJSONSTR);
            reasonsIntent.putExtra("META_JSON", getGson().toJson(metaSummary));
            reasonsIntent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            reasonsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            reasonsIntent.putExtra("IS_NEW", false);
            reasonsIntent.putExtra("sb_name", "Reasons");
            reasonsIntent.putExtra("MODE", 4);
            reasonsIntent.putExtra("STATUS", serviceEntity.getEntityStatus());
            reasonsIntent.putExtra("REC_ID", serviceEntity.getEntityCode());
            reasonsIntent.putExtra("selected_action", selectedAction);
            startActivityForResult(reasonsIntent, 21888);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the entity again by its numeric id from /supportrequest/retrieve;
     * EntityDetailsTaskListener shows a progress dialog and, on SUCCESS, restarts the screen with
     * the fresh copy.
     */
    private void retrieveEntityData() {
        Bundle b = new Bundle();
        b.putString("SERVICE_URL", "/supportrequest/retrieve");
        new GetDetailsAsyncPost(this, serviceEntity.getId() + "", b, new EntityDetailsTaskListener(null, null)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }


    /**
     * Chooses the lock dialog flags from whether the lock found belongs to the current user; both
     * calls pass false for the active-user check, so the dialog opens without the chat
     * availability lookup.
     */
    private void handleLockFail() {
        if (CommonUtilities.getInstance().isRecordLockedByMe(StandardJobsEditActivity.this, otherUserEntityLockInfo)) {
            showRecLocDialog(StandardJobsEditActivity.this, otherUserEntityLockInfo, true, true, false);
        } else {
            showRecLocDialog(StandardJobsEditActivity.this, otherUserEntityLockInfo, false, false, false);
        }
    }

    /**
     * Handles the retrieve response: it closes the progress dialog, and on SUCCESS with a first
     * item stores the entity, with this screen's lock info copied onto it, as the new domain
     * before calling refreshActivity. Any other status only closes the dialog.
     */
    class EntityDetailsTaskListener implements AsyncTaskListener {
        Bundle in = null;
        ProgressDialog pD = null;

        public EntityDetailsTaskListener(Bundle in, ProgressDialog pD) {
            this.in = in;
            // pD is never null after this, because setUIForProgressDialog creates the dialog
            // itself.
            this.pD = setUIForProgressDialog(pD);

        }

        @Override
        public void OnTaskStarted() {
            // The isFinishing checks keep the dialog from being shown or dismissed on a closing
            // screen, and a failure from show is only logged.
            if (pD != null && !StandardJobsEditActivity.this.isFinishing()) {
                try {
                    pD.show();
                } catch (Exception e) {
                    Log.e("ERROR", String.valueOf(e.getMessage()));
                }
            }
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));
            if (pD != null && pD.isShowing() && !StandardJobsEditActivity.this.isFinishing()) {
                pD.dismiss();
            }
            if (mizeResponse != null) {
                try {
                    if (mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {
                                String json = gson.toJson(mizeResponse.getItems().get(0));
                                serviceEntity = new Gson().fromJson(json, ServiceEntity.class);
                                // The retrieved copy gets the lock info held by this screen, so
                                // the restarted screen still sees its own lock.
                                serviceEntity.setEntityLockInfo(entityLockInfo);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                // The restarted instance reads its domain from MZDataController in
                                // onCreate, so the fresh copy must be stored there before
                                // refreshActivity.
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                if (pD != null && pD.isShowing() && !StandardJobsEditActivity.this.isFinishing()) {
                                    pD.dismiss();
                                }
                                refreshActivity(mizeResponse);
                            }
                        } else if (pD != null && pD.isShowing() && !StandardJobsEditActivity.this.isFinishing()) {
                            pD.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void OnTaskInProgress(int i) {

        }
    }

    /**
     * Restarts this activity with the old extras plus new state and finishes the current one; the
     * zero transitions around startActivity suppress the animation, so the restart looks like a
     * redraw.
     */
    private void refreshActivity(MizeResponse mizeResponse) {
        Intent refreshedIntent = new Intent(StandardJobsEditActivity.this, StandardJobsEditActivity.class);
        refreshedIntent.putExtras(getIntent().getExtras());
        refreshedIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        if (mizeResponse != null && mizeResponse.getMeta() != null) {
            refreshedIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
        }
        // A Pending entity reopens read-only in MODE 3. Otherwise MODE becomes 4 and the selected
        // item is carried over; after a new entity or MODE 5, indexes above 4 move back by 2, so 6
        // becomes 4 while 3 stays 3.
        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            MODE = 3;
        } else {
            if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                if (getCurSelectedItem() > 4)
                    refreshedIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                else
                    refreshedIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
            } else {
                refreshedIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
            }
            MODE = 4;

        }
        refreshedIntent.putExtra("MODE", MODE);
        // A lock held elsewhere reopens the screen read-only whatever MODE says.
        refreshedIntent.putExtra("isEntityLocked", isOutsideEntityLock);
        // A response means the restart follows a retrieve, so status checking is turned on; a
        // dialog close passes null and turns it off. REFRESH true keeps the new onCreate from
        // asking for the lock again.
        if (mizeResponse != null) {
            refreshedIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
        } else {
            refreshedIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
        }
        refreshedIntent.putExtra("IS_NEW", false);
        refreshedIntent.putExtra("REFRESH", true);
        overridePendingTransition(0, 0);
        startActivity(refreshedIntent);
        overridePendingTransition(0, 0);
        StandardJobsEditActivity.this.finish();
    }

    /**
     * @param activity       Current Activity
     * @param lockInfo       EntityLock
     * @param isLockByMe     Entity locked by ME?
     * @param isFromOtherSrc Entity locked from other sources
     */
    @Override
    public void showRecLocDialog(AppCompatActivity activity, EntityLock lockInfo, boolean isLockByMe, boolean isFromOtherSrc, boolean isActiveUserCheck) {

        // The chat availability lookup runs only with real-time lock chat enabled, a caller asking
        // for it and a lock held by someone else; every other case shows the dialog at once.
        if (enableLockRTC && isActiveUserCheck && !isLockByMe) {
            checkForActiveUser(activity, lockInfo, isLockByMe, isFromOtherSrc);

        } else {
            showLockedDialog(activity, lockInfo, isLockByMe, isFromOtherSrc, false);
        }
    }

    private void checkForActiveUser(AppCompatActivity activity, EntityLock lockInfo, boolean isLockByMe, boolean isFromOtherSrc) {
        // The lock info checked is the entity's own when it is locked by the current user and the
        // other user's otherwise.
        ChatHandler.getInstance().checkForUserAvailability(StandardJobsEditActivity.this, serviceEntity.getId() + "", (isLockByMe) ? serviceEntity.getEntityLockInfo() : otherUserEntityLockInfo, getEntityType(), new UserAvailabilityListener() {
            @Override
            public void isUserAvailable(boolean isAvailable) {
                Log.i("Jordan", "isAvailable: " + isAvailable);
                // The answer is kept in isUserOnline for the dialog, which is opened with fromChat
                // true so closing it does not restart the screen.
                isUserOnline = isAvailable;
                showLockedDialog(activity, lockInfo, isLockByMe, isFromOtherSrc, true);
            }
        });
    }

    /**
     * Shows the shared lock dialog; closing it restarts the screen through refreshActivity(null)
     * unless it came from the chat lookup, and the chat action opens the chat window only when
     * real-time lock chat is enabled.
     */
    public void showLockedDialog(AppCompatActivity activity, EntityLock lockInfo, boolean isLockByMe, boolean isFromOtherSrc, boolean fromChat) {
        Utils.getInstance().showRecLocDialog(activity, lockInfo, isLockByMe, isFromOtherSrc, isEntityLockInfoExist(), isUserOnline, true, new LockDialogListener() {
            @Override
            public void OnDialogClosed(String message) {
                if (!fromChat)
                    refreshActivity(null);
            }

            @Override
            public void OnChat(String message) {
                if (enableLockRTC)
                    ChatHandler.getInstance().enableChatWindow(StandardJobsEditActivity.this, fab_chat);
            }

            @Override
            public void OnLockReleaseClicked(String message) {

            }
        });
    }

    /**
     * Acts only when acquireLock is true, the entity has an id and locking is enabled for SB_NAME.
     * It posts the entity id, type, code and status with an entityLockInfo of holdLock Y to
     * /entitylock/acquire, and the answer arrives in entityLockAsyncTaskListenerSE.
     */
    public void performEntityLockOperation(AppCompatActivity context, boolean acquireLock, boolean isCustomLock, boolean isImp) {

        if (serviceEntity != null && serviceEntity.getId() != null && acquireLock) {
            if (Utils.getInstance().isLockEnabled(this, SB_NAME)) {

                try {
                    JSONObject requestObjToLock = new JSONObject();
                    requestObjToLock.put("entityId", serviceEntity.getId());
                    requestObjToLock.put("entityType", serviceEntity.getEntityType());
                    requestObjToLock.put("entityCode", serviceEntity.getEntityCode());
                    JSONObject entityLockInfo = new JSONObject();
                    entityLockInfo.put("holdLock", "Y");
                    requestObjToLock.put("entityLockInfo", entityLockInfo);
                    Bundle bundle = new Bundle();
                    requestObjToLock.put("entityStatus", serviceEntity.getEntityStatus());
                    bundle.putString("URL", "/entitylock/acquire");

                    EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(this, requestObjToLock.toString(), bundle, entityLockAsyncTaskListenerSE);
                    entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

        }
    }

    @Override
    public void performEdit(View v) {
        // The base class handles the edit first, then this screen asks for a lock; a granted lock
        // leads to a retrieve and a restart.
        super.performEdit(v);
        performEntityLockOperation(this, true, false, false);
    }

    /**
     * On SUCCESS the lock from the first item is kept with holdLock forced to Y, its token becomes
     * entityLockedToken, it is written into the domain, and retrieveEntityData reloads the entity.
     * On failure the app messages are joined, any lock info in the first item is stored as the
     * other user's lock here and in MZDataController, the menu is rebuilt and the lock dialog is
     * shown.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        JSONObject jsonObjResponse = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockInfo = getGson().fromJson(jsonObjResponse.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(serviceEntity);
                        updateEntityLockIcon();
                        retrieveEntityData();
                    } else {
                        setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        String errorMsg = "";
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            errorMsg = errorMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                            if (mizeResponse.getItems().get(0) != null) {
                                JSONObject jsonObjResponse = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                                otherUserEntityLockInfo = getGson().fromJson(jsonObjResponse.getString("entityLockInfo"), EntityLock.class);
                                MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                            }
                        }
                        // The match is case-sensitive: a message containing "locked" switches the
                        // screen to read-only MODE 3 and marks the lock as held elsewhere, while
                        // one with only "Locked" leaves the mode unchanged.
                        if (errorMsg.contains("locked")) {
                            isOutsideEntityLock = true;
                            MODE = 3;
                        }
                        invalidateOptionsMenu();
                        updateEntityLockIcon();
                        handleLockFail();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void OnTaskInProgress(int i) {
        }
    };
    /**
     * Result of the last chat availability lookup, passed to the lock dialog; false until a lookup
     * answers.
     */
    boolean isUserOnline = false;

    @Override
    protected void onResume() {
        // entityId changes from the entity code set in onCreate to the numeric id before
        // super.onResume, and chat is set up with that id.
        if (serviceEntity != null && serviceEntity.getId() != null)
            entityId = String.valueOf(serviceEntity.getId());
        super.onResume();
        instance = this;
        if (instance != null && entityId != null)
            checkNInitializeChat(instance, entityId);

    }

    /**
     * Does nothing unless real-time lock chat is enabled. The chat button shows only when a chat
     * is already started; the listener is attached on every call, a shared object is created when
     * the entity carries lock info, and a tap hides the button and opens the chat window.
     */
    private void checkNInitializeChat(AppCompatActivity context, String id) {
        if (enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated())
                fab_chat.setVisibility(View.VISIBLE);
            else
                fab_chat.setVisibility(View.GONE);

            ChatHandler.getInstance().initializeLChatListener(context, fab_chat);
            if (serviceEntity.getEntityLockInfo() != null)
                ChatHandler.getInstance().createSharedObject(context, id, serviceEntity.getEntityLockInfo(), getEntityType());
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(context, fab_chat);
                }
            });
        }
    }

}
