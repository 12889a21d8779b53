/*
 * Lets the base global search activity build its screen, then puts a parts order results fragment
 * into its display_result container.
 */
package com.selvimex.partsorder.activity;

import android.os.Bundle;

import com.selvimex.components.R;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.partsorder.fragments.PartsOrderGlobalSearchResultsFragment;

/**
 * Parts order search results for the inbox card in INBOX_JSON; a result opens its order.
 */
public class PartsOrderGlobalSearchResultsActivity extends MZGlobalSearchResultDisplayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PartsOrderGlobalSearchResultsFragment fragment = new PartsOrderGlobalSearchResultsFragment();
        // The fragment receives every intent extra unchanged as its arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
    }
}
