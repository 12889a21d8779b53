/*
 * Builds the view of a feedback screen. It inflates the feedback layout, applies an asset font to
 * the close icon and the sign-edit label, sets the header text, and wires up a rating bar and a
 * signature launcher. Tapping the sign-edit label opens MZSignatureActivity for a result, and each
 * rating change is kept in starRating. The class is abstract, so only a subclass can be
 * instantiated.
 */
package com.selvimex.common;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;

public abstract class CustomerRatingFragment extends Fragment {

    /**
     * Last rating reported by the bar; it stays 0 until the user changes it, since float fields
     * default to 0.
     */
    private float starRating;
    private ImageView imgSignature;
    private Typeface typeFace;
    private LinearLayout ll_employeeDetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would give the view a parent twice.
        View popUpView = inflater.inflate(com.selvimex.androidutils.R.layout.user_feedback_dialog, container, false);

        // getActivity is non-null here because onCreateView runs while the fragment is attached;
        // the font is loaded again each time the view is created.
        typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");

        TextView icon= (TextView) popUpView.findViewById(com.selvimex.androidutils.R.id.dialogCloseIcon_user_fb);
        icon.setTypeface(typeFace);
        icon.setText(getResources().getString(com.selvimex.androidutils.R.string.icon_back_arrow_title));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView txtHeader= (TextView) popUpView.findViewById(com.selvimex.androidutils.R.id.txtHeading_user_fb);


        TextView txtSignEdit= (TextView) popUpView.findViewById(com.selvimex.androidutils.R.id.txt_sign_edit_user_fb);
        txtSignEdit.setTypeface(typeFace);

        EditText etEmployeeId= (EditText) popUpView.findViewById(com.selvimex.androidutils.R.id.et_employeeId_value_user_fb);
        EditText etEmployeeName= (EditText) popUpView.findViewById(com.selvimex.androidutils.R.id.et_employeeName_value_user_fb);
         ll_employeeDetails= (LinearLayout) popUpView.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);

        RatingBar rtRating= (RatingBar) popUpView.findViewById(com.selvimex.androidutils.R.id.rt_rating_user_fb);
        Button btnSave= (Button) popUpView.findViewById(com.selvimex.androidutils.R.id.btn_save_user_fb);
        imgSignature= (ImageView) popUpView.findViewById(com.selvimex.androidutils.R.id.iv_sign_label_user_fb);


        txtHeader.setText("Thank You");

        txtSignEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInten_user_fb = new Intent(getActivity(), MZSignatureActivity.class);
                // Called on the fragment rather than the activity, so the result with request code
                // 2017 is delivered to this fragment's onActivityResult.
                CustomerRatingFragment.this.startActivityForResult(signInten_user_fb, 2017);
            }
        });

                rtRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                        // Called for user and programmatic changes alike; only the value is kept.
                        starRating=rating;
                    }
                });

        String employeeID = etEmployeeId.getText().toString();
        String employeeName = etEmployeeName.getText().toString();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        return popUpView;
    }

}
