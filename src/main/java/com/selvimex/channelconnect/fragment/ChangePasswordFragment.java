/*
 * Collects the current password and a new one typed twice, checks them locally, then posts them as
 * JSON through the password change task. Local and server errors share one inline message view.
 * The fragment is its own task listener, so the outcome arrives in OnTaskCompleted, which on
 * success sets RESULT_OK on the host activity and finishes it.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.asynctaskpost.PasswordChangeAsyncTaskPost;
import com.selvimex.domain.MizeResponse;

/**
 * Old, new and repeated password; the change is posted to the password service and the screen
 * closes with RESULT_OK once it succeeds.
 */
public class ChangePasswordFragment extends Fragment implements AsyncTaskListener {

    private EditText oldPasswordEditText, newPasswordEditText, confirmNewPasswordEditText;
    private TextView txtErrorMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        oldPasswordEditText = (EditText) v.findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = (EditText) v.findViewById(R.id.newPasswordEditText);
        confirmNewPasswordEditText = (EditText) v.findViewById(R.id.confirmNewPasswordEditText);
        txtErrorMessage = (TextView) v.findViewById(R.id.txtErrorMessage);
        Button changePasswordButton = (Button) v.findViewById(R.id.changePasswordButton);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
        return v;
    }

    private void changePassword() {
        String oldPassword = oldPasswordEditText.getText().toString();
        String password = newPasswordEditText.getText().toString();
        // The fields are not trimmed, so a value made only of spaces counts as filled; the
        // confirmation field is compared only with the new password.
        if (oldPassword.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.password_required));
        } else if (!password.equals(confirmNewPasswordEditText.getText().toString())) {
            showError(getString(R.string.password_mismatch));
        } else {
            // Hides any earlier error before sending, so a stale message does not stay on screen
            // beside a pending request.
            txtErrorMessage.setVisibility(View.GONE);
            JsonObject request = new JsonObject();
            request.addProperty("oldPassword", oldPassword);
            request.addProperty("password", password);
            // The server receives all three values; the repeated one is read from the field again
            // after the local match check.
            request.addProperty("repeatPassword", confirmNewPasswordEditText.getText().toString());
            Bundle bundle = new Bundle();
            // The task reads the request body from the bundle under the POST_DATA key.
            bundle.putString("POST_DATA", request.toString());
            // The cast requires the host activity to be an AppCompatActivity.
            new PasswordChangeAsyncTaskPost((AppCompatActivity) getActivity(), bundle, this).execute();
        }
    }

    private void showError(String message) {
        txtErrorMessage.setText(message);
        txtErrorMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnTaskStarted() {
    }

    @Override
    public void OnTaskInProgress(int progress) {
    }

    @Override
    public void OnTaskCompleted(MizeResponse response) {
        // Success means a non-null meta whose status equals SUCCESS in any letter case.
        if (response != null && response.getMeta() != null && "SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
            Toast.makeText(getActivity(), R.string.Password_Success, Toast.LENGTH_SHORT).show();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null
                && !response.getMeta().getAppMessages().isEmpty()) {
            // Only the first server message is shown; with no messages, or with no response or
            // meta at all, the generic cannot-connect text is used.
            showError(response.getMeta().getAppMessages().get(0).getShortDesc());
        } else {
            showError(getString(R.string.COMMON_TXT_CANT_CONNECT_TO_SERVER));
        }
    }
}
