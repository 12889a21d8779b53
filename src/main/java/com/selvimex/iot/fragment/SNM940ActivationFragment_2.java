/*
 * Scans nearby Wi-Fi networks and shows them in a three-column list, with networks whose SSID
 * contains "Trimble" placed first and labelled as SNM940 gateways. onCreateView builds an empty
 * container. If no network is active, it alerts and navigates back to the first SNM screen;
 * otherwise it shows a cancelable progress dialog. onResume registers a scan-results receiver,
 * starts a scan and saves the connected SSID in AppState. When results arrive, the receiver
 * rebuilds the shared AppState lists, inflates the list layout into the container and dismisses
 * the dialog. onPause unregisters the receiver and dismisses the dialog.
 */
package com.selvimex.iot.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.iot.R;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.iot.common.AppState;
import com.selvimex.iot.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SNM940ActivationFragment_2 extends Fragment {
    /**
     * Container returned by onCreateView; the receiver swaps in a freshly inflated list each time
     * scan results arrive.
     */
    LinearLayout fragment_view;
    /**
     * A new receiver object is created on each onResume and unregistered in onPause, so at most
     * one is registered while the fragment is resumed.
     */
    private BroadcastReceiver receiver;
    public boolean device_detected = false;
    public static final String TAG = "SNM940ActivationFragment";
    /**
     * Created only when a network is active in onCreateView; it stays null otherwise.
     */
    private ProgressDialog simpleWaitDialog;


    /**
     * The inflater, parent and state are kept from onCreateView because the receiver runs later
     * and needs them to inflate and build the list.
     */
    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;

    /**
     * Assigned in onResume right after the receiver is registered; the broadcast arrives
     * asynchronously, after that assignment.
     */
    WifiManager mWifiManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        // Built in code rather than inflated, so an empty view can be returned now and filled once
        // scan results exist.
        fragment_view = new LinearLayout(getActivity());
        fragment_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With no active network the container stays empty and the user is sent back to the first
        // SNM screen.
        if (connectedToInternet(getActivity()) == false) {
            CommonUtils.show_alert_dialog_OK("Info", "There is no internet connection. Please connect and try again.", AppState.activity);
            IOTSpecs.getInstance().navigateToSNM1();
        } else {
            simpleWaitDialog = ProgressDialog.show(getActivity(), "Searching for SNM940 device",
                    "Please wait while we locate all accessible SNM940 devices");

            // Lets the user dismiss the dialog with Back while the scan is still pending.
            simpleWaitDialog.setCancelable(true);

        }
        return fragment_view;
    }

    /**
     * Returns true when the active network is connected or still connecting. A null active
     * network, for example with every interface down, returns false. It does not test whether the
     * internet is actually reachable.
     */
    public boolean connectedToInternet(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerBR in onResume, so scan results are not handled while the fragment is
        // paused.
        unregisterBRs();
        if (simpleWaitDialog != null)
            simpleWaitDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before startScan, so the broadcast for this scan is not
        // missed.
        registerBR();

        // The connected flag is reset each time the screen resumes.
        AppState.SNM940_IS_CONNECTED = false;

        mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        mWifiManager.startScan();

        // WifiInfo.getSSID returns the name wrapped in double quotes when it decodes as UTF-8,
        // which is why the comparison below wraps each scan SSID in quotes.
        AppState.WIFI_INFO = mWifiManager.getConnectionInfo();
        AppState.CURRENT_WIFI_SSID = AppState.WIFI_INFO.getSSID();
    }

    private void registerBR() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {

                // The filter admits only this action, but the check keeps other intents from
                // rebuilding the list.
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {

                    List<ScanResult> mScanResults_all = mWifiManager.getScanResults();
                    System.out.println("wifi's found");
                    for (android.net.wifi.ScanResult s : mScanResults_all)
                        System.out.println(s);
                    // These local lists hold the full ScanResult objects, parallel to the
                    // SSID-only lists in AppState.
                    ArrayList<ScanResult> trimble_components_list_results = new ArrayList<ScanResult>();
                    ArrayList<ScanResult> other_components_list_results = new ArrayList<ScanResult>();

                    // order the wifi scan results so the SNM940s come first
                    AppState.mScanResults_ordered = new ArrayList<>();
                    // The AppState lists are replaced on every broadcast, so repeated scans never
                    // accumulate duplicates. The index fields are reset to -1.
                    AppState.trimble_components_list = new ArrayList<>();
                    AppState.other_components_list = new ArrayList<>();
                    AppState.connected_wifi_num_from_all_list = new ArrayList<>();

                    AppState.connected_wifi_num_from_trimble_list = -1;
                    AppState.connected_wifi_num_from_other_list = -1;

                    // The split is a case-sensitive substring test that keeps scan order within
                    // each group. Example: scan [Home, Trimble 123, Office] gives trimble [Trimble
                    // 123] and other [Home, Office].
                    for (int i = 0; i < mScanResults_all.size(); i++) {
                        if (mScanResults_all.get(i).SSID.contains("Trimble")) {
                            AppState.trimble_components_list.add(mScanResults_all.get(i).SSID);
                            trimble_components_list_results.add(mScanResults_all.get(i));
                        } else {
                            AppState.other_components_list.add(mScanResults_all.get(i).SSID);
                            other_components_list_results.add(mScanResults_all.get(i));
                        }
                    }

                    // SSIDs and ScanResults are concatenated in the same group order, so index i
                    // names the same network in all_wifi_components_list and mScanResults_ordered.
                    AppState.all_wifi_components_list = new ArrayList<>();
                    AppState.all_wifi_components_list.addAll(AppState.trimble_components_list);
                    AppState.all_wifi_components_list.addAll(AppState.other_components_list);

                    AppState.mScanResults_ordered.addAll(trimble_components_list_results);
                    AppState.mScanResults_ordered.addAll(other_components_list_results);

                    // Record the positions of the scan results matching the currently connected wifi
                    for (int i = 0; i < AppState.mScanResults_ordered.size(); i++) {
                        if (AppState.CURRENT_WIFI_SSID.equals("\"" + ((ScanResult) AppState.mScanResults_ordered.get(i)).SSID + "\""))
                            AppState.connected_wifi_num_from_all_list.add(Integer.valueOf(i));
                    }

                    // Three parallel column arrays with one entry per network, filled by the same
                    // index as the ordered lists.
                    String[] version = new String[AppState.all_wifi_components_list.size()];
                    String[] versionNumbers = new String[AppState.all_wifi_components_list.size()];
                    String[] serialNumbers = new String[AppState.all_wifi_components_list.size()];

                    for (int i = 0; i < version.length; i++) {
                        // Membership is decided by the SSID string. The first column depends on
                        // whether index i is one of the connected positions.
                        if(AppState.trimble_components_list.contains(AppState.all_wifi_components_list.get(i))){
                            // if component has "Trimble" in the name, assume its
                            // SNM940
                            if (AppState.connected_wifi_num_from_all_list.contains(i))
                                version[i] = "SNM940 Connected";
                            else
                                version[i] = "SNM940 Not Connected";

                            versionNumbers[i] = "Site Gateway";

                            // The serial column is the SSID passed through
                            // CommonUtils.get_digits_only.
                            serialNumbers[i] = CommonUtils.get_digits_only(AppState.all_wifi_components_list.get(i));

                        } else {
                            // Non-Trimble rows show the raw SSID, the BSSID and the security
                            // capabilities string instead.
                            version[i] = ((ScanResult) AppState.mScanResults_ordered.get(i)).SSID;
                            versionNumbers[i] = ((ScanResult) AppState.mScanResults_ordered.get(i)).BSSID;
                            serialNumbers[i] = ((ScanResult) AppState.mScanResults_ordered.get(i)).capabilities;

                        }
                    }

                    Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.animator.fade_anim);

                    // The three arrays are given in matching order: version, versionNumbers and
                    // serialNumbers line up with textView1, textView2 and textView3.
                    String[] key = {"Component_Connected","Gateway","Serial_Number"};
                    int[] id = {R.id.textView1,R.id.textView2,R.id.textView3};
                    ArrayList data = new ArrayList();
                    data.add(version);
                    data.add(versionNumbers);
                    data.add(serialNumbers);

                    int activationScreenID = R.layout.snm940_activation_screen_2;
                    int list_view = R.layout.snm940_screen_2_listview_item;

                    // attachToRoot is false, so container only supplies layout parameters; the
                    // view is attached below through fragment_view.
                    View list_item = inflater.inflate(activationScreenID,
                            container, false);

                    ListView lv = (ListView) list_item.findViewById(R.id.listView1);

                    // The helper returns the view to show, so list_item is reassigned from its
                    // result.
                    list_item = CommonUtils.getInstance().make_list_view_with_custom_linear_layouts(list_item, lv,
                            "screen_2", inflater, container, savedInstanceState, activationScreenID,
                            list_view, key, data, id, myAnimation);

                    // Clearing the previous children makes each scan replace the list rather than
                    // stack another copy.
                    fragment_view.removeAllViews();
                    fragment_view.addView(list_item);

                    // The close label and settings button live in the inflated layout, so they can
                    // be looked up only after it is added.
                    final TextView textView2 = (TextView)fragment_view.findViewById(R.id.close);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            IOTSpecs.getInstance().navigateToSNM1();
                        }
                    });

                    Button button_one = (Button) fragment_view.findViewById(R.id.button1);
                    button_one.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Opens the system Wi-Fi settings. Returning to the app runs onResume
                            // again, which starts a fresh scan.
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    });


                    final TextView resultsTextView = (TextView) fragment_view.findViewById(R.id.textView_results);

                    // Chooses the singular label only for exactly one network: 1 gives "1 result",
                    // while 0 gives "0 results".
                    if(AppState.all_wifi_components_list.size() == 1) {
                        resultsTextView.setText(AppState.all_wifi_components_list.size() + " result");
                    } else {
                        resultsTextView.setText(AppState.all_wifi_components_list.size() + " results");
                    }

                    simpleWaitDialog.dismiss();
                }

            }
        };
        // Registered on the activity, which is why onPause must unregister it through the same
        // activity.
        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private void unregisterBRs() {
        // Any exception, such as the one thrown for a receiver that is not registered, is logged
        // rather than rethrown.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
