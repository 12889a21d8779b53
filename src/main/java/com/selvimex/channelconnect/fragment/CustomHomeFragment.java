/*
 * Hosts a ViewPager filled by CustomPagerAdapter and mirrors the selected page onto the activity's
 * two indicator dots. It also keeps the most recently created instance in a static field.
 * onCreateView builds the adapter with the Bundle from getBundle. That method copies the cart
 * arguments only when IS_FROM_WITHOUT_LOGIN_CART is true, then strips them from the fragment's
 * arguments, so a later view recreation passes a null bundle. onActivityCreated shows the
 * activity's action bar in standard navigation mode.
 */
package com.selvimex.channelconnect.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.CustomPagerAdapter;

public class CustomHomeFragment extends Fragment {
	/**
	 * Assigned in onCreateView, so getInstance returns null until the first view of this fragment
	 * has been created.
	 */
	public static CustomHomeFragment customHomeFragment;
	public static  CustomHomeFragment getInstance() {
		return customHomeFragment ;
	}
	public ViewPager viewPager;
	public CustomPagerAdapter adapterViewPager;
	
	public CustomHomeFragment() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Needs ChannelConnectActivity.getInstance() and its support action bar to be non-null by
		// the time the host activity is created.
		ChannelConnectActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ChannelConnectActivity.getInstance().getSupportActionBar().show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_custom_home,
				container, false);
		
		customHomeFragment = CustomHomeFragment.this;
		viewPager = (ViewPager) rootView.findViewById(R.id.content_frag_pager);
		// On API 17 and above the pages are nested under this fragment's child fragment manager;
		// older versions share the fragment manager this fragment itself belongs to.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			adapterViewPager = new CustomPagerAdapter(
					this.getActivity(),
					getChildFragmentManager(), getBundle());
		} else {
			adapterViewPager = new CustomPagerAdapter(
					this.getActivity(),
					this.getFragmentManager(), getBundle());
		}

		viewPager.setAdapter(adapterViewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Index 0 turns dot1 white, turns dot2 the circle colour and marks home as selected.
			// Any other index swaps the two colours and leaves the home-selected flag unchanged,
			// so selecting page 1 makes dot2 white.
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					ChannelConnectActivity.getInstance().indicator_dot1.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
					ChannelConnectActivity.getInstance().indicator_dot2.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.reg_Circle_Color));
					ChannelConnectActivity.getInstance().setSelectedHome(true);
				}
				else
				{
					ChannelConnectActivity.getInstance().indicator_dot1.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.reg_Circle_Color));
					ChannelConnectActivity.getInstance().indicator_dot2.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
					
				}
			}
		});		
		
		return rootView;
	}

	/**
	 * Programmatically sets current fragment for view pager
	 * @param fragmentNumber
	 */
	public void setCurrentFragmentVp(int fragmentNumber){
		// Scrolls with animation; viewPager is only set once onCreateView has run.
		viewPager.setCurrentItem(fragmentNumber, true);
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}


	/**
	 * Bundle can be used to pass arguments to fragments.
	 * @return Bundle
	 */
	public Bundle getBundle() {
		// Returns null when there are no arguments, or when the flag is missing or false.
		Bundle arguments = getArguments();
		Bundle bundle = null;
		if(arguments != null && arguments.containsKey("IS_FROM_WITHOUT_LOGIN_CART") &&
				arguments.getBoolean("IS_FROM_WITHOUT_LOGIN_CART") == true) {
			try {
				boolean isFromCart, isFromWithoutLoginCart;
				String pickListJson;

				isFromCart = arguments.getBoolean("FROM_CART") ;
				pickListJson = arguments.getString("PICK_LIST_JSON");
				isFromWithoutLoginCart = arguments.getBoolean("IS_FROM_WITHOUT_LOGIN_CART");
				bundle = new Bundle();
				bundle.putBoolean("FROM_CART", isFromCart);
				bundle.putString("PICK_LIST_JSON", pickListJson);
				bundle.putBoolean("IS_FROM_WITHOUT_LOGIN_CART", isFromWithoutLoginCart);
				// Clearing right after copying makes the cart arguments single-use: the next call
				// finds no flag and returns null.
				clearCartBundle();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while copying discards the partly built bundle and yields null.
				return null;
			}
		}
		return bundle;
	}

	/**
	 * Removes the three cart keys from the fragment's own arguments; keys that are absent are
	 * skipped, and null arguments do nothing.
	 */
	public void clearCartBundle() {
		Bundle arguments = getArguments();
		if(arguments != null) {
			try {
				if(arguments.containsKey("FROM_CART")) {
					arguments.remove("FROM_CART");
				}
				if(arguments.containsKey("PICK_LIST_JSON")) {
					arguments.remove("PICK_LIST_JSON");
				}
				if(arguments.containsKey("IS_FROM_WITHOUT_LOGIN_CART")) {
					arguments.remove("IS_FROM_WITHOUT_LOGIN_CART");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
