/*
 * Shows the signed-in user's login id and device UUID, both read from the main activity's
 * preferences. It also sets a localized screen title and field captions, falling back to the
 * built-in title when no translation exists.
 */
package com.selvimex.pdi.agco;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class AgcoProfileFragment extends Fragment {
    
	private TextView userNameTitle, uuidTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.agco_profile_layout, container, false);
		
		TextView userNameValue = (TextView) view.findViewById(R.id.tvUserNameValue);
		TextView uuidValue = (TextView) view.findViewById(R.id.tvUUIDValue);
		
		userNameTitle = (TextView) view.findViewById(R.id.tvUserName);
		uuidTitle = (TextView) view.findViewById(R.id.tvUUID);
		
		// The login id and device UUID are read again each time the view is created, so they show
		// the values stored at that moment.
		userNameValue
				.setText(MainActivity.getMainActivityInstance().getPreference("LOGIN_ID"));
		uuidValue
				.setText(MainActivity.getMainActivityInstance().getPreference("DEVICE_UUID"));
		
		// Must come after the caption views are bound, because it writes into them.
		displayLocaleLabels();

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void displayLocaleLabels(){
    	
    	// The activity title falls back to the built-in profile string. The two captions below
    	// have no fallback and keep their layout text when no localized label is found.
    	if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile))!=null)
    		MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));
    	else
    		MainActivity.getInstance().setTitle(getResources().getString(R.string.profile));
    	
    	if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_User_name)) != null){
        	userNameTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().
        			getString(R.string.Label_User_name)));
        }
    	
    	if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Device_Uid)) != null){
        	uuidTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().
        			getString(R.string.Label_Device_Uid)));
        }
    	
    }
}
