/*
 * Binds the parties of one BusinessEntity to list rows, using one of two row layouts chosen by the
 * constructor flag. getView inflates or recycles a row and keeps its view lookups in a holder
 * stored as the view tag. It then hands the holder to the list or summary populate method for that
 * mode. Both modes show party code, category and name fields, plus a mail icon whose click opens
 * an email chooser addressed to the party contact.
 */
package com.selvimex.partner360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.customer360.R;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityParty;

import java.util.List;

public class Partner360CompanyContactslistAdapter extends BaseAdapter {

    private final Context mActivity;
    private BusinessEntity mBusinessEntity = null;
    /**
     * Taken from the entity once, at construction; the row count and all row binding read this
     * list.
     */
    private List<BusinessEntityParty> mDisplayList = null;
    /**
     * Loaded from assets once and applied to every holder's icon view, so inflating a row never
     * reads the font file again.
     */
    private final Typeface mTypeface;
    /**
     * Set only in the constructor, so every row of this adapter uses the same layout and holder
     * type.
     */
    private boolean isFromSummaryList;

    public Partner360CompanyContactslistAdapter(Context context,
                                                BusinessEntity accounts, boolean isFromSummaryList) {
        mActivity = context;
        mBusinessEntity = accounts;
        mDisplayList = mBusinessEntity.getParties();
        this.isFromSummaryList = isFromSummaryList;
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(),"fonts/ccmize.ttf");
    }


    @Override
    public int getCount() {

        // A null list and an empty list both give 0, so the list shows no rows and getView is
        // never asked for a position.
        if(mDisplayList != null && mDisplayList.size() > 0) {
            return mDisplayList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount, otherwise List.get throws.
        return mBusinessEntity.getParties().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CommonViewHolder holder = null;
        SummaryViewHolder summaryHolder = null;
        // Only a new row pays for inflation and findViewById; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {

            if(isFromSummaryList) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.company_contact_sumary_item, parent, false);

                summaryHolder = new SummaryViewHolder(convertView);


            } else {

                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.company_contact_list_item, parent, false);

                holder = new CommonViewHolder(convertView);
            }


            if(isFromSummaryList) {
                convertView.setTag(summaryHolder);
            } else {
                convertView.setTag(holder);
            }

        } else {

            // This cast holds because every row this adapter inflates uses the holder of the same
            // fixed mode.
            if(isFromSummaryList) {
                summaryHolder = (SummaryViewHolder) convertView.getTag();
            } else {
                holder = (CommonViewHolder) convertView.getTag();
            }
        }


        // Binding runs for new and recycled rows alike, overwriting whatever the previous party
        // left in the holder.
        if(isFromSummaryList) {
            populateSummaryDetails(summaryHolder, position);
        } else {
            populateListDetails(holder, position);
        }

        return convertView;
    }

    /**
     * Fields without a value are cleared, so a recycled row does not keep the previous party's
     * text when the new party lacks that value.
     */
    private void populateListDetails(CommonViewHolder holder, final int position) {
        final List<BusinessEntityParty> parties = mDisplayList;

        if (mBusinessEntity != null) {
            if (parties != null) {

                if(parties.get(position).getPartyCategory() != null) {
                    holder.title.setText(getStringInQuotes(parties.get(position)
                            .getPartyCategory()));
                } else {
                    holder.title.setText("");
                }

                if(parties.get(position).getPartyCode() != null) {
                    holder.nav.setText(getStringInQuotes(parties.get(position)
                            .getPartyCode()));
                } else {
                    holder.nav.setText("");
                }

                // The icon is hidden when there is no email, so its click handler can only be
                // reached for parties that have one.
                if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getEmail() != null) {
                    holder.email.setText(getStringInQuotes(parties.get(position).getPartyContact().getEmail()));
                    holder.txt_cc_email_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.email.setText("");
                    holder.txt_cc_email_icon.setVisibility(View.GONE);
                }


                if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getFirstName()!= null) {
                    holder.fName.setText(parties.get(position)
                            .getPartyContact().getFirstName());
                } else {
                    holder.fName.setText("");
                }

                if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getLastName()!= null) {
                    holder.lName.setText(parties.get(position)
                            .getPartyContact().getLastName());
                } else {
                    holder.lName.setText("");
                }

                // A new listener is set on every bind, so a recycled row mails its current party
                // rather than the one it showed before. The email is read at click time, and any
                // exception is printed instead of thrown.
                holder.txt_cc_email_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            openEmail(parties.get(position).getPartyContact().getEmail());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });



            }
        }
    }

    /**
     * getView reaches this only for positions below getCount, which is 0 for a null list, so the
     * list is non-null here.
     */
    private void populateSummaryDetails(SummaryViewHolder holder, final int position) {
        final List<BusinessEntityParty> parties = mDisplayList;

        // A name is built only when a first name exists. First "Ana" with last "Ruiz" shows "Ana
        // Ruiz", first "Ana" alone shows "Ana", and a last name alone shows nothing.
        if (parties.get(position).getPartyContact() != null && parties.get(position).getPartyContact().getFirstName()!= null) {

            if (parties.get(position).getPartyContact().getLastName()!= null) {
                holder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()
                        + " "
                        + parties.get(position).getPartyContact()
                        .getLastName()));
            } else {
                holder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()));

            }
        } else {
            holder.txt_cc_name.setText("");
        }

        // The code is shown as it is, while the category goes through getStringInQuotes; each is
        // cleared to empty when absent.
        if(parties.get(position).getPartyCode() != null) {
            holder.txtDeptValue.setText(parties.get(position)
                    .getPartyCode());
        } else {
            holder.txtDeptValue.setText("");
        }

        if(parties.get(position).getPartyCategory() != null) {
            holder.txtEmpIdValue.setText(getStringInQuotes(parties.get(position)
                    .getPartyCategory()));
        } else {
            holder.txtEmpIdValue.setText("");
        }

        // Visibility is set in both directions on every bind, so a recycled row that was hidden
        // for a party without email shows the icon again for a party that has one.
        if (parties.get(position).getPartyContact() == null || parties.get(position).getPartyContact().getEmail() == null) {
            holder.txt_cc_icon.setVisibility(View.GONE);
        } else {
            holder.txt_cc_icon.setVisibility(View.VISIBLE);
        }

        holder.txt_cc_icon.setText(mActivity.getResources().getString(R.string.icon_mail));

        holder.txt_cc_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    openEmail(parties.get(position).getPartyContact().getEmail());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email
     * messages. EXTRA_EMAIL takes a String array, which here holds the single recipient.
     */
    private void openEmail(String emailId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailId });
        mActivity.startActivity(Intent.createChooser(intent, ""));
    }

    // Currently returns the value unchanged.
    private String getStringInQuotes(String source) {
        return source;

    }

    /**
     * Holds the list-mode row's views, which are looked up once at inflation. It is an inner class
     * so it can apply the adapter's typeface.
     */
    public class CommonViewHolder {
        public TextView title, email, fName, lName, nav, txt_cc_email_icon;
        public LinearLayout ll_common;

        public CommonViewHolder(View view) {
            ll_common = (LinearLayout) view
                    .findViewById(R.id.ll_common_item);
            title = (TextView) view
                    .findViewById(R.id.txt_job_title_value);
            email = (TextView) view
                    .findViewById(R.id.txt_cc_email_value);

            fName = (TextView) view
                    .findViewById(R.id.txt_fname_value);
            lName = (TextView) view
                    .findViewById(R.id.txt_lname_value);
            nav = (TextView) view
                    .findViewById(R.id.txt_nav_value);
            txt_cc_email_icon = (TextView) view
                    .findViewById(R.id.txt_cc_email_icon);
            txt_cc_email_icon.setTypeface(mTypeface);
        }
    }

    /**
     * Summary-mode holder, which has one combined name view in place of separate first and last
     * name views.
     */
    public class SummaryViewHolder {
        public TextView txt_cc_name, txtDeptValue, txtEmpIdValue, txt_cc_icon;

        public SummaryViewHolder(View view) {

            txt_cc_name = (TextView) view.findViewById(R.id.txt_cc_name);
            txtEmpIdValue = (TextView) view.findViewById(R.id.txtEmpIdValue);
            txtDeptValue = (TextView) view.findViewById(R.id.txtDeptValue);
            txt_cc_icon = (TextView) view
                    .findViewById(R.id.txt_cc_icon);
            txt_cc_icon.setTypeface(mTypeface);

        }
    }
}
