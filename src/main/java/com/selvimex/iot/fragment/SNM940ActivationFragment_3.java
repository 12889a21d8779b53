/*
 * Drives one screen of device activation. It shows entry fields for a device serial and a control
 * box serial, joins the phone to the device's own Wi-Fi network, reads the serial, SIM/ESN and
 * control box numbers from the device over HTTP, and requests a service ticket that opens a web
 * activation page. onCreateView stores the inflater, the container and the root view in static
 * fields and assigns the static WifiManager before it starts run_connection_and_retrieval_process.
 * That method's background thread loops until isConnected sees the device SSID, then launches
 * GetTask requests whose results update AppState and the shared simpleWaitDialog. generateST posts
 * for a ticket, saves it as the TICKET preference and opens a web view whose URL comes from
 * getTCCUrl or getVLUrl, chosen by AppState.selectedOption. Most state lives in static fields and
 * AppState, so the static methods that touch views or Wi-Fi depend on onCreateView having run
 * first.
 */
package com.selvimex.iot.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.iot.R;
import com.selvimex.iot.asynctaskpost.GenerateSTAsyncTaskPost;
import com.selvimex.iot.asynctaskpost.GetTCCAsyncTaskPost;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.AppState;
import com.selvimex.iot.common.CommonUtils;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.json.XML;

public class SNM940ActivationFragment_3 extends Fragment {

    // Debugging
    public final static String TAG = "SNM940ActivationFragment";
    /**
     * Counts connection threads that ended with an exception, including one that was interrupted
     * while sleeping; a loop that simply never connects does not raise it.
     */
    public static int connection_attempts = 0;
    /**
     * Once connection_attempts reaches this value (20), run_connection_and_retrieval_process shows
     * a toast instead of starting another thread, so the user must restart the app.
     */
    public static int max_connection_attempts = 20;
    /**
     * Root view returned by onCreateView; kept static so GetTask and the not-found dialog can find
     * the screen's text views and layouts without a fragment reference.
     */
    static LinearLayout fragment_view;
    /**
     * Assigned in onCreateView before startProcess runs, because isConnected reads it on every
     * pass of the connection loop.
     */
    static WifiManager mWifiManager;
    /**
     * Only one connection thread is meant to run: each new start interrupts the previous one.
     */
    private static Thread connectionThread;
    /**
     * Progress dialog shared by the connection thread and every GetTask result; its title and
     * message are rewritten as each value arrives from the device.
     */
    private static ProgressDialog simpleWaitDialog;
    private LinearLayout control_box_field_2;
    Bundle savedInstanceState;
    /**
     * Barcode entry layout that replaces control_box_field_2 when the not-found dialog is
     * confirmed; onCreateView fills its text field after a barcode scan returns.
     */
    static View barcode_scan_view;
    EditText vision_link_edittext, control_box_edittext;
    /**
     * Static copies of the inflater and container from onCreateView, used to inflate the barcode
     * layout from a static dialog callback.
     */
    static ViewGroup container;
    public boolean device_detected = false;
    static LayoutInflater inflater;
    /**
     * Filled from the activation.properties asset by initProps.
     */
    private Properties props = new Properties();
    private ProgressDialog progress;
    private LinearLayout layoutSNM;
    private View master_view;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    /**
     * Asks the user to confirm joining the device network: the SSID is shown as plain text while
     * the password is editable, prefilled and selected on focus so it can be overwritten in one
     * step.
     */
    public static void confirm_connection_dialog(final AppCompatActivity activity) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        LinearLayout linearLayoutAll = new LinearLayout(activity);
        linearLayoutAll.setLayoutParams(AppState.lpww);
        linearLayoutAll.setOrientation(LinearLayout.VERTICAL);
        linearLayoutAll.setPadding(10, 10, 10, 10);

        TextView SSIDlabel = new TextView(activity);
        SSIDlabel.setLayoutParams(AppState.lpfw);
        SSIDlabel.setText("SSID:");
        linearLayoutAll.addView(SSIDlabel);

        TextView SSIDdata = new TextView(activity);
        SSIDdata.setLayoutParams(AppState.lpfw);
        SSIDdata.setText(AppState.DEVICE_SSID);

        linearLayoutAll.addView(SSIDdata);

        TextView PASSLabel = new TextView(activity);
        PASSLabel.setLayoutParams(AppState.lpfw);
        PASSLabel.setText("Password:");

        linearLayoutAll.addView(PASSLabel);

        final EditText PASSWORD_et = new EditText(activity);
        PASSWORD_et.setLayoutParams(AppState.lpfw);
        PASSWORD_et.setText(AppState.DEVICE_PASSWORD);
        PASSWORD_et.setSelectAllOnFocus(true);
        PASSWORD_et.requestFocus();
        linearLayoutAll.addView(PASSWORD_et);


        builder.setTitle("Connect to device?");
        builder.setView(linearLayoutAll);
        builder
                .setMessage("Please confirm connection settings")
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password must reach AppState before the thread starts, because the
                        // connection loop reads DEVICE_PASSWORD each time it builds a
                        // WifiConfiguration.
                        AppState.DEVICE_PASSWORD = PASSWORD_et.getText().toString();
                        simpleWaitDialog = ProgressDialog.show(AppState.activity, "Connecting to SNM940", "Please wait while we retrieve all serial numbers and activation parameters. This may take a couple minutes.");
                        simpleWaitDialog.setCancelable(true);
                        run_connection_and_retrieval_process();
                        dialog.dismiss();
                    }
                })


                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves this screen entirely instead of just closing the dialog.
                        CommonUtils.goToPreviousFragment(AppState.activity);
                        dialog.dismiss();
                    }
                })
        ;
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Returns true only when the active network is connected and the current Wi-Fi SSID is the
     * device SSID. WifiInfo reports the SSID wrapped in double quotes, so with DEVICE_SSID set to
     * ABC the stored value "ABC" (quotes included) is compared with a quoted copy and matches. Any
     * other Wi-Fi network, even a connected one, gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifiNetwork = null;
        if (cm != null)
            wifiNetwork = cm
                    .getActiveNetworkInfo();
        // Refreshes the shared Wi-Fi info and current SSID in AppState as a side effect of every
        // check.
        AppState.WIFI_INFO = mWifiManager.getConnectionInfo();
        AppState.CURRENT_WIFI_SSID = AppState.WIFI_INFO.getSSID().toString();
        if (null != wifiNetwork
                && wifiNetwork.getState() == android.net.NetworkInfo.State.CONNECTED
                && AppState.CURRENT_WIFI_SSID.equals("\"" + AppState.DEVICE_SSID + "\"")) {
            return true;
        }
        return false;
    }

    /**
     * Shows a non-cancelable alert; on OK it swaps the control box tap target for a manual entry
     * and barcode scan layout.
     */
    public static void show_control_box_not_found_alert_dialog(String title, String message, final AppCompatActivity activity) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A null result means the layout was already swapped by an earlier
                        // confirmation, so the dialog only closes.
                        LinearLayout layout = (LinearLayout) fragment_view.findViewById(R.id.control_box_field_2);
                        if (layout != null) {
                            ViewGroup parent = (ViewGroup) layout.getParent();
                            // The barcode layout is added to the same parent the field was removed
                            // from, so it appears where the field used to be.
                            parent.removeView(layout);
                            barcode_scan_view = inflater.inflate(R.layout.snm940_activation_screen_3_control_box_barcode_layout, container, false);
                            parent.addView(barcode_scan_view);

                            Button ok_button = (Button) barcode_scan_view.findViewById(R.id.button1);
                            final EditText control_box_num = (EditText) barcode_scan_view.findViewById(R.id.EditText01);
                            ok_button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Whatever is typed is stored as the control box serial, which
                                    // getTCCUrl then places in the ticket URL, so it must be set
                                    // before generateST runs.
                                    AppState.CONTROL_BOX_SERIAL_NUM = control_box_num.getText().toString();


                                    generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));

                                }
                            });
                            Button barcode_button = (Button) barcode_scan_view.findViewById(R.id.Button01);
                            barcode_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent cameraTestActivityIntent = new Intent(AppState.activity, CameraTestActivity.class);
                                    // This flag tells onCreateView, when the fragment is rebuilt
                                    // after the scan, to copy CONTROL_BOX_SERIAL_NUM into the
                                    // barcode field and then clear the flag.
                                    AppState.getting_barcode_for_control_box = true;
                                    AppState.activity.startActivityForResult(cameraTestActivityIntent, 0);
                                }
                            });

                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })

        ;
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Requests a service ticket for the URL of the selected option, TCC or VL. On success the
     * first returned item is saved as the TICKET preference and a web view opens at that option's
     * URL with the ticket appended. When selectedOption is neither value, no service parameter is
     * set and nothing is opened after the ticket is saved.
     */
    public static void generateST(String tgt) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();

                if (response != null) {
                    if (null != response) {
                        if (null != response.getItems()) {

                            // The ticket is read back from preferences just below, so the saved
                            // value is the one put into the URL.
                            CommonUtilities.getInstance().savePreference(IOTSpecs.getInstance().activityInstance, "TICKET", response.getItems().get(0).toString());
                            if (AppState.selectedOption.equals("TCC")) {


                                Bundle bundle = new Bundle();
                                bundle.putString("URL", getTCCUrl() + "&ticket=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TICKET"));
                                IOTSpecs.getInstance().navigateToWebview(bundle);
                            }else if(AppState.selectedOption.equals("VL")){


                                Bundle bundle = new Bundle();
                                bundle.putString("URL", getVLUrl() + "&ticket=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TICKET"));
                                IOTSpecs.getInstance().navigateToWebview(bundle);
                            }
                        }
                    }
                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };


        Bundle param = new Bundle();
        // The service URL sent with the ticket request is the same URL the web view later opens,
        // apart from the added ticket parameter.
        if (AppState.selectedOption.equals("TCC")) {
            param.putString("service", getTCCUrl());
        } else if (AppState.selectedOption.equals("VL")) {
            param.putString("service", getVLUrl());
        }
        // The location parameter is read from the stored TGT preference.
        param.putString("location", CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));
        GenerateSTAsyncTaskPost generateSTAsyncTask = new GenerateSTAsyncTaskPost(IOTSpecs.getInstance().activityInstance, param, asyncTaskListener);
        // Runs on the shared AsyncTaskManager pool instead of AsyncTask's default serial queue.
        generateSTAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Builds the TCC page URL from the configured base, the stored CODE preference as account
     * number, the control box serial and an admin flag preference. For example, base B, code 42
     * and serial 77 give B&acctnum=42&userval=1&serialNumber=77 followed by the empty email field
     * and the admin flag. Each parameter, the first included, is joined with an ampersand.
     */
    public static String getTCCUrl() {
        String url = AppState.tcc_istore_url + "&acctnum=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "CODE") +
                "&userval=1"+
                "&serialNumber=" + AppState.CONTROL_BOX_SERIAL_NUM + "&issuedByEmail=&isMizeAdminUser=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "IS_TRIMBLE_ADMIN");
       return url;
    }

    /**
     * Same layout as getTCCUrl but with the VL base URL and the SNM940 serial in serialNumber,
     * which the tap handler sets to 0 when no serial is known.
     */
    public static String getVLUrl() {
        String url = AppState.vl_istore_url + "&acctnum=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "CODE") +
                "&userval=1"+
                "&serialNumber=" + AppState.SNM940_SERIAL_NUM + "&issuedByEmail=&isMizeAdminUser=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "IS_TRIMBLE_ADMIN");

        return url;
    }

    /**
     * Posts fixed activation parameters along with the stored ticket, then opens the SNM5 screen
     * at the TCC base URL with the ticket appended. The bundle key here is lowercase url, unlike
     * the URL key used for the web view bundles in generateST.
     */
    public static void getHtml() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();

                if (response != null) {
                    if (null != response) {
                        if (null != response.getItems()) {
                            try {
                                Bundle bundle = new Bundle();

                                bundle.putString("url", AppState.tcc_istore_url + "&ticket=" + CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TICKET"));
                                IOTSpecs.getInstance().navigateToSNM5(bundle);
                            } catch (Exception e) {
                                System.out.println(e);

                            }
                        }
                    }
                }

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        Bundle param = new Bundle();
        param.putString("cf", "mizeTCCActivation");
        param.putString("acctnum", "212602");
        param.putString("userval", "1");
        param.putString("serialNumber", "0");
        param.putString("issuedByEmail", "");
        param.putString("isMizeAdminUser", "Y");
        param.putString("ticket", CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TICKET"));

        GetTCCAsyncTaskPost generateSTAsyncTask = new GetTCCAsyncTaskPost(IOTSpecs.getInstance().activityInstance, param, asyncTaskListener);
        generateSTAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Starts, or restarts, the background thread that joins the device network and then asks the
     * device for its identifiers. The first call has no thread to interrupt, and the resulting
     * exception is swallowed. Interrupting an older thread while it sleeps makes it throw, which
     * counts as one failed attempt.
     */
    public static void run_connection_and_retrieval_process() {
        if (connection_attempts < max_connection_attempts) {
            try {
                connectionThread.interrupt();
            } catch (Throwable t) {
            }
            connectionThread = new Thread() {
                @Override
                public void run() {
                    try {

                        // Keeps trying without limit until isConnected is true; only an exception
                        // or an interrupt ends the loop early.
                        while (!isConnected(AppState.ctx)) {
                            WifiConfiguration wifiConfig = new WifiConfiguration();
                            wifiConfig.SSID = "\"" + AppState.DEVICE_SSID + "\"";
                            wifiConfig.preSharedKey = "\"" + AppState.DEVICE_PASSWORD + "\"";
                            // Each pass adds a fresh configuration for the device network before
                            // searching the configured list for it.
                            mWifiManager.addNetwork(wifiConfig);
                            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
                            for (WifiConfiguration cfg : configs) {
                                // Configured SSIDs are stored quoted, so the match uses the same
                                // quoted form that was written in wifiConfig.SSID.
                                if (cfg.SSID != null && cfg.SSID.equals("\"" + AppState.DEVICE_SSID + "\"")) {

                                    mWifiManager.disconnect();
                                    // Passing true to enableNetwork disables the other configured
                                    // networks so the phone prefers the device network, and
                                    // reconnect then applies the choice.
                                    mWifiManager.enableNetwork(cfg.networkId, true);
                                    mWifiManager.reconnect();
                                    break;
                                }
                            }
                            // Waits one second between passes so the association has time to
                            // finish before the next check.
                            Thread.sleep(1000);
                        }


                        // Checked again because the loop may have ended on the first check, when
                        // the phone was already on the device network.
                        if (isConnected(AppState.ctx)) {
                            // The dialog is a UI object, so its text is changed from the UI
                            // thread.
                            AppState.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    simpleWaitDialog.setTitle("Device Connected!");
                                    simpleWaitDialog.setMessage("Attempting to retrieve SNM940 Serial Number");
                                }
                            });
                            // A control box TCC activation asks only for the control box serial;
                            // every other type asks for the device serial and then the SIM/ESN
                            // number.
                            if (AppState.ACTIVATION_TYPE.equals("Control Box TCC Activation")) {
                                new GetTask().execute(AppState.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING);
                            } else {
                                new GetTask().execute(AppState.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING);
                                // execute uses AsyncTask's serial executor, so these two requests
                                // run one after the other and their results arrive in that order.
                                new GetTask().execute(AppState.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING);
                            }
                            // Set as soon as the requests are started, before any of their results
                            // have come back.
                            AppState.SNM940_CONNECTED = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // Each exception, an interrupt included, uses up one of the allowed
                        // attempts.
                        connection_attempts += 1;

                    }
                }
            };
            connectionThread.start();
        } else {

            CommonUtils.showToast("Exceeded max connection attempts, please restart app", AppState.activity);

        }
    }

    /**
     * Replaces the device request addresses in AppState with values from the activation.properties
     * asset. Each lookup falls back to the current AppState value, so a missing key leaves it
     * unchanged, and a missing or unreadable asset leaves all four unchanged.
     */
    public void initProps() {
        try {
            props.load(IOTSpecs.getInstance().activityInstance.getAssets().open("activation.properties"));
            // the device's addresses, where the installation sets them
            AppState.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING = props.getProperty("SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING", AppState.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING);
            AppState.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING = props.getProperty("SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING", AppState.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING);
            AppState.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING = props.getProperty("SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING", AppState.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING);
            AppState.SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING = props.getProperty("SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING", AppState.SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING);
        } catch (Exception ex) {
            System.out.println("Problem in loading activation");

        }

    }

    /**
     * Builds the screen and decides, from the selected option and the wifi activation feature,
     * whether to wait for a tap or to request the ticket straight away. It stores the inflater,
     * container and root view in the static fields that the static helpers use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // These assignments set static fields through this, so a later instance replaces the
        // values seen by every static method.
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        // Loads the device addresses before any connection can start, since the GetTask requests
        // are built from them.
        initProps();

        fragment_view = new LinearLayout(getActivity());
        fragment_view.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        master_view = inflater.inflate(R.layout.snm940_activation_screen_3, container, false);
        LinearLayout layoutSNM940 = (LinearLayout) master_view.findViewById(R.id.layoutSNM940);
        fragment_view.addView(master_view);
        final EditText SNMEditTextView = (EditText) master_view.findViewById(R.id.SNMEditTextView);
        final EditText controlBoxEditText = (EditText) master_view.findViewById(R.id.controlBoxEditText);
        layoutSNM = (LinearLayout) master_view.findViewById(R.id.layoutSNM);
        // Tapping the device area stores the typed serial, falls back to 0 when no serial is
        // known, marks the VL option and requests a ticket.
        layoutSNM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (connectedToInternet(getActivity())) {
                    // An empty field keeps the SNM940 serial already in AppState, which may have
                    // come from the device.
                    if (SNMEditTextView != null && SNMEditTextView.getText() != null && !SNMEditTextView.getText().toString().equals("")) {
                        AppState.SNM940_SERIAL_NUM = SNMEditTextView.getText().toString();
                    }
                    if (AppState.SNM940_SERIAL_NUM.equals("")) {
                        AppState.SNM940_SERIAL_NUM = "0";
                    }
                    AppState.selectedOption = "VL";
                    generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));

                } else {
                    CommonUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppState.activity);
                }

            }
        });


        final LinearLayout control_box_field_1 = (LinearLayout) master_view.findViewById(R.id.control_box_field_1);

        final View control_box_field_1_shadowView = master_view.findViewById(R.id.control_box_field_1_shadowView);


        control_box_field_2 = (LinearLayout) master_view.findViewById(R.id.control_box_field_2);
        // Tapping the control box area does the same with the control box serial and the TCC
        // option.
        control_box_field_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (connectedToInternet(getActivity())) {
                    if (controlBoxEditText != null && controlBoxEditText.getText() != null && !controlBoxEditText.getText().toString().equals("")) {
                        AppState.CONTROL_BOX_SERIAL_NUM = controlBoxEditText.getText().toString();
                    }
                    if (AppState.CONTROL_BOX_SERIAL_NUM.equals("")) {
                        AppState.CONTROL_BOX_SERIAL_NUM = "0";
                    }
                    AppState.selectedOption = "TCC";
                    generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));

                } else {
                    CommonUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppState.activity);
                }
            }
        });
        // For VL the control box fields are hidden. With wifi activation the device area is shown
        // and waits for a tap; without it the device area is hidden and the ticket is requested at
        // once, as if it had been tapped.
        if (AppState.selectedOption.equals("VL")) {
            control_box_field_1.setVisibility(View.GONE);
            control_box_field_2.setVisibility(View.GONE);
            control_box_field_1_shadowView.setVisibility(View.GONE);


            if (AccessControlManager.getInstance().isFeatureIncluded(IOTSpecs.getInstance().getActivityInstance(), "FEATURE_WIFI_ACTIVATION")) {
                layoutSNM940.setVisibility(View.VISIBLE);
                layoutSNM.setVisibility(View.VISIBLE);
            } else {
                layoutSNM940.setVisibility(View.GONE);
                layoutSNM.setVisibility(View.GONE);
                if (connectedToInternet(getActivity())) {
                    if (SNMEditTextView != null && SNMEditTextView.getText() != null && !SNMEditTextView.getText().toString().equals("")) {
                        AppState.SNM940_SERIAL_NUM = SNMEditTextView.getText().toString();
                    }
                    if (AppState.SNM940_SERIAL_NUM.equals("")) {
                        AppState.SNM940_SERIAL_NUM = "0";
                    }
                    AppState.selectedOption = "VL";
                    generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));

                } else {
                    CommonUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppState.activity);
                }
            }
        }

        // Runs after the VL block; when the VL block has already sent a request it has left
        // selectedOption as VL, so this block is skipped.
        if (AppState.selectedOption.equals("TCC")) {
            layoutSNM940.setVisibility(View.GONE);
            layoutSNM.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isFeatureIncluded(IOTSpecs.getInstance().getActivityInstance(), "FEATURE_WIFI_ACTIVATION")) {
                control_box_field_1.setVisibility(View.VISIBLE);
                control_box_field_2.setVisibility(View.VISIBLE);
            } else {
                control_box_field_1.setVisibility(View.GONE);
                control_box_field_2.setVisibility(View.GONE);
                if (connectedToInternet(getActivity())) {
                    if (controlBoxEditText != null && controlBoxEditText.getText() != null && !controlBoxEditText.getText().toString().equals("")) {
                        AppState.CONTROL_BOX_SERIAL_NUM = controlBoxEditText.getText().toString();
                    }
                    if (AppState.CONTROL_BOX_SERIAL_NUM.equals("")) {
                        AppState.CONTROL_BOX_SERIAL_NUM = "0";
                    }
                    AppState.selectedOption = "TCC";
                    generateST(CommonUtilities.getInstance().getPreference(IOTSpecs.getInstance().activityInstance, "TGT"));

                } else {
                    CommonUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppState.activity);
                }

            }
        }
        // A standard activation never shows the control box fields, whatever the selected option
        // is.
        if (AppState.ACTIVATION_TYPE.equals("Standard Activation")) {

            LinearLayout control_box_field_1_layout = (LinearLayout) fragment_view.findViewById(R.id.control_box_field_1);
            LinearLayout control_box_field_2_layout = (LinearLayout) fragment_view.findViewById(R.id.control_box_field_2);
            control_box_field_1_layout.setVisibility(android.view.View.GONE);
            control_box_field_2_layout.setVisibility(android.view.View.GONE);
        }

        // After a barcode scan the fragment is rebuilt, and the scanned serial already in AppState
        // is copied into the barcode layout that the not-found dialog inflated. That layout is
        // static, so it must have been created before the scan started.
        if (AppState.getting_barcode_for_control_box) {
            EditText control_box_num = (EditText) barcode_scan_view.findViewById(R.id.EditText01);
            control_box_num.setText(AppState.CONTROL_BOX_SERIAL_NUM);
            AppState.getting_barcode_for_control_box = false;
        }


        // Has to be assigned before startProcess, because the connection thread calls isConnected,
        // which reads this manager.
        mWifiManager = (WifiManager) IOTSpecs.getInstance().getActivityInstance().getSystemService(Context.WIFI_SERVICE);


        // Without internet the screen reports the problem and returns to the SNM1 screen; with it,
        // the Wi-Fi connection process may start.
        if (connectedToInternet(getActivity())) {

            startProcess();
        } else {

            CommonUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppState.activity);
            IOTSpecs.getInstance().navigateToSNM1();
        }


        return fragment_view;
    }

    /**
     * Handles scanner results for request code 1006 only, and ignores a null intent. On success
     * the barcodeString extra goes into the field that matches the selected option; on cancel the
     * failure extra is shown as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        if (requestCode == 1006) {
            if (imageReturnedIntent != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = imageReturnedIntent.getStringExtra("barcodeString");

                    if (AppState.selectedOption.equals("TCC")) {
                        control_box_edittext.setText(barcodeString);
                    } else if (AppState.selectedOption.equals("VL")) {
                        vision_link_edittext.setText(barcodeString);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Handle cancel
                    String failure = imageReturnedIntent.getStringExtra("failure");
                    Toast.makeText(getActivity(), failure, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Starts the device connection only when the wifi activation feature is enabled, and shows the
     * shared wait dialog before the thread starts, because thread and GetTask callbacks update
     * that dialog.
     */
    public void startProcess() {
        boolean isWifiActivationEnabled = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_WIFI_ACTIVATION");
        if (isWifiActivationEnabled) {
            simpleWaitDialog = ProgressDialog.show(IOTSpecs.getInstance().getActivityInstance(), "Connecting to SNM940", "Please wait while we retrieve all serial numbers and activation parameters. This may take a couple minutes.");
            simpleWaitDialog.setCancelable(true);
            run_connection_and_retrieval_process();
        }

    }
    /**
     * Hides the soft keyboard by using the window token of the view with this id in MainActivity;
     * a missing view does nothing and an exception is only logged.
     */
    public void hideSoftKeyboard(int id) {
        try {

            if (MainActivity.getInstance().findViewById(id) != null) {
                if ((InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(MainActivity.getInstance().findViewById(id).getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Hides the keyboard for both serial fields and closes the wait dialog; the catch covers a
     * dialog that was never shown and is still null.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard(R.id.controlBoxEditText);
        hideSoftKeyboard(R.id.SNMEditTextView);


        try {
            simpleWaitDialog.dismiss();
        } catch (Throwable t) {
        }

    }


    @Override
    public void onResume() {

        super.onResume();



    }


    /**
     * Unlike isConnected, this accepts any active network, and a connection still being set up
     * also counts as connected.
     */
    public boolean connectedToInternet(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * A SNM940/Control Box activation moves on to the SNM4 screen. Every other type returns to
     * SNM1, confirms the submission and disconnects Wi-Fi so the phone leaves the device network.
     */
    public static void proceed_to_activation_htmls() {
        if (AppState.ACTIVATION_TYPE.equals("SNM940/Control Box")) {
            IOTSpecs.getInstance().navigateToSNM4();
        } else {

            IOTSpecs.getInstance().navigateToSNM1();
            CommonUtils.show_alert_dialog_OK("SNM940 Activation Submitted!", "All activation parameters have been submitted. Please contact cellular service provider in the event the device is not communicating.", AppState.activity);
            ((WifiManager) AppState.ctx.getSystemService(Context.WIFI_SERVICE)).disconnect();

        }
    }
    /**
     * Sends one HTTP GET to a device address and routes the body to the handler that matches the
     * request, found by comparing the address with the AppState request strings.
     */
    public static class GetTask extends AsyncTask<String, String, String> {
        /**
         * Keeps the arguments from doInBackground so onPostExecute can tell which request produced
         * the result.
         */
        public String[] uri;

        @Override
        protected String doInBackground(String... passed_uri) {
            String responseBody = null;
            try {
                uri = passed_uri;
                HttpParams httpParameters = new BasicHttpParams();
                // Both the connection timeout and the read timeout are 15000 ms, so a silent
                // device fails this request after about 15 seconds.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                DefaultHttpClient client = new DefaultHttpClient(httpParameters);
                HttpGet httpget = new HttpGet(uri[0]);
                HttpResponse response = client.execute(httpget);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only status 200 yields a body. Any other status, a timeout or an I/O error is
                // printed, and the result is null.
                if (statusCode == 200) { // Status OK
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    responseBody = out.toString();
                    out.close();
                } else {
                    // Close the connection.
                    response.getEntity().getContent().close();
                    // The thrown exception is caught just below, so a non-200 status also ends
                    // with a null result rather than reaching the caller.
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            /// Run on UI thread as we are referencing and modifying UI elements
            AppState.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        System.out.println(result);

                        /// Check if it is the SNM940 serial number request and set display text fields
                        if (uri[0].equals(AppState.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING)) {

                            TextView SNM940SerialNumTextView = (TextView) fragment_view.findViewById(R.id.TextView03);
                            TextView SNM940ConnectionStatusTextView = (TextView) fragment_view.findViewById(R.id.TextView04);

                            JSONObject jObj = XML.toJSONObject(result);
                            JSONObject telematics = (JSONObject) CommonUtils.getInstance().getj(jObj, "Telematics");
                            String serialNum = CommonUtils.getInstance().getj(telematics, "DeviceNo").toString();


                            // A busy device restarts the whole connection process, which
                            // interrupts the current thread and may use up one attempt.
                            if (serialNum.contains("Device busy")) {
                                CommonUtils.getInstance().showToast("Device Busy, retrying..", AppState.activity);

                                run_connection_and_retrieval_process();
                            } else {
                                AppState.SNM940_SERIAL_NUM = serialNum;
                                SNM940SerialNumTextView.setText(serialNum);
                                SNM940ConnectionStatusTextView.setText("connected");
                                simpleWaitDialog.setTitle("SNM940 Serial# Retrieved!");
                                simpleWaitDialog.setMessage("Attempting to retrieve SNM940 SIM/ESN Number");
                            }

                        } else if (uri[0].equals(AppState.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING)) {
                            JSONObject jObj = null;
                            try {
                                jObj = XML.toJSONObject(result);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            String simOrESNNum = CommonUtils.getInstance().getj(jObj, "Telematics").toString();

                            if (simOrESNNum.contains("Device busy")) {
                                CommonUtils.getInstance().showToast("Device Busy, retrying..", AppState.activity);

                                run_connection_and_retrieval_process();
                            } else {
                                AppState.SNM940_SIM_OR_ESN_NUMBER = simOrESNNum;


                                simpleWaitDialog.setTitle("SNM940 SIM/ESN Number Retrieved!");
                                // Only the SNM940/Control Box type keeps the dialog open for a
                                // control box serial; for other types this is the last value, so
                                // the dialog closes.
                                if (AppState.ACTIVATION_TYPE.equals("SNM940/Control Box")) {
                                    simpleWaitDialog.setMessage("Attempting To Retrieve Control Box Serial Number");
                                } else {
                                    simpleWaitDialog.dismiss();
                                }
                            }
                        } else if (uri[0].equals(AppState.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING)
                                && !AppState.CONTROL_BOX_SERIAL_NUM.equals("Not Found") || !AppState.CONTROL_BOX_SERIAL_NUM.equals("")) {

                            TextView ControlBoxSerialNumTextView = (TextView) fragment_view.findViewById(R.id.textView1);
                            TextView ControlBoxStatusTextView = (TextView) fragment_view.findViewById(R.id.TextView02);


                            ImageView ControlBoxStatus = (ImageView) fragment_view.findViewById(R.id.imageView2);
                            // The serial is reset to Not Found before parsing, so a failed parse
                            // or a barcode scan in progress leaves it at Not Found.
                            AppState.CONTROL_BOX_SERIAL_NUM = "Not Found";

                            try {
                                // Unlike the other two replies, this one is parsed as JSON and
                                // read from the SerialNo key.
                                JSONObject jsonObj = new JSONObject(result);
                                String serialNum = jsonObj.getString("SerialNo");
                                if (serialNum.contains("Device busy") && (!AppState.getting_barcode_for_control_box)) {
                                    CommonUtils.getInstance().showToast("Device Busy, retrying..", AppState.activity);
                                    run_connection_and_retrieval_process();
                                } else {
                                    // While a barcode scan is pending, the device value is ignored
                                    // and the flag is cleared, so the scanned value is the one
                                    // used.
                                    if (AppState.getting_barcode_for_control_box) {
                                        AppState.getting_barcode_for_control_box = false;
                                    } else {
                                        AppState.CONTROL_BOX_SERIAL_NUM = serialNum;


                                        ControlBoxStatusTextView.setText("attached");
                                        ControlBoxSerialNumTextView.setText(AppState.CONTROL_BOX_SERIAL_NUM);
                                    }


                                    // Closes the dialog only when the control box serial, the
                                    // device serial and the SIM/ESN number are all known, that is,
                                    // neither empty nor Not Found.
                                    if ((!AppState.CONTROL_BOX_SERIAL_NUM.equals("Not Found") && !AppState.CONTROL_BOX_SERIAL_NUM.equals("")) &&
                                            (!AppState.SNM940_SERIAL_NUM.equals("Not Found") && !AppState.SNM940_SERIAL_NUM.equals("")) &&
                                            (!AppState.SNM940_SIM_OR_ESN_NUMBER.equals("Not Found") && !AppState.SNM940_SIM_OR_ESN_NUMBER.equals(""))) {
                                        simpleWaitDialog.dismiss();

                                    }
                                }
                                simpleWaitDialog.dismiss();
                            } catch (Throwable t) {
                                // Any parse or lookup failure also closes the dialog, so the user
                                // is not left waiting.
                                simpleWaitDialog.dismiss();
                            }


                        }


                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }
}
