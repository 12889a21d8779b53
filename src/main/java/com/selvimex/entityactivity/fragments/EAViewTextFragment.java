/*
 * Shows one text-message activity. It reads the activity id from the arguments, sets the host
 * title and back handler, and requests the details by id. The callback converts the items through
 * Gson into domain records and fills the phone and body labels from the first record's
 * notification.
 */
package com.selvimex.entityactivity.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;

public class EAViewTextFragment extends Fragment {

    TextView txt_text_view_phone, txt_text_view_phone_value, txt_text_view_body, txt_text_view_body_value;

    String activitySmsId;
    Typeface typeface_images;


    /**
     * Must run before any result is delivered, since setValuesToFields writes into the value
     * labels bound here.
     */
    private void initViews(View view) {
        txt_text_view_phone = (TextView) view.findViewById(R.id.txt_text_view_phone);
        txt_text_view_phone_value = (TextView) view.findViewById(R.id.txt_text_view_phone_value);
        txt_text_view_body = (TextView) view.findViewById(R.id.txt_text_view_body);
        txt_text_view_body_value = (TextView) view.findViewById(R.id.txt_text_view_body_value);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_view_text, container, false);
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        // activitySmsId stays null when there are no arguments or no id key, and then no request
        // is made. An empty id is passed on and reaches the toast in retrieveSmsDetails.
        if (getArguments() != null && getArguments().getString("activityTypeId") != null) {
            activitySmsId = getArguments().getString("activityTypeId");
        }

        initViews(view);

        // The host title and back arrow are shared, so this screen sets them again each time its
        // view is created.
        EntityActivity.getInstance().text_actionbar_title.setText("Text");
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });

        // Lets onCreateOptionsMenu run, which hides the host's filter and attachment icons.
        setHasOptionsMenu(true);

        if (activitySmsId != null) {
            retrieveSmsDetails(activitySmsId);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);

    }


    private void retrieveSmsDetails(String id) {

        AsyncTaskListener itemDetailsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                System.out.println("sam---id--" + result);

                if (result != null && result.getItems() != null) {

                    // Serialises the items and parses them back so they can be read as typed
                    // domain records.
                    String jsonString = new Gson().toJson(result.getItems());

                    com.selvimex.domain.common.EntityActivity[] entityActivityResponseList = new Gson().fromJson(jsonString, com.selvimex.domain.common.EntityActivity[].class);


                    // Only the first record is used to fill the screen.
                    if (entityActivityResponseList != null && entityActivityResponseList.length > 0) {
                        setValuesToFields(entityActivityResponseList[0]);
                    }
                }
            }
        };

        // A null or empty id shows a toast instead of sending a request, so both value labels keep
        // their layout defaults.
        if (id != null && !id.isEmpty()) {
            EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), id, itemDetailsListener, false);
        } else {
            Toast.makeText(getActivity(), "Invalid Text Id", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each level is checked for null, so a missing part leaves that label unchanged. For example,
     * with an empty defns list the phone label is still set from getNotificationTo, but the body
     * label is left as it is.
     */
    private void setValuesToFields(com.selvimex.domain.common.EntityActivity entityActivity) {

        if (entityActivity != null && entityActivity.getNotification() != null) {

            if (entityActivity.getNotification().getNotificationTo() != null) {
                txt_text_view_phone_value.setText(entityActivity.getNotification().getNotificationTo());
            }

            // Only the body of the first definition is shown, even when the list holds more than
            // one.
            if (entityActivity.getNotification().getDefns() != null && entityActivity.getNotification().getDefns().size() > 0) {
                if (entityActivity.getNotification().getDefns().get(0) != null) {
                    if (entityActivity.getNotification().getDefns().get(0).getBody() != null) {
                        txt_text_view_body_value.setText(entityActivity.getNotification().getDefns().get(0).getBody());
                    }
                }
            }
        }

    }

}
