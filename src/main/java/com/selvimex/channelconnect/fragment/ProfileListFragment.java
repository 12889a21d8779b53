/*
 * Shows a menu of profile options (user profile, feedback, change password), each of which starts
 * ProfileNewActivity with a "profile_key" extra naming the section to open. onCreateView sets the
 * title, inflates and binds the three labels, and localises two of them. It then shows or hides
 * options based on a feature flag from the access control manager, and finally loads and applies
 * branding to the labels.
 */
package com.selvimex.channelconnect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.domain.branding.MZProfileListBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class ProfileListFragment extends Fragment implements Constants {

    private TextView txtUserProfile, txtFeedback, txtChangePassword;
    /**
     * Replaced in initBrandPropertiesObject; never left null, since a missing lookup falls back to
     * a default instance.
     */
    public MZProfileListBrandProperties mzProfileListBrandProperties = new MZProfileListBrandProperties();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears tabs from the previous screen and switches the action bar to standard navigation
        // mode 0.
        ChannelConnectActivity.getInstance().getSupportActionBar().removeAllTabs();
        ChannelConnectActivity.getInstance().getSupportActionBar().setNavigationMode(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation; it only touches the activity title, not the fragment's views.
        setScreenName();
        View rowView = inflater.inflate(R.layout.profile_options_layout, container, false);
        txtUserProfile = (TextView) rowView.findViewById(R.id.txtUserProfile);
        txtFeedback = (TextView) rowView.findViewById(R.id.txtFeedback);
        txtChangePassword = (TextView) rowView.findViewById(R.id.txtChangePassword);
        // Needs the three labels bound above; the feedback label keeps its layout text.
        displayLocaleLabels();

        // With the feature flag included, the feedback option is gone; otherwise it is visible.
        // Both branches open the same "Feedback" section.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            txtFeedback.setVisibility(View.GONE);
            txtFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentProfile = new Intent(getActivity(), ProfileNewActivity.class);
                    intentProfile.putExtra("profile_key", "Feedback");
                    startActivity(intentProfile);
                }
            });
        } else {
            txtFeedback.setVisibility(View.VISIBLE);
            txtFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentProfile = new Intent(getActivity(), ProfileNewActivity.class);
                    intentProfile.putExtra("profile_key", "Feedback");
                    startActivity(intentProfile);
                }
            });
        }

        // The user profile option is always shown and wired, whatever the feature flag.
        txtUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentProfile = new Intent(getActivity(), ProfileNewActivity.class);
                intentProfile.putExtra("profile_key", "User Profile");
                startActivity(intentProfile);
            }
        });

        // With the same flag, change password is hidden and gets no click handler; otherwise it
        // opens the "Change Password" section.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            txtChangePassword.setVisibility(View.GONE);
        } else {
            txtChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentProfile = new Intent(getActivity(), ProfileNewActivity.class);
                    intentProfile.putExtra("profile_key", "Change Password");
                    startActivity(intentProfile);
                }
            });
        }

        // Runs after the labels are bound, since applyBranding writes to all three text fields.
        initBrandPropertiesObject();
        applyBranding(rowView);
        return rowView;
    }

    private void initBrandPropertiesObject() {
        mzProfileListBrandProperties = (MZProfileListBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileListBrandProperties");
        if (mzProfileListBrandProperties == null)
            mzProfileListBrandProperties = new MZProfileListBrandProperties();
    }

    /**
     * The colour string goes through Color.parseColor, e.g. "#FF0000", which throws on a malformed
     * value; the size is parsed as a float and applied as scaled pixels, so "16" gives 16sp. A
     * null colour or size leaves the layout defaults in place.
     */
    public void applyBranding(View rootView) {
        if (mzProfileListBrandProperties != null) {
            if (mzProfileListBrandProperties.getLabelFontColor() != null) {
                txtUserProfile.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtFeedback.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
                txtChangePassword.setTextColor(Color.parseColor(mzProfileListBrandProperties.getLabelFontColor()));
            }

            if (mzProfileListBrandProperties.getLabelFontSize() != null) {
                txtUserProfile.setTextSize((Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize())));
                txtFeedback.setTextSize((Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize())));
                txtChangePassword.setTextSize((Float.parseFloat(mzProfileListBrandProperties.getLabelFontSize())));
            }
        }
    }

    private void setScreenName() {
        // The resource string is used as a key into the localization helper; the title is set only
        // when that lookup gives a non-null value.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Profile)) != null)
            getActivity().setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Profile)));
    }

    private void displayLocaleLabels() {
        // Only the change-password and user-profile captions are localised; each is replaced only
        // when its lookup is non-null.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null)
            txtChangePassword.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Change_Password)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_UserProfile)) != null)
            txtUserProfile.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_UserProfile)));
    }

}
