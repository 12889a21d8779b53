package com.selvimex.pdi.agco;

import com.selvimex.pdi.fragment.SavedSearchFragment;

/** The saved searches list as the AGCO list and download screens open it. */
public class AgcoSavedSearchFragment extends SavedSearchFragment {
}
