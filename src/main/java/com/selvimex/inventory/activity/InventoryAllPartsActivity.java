/*
 * Hosts the inventory fragments in R.id.content_frame_inventory behind a custom action bar.
 * onCreate stores the instance for static access, applies the theme, builds the action bar and
 * then calls moveToFragment, which chooses a fragment from the intent's LAUNCH_FRAGMENT_TYPE extra
 * or falls back to InventoryAllPartsFragment. Back presses finish the activity once the back stack
 * has at most one entry. showFailureDialog reuses one AlertDialog held in a field and tracks its
 * visibility in isFailureDialogShowing.
 */
package com.selvimex.inventory.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.inventory.fragments.InventoryAllPartsFragment;
import com.selvimex.inventory.fragments.InventoryCheckInOutFragment;
import com.selvimex.inventory.fragments.InventoryPartDetailsFragment;
import com.selvimex.inventory.fragments.InventorySearchWithinFleetFragment;
import com.selvimex.partscatalog.R;

public class InventoryAllPartsActivity extends AppCompatActivity {

	/**
	 * Holds the most recently created instance for static access. It is replaced in onCreate and
	 * cleared in onDestroy.
	 */
	static InventoryAllPartsActivity activityInstance;
	/**
	 * Returns null before onCreate and after this instance's onDestroy.
	 */
	public static InventoryAllPartsActivity getInstance()
	{
		return activityInstance;  
	}

	String fragType=null;
	public Button back_arrow;
	Typeface typeface_images;
	public TextView txt_actionbar_title;
	public LinearLayout layout_dynamic_keywords_display;
	AlertDialog dialog=null;
	boolean isFailureDialogShowing=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setUpActionBar, which reads the action bar through getInstance().
		activityInstance=this;
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout is inflated with it.
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
		setContentView(R.layout.activity_inventory_all_parts);
		setUpActionBar();
		Bundle bundle=getIntent().getExtras();
		// Without the extra, fragType stays null and moveToFragment always uses the fragment it is
		// given.
		if(bundle!=null && bundle.getString("LAUNCH_FRAGMENT_TYPE")!=null){
			fragType=bundle.getString("LAUNCH_FRAGMENT_TYPE");
		}

		moveToFragment(new InventoryAllPartsFragment(), bundle);

	}
	public void moveToFragment(Fragment newFragment,Bundle bundle) {

		// The extra is read again on every call, but only when onCreate found one; for example, an
		// activity launched without it ignores a later bundle holding "PART_DETAILS".
		if(bundle!=null && fragType!=null && (fragType=bundle.getString("LAUNCH_FRAGMENT_TYPE"))!=null) {
			Fragment fragment = null;
			switch (fragType) {
				// CHECK_IN and CHECK_OUT open the same fragment, which receives the bundle with
				// the type.
				case "CHECK_IN":
					fragment = new InventoryCheckInOutFragment();
					break;
				case "CHECK_OUT":
					fragment = new InventoryCheckInOutFragment();
					break;
				case "PART_DETAILS":
					fragment = new InventoryPartDetailsFragment();
					break;
				case "SEARCH_WITHIN_FLEET":
					fragment = new InventorySearchWithinFleetFragment();
					break;
				// An unknown type falls back to the fragment passed in.
				default:
					fragment = newFragment;
					break;
			}
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_inventory, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment, bundle);
		}else{
			NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_inventory, getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), newFragment, bundle);

		}
	}

	/**
	 *  Method will set custom actionbar.
	 */
	private void setUpActionBar()
	{
		final ActionBar mActionbar=this.getInstance().getSupportActionBar();
		LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.inventory_actionbar_in_keywords, null);
		// The back arrow button's text is drawn with this font asset.
		typeface_images = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		back_arrow=(Button) mCustomView.findViewById(R.id.back_arrow);
		back_arrow.setTypeface(typeface_images);
		txt_actionbar_title=(TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
		layout_dynamic_keywords_display=(LinearLayout)mCustomView.findViewById(R.id.layout_inv_dynamic_keywords_display);

		txt_actionbar_title.setVisibility(View.VISIBLE);
		// The trailing spaces are part of the title text.
		txt_actionbar_title.setText("Inventory                ");
		// For the client checked by Utils, the title is replaced.
		if(Utils.getInstance().isAClient("hp"))
				txt_actionbar_title.setText("Truck Stock                ");

		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		back_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pressing back arrow will call onbackpressed.
				onBackPressed();
			}
		});
		CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
		CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
		CXBranding.getInstance().setActionBarColor(this, mActionbar.getCustomView());
		
	}



	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so a newer instance created before this one is
		// destroyed keeps its reference.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		// Finishing at one entry keeps a back press from popping the first fragment and leaving
		// the frame empty.
		if (getSupportFragmentManager().getBackStackEntryCount() <=1) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	public void showFailureDialog(final AppCompatActivity activity,
                                  String messagedefault, String titleDescription,
                                  String message, String okText, final boolean callOnBackPress) {
		String title = titleDescription;
		String ok_text = okText;

		// The localized title replaces titleDescription only when titleDescription is not null.
		if (titleDescription != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null) {
			title = LocalizationCommonMessages.getInstance().getLocalised_info_text();
		}
		// ok_text ends up as the localized OK text when okText is not null and a localized value
		// exists, and as "OK" in every other case.
		if (okText != null && LocalizationCommonMessages.getInstance().getLocalised_ok()!=null) {
			ok_text = LocalizationCommonMessages.getInstance().getLocalised_ok();
		} else {
			ok_text = "OK";

		}

		// Built only when no dialog is held; the button handler clears the field, so the next call
		// after a click builds a new one.
		if(dialog==null){
			dialog = new AlertDialog.Builder(activity).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		// Set on every call so the flag resets on any dismissal.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

				isFailureDialogShowing=false;
			}
		});

		dialog.setTitle(title);

		if (message != null) {
			dialog.setMessage(message);
		} else {
			dialog.setMessage(messagedefault);
		}

		dialog.setButton(ok_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// Navigation back happens only after the dialog has been dismissed.
					if (callOnBackPress) {
						onBackPressed();
					}
				}
				dialog = null;
			}
		});
		// Nothing is shown while the dialog is already visible or the activity is finishing.
		if (dialog != null && !dialog.isShowing()&& !activity.isFinishing()) {
			try {
				dialog.show();
				isFailureDialogShowing=true;
			}catch (Exception e){
				System.out.println("com.selvimex.CommonUtilities.java exception: "+e.toString());
				e.printStackTrace();
				// If showing fails, the message falls back to a toast. A null message shows
				// messagedefault.
				Toast.makeText(activity,message != null ? message : messagedefault, Toast.LENGTH_SHORT).show();
				
			}
			
		}
		
	}
	
	


}
