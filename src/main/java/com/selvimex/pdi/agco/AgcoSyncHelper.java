/*
 * Shows an alert when a sync response carries an application message. handleDeviceBlock parses the
 * text into Meta with Gson and looks only at the first app message. A DEVICE_BLOCKED code goes to
 * showTryAgainDialog, which builds a localized title, message and OK label and adds the server's
 * short description. Any other code shows the short description in a plain dialog. JSON that
 * cannot be parsed is logged and no dialog appears.
 */
package com.selvimex.pdi.agco;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class AgcoSyncHelper extends SyncHelper {

    @Override
    public void handleDeviceBlock(String pResponseText) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(pResponseText, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Nothing is shown unless the first message has a short description, because both dialogs
        // display it.
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
            if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                // This mActivity is the inherited field; inside showTryAgainDialog the parameter
                // of the same name hides it.
                showTryAgainDialog(mActivity, meta);
            }else{
                MizeUtil.showDialog(mActivity, meta.getAppMessages().get(0).getShortDesc());
            }

        }
    }

    public void showTryAgainDialog(AppCompatActivity mActivity, Meta meta) {
        if (mActivity != null && meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0 &&
                meta.getAppMessages().get(0).getShortDesc() != null) {
            String title = mActivity.getResources().getString(R.string.deactivation_title);
            // Each label uses the localized display value for its key, and falls back to the
            // bundled resource string when the lookup returns null.
            if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
                title = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }
            String msg = mActivity.getResources().getString(R.string.deactivation_msg);


            if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
                msg = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }
            String okString = mActivity.getResources().getString(R.string.Label_OK);
            if(LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK)) != null){
                okString = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_OK));
            }

            // Example: localized text M and server description S give "M\nS".
            msg = msg + "\n" + meta.getAppMessages().get(0).getShortDesc();
            // The activity parameter is only used to read resources. The alert is raised on the
            // MainActivity instance, and the combined message is passed in two argument positions.
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),msg, title, msg, okString);
        }

    }


}
