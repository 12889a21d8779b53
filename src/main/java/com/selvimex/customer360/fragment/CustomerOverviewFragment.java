/*
 * Sets up an SBOverviewFragment for the partner 360 smart block by choosing the block key before
 * the superclass builds the view. It also holds helpers for Elasticsearch URLs. initElasticURLS
 * loads an asset properties file into fields and builds the inbox URL, and the three update
 * methods fill URL templates by replacing %IC%, %TID%, %SBN% and %FN% with the installation code,
 * the session tenant id, a fixed block name and a group name. Two further helpers start the global
 * search activity with smart block extras, and swap a fragment into the customer360 content frame.
 */
package com.selvimex.customer360.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.customer360.R;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CustomerOverviewFragment extends SBOverviewFragment {

    /**
     * Filled from the asset file by initElasticURLS. The upper-case String fields hold its raw
     * values, and the lower-case ones hold URLs built from them.
     */
    private Properties SUPPORT_META_PROPERTIES = new Properties();
    private String ELASTIC_BASE_URL;
    private String ELASTIC_INBOX_SERVICE_URL;
    private String ELASTIC_META_SERVICE_URL;
    private String ELASTIC_BRANDING_URL;
    private String elasticInboxURL;
    private String elasticBrandingURL;
    private String elasticMetaURL;
    //Progress dialog
    private ProgressDialog prDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before delegating, so the inherited field already holds this block's key when
        // the superclass creates the view.
        selectedSB = "SB_PARTNER360";
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onActionItemClicked(String method_SmartBlocks, String methodcalledFrom) {
    }

    /**
     * Init URL for Elastic Search
     */
    private void initElasticURLS() {
        try {
            // Requires the fragment to be attached, since getActivity() supplies the asset
            // manager.
            AssetManager assetManager = getActivity().getAssets();
            InputStream inputStream = assetManager
                    .open("elastic_meta_urls.properties");
            SUPPORT_META_PROPERTIES.load(inputStream);
            // getProperty returns null for a missing key, and ELASTIC_BASE_URL and
            // ELASTIC_INBOX_SERVICE_URL are both trimmed and used below. Both keys must therefore
            // be present in the file.
            ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_BRANDING_URL");

            // Elastic : ElasticSearch Details
            elasticInboxURL = ELASTIC_BASE_URL.trim()
                    + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            inputStream.close();
        } catch (IOException e) {

            // When the asset cannot be read, only the base URL gets a fixed value. The inbox
            // service template keeps whatever value the field held before.
            ELASTIC_BASE_URL = "https://elastic-cluster.example:9243/";

            elasticInboxURL = ELASTIC_BASE_URL.trim()
                    + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
        }
    }

    /**
     * @param elasticURL elasticURL
     * @return Elastic Inbox url
     */
    private String updateElasticInboxUrl(String elasticURL) {
        String returnUrl = "";
        // Concatenating with "" turns the tenant id into a String whatever its declared type is.
        String tenantId = ""
                + CommonUtilities.getInstance().getUserSessionInfo(getActivity())
                .getTenant().getTenantId();
        // String.replace swaps every occurrence. For example, "idx/%IC%/%TID%/%SBN%" with
        // installation code X and tenant 7 becomes "idx/X/7/Channelpartner".
        returnUrl = elasticURL.replace("%IC%",
                Utils.geteInstallationCode(getActivity()))
                .replace("%TID%", tenantId).replace("%SBN%", "Channelpartner");
        return returnUrl;
    }

    /**
     * @param elasticURL ElasticSearch meta url
     * @return String
     */
    private String updateElasticMetaUrl(String elasticURL) {

        String returnUrl = "";
        String tenantId = ""
                + CommonUtilities.getInstance().getUserSessionInfo(getActivity())
                .getTenant().getTenantId();
        // Same substitutions as the inbox URL, plus %FN%, which is replaced with the group name
        // looked up for SB_INSPECTION.
        returnUrl = elasticURL.replace("%IC%",
                Utils.geteInstallationCode(getActivity()))
                .replace("%TID%", tenantId)
                .replace("%SBN%", "Channelpartner")
                .replace("%FN%",CommonUtilities.getInstance().getGroupName(getActivity(),"SB_INSPECTION"));
        return returnUrl;
    }

    /**
     * @param elasticURL ELastic search url for Branding
     * @return String
     */
    private String updateElasticBrandingUrl(String elasticURL) {

        String returnUrl;
        String tenantId = ""
                + CommonUtilities.getInstance().getUserSessionInfo(getActivity())
                .getTenant().getTenantId();
        // Branding URLs take only the installation code and the tenant id; any other placeholders
        // stay as written.
        returnUrl = elasticURL.replace("%IC%",
                Utils.geteInstallationCode(getActivity()))
                .replace("%TID%", tenantId);
        return returnUrl;
    }

    /**
     * @param smartBlockToSearchVal Smart block for Global search
     */
    private void launchGlobalSearch(String smartBlockToSearchVal) {
        // The extras name the smart block and mark the launch as a global search started from
        // partner 360.
        Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("selectedSmartBlock", smartBlockToSearchVal);
        bundle.putString("type_of_search", "global_search");
        bundle.putString("SB_PARTNER360", "SB_PARTNER360");
        intent.putExtras(bundle);
        // The static field is set before startActivity, so the block is already stored there when
        // the new activity starts.
        GlobalSearchResultDisplayActivity.smartBlockToSearch = smartBlockToSearchVal;
        startActivity(intent);

    }

    /**
     * This method is to Navigate to next fragment
     *
     * @param moveToFragment Fragment Object
     * @param b              Bundle
     */
    private void moveToFragment(Fragment moveToFragment, Bundle b) {

        try {
            NavigationHandler navigationHandler = NavigationHandler
                    .getInstance();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // The target fragment goes into content_frame_customer360. Any exception while
            // navigating is printed, and the transaction is abandoned.
            navigationHandler.navigateToFragment(
                    R.id.content_frame_customer360, fragmentManager,
                    fragmentTransaction, moveToFragment, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
