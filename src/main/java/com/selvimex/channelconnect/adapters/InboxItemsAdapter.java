/*
 * Backs an Android list of inbox rows, where each row in sbList is a map whose "itemName" and
 * "itemSrc" entries decide its label, its icon and which work-queue count it shows. The
 * constructor loads a properties file of fallback entity names, choosing the customer file when
 * the session's business entity type code is "customer". getView inflates a row, styles it either
 * from the server's home-grid branding or with the plain navigation icon frame, then calls
 * loadInboxCount. loadInboxCount maps itemSrc to an entity name through getServiceLabel and either
 * starts a background count task or, when offline, shows "0" at once. Labels and icons come from
 * applyBrandingToView, which tests the item's name or source against a fixed chain of branches
 * where the first match wins.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.components.asynctask.GetInboxCountForInBoxAysncTask;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.cxcloudconfig.HomeGrid;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.syncengine.SyncHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * Implements Access_Control_Key_Constants only to reach its constants. Several view fields below
 * are reassigned on every getView call, so they always point at the views of the row bound most
 * recently, not at any particular row.
 */
public class InboxItemsAdapter extends BaseAdapter implements Access_Control_Key_Constants{
    String selSBSrc;
    private ArrayList<Map<String, String>> sbList;
    Context mContext;
    private MyDataBaseHelper mydbhelper;
    ResultAttribute[] resultAttr;
    LayoutInflater inflater = null;
    Typeface typeFace;
    TextView titleTextView, textOptionName, textOptionCount, txt_sbIcon, txt_bgImage, imgTextView;
    ProgressBar itemProgress;
    /**
     * Public suffix constant, kept beside the count logic.
     */
    public static final String INBOX_COUNT_ATTR = "_InboxCount";
    /**
     * The row map currently being bound. getView overwrites it for each position, so it is only
     * meaningful during that call.
     */
    private Map<String, String> sbItem;
    /**
     * Guards the offline dialog so a list full of rows shows it once rather than once per row. It
     * is reset to false whenever a row finds the network available.
     */
    private boolean noNetworkDialogShown;
    /**
     * Fallback entity names read in the constructor. It stays null if no properties stream could
     * be loaded.
     */
    public Properties inbox_entities;
    /**
     * Display names matched case-insensitively against a row's "itemName" in applyBrandingToView.
     */
    private String REGISTRATION = "Registration";
    private String FORMS = "Forms";
    private String INSPECTION = "Inspection";
    private String SUPPORT = "Support";
    private String SERVICEPLAN = "Service Plan";
    private String SERVICE = "Service";
    private String PRODUCT_SUPPORT = "Product Support";
    /**
     * Matched case-insensitively against "itemSrc", unlike most names here, which are matched
     * against "itemName".
     */
    private String support_itemSrc = "sb_support";
    private String PARTS_SUPPORT = "Parts Support";
    private String PARTS_ORDER = "Parts Order";
    private String SERVICE_ORDER = "Service Order";
    private String SERVICE_QUOTE = "Service Quote";
    private String WARRANTY = "Warranty";
    private String RETURNS = "Returns";
    FrameLayout fl_fontIcons, nav_icon_frame;
    /**
     * Set once in the constructor from the client check. It switches the Returns label to "FGR"
     * and picks different Returns metadata in getServiceLabel.
     */
    private boolean isBluestar = false;
    /**
     * Static, so every adapter instance shares the same 10 threads. At most 10 count requests run
     * at once and any further rows wait in the pool's queue.
     */
    private static final ExecutorService INBOX_COUNT_EXECUTOR = Executors.newFixedThreadPool(10);


    public InboxItemsAdapter(AppCompatActivity activity, ArrayList<Map<String, String>> sbList, MyDataBaseHelper mydbhelper, Typeface typeFace) {
        super();
        mContext = activity;
        this.sbList = sbList;
        // The inflater comes from the activity, so rows are built with the activity's theme.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mydbhelper = mydbhelper;
        this.typeFace = typeFace;
        // The session decides which properties file supplies the fallback entity names.
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);
        InputStream iStream;
        // Each link of the chain is null-checked before the next call. A missing session, entity
        // or type code therefore selects "inbox_entities" rather than failing.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo
                .getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity()
                .getTypeCode().equalsIgnoreCase("customer")) {
            iStream = ServiceManager.getInstance().loadPropertiesFile(activity, "myitems_entities");
        } else {
            iStream = ServiceManager.getInstance().loadPropertiesFile(activity, "inbox_entities");
        }

        // Without a stream, inbox_entities keeps its null default.
        if (iStream != null) {
            inbox_entities = ServiceManager.getInstance().getServiceProperties(iStream);
        }
        if(Utils.getInstance().isAClient("bluestar")){
            isBluestar = true;
        }
    }

    /**
     * One row per map in sbList. The list is held by reference, so changes to it show after the
     * caller notifies the adapter.
     */
    @Override
    public int getCount() {
        return sbList.size();
    }

    @Override
    public Object getItem(int position) {
        return sbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        sbItem = sbList.get(position);
        View vi = inflater.inflate(R.layout.inbox_item_layout, parent, false);
        textOptionName = vi.findViewById(R.id.inbox_item_sb_name);
        textOptionCount = vi.findViewById(R.id.inbox_item_sb_count);
        itemProgress = vi.findViewById(R.id.inbox_item_progressbar);
        imgTextView = vi.findViewById(R.id.imgActionItem);
        txt_bgImage = vi.findViewById(R.id.txt_bgImage);
        txt_sbIcon = vi.findViewById(R.id.txt_sbIcon);
        fl_fontIcons = vi.findViewById(R.id.fl_fontIcons);
        nav_icon_frame = vi.findViewById(R.id.nav_icon_frame);
        // All three icon TextViews draw glyphs from the icon font passed in, so their text is a
        // font code, not readable words.
        imgTextView.setTypeface(typeFace);
        txt_sbIcon.setTypeface(typeFace);
        txt_bgImage.setTypeface(typeFace);
        // Non-null only when branding exists and carries a home grid. It selects between the two
        // row styles below.
        HomeGrid mzHomeGridBrandfromMobileServer = null;
        if (CXBranding.getInstance() != null && CXBranding.getInstance().getBrandingObj() != null) {
            if (((CXBranding.getInstance()).getBrandingObj()).getHomeGrid() != null)
                mzHomeGridBrandfromMobileServer = (CXBranding.getInstance()).getBrandingObj().getHomeGrid();
        }
        // Branded style: the font-icon frame is shown with a background glyph and the icon glyph
        // layered over it. The icon goes into txt_sbIcon rather than imgTextView.
        if (mzHomeGridBrandfromMobileServer != null) {
            nav_icon_frame.setVisibility(View.GONE);
            fl_fontIcons.setVisibility(View.VISIBLE);
            // Rows without "itemName" skip labelling and keep the layout's default text and icon.
            if(sbItem.containsKey("itemName")) {
                applyBrandingToView(sbItem.get("itemName"), textOptionName, txt_sbIcon, sbItem.get("itemSrc"));
            }
            // The background shape is itself a glyph from the icon font, tinted below with the
            // hexagon colour.
            txt_bgImage.setText(mContext.getResources().getString(R.string.sb_icon_bg));
            String highLightColor = mzHomeGridBrandfromMobileServer.getHexagonColor();
            String iconColor = mzHomeGridBrandfromMobileServer.getIconColor();
            String titleColor = mzHomeGridBrandfromMobileServer.getTitleColor();
            mzHomeGridBrandfromMobileServer.getCardBgColor();

            // Each colour is applied only when the server sent one. Color.parseColor takes forms
            // such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on a string it
            // cannot parse.
            if (highLightColor != null)
                txt_bgImage.setTextColor(Color.parseColor(highLightColor));
            if (iconColor != null)
                txt_sbIcon.setTextColor(Color.parseColor(iconColor));
            if (titleColor != null)
                textOptionName.setTextColor(Color.parseColor(titleColor));
        } else {
            // Unbranded style: only the navigation icon frame is visible, and the icon goes into
            // imgTextView.
            fl_fontIcons.setVisibility(View.GONE);
            nav_icon_frame.setVisibility(View.VISIBLE);
            if(sbItem.containsKey("itemName")) {
                applyBrandingToView(sbItem.get("itemName"), textOptionName, imgTextView, sbItem.get("itemSrc"));
            }
        }
        // The spinner shows and the count is hidden until the count task, or the offline branch in
        // getSBOptionCount, swaps them.
        itemProgress.setVisibility(View.VISIBLE);
        textOptionCount.setVisibility(View.INVISIBLE);
        // One field for all rows, so it holds the source of whichever row was bound last.
        selSBSrc = sbItem.get("itemSrc");
        // The row's own TextView and ProgressBar are passed along, so the async result lands in
        // this row even after the shared fields move on to another row.
        loadInboxCount(sbItem.get("itemSrc"), textOptionCount, itemProgress);
        return vi;
    }

    /**
     * Update Icon & lable from branding
     *
     * @param name
     * @param textView
     * @param sbIcon
     * @param itemSrc
     */
    public void applyBrandingToView(String name, TextView textView, TextView sbIcon, String itemSrc) {

        // Each branch needs both a matching name or source and a non-null icon font name from the
        // floating-menu branding. If the icon name is null, control falls to the later branches,
        // and when nothing matches the views keep their layout defaults. A localized label is
        // preferred, and the fallback is the raw name, a string resource or a fixed English word
        // depending on the branch. The item name is dereferenced with equalsIgnoreCase, so it must
        // be non-null.
        if ((name.equalsIgnoreCase(REGISTRATION) || itemSrc.equalsIgnoreCase("SB_REGISTRATION")) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName() != null)) {
            // The localized value is looked up twice, once to test it for null and once to set it.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_REGISTRATION)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_REGISTRATION)));
            else textView.setText(name);
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getRegistrationTTFName().trim());
        } else if ((name.equalsIgnoreCase(FORMS)) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_FORMS)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_FORMS)));
            else textView.setText(name);
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
        } else if ((name.equalsIgnoreCase(INSPECTION) || itemSrc.equalsIgnoreCase("SB_INSPECTION")) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Inspection)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Inspection)));
            else textView.setText(name);
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getInspectionsTTFName().trim());
        } else if ((itemSrc != null && itemSrc.equalsIgnoreCase(support_itemSrc))
                && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT)));
            else textView.setText(mContext.getResources().getString(R.string.product_support));
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
        }else if ((name.equalsIgnoreCase(PARTS_SUPPORT)) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)));
            else textView.setText("Parts Support");
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getSupportTTFName().trim());
        } else if ((name.equalsIgnoreCase(SERVICE)) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE)));
            else textView.setText(name);
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceTTFName().trim());
        } else if ((name.equalsIgnoreCase(SERVICEPLAN)) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Serviceplan)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Serviceplan)));
            else textView.setText(name);
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServicePlanTTFName().trim());
        } else if ((name.equalsIgnoreCase(PARTS_ORDER) || name.equalsIgnoreCase("MR")) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_PARTS_ORDER)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_PARTS_ORDER)));
            else textView.setText("Parts Order");
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getPartsTTFName().trim());
        } else if ((name.equalsIgnoreCase(SERVICE_ORDER) || itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceOrderTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_ORDER)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_ORDER)));
            else textView.setText(mContext.getResources().getString(R.string.SERVICE_ORDER));
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceOrderTTFName().trim());
        } else if ((name.equalsIgnoreCase(SERVICE_QUOTE)) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceQuoteTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_QUOTE)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_SERVICE_QUOTE)));
            else textView.setText("Service Quote");
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getServiceQuoteTTFName().trim());
        } else if ((name.equalsIgnoreCase(WARRANTY)) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Warranty)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.Label_Warranty)));
            else textView.setText("Warranty");
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getWarrantyTTFName().trim());
        }
        else if (((name.equalsIgnoreCase(RETURNS)) || (name.equalsIgnoreCase("FGR"))) && (NavigationMenuHelper.mzFloatingMenuBrandProperties.getReturnsTTFName() != null)) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_RETURNS)) != null)
                textView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.LABEL_RETURNS)));
            else textView.setText("Returns");
            // Bluestar always shows "FGR", whatever the localized label is
            if(isBluestar){
                // Overwrites whatever label was just set, so with the flag on, the localized value
                // never shows for this row.
                textView.setText("FGR");
            }
            BrandingHelper.changeBrandIcon(sbIcon, NavigationMenuHelper.mzFloatingMenuBrandProperties.getReturnsTTFName().trim());
        }
    }


    /**
     * Looks up a string resource whose name is the given key in the application's package and, if
     * one exists, puts its text (an icon-font glyph) on the view. getIdentifier returns 0 for an
     * unknown name, and in that case the view is left unchanged.
     */
    public void changeBrandIcon(TextView sbIcon, String _brandTTFKey) {
        // Null or empty keys are skipped before any resource lookup.
        if (!BrandingHelper.isEmptyOrNull(_brandTTFKey)) {
            int brandIconResId = mContext.getResources().getIdentifier(_brandTTFKey, "string", ChannelConnectActivity.getInstance().getPackageName());
            if (brandIconResId != 0) {// 0 means there is no string resource for this key
                // The text is cleared first, then the identifier is resolved a second time to
                // fetch the resource text.
                sbIcon.setText(null);
                sbIcon.setText(mContext.getResources().getText(mContext.getResources().getIdentifier(_brandTTFKey, "string", ChannelConnectActivity.getInstance().getPackageName())));
            }
        }
    }

    /**
     * Resolves the row's source to an entity name and then asks for its count. If the source is
     * unknown, the entity name is "", and that is still sent.
     */
    private void loadInboxCount(String sbSrc, TextView textCount, ProgressBar bar) {
        String entityName = getServiceLabel(sbSrc);
        getSBOptionCount(entityName, textCount, bar);
    }

    /**
     * The request body asks for page 0 with page size 0. For entityName "X" it reads
     * {"entityName":"X","pageIndex":0,"pageSize":0}, a request made only to obtain the total
     * count, with no rows.
     */
    private void getSBOptionCount(String entityName, TextView textCount, ProgressBar itemProgress) {
        // Stays null if building the JSON throws, and the null body is then handed to the task as
        // it is.
        String countBodyText = null;
        try {
            JSONObject countParams = new JSONObject();
            countParams.put("entityName", entityName);
            countParams.put("pageIndex", 0);
            countParams.put("pageSize", 0);
            countBodyText = countParams.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Connectivity is checked per row, so when offline every row shows "0"; the network
        // dialog is shown once, until the network is available again.
        if (ConnectionManager.getInstance().isInternetAvailable(ChannelConnectActivity.getInstance())) {
            // Connectivity is restored, so a later offline pass may show the dialog again.
            noNetworkDialogShown = false;
            // The task receives this row's ProgressBar and TextView so it can show the count once
            // it is known.
            GetInboxCountForInBoxAysncTask inboxCountTask = new GetInboxCountForInBoxAysncTask(ChannelConnectActivity.getInstance(), countBodyText, itemProgress, textCount);
            // All rows share one fixed pool of 10 threads.
            inboxCountTask.executeOnExecutor(INBOX_COUNT_EXECUTOR);
        } else {
            // Offline, the row skips the request and shows "0" immediately with the spinner
            // hidden.
            textCount.setText("0");
            textCount.setVisibility(View.VISIBLE);
            itemProgress.setVisibility(View.INVISIBLE);
            // Only the first offline row since the last online row opens the dialog. For example,
            // five offline rows produce one dialog and five "0" counts.
            if (!noNetworkDialogShown) {
                noNetworkDialogShown = true;
                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), null, ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_INFO), ChannelConnectActivity.getInstance().getString(R.string.Label_netWorkMsg), ChannelConnectActivity.getInstance().getString(R.string.REGISTRATION_OK));
            }
        }
    }


    /**
     * Maps a row source (compared case-insensitively, so it must be non-null) to the entity name
     * used for its count. Most sources try the entity key from synced client metadata first and
     * fall back to a key in inbox_entities. Properties.getProperty returns null for a missing key,
     * so a fallback can be null. A source with no branch, or a support chain that finds nothing,
     * reaches the final return of "".
     */
    private String getServiceLabel(String sbSrc) {
        if (sbSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            // Both the feature and the user's access right are required to use the
            // registration-user work queue. Otherwise the metadata route below applies.
            if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")
                    && AccessControlManager.getInstance().isAccessAllowed(ChannelConnectActivity.getInstance(), "REGISTRATION_USER_WQ", null, null)) {
                return inbox_entities.getProperty("registrationuserwq_entity");
            } else {
                // Both records are fetched up front. The general INBOX-REGN key wins, and the
                // technician key is used only when the general record or its key is missing.
                ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-REGN");
                ClientMeta technicianMetaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-REGN-TECH");

                if (metaData != null && metaData.getEntityKey() != null) {
                    return metaData.getEntityKey();
                } else if (technicianMetaData != null && technicianMetaData.getEntityKey() != null) {
                    return technicianMetaData.getEntityKey();
                } else {
                    return inbox_entities.getProperty("registrationwq_entity");
                }
            }
        } else if (sbSrc.equalsIgnoreCase("SB_FORMS")) {
            // Forms count against the INBOX-PDI metadata, falling back to "formwq_entity".
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PDI");
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("formwq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_INSPECTION")) {
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-INSP");
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("inspectionwq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_PARTS")) {
            // Parts always uses the properties file. No metadata is consulted here.
            return inbox_entities.getProperty("partswq_entity");
        } else if (sbSrc.equalsIgnoreCase("SB_SUPPORT")) {
            // Without this feature, support behaves like the other sources, using metadata first
            // and then properties. With the feature, the entity name comes from the user's roles
            // instead.
            if (!AccessControlManager.getInstance().isFeatureIncluded(mContext, "SPRT_GET_ENITY_NAME_BASED_ONROLE")) {
                ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PRD_SPRT");
                if (metaData != null && metaData.getEntityKey() != null) {
                    return metaData.getEntityKey();
                } else {
                    return inbox_entities.getProperty("supportwq_entity");
                }
            }
            // Support
            String entityNameSupportRequestWqRetrieve = AccessControlManager.getInstance().getEntityNamesFromRoleName(
                    mContext,
                    "MyOrgSupportRequestWQ_Retrieve"
            );

            // Roles are tried in a fixed order: organisation support, organisation admin support,
            // own support, own admin support. The first non-null name wins. If all four are null,
            // control leaves this branch and the method returns "".
            if (entityNameSupportRequestWqRetrieve != null) {
                return entityNameSupportRequestWqRetrieve;
            }

            // Admin Support
            String entityNameSupportRequestAdminWqRetrieve = AccessControlManager.getInstance().getEntityNamesFromRoleName(
                    mContext,
                    "MyOrgSupportRequestAdminWQ_Retrieve"
            );

            if (entityNameSupportRequestAdminWqRetrieve != null) {
                return entityNameSupportRequestAdminWqRetrieve;
            }

            // My Support
            String entityNameMySupportWqRetrieve = AccessControlManager.getInstance().getEntityNamesFromRoleName(
                    mContext,
                    "MySupportRequestWQ_Retrieve"
            );

            if (entityNameMySupportWqRetrieve != null) {
                return entityNameMySupportWqRetrieve;
            }

            // My Admin Support
            String entityNameMySupportAdminWqRetrieve = AccessControlManager.getInstance().getEntityNamesFromRoleName(
                    mContext,
                    "MySupportRequestAdminWQ_Retrieve"
            );

            if (entityNameMySupportAdminWqRetrieve != null) {
                return entityNameMySupportAdminWqRetrieve;
            }

        } else if (sbSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            // Parts support follows the usual metadata-then-properties pattern with its own
            // metadata code.
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PARTS_SPRT");
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("partssupportwq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE")) {
            // Like parts, service uses only the properties file.
            return inbox_entities.getProperty("servicewq_entity");
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SRVCPLAN");
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("serviceplanwq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_WARRANTY")) {
            // Both warranty records are read before either is used.
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-CLMS");
            ClientMeta techMetaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-DISTRIBUTOR-CLMS");
            // The distributor record replaces the general one whenever it exists, even with a null
            // key. For example, if INBOX-CLMS has key "A" and INBOX-DISTRIBUTOR-CLMS exists with a
            // null key, the result is "warrantywq_entity" from properties, not "A".
            if (techMetaData != null) {
                metaData = techMetaData;
            }
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("warrantywq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-PRTSODR");
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("partsorderwq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            // The tech-queue record is tried only when INBOX-SO is absent entirely. If INBOX-SO
            // exists with a null key, the fallback is the properties entry, not the tech queue.
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SO");
            if (metaData == null) {
                metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SO-TECHQUEUE");
            }

            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("serviceorderwq_entity");
            }
        } else if (sbSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
            // Service quote uses the usual pattern with its own metadata code and properties key.
            ClientMeta metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-SOQUOTE");
            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("servicequotewq_entity");
            }
        }
        else if (sbSrc.equalsIgnoreCase("SB_RETURNS")) {
            ClientMeta metaData;
            // The client flag chooses which metadata record is read. Both paths share the same
            // "rmawq_entity" fallback.
            if(isBluestar){
                metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-RTN_RQST");
            }
            else{
                metaData = SyncHandler.getInstance().getSBClientMetaData(ChannelConnectActivity.getInstance(), "INBOX-RMA");
            }

            if (metaData != null && metaData.getEntityKey() != null) {
                return metaData.getEntityKey();
            } else {
                return inbox_entities.getProperty("rmawq_entity");
            }
        }
        // Reached by any source not listed above and by a support lookup whose role chain found
        // nothing. The empty name is still sent in the count request.
        return "";
    }
}
