package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**
 * Request step of a new or edited support request: the request type chosen on the start screen,
 * and the priority, source and failure date of the first service request. Back goes to the
 * product comments, next to the complaint, and the action bar arrow to the summary.
 */
public class SupportNewRequestInfoFragment extends Fragment {

    TextView leftArrowIcon, rightArrowIcon, tv_cc_home_section_name, requestInfoHeader, requestTypeValue;
    EditText priorityEditTxt, sourceEditTxt, failureDateEditTxt;
    private ActionBarSpinner tv_spinner;
    private ServiceEntity serviceEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.support_new_request_info, container, false);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        initializeViews(layoutView);
        setUpActionBar();
        setHasOptionsMenu(true);

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(new SupportNewCommentFragment());
            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(new SupportNewComplaintInfoFragment());
            }
        });
        addChildSpinner();
        displayValues();
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null
                && "Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus())) {
            priorityEditTxt.setEnabled(false);
            sourceEditTxt.setEnabled(false);
            failureDateEditTxt.setEnabled(false);
        }
        return layoutView;
    }

    private void initializeViews(View mView) {
        leftArrowIcon = mView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = mView.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = mView.findViewById(R.id.tv_cc_home_section_name);
        tv_cc_home_section_name.setText(R.string.SUPPORT_REQUEST);
        requestInfoHeader = mView.findViewById(R.id.requestInfoHeader);
        requestTypeValue = mView.findViewById(R.id.text_request_type_value);
        priorityEditTxt = mView.findViewById(R.id.et_request_priority);
        sourceEditTxt = mView.findViewById(R.id.et_request_source);
        failureDateEditTxt = mView.findViewById(R.id.et_request_failure_date);
        tv_spinner = mView.findViewById(R.id.spinner_dropdown);
    }

    private void setUpActionBar() {
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(new SupportNewSummeryFragment());
            }
        });
    }

    /** Sections of the "request" group; picking one opens it in edit mode. */
    private void addChildSpinner() {
        requestInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        if (SupportActionHandler.getInstance().getChildItemsMap().get("request") == null) {
            tv_spinner.setVisibility(View.GONE);
            return;
        }
        tv_spinner.setAdapter(new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                SupportActionHandler.getInstance().getChildItemsMap().get("request")));
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SupportActionHandler.getInstance().goToFragment(
                        SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private ServiceEntityRequest firstRequest() {
        if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().isEmpty()) {
            return null;
        }
        return serviceEntity.getServiceRequests().get(0);
    }

    private void displayValues() {
        if (serviceEntity == null) {
            return;
        }
        requestTypeValue.setText(serviceEntity.getEntitySubCategory());
        sourceEditTxt.setText(serviceEntity.getSource());
        ServiceEntityRequest request = firstRequest();
        if (request != null) {
            priorityEditTxt.setText(request.getPriority());
            failureDateEditTxt.setText(request.getFailureDate());
        }
    }

    /** Copies the typed values into the shared service entity before it is saved or submitted. */
    private void assignValuesToGlobalReference() {
        serviceEntity.setSource(sourceEditTxt.getText().toString().trim());
        ServiceEntityRequest request = firstRequest();
        if (request != null) {
            request.setPriority(priorityEditTxt.getText().toString().trim());
            request.setFailureDate(failureDateEditTxt.getText().toString().trim());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save || item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (!SupportActionHandler.getInstance().clientSideValidation()) {
                return false;
            }
            SupportActionHandler.getInstance().setRefreshSavedFragment(true);
            if (item.getItemId() == R.id.support_save) {
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }
            return true;
        }
        return false;
    }

    private void navigate(Fragment fragment) {
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }
}
