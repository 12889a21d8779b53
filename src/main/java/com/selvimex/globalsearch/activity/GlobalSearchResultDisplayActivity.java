/*
 * Hosts global search: on creation it rebuilds, from the offline ACL list, static tables of the
 * smart blocks that can be searched, picks a default block to search, brands the custom action
 * bar, and loads SearchKeyWordsFragment with the launching intent's extras. The tables and the
 * instance pointer are static, so other classes read them through the class, and each onCreate
 * overwrites them. Entries labelled Calendar, Locator, Live Support and Compaign are left out of
 * the tables.
 */
package com.selvimex.globalsearch.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.globalsearch.fragment.SearchKeyWordsFragment;

import java.util.LinkedHashMap;
import java.util.List;

public class GlobalSearchResultDisplayActivity extends AppCompatActivity {


	Bundle extras;

	private MyDataBaseHelper mydbhelper;


	/**
	 * Reads and writes the static selectedSmartBlock, so the value is shared by every instance.
	 */
	public String getSelectedSmartBlock() {
		return selectedSmartBlock;
	}

	public void setSelectedSmartBlock(String selectedSmartBlock) {
		GlobalSearchResultDisplayActivity.selectedSmartBlock = selectedSmartBlock;
	}

	public static int smartBlockIndex = -1;
	public static String selectedSmartBlock;

	/**
	 * Uppercased source key to compacted searchable index.
	 */
	public static LinkedHashMap<String, Integer> gsSBLabelSrc = null;
	/**
	 * Compacted searchable index to display label.
	 */
	public static LinkedHashMap<Integer, String> gsSBLabels = null;
	public static String smartBlockToSearch = "";
	public static LinkedHashMap<Integer, List> sbItemsHashMap = new LinkedHashMap<Integer, List>();
	/**
	 * Searchable entries reindexed from 0 with the excluded labels skipped.
	 */
	public static LinkedHashMap<Integer, List> gsSBHashMap = new LinkedHashMap<Integer, List>();
	/**
	 * Most recently created instance, set in onCreate and returned by getInstance.
	 */
	public static GlobalSearchResultDisplayActivity globalSearchResultDisplayActivity;

	public static GlobalSearchResultDisplayActivity getInstance() {
		return globalSearchResultDisplayActivity;
	}

	private void setAppTheme(){
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.activity_global_search_result_disaplay);
		globalSearchResultDisplayActivity = this;
		
		mydbhelper = new MyDataBaseHelper(this);

		sbItemsHashMap = CDBOfflineDataHolder.getInstance().getAclList();
		
		// Clearing both maps makes the rebuild below run on every onCreate.
		gsSBLabelSrc = null;
		gsSBLabels = null;

		if (gsSBLabelSrc == null && gsSBLabels == null) {
			gsSBLabelSrc = new LinkedHashMap<String, Integer>();
			gsSBLabels = new LinkedHashMap<Integer, String>();
			int j = 0;
			
			if (sbItemsHashMap != null) {
				// Entries are read by keys 0 to size minus 1, each a list with the source at index
				// 0 and the label at index 1.
				for (int i = 0; i < sbItemsHashMap.size(); i++) {
					String sbLabel = (String) sbItemsHashMap.get(i).get(1);

						// These smart blocks are not searchable
						if (sbLabel.equalsIgnoreCase("Calendar")
									|| sbLabel.equalsIgnoreCase("Locator")
									|| sbLabel.equalsIgnoreCase("Live Support")
									|| sbLabel.equalsIgnoreCase("Compaign")) {
								
							} else {
								// j advances only for kept entries: with labels X, Calendar, Y, X
								// lands at 0 and Y at 1.
								gsSBHashMap.put(j, sbItemsHashMap.get(i));
								gsSBLabelSrc.put(
										((String) sbItemsHashMap.get(i).get(0))
												.toUpperCase(), j);
								gsSBLabels.put(j, (String) sbItemsHashMap
										.get(i).get(1));
								j++;
							}


					}
					
				NavMenu sbObj = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
				// Unless the selected block's source is sb_tech_management, the first searchable
				// block becomes both the search target and the selected block.
				if(sbObj == null || sbObj.getItemSrc() == null || !sbObj.getItemSrc().equalsIgnoreCase("sb_tech_management")){
					if (gsSBHashMap != null && gsSBHashMap.size() > 0) {
						smartBlockToSearch = ((String) gsSBHashMap.get(0)
								.get(0)).toUpperCase();
							NavMenu obj = new NavMenu();
							obj.setItemSrc(gsSBHashMap.get(0).get(0).toString());
							obj.setItemName(gsSBHashMap.get(0).get(1).toString());
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(obj);
					}
				}				
			}
		}
		LayoutInflater inflator = LayoutInflater.from(this);
		inflator.inflate(
				R.layout.search_actionbar_in_keywords_fragment, null);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.search_actionbar_in_keywords_fragment);


		Button scanButton = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_scan);

		Button favButton = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_favourite);
		
		Button clearTxtButton = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		Button backArrow = (Button) actionBar.getCustomView().findViewById(
				R.id.back_arrow);
		
		// Applies branding colours to the four action bar buttons and to the bar's custom view.
		CXBranding.getInstance().setActionBarBackArrowColor(this, backArrow);
		CXBranding.getInstance().setActionBarBackArrowColor(this, scanButton);
		CXBranding.getInstance().setActionBarBackArrowColor(this, clearTxtButton);
		CXBranding.getInstance().setActionBarBackArrowColor(this, favButton);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

		
		extras = getIntent().getExtras();

		if (extras != null) {

			// Extras must contain type_of_search; lookup_search sets go_to_results to 1, anything
			// else to 0, and the fragment receives this updated bundle.
			if (extras.getString("type_of_search").equals("lookup_search")) {
				extras.putInt("go_to_results", 1);
			} else {
				extras.putInt("go_to_results", 0);
			}

			SearchKeyWordsFragment newFragment = new SearchKeyWordsFragment();
			newFragment.setArguments(extras);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.display_result, newFragment);
			transaction.commit();
		}
	}

	public MyDataBaseHelper getMydbhelper() {
		return mydbhelper;
	}

	
	@Override
	protected void onPause() {
		
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


}
