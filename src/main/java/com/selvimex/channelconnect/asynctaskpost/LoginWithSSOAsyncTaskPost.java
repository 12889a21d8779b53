/*
 * Signs in with a single sign-on ticket in the background. It passes the bundle's "ticket" string
 * to AuthenicateManagerImpl.loginWithSSO and hands the resulting MizeResponse<UserSessionInfo> to
 * the parent's post-execute step. Pre- and post-execute are the parent's, unchanged.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.NoProgressAysncTakManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

import models.UserSessionInfo;

public class LoginWithSSOAsyncTaskPost extends NoProgressAysncTakManager {
    public LoginWithSSOAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(MizeResponse domain) {
        super.onPostExecute(domain);
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<UserSessionInfo> mizeDomain = null;
        try {
            // context and bundle are inherited fields; a missing "ticket" key passes null to
            // loginWithSSO.
            mizeDomain = new AuthenicateManagerImpl().loginWithSSO(context, bundle.getString("ticket"));
            return mizeDomain;
        } catch (Exception e) {
            // A failure is logged under the ForgotPasswordAsyncTaskPost class name and yields
            // null.
            Log.e("" + String.valueOf(ForgotPasswordAsyncTaskPost.class), "Exception:" + e.toString());
            e.printStackTrace();
            return null;
        }
    }// End
}// End LoginWithSSOAsyncTaskPost
