/*
 * Lets a user type a support request number and either watch a live stream tied to it or start
 * one. Both buttons end by writing the stream name and the subscribing/publishing flags into the
 * shared StreamConfig singleton, then swap in a subscribe, publish or conference fragment through
 * LiveSupportActivity. With ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST on, a click first searches the
 * audit trail through OfflineSyncIntentService. It then fetches /video/livestreams through
 * GenericAsyncTask and looks for a running stream named
 * environment_tenant_Activity_ProductSupport_id. Each step's callback (ResultReceiver or
 * AsyncTaskListener) starts the next, so the calls always run in that order.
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

public class NewSetStreamNameFragment extends Fragment {

    private Button btnStart;
    private Button btnStartBroadcast;
    private EditText etStreamName;
    private TextView txtStreamName;
    /**
     * One dialog shared by the save call and both search calls. It is created on first use and
     * reused, and each ResultReceiver dismisses it when its result arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Overwritten by createNewSupportRequest, first with the draft being posted and then with the
     * first entity the server returns.
     */
    ServiceEntity serviceEntity;

    /**
     * Used as the category segment of stream names and as the entityType value in the bundles
     * passed to the publish fragment.
     */
    public static final String PRODUCT_SUPPORT = "ProductSupport";

    /**
     * Label in the activity's action bar custom view, not in this fragment's layout. Each
     * onCreateView replaces its click listener with one that finishes the activity.
     */
    public TextView text_back_arrow_img;

    /**
     * Root view, kept so startBroadCast and joinTheCall can take its window token to hide the
     * keyboard. Those methods need onCreateView to have run first.
     */
    View view;

    /**
     * Inflates the layout, styles and labels the two buttons, and wires the Join, broadcast and
     * back clicks. All work happens inside the click handlers; nothing is fetched when the view is
     * created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.subscribe_stream_list, container, false);

        txtStreamName = view.findViewById(R.id.textView4);
        etStreamName = view.findViewById(R.id.edittext_stream_name);

        // The hint comes from LocalizationHelper, with the bundled default string passed as the
        // fallback when no localized text is available.
        etStreamName.setHint(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_PLS_ENTRY_FILE_NUMBER), LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER)));
        btnStart = view.findViewById(R.id.start_subscription);
        btnStartBroadcast = view.findViewById(R.id.start_broadcast);


        CXBranding.getInstance().setButtonColor(LiveSupportActivity.getInstance(), btnStart);
        CXBranding.getInstance().setButtonColor(LiveSupportActivity.getInstance(), btnStartBroadcast);

        // setBackgroundTintList exists only from API 21, so older devices keep the default
        // EditText background.
        if(Build.VERSION.SDK_INT >= 21) {
            etStreamName.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.edittext_tint));
        }

        // This label is a fixed English string; displayLocalization does not touch it.
        txtStreamName.setText("Support Request#");
        etStreamName.setVisibility(View.VISIBLE);

        // For one tenant, matched by name ignoring case, the field starts with a fixed code. That
        // pre-filled text is non-empty, so it passes the empty-input checks below as it is.
        if( CommonUtilities.getInstance().getUserSessionInfo(LiveSupportActivity.getInstance()).getTenant().getName().equalsIgnoreCase("CSM Direct")){
            etStreamName.setText("CSMD");
        }

        // In conference mode the Join button is hidden and the broadcast button becomes the single
        // entry point. displayLocalization runs later and keeps this label.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_LIVE_VIDEO_CONFERENCE")){
            btnStart.setVisibility(View.GONE);
            btnStartBroadcast.setText("Join Conference");
        }

        // Join handler. With the support-request feature on, it looks the request up and joins
        // only if a matching live stream exists; if none is found, the user gets a toast. With the
        // feature off, it subscribes right away and uses the typed text as the stream name.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!etStreamName.getText().toString().trim().isEmpty()) {

                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                        // The true flag makes getLiveStreams treat a miss as "no live streams" (a
                        // toast) instead of starting a broadcast.
                        checkSRForJoinCall(etStreamName.getText().toString().trim(), true );
                    }else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The raw trimmed text becomes the stream name with no environment or
                        // tenant prefix. The lookup path instead uses the full stream name the
                        // server reports.
                        StreamConfig.getInstance().setStreamName(etStreamName.getText().toString().trim());
                        StreamConfig.getInstance().setSubscribing(true);
                        StreamConfig.getInstance().setPublishing(false);

                        Bundle bundle = new Bundle();
                        bundle.putString("title", etStreamName.getText().toString().trim());

                        Fragment fragment = new NewSubscribeStreamFragment();
                        fragment.setArguments(bundle);
                        LiveSupportActivity.getInstance().moveToFragment(fragment);
                    }
                } else {
                    Toast.makeText(LiveSupportActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance(), R.string.MSG_PLS_ENTRY_FILE_NUMBER, R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Broadcast handler. With the feature on, checkSupportRequest may join an existing call,
        // broadcast under an existing request, or create a new draft request and broadcast under
        // it. With the feature off, it broadcasts at once under the typed text.
        btnStartBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!etStreamName.getText().toString().trim().isEmpty()) {
                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                        checkSupportRequest(etStreamName.getText().toString().trim());
                    }else {
                        startBroadCast(etStreamName.getText().toString().trim(),null);
                    }


                } else {
                    // Empty input gets the localized prompt when the feature is on, and a fixed
                    // English message otherwise.
                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                        Toast.makeText(LiveSupportActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance(), R.string.MSG_PLS_ENTRY_FILE_NUMBER, R.string.DEFAULT_MSG_PLS_ENTRY_FILE_NUMBER), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(LiveSupportActivity.getInstance(), "Please enter support request number", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


        text_back_arrow_img = LiveSupportActivity.getInstance().getSupportActionBar().getCustomView().findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.arrow_left8);


        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity instead of popping this fragment.
                getActivity().finish();
            }
        });



        // The title is set before displayLocalization, which only labels the buttons. btnStart
        // receives its localized text even when conference mode has hidden it.
        LiveSupportActivity.getInstance().text_actionbar_title.setText(getString(R.string.livesupport));
        displayLocalization();
        return view;
    }

    /**
     * The first argument is used as the stream or conference identifier. The
     * bundle may be null; when it is given, it is reused and extra keys are added to it. The soft
     * keyboard is hidden using the root view's token, so this must run after onCreateView has set
     * the view field.
     */
    private void startBroadCast(String masterId, Bundle bundle){


        // Conference mode. The stream name is the id plus the login id with spaces removed, so a
        // login of "field tech" under id "42" gives "42_fieldtech". The conference id is the bare
        // id, so every participant on the same request shares one conference while each publishes
        // a distinct stream.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_LIVE_VIDEO_CONFERENCE")) {
            String streamName = masterId + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getLoginId().replaceAll(" ","");

            StreamConfig.getInstance().setStreamName(streamName);
            StreamConfig.getInstance().setConferenceId(masterId);
        }
        else {

            //this is for live streams
            String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            System.out.print("#dev current timestamp " + timestamp);

            // The live stream name is constructStreamName's result plus "_" and the current
            // milliseconds, for example "dev_T1_Activity_ProductSupport_42_1700000000000".
            // getStreamName strips that last segment when matching. If the environment or tenant
            // code is missing, constructStreamName returns "" and the name is only "_" plus the
            // milliseconds.
            String streamName = constructStreamName(masterId, PRODUCT_SUPPORT);
            System.out.println("@@@dev streamName:" + streamName);
            StreamConfig.getInstance().setStreamName(streamName + "_" + System.currentTimeMillis());
        }

        // The publish and conference fragments read these flags from StreamConfig, so they are set
        // before either fragment is created.
        StreamConfig.getInstance().setSubscribing(false);
        StreamConfig.getInstance().setPublishing(true);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // In conference mode the caller's bundle is not forwarded; the conference fragment gets
        // only isRecording=false.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_LIVE_VIDEO_CONFERENCE")){
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isRecording",false);

            ConferenceFragment conferenceFragment = new ConferenceFragment();
            conferenceFragment.setArguments(bundle1);

            LiveSupportActivity.getInstance().moveToFragment(conferenceFragment);
        }else {
            Fragment fragment = new NewPublishStreamFragment();
            // A caller's bundle, such as the support request details from createNewSupportRequest
            // or getSupportRequestBundle, is reused and extended. The title is the field's text as
            // typed, without trimming.
            if (bundle != null) {
                bundle.putBoolean("isRecording", false);
                bundle.putString("title", etStreamName.getText().toString());

                fragment.setArguments(bundle);
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isRecording", false);
                bundle1.putString("title", etStreamName.getText().toString());

                fragment.setArguments(bundle1);

            }
            LiveSupportActivity.getInstance().moveToFragment(fragment);
            // The field is cleared only on the live stream path; conference mode leaves the text
            // in place.
            etStreamName.setText("");
        }
    }

    /**
     * Shown when a broadcast was requested but a matching stream is already live. Join subscribes
     * to that stream and its sub-streams. Cancel only closes the dialog, so no broadcast starts.
     * The dialog cannot be cancelled, so the user must pick one of the two.
     */
    private void showJoinCallDialog(final String streamName, final List<String> subStreamIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_ALREDY_LIVE), LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_ALREDY_LIVE)))
                .setCancelable(false)
                .setPositiveButton("Join", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        joinTheCall(streamName, subStreamIds);

                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts a new draft SupportRequest (category ProductSupport, sub-category Support) to the
     * SUPPORT_SAVE endpoint. On SUCCESS it broadcasts under the created entity's id; on any other
     * status it shows the server's messages. It is called only when the audit-trail search finds
     * no matching request or does not succeed.
     */
    private void createNewSupportRequest(String entityCode){

        try{
            serviceEntity = new ServiceEntity();
            // The skeleton guarantees a service request list whose first element is non-null
            // before the entity is serialized.
            serviceEntity = getSkeletonOfServiceEntity(serviceEntity);

            serviceEntity.setEntityType("SupportRequest");
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setEntityCategory("ProductSupport");
            serviceEntity.setEntitySubCategory("Support");

            // A null or empty code leaves the entity code unset for the server to fill in.
            if(entityCode != null && !entityCode.isEmpty()) {
                serviceEntity.setEntityCode(entityCode);
            }

            if(progressDialog == null){
                progressDialog = new ProgressDialog(getActivity());
            }
            // Uses the shared localized loading text when present, otherwise a fixed English
            // message.
            String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if(loadingMessage==null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingMessage);
            }
            progressDialog.show();

            // new Handler() binds to the calling thread's looper. This method runs from UI
            // callbacks, so onReceiveResult also runs on the main thread and can touch views and
            // dialogs.
            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    progressDialog.dismiss();
                    if (resultData != null) {
                        // The service returns the raw response JSON under this key. A missing
                        // bundle or key ends the callback with only the dialog dismissed.
                        String strOfJSON = resultData.getString("intent_service_result");
                        if (strOfJSON != null) {
                            Gson gson = new Gson();
                            JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
                            MizeResponse mizeResponse = jsonParser.covertJsonToDomain(strOfJSON);

                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    if (mizeResponse.getMeta().getStatus() != null) {
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (mizeResponse.getItems() != null) {
                                                // Items are re-serialized and parsed again with Gson
                                                // to turn the generic item list into typed
                                                // ServiceEntity objects; only the first is used.
                                                ServiceEntity[] entity = gson.fromJson(gson.toJson(mizeResponse.getItems()), ServiceEntity[].class);
                                                serviceEntity = entity[0];

                                                // Without a non-empty entity code nothing further
                                                // happens, and the user sees only the dialog close.
                                                if(serviceEntity != null && serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty()) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("entityCode", serviceEntity.getEntityCode());
                                                    bundle.putString("entityStatus", serviceEntity.getEntityStatus());
                                                    // The category is stored under entityType so this
                                                    // bundle carries the same keys and value as the one
                                                    // getSupportRequestBundle builds for an existing
                                                    // request.
                                                    bundle.putString("entityType", serviceEntity.getEntityCategory());
                                                    bundle.putString("entityId", serviceEntity.getId().toString());

                                                    // The new entity's id becomes the masterId, so the
                                                    // stream name ends with the id. getStreamName later
                                                    // matches streams by that same id.
                                                    startBroadCast(serviceEntity.getId().toString(), bundle);
                                                }
                                            }
                                        } else {
                                            showErrorDialog(mizeResponse.getMeta());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
            // The endpoint path comes from video_services.properties. When SUPPORT_SAVE is absent,
            // no request is sent.
            Properties props = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");
            if (props != null && props.get("SUPPORT_SAVE") != null) {
                Intent serviceIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle b = new Bundle();
                b.putString("URL", props.get("SUPPORT_SAVE").toString());
                b.putString("ServiceRequestType", "POST");
                b.putString("postString", new Gson().toJson(serviceEntity));
                // The request runs through OfflineSyncIntentService with save_to_realm=false and
                // sends its result back through the parcelled ResultReceiver below.
                b.putBoolean("save_to_realm", false);
                b.putParcelable("intent_service_listener", resultReceiver);
                serviceIntent.putExtras(b);
                getActivity().startService(serviceIntent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, each followed by a newline. Two messages
     * "A" and "B" give "A\nB\n". No dialog is shown when the meta is null or carries no messages.
     */
    private void showErrorDialog(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String msg = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    msg += meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), msg, getActivity().getString(R.string.ok));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the button off and gives it a background built from the disabled colour resource,
     * which is passed for both colour arguments.
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        button.setBackground(MZSelector.getInstance().getBackgroundToView(10, getActivity().getResources().getColor(R.color.stream_disable_button_bg_color),
                "rectangle", 0, getActivity().getResources().getColor(R.color.stream_disable_button_bg_color)));
    }

    /**
     * Turns the button back on and gives it a background built from the normal stream button
     * colour in the same way.
     */
    private void enableButton(Button button) {
        button.setEnabled(true);
        button.setBackground(MZSelector.getInstance().getBackgroundToView(10, getActivity().getResources().getColor(R.color.stream_button_bg_color),
                "rectangle", 0, getActivity().getResources().getColor(R.color.stream_button_bg_color)));
    }

    /**
     * Makes sure the entity has a non-null service request list whose first element is non-null.
     * It keeps an existing first element and returns the same instance. A null list becomes [new];
     * [null, x] becomes [new, x]; [a] stays [a]. A null entity is returned as null.
     */
    public ServiceEntity getSkeletonOfServiceEntity(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {

            List<ServiceEntityRequest> serviceEntityServiceRequestList;
            ServiceEntityRequest serviceRequest;

            if (serviceEntity.getServiceRequests() != null) {
                serviceEntityServiceRequestList = serviceEntity.getServiceRequests();
            } else {
                serviceEntityServiceRequestList = new ArrayList<>();
            }
            if (serviceEntityServiceRequestList.size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                serviceRequest = serviceEntity.getServiceRequests().get(0);
            } else {
                serviceRequest = new ServiceEntityRequest();
            }
            if (serviceEntityServiceRequestList.size() > 0) {
                serviceEntityServiceRequestList.set(0, serviceRequest);
            } else {
                serviceEntityServiceRequestList.add(serviceRequest);
            }
            serviceEntity.setServiceRequests(serviceEntityServiceRequestList);
        }


        return serviceEntity;
    }

    /**
     * Searches ProductSupport_AuditTrail for rows whose master_EntityCode is the typed number. If
     * a returned row matches, it checks for a live stream in broadcast mode, which either offers
     * to join or broadcasts under the existing request. If no row matches, or the status is not
     * SUCCESS, it creates a new request. A SUCCESS response with null items does nothing.
     */
    private void checkSupportRequest(final String serviceRequest){
        try{

            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> searchRequestAttributes =  new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_EntityCode");
            searchRequestAttribute.setValue(serviceRequest);
            // IN is used with one value, which makes it an exact-code lookup.
            searchRequestAttribute.setCondition("IN");
            searchRequestAttribute.setType("STRING");
            searchRequestAttributes.add(searchRequestAttribute);
            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("ProductSupport_AuditTrail");

            if(progressDialog == null){
                progressDialog = new ProgressDialog(getActivity());
            }
            String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if(loadingMessage==null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingMessage);
            }
            progressDialog.show();

            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String strOfJSON = resultData.getString("intent_service_result");
                        if (strOfJSON != null) {
                            Gson gson = new Gson();
                            JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
                            MizeResponse mizeResponse = jsonParser.covertJsonToDomain(strOfJSON);

                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    if (mizeResponse.getMeta().getStatus() != null) {
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (mizeResponse.getItems() != null) {
                                                HomeList[] homeList = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);

                                                // The match is made against the field's current
                                                // text, not against the argument. Both are the same
                                                // as long as the field is not edited while the
                                                // search is in flight.
                                                if(isSupportRequestAvailable(homeList)){
                                                    String entityId = getMasterId(homeList);
                                                    System.out.println("@@@dev master_id:"+entityId);
                                                    // The bundle is built from the first row, while the
                                                    // master id comes from the first row that has a
                                                    // master_EntityId attribute.
                                                    getLiveStreams(false, getSupportRequestBundle(homeList[0]), entityId);
                                                }else {
                                                    createNewSupportRequest(serviceRequest);
                                                }
                                            }
                                        } else {
                                            // Any non-SUCCESS search result is treated the same as
                                            // "request not found".
                                            createNewSupportRequest(serviceRequest);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
            Properties props = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");
            if (props != null && props.get("GENERIC_SEARCH_RESULTS") != null) {
                Intent serviceIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle b = new Bundle();
                b.putString("URL", props.get("GENERIC_SEARCH_RESULTS").toString());
                b.putString("ServiceRequestType", "POST");
                b.putString("postString", new Gson().toJson(searchRequest));
                b.putBoolean("save_to_realm", false);
                b.putParcelable("intent_service_listener", resultReceiver);
                serviceIntent.putExtras(b);
                getActivity().startService(serviceIntent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs the same audit-trail search as checkSupportRequest, with extra criteria and display
     * reference set on the attribute. On a match it looks for a live stream using the given
     * subscribe flag. With no match or a failed status, it only logs the meta, so no request is
     * created.
     */
    private void checkSRForJoinCall(final String serviceRequest,boolean isSubscribe ){

        try{

            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> searchRequestAttributes =  new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_EntityCode");
            searchRequestAttribute.setValue(serviceRequest);
            searchRequestAttribute.setCondition("IN");
            searchRequestAttribute.setCriteriaCondition("and");
            searchRequestAttribute.setDisplayReference("ProductSupport");
            searchRequestAttribute.setType("STRING");
            searchRequestAttributes.add(searchRequestAttribute);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("ProductSupport_AuditTrail");

            if(progressDialog == null){
                progressDialog = new ProgressDialog(getActivity());
            }
            String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if(loadingMessage==null) {
                progressDialog.setMessage("Loading Please wait...");
            } else {
                progressDialog.setMessage(loadingMessage);
            }
            progressDialog.show();

            ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    progressDialog.dismiss();
                    if (resultData != null) {
                        String strOfJSON = resultData.getString("intent_service_result");
                        if (strOfJSON != null) {
                            Gson gson = new Gson();
                            JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
                            MizeResponse mizeResponse = jsonParser.covertJsonToDomain(strOfJSON);

                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    if (mizeResponse.getMeta().getStatus() != null) {
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (mizeResponse.getItems() != null) {
                                                HomeList[] homeList = gson.fromJson(gson.toJson(mizeResponse.getItems()), HomeList[].class);

                                                if(isSupportRequestAvailable(homeList)){
                                                    String entityId = getMasterId(homeList);
                                                    System.out.println("@@@dev master_id:"+entityId);
                                                    getLiveStreams(isSubscribe, getSupportRequestBundle(homeList[0]), entityId);
                                                }
                                            }
                                        } else {
                                            System.out.println("response"+gson.toJson(mizeResponse.getMeta()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
            Properties props = CommonUtilities.getInstance().getServiceProperties(getActivity(), "video_services.properties");
            if (props != null && props.get("GENERIC_SEARCH_RESULTS") != null) {
                Intent serviceIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle b = new Bundle();
                b.putString("URL", props.get("GENERIC_SEARCH_RESULTS").toString());
                b.putString("ServiceRequestType", "POST");
                b.putString("postString", new Gson().toJson(searchRequest));
                System.out.println("@@@dev post string :: checkSRForJoinCall" + new Gson().toJson(searchRequest));
                b.putBoolean("save_to_realm", false);
                b.putParcelable("intent_service_listener", resultReceiver);
                serviceIntent.putExtras(b);
                getActivity().startService(serviceIntent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the value of the first master_EntityId attribute, scanning rows in order. It returns
     * null when the array is null, empty or has no such attribute, and handleLiveStreamFailure
     * then skips the broadcast.
     */
    private String getMasterId(HomeList[] homeList){
        if(homeList != null && homeList.length>0){

            for(HomeList serviceRequest: homeList){

                if( serviceRequest != null  && serviceRequest.getAttributes() != null && serviceRequest.getAttributes().length>0){
                    for(int i = 0; i < serviceRequest.getAttributes().length; i++) {
                        if(serviceRequest.getAttributes()[i].getName().equalsIgnoreCase("master_EntityId")){
                            return serviceRequest.getAttributes()[i].getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when any row has a master_EntityCode equal to the trimmed field text, ignoring case;
     * typing "sr-42" matches "SR-42".
     */
    private boolean isSupportRequestAvailable(HomeList[] homeList){
        if(homeList != null && homeList.length>0){

            for(HomeList serviceRequest: homeList){

                if( serviceRequest != null  && serviceRequest.getAttributes() != null && serviceRequest.getAttributes().length>0){
                    for(int i = 0; i < serviceRequest.getAttributes().length; i++) {
                        if(serviceRequest.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode")
                                && serviceRequest.getAttributes()[i].getValue().equalsIgnoreCase(etStreamName.getText().toString().trim())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * Copies master_EntityCode, master_EntityStatus and master_Id into entityCode, entityStatus
     * and entityId. A later duplicate attribute overwrites an earlier one. entityType is added
     * only when the row has attributes, so a null row gives an empty bundle.
     */
    private Bundle getSupportRequestBundle(HomeList serviceRequest){
        Bundle bundle = new Bundle();
        if( serviceRequest != null  && serviceRequest.getAttributes() != null && serviceRequest.getAttributes().length>0){
            for(int i = 0; i < serviceRequest.getAttributes().length; i++) {
                if(serviceRequest.getAttributes()[i].getName().equalsIgnoreCase("master_EntityCode")
                ){
                    bundle.putString("entityCode", serviceRequest.getAttributes()[i].getValue());
                }else if(serviceRequest.getAttributes()[i].getName().equalsIgnoreCase("master_EntityStatus")
                ){
                    bundle.putString("entityStatus", serviceRequest.getAttributes()[i].getValue());
                }
                else if (serviceRequest.getAttributes()[i].getName().equalsIgnoreCase("master_Id")){
                    bundle.putString("entityId", serviceRequest.getAttributes()[i].getValue());
                }
            }
            bundle.putString("entityType",PRODUCT_SUPPORT);
        }
        return bundle;
    }

    /**
     * Fetches the list of active stream names and picks the one for this request. With the feature
     * on, it joins directly when subscribing and asks first when broadcasting; with the feature
     * off, it always joins. Every miss, non-SUCCESS result or exception goes to
     * handleLiveStreamFailure, which decides between a toast and a new broadcast.
     */
    private void getLiveStreams(final boolean isSubscribing, final Bundle bundle, final String masterId){

        Bundle b = new Bundle();
        b.putString("REQUEST_TYPE", "GET");
        b.putString("URL", "/video/livestreams");


        final AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressData) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    try {
                        // The first item is serialized back to JSON, and its "response" field
                        // holds a JSON string that needs a second parse to reach the "data" array
                        // of stream names.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(result.getItems().get(0)));

                        JSONObject responseObject = new JSONObject(jsonObject.getString("response"));
                        if(responseObject.has("data")){

                            JSONArray streamsList = responseObject.getJSONArray("data");
                            if(streamsList != null){
                                System.out.println("@@@dev active stream list: "+new Gson().toJson(streamsList));

                                String sParentStream = getStreamName(streamsList, masterId);
                                // Sub-streams are collected only with the feature on. Otherwise
                                // the list stays null and joinTheCall leaves SUB_STREAM_LIST out
                                // of the bundle.
                                List<String> subStreamIds = null;
                                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                                    subStreamIds = getSubStreamList(streamsList);
                                }
                                if(sParentStream != null && !sParentStream.isEmpty()){
                                    if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST")){
                                        if (isSubscribing) {
                                            joinTheCall(sParentStream, subStreamIds);
                                        }else {
                                            showJoinCallDialog(sParentStream, subStreamIds);
                                        }
                                    }else {
                                        joinTheCall(sParentStream);
                                    }

                                }else {
                                    handleLiveStreamFailure(isSubscribing, bundle, masterId);
                                }
                            }else {
                                handleLiveStreamFailure(isSubscribing, bundle, masterId);
                            }

                        }else {
                            handleLiveStreamFailure(isSubscribing, bundle, masterId);
                        }


                    } catch (Exception ex) {
                        // Parse errors, a missing "response" key and an empty item list all count
                        // as "no live stream".
                        handleLiveStreamFailure(isSubscribing, bundle, masterId);
                    }
                } else {
                    handleLiveStreamFailure(isSubscribing, bundle, masterId);
                }
            }
        };

        GenericAsyncTask genericAsyncTask = new GenericAsyncTask((AppCompatActivity) getActivity(), b, asyncTaskListener, false);
        genericAsyncTask.execute();
    }

    /**
     * When subscribing, a missing stream only shows a toast. When broadcasting, it starts this
     * user's own broadcast under masterId with the support request bundle. A null masterId does
     * nothing.
     */
    private void handleLiveStreamFailure(boolean isSubscribing, Bundle bundle, String masterId){
        if (isSubscribing){
            Toast.makeText(getActivity(),LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_NO_LIVESTREAMS), LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_NO_LIVESTREAMS)),Toast.LENGTH_LONG).show();
        }
        else {
            if(masterId != null){
                startBroadCast(masterId, bundle);
            }
        }

    }

    /**
     * Builds the expected prefix environment_tenant_Activity_ProductSupport_masterId and returns
     * the first list entry whose text before its last underscore equals that prefix, ignoring
     * case. It returns "" when nothing matches or a JSONException occurs.
     */
    private String getStreamName(JSONArray streamsList,String masterId){
        try {

            String sParentStream = "";

            // If the environment property or tenant code is missing, the prefix stays "". Then
            // only an entry whose single underscore is its first character, such as "_123", can
            // match.
            if(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(),"environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null){
                sParentStream = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode()
                        + "_Activity" +"_"+ PRODUCT_SUPPORT + "_" +
                         masterId;
            }

            System.out.println("@@@dev stream name"+sParentStream);

            for(int i = 0; i < streamsList.length(); i++) {

                if(streamsList.get(i) != null){
                    int firstUnderscorePosition = streamsList.get(i).toString().indexOf('_');
                    int lastUnderscorePosition = streamsList.get(i).toString().lastIndexOf('_');

                    // Everything before the last underscore is compared, so the trailing segment
                    // (the timestamp added by startBroadCast) is ignored. For example,
                    // "dev_T1_Activity_ProductSupport_42_1700000000000" reduces to
                    // "dev_T1_Activity_ProductSupport_42". A list entry with no underscore is
                    // skipped.
                    if (lastUnderscorePosition < 0) {
                        continue;
                    }
                    String sStream = streamsList.get(i).toString().substring(0 , lastUnderscorePosition);
                    System.out.println("@@@dev substream no "+i+sStream);
                    // A sub-stream such as "dev_T1_Activity_ProductSupport_42_sub_1700000000000"
                    // reduces to "..._42_sub", so it never matches the parent prefix.
                    if(sStream.equalsIgnoreCase(sParentStream)){
                        return streamsList.get(i).toString();
                    }
                }
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Subscribes to a known stream without any sub-streams. A null or empty name does nothing, and
     * the fragment stays as it is.
     */
    private void joinTheCall(String parentStream){

        if(parentStream != null && !parentStream.isEmpty()){
            StreamConfig.getInstance().setStreamName(parentStream);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
     * Same as the single-argument overload, but also passes the sub-stream names as a Gson JSON
     * array under SUB_STREAM_LIST, for example ["s1","s2"].
     */
    private void joinTheCall(String parentStream, List<String> subStreamList){

        if(parentStream != null && !parentStream.isEmpty()){
            StreamConfig.getInstance().setStreamName(parentStream);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            StreamConfig.getInstance().setSubscribing(true);
            StreamConfig.getInstance().setPublishing(false);

            Bundle bundle = new Bundle();
            bundle.putString("title", etStreamName.getText().toString().trim());
            if(subStreamList != null) {
                bundle.putString("SUB_STREAM_LIST", new Gson().toJson(subStreamList));
            }
            Fragment fragment = new NewSubscribeStreamFragment();
            fragment.setArguments(bundle);
            LiveSupportActivity.getInstance().moveToFragment(fragment);
            etStreamName.setText("");
        }
    }

    /**
     * Collects every list entry whose text before its last underscore equals
     * environment_tenant_Activity_ProductSupport_<typed code>_sub. The parent match uses the
     * master id, but this prefix uses the trimmed field text. It returns an empty list when
     * nothing matches or the JSON cannot be read.
     */
    private List<String> getSubStreamList(JSONArray streamsList){
        List<String> subStreamList = new ArrayList<>();
        try {

            String sParentStream = "";

            if(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(),"environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null){
                sParentStream = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" + CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode()
                        + "_Activity_ProductSupport_" +
                        etStreamName.getText().toString().trim() + "_sub";
            }

            for(int i = 0; i < streamsList.length(); i++) {

                if(streamsList.get(i) != null){
                    int firstUnderscorePosition = streamsList.get(i).toString().indexOf('_');
                    int lastUnderscorePosition = streamsList.get(i).toString().lastIndexOf('_');
                    if (lastUnderscorePosition < 0) {
                        continue;
                    }

                    String sStream = streamsList.get(i).toString().substring(0 , lastUnderscorePosition);
                    if(sStream.equalsIgnoreCase(sParentStream)){
                        // The full entry name is kept, trailing segment included, so the subscribe
                        // fragment gets names it can join directly.
                        subStreamList.add(streamsList.get(i).toString());
                    }
                }
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return subStreamList;

    }

    /**
     * Applies localized button labels with bundled defaults as fallback. The Join label is always
     * set; the broadcast label is set only outside conference mode.
     */
    private void displayLocalization() {

        btnStart.setText(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.MSG_JOIN), LiveSupportActivity.getInstance().getString(R.string.DEFAULT_MSG_JOIN)));
        if(!AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_LIVE_VIDEO_CONFERENCE")) {
            btnStartBroadcast.setText(LocalizationHelper.getInstance().getLocaleString(LiveSupportActivity.getInstance().getString(R.string.LOCALE_LABEL_START_BROADCAST), LiveSupportActivity.getInstance().getString(R.string.LABEL_START_BROADCAST)));
        }

    }

    // constructs the stream name from environment, tenant code, category and name
    private String constructStreamName(String streamName, String category) {
        // Returns "" when the environment property, the session, its tenant or the tenant code is
        // missing. With environment "dev", tenant code "T1", category "ProductSupport" and name
        // "42", the result is "dev_T1_Activity_ProductSupport_42".
        String updatedStreamName = "";

        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()) != null
                && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant() != null && CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() != null) {
            updatedStreamName = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "environment") + "_" +
                    CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getCode() + "_Activity_" + category + "_" + streamName;
        }
            return updatedStreamName;

    }
}
