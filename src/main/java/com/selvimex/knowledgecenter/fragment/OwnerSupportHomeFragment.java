/*
 * Lets the user type a model number, sends it to the "/productSupport/retrieve" service path
 * through OfflineSyncIntentService, and lists the documents that come back; tapping a row opens
 * that document's URL in WebViewActivity. The Go button calls retrieveProductSupport, whose
 * ResultReceiver parses the reply with Gson, keeps the first ProductSupport in the productSupport
 * field and binds its document list through setAdapterForOwnerSupportList. A reply whose status is
 * not success goes to showErrorDialog instead. The row click handler reads productSupport by list
 * position, so it depends on the adapter having been built from that same document list. The
 * options-menu "New" action resets the field, the text box and the adapter together.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCOwnerSupportResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.Document;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ProductSupport;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.List;

import org.json.JSONObject;

public class OwnerSupportHomeFragment extends Fragment{

    EditText modelEditText;
    TextView modelNumberTxt;
    Button btnGo;
    ListView owner_support_list;
    /**
     * Holds the first element of the last successful reply. It is null before any reply and after
     * clearInfo, and the row click handler dereferences it without a check.
     */
    ProductSupport productSupport;
    /**
     * Created on the first request and reused for later ones; the result receiver dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.owner_support_home_layout, container, false);

        modelEditText = (EditText) rootView.findViewById(R.id.modelEditText);
        modelNumberTxt = (TextView)rootView.findViewById(R.id.modelNumberTxt);
        btnGo = (Button)rootView.findViewById(R.id.btn_go);
        owner_support_list = (ListView)rootView.findViewById(R.id.owner_support_list);

        // Without this call onCreateOptionsMenu is not invoked for this fragment, so the "New"
        // action would not appear.
        setHasOptionsMenu(true);


        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; the text is not trimmed, so input such as " "
                // passes and is sent as the model.
                if(modelEditText != null && modelEditText.getText() != null && !modelEditText.getText().toString().isEmpty()){
                    //Hide the keyboard
                    CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
                    retrieveProductSupport(modelEditText.getText().toString());
                }else{
                    // Looks the message up by its code string and passes the resource text
                    // alongside it.
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleMessage(getString(R.string.msg_code_valid_model_number),getString(R.string.msg_valid_model_number)), Toast.LENGTH_LONG).show();
                }
            }
        });

        owner_support_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes productSupport's document list directly, which
                // matches the rows because the adapter is built from that list.
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("ACCESS_URL", productSupport.getDocumentList().get(position).getUrl());
                i.putExtra("WEBVIEW_TITLE", LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(), KnowledgeCenterSpecs.getInstance().getSmartBlockName()));
                System.out.println("owner support: file extension"+ FileUtils.getFileExtension(getActivity(),productSupport.getDocumentList().get(position).getUrl()));
                // The extension that FileUtils derives from the URL is sent as the content type;
                // the line above computes the same value a second time for the log.
                i.putExtra("CONTENT_TYPE", FileUtils.getFileExtension(getActivity(), productSupport.getDocumentList().get(position).getUrl()));
                startActivity(i);
            }
        });

        displayLocalizationLables();

        return rootView;
    }


    /**
     * Sets the model label and the Go button text from localized strings, passing a key resource
     * and a default resource for each. It casts the host activity to AppCompatActivity.
     */
    private void displayLocalizationLables(){
        //set label for Model:
        modelNumberTxt.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.PF_LABEL_MODEL_NUMBER, R.string.model_number));
        btnGo.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.KC_BUTTON_GO, R.string.KC_LABEL_GO));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.owner_support_menu, menu);

        // The "New" item uses a custom action view, so the click is wired on the TextView inside
        // that view rather than through onOptionsItemSelected.
        MenuItem item = menu.findItem(R.id.tr_newItem);
        View actionView = item.getActionView();
        final TextView textOfflineButton = (TextView)actionView.findViewById(R.id.tr_textViewNew);

        textOfflineButton.setText(LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_New), getString(R.string.os_new)));

        final RelativeLayout menuButton = (RelativeLayout)actionView.findViewById(R.id.tr_menuButton);

        textOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clearInfo();
            }
        });


    }

    /**
     * Clears the input, the stored result and the list together, so a later row tap cannot read
     * documents that are no longer shown.
     */
    private void clearInfo(){
        modelEditText.setText("");
        productSupport = null;
        owner_support_list.setAdapter(null);
    }

    /**
     * Builds a POST body, shows the progress dialog, and starts the sync service with a
     * ResultReceiver that handles the reply. A null model sends nothing.
     */
    private void retrieveProductSupport(String userInputModelnumber){
        if(userInputModelnumber != null){
            try{
                JSONObject postObj = new JSONObject();
                JSONObject lockInfo = new JSONObject();
                // With input "ABC123" the body becomes
                // {"strModel":"ABC123","entityLockInfo":{"holdLock":"Y"}}.
                lockInfo.put("holdLock","Y");
                postObj.put("strModel",userInputModelnumber);
                postObj.put("entityLockInfo", lockInfo);

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }

                String loadingText = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

                // Falls back to the bundled loading text when no localized common message is
                // available.
                if (loadingText == null){
                    progressDialog.setMessage(getString(R.string.msg_loading));
                }else{
                    progressDialog.setMessage(loadingText);
                }

                progressDialog.show();
                // Send offline request to the Intent Service
                ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

                    // The receiver's Handler is created on the thread that called this method (the
                    // click handler's UI thread), so the callback runs there and can touch views.
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // dismiss can throw IllegalArgumentException when the dialog's window is
                        // no longer attached; the exception is caught so that the reply is still
                        // processed.
                        try {
                            progressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if (resultData != null) {

                            String received = resultData.getString("intent_service_result");
                            if (received != null) {
                                Gson gson = new Gson();
                                MizeResponse offlineResp = gson.fromJson(received, MizeResponse.class);
                                if (offlineResp != null && offlineResp.getMeta() != null && offlineResp.getMeta().getStatus() != null) {

                                    // The status check ignores case. A success reply with null
                                    // items leaves the current list as it is.
                                    if (offlineResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (offlineResp.getItems() != null) {
                                            // The items are turned back into JSON so that Gson can
                                            // map them onto ProductSupport[]; only the first
                                            // element is used.
                                            String jsonRespStr = gson.toJson(offlineResp.getItems());
                                            System.out.println("Jordan: service call success");

                                            ProductSupport [] supportArray = gson.fromJson(jsonRespStr, ProductSupport[].class);
                                            // An empty or null array leaves the earlier
                                            // productSupport value in place, and the check below
                                            // then binds that value's documents again.
                                            if(supportArray != null && supportArray.length > 0)
                                                productSupport = supportArray[0];

                                            if(productSupport != null && productSupport.getDocumentList() != null)
                                                setAdapterForOwnerSupportList(productSupport.getDocumentList());
                                            else
                                                owner_support_list.setAdapter(null);
                                        }
                                    } else {
                                        // Any non-success status is handed to showErrorDialog
                                        // together with its meta.
                                        showErrorDialog(offlineResp.getMeta());
                                    }
                                }
                            }
                        }
                    }
                };

                // The service receives the endpoint path, the method, the body, save_to_realm set
                // to false and the receiver that it reports back to.
                Intent mizeServiceIntent = new Intent(getActivity(), OfflineSyncIntentService.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL", "/productSupport/retrieve");
                bundle.putString("ServiceRequestType","POST");
                bundle.putString("postString", postObj.toString());
                bundle.putBoolean("save_to_realm",false);
                bundle.putParcelable("intent_service_listener", resultReceiver);
                mizeServiceIntent.putExtras(bundle);
                getActivity().startService(mizeServiceIntent);

            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Joins every app message's short description, each followed by a newline, into a single info
     * dialog. For the messages "A" and "B" the dialog text is "A\nB\n". Nothing is shown when meta
     * or its message list is null or empty.
     */
    private void showErrorDialog(ResponseMeta meta){
        try{
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String appMessageDescForDialog = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    appMessageDescForDialog+=meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(getActivity(),null,getActivity().getString(R.string.info),appMessageDescForDialog,getActivity().getString(R.string.ok));
            }
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    //Method for moving to another fragment
    public void moveToFragment(Fragment fragment) {

        // Navigates inside the activity_owner_support container and passes the item source from
        // KnowledgeCenterSpecs. Any failure is only printed.
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            navigationHandler.navigateExistingFragmentWithDifferentSmartBlock(R.id.activity_owner_support, getActivity().getSupportFragmentManager(), trans, fragment, KnowledgeCenterSpecs.getInstance().getItemSrc());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null list leaves whatever adapter is already set.
     */
    private void setAdapterForOwnerSupportList(List<Document> documentList){
        if(documentList != null){
            KCOwnerSupportResultsDisplayAdapter adapter = new KCOwnerSupportResultsDisplayAdapter(getActivity(), documentList);
            owner_support_list.setAdapter(adapter);
        }
    }

    }
