package com.selvimex.channelconnect.activity;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

/**
 * Routes inbox entries of the side navigation to the matching feature screens.
 */
public class ChannelConnectActivity extends AppCompatActivity implements Constants, PushNotificationConstants {

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one
     * screen. Only the registration branch resets it here.
     */
    public static boolean isFrmQV;

    /**
     * Opens the inbox screen for one navigation entry, matched on itemSrc without regard to case.
     * A value that matches no branch, or "SB_SERVICE", still records the selection and the
     * global-inbox flag but opens no screen. A null itemSrc throws a NullPointerException at the
     * first comparison, after the selection has already been stored.
     */
    public void launchInboxForSelectedSB(String itemSrc, String mSelectedItemName) {

        NavMenu sb = new NavMenu();
        sb.setItemName(mSelectedItemName);
        sb.setItemSrc(itemSrc);
        // The selection is stored before any branch runs, so every match and every non-match
        // leaves it recorded.
        CDBOfflineDataHolder.getInstance().setSelectedSBObj(sb);
        CommonUtilities.getInstance().isFromGlobalInbox = true;

        if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
            isFrmQV = false;
            // The feature key is spelled "REGISTARTION_WITH_META" and is matched as written.
            // Changing the spelling would always select the plain RegistrationSpecs path.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "REGISTARTION_WITH_META"))
                RegistrationSpecsMeta.getInstance().initRegistrationSpecs(0, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            else
                RegistrationSpecs.getInstance().initRegistrationSpecs(0, ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            // The name is assigned before the adapter refresh and setSelectedItem, because both
            // read it back from NavigationMenuHelper.
            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            // The label is resolved through LocalizationHelper with the stored name as the second
            // argument, unlike the support branch, which passes the raw name.
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", LocalizationHelper.getInstance().getLocaleString(getInstance().getString(R.string.LABEL_REGISTRATION), NavigationMenuHelper.getInstance().mSelectedItemName));

        }else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
            // The condition is negated, so the plain SupportSpecs path runs when the meta feature
            // is absent. The trailing 0 here and the 1 in the parts-support branch are the only
            // difference between the two support inbox flows.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META"))
                SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0, "inbox");

            else
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 0, "inbox");
            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
            // The support, parts order, service order, service quote, warranty and returns
            // branches set isRedirectedFromSB. Registration, service plan, forms, inspection and
            // parts support leave it unchanged from earlier calls.
            CommonUtilities.getInstance().isRedirectedFromSB=true;
            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
        }else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {

            ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "inbox");

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {

            // Forms and inspection both go through InspectionSpecs but call different entry
            // points. initInspectionSpecs is used for forms and initInspectionSpecsInbox for
            // inspection, and each passes its own itemSrc constant as the last argument.
            InspectionSpecs.getInstance().initInspectionSpecs(null,ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, new Bundle(),"SB_FORMS");

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_INSPECTION")) {

            InspectionSpecs.getInstance().initInspectionSpecsInbox(null,ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, new Bundle(),"SB_INSPECTION");

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", LocalizationHelper.getInstance().getLocaleString(getInstance().getString(R.string.Label_Inspection), NavigationMenuHelper.getInstance().mSelectedItemName));

        }
        else if (itemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            // Both arms of this check run the same three navigation steps. Only the specs class
            // and its argument list differ.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this,"SUPPORT_WITH_META")){
                SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1, "inbox");

                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;
                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

            }
            else {
                SupportSpecsMeta.getInstance().initSupportSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, 1, "inbox");

                NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

                updateLeftNavDrawerAdapter();
                NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

            }
        }
        else if (itemSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {

            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Parts Order", null);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_PARTS_ORDER", NavigationMenuHelper.getInstance().mSelectedItemName);
        }
        else if (itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {

            ServiceOrderSpecs.getInstance().initServiceOrderSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_ORDER", LocalizationHelper.getInstance().getLocaleString(getInstance().getString(R.string.LABEL_SERVICE_ORDER), NavigationMenuHelper.getInstance().mSelectedItemName));
        }
        else if (itemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {

            ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_QUOTE", NavigationMenuHelper.getInstance().mSelectedItemName);
        }
        else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {

            WarrantyClaimsSpecs.getInstance().initSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,null);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_WARRANTY", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
        else if (itemSrc.equalsIgnoreCase("SB_RETURNS")) {
            // The "INBOX" extra is the only thing that separates this returns entry from the parts
            // order entry, since both call initPartsSpecs. The parts order call passes a null
            // bundle instead.
            Bundle bundle=new Bundle();
            bundle.putString("INBOX","sb_inbox");
            PartsSpecs.getInstance().initPartsSpecs(ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList, "Returns", bundle);

            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            CommonUtilities.getInstance().isRedirectedFromSB=true;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_RETURNS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
    }

    /**
     * This overload opens a screen for a named item, passed as SBName. Unlike the two-argument
     * version, it does not store a NavMenu, set isFromGlobalInbox or check feature flags, and it
     * always uses the non-meta specs classes.
     */
    public void launchInboxForSelectedSB(String itemSrc, String mSelectedItemName, String SBName) {

        if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {

            RegistrationSpecs.getInstance().initRegistrationSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = mSelectedItemName;

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_REGISTRATION", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {

            SupportSpecs.getInstance().initSupportSpecs("INBOX", ChannelConnectActivity.getInstance(), R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,SBName);
            // The support, service plan, forms and inspection branches ignore the caller's
            // mSelectedItemName and store a fixed English label instead. Only the registration
            // branch keeps the name that was passed in.
            NavigationMenuHelper.getInstance().mSelectedItemName = "Support";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SUPPORT", NavigationMenuHelper.getInstance().mSelectedItemName);

        } else if (itemSrc.equalsIgnoreCase("SB_SERVICE")) {
        }else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {

            ServicePlanSpecs.getServicePlanSpecsInstance().initServicePlanSpecs("INBOX", ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Service Plan";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_SERVICE_PLAN", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {

            // Forms and inspection share the same "SEARCH" call and differ only in the itemSrc
            // passed at the end.
            InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,SBName,itemSrc);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Forms";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_FORMS", NavigationMenuHelper.getInstance().mSelectedItemName);

        }else if (itemSrc.equalsIgnoreCase("SB_INSPECTION")) {

            InspectionSpecs.getInstance().initInspectionSpecs("SEARCH",ChannelConnectActivity.this, R.id.content_frame, NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().mLeftDrawerList,SBName,itemSrc);
            NavigationMenuHelper.getInstance().mSelectedItemName = "Inspection";

            updateLeftNavDrawerAdapter();
            NavigationMenuHelper.getInstance().setSelectedItem("SB_INSPECTION", NavigationMenuHelper.getInstance().mSelectedItemName);

        }
    }

}
