/*
 * Shows the notification list fetched from the server page by page, keeps the header count in step
 * with it, and opens the record that a tapped notification points to. The resume, pull-to-refresh
 * and scroll paths all call getNotificationsList. Its callback
 * onNotificationsRetrieveTaskCompleted merges the page into notificationsList, rebuilds the
 * adapter, and on success with items starts a count request for the badge. A tap copies the row's
 * attributes into extraNotificationData and marks the notification read, or deletes it when alerts
 * auto-delete; the read or delete callback then passes that data to doFinish to open the record.
 * The paging fields, the clearAll flag and fields of the PushNotificationHandler singleton are
 * shared across these callbacks, and labels and strings are read through
 * ChannelConnectActivity.getInstance(), so that activity must exist while this one runs.
 */
package com.selvimex.channelconnect.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.NotificationsAdapter;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationDBManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;
import com.selvimex.pushnotification.notificationrequest.NotificationsReadUnRead;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTask;
import com.selvimex.pushnotification.notificationsdelete.NotificationsDeleteTaskListner;
import com.selvimex.pushnotification.notificationsreadunread.NotificationsReadUnReadTask;
import com.selvimex.pushnotification.notificationsreadunread.NotificationsReadUnReadTaskListener;
import com.selvimex.pushnotification.notificationsretrieve.GetNotificationsList;
import com.selvimex.pushnotification.notificationsretrieve.NotificationsRetrieveTaskListener;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is for the Notifications list will display in UI.
 *
 */

public class PushNotificationListActivity extends AppCompatActivity implements PushNotificationConstants, NotificationsRetrieveTaskListener, NotificationsReadUnReadTaskListener, AbsListView.OnScrollListener, NotificationsDeleteTaskListner, NotificationsCountTaskListener {

    /**
     * Bottom-bar badge views; they are looked up in initializeBottomBarViews and stay null until
     * it runs.
     */
    public ProgressBar bottomBar_notification_badge_progress;
    public TextView bottomBar_notification_bell_img;

    /**
     * One-based index of the page requested next. It is reset to 1 on resume, on pull-to-refresh
     * and after a successful clear-all, and raised by one in getNotificationsOnScroll. The scroll
     * and selection logic use the literal 10 rather than mPageSize, so the two agree only while
     * the page size stays 10.
     */
    public int mPageIndex = 1;
    public int mPageSize = 10;
    /**
     * List position last chosen by displayNotificationsList; the short-list branch there reuses it
     * as is.
     */
    public int mFocusedIndex = 0;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the activity being
     * destroyed.
     */
    private static PushNotificationListActivity instance;
    /**
     * Rows gathered across all loaded pages. It is null until the first successful page, replaced
     * when page 1 arrives again, and indexed directly by the item click listener.
     */
    public ArrayList<HomeList> notificationsList;
    private TextView txt_notification_bell_img = null;
    private ProgressBar notifications_badge_progress;
    /**
     * The three scroll metrics below are cached by onScroll, because onScrollStateChanged gets no
     * positions of its own.
     */
    private int totalItemCount;
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * First visible row seen at the last load-more check. A new page loads only when the user has
     * not scrolled above this row since then.
     */
    public int prevVisibleItem = 0;
    NotificationsAdapter notificationsAdapter;
    Button button_notification_clear_all;
    TextView text_title, text_cross_img;
    public View notification_view;
    public TextView txt_notification_badge = null;
    public TextView badge_layout_txt_number;
    Extra extraNotificationData;
    PushNotificationDBManager notificationDBManager;
    SQLiteDatabase database;
    ListView list_view_notifications;
    /**
     * True only between a confirmed clear-all that went out while online and its delete callback.
     * It tells the callback to reload the list instead of opening a record.
     */
    boolean clearAll = false;
    public TextView txt_no_notifications_display;
    public Typeface typeFace;
    private int currentScrollState = 0;
    /**
     * Shows the total record count from the latest retrieve response.
     */
    public static TextView txt_no_of_notifications;
    /**
     * Set by pull-to-refresh and consumed once by displayNotificationsList, which then scrolls to
     * the top.
     */
    private boolean isPulltoRefresh = false;
    public Button bottom_bar_homeIcon;
    public Button btm_bar_customer360_icon;
    public Button btm_bar_product360_icon;
    public Button bottom_bar_calendar_icon;
    public View bottomBarLayout;
    public Button btm_bar_indirect_time_icon;

    SwipeRefreshLayout swipe_to_refresh;

    /**
     * Returns the live activity, or null once it has been destroyed. The bottom-bar listeners pass
     * the result on as their context.
     */
    public static PushNotificationListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Apply the app theme programmatically.
         */
        setAppTheme();
        // Slides in from the right; the cross button and the back press use the reverse pair.
        this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        setContentView(R.layout.activity_push_notification);
        // The static instance is set here and cleared in onDestroy. Bottom-bar actions pass it as
        // their context.
        instance = this;
        /**
         * Get the widgets from the layout file.
         */
        list_view_notifications = (ListView) findViewById(R.id.list_view_notifications);
        swipe_to_refresh = (SwipeRefreshLayout) findViewById(R.id.noftctn_swipe_to_refresh);
        // A refresh starts over from page 1. The list stays disabled until handleSwipeToRefresh
        // runs, which happens on every retrieve outcome and in the offline branch of
        // getNotificationsList.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This shared flag is cleared again in handleSwipeToRefresh.
                CommonUtilities.getInstance().hideProgressBar = true;
                isPulltoRefresh = true;
                mPageIndex = 1;
                prevVisibleItem = 0;
                list_view_notifications.setEnabled(false);  // disable the list_view_notifications on refreshing.
                getNotificationsList();
            }
        });

        /*Setting the colors to the swipe_to_refresh from the MizeSelector*/
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

        /**
         * Create a typeface variable to access the Ccmize font from the assets.
         */
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        notificationDBManager = new PushNotificationDBManager(this);
        button_notification_clear_all = (Button) findViewById(R.id.button_notification_clear_all);
        txt_no_notifications_display = (TextView) findViewById(R.id.txt_no_notifications_display);
        /**
         * Initialize and customize the ActionBar.
         */
        ActionBar androidActionBar = getSupportActionBar();
        // The default home, title and up arrow are hidden so that only the custom view below, with
        // its title and close cross, is shown.
        androidActionBar.setDisplayShowHomeEnabled(false);
        androidActionBar.setDisplayShowTitleEnabled(false);
        androidActionBar.setDisplayHomeAsUpEnabled(false);
        View customNav = LayoutInflater.from(this).inflate(R.layout.push_notification_actionbar_custom, null);
        text_title = (TextView) customNav.findViewById(R.id.text_new_notification_actionbar_title);
        text_cross_img = (TextView) customNav.findViewById(R.id.text_notification_cross_Image);
        text_cross_img.setText(R.string.icon_cross);
        text_cross_img.setTypeface(typeFace);
        text_cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing plays the reverse slide, just as onBackPressed does.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });

        CXBranding.getInstance().setActionBarTitleColor(PushNotificationListActivity.this, text_title);
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, text_cross_img);
        CXBranding.getInstance().setActionBarColor(PushNotificationListActivity.this, customNav);
        androidActionBar.setCustomView(customNav);
        androidActionBar.setDisplayShowCustomEnabled(true);
        txt_no_of_notifications = (TextView) findViewById(R.id.txt_no_of_notifications);

        // This must run before the listeners below are set, because it assigns the bottom-bar
        // buttons. It also relies on typeFace, which is created a few lines earlier.
        initializeBottomBarViews();
        bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SBNavUtils sbNavUtils = new SBNavUtils();
                sbNavUtils.launchChannelConnectActivity(PushNotificationListActivity.getInstance());
            }
        });
        btm_bar_product360_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle productInfoBundle = new Bundle();
                // Opens the product search as a fresh search; these bundle keys are read by
                // SBNavUtils.
                productInfoBundle.putString("CURRENT_SB_NAME", "Product 360");
                productInfoBundle.putString("CURRENT_SB_SRC", "sb_product_information");
                productInfoBundle.putBoolean("IS_FROM_PROD_INFO", false);
                new SBNavUtils().openProductInfoSearchActivity(PushNotificationListActivity.getInstance(), productInfoBundle);
            }
        });
        btm_bar_customer360_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle customer360Bundle = new Bundle();
                // Both keys are sent empty for the customer search.
                customer360Bundle.putString("CURRENT_SB_NAME", "");
                customer360Bundle.putString("CURRENT_SB_SRC", "");
                new SBNavUtils().openCustomer360SearchActivity(PushNotificationListActivity.getInstance(), customer360Bundle);
            }
        });
        btm_bar_indirect_time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SBNavUtils sbNavUtils = new SBNavUtils();
                sbNavUtils.launchServiceOverviewActivity(getInstance());
            }
        });

        list_view_notifications.setOnScrollListener(this);

        list_view_notifications.setOnItemClickListener(new AdapterSingleClickListener() {

            @Override
            public void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * Fetching the notification details from the list of notifications.
                 */
                Attributes[] attributesArray = notificationsList.get(position).getAttributes();
                String entityId;
                String entityStatus;
                String entityType;
                String entityCode;
                String submittedBy;
                String additionalInfo;
                String notificationsId;
                entityId = null;
                entityStatus = null;
                entityType = null;
                entityCode = null;
                submittedBy = null;
                additionalInfo = null;
                notificationsId = null;

                // Attribute names outside the switch are ignored, and when a name repeats the
                // later value wins. A field with no matching attribute stays null, so
                // notificationsId can reach changeStatusOfNotificationRead as null.
                for (int j = 0; j < attributesArray.length; j++) {
                    String attrName = attributesArray[j].getName();
                    String attValue = attributesArray[j].getValue();
                    switch (attrName) {
                        case "entityCode":
                            entityCode = attValue;
                            break;
                        case "entityId":
                            entityId = attValue;
                            break;
                        case "entityStatus":
                            entityStatus = attValue;
                            break;
                        case "entityType":
                            entityType = attValue;
                            break;
                        case "notificationAttribute1":
                            submittedBy = attValue;
                            break;
                        case "additionalInfo":
                            additionalInfo = attValue;
                            break;
                        case "master_Id":
                            notificationsId = attValue;
                            break;
                    }
                }

                extraNotificationData = new Extra();
                extraNotificationData.setEntityId(entityId);
                extraNotificationData.setEntityStatus(entityStatus);
                extraNotificationData.setEntityType(entityType);
                extraNotificationData.setEntityCode(entityCode);
                extraNotificationData.setSubmittedBy(submittedBy);

                if (additionalInfo != null) {
                    // additionalInfo is a list of key=value pairs separated by '&'
                    if (!additionalInfo.isEmpty()) {
                        // Example: "tab=2&goto=notes" yields the tab "2" and the section "notes".
                        // The value is everything after the first '=' in the token, and
                        // StringTokenizer drops empty pieces such as those from "&&".
                        StringTokenizer stringTokenizer = new StringTokenizer(additionalInfo, "&");
                        while (stringTokenizer.hasMoreElements()) {
                            String token = stringTokenizer.nextToken();
                            if (token != null && token != null) {
                                if (token.contains("tab=")) {
                                    extraNotificationData.setTab(token.substring(token.indexOf('=') + 1, token.length()));
                                }
                                if (token.contains("goto=")) {
                                    extraNotificationData.setSection(token.substring(token.indexOf('=') + 1, token.length()));
                                }
                            }
                        }
                    }
                }

                // The read or delete request sent here finishes in a callback, which opens the
                // record by way of doFinish.
                changeStatusOfNotificationRead(notificationsId);
            }

        });

        /**
         * called when clear button will be given.
         */
        button_notification_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so only the Yes or Cancel button closes it. Its
                // button labels come from ChannelConnectActivity's resources.
                final AlertDialog alertDialog = new AlertDialog.Builder(
                        PushNotificationListActivity.this).create();
                String positiveMessage = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_YES);
                String negativeMessage = ChannelConnectActivity.getInstance().getResources().getString(R.string.CC_CANCEL);

                alertDialog.setCancelable(false);

                alertDialog.setMessage(getResources().getString(R.string.NOTIFICATION_CLEAR_ALL_MSG));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // When deleteIds is empty, Yes does nothing. The whole id string is sent
                        // as one request. clearAll becomes true only when the device is online;
                        // offline, deleteNotifications just shows the toast.
                        if (!(PushNotificationHandler.getInstance().deleteIds.equals(""))) {
                            deleteNotifications(PushNotificationHandler.getInstance().deleteIds);
                            clearAll = ConnectionManager.getInstance().isInternetAvailable(PushNotificationListActivity.this);
                        }
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        displayLocalLabel();
    }

    private void displayLocalLabel() {
        // For this client the title carries the cached count, for example "Notifications(5)".
        // onNotificationsCountTaskCompleted rebuilds it once a fresh count arrives.
        if (Utils.getInstance().isAClient("HP")) {
            text_title.setText(setLocalizationToString(R.string.Label_notifications, R.string.Notifications) + "(" + PushNotificationHandler.getInstance().notificationsCount + ")");
        } else {
            text_title.setText(setLocalizationToString(R.string.Label_notifications, R.string.Notifications));
        }

        button_notification_clear_all.setText(setLocalizationToString(R.string.LABEL_NOTIFICATION_CLEARALL, R.string.Notification_clearAll));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Portrait is forced only when this feature is included; otherwise the orientation set
        // elsewhere is left alone.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The list is fetched again from page 1 on every resume.
        mPageIndex = 1;
        prevVisibleItem = 0;
        // onResume also runs right after onCreate, so this call performs the first load as well.
        getNotificationsList();
    }

    /**
     * Resolves labelId to a label key, looks that key up in LocalizationHelper, and returns the
     * localized text. When the lookup gives null it returns the defaultString resource instead.
     * Both resources are read through ChannelConnectActivity's resources, not this activity's.
     */
    private String setLocalizationToString(final int labelId, final int defaultString) {
        return LocalizationHelper.getInstance().
                getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(labelId)) != null ? LocalizationHelper.getInstance().
                getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(labelId)) : ChannelConnectActivity.getInstance().getResources().getString(defaultString);
    }

    /**
     * Asks for the notification count using the entity name found under
     * "NotificationWQResultsCount" in entity_names.properties. The badge spinner and the result
     * are handled in the count task callbacks below.
     */
    public void getNotificationsCount() {
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            NotificationEntityName entityName = new NotificationEntityName();
            entityName.setEntityName(CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(), "entity_names.properties", "NotificationWQResultsCount"));
            new NotificationsCountTask(this).getNotificationsCount(PushNotificationListActivity.this, null, entityName);
        } else {
            /**
             * If internet is not available.
             */
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param notificationId it will comes when we select a list item from the list.
     *                       for updating notification status from UnRead to Read.
     */
    public void changeStatusOfNotificationRead(String notificationId) {
        /**
         * If alerts are set to auto delete, the notification is deleted
         * instead of being marked as read.
         */
        System.out.println("AlertsAutoDelete : " + CommonUtilities.getInstance().isAlertsAutoDelete(this));
        // With auto-delete on, the tapped notification is deleted. Since clearAll is false at that
        // point, the delete callback then opens the record just as a successful read would.
        if (CommonUtilities.getInstance().isAlertsAutoDelete(this)) {
            deleteNotifications(notificationId);
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                NotificationsReadUnRead notificationsReadUnRead = new NotificationsReadUnRead();
                // Exactly one id is marked "Read". The result arrives in
                // onNotificationsReadUnReadTaskCompleted.
                notificationsReadUnRead.setNotificationStatus("Read");
                notificationsReadUnRead.setWqNotificationIds(new String[]{notificationId});
                new NotificationsReadUnReadTask(this).markNotificationsReadUnRead(ChannelConnectActivity.getInstance(), null, notificationsReadUnRead);
            } else {
                /**
                 * If internet is not available.
                 */
                Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @param notificationId it will comes when we select a list item from the list.
     *                       for delete the list item from the list.
     */
    public void deleteNotifications(String notificationId) {
        // The given string is wrapped as a single array element. For clear-all it is the whole
        // deleteIds string, so it goes out as one id entry; no splitting happens here.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            NotificationsDeleteList notificationsDeleteList = new NotificationsDeleteList();
            notificationsDeleteList.setWqNotificationIds(new String[]{notificationId});
            System.out.println("Delete notification ids :" + notificationId);
            new NotificationsDeleteTask(this).deleteNotifications(this, null, notificationsDeleteList);
        } else {
            /**
             * If internet is not available.
             */
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Apply the app theme programmatically.
     */
    private void setAppTheme() {
        // Runs from onCreate before setContentView, so the style covers the inflated views.
        CXBranding.getInstance().setAppTheme(PushNotificationListActivity.this, R.style.BlueActionBarTheme);
    }

    /**
     * called while notifications will be fetch while activity start.
     */
    public void getNotificationsList() {
        // Requests page mPageIndex of size mPageSize, with the entity name found under
        // "NotificationWQ". When offline it also stops any pull-to-refresh spinner, because no
        // callback will arrive to do it.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            GetNotificationsList notifications = new GetNotificationsList();
            Bundle bundle = new Bundle();
            bundle.putString("entityName", CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(), "entity_names.properties", "NotificationWQ"));
            notifications.getNotificationsList(this, bundle, mPageIndex, mPageSize, PushNotificationListActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
            handleSwipeToRefresh();
        }
    }

    /**
     * Same request as getNotificationsList but with a caller-given page, and it leaves the fields
     * and the refresh spinner untouched.
     */
    public void getNotificationsListAfterDelete(int pageIndex, int pageSize) {
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            GetNotificationsList notifications = new GetNotificationsList();
            Bundle bundle = new Bundle();
            bundle.putString("entityName", CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(), "entity_names.properties", "NotificationWQ"));
            notifications.getNotificationsList(this, bundle, pageIndex, pageSize, PushNotificationListActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNotificationsRetrieveTaskStarted() {

    }

    @Override
    public void onNotificationsRetrieveTaskProgress(int progress) {

    }

    @Override
    public void onNotificationsRetrieveTaskCompleted(MizeResponse mizeResponse) {
        /**
         * Handle the response from the NotificationsRetrieveTask class.
         */
        if (mizeResponse != null) {
            if (mizeResponse.getMeta() != null) {
                if (mizeResponse.getMeta().getTotalRecords() != null) {
                    // The clear-all button stays visible unless the delete feature is included and
                    // the delete privilege is missing. This runs only when the response carries a
                    // total.
                    if (txt_no_of_notifications != null) txt_no_of_notifications.setText(mizeResponse.getMeta().getTotalRecords() + "");
                    // show hide notification clear all button based on access privileges.
                    if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_NOTIFICATION_DEDLETE")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(this, "NOTIFICATION_DELETE", null, null)) {
                            button_notification_clear_all.setVisibility(View.VISIBLE);
                        } else {
                            button_notification_clear_all.setVisibility(View.GONE);
                        }
                    } else {
                        button_notification_clear_all.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Success with items merges and shows the page and then refreshes the count. Success
            // without items only stops the spinner. Any other status stops the spinner, refreshes
            // the count, and may show the empty message.
            if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (mizeResponse.getItems() != null) {
                    handleNotificationsList(new Gson().toJson(mizeResponse.getItems()));
                    getNotificationsCount();
                }
                handleSwipeToRefresh();
            } else {
                handleSwipeToRefresh();
                getNotificationsCount();

                if (list_view_notifications.getAdapter() != null) {
                    // The empty message appears only when the list is at the top and holds no
                    // rows, so a failed later page leaves the rows already shown.
                    if (prevVisibleItem <= 0 && list_view_notifications.getAdapter().getCount() <= 0) {
                        handleZeroNotifications(mizeResponse);
                    }
                } else {
                    handleZeroNotifications(mizeResponse);
                }
            }
        } else {
            handleSwipeToRefresh();
        }
    }

    private void handleSwipeToRefresh() {
        // This acts only while a pull-to-refresh is running, so for loads started by resume or
        // scrolling it does nothing.
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            list_view_notifications.setEnabled(true);
        }
    }

    /**
     * @param meta handle the error response from service.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        // Joins each short description followed by a newline: messages "A" and "B" give "A\nB\n".
        // With no messages, no dialog is shown.
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String appMsg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                appMsg += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            /**
             * show the error message to user.
             */
            CommonUtilities.getInstance().showDialog(PushNotificationListActivity.this, null, "Info", appMsg, "Ok");
        }
    }

    /**
     * Shows the empty message when there are no notifications to display.
     */
    private void handleZeroNotifications(MizeResponse response) {
        txt_no_notifications_display.setVisibility(View.VISIBLE);
    }

    /**
     * @param responseData the notification list will parse and staore into the Array
     */
    private void handleNotificationsList(String responseData) {
        // The items are serialized to JSON and parsed back, which turns the response's generic
        // items into HomeList rows. Page 1 replaces the accumulated list and later pages append to
        // it. For example, after pages 1 and 2 there are 20 rows; a refresh resets mPageIndex to 1
        // and leaves only the fresh 10.
        Gson gson = new Gson();
        HomeList[] notification = gson.fromJson(responseData, HomeList[].class);
        if (notificationsList == null) {
            notificationsList = new ArrayList<>();
        }
        if (notificationsList.size() >= 1 && mPageIndex == 1) {
            notificationsList = new ArrayList<>();
        }
        {
            if (notification != null && notification.length > 0) {
                for (int i = 0; i < notification.length; i++) {
                    notificationsList.add(notification[i]);
                }
            }
        }
        /**
         * Update the list in UI.
         */
        displayNotificationsList();
    }

    private void displayNotificationsList() {
        if (notificationsList != null) {
            // Each call makes a new adapter, which drops the scroll position, so the branches
            // below choose where to land.
            notificationsAdapter = new NotificationsAdapter(this, notificationsList);
            list_view_notifications.setAdapter(notificationsAdapter);
            /**
             * Choose the item to scroll to based on how many pages are loaded.
             */
            if (notificationsList.size() > 10 && notificationsList.size() < 20) {
                list_view_notifications.setSelection(notificationsList.size());
            } else if (notificationsList.size() >= 10) {
                // After deletions the view returns to the row that was at the top before the
                // reload, and the shared counter is then reset.
                if (PushNotificationHandler.getInstance().deletedNotificationsCount > 0) {
                    mFocusedIndex = firstVisibleItem;
                    list_view_notifications.setSelection(mFocusedIndex);
                    PushNotificationHandler.getInstance().deletedNotificationsCount = 0;
                } else if (isPulltoRefresh) {
                    mFocusedIndex = 0;
                    list_view_notifications.setSelection(mFocusedIndex);
                    isPulltoRefresh = false;
                } else {
                    // Otherwise it lands near the first row of the newest page: with 30 rows,
                    // mFocusedIndex is 20 and the selection is 18.
                    mFocusedIndex = notificationsList.size() - 10;
                    list_view_notifications.setSelection(mFocusedIndex - 2);
                }
            } else {
                // Fewer than 10 rows keeps the previous mFocusedIndex.
                list_view_notifications.setSelection(mFocusedIndex);
            }

            // code to remove dividers
            list_view_notifications.setDivider(null);

            list_view_notifications.setDividerHeight(0);
        }
    }

    @Override
    public void onNotificationsReadUnReadTaskStarted() {

    }

    @Override
    public void onNotificationsReadUnReadTaskProgress() {

    }

    /**
     * @param mizeResponse
     *                     Opens the notification's record once the mark as read is succesful,
     *                     otherwise shows the service error.
     */
    @Override
    public void onNotificationsReadUnReadTaskCompleted(MizeResponse mizeResponse) {
        // On SUCCESS the record is opened. A failure with meta shows the service messages, and a
        // null response does nothing.
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            doFinish();//  open the notification's record
        } else {
            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleServiceFailure(mizeResponse.getMeta()); // handle error from service
            }
        }
    }

    /**
     * prepares json String, from extra notification object, to be used to open the notification's record
     */
    public void doFinish() {
        // Converts extraNotificationData, filled by the last row tap, to JSON and hands it to
        // SmartBlockHandler to open the record. On an IOException the trace is printed and nothing
        // opens.
        try {
            JSONParser<Extra> jsonParser = new JSONParser<Extra>();
            String jsonString = jsonParser.convertDomainToJson(extraNotificationData);
            SmartBlockHandler smartBlockHandler = new SmartBlockHandler(PushNotificationListActivity.this);
            smartBlockHandler.openRecordWithOutInbox(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // A value of 0 is AbsListView.SCROLL_STATE_IDLE; only that state allows a page load in
        // getNotificationsOnScroll.
        currentScrollState = scrollState;

        System.out.println("raj scrollState :" + scrollState);
        getNotificationsOnScroll();
    }

    public void getNotificationsOnScroll() {
        // loadMore is true when the last row is visible: first 5, visible 5, total 10 gives 10 >=
        // 10. A page is fetched only when the list is idle, the user has not scrolled up, and
        // mPageIndex <= totalItemCount / 10. Example: 20 rows with mPageIndex 2 gives a limit of
        // 2, so page 3 is requested; 15 rows with mPageIndex 2 gives a limit of 1, so nothing is
        // fetched.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        System.out.println("raj firstVisibleItem :" + firstVisibleItem);
        System.out.println("raj visibleItemCount :" + visibleItemCount);
        System.out.println("raj totalItemCount onScrollStateChanged :" + totalItemCount);
        System.out.println("raj loadMore :" + loadMore);
        System.out.println("raj prevVisibleItem :" + prevVisibleItem);

        int maxPageIndex = totalItemCount / 10;
        if (loadMore && totalItemCount > 0) {
            if (currentScrollState == 0 && prevVisibleItem <= firstVisibleItem) {
                if (mPageIndex <= maxPageIndex) {
                    mPageIndex++;
                    getNotificationsList();
                }
            }
            // Remembers the current top row so the next check can tell whether the user has
            // scrolled upward.
            if (prevVisibleItem != firstVisibleItem) {
                prevVisibleItem = firstVisibleItem;
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires many times while scrolling, so it only caches the values; loading is decided
        // on state changes.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        // When the badge item is hidden for this client, the badge fields stay null, and the count
        // callbacks check for that.
        final MenuItem menuItem = menu.findItem(R.id.notificationBadge);
        View actionView = menuItem.getActionView();
        if (Utils.getInstance().isAClient("HP")) {
            menu.findItem(R.id.notificationBadge).setVisible(false);
        } else {
            menu.findItem(R.id.notificationBadge).setVisible(true);

            txt_notification_badge = (TextView) actionView.findViewById(R.id.notification_badge_number);
            notifications_badge_progress = (ProgressBar) actionView.findViewById(R.id.notifications_badge_progress);
            txt_notification_bell_img = (TextView) actionView.findViewById(R.id.txt_notification_bell);
            txt_notification_bell_img.setTypeface(typeFace);
            /*** Updating the notifications count on UI*/
            if (PushNotificationHandler.getInstance().notificationsCount != null) {
                // Shows the last count cached in PushNotificationHandler until a fresh count
                // arrives.
                txt_notification_badge.setText(PushNotificationHandler.getInstance().notificationsCount);
            }
            CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, txt_notification_bell_img);
        }
        return true;
    }

    @Override
    public void onNotificationsDeleteTaskStarted() {

    }

    @Override
    public void onNotificationsDeleteTaskProgress() {

    }

    @Override
    public void onNotificationsDeleteTaskCompleted(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            // A finished clear-all resets the shared id string and the flag, empties the list, and
            // reloads from page 1. Any other successful delete comes from an auto-delete tap and
            // opens that record.
            if (clearAll) {
                PushNotificationHandler.getInstance().setDeleteIds("");
                clearAll = false;

                if (notificationsList != null) {
                    // Removing in place keeps the list object that was passed to the current
                    // adapter, which notifyDataSetChanged below redraws before the reload returns.
                    while (notificationsList.size() > 0) {
                        notificationsList.remove(0);
                    }
                }
                prevVisibleItem = 0;
                mPageIndex = 1;
                getNotificationsList();
                notificationsAdapter.notifyDataSetChanged();
            } else {
                doFinish();//  open the notification's record
            }


        } else {
            // On failure the service messages are shown and the list is left as it is.
            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleServiceFailure(mizeResponse.getMeta()); // handle error from service
            }
        }
    }

    @Override
    public void onNotificationsCountTaskStarted() {
        // the badge views are only set up when the badge menu item is shown
        if (notifications_badge_progress != null)
            notifications_badge_progress.setVisibility(View.VISIBLE);
        if (txt_notification_badge != null)
            txt_notification_badge.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNotificationsCountTaskProgress() {

    }

    @Override
    public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse) {
        // The spinner is hidden and the badge shown again whatever the outcome.
        if (notifications_badge_progress != null)
            notifications_badge_progress.setVisibility(View.INVISIBLE);
        if (txt_notification_badge != null)
            txt_notification_badge.setVisibility(View.VISIBLE);
        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            // A count of zero or more is shown on the badge and stored as a string in
            // PushNotificationHandler, where onCreateOptionsMenu and displayLocalLabel read it
            // later.
            if (mizeResponse.getMeta().getTotalRecords() != null && mizeResponse.getMeta().getTotalRecords() >= 0) {
                if (txt_notification_badge != null)
                    txt_notification_badge.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                PushNotificationHandler.getInstance().notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
            }
        } else {
            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleServiceFailure(mizeResponse.getMeta());
            }
        }

        // For this client the count appears in the title rather than on a badge, so the title is
        // rebuilt with the new value.
        if (Utils.getInstance().isAClient("HP")) {
            text_title.setText(setLocalizationToString(R.string.Label_notifications, R.string.Notifications) + "(" + PushNotificationHandler.getInstance().notificationsCount + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared handler state is reset so that the next opening of this screen starts with no
        // pending deletions or ids.
        PushNotificationHandler.getInstance().deletedNotificationsCount = 0;
        PushNotificationHandler.getInstance().setDeleteIds("");
        // The check keeps a newer instance that was created before this one was destroyed.
        if (instance == this) instance = null;

    }

    /**
     * navigates to supported subjects, like: Service quote, Service order, Registration, Inspection, Parts support, Product support
     */
    private void openSelectedRecord() {
        // Maps the stored entity type to a screen and opens the record with index 3. With the
        // edit-mode feature, parts and product support instead set
        // SupportConstants.IS_IN_EDIT_MODE and use index 4.
        if (extraNotificationData != null && extraNotificationData.getEntityId() != null) {
            String entityId = extraNotificationData.getEntityId();
            String recordStatus = extraNotificationData.getEntityStatus();
            String entityType = extraNotificationData.getEntityType();

            // Under this client feature, a missing type is treated as "supportrequest".
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT") && (entityType == null)) {
                entityType = "supportrequest";
            }
            // "productsupport" and "supportrequest" both end up as "productsupport".
            if ((entityType.toLowerCase().equalsIgnoreCase("productsupport") ||
                    entityType.toLowerCase().equalsIgnoreCase("supportrequest"))) {
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    entityType = "productsupport";
                } else {
                    entityType = "productsupport";
                }
            }

            // The switch matches the lowercased type; "order" and any type not listed open
            // nothing.
            switch (entityType.toLowerCase()) {

                case "order":
                    break;

                case "serviceorder":
                    new SBNavUtils().openItemFromSB(this, "SERVICE_ORDER", entityId, 3, recordStatus);
                    break;
                case "servicequote":
                    new SBNavUtils().openItemFromSB(this, "SERVICE_QUOTE", entityId, 3, recordStatus);
                    break;
                case "claim":
                    new SBNavUtils().openItemFromSB(this, "SB_WARRANTY", entityId, 3, recordStatus);
                    break;
                case "productregistration":
                    new SBNavUtils().openItemFromSB(this, "SB_REGISTRATION", entityId, 3, recordStatus);
                    break;
                case "inspection":
                    new SBNavUtils().openItemFromSB(this, "SB_INSPECTION", entityId, 3, recordStatus);
                    break;
                case "SB_FORMS":
                    new SBNavUtils().openItemFromSB(this, "sb_forms", entityId, 3, recordStatus);
                    break;
                case "partssupport":

                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                        SupportConstants.IS_IN_EDIT_MODE = true;
                        new SBNavUtils().openItemFromSB(PushNotificationListActivity.this, "SB_PARTS_SUPPORT", entityId, 4, recordStatus);
                    } else {
                        new SBNavUtils().openItemFromSB(this, "SB_PARTS_SUPPORT", entityId, 3, recordStatus);

                    }
                    break;
                case "productsupport":
                    if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE")) {
                        SupportConstants.IS_IN_EDIT_MODE = true;
                        new SBNavUtils().openItemFromSB(PushNotificationListActivity.this, "SB_SUPPORT", entityId, 4, recordStatus);

                    } else {
                        new SBNavUtils().openItemFromSB(this, "SB_SUPPORT", entityId, 3, recordStatus);

                    }
                    break;

            }
        }
    }

    /**
     * Opens the registration view on tab 1, with sbName sent as "productNumber" and pattern as
     * "recordStatus". The intent action is looked up under "ACTIVITY_REGISTRATION_VIEW" and
     * limited to the caller's own package.
     */
    public void openRegistration(final AppCompatActivity currentActivityObject, String sbName, final int recordIndex, final String key, final String pattern, Bundle bundle) {
        Bundle regviewBundle = new Bundle();
        regviewBundle.putString("productNumber", sbName);
        regviewBundle.putString("recordStatus", pattern);
        regviewBundle.putInt("tabIndex", 1);
        regviewBundle.putBoolean("FROM_NAV_UTILS", true);
        String activtyName = Utils.getInstance().getIntentProperty(currentActivityObject, "ACTIVITY_REGISTRATION_VIEW");
        Intent viewIntent = new Intent(activtyName);
        viewIntent.setPackage(currentActivityObject.getPackageName());
        viewIntent.putExtra("regViewBundle", regviewBundle);
        currentActivityObject.startActivity(viewIntent);
    }

    /**
     * This method overrides the onBackPress to apply animation for the activiy transition
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same reverse slide as the close cross.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private void initializeBottomBarViews() {
        // The bottom bar's notification icon is shown on this screen, with its count badge hidden
        // at first.
        notification_view = findViewById(R.id.common_btm_bar_notification_icon);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        bottom_bar_homeIcon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
        btm_bar_customer360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
        btm_bar_product360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
        bottom_bar_calendar_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);
        btm_bar_indirect_time_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);
        bottom_bar_calendar_icon.setTypeface(typeFace);
        btm_bar_customer360_icon.setTypeface(typeFace);
        btm_bar_product360_icon.setTypeface(typeFace);
        btm_bar_indirect_time_icon.setTypeface(typeFace);
        /***Showing the Notification Icon in the Bottom bar*/
        notification_view.setVisibility(View.VISIBLE);

        /**
         * Initially, don't show the notifications badge count.
         */
        ((FrameLayout) notification_view.findViewById(com.selvimex.productinformation.R.id.badge_layout_count)).setVisibility(View.GONE);
        // bottomBar_notification_bell_img is branded further down this method, once it is set.
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, bottom_bar_homeIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, bottom_bar_calendar_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, btm_bar_customer360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, btm_bar_product360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, btm_bar_indirect_time_icon);

        /**
         * For notification count placed in the Bottom bar.
         */
        badge_layout_txt_number = (TextView) notification_view.findViewById(R.id.badge_layout_txt_number);
        bottomBar_notification_badge_progress = (ProgressBar) notification_view.findViewById(R.id.badge_layout_progress);
        // The bell is branded here, after it has been looked up.
        bottomBar_notification_bell_img = (TextView) notification_view.findViewById(R.id.badge_layout_txt_icon);
        bottomBar_notification_bell_img.setText(R.string.notification_bell);
        CXBranding.getInstance().setActionBarBackArrowColor(PushNotificationListActivity.this, bottomBar_notification_bell_img);
        /**
         * Apply the icon font and size to the Bottom bar icons.
         */
        setIconForBottomBar(bottomBar_notification_bell_img);
        setIconForBottomBar(bottom_bar_homeIcon);
        setIconForBottomBar(btm_bar_customer360_icon);
        setIconForBottomBar(btm_bar_product360_icon);
        setIconForBottomBar(btm_bar_indirect_time_icon);
    }

    /**
     * Assgin the icon Typeface and text size to the given view
     *
     * @param textView
     */
    private void setIconForBottomBar(TextView textView) {
        textView.setTypeface(typeFace);
        // setTextSize(float) uses scaled pixels, so the icons are 20sp.
        textView.setTextSize(20.0F);
    }
}
