package com.selvimex.registration.fragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatus;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Registration info fragment: handles the sales rep and purchase location selection,
 * loads the registration and purchase location catalogs, and fills their spinners.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    private CatalogItem[] catalogItems;
    private RegistrationHelper registrationHelper;

    private String[] regRelatedStatus;
    private String[] productRegistrationTypeCodes;
    private String[]  purchaseLocationTypeCodes,productRegistrationTypeNames,purchaseLocationTypeNames;
    private Spinner registrationTypesSpinner,registration_newStaus_spinner,purchaseLocationTypesSpinner;
    private TextView registrationTpyesImageView,purchaseLoactionTypesIcon;
    private EditText purchaseLocationEditText,registration_edittxt_sales_rep;
    private UserSessionInfo userSessionInfo;
    ProductRegistration productRegistration;
    private TextView purchaseLocNameValue;
    public static int mSelectedPurchaseIndex = -1;
    /**
     * Copies the master_Code attribute of the chosen sales rep into the sales rep field and into
     * extension value 01 of the registration. If no attribute has that name, both get an empty
     * string. Any exception, such as null attributes, is printed and otherwise ignored.
     */
    private void setSalesRepSelectionUpdate(HomeList selectedItem) {

        try {

            String masterCode = "";

            Attributes[] attributes = selectedItem.getAttributes();

            for (int i = 0; i < attributes.length; i++) {

                String name = attributes[i].getName();

                String value = attributes[i].getValue();

                switch (name) {

                    case "master_Code":
                        masterCode = value;
                        break;
                }
            }

            registration_edittxt_sales_rep.setText(masterCode);

            // The extension is created on demand so the sales rep code always has somewhere to go.
            if (productRegistration.getExtension() == null) {
                EntityExtension extension = new EntityExtension();
                productRegistration.setExtension(extension);
            }
            if (registration_edittxt_sales_rep.getText() != null) {
                productRegistration.getExtension().setExtn01Value(registration_edittxt_sales_rep.getText().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is routed by request code: 1044 is a sales rep pick, 1005 a purchase
        // location pick, 1021 purchase location values passed back as separate extras, and 1028 a
        // contact pick. A result other than RESULT_OK is ignored.
        if(requestCode == 1044 && resultCode == Activity.RESULT_OK){
            Gson gson = new Gson();
            setSalesRepSelectionUpdate(gson.fromJson(data.getStringExtra("item_selected"), HomeList.class));
        }

        if(requestCode == 1005 && resultCode == Activity.RESULT_OK){
            Gson gson = new Gson();
            setPurchaseLocationUpdate(gson.fromJson(data.getStringExtra("item_selected"), HomeList.class));
        }

        if (requestCode == 1021 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                if (null != data.getExtras().getString("purLocationType")) {
                    int i = 0;
                    if (null != purchaseLocationTypeNames && purchaseLocationTypeNames.length > 0) {
                        // The search starts at 1 because slot 0 of purchaseLocationTypeNames is
                        // the blank placeholder; if nothing matches, the spinner keeps its current
                        // selection.
                        for (i = 1; i < purchaseLocationTypeNames.length; i++) {
                            if (data.getExtras().getString("purLocationType").
                                    equalsIgnoreCase(purchaseLocationTypeNames[i])) {
                                purchaseLocationTypesSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    if (null != data.getExtras().getString("purLocationCode")) {
                        purchaseLocationEditText.setText(data.getExtras().getString("purLocationCode"));
                    }
                    if (null != data.getExtras().getString("purLocationName")) {
                        purchaseLocNameValue.setText(data.getExtras().getString("purLocationName"));
                    }
                }
            }
        }

        if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            // The operation icons and the address layout are only enabled when a contact could be
            // resolved from the pick and the registration already has an invoice contact.
            if (null != registrationHelper.getContactDetails(homeList, false)) {
                if (null != productRegistration.getInvoiceBEContact()) {
                    enableAllOpertaionIcons();
                    enableAddreessLayout();
                }
            }
        }
    }
    /**
     * Applies a chosen purchase location: selects its type in the spinner, shows its master code,
     * then looks up the business entity asynchronously to fill in the name and set which operation
     * icons are enabled.
     */
    public void setPurchaseLocationUpdate(HomeList selectedItem) {

        String masterCode = "";

        String masterTypeCode = "";

        Attributes[] attributes = selectedItem.getAttributes();

        for (int i = 0; i < attributes.length; i++) {

            String name = attributes[i].getName();

            String value = attributes[i].getValue();

            switch (name) {

                case "master_Code":
                    masterCode = value;
                    break;

                case "master_TypeCode":
                    masterTypeCode = value;
                    break;
            }
        }

        if (null != purchaseLocationTypeNames && purchaseLocationTypeNames.length > 0) {
            // Starts at 1 to skip the blank placeholder at index 0. masterTypeCode is compared
            // against the display names, not the codes, so a match depends on the type code
            // matching an entry name.
            for (int i = 1; i < purchaseLocationTypeNames.length; i++) {
                if (masterTypeCode.equalsIgnoreCase(purchaseLocationTypeNames[i])) {
                    purchaseLocationTypesSpinner.setSelection(i);
                    break;
                }
            }
        }
        purchaseLocationEditText.setText(masterCode);
        // Sets the shared static selection index back to -1 before the name lookup, so no earlier
        // purchase location index carries over to the newly chosen one.
        mSelectedPurchaseIndex = -1;
        getPurchaseLocationName(new BusinessEntityListener(){
            @Override
            public void onBusinessEntityTaskStarted() {
            }
            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                if (businessEntity != null) {
                    // The invoice business entity id is stored on the shared action handler as
                    // soon as the lookup returns an entity, before the name and icons are updated.
                    RegistrationActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
                        if (null != businessEntity.getIntl().get(0).getName()) {
                            purchaseLocNameValue.setText(businessEntity.getIntl().get(0).getName());
                            purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                            // Position 0 is the blank placeholder, so icon state is only updated
                            // once a real purchase location type is selected; the spinner index is
                            // used directly as an index into purchaseLocationTypeCodes.
                            if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0 && purchaseLocationTypeCodes!= null && purchaseLocationTypeCodes.length > 0) {
                                // The icons depend on whether a customer can be added for this
                                // location type: with a contact that has a preferred contact
                                // method and a first name, all operations are enabled; otherwise
                                // only add and search are; when adding is not allowed, only search
                                // is.
                                if (registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()])) {
                                    if (null != productRegistration && null != productRegistration.getInvoiceBEContact()
                                            && productRegistration.getInvoiceBEContact().getPreferredContactMethod() != null
                                            && productRegistration.getInvoiceBEContact().getFirstName() != null) {
                                        enableAllOpertaionIcons();
                                    } else
                                        enableAddSearchOpertaionIcons();
                                } else {
                                    enableOnlySearchIcon();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                // Only a non-SUCCESS status clears the purchase location name and limits the icons
                // to search; a SUCCESS response leaves the screen unchanged.
                if(!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    enableOnlySearchIcon();
                    purchaseLocNameValue.setText("");
                    purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                }
            }
        });
    }

    /**
     * Fills the registration type arrays from the locally cached ProductRegistrationType catalog.
     * Index 0 of both arrays is a blank entry, so catalog entry i sits at index i + 1; for
     * example, 3 entries give arrays of length 4.
     */
    private void setRegistrationTypeSpinnerValues() {

        try {

            LocalizationHelper local = LocalizationHelper.getInstance();

            List<CatalogItem> list = local.datasource.getCatalogs(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                            "ProductRegistrationType");

            List<CatalogEntryCaches> entryCatches = null;

            if(list != null && list.size() != 0){
                entryCatches = list.get(0).getCatalogEntryCaches();
            }

            // entryCatches stays null when the catalog list is null or empty, so this line throws;
            // the catch below then leaves both arrays as they were and the spinner adapter is
            // never set here.
            productRegistrationTypeCodes = new String[entryCatches.size() + 1];

            productRegistrationTypeNames = new String[entryCatches.size() + 1];

            productRegistrationTypeCodes[0] = "";

            productRegistrationTypeNames[0] = "";

            // The codes and names arrays stay parallel, so a spinner position can be used to index
            // into the codes array.
            for (int i = 0; i < entryCatches.size(); i++) {

                productRegistrationTypeCodes[i + 1] = entryCatches.get(i).getEntryCode();
                productRegistrationTypeNames[i + 1] = entryCatches.get(i).getEntryName();
            }
            setAdapterForRegistrationType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the status spinner from the related statuses, leaving out any whose new status is
     * "Deleted" (case-insensitive). Unlike the type spinners, this one has no blank first entry.
     */
    private void setRegistrationStatusTypeSpinnerValues(final RelatedStatusList relatedStatusList) {
        if(relatedStatusList != null) {
            try {
                List<RelatedStatus> entityStatusList = relatedStatusList.getEntityStatusList();
                List<RelatedStatus> newEntityStatusList = new ArrayList<>();
                for(int i = 0 ;i < entityStatusList.size();i++){
                    if(!entityStatusList.get(i).getNewStatus().equalsIgnoreCase("Deleted")){
                        newEntityStatusList.add(entityStatusList.get(i));
                    }
                }
                regRelatedStatus = new String[newEntityStatusList.size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = newEntityStatusList.get(i).getNewStatus();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the method above but without filtering, so a "Deleted" status is listed as well.
     */
    private void setRegistrationNewStatusTypeSpinnerValues(final RelatedStatusList relatedStatusList) {
        if(relatedStatusList != null) {
            try {

                regRelatedStatus = new String[relatedStatusList.getEntityStatusList().size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = relatedStatusList.getEntityStatusList().get(i).getNewStatus();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets the selection in this order: the registration's own type if it has one; otherwise
     * "Transfer" when the transfer flag is set; otherwise "New". Codes are matched
     * case-insensitively.
     */
    private void setAdapterForRegistrationType( ) {
        try {

            // Falls back to a single blank entry so the adapter always has at least one item.
            if (productRegistrationTypeNames == null||productRegistrationTypeNames.length == 0) {
                productRegistrationTypeNames = new String[1];
                productRegistrationTypeNames[0]="";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner,productRegistrationTypeNames);
            registrationTypesSpinner.setAdapter(adapter);

            if (productRegistration.getRegistrationType() != null) {
                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                    // The length check skips matching when only the placeholder exists; the
                    // registration's type is matched against codes, not display names.
                    if (productRegistrationTypeCodes.length > 1&&productRegistrationTypeCodes[i].equalsIgnoreCase(productRegistration.getRegistrationType())) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }
            } else if(RegistrationConstants.IS_IT_TRANSFERRED){
                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                    if (productRegistrationTypeCodes.length > 1 && productRegistrationTypeCodes[i].equalsIgnoreCase("Transfer")) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }
                // The transfer flag is static and shared, so it is cleared after one use;
                // otherwise later registrations would also default to Transfer.
                RegistrationConstants.IS_IT_TRANSFERRED = false;

            } else {

                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {

                    if (productRegistrationTypeCodes.length > 1&& productRegistrationTypeCodes[i].equalsIgnoreCase("New")) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }


                // With this feature on, a registration that defaulted to "New" is locked: the
                // spinner is disabled and its icon is hidden.
                boolean transferFeatureIncluded = AccessControlManager.getInstance().
                        isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                "FEATURE_REG_TYPE_DEFAULT");
                if (transferFeatureIncluded) {
                    registrationTypesSpinner.setEnabled(false);
                    registrationTpyesImageView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setPurchaseLocationTypeSpinnerValues() {
        try {

            LocalizationHelper local = LocalizationHelper.getInstance();

            List<CatalogItem> list = local.datasource.getCatalogs(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "PurchaseLocationType");

            List<CatalogEntryCaches> entryCatches = null;

            if(list != null && list.size() != 0){
                entryCatches = list.get(0).getCatalogEntryCaches();
            }
            // As in the registration type loader, a null or empty catalog list leaves entryCatches
            // null and throws here, skipping the adapter and the company-type preselection.
            purchaseLocationTypeCodes = new String[entryCatches.size() + 1];

            purchaseLocationTypeNames = new String[entryCatches.size() + 1];

            purchaseLocationTypeCodes[0] = "";

            purchaseLocationTypeNames[0] = "";

            for (int i = 0; i < entryCatches.size(); i++) {

                purchaseLocationTypeCodes[i + 1] = entryCatches.get(i).getEntryCode();
                purchaseLocationTypeNames[i + 1] = entryCatches.get(i).getEntryName();
            }
            setAdapterForPurchaseLocationType();
            // When the user's company type matches a purchase location type code, that type is
            // preselected, and with the given feature on the spinner is locked to it. getCompany()
            // is assumed to be non-null here; a null company throws and is caught below.
            if (userSessionInfo != null) {
                BusinessEntity userBusinessEntity = userSessionInfo.getCompany();
                if (userBusinessEntity.getTypeCode() != null) {
                    for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                        if(userBusinessEntity.getTypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[i])) {
                            purchaseLocationTypesSpinner.setSelection(i);
                            boolean purchaseLocationFeatureIncluded = AccessControlManager.getInstance().isFeatureIncluded(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE");
                            if (purchaseLocationFeatureIncluded) {
                                purchaseLocationTypesSpinner.setEnabled(false);
                                purchaseLoactionTypesIcon.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setAdapterForPurchaseLocationType( ) {
        try {
            if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                purchaseLocationTypeNames = new String[1];
                purchaseLocationTypeNames[0]="";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner,purchaseLocationTypeNames);
            purchaseLocationTypesSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the ProductRegistrationType and PurchaseLocationType catalogs from the server.
     * Without a connection, a dialog is shown and no request is made.
     */
    private void getCatalogs(){

        AsyncTaskListener callback = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                Gson gson ;
                try {
                    gson = new Gson() ;
                    String json = null ;
                    // A null result or null items is silently ignored. The items are serialized
                    // back to JSON so the success and failure handlers can each parse them into
                    // their own type.
                    if(result!=null && result.getItems()!=null){
                        json = gson.toJson(result.getItems()) ;
                        if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            handleCatalogSuccess(json);
                        else
                            handleCatalogFailure(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };

        CatalogNamesArray catalogNamesArray = null;

        catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();

        CatalogNames catalogNames = new CatalogNames();

        catalogNames.setCatalogName("ProductRegistrationType");

        catalogNamesList.add(catalogNames);

        catalogNamesArray.setCatalogNames(catalogNamesList);

        catalogNames = new CatalogNames();

        catalogNames.setCatalogName("PurchaseLocationType");

        catalogNamesList.add(catalogNames);

        // Setting the same list again is harmless; the list object already holds both catalog
        // names.
        catalogNamesArray.setCatalogNames(catalogNamesList);
        Gson gson = new Gson();
        String inputjson = gson.toJson(catalogNamesArray);

        Bundle bundle = new Bundle();

        bundle.putString("REGISTRATION_CATALOGS", inputjson);

        if(ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance()))

            new RegistrationCatalogsAsyncTaskPost((AppCompatActivity) getActivity(), bundle, callback).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        else
            CommonUtilities.getInstance().showDialog(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    null,
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * On failure the items JSON is parsed as Meta, and only the first app message's short
     * description is shown. Nothing is shown when there are no messages.
     */
    private void handleCatalogFailure(String json){

        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(json, Meta.class);

            if(meta!=null && meta.getAppMessages().size() > 0){
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),
                        null ,
                        RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO) ,
                        meta.getAppMessages().get(0).getShortDesc(),
                        RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the two known catalog names update their spinners; other catalogs are ignored.
     * setRegistrationData runs even when parsing returns null.
     */
    private void handleCatalogSuccess(String json){

        Gson gson  = new Gson();

        catalogItems = gson.fromJson(json, CatalogItem[].class);

        if(catalogItems != null){

            for(int i = 0; i < catalogItems.length; i++){

                // A catalog with a null name would make this switch throw a NullPointerException,
                // which the callback's catch handles.
                switch (catalogItems[i].getCatalogName()){
                    case "ProductRegistrationType":
                        setAdapterForProductRegistrationTypes(catalogItems[i].getCatalogEntryCaches());
                        break;
                    case "PurchaseLocationType":
                        setAdapterForPurchaseLocationTypes(catalogItems[i].getCatalogEntryCaches());
                        break;
                    default:
                        break;

                }
            }
        }
        setRegistrationData();

    }

    /**
     * Rebuilds the purchase location arrays from the server entries in the same layout as the
     * cached loader, with a blank entry at index 0, but uses a different spinner item layout. A
     * null list leaves the current arrays and adapter unchanged.
     */
    private void setAdapterForPurchaseLocationTypes(List<CatalogEntryCaches> entryList) {
        if(entryList != null){
            try{
                purchaseLocationTypeCodes = new String[entryList.size() + 1];

                purchaseLocationTypeNames = new String[entryList.size() + 1];

                purchaseLocationTypeCodes[0] = "";

                purchaseLocationTypeNames[0] = "";

                for (int i = 0; i < entryList.size(); i++) {

                    purchaseLocationTypeCodes[i + 1] = entryList.get(i).getEntryCode();
                    purchaseLocationTypeNames[i + 1] = entryList.get(i).getEntryName();
                }

                // This fallback never applies here, because the arrays were just created with at
                // least one slot.
                if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                    purchaseLocationTypeNames = new String[1];
                    purchaseLocationTypeNames[0]="";
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_simple_spinner_item_medium,
                        purchaseLocationTypeNames);

                purchaseLocationTypesSpinner.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
