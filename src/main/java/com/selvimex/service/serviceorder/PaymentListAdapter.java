/*
 * Renders payment records as list rows, taking each row's text from the named attributes of a
 * HomeList. getView inflates or recycles a row and caches its TextViews in a ViewHolder kept in
 * the view tag, then populateRow fills that holder. getCount and populateRow read the paymentList
 * field, which updateData replaces.
 */
package com.selvimex.service.serviceorder;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;

import java.util.ArrayList;

public class PaymentListAdapter extends ArrayAdapter<HomeList> {
    AppCompatActivity activity;
    ArrayList<HomeList> paymentList;
    Typeface typeFace;
    private int rowLayout;

    PaymentListAdapter(AppCompatActivity activity, ArrayList<HomeList> objects) {
        super(activity, R.layout.payment_results_row, objects);
        this.activity = activity;
        this.paymentList = objects;
        this.rowLayout = R.layout.payment_results_row;
        // The icon font is loaded from assets once per adapter and applied only to the date icon
        // of each newly inflated row.
        this.typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no row is asked for.
        if (paymentList != null) {
            return paymentList.size();
        } else {
            return 0;
        }
    }


    @Override
    public @NonNull
    View getView(int position, @Nullable View PaymentRowView, @NonNull ViewGroup parent) {
        // Inflate a new row if one isn't recycled
        ViewHolder holder;
        // A new row looks up its TextViews once and stores them in the tag. A recycled row gets
        // them back from the tag, so findViewById is not repeated on scroll.
        if (PaymentRowView == null) {
            PaymentRowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
            holder = new ViewHolder();
            holder.paymentStatus = (TextView) PaymentRowView.findViewById(R.id.paymentStatus);
            holder.paymentCategory = (TextView) PaymentRowView.findViewById(R.id.paymentCategory);
            holder.paymentMethodValue = (TextView) PaymentRowView.findViewById(R.id.paymentMethodValue);
            holder.paymentRefValue = (TextView) PaymentRowView.findViewById(R.id.paymentRefValue);
            holder.totalValue = (TextView) PaymentRowView.findViewById(R.id.totalValue);
            holder.paidDateValue = (TextView) PaymentRowView.findViewById(R.id.paidDateValue);
            holder.dateIcon = (TextView) PaymentRowView.findViewById(R.id.dateIcon);
            holder.dateIcon.setTypeface(typeFace);
            PaymentRowView.setTag(holder);
        } else {
            holder = (ViewHolder) PaymentRowView.getTag();
        }

        populateRow(holder, position);

        return PaymentRowView;
    }

    /**
     * Each field takes the first attribute whose name matches, ignoring case. A field with no
     * matching attribute is left empty. A null row or empty attribute array leaves the whole row
     * empty.
     */
    private void populateRow(ViewHolder holder, int position) {
        // Recycled rows still hold the previous row's text, so every field is cleared before the
        // lookups. Without this, a payment lacking a reference would show another payment's
        // reference.
        holder.paymentStatus.setText("");
        holder.paymentCategory.setText("");
        holder.paymentMethodValue.setText("");
        holder.paymentRefValue.setText("");
        holder.totalValue.setText("");
        holder.paidDateValue.setText("");

        if (paymentList.get(position) == null) {
            return;
        }

        Attributes[] attributes = paymentList.get(position).getAttributes();

        if (attributes == null || attributes.length < 1) {
            return;
        }

        // Each field scans the array on its own, so attribute order does not matter. For example,
        // with master_Status at index 0 and master_Reference at index 3, the reference scan reads
        // index 3 and the status scan stops at index 0.
        for (int idx = 0; idx < attributes.length; idx++) {
            if (attributes[idx].getName().equalsIgnoreCase("master_PaymentRequest_Method")) {
                holder.paymentMethodValue.setText(attributes[idx].getValue());
                break;
            }
        }

        for (int idx = 0; idx < attributes.length; idx++) {
            if (attributes[idx].getName().equalsIgnoreCase("master_Reference")) {
                holder.paymentRefValue.setText(attributes[idx].getValue());
                break;
            }
        }

        for (int idx = 0; idx < attributes.length; idx++) {
            if (attributes[idx].getName().equalsIgnoreCase("master_PaymentAmount_TotalAmt")) {
                holder.totalValue.setText(attributes[idx].getValue());
                break;
            }
        }

        for (int idx = 0; idx < attributes.length; idx++) {
            if (attributes[idx].getName().equalsIgnoreCase("master_PaymentDate")) {
                holder.paidDateValue.setText(attributes[idx].getValue());
                break;
            }
        }

        for (int idx = 0; idx < attributes.length; idx++) {
            if (attributes[idx].getName().equalsIgnoreCase("master_CategoryName")) {
                holder.paymentCategory.setText(attributes[idx].getValue());
                break;
            }
        }

        for (int idx = 0; idx < attributes.length; idx++) {
            if (attributes[idx].getName().equalsIgnoreCase("master_Status")) {
                holder.paymentStatus.setText(attributes[idx].getValue());
                break;
            }
        }
    }


    /**
     * Only the list reference changes here. Later getCount and getView calls read the new list.
     */
    public void updateData(ArrayList<HomeList> attachmentResponseArray) {
        this.paymentList = attachmentResponseArray;
    }

    /**
     * Holds the row's views between getView calls. dateIcon carries no data and exists only to
     * receive the icon typeface.
     */
    class ViewHolder {
        TextView paymentStatus;
        TextView paymentCategory;
        TextView paymentMethodValue;
        TextView paymentRefValue;
        TextView totalValue;
        TextView paidDateValue;
        TextView dateIcon;
    }
}
