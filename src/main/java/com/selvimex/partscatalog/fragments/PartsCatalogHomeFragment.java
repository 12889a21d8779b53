/*
 * Shows the Parts Catalog landing screen, whose button swaps in PartsCatalogGetStartFragment
 * through NavigationHandler in the container that PartsCatalogSpecs names. On creation it first
 * removes both navigation drawers from the global result activity, when that activity and its
 * drawer exist. It then binds views, loads the icon font and applies localized labels. The toolbar
 * search icon opens either the shared global search screen or the catalog's result screen,
 * depending on an access-control feature flag.
 */
package com.selvimex.partscatalog.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class PartsCatalogHomeFragment extends Fragment {
	TextView txt_partsCatalogImage,txt_choose_service,pc_recents_title;
	Button btn_partsCatalog;
	Typeface typeFace;
	TextView globalSearchIcon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.fragment_parts_catalog_home,container,false);
		// The result activity is reached through a static instance accessor. The right and left
		// drawers are removed only when both that instance and its drawer are non-null.
		if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() != null &&
				PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.
					removeRightNavDrawer();
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.
					removeLeftNavDrawer();
		}
		initViews(view);

        // Loaded once per view; the image TextView uses it here, and onCreateOptionsMenu reuses
        // the same field for the search icon.
        typeFace=Typeface.createFromAsset
                (PartsCatalogSpecs.getInstance().getActivityInstance()
                        .getAssets(),"fonts/ccmize.ttf");
		txt_partsCatalogImage.setTypeface(typeFace);

		btn_partsCatalog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Each tap builds a fresh start fragment and hands it to moveToFragment.
				moveToFragment(new PartsCatalogGetStartFragment());

			}
		});
		displayLocalLabels();
    setHasOptionsMenu(true);
		return view;
	}

	/**
	 * Binds the button and the three text fields that displayLocalLabels and onCreateView fill in.
	 */
	private void initViews(View view){

		txt_partsCatalogImage = (TextView) view.findViewById(R.id.txt_partsCatalogImage);
		btn_partsCatalog = (Button) view.findViewById(R.id.btn_partsCatalog);
		pc_recents_title = (TextView) view.findViewById(R.id.pc_recents_title);
		txt_choose_service = (TextView) view.findViewById(R.id.txt_choose_service);

	}

	/**
	 * A label replaces the layout's text only when the localization lookup for its resource key
	 * returns a non-null value; each key is looked up twice.
	 */
	private void displayLocalLabels() {

		if( LocalizationHelper.getInstance()
				.getLabelDisplayValue( PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.LABEL_PARTS_CATALOG) ) != null){
			String partsCatalog = LocalizationHelper.getInstance()
					.getLabelDisplayValue( PartsCatalogSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.LABEL_PARTS_CATALOG) );
			btn_partsCatalog.setText( partsCatalog );
		}
    if( LocalizationHelper.getInstance()
        .getLabelDisplayValue( PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
            .getString(R.string.LABEL_RECENTLY_VIEWED) ) != null){
      String pcRecentTitle = LocalizationHelper.getInstance()
          .getLabelDisplayValue( PartsCatalogSpecs.getInstance()
              .getActivityInstance().getResources()
              .getString(R.string.LABEL_RECENTLY_VIEWED) );
      pc_recents_title.setText( pcRecentTitle );
    }
    if( LocalizationHelper.getInstance()
        .getLabelDisplayValue( PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
            .getString(R.string.LABEL_CHOOSE_A_SERVICE) ) != null){
      String chooseAServiceStr = LocalizationHelper.getInstance()
          .getLabelDisplayValue( PartsCatalogSpecs.getInstance()
              .getActivityInstance().getResources()
              .getString(R.string.LABEL_CHOOSE_A_SERVICE) );
      txt_choose_service.setText( chooseAServiceStr );
    }
	}

	/**
	 * Opens a transaction on this fragment's manager and passes it, with the container id from
	 * PartsCatalogSpecs, to NavigationHandler, which does the swap. Any exception is caught and
	 * printed, so a failed navigation leaves the current screen showing instead of crashing.
	 */
	private void moveToFragment(final Fragment fragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

			navigationHandler.navigateToFragment(PartsCatalogSpecs.getInstance().getContainerID(),
					getFragmentManager(), fragmentTransaction, fragment);
		} catch (Exception ex){

			ex.printStackTrace();
		}
	}

	/**
	 * Inflates the same menu as the start screen but does not hide the revert-back item.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.parts_catalog_menu, menu);

		LinearLayout globalSearchLayout = (LinearLayout) menu.findItem(R.id.global_search)
				.getActionView();

		globalSearchIcon = (TextView) globalSearchLayout.findViewById(R.id.text_search_icon);
		globalSearchIcon.setTypeface(typeFace);

		globalSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(AccessControlManager.getInstance()
						.isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")){

					Intent gsActivityIntent = new Intent(getActivity(),
							GlobalSearchResultDisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("selectedSmartBlock", "SB_PARTS_CATALOG");
					bundle.putString("type_of_search",
							"global_search");
					// Unlike the start screen, this bundle also carries the catalog entity name
					// from PartsCatalogConstants.
					bundle.putString("entityName",
							PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
					gsActivityIntent.putExtras(bundle);
					// The static field is set before startActivity, so the search screen holds the
					// smart block when it starts.
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
					startActivity(gsActivityIntent);
				}else {
					Intent globalSearchIntent = new Intent(PartsCatalogSpecs.getInstance()
							.getActivityInstance(),
							PartsCatalogGlobalResultDisplayActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("type_of_search",
							"global_search");
					globalSearchIntent.putExtras(bundle);
					startActivity(globalSearchIntent);
				}

			}
		});

		// Applies the branding color to the search icon so it matches the action bar's back arrow.
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
	}
}
