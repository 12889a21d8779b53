package com.selvimex.pdi.agco;

import androidx.fragment.app.Fragment;

public class AgcoNewInspectionFormFragment extends Fragment {
}
