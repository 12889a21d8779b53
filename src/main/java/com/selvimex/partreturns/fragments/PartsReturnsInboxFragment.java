/*
 * Shows the parts-returns inbox, opens an existing return when a row is picked, and starts new
 * draft returns. Picking a row reads the return's id from the row attributes, posts a details
 * request, and the shared listener turns the first returned item into JSON for an editor activity.
 * New returns are built from the newpartsreturn_domain.json asset as a PurchaseOrder, filled per
 * user group or pick list, and sent the same way. The role-derived userTypeCode is set in
 * onCreateView before any launch reads it. When isBlueStarClient() is true, the domain JSON and
 * section groups go through the MZDataController singleton; otherwise the domain JSON travels as
 * the DOMAIN_OBJECT extra.
 */
package com.selvimex.partreturns.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partreturns.activity.PartsReturnsEditActivity;
import com.selvimex.partreturns.activity.PartsReturns_template_so;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Inbox subclass whose base class supplies the list, the menu, isBlueStarClient, createErrorMsgMap
 * and withColumns; this class adds how rows open and how new returns start.
 */
public class PartsReturnsInboxFragment extends MZInboxFragment {

    /**
     * One of "customer", "dealer", "technician" or "company", from getGroupName; launchNew() acts
     * only for "dealer" and "company".
     */
    String userTypeCode;

    /**
     * Shared by every details request from getDetails; on success it opens the editor for an
     * existing return with IS_NEW false.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            // Logs the whole response at error level, including when it is null.
            Log.e("DONE", String.valueOf(response));
            try {

                // A null response or meta is dropped silently, with no dialog.
                if (response != null && response.getMeta() != null) {
                    Gson gson = new Gson();

                    // Any status other than SUCCESS, in any letter case, goes to
                    // handleFailureData, which shows the short descriptions of the app messages.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Null items do nothing, while an empty list throws on get(0) and ends in
                        // the catch dialog.
                        if (response.getItems() != null) {
                            // Only the first item is opened. An empty list throws here and the
                            // exception is shown below, so nothing opens.
                            String domJsonString = gson.toJson(response.getItems().get(0));
                            Intent intent = new Intent();
                            if (isBlueStarClient()) {
                                intent.setClass(getActivity(), PartsReturnsEditActivity.class);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
                                MZDataController.getInstance().setDomObjJSonString(domJsonString);
                            } else {
                                intent.setClass(getActivity(), PartsReturns_template_so.class);
                                intent.putExtra("DOMAIN_OBJECT", domJsonString);
                            }
                            intent.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
                            intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
                            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                                    getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));

                            // Marks the opened return as existing, unlike the launch paths for new
                            // returns, which pass true.
                            intent.putExtra("IS_NEW", false);
                            // Passes the response's app messages as a JSON error map so the editor
                            // can show them against the record.
                            intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));

                            // Parses the item JSON again as a PurchaseOrder only to read its
                            // status for the editor.
                            intent.putExtra("STATUS_CODE", new Gson().fromJson(domJsonString, PurchaseOrder.class).getStatus());


                            getActivity().startActivity(intent);

                        }
                    } else {
                        handleFailureData(new Gson().toJson(response.getMeta()));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // getString and the dialog need an attached fragment, so when the response arrives
                // after the fragment is detached the error is only printed.
                if (isAdded())
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), String.valueOf(e.getLocalizedMessage()), getString(R.string.MSG_OK));
            }
        }

        @Override
        public void OnTaskInProgress(int progress) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Role lookup runs before the base view is built, so a FROM_CART launch below already sees
        // the group.
        userTypeCode = getGroupName();
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // A cart hand-off opens the new-return editor at once; with a non-null PICK_LIST_JSON the
        // trimmed pick list seeds it, otherwise the group-based launch runs.
        if (getArguments() != null && getArguments().containsKey("FROM_CART") && getArguments().getBoolean("FROM_CART")) {
            if (getArguments().containsKey("PICK_LIST_JSON") && getArguments().getString("PICK_LIST_JSON") != null) {
                launchNew(getArguments().getString("PICK_LIST_JSON").trim());

            } else {

                launchNew();
            }

        }
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the base class's global filter icon on this inbox.
        globalFilterIcon.setVisibility(View.GONE);
    }

    @Override
    protected void launchNew() {
        // A null group or the groups "customer" and "technician" start nothing; for example, a
        // user holding only TechnicianActivity_User_Save taps new and no screen opens.
        if (userTypeCode != null) {
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                launchNewForDealer();
            } else if (userTypeCode.equalsIgnoreCase("company")) {
                launchNewForAdmin();
            }
        }

    }

    /**
     * Dealers need their own business entity filled in, so this path first fetches it by the
     * session's code and type code and builds the draft in the listener when the reply arrives.
     */
    private void launchNewForDealer() {

        AsyncTaskListener entityResponseListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    // A missing response, meta or items list ends the flow quietly, and a status
                    // other than SUCCESS opens nothing.
                    if (response == null || response.getMeta() == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() == null) {
                            return;
                        }
                        String beJsonString = gson.toJson(response.getItems().get(0));

                        BusinessEntity be = new Gson().fromJson(beJsonString, BusinessEntity.class);
                        // The preferred address becomes the shipment's from-address below.
                        EntityAddress preferredAddr = getPreferredAddr(be);
                        String domJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
                        PurchaseOrder partsOrder = new Gson().fromJson(domJson, PurchaseOrder.class);
                        SimpleDateFormat dateFormat = DateFormatManager.getDateFormatForLocale(getActivity());
                        partsOrder.setCreatedDate(dateFormat.format(new Date()));
                        PurchaseOrderRequester requestedBy = new PurchaseOrderRequester();
                        requestedBy.setBusinessEntity(be);
                        requestedBy.setBeCode(be.getCode());
                        requestedBy.setBeName(be.getName());
                        // With the FEATURE_KCMA_CLIENT feature the requester type is always
                        // "dealer"; otherwise it is the entity's own type code.
                        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")){
                            requestedBy.setBeTypeCode("dealer");
                        }else {
                            requestedBy.setBeTypeCode(be.getTypeCode());
                        }
                        partsOrder.setRequester(requestedBy);
                        // The DateTime format, or the default when none is configured, gives the
                        // created date that is kept, replacing the locale-formatted value set
                        // above.
                        dateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                        if (dateFormat == null) {
                            dateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                        }
                        partsOrder.setCreatedDate(dateFormat.format(new Date()));
                        // The shipment runs from the dealer's entity and address to a
                        // warehouse-type entity.
                        PurchaseOrderShipment purchaseOrderShipment = new PurchaseOrderShipment();
                        purchaseOrderShipment.setFromBECode(be.getCode());
                        purchaseOrderShipment.setFromBETypeCode(be.getTypeCode());
                        purchaseOrderShipment.setFromBEName(be.getName());
                        purchaseOrderShipment.setBeTypeCode("warehouse");
                        purchaseOrderShipment.setShipmentFromAddress(preferredAddr);
                        partsOrder.setShipment(purchaseOrderShipment);
                        // Sets the draft's status, type and request type, which the admin and
                        // pick-list paths leave as the asset template has them.
                        partsOrder.setStatus("Draft");
                        partsOrder.setType("PartsReturn");
                        partsOrder.setRequestType("Return");

                        String domJsonString = new Gson().toJson(partsOrder).toString();
                        Intent intent = new Intent();
                        if (isBlueStarClient()) {
                            intent.setClass(getActivity(), PartsReturnsEditActivity.class);
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
                            MZDataController.getInstance().setDomObjJSonString(domJsonString);
                        } else {
                            intent.setClass(getActivity(), PartsReturns_template_so.class);
                            intent.putExtra("DOMAIN_OBJECT", domJsonString);
                        }
                        intent.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
                        intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                                getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
                        intent.putExtra("IS_NEW", true);
                        getActivity().startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded())
                        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), String.valueOf(e.getLocalizedMessage()), getString(R.string.MSG_OK));
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        Bundle requestBundle = new Bundle();
        // Reads the session entity twice; a session without a business entity throws here, before
        // any request is sent.
        requestBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        requestBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        GetBusinessEntityAsyncPost getBusinessEntityAsyncPost = new GetBusinessEntityAsyncPost((AppCompatActivity) getActivity(), requestBundle, entityResponseListener);
        // Runs on the shared thread-pool executor, so the listener fires after this method has
        // returned.
        getBusinessEntityAsyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Company users get a draft with no server call: the requester carries only the "dealer" type
     * code and no entity, and the shipment only the "warehouse" type code.
     */
    private void launchNewForAdmin() {
        String domJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
        PurchaseOrder partsOrder = new Gson().fromJson(domJson, PurchaseOrder.class);
        // Only the locale date format is used here, unlike the dealer and pick-list paths, which
        // use the DateTime format.
        SimpleDateFormat dateFormat = DateFormatManager.getDateFormatForLocale(getActivity());
        partsOrder.setCreatedDate(dateFormat.format(new Date()));
        PurchaseOrderRequester requestedBy = new PurchaseOrderRequester();
        requestedBy.setBeTypeCode("dealer");
        partsOrder.setRequester(requestedBy);
        PurchaseOrderShipment purchaseOrderShipment = new PurchaseOrderShipment();
        purchaseOrderShipment.setBeTypeCode("warehouse");
        partsOrder.setShipment(purchaseOrderShipment);

        String domJsonString = new Gson().toJson(partsOrder).toString();
        Intent intent = new Intent();
        if (isBlueStarClient()) {
            intent.setClass(getActivity(), PartsReturnsEditActivity.class);
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domJsonString);
        } else {
            intent.setClass(getActivity(), PartsReturns_template_so.class);
            intent.putExtra("DOMAIN_OBJECT", domJsonString);
        }
        intent.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
        intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
        intent.putExtra("IS_NEW", true);
        getActivity().startActivity(intent);
    }

    /**
     * Starts a new return from a cart pick list, which is passed on unparsed as the PICK_LIST_JSON
     * extra.
     */
    protected void launchNew(String pickListJson) {

        String domJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
        PurchaseOrder partsOrder = new Gson().fromJson(domJson, PurchaseOrder.class);
        PurchaseOrderRequester requestedBy = new PurchaseOrderRequester();
        // With FEATURE_KCMA_CLIENT the requester is typed "dealer" with no code and payment is set
        // to the "PurchaseOrder" method; otherwise the requester takes the session entity's code
        // and type code.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
            requestedBy.setBeTypeCode("dealer");
            PurchaseOrderPayment orderPayment = new PurchaseOrderPayment();
            orderPayment.setMethod("PurchaseOrder");
            partsOrder.setPayment(orderPayment);
        }else {
            requestedBy.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            requestedBy.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        partsOrder.setRequester(requestedBy);
        // Falls back to the default format when no DateTime format is configured, so format() is
        // not called on null.
        SimpleDateFormat dateFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
        if (dateFormat == null) {
            dateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        partsOrder.setCreatedDate(dateFormat.format(new Date()));

        String domJsonString = new Gson().toJson(partsOrder).toString();
        Intent intent = new Intent();
        if (isBlueStarClient()) {
            intent.setClass(getActivity(), PartsReturnsEditActivity.class);
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domJsonString);
        } else {
            intent.setClass(getActivity(), PartsReturns_template_so.class);
            intent.putExtra("DOMAIN_OBJECT", domJsonString);
        }

        // This intent carries no META_JSON extra, unlike the other launch paths.
        intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));

        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("PICK_LIST_JSON", pickListJson);
        getActivity().startActivity(intent);

    }


    /**
     * Left empty, so this inbox offers no per-row entity options.
     */
    @Override
    protected void showEntityOptions(HomeList homeList, int position) {
    }

    @Override
    protected void launchGlobalSearch() {
        // The smart block is passed both as an intent extra and through the activity's static
        // field, so the search screen sees SB_RETURNS either way.
        Intent smartSearchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
        Bundle args = new Bundle();
        args.putString("selectedSmartBlock", "SB_RETURNS");
        args.putString("type_of_search", "global_search");
        smartSearchIntent.putExtras(args);
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_RETURNS";
        startActivity(smartSearchIntent);
    }

    /**
     * Swaps the given fragment into R.id.content_frame through NavigationHandler; any exception is
     * printed and the current screen stays.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager fFragmentManager = getFragmentManager();
            FragmentTransaction fFragmentTransaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame, fFragmentManager, fFragmentTransaction, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The inbox columns and the return's id, which opening a row reads. */
    @Override
    public org.json.JSONArray getAttributes() {
        return withColumns(super.getAttributes(), "master_Id");
    }

    @Override
    public void getDetails(HomeList homeList) {
        // The id comes from the master_Id attribute that getAttributes adds to the inbox columns.
        String partsOrderId = getPartsOrderId(homeList);

        if (partsOrderId != null) {

            // The details reply arrives in PartsOrderDetailsTaskListener, which opens the editor.
            new PartsReturnsDetailsAsyncPost((AppCompatActivity) getActivity(),
                    partsOrderId,
                    new Bundle(),
                    PartsOrderDetailsTaskListener)
                    .executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        }
    }


    /**
     * Returns the value of the first attribute whose name matches master_Id ignoring case, or an
     * empty string when there are no attributes or none match.
     */
    private String getPartsOrderId(HomeList homeList) {

        String ID = "";
        if (homeList.getAttributes() != null && homeList.getAttributes().length > 0) {

            for (Attributes attr : homeList.getAttributes()) {

                if (attr.getName().equalsIgnoreCase("master_Id")) {

                    ID = attr.getValue();
                    return ID;
                }

            }
        } else {
            ID = "";
        }

        return ID;
    }

    /**
     * Re-parses the serialized meta and joins the short description of each app message with a
     * newline after each; for example, two messages "A" and "B" show as "A\nB\n" in one dialog.
     */
    private void handleFailureData(String responseString) {
        Meta meta;
        try {
            meta = new Gson().fromJson(responseString, Meta.class);
            String messageToDisplay = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                messageToDisplay += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            // The dialog shows only when at least one message exists, so an empty message list
            // shows nothing.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), messageToDisplay, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


    }

    // Later role checks take precedence over earlier ones.
    private String getGroupName() {
        // With none of the checked roles the group stays "customer"; for example, holding both
        // PartsReturn_User_Save and PartsReturn_Save gives "company".
        String groupName = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable("PartsReturn_User_Save", getActivity())) {
            groupName = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("PartsReturn_User_Save", getActivity())) {
            groupName = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", getActivity())) {
            groupName = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("PartsReturn_Save", getActivity())) {
            groupName = "company";
        }
        return groupName;
    }

    /**
     * Picks the first address whose isPreferred is "Y" in any case; if none is marked it uses the
     * first address, and it returns null for a null entity or an empty or null address list.
     */
    private EntityAddress getPreferredAddr(BusinessEntity beObject) {
        EntityAddress entityAddr = null;
        if (beObject != null && beObject.getAddresses() != null && beObject.getAddresses().size() > 0) {
            for (BusinessEntityAddress entityAddress : beObject.getAddresses()) {
                if ("Y".equalsIgnoreCase(entityAddress.getIsPreferred())) {
                    return entityAddress.getEntityAddress();
                }
            }
            entityAddr = beObject.getAddresses().get(0).getEntityAddress();
        }
        return entityAddr;
    }

}
