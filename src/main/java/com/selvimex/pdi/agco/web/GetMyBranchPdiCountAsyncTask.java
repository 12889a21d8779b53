/*
 * Fetches the branch PDI count for the given parameter through a new MZPDIManagerImpl behind a
 * localized progress dialog. onPostExecute packs the success flag and the response JSON into
 * sCompletedIntent. Success means the response meta status equals "SUCCESS" exactly.
 */
package com.selvimex.pdi.agco.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.pdimanager.MZPDIManagerImpl;
import com.selvimex.web.MizeAsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMyBranchPdiCountAsyncTask extends MizeAsyncTask implements PdiConstants {
    /**
     * The logger is created for GetStatesAsyncTaskPost, so these messages are logged under that
     * class's name.
     */
    private static Logger logger = LoggerFactory.getLogger(GetStatesAsyncTaskPost.class);

    public GetMyBranchPdiCountAsyncTask(Context context,String spfname) {
        sListener = context;
        this.mParam = spfname;

    }

    @Override
    protected Void doInBackground() {
        doGetMyPdiCount();
        return null;
    }

    @Override
    protected void onPreExecute() {

        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progress = ProgressDialog.show(sListener, null, null, true, false);

        progress.setContentView(R.layout.progress);

        TextView pText = (TextView) progress.findViewById(R.id.txtLoading);
        if (LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null)
            pText.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        progress.show();
    }

    @Override
    public void onPostExecute() {
        logger.debug("onPostExecute", "onPostExecute method");
        try {
            // An IllegalArgumentException from dismiss, raised when the window is already
            // detached, is ignored.
            progress.dismiss();
        } catch (IllegalArgumentException ex) {

        }

        sCompletedIntent = new Intent("com.selvimex.pdi.get_my_branch_pdi_count_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_my_branch_pdi_count_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_my_branch_pdi_count_return_object", mReturnString);
    }

    private void doGetMyPdiCount() {
        try {
            logger.debug("doGetMyBranchPdiCount", "doGetMyPdiCount method");
            mizeDomain = new MZPDIManagerImpl()
                    .getMyPDICount(this.mParam);
            // A null response or meta throws here; the catch only logs, so mSuccess and
            // mReturnString keep their earlier values.
            if (mizeDomain.getMeta().getStatus()
                    .equals("SUCCESS")) {
                mSuccess = true;
                mReturnString = gson.toJson(mizeDomain);

            } else {
                // On failure mReturnString is not set, so the intent's return object is whatever
                // it held before.
                mSuccess = false;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

    }

}
