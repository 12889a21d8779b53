package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

public class ExpandableMultiLookUpAdapter {
}
