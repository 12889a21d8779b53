package com.selvimex.androidutils.lookupsearch;

public class LookUpSearchResultsFragment extends androidx.fragment.app.Fragment {
}
