/*
 * Starts parts orders from a purchase-order inbox and opens existing ones. A new order begins as
 * an empty domain object read from an asset file. Its requester, invoice, shipment and payment are
 * filled in according to the user's role group, held in userTypeCode from onCreateView. Dealers
 * first fetch their business entity asynchronously; company users and pick-list launches build the
 * order at once. Every path serializes the order to JSON and hands it to an edit screen, either
 * through the MZDataController and PartsOrderSpecs singletons or as intent extras, depending on
 * isBlueStarClient().
 */
package com.selvimex.partsorder.fragments;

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
import com.selvimex.androidutils.Utils;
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
import com.selvimex.domain.purchaseorder.PurchaseOrderInvoice;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrderEditActivity;
import com.selvimex.partsorder.activity.PartsOrderGlobalSearchResultsActivity;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PartsOrderInboxFragment extends MZInboxFragment
{
    /**
     * Role group from getGroupName(): "customer", "dealer", "technician" or "company". launchNew()
     * reads it, so it must be set before any launch runs.
     */
    String userTypeCode;

    public PartsOrderInboxFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Assigned before the cart check below, because that check may call launchNew(), which
        // branches on this value.
        userTypeCode  = getGroupName();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only a FROM_CART argument that is present and true opens a new order straight away;
        // otherwise the fragment just shows the inbox.
        if (getArguments() != null && getArguments().containsKey("FROM_CART") && getArguments().getBoolean("FROM_CART")){

        	// A non-null pick list takes the pick-list launch, which forwards the trimmed JSON to
        	// the edit screen; without one, the role-based launch runs.
        	if (getArguments().containsKey("PICK_LIST_JSON") && getArguments().getString("PICK_LIST_JSON") != null)
			{
				String jsonStr = getArguments().getString("PICK_LIST_JSON").trim();
				launchNew(jsonStr);
			} else {
				launchNew();
			}
            
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hidden after the superclass has built its menu, so this fragment never shows the global
        // filter icon.
        globalFilterIcon.setVisibility(View.GONE);
    }

    @Override
    protected void launchNew()
    {
    	// Only "dealer" and "company" groups launch anything; for "customer", "technician" or a
    	// null value this method does nothing.
    	if(userTypeCode != null){
    		
			if (userTypeCode.equalsIgnoreCase("dealer")) 
			{
				launchNewForDealer();
			} else if (userTypeCode.equalsIgnoreCase("company")) 
			{
				launchNewForAdmin();
			}
    	}
    }

    /*
    * Creates a new parts order with the dealer's business entity
    * as requester, shipment and payment.
    *
    * */
    private void launchNewForDealer(){

    	// Handles the dealer entity lookup started at the end of this method, so the order is
    	// built only once that response arrives.
    	AsyncTaskListener newPartsOrderTaskListener = new AsyncTaskListener() {

    		@Override
    		public void OnTaskStarted() {

    		}

    		@Override
    		public void OnTaskInProgress(int value) {

    		}

    		@Override
    		public void OnTaskCompleted(MizeResponse responseHandler) {
    			try {
    				// Nothing opens unless the response has meta, status SUCCESS and items. Any
    				// exception in this block is caught and ignored, so a failed lookup also opens
    				// nothing.
    				if(responseHandler != null)
    				{
    					if (responseHandler.getMeta() != null ) {
    						Gson gson = new Gson();
    						if (responseHandler.getMeta().getStatus()
    								.equalsIgnoreCase("SUCCESS")) {
    							if (responseHandler.getItems() != null) {
    								Gson beGson = new Gson();
    								// Serializing the first item and parsing it back turns the
    								// response's generic item into a typed BusinessEntity. This
    								// requires the item list to have at least one entry.
    								String beJson =  beGson.toJson(responseHandler.getItems().get(0));
    								BusinessEntity be = new Gson().fromJson(beJson,BusinessEntity.class);


    								getPreferredAddr(be);


    								// The empty template from assets gives every new order the
    								// same starting fields before the dynamic values are set.
    								String partsEmptyJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");
    								PurchaseOrder po = new Gson().fromJson(partsEmptyJson, PurchaseOrder.class);
    								po.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));
                                    
                                    //requester
    								PurchaseOrderRequester requester = new PurchaseOrderRequester();
    								requester.setBusinessEntity(be);
    								requester.setBeCode(be.getCode());
    								requester.setBeName(be.getName());

    								//requester type code is dealer when the client feature is enabled
    								if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")){
    									requester.setBeTypeCode("dealer");
    								} else {
    									requester.setBeTypeCode(be.getTypeCode());
    								}

    								/*
									 * Dynamic value add to PO
									 */
    								po.setRequester(requester);
    								
    								//invoice
    								PurchaseOrderInvoice invoice = new PurchaseOrderInvoice();
    								// The invoice party comes from the logged-in session's
    								// business entity, not from the entity fetched above.
    								invoice.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
    								invoice.setBeName(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getName());
    								po.setInvoice(invoice);

    								
    								//setting Default Date

    								SimpleDateFormat df = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
    								// Falls back to the default format when no "DateTime" format
    								// is configured. The date set here replaces the one set a few
    								// lines above, so the order carries this format.
    								if (df == null) {
    									df = CommonUtilities.getInstance().getDefaultDateFormat();
    								}
    								po.setCreatedDate(df.format(new Date()));




    								//shipment
    								PurchaseOrderShipment shipment = new PurchaseOrderShipment();
    								shipment.setBeCode(be.getCode());
    								shipment.setBeTypeCode(be.getTypeCode());
    								shipment.setBeName(be.getName());
    								shipment.setBusinessEntity(be);
    								// Uses the fetched entity's preferred address, or its first
    								// address if none is marked preferred, or null if it has no
    								// addresses.
    								shipment.setAddress(getPreferredAddr(be));
    								// Shipment is billed to "shipper"; payment below reuses the
    								// same entity and address.
    								shipment.setBillTo("shipper");
    								po.setShipment(shipment);
    								
    								//payment
    								PurchaseOrderPayment payment = new PurchaseOrderPayment();
    								payment.setBeCode(be.getCode());
    								payment.setBeTypeCode(be.getTypeCode());
    								payment.setBeName(be.getName());
    								payment.setBusinessEntity(be);
    								payment.setAddress(getPreferredAddr(be));
    								po.setPayment(payment);
    								
    								// New orders always start in "Draft" status.
    								po.setStatus("Draft");

    								String partsLaunchNew = new Gson().toJson(po).toString();
    								Intent editIntent = new Intent();

                                    // PartsOrderEditActivity reads the domain object and section
                                    // groups from MZDataController, so they must be stored before
                                    // startActivity. The other screen gets the domain object as
                                    // the DOMAIN_OBJECT extra instead.
                                    if (isBlueStarClient()) {
                                        editIntent.setClass(getActivity(), PartsOrderEditActivity.class);

                                        String metaJSON = new OfflineDataHelper().getEntityFromDB(getActivity(),
                                                Utils.getInstance().getMetaStorageName(getActivity(), "PURCHASE_ORDER") + "_META_JSON");

                                        // Meta is loaded from offline storage under the
                                        // purchase-order storage name plus "_META_JSON". It is
                                        // stored in PartsOrderSpecs, which the META_JSON extra
                                        // below serializes; in the other branch that extra carries
                                        // whatever PartsOrderSpecs already holds.
                                        PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = gson.fromJson(metaJSON, com.selvimex.uimodel.MZMetaSummary.class);

                                        MZDataController.getInstance().setSectionGroupArr((
                                                new Gson()).toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));

                                        MZDataController.getInstance().setDomObjJSonString(partsLaunchNew);
                                    }else {
                                        editIntent.setClass(getActivity(), PartsOrder_template_so.class);
                                        editIntent.putExtra("DOMAIN_OBJECT",  partsLaunchNew);
                                    }
    								editIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
    								editIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
    								editIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json"));
    								// IS_NEW true marks a fresh order; the details path below
    								// sends false for existing ones.
    								editIntent.putExtra("IS_NEW",true);
    								getActivity().startActivity(editIntent);
    							}
    						}
    					}
    				}

    			}catch(Exception e){}
    		}
    	};

    	// Call Asynctask to get the Dealer details.
    	Bundle dealerCustomerReq = new Bundle();
    	// The lookup is keyed by the session entity's code and type code; the listener above
    	// receives the result.
    	dealerCustomerReq.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
    	dealerCustomerReq.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());		
    	GetBusinessEntityAsyncPost businessEntityAsyncTask = new GetBusinessEntityAsyncPost((AppCompatActivity)getActivity(), dealerCustomerReq,newPartsOrderTaskListener);		
    	businessEntityAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /*
    * Creates a new parts order for a company user.
    * The requester type code is dealer.
    *
    * */
    private void launchNewForAdmin(){

        // The company path builds the order synchronously with no entity fetch. Its requester
        // carries only the type code "dealer", with no code, name or entity.
        String partsEmptyJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");
		PurchaseOrder po = new Gson().fromJson(partsEmptyJson, PurchaseOrder.class);
		
	    //requester
		PurchaseOrderRequester requester = new PurchaseOrderRequester();
		requester.setBeTypeCode("dealer");
		po.setRequester(requester);
		
		//setting Default Date
		
		SimpleDateFormat df = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
		if (df == null) {
			df = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		po.setCreatedDate(df.format(new Date()));

        // From here the launch matches the dealer path: the route is chosen by isBlueStarClient(),
        // with the same meta, branding, template and IS_NEW extras.
        String partsLaunchNew = new Gson().toJson(po).toString();
        Intent editIntent = new Intent();
        if (isBlueStarClient())
        {
            editIntent.setClass(getActivity(), PartsOrderEditActivity.class);
            String metaJSON = new OfflineDataHelper().getEntityFromDB(getActivity(),
                    Utils.getInstance().getMetaStorageName(getActivity(),"PURCHASE_ORDER") + "_META_JSON");

            PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = (new Gson()).fromJson(metaJSON, MZMetaSummary.class);
            MZDataController.getInstance().setSectionGroupArr((new Gson()).toJson(
                    PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(partsLaunchNew);
        } else {
            editIntent.setClass(getActivity(), PartsOrder_template_so.class);
            editIntent.putExtra("DOMAIN_OBJECT", partsLaunchNew);
        }
        editIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        editIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        editIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json"));
        editIntent.putExtra("IS_NEW",true);
        getActivity().startActivity(editIntent);

    }

	/*
	 * Creates a new parts order and passes the pick list JSON
	 * to the edit screen.
	 *
	 * */
	protected void launchNew(String jsonStr) {

        // Used when the cart passes a pick list; the order is built from the same asset template
        // as the other launches.
        String partsEmptyJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");
        PurchaseOrder po = new Gson().fromJson(partsEmptyJson, PurchaseOrder.class);

        //requester
        PurchaseOrderRequester requester = new PurchaseOrderRequester();

        //requester type code is dealer when the client feature is enabled
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")){
            // With the feature on, the requester is typed "dealer" with no entity code, and
            // payment defaults to the "PurchaseOrder" method.
            requester.setBeTypeCode("dealer");

			/*
			* Payment method defaults to PurchaseOrder
			* */
			PurchaseOrderPayment payment = new PurchaseOrderPayment();
			payment.setMethod("PurchaseOrder");
			po.setPayment(payment);

        }else {
            // Without the feature, the requester takes the session entity's code and type code,
            // and no payment object is set.
            requester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
            requester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        }
        po.setRequester(requester);

        //setting Default Date

        SimpleDateFormat df = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
        if (df == null) {
            df = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        po.setCreatedDate(df.format(new Date()));

        String partsLaunchNew = new Gson().toJson(po).toString();
        Intent editIntent = new Intent();
        if (isBlueStarClient()) {
            editIntent.setClass(getActivity(), PartsOrderEditActivity.class);

            String metaJSON = new OfflineDataHelper().getEntityFromDB(getActivity(),
                    Utils.getInstance().getMetaStorageName(getActivity(), "PURCHASE_ORDER") + "_META_JSON");

            PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = (new Gson()).fromJson(metaJSON, MZMetaSummary.class);

            MZDataController.getInstance().setSectionGroupArr((
                    new Gson()).toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(partsLaunchNew);
        }else {
            editIntent.setClass(getActivity(), PartsOrder_template_so.class);
            editIntent.putExtra("DOMAIN_OBJECT", partsLaunchNew);
        }
        editIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        editIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        editIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json"));
        editIntent.putExtra("IS_NEW",true);
        // The pick list is forwarded unchanged; the edit screen receives it alongside the new
        // empty order.
        editIntent.putExtra("PICK_LIST_JSON",jsonStr);
        getActivity().startActivity(editIntent);

	}

    /**
     * Receives the details fetch started by getDetails() and opens the edit screen for that
     * existing order.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int value) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse responseHandler) {
            Log.e("DONE", String.valueOf(responseHandler));
            try {
                if (responseHandler != null && responseHandler.getMeta() != null) {
                    Gson gson = new Gson();
                    // A non-SUCCESS status shows the meta's messages through handleFailureData();
                    // a null response or null meta does nothing.
                    if (responseHandler.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String domObjJSonString;
                        if (responseHandler.getItems() != null) {
                            // Only the first returned item is opened, serialized as the domain
                            // object JSON.
                            domObjJSonString = gson.toJson(responseHandler.getItems().get(0));
                            Intent dealPageIntent = new Intent();
                            if (isBlueStarClient()) {
                                dealPageIntent.setClass(getActivity(), PartsOrderEditActivity.class);

                                String metaJSON = new OfflineDataHelper().getEntityFromDB(getActivity(),
                                        Utils.getInstance().getMetaStorageName(getActivity(), "PURCHASE_ORDER") + "_META_JSON");

                                PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj = (new Gson()).fromJson(metaJSON, MZMetaSummary.class);
                                MZDataController.getInstance().setSectionGroupArr((new Gson()).toJson(
                                        PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj.getSectionGroups()));


                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            }else {
                                dealPageIntent.setClass(getActivity(), PartsOrder_template_so.class);
                                dealPageIntent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                            }

                            dealPageIntent.putExtra("META_JSON", new Gson().toJson(
                                    PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));

                            dealPageIntent.putExtra("BRANDING_JSON",
                                    new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                            dealPageIntent.putExtra("TEMPLATE_JSON_OBJ",
                                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                                            "purchase_order_template.json"));
                            // IS_NEW false, with the response's app messages mapped into ERR_MAP
                            // even on success, so the edit screen can show them against the opened
                            // order.
                            dealPageIntent.putExtra("IS_NEW", false);
                            dealPageIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(responseHandler.getMeta().getAppMessages())));
                            // The domain JSON is parsed back to read the order status, which is
                            // passed as STATUS_CODE.
                            PurchaseOrder dealObj = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
                            dealPageIntent.putExtra("STATUS_CODE", dealObj.getStatus());
                            getActivity().startActivity(dealPageIntent);
                        }
                    } else {
                        // The meta is serialized here and parsed again inside handleFailureData(),
                        // which reads its app messages.
                        String errMSg = gson.toJson(responseHandler.getMeta());
                        handleFailureData(errMSg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /** The inbox columns and the order's id, which opening a row reads. */
    @Override
    public org.json.JSONArray getAttributes() {
        return withColumns(super.getAttributes(), "master_Id");
    }

    @Override
    public void getDetails(HomeList clickItem) {
        // The id comes from the row's "master_Id" attribute; getPartsOrderId() returns an empty
        // string when it is absent.
        String orderId = getPartsOrderId(clickItem);
        Bundle partsOrderBundle = new Bundle();
        // The details URL is taken from the first display format of the inbox card.
        partsOrderBundle.putString("SERVICE_URL", inboxCardObject.getCardDisplayFormat()[0].getFormDetailsURL());
        if (orderId != null) {
            PartsOrderDetailsAsyncPost partsOrderDetailsAsyncPost = new PartsOrderDetailsAsyncPost((AppCompatActivity) getActivity(), orderId, partsOrderBundle, PartsOrderDetailsTaskListener);
            // The result arrives in PartsOrderDetailsTaskListener, which opens the edit screen.
            partsOrderDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }
    }


	/**
	 * The body is empty, so this fragment adds no entity-option handling for inbox items.
	 */
	@Override
    protected void showEntityOptions(HomeList item, int layout)
    {
    }

    @Override
    protected void launchGlobalSearch()
    {

        AccessControlManager accessControlManager = AccessControlManager.getInstance();

        // The feature flag chooses the smart-block search screen; otherwise the parts-order search
        // screen opens.
        if (accessControlManager.isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

            Intent OptionsIntent = new Intent(getActivity(),GlobalSearchResultDisplayActivity.class);

            Bundle sbNameBundle = new Bundle();
            sbNameBundle.putString("selectedSmartBlock", "SB_PARTS_ORDER");
            sbNameBundle.putString("type_of_search", "global_search");
            OptionsIntent.putExtras(sbNameBundle);
            // The target smart block is set on the static field as well as in the extras.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_ORDER";
            startActivity(OptionsIntent);

        }else {

            Intent globalSearchIntent = new Intent(getActivity(),
                    PartsOrderGlobalSearchResultsActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("type_of_search", "global_search");
            bundle.putString("entityName", "PurchaseOrder");
            bundle.putString("sb_name", "Parts Order");
            // The inbox card definition is passed as JSON so the search screen can use the same
            // card layout.
            bundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));

            globalSearchIntent.putExtras(bundle);
            startActivity(globalSearchIntent);

        }

    }

    /**
     * Navigates to the given fragment in R.id.content_frame through NavigationHandler. Any
     * exception is printed and the current screen stays in place.
     */
    public void moveToFragment(Fragment fragment) {

        try {
            NavigationHandler navHandler = NavigationHandler.getInstance();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            int contentFrameID = R.id.content_frame;
            FragmentManager fragmentManager = getFragmentManager();
            navHandler.navigateToFragment(contentFrameID, fragmentManager,
						ft, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the value of the first attribute named "master_Id", matched case-insensitively.
     * Returns an empty string, not null, when the item has no attributes or no such attribute.
     */
    private String getPartsOrderId(HomeList clickItem) {
        if (clickItem.getAttributes() != null) {
            for (Attributes attributes : clickItem.getAttributes()) {
                if (attributes.getName().equalsIgnoreCase("master_Id")) {
                    return attributes.getValue();
                }

            }
        }
        return "";
    }

    /**
     * Processing the error messages
     *
     * @param errMsg
     */
    private void handleFailureData(String errMsg) {
        // Joins each app message's short description followed by a newline; for example, messages
        // "A" and "B" give "A\nB\n". The dialog is shown only when there is at least one message,
        // and malformed JSON is printed and ignored.
        try {
            Meta responseMeta = new Gson().fromJson(errMsg,
					com.selvimex.domain.common.Meta.class);
            String resultMsg = "";
            for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                resultMsg += (responseMeta.getAppMessages().get(i).getShortDesc() + "\n");
            }
            if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null,
						getString(R.string.MSG_INFO), resultMsg,
						getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Later role checks override earlier ones, so precedence is company, then technician, then
     * dealer, then customer. For example, a user holding both PurchaseOrder_User_Save and
     * PurchaseOrder_Save gets "company"; a user with none of these roles gets "customer".
     */
    private String getGroupName() {
        String groupName = "customer";
        if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_Customer_Save", getActivity())) {
            groupName = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_User_Save", getActivity())) {
            groupName = "dealer";
        }

        if (CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", getActivity())) {
            groupName = "technician";
        }

        if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_Save", getActivity())) {
            groupName = "company";
        }
        return groupName;
    }

    /*
    * Returns the first preferred address, or the first address
    * when none is marked preferred.
    * */
    private EntityAddress getPreferredAddr(BusinessEntity be) {
        // Addresses flagged N, Y, Y return the second address; flagged N, N return the first; a
        // null entity, null list or empty list returns null.
        EntityAddress preffAddr = null;
        List<BusinessEntityAddress> allAddr;
        if (be != null && be.getAddresses() != null
                && be.getAddresses().size() > 0) {
            allAddr = be.getAddresses();
            for (BusinessEntityAddress eachAddr : allAddr) {

                if ("Y".equalsIgnoreCase(eachAddr.getIsPreferred())) {

                    preffAddr = eachAddr.getEntityAddress();
                    break;

                }
            }
            if (null == preffAddr) {
                preffAddr = allAddr.get(0).getEntityAddress();
            }

        }
        return preffAddr;
    }


}
