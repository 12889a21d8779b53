/*
 * Displays four values describing a related entity, passed in the fragment's arguments, beside
 * localized labels. onCreateView first points the activity's shared back-arrow view at a fresh
 * Customer360RelatedFragment. It then finds the value views, fills them from the arguments, and
 * finally replaces the labels where localization supplies text. The values are only read from
 * arguments, never requested.
 */
package com.selvimex.customer360.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;

public class Customer360RelatedEntityDescFragment extends Fragment {

    /**
     * Value views filled by displayEntityDesc from the ENTITY_TYPE, ENTITY_REF, ENTITY_NAME and
     * ENTITY_REF_NO arguments.
     */
    private TextView txtEntityTypeValue, txtEntityRefValue, txtEntityNameValue, txtEntityRefNoValue;

    /**
     * Android recreates fragments through a no-argument constructor, so data must come through
     * setArguments rather than constructor parameters.
     */
    public Customer360RelatedEntityDescFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View customer360RelateView = inflater.inflate(R.layout.customer360_related_entity_desc, container, false);

        /** Setting back arrow to action bar **/
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
        // Replaces any listener earlier screens set on this static view. It stays attached after
        // this fragment is left, until another screen sets its own.
        Customer360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap creates a new instance and swaps it into content_frame_cust360_info
                // through NavigationHandler, using this fragment's FragmentManager.
                Customer360RelatedFragment screen = new Customer360RelatedFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_cust360_info,
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), screen);
            }
        });

        // Opts this fragment into the host's options-menu callbacks.
        setHasOptionsMenu(true);
        // initializeViews must run before displayEntityDesc, which writes to the fields it
        // assigns.
        this.initializeViews(customer360RelateView);
        this.displayEntityDesc();
        this.displayLocaleLabels(customer360RelateView);

        return customer360RelateView;
    }

    private void initializeViews(final View customer360RelateView) {
        this.txtEntityTypeValue = (TextView) customer360RelateView.findViewById(R.id.txtEntityTypeValue);
        this.txtEntityRefValue = (TextView) customer360RelateView.findViewById(R.id.txtEntityRefValue);
        this.txtEntityNameValue = (TextView) customer360RelateView.findViewById(R.id.txtEntityNameValue);
        this.txtEntityRefNoValue = (TextView) customer360RelateView.findViewById(R.id.txtEntityRefNoValue);
    }

    private void displayEntityDesc() {
        Bundle bundle = this.getArguments();
        // With no arguments the value views keep their layout text. A missing key shows an empty
        // string because of the "" defaults.
        if (bundle != null) {
            try {
                this.txtEntityTypeValue.setText(bundle.getString("ENTITY_TYPE", ""));
                this.txtEntityRefValue.setText(bundle.getString("ENTITY_REF", ""));
                this.txtEntityNameValue.setText(bundle.getString("ENTITY_NAME", ""));
                this.txtEntityRefNoValue.setText(bundle.getString("ENTITY_REF_NO", ""));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each label changes only when LocalizationHelper returns non-null for its key string, and
     * otherwise keeps the layout text. Every lookup is made twice.
     */
    private void displayLocaleLabels(final View customer360RelateView) {
        TextView typeLabel = (TextView) customer360RelateView.findViewById(R.id.txtEntityType);
        TextView refLabel = (TextView) customer360RelateView.findViewById(R.id.txtEntityRef);
        TextView nameLabel = (TextView) customer360RelateView.findViewById(R.id.txtEntityName);
        TextView refNoLabel = (TextView) customer360RelateView.findViewById(R.id.txtEntityRefNo);

        if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_TYPE)) != null) {
            typeLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF)) != null) {
            refLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_NAME)) != null) {
            nameLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_NAME)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_REF_NO)) != null) {
            refNoLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_REF_NO)));
        }
    }

}
