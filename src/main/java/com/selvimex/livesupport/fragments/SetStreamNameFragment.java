/*
 * Collects a support request number and either joins a live stream already running for it or
 * starts a new broadcast, switching screens through LiveSupportActivity.moveToFragment. Both
 * buttons read the same input field, and two feature flags decide the route. With
 * ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST, broadcasting first searches for an existing support
 * request, then checks the live stream list and either offers to join, creates a new request, or
 * publishes. Server calls return through a ResultReceiver or an AsyncTaskListener, and each
 * callback continues the chain. Stream name and subscribing or publishing mode are written to the
 * StreamConfig singleton before every screen change.
 */
package com.selvimex.livesupport.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.livesupport.R;
import com.selvimex.livesupport.StreamConfig;
import com.selvimex.livesupport.activity.LiveSupportActivity;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.OfflineSyncIntentService;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The input field is reread by several helpers (isSupportRequestAvailable, getStreamName,
 * getSubStreamList, handleLiveStreamFailure) after server calls return, so they match against
 * whatever the field holds at callback time, not at click time.
 */
public class SetStreamNameFragment extends Fragment {
    private EditText etStreamName;
    private TextView txtStreamName;
    public TextView text_back_arrow_img;
    private Button btnStart, btnStartBroadcast;
    /**
     * Kept so startBroadCast and joinTheCall can use its window token to hide the keyboard when no
     * clicked view is passed in.
     */
    View view;
    /**
     * Built as the save body in createNewSupportRequest, then replaced by the first entity the
     * server sends back.
     */
    ServiceEntity serviceEntity;
    /**
     * Created lazily and shared by both server calls; each result receiver dismisses it before it
     * parses anything.
     */
    ProgressDialog progressDialog;
    /**
     * Prefix of support stream names: broadcasts are named ProductSupport_<number>_<seconds>, and
     * getStreamName and getSubStreamList rebuild ProductSupport_<number> to find them again.
     */
    public static final String PRODUCT_SUPPORT = "ProductSupport";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.subscribe_stream_list, container, false);
        txtStreamName = (TextView) view.findViewById(R.id.textView4);
        etStreamName  = (EditText) view.findViewById(R.id.edittext_stream_name);
        // The hint is looked up by localization key, with the default string resource as fallback.
        etStreamName.setHint(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_PLS_ENTRY_FILE_NUMBER),LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER)));
        btnStart       = (Button) view.findViewById(R.id.start_subscription);
        btnStartBroadcast       = (Button) view.findViewById(R.id.start_broadcast);
        CXBranding.getInstance().setButtonColor(LiveSupportActivity.getInstance(), btnStart);
        CXBranding.getInstance().setButtonColor(LiveSupportActivity.getInstance(), btnStartBroadcast);
        // setBackgroundTintList exists only from API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            etStreamName.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.edittext_tint));
        }
        txtStreamName.setText("Support Request#");
        etStreamName.setVisibility(View.VISIBLE);

        // For this tenant, compared ignoring case, the field starts prefilled with CSMD so the
        // user only types the rest of the number.
        if (CommonUtilities.getInstance().getUserSessionInfo(LiveSupportActivity.getInstance()).getTenant().getName().equalsIgnoreCase("CSM Direct")) {
            etStreamName.setText("CSMD");
        }

        // With conferencing on, the join button is hidden and the broadcast button becomes the
        // single entry point, leading to the conference screen in startBroadCast.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_LIVE_VIDEO_CONFERENCE")){
            btnStart.setVisibility(View.GONE);
            btnStartBroadcast.setText("Join Conference");
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input never leaves this screen; a toast asks for the
                // number instead.
                if (!etStreamName.getText().toString().trim().isEmpty()) {
                    // With request creation enabled, joining first asks the server for live
                    // streams (isSubscribing true), so only a stream that is running is joined and
                    // a toast appears otherwise. Without it, the subscribe screen opens at once
                    // with the typed number as title and no stream name set here.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                        getLiveStreams(true,null);
                    }else{
                        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Subscribing and publishing are set together so the next screen sees
                        // exactly one mode.
                        StreamConfig.getInstance().setSubscribing(true);
                        StreamConfig.getInstance().setPublishing(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", etStreamName.getText().toString().trim());
                        Fragment fragment = new NewSubscribeStreamFragment();
                        fragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(fragment);
                    }

            }else{
                    Toast.makeText(LiveSupportActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance(),R.string.MSG_PLS_ENTRY_FILE_NUMBER, R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER), Toast.LENGTH_SHORT).show();

                }
            }
        });

        btnStartBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etStreamName.getText().toString().trim().isEmpty()) {
                    // With request creation enabled, broadcasting goes through
                    // checkSupportRequest, which can end in a join prompt, a new request or a
                    // publish; otherwise it publishes at once with no entity bundle.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                        checkSupportRequest(etStreamName.getText().toString().trim());
                    }else{
                        startBroadCast(etStreamName.getText().toString().trim(),null);
                    }

                }
                else{
                    // Both branches ask for the number; only the request-creation branch uses the
                    // localized message.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")) {
                        Toast.makeText(LiveSupportActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance(), R.string.MSG_PLS_ENTRY_FILE_NUMBER, R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LiveSupportActivity.getInstance(), "Please enter support request number", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // The back arrow lives in the activity's custom action bar view; tapping it finishes the
        // whole activity, not just this fragment.
        text_back_arrow_img = (TextView) LiveSupportActivity.getInstance().getSupportActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }

        });
        LiveSupportActivity.getInstance().text_actionbar_title.setText(getString(R.string.livesupport));
        // This runs after the button texts set above, so the localized labels replace them,
        // except the conference label on the broadcast button.
        displayLocalization();
        return view;
    }

    /**
     * Names the outgoing stream, switches StreamConfig to publishing, hides the keyboard and opens
     * the conference or publish screen. The bundle carries entity details (entityCode,
     * entityStatus, entityType, entityId) when called after a support request lookup or save, and
     * is null from the plain broadcast button.
     */
    private void startBroadCast(String StreamNameText,Bundle bundle) {
        String streamName ="";
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_LIVE_VIDEO_CONFERENCE")){
            // Conference name is the number plus the login id with spaces removed: number 123 and
            // login "jo ann" give 123_joann. The bare number is stored as the conference id.
            streamName = StreamNameText+"_"+CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getLoginId().replaceAll(" ","");
            StreamConfig.getInstance().setStreamName(streamName);
            StreamConfig.getInstance().setConferenceId(StreamNameText);
        }
        else{
            // Seconds since the epoch make each broadcast name distinct: number 123 at 1700000000
            // gives ProductSupport_123_1700000000. getStreamName later strips everything after the
            // last underscore to map it back to 123.
            Long tsLong = System.currentTimeMillis()/1000;
            String ts = tsLong.toString();
            System.out.print("#jordan current timestamp " + ts);
            streamName = PRODUCT_SUPPORT + "_" + StreamNameText+"_"+ts;
            StreamConfig.getInstance().setStreamName(streamName);
        }
        StreamConfig.getInstance().setSubscribing(false);
        StreamConfig.getInstance().setPublishing(true);
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // The conference screen gets only isRecording false; title and entity details are not
        // passed on this path.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"FEATURE_LIVE_VIDEO_CONFERENCE")){
            Bundle conferenceBundle = new Bundle();
            conferenceBundle.putBoolean("isRecording", false);
            ConferenceFragment fragment = new ConferenceFragment();
            fragment.setArguments(conferenceBundle);
            LiveSupportActivity.getInstance().moveToFragment(fragment);
        }
        else {
            Bundle publishStream = new Bundle();
            Fragment publishFragment = new NewPublishStreamFragment();
            // A caller's bundle is reused so the entity details reach the publish screen next to
            // isRecording and title.
            if(bundle != null){
                bundle.putBoolean("isRecording", false);
                bundle.putString("title", StreamNameText);
                publishFragment.setArguments(bundle);
            }else{
                publishStream.putBoolean("isRecording", false);
                publishStream.putString("title", StreamNameText);
                publishFragment.setArguments(publishStream);
            }
            LiveSupportActivity.getInstance().moveToFragment(publishFragment);
            // Only the publish path clears the field; the conference path leaves the typed number
            // in place.
            etStreamName.setText("");
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Join subscribes to the found stream and
     * its sub streams; Cancel only closes it, so no broadcast starts and the user stays on this
     * screen.
     */
    private void showJoinCallDialog(final String streamName, final List<String> subStreamList){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_ALREDY_LIVE),LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_ALREDY_LIVE)))
                .setCancelable(false)
                .setPositiveButton("Join", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        joinTheCall(streamName,subStreamList);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Builds a Draft SupportRequest of category ProductSupport and subcategory Support, posts it
     * to the SUPPORT_SAVE URL from video_services.properties, and on SUCCESS broadcasts under the
     * entity code the server returns. The request is sent only when that properties file and key
     * are present.
     */
    private void createNewSupportRequest(String entityCode){
        try {
                serviceEntity = new ServiceEntity();
                // Ensures the entity carries a service request list whose first element is a
                // ServiceEntityRequest before it is serialized.
                serviceEntity = getSkeletonOfServiceEntity(serviceEntity);
                serviceEntity.setEntityType("SupportRequest");
                serviceEntity.setEntityStatus("Draft");
                serviceEntity.setEntityCategory("ProductSupport");
                serviceEntity.setEntitySubCategory("Support");
                // A null or empty code leaves the entity code unset in the posted body.
                if(entityCode != null && !entityCode.isEmpty()){
                    serviceEntity.setEntityCode(entityCode);
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }
                // Falls back to a fixed English message when no localized loading text is
                // available.
                String loadingplswait = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                if(loadingplswait == null){
                    progressDialog.setMessage("Loading Please wait...");
                }else{
                    progressDialog.setMessage(loadingplswait);
                }
                progressDialog.show();

                // The Handler is created on the thread running this method, the main thread for a
                // click, so onReceiveResult runs there and may touch dialogs and views.
                ResultReceiver serviceBookingResultReceiver = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        progressDialog.dismiss();
                        if (resultData != null) {
                            String jSONString = resultData.getString("intent_service_result");
                            if (jSONString != null) {
                                String json = "";
                                MizeResponse mizeResponse = null;
                                ServiceEntity[] bookingResponseArray = null;
                                Gson gson = new Gson();
                                // Items come back as a generic list, so they are turned back into
                                // JSON with Gson and read again as ServiceEntity[].
                                mizeResponse = new JSONParser<>().covertJsonToDomain(jSONString);
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            json = gson.toJson(mizeResponse.getItems());
                                            bookingResponseArray = gson.fromJson(json, ServiceEntity[].class);
                                            // Only the first returned entity is used, and it
                                            // replaces the field that held the request body.
                                            serviceEntity = bookingResponseArray[0];
                                            // The broadcast starts only when the saved entity has
                                            // a non-empty code, since that code becomes the stream
                                            // name.
                                            if(serviceEntity != null && serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty()) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("entityCode", serviceEntity.getEntityCode());
                                                bundle.putString("entityStatus", serviceEntity.getEntityStatus());
                                                // The entityType key gets the category,
                                                // ProductSupport, matching the fixed value
                                                // getSupportRequestBundle puts for existing
                                                // requests.
                                                bundle.putString("entityType", serviceEntity.getEntityCategory());
                                                bundle.putString("entityId", serviceEntity.getId().toString());
                                                // Start broadcasting for the newly saved support request
                                                startBroadCast(serviceEntity.getEntityCode(),bundle);
                                            }
                                        }
                                    } else {
                                        // A non-success status shows the server's app messages; a
                                        // null meta or status shows nothing.
                                        showErrorDialog(mizeResponse.getMeta());
                                    }
                                }
                            }
                        }
                    }
                };


                Properties supportSaveProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");

                if (supportSaveProperties != null) {
                    if (supportSaveProperties.get("SUPPORT_SAVE") != null) {
                        Intent intent = new Intent(getActivity(), OfflineSyncIntentService.class);
                        Bundle requestBundle = new Bundle();
                        // The service receives the URL, HTTP method, JSON body, a save_to_realm
                        // flag of false and the receiver under intent_service_listener; the reply
                        // comes back in the receiver under intent_service_result.
                        requestBundle.putString("URL", supportSaveProperties.get("SUPPORT_SAVE").toString());
                        requestBundle.putString("ServiceRequestType", "POST");
                        Gson gson = new Gson();
                        String jsonConfigString = gson.toJson(serviceEntity);
                        requestBundle.putString("postString", jsonConfigString);
                        requestBundle.putBoolean("save_to_realm", false);
                        requestBundle.putParcelable("intent_service_listener", serviceBookingResultReceiver);
                        intent.putExtras(requestBundle);
                        getActivity().startService(intent);
                    }

                }
        }catch (Exception e){
            // Any failure while building or sending is only logged; no request goes out and the
            // screen does not change.
            e.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, one per line, into an info dialog; with a
     * null meta or no messages nothing is shown.
     */
    private void showErrorDialog(ResponseMeta resmeta) {
        try {
            StringBuffer msg = new StringBuffer();
            if (resmeta != null && resmeta.getAppMessages() != null && resmeta.getAppMessages().size() > 0) {
                int msgSize = resmeta.getAppMessages().size();
                for (int count = 0; count < msgSize; count++) {
                    msg.append(resmeta.getAppMessages().get(count).getShortDesc()+ "\n");
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), msg.toString(), getActivity().getString(R.string.ok));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Disables the button and swaps its background to the disabled stream button colour;
     * enableButton below reverses both.
     */
    private void disableButton(Button button){
        button.setEnabled(false);
        button.setBackground(MZSelector.getInstance().getBackgroundToView(10,getActivity().getResources().getColor(R.color.stream_disable_button_bg_color),"rectangle",0,getActivity().getResources().getColor(R.color.stream_disable_button_bg_color)));
    }
    private void enableButton(Button button){
        button.setEnabled(true);
        button.setBackground(MZSelector.getInstance().getBackgroundToView(10,getActivity().getResources().getColor(R.color.stream_button_bg_color),"rectangle",0,getActivity().getResources().getColor(R.color.stream_button_bg_color)));
    }
    /**
     * Returns the same entity, changed in place, with a service request list whose first element
     * is never null. Examples: null list becomes [new request]; empty list becomes [new request];
     * [null, x] becomes [new request, x]; [r, x] is kept as is. A null entity is returned
     * unchanged.
     */
    public ServiceEntity getSkeletonOfServiceEntity(ServiceEntity serviceEntity){
        List<ServiceEntityRequest> serviceEntityRequestList = null;
        if (serviceEntity != null) {

            if(serviceEntity.getServiceRequests() != null){
                serviceEntityRequestList = serviceEntity.getServiceRequests();
            }else{
                serviceEntityRequestList = new ArrayList<>();
            }

            ServiceEntityRequest serviceEntityRequest = null;

            if(serviceEntityRequestList.size() > 0 && serviceEntity.getServiceRequests().get(0) != null){
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            }else {
                serviceEntityRequest = new ServiceEntityRequest();
            }

            if(serviceEntityRequestList.size() > 0 ){
                serviceEntityRequestList.set(0,serviceEntityRequest);
            }else {
                serviceEntityRequestList.add(serviceEntityRequest);
            }

            serviceEntity.setServiceRequests(serviceEntityRequestList);
        }
        return serviceEntity;
    }

    /**
     * Searches ProductSupport_AuditTrail for records whose master_EntityCode is the typed number,
     * through the GENERIC_SEARCH_RESULTS URL. A match leads to getLiveStreams with isSubscribing
     * false; no match or a non-success status leads to createNewSupportRequest. A null meta,
     * status or item list only dismisses the dialog.
     */
    private void checkSupportRequest(String entityCode){
        try {
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_EntityCode");
            searchRequestAttribute.setValue(entityCode);
            searchRequestAttribute.setCondition("IN");
            searchRequestAttribute.setType("STRING");
            searchRequestAttributeList.add(searchRequestAttribute);
            searchRequest.setAttributes(searchRequestAttributeList);
            searchRequest.setEntityName("ProductSupport_AuditTrail");
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            String loadingplswait = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if(loadingplswait == null){
                progressDialog.setMessage("Loading Please wait...");
            }else{
                progressDialog.setMessage(loadingplswait);
            }
            progressDialog.show();

            ResultReceiver serviceBookingResultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String jSONString = resultData.getString("intent_service_result");
                        if (jSONString != null) {
                            String json = "";
                            MizeResponse mizeResponse = null;
                            HomeList[] bookingResponseArray = null;
                            Gson gson = new Gson();
                            mizeResponse = new JSONParser<>().covertJsonToDomain(jSONString);
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        json = gson.toJson(mizeResponse.getItems());
                                        bookingResponseArray = gson.fromJson(json, HomeList[].class);
                                        if(isSupportRequestAvailable(bookingResponseArray)){
                                            // The entity bundle is built from the first result,
                                            // although the match test above scans every result.
                                            getLiveStreams(false,getSupportRequestBundle(bookingResponseArray[0]));
                                        }else {
                                            createNewSupportRequest(entityCode);
                                        }
                                    }
                                } else {
                                    createNewSupportRequest(entityCode);
                                }
                            }
                        }
                    }
                }
            };


            Properties supportSaveProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");
            if (supportSaveProperties != null) {
                if (supportSaveProperties.get("GENERIC_SEARCH_RESULTS") != null) {
                    Intent intent = new Intent(getActivity(), OfflineSyncIntentService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", supportSaveProperties.get("GENERIC_SEARCH_RESULTS").toString());
                    bundle.putString("ServiceRequestType", "POST");
                    Gson gson = new Gson();
                    String jsonConfigString = gson.toJson(searchRequest);
                    bundle.putString("postString", jsonConfigString);
                    bundle.putBoolean("save_to_realm", false);
                    bundle.putParcelable("intent_service_listener", serviceBookingResultReceiver);
                    intent.putExtras(bundle);
                    getActivity().startService(intent);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True when any result has an attribute named master_EntityCode, ignoring case, whose value
     * equals the trimmed input, also ignoring case. A null or empty array gives false.
     */
    private boolean isSupportRequestAvailable(HomeList[]  bookingResponseArray ){
        if( bookingResponseArray != null && bookingResponseArray.length >0) {
            for (HomeList homeList : bookingResponseArray) {
                if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
                    for (int i = 0; i < homeList.getAttributes().length; i++) {
                        if(homeList.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode") && homeList.getAttributes()[i].getValue().equalsIgnoreCase(etStreamName.getText().toString().trim())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies entityCode, entityStatus and entityId from the master_ attributes, and adds a fixed
     * entityType of ProductSupport. A later attribute with the same name overwrites an earlier
     * one; with no attributes an empty bundle comes back.
     */
    private Bundle getSupportRequestBundle( HomeList  bookingResponseArray ){
        Bundle bundle = new Bundle();
        if(bookingResponseArray != null && bookingResponseArray.getAttributes() != null && bookingResponseArray.getAttributes().length > 0){
            for (int i = 0; i < bookingResponseArray.getAttributes().length; i++) {
                if(bookingResponseArray.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode")){
                    bundle.putString("entityCode",bookingResponseArray.getAttributes()[i].getValue());
                }else if(bookingResponseArray.getAttributes()[i].getName().equalsIgnoreCase("master_EntityStatus")){
                    bundle.putString("entityStatus",bookingResponseArray.getAttributes()[i].getValue());
                }else if(bookingResponseArray.getAttributes()[i].getName().equalsIgnoreCase("master_Id")){
                    bundle.putString("entityId",bookingResponseArray.getAttributes()[i].getValue());
                }
            }
            bundle.putString("entityType","ProductSupport");

        }
        return bundle;
    }

    /**
     * Fetches /video/livestreams through GenericAsyncTask. The first item holds a "response" field
     * that is itself a JSON string, whose "data" array lists live stream names. isSubscribing is
     * true from the join button and false after an existing request was found. A failed status,
     * missing data, parse error or no matching name all go to handleLiveStreamFailure.
     */
    private void getLiveStreams(final boolean isSubscribing, final Bundle bundle){
        Bundle requestBundle = new Bundle();
        requestBundle.putString("REQUEST_TYPE", "GET");
        requestBundle.putString("URL", "/video/livestreams");
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int count) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    try {
                        Gson gson = new Gson();
                        // The item is serialized with Gson so org.json can read its response field
                        // by name; a missing field throws and ends in the failure path.
                        JSONObject mainObject = new JSONObject(gson.toJson(response.getItems().get(0)));
                        String strResponse = mainObject.getString("response");
                        JSONObject subObject = new JSONObject(strResponse);
                        if(subObject.has("data")){
                            JSONArray data = subObject.getJSONArray("data");
                            if (data != null) {
                                String streamName = getStreamName(data);
                                List<String> subStreamList = null;
                                // Sub streams are collected only with request creation enabled;
                                // otherwise the single-argument joinTheCall is used.
                                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                                    subStreamList = getSubStreamList(data);
                                }
                                if(streamName != null && !streamName.isEmpty()){
                                    if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                                        // From the join button the user joins at once; from the
                                        // broadcast path they are asked first, since they meant to
                                        // publish.
                                        if(isSubscribing) {
                                            joinTheCall(streamName,subStreamList);
                                        }else{
                                            showJoinCallDialog(streamName,subStreamList);
                                        }
                                    }else {
                                        joinTheCall(streamName);
                                    }
                                }else{
                                    handleLiveStreamFailure(isSubscribing,bundle);
                                }
                            } else {
                                handleLiveStreamFailure(isSubscribing,bundle);
                            }
                        }else {
                            handleLiveStreamFailure(isSubscribing,bundle);
                        }

                    }catch (Exception e){
                        handleLiveStreamFailure(isSubscribing,bundle);
                    }
                }else{
                    handleLiveStreamFailure(isSubscribing,bundle);
                }
            }
        };
        FragmentActivity activity = getActivity();
        new GenericAsyncTask((AppCompatActivity)activity, requestBundle, listener, false).execute();
    }

    /**
     * On the join path, a missing stream means there is nothing to watch, so a toast appears. On
     * the broadcast path it means nobody is live yet, so publishing starts with the entity bundle.
     */
    private void handleLiveStreamFailure(boolean isSubscribe,Bundle bundle){
        if(isSubscribe) {
            Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_NO_LIVESTREAMS), LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_NO_LIVESTREAMS)), Toast.LENGTH_LONG).show();
        }else{
            startBroadCast(etStreamName.getText().toString().trim(),bundle);
        }
    }

    /**
     * Returns the first live stream whose name, cut before its last underscore, equals
     * ProductSupport_<input> ignoring case; "" if none matches or the array cannot be read. With
     * input 123, ProductSupport_123_1700000000 matches, ProductSupport_123_sub_5 cuts to
     * ProductSupport_123_sub and does not, and a name without any underscore is skipped.
     */
    private String getStreamName(JSONArray data){
        String streamName = "";
        try {
            streamName = PRODUCT_SUPPORT+"_"+etStreamName.getText().toString().trim();
            for(int i=0; i<data.length();i++){
                if (data.get(i) != null){
                    int fIndex = data.get(i).toString().indexOf('_');
                    int lIndex = data.get(i).toString().lastIndexOf('_');
                    if (lIndex < 0) {
                        continue;
                    }
                    String sName = data.get(i).toString().substring(0,lIndex);
                    if(sName.equalsIgnoreCase(streamName)){
                        return data.get(i).toString();
                    }
                }
            }
        }catch (JSONException jE){
            jE.printStackTrace();
        }
        return "";
    }

    /**
     * Ignores a null or empty name. Otherwise it stores the stream name, switches to subscribing,
     * opens the subscribe screen titled with the typed number and clears the field.
     */
    private void joinTheCall(String StreamName){
        if(StreamName != null && !StreamName.isEmpty()) {
            StreamConfig.getInstance().setStreamName(StreamName);
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            StreamConfig.getInstance().setSubscribing(true);
            StreamConfig.getInstance().setPublishing(false);
            Bundle bundle = new Bundle();
            bundle.putString("title", etStreamName.getText().toString().trim());
            Fragment fragment = new NewSubscribeStreamFragment();
            fragment.setArguments(bundle);
            LiveSupportActivity.getInstance().moveToFragment(fragment);
            etStreamName.setText("");
        }
    }

    /**
     * Same as the single-argument version, and also passes the sub streams as a JSON array string
     * under SUB_STREAM_LIST. A null list is left out, while an empty list is sent as [].
     */
    private void joinTheCall(String StreamName, List<String> subStreamList){
        if(StreamName != null && !StreamName.isEmpty()) {
            StreamConfig.getInstance().setStreamName(StreamName);
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            StreamConfig.getInstance().setSubscribing(true);
            StreamConfig.getInstance().setPublishing(false);
            Bundle bundle = new Bundle();
            bundle.putString("title", etStreamName.getText().toString().trim());
            if(subStreamList != null) {
                bundle.putString("SUB_STREAM_LIST",new Gson().toJson(subStreamList));
            }
            Fragment fragment = new NewSubscribeStreamFragment();
            fragment.setArguments(bundle);
            LiveSupportActivity.getInstance().moveToFragment(fragment);
            etStreamName.setText("");
        }
    }

    /**
     * Collects, in array order, every stream whose name cut before its last underscore equals
     * ProductSupport_<input>_sub, ignoring case. With input 123, ProductSupport_123_sub_5 and
     * ProductSupport_123_sub_9 both match. A read error stops the scan and returns the names found
     * so far.
     */
    private List<String> getSubStreamList(JSONArray data){
        List<String> subStreamList = new ArrayList<>();
        try {
            String streamName = PRODUCT_SUPPORT+"_"+etStreamName.getText().toString().trim()+"_sub";
            for(int i=0; i<data.length();i++){
                if (data.get(i) != null){
                    int fIndex = data.get(i).toString().indexOf('_');
                    int lIndex = data.get(i).toString().lastIndexOf('_');
                    if (lIndex < 0) {
                        continue;
                    }
                    String sName = data.get(i).toString().substring(0,lIndex);
                    if(sName.equalsIgnoreCase(streamName)){
                        subStreamList.add(data.get(i).toString());
                    }
                }
            }
        }catch (JSONException jE){
            jE.printStackTrace();
        }
        return subStreamList;
    }

    /**
     * Each label is looked up by localization key with its default string resource as fallback.
     */
    private void displayLocalization() {
        btnStart.setText(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_JOIN), LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_JOIN)));
        // The broadcast label is replaced only when conferencing is off, so the conference label
        // set in onCreateView stays.
        if (!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_LIVE_VIDEO_CONFERENCE")) {
            btnStartBroadcast.setText(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.LOCALE_LABEL_START_BROADCAST), LiveSupportActivity.getInstance().getString(R.string.LABEL_START_BROADCAST)));
        }
    }
}
