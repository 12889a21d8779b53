/*
 * Fills one row per BusinessEntityContact with the contact's name, type and department, plus one
 * action icon chosen by the contact's preferred method. getView inflates a new row on every call.
 * populateRow then binds the values and tags the icon "phone", "email" or "mobile", and
 * displayLocaleLabels replaces the type label when a localized value exists. Clicking the icon
 * reads that tag and opens either the dialer or an email chooser, through callCustomer or
 * openEmail.
 */
package com.selvimex.partner360.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.partner360.R;

import java.util.List;

public class Partner360ContactListAdapter extends BaseAdapter {

    private AppCompatActivity activity;
    private int rowLayout;
    private List<BusinessEntityContact> contactList;
    /**
     * Loaded from assets once and applied to each row's icon view.
     */
    private final Typeface mTypeface;


    public Partner360ContactListAdapter(AppCompatActivity context,
                                        List<BusinessEntityContact> contactList) {
        this.activity = context;
        this.rowLayout = R.layout.partner_contacts_listrow;
        this.contactList = contactList;
        mTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so each row starts from the layout's defaults and no
        // visibility or tag set for an earlier contact can carry over.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent,
                false);

        populateRow(rowView, position);
        displayLocaleLabels(rowView);

        return rowView;
    }

    private void populateRow(View rowView, final int position) {

        TextView contactName = (TextView) rowView
                .findViewById(R.id.txt_contact_name);
        TextView contactType = (TextView) rowView
                .findViewById(R.id.txt_contact_type_value);
        TextView contactDept = (TextView) rowView
                .findViewById(R.id.txt_cc_Dept_Value);

        TextView txtCcIcon = (TextView) rowView
                .findViewById(R.id.txt_cc_icon);

        txtCcIcon.setTypeface(mTypeface);

        try{
            // Text is set only for a non-empty list and a non-null contact; otherwise the row
            // keeps the layout's text.
            if (contactList != null && contactList.size() != 0) {
                if (contactList.get(position).getEntityContact() != null) {
                    contactType.setText(contactList.get(position).getEntityContact().getContactType());

                    String fName = contactList.get(position).getEntityContact()
                            .getFirstName();
                    String lName = contactList.get(position).getEntityContact()
                            .getLastName();
                    // First "Ana" with last "Ruiz" gives "Ana Ruiz", and "Ana" alone gives "Ana".
                    // With no first name, last "Ruiz" gives "  Ruiz" with two leading spaces, and
                    // when both are missing the name is a single space.
                    String space = " ";
                    if (fName == null)
                        fName = " ";
                    if (lName != null)
                        fName = fName + space + lName;

                    contactName.setText(fName);

                    contactDept.setText(contactList.get(position).getEntityContact().getDepartment());

                }
            }

            // The preferred method is compared without regard to case, so "Phone" also selects
            // this branch. The tag set here is what the click handler reads later.
            if (contactList != null && contactList.get(position) != null
                    && contactList.get(position).getEntityContact() != null
                    && contactList.get(position).getEntityContact()
                    .getPreferredContactMethod() != null
                    && contactList.get(position).getEntityContact()
                    .getPreferredContactMethod().equalsIgnoreCase("phone")) {

                // When the number or address for the chosen method is missing, the icon is hidden,
                // but its tag and glyph are still set.
                if (contactList.get(position).getEntityContact().getPhone() == null) {
                    txtCcIcon.setVisibility(View.GONE);
                }

                txtCcIcon.setTag("phone");
                txtCcIcon.setText(activity.getResources().getString(R.string.icon_call));

            } else if (contactList != null && contactList.get(position) != null
                    && contactList.get(position).getEntityContact() != null
                    && contactList.get(position).getEntityContact()
                    .getPreferredContactMethod() != null
                    && contactList.get(position).getEntityContact()
                    .getPreferredContactMethod().equalsIgnoreCase("email")) {

                if (contactList.get(position).getEntityContact().getEmail() == null) {
                    txtCcIcon.setVisibility(View.GONE);
                }

                txtCcIcon.setText(activity.getResources().getString(R.string.icon_mail));
                txtCcIcon.setTag("email");

            } else if (contactList != null && contactList.get(position) != null
                    && contactList.get(position).getEntityContact() != null
                    && contactList.get(position).getEntityContact()
                    .getPreferredContactMethod() != null
                    && contactList.get(position).getEntityContact()
                    .getPreferredContactMethod().equalsIgnoreCase("mobile")) {

                // The "mobile" method dials the alternate phone, not the main one.
                if (contactList.get(position).getEntityContact().getAlternatePhone() == null) {
                    txtCcIcon.setVisibility(View.GONE);
                }

                txtCcIcon.setTag("mobile");
                txtCcIcon.setText(activity.getResources().getString(R.string.icon_call));

            } else {
                // With no contact, no method, or an unrecognized method, the icon is hidden and
                // gets no tag here.
                txtCcIcon.setVisibility(View.GONE);
            }

            // At click time, "phone" dials the main number, with the extension appended when there
            // is one. "mobile" dials the alternate phone, and any other tag opens email.
            txtCcIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        if (view.getTag().toString().equalsIgnoreCase("phone")) {
                            if (contactList
                                    .get(position).getEntityContact()
                                    .getPhoneExt() != null) {
                                // The extension follows the number after a pause. For example,
                                // phone "5550100" and ext "12" dial "5550100,12".
                                callCustomer(contactList
                                        .get(position).getEntityContact()
                                        .getPhone()
                                        + "," + contactList
                                        .get(position).getEntityContact()
                                        .getPhoneExt());

                            } else {
                                callCustomer(contactList
                                        .get(position).getEntityContact()
                                        .getPhone());
                            }

                        } else if (view.getTag().toString().equalsIgnoreCase("mobile")) {
                            callCustomer(contactList
                                    .get(position).getEntityContact()
                                    .getAlternatePhone());

                        } else {
                            openEmail(contactList
                                    .get(position).getEntityContact()
                                    .getEmail());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch(Exception e) {
            // Any exception while binding is printed, and the row is returned with whatever had
            // been set before the failure.
            e.printStackTrace();
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number already filled in but does not place the call.
     * For example, "5550100" becomes the URI tel:5550100.
     */
    private void callCustomer(String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNo));
        activity.startActivity(intent);
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps, and the single recipient goes in
     * the String array that EXTRA_EMAIL expects.
     */
    private void openEmail(String emailId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailId });
        activity.startActivity(Intent.createChooser(intent, ""));

    }

    @Override
    public int getCount() {

        // A null list counts as zero rows.
        if (contactList != null) {
            return contactList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The label key is read from a string resource and passed to the localization helper. When the
     * helper returns null, the label keeps the layout's text; the lookup runs twice, once to test
     * the value and once to set it.
     */
    private void displayLocaleLabels(View row) {

        TextView txtContactTypeLabel = (TextView) row.findViewById(R.id.txt_contact_type);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(
                R.string.LOCALE_LABEL_CONT_TYPE)) != null) {
            txtContactTypeLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(activity.getResources().getString(
                    R.string.LOCALE_LABEL_CONT_TYPE)));
        }

    }

}
