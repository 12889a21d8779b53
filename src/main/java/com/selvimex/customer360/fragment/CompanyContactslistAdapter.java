/*
 * Adapts a business entity's parties for a list view, showing each either as a compact summary row
 * or as a full contact row. The isFromSummaryList flag, fixed at construction, picks which one.
 * getView inflates the matching layout only when no view is offered for reuse and keeps a holder
 * in the view's tag. It then fills the row through populateSummaryDetails or populateListDetails.
 * Each populate method sets every field, clearing those with no value, so reused rows never keep
 * an earlier party's data. Summary rows also carry a mail icon that opens an email chooser for
 * that party's address.
 */
package com.selvimex.customer360.fragment;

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

public class CompanyContactslistAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load the font asset, resolve strings and start the email chooser.
     */
    private final Context mActivity;
    private BusinessEntity mBusinessEntity = null;
    /**
     * Taken from the entity once in the constructor; a null list makes getCount return 0, so no
     * rows are built.
     */
    private List<BusinessEntityParty> mDisplayList = null;
    /**
     * getView uses this flag both to inflate and to cast the tag, so every view it reuses was
     * built by the same branch and holds the matching holder type.
     */
    private boolean isFromSummaryList;
	/**
	 * Loaded once per adapter and applied to each summary row's icon by SummaryViewHolder.
	 */
	private final Typeface mTypeface;

    public CompanyContactslistAdapter(Context act, BusinessEntity mBusinessEntity, boolean isFromSummaryList) {
        this.mActivity = act;
        this.mBusinessEntity = mBusinessEntity;
        // Calls getParties at once, so the entity passed in must not be null.
        mDisplayList = mBusinessEntity.getParties();
        this.isFromSummaryList = isFromSummaryList;
		mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0.
        if (mDisplayList != null && mDisplayList.size() > 0) {
            return mDisplayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDisplayList;
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommonViewHolder holder = null;
        SummaryViewHolder summaryHolder = null;
        // A new view is inflated only when none is offered for reuse; storing the holder in the
        // tag lets a reused row skip the findViewById calls.
        if (convertView == null) {
            if(isFromSummaryList){
                convertView = (LayoutInflater.from(mActivity).inflate(R.layout.company_contact_sumary_item, parent, false));
                summaryHolder = new SummaryViewHolder(convertView);
            }
            else{
                convertView = (LayoutInflater.from(mActivity).inflate(R.layout.company_contact_list_item, parent, false));
                holder = new CommonViewHolder(convertView);
            }
            if(isFromSummaryList){
                convertView.setTag(summaryHolder);
            }else {
                convertView.setTag(holder);
            }

        } else {
            // The cast is safe for this adapter because isFromSummaryList never changes, so the
            // tag was set by the same branch above.
            if(isFromSummaryList){
                summaryHolder = (SummaryViewHolder) convertView.getTag();
            }
            else{
                holder = (CommonViewHolder) convertView.getTag();
            }
        }
        if(isFromSummaryList){
            populateSummaryDetails(summaryHolder,position);
        }
        else{
            populateListDetails(holder,position);
        }

        return convertView;
    }

    /**
     * Fields whose value is null are cleared, so a recycled row does not show the previous
     * party's text there.
     */
    private void populateListDetails(CommonViewHolder holder, int position) {
        // Party category fills title and party code fills nav. The whole row is left as it is if
        // the entity or list is null, a case getCount already turns into zero rows.
        if (mBusinessEntity != null && mDisplayList != null) {
            if (mDisplayList.get(position).getPartyCategory() != null) {
                holder.title.setText(mDisplayList.get(position).getPartyCategory());
            } else {
                holder.title.setText("");
            }

            if (mDisplayList.get(position).getPartyCode() != null) {
                holder.nav.setText(mDisplayList.get(position).getPartyCode());
            } else {
                holder.nav.setText("");
            }
            if (mDisplayList.get(position).getPartyContact() != null && mDisplayList.get(position).getPartyContact().getEmail() != null) {
                holder.email.setText(mDisplayList.get(position).getPartyContact().getEmail());

            } else {
                holder.email.setText("");
            }

            if ((mDisplayList.get(position).getPartyContact() != null) && (mDisplayList.get(position).getPartyContact().getFirstName() != null)) {
                holder.fName.setText(mDisplayList.get(position).getPartyContact().getFirstName());

            } else {
                holder.fName.setText("");
            }
            if ((mDisplayList.get(position).getPartyContact() != null) && (mDisplayList.get(position).getPartyContact().getLastName() != null)) {
                holder.lName.setText(mDisplayList.get(position).getPartyContact().getLastName());
            } else {
                holder.lName.setText("");
            }

        }
    }

    /**
     * Builds a summary row; fields with null values are cleared, so a recycled row does not keep
     * the previous party's text.
     */
    private void populateSummaryDetails(SummaryViewHolder summaryHolder, final int position) {
        // There is no null check on the list here; getView is reached only for positions below
        // getCount, which is 0 when the list is null.
        final List<BusinessEntityParty> parties = mDisplayList;
        // First and last name are joined with no separator and then wrapped, so "Ann" and "Lee"
        // show "< AnnLee >". A last name without a first name shows blank.
        if(parties.get(position).getPartyContact()!=null && parties.get(position).getPartyContact().getFirstName() != null){
            if(parties.get(position).getPartyContact().getLastName() != null){
                summaryHolder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()+parties.get(position).getPartyContact().getLastName()));
            }
            else{
                summaryHolder.txt_cc_name.setText(getStringInQuotes(parties.get(position).getPartyContact().getFirstName()));
            }

        } else {
            summaryHolder.txt_cc_name.setText("");
        }
        // The party code is shown as is, while the category below is wrapped by getStringInQuotes.
        if (parties.get(position).getPartyCode() != null) {
            summaryHolder.txtDeptValue.setText(parties.get(position).getPartyCode());
        } else {
            summaryHolder.txtDeptValue.setText("");
        }
        if (parties.get(position).getPartyCategory() != null) {
            summaryHolder.txtEmpIdValue.setText(getStringInQuotes(parties.get(position).getPartyCategory()));
        } else {
            summaryHolder.txtEmpIdValue.setText("");
        }
        // The mail icon is hidden when there is no email and shown otherwise, so a recycled row
        // is reset.
        if(parties.get(position).getPartyContact() == null || parties.get(position).getPartyContact().getEmail() == null)
        	summaryHolder.txt_cc_icon.setVisibility(View.GONE);
        else
        	summaryHolder.txt_cc_icon.setVisibility(View.VISIBLE);
        
        // The icon text comes from a string resource and is drawn in mTypeface, which
        // SummaryViewHolder set.
        summaryHolder.txt_cc_icon.setText(mActivity.getResources().getString(R.string.icon_mail));
        // A new listener is set on every bind and replaces the reused row's old one, so the tap
        // always refers to this position's party. Any exception from reading the address or
        // starting the chooser is printed and dropped.
        summaryHolder.txt_cc_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openEmail(parties.get(position).getPartyContact().getEmail());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}); 
    }
    
    /**
     * ACTION_SEND with type message/rfc822 limits the chooser to apps that handle mail messages.
     * EXTRA_EMAIL takes a String array, hence the one-element array. The chooser title is empty.
     */
    private void openEmail(String emailAddr) {
		Intent emailClient = new Intent(Intent.ACTION_SEND);
		emailClient.setType("message/rfc822");	
		emailClient.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddr});
		mActivity.startActivity(Intent.createChooser(emailClient,""));
	}
    
    /**
     * Wraps the text in angle brackets with inner spaces, e.g. "Sales" becomes "< Sales >"; a null
     * argument becomes "< null >".
     */
    private String getStringInQuotes(String str){
        return "< "+str+" >";
    }

    /**
     * Holds the full-row views; it is looked up once per inflated row and then reused through the
     * tag.
     */
    public class CommonViewHolder{
        public LinearLayout ll_common;
        public TextView title, nav, email, fName, lName;
        public CommonViewHolder (View v){
            ll_common=(LinearLayout)v.findViewById(R.id.ll_common_item);
            title = (TextView) v.findViewById(R.id.txt_job_title_value);
            email = (TextView) v.findViewById(R.id.txt_cc_email_value);
            fName = (TextView) v.findViewById(R.id.txt_fname_value);
            lName = (TextView) v.findViewById(R.id.txt_lname_value);
            nav = (TextView) v.findViewById(R.id.txt_nav_value);
        }
    }

    /**
     * Declared non-static so its constructor can apply the enclosing adapter's mTypeface to the
     * mail icon.
     */
    public class SummaryViewHolder{
        public TextView txt_cc_name, txtEmpIdValue, txtDeptValue, txt_cc_icon;
        public SummaryViewHolder(View v){
            txt_cc_name = (TextView) v.findViewById(R.id.txt_cc_name);
            txtEmpIdValue = (TextView) v.findViewById(R.id.txtEmpIdValue);
            txtDeptValue = (TextView) v.findViewById(R.id.txtDeptValue);
            txt_cc_icon=(TextView) v.findViewById(R.id.txt_cc_icon);
            txt_cc_icon.setTypeface(mTypeface);
        }
    }

}
