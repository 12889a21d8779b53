/*
 * Runs the Parts Catalog start screen. From here the user types or fetches a product serial number
 * and starts a global parts search, opens the product filter, or picks a recently viewed part. The
 * serial field is filled from two child activities started for result, and onActivityResult
 * matches their request codes. Recents are reloaded from offline storage on every resume, and each
 * stored JSON record is parsed into a HomeList row for the adapter. offlineDataModels keeps the
 * same order as the rows, so a row position maps back to an entity id for both opening and
 * deleting. The toolbar search icon opens one of two search screens, chosen by an access-control
 * feature flag.
 */
package com.selvimex.partscatalog.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.activity.PartsCatalogMyProductsActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogRecentsAdapter;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import java.util.ArrayList;
import java.util.List;

public class PartsCatalogGetStartFragment extends Fragment
{

	/**
	 * Icon font loaded in onCreateView; the glyph TextViews and the toolbar search icon draw their
	 * icons with it.
	 */
	Typeface typeFace;
	TextView txt_parts_catalog_img,txt_heading,txt_my_product_icon, txt_my_product,txt_scanner_icon,txt_scanner,txt_help_img;
	EditText edt_product_sl_number;
	TextView txt_getstarted_msg, txt_product_filter_icon, txt_filter;
	Button btn_get_started;
	GlobalFilterModel globalFilterModelObj;
	/**
	 * Recent entries in row order; item clicks and deletes index into it by list position, so it
	 * has to stay aligned with the rows the adapter shows.
	 */
	List<OfflineDataModel> offlineDataModels;
	/**
	 * HomeList rows built from offlineDataModels in onResume and handed to the recents adapter.
	 */
	List<HomeList> homeLists;
	private PartsCatalogRecentsAdapter recentsAdapter;
	private ListView recents_listview;

	TextView globalSearchIcon,product_sl_et_close_btn;
	/**
	 * Upper limit on recents fetched when the list is reloaded after a delete.
	 */
	public final int MAX_NO_OF_RESULTS = 10;;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_parts_catalog_get_start, container, false);
		initViews(view);

    // All the icon TextViews below draw glyphs from this asset font, so it is loaded once each
    // time the view is created.
    typeFace=Typeface.createFromAsset
        (PartsCatalogSpecs.getInstance().getActivityInstance()
            .getAssets(),"fonts/ccmize.ttf");
		txt_parts_catalog_img.setTypeface(typeFace);
		txt_help_img.setTypeface(typeFace);
		txt_my_product_icon.setTypeface(typeFace);
		txt_scanner_icon.setTypeface(typeFace);
		txt_product_filter_icon.setTypeface(typeFace);
		product_sl_et_close_btn.setTypeface(typeFace);

		// Replaces the layout's default texts with localized labels wherever the localization
		// store has one.
		displayLocalLabels();
		// Opting in makes the host call onCreateOptionsMenu, which adds and wires the search icon.
		setHasOptionsMenu(true);


		txt_my_product_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent myProductActivityIntent=new Intent(PartsCatalogSpecs.getInstance()
						.getActivityInstance(), PartsCatalogMyProductsActivity.class);

				// Request code 9009 ties this launch to the branch in onActivityResult that copies
				// the returned Serial extra into the serial field.
				startActivityForResult(myProductActivityIntent,9009);

			}
		});
		txt_scanner_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent scannerActivityIntent=new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(),
						CameraTestActivity.class);

				// Request code 1006 routes the scanner's barcodeString result into the serial
				// field.
				startActivityForResult(scannerActivityIntent,1006);

			}
		});

		btn_get_started.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Only a non-null Editable is checked, so an empty field still launches a search
				// whose search_text is an empty string.
				if(edt_product_sl_number.getText() != null ) {

					Intent partsResultScreenDisplayActivity = new Intent(PartsCatalogSpecs.getInstance()
							.getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
					Bundle bundle = new Bundle();
					// A recents row click sends isFrom Recents with a partId instead, so these
					// extras tell the result screen that a typed search was made.
					bundle.putString("type_of_search", "global_search");
					bundle.putString("search_text", edt_product_sl_number.getText()
							.toString());
					bundle.putString("isFrom",
							"GetStarted");
					partsResultScreenDisplayActivity.putExtras(bundle);

					startActivity(partsResultScreenDisplayActivity);
				}

			}
		});

		txt_product_filter_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent productFilterActivity = new Intent(PartsCatalogSpecs.getInstance()
						.getActivityInstance(), GlobalFilterActivity.class);
				// Whether a filter was applied there is read back in onResume, which recolors this
				// icon.
				startActivity(productFilterActivity);
			}
		});

		return view;
	}

	/**
	 * Binds the layout's widgets to fields, applies the branding color to the start button and
	 * links the close TextView to the serial field so that it clears the typed text.
	 */
	private void initViews(View view){

		txt_heading = (TextView) view.findViewById(R.id.txt_heading);
		txt_my_product_icon = (TextView)view.findViewById(R.id.txt_my_product_icon);
		txt_my_product = (TextView)view.findViewById(R.id.txt_my_product);
		txt_scanner_icon = (TextView)view.findViewById(R.id.txt_scanner_icon);
		txt_scanner = (TextView)view.findViewById(R.id.txt_scanner);
		txt_product_filter_icon = (TextView) view.findViewById(R.id.txt_product_filter_icon);
		txt_filter = (TextView) view.findViewById(R.id.txt_filter);
		product_sl_et_close_btn = (TextView)view.findViewById(R.id.product_sl_et_close_btn);

		txt_parts_catalog_img = (TextView)view.findViewById(R.id.txt_parts_catalog_img);
		txt_help_img = (TextView)view.findViewById(R.id.txt_help_img);
		txt_getstarted_msg = (TextView)view.findViewById(R.id.txt_getstarted_msg);
		edt_product_sl_number = (EditText) view.findViewById(R.id.edt_product_sl_number);
		btn_get_started = (Button) view.findViewById(R.id.btn_get_started);
		recents_listview =(ListView) view.findViewById(R.id.recents_listview);


		CXBranding.getInstance().setButtonColor(PartsCatalogSpecs.getInstance().getActivityInstance(),
				btn_get_started);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(edt_product_sl_number,
				product_sl_et_close_btn,typeFace);
	}

	/**
	 * Builds the toolbar from the shared parts catalog menu, hides the revert-back item on this
	 * screen and wires the search icon.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.parts_catalog_menu, menu);

		LinearLayout globalSearchLayout = (LinearLayout) menu.findItem(R.id.global_search)
				.getActionView();

		MenuItem muItem = menu.findItem(R.id.revert_back_icon);
		muItem.setVisible(false);

		globalSearchIcon = (TextView) globalSearchLayout.findViewById(R.id.text_search_icon);
		globalSearchIcon.setTypeface(typeFace);

		globalSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// When the ENABLE_GLOBAL_SEARCH_IN_SB feature is included, the shared global
				// search screen opens scoped to SB_PARTS_CATALOG. Otherwise the catalog's own
				// result screen opens with only type_of_search set.
				if(AccessControlManager.getInstance()
						.isFeatureIncluded(getActivity(),"ENABLE_GLOBAL_SEARCH_IN_SB")){

					Intent gsActivityIntent = new Intent(getActivity(),
							GlobalSearchResultDisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("selectedSmartBlock",
							"SB_PARTS_CATALOG");
					bundle.putString("type_of_search",
							"global_search");
					gsActivityIntent.putExtras(bundle);

					// The static field is assigned before startActivity, so the target class
					// already holds the smart block when it starts, alongside the copy in the
					// bundle.
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
					startActivity(gsActivityIntent);
				}else {
					Intent globalSearchIntent = new Intent(PartsCatalogSpecs.getInstance()
							.getActivityInstance(),
							PartsCatalogGlobalResultDisplayActivity.class);
					Bundle bundle = new Bundle();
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

	/**
	 * Each label is looked up by the key stored in a string resource. A null result leaves the
	 * layout's own text or hint as it is. Every label is looked up twice, once to test for null
	 * and once to read the value.
	 */
	private void displayLocalLabels() {

		if(LocalizationHelper.getInstance()
				.getLabelDisplayValue( PartsCatalogSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString( R.string.LABEL_GET_STARTED ) )!= null ){

			String getStartedLabel = LocalizationHelper.getInstance()
					.getLabelDisplayValue( PartsCatalogSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString( R.string.LABEL_GET_STARTED ) );
			btn_get_started.setText( getStartedLabel );
		}

		if( LocalizationHelper.getInstance()
				.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.LABEL_PRODUCT_SERIAL_NUMB)) != null){

			String productSLNumLabel =  LocalizationHelper.getInstance()
					.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.LABEL_PRODUCT_SERIAL_NUMB));
			edt_product_sl_number.setHint(productSLNumLabel);

		}
		if( LocalizationHelper.getInstance()
				.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.Label_Myproducts)) != null){

			String myProductLabel =  LocalizationHelper.getInstance()
					.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.Label_Myproducts));
			txt_my_product.setText(myProductLabel);

		}
		if( LocalizationHelper.getInstance()
				.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.LABEL_SCAN_BARCODE)) != null){

			String scanBarcodeLabel =  LocalizationHelper.getInstance()
					.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.LABEL_SCAN_BARCODE));
			txt_scanner.setText(scanBarcodeLabel);

		}
		if( LocalizationHelper.getInstance()
				.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.PF_LABEL_PRODUCT_FILTER)) != null ){

			String filterLabel =  LocalizationHelper.getInstance()
					.getLabelDisplayValue(PartsCatalogSpecs.getInstance()
							.getActivityInstance().getResources()
							.getString(R.string.PF_LABEL_PRODUCT_FILTER));
			txt_filter.setText(filterLabel);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful My Products result with a non-null Serial extra overwrites the field;
		// a cancelled result leaves the typed text unchanged.
		if(requestCode == 9009 && resultCode == Activity.RESULT_OK){

			if(data != null && data.getStringExtra("Serial") != null){
				edt_product_sl_number.setText(data.getStringExtra("Serial"));
			}
		}

		// On a successful scan, a null barcodeString leaves the field unchanged.
		if(requestCode == 1006 && resultCode == Activity.RESULT_OK){

			String deviceSerialNumber = data.getStringExtra("barcodeString");

			if(deviceSerialNumber != null) {
				edt_product_sl_number.setText(deviceSerialNumber);
			}

		}

	}

	/**
	 * Offers a single Delete entry with item id 1, and only for long presses on the recents list,
	 * which onResume registers.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.recents_listview) {
			menu.add(0, 1, 1, "Delete");
		}
	}

	/**
	 * Every selected context item is handled as Delete. The AdapterContextMenuInfo position is the
	 * long-pressed row, which also indexes offlineDataModels.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo() ;

		confirmDelete(info.position);

		return true;

	}

	/**
	 * Shows a confirmation dialog that the back key and outside taps cannot dismiss. On Yes it
	 * removes the entity id at position from the PARTSCATALOG recents, reloads at most
	 * MAX_NO_OF_RESULTS entries into offlineDataModels, rebuilds the rows and pushes them to the
	 * adapter. Reassigning offlineDataModels keeps later row clicks mapped to the right entity id.
	 * Cancel only closes the dialog.
	 */
	public void confirmDelete(final int position ){
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		String yesButtonLabel = PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.YES);
		String cancelButtonLabel = PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CONFIRM_DEL_MSG));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE , yesButtonLabel,
				new DialogInterface.OnClickListener()
				{ public void onClick(DialogInterface dialog, int which)
				{
					alertDialog.dismiss();
					// Local list that shadows the field and collects the refreshed rows.
					List<HomeList> homeLists = new ArrayList<>();
					OfflineDataModel offlineDataModel = offlineDataModels.get(position);

					new OfflineDataHelper().removeSelRecent((AppCompatActivity) getActivity(),
							offlineDataModel.getEntityId(), "PARTSCATALOG");

					offlineDataModels = new OfflineDataHelper().getRecentsForSB(
							(AppCompatActivity) getActivity(), "PARTSCATALOG", MAX_NO_OF_RESULTS);

					// The adapter exists only if onResume found recents. Without it the record is
					// still removed, but the list refresh and the toast are skipped.
					if(recentsAdapter != null && offlineDataModels != null) {
						for (OfflineDataModel dataModel : offlineDataModels) {
							// Each stored selection is a JSON record, and Gson parses it into the
							// row model the adapter displays.
							HomeList model = new Gson().fromJson(dataModel.getSelItemJSON()
									.toString(), HomeList.class);
							homeLists.add(model);
						}
						recentsAdapter.updateRecentsList(homeLists);

						Toast.makeText(getActivity(),
								"Deleted Successfully", Toast.LENGTH_LONG).show();
					}
				}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE , cancelButtonLabel,
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}


	/**
	 * Reloads recents each time the fragment resumes, so the list matches the offline store, then
	 * recolors the filter icon.
	 */
	public void onResume() {
		super.onResume();

		offlineDataModels = new OfflineDataHelper().getRecentsForSB(PartsCatalogSpecs.
						getInstance().getActivityInstance(),
				"PARTSCATALOG");

		// With no recents, the existing adapter, click listener and context menu registration stay
		// as they were.
		if(offlineDataModels != null && offlineDataModels.size() >0 ) {

			homeLists = new ArrayList<>();
			for (OfflineDataModel dataModel : offlineDataModels) {
				HomeList model = new Gson().fromJson(dataModel.getSelItemJSON().toString(),
						HomeList.class);
				homeLists.add(model);
			}

			recentsAdapter = new PartsCatalogRecentsAdapter(PartsCatalogSpecs.getInstance()
					.getActivityInstance(), homeLists);

			recents_listview.setAdapter(recentsAdapter);

			recents_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
										long l) {

					Intent partsResultScreenDisplayActivity = new Intent(PartsCatalogSpecs.getInstance()
							.getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("isFrom", "Recents");
					// The position indexes offlineDataModels as it stands at click time, and the
					// delete path replaces that list together with the rows, so the id matches the
					// tapped row.
					bundle.putString("partId",offlineDataModels.get(position)
							.getEntityId());
					partsResultScreenDisplayActivity.putExtras(bundle);


					startActivity(partsResultScreenDisplayActivity);

				}
			});

			// Without this registration, long presses on rows never reach onCreateContextMenu.
			registerForContextMenu(recents_listview);
		}

		// Filter state comes from the shared GlobalFilterDetails singleton. An applied filter gets
		// the selected color followed by the branding info-icon color; a null model or an
		// unapplied filter gets the unselected color.
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

		if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			//display icon text color
			txt_product_filter_icon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
			// Runs after the resource color is set, so any color the branding applies takes
			// precedence.
			CXBranding.getInstance().setInfoIconTextColor(PartsCatalogSpecs.
							getInstance().getActivityInstance(),
					txt_product_filter_icon);
		} else {
			txt_product_filter_icon.setTextColor(getResources()
					.getColor(R.color.product_filter_unselected_color));
		}
	}
}
