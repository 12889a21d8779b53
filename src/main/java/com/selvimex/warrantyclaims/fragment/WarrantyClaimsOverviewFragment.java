/*
 * Empty fragment with no views or behaviour of its own.
 */
package com.selvimex.warrantyclaims.fragment;

import androidx.fragment.app.Fragment;

public class WarrantyClaimsOverviewFragment extends Fragment {
}
