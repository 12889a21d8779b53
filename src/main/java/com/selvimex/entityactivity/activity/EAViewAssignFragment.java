package com.selvimex.entityactivity.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a saved assignment read-only: the assign form with every input disabled, filled from the
 * activity whose id comes in "activityTypeId".
 */
public class EAViewAssignFragment extends EANewAssignFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        handleViewsInViewMode();
        if (getArguments() != null) {
            retrieveAssigneeDetails(getArguments().getString("activityTypeId"));
        }
        return view;
    }
}
