/*
 * Lists ProductRegistrationRelation entries, showing the id of each related registration next to a
 * delete control. getView inflates a row, wires the delete click to confirmDelete and fills in the
 * id. It then reloads the brand properties and styles the row's countValue label. A confirmed
 * delete passes the row position to the owning RegistrationNewRelatedHomeFragment through
 * removeRelatedID, then calls notifyDataSetChanged so the list redraws from its current data.
 */
package com.selvimex.registration.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;

import java.util.List;

public class RegistrationNewRelatedListAdapter extends ArrayAdapter<ProductRegistrationRelation> {

    private List<ProductRegistrationRelation> relatedList;
    private AppCompatActivity activity;
    private int rowLayout;
    /**
     * Receives removeRelatedID calls when a delete is confirmed, so it must be non-null for the
     * Yes button to work.
     */
    RegistrationNewRelatedHomeFragment fragment;
    /**
     * Replaced on every getView by initBrandPropertiesObject, so any value assigned here from
     * outside is overwritten on the next row bind.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public RegistrationNewRelatedListAdapter(AppCompatActivity activity, List<ProductRegistrationRelation> relatedList, RegistrationNewRelatedHomeFragment fragment) {
        super(activity, R.layout.registration_view_related_list_row, relatedList);
        this.activity = activity;
        this.rowLayout = R.layout.registration_view_related_list_row;
        this.relatedList = relatedList;
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are not recycled: each one is inflated anew, and the typeface below is also loaded
        // from assets on every call.
        View getView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

        TextView delete = getView.findViewById(R.id.txtDelete);
        delete.setTypeface(typeface);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured from this bind, so the dialog acts on the index the row had
                // when it was drawn.
                confirmDelete(position);
            }
        });

        populateRow(getView, position);
        // Brand properties are refreshed before applyBranding, so each row uses the values the
        // brand manager holds at bind time.
        initBrandPropertiesObject();
        applyBranding(getView);
        return getView;
    }

    private void populateRow(View view, int position) {
        System.out.println("In populate Row Warranty List ");
        TextView relatedId = view.findViewById(R.id.txtRelatedId);
        // A null list leaves the id text as the layout defines it. Each relation must have a
        // non-null related registration, since getId is called on it directly.
        if (this.relatedList != null) {
            // getId is compared with null, so it returns a boxed Long. Only a non-null id is
            // unboxed and written as decimal text; for example, 42 becomes "42".
            if(this.relatedList.get(position).getRelatedProductRegistration().getId()!= null) {
               if(Long.toString(this.relatedList.get(position).getRelatedProductRegistration().getId())!=null) {
                   relatedId.setText(Long.toString(this.relatedList.get(position).getRelatedProductRegistration().getId()));
               }
            }
        }
    }

    private void initBrandPropertiesObject() {
        // Looked up by the fully qualified class name. A null result falls back to a default
        // instance, so applyBranding always receives a non-null object.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Styles the given row's countValue label from the info label color and size. A null or empty
     * value is skipped, while a value that Color.parseColor or Float.parseFloat rejects throws.
     */
    public void applyBranding(View v) {
        if(mzRegistrationBrandProps != null) {
            TextView info = v.findViewById(R.id.countValue);

            if(mzRegistrationBrandProps.getInfoLabelTextColor() != null){
                if (!mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
                    info.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                }
            }

            if(mzRegistrationBrandProps.getInfoLabelTextSize() != null){
                if (!mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
                    info.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                }
            }
        }
    }

    public  void confirmDelete(final int position) {
        // Built on the activity held by RegistrationSpecs, not the adapter's own activity, so that
        // activity must still be usable when the user taps delete.
        final AlertDialog dialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).
                create();

        String yes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String cancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);

        // Not cancelable, so back presses and outside taps do not close it; only the Yes and
        // Cancel buttons do.
        dialog.setCancelable(false);
        dialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                // Dismisses first, then passes position to the fragment's removeRelatedID.
                // notifyDataSetChanged then makes the list re-read relatedList and redraw its
                // rows.
                dialog.dismiss();
                fragment.removeRelatedID(position);
                notifyDataSetChanged();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // Cancel only closes the dialog and leaves the data and the fragment untouched.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
