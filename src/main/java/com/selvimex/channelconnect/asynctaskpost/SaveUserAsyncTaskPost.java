/*
 * Saves the User found under bundle key "user" through AuthenicateManagerImpl.saveUser in the
 * background and returns its MizeResponse<User>. It returns null when any exception occurs. Pre-
 * and post-execute are inherited.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;

public class SaveUserAsyncTaskPost extends AsyncTaskManager {
    public SaveUserAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<User> mizeDomain = null;
        try {
            // A missing key passes null to saveUser. A value of another type throws
            // ClassCastException, which is caught below.
            mizeDomain = new AuthenicateManagerImpl().saveUser((User) bundle.getSerializable("user"));
            return mizeDomain;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }// End
}// End SaveUserAsyncTaskPost
