/*
 * Keeps the app's shared runtime state as public static fields, so any class can read or overwrite
 * a value directly without creating an instance. The fields hold the Android context and activity,
 * the signed-in user's details and role number, the choices made on registration and locator
 * screens, Wi-Fi and control-box activation data, debug request logs, layout parameters and server
 * addresses. Numbered constants give the role, industry and locator codes that the matching int
 * fields are compared against. A few address strings are built from other fields once, when the
 * class is first loaded, so they do not follow later changes to those fields.
 */
package com.selvimex.iot.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppState {


    /**
     * Starts null; the web-view fragment passes it to its JavaScriptInterface, so it must be
     * assigned before that fragment is shown.
     */
    public static Context ctx;
    /**
     * The web-view fragment hands this to CommonUtils.goToPreviousFragment on a back press, so it
     * must point at the running activity.
     */
    public static AppCompatActivity activity;
    public static String JSON;
    public static String MASTER_REGISTRATION_ID;
    public static boolean getting_barcode_for_control_box = false;

    public static String DEVICE_SSID = "";
    public static String DEVICE_PASSWORD = "";
    public static String CURRENT_WIFI_SSID = "";
    public static String USB_storage_path = "";

    public static WifiInfo WIFI_INFO;


    public static String REGISTRATION_SUBMIT_CODE;
    public static String REGISTRATION_SUBMIT_TYPECODE;

    public static String ENTITY_TYPE;

    public static String USER_ID;
    public static String USER_TYPECODE;
    public static String USER_BUSINESS_ENTITY_CODE;
    public static String USER_CODE;
    public static String USER_NAME;
    public static String USER_BUSINESS_ENTITY_TYPECODE;
    public static String USER_BUSINESS_ENTITY_NAME;
    public static String USER_ROLE;
    /**
     * Meant to hold one of the role constants 0 to 8 below; an unassigned value reads 0, the same
     * as the first of them.
     */
    public static int USER_ROLE_NUM;
    public static String USER_EMAIL;

    // User role numbers
    public static final int TRIMBLE = 0;
    /**
     * Role codes are distinct consecutive values from 0 to 8, so they can be compared with ==
     * against USER_ROLE_NUM.
     */
    public static final int DEALER = 1;
    public static final int TRIMBLE_ADMIN = 2;
    public static final int TRIMBLE_SUPER_USER = 3;
    public static final int TRIMBLE_USER = 4;
    public static final int DEALER_ADMIN = 5;
    public static final int DEALER_SUPER_USER = 6;
    public static final int DEALER_USER = 7;
    public static final int CUSTOMER = 8;

    public static String USER_LOGIN_ID;
    public static String USER_LOGIN_PASSWORD;

    public static String SHIPPED_BUSINESS_ENTITIY_CODE;
    public static String INVOICED_BUSINESS_ENTITIY_CODE;
    public static String PRODUCT_BUSINESS_ENTITY_CODE;
    public static String PRODUCT_INVOICED_BUSINESS_ENTITIY_CODE;
    public static String CURRENT_SERVER_URL;

    public static Boolean SNM940_CONNECTED = false;
    public static boolean DEBUG_MODE_ACTIVE = false;
    // this should be true if we dont want register a product button
    public static boolean REGISTER_A_PRODUCT_NOT_SHOWN = false;

    //Debug option screen stuff
    public static ArrayList<String> debugquerystringparameters; //holds the querystring params
    /**
     * Like the other debug lists, this starts null and is not allocated here, so it must be
     * created before anything is added.
     */
    public static ArrayList<String> debugsearchtype; //what search occurred
    public static ArrayList<String> debugrequesturl; // last request target uri
    public static ArrayList<String> debugrequestmethod; // last request method
    public static ArrayList<String> debugrequestheaders; // last request headers
    public static ArrayList<String> debugrequestpayload; // last request payload
    public static ArrayList<String> debugrequestresponse; //the response this give when called
    public static Boolean debugtoggle = false;

    public static int maximumSearchableRadius = 8000;

    public static Boolean CUSTOMER_NEED_INFO = false;
    public static Boolean REGISTRATION_ALLOWED = false;
    public static Boolean UPDATE_ALLOWED = false;
    public static Boolean IS_DISTRIBUTION_PARTNER = false;
    public static Boolean REGISTRATION_EXISTS = false;


    //These veriable are for choosing if the user wants to use their locations mode or to merely give the address
    public static boolean USE_CURRENT_LOCATION_GPS;


    /**
     * The selection fields start as empty strings rather than null, so calling equals or length on
     * them before a selection is made does not throw.
     */
    public static String SELECTED_PART_NUMBER = "";

    public static String SELECTED_DESCRIPTION = "";

    public static String SELECTED_WARRANTY_STARTDATE = "";

    public static String SELECTED_CONTACT = "";

    public static String SELECTED_DISTRIBUTOR = "";

    public static String SELECTED_DISTRIBUTOR_TEXT = "";

    public static String SELECTED_DISTRIBUTION_PARTNER = "";

    public static String SELECTED_DISTRIBUTOR_CODE = "";

    public static String SELECTED_DISTRIBUTOR_TYPE_CODE = "";

    public static String TYPED_PROOF_NUM = "";

    public static String TYPED_NOTES = "";

    public static String TERRITORY;
    public static String SERVICE_AREA;

    // WIFI ACTIVATION STUFF
    public static String ACTIVATION_TYPE = "";
    /**
     * The web-view fragment injects this into its page unless it equals "0"; the default "" is not
     * "0", so an empty value is injected.
     */
    public static String CONTROL_BOX_SERIAL_NUM = "";
    public static String Customer_Details_JSON;
    public static String Business_Entity_Details_JSON;
    public static String Product_Details_JSON;

    /**
     * Defaults to 0, which matches HEAVY_CIVIL_CONSTRUCTION.
     */
    public static int INDUSTRY_SELECTED;
    public static final int HEAVY_CIVIL_CONSTRUCTION = 0;
    public static final int MAPPING_AND_GIS = 1;
    public static final int SURVEYING_AND_INFRASTRUCTURE = 2;

    /**
     * The web-view fragment compares this with "VL" and "TCC" when a page finishes loading, and
     * calls equals on it, so null there throws a NullPointerException; the back handler resets it
     * to "".
     */
    public static String selectedOption;

    public static ArrayList<String> all_wifi_components_list;
    public static ArrayList<String> trimble_components_list;
    public static ArrayList<String> other_components_list;
    public static ArrayList<Integer> connected_wifi_num_from_all_list;
    /**
     * -1 marks that no entry in the list is the connected one.
     */
    public static int connected_wifi_num_from_trimble_list = -1; // the index in the trimble list
    public static int connected_wifi_num_from_other_list = -1; // the index in the other list

    // SNM940 Variables
    public static boolean IS_SNM940_VERSION = true;
    public static String SERIAL_NUMBER;
    /**
     * The web-view fragment compares this with "0" before filling it into the page.
     */
    public static String SNM940_SERIAL_NUM = "";
    public static String SNM940_SIM_OR_ESN_NUMBER = "";
    public static Boolean SNM940_IS_CONNECTED = false;
    public static File SNM940_CONTROL_BOX_ACTIVATION_FILE;

    // these are to be used for the control box wifi
    public static String SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING = "http://192.168.88.4/__Status.json";
    public static String SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING = "http://192.168.88.4/__OptionKey";


    public static ArrayList<String> STORED_URLS;
    public static ArrayList<Bitmap> STORED_BITMAPS;
    public static ArrayList<String> STORED_IMAGEFILENAMES;
    public static ArrayList<String> STORED_IMAGGENERATEDEFILENAMES;

    public static List<String> option_keys_array_list;
    public static String master_contact_list_string; // to hold the master contact list

    /**
     * All four start null and must be assigned before they are used.
     */
    public static LinearLayout.LayoutParams lpwf;
    public static LinearLayout.LayoutParams lpfw;
    public static LinearLayout.LayoutParams lpww;
    public static LinearLayout.LayoutParams lpff;

    public static ArrayList<Object> mScanResults_ordered;

    /**
     * Unlike the Boolean flags above, these start null, so unboxing them in a condition before
     * they are set throws a NullPointerException.
     */
    public static Boolean distributor_selected;
    public static Boolean contact_selected;

    public static Boolean DISTRIBUTION_PARTNER_SELECTED_FROM_LOCATOR = false;

    public static String Distribution_Partners_Locator_List_JSON;
    public static String DISTRIBUTION_PARTNER_NAME;

    public static String TRAINING_LOCATOR_CATEGORY;


    // Used when setting the locator type -->> This allows differentiation betwenn the distribution partner locator, service provider locator and training center locator
    public static int LOCATOR_TYPE;
    public static final int LOCATOR_TYPE_DISTRIBUTION_PARTNER = 0;
    public static final int LOCATOR_TYPE_SERVICE_PROVIDER = 1;
    public static final int LOCATOR_TYPE_TRAINING_CENTER = 2;


    // Url Variables
    public static final String TRIMBLE_TEST_URL = "c";
    public static final String PRODUCTION_SERVER_TRIMBLE_1_1 = "https://portal.example";

    public static String istore_uat = "https://store-uat.example";
    public static String istore_prod = "https://store.example";

    /**
     * Both activation URLs are built from istore_prod once, at class load; assigning istore_prod
     * later does not change them.
     */
    public static String tcc_istore_url = istore_prod + "/OA_HTML/mizeCAcdLogin.jsp?sso_app=istore_two&cf=mizeTCCActivation";
    public static String vl_istore_url = istore_prod + "/OA_HTML/mizeCAcdLogin.jsp?sso_app=istore_two&cf=mizeVLActivation";

    public static String temp_ip = "http://192.168.88.3";
    /**
     * Copies temp_ip only at initialization, and the two request strings below are built from it
     * then; reassigning actual_ip later leaves them pointing at the old address.
     */
    public static String actual_ip = temp_ip;
    public static String SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING = actual_ip + "/telematics/request?get=DeviceNo";
    public static String SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING = actual_ip + "/telematics/request?get=CellID";

}
