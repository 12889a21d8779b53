package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

	private MizeUtil.NavigateToTabFragmentListener mCallback;

    PhoneNumbersAdapter<NewInspectionFormFragment>  adapter;

	protected String[] countryCodes;


	private Spinner modelSpinner;

	private String[] modelNames;

	protected String[] stateCodes;

	private Spinner inspectionFormSpinner;

	private Spinner formTypeSpinner;

	private String[] formNames;

	private String[] mCustomerSubTypeEntryCodes;

	/**
	 * On a failed load, the form type spinner gets formNames for the kcma tenant; every other
	 * tenant gets the inspection form spinner reset to a single blank entry.
	 */
	protected void handleFormsSpinnerInFailureCase(){
		String[] emptyNames = { "" };
		// only the kcma tenant uses the form type spinner
		if( ( CXBranding.getInstance().getCxCloudConfigSource() != null )
				&& (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null )
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma") ){
			ArrayAdapter<String> formAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, formNames);
			formTypeSpinner.setAdapter(formAdapter);
			formTypeSpinner.setSelection(0);
		} else {
			ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_medium, emptyNames);
			inspectionFormSpinner.setAdapter(modelAdapter);
			inspectionFormSpinner.setSelection(0);
		}
	}

	/**
	 * Replaces modelNames with one blank entry so the spinner still has an item at position 0 to
	 * select.
	 */
	protected void handleModelInFailureCase(){
		modelNames = new String[1];
		modelNames[0] = "";
		ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner, modelNames);
		modelSpinner.setAdapter(modelAdapter);
		modelSpinner.setSelection(0);
	}

    /**
     * Returns the first case-insensitive match in countryCodes, or 0 when none matches; code must
     * not be null.
     */
    private int getCountrySpinnerIndex(String code) {
        int index = 0;
        for (int i=0; i<countryCodes.length; i++) {
            if(code.equalsIgnoreCase(countryCodes[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the position of the first entry matching code, ignoring case; falls back to 0 when
     * stateCodes is null or nothing matches, so the spinner shows its first item.
     */
    private int getStateSpinnerIndex(String code) {
        if(stateCodes != null) {
            for (int i = 0; i < stateCodes.length; i++) {
                if (code.equalsIgnoreCase(stateCodes[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

	/**
	 * Same lookup over mCustomerSubTypeEntryCodes: first case-insensitive match, else 0.
	 */
	private int getSubTypeSpinnerIndex(String code) {
		int index = 0;
		for (int i=0; i<mCustomerSubTypeEntryCodes.length; i++) {
			if(code.equalsIgnoreCase(mCustomerSubTypeEntryCodes[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Builds one EntityAddressPhone per outer viewMap entry; returns an empty list when
	 * getViewMap() is null.
	 */
	private List<EntityAddressPhone> getEntityAddressPhones() {
	    List<EntityAddressPhone> entityAddrPhones = new ArrayList<>();
        if(getViewMap() != null) {
            // iterating viewMap and setting phone#, ext, type
            for (HashMap.Entry<Integer, HashMap<Integer, View>> entry : getViewMap().entrySet()) {
                System.out.println("Key = " + entry.getKey() +
                        ", Value = " + entry.getValue());
                EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                HashMap<Integer, View> subMap = entry.getValue();

                for (HashMap.Entry<Integer, View> idViewEntry : (subMap).entrySet()) {
                    // Inner keys mark the field: 0 is the type spinner, 1 the number, 2 the
                    // extension; other keys are ignored and an absent key leaves that field unset.
                    if (idViewEntry.getKey().intValue() == 0) {
                        Spinner phoneTypeSpinner = (Spinner) idViewEntry.getValue();
                        // The selected position indexes the shared mPhoneTypeEntryCodes, so the
                        // spinner's items must line up with that array.
                        entityAddressPhone.setPhoneType(PhoneNumbersAdapter.mPhoneTypeEntryCodes[phoneTypeSpinner.getSelectedItemPosition()]);
                    }
                    if (idViewEntry.getKey().intValue() == 1) {
                        entityAddressPhone.setPhoneValue(((EditText) idViewEntry.getValue()).getText().toString());
                    }
                    if (idViewEntry.getKey().intValue() == 2) {
                        entityAddressPhone.setPhoneExt(((EditText) idViewEntry.getValue()).getText().toString());
                    }
                }

                entityAddrPhones.add(entityAddressPhone);
            }
        }
        return entityAddrPhones;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The ClassCastException is rethrown with the activity's name added to its message.
		try {
			mCallback = MainActivity.getMainActivityInstance();

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}

	}



}
