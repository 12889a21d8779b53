package com.selvimex.pdi.agco;

import com.selvimex.pdi.fragment.NewInspectionFormFragment;

/**
 * The new inspection form on the AGCO screens; the serial picked in AgcoSerialNumberFragment and
 * the serial read by AgcoAsyncProcessTask arrive through the form's selection index and
 * updateResults.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {
}
