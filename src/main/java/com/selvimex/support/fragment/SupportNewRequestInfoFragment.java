/*
 * Binds the request-type label and three fields, fills them from the shared entity and its first
 * service request, and writes them back. The source belongs to the entity itself, while priority
 * and failure date belong to the first request, so an entity without requests still keeps its
 * source.
 */
package com.selvimex.support.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.support.R;

/**
 * Request step: the request type chosen on the start screen, and the priority, source and failure
 * date of the first service request. Back goes to the product comments, next to the complaint.
 */
public class SupportNewRequestInfoFragment extends SupportNewStepFragment {

    TextView requestTypeValue;
    EditText priorityEditTxt, sourceEditTxt, failureDateEditTxt;

    @Override
    protected int layoutId() {
        return R.layout.support_new_request_info;
    }

    @Override
    protected int titleId() {
        return R.string.SUPPORT_REQUEST;
    }

    @Override
    protected String groupCode() {
        return "request";
    }

    @Override
    protected Fragment previousStep() {
        return new SupportNewCommentFragment();
    }

    @Override
    protected Fragment nextStep() {
        return new SupportNewComplaintInfoFragment();
    }

    @Override
    protected EditText[] bindFields(View mView) {
        requestTypeValue = mView.findViewById(R.id.text_request_type_value);
        priorityEditTxt = mView.findViewById(R.id.et_request_priority);
        sourceEditTxt = mView.findViewById(R.id.et_request_source);
        failureDateEditTxt = mView.findViewById(R.id.et_request_failure_date);
        // The request-type label is not returned, so it is neither disabled nor copied back.
        return new EditText[]{priorityEditTxt, sourceEditTxt, failureDateEditTxt};
    }

    private ServiceEntityRequest firstRequest() {
        if (serviceEntity == null || serviceEntity.getServiceRequests() == null || serviceEntity.getServiceRequests().isEmpty()) {
            return null;
        }
        return serviceEntity.getServiceRequests().get(0);
    }

    @Override
    protected void displayValues() {
        if (serviceEntity == null) {
            return;
        }
        // The entity's sub-category is shown as the request type; it is display only, and
        // assignValuesToGlobalReference never sets it.
        requestTypeValue.setText(serviceEntity.getEntitySubCategory());
        sourceEditTxt.setText(serviceEntity.getSource());
        ServiceEntityRequest request = firstRequest();
        if (request != null) {
            priorityEditTxt.setText(request.getPriority());
            failureDateEditTxt.setText(request.getFailureDate());
        }
    }

    @Override
    protected void assignValuesToGlobalReference() {
        if (serviceEntity == null) {
            return;
        }
        // Written even when no request exists, and trimmed so surrounding spaces are dropped.
        serviceEntity.setSource(sourceEditTxt.getText().toString().trim());
        ServiceEntityRequest request = firstRequest();
        if (request != null) {
            request.setPriority(priorityEditTxt.getText().toString().trim());
            request.setFailureDate(failureDateEditTxt.getText().toString().trim());
        }
    }
}
