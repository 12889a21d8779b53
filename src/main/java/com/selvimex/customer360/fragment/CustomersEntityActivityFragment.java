/*
 * Adapts the entity activity search results screen to the Customer 360 pager. After the superclass
 * builds its views, initializeViews shows the customer header, gives the page counter to the
 * activity, styles and wires the arrows to the activity's paging, and sets a localized title.
 * onResume sets the inherited refresh flag from the pager's visibility before the superclass
 * resume runs, so the flag is already in place when that resume runs.
 */
package com.selvimex.customer360.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.entityactivity.fragments.EASearchResultsFragment_template_so;

/**
 * It will extend the showing of  entity activity to customers.
 *
 * @see EASearchResultsFragment_template_so
 */
public class CustomersEntityActivityFragment extends EASearchResultsFragment_template_so {

    /**
     * @param view Root view to add the views
     */
    @Override
    public void initializeViews(View view) {
        // Superclass setup runs first; the header view and the typeface used below are inherited
        // fields.
        super.initializeViews(view);
        headerViewForCustomer360.setVisibility(View.VISIBLE);
        final TextView pageNoTxt = (TextView) headerViewForCustomer360.findViewById(R.id.pageNoTXt);
        TextView rightArrowIcon = (TextView) headerViewForCustomer360.findViewById(R.id.rightArrowIcon);
        TextView leftArrowIcon = (TextView) headerViewForCustomer360.findViewById(R.id.leftArrowIcon);
        TextView headerTitle = (TextView) headerViewForCustomer360.findViewById(R.id.headerTitle);
        // The activity receives this page's counter view, in the same way the other Customer 360
        // pages register theirs.
        Customer360ViewActivity.getInstance().setScreenNumber(pageNoTxt);

        Resources resources = getActivity().getResources();
        rightArrowIcon.setTypeface(typeface_images);
        leftArrowIcon.setTypeface(typeface_images);
        // The title is localized from the activity label key, with the plain activity string
        // resource passed as the second argument.
        headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(resources.getString(R.string.LOCALE_LEBEL_ACTIVITY),resources.getString(R.string.activity)));

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });
    }

    @Override
    public void onResume() {
        // refresh is false only when the pager exists and is not visible. A null pager or a
        // visible pager gives true.
        if (Customer360ViewActivity.getInstance().customer_360_pager != null &&
                Customer360ViewActivity.getInstance().customer_360_pager.getVisibility() != View.VISIBLE) {
            refresh = false;
        } else {
            refresh = true;
        }
        // The flag is set before this call, so the superclass resume logic sees the value chosen
        // above.
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
