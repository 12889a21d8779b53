/*
 * Lets the user enter a product serial number to start a new service plan, by typing it, scanning
 * a barcode (request 1006) or picking it from a lookup search (request 1001). Apply builds a draft
 * ServicePlan holding one product with that serial and stores it in the ServicePlanDetails
 * singleton. If the serial is non-empty and the device is online, the plan is posted to fetch its
 * service policy; on success the first returned plan replaces the draft and ServicePlanNewActivity
 * opens. Scan and lookup results write the serial back into the text field and, when a plan with a
 * product list already exists, into the stored plan. onResume refills the field from that shared
 * plan, and onActivityResult and onPause reset the ServicePlanSpecs container ID to the main
 * container.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanServicePolicyAsyncTaskPost;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class that provides UI when user wants to create new service plan
 **/
public class ServicePlanNewFragment extends Fragment {
    /**
     * Icon font loaded in onCreateView; the icon TextViews draw their symbols as glyphs of this
     * font, and onCreateOptionsMenu reuses it for the action bar search icon.
     */
    Typeface typeFace;
    EditText productSerialValue;
    Button btn_expndble_listview, scanBarCode, apply;
    /**
     * The serial search click resets this and mSearchType and mPdiPageIndex before each new
     * lookup; only mPdiPageIndex is passed on, to getProductSerialNumber.
     */
    private int prevVisibleItem = 0;
    private String mSearchType = "";
    protected int mPdiPageIndex = 1;
    private TextView text_search_img, text_scan_img, text_help_img, squareText;

    /**
     * Sent as "json_name" with the lookup search request so the result screen knows which layout
     * definition to use for product serial results.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serviceplan_new, container, false);

        /** Getting the Menu Icons **/
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        text_scan_img = view.findViewById(R.id.service_plan_ScanImage);
        text_scan_img.setTypeface(typeFace);


        /**Global Serial Search */
        text_search_img = view.findViewById(R.id.productSerialSearch);
        text_search_img.setTypeface(typeFace);
        productSerialValue = view.findViewById(R.id.productSerialEditText);

        /**external Help for customers */
        text_help_img = view.findViewById(R.id.text_service_planHelpImage);
        text_help_img.setTypeface(typeFace);

        squareText = view.findViewById(R.id.service_plan_text_square);
        squareText.setTypeface(typeFace);

        btn_expndble_listview = view.findViewById(R.id.button_expndble_lstvw);
        scanBarCode = view.findViewById(R.id.text_scan_barcode_new_service_plan);
        // Looked up by the same view ID as btn_expndble_listview, so both fields refer to the same
        // button, and the Apply listener below is attached to that one view.
        apply = view.findViewById(R.id.button_expndble_lstvw);


        /**Barcode scan */
        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the scan button and the scan icon open the camera screen with request code
                // 1006; the scanned text comes back through onActivityResult.
                Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServicePlanProduct productDetails = new ServicePlanProduct();
                productDetails.setProductSerialNumber(productSerialValue.getText().toString());

                ServicePlan servicePlan = new ServicePlan();
                servicePlan.setServicePlanProducts(Arrays.asList(productDetails));
                // Any plan already in the singleton is replaced on every Apply, even when the
                // serial is empty, so earlier edits to a previous plan are dropped here.
                ServicePlanDetails.getInstance().setServicePlan(servicePlan);
                ServicePlanDetails.getInstance().getServicePlan().setStatus("Draft");

                // With an empty serial no request is sent and control falls through to open
                // ServicePlanNewActivity with only the draft plan; with a serial, the method
                // always returns early, either after starting the post or after the offline
                // dialog.
                if (productSerialValue.getText() != null && !productSerialValue.getText().toString().isEmpty()) {

                    ConnectionManager connectionManager = ConnectionManager.getInstance();

                    if (connectionManager.isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance)) {
                        // Navigation to ServicePlanNewActivity happens later, inside the
                        // completion listener, so the next screen sees the server's version of the
                        // plan when the call succeeds.
                        getServicePolicyServicePlanObj();
                        return;
                    } else {
                        CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null,
                                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO),
                                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));
                        return;
                    }

                }
                /* To Launch Service Plan Details Pane activity */
                Intent intent = new Intent(getActivity(), ServicePlanNewActivity.class);
                startActivity(intent);
            }
        });

        // Enables onCreateOptionsMenu for this fragment; that method relies on typeFace, which is
        // loaded earlier in this method.
        setHasOptionsMenu(true);
        /**global Product serial search */
        text_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the sub-container to the current container before leaving for the lookup
                // screen; onActivityResult and onPause set the main container back afterwards.
                ServicePlanSpecs.getServicePlanSpecsInstance().setSubContainerID((AppCompatActivity) getActivity(), ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID());
                InputMethodManager imm = (InputMethodManager) ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                // Starts the lookup with page 1, since mPdiPageIndex was just reset.
                getProductSerialNumber(mPdiPageIndex);
            }
        });
        return view;
    }

    /**
     * Only delegates to the superclass; the serial text is refilled from the shared plan in
     * onResume instead.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Builds a ProductSerial lookup request where the typed text must be contained in the serial,
     * plus brand and model attributes sent with empty values and an IN condition. The request
     * travels as Gson JSON in the bundle, and the picked row comes back under request code 1001.
     */
    private void getProductSerialNumber(int mPdiPageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> listAttr = new ArrayList<>();
        SearchRequestAttribute attrSearchText = new SearchRequestAttribute();
        attrSearchText.setName("search_text");
        attrSearchText.setValue(productSerialValue.getText().toString());
        attrSearchText.setCondition("CONTAINS");
        listAttr.add(attrSearchText);
        SearchRequestAttribute listSf3ModelName = new SearchRequestAttribute();
        listSf3ModelName.setName("master_BrandCode");
        listSf3ModelName.setValue("");
        listSf3ModelName.setCondition("IN");
        listAttr.add(listSf3ModelName);
        SearchRequestAttribute listSf3ModelName1 = new SearchRequestAttribute();
        listSf3ModelName1.setName("master_Model");
        listSf3ModelName1.setValue("");
        listSf3ModelName1.setCondition("IN");
        listAttr.add(listSf3ModelName1);
        searchRequest.setAttributes(listAttr);
        searchRequest.setEntityName("ProductSerial");
        Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanGlobalSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("json_name", LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, whatever the request code, so the main container is restored
        // before any result is handled.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The selected row arrives as JSON under "item_selected" and is decoded into a
            // HomeList whose attributes carry the serial.
            HomeList homeListSelection = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSerialSelectionUpdate(homeListSelection);
        }

        // A scan result without data is ignored entirely, even on success, because both branches
        // below read extras from data.
        if (requestCode == 1006 && null != data) {
            if (resultCode == Activity.RESULT_OK) {
                String text = data.getStringExtra("barcodeString");
                productSerialValue.setText(text);
                ServicePlan servicePlan = ServicePlanDetails.getInstance().getServicePlan();
                // The stored plan is only updated when it already exists with a product list;
                // otherwise only the text field changes, and a later Apply builds the plan from
                // that text.
                if (servicePlan != null && servicePlan.getServicePlanProducts() != null) {
                    ServicePlanProduct serviceProduct = new ServicePlanProduct();
                    serviceProduct.setProductSerialNumber(text);
                    // The product list is replaced by a single new product, so any other fields of
                    // the previous product are not carried over.
                    servicePlan.setServicePlanProducts(Arrays.asList(serviceProduct));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Failed to Scan
                String failureMsg = data.getStringExtra("failure");
                // On a cancelled scan the camera screen's "failure" extra is shown as a short
                // toast.
                Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), failureMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks every attribute of the selected row and keeps the value of master_ProductSerialNumber;
     * brand and model cases are matched but ignored. If the attribute appears twice the last value
     * wins, and if it is absent the field is set to an empty string.
     */
    public void setSerialSelectionUpdate(HomeList mHomeListSelectedItem) {
        String productSerial = "";
        try {
            Attributes[] arrAttr = mHomeListSelectedItem.getAttributes();
            for (int attr = 0; attr < arrAttr.length; attr++) {
                String strAttrName = arrAttr[attr].getName();
                String strAttrValue = arrAttr[attr].getValue();
                switch (strAttrName) {
                    case "master_ProductSerialNumber":
                        productSerial = strAttrValue;
                        break;
                    case "master_BrandCode":
                        break;
                    case "master_Model":
                        break;
                }
            }

            productSerialValue.setText(productSerial);
            ServicePlan servicePlan = ServicePlanDetails.getInstance().getServicePlan();
            if (servicePlan != null && servicePlan.getServicePlanProducts() != null) {
                ServicePlanProduct serviceProduct = new ServicePlanProduct();
                serviceProduct.setProductSerialNumber(productSerial);
                servicePlan.setServicePlanProducts(Arrays.asList(serviceProduct));
            }
        } catch (Exception e) {
            // Any exception, for example a null attribute array or a null attribute name in the
            // switch, is only printed, and the text field keeps its previous value when the
            // failure happens before setText.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ServicePlanDetails.getInstance().getServicePlan() != null) {
            // Shows the serial of the first product in the shared plan, so a serial set by Apply,
            // a scan, a lookup or the server response reappears when the user returns to this
            // screen.
            if (ServicePlanDetails.getInstance().getServicePlan() != null && ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts() != null && ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts().get(0).getProductSerialNumber() != null) {
                productSerialValue.setText(ServicePlanDetails.getInstance().getServicePlan().getServicePlanProducts().get(0).getProductSerialNumber());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onActivityResult: leaving this fragment always hands the container back to the
        // main activity and hides the keyboard of the serial field.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity(), R.id.productSerialEditText);
    }

    /**
     * Creation of Action bar menu items
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.serviceplan_new_fragment_menu, menu);
        final MenuItem item = menu.findItem(R.id.global_search);
        // The search entry uses a custom action view, so clicks are handled on the inner icon
        // TextView rather than through onOptionsItemSelected.
        LinearLayout view = (LinearLayout) item.getActionView();
        TextView text_search_icon = (TextView) view.findViewById(R.id.text_search_icon);
        text_search_icon.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), text_search_icon);
        text_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the ENABLE_GLOBAL_SEARCH_IN_SB feature is included, the shared global
                // search screen opens scoped to SB_SERVICE_PLAN; otherwise this module's own
                // search screen opens in global mode.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedSmartBlock", "SB_SERVICE_PLAN");
                    bundle.putString("type_of_search", "global_search");
                    intent.putExtras(bundle);
                    // The smart block is passed both in the bundle and through this static field
                    // before the activity starts.
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SERVICE_PLAN";
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanGlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type_of_search", "global_search");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * API call
     */
    private void getServicePolicyServicePlanObj() {
        // Listener for the policy post; only OnTaskCompleted does any work, and it runs after the
        // request finishes.
        AsyncTaskListener oAsyncCompletionListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse aMizeResponse) {
                try {
                    // A null response or a response without meta does nothing at all: no
                    // navigation and no dialog.
                    if (aMizeResponse != null && aMizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // A null status throws here and is caught below, so nothing is shown to
                        // the user in that case.
                        if (aMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (aMizeResponse.getItems() != null) {
                                String jsonResponse = gson.toJson(aMizeResponse.getItems());
                                setProductServicePlanObj(jsonResponse);
                            }
                            // Opens the details screen after any SUCCESS, even when items are
                            // missing or fail to parse; in that case the draft plan from Apply
                            // stays in the singleton.
                            Intent intent = new Intent(getActivity(), ServicePlanNewActivity.class);
                            startActivity(intent);
                        } else {
                            // On failure the meta is converted back to JSON and decoded again in
                            // handleFailureData to build the message.
                            String jsonResponse = gson.toJson(aMizeResponse.getMeta());
                            handleFailureData(jsonResponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (ServicePlanDetails.getInstance().getServicePlan() != null) {
            // Post the current service plan to fetch its service policy details
            ServicePlanServicePolicyAsyncTaskPost mTaskGetServicePlanDetail = null;
            ServicePlan servicePlan = null;

            servicePlan = ServicePlanDetails.getInstance().getServicePlan();
            if (servicePlan != null) {
                Gson gson = new Gson();
                String servicePlanJson = gson.toJson(servicePlan);
                Bundle args = new Bundle();
                // The whole draft plan, including its single product and Draft status, is sent as
                // JSON under "serviceplanObj".
                args.putString("serviceplanObj", servicePlanJson);
                mTaskGetServicePlanDetail = new ServicePlanServicePolicyAsyncTaskPost(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, args, oAsyncCompletionListener);
                // Runs on the shared thread pool, so the result arrives asynchronously in the
                // listener above.
                mTaskGetServicePlanDetail.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }

        }
    }

    /**
     * API Response
     */
    private void setProductServicePlanObj(String jsonResponse) {
        try {

            // The items were serialized as a JSON array, so only the first element is used; for
            // example, two returned plans leave the second ignored.
            JSONArray jArray = new JSONArray(jsonResponse);
            ServicePlan servicePlan = null;
            JSONObject obj = null;
            if (jArray.length() > 0) {
                obj = jArray.getJSONObject(0);
                if (obj != null) {

                    servicePlan = new Gson().fromJson(obj.toString(), ServicePlan.class);

                    // Replaces the draft in the singleton; if the array is empty or parsing fails,
                    // the draft plan remains unchanged.
                    ServicePlanDetails.getInstance().setServicePlan(servicePlan);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Getting API Response Error Message
     *
     * @param errorMsg meta of the failed response as JSON
     */
    private void handleFailureData(String errorMsg) {
        try {
            Meta meta = new Gson().fromJson(errorMsg, Meta.class);
            String errorMsgToDisplay = "";
            // Joins the short description of each app message, each followed by a newline; two
            // messages "A" and "B" give "A\nB\n".
            for (int i = 0; meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++) {
                errorMsgToDisplay += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            // The dialog appears only when at least one app message exists; a failure without
            // messages is silently ignored.
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {


                CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null,
                        ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO),
                        errorMsgToDisplay,
                        ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_OK));


            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
