/*
 * Displays one comment (date, text and author) taken from the fragment's arguments, and hides the
 * activity's spinner, spinner arrow and title while it is shown. The options menu is cleared each
 * time it is prepared. The registration is loaded from the activity, then replaced by a JSON copy
 * from the arguments when one is present.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

public class ProductInformationCommentDescriptionFragment extends Fragment {
    TextView commentDate, commentDesc, commentByUser;
    private ProductRegistration productRegistration;
    private ProductSerial productSerial;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requesting an options menu is what makes onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removing every item means no menu actions are offered while a comment is shown.
        menu.clear();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.product_info_view_commetnt_description, container, false);
        initializeViews(view);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ProductInformationViewActivity.layout_spinner.setVisibility(View.GONE);
        ProductInformationViewActivity.text_up_spinner_img.setVisibility(View.GONE);
        // The empty listener replaces any earlier handler on the activity's shared title layout,
        // so tapping the title does nothing on this page.
        ProductInformationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        ProductInformationViewActivity.text_actionbar_title.setVisibility(View.GONE);
        // Reads only the arguments, so it does not depend on the registration loaded below.
        displayDescription();
        setHasOptionsMenu(true);
        // Any failure here is swallowed and leaves the fields null.
        try {
            productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
            productSerial = ProductInformationViewActivity.getInstance().getProductSerialObj();
        } catch (Exception e) {
        }

        try {
            // A "PROD_REG_OBJ" JSON string in the arguments takes precedence over the activity's
            // registration; null arguments throw, and the exception is caught.
            if (getArguments().containsKey("PROD_REG_OBJ")) {
                productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
            }
        } catch (Exception e) {
        }
        return view;
    }


    private void displayDescription() {
        try {
            // Expects the keys "Id", "commentDate", "commentDesc" and "commentBy". With null
            // arguments the first getString throws, the exception is printed, and all views keep
            // their layout text.
            Bundle bandle = getArguments();

            ProductInformationViewActivity.text_actionbar_Record_id.setText(bandle.getString("Id"));
            commentDate.setText(bandle.getString("commentDate"));
            commentDesc.setText(bandle.getString("commentDesc"));
            commentByUser.setText(bandle.getString("commentBy"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeViews(View view) {
        commentDate = (TextView) view.findViewById(R.id.txt_commentDate);
        commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
        commentByUser = (TextView) view.findViewById(R.id.pi_comment_by);
    }


}
