package com.selvimex.support.fragment;

/**
 * Knowledge-object results for a complaint, shown inside SupportKOGlobalSearchResultDisplayActivity.
 * That screen has its own back handling and no smart-panel bar, so there is no bar to wire here.
 */
public class SupportNewCmplaintKObjectSearchResultsFragment extends SupportSmartPanelKObjectSearchResultsFragment {

    @Override
    protected void setUpActionBar() {
    }
}
