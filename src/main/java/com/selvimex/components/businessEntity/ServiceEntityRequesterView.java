/*
 * Builds an Android view that shows a service-entity requester's name, formatted address and email
 * next to two dropdowns, and reacts to picks in the second one. getView inflates the layout, binds
 * every widget into fields, fills the text, starts two asynchronous catalog loads and then styles
 * the widgets for the given mode. One load reads the cached "ClaimProviderType" catalog and the
 * other calls "retrieve/childBusinessEntity" with the requester's code and type code. When each
 * load completes, it installs an adapter with a blank first row and preselects the requester's
 * value. A pick in the second spinner posts to "businessentity" and only logs the reply.
 */
package com.selvimex.components.businessEntity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.DropdownModel;
import com.selvimex.common.GetAsyncTaskListener;
import com.selvimex.common.GetMizeRespAsyncTaskPost;
import com.selvimex.common.GetMizeRespListener;
import com.selvimex.common.MZDropdownController;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.ServiceParams;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dyadapters.MZCatalogAdapter;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget fields always refer to the most recently inflated layout, and the async callbacks read
 * them when they complete, not when they are created.
 */
public class ServiceEntityRequesterView {

    AppCompatActivity mzContext = null;
    private ServiceEntityRequester requester;
    LayoutInflater mzInfalter;
    /**
     * Stays -1 until getView stores the argument; applyMode works from its parameter and the
     * spinners' enabled state comes from the activity's MODE.
     */
    private int mode = -1;
    private int componentId;
    private TextView typeIsCompulsoryText;
    private TextView typeLableText;
    private Spinner typeSelectionSpinner;
    private ProgressBar catalogItemProgressbar;
    private TextView mzcatalogTtfDownarrowIcon;
    private TextView hashtypeIsCompulsoryText;
    private TextView hashLableText;
    private Spinner hashSelectionSpinner;
    private ProgressBar hashCatalogItemProgressbar;
    private TextView hashMzcatalogTtfDownarrowIcon;
    private TextView nameValueText;
    private TextView addressValueText;
    private MZVerticalListView phoneListview;
    private TextView emailValueText;
    private TextView typeTxtDropdownIcon;
    private TextView hashTxtDropdownIcon;
    private LinearLayout hashValueLinearLayout;
    private LinearLayout typeValueLinearLayout;
    private Typeface typeFace;
    /**
     * Both completion callbacks write their list here and write their adapter into typeAdapter, so
     * after both loads these fields hold whichever catalog finished last.
     */
    ArrayList<DropdownModel> typeCatalogList = null;
    private MZCatalogAdapter typeAdapter;

    /**
     * The font is loaded from the app assets once per instance and shared by both dropdowns'
     * styling.
     */
    public ServiceEntityRequesterView(AppCompatActivity context, ServiceEntityRequester requester) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) mzContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.requester = requester;
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Inflates a fresh layout on every call; the catalog requests started here finish later and
     * update the widgets through the callbacks.
     */
    public View getView(int mode, int componentId) {
        this.mode = mode;
        this.componentId = componentId;
        // With a null root the inflated view has no parent, so the caller must attach it to its
        // own hierarchy.
        View view = mzInfalter.inflate(R.layout.service_entity_requester_view_layout, null);
        // Must run first: every later step dereferences the widget fields it assigns.
        initializeViews(view);
        initializeData();
        applyBrandingToViews();
        applyMode(mode);

        return view;
    }

    // mode 3 is read-only
    private void applyMode(int mode) {
        if (mode == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift
            // between modes.
            mzcatalogTtfDownarrowIcon.setVisibility(View.INVISIBLE);
            hashMzcatalogTtfDownarrowIcon.setVisibility(View.INVISIBLE);
            hashValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            typeValueLinearLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
        } else {
            mzcatalogTtfDownarrowIcon.setVisibility(View.VISIBLE);
            hashMzcatalogTtfDownarrowIcon.setVisibility(View.VISIBLE);
            hashValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
            typeValueLinearLayout.setBackgroundResource(R.drawable.grey_border_trans);
        }
    }

    private void initializeData() {
        typeLableText.setText(LocalizationHelper.getInstance().
                getLocaleString(mzContext, R.string.LOCALE_LABEL_LOCATION_TYPE, R.string.LABEL_LOCATION_TYPE));
        hashLableText.setText(LocalizationHelper.getInstance().
                getLocaleString(mzContext, R.string.LOCALE_LABEL_LOCATION_HASH, R.string.LABEL_LOCATION_HASH));

        nameValueText.setText(requester.getName());

        EntityAddress entityAddress = requester.getAddress();
        // Blank or null parts are skipped. For example, address1 "12 Main St", city "Springfield",
        // state "IL", country "USA", zip "62701" gives "12 Main St\nSpringfield, IL\nUSA - 62701".
        // Without a state, the city line runs on into "Springfield, USA - 62701".
        StringBuilder address = new StringBuilder();
        if (entityAddress != null) {
            if (entityAddress.getAddress1() != null && entityAddress.getAddress1().trim().length() > 0) {
                address.append(entityAddress.getAddress1() + "\n");
            }
            if (entityAddress.getAddress2() != null && entityAddress.getAddress2().trim().length() > 0) {
                address.append(entityAddress.getAddress2() + "\n");
            }
            if (entityAddress.getAddress3() != null && entityAddress.getAddress3().trim().length() > 0) {
                address.append(entityAddress.getAddress3() + "\n");
            }
            if (entityAddress.getCity() != null && entityAddress.getCity().trim().length() > 0) {
                address.append(entityAddress.getCity().trim() + ", ");
            }
            if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0) {
                address.append(entityAddress.getState().getName() + "\n");
            }
            if (entityAddress.getCountry() != null && entityAddress.getCountry().getName() != null && entityAddress.getCountry().getName().trim().length() > 0) {
                address.append(entityAddress.getCountry().getName().trim() + " ");
            }
            if (entityAddress.getZip() != null && entityAddress.getZip().trim().length() > 0) {
                address.append("- " + entityAddress.getZip().trim());
            }
            // When the requester has no address, both the address and email views keep whatever
            // text the layout defines.
            addressValueText.setText(address.toString());

            if (entityAddress.getEmail() != null) {
                emailValueText.setText(entityAddress.getEmail().trim());
            }
        }
        // Both calls only start loads, so the spinners are still empty when the listener below is
        // attached.
        loadTypeValues();
        loadHashVales();


        //Listeners..
        hashSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected item is read from the adapter at pos, so a null row view is fine.
                DropdownModel dropdownModel = (DropdownModel) parent.getItemAtPosition(pos);
                // The literal "dealer" is sent as the type code, with the chosen row's code as the
                // code.
                performGetAction("dealer", dropdownModel.getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the second spinner from the server, using the requester's code and type code as the
     * query.
     */
    private void loadHashVales() {
        GetAsyncTaskListener listener = new GetAsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                hashCatalogItemProgressbar.setVisibility(View.VISIBLE);
                hashSelectionSpinner.setVisibility(View.GONE);
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> modelList, CatalogDefn xRefModel) {
                // Reverses OnTaskStarted, so the spinner only reappears once data or an empty list
                // is in hand.
                hashCatalogItemProgressbar.setVisibility(View.GONE);
                hashSelectionSpinner.setVisibility(View.VISIBLE);
                typeCatalogList = modelList;

                // A blank row at index 0 gives the spinner something neutral to show when no code
                // matches.
                DropdownModel dropdownModel = new DropdownModel();
                dropdownModel.setCode("");
                dropdownModel.setName("");

                if (typeCatalogList != null) {
                    typeCatalogList.add(0, dropdownModel);
                } else {
                    typeCatalogList = new ArrayList<DropdownModel>();
                }
                typeAdapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, typeCatalogList, hashSelectionSpinner);
                hashSelectionSpinner.setAdapter(typeAdapter);
                // The requester is read now, at completion, so a setRequester call made before the
                // reply arrives changes which row is preselected.
                setValueForSpinner(requester.getCode(), hashSelectionSpinner, typeCatalogList);
                // The activity must be an MZBaseDyActivity or this cast throws ClassCastException.
                // Because this runs after setValueForSpinner, outside view mode it re-enables a
                // spinner the fallback path had disabled.
                if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                    hashSelectionSpinner.setEnabled(false);
                } else {
                    hashSelectionSpinner.setEnabled(true);
                }

            }
        };
        CatalogDefn catalogDefn = new CatalogDefn();
        // The params carry the values to send, each keyed by the paramKey the service expects.
        catalogDefn.setXrefType("");

        ServiceParams codeParam = new ServiceParams();
        codeParam.setModelObject("NONE");
        codeParam.setParamKey("code");
        codeParam.setModelKey(requester.getCode());

        ServiceParams param = new ServiceParams();
        param.setModelObject("NONE");
        param.setParamKey("typeCode");
        param.setModelKey(requester.getTypeCode());

        ServiceParams[] params = {codeParam, param};

        catalogDefn.setServiceParams(params);

        catalogDefn.setServiceURL("retrieve/childBusinessEntity");
        MZDropdownController controller = new MZDropdownController();
        // Results come back only through the listener's callbacks.
        controller.handleGetCatalog(mzContext, null, null, listener, catalogDefn);
    }

    /**
     * Fills the first spinner from the "ClaimProviderType" catalog and preselects the requester's
     * type code, following the same completion steps as loadHashVales.
     */
    private void loadTypeValues() {
        GetAsyncTaskListener listener = new GetAsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                catalogItemProgressbar.setVisibility(View.VISIBLE);
                typeSelectionSpinner.setVisibility(View.GONE);
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
            }

            @Override
            public void OnTaskCompleted(ArrayList<DropdownModel> modelList, CatalogDefn xRefModel) {
                catalogItemProgressbar.setVisibility(View.GONE);
                typeSelectionSpinner.setVisibility(View.VISIBLE);
                typeCatalogList = modelList;

                DropdownModel dropdownModel = new DropdownModel();
                dropdownModel.setCode("");
                dropdownModel.setName("");

                if (typeCatalogList != null) {
                    typeCatalogList.add(0, dropdownModel);
                } else {
                    typeCatalogList = new ArrayList<DropdownModel>();
                }
                typeAdapter = new MZCatalogAdapter(mzContext, R.layout.mzcatalog_item_view, typeCatalogList, typeSelectionSpinner);
                typeSelectionSpinner.setAdapter(typeAdapter);
                setValueForSpinner(requester.getTypeCode(), typeSelectionSpinner, typeCatalogList);
                if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                    typeSelectionSpinner.setEnabled(false);
                } else {
                    typeSelectionSpinner.setEnabled(true);
                }

            }
        };
        MZDropdownController controller = new MZDropdownController();
        controller.handleCacheCatalog(mzContext, "ClaimProviderType", null, listener, null);
    }

    /**
     * Selects the first row whose code equals value, ignoring case. With codes ["", "A1", "B2"]
     * and value "b2", it selects index 2, and with no match it stays on row 0. A null spinner or
     * null value leaves everything untouched.
     */
    public void setValueForSpinner(String value, Spinner spinner, ArrayList<DropdownModel> catalog) {
        if (spinner != null && value != null) {
            if (catalog != null && catalog.size() > 0) {
                spinner.setSelection(0);
                for (int index = 0; index < catalog.size(); ++index) {
                    // Each catalog entry needs a non-null code, since equalsIgnoreCase is called
                    // on it.
                    if (catalog.get(index).getCode().equalsIgnoreCase(value)) {
                        spinner.setSelection(index);
                        break;
                    }
                }
            } else {
                // With no catalog rows, the spinner gets a one-item adapter that shows the raw
                // value, and it is disabled so the value cannot be changed.
                List<String> list = new ArrayList<String>();
                list.add(value);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mzContext, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(0);
                spinner.setEnabled(false);
            }

        }
    }

    /**
     * Passes each dropdown's compulsory marker, label, arrow icon and the shared font to
     * MZStyleUtils.loadCatalogStyle.
     */
    private void applyBrandingToViews() {
        MZStyleUtils.loadCatalogStyle(typeIsCompulsoryText, typeLableText, mzcatalogTtfDownarrowIcon, typeFace);
        MZStyleUtils.loadCatalogStyle(hashtypeIsCompulsoryText, hashLableText, hashMzcatalogTtfDownarrowIcon, typeFace);
    }


    /**
     * Looks up every widget in the given inflated view. The ids must exist in
     * service_entity_requester_view_layout, or later calls on these fields throw
     * NullPointerException.
     */
    private void initializeViews(View view) {
        typeIsCompulsoryText = (TextView) view.findViewById(R.id.typeIsCompulsoryText);
        typeLableText = (TextView) view.findViewById(R.id.type_lable_text);
        typeSelectionSpinner = (Spinner) view.findViewById(R.id.type_selection_spinner);
        catalogItemProgressbar = (ProgressBar) view.findViewById(R.id.catalog_item_progressbar);
        mzcatalogTtfDownarrowIcon = (TextView) view.findViewById(R.id.mzcatalog_ttf_downarrow_icon);
        hashtypeIsCompulsoryText = (TextView) view.findViewById(R.id.hashtypeIsCompulsoryText);
        hashLableText = (TextView) view.findViewById(R.id.hash_lable_text);
        hashSelectionSpinner = (Spinner) view.findViewById(R.id.hash_selection_spinner);
        hashCatalogItemProgressbar = (ProgressBar) view.findViewById(R.id.hash_catalog_item_progressbar);
        hashMzcatalogTtfDownarrowIcon = (TextView) view.findViewById(R.id.hash_mzcatalog_ttf_downarrow_icon);
        nameValueText = (TextView) view.findViewById(R.id.name_value_text);
        addressValueText = (TextView) view.findViewById(R.id.address_value_text);
        phoneListview = (MZVerticalListView) view.findViewById(R.id.phone_listview);
        emailValueText = (TextView) view.findViewById(R.id.email_value_text);
        hashValueLinearLayout = (LinearLayout) view.findViewById(R.id.hashValueLinearLayout);
        typeValueLinearLayout = (LinearLayout) view.findViewById(R.id.typeValueLinearLayout);
        // Both dropdowns are marked compulsory whatever the mode.
        hashtypeIsCompulsoryText.setVisibility(View.VISIBLE);
        typeIsCompulsoryText.setVisibility(View.VISIBLE);
    }


    /**
     * Posts typeCode and code to the "businessentity" service and only logs the first returned
     * item.
     */
    private void performGetAction(String typeCode, String code) {
        final CatalogDefn catalogDefn = new CatalogDefn();
        catalogDefn.setXrefType("");

        ServiceParams codeParam = new ServiceParams();
        codeParam.setModelObject("NONE");
        codeParam.setParamKey("code");
        codeParam.setModelKey(code);

        ServiceParams param = new ServiceParams();
        param.setModelObject("NONE");
        param.setParamKey("typeCode");
        param.setModelKey(typeCode);

        ServiceParams[] params = {codeParam, param};

        catalogDefn.setServiceParams(params);

        catalogDefn.setServiceURL("businessentity");

        // Flattens the params into key to value pairs. For code "D100" the JSON holds
        // "code":"D100" and "typeCode":"dealer", in HashMap order.
        Map paramList = new HashMap();
        for (ServiceParams item : params) {
            String value = item.getModelKey();
            paramList.put(item.getParamKey(), value);
        }
        Bundle paramBundle = new Bundle();
        paramBundle.putString("PARAM_LIST", new Gson().toJson(paramList));
        // The leading slash is added here, and trim() drops stray spaces, giving
        // "/businessentity".
        paramBundle.putString("SERVICE_URL", "/" + catalogDefn.getServiceURL().trim());

        GetMizeRespListener listener = new GetMizeRespListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizecontentvalues) {
                // getItems() must be non-null on any non-null response, or isEmpty() throws.
                if (mizecontentvalues != null && !mizecontentvalues.getItems().isEmpty()) {
                    // Only the first response item is read. An empty item list is skipped, and
                    // the response is only logged, with no change to the view.
                    Log.e("MZCATVIEW RESP", new Gson().toJson(mizecontentvalues.getItems().get(0)));
                    try {

                        // Converts the Gson output into a JSONObject. A JSONException only prints
                        // a stack trace and the callback ends quietly.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(mizecontentvalues.getItems().get(0)));
                        Log.e("Action ", " response : " + jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        boolean bInternetAvailable = connectionManager.isInternetAvailable(mzContext);
        // Without connectivity nothing is sent; the user gets an info dialog with the network
        // message and an OK button.
        if (bInternetAvailable) {
            GetMizeRespAsyncTaskPost getAsyncTaskPost = new GetMizeRespAsyncTaskPost(mzContext, paramBundle, listener, true);
            // Runs on the shared AsyncTaskManager pool, so this post can run in parallel with the
            // two catalog loads.
            getAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(mzContext, null, mzContext.getString(R.string.MSG_INFO), mzContext.getString(R.string.MSG_NETWORK_MSG), mzContext.getString(R.string.MSG_OK));
        }
    }

    public ServiceEntityRequester getRequester() {
        return requester;
    }

    /**
     * Does not refresh the shown view: values already displayed stay, and only the load callbacks
     * still pending read the new requester.
     */
    public void setRequester(ServiceEntityRequester requester) {
        this.requester = requester;
    }
}
