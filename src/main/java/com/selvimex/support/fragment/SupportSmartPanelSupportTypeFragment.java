/*
 * Shows the smart panel step where the user picks a support request type for the selected product.
 * On creation it reads the host activity, container id, support type and typeface from one of two
 * settings singletons, chosen by the SUPPORT_WITH_META feature. It then wires the views and
 * buttons and posts an asynchronous cross-reference lookup whose reply fills the list. The first
 * listed type is preselected, and each tap updates the chosen name and code and the shared service
 * entity's sub-category. Next passes the chosen name to a help fragment and saves the choice. Skip
 * clears the saved choice and opens a new-request screen: either a meta template screen prepared
 * in the background, or a plain new-request activity.
 */
package com.selvimex.support.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.smartpanel.SmartpanelSaveSelectedSupportTypes;
import com.selvimex.domain.smartpanel.SmartpanelSupportType;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportDyTemplateActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.adapter.SmartpanelSupportTypeAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SupportSmartPanelSupportTypeFragment extends Fragment {

    Button btnNext;
    Button btnSkip;
    ListView lv_smartpanel_supporttype;
    protected SmartpanelSupportTypeAdapter adapter_supporttype;
    List<SmartpanelSupportType> listofdata_supporttype;
    /**
     * Static, so its value is shared by every instance of this fragment; it is reset to 0 on each
     * view creation and in onResume when the activity's finished flag is set, and it is set on
     * list taps or when a saved code matches a lookup entry.
     */
    public static int position_selected;
    private RadioGroup radioGroup;
    private RadioButton rb_selected_button;
    Bundle extras_supporttype;
    /**
     * Null until the lookup reply builds the list, so Next does nothing before then; afterwards it
     * holds the first entry's name or the last tapped one.
     */
    private String selected_service_type_name;
    private String selected_service_type_code;
    private boolean boolListviewClicked = false;
    private AppCompatActivity _activityInsatnce;
    private int _containerId = 0;
    private TextView smartpanel_supporttype_heading;
    private TextView rightArrowIcon;
    private TextView leftArrowIcon;
    private TextView productSupportTypeHeader;
    /**
     * Parallel to mRequestTypeNames: slot 0 holds a blank entry and the lookup results fill the
     * slots from 1 onward.
     */
    private String[] mRequestTypeCodes;
    private String[] mRequestTypeNames;
    SmartpanelSaveSelectedSupportTypes saveselectedtypes;
    private ServiceEntity serviceEntity;
    private Typeface _typeFace;
    /**
     * 0 asks the lookup for product support types and 1 for parts support types; any other value
     * leaves the criterion's value unset.
     */
    private int _supportType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = null;
        rootView = inflater.inflate(R.layout.support_smartpanel_supporttype, container, false);
        // Both settings singletons expose the same four values, and the SUPPORT_WITH_META feature
        // decides which one this screen reads.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _typeFace = SupportSpecs.getInstance().typeFace;
        }
        // Runs after the settings are read because it applies _typeFace and brands the buttons
        // with _activityInsatnce, and before the calls below that use the views it looks up.
        initializeViews(rootView);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        boolean isMetaSupportON = false;

        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                isMetaSupportON = true;
            }
        }
        setUpActionBar();
        // Cleared so a tap from an earlier screen does not carry over; the lookup reply may set it
        // again from the saved selection.
        position_selected = 0;

        _initialSetup(rootView);
        addBackKeyListener(rootView);
        // The lookup replies later from a worker task, so the list is still empty when
        // onCreateView returns.
        _getRequestTypeValues();
        displayLocaleLabels(rootView);
        return rootView;
    }

    private void _getRequestTypeValues() {
        // Builds a ServiceRequestType cross-reference query with one ServiceEntity criterion and
        // an empty result list, then sends it as JSON under the bundle key entityXRef; the reply
        // fills the list.
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("ServiceRequestType");
        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();

        entityXRefCriteria.setType("ServiceEntity");
        if (_supportType == 0) {
            entityXRefCriteria.setValue("ProductSupport");
        } else if (_supportType == 1) {
            entityXRefCriteria.setValue("PartsSupport");
        }
        List<EntityXRefCriteria> entityXRefCriteriaList = new ArrayList<EntityXRefCriteria>();
        entityXRefCriteriaList.add(entityXRefCriteria);
        entityXRef.setCriteriaList(entityXRefCriteriaList);

        entityXRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        String jsonInString;
        Gson gson = new Gson();
        jsonInString = gson.toJson(entityXRef);
        bundle.putString("entityXRef", jsonInString);

        /**
         * Receives the request type cross-reference values
         */

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse responseAPI) {
                // Nothing happens when the response, its meta or its status is null; a status
                // other than SUCCESS, in any letter case, goes to the shared failure handler.
                if (responseAPI != null) {
                    if (responseAPI.getMeta() != null && responseAPI.getMeta().getStatus() != null) {
                        if (responseAPI.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (responseAPI.getItems() != null) {
                                JSONArray jsonArray = null;
                                // The items are turned back into JSON so that the first element
                                // can be read as an EntityXRef; parse errors are only printed and
                                // leave the list empty.
                                String jsonResponseData = new Gson().toJson(responseAPI.getItems());
                                if (jsonResponseData != null) {
                                    try {
                                        jsonArray = new JSONArray(jsonResponseData);
                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                                            if (jsonObj != null) {
                                                EntityXRef requestTypeValuesList = new Gson().fromJson(jsonObj.toString(),
                                                        EntityXRef.class);
                                                setRequestTypesList(requestTypeValuesList);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(responseAPI.getMeta());
                        }
                    }
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(
                    int progressCount) {

            }
        };
        SupportEntityXRefAsyncTaskPost getEntityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(_activityInsatnce, bundle
                , asyncTaskListener);
        getEntityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void setRequestTypesList(EntityXRef entityXRefResponse) {
        if (entityXRefResponse != null) {
            if (entityXRefResponse != null && entityXRefResponse.getResultList() != null) {
                int entityXRefSize = SupportActionHandler.getInstance().getSizeOfResultList(entityXRefResponse.getResultList());
                // One slot more than the size reported by getSizeOfResultList, so slot 0 can hold
                // the blank entry. With a reported size of 2 and results {code R1, name Repair}
                // and {code R2, no name}, codes become ["", R1, R2] and names become ["", Repair,
                // R2].
                mRequestTypeCodes = new String[entityXRefSize + 1];
                mRequestTypeNames = new String[entityXRefSize + 1];
                mRequestTypeCodes[0] = "";
                mRequestTypeNames[0] = "";
                int arrayIndex = 0;
                // arrayIndex advances only for stored entries, so entries without a code leave no
                // gap between filled slots.
                for (int entityXRefCount = 0; entityXRefCount < entityXRefResponse.getResultList().size(); entityXRefCount++) {
                    if (entityXRefResponse.getResultList().get(entityXRefCount) != null && entityXRefResponse.getResultList().get(entityXRefCount).getCode() != null &&
                            entityXRefResponse.getResultList().get(entityXRefCount).getName() != null) {
                        // When a saved selection exists, position_selected takes the result-list
                        // index of the entry whose code matches element 1 of it, ignoring letter
                        // case.
                        if (SmartpanelHandler.getInstance().getSelectedServiceType() != null && SmartpanelHandler.getInstance().getSelectedServiceType()[1] != null) {
                            if (SmartpanelHandler.getInstance().getSelectedServiceType()[1].equalsIgnoreCase(entityXRefResponse.getResultList().get(entityXRefCount).getCode())) {
                                position_selected = entityXRefCount;
                            }

                        }
                        mRequestTypeCodes[++arrayIndex] = entityXRefResponse.getResultList().get(entityXRefCount).getCode();
                        mRequestTypeNames[arrayIndex] = entityXRefResponse.getResultList().get(entityXRefCount).getName();
                    } else if (!(entityXRefResponse.getResultList().get(entityXRefCount).getCode() == null) &&
                            entityXRefResponse.getResultList().get(entityXRefCount).getName() == null) {
                        // Without a name, the code is shown instead
                        mRequestTypeCodes[++arrayIndex] = entityXRefResponse.getResultList().get(entityXRefCount).getCode();
                        mRequestTypeNames[arrayIndex] = entityXRefResponse.getResultList().get(entityXRefCount).getCode();
                    }
                }
            } else {
                // With no result list, the arrays hold only the blank slot.
                mRequestTypeCodes = new String[]{""};
                mRequestTypeNames = new String[]{""};
            }
            setRequestTypeValuesToListView();
        }
    }

    private void setRequestTypeValuesToListView() {
        // A fresh list and adapter are built on each call, replacing any earlier ones.
        listofdata_supporttype = new ArrayList<SmartpanelSupportType>();
        adapter_supporttype = new SmartpanelSupportTypeAdapter(_activityInsatnce, listofdata_supporttype);
        // Starts at 1 to skip the blank slot 0.
        for (int count = 1; count < mRequestTypeNames.length; count++) {
            listofdata_supporttype.add(new SmartpanelSupportType(mRequestTypeNames[count], mRequestTypeCodes[count]));
            adapter_supporttype.notifyDataSetChanged();
        }
        lv_smartpanel_supporttype.setAdapter(adapter_supporttype);

        // The first entry is selected by default and its code becomes the sub-category of the
        // service entity, read again from SupportProductDetails, so Next works without a tap.
        SmartpanelSupportType supporttypeObj = listofdata_supporttype.get(0);
        String request_typename_val = supporttypeObj.getRequesttype_names();
        String request_typecode_code = supporttypeObj.getRequesttype_codes();
        selected_service_type_name = request_typename_val;
        selected_service_type_code = request_typecode_code;
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        serviceEntity.setEntitySubCategory(request_typecode_code);
        lv_smartpanel_supporttype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each tap overwrites the selection and the entity's sub-category;
                // notifyDataSetChanged redraws the rows after position_selected changes.
                position_selected = position;
                boolListviewClicked = true;
                adapter_supporttype.notifyDataSetChanged();

                SmartpanelSupportType supporttypeObj = listofdata_supporttype.get(position);
                String request_typename_val = supporttypeObj.getRequesttype_names();
                String request_typecode_code = supporttypeObj.getRequesttype_codes();
                selected_service_type_name = request_typename_val;
                selected_service_type_code = request_typecode_code;
                serviceEntity.setEntitySubCategory(request_typecode_code);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // backArrowIcon_smartpanel is a static view of the activity and is raised above the others
        // each time this fragment resumes.
        SupportSmartPanelActivity.backArrowIcon_smartpanel.bringToFront();
        // The activity's static finished flag resets the selection once and is then cleared, so
        // later resumes keep position_selected.
        if (SupportSmartPanelActivity.isActivityFinished == true) {
            position_selected = 0;
            SupportSmartPanelActivity.isActivityFinished = false;
        }
    }

    private void _initialSetup(View rootView) {
        // The heading is the localized heading string, a space, the selected product's serial
        // number and a question mark.
        smartpanel_supporttype_heading.setText(getResources().getString(R.string.SMARTPANEL_TYPE_HEADING) + " " +
                SupportSmartPanelActivity.selectedProductSerialNumber + '?');

        // The right arrow and Next run the same handler.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _nextClicked();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _nextClicked();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With SUPPORT_WITH_META, the entity is prepared for the meta template screen in a
                // background task behind a non-cancelable spinner; otherwise SupportNewActivity is
                // opened directly.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                    try {
                        new AsyncTask<Void, Void, Void>() {
                            ProgressDialog tempProgressDialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                                tempProgressDialog = new ProgressDialog(getActivity());
                                // Falls back to a fixed English message when no localized text is
                                // loaded.
                                if (message == null) {
                                    tempProgressDialog.setMessage("Loading Please wait...");
                                } else {
                                    tempProgressDialog.setMessage(message);
                                }
                                tempProgressDialog.setIndeterminate(false);
                                tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                tempProgressDialog.setCancelable(false);
                                // The dialog is shown only while the activity is not finishing.
                                if (tempProgressDialog != null && !getActivity().isFinishing()) {
                                    tempProgressDialog.show();
                                }
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {

                                // The first request's date is stamped with today's date in the
                                // locale's date format.
                                String dateInNewFormat = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                                        && serviceEntity.getServiceRequests().size() > 0
                                        && serviceEntity.getServiceRequests().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).setRequestDate(dateInNewFormat);
                                }
                                List<ServiceEntityRequest> requests;
                                if (serviceEntity.getServiceRequests() != null && serviceEntity
                                        .getServiceRequests().size() > 0) {
                                    requests = serviceEntity.getServiceRequests();
                                } else {
                                    // With no requests one empty request is made, so the
                                    // requests.get(0) that follows finds it.
                                    requests = new ArrayList<>();
                                    requests.add(new ServiceEntityRequest());
                                }
                                // Products come from the first request only when its list is
                                // non-empty and its first element is non-null; otherwise a new
                                // empty list is used.
                                List<ServiceEntityRequestProduct> products;
                                if (requests.get(0) != null
                                        && requests.get(0).getProduct() != null
                                        && requests.get(0).getProduct().size() > 0
                                        && requests.get(0).getProduct().get(0) != null) {
                                    products = requests.get(0).getProduct();
                                } else {
                                    products = new ArrayList<>();
                                }
                                ServiceEntityRequestProduct product;
                                if (products != null && products.size() > 0
                                        && products.get(0) != null) {
                                    product = products.get(0);
                                    // A missing product source becomes an empty string, and a new
                                    // product gets one as well.
                                    if (product.getProductSource() == null) {
                                        product.setProductSource("");
                                    }
                                } else {
                                    product = new ServiceEntityRequestProduct();
                                    product.setProductSource("");
                                }
                                // Appending and then trimming leaves exactly one product, the
                                // first. For [P1, P2] the add gives [P1, P2, P1], and removing
                                // index 1 twice leaves [P1]. For an empty list the add gives one
                                // new product and nothing is trimmed.
                                products.add(product);
                                // Keep only the first product
                                if (products.size() > 1) {
                                    int initialSize = 1;
                                    while (products.size() > 1) {
                                        products.remove(initialSize);
                                    }
                                }
                                // The trimmed product list and the request list are written back
                                // so the JSON below holds them.
                                requests.get(0).setProduct(products);
                                serviceEntity.setServiceRequests(requests);
                                final String jsonStringtoInitializeMetaLibrary = new Gson().toJson(serviceEntity);
                                SupportMetaUtils supportMetaUtils = new SupportMetaUtils();
                                // The serialized entity updates the shared meta summary object;
                                // the entity JSON and the updated section groups are then stored
                                // in MZDataController.
                                supportMetaUtils.updateMetaTemplate(jsonStringtoInitializeMetaLibrary, SupportSpecsMeta.getInstance
                                        ().supportMetaSummeryObj);
                                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void content) {
                                super.onPostExecute(content);
                                // The template screen receives the meta summary, the branding
                                // style and the bundled support_service_entity_domain.json asset
                                // as JSON strings, marked as new and given the entity's status
                                // code.
                                Intent i = new Intent(_activityInsatnce, SupportDyTemplateActivity.class);
                                String jsonTemplateString = new Gson().toJson(SupportSpecsMeta.getInstance().supportMetaSummeryObj);
                                i.putExtra("META_JSON", jsonTemplateString);
                                String jsonBrandingObj = new Gson().toJson(SupportSpecsMeta.getInstance().compStyle);
                                i.putExtra("BRANDING_JSON", jsonBrandingObj);
                                String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json");
                                i.putExtra("TEMPLATE_JSON_OBJ", templateJsonObj);
                                if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
                                    tempProgressDialog.dismiss();
                                }

                                i.putExtra("IS_NEW", true);
                                i.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                _activityInsatnce.startActivity(i);
                                // The saved type descriptions and the saved type are reset to
                                // empty strings around finishing the activity.
                                SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce, "", "", "", "");
                                _activityInsatnce.finish();
                                SmartpanelHandler.getInstance().saveSmartpanelSelectedType(_activityInsatnce, "", "");
                            }
                        }.execute();
                    } catch (Exception exception) {
                        // Exceptions thrown while starting the task are only printed.
                        exception.printStackTrace();
                    }
                } else {
                    Intent nextSmartPanelActivity = new Intent(_activityInsatnce, SupportNewActivity.class);
                    SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(_activityInsatnce, "", "", "", "");
                    _activityInsatnce.startActivity(nextSmartPanelActivity);
                    _activityInsatnce.finish();
                    SmartpanelHandler.getInstance().saveSmartpanelSelectedType(_activityInsatnce, "", "");
                }
            }
        });
    }

    private void _nextClicked() {
        // Does nothing until a type is selected. The name goes to the help fragment as
        // SUPPORT_TYPE, and the name and code are saved through SmartpanelHandler.
        if (selected_service_type_name != null) {
            extras_supporttype = new Bundle();
            extras_supporttype.putString("SUPPORT_TYPE", selected_service_type_name);

            SupportSmartPanelSupportTypeHelpFragment Fragment = new SupportSmartPanelSupportTypeHelpFragment();
            Fragment.setArguments(extras_supporttype);
            NavigationHandler.getInstance().navigateToFragment(_containerId, getFragmentManager(), getFragmentManager().beginTransaction()
                    , Fragment);
            SmartpanelHandler.getInstance().saveSmartpanelSelectedType(_activityInsatnce, selected_service_type_name, selected_service_type_code);
        }
    }

    public void addBackKeyListener(View rootView) {
        // The root view must be focusable in touch mode and hold focus to receive key events
        // through its key listener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the release of the back key and consumes it; every other key event
                // returns false so normal handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    _activityInsatnce.finish();
                    return true;
                }
                return false;
            }
        });
    }

    private void initializeViews(View rootView) {
        rightArrowIcon = (TextView) rootView.findViewById(R.id.rightArrowIcon);
        // The arrow icons use the typeface read in onCreateView, so that value must be set before
        // this runs.
        rightArrowIcon.setTypeface(_typeFace);
        leftArrowIcon = (TextView) rootView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(_typeFace);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnSkip = (Button) rootView.findViewById(R.id.btnSkip);
        smartpanel_supporttype_heading = (TextView) rootView.findViewById(R.id.smartpanel_supporttype_heading);
        lv_smartpanel_supporttype = (ListView) rootView.findViewById(R.id.lv_smartpanel_supporttype);
        lv_smartpanel_supporttype.setClickable(true);
        saveselectedtypes = new SmartpanelSaveSelectedSupportTypes();
        // Both buttons take the branding colors for the host activity.
        CXBranding.getInstance().setButtonColor(_activityInsatnce, btnSkip);
        CXBranding.getInstance().setButtonColor(_activityInsatnce, btnNext);
    }

    private void setUpActionBar() {
        // apply is a static view of the activity and is hidden on this step; the activity's back
        // arrow finishes the activity.
        SupportSmartPanelActivity.apply.setVisibility(View.GONE);
        SupportSmartPanelActivity.backArrowIcon_smartpanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _activityInsatnce.finish();
            }
        });
    }

    private void displayLocaleLabels(View rootView) {
        productSupportTypeHeader = (TextView) rootView.findViewById(R.id.productSupportTypeHeader);
        // Each label is looked up by its resource string, and a null result leaves the layout's
        // text in place.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(
                R.string.SUPPORT_LABEL_GET_STARTED)) != null) {
            productSupportTypeHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.
                    getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(
                R.string.SUPPORT_LABEL_SKIP)) != null) {
            btnSkip.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(
                    R.string.SUPPORT_LABEL_SKIP)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(
                R.string.SUPPORT_LABEL_NEXT)) != null) {
            btnNext.setText(LocalizationHelper.getInstance().getLabelDisplayValue(_activityInsatnce.getResources().getString(
                    R.string.SUPPORT_LABEL_NEXT)));
        }
    }
}
