package com.selvimex.pdi.fragment;

import androidx.fragment.app.Fragment;

public class NestedFieldGroupFragment extends Fragment {
}
