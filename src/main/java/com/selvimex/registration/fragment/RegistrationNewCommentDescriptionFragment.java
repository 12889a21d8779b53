/*
 * Shows a single comment's date, author, text and type, read from the fragment's arguments, on a
 * screen reached from the registration comment list. On creation it looks up its views, sets up
 * the hosting activity's shared static action-bar views, and loads the current product
 * registration and the brand properties. Delete, edit and copy menu actions pass that
 * registration's id to RegistrationActionHandler, while onPrepareOptionsMenu empties the menu each
 * time it is prepared.
 */
package com.selvimex.registration.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegistrationNewCommentDescriptionFragment extends Fragment implements RegConstants {
    TextView commentDesc, commentDate, txt_commentBy, txt_comment_Type;
     /*----------------------
        Create Objects
     -------------------------*/
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Taken from the ProductRegistrationDetails singleton when the view is created. The menu
     * actions need both it and its id to be non-null.
     */
    private ProductRegistration productRegistration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.registration_view_commetnt_description, container, false);
        initializeViews(convertView);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // The action-bar views are static fields on RegistrationNewActivity, so this step assumes
        // that activity has already created them.
        setUpActionBar();

        displayDescription();
        setHasOptionsMenu(true);
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        initBrandPropertiesObject();

        return convertView;
    }

    private void setUpActionBar() {
        RegistrationNewActivity.layout_spinner.setVisibility(View.VISIBLE);
        RegistrationNewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
        // The back-arrow handler is replaced each time this fragment is created and leads to a new
        // RegistrationCommentFragment.
        RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RegistrationCommentFragment registrationCommentFragment=new RegistrationCommentFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationCommentFragment );
            }
        });
        RegistrationNewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title forwards the click to the action-bar spinner, which opens its
                // dropdown.
                RegistrationNewActivity.spinnerDropdownActionbar.performClick();

            }
        });
        RegistrationNewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
    }

    //DISPLAY DESCRIPTION
    private void displayDescription() {
        try {
            // Reads the keys commentDate, commentBy, commentDesc and comment_type. A missing key
            // or missing arguments leave the fields blank or unchanged.
            Bundle bundle = getArguments();

            if (bundle != null) {
                commentDate.setText(bundle.getString("commentDate") != null ? (bundle.getString("commentDate")) : (""));
                txt_commentBy.setText(bundle.getString("commentBy") != null ? (bundle.getString("commentBy")) : (""));
                commentDesc.setText(bundle.getString("commentDesc") != null ? (bundle.getString("commentDesc")) : (""));
                txt_comment_Type.setText(bundle.getString("comment_type") != null ? (bundle.getString("comment_type")) : (""));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //INITIALIZING THE VIEW
    private void initializeViews(View convertView) {

        commentDate = (TextView) convertView.findViewById(R.id.txt_commentDate);
        commentDesc = (TextView) convertView.findViewById(R.id.txt_commentDesc);
        txt_comment_Type = (TextView) convertView.findViewById(R.id.txt_comment_Type);
        txt_commentBy = (TextView) convertView.findViewById(R.id.txt_commentBy);

    }

    //INITIALIZING THE BRAND PROPERTIES
    private void initBrandPropertiesObject() {
        // Branding properties are looked up by fully qualified class name. A null result is
        // replaced with a default instance so later reads never see null.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every menu item each time the menu is prepared.
        menu.clear();//clear registration_menu in new fragment

    }

    //DELETE, EDIT OR COPY THE CURRENT PRODUCT REGISTRATION
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Each action returns true even when it does nothing because the registration or its id is
        // null, so its click is consumed either way.
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
            return true;
        }

        if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The global edit flag is set before the handler opens the registration, so edit
                // mode is already on when it runs.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(id, 5);
            }
            return true;
        }

        if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
            return true;
        }
        // Any other item returns false after the superclass call.
        return false;
    }
}
