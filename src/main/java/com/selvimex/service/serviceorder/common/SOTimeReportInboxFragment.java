/*
 * Subclasses MZInboxFragment, overriding the entity-options, global-search, new-item and details
 * hooks with empty bodies, so those calls have no effect in this fragment. View creation and
 * onViewCreated pass straight through to the superclass with the same arguments. Any list behavior
 * therefore comes from MZInboxFragment.
 */
package com.selvimex.service.serviceorder.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.domain.home.HomeList;

public class SOTimeReportInboxFragment extends MZInboxFragment {

    @Override
    protected void showEntityOptions(HomeList hl, int position) {

    }

    @Override
    protected void launchGlobalSearch() {

    }

    @Override
    protected void launchNew() {

    }

    @Override
    public void getDetails(HomeList item) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass's view is returned unchanged, so this override adds nothing to the
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
