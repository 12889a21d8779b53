package com.selvimex.support.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;

public class SupportNewAdditionalInfoFragment extends Fragment {
    private ActionBarSpinner tv_spinner;
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    TextView tv_cc_home_section_name, additionalInfoHeader;
    TextView referenceTxt, referenceValue, createdDaeTxt, createdDateValue, updatedDateTxt, updatedDateValue;
    TextView dateReceivedFromCustomerTxt;
    private EditText receivedDateEditTxt;
    TextView receivedDateIcon,returnedDateIcon,repairedDateIcon;
    TextView repairedDateTxt, returnedDateTxt;
    private EditText repairedDateEditTxt;
    private EditText returnedDateEditTxt;


    /**
     * Greys the label and field, disables editing, hides the picker icon and clears the hint so an
     * empty read-only field shows nothing.
     */
    private void nonEditableReturnedDateField(){
        returnedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnedDateEditTxt.setEnabled(false);
        returnedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnedDateIcon.setVisibility(View.GONE);
        returnedDateEditTxt.setHint("");
    }

    private void nonEditableRepairedDateField(){
        repairedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        repairedDateEditTxt.setEnabled(false);
        repairedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        repairedDateIcon.setVisibility(View.GONE);
        repairedDateEditTxt.setHint("");
    }

    private void nonEditableReceivedDateField(){
        dateReceivedFromCustomerTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        receivedDateEditTxt.setEnabled(false);
        receivedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        receivedDateIcon.setVisibility(View.GONE);
        receivedDateEditTxt.setHint("");
    }

    /**
     * Date and reference values here are display-only text views, so only their colours are
     * greyed; there is no editor to disable.
     */
    private void nonEditableUpdatedDateField(){
        updatedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableCreateDateField(){
        createdDaeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        createdDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableReferenceField(){
        referenceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        referenceValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Reads sectionHeader, actionBarInfo and tv_cc_home_section_name, so these must be set before
     * this runs when the navigation flag is on.
     */
    private void setUpSectionHeader(View view){
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        additionalInfoHeader = (TextView) view.findViewById(R.id.additionalInfoHeader);

        // The feature flag picks the navigation source: on, the header and spinner come from
        // sectionHeader and actionBarInfo; off, from the "request" entry of the action handler's
        // child items map. Both paths wire the same spinner, so any change to one path usually
        // needs the matching change in the other.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);
                // Tapping the header text opens the spinner, so the whole header acts as the
                // dropdown trigger.
                additionalInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();
                    }
                });

                // This listener fires even when the user picks the item that is already selected,
                // so choosing the current section still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // The selected position indexes straight into actionBarInfo's summary
                        // items, so the adapter must be built from that same list; if the list
                        // changes after the adapter is set, positions no longer line up with
                        // codes.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }else{
                // With no summary items there is nothing to choose, so the spinner is hidden and
                // the header's compound drawables are cleared so it no longer shows a dropdown
                // affordance.
                tv_spinner.setVisibility(View.GONE);
                additionalInfoHeader.setCompoundDrawables(null,null,null,null);
            }

        }else{
            additionalInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_spinner.performClick();
                }
            });

            // The adapter is only set when the map holds a "request" entry; otherwise the spinner
            // keeps whatever adapter it had, yet the header click and item listener are still
            // attached.
            if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null){
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapter);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // The position is looked up in the "request" list again at selection time, not
                    // in the list captured when the adapter was built, so the map entry must still
                    // exist and keep the same order while this screen is shown.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    private void setUpActionBar(){
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String title;

            // The title follows the same rule as the header: the action bar object's title when it
            // has summary items, else the section header's title.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // Copy mode and normal mode drive different activities' static action bar views; only
            // the one matching IS_IN_COPY_MODE is touched, so both branches must stay in step.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(title);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the flag on, back goes through the action handler to the "summery"
                        // code without adding to history, rather than through a direct fragment
                        // transaction.
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(title);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }else{
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the flag off, back builds a new summary fragment and navigates with
                        // a fresh transaction from getFragmentManager(), which relies on the
                        // fragment still being attached when the click happens.
                        Fragment nextFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), nextFragment);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment nextFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), nextFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }


}
