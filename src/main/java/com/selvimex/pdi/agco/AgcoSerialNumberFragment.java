/*
 * Shows a searchable, scrollable list of product serial numbers fetched from a server lookup, and
 * passes the tapped row back to the inspection form. onCreateView builds the views, takes an
 * optional "SERIAL" argument into the search box and calls getSerialNumbers; the keyboard search
 * action and scrolling to the end call it again. A successful reply goes from onPostExecute to
 * handleList, which appends the items to the static mSerialList and rebuilds the adapter through
 * displayPDIList; a failed reply's meta block goes to handleDeviceBlockForPdiList. A tap goes
 * through goToInspectionForm, which either re-targets the calling fragment or stores the index in
 * AgcoNewInspectionFormFragment and pops back.
 */
package com.selvimex.pdi.agco;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SerialListAdapter;
import com.selvimex.pdi.web.PdiSerialNumberAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for List of serial numbers logic 
 */
public class AgcoSerialNumberFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Static, so every instance shares it; onCreateView replaces it with a new empty list, and
     * handleList appends each reply's items to it.
     */
    public static ArrayList<HomeList> mSerialList;
    /**
     * Row passed to setSelection each time displayPDIList rebuilds the adapter; it starts at 0
     * here.
     */
    protected int mFocusedIndex = 0;
    protected SerialListAdapter adapter;
    public TextView txtCount;
    public LinearLayout titleLayout;
    public TextView txtNoResultsFound,text_close_icon,txtPdiIcon;
    /**
     * Sent as the "serialNumber" lookup attribute; it comes from the "SERIAL" argument or from the
     * search box text.
     */
    public String serialNumber;//from quick search.
    public String listData;
    public EditText et_search;
    /**
     * Set to 1 by a new search and raised by one for each end-of-list load in onScroll, where it
     * is compared against the page count.
     */
    public int mPdiPageIndex = 0;
    /**
     * The firstVisibleItem last seen while the end of the list was visible; onScroll compares
     * against it to detect new downward movement.
     */
    int prevVisibleItem ;

    private ListView list_pdi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View lView = inflater.inflate(R.layout.pdi_serial_numbers_list, container, false);
        setHasOptionsMenu(true);

        // The asset font supplies the glyphs for the two icon TextViews, whose text comes from
        // string resources.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        mSerialList = new ArrayList<HomeList>();
        list_pdi = (ListView) lView.findViewById(R.id.lv_pdi_serials);
        txtCount = (TextView) lView.findViewById(R.id.txtCount);
        titleLayout = (LinearLayout) lView.findViewById(R.id.titleLayout);
        txtNoResultsFound = (TextView) lView.findViewById(R.id.txtNoResultsFound);
        text_close_icon = (TextView) lView.findViewById(R.id.text_close_icon);
        txtPdiIcon = (TextView) lView.findViewById(R.id.txtPdiIcon);
        txtPdiIcon.setTypeface(tf);
        txtPdiIcon.setText(getActivity().getResources().getString(R.string.PDI_ICON)+" PDI");
        text_close_icon.setTypeface(tf);
        text_close_icon.setText(getActivity().getResources().getString(R.string.PDI_ICON_CLOSE));
        text_close_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onResume hid the action bar, so it is shown again before leaving.
				InspectionSpecs.getInstance().activityInstance.getSupportActionBar().show();
				InspectionSpecs.getInstance().activityInstance.onBackPressed();
				
			}
		});	
       
        et_search=(EditText) lView.findViewById(R.id.et_searchview);
		et_search.setHint("Search");
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a lookup; both branches return false, so the
				// editor's default handling still runs.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
					mPdiPageIndex=1;
					serialNumber = v.getText().toString();
					getSerialNumbers();
					return false;
				}
				else{
					return false;
				}
				
			}
		});


        list_pdi.setDivider(getActivity().getResources().getDrawable(android.R.color.black));
        list_pdi.setDividerHeight(1);
        list_pdi.setBackgroundColor(getActivity().getResources().getColor(android.R.color.white));
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                goToInspectionForm(position);
            }
        });
        // Without arguments serialNumber keeps whatever value the field already holds, and a
        // lookup still runs at once.
        if (getArguments() != null) {
            serialNumber = getArguments().getString("SERIAL");
        }
        et_search.setText(serialNumber);
        getSerialNumbers();
        // The scroll listener is attached after the first request is started, so later loads come
        // only from onScroll or a search.
        list_pdi.setOnScrollListener(this);
       
        return lView;
    }

    public void getSerialNumbers() {
        // When offline this method does nothing: no request is sent and no message is shown here.
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {

            // Unused filters are sent as a single space, except regionCode and supportLocation,
            // which are sent as empty strings.
            String contractCode = " ";
            String dealerCode = " ";
            String regionCode = "";
            String customerName = " ";
            String customerCity = " ";
            String customerState = " ";
            
            JSONObject paramData = new JSONObject();
            JSONArray paramArrArray = new JSONArray();
            JSONObject param1 = new JSONObject();
            JSONObject param2 = new JSONObject();
            JSONObject param3 = new JSONObject();
            JSONObject param4 = new JSONObject();
            JSONObject param5 = new JSONObject();
            JSONObject param6 = new JSONObject();
            JSONObject param7 = new JSONObject();
            JSONObject param8 = new JSONObject();
            JSONObject param9 = new JSONObject();
            JSONObject param10 = new JSONObject();
            JSONObject param11 = new JSONObject();

            try {
                paramData.put("entityName", "ProductSerialWebServiceLookup");
                paramData.put("pageIndex", 0);
                paramData.put("pageSize", 0);
                paramData.put("loginRequires", true);

                // Each filter is a {"name","value"} object; the eleven objects are appended in
                // order and sent under "attributes".
                param1.put("name", "serialNumber");
                param1.put("value", serialNumber);

                param2.put("name", "regionCode");
                param2.put("value", regionCode);

                param3.put("name", "contractCode");
                param3.put("value", contractCode);
                
                param4.put("name", "dealerCode");
                param4.put("value", dealerCode);
               
                param5.put("name", "warrantyProductCode");
                param5.put("value", " ");
				
                param6.put("name", "warrantyModelCode");
                param6.put("value", " ");
                
                param7.put("name", "customerName");
                param7.put("value", customerName);
                
                param8.put("name", "customerCity");
                param8.put("value", customerCity);
                
                param9.put("name", "customerState");
                param9.put("value", customerState);
                
                param10.put("name", "requestorTypeX0020");
                param10.put("value", "PDI");
                
                param11.put("name", "supportLocation");
                param11.put("value", "");
                

                paramArrArray.put(param1);
                paramArrArray.put(param2);
                paramArrArray.put(param3);
                paramArrArray.put(param4);
                paramArrArray.put(param5);
                paramArrArray.put(param6);
                paramArrArray.put(param7);
                paramArrArray.put(param8);
                paramArrArray.put(param9);
                paramArrArray.put(param10);
                paramArrArray.put(param11);

                paramData.put("attributes", paramArrArray);
            } catch (JSONException e) {
            }

            // Attempt to send data to endpoints on the server
            PdiSerialNumberAsyncTaskPost mTask = new PdiSerialNumberAsyncTaskPost(
                    MainActivity.getInstance(), paramData.toString(), "download_type") {

                @Override
                public void onPostExecute(String result) {
                    // checkForSuccess, progress and mReturnString come from the task class. On
                    // success the count text and the adapter are emptied before handleList parses
                    // the reply.
                    if (checkForSuccess()) {
                        progress.dismiss();

                        // Update the UI to indicate that new data has arrived

                        if (txtCount != null) {
                            txtCount.setText("");
                        }
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }

                        Bundle data = new Bundle();
                        data.putString("data", mReturnString);
                        handleList(true, mReturnString);
                    } else {
                        try {
                            // A null reply skips straight to the finally block, so the dialog is
                            // dismissed and no message is shown.
                            if (mReturnString != null) {
                                JSONObject jObj = new JSONObject(mReturnString);

                                Gson gson = new Gson();
                                // Any failure here, including a reply with no "meta" key, is
                                // reported as a network error; the progress dialog is dismissed in every case.
                                Meta metaTemp = gson.fromJson(jObj.get("meta").toString(), Meta.class);
                                // The parsed meta decides between the block dialog, a server
                                // message and the empty-results view.
                                handleDeviceBlockForPdiList(metaTemp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MizeUtil.displayNetworkError((AppCompatActivity) getActivity());
                        } finally {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                    }
                }
            };

            // Execute the async task
            mTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// True once the last row is on screen: first 5 plus visible 6 is 11, which is at least a
		// total of 10.
		boolean isEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Integer division by 10, so 25 rows gives 2 pages.
		int pages = totalItemCount / 10;
		if (isEnd && totalItemCount > 0) {
			int currentItem = prevVisibleItem;

			// onScroll fires many times for the same position; a load is considered only when the
			// first visible row has changed since the last end-of-list callback.
			if (currentItem != firstVisibleItem) {
				// checking if it is a new page.

				if (currentItem < firstVisibleItem) {
					// checking if it is scrolling down.

					if (mPdiPageIndex <= pages) {
						System.out.println("Loading..." + mPdiPageIndex);
						mPdiPageIndex+=1;
						 getSerialNumbers();
					}

				}

				// Recorded whether or not a load started, so scrolling back up and down again is
				// needed before the next check.
				prevVisibleItem = firstVisibleItem;

			}

		}
	}

	/**
	 * Required by OnScrollListener; scroll state changes are not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
	/**
	 * Only the first app message is examined, and only when its short description is non-null;
	 * with no messages nothing happens. DEVICE_BLOCKED opens the block dialog, GEN_TEC_001 shows
	 * the short description, and any other code shows the empty-results view unless it is already
	 * visible.
	 */
	public void handleDeviceBlockForPdiList(Meta metaTemp) {
		if (metaTemp != null && metaTemp.getAppMessages() != null
                && metaTemp.getAppMessages().size() > 0
                && metaTemp.getAppMessages().get(0).getShortDesc() != null) {
            if (metaTemp.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
            	showTryAgainDialog(MainActivity.getInstance(), metaTemp);
        	} else if (metaTemp.getAppMessages().get(0).getCode().equalsIgnoreCase("GEN_TEC_001")) {
        		MizeUtil.showDialog(MainActivity.getInstance(),metaTemp.getAppMessages().get(0).getShortDesc());
			}else if (txtNoResultsFound.getVisibility() != View.VISIBLE) {
            	displayNoResults();
            }
        }
	}

	/**
	 * Hides the list but keeps the title row, showing a zero record count beside the no-results
	 * text.
	 */
	public void displayNoResults() {
        list_pdi.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        txtCount.setText("Records: 0");
        txtNoResultsFound.setVisibility(View.VISIBLE);
    }
	
    /**
     * Title and message default to string resources and are replaced by the localized label values
     * whenever LocalizationHelper returns non-null. The server's short description is appended on
     * a new line, and the alert gets a fixed "Ok" button.
     */
    public void showTryAgainDialog(AppCompatActivity mActivity, final Meta metaTemp) {
        if (mActivity != null && metaTemp != null
                && metaTemp.getAppMessages() != null
                && metaTemp.getAppMessages().size() > 0
                && metaTemp.getAppMessages().get(0).getShortDesc() != null) {
            String messageString = metaTemp.getAppMessages().get(0).getShortDesc();
            String title = mActivity.getResources().getString(R.string.deactivation_title);
            if (LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
                title = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }
            String message = mActivity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
                message = LocalizationHelper.getLabelDisplayValue(mActivity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }
            message = message + "\n" + messageString;
            String posBtnTxt = "Ok";
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), message, title, message, posBtnTxt);
        }
    }
	

    /**
     * With a target fragment set, that fragment is given this one as its target, with the position
     * as request code, and this screen stays open. Otherwise the position goes into the static
     * mSelectedSerialIndex and the screen pops back. Callers pass -1 when there is nothing to
     * select.
     */
    protected void goToInspectionForm(int position) {
        Fragment pageFragment = getTargetFragment();
        if (pageFragment != null) {
            pageFragment.setTargetFragment(this, position);
        } else {
            AgcoNewInspectionFormFragment.mSelectedSerialIndex = position;
            InspectionSpecs.getInstance().activityInstance.getSupportActionBar().show();
            MainActivity.getInstance().onBackPressed();
        }
    }

    /**
     * On success the "meta" object supplies the record count and the "items" array is parsed into
     * HomeList rows and appended. A missing key or a parse error shows a network error and leaves
     * the list as it was. The failure branch parses the whole string as a Meta, not its "meta"
     * key.
     */
    protected void handleList(boolean success, String data) {
        if (success) {
            try {
                JSONObject jObj = new JSONObject(data);

                Gson gson = new Gson();
                Meta metaTemp = gson.fromJson(jObj.get("meta").toString(), Meta.class);
                titleLayout.setVisibility(View.VISIBLE);
                txtCount.setText("Records: " + metaTemp.getTotalRecords());

                gson = new Gson();
                HomeList[] list = gson.fromJson(jObj.get("items").toString(), HomeList[].class);

                if (list != null && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        mSerialList.add(list[i]);
                    }
                } else {
                    // An empty page still reaches displayPDIList below, after the dialog and the
                    // pop back with -1.
                    MizeUtil.showDialog((AppCompatActivity) getActivity(), getString(R.string.NO_RESULTS_FOUND));
                    goToInspectionForm(-1);
                }
                displayPDIList();
            } catch (Exception ex) {
                MizeUtil.displayNetworkError((AppCompatActivity) getActivity());
                return;
            }
        } else {
            Meta meta = new Gson().fromJson(data, Meta.class);
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String message = meta.getAppMessages().get(0).getShortDesc();
                MizeUtil.showDialog((AppCompatActivity) getActivity(), message);
            } else {
                MizeUtil.showDialog((AppCompatActivity) getActivity(), getString(R.string.NO_RESULTS_FOUND));
            }
            goToInspectionForm(-1);
        }
    }

    /**
     * A new adapter over the whole static list is built on every call, so rows appended from later
     * pages appear, and the view jumps to mFocusedIndex. Any exception is only printed.
     */
    @SuppressWarnings("unchecked")
    protected void displayPDIList() {
        try {
            adapter = getAdapter();
            list_pdi.setAdapter(adapter);
            txtNoResultsFound.setVisibility(View.GONE);
            list_pdi.setVisibility(View.VISIBLE);
            list_pdi.setSelection(mFocusedIndex);
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    protected SerialListAdapter getAdapter() {
        return new SerialListAdapter(MainActivity.getInstance(), mSerialList);
    }

    /**
     * The action bar is hidden while this screen is showing; the close icon, the back key and a
     * selection without a target fragment each show it again. The root view is made focusable and
     * given focus so its key listener receives the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        InspectionSpecs.getInstance().activityInstance.getSupportActionBar().hide();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is handled, and only back is consumed; the down event and
                // all other keys return false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        InspectionSpecs.getInstance().activityInstance.getSupportActionBar().show();
                        InspectionSpecs.getInstance().activityInstance.onBackPressed();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    
    @Override
    public void onPause() {
        super.onPause();
    }
}
