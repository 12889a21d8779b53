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

/**
 * Edit screen for a support service entity. The entity arrives as JSON from MZDataController, and
 * MODE is decided from the launch extras, the user's roles and the entity status before
 * super.onCreate builds the screen. MODE 3 is used as the read-only outcome and MODE 4 as the
 * editable one, with 5 for a new entity.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO
{
    private String dropDownType;
    public TextView entityLockIconText;
    private String importToModalKey;
    private MenuItem item_offline_complete;
    private MenuItem item_offline_notComplete;
    private OfflineDataHelper offlineXrefDataHelper;
    private ServiceEntity serviceEntity;
    MZMetaSectionGroup[] updSGArr = null;
    private boolean isRefreshed = false;
    private boolean isKubotadistributor = false;
    private boolean isAdminRole = false;
    private boolean isCustomerRole = false;
    private boolean isEntityLocked = false;
    int sgInd = 0;
    int secIndex = 0;

    /**
     * Handles the reply to an entity lock request. On success the returned lock is written back
     * into domObjJSonString, so later serialisation of the entity carries the lock token. On
     * failure the lock held by the other user is published to MZDataController.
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
                if (response != null && response.getMeta() != null)
                {

                    setErrorMsgMap(updateErrorMsgMap(response.getMeta().getAppMessages()));
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        // Only the first item is read. It is expected to hold an "entityLockInfo"
                        // field as a JSON string, and getString throws if that field is absent,
                        // which the catch below swallows.
                        jsonObject = new JSONObject(getGson().toJson(response.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        // Marks the lock as held by this user so that the copy stored in the
                        // entity records ownership.
                        entityLockInfo.setHoldLock("Y");
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        // Re-parses the current JSON rather than reusing the field, so the lock is
                        // applied to the latest serialised state before it is written back.
                        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(serviceEntity);
                        updateEntityLockIcon();

                        // Data is reloaded only after the lock token is in place.
                        retrieveEntityData();
                    }
                    else
                    {
                        String msg = "";
                        setErrorMsgMap(updateErrorMsgMap(response.getMeta().getAppMessages()));
                        // Joins every message's short description, one per line, so that the
                        // "locked" test below can match any of them.
                        for (int i = 0; i < response.getMeta().getAppMessages().size(); i++)
                        {
                            msg = msg + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        if (response != null && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null)
                        {
                            jsonObject = new JSONObject(getGson().toJson(response.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }
                        // A plain substring test, case-sensitive. Only a message containing
                        // "locked" forces read-only mode and flags an outside lock. Other failures
                        // leave MODE unchanged.
                        if (msg.contains("locked"))
                        {
                            isOutsideEntityLock = true;
                            MODE = 3;
                        }
                        // The menu is rebuilt because the mode or lock state may have changed.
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

    boolean isUserOnline = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A lowercase "sb_name" extra and an uppercase "SB_NAME" extra are both honoured. Each
        // sets up SupportSpecsMeta only when no activity instance is bound yet. "SB_PARTS_SUPPORT"
        // selects type 1 and anything else selects type 0. Only the lowercase key overwrites
        // supportTypeSrc.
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
            SupportSpecsMeta.getInstance().supportTypeSrc = getIntent().getExtras().getString("sb_name");
        }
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
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        // Unlike the checks above, this assumes the extras are present. A launch without extras
        // fails here.
        MODE = getIntent().getExtras().getInt("MODE");
        isRefreshed = getIntent().getExtras().getBoolean("REFRESH");
        isEntityLocked = getIntent().getExtras().containsKey("isEntityLocked") && getIntent().getExtras().getBoolean("isEntityLocked");
        // Distributor rights require the KEA client together with both the distributor role and
        // the save role.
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

        // A new entity skips every status and lock rule below.
        if (getIntent().getBooleanExtra("IS_NEW", false))
        {
            MODE = 5;
        }
        if (MODE != 5)
        {
            // Draft and NeedInfo entities, or entities with no status, go straight to setMode. Any
            // other status is read-only unless the role rules below allow editing.
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))

            {
                if (isAdminRole)
                {
                    // Company-group users may edit only while the entity is pending at either
                    // level or waiting on distributor info.
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || this.serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo")))
                    {

                        setMode();
                    } else
                    {
                        MODE = 3;
                    }
                } else
                {

                    // A KEA distributor edits DistributorPending entities through setMode. For
                    // DistributorNeedInfo under KEA, editing is forced without any further checks.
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
            // A lock reported by the caller is kept as an outside lock for every mode except new.
            isOutsideEntityLock = isEntityLocked;
        }
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        if (serviceEntity != null)
        {
            entityId = serviceEntity.getEntityCode();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "SRStatus", serviceEntity.getEntityStatus());
            // Only entities with a code are recorded in recents, as a view action.
            if (serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty())
            {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(this, "" + serviceEntity.getEntityCode(), SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
            }
        }
        // User organization type values are fetched once and cached in ContactHandler. Later
        // launches skip the request while the list is non-null.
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
        // The complaint name is looked up only when the first request has a code but no name yet.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getComplaintCode() != null)
        {
            if (serviceEntity.getServiceRequests().get(0).getComplaintName() == null)
            {
                getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs(), serviceEntity.getServiceRequests().get(0).getComplaintCode());
            }
        }

        // Set again just before super.onCreate so that the base class sees the final support type.
        SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;

        super.onCreate(savedInstanceState);
        // The lock is only taken on a first editable open, not on a refresh. An existing non-blank
        // token in the entity is reused instead of requesting a new lock. No lock is requested
        // when view mode is enabled for this SB_NAME.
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
                    performEntityLockOperation(this, false, true, false);
            }
        }

    }

    // Offline, or an entity that already carries a lock, always opens editable; otherwise
    // the status-check flag, view-mode setting and outside lock decide.
    private void setMode()
    {
        boolean isStatusCheckEnabled = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        if (!ConnectionManager.getInstance().isInternetAvailable(this))
        {
            MODE = 4;
        } else
        {
            // A lock counts as present only with a positive id and a non-empty entity code.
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
                // A caller-reported lock overrides the outcome of the status check and view-mode
                // rules, but not the offline or existing-lock cases above.
                if (isEntityLocked)
                {
                    MODE = 3;
                }
            }
        }
    }

    /**
     * The icon is hidden unless another user holds the lock. It is never shown again from here.
     */
    public void updateEntityLockIcon()
    {

        if (!isOutsideEntityLock)
        {

            entityLockIconText.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the name for xrefCode from the "Complaint" cross reference. Online, the first
     * result object is cached under SB_NAME plus the type for later offline use.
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
                                        // Stops at the first case-insensitive code match. A blank
                                        // xrefCode never matches.
                                        for(int i =0;i< responseXref.getResultList().size();i++)
                                        {
                                           if(xrefCode != null && !xrefCode.trim().isEmpty() && responseXref.getResultList().get(i) != null && responseXref.getResultList().get(i).getCode() != null && responseXref.getResultList().get(i).getCode().equalsIgnoreCase(xrefCode))
                                            {
                                                serviceEntity.getServiceRequests().get(0).setComplaintName(responseXref.getResultList().get(i).getName());
                                                break;
                                            }
                                        }
                                        // The whole first object is cached even when no code
                                        // matched.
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
                    // When offline, the name comes from the "Symptom" catalog instead and replaces
                    // any name set above.
                    if(!ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this) && serviceEntity!= null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() >0 ) {
                        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                        if(serviceEntityRequest!= null && serviceEntityRequest.getComplaintCode() != null) {
                            serviceEntity.getServiceRequests().get(0).getComplaintCode();
                            String entityName = CatalogUtils.getInstance().getNameFromCatalog(SupportTemplateActivity.this, "Symptom", serviceEntity.getServiceRequests().get(0).getComplaintCode());
                            serviceEntity.getServiceRequests().get(0).setComplaintName(entityName);
                        }
                    }
                    // Runs on every reply with a status, including failures, so the stored JSON
                    // always reflects the current entity.
                    domObjJSonString = new Gson().toJson(serviceEntity);

                }
            }

            @Override
            public void OnTaskInProgress(int i)
            {

            }
        };
        // The listener only runs on the online path. Offline, the cached cross reference is read,
        // but the complaint name is not updated here.
        if (ConnectionManager.getInstance().isInternetAvailable(this))
        {
            new SupportEntityXRefAsyncTaskPost(this, bundle, catalogTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else
        {
            String catalogEntity = offlineXrefDataHelper.getEntityFromDB(this, SB_NAME + entityXRef.getType());
            EntityXRef entityXRef1 = new Gson().fromJson(catalogEntity, EntityXRef.class);
        }
    }

}
