/*
 * Lists the current business entity's parties as company contacts on one page of
 * Customer360ViewActivity's paged screens. onCreateView reads the entity from the activity
 * singleton and builds a full-row CompanyContactslistAdapter over it. It wires the left and right
 * arrow views to the activity's moveToPrev and moveToNext and localizes the header. Tapping a row
 * copies that party's fields into extras and starts CustomerDetailsActivity. onResume hands the
 * section-name view to the activity's setScreenNumber.
 */
package com.selvimex.customer360.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityParty;

public class CompanyContactsFragment extends Fragment {

    public ListView listview;
    public BusinessEntity businessEntityObj;
	private TextView screenCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_listview_layout, container, false);
        TextView img_right_arrow, img_left_arrow;

        // The arrow TextViews are drawn in this asset font, which is loaded again each time the
        // view is created.
        Typeface iconFont = Typeface.createFromAsset(Customer360ViewActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listview = (ListView) view.findViewById(R.id.common_recyclerview);
        img_right_arrow = (TextView) view.findViewById(R.id.cc_image_arrow_next);
        img_left_arrow = (TextView) view.findViewById(R.id.cc_image_arrow_prev);
        screenCount = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

        img_right_arrow.setTypeface(iconFont);
        img_left_arrow.setTypeface(iconFont);
        // Must be read before setAdapter, which builds the adapter from this field; the adapter
        // constructor calls getParties on it, so the entity must not be null here.
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();
        setAdapter();
        img_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });

        img_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        displayLocaleLabels(view);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent;
                Bundle bundle = new Bundle();
                // With no entity or no party list the tap does nothing. Position indexes
                // getParties() directly, which lines up with the rows because the adapter shows
                // that same list in order.
                if (businessEntityObj != null && businessEntityObj.getParties() != null) {
                    BusinessEntityParty partyData = businessEntityObj.getParties().get(position);
                    bundle.putString("SCREEN_NAME", "companyContacts");
                    // Without a contact only SCREEN_NAME, EMP_ID and DEPARTMENT are put; the name,
                    // email and phone keys are left out.
                    if (partyData.getPartyContact() != null) {
                        bundle.putString("FIRST_NAME", partyData.getPartyContact().getFirstName());
                        bundle.putString("LAST_NAME", partyData.getPartyContact().getLastName());
                        bundle.putString("EMAIL", partyData.getPartyContact().getEmail());
                        bundle.putString("PHONE", partyData.getPartyContact().getPhone());
                    }
                    // The party code travels as EMP_ID and the party category as DEPARTMENT, the
                    // keys the details fragment reads.
                    bundle.putString("EMP_ID", partyData.getPartyCode());
                    bundle.putString("DEPARTMENT", partyData.getPartyCategory());

                    intent = new Intent(Customer360ViewActivity.getInstance(), CustomerDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
        return view;
    }

    /**
     * Builds a new adapter each call from the current businessEntityObj; false selects the full
     * contact row layout rather than the summary layout.
     */
    public void setAdapter() {
    	 
    	CompanyContactslistAdapter contactsListAdapter = new CompanyContactslistAdapter(getActivity(),businessEntityObj,false);
        listview.setAdapter(contactsListAdapter);

    }
    
    private void displayLocaleLabels(View view){
    	TextView header = (TextView) view.findViewById(R.id.cust_info_txt_header);
    	// The header is replaced only when a localized value exists for the key; otherwise the
    	// layout text stays.
    	if (LocalizationHelper.getInstance().getLabelDisplayValue(
				Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMANY_CONTACT)) != null) {
			header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_COMANY_CONTACT)));
		}
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so screenCount is handed to setScreenNumber each time this page
		// returns to the foreground, not only when it is first created.
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
	}
}
