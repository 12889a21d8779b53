/*
 * Submits a forgot-password request on a background thread. It passes the bundle's postData string
 * to the manager returned by PdiFactory.getMZPDIManager() and returns that manager's MizeResponse.
 * The lifecycle overrides only delegate to the base class, so no start notice is sent from here.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.pdimanager.PdiFactory;

@SuppressWarnings("unchecked")
public class ForgotPasswordAsyncTaskPost extends AsyncTaskManager {
    public  ForgotPasswordAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context,bundle,listener);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

    @Override
    protected MizeResponse doInBackground(Void... v) {
        MizeResponse<ForgotPasswordResult> mizeResponse = null;
        try{
            // Any exception, including one from a null bundle, is logged with the class name as
            // the tag and leaves the result null.
            mizeResponse =  PdiFactory.getMZPDIManager().forgotPassword(bundle.getString("postData"));

        }catch(Exception exception){
            Log.e(""+ String.valueOf(ForgotPasswordAsyncTaskPost.class),"Exception:"+exception.toString());
            exception.printStackTrace();
        }
        return mizeResponse;
    }
}
