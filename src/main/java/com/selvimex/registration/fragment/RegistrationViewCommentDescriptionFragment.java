/*
 * Shows one comment's date, author, text and type, taking the values from the fragment's argument
 * bundle. onCreateView inflates the layout, binds the four text views, sets up the static action
 * bar views held by RegistrationViewActivity, fills in the text and enables the options menu. It
 * then reads the current registration from the ProductRegistrationDetails singleton and loads
 * brand properties. The delete, edit and copy menu items pass that registration's id to
 * RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegistrationViewCommentDescriptionFragment extends Fragment implements RegConstants {

    TextView commentDate, commentDesc, txt_comment_Type, txt_commentBy;
    /**
     * Starts as a default instance so it is never null before initBrandPropertiesObject replaces
     * it.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    private ProductRegistration productRegistration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.registration_view_commetnt_description, container, false);
        // Must run before displayDescription, which writes into the views bound here.
        initializeViews(layout);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        setUpActionBar();
        displayDescription();
        setHasOptionsMenu(true);
        // Read once at creation, so the menu actions act on the registration current at that
        // moment.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        initBrandPropertiesObject();
        return layout;
    }

    private void setUpActionBar() {
        // These views are static fields on the activity, so the settings made here stay in place
        // after this fragment is gone.
        RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        RegistrationViewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
        // The back arrow replaces this fragment with the comments details fragment rather than
        // popping the back stack.
        RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationViewCommentsDetailsFragment());
            }
        });
        RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title is forwarded to the spinner's performClick, which opens its
                // dropdown.
                RegistrationViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
        RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
    }

    /*
    Setup the description of the comment.
     */
    private void displayDescription() {
        try {
            Bundle dataBundle = getArguments();
            if (dataBundle != null) {
                // A missing or null key shows as an empty string, and with no bundle at all the
                // views keep their layout text.
                commentDate.setText(dataBundle.getString("commentDate") != null ? dataBundle.getString("commentDate") : "");
                txt_commentBy.setText(dataBundle.getString("commentBy") != null ? dataBundle.getString("commentBy") : "");
                commentDesc.setText(dataBundle.getString("commentDesc") != null ? dataBundle.getString("commentDesc") : "");
                txt_comment_Type.setText(dataBundle.getString("comment_type") != null ? dataBundle.getString("comment_type") : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Bind the view controls
     */
    private void initializeViews(View layout) {
        commentDate = (TextView) layout.findViewById(R.id.txt_commentDate);
        commentDesc = (TextView) layout.findViewById(R.id.txt_commentDesc);
        txt_comment_Type = (TextView) layout.findViewById(R.id.txt_comment_Type);
        txt_commentBy = (TextView) layout.findViewById(R.id.txt_commentBy);
    }

    private void initBrandPropertiesObject() {
        // Looked up by the fully qualified class name, and a null result falls back to a fresh
        // default instance.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.
                getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Each of the three handled items returns true even when there is no registration or id,
        // so the tap is consumed but does nothing.
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String regId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(regId);
            }
            return true;
        }
        if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The global edit flag is set before the editor opens, so the code that runs next
                // sees edit mode.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String regId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(regId, 5);
            }
            return true;
        }
        if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String regId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(regId);
            }
            return true;
        }
        // Any other item returns false, leaving it for other handlers.
        return false;

    }
}
