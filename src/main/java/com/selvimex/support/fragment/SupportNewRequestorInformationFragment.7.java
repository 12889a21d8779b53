package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewRequestorInformationFragment extends Fragment {

    private ServiceEntity serviceEntity = null;

    TextView nameValue;
    TextView addressValue;

    private String[] childBusinessEntityCodes;
    private String[] childBusinessEntityTypesCodes;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    EditText et_shipping_address_criteria;
    private LinearLayout ll_contact_details;
    private LinearLayout ll_shippingAddress;
    EditText et_requester_contact_extn02Code_value;
    Spinner  requestorTypeSpinner;
    Spinner  requestorNoSpinner;
    EditText  requestorNoEditTxt;
    private SupportHelper supportHelper;
    private void getRequestorDetails() {

        try {
            AsyncTaskListener serviceCallAsyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    Gson gson = new Gson();
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        String mizeResponseData = gson.toJson(mizeResponse.getItems());
                        // Items are serialized to JSON before the status check, so the success
                        // handler can parse them as an array.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestorDetailsSuccess(mizeResponseData);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            if (serviceEntity != null) {
                                ServiceEntityRequester serviceEntityRequester;
                                if (serviceEntity.getRequester() != null) {
                                    serviceEntityRequester = serviceEntity.getRequester();
                                } else {
                                    serviceEntityRequester = new ServiceEntityRequester();
                                }

                                // On failure the requester keeps its code but gets an empty
                                // address, and both labels are cleared so stale details are not
                                // shown.
                                serviceEntityRequester.setAddress(new EntityAddress());

                                serviceEntity.setRequester(serviceEntityRequester);
                                addressValue.setText("");
                                nameValue.setText("");
                            }
                        }
                    }


                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            Object catalogObj = requestorTypeSpinner.getSelectedItem();
            String catalogEntryCode = null;
            String businessCode = null;
            if (catalogObj != null && requestorTypeSpinner.getSelectedItem() != "" && reqTypeCatalogEntryCacheses != null) {
                // The selected type position indexes the catalog list directly, so the spinner
                // entries must follow the same order as that list.
                catalogEntryCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }


            // With lookup access the code is typed into a text field. Without it, the code comes
            // from a spinner of child entities.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    businessCode = requestorNoEditTxt.getText().toString();
                }
            } else {
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                        // Any position above 0 indexes the code array directly, so the code array
                        // and the spinner entries must share the same order and length.
                        businessCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }
                } else if (childBusinessEntityCodes != null && childBusinessEntityCodes.length == 1 && requestorNoSpinner.getSelectedItemPosition() == 0) {
                    // With exactly one child code, position 0 is taken as that entity even though
                    // positions above 0 are the only explicit picks in the branch above.
                    businessCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                } else if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null) {
                    businessCode = serviceEntity.getRequester().getCode();
                }
            }

            // No request is sent unless both a type and a code are known.
            if (catalogEntryCode != null && businessCode != null) {

                Bundle bundle = new Bundle();

                bundle.putString("code", businessCode);
                bundle.putString("typeCode", catalogEntryCode);
                // The URL is null when no service properties are loaded, and the task receives it
                // as given.
                bundle.putString("serviceUrl", SupportSpecs.getInstance().support_service_properties != null ? SupportSpecs.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY_BASICDETAILS") : null);

                // With no connection the user gets a dialog instead of a request, and nothing in
                // the entity changes.
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance()))
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, serviceCallAsyncListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doRequesterInfoServiceCallForRequesterdetails() {
        try {


            String type = null;
            String code = null;

            AsyncTaskListener asyncListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                        if (mizeResponse != null && mizeResponse.getItems() != null) {

                            String mizeItemData = new Gson().toJson(mizeResponse.getItems());
                            // Parsing the items replaces the shared entity, so the field is
                            // refreshed from the holder before setData redraws the screen.
                            SupportActionHandler.getInstance().setServiceEntityObj(mizeItemData);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                        }
                    }

                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };


            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    code = requestorNoEditTxt.getText().toString();
                    if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                        if (reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition())
                            type = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
                    }
                }
            } else {
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                        // The code and type-code arrays are read at the same position, so they
                        // must stay parallel: entry i of one describes entry i of the other.
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                        type = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }
                } else if (childBusinessEntityCodes != null && childBusinessEntityCodes.length == 1 && requestorNoSpinner.getSelectedItemPosition() == 0) {
                    // Same single-entry rule as the lookup above: position 0 counts as a choice
                    // only when it is the only code.
                    code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    type = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                }
            }

            if (type != null && code != null && serviceEntity != null) {

                ServiceEntityRequester serviceEntityRequester;
                if (serviceEntity.getRequester() != null) {
                    serviceEntityRequester = serviceEntity.getRequester();
                } else {
                    serviceEntityRequester = new ServiceEntityRequester();
                }
                serviceEntityRequester.setTypeCode(type);
                serviceEntityRequester.setCode(code);
                // The address is reset to an empty one before the service call, so the requester
                // never keeps the address of a previously selected code.
                serviceEntityRequester.setAddress(new EntityAddress());
                serviceEntity.setRequester(serviceEntityRequester);
                // The updated entity is stored in the shared holder before the call, and the
                // success listener reads it back after the response is parsed.
                SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                supportHelper.doServiceCallForRequesterInfo(asyncListener, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first item of the response is used. Its name and its preferred address replace what
     * the requester shows.
     */
    private void handleRequestorDetailsSuccess(String mizeResponseData) {
        try {
            JSONArray jsonArray = new JSONArray(mizeResponseData);

            if (jsonArray.length() > 0) {
                JSONObject data = jsonArray.getJSONObject(0);
                if (data != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(data.toString(), BusinessEntity.class);
                    if (businessEntity != null) {

                        //allowing operations based on contact.
                        if (requestorTypeSpinner != null && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null && ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode(), businessEntity.getId() + "")) {
                            // A requester with a non-empty contact first name gets every contact
                            // operation. Otherwise only add and search are offered.
                            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getFirstName() != null && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()) {
                                enableAllOpertaionIcons();
                            } else {
                                enableAddSearchOpertaionIcons();
                            }
                        } else {
                            // Search alone is offered when the requester type and entity do not
                            // allow adding contacts.
                            enableOnlySearchIcon();
                        }

                        if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0).getName() != null) {
                            nameValue.setText(businessEntity.getIntl().get(0).getName());
                        }
                        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                            // Every preferred address is applied in turn, so if several are marked
                            // preferred, the last one wins.
                            for (int i = 0; i < businessEntity.getAddresses().size(); i++) {
                                if (businessEntity.getAddresses().get(i).getIsPreferred().equalsIgnoreCase("Y")) {
                                    if (businessEntity.getAddresses().get(i) != null && businessEntity.getAddresses().get(i).getEntityAddress() != null) {
                                        EntityAddress entityAddress = businessEntity.getAddresses().get(i).getEntityAddress();
                                        if (serviceEntity != null) {

                                            ServiceEntityRequester serviceEntityRequester;
                                            if (serviceEntity.getRequester() != null) {
                                                serviceEntityRequester = serviceEntity.getRequester();
                                            } else {
                                                serviceEntityRequester = new ServiceEntityRequester();
                                            }
                                            serviceEntityRequester.setAddress(entityAddress);
                                            serviceEntity.setRequester(serviceEntityRequester);
                                            String addressValueTxt = getFullAddressAsTxt(entityAddress);
                                            // The label shows the formatted address passed through
                                            // addRequestorNameToAddress.
                                            addressValue.setText(addRequestorNameToAddress(addressValueTxt));
                                        }
                                    }
                                }
                            }

                        } else {
                            // When the entity has no addresses, the requester address is set to
                            // null and the label is cleared.
                            if (serviceEntity != null) {
                                ServiceEntityRequester serviceEntityRequester;
                                if (serviceEntity.getRequester() != null) {
                                    serviceEntityRequester = serviceEntity.getRequester();
                                } else {
                                    serviceEntityRequester = new ServiceEntityRequester();
                                }
                                serviceEntityRequester.setAddress(null);
                                serviceEntity.setRequester(serviceEntityRequester);
                                addressValue.setText("");
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the code field and type spinner from a selected home-list entry. Only the master_Code
     * and master_TypeCode attributes are read.
     */
    public void setLocationNoSelectionUpdate(HomeList selectedHomeList) {
        try {

            // Both values start empty, so a missing attribute leaves the code field blank and
            // selects no type.
            String businessTypeCode = "";
            String businessCode = "";
            Attributes[] attributes = selectedHomeList.getAttributes();

            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                // Switching on a String throws on a null name, and that exception ends in the
                // catch below.
                switch (name) {
                    case "master_Code":
                        businessCode = value;
                        break;
                    case "master_TypeCode":
                        businessTypeCode = value;
                        break;
                }
            }

            requestorNoEditTxt.setText(businessCode);

            if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                // The search starts at 1, so entry 0 of the type list is never matched.
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (businessTypeCode.equals(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        // The spinner stays on its current item when no type code matches.
                        requestorTypeSpinner.setSelection(i); //setting the spinner for the selected requestor type
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored requester into the views and sets which contact and address controls are
     * enabled, based on privileges and the entity category.
     */
    private void setData() {

        try {


            if (serviceEntity != null) {
                ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
                if (serviceEntityRequester != null) {
                    // Lookup access shows the code in the text field. Otherwise the first child
                    // code that matches, ignoring case, is selected in the spinner.
                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                        if (serviceEntityRequester.getCode() != null)
                            requestorNoEditTxt.setText(serviceEntityRequester.getCode());
                    } else {
                        if (childBusinessEntityCodes != null && serviceEntityRequester.getCode() != null) {
                            for (int i = 0; i < childBusinessEntityCodes.length; i++) {
                                if (serviceEntityRequester.getCode().equalsIgnoreCase(childBusinessEntityCodes[i])) {
                                    requestorNoSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }

                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                            // The clear icon is shown only when the entity has no entity code.
                            if (serviceEntity != null && serviceEntity.getEntityCode() == null) {
                                enableRequestorCodeClearIcon();
                            }
                        }
                    }

                    if (serviceEntityRequester.getName() != null)
                        nameValue.setText(serviceEntityRequester.getName());

                    if (serviceEntityRequester.getAddress() != null) {
                        String address = getFullAddressAsTxt(serviceEntityRequester.getAddress());
                        addressValue.setText(addRequestorNameToAddress(address));
                    } else {
                        // With no address, the label shows whatever addRequestorNameToAddress
                        // returns for null, or an empty string if that is null.
                        addressValue.setText(addRequestorNameToAddress(null) != null ? addRequestorNameToAddress(null) : "");
                    }

                    if (serviceEntityRequester.getContact() != null) {
                        if (serviceEntityRequester.getContact().getFirstName() != null && !serviceEntityRequester.getContact().getFirstName().toString().isEmpty()){
                            enableSelectedAddress();
                            // A contact with a first name shows the selected address. The icon set
                            // then depends on whether this requester type and id may add contacts.
                            if (ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(), serviceEntityRequester.getTypeCode(), serviceEntityRequester.getId() + "")) {
                                enableAllOpertaionIcons();
                            } else {
                                enableOnlySearchIcon();
                            }
                        }else {
                            // A contact without a first name hides the contact panel.
                            ll_contact_details.setVisibility(View.GONE);
                            enableOnlySearchIcon();
                        }
                    } else {
                        enableOnlySearchIcon();
                    }

					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE")){
						if(serviceEntity != null && serviceEntity.getEntityCategory() != null){
							// The extension code field is filled only for the
							// DealerWarrantyClaimRequest category.
							switch (serviceEntity.getEntityCategory()){
								case "DealerWarrantyClaimRequest":
									if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getExtension() != null && serviceEntity.getRequester().getContact().getExtension().getExtn02Code() != null){
										et_requester_contact_extn02Code_value.setText(serviceEntity.getRequester().getContact().getExtension().getExtn02Code());
									}
									break;
							}
						}
					}


                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS")) {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {

                            // The shipping-address views are shown only for the RMA category. The
                            // field is prefilled from the first extension value when that value is
                            // not empty.
                            switch (serviceEntity.getEntityCategory()) {

                                case "RMA":
                                    ll_shippingAddress.setVisibility(View.VISIBLE);
                                    et_shipping_address_criteria.setVisibility(View.VISIBLE);
                                    if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null) {
                                        EntityAddress entityAddress = new EntityAddress();
                                        if (serviceEntity.getRequester().getExtension().getExtn01Value() != null && !serviceEntity.getRequester().getExtension().getExtn01Value().isEmpty()) {
                                            et_shipping_address_criteria.setText(serviceEntity.getRequester().getExtension().getExtn01Value());
                                        }
                                    }

                                    break;
                            }
                        }
                    }
                }

                // Only the first party is checked, and it must be the requester alternate contact
                // of the expected category and type before the alternate address is enabled.
                List<ServiceEntityParty> serviceEntityPartyList = serviceEntity.getParties();
                if (serviceEntityPartyList != null && serviceEntityPartyList.size() > 0) {
                    ServiceEntityParty serviceEntityParty = serviceEntityPartyList.get(0);
                    if (serviceEntityParty != null && serviceEntityParty.getPartyCategory().equalsIgnoreCase("SRRequesterAlternateContact") && serviceEntityParty.getPartyType().equalsIgnoreCase("SREdaxRequestorAlternateContact") && serviceEntityParty.getPartyContact() != null && !serviceEntityParty.getPartyContact().getFirstName().isEmpty()) {
                        enableSelectedAltenateAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
