package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportChildBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Requestor information section of a support request. Sets up the action bar,
 * loads and binds the requestor number and requestor type spinners, and handles the
 * child business entities returned for the requestor.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

    private ServiceEntity serviceEntity;
    Spinner requestorNoSpinner, requestorTypeSpinner;
    TextView requestorNoSpinnerIcon;

    private String[] childBusinessEntityCodes;
    private String[] childBusinessEntityTypesCodes;
    private String[] childBusinessEntityNames;

    private BusinessEntity[] childBusinessEntityArray;

    private UserSessionInfo userSessionInfo;

    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;

    boolean isNonEditableCatalogforrequestorNoSpinner;
    boolean isTRIMBLE_Client;
    int nonEditableColorCodeforRequestorTypeSpinner, nonEditableColorCodeforrequestorNoSpinner;
    private SupportSummaryDomain actionBarInfo, sectionHeader;
    private void setUpActionBar() {
        // With this feature on, the title comes from the summary's action bar info, or from the
        // section header when that info has no items, and back goes to the "summery" fragment
        // through the action handler.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String title = "";
            if (actionBarInfo != null
                    && actionBarInfo.getSummeryItems() != null
                    && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                // Here sectionHeader must be set, since it is read without a null check.
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // Copy mode and new mode use separate activities with the same static action bar
            // views, so each branch wires the same controls on its own activity.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(title);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                // Tapping the title opens the action bar spinner so the title works as a section
                // picker.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(title);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }

        } else {

            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                // Without the feature the title is the fixed support request string, and back
                // navigates straight to a new summary fragment in the shared container.
                SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getActivity().getSupportFragmentManager(),
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction(), fragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getActivity().getSupportFragmentManager(),
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction(), fragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    private void getReqNoSpinnerValues() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result != null && result.getMeta() != null) {
                    Gson gson = new Gson();
                    // Only a SUCCESS status is parsed; any other status goes to the shared failure
                    // handler and the spinner keeps its previous contents.
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if(result.getItems() != null) {
                            // Items are turned back into JSON so the same string can both be
                            // parsed into BusinessEntity objects and stored as the offline copy
                            // read when there is no connection.
                            String jsonString  = gson.toJson(result.getItems());
                            if(jsonString != null) {
                                childBusinessEntityArray = gson.fromJson(jsonString, BusinessEntity[].class);
                                // The cache key combines the support type source with
                                // "RequestorNo", so each support type keeps its own offline
                                // requestor list.
                                new OfflineDataHelper().saveOrUpdateEntityToDB(SupportNewRequestorInformationFragment.this.getActivity(),
                                        SupportSpecs.getInstance().supportTypeSrc + "RequestorNo",
                                        jsonString);
                                handleChildBusinessEntity(childBusinessEntityArray);
                            }
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }
                }
            }
        };

        // Nothing loads unless the session company has both a code and a type code, which the
        // child entity lookup uses as its key.
        if (userSessionInfo != null) {
            BusinessEntity baseEntity = userSessionInfo.getCompany();
            if (baseEntity != null) {
                if (baseEntity.getTypeCode() != null && baseEntity.getCode() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", baseEntity.getCode());
                    bundle.putString("typeCode", baseEntity.getTypeCode());
                    if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                        new SupportChildBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                                bundle, taskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                    } else {
                        // Offline, the last saved list is used; if nothing was saved the parse
                        // yields null and handleChildBusinessEntity does nothing.
                        OfflineDataHelper helper = new OfflineDataHelper();
                        String savedEntity = helper.getEntityFromDB(SupportNewRequestorInformationFragment.this.getActivity(),
                                SupportSpecs.getInstance().supportTypeSrc + "RequestorNo");

                        Gson gson = new Gson();
                        childBusinessEntityArray = gson.fromJson(savedEntity, BusinessEntity[].class);
                        handleChildBusinessEntity(childBusinessEntityArray);
                    }
                }
            }
        }
    }

    // Handle child business entities
    private void handleChildBusinessEntity(BusinessEntity[] childBusinessEntityArray) {
        if (childBusinessEntityArray != null) {
            try {
                // More than one child lets the user choose, so a blank first entry is added;
                // exactly one is auto-selected and locked; an empty array changes nothing.
                if (childBusinessEntityArray.length > 1) {
                    if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0
                            && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()
                            && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                            && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())
                            .getEntryCode().equalsIgnoreCase("")) {
                        // The selected requestor type has an empty entry code, so every child
                        // entity is listed; slot 0 stays blank so the spinner opens with no
                        // requestor chosen. Three children give arrays of length 4.
                        childBusinessEntityCodes = new String[childBusinessEntityArray.length + 1];
                        childBusinessEntityTypesCodes = new String[childBusinessEntityArray.length + 1];
                        childBusinessEntityNames = new String[childBusinessEntityArray.length + 1];
                        childBusinessEntityCodes[0] = "";
                        childBusinessEntityTypesCodes[0] = "";
                        childBusinessEntityNames[0] = "";
                        for (int i = 0; i < childBusinessEntityArray.length; i++) {
                            childBusinessEntityCodes[i + 1] = childBusinessEntityArray[i].getCode();
                            childBusinessEntityTypesCodes[i + 1] = childBusinessEntityArray[i].getTypeCode();
                            if(childBusinessEntityArray[i].getIntl() != null && childBusinessEntityArray[i].getIntl().size() >0
                                    && childBusinessEntityArray[i].getIntl().get(0).getName() != null) {
                                childBusinessEntityNames[i + 1] = childBusinessEntityArray[i].getIntl().get(0).getName();
                            }
                        }
                        setAdapterForChildBusinessEntity();
                    } else {
                        // First pass counts only children whose type code matches the selected
                        // requestor type (case-insensitive), so the arrays below can be sized
                        // exactly before filling them.
                        int lengthOfChildBusinessEntityTypeCode = 0;
                        for (int i = 0; i < childBusinessEntityArray.length; i++) {
                            if (childBusinessEntityArray[i] != null
                                    && childBusinessEntityArray[i].getTypeCode() != null
                                    && reqTypeCatalogEntryCacheses != null
                                    && reqTypeCatalogEntryCacheses.size() > 0
                                    && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(childBusinessEntityArray[i].getTypeCode())) {
                                lengthOfChildBusinessEntityTypeCode++;
                            }
                        }
                        // One extra slot for the blank entry at index 0; with no matching children
                        // the arrays hold just that blank entry.
                        childBusinessEntityCodes = new String[1 + lengthOfChildBusinessEntityTypeCode];
                        childBusinessEntityTypesCodes = new String[1 + lengthOfChildBusinessEntityTypeCode];
                        childBusinessEntityNames = new String[1 + lengthOfChildBusinessEntityTypeCode];
                        childBusinessEntityCodes[0] = "";
                        childBusinessEntityTypesCodes[0] = "";
                        childBusinessEntityNames[0] = "";
                        // Write index into the filtered arrays; it advances only on a match, so
                        // entries stay packed after the blank slot while i walks every child.
                        int arraymanuplator = 0;
                        for (int i = 0; i < childBusinessEntityArray.length; i++) {
                            if (childBusinessEntityArray[i] != null
                                    && childBusinessEntityArray[i].getTypeCode() != null
                                    && reqTypeCatalogEntryCacheses != null
                                    && reqTypeCatalogEntryCacheses.size() > 0
                                    && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(childBusinessEntityArray[i].getTypeCode())) {
                                childBusinessEntityCodes[arraymanuplator + 1] = childBusinessEntityArray[i].getCode();
                                childBusinessEntityTypesCodes[arraymanuplator + 1] = childBusinessEntityArray[i].getTypeCode();
                                if(childBusinessEntityArray[i].getIntl() != null && childBusinessEntityArray[i].getIntl().size() >0
                                        && childBusinessEntityArray[i].getIntl().get(0).getName() != null){
                                    childBusinessEntityNames[arraymanuplator + 1] = childBusinessEntityArray[i].getIntl().get(0).getName();
                                }else {
                                    childBusinessEntityNames[arraymanuplator + 1] = childBusinessEntityArray[i].getCode();
                                }
                                arraymanuplator++;
                            }


                        }
                        setAdapterForChildBusinessEntity();
                    }

                } else if (childBusinessEntityArray.length == 1) {
                    // A single child gets no blank leading slot, so the spinner shows it at
                    // position 0 and the requestor is fixed to it.
                    childBusinessEntityCodes = new String[childBusinessEntityArray.length];
                    childBusinessEntityTypesCodes = new String[childBusinessEntityArray.length];
                    // The names array is one longer than the codes array, so its last slot stays
                    // null.
                    childBusinessEntityNames = new String[childBusinessEntityArray.length + 1];
                    childBusinessEntityCodes[0] = childBusinessEntityArray[0].getCode();
                    childBusinessEntityTypesCodes[0] = childBusinessEntityArray[0].getTypeCode();
                    if(childBusinessEntityArray[0].getIntl() != null && childBusinessEntityArray[0].getIntl().size() >0
                            && childBusinessEntityArray[0].getIntl().get(0).getName() != null) {
                        childBusinessEntityNames[0] = childBusinessEntityArray[0].getIntl().get(0).getName();
                    }
                    SupportCustomBaseAdapter baseAdapter;
                    if (isTRIMBLE_Client) {
                        baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance()
                                .getActivityInstance(), childBusinessEntityNames,
                                isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
                    } else {
                        baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance()
                                .getActivityInstance(), childBusinessEntityCodes,
                                isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
                    }
                    requestorNoSpinner.setAdapter(baseAdapter);
                    requestorNoSpinner.setSelection(0);
                    // With only one possible requestor its details are fetched at once, since the
                    // user will never pick one.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                        doRequesterInfoServiceCallForRequesterdetails();
                    } else {
                        getRequestorDetails();
                    }
                    // The requestor number cannot be changed here, so the dropdown icon is hidden
                    // and the spinner disabled.
                    requestorNoSpinnerIcon.setEnabled(false);
                    requestorNoSpinnerIcon.setVisibility(View.GONE);
                    requestorNoSpinner.setEnabled(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapterForChildBusinessEntity() {
        try {
            if (childBusinessEntityCodes == null || childBusinessEntityCodes.length == 0) {
                childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes[0] = "";
                childBusinessEntityNames[0] = "";
            }

            SupportCustomBaseAdapter baseAdapter;
            // This flag picks whether the spinner shows localized names or raw codes; both arrays
            // share indexes, so position i means the same child either way.
            if (isTRIMBLE_Client) {
                baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().
                        getActivityInstance(), childBusinessEntityNames,
                        isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
            } else {
                baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().
                        getActivityInstance(), childBusinessEntityCodes,
                        isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
            }
            requestorNoSpinner.setAdapter(baseAdapter);

            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null) {
                if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                    // Starts at 1 because index 0 is the blank entry; a stored requestor code that
                    // matches no child leaves the current selection unchanged.
                    for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                        if (serviceEntity.getRequester().getCode().equals(childBusinessEntityCodes[i])) {
                            requestorNoSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the requestor type list from the "SRRequesterType" catalog, decides whether the
     * requestor fields are editable, and preselects the stored type. It must run before the
     * requestor number list is filtered, since that filter reads this list and the spinner's
     * position.
     */
    private void setRequestorTypeSpinnerValues() {
        try {
            reqTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemArrayList = CatalogUtils.getInstance().getCatalogsFromDB("SRRequesterType"
                    , SupportSpecs.getInstance().getActivityInstance());
            if (catalogItemArrayList != null && catalogItemArrayList.size() != 0) {
                reqTypeCatalogEntryCacheses.addAll(catalogItemArrayList.get(0).getCatalogEntryCaches());
            }

            // Padding with empty values shifts catalog entries so index 0 is a blank choice; the
            // matching loop below therefore starts at 1.
            reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);

            if(serviceEntity != null) {
                if(serviceEntity.getEntityStatus() != null) {
                    // The requestor fields become read-only unless the request is a Draft or, when
                    // isTRIMBLE_Client is false, in NeedInfo. With the flag set, statuses other
                    // than Additional Info Required are locked too; Draft always stays editable.
                    if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            && (!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || (isTRIMBLE_Client)
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        // This flag is shared with the requestor number adapters built later, so
                        // it has to be set before getReqNoSpinnerValues results arrive to lock
                        // both spinners.
                        isNonEditableCatalogforrequestorNoSpinner = true;
                        nonEditableColorCodeforRequestorTypeSpinner =  SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                    }
                }

            }


            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    reqTypeCatalogEntryCacheses, isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforRequestorTypeSpinner);
            requestorTypeSpinner.setAdapter(catalogAdapter);

            // The catalog default is applied first and then overridden below when the saved
            // request already carries a requestor type.
            requestorTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reqTypeCatalogEntryCacheses));

            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null) {
                if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                    for(int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                        if(reqTypeCatalogEntryCacheses.get(i) != null && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null){
                            if(serviceEntity.getRequester().getTypeCode()
                                    .equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                requestorTypeSpinner.setSelection(i);
                                break;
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
