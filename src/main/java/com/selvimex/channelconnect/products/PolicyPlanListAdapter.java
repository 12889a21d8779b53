/*
 * Binds a list of Covarages to rows showing the term name, the duration with its unit and the list
 * price, plus a cart icon. The icon passes its row back to PolicyPlanFragment.addToAppCart, which
 * is why the adapter holds the fragment as well as the activity it inflates rows from.
 */
package com.selvimex.channelconnect.products;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.Covarages;

import java.util.List;

public class PolicyPlanListAdapter extends BaseAdapter {
    private List<Covarages> coveragesList = null;
    private AppCompatActivity activity = null;
    private PolicyPlanFragment policyPlanFragment = null;

    public PolicyPlanListAdapter(PolicyPlanFragment policyPlanFrag,
                                 AppCompatActivity activity, List<Covarages> coverages) {
        this.policyPlanFragment = policyPlanFrag;
        this.coveragesList = coverages;
        this.activity = activity;
    }

    /**
     * A null list counts as empty, so the ListView then shows no rows.
     */
    public int getCount() {
        if (coveragesList != null) {
            return coveragesList.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return coveragesList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the ListView has no view to recycle.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().
                    inflate(R.layout.coveraragelist_dispaly, parent, false);
        }
        // The icon font is loaded from assets on every bind and applied to the cart icon's
        // TextView.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        TextView txtName = (TextView) convertView.findViewById(R.id.coverage_name);
        TextView txtDuration = (TextView) convertView.findViewById(R.id.coverage_duration);
        TextView txtAmount = (TextView) convertView.findViewById(R.id.coverage_amount);
        TextView cartIcon = (TextView) convertView.findViewById(R.id.cart_icon);
        cartIcon.setTypeface(font);

        // Text is cleared first and set only for non-null values, so a recycled view shows an
        // empty field where the current row has null.
        txtName.setText("");
        txtDuration.setText("");
        txtAmount.setText("");
        if (coveragesList != null) {
            if (coveragesList.get(position).getTerm_IntlName() != null) {
                txtName.setText(coveragesList.get(position).getTerm_IntlName());
            }
            // Duration is shown only when both value and unit are present, joined by a space: 12
            // and Months give "12 Months".
            if (coveragesList.get(position).getTerm_Duration() != null && coveragesList.get(position).getTerm_DurationUOMName() != null) {
                txtDuration.setText(coveragesList.get(position).getTerm_Duration() + " " + coveragesList.get(position).getTerm_DurationUOMName());
            }
            if (coveragesList.get(position).getTermAmount_ListPrice() != null) {
                txtAmount.setText(coveragesList.get(position).getTermAmount_ListPrice());
            }
        }
        // The listener is replaced on each bind, so a recycled view acts on its current position;
        // a row without a term name does nothing when clicked.
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coveragesList.get(position).getTerm_IntlName() != null) {
                    policyPlanFragment.addToAppCart(coveragesList.get(position));
                }
            }
        });
        return convertView;
    }
}
