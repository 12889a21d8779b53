/*
 * Runs the screen for one support request, whose working copy lives in the inherited string
 * domObjJSonString and is parsed into a ServiceEntity whenever a method needs to change it.
 * onCreate chooses the support type, the MODE and the lock state from intent extras, the entity
 * status and the user's roles. onCreateOptionsMenu then shows only the actions that MODE, status
 * and privileges allow. Each action edits a fresh parse of domObjJSonString and posts it. On a
 * reply it usually pushes the returned JSON and the expanded section groups into the
 * MZDataController singleton, then restarts this activity with extras such as MODE, STATUS_CODE,
 * ERR_MAP and REFRESH. updateMetaTemplate must run before each read of updSGArr, and a successful
 * lock acquisition is followed by retrieveEntityData, which reloads the entity and restarts the
 * screen.
 */
package com.selvimex.support.meta.activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Menu;
import com.couchbase.lite.Document;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.common.SupportHelper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.uimodel.MZMetaSummary;
import android.util.Log;
import android.widget.Toast;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import android.os.AsyncTask;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.uimodel.MZMetaSection;
import java.util.HashMap;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.uimodel.MZMetaField;
import java.util.Calendar;
import java.util.LinkedList;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.dywidgets.CreateKOActivity;
import java.lang.reflect.Type;
import android.app.Activity;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import android.app.ProgressDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.web.MizeAsyncTask;

/**
 * Builds on MZActivity_Edit_SO. MODE, SB_NAME, domObjJSonString, entityLockInfo,
 * entityLockedToken, isOutsideEntityLock, isSelfAcquiredEntityLock, sectionGrpArr, serviceOrder,
 * domUtils, bitmapManager, fab_chat, enableLockRTC and instance are used here but not declared, so
 * they come from that base class. Within this class, MODE takes the values 3, 4 and 5. 3 is what
 * view mode produces and hides every state-changing menu action. 4 is what an unlocked, editable
 * record gets. 5 marks a record that has not been saved yet.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO
{
    /**
     * Holds the view's text1 tag from the last import button click. importPartsFromExcelCSV
     * compares it with "ProductImportType" to choose both the job code and the import URL. That
     * path assumes performButtonClick stored a non-null value first.
     */
    private String dropDownType;
    /**
     * Public so outside code can attach the lock label. This class only reads it, in
     * updateEntityLockIcon, and skips it while it is null.
     */
    public TextView entityLockIconText;
    /**
     * Map-model key of the section that receives imported parts, stored by performButtonClick. The
     * result handlers pass it to getIndex, so a key containing "[2]" sends the import to the third
     * service request, and a key without brackets sends it to the first.
     */
    private String importToModalKey;
    /**
     * Captured by displayLocaleLabelsForOptionsMenu on each menu build, together with the next
     * field. checkCompleteNDisplay dereferences both, so it can only run after onCreateOptionsMenu
     * has filled them.
     */
    private MenuItem item_offline_complete;
    private MenuItem item_offline_notComplete;
    /**
     * Created fresh on every call to getComplaintCatalogValues, and kept in a field so the
     * asynchronous callback can write the fetched complaint catalog to the local store.
     */
    private OfflineDataHelper offlineXrefDataHelper;
    /**
     * Parsed copy of the record. Several handlers re-parse it from domObjJSonString and overwrite
     * it, and getComplaintCatalogValues writes it back. At any moment it can be older or newer
     * than the string, so read the string when the latest user edits matter.
     */
    private ServiceEntity serviceEntity;
    /**
     * Section groups produced by the last updateMetaTemplate call, with repeatable sections
     * already expanded. Every success path calls updateMetaTemplate first and then serialises this
     * into MZDataController. Reversing that order would publish the groups of an earlier call.
     */
    MZMetaSectionGroup[] updSGArr = null;
    /**
     * Comes from the REFRESH extra. When it is true, onCreate skips the lock step even in MODE 4.
     * Most restarts set it so that a reload does not ask for the lock again.
     */
    private boolean isRefreshed = false;
    /**
     * True only when the client check matches "KEA" and the user holds both roles tested in
     * onCreate. checkPrivileges uses it to open Distributor statuses to this user.
     */
    private boolean isKubotadistributor = false;
    /**
     * Set when the cached group name for "ProductSupport" is "company" (case-insensitive). The
     * next flag is set the same way for "customer". Both stay false when no group name is cached.
     */
    private boolean isAdminRole = false;
    private boolean isCustomerRole = false;
    /**
     * From the optional isEntityLocked extra. In setMode it forces MODE 3 on the online,
     * not-yet-locked path, and onCreate copies it into isOutsideEntityLock for every record that
     * is not new.
     */
    private boolean isEntityLocked = false;
    /**
     * Both counters are one-based. updateMetaObject sets them while it walks the meta, then stamps
     * them onto each section as its group and section position. The second counter restarts in
     * each group that has sections.
     */
    int sgInd = 0;
    int secIndex = 0;

    /**
     * Receives the reply to the /entitylock/acquire post made by performEntityLockOperation. On
     * success it stores the token and restarts through retrieveEntityData. On failure it records
     * who holds the lock, switches to view mode and shows the lock dialog.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener()
    {
        @Override
        public void OnTaskStarted()
        {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response)
        {
            JSONObject jsonObject;
            try
            {
                // A null response, or one without meta, is ignored, and the screen stays in
                // whatever mode it already has.
                if (response != null && response.getMeta() != null)
                {

                    setErrorMsgMap(updateErrorMsgMap(response.getMeta().getAppMessages()));
                    // A null status string throws here. The catch only prints the trace, so
                    // nothing visible happens.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        // The first item is turned back into JSON because its "entityLockInfo"
                        // member is read by name. If that member is missing, getString throws and
                        // the lock is not recorded.
                        jsonObject = new JSONObject(getGson().toJson(response.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        // The hold flag is set on the local copy so that saves made with this lock
                        // info keep asking the server to hold the lock.
                        entityLockInfo.setHoldLock("Y");
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        // The lock is written into domObjJSonString as well as the fields, so any
                        // save posted after this point carries the token.
                        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(serviceEntity);
                        updateEntityLockIcon();

                        // Reloads the record from the server. Its listener puts entityLockInfo
                        // back onto the fresh entity and restarts the activity.
                        retrieveEntityData();
                    }
                    else
                    {
                        // Joins every message's short description, one per line. The joined text
                        // is used only for the "locked" check below.
                        String msg = "";
                        setErrorMsgMap(updateErrorMsgMap(response.getMeta().getAppMessages()));
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++)
                        {
                            msg = msg + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // Keeps the lock holder's info both here and in MZDataController, so
                        // handleLockFail and the dialog can show who holds the record.
                        if (response != null && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null)
                        {
                            jsonObject = new JSONObject(getGson().toJson(response.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }
                        // Plain substring test. A message such as "Record is locked" matches,
                        // which sets isOutsideEntityLock and MODE 3. Any other failure leaves MODE
                        // as it was and only shows the dialog.
                        if (msg.contains("locked"))
                        {
                            isOutsideEntityLock = true;
                            MODE = 3;
                        }
                        // Forces onCreateOptionsMenu to run again, so checkPrivileges sees the new
                        // MODE and hides the editing actions.
                        invalidateOptionsMenu();
                        updateEntityLockIcon();
                        handleLockFail();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int i)
        {

        }
    };

    /**
     * Set by the availability callback in checkForActiveUser and passed on to the lock dialog. It
     * stays false until a check has completed.
     */
    boolean isUserOnline = false;


    /**
     * All field setup runs before super.onCreate, and the lock step runs after it. The
     * support-type singleton and the record must both be ready before the base class is created,
     * and the lock request needs the created activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // An "sb_name" of "SB_PARTS_SUPPORT" sets up specs type 1, and any other value sets up
        // type 0. Either happens only when no activity instance is registered yet, so a spec that
        // is already live is reused as it is.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name") && getIntent().getExtras().getString("sb_name") != null)
        {
            if (getIntent().getExtras().getString("sb_name").equalsIgnoreCase("SB_PARTS_SUPPORT"))
            {
                if ((SupportSpecsMeta.getInstance() == null) || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, this);
            } else
            {
                if ((SupportSpecsMeta.getInstance() == null) || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, this);
            }
            // Keeps the raw extra in the singleton, and that value becomes SB_NAME below.
            SupportSpecsMeta.getInstance().supportTypeSrc = getIntent().getExtras().getString("sb_name");
        }
        // Second entry path keyed by the upper-case "SB_NAME". Only the two listed values set up
        // specs. It never changes supportTypeSrc, so SB_NAME then keeps whatever the singleton
        // already held.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("SB_NAME") != null)
        {
            if (getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_SUPPORT"))
            {
                if ((SupportSpecsMeta.getInstance() == null) || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
                {
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, this);
                }
            } else if (getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_PARTS_SUPPORT"))
            {
                if ((SupportSpecsMeta.getInstance() == null) || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null))
                {
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, this);
                }
            }
        }
        SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;
        // The record comes from MZDataController, not from the intent. Every launcher, including
        // the restarts in this class, must store the JSON there before starting the activity.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        // A missing MODE extra gives 0 through Bundle.getInt. The IS_NEW check and the status
        // rules below may then replace it.
        MODE = getIntent().getExtras().getInt("MODE");
        isRefreshed = getIntent().getExtras().getBoolean("REFRESH");
        isEntityLocked = getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked");
        // All three conditions must hold. A user who has only the distributor role, without the
        // save role, is treated like any other non-admin user.
        if (Utils.getInstance().isAClient("KEA") && AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList("KEA_Distributor_User")) && AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList("ProductSupport_User_Save")) )
        {
            isKubotadistributor = true;
        }

        if (CacheHandler.getInstance().getGroupName(this, "ProductSupport") != null)
        {
            if (CacheHandler.getInstance().getGroupName(this, "ProductSupport").equalsIgnoreCase("company"))
                isAdminRole = true;
            if (CacheHandler.getInstance().getGroupName(this, "ProductSupport").equalsIgnoreCase("customer"))
                isCustomerRole = true;
        }

        // IS_NEW beats the MODE extra. That is how copySupportServiceEntity, which sends MODE 4
        // with IS_NEW true, still opens the copy as a new record.
        if (getIntent().getBooleanExtra("IS_NEW", false))
        {
            MODE = 5;
        }
        // Mode choice for a record that is not new. Draft, NeedInfo, a null status or a null
        // entity go to setMode. Otherwise an admin gets setMode only for Pending,
        // DistributorPending or DistributorNeedInfo, and MODE 3 for anything else. A non-admin
        // gets setMode for DistributorPending when isKubotadistributor is set, MODE 4 for
        // DistributorNeedInfo on the "KEA" client, and MODE 3 otherwise. For example, a non-admin
        // opening a Resolved request is always put in view mode.
        if (MODE != 5)
        {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))

            {
                if (isAdminRole)
                {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")))
                    {

                        setMode();
                    } else
                    {
                        MODE = 3;
                    }
                } else
                {

                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && isKubotadistributor)
                    {
                        setMode();
                    } else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") && Utils.getInstance().isAClient("KEA"))
                    {
                        MODE = 4;
                    } else
                    {
                        MODE = 3;
                    }
                }
            } else
            {
                setMode();
            }
            // Only records that are not new take the outside-lock flag from the extra. A new
            // record keeps the inherited value.
            isOutsideEntityLock = isEntityLocked;
        }
        // Branding JSON from the intent becomes the global component style. If the extra is
        // absent, Gson returns null and the style is cleared.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        if (serviceEntity != null)
        {
            entityId = serviceEntity.getEntityCode();
            // Shows the localized display name of the status, looked up in the "SRStatus" catalog,
            // rather than the raw code.
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "SRStatus", serviceEntity.getEntityStatus());
            // Only a record that has a code is added to recents, so an unsaved draft never appears
            // there.
            if (serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty())
            {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(this, "" + serviceEntity.getEntityCode(), SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
            }
        }
        // Fetched once and then cached in ContactHandler. Later screens find the list non-null and
        // skip the call.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null)
        {
            EntityXrefListener userOrgTypeEntityXrefListener = new EntityXrefListener()
            {
                @Override
                public void onEntityXrefCompleted(MizeResponse response)
                {

                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults)
                {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResults);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, userOrgTypeEntityXrefListener);
        }
        // The complaint name is looked up only when a code is present and the name is missing,
        // which is the state resetNotRequiredValuesInDomain leaves before each save.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintCode() != null)
        {
            if (serviceEntity.getServiceRequests().get(0).getComplaintName() == null)
            {
                getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs(), serviceEntity.getServiceRequests().get(0).getComplaintCode());
            }
        }

        SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;

        // The base class is created only after SB_NAME, MODE, domObjJSonString and the role flags
        // are all set.
        super.onCreate(savedInstanceState);
        // The lock step runs only in editable mode and only on a first open. A record that already
        // carries a non-blank token reuses it instead of asking again. With view mode enabled for
        // this SB_NAME no lock is requested, and the user must choose edit, which goes through
        // performEdit.
        if (MODE == 4 && !isRefreshed)
        {

            if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty())
            {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();
                entityLockInfo = serviceEntity.getEntityLockInfo();
            } else
            {
                if (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME))
                    performEntityLockOperation(this, true, true, false);
            }
        }

    }

    // Offline, or an entity that already carries a lock, always opens editable; otherwise
    // the status-check flag, view-mode setting and outside lock decide.
    private void setMode()
    {
        // A missing flag reads as false.
        boolean isStatusCheckEnabled = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        // Offline the screen opens editable, so changes can be kept locally by saveServiceEntity.
        if (!ConnectionManager.getInstance().isInternetAvailable(this))
        {
            MODE = 4;
        } else
        {
            // A lock counts as present only when it has an id above zero and a non-empty entity
            // code. Such a record opens editable even if the isEntityLocked extra is set.
            if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getId() != null && serviceEntity.getEntityLockInfo().getId() > 0L && serviceEntity.getEntityLockInfo().getEntityCode() != null && !serviceEntity.getEntityLockInfo().getEntityCode().isEmpty())
            {
                MODE = 4;
            } else
            {
                if (isStatusCheckEnabled)
                {
                    MODE = 4;
                } else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME))
                {
                    MODE = 3;
                } else
                {
                    MODE = 4;
                }
                // Runs after the three-way choice above, so an outside lock wins over
                // IS_STATUS_CHECK_ENABLE. For example, status check true and isEntityLocked true
                // end as MODE 3.
                if (isEntityLocked)
                {
                    MODE = 3;
                }
            }
        }
    }

    /**
     * Can only hide the label, and does so only while the lock is not held elsewhere. No path in
     * this class makes it visible again.
     */
    public void updateEntityLockIcon()
    {

        if (!isOutsideEntityLock && entityLockIconText != null)
        {

            entityLockIconText.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a "Complaint" cross-reference query. The callback copies the name of the first result
     * whose code matches xrefCode (case-insensitive) onto the first service request, and caches
     * the whole result under SB_NAME plus "Complaint". An empty or blank xrefCode matches nothing.
     */
    private void getComplaintCatalogValues(List<EntityXRefCriteria> entityXRefCriteria, final String xrefCode)
    {
        String type = "Complaint";
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType(type);
        entityXRef.setCriteriaList(entityXRefCriteria);
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        bundle.putString("entityXRef", new Gson().toJson(entityXRef));
        offlineXrefDataHelper = new OfflineDataHelper();
        AsyncTaskListener catalogTaskListener = new AsyncTaskListener()
        {
            @Override
            public void OnTaskStarted()
            {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response)
            {
                // The callback finishes by rewriting domObjJSonString from serviceEntity even when
                // the status is not SUCCESS, so any edits made to the string in the meantime are
                // replaced.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null)
                {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null)
                    {
                        String responseStr = new Gson().toJson(response.getItems());
                        if (responseStr != null)
                        {
                            try
                            {
                                JSONArray jsonArray = new JSONArray(responseStr);
                                if (jsonArray.length() > 0)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if (jsonObject != null)
                                    {
                                        EntityXRef responseXref = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                        // Stops at the first match. Duplicate codes in the result
                                        // therefore resolve to the earliest entry.
                                        for(int i =0;i< responseXref.getResultList().size();i++)
                                        {
                                           if(xrefCode != null && !xrefCode.trim().isEmpty() && responseXref.getResultList().get(i) != null && responseXref.getResultList().get(i).getCode() != null && responseXref.getResultList().get(i).getCode().equalsIgnoreCase(xrefCode))
                                            {
                                                serviceEntity.getServiceRequests().get(0).setComplaintName(responseXref.getResultList().get(i).getName());
                                                break;
                                            }
                                        }
                                        offlineXrefDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this, SB_NAME + entityXRef.getType(), jsonObject.toString());
                                    }
                                }

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    // If the connection is gone when the reply arrives, the name is read from the
                    // local "Symptom" catalog for the same complaint code instead.
                    if(!ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this) && serviceEntity!= null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() >0 ) {
                        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                        if(serviceEntityRequest!= null && serviceEntityRequest.getComplaintCode() != null) {
                            serviceEntity.getServiceRequests().get(0).getComplaintCode();
                            String entityName = CatalogUtils.getInstance().getNameFromCatalog(SupportTemplateActivity.this, "Symptom", serviceEntity.getServiceRequests().get(0).getComplaintCode());
                            serviceEntity.getServiceRequests().get(0).setComplaintName(entityName);
                        }
                    }
                    domObjJSonString = new Gson().toJson(serviceEntity);

                }
            }

            @Override
            public void OnTaskInProgress(int i)
            {

            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(this))
        {
            new SupportEntityXRefAsyncTaskPost(this, bundle, catalogTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else
        {
            String catalogEntity = offlineXrefDataHelper.getEntityFromDB(this, SB_NAME + entityXRef.getType());
            EntityXRef entityXRef1 = new Gson().fromJson(catalogEntity, EntityXRef.class);
        }
    }

    /**
     * Each menu title is replaced only when the localization layer returns a label for its
     * resource key, otherwise the menu resource's own title stays. It also stores the two
     * offline-completion items in fields for checkCompleteNDisplay.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolve = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_copy = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        item_offline_complete = menu.findItem(com.selvimex.support.R.id.support_Completed);
        item_offline_notComplete = menu.findItem(com.selvimex.support.R.id.support_Not_Completed);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_dispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem item_create_po = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem item_create_return = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            item_resolve.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }
    }

    /**
     * Offline-completion toggle. The document type is "SB_SUPPORT" for the "ProductSupport"
     * category and "SB_PARTS_SUPPORT" for any other category, and stays empty when there is no
     * entity or category. Only when offline storage is enabled for that type, the device is
     * offline and the record has a code does one of the two items become visible. In every other
     * case both are hidden.
     */
    public void checkCompleteNDisplay() {
        ServiceEntity entity = SupportProductDetails.getInstance().getServiceEntity();
        String docType = "";
        if (entity != null) {
            if (entity.getEntityCategory() != null) {
                if (entity.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
                    docType = "SB_SUPPORT";
                } else {
                    docType = "SB_PARTS_SUPPORT";
                }
            }
        }
        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, docType)) {
            if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                if (entity != null && entity.getEntityCode() != null) {
                            Document doc = SupportActionHandler.getInstance().getDocumentIfExist(entity.getEntityCode());
                            // A document already marked syncReady is waiting to sync, so the user
                            // is offered Not Completed to take it back. A missing document, or one
                            // with syncReady false or missing, offers Completed instead.
                            if (doc != null && Boolean.TRUE.equals(doc.getProperty("syncReady"))) {
                                item_offline_notComplete.setVisible(true);
                                item_offline_complete.setVisible(false);
                            } else {
                                item_offline_complete.setVisible(true);
                                item_offline_notComplete.setVisible(false);
                            }
                        } else {
                            item_offline_notComplete.setVisible(false);
                            item_offline_complete.setVisible(false);
                        }
                    } else {
                        item_offline_notComplete.setVisible(false);
                        item_offline_complete.setVisible(false);
                    }
                // Rebuilds the menu so the new visibility is applied. That rebuild runs
                // onCreateOptionsMenu, which clears and re-inflates the menu.
                invalidateOptionsMenu();
                }else {
                item_offline_notComplete.setVisible(false);
                item_offline_complete.setVisible(false);
                invalidateOptionsMenu();
            }
        }

    /**
     * Order matters. checkPrivileges sets the base visibility, and localization then renames the
     * items. The lock rule hides editing actions when another user holds the record, and the
     * offline rule runs last so it overrides everything before it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(com.selvimex.support.R.menu.support_meta_new_menu, menu);
        checkPrivileges(menu);
        displayLocaleLabelsForOptionsMenu(menu);
        MenuItem item_Overflow = menu.findItem(com.selvimex.support.R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(this, item_Overflow);

        // Hiding for another user's lock applies only when the ENABLE_ENTITY_LOCK feature is on
        // and the shared action handler reports such a lock.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
            if (SupportActionHandler.getInstance().lockedByOtherUser) {
                hideMenuItemsForLockedEntity(menu);
            }
        }
        hideItemsInOffline(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Offline only save stays visible, and it is made visible even when checkPrivileges hid it.
     * For example, a view-mode record opened offline still offers save.
     */
    private void hideItemsInOffline(Menu menu) {
        if (menu != null) {
            if (!ConnectionManager.getInstance().isInternetAvailable(this)) {   //hideMenu if network not available
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).getItemId() == com.selvimex.support.R.id.support_save) {
                        menu.getItem(i).setVisible(true);
                    } else {
                        menu.getItem(i).setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Hides the eleven editing and creation actions. Copy, print, reason, dispatch, create
     * purchase order, create return and create inspection keep whatever checkPrivileges chose.
     */
    private void hideMenuItemsForLockedEntity(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem item_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem item_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem item_resolve = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem item_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem item_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem item_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem item_create_claim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem item_create_so = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem item_create_sq = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem item_delete = menu.findItem(com.selvimex.support.R.id.support_delete);

        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_need_info.setVisible(false);
        item_resolve.setVisible(false);
        item_reject.setVisible(false);
        item_reopen.setVisible(false);
        item_close.setVisible(false);
        item_create_claim.setVisible(false);
        item_create_so.setVisible(false);
        item_create_sq.setVisible(false);
        item_delete.setVisible(false);
    }

	/**
      * Shows or hides the support menu items for the entity being edited.
      */
     private void checkPrivileges(Menu menu) {
          MenuItem propSave = menu.findItem(com.selvimex.support.R.id.support_save);
          MenuItem propSubmit = menu.findItem(com.selvimex.support.R.id.support_submit);
          MenuItem propNeedInfo = menu.findItem(com.selvimex.support.R.id.support_need_info);
          MenuItem propResolve = menu.findItem(com.selvimex.support.R.id.support_resolved);
          MenuItem propReject = menu.findItem(com.selvimex.support.R.id.support_reject);
          MenuItem propReopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
          MenuItem propClose = menu.findItem(com.selvimex.support.R.id.support_close);
          MenuItem propClaim = menu.findItem(com.selvimex.support.R.id.support_create_claim);
          MenuItem propSO = menu.findItem(com.selvimex.support.R.id.support_create_so);
          MenuItem propSQ = menu.findItem(com.selvimex.support.R.id.support_create_sq);
          MenuItem propDispatch = menu.findItem(com.selvimex.support.R.id.support_dispatch);
          MenuItem propPO = menu.findItem(com.selvimex.support.R.id.support_create_po);
          MenuItem propReturn = menu.findItem(com.selvimex.support.R.id.support_create_return);
          MenuItem propCopy = menu.findItem(com.selvimex.support.R.id.support_copy);
          MenuItem propDelete = menu.findItem(com.selvimex.support.R.id.support_delete);
          MenuItem propPrintPdf = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
          MenuItem propCreateInspection = menu.findItem(com.selvimex.support.R.id.support_create_inspection);
          MenuItem propReason = menu.findItem(com.selvimex.support.R.id.support_reason);

          // Publishes this entity to the shared SupportProductDetails holder, which
          // onOptionsItemSelected and checkCompleteNDisplay read later.
          SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

          // With no entity or no status, none of the status rules run. Items keep their inflated
          // defaults, apart from the client and dispatch hides at the end of the method.
          if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
               String status = serviceEntity.getEntityStatus();
               // Stays -1 unless the record has a positive id, so the claim rule below treats an
               // unsaved record as having no id.
               long id = -1;

               if(serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                    id = serviceEntity.getId();
               }

               // Save needs a mode other than 3 and either the normal or the admin save status
               // rule. A customer role then always loses it. On DistributorPending it also needs
               // isKubotadistributor or an admin role. For example, a plain user on a
               // DistributorPending record that passes the access check still has save hidden.
               if (MODE != 3) {
                    if ((AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS",
                                    serviceEntity.getEntityStatus())) ||
                            (AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_SAVE",
                                            "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus()))) {
                         propSave.setVisible(true);

                         if(isCustomerRole) {
                              propSave.setVisible(false);
                         }

                         if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")&&
                                 !(isKubotadistributor||isAdminRole)){
                              propSave.setVisible(false);
                         }
                    } else {
                         propSave.setVisible(false);
                    }
               } else {
                    propSave.setVisible(false);
               }
               // Submit uses the same mode and DistributorPending rules as save but has no admin
               // status rule, and customers keep it.
               if (MODE != 3) {
                    if(AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_SUBMIT",
                                    "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                         propSubmit.setVisible(true);
                         if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")&&
                                 !(isKubotadistributor||isAdminRole)){
                              propSubmit.setVisible(false);
                         }
                    } else {
                         propSubmit.setVisible(false);
                    }
               } else {
                    propSubmit.setVisible(false);
               }


               // On DistributorNeedInfo or DistributorPending, need-info also needs
               // isKubotadistributor. Here an admin role alone is not enough.
               if (MODE != 3) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_NEED_INFO",
                                    "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_NEED_INFO",
                                            "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus())) {
                         propNeedInfo.setVisible(true);

                         if( (  serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")||
                                 serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) &&
                                 !(isKubotadistributor)){
                              propNeedInfo.setVisible(false);
                         }
                    } else {
                         propNeedInfo.setVisible(false);
                    }
               } else {
                    propNeedInfo.setVisible(false);
               }

               // Resolve follows its access rule. The only extra case is the "KEA" client with an
               // admin role on DistributorPending, where it is hidden.
               if (MODE != 3) {
                    if(AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_RESOLVED",
                                    "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())) {
                         propResolve.setVisible(true);
                         if (!(isKubotadistributor || isAdminRole)) {
                              propResolve.setVisible(true);
                         }else{
                              if(Utils.getInstance().isAClient("KEA")
                                && isAdminRole){
                                   if(serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")){
                                        propResolve.setVisible(false);
                                   }
                              }
                         }
                    } else {
                         propResolve.setVisible(false);
                    }
               } else {
                    propResolve.setVisible(false);
               }


               // A distributor user without the admin role cannot reject a NeedInfo record, even
               // when the access rule allows it.
               if (MODE != 3) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REJECT",
                                    "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REJECT",
                                            "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus())) {
                         propReject.setVisible(true);
                         if(serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") &&
                                 isKubotadistributor && !isAdminRole){
                              propReject.setVisible(false);
                         }
                    } else {
                         propReject.setVisible(false);
                    }
               } else {
                    propReject.setVisible(false);
               }


               // When reopen is allowed and the feature flag is on, the entity category decides.
               // "SupportRequest" shows it only once Resolved, "ReturnOrderShipping" always shows
               // it, and any other or null category hides it. Without the flag, being allowed is
               // enough.
               if (MODE != 3 && (AccessControlManager.getInstance().
                       isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REOPEN",
                               "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus()) ||
                       AccessControlManager.getInstance().
                               isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REOPEN",
                                       "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus()))) {

                    if (AccessControlManager.getInstance()
                            .isFeatureIncluded(SupportTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {

                         if (serviceEntity.getEntityCategory() != null) {
                              switch (serviceEntity.getEntityCategory()) {
                                   case "SupportRequest":
                                        if (serviceEntity.getEntityStatus()
                                                .equalsIgnoreCase("Resolved")) {
                                             propReopen.setVisible(true);
                                        } else {
                                             propReopen.setVisible(false);
                                        }
                                        break;
                                   case "ReturnOrderShipping":
                                        propReopen.setVisible(true);
                                        break;
                                   default:
                                        propReopen.setVisible(false);
                                        break;
                              }
                         } else {
                              propReopen.setVisible(false);
                         }

                    }else{
                         propReopen.setVisible(true);
                    }

               } else {
                    propReopen.setVisible(false);

                    // This "KEA" client case can show reopen even in MODE 3 and without the access
                    // rule. For example, a Resolved or NotResolved record in view mode still
                    // offers it, and DistributorResolved or DistributorNotResolved does too when
                    // isKubotadistributor is set.
                    if(Utils.getInstance().isAClient("KEA") &&
                            serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                            (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")||
                            (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                           (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))
                            )){
                         propReopen.setVisible(true);
                    }
               }

               if (MODE != 3 && AccessControlManager.getInstance().
                       isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CLOSE",
                               "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus())) {
                    propClose.setVisible(true);
               } else {
                    propClose.setVisible(false);

                    // Close reuses the "KEA" status rule from reopen, so those statuses offer
                    // close even in view mode.
                    if(Utils.getInstance().isAClient("KEA") &&
                            serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                            (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")||
                            serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved")||
                            (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) ||
                            (isKubotadistributor&& serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved"))
                            )){
                         propClose.setVisible(true);
                    }

               }

               // Create-claim needs all of these: an editable mode, a saved id, a status other
               // than Rejected and Deleted, "SB_SUPPORT", a non-null category other than
               // "PartsSupport", and a requester or provider type code found in the
               // "ClaimProviderType" catalog.
               if (MODE != 3 && id > 0 &&
                       !status.equalsIgnoreCase("Rejected") && !status.equalsIgnoreCase("Deleted") &&
                       (SB_NAME.equalsIgnoreCase("SB_SUPPORT") && ((serviceEntity.getRequester() != null &&
                               serviceEntity.getRequester().getTypeCode() != null &&
                               CatalogUtils.getInstance().isValidCatalogEntryCode(SupportTemplateActivity.this,
                                       "ClaimProviderType", serviceEntity.getRequester().getTypeCode())) ||
                               (serviceEntity.getProvider() != null &&
                               serviceEntity.getProvider().getTypeCode() != null &&
                               CatalogUtils.getInstance().isValidCatalogEntryCode(SupportTemplateActivity.this, "ClaimProviderType",
                                       serviceEntity.getProvider().getTypeCode()))) && serviceEntity.getEntityCategory() != null &&
                               !serviceEntity.getEntityCategory().equalsIgnoreCase("PartsSupport"))) {

                    propClaim.setVisible(true);

                    // Any existing relation of type SRTOCLM or SRTOSO hides create-claim again, so
                    // a request spawns at most one claim or order through this menu.
                    if(serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {
                         for(int i = 0; i < serviceEntity.getEntityRelations().size(); i++) {
                              if(serviceEntity.getEntityRelations().get(i).getRelationType() != null &&
                                      (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM") ||
                                              serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO"))) {
                                   propClaim.setVisible(false);
                                   break;
                              }
                         }
                    }
               } else {
                    propClaim.setVisible(false);
               }

               // The visibility is first set from the provider type checked against the
               // "SOProviderType" catalog, then cleared when a ServiceOrder or Claim relation
               // already exists. The true set just before is always replaced.
               if (!Utils.getInstance().isAClient("KEA") &&
                       !isOutsideEntityLock && AccessControlManager.getInstance()
                       .isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CREATE_SO",
                               "SUPPORT_CREATE_SO_STATUS", serviceEntity.getEntityStatus()) &&
                       serviceEntity.getId() != null && serviceEntity.getId() > 0) {

                    propSO.setVisible(true);

                    SupportHelper helper = new SupportHelper();
                    propSO.setVisible(helper.isCreateSOOptionNeedtoEnable(
                            helper.getListOfCatalogEntryCashes("SOProviderType", SupportTemplateActivity.this),
                            serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null));

                    if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                         for(int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                              if( serviceEntity.getEntityRelationList().get(i).getType() != null &&
                              (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder")
                                      || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim"))
                                      ){
                                   propSO.setVisible(false);
                                   break;
                              }
                         }
                    }
               } else {
                    propSO.setVisible(false);
               }

               // Create-quote needs the "SB_SUPPORT" type, the quote role, a saved id, and a
               // status that is not exactly "Rejected" or "Deleted". String.matches compares the
               // whole string with case, so "rejected" in lower case passes.
               if (!isOutsideEntityLock &&SB_NAME.equalsIgnoreCase("SB_SUPPORT") &&
                       AccessControlManager.getInstance()
                       .isUserRoleExist(SupportTemplateActivity.this, "ProductSupport_GenerateQuote") &&
                       serviceEntity.getId() != null && serviceEntity.getId() > 0 &&
                       !status.matches("Rejected|Deleted")) {


                    String dtg = null, kubota=null;

                    SupportHelper helper = new SupportHelper();
                    dtg = serviceEntity.
                            getProvider() != null ? serviceEntity.getProvider().getTypeCode() : null;

                    kubota = serviceEntity.getRequester()!=null?serviceEntity.getRequester().getTypeCode():null;

                    // First pass combines the provider type rule with a non-null requester type.
                    propSQ.setVisible(helper.isCreateSQOptionNeedtoEnable(
                            helper.getListOfCatalogEntryCashes("SOProviderType", SupportTemplateActivity.this), dtg) &&
                             serviceEntity.getRequester()!=null &&
                            serviceEntity.getRequester().getTypeCode()!=null);
                    // Any non-empty requester type code then turns the item back on, unless a
                    // ServiceQuote relation already exists.
                    if(kubota !=null && !kubota.isEmpty() && !status.matches("Rejected|Deleted")) {
                         propSQ.setVisible(true);

                         if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                              for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                                   if (serviceEntity.getEntityRelationList().get(i).getType() != null
                                           && serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase(
                                           "ServiceQuote")) {
                                        propSQ.setVisible(false);
                                        break;
                                   }
                              }
                         }
                    }
               } else {
                    propSQ.setVisible(false);
               }

               // Whatever this block decides, the unconditional hide at the end of the method
               // clears dispatch.
               if (MODE != 3) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_DISPATCH",
                                    "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
                         propDispatch.setVisible(true);
                    } else {
                         propDispatch.setVisible(false);
                    }
               } else {
                    propDispatch.setVisible(false);
               }

               // Create purchase order also needs the action handler's parts-order check, and it
               // is hidden whenever the SPRT_REMOVE_CREATE_PO_OPTION feature is included.
               if (MODE != 3) {
                    if(AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CREATE_PO",
                                    "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus())) {

                         if (SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() &&
                                 !AccessControlManager.getInstance().isFeatureIncluded(SupportTemplateActivity.this,
                                         "SPRT_REMOVE_CREATE_PO_OPTION")) {
                              propPO.setVisible(true);
                         } else {
                              propPO.setVisible(false);
                         }

                    } else {
                         propPO.setVisible(false);
                    }
               } else {
                    propPO.setVisible(false);
               }

               // Create return depends on MODE and the action handler's returns check only. It has
               // no access-rule lookup.
               if (MODE != 3) {
                    if(SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
                         propReturn.setVisible(true);
                    } else {
                         propReturn.setVisible(false);
                    }
               } else {
                    propReturn.setVisible(false);
               }

               // Create inspection is never offered for the "Install" sub-category. Otherwise it
               // needs a saved id, in any MODE.
               if (!isOutsideEntityLock &&
                       AccessControlManager.getInstance().
                       isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_CREATE_INSPECTION",
                               "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())) {
                    if(serviceEntity.getEntitySubCategory() != null &&
                            serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")) {
                         propCreateInspection.setVisible(false);
                    }
                    else if(serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                         propCreateInspection.setVisible(true);
                    } else {
                         propCreateInspection.setVisible(false);
                    }
               } else {
                    propCreateInspection.setVisible(false);
               }

               // Copy is independent of MODE, so a record in view mode can still be copied once it
               // has a code.
               if(serviceEntity.getEntityCode() != null) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_COPY",
                                    "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus())) {
                         propCopy.setVisible(true);
                    } else {
                         propCopy.setVisible(false);
                    }
               } else {
                    propCopy.setVisible(false);
               }

               if(serviceEntity.getEntityCode() != null) {
                    if(MODE != 3 && AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_DELETE",
                                    "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {
                         propDelete.setVisible(true);
                    } else {
                         propDelete.setVisible(false);
                    }
               } else {
                    propDelete.setVisible(false);
               }

               if(serviceEntity != null && serviceEntity.getEntityCode() != null) {
                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_PRINT_PDF",
                                    "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
                         propPrintPdf.setVisible(true);
                    } else {
                         propPrintPdf.setVisible(false);
                    }
               } else {
                    propPrintPdf.setVisible(false);
               }

               if(serviceEntity != null && serviceEntity.getEntityCode() != null) {

                    if (AccessControlManager.getInstance().
                            isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REASON",
                                    "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus()) ||
                            AccessControlManager.getInstance().
                                    isAccessAllowed(SupportTemplateActivity.this, "SUPPORT_REASON",
                                            "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus())) {

                         propReason.setVisible(true);
                         if((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                 serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))
                                 && isKubotadistributor){
                              propReason.setVisible(false);
                         }
                    } else {
                         propReason.setVisible(false);
                    }

               } else {
                    propReason.setVisible(false);
               }

          }


          // On any client other than "KEA", need-info, reject and close are hidden, overriding
          // every rule above.
          if(!Utils.getInstance().isAClient("KEA")){
               propNeedInfo.setVisible(false);
               propReject.setVisible(false);
               propClose.setVisible(false);
          }


          propDispatch.setVisible(false);


     }

	/**
	 * The base handler always runs first. Save and submit return true and every other item returns
	 * false. Each action starts from domObjJSonString, so edits on screen go out with it.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Copies the lock kept by the shared action handler onto the shared entity before any
        // action reads it.
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity()
                    .setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
        }

        // A valid form is prepared and saved. An invalid one rebuilds the meta from the cached
        // copy and publishes the current JSON and groups. A dialog then lists the errors, and its
        // Ok button restarts this screen in MODE 4 with the error map.
        if (item.getItemId() == R.id.support_save) {
            if (isValidData()) {
                prepareToSaveServiceEntity();
            } else {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                // Cache key is the storage name for this support type plus "_META_JSON". The same
                // key pattern is read after every save.
                String METAJSONStorageKey = Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON";

                MZMetaSummary metaSummary = new Gson()
                        .fromJson(offlineDataHelper.getEntityFromDB(this, METAJSONStorageKey),
                                MZMetaSummary.class);

                // Expands repeatable sections of the freshly read meta against the current record,
                // so the restart shows every repeated row with its error.
                updateMetaTemplate(domObjJSonString, metaSummary);

                sectionGrpArr = metaSummary.getSectionGroups();

                setErrorMsgMap(curErrMsgMap);

                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                serviceOrder = new Gson().fromJson(domObjJSonString,
                        ServiceEntity.class);

                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                final Intent refreshIntent = new Intent(this, SupportTemplateActivity.class);
                refreshIntent.putExtras(getIntent().getExtras());
                refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                refreshIntent.putExtra("MODE", 4);
                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                // IS_NEW false stops onCreate from turning the restart back into MODE 5, even when
                // a new record failed validation.
                refreshIntent.putExtra("IS_NEW", false);

                CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this,
                        null, "Validation errors", curErrMsgMap, "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(refreshIntent);
                                finish();
                            }
                        });
            }
            return true;
        }

        // Submit runs the same validation path. A valid form is first stripped of the display-only
        // complaint name and then posted with status Pending.
        if (item.getItemId() == R.id.support_submit) {
            if (isValidData()) {
                resetNotRequiredValuesInDomain();
                submitServiceEntity();
            } else {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                String METAJSONStorageKey = Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON";

                MZMetaSummary metaSummary = new Gson()
                        .fromJson(offlineDataHelper.getEntityFromDB(this, METAJSONStorageKey),
                                MZMetaSummary.class);

                updateMetaTemplate(domObjJSonString, metaSummary);

                sectionGrpArr = metaSummary.getSectionGroups();

                setErrorMsgMap(curErrMsgMap);

                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                serviceOrder = new Gson().fromJson(domObjJSonString,
                        ServiceEntity.class);

                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                final Intent refreshIntent = new Intent(this, SupportTemplateActivity.class);
                refreshIntent.putExtras(getIntent().getExtras());
                refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                refreshIntent.putExtra("MODE", 4);
                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                refreshIntent.putExtra("IS_NEW", false);

                CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this,
                        null, "Validation errors", curErrMsgMap, "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(refreshIntent);
                                finish();
                            }
                        });
            }
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            resetNotRequiredValuesInDomain();
            createServiceOrder();
        } else if (item.getItemId() == R.id.support_create_claim) {
            resetNotRequiredValuesInDomain();
            createClaim();
        } else if (item.getItemId() == R.id.support_create_sq) {
            resetNotRequiredValuesInDomain();
            createServiceQuote();
        } else if (item.getItemId() == R.id.support_create_po) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_create_inspection) {
            // Inspection also clears blank usage values on the first product.
            resetNotRequiredValuesInDomain(true);
            createNewInspectionForm();
        } else if (item.getItemId() == R.id.support_copy) {
            copySupportServiceEntity();
        } else if (item.getItemId() == R.id.support_delete) {
            confirmDelete();
        } else if (item.getItemId() == R.id.support_reopen) {
            // The "KEA" client reopens straight to Pending with no confirmation. Other clients
            // confirm first and then save Re-Opened.
            if (Utils.getInstance().isAClient("KEA")) {
                ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                serviceEntity.setEntityStatus("Pending");
                saveServiceEntity(getGson().toJson(serviceEntity));
            } else {
                confirmReOpen();
            }
        } else if (item.getItemId() == R.id.support_print_pdf) {
            printPdf();
        } else if (item.getItemId() == R.id.support_reason) {
            // All three reason actions open the reasons screen. Its result comes back under
            // request code 21888, which saves the chosen reasons and, for NeedInfo or Rejected,
            // the new status.
            showReasons("Reason");
        } else if (item.getItemId() == R.id.support_need_info) {
            showReasons("NeedInfo");
        } else if (item.getItemId() == R.id.support_reject) {
            showReasons("Rejected");
        } else if (item.getItemId() == R.id.support_resolved) {
            // Resolve always sets Resolved and makes sure the first request has a resolution
            // object. On the "KEA" client a non-blank resolution code replaces the status after
            // trimming, so " NotResolved " saves as status NotResolved.
            ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity.setEntityStatus("Resolved");
            ServiceEntityRequestResolution resolution =
                    (serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getResolution() != null) ?
                            serviceEntity.getServiceRequests().get(0).getResolution() : new ServiceEntityRequestResolution();
            serviceEntity.getServiceRequests().get(0).setResolution(resolution);

            if (Utils.getInstance().isAClient("KEA")) {
                if (serviceEntity != null &&
                        serviceEntity.getServiceRequests() != null &&
                        serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getResolution() != null &&
                        serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode() != null &&
                        !serviceEntity.getServiceRequests().get(0).getResolution()
                                .getResolutionCode().toString().trim().isEmpty()) {

                    serviceEntity.setEntityStatus(serviceEntity.getServiceRequests().get(0)
                            .getResolution().getResolutionCode().trim().toString());
                }

                saveServiceEntity(getGson().toJson(serviceEntity));
            } else {
                saveServiceEntity(getGson().toJson(serviceEntity));
            }
        } else if (item.getItemId() == R.id.support_close) {
            ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity.setEntityStatus("Closed");
            saveServiceEntity(getGson().toJson(serviceEntity));
        }
        return false;
    }

    /**
     * Before saving, every product whose source is "Other" gets its brand and category codes
     * copied from the typed names, so a product with brand name "BrandA" is posted with brand code
     * "BrandA". The display-only complaint name is cleared too.
     */
    private void prepareToSaveServiceEntity() {
        try {
            if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
                ServiceEntity updatedServiceEntity = new Gson()
                        .fromJson(domObjJSonString, ServiceEntity.class);

                if (updatedServiceEntity != null &&
                        updatedServiceEntity.getServiceRequests() != null &&
                        updatedServiceEntity.getServiceRequests().size() > 0 &&
                        updatedServiceEntity.getServiceRequests().get(0) != null &&
                        updatedServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                        updatedServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                        updatedServiceEntity.getServiceRequests().get(0).getProduct().size() > 0) {

                    for (int n = 0; n < updatedServiceEntity.getServiceRequests()
                            .get(0).getProduct().size(); n++) {
                        if (updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n) != null &&
                                updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n).getProductSource() != null &&
                                updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                        .getProductSource().equalsIgnoreCase("Other")) {

                            updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                    .setBrandCode(updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                            .getBrandName());

                            updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                    .setCategoryCode(updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                            .getCategoryName());
                        }
                    }

                    if (updatedServiceEntity != null &&
                            updatedServiceEntity.getServiceRequests() != null &&
                            updatedServiceEntity.getServiceRequests().size() > 0 &&
                            updatedServiceEntity.getServiceRequests().get(0) != null &&
                            updatedServiceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                        updatedServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }

                    domObjJSonString = new Gson().toJson(updatedServiceEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In a finally block, so the save is attempted even when parsing failed. In that case
            // the string is posted as it was.
            saveServiceEntity(domObjJSonString);
        }
    }

	private void resetNotRequiredValuesInDomain() {
        resetNotRequiredValuesInDomain(false);
    }

    /**
     * Clears values the server should not receive. The complaint name is always cleared. With the
     * flag, a blank usage value or unit on the first product becomes null, so "  " is sent as no
     * value. A parse failure is printed and leaves the string untouched.
     */
    private void resetNotRequiredValuesInDomain(boolean isResetProductUsage) {
        if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
            try {
                ServiceEntity resetServiceEntity = new Gson()
                        .fromJson(domObjJSonString, ServiceEntity.class);

                if (resetServiceEntity != null) {
                    if (resetServiceEntity != null &&
                            resetServiceEntity.getServiceRequests() != null &&
                            resetServiceEntity.getServiceRequests().size() > 0 &&
                            resetServiceEntity.getServiceRequests().get(0) != null) {
                        if (resetServiceEntity != null &&
                                resetServiceEntity.getServiceRequests() != null &&
                                resetServiceEntity.getServiceRequests().size() > 0 &&
                                resetServiceEntity.getServiceRequests().get(0) != null &&
                                resetServiceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                            resetServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                        }

                        if (isResetProductUsage &&
                                resetServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                resetServiceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                resetServiceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                            if (resetServiceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1() != null &&
                                    resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                            .getUsageValue1().trim().equalsIgnoreCase("")) {
                                resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                        .setUsageValue1(null);
                            }

                            if (resetServiceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1() != null &&
                                    resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                            .getUsageUOM1().trim().equalsIgnoreCase("")) {
                                resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                        .setUsageUOM1(null);
                            }
                        }
                    }

                    domObjJSonString = new Gson().toJson(resetServiceEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to generate a PDF for this record's id and type. A SUCCESS reply hands the
     * first item's generatedPdfName and pdfName to the download task. Any other reply with
     * messages shows them in a dialog.
     */
    private void printPdf() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseObj) {
                Gson gson = new Gson();
                try {
                    if (responseObj != null && responseObj.getMeta() != null &&
                            responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (responseObj.getItems() != null) {
                            String fileDetailStr = gson.toJson(responseObj.getItems().get(0));
                            JSONObject fileDetailObj = new JSONObject(fileDetailStr);

                            // org.json's getString throws when a key is missing, so a reply
                            // without either name ends in the catch and nothing is downloaded.
                            if (fileDetailObj.getString("generatedPdfName") != null &&
                                    fileDetailObj.getString("pdfName") != null) {
                                new SupportPdfDownloadAttachment(SupportTemplateActivity.this,
                                        fileDetailObj.getString("generatedPdfName"),
                                        fileDetailObj.getString("pdfName")).execute();
                            }
                        }
                    } else if (responseObj != null) {
                        ResponseMeta meta = responseObj.getMeta();

                        if (meta != null && meta.getAppMessages() != null &&
                                meta.getAppMessages().size() > 0) {
                            String msg = "";

                            for (int j = 0; j < meta.getAppMessages().size(); j++) {
                                msg += meta.getAppMessages().get(j).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this,
                                    null, getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO),
                                    msg,
                                    getString(R.string.SUPPORT_OK));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle bundle = new Bundle();

        // A missing entity or id is sent as an empty string rather than left out.
        bundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ?
                serviceEntity.getId().toString() : "");

        bundle.putString("entityType", serviceEntity != null && serviceEntity.getEntityType() != null ?
                serviceEntity.getEntityType() : "");

        // The URL is added only when the support properties define SUPPORT_PRINT_PDF, otherwise
        // the bundle carries no URL.
        if (SupportSpecsMeta.getInstance().support_service_properties != null) {
            String url = SupportSpecsMeta.getInstance().support_service_properties
                    .getProperty("SUPPORT_PRINT_PDF");

            if (url != null) {
                bundle.putString("URL", url);
            }
        }

        new SupportPrintPdfAsyncTaskPost(SupportTemplateActivity.this,
                bundle, listener).execute();
    }

    /**
     * The confirmation dialog cannot be dismissed by tapping outside. Yes saves the current JSON
     * with status "Re-Opened" through saveServiceEntity, and Cancel only closes the dialog.
     */
    private void confirmReOpen() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String yestxt = getResources().getString(R.string.SUPPORT_YES);
            String canceltxt = getResources().getString(R.string.SUPPORT_CANCEL);

            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestxt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                            try {
                                ServiceEntity serviceEntity = new Gson()
                                        .fromJson(domObjJSonString, ServiceEntity.class);
                                serviceEntity.setEntityStatus("Re-Opened");

                                saveServiceEntity(new Gson().toJson(serviceEntity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, canceltxt,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
    }

    /**
     * Deletion is a status change. Yes saves the record as "Deleted" through the normal save call
     * rather than a separate delete request.
     */
    private void confirmDelete() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String yestxt = getResources().getString(R.string.SUPPORT_YES);
            String canceltxt = getResources().getString(R.string.SUPPORT_CANCEL);

            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestxt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                            try {
                                ServiceEntity serviceEntity = new Gson()
                                        .fromJson(domObjJSonString, ServiceEntity.class);
                                serviceEntity.setEntityStatus("Deleted");

                                saveServiceEntity(new Gson().toJson(serviceEntity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, canceltxt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
    }

	/**
	 * Posts the trimmed record to the parts-return service. A SUCCESS reply publishes the returned
	 * record and restarts the screen. A failure lists the messages and, when an entity came back,
	 * redraws the screen from it. Offline only a network dialog appears, and nothing is posted.
	 */
	private void requestGeneratePartsReturn() {
		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("ServiceQuote Created : ", String.valueOf(response));
				if (response != null) {
					try {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							// The error map is set before the status check, so both branches carry
							// the server's messages into the UI.
							setErrorMsgMap(createErrorMsgMap(response.getMeta()
									.getAppMessages()));
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {

									String jsonStr = gson.toJson(response
											.getItems().get(0));

									ServiceEntity savedServiceEntity = new Gson()
											.fromJson(jsonStr,
													ServiceEntity.class);

									OfflineDataHelper offLineHelper = new OfflineDataHelper();
									String meta = offLineHelper.getEntityFromDB(
											SupportTemplateActivity.this,
											Utils.getInstance()
													.getMetaStorageName(
															SupportTemplateActivity.this,
															SupportSpecsMeta
																	.getInstance().supportTypeSrc)
													+ "_META_JSON");

									MZMetaSummary sb = null;
									// Meta is read for supportTypeSrc here and for SB_NAME in the
									// failure branch. onCreate sets SB_NAME from supportTypeSrc,
									// so both read the same cache entry.
									sb = getGson().fromJson(meta,
											MZMetaSummary.class);

									updateMetaTemplate(jsonStr, sb);

									MZDataController.getInstance()
											.setDomObjJSonString(jsonStr);

									// updSGArr was just refilled by updateMetaTemplate. Publishing
									// it earlier would hand over the previous expansion.
									MZDataController
											.getInstance()
											.setSectionGroupArr(
													new Gson().toJson(updSGArr));

									String successMsg = "";

									// The toast shows the last "Application" message. If there is
									// none it shows an empty string.
									if (response.getMeta().getAppMessages() != null) {
										for (AppMessage msg : response.getMeta()
												.getAppMessages()) {
											if (msg.getMsgType() != null
													&& msg.getMsgType()
															.equalsIgnoreCase(
																	"Application")) {
												successMsg = msg
														.getShortDesc();
											}
										}
									}
									Toast.makeText(SupportTemplateActivity.this,
											successMsg, Toast.LENGTH_SHORT)
											.show();

									Intent i = new Intent(
											SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									i.putExtras(getIntent().getExtras());
									i.putExtra("DOMAIN_OBJECT", jsonStr);
									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															SupportTemplateActivity.this,
															"support_service_entity_domain.json"));
									i.putExtra("IS_NEW", false);
									// A Pending result opens in view mode. Anything else opens
									// editable and carries the selected tab index forward.
									if (savedServiceEntity.getEntityStatus()
											.equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										if (MODE == 5
												|| (getIntent()
														.getBooleanExtra(
																"IS_NEW", false))) {
											// For a new record, an index above 4 is moved back by
											// 2, so tab 6 becomes 4 while tab 3 stays 3. Saved
											// records keep the index unchanged.
											if (getCurSelectedItem() > 4)
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem() - 2);
											else
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem());
										} else
											i.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										MODE = 4;
									}
									i.putExtra("MODE", MODE);
									i.putExtra("STATUS_CODE",
											savedServiceEntity.getEntityStatus());
									i.putExtra(
											"ERR_MAP",
											new Gson()
													.toJson(createErrorMsgMap(response
															.getMeta()
															.getAppMessages())));
									// REFRESH true makes the restarted screen skip the lock
									// request in onCreate.
									i.putExtra("REFRESH", true);
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));
								String errorMessage = "";
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									errorMessage += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance()
										.showDialog(
												SupportTemplateActivity.this,
												"",
												"Failed to Save",
												errorMessage,
												"OK");

								// On failure the screen redraws from the entity the server
								// returned, at section index 0.
								if (response != null && response.getItems() != null
										&& response.getItems().size() > 0 && response.getItems().get(0) != null) {

									String jsonStr = new Gson()
											.toJson(response.getItems().get(0));
									if (jsonStr != null) {

										ServiceEntity returnedServiceEntity = new Gson()
												.fromJson(jsonStr,
														ServiceEntity.class);

										if (returnedServiceEntity != null) {

											OfflineDataHelper offLineHelper = new OfflineDataHelper();
											String meta = offLineHelper.getEntityFromDB(
													SupportTemplateActivity.this,
													Utils.getInstance()
															.getMetaStorageName(
																	SupportTemplateActivity.this,
																	SB_NAME)
															+ "_META_JSON");

											MZMetaSummary sb = null;
											sb = new Gson()
													.fromJson(meta,
															MZMetaSummary.class);

											updateAndReloadUI(jsonStr, sb, 0);
										}
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (domObjJSonString != null) {
			try {
				Bundle _bundle = new Bundle();
				// The payload goes through checkSingleServiceEntityRequestProduct, which may drop
				// extra products or fill in locales.
				_bundle.putString("postString",
						checkSingleServiceEntityRequestProduct(domObjJSonString));
				
				// No URL entry is added when the property is missing.
				if(SupportSpecsMeta.getInstance().support_service_properties!=null){
					String serviceURL= SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_RETURN");
					if(serviceURL!=null){
						_bundle.putString("URL",serviceURL);
					}
				}
				
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost getBacklogList = new GenericPostDataAsyncTaskPost(
							this, _bundle, taskListener);
					getBacklogList.executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(
							SupportTemplateActivity.this,
							null,
							this.getString(com.selvimex.support.R.string.SUPPORT_INFO),
							this.getString(com.selvimex.support.R.string.Label_netWorkMsg),
							this.getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as the parts-return request, except that domObjJSonString is posted unmodified,
	 * the URL key is SUPPORT_CREATE_INSPECION_FORM, and failures are shown under the title "Info".
	 */
	private void createNewInspectionForm() {
		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("SprtTmpltActvtcrinsp:", String.valueOf(response));
				if (response != null) {
					try {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							setErrorMsgMap(createErrorMsgMap(response.getMeta()
									.getAppMessages()));
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {

									String jsonStr = gson.toJson(response
											.getItems().get(0));

									ServiceEntity savedServiceEntity = new Gson()
											.fromJson(jsonStr,
													ServiceEntity.class);

									OfflineDataHelper offLineHelper = new OfflineDataHelper();
									String meta = offLineHelper.getEntityFromDB(
											SupportTemplateActivity.this,
											Utils.getInstance()
													.getMetaStorageName(
															SupportTemplateActivity.this,
															SupportSpecsMeta
																	.getInstance().supportTypeSrc)
													+ "_META_JSON");

									MZMetaSummary sb = null;
									sb = getGson().fromJson(meta,
											MZMetaSummary.class);

									updateMetaTemplate(jsonStr, sb);

									MZDataController.getInstance()
											.setDomObjJSonString(jsonStr);

									MZDataController
											.getInstance()
											.setSectionGroupArr(
													new Gson().toJson(updSGArr));

									String successMsg = "";

									if (response.getMeta().getAppMessages() != null) {
										for (AppMessage msg : response.getMeta()
												.getAppMessages()) {
											if (msg.getMsgType() != null
													&& msg.getMsgType()
															.equalsIgnoreCase(
																	"Application")) {
												successMsg = msg
														.getShortDesc();
											}
										}
									}
									Toast.makeText(SupportTemplateActivity.this,
											successMsg, Toast.LENGTH_SHORT)
											.show();

									Intent i = new Intent(
											SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									i.putExtras(getIntent().getExtras());
									i.putExtra("DOMAIN_OBJECT", jsonStr);
									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															SupportTemplateActivity.this,
															"support_service_entity_domain.json"));
									i.putExtra("IS_NEW", false);
									// MODE is also assigned on this instance just before it
									// finishes. Only the MODE extra matters to the restarted
									// screen.
									if (savedServiceEntity.getEntityStatus()
											.equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										if (MODE == 5
												|| (getIntent()
														.getBooleanExtra(
																"IS_NEW", false))) {
											if (getCurSelectedItem() > 4)
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem() - 2);
											else
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem());
										} else
											i.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										MODE = 4;
									}
									i.putExtra("MODE", MODE);
									i.putExtra("STATUS_CODE",
											savedServiceEntity.getEntityStatus());
									i.putExtra(
											"ERR_MAP",
											new Gson()
													.toJson(createErrorMsgMap(response
															.getMeta()
															.getAppMessages())));
									i.putExtra("REFRESH", true);
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));
								String errorMessage = "";
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									errorMessage += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(
										SupportTemplateActivity.this, "",
										"Info", errorMessage, "OK");
								
								if (response != null && response.getItems() != null
										&& response.getItems().size() > 0 && response.getItems().get(0) != null) {

									String jsonStr = new Gson()
											.toJson(response.getItems().get(0));
									if (jsonStr != null) {

										ServiceEntity returnedServiceEntity = new Gson()
												.fromJson(jsonStr,
														ServiceEntity.class);

										if (returnedServiceEntity != null) {

											OfflineDataHelper offLineHelper = new OfflineDataHelper();
											String meta = offLineHelper.getEntityFromDB(
													SupportTemplateActivity.this,
													Utils.getInstance()
															.getMetaStorageName(
																	SupportTemplateActivity.this,
																	SB_NAME)
															+ "_META_JSON");

											MZMetaSummary sb = null;
											sb = new Gson()
													.fromJson(meta,
															MZMetaSummary.class);

											updateAndReloadUI(jsonStr, sb, 0);
										}
									}
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (domObjJSonString != null) {
			try {
				Bundle _bundle = new Bundle();
				_bundle.putString("postString",domObjJSonString);
				
				if(SupportSpecsMeta.getInstance().support_service_properties!=null){
					String serviceURL= SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_INSPECION_FORM");
					if(serviceURL!=null){
						_bundle.putString("URL",serviceURL);
					}
				}
				
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost getBacklogList = new GenericPostDataAsyncTaskPost(
							this, _bundle, taskListener);
					getBacklogList.executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(
							SupportTemplateActivity.this,
							null,
							this.getString(com.selvimex.support.R.string.SUPPORT_INFO),
							this.getString(com.selvimex.support.R.string.Label_netWorkMsg),
							this.getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as the parts-return request, but posted to the URL stored under
	 * SUPPORT_GENERATE_PARTS_ORDER.
	 */
	private void requestGeneratePartsOrder() {
		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("ServiceQuote Created : ", String.valueOf(response));
				if (response != null) {
					try {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							setErrorMsgMap(createErrorMsgMap(response.getMeta()
									.getAppMessages()));
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {

									String jsonStr = gson.toJson(response
											.getItems().get(0));

									ServiceEntity savedServiceEntity = new Gson()
											.fromJson(jsonStr,
													ServiceEntity.class);

									OfflineDataHelper offLineHelper = new OfflineDataHelper();
									String meta = offLineHelper.getEntityFromDB(
											SupportTemplateActivity.this,
											Utils.getInstance()
													.getMetaStorageName(
															SupportTemplateActivity.this,
															SupportSpecsMeta
																	.getInstance().supportTypeSrc)
													+ "_META_JSON");

									MZMetaSummary sb = null;
									sb = getGson().fromJson(meta,
											MZMetaSummary.class);

									updateMetaTemplate(jsonStr, sb);

									MZDataController.getInstance()
											.setDomObjJSonString(jsonStr);

									MZDataController
											.getInstance()
											.setSectionGroupArr(
													new Gson().toJson(updSGArr));

									String successMsg = "";

									if (response.getMeta().getAppMessages() != null) {
										for (AppMessage msg : response.getMeta()
												.getAppMessages()) {
											if (msg.getMsgType() != null
													&& msg.getMsgType()
															.equalsIgnoreCase(
																	"Application")) {
												successMsg = msg
														.getShortDesc();
											}
										}
									}
									Toast.makeText(SupportTemplateActivity.this,
											successMsg, Toast.LENGTH_SHORT)
											.show();

									Intent i = new Intent(
											SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									i.putExtras(getIntent().getExtras());
									i.putExtra("DOMAIN_OBJECT", jsonStr);
									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															SupportTemplateActivity.this,
															"support_service_entity_domain.json"));
									i.putExtra("IS_NEW", false);
									if (savedServiceEntity.getEntityStatus()
											.equalsIgnoreCase("Pending"))
										MODE = 3;
									else {
										if (MODE == 5
												|| (getIntent()
														.getBooleanExtra(
																"IS_NEW", false))) {
											if (getCurSelectedItem() > 4)
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem() - 2);
											else
												i.putExtra("CUR_SEL_IND",
														getCurSelectedItem());
										} else
											i.putExtra("CUR_SEL_IND",
													getCurSelectedItem());
										MODE = 4;
									}
									i.putExtra("MODE", MODE);
									i.putExtra("STATUS_CODE",
											savedServiceEntity.getEntityStatus());
									i.putExtra(
											"ERR_MAP",
											new Gson()
													.toJson(createErrorMsgMap(response
															.getMeta()
															.getAppMessages())));
									i.putExtra("REFRESH", true);
									startActivity(i);
									finish();
								}
							} else {
								setErrorMsgMap(createErrorMsgMap(response
										.getMeta().getAppMessages()));
								String errorMessage = "";
								for (int i = 0; i < response.getMeta()
										.getAppMessages().size(); i++) {
									errorMessage += response.getMeta()
											.getAppMessages().get(i)
											.getShortDesc() + "\n";
								}
								CommonUtilities.getInstance()
										.showDialog(
												SupportTemplateActivity.this,
												"",
												"Failed to Save",
												errorMessage,
												"OK");

								
								if (response != null && response.getItems() != null
										&& response.getItems().size() > 0 && response.getItems().get(0) != null) {

									String jsonStr = new Gson()
											.toJson(response.getItems().get(0));
									if (jsonStr != null) {

										ServiceEntity returnedServiceEntity = new Gson()
												.fromJson(jsonStr,
														ServiceEntity.class);

										if (returnedServiceEntity != null) {

											OfflineDataHelper offLineHelper = new OfflineDataHelper();
											String meta = offLineHelper.getEntityFromDB(
													SupportTemplateActivity.this,
													Utils.getInstance()
															.getMetaStorageName(
																	SupportTemplateActivity.this,
																	SB_NAME)
															+ "_META_JSON");

											MZMetaSummary sb = null;
											sb = new Gson()
													.fromJson(meta,
															MZMetaSummary.class);

											updateAndReloadUI(jsonStr, sb, 0);
										}
									}
								}
								
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		if (domObjJSonString != null) {
			try {
				Bundle _bundle = new Bundle();
				_bundle.putString("postString",
						checkSingleServiceEntityRequestProduct(domObjJSonString));
				
				if(SupportSpecsMeta.getInstance().support_service_properties!=null){
					String serviceURL= SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");
					if(serviceURL!=null){
						_bundle.putString("URL",serviceURL);
					}
				}
				
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost getBacklogList = new GenericPostDataAsyncTaskPost(
							this, _bundle, taskListener);
					getBacklogList.executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities.getInstance().showDialog(
							SupportTemplateActivity.this,
							null,
							this.getString(com.selvimex.support.R.string.SUPPORT_INFO),
							this.getString(com.selvimex.support.R.string.Label_netWorkMsg),
							this.getString(com.selvimex.support.R.string.SUPPORT_OK));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a service quote with the same post, publish and restart flow as the other create
	 * actions, using the SUPPORT_CREATE_SERVICE_QUOTE URL.
	 */
	private void createServiceQuote() {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse resultResponse) {

				Log.e("ServiceQuote Created : ", String.valueOf(resultResponse));

				if (resultResponse != null) {

					try {

						if (resultResponse.getMeta() != null) {
							Gson gsn = new Gson();
							setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
									.getAppMessages()));
							
							if (resultResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								
								if (resultResponse.getItems() != null) {
									
									String serviceEntityJson = gsn.toJson(resultResponse.getItems().get(0));
									ServiceEntity serviceRec = new Gson()
											.fromJson(serviceEntityJson, ServiceEntity.class);
									String entStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
											Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
													SupportSpecsMeta.getInstance().supportTypeSrc)
													+ "_META_JSON");
									Gson gson = getGson();
									MZMetaSummary metaSumObj = gson.fromJson(entStr, MZMetaSummary.class);
									
									updateMetaTemplate(serviceEntityJson, metaSumObj);
			
			
									MZDataController.getInstance().setDomObjJSonString(serviceEntityJson);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
									String shortMsg = "";
									if (resultResponse.getMeta().getAppMessages() != null) {
										for (AppMessage appMsg : resultResponse.getMeta().getAppMessages()) {
											if (appMsg.getMsgType() != null && appMsg.getMsgType().equalsIgnoreCase("Application")) {
												shortMsg = appMsg.getShortDesc();
											}
				
										}
									}
									Toast.makeText(SupportTemplateActivity.this, shortMsg, Toast.LENGTH_SHORT).show();
									Intent intenttemp = new Intent(SupportTemplateActivity.this,
											SupportTemplateActivity.class);
									intenttemp.putExtras(getIntent().getExtras());
									intenttemp.putExtra("DOMAIN_OBJECT", serviceEntityJson);
									intenttemp.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,
											"support_service_entity_domain.json"));
									intenttemp.putExtra("IS_NEW", false);
									// Same mode and tab rule: Pending gives 3. Otherwise a new
									// record's tab index above 4 is reduced by 2.
									if (serviceRec.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
											if(getCurSelectedItem() > 4)
												intenttemp.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
											else
												intenttemp.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}else{
											intenttemp.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}
											
										MODE = 4;
									}
									intenttemp.putExtra("MODE", MODE);
			
									intenttemp.putExtra("REFRESH", true);
									intenttemp.putExtra("STATUS_CODE", serviceRec.getEntityStatus());
									intenttemp.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(resultResponse
											.getMeta().getAppMessages())));
			
									startActivity(intenttemp);
									finish();
									
								}
									
							} else {
								
								setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
										.getAppMessages()));

								String errMsg = "";

								for (int i = 0; i < resultResponse.getMeta().getAppMessages().size(); i++) {

									errMsg += resultResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save",
										errMsg, "OK");
								// The returned item is re-parsed only to confirm it is an entity
								// before the screen is redrawn from it.
								if (resultResponse != null && resultResponse.getItems() != null && resultResponse.getItems().size() > 0 && resultResponse.getItems().get(0) != null) {		
									String servEntStr = new Gson().toJson(resultResponse.getItems().get(0));
									if (servEntStr != null && new Gson().fromJson(servEntStr, ServiceEntity.class) != null) {
										String metaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
										MZMetaSummary metaSum = new Gson().fromJson(metaStr, MZMetaSummary.class);
										updateAndReloadUI(servEntStr, metaSum, 0);
									}
								}
									
							}

						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}

		};

		if (domObjJSonString != null) {
			try {
				String jsonString = checkSingleServiceEntityRequestProduct(domObjJSonString);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonString);
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String props = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_SERVICE_QUOTE");
					if (props != null) {
						bundle.putString("URL", props);
					}
				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
							SupportTemplateActivity.this, bundle, asyncListener);
					postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getString(com.selvimex.support.R.string.SUPPORT_INFO),
									getString(com.selvimex.support.R.string.Label_netWorkMsg),
									getString(com.selvimex.support.R.string.SUPPORT_OK));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates a claim with the shared create flow, using the SUPPORT_CREATE_CLAIM URL. After the
	 * restart, checkPrivileges hides create-claim again once the server adds the claim relation.
	 */
	private void createClaim() {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse resultResponse) {

				Log.e("ServiceOrder Created : ", String.valueOf(resultResponse));

				if (resultResponse != null) {

					try {

						if (resultResponse.getMeta() != null) {
							Gson gsn = new Gson();
							setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
									.getAppMessages()));
							if (resultResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (resultResponse.getItems() != null) {
									
									String serviceEntityJson = gsn.toJson(resultResponse.getItems().get(0));
									ServiceEntity serviceRec = new Gson()
											.fromJson(serviceEntityJson, ServiceEntity.class);
			
									String entStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
											Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
													SupportSpecsMeta.getInstance().supportTypeSrc)
													+ "_META_JSON");
									Gson gson = getGson();
									MZMetaSummary metaSumObj = gson.fromJson(entStr, MZMetaSummary.class);
									
									updateMetaTemplate(serviceEntityJson, metaSumObj);
			
									MZDataController.getInstance().setDomObjJSonString(serviceEntityJson);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
									String shortMsg = "";
									if (resultResponse.getMeta().getAppMessages() != null) {
										for (AppMessage appMsg : resultResponse.getMeta().getAppMessages()) {
											if (appMsg.getMsgType() != null && appMsg.getMsgType().equalsIgnoreCase("Application")) {
												shortMsg = appMsg.getShortDesc();
											}
				
										}
									}
									
									Toast.makeText(SupportTemplateActivity.this, shortMsg, Toast.LENGTH_SHORT).show();
			
									Intent intent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
									intent.putExtras(getIntent().getExtras());
									intent.putExtra("DOMAIN_OBJECT", serviceEntityJson);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
											.getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
									intent.putExtra("IS_NEW", false);
									if (serviceRec.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
											if(getCurSelectedItem() > 4)
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
											else
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}else{
											intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}
										MODE = 4;
									}
									intent.putExtra("MODE", MODE);
									intent.putExtra("STATUS_CODE", serviceRec.getEntityStatus());
									intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(resultResponse.getMeta().getAppMessages())));
									intent.putExtra("REFRESH", true);
									startActivity(intent);
									finish();
									
								}
								
							} else {
								
								setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta().getAppMessages()));
								String errMsg = "";
								for (int i = 0; i < resultResponse.getMeta().getAppMessages().size(); i++) {
									errMsg += resultResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save",
										errMsg, "OK");
								if (resultResponse != null && resultResponse.getItems() != null && resultResponse.getItems().size() > 0 && resultResponse.getItems().get(0) != null) {		
									String servEntStr = new Gson().toJson(resultResponse.getItems().get(0));
									if (servEntStr != null && new Gson().fromJson(servEntStr, ServiceEntity.class) != null) {
										String metaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
										MZMetaSummary metaSum = new Gson().fromJson(metaStr, MZMetaSummary.class);
										updateAndReloadUI(servEntStr, metaSum, 0);
									}
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}

		};

		if (domObjJSonString != null) {
			try {
				String jsonString = checkSingleServiceEntityRequestProduct(domObjJSonString);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonString);
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String props = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_CLAIM");
					if (props != null) {
						bundle.putString("URL", props);
					}
				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
							SupportTemplateActivity.this, bundle, asyncListener);
					postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getString(com.selvimex.support.R.string.SUPPORT_INFO),
									getString(com.selvimex.support.R.string.Label_netWorkMsg),
									getString(com.selvimex.support.R.string.SUPPORT_OK));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates a service order with the shared create flow. Its URL comes from
	 * SUPPORT_CREATE_PARTS_SERVICE_ORDER.
	 */
	private void createServiceOrder() {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse resultResponse) {

				Log.e("ServiceOrder Created : ", String.valueOf(resultResponse));

				if (resultResponse != null) {

					try {

						if (resultResponse.getMeta() != null) {
							Gson gsn = new Gson();
							setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
									.getAppMessages()));
							if (resultResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (resultResponse.getItems() != null) {
									String serviceEntityJson = gsn.toJson(resultResponse.getItems().get(0));
									ServiceEntity serviceRec = new Gson()
											.fromJson(serviceEntityJson, ServiceEntity.class);
			
									String entStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
											Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,
													SupportSpecsMeta.getInstance().supportTypeSrc)
													+ "_META_JSON");
									Gson gson = getGson();
									MZMetaSummary metaSumObj = gson.fromJson(entStr, MZMetaSummary.class);
			
									
									updateMetaTemplate(serviceEntityJson, metaSumObj);
			
									MZDataController.getInstance().setDomObjJSonString(serviceEntityJson);
									MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
									
									String shortMsg = "";
									if (resultResponse.getMeta().getAppMessages() != null) {
										for (AppMessage appMsg : resultResponse.getMeta().getAppMessages()) {
											if (appMsg.getMsgType() != null && appMsg.getMsgType().equalsIgnoreCase("Application")) {
												shortMsg = appMsg.getShortDesc();
											}
				
										}
									}
									Toast.makeText(SupportTemplateActivity.this, shortMsg, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
									intent.putExtras(getIntent().getExtras());
									intent.putExtra("DOMAIN_OBJECT", serviceEntityJson);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,
											"support_service_entity_domain.json"));
									intent.putExtra("IS_NEW", false);
									if (serviceRec.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)){
											// Unlike the other create actions, the cut-off here is
											// 5. Tab 5 stays 5 and tab 6 becomes 4.
											if(getCurSelectedItem() > 5)
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
											else
												intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}else{
											intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
										}
											
	
										MODE = 4;
									}
									intent.putExtra("REFRESH", true);
									intent.putExtra("MODE", MODE);
									intent.putExtra("REFRESH", true);
									intent.putExtra("STATUS_CODE", serviceRec.getEntityStatus());
									intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(resultResponse
											.getMeta().getAppMessages())));
	
									startActivity(intent);
									finish();
								}
									
							} else {
								
								setErrorMsgMap(createErrorMsgMap(resultResponse.getMeta()
										.getAppMessages()));
								String errMsg = "";
								for (int i = 0; i < resultResponse.getMeta().getAppMessages().size(); i++) {
									errMsg += resultResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save",
										errMsg, "OK");
								if (resultResponse != null && resultResponse.getItems() != null && resultResponse.getItems().size() > 0 && resultResponse.getItems().get(0) != null) {		
									String servEntStr = new Gson().toJson(resultResponse.getItems().get(0));
									if (servEntStr != null && new Gson().fromJson(servEntStr, ServiceEntity.class) != null) {
										String metaStr = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
												Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
										MZMetaSummary metaSum = new Gson().fromJson(metaStr, MZMetaSummary.class);
										updateAndReloadUI(servEntStr, metaSum, 0);
									}
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}

		};

		if (domObjJSonString != null) {
			try {
				String jsonString = checkSingleServiceEntityRequestProduct(domObjJSonString);
				Bundle bundle = new Bundle();
				bundle.putString("postString", jsonString);
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					String props = SupportSpecsMeta.getInstance().support_service_properties
							.getProperty("SUPPORT_CREATE_PARTS_SERVICE_ORDER");
					if (SupportSpecsMeta.getInstance().getSupportType() != null
							&& SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport")) {
						props = SupportSpecsMeta.getInstance().support_service_properties
								.getProperty("SUPPORT_CREATE_PARTS_SERVICE_ORDER");
					}
					if (props != null) {
						bundle.putString("URL", props);
					}
				}
				if (ConnectionManager.getInstance().isInternetAvailable(this)) {
					GenericPostDataAsyncTaskPost postTask = new GenericPostDataAsyncTaskPost(
							SupportTemplateActivity.this, bundle, asyncListener);
					postTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				} else {
					CommonUtilities
							.getInstance()
							.showDialog(
									this,
									null,
									getString(com.selvimex.support.R.string.SUPPORT_INFO),
									getString(com.selvimex.support.R.string.Label_netWorkMsg),
									getString(com.selvimex.support.R.string.SUPPORT_OK));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

    /**
     * Skipped when there is no record id. Success and failure clear the same four lock fields, so
     * the local lock state is dropped even if the server refuses the release.
     */
    private void releaseLock()  {
        if (serviceEntity == null || serviceEntity.getId() == null) {
            return;
        }
        PerformEntityLock.getInstance().releaseLock(this, serviceEntity.getId()+"", serviceEntity.getEntityCategory()
                ,serviceEntity.getEntityCode(),entityLockedToken, new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock lockObj) {
                        isOutsideEntityLock=false;
                        isSelfAcquiredEntityLock=false;
                        entityLockInfo=null;
                        entityLockedToken=null;
                    }

                    @Override
                    public void onLockFailure(String msg) {
                        isOutsideEntityLock=false;
                        isSelfAcquiredEntityLock=false;
                        entityLockInfo=null;
                        entityLockedToken=null;

                    }
                });
    }

	/**
	 * Expands repeatable sections in schm against template_src, then leaves the expanded groups in
	 * updSGArr. Callers then publish updSGArr. An exception from the expansion is printed, and the
	 * groups are used as far as they got.
	 */
	public void updateMetaTemplate(String template_src, MZMetaSummary schm) {


        MZDomainUtils.getInstance(template_src);
        updSGArr = schm.getSectionGroups();




        try {
            updateMetaObject(schm, template_src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (schm != null) {
            // The group array is read again after the expansion, which replaced the section lists
            // inside its groups.
            updSGArr = schm.getSectionGroups();
        }
    }

    /**
     * Walks every group and section, numbering them from 1. A section marked repeatable "Y" with a
     * mapModalKey is replaced by one copy per matching domain entry. For example, a key that
     * matches 3 entries yields three sections whose "[index]" placeholders read "[0]", "[1]" and
     * "[2]", each told its position and the total 3. With 0 entries the template stays, stamped
     * with its group name and indices.
     */
    private void updateMetaObject(MZMetaSummary schm, String dom_obj_json_str) throws Exception {
        if (schm == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (schm.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }





        sgInd = 0;
        for (MZMetaSectionGroup sg : schm.getSectionGroups()) {
            sgInd++;
            if (sg.getSections() != null) {
                secIndex = 0;
            }
            if (sg.getSections() == null)
                continue;
            for (MZMetaSection s : sg.getSections()) {
                secIndex++;

                if(s.getAttrs()!=null&&s.getAttrs().size()>0)
                {
                    HashMap<String, String>attrsMap= MZDomainUtils.getAttrMap(s.getAttrs());

                    // Both conditions are needed. A section marked repeatable without a
                    // mapModalKey is left exactly as it is.
                    if((attrsMap.containsKey("repeatable") && attrsMap.get("repeatable")!=null) && (attrsMap.get("repeatable").equalsIgnoreCase("Y") && attrsMap.containsKey("mapModalKey"))
                            )
                    {
                        // The count comes from the domain JSON passed in, not from
                        // domObjJSonString, so callers must pass the record the meta is meant to
                        // show.
                        int repeatLen = getRepeatableCountFromDomain(attrsMap.get("mapModalKey"),dom_obj_json_str );
                        if(repeatLen==0)
                        {
                            s.setSectionGroupName(MZDomainUtils.getDispValue(sg
                                    .getLabel().getIntl(), 1));
                            s.setSgIndex(sgInd);
                            s.setSectionIndex(secIndex);
                        }
                        else
                        {
                            ArrayList<MZMetaSection> newSecArrLst = new ArrayList<MZMetaSection>(repeatLen);
                            // Each copy is a separate object built by updateMapModelKey, so later
                            // changes to one row do not reach the others.
                            for (int i = 0; i < repeatLen; i++)
                            {
                                MZMetaSection updMzMetaSec = updateMapModelKey(s, i, dom_obj_json_str);
                                updMzMetaSec
                                        .setSectionGroupName(MZDomainUtils.getDispValue(sg
                                                .getLabel().getIntl(),
                                                1));
                                updMzMetaSec.setCurInd(i);
                                updMzMetaSec
                                        .setRepeatLength(repeatLen);
                                updMzMetaSec.setSgIndex(sgInd);
                                updMzMetaSec.setSectionIndex(secIndex);
                                newSecArrLst.add(updMzMetaSec);
                            }
                            // The copies take the template's place in the group's section list.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sg.getSections());
                            int at = groupSections.indexOf(s);
                            groupSections.remove(at);
                            groupSections.addAll(at, newSecArrLst);
                            sg.setSections(groupSections);



                        }
                    }
                }
            }
        }
    }

	// Counts the repeated entries in the domain JSON addressed by a map-model key
    // such as "key", "key[index].sub", "key[2].sub" or "key.sub".
    private int getRepeatableCountFromDomain( String mapModalKey, String dom_obj_json_str) {
        try {
            JSONObject domJsonObj = new JSONObject(dom_obj_json_str);

            if(mapModalKey!=null)
            {
                // A plain top-level key counts the array under it. A value that is not an array
                // throws, is printed, and the method returns 0.
                if(domJsonObj.has(mapModalKey))
                {
                    try {
                        JSONArray tempJ = domJsonObj.getJSONArray(mapModalKey);
                        if(tempJ!=null)
                        {
                            return tempJ.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (mapModalKey.contains("[index]"))
                {
                    int pind = mapModalKey.indexOf("[index]");
                    String primKey = mapModalKey.substring(0, pind);
                    Log.e("primKey", primKey);


                    // Eight is the length of "[index].", so secKey starts just after the dot.
                    int secind = mapModalKey.indexOf("[index].") + 8;
                    String secKey = mapModalKey.substring(secind);
                    Log.e("secKey", secKey);

                    JSONArray primKeyArr = domJsonObj.getJSONArray(primKey);
                    int inStriLen = 0;
                    for(int ind=0;ind<primKeyArr.length();ind++)
                    {
                        JSONObject obj =primKeyArr.getJSONObject(ind);
                        inStriLen =   inStriLen + obj.getJSONArray(secKey).length();
                    }

                    if(inStriLen==0)
                    {
                        return  0;
                    }
                    return inStriLen;
                }
                else if (mapModalKey.contains("[") && mapModalKey.contains("]") && mapModalKey.contains("."))
                {
                    int pind = mapModalKey.indexOf("[");
                    int secind = mapModalKey.indexOf("]");

                    String primKey = mapModalKey.substring(0, pind);
                    if(domJsonObj.has(primKey))
                    {
                        JSONArray domAryO = domJsonObj.getJSONArray(primKey);
                        if(domAryO!=null && domAryO.length()>0)
                        {



                            int ind=0;

                            String  secKey= mapModalKey.substring(secind+2, mapModalKey.length());
                            try {
                                ind = Integer.parseInt((mapModalKey.substring(pind+1, secind)).trim());


                                Log.e("mapModelIndex ", ind+" - getRepeatableCountFromDomain");

                            } catch (Exception e) {
                                Log.e("ERR3", "failed to convert "+(mapModalKey.substring(pind+1, secind)).trim()+" to int");
                                ind =0;
                            }

                            JSONObject obj =domAryO.getJSONObject(ind);
                            if(obj.has(secKey))
                            {
                                return obj.getJSONArray(secKey).length();
                            }
                            else
                            {
                                // If the element has no key with that exact name, the rest of the
                                // path, for example "b.c", is resolved inside the element.
                                return getRepeatableCountFromDomain(secKey, obj.toString());
                            }
                        }
                    }
                }
                else if(mapModalKey.contains("."))
                {
                    int pind = mapModalKey.indexOf(".");


                    String primKey = mapModalKey.substring(0, pind);
                    Log.e("primKey for . ", primKey);


                    String secKey = mapModalKey.substring(pind+1);

                    JSONObject primKeyObj = domJsonObj.getJSONObject(primKey);
                    if(primKeyObj.has(secKey))
                    {
                        if(primKeyObj.get(secKey) instanceof JSONArray)
                        {
                            return primKeyObj.getJSONArray(secKey).length();
                        }
                        return 0;
                    }
                    else
                    {
                        return getRepeatableCountFromDomain(secKey, primKeyObj.toString());
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return 0;
    }

    /**
     * Deep-copies the section through a Gson round trip. Every "[index]" anywhere in the
     * serialised section becomes the concrete index, so key 2 yields "[2]" in all of its field
     * paths.
     */
    private  MZMetaSection updateMapModelKey( MZMetaSection obj,int key,String dom_obj_json_str)
    {
        Gson gson = new Gson();
        String jsonS=gson.toJson(obj);
        String replaceL="["+key+"]";
        jsonS =jsonS.replace("[index]", replaceL);
        com.google.gson.Gson gsonobj = new com.google.gson.Gson();
        return gsonobj.fromJson(jsonS,MZMetaSection.class);
    }

    /**
     * Submitting is saving with status Pending. When domObjJSonString is null nothing is posted.
     */
    public  void submitServiceEntity(){
        if (domObjJSonString != null) {
           ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            if (serviceEntity != null) {
                serviceEntity.setEntityStatus("Pending");
            }

            saveServiceEntity(new Gson().toJson(serviceEntity));
        }

    }

    /**
     * Posts the record, or stores it locally when offline. The reply handler refreshes the meta
     * and shared state, shows a summary dialog, and restarts the screen when that dialog's button
     * is pressed. A failed save lists the messages and redraws the screen from the returned entity
     * when one is present.
     */
    public void saveServiceEntity(String postString){

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressCount) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {




                Log.e("DONE",String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try
                    {
                       if(mizeResponse.getMeta()!=null) {

                            Gson gson = new Gson();

                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            {
                                if(mizeResponse.getItems()!=null){
                                    String itemJSON= gson.toJson(mizeResponse.getItems().get(0));
                                    ServiceEntity serviceEntity=new Gson().fromJson(itemJSON, ServiceEntity.class);
                                    String olTrnKey = SupportActionHandler.getInstance().getSupportType(serviceEntity);
                                    // The local store is updated only when it already holds a
                                    // document for this code, so online saves do not add records
                                    // to offline storage.
                                    if(CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), olTrnKey) != null) {
                                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportTemplateActivity.this, olTrnKey, serviceEntity.getEntityCode(), serviceEntity);
                                    }
                                    MZMetaSummary mzMetaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this,SupportSpecsMeta.getInstance().supportTypeSrc)+"_META_JSON"), MZMetaSummary.class);
                                    updateMetaTemplate(itemJSON,mzMetaSummary);
                                    MZDataController.getInstance().setDomObjJSonString(itemJSON);
                                    MZDataController.getInstance().setSectionGroupArr((new Gson().toJson(updSGArr)));






                                    String msgStr = "";

                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                            // The short description of the message with that code
                                            // is put in front of the success text. If there is
                                            // none, only " Saved succesfully" is shown.
                                            if (appMsg.getCode().equalsIgnoreCase("SysproError")) {
                                                msgStr = appMsg.getShortDesc();
                                            }
                                        }
                                    }

                                    String finalMsg = (msgStr != null && msgStr.trim().length() > 0
                                            ? (msgStr + "\n Saved succesfully")
                                            : " Saved succesfully");
                                    final Intent orderIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);

                                    Bundle bundle = getIntent().getExtras();
                                    orderIntent.putExtras(bundle);

                                    orderIntent.putExtra("STATUS_CODE",serviceEntity.getEntityStatus());
                                    String newErrMsgMap = new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                    orderIntent.putExtra("ERR_MAP", newErrMsgMap);
                                    // A new record restarts with REFRESH false, so onCreate runs
                                    // its lock step. Either it reuses the token the save asked to
                                    // hold or it acquires one. Saved records restart with REFRESH
                                    // true.
                                    if( MODE ==5)
                                    {
                                        orderIntent.putExtra("REFRESH", false);

                                    }
                                    else {
                                        orderIntent.putExtra("REFRESH", true);

                                    }


                                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
                                        MODE = 3;
                                    } else {
                                        if( MODE ==5 || getIntent().getBooleanExtra("IS_NEW", false)==true ) {
                                            if(getCurSelectedItem() >4)
                                            {
                                                orderIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
                                            }
                                            else {
                                                orderIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }

                                        }
                                        else {
                                            orderIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());

                                        }
                                        MODE = 4;

                                    }
                                    // IS_STATUS_CHECK_ENABLE true makes setMode open the restart
                                    // editable. It is false only when view mode is enabled and
                                    // isLockReleaseNeeded says the lock should be released, which
                                    // lets view mode apply again.
                                    if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mizeResponse))
                                    {
                                        orderIntent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                    }
                                    else {
                                        orderIntent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                    }

                                    orderIntent.putExtra("MODE", MODE);
                                    orderIntent.putExtra("IS_NEW", false);


                                    String msg="";
                                    // Extra messages other than SAVE_SUCCESS are added to the
                                    // dialog, except when the saved status is InReview, cancelled
                                    // or completed.
                                    if(mizeResponse.getMeta().getAppMessages()!=null && (serviceEntity!=null && serviceEntity.getEntityStatus()!=null) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("InReview")||serviceEntity.getEntityStatus().equalsIgnoreCase("cancelled")||serviceEntity.getEntityStatus().equalsIgnoreCase("completed")))
                                    {
                                        for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++)
                                        {
                                            if(mizeResponse.getMeta().getAppMessages().get(i)!=null && !mizeResponse.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("SAVE_SUCCESS"))
                                            {
                                                msg=msg+mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n\n";

                                            }

                                        }
                                    }

                                    CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, null, "info", finalMsg+"\n"+msg,
                                            "ok", new View.OnClickListener() {
                                                // The restart runs only after the user presses the
                                                // dialog button, and with no transition animation on
                                                // either side.
                                                @Override
                                                public void onClick(View arg0) {
                                                    overridePendingTransition(0, 0);
                                                    startActivity(orderIntent);
                                                    overridePendingTransition(0, 0);

                                                    finish();



                                                }
                                            });




                                }

                            } else {



                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));

                                String appMsgStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {

                                    appMsgStr = appMsgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                                }

                                CommonUtilities.getInstance().showDialog(  SupportTemplateActivity.this, "", "Failed to Save", appMsgStr, "OK",

                                        new View.OnClickListener() {


                                            public void onClick(View arg0) {




                                                // Redraws from the server's copy only when the
                                                // failure reply carries an entity. Otherwise the
                                                // screen stays as the user left it.
                                                if (!(mizeResponse == null || mizeResponse.getItems() == null || (mizeResponse.getItems().size() <= 0))) {
                                                    if (mizeResponse.getItems().get(0) != null) {
                                                        String itemJSON1 = new Gson().toJson(mizeResponse.getItems().get(0));
                                                        if (itemJSON1 != null && (new Gson()).fromJson(itemJSON1, ServiceEntity.class) != null) {


                                                            updateAndReloadUI(itemJSON1,new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)+"_META_JSON"), MZMetaSummary.class),0);

                                                        }

                                                    }
                                                }


                                            }
                                        });

                            }




                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        };
        ServiceEntity serviceEntity=new Gson().fromJson(postString, ServiceEntity.class);
        String sb_id = serviceEntity.getEntityCode();

        // A new record without a code asks the server to hold a lock as it is created, so the
        // first save also locks it.
        if( sb_id == null && MODE == 5)
        {
            EntityLock entityLock= new EntityLock();

            entityLock.setHoldLock("Y");
            serviceEntity.setEntityLockInfo(entityLock);
            String updJsone = new Gson().toJson(serviceEntity);
            postString = updJsone;
        }


        // Offline the record is written to the local store under SB_NAME and its code, which is
        // null for a new record. There is no callback, dialog or restart in this path.
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportTemplateActivity.this, SB_NAME, sb_id, serviceEntity);
        } else {
            Bundle bundle = new Bundle();
            // Customers post to a separate endpoint. Every other role uses /supportrequest/save.
            bundle.putString("URL", "/supportrequest/save");
            if(isCustomerRole) {
                bundle.putString("URL", "/customersupportrequest/save");
            }
            bundle.putString("postString", checkSingleServiceEntityRequestProduct(postString));
            Log.d("CC#" + String.valueOf(SupportTemplateActivity.class), "req : " + postString);
            new GenericPostDataAsyncTaskPost(this, bundle, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Adjusts the record before posting. For the "Install" sub-category every "Other" product gets
     * a customer locale, taking the session locale id when its own id is missing or blank.
     * Otherwise, on any client except "KEA", products after the first are removed, so three
     * products are sent as one. Every other case, and any exception, returns the input unchanged.
     */
    public  String checkSingleServiceEntityRequestProduct(String postString)
    {
        if(postString!=null && !postString.isEmpty())
        {
            try
            {
                ServiceEntity serviceEntity = new Gson().fromJson(postString, ServiceEntity.class);


                if(serviceEntity!=null  )
                {
                    if(serviceEntity.getEntitySubCategory()!=null &&   serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install"))
                    {
                        if(serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0&&serviceEntity.getServiceRequests().get(0)!=null && serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0) {
                            for (ServiceEntityRequestProduct product : serviceEntity.getServiceRequests().get(0).getProduct()) {
                                if (product != null && product.getProductSource() != null && product.getProductSource().equalsIgnoreCase("Other")) {
                                    Locale customerBeLocale = null;
                                    if (product.getCustomerBELocale() == null) {
                                        customerBeLocale = new Locale();
                                    } else {
                                        customerBeLocale = product.getCustomerBELocale();
                                    }

                                    if (customerBeLocale != null
                                            && ((customerBeLocale.getId() == null) || (customerBeLocale.getId() != null && customerBeLocale.getId().trim().isEmpty()))
                                            && CommonUtilities.getInstance().getUserSessionInfo(this) != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(this).getLocale() != null
                                            && CommonUtilities.getInstance().getUserSessionInfo(this).getLocale().getId() != null) {
                                        customerBeLocale.setId(CommonUtilities.getInstance().getUserSessionInfo(this).getLocale().getId());
                                    }
                                    product.setCustomerBELocale(customerBeLocale);

                                }
                            }
                            return new Gson().toJson(serviceEntity);
                        }
                        else {
                            return postString;
                        }
                    }
                    else if(!Utils.getInstance().isAClient("KEA") && serviceEntity!=null  && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>1)
                    {
                        // keep only the first product
                        while (serviceEntity.getServiceRequests().get(0).getProduct().size()>1)
                        {
                            serviceEntity.getServiceRequests().get(0).getProduct().remove(1);
                        }
                        return new Gson().toJson(serviceEntity);

                    }

                    else {
                        return  postString;
                    }
                }
                else {
                    return  postString;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return postString;
            }
        }
        else {
            return  postString;
        }
    }

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns the current record into an unsaved draft copy. It releases the lock on the original
     * and links the copy to it with a "COPY" relation. It then clears ids, codes, references,
     * amounts and outcome fields so the server creates new rows. The copy is published to
     * MZDataController and the screen is reopened as a new record.
     */
    public void copySupportServiceEntity() {
        try {
            // parse the current domain object
            Gson gson = new Gson();
            final ServiceEntity serviceEntity = gson
                    .fromJson(domObjJSonString, ServiceEntity.class);
            // The release is asynchronous and its result is not awaited. Its listener clears the
            // lock fields whenever it answers.
            releaseLock();
            serviceEntity.setEntityLockInfo(null);
            // set the COPY relation to the current object
            Relation relation = new Relation();
            relation.setEntityCategory(serviceEntity.getEntityCategory());
            relation.setEntityId(serviceEntity.getId());
            relation.setEntityCode(serviceEntity.getEntityCode());
            relation.setEntityType(serviceEntity.getEntityType());
            relation.setEntityRelationType("COPY");
            List<Relation> relationList = new LinkedList<Relation>();
            relationList.add(relation);
            serviceEntity.setEntityRelationList(relationList);
            // Without an id or code the next save creates a new record rather than updating the
            // original.
            serviceEntity.setId(null);
            serviceEntity.setEntityCode(null);
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setEntityReference(null);
            serviceEntity.setEntityReferenceId(null);
            serviceEntity.setIntegrationReference(null);
            serviceEntity.setIntegrationReferenceId(null);
            serviceEntity.setComments(null);

            // Comments become an empty list, not null, while attachments, relations and messages
            // are set to null.
            serviceEntity.setComments(new LinkedList<>());
            serviceEntity.setAttachments(null);
            serviceEntity.setEntityRelations(null);
            serviceEntity.setMessages(null);

            Calendar cal = Calendar.getInstance();
            // The created date is today formatted for the user's locale. The updated date is
            // cleared.
            String request_Date = DateFormatManager.getDateFormatForLocale(this).format(cal.getTime());
            serviceEntity.setCreatedDate(request_Date);

            serviceEntity.setUpdatedDate(null);

            if (serviceEntity.getRequester() != null) {
                serviceEntity.getRequester().setId(null);
                if (serviceEntity.getRequester().getAddress() != null) {
                    serviceEntity.getRequester().getAddress().setId(null);
                    if (serviceEntity.getRequester().getAddress().getAddressPhones() != null && serviceEntity.getRequester().getAddress().getAddressPhones().size() > 0) {
                        for (int k = 0; k < serviceEntity.getRequester().getAddress().getAddressPhones().size(); k++) {
                            if (serviceEntity.getRequester().getAddress().getAddressPhones().get(k) != null) {
                                serviceEntity.getRequester().getAddress().getAddressPhones().get(k).setId(null);
                            }
                        }
                    }
                }
                if (serviceEntity.getRequester().getContact() != null)
                    serviceEntity.getRequester().getContact().setId(null);
            }

            if (serviceEntity.getProvider() != null) {
                serviceEntity.getProvider().setId(null);

                // Provider address ids, including phone ids, are cleared only when the address
                // already had an id.
                if (serviceEntity.getProvider() != null && serviceEntity.getProvider().getAddress() != null) {
                    if (serviceEntity.getProvider().getAddress().getId() != null) {
                        serviceEntity.getProvider().getAddress().setId(null);
                        if (serviceEntity.getProvider().getAddress().getAddressPhones() != null && serviceEntity.getProvider().getAddress().getAddressPhones().size() > 0) {
                            int cnt = serviceEntity.getProvider().getAddress().getAddressPhones().size();
                            for (int k = 0; k < cnt; k++) {
                                if (serviceEntity.getProvider().getAddress().getAddressPhones().get(k) != null && serviceEntity.getProvider().getAddress().getAddressPhones().get(k).getId() != null) {
                                    serviceEntity.getProvider().getAddress().getAddressPhones().get(k).setId(null);
                                }
                            }
                        }
                    }
                }
            }

            if (serviceEntity.getPayment() != null) {
                serviceEntity.getPayment().setId(null);
                if (serviceEntity.getPayment().getPayeeAddress() != null) {
                    serviceEntity.getPayment().getPayeeAddress().setId(null);
                    if (serviceEntity.getPayment().getPayeeAddress().getAddressPhones() != null && serviceEntity.getPayment().getPayeeAddress().getAddressPhones().size() > 0)
                        for (int i = 0; i < serviceEntity.getPayment().getPayeeAddress().getAddressPhones().size(); i++)
                            if (serviceEntity.getPayment().getPayeeAddress().getAddressPhones().get(i) != null)
                                serviceEntity.getPayment().getPayeeAddress().getAddressPhones().get(i).setId(null);
                }
                if (serviceEntity.getPayment().getPayeeContact() != null)
                    serviceEntity.getPayment().getPayeeContact().setId(null);
            }

            serviceEntity.setPartAmount(null);
            serviceEntity.setLaborAmount(null);
            serviceEntity.setOtherAmount(null);
            serviceEntity.setTotalAmount(null);

            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                serviceEntity.getServiceRequests().get(0).setId(null);
                // Only runs when the first product is non-null. Every product then gets a null id,
                // the ship, return and inspect flags set to "N" and an empty relation list, while
                // the address and contact ids are cleared on the first product only.
                if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                    for (ServiceEntityRequestProduct serviceEntityRequestProduct : serviceEntity.getServiceRequests().get(0).getProduct()) {
                        serviceEntityRequestProduct.setId(null);
                        serviceEntityRequestProduct.setIsReturn("N");
                        serviceEntityRequestProduct.setIsInspect("N");
                        serviceEntityRequestProduct.setIsShipProduct("N");
                        serviceEntityRequestProduct.setEntityRelationList(new LinkedList<Relation>());
                    }

                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().setId(null);
                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0)
                            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().size(); i++)
                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(i) != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones().get(i).setId(null);
                    }

                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact() != null)
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEContact().setId(null);

                }

                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null) {
                    serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().setId(null);
                    if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size() > 0)
                        for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().size(); i++)
                            serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddressPhones().get(i).setId(null);
                }

                serviceEntity.getServiceRequests().get(0).setCoverage(null);

                if (serviceEntity.getServiceRequests().get(0).getEntitlement() != null)
                    serviceEntity.getServiceRequests().get(0).getEntitlement().setId(null);

                serviceEntity.getServiceRequests().get(0).setPartAmount(null);
                serviceEntity.getServiceRequests().get(0).setLaborAmount(null);
                serviceEntity.getServiceRequests().get(0).setOtherAmount(null);
                serviceEntity.getServiceRequests().get(0).setTotalAmount(null);
                // Each part loses its ids, including those of its amount, kits and serials. Order
                // and return references become empty strings rather than null, and the ship and
                // return flags are set to "N".
                if (serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0)
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getParts().size(); i++) {
                        if (serviceEntity.getServiceRequests().get(0).getParts().get(i) != null) {
                            serviceEntity.getServiceRequests().get(0).getParts().get(i).setId(null);
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartAmount() != null)
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartAmount().setId(null);
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits() != null && serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().size() > 0) {
                                for (int k = 0; k < serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().size(); k++)
                                    serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartKits().get(k).setId(null);
                            }
                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials() != null && serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().size() > 0)
                                for (int k = 0; k < serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().size(); k++)
                                    serviceEntity.getServiceRequests().get(0).getParts().get(i).getPartSerials().get(k).setId(null);

                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getOrderReference() != null)
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).setOrderReference("");


                            ServiceEntityRequestPart serviceEntityRequestPart = serviceEntity.getServiceRequests().get(0).getParts().get(i);

                            // A part whose relation lists are null keeps them as they are.
                            if (serviceEntityRequestPart.getEntityRelationList() != null && serviceEntityRequestPart.getEntityRelationList().size() > 0)
                                serviceEntityRequestPart.setEntityRelationList(null);

                            // Part relations are replaced by an empty list only when the list had
                            // entries.
                            if (serviceEntityRequestPart.getEntityRelations() != null && serviceEntityRequestPart.getEntityRelations().size() > 0)
                                serviceEntityRequestPart.setEntityRelations(new LinkedList<>());
                            serviceEntityRequestPart.setIsShipPart("N");
                            serviceEntityRequestPart.setIsReturn("N");


                            if (serviceEntity.getServiceRequests().get(0).getParts().get(i).getReturnReference() != null)
                                serviceEntity.getServiceRequests().get(0).getParts().get(i).setReturnReference("");
                        }
                    }

                if (serviceEntity.getServiceRequests().get(0).getLabors() != null && serviceEntity.getServiceRequests().get(0).getLabors().size() > 0)
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getLabors().size(); i++)
                        if (serviceEntity.getServiceRequests().get(0).getLabors().get(i) != null)
                            serviceEntity.getServiceRequests().get(0).getLabors().get(i).setId(null);

                if (serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0)
                    for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getOtherCharges().size(); i++)
                        if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(i) != null)
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(i).setId(null);

                serviceEntity.getServiceRequests().get(0).setResolvedDate(null);

                // Corrective action fields are cleared only when that client feature is included.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportTemplateActivity.this,"FEATURE_TRIMBLE_CLIENT")) {
                    serviceEntity.getServiceRequests().get(0).setCorrectiveActionCode(null);
                    serviceEntity.getServiceRequests().get(0).setCorrectiveActionDescription(null);
                }

                if(serviceEntity.getServiceRequests().get(0).getResolution() != null) {
                    serviceEntity.getServiceRequests().get(0).setResolution(null);
                }


            }

            // The copy is expanded against the cached meta and published through MZDataController,
            // because the restart reads the record from there and not from an extra.
            String updatedJSON = getGson().toJson(serviceEntity);

            OfflineDataHelper offlneDataHelper = new OfflineDataHelper();
            String metaJSON = offlneDataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON");
            MZMetaSummary metaSummary = getGson().fromJson(metaJSON, MZMetaSummary.class);

            updateMetaTemplate(updatedJSON, metaSummary);
            MZDataController.getInstance().setDomObjJSonString(updatedJSON);
            MZDataController.getInstance().setSectionGroupArr((new Gson()).toJson(updSGArr));


            // message resolves to the localized label when one exists, else to the resource text.
            String message = getResources().getString(com.selvimex.support.R.string.copy_msg);
            String copyMsg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SAVEAS_MESSAGE_LOCALE));
            if (copyMsg != null)
                message = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SAVEAS_MESSAGE_LOCALE));

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            Intent appIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
            // Branding and meta are read from the local cache for SB_NAME and passed as extras.
            String supportBrandingJSON = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON");
            String supportMetaJSON = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
            appIntent.putExtra("BRANDING_JSON", supportBrandingJSON);
            appIntent.putExtra("META_JSON", supportMetaJSON);
            appIntent.putExtra("MODE", 4);
            appIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this, "support_service_entity_domain.json"));
            // MODE 4 together with IS_NEW true lets onCreate turn the restart into MODE 5.
            appIntent.putExtra("IS_NEW", true);
            startActivity(appIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Only views tagged with an MZMetaField are handled. A string action under the mzbtn tag
	 * selects an import: cart checkout, parts catalog, Excel or CSV file choice, picklist, order
	 * or return. Before that it stores the target key and drop-down type for the result handlers.
	 * Without that tag, the field's "tag" attribute names a method, and only "createKO" is
	 * handled.
	 */
	@Override
    public void performButtonClick(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof MZMetaField))
            return;

        MZMetaField button = (MZMetaField) v.getTag();


        if (v.getTag(R.id.mzbtn) != null && v.getTag(R.id.mzbtn) instanceof String) {

            String actionModalKey = (String) v.getTag(R.id.mzbtn);
            importToModalKey=(String) v.getTag(R.id.mzbtn_parent_layout);
            dropDownType=(String) v.getTag(R.id.text1);

            Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);
            if(actionModalKey.equalsIgnoreCase("ShoppingCart")){
                checkOutCart(importToModalKey);
            }else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                launchPartsCatalog(importToModalKey);
            }else if(actionModalKey.equalsIgnoreCase("EXCEL")){
                Intent intent = AttachmentManager.getInstance().getExcelCSSVChooserIntent();
                // The Excel request (31018) and the CSV request (31019) both end in
                // importPartsFromExcelCSV. The code only tells the results apart from the file
                // extension.
                startActivityForResult(intent, 31018);
            }else if(actionModalKey.equalsIgnoreCase("CSV")){
                Intent intent = AttachmentManager.getInstance().getExcelCSSVChooserIntent();
                startActivityForResult(intent, 31019);
            }else if(actionModalKey.equalsIgnoreCase("Picklist")){
                // The picklist id is "Parts Support" when the current support type is
                // "PartsSupport", and "Product Support" otherwise.
                String pickListId = SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport") ? "Parts Support" : "Product Support";
                launchPickList(SupportTemplateActivity.this,pickListId);
            }else if(actionModalKey.equalsIgnoreCase("Order")){
                openOrderForImport();
            }else if(actionModalKey.equalsIgnoreCase("Return")){
                openReturnForImport();
            }
        } else {
            Gson gson;
            String strJSONMethodName = MZDomainUtils.getValueFrmAttrs("tag", ((MZMetaField) v.getTag()).getAttrs());

            switch (strJSONMethodName) {
                case "createKO":
                    // pick json string
                    gson = new Gson();
                    // Re-parsed so createKO builds its title and content from the latest edits.
                    serviceEntity = gson
                            .fromJson(domObjJSonString,
                                    ServiceEntity.class);
                    createKO();
                    break;
            }
        }
        String dispText = MZDomainUtils.getDispValue(
                button.getLabel().getIntl(), 0);

        if (dispText.equalsIgnoreCase("go")) {
        }
    }

	/**
	 * Opens the knowledge-object screen for this request. Meta and definition tables are read from
	 * a bundled asset and cached under the "Knowledge" storage name. A draft whose title is the
	 * complaint description and whose content is the resolution description is built and
	 * published. The screen is started with request code 21898, whose result handler puts this
	 * record back into MZDataController.
	 */
	public void createKO(){

        String jsonArr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"product_support_create_ko.json");

        Log.v("From JSON-SERVER",jsonArr);

        try {
            JSONObject jObj = new JSONObject(jsonArr);

            JSONObject hitObjs = jObj.getJSONObject("hits");

            MZMetaSummary metaSummary = null;
            // Only the first hit is used, and only when total is above zero. optInt gives -1 when
            // total is missing, which skips the whole block.
            if(hitObjs.optInt("total",-1) > 0){

                JSONArray hits = hitObjs.getJSONArray("hits");

                JSONObject hitObj = hits.getJSONObject(0);
                JSONObject sourceObj = hitObj.getJSONObject("_source");
                // Each section of the source that is present is saved under its own suffix. Absent
                // sections leave older cached copies in place.
                if(sourceObj.has("meta-json")){
                    metaSummary = getGson().fromJson(sourceObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_META_JSON",
                            sourceObj.getJSONObject("meta-json").toString());
                }
                if(sourceObj.has("catalog-defn")){
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_CATALOG_DEFN",
                            sourceObj.getJSONObject("catalog-defn").toString());

                }


                if(sourceObj.has("lookup-defn")){

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_LOOKUP_DEFN",
                            sourceObj.getJSONObject("lookup-defn").toString());

                }


                if(sourceObj.has("multilookup-defn")){

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Knowledge") +"_MULTI_LOOKUP_DEFN",
                            sourceObj.getJSONObject("multilookup-defn").toString());

                }

            }


            String title = "";
            String content = "";
            // Either text is an empty string when the request, description or resolution is
            // missing.
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0) != null) {
                title = serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null ? serviceEntity.getServiceRequests().get(0).getComplaintDescription() : "";
                content = serviceEntity.getServiceRequests().get(0).getResolution() != null
                        && serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() != null
                        ? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() : "";
            }
                // title and content are quoted so that user text cannot break the JSON
                String domJSonObjstr = "{\"type\":\"SRKO\",\"title\":" + JSONObject.quote(title) + ",\"content\":" + JSONObject.quote(content) + ",\"category\":\"UD\",\"entityLockInfo\":{\"holdLock\":\"Y\"}}";
                JSONObject templateObj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"crete_ko_template.json"));

                domUtils = MZDomainUtils.getInstance(domJSonObjstr);
                updateMetaTemplate(domJSonObjstr, metaSummary);

            // The shared controller now holds the knowledge draft instead of this record. The
            // 21898 result handler puts this record back.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domJSonObjstr);

            Intent intentKO = new Intent(SupportTemplateActivity.this,CreateKOActivity.class);
            intentKO.putExtra("DOMAIN_OBJECT",domJSonObjstr);
            intentKO.putExtra("META_JSON",getGson().toJson(metaSummary));
            intentKO.putExtra("BRANDING_JSON",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"new_shipment_branding.json"));
            intentKO.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"crete_ko_template.json"));

            // The create URL is passed only when SPRT_CREATE_KO is defined in the support
            // properties.
            if(SupportSpecsMeta.getInstance().support_service_properties != null) {
                String serviceURL = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SPRT_CREATE_KO");
                if(serviceURL != null)
                    intentKO.putExtra("URL", serviceURL);
            }

            intentKO.putExtra("sb_name","Knowledge");
            intentKO.putExtra("MODE",4);
            intentKO.putExtra("STATUS",serviceEntity.getEntityStatus());
            intentKO.putExtra("REC_ID",serviceEntity.getEntityCode());
            startActivityForResult(intentKO,21898);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

	/**
	 * Opens the parts catalog by explicit class name, with request code 12249. The import key and
	 * the target order id go with it. An order that has not been saved yet is sent as "New SO".
	 */
	private  void launchPartsCatalog(String modalKey){

        Intent gsearch = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        gsearch.setClassName(this.getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle toActivity = new Bundle();
        toActivity.putString("type_of_search", "global_search");
        toActivity.putString("search_text", "");
        toActivity.putString("isFrom", "GetStarted");
        toActivity.putString("importToModalKey",modalKey);
        if(serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)
            toActivity.putString("importToEntityId",""+serviceOrder.getId());
        else
            toActivity.putString("importToEntityId","New SO");

        gsearch.putExtras(toActivity);
        startActivityForResult(gsearch, 12249);
    }

	/**
	 * Checks out the cart and appends its items as parts of the service request chosen by the key,
	 * then redraws. A failure shows the joined messages. Offline only a dialog appears.
	 */
	private void checkOutCart(final String checkOutTo){
        Bundle params = new Bundle();
        params.putString("SERVICEURL","/cart/checkOutCart");

        AsyncTaskListener cartCheckoutAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if(response != null){
                    // Assumes the response has meta, and a missing meta throws here. Inside the
                    // try blocks below, errors are only printed.
                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        try
                        {
                            JSONObject pickListJson = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<PickListItem>>() {
                            }.getType();
                            List<PickListItem> pickListItems = gson.fromJson(pickListJson.getJSONArray("listItems").toString(), listType);
                            if(checkOutTo != null) {
                                // A key without a bracketed number targets the first service
                                // request.
                                int indx = getIndex(checkOutTo);
                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequestPart> reqParts = serviceEntity.getServiceRequests().get(indx).getParts();
                                reqParts.addAll(convertPickListToParts(pickListItems));
                                serviceEntity.getServiceRequests().get(indx).setParts(reqParts);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) +"_META_JSON"),MZMetaSummary.class);

                                updateAndReloadUI(domObjJSonString, metaSummary, 0);
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }

                    }else{
                        try
                        {
                            String msg = "";
                            for(int messageIndex=0; messageIndex<response.getMeta().getAppMessages().size(); messageIndex++){
                                msg = msg + (response.getMeta().getAppMessages().get(messageIndex).getShortDesc()+"\n");
                            }
                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "Failed to Checkout : - ", "Info", msg, "Ok");
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        if(ConnectionManager.getInstance().isInternetAvailable(this)){
            CartCheckoutAsyncTaskPost cartCheckoutAsyncTaskPost = new CartCheckoutAsyncTaskPost(this, params,cartCheckoutAsyncTaskListener);
            cartCheckoutAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));

        }
    }

	/**
	 * Only items of type "Part" that carry a part become request parts. Each gets the id,
	 * requested quantity and amount, kit flag, the first localized name, code and type. A null
	 * list gives null.
	 */
	private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> pickListItems){
        if(pickListItems != null) {
            ArrayList<ServiceEntityRequestPart> reqParts = new ArrayList<>();
            for (PickListItem item : pickListItems) {
                ServiceEntityRequestPart reqPart = new ServiceEntityRequestPart();
                if (item.getItemType().equalsIgnoreCase("Part")) {
                    if (item.getPart() != null) {
                        if (item.getPart().getId() != null)
                            reqPart.setPartId(item.getPart().getId().longValue());
                        reqPart.setPart(convertPart(item.getPart()));
                        ServiceEntityAmount sAmount = new ServiceEntityAmount();
                        sAmount.setRequestedQty(item.getPartQty().toPlainString());
                        sAmount.setRequestedAmount(item.getAmount().getRequestedAmount());
                        reqPart.setPartAmount(sAmount);
                        reqPart.setIsKit(item.getPart().getIsKit());
                        reqPart.setPartName(item.getPart().getPartIntl().get(0).getName());
                        reqPart.setPartCode(item.getPart().getCode());
                        reqPart.setPartType(item.getPart().getType());
                        reqParts.add(reqPart);
                    }
                }
            }
            return reqParts;
        }
        return null;
    }

	/**
	 * Copies just code, active flag, kit flag, unit of measure and type from the catalog part.
	 * Every other field keeps its default.
	 */
	private Part convertPart(com.selvimex.domain.partscatalog.Part pCatPart){
        Part part = new Part();
        part.setCode(pCatPart.getCode());
        part.setIsActive(pCatPart.getIsActive());
        part.setIsKit(pCatPart.getIsKit());
        part.setUom(pCatPart.getUom());
        part.setType(pCatPart.getType());
        return  part;
    }

	// Reads the number between '[' and ']', 0 if there is none or it is not a number
    private int getIndex(final String checkOutTo){
        // For example, "serviceRequests[3].parts" gives 3, and "a[x]" gives 0 because the parse
        // failure is caught.
        int index = 0;
        if (checkOutTo != null) {
            if (checkOutTo.indexOf('[')!= -1 && checkOutTo.indexOf(']') != -1) {
                Log.e("checkOutTo - checkOutTo", checkOutTo);
                Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));
                Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));
                try {
                    index = Integer.parseInt(checkOutTo.substring((checkOutTo.indexOf('[') + 1), (checkOutTo.indexOf(']'))));
                }catch(Exception e){}
                Log.e("checkOutTo - index   is", checkOutTo.substring((checkOutTo.indexOf('[') + 1), (checkOutTo.indexOf(']'))));
            }
        }
        return index;
    }

	/**
	 * Each request code matches a launch in this class. The base handler runs after every case,
	 * including codes this switch does not handle.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {

            case 21888:
                /**
                 * Receives list of reasons and add them to the meta json
                 */
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("reasons")) {
                        if (data.getStringExtra("reasons") != null) {
                            ArrayList<Reason> reasonList = getGson().fromJson(data.getStringExtra("reasons"),
                                    new TypeToken<ArrayList<Reason>>() {
                                    }.getType());
                            ServiceEntity sEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                            if (reasonList != null && reasonList.size() > 0) {
                                sEntity.getReasons().addAll(reasonList);
                            }
                            if (data.getExtras().containsKey("selected_action")) {
                                String action = data.getStringExtra("selected_action");
                                if (action != null) {
                                    if (action.equalsIgnoreCase("NeedInfo")) {
                                        sEntity.setEntityStatus("NeedInfo");
                                    } else if (action.equalsIgnoreCase("Rejected")) {
                                        sEntity.setEntityStatus("Rejected");
                                    }
                                }
                            }
                            saveServiceEntity(getGson().toJson(sEntity));
                        }
                    }
                }
                break;
            // Runs for every result code, putting this record back in the shared controller that
            // createKO had pointed at the knowledge draft.
            case 21898:
                /*
                 * Serializes the current service entity and sets it to the data controller
                 */
                String entityJson = getGson().toJson(serviceEntity);
                MZDataController.getInstance().setDomObjJSonString(entityJson);
                break;
            case 31125:
                /**
                 * Parts imported from the selected picklist.
                 */
                if (resultCode == Activity.RESULT_OK) {
                    HomeList selectedItem = new Gson().fromJson(data.getStringExtra("item_selected"),
                            HomeList.class);
                    Attributes[] attarr = selectedItem.getAttributes();
                    String pickListCode = "";
                    int i;
                    // Reads the picklist code from the "master_PickListCode" attribute. If it
                    // appears more than once, the last one wins, and if it is absent the code
                    // stays empty.
                    for (i = 0; i < attarr.length; i++) {
                        if (attarr[i].getName().equalsIgnoreCase("master_PickListCode")) {
							/*
							 * We have this attribute defined.
							 */
                            pickListCode = attarr[i].getValue();
                        }
                    }
                    int modelIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest modal = serviceEntity.getServiceRequests().get(modelIndex);
                    // The job code, the import source and the picklist code tell
                    // /supportrequest/pickList what to import into that service request. A SUCCESS
                    // reply replaces the record and redraws the screen.
                    modal.setJobCode("serviceEntityRequestPartImportJob");
                    modal.setImportFrom("PickList");
                    modal.setPickListCode(pickListCode);
                    serviceEntity.getServiceRequests().set(modelIndex, modal);
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    AsyncTaskListener mizeAsyncTaskListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            int i;

                            try {
                                if (response != null) {
                                    if (response.getMeta() != null) {
                                        Gson gson = new Gson();
                                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (response.getItems() != null) {
                                                String respStr = gson.toJson(response.getItems().get(0));
                                                domObjJSonString = respStr;
                                                // Got success reply. Update UI here.
                                                updateAndReloadUI(respStr, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                        Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        } else {
                                            // Got error response. Show Error msges to user.
                                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                            String allErrors = "";
                                            for (i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                                allErrors += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                            }
                                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", allErrors, "OK");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int count) {

                        }
                    };
                    Bundle params = new Bundle();
                    params.putString("URL", "/supportrequest/pickList");
                    params.putString("postString", domObjJSonString);
                    params.putString("REQUEST_TYPE", "POST");
                    new GenericAsyncTask(this, params, mizeAsyncTaskListener).execute();
                }
                break;
            case 12249:
                /**
                 * Parts imported from the Cart.
                 */
                try {
                    /**
                     * To know picklist is imported from Cart
                     */
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("PICK_LIST_JSON") && data.getExtras().containsKey("FROM_CART")) {
                        JSONObject pickListObject = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        List<PickListItem> items = new Gson().fromJson(pickListObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        String modelName = data.getExtras().getString("importToModalKey");
                        if (modelName != null) {
                            int modelIndex = getIndex(modelName);
                            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                            List<ServiceEntityRequestPart> requestParts = serviceEntity.getServiceRequests().get(modelIndex).getParts();
                                requestParts.addAll(convertPickListToParts(items));
                            serviceEntity.getServiceRequests().get(modelIndex).setParts(requestParts);
                            domObjJSonString = new Gson().toJson(serviceEntity);
                            updateAndReloadUI(domObjJSonString,new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                    Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                    }
                } catch (Exception e) {
                    // Log.e needs a non-null message, so a null getMessage() is logged as "null".
                    Log.e("ERROR 111",String.valueOf(e.getMessage()));
                }
                break;
            case 31018:
                // Both request codes go to the same importer, which decides between CSV and Excel
                // from the file extension.
                if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                    importPartsFromExcelCSV(data);
                }
                break;
            case 31019:
                if (resultCode == Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                    importPartsFromExcelCSV(data);
                }
                break;
            case 31126:
                /**
                 * Parts imported from Sales Order.
                 */
                if(resultCode == Activity.RESULT_OK){
                    String importedListJson = data.getStringExtra("importOrders");
                    final List<PurchaseOrderItem> items = new Gson().fromJson(importedListJson, new TypeToken<List<PurchaseOrderItem>>(){}.getType());
                    int modelIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest modal = serviceEntity.getServiceRequests().get(modelIndex);
                    List<ServiceEntityRequestPart> requestParts = modal.getParts();
                    // Each imported order line becomes a "Standard" part with its number as part
                    // code and its requested quantity. The record is then posted to
                    // /supportrequest/calculatePartAmounts to get prices.
                    for(PurchaseOrderItem item:items){
                        ServiceEntityRequestPart requestPart = new ServiceEntityRequestPart();
                        requestPart.setPartType("Standard");
                        requestPart.setPartCode(item.getNumber());
                        ServiceEntityAmount amt = new ServiceEntityAmount();
                        amt.setRequestedQty(item.getRequestedQuantity());
                        requestPart.setPartAmount(amt);
                        requestParts.add(requestPart);
                    }
                    modal.setParts(requestParts);
                    serviceEntity.getServiceRequests().set(modelIndex, modal);
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    AsyncTaskListener mizeAsyncTaskListener = new AsyncTaskListener(){
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            {
                                try{
                                    if(mizeResponse!=null){
                                        if(mizeResponse.getMeta()!=null){
                                            Gson gson = new Gson();
                                            // The reply's status is not checked. Any reply whose
                                            // first item parses as an entity replaces the record
                                            // and redraws the screen.
                                            if(mizeResponse.getItems()!=null){
                                                String respStr = gson.toJson(mizeResponse.getItems().get(0));
                                                if(new Gson().fromJson(respStr, ServiceEntity.class) != null){
                                                    domObjJSonString = respStr;
                                                    // Got success reply. Update UI here.
                                                    updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                }
                                            }
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "/supportrequest/calculatePartAmounts");
                    bundle.putString("postString", domObjJSonString);
                    bundle.putString("REQUEST_TYPE", "POST");
                    new GenericAsyncTask(this, bundle, mizeAsyncTaskListener).execute();
                }
                break;
            case 31026:
                /**
                 * Parts imported from Returns.
                 */
                if(resultCode == Activity.RESULT_OK){
                    // Same handling as the order import, reading the "importReturns" extra.
                    String importedListJson = data.getStringExtra("importReturns");
                    final List<PurchaseOrderItem> items = new Gson().fromJson(importedListJson, new TypeToken<List<PurchaseOrderItem>>(){}.getType());
                    int modelIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest modal = serviceEntity.getServiceRequests().get(modelIndex);
                    List<ServiceEntityRequestPart> requestParts = modal.getParts();
                    for(PurchaseOrderItem item:items){
                        ServiceEntityRequestPart requestPart = new ServiceEntityRequestPart();
                        requestPart.setPartType("Standard");
                        requestPart.setPartCode(item.getNumber());
                        ServiceEntityAmount amt = new ServiceEntityAmount();
                        amt.setRequestedQty(item.getRequestedQuantity());
                        requestPart.setPartAmount(amt);
                        requestParts.add(requestPart);
                    }
                    modal.setParts(requestParts);
                    serviceEntity.getServiceRequests().set(modelIndex, modal);
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    AsyncTaskListener mizeAsyncTaskListener = new AsyncTaskListener(){
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            {
                                try{
                                    if(mizeResponse!=null){
                                        if(mizeResponse.getMeta()!=null){
                                            Gson gson = new Gson();
                                            if(mizeResponse.getItems()!=null){
                                                String respStr = gson.toJson(mizeResponse.getItems().get(0));
                                                if(new Gson().fromJson(respStr, ServiceEntity.class) != null){
                                                    domObjJSonString = respStr;
                                                    // Got success reply. Update UI here.
                                                    updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                }
                                            }
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int i) {

                        }
                    };
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "/supportrequest/calculatePartAmounts");
                    bundle.putString("postString", domObjJSonString);
                    bundle.putString("REQUEST_TYPE", "POST");
                    new GenericAsyncTask(this, bundle, mizeAsyncTaskListener).execute();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the chosen file's extension, fetches the file and uploads it. The upload's generated
     * file name is stored on the target service request with an import job, and the record is
     * posted to the import endpoint. A SUCCESS reply replaces the record and redraws. A failure
     * lists the messages. A result without a file URI does nothing.
     */
    private void importPartsFromExcelCSV(final Intent data){
        if (data.getData() != null) {
            try {
                final String temp_extension = FileUtils.getFileExtension(SupportTemplateActivity.this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(SupportTemplateActivity.this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        bitmapManager.uploadImportFile(SupportTemplateActivity.this, attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {

                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                if (mizeResponse != null) {
                                    if (mizeResponse.getMeta() != null) {
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            // Got success reply. Update UI here.
                                            try {
                                                String respStr = new Gson().toJson(mizeResponse.getItems());
                                                String newRespStr = new JSONArray(respStr).getJSONObject(0).toString();
                                                MZUploadFile uploadFile = new Gson().fromJson(newRespStr, MZUploadFile.class);
                                                int modelIndex = getIndex(importToModalKey);
                                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                                ServiceEntityRequest modal = serviceEntity.getServiceRequests().get(modelIndex);
                                                modal.setJobCode("serviceEntityRequestPartImportJob");
                                                // The drop-down type "ProductImportType" switches
                                                // both the job code and the URL to the product
                                                // import. Every other type imports parts.
                                                if(dropDownType.equalsIgnoreCase("ProductImportType")){
                                                    modal.setJobCode("productSupportImportJob");
                                                }
                                                modal.setImportFileName(uploadFile.getGeneratedFileName());
                                                // Any extension containing "csv" in any case counts
                                                // as CSV. Everything else is treated as Excel.
                                                if (temp_extension.toLowerCase().contains("csv")) {
                                                    modal.setImportFrom("CSV");
                                                    modal.setImportFileType("CSV");
                                                } else {
                                                    modal.setImportFrom("Excel");
                                                    modal.setImportFileType("Excel");
                                                }
                                                serviceEntity.getServiceRequests().set(modelIndex, modal);
                                                domObjJSonString = new Gson().toJson(serviceEntity);
                                                AsyncTaskListener mizeAsyncTaskListener1 = new AsyncTaskListener() {
                                                    @Override
                                                    public void OnTaskStarted() {

                                                    }

                                                    @Override
                                                    public void OnTaskCompleted(MizeResponse mResponse) {
                                                        int i;

                                                        try {
                                                            if (mResponse != null) {
                                                                if (mResponse.getMeta() != null) {
                                                                    Gson gson = new Gson();
                                                                    if (mResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                        if (mResponse.getItems() != null) {
                                                                            // This will have the complete updated ServiceEntity meta json.
                                                                            String respStr1 = gson.toJson(mResponse.getItems().get(0));
                                                                            domObjJSonString = respStr1;
                                                                            // Got success reply. Update UI here.
                                                                            updateAndReloadUI(respStr1, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this,
                                                                                    Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                                        }
                                                                    } else {
                                                                        // Got error response. Show Error msges to user.
                                                                        setErrorMsgMap(createErrorMsgMap(mResponse.getMeta().getAppMessages()));
                                                                        String allErrors = "";
                                                                        for (i = 0; i < mResponse.getMeta().getAppMessages().size(); i++) {
                                                                            allErrors += mResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                        }
                                                                        CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "", "Failed to Save", allErrors, "OK");
                                                                    }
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
                                                Bundle params = new Bundle();
                                                if(dropDownType.equalsIgnoreCase("ProductImportType")){
                                                    params.putString("URL", "/serviceorder/importProducts");
                                                }
                                                else {
                                                    params.putString("URL", "/supportrequest/importParts");
                                                }
                                                params.putString("postString", domObjJSonString);
                                                params.putString("REQUEST_TYPE", "POST");
                                                new GenericAsyncTask(SupportTemplateActivity.this, params, mizeAsyncTaskListener1).execute();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Empties the shared entity so the next screen does not see this record through
	 * SupportProductDetails.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        SupportProductDetails.getInstance().setServiceEntity(new ServiceEntity());
    }

    /**
     * Opens the reasons screen for one action. Meta and definitions come from a bundled asset and
     * are cached under the "Reasons" storage name. A reasons domain holding this record's status
     * and type "ProductSupport" is built and published to MZDataController. The screen starts with
     * request code 21888 and carries selected_action.
     */
    private void showReasons(String selectedAction) {


        String jsonRaw = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"product_support_reason.json");
        Log.v("From JSON-SERVER", jsonRaw);


        MZMetaSummary metaSummary = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonRaw);
            JSONObject hitsObj = jsonObj.getJSONObject("hits");

            int total = hitsObj.optInt("total", -1);

            // Only the first hit's source is read, and only when total is above zero.
            if (total > 0) {

                JSONArray hitsArr = hitsObj.getJSONArray("hits");
                JSONObject firstObj = hitsArr.getJSONObject(0);
                JSONObject srcObj = firstObj.getJSONObject("_source");
                if (srcObj.has("meta-json")) {
                    String metaSummaryJson = srcObj.getJSONObject("meta-json").toString();
                    metaSummary = getGson().fromJson(metaSummaryJson, MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_META_JSON", srcObj.getJSONObject("meta-json").toString());

                }

                if (srcObj.has("catalog-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_CATALOG_DEFN", srcObj.getJSONObject("catalog-defn").toString());
                }

                if (srcObj.has("lookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_LOOKUP_DEFN", srcObj.getJSONObject("lookup-defn").toString());
                }

                if (srcObj.has("multilookup-defn")) {

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(SupportTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, "Reasons") + "_MULTI_LOOKUP_DEFN", srcObj.getJSONObject("multilookup-defn").toString());
                }

            }
            // Setting domain JSONObject Value
            ArrayList<ServiceEntity> reasonArrLst = new ArrayList<ServiceEntity>();
            String reasonArrJson = getGson().toJson(reasonArrLst);
            String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"reason_template.json");
            JSONObject metaJsonJSONObj = new JSONObject(metaJson);
            domUtils = MZDomainUtils.getInstance(reasonArrJson);

            String jsonStr = domUtils.setValueAndRetUpdateJSON("entityStatus", serviceEntity.getEntityStatus(), metaJsonJSONObj, metaJsonJSONObj).toString();
            jsonStr =  domUtils.setValueAndRetUpdateJSON("entityType", "ProductSupport", metaJsonJSONObj, metaJsonJSONObj).toString();
            // The filled template becomes the single entry of a "reasons" array.
            jsonStr = "{reasons:["+jsonStr+"]}";

           updateMetaTemplate(jsonStr, metaSummary);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(jsonStr);
            Intent reasonsIntent = new Intent(SupportTemplateActivity.this,ReasonsActivity.class);
            reasonsIntent.putExtra("DOMAIN_OBJECT", jsonStr);
            reasonsIntent.putExtra("META_JSON", getGson().toJson(metaSummary));
            reasonsIntent.putExtra("BRANDING_JSON",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"new_shipment_branding.json"));
            reasonsIntent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportTemplateActivity.this,"reasons_template.json"));
            reasonsIntent.putExtra("IS_NEW",false);
            reasonsIntent.putExtra("sb_name","Reasons");
            reasonsIntent.putExtra("MODE", 4);
            reasonsIntent.putExtra("STATUS", serviceEntity.getEntityStatus());
            reasonsIntent.putExtra("REC_ID", serviceEntity.getEntityCode());
            reasonsIntent.putExtra("selected_action",selectedAction);
            startActivityForResult(reasonsIntent,21888);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches this record again through /supportrequest/retrieve using its id. The listener builds
     * its own progress dialog, since setUIForProgressDialog ignores the one it is passed.
     */
    private void retrieveEntityData(){
        Bundle detBundle = new Bundle();
        detBundle.putString("SERVICE_URL", "/supportrequest/retrieve");
        GetDetailsAsyncPost getDetailsAsyncPost = new GetDetailsAsyncPost(this, ""+serviceEntity.getId(), detBundle, new EntityDetailsTaskListener(null, null));
        getDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

	/**
	 * entityId is taken from the record id before the base onResume runs, and chat starts only
	 * when both the instance and the id are set.
	 */
	@Override
    protected void onResume() {

            if(serviceEntity!=null && serviceEntity.getId()!=null)
                entityId =  String.valueOf(serviceEntity.getId());
        super.onResume();
        instance = this;
        if (instance != null && entityId != null) {

            checkNInitializeChat(instance, entityId);
        }

    }

	/**
	 * Does nothing unless the lock chat feature is enabled. The chat button shows only when a chat
	 * is already under way. A shared chat object is created only when the record carries lock
	 * info, and a tap on the button hides it and opens the chat window.
	 */
	private void checkNInitializeChat(final AppCompatActivity instance, final String entityId) {
        if(enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated()) {
                fab_chat.setVisibility(View.VISIBLE);
            } else
                fab_chat.setVisibility(View.GONE);

            ChatHandler.getInstance().initializeLChatListener(instance, fab_chat);
            if(serviceEntity.getEntityLockInfo()!=null)
                ChatHandler.getInstance().createSharedObject(instance, entityId, serviceEntity.getEntityLockInfo(), getEntityType());

            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(instance, fab_chat);
                }
            });
        }
    }

	/**
	 * Handles the reply to retrieveEntityData. A SUCCESS reply replaces the record, puts back the
	 * lock info obtained earlier, publishes the JSON and restarts the screen. The progress dialog
	 * is dismissed in every case.
	 */
	class EntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        public EntityDetailsTaskListener(Bundle bundle, ProgressDialog progressDialog) {
            this.inBundle = bundle;
            // Always a new dialog built by setUIForProgressDialog, so the second argument has no
            // effect.
            this.progressDialog = setUIForProgressDialog(progressDialog);
        }

        @Override
        public void OnTaskStarted() {
            // Showing is skipped while the activity finishes, and an exception from show is only
            // logged.
            if(progressDialog!=null && !isFinishing()) {
                try{
                    progressDialog.show();
                }catch(Exception e){
                    Log.e("ERROR",String.valueOf(e.getMessage()));
                }

            }
        }

        @Override
        public void OnTaskInProgress(int percentage) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            Log.e("DONE",String.valueOf(response));
            if(response != null) {
                try {

                    if(response.getMeta()!=null) {
                        Gson gson = new Gson();
                        // Only a SUCCESS status with a non-null first item replaces the entity and
                        // refreshes the screen. Any other status only dismisses the dialog. A null
                        // status string or an empty item list throws, the catch only logs it, and
                        // the dialog is dismissed below.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if(response!=null && response.getItems()!=null && response.getItems().get(0)!=null) {
                                String dataJsonStr = gson.toJson(response.getItems().get(0));
                                serviceEntity = new Gson().fromJson(dataJsonStr,ServiceEntity.class);
                                // The retrieved copy may not include the lock just acquired, so
                                // the fields set by the lock listener are put back on it.
                                serviceEntity.setEntityLockInfo(entityLockInfo);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                // Passing the response makes refreshActivity set
                                // IS_STATUS_CHECK_ENABLE true, so setMode opens the restart
                                // editable.
                                refreshActivity(response);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }

        }

    }

	/**
	 * A lock held by the same user, for example from another device, opens the dialog as "locked
	 * by me" and "other device". Any other holder opens it as neither. No availability check is
	 * requested, so the dialog shows straight away.
	 */
	private void handleLockFail() {
        if (CommonUtilities.getInstance().isRecordLockedByMe(SupportTemplateActivity.this, otherUserEntityLockInfo))
            showRecLocDialog(SupportTemplateActivity.this, otherUserEntityLockInfo, true, true,false);
        else
            showRecLocDialog(SupportTemplateActivity.this, otherUserEntityLockInfo, false, false,false);

    }

	/**
	 * Uses the record's own lock info when the user holds it, otherwise the other user's. The
	 * answer is stored in isUserOnline and the dialog opens in its chat variant.
	 */
	private void checkForActiveUser(final AppCompatActivity instance, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice) {
        ChatHandler.getInstance().checkForUserAvailability(SupportTemplateActivity.this, ""+serviceEntity.getId(),isLockedByMe?serviceEntity.getEntityLockInfo():otherUserEntityLockInfo,getEntityType(),new UserAvailabilityListener() {
            @Override
            public void isUserAvailable(boolean isAvailable) {
                Log.i("Corwin", "isAvailable: " + isAvailable);
                isUserOnline = isAvailable;
                showLockedDialog(instance, entityLock, isLockedByMe, isInOtherDevice,true);
            }
        });
    }

	@Override
    public void showRecLocDialog(final AppCompatActivity instance, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice, boolean isCheckedUserAvailibility) {
        // The availability check runs only when lock chat is enabled, the caller asks for it and
        // someone else holds the lock. Every other case opens the dialog directly.
        if(enableLockRTC && isCheckedUserAvailibility && !isLockedByMe) {
            checkForActiveUser(instance, entityLock,isLockedByMe,isInOtherDevice);
        }else
            showLockedDialog(instance, entityLock, isLockedByMe, isInOtherDevice,false);

    }

	/**
	 * Closing the dialog restarts the screen with no response, which sets IS_STATUS_CHECK_ENABLE
	 * false, except when it came from the chat path. The chat button opens the chat window only
	 * when lock chat is enabled.
	 */
	public void showLockedDialog(final AppCompatActivity instance, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice, final boolean isFromChat) {
        Utils.getInstance().showRecLocDialog(instance, entityLock, isLockedByMe, isInOtherDevice, isEntityLockInfoExist(), isUserOnline,true, new LockDialogListener() {
            @Override
            public void OnDialogClosed(String message) {
                if (!isFromChat)
                    refreshActivity(null);
            }

            @Override
            public void OnLockReleaseClicked(String message) {
            }

            @Override
            public void OnChat(String message) {
                if(enableLockRTC) {
                    ChatHandler.getInstance().enableChatWindow(SupportTemplateActivity.this, fab_chat);

                }
            }
        });
    }

    /**
     * Restarts the screen with the current extras, status and, when given, the error map. Pending
     * opens in view mode. Otherwise a new record's tab index above 4 is reduced by 2, so 6 becomes
     * 4, and the mode is editable.
     */
    private void refreshActivity(MizeResponse response) {
        Intent refreshIntent = new Intent(SupportTemplateActivity.this, SupportTemplateActivity.class);
        refreshIntent.putExtras(getIntent().getExtras());
        refreshIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        if (response!=null && response.getMeta()!=null) {
            Gson gson = new Gson();
            String load_errmap =gson.toJson(createErrorMsgMap(response.getMeta().getAppMessages()));
            refreshIntent.putExtra("ERR_MAP",load_errmap);
        }
        if(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            MODE = 3;
        }else{
            if((MODE==5|| getIntent().getBooleanExtra("IS_NEW",false)) && getCurSelectedItem()>4)
                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
            else
                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
            MODE = 4;
        }

        refreshIntent.putExtra("MODE", MODE);
        // With a response, setMode opens the restart editable. Without one, the view-mode setting
        // and the outside lock decide.
        if(response!=null)
            refreshIntent.putExtra("IS_STATUS_CHECK_ENABLE",true);
        else
            refreshIntent.putExtra("IS_STATUS_CHECK_ENABLE",false);
        refreshIntent.putExtra("IS_NEW", false);
        refreshIntent.putExtra("REFRESH", true);
        overridePendingTransition(0, 0);
        startActivity(refreshIntent);
        overridePendingTransition(0, 0);
        finish();
    }

	/**
	 * Requests a lock only when createEntity is true, the record has an id and locking is enabled
	 * for SB_NAME. The post carries id, type, code, status and a hold flag, and the reply goes to
	 * entityLockAsyncTaskListenerSE.
	 */
	public void performEntityLockOperation(final AppCompatActivity instance, boolean createEntity, boolean isRepeatedModify,boolean isRepeatedLock){

        if(serviceEntity!=null && serviceEntity.getId()!=null && createEntity && Utils.getInstance().isLockEnabled(SupportTemplateActivity.this,SB_NAME)) {

            try {
                JSONObject inputJSonObj = new JSONObject();

                inputJSonObj.put("entityId",serviceEntity.getId()); //acquire
                inputJSonObj.put("entityType",serviceEntity.getEntityType());
                inputJSonObj.put("entityCode",serviceEntity.getEntityCode());
                JSONObject entityLockInfoObj = new JSONObject();
                entityLockInfoObj.put("holdLock", "Y");
                inputJSonObj.put("entityLockInfo",entityLockInfoObj);

                Bundle apiBundle = new Bundle();
                inputJSonObj.put("entityStatus",serviceEntity.getEntityStatus());
                apiBundle.putString("URL", "/entitylock/acquire");
                EntityLockAsyncTaskPost entityLockAsyncTask = new EntityLockAsyncTaskPost(SupportTemplateActivity.this, inputJSonObj.toString(), apiBundle,entityLockAsyncTaskListenerSE);
                entityLockAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Switching to edit always requests the lock after the base class has done its part.
	 */
	@Override
    public void performEdit(View view) {
        super.performEdit(view);
        performEntityLockOperation(SupportTemplateActivity.this, true, false,false);

    }

	/**
	 * Ignores its argument and returns a new dialog that cannot be cancelled. It uses the
	 * localized loading text, falling back to a fixed English one. Style 0 is ProgressDialog's
	 * spinner style.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

        ProgressDialog newProgressDialog = new ProgressDialog(SupportTemplateActivity.this);
        if (localised_loadingplswait_text == null) {
            newProgressDialog.setMessage("Loading Please wait...");
        } else {
            newProgressDialog.setMessage(localised_loadingplswait_text);
        }
        newProgressDialog.setIndeterminate(false);
        newProgressDialog.setProgressStyle(0);
        newProgressDialog.setCancelable(false);

        return newProgressDialog;
    }
}
