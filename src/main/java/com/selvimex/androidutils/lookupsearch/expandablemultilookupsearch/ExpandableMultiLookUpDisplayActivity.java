package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

public class ExpandableMultiLookUpDisplayActivity extends androidx.appcompat.app.AppCompatActivity {
}
