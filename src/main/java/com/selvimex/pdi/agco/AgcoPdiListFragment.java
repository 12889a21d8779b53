/*
 * Shows a paged list of inspection forms under two tabs, keyed "MY_PDI" and "MY_BRANCH_PDI", and
 * lets the user search it, open an entry, keep an entry for offline use or delete one.
 * onCreateView wires the tabs, search box, row clicks and long clicks, then loadScreen either runs
 * loadData or shows a no-connection dialog that returns to the landing fragment. loadData and
 * handleTabClick request rows through get_data, getAdditionalAttributes turns mRequest and
 * dealersString into the request filters, and gotoAdapter or displayNoResults render the outcome.
 * A long click opens an action mode that records mDeletePosition, and a confirmed delete fetches
 * the form, marks it "Deleted" and hands it to SaveFormDefinitionAsyncTaskPost. The static flags
 * in InspectionSpecs and ApplicationContext.formCategory are shared with other screens and are
 * kept in step with the selected tab.
 */
package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.TabListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.PdiListFragment;
import com.selvimex.pdi.fragment.SavedSearchFragment;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SavedSearchAsyncTaskPost;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the PDI search result list
 */
@SuppressWarnings("unused")
public class AgcoPdiListFragment extends PdiListFragment implements
		AbsListView.OnScrollListener {

	/**
	 * List index chosen by a long click for deletion, or -1 when nothing is selected. Because it
	 * is static, every instance shares it, so it is reset on destroy, on tab switches, when the
	 * action mode ends and after each delete attempt.
	 */
	public static int mDeletePosition = -1;

	public ListView myPdiList;
	private LinearLayout layoutTabs, myPdiTab, myBranchPdiTab;
	private TextView myPditTxt, myBranchPdiTxt;
	private TextView noResultsTxt;
	public AlertDialog alertDialog;
	private AgcoPdiListAdapter adapter;
	private ActionMode pdiActionMode;
	/**
	 * Comma-separated dealer codes built by setDealers, with the user's own CODE left out; while
	 * it is empty, the branch filter falls back to the user's CODE alone.
	 */
	String dealersString = "";
	public MenuItem myPdi, myBranchPdi;
	/**
	 * Either "MY_PDI" or "MY_BRANCH_PDI". It decides which tab changeHeader highlights, which
	 * title setHeader shows and which requestor filter getAdditionalAttributes sends, and it is
	 * overwritten by AgcoLandingFragment.SELECTED_TAB whenever that value is non-empty.
	 */
	public String mRequest = "MY_PDI";
	/**
	 * One status slot per row of mPdiList, reallocated in gotoAdapter each time the adapter is
	 * rebuilt; getItemStatus and setItemStatus index it directly, so a position must be below the
	 * current list size, and slots stay null until setItemStatus fills them.
	 */
	protected String[] itemStatus;
	/**
	 * First visible row recorded by the last onScroll call that reached the end of the list;
	 * comparing against it lets only a downward move to a new position request another page.
	 */
	int prevVisibleItem;
	private ViewSwitcher mSwitcher = null;
	protected EditText et_search;
	protected String search_value = "";
	private ImageView txtSearch;
	private TextView txt_select_from, save_search;

	/**
	 * Non-null only while the delete action mode is open; the long-click handler uses it to avoid
	 * starting a second mode.
	 */
	private ActionMode mActionMode = null;
	/**
	 * Row view painted red by the long click, painted white again when the action mode ends or the
	 * delete is declined.
	 */
	private View selectedView;

	// Refreshes the list when a search sync completes
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any other action is ignored; if no adapter has been built yet, the
				// NullPointerException from notifyDataSetChanged is absorbed by the empty catch.
				if (intent.getAction().equals(
						"com.selvimex.pdi.search_sync_complete_intent")) {
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public String getItemStatus(int position) {
		return itemStatus[position];
	}

	@Override
	public void setItemStatus(String selectedStatus, int position) {
		itemStatus[position] = selectedStatus;
	}

	/**
	 * Action mode for the long-clicked row: it shows the context menu, sends the delete item
	 * through confirmDelete, and on exit clears the selection however the mode was closed.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed on prepare.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.delete:
				confirmDelete(mode);
				return true;
			default:
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The selection is cleared here because finish() on the mode, from either dialog
			// button, a tab switch, onPause or a new click, always ends up in this callback.
			mDeletePosition = -1;
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.WHITE);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mActionMode = null;
		}
	};

	/**
	 * Builds the delete confirmation. Message and button texts come from LocalizationHelper when
	 * it returns a non-null value, otherwise from the string resources. Yes deletes the row at
	 * mDeletePosition, and No only closes the mode and clears the selection.
	 */
	public void confirmDelete(final android.view.ActionMode mode) {
		String dialogMsg = getResources().getString(
				R.string.dialog_confirm_delete);
		String yes = getResources().getString(R.string.yes);
		String no = getResources().getString(R.string.no);

		if (LocalizationHelper
				.getMessageDisplayValue(getResources().getString(
						R.string.Msg_Form_Delete_Confirmation)) != null) {

			dialogMsg = LocalizationHelper
					.getMessageDisplayValue(getResources().getString(
							R.string.Msg_Form_Delete_Confirmation));
		}

		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_YES)) != null) {

			yes = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_YES));
		}

		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_NO)) != null) {

			no = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_NO));
		}

		// The dialog is built on MainActivity.getInstance() rather than on this fragment's
		// activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(
				MainActivity.getInstance());
		alert.setMessage(dialogMsg);
		alert.setPositiveButton(yes,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// deleteCurrentItem must run before mode.finish(), because finishing the
						// mode calls onDestroyActionMode, which sets mDeletePosition to -1 and
						// would make the delete a no-op.
						deleteCurrentItem();
						mode.finish();
					}

				});

		alert.setNegativeButton(no,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the mode already repaints the row and clears the position in
						// onDestroyActionMode; doing it here too keeps the state right even if the
						// mode has already ended.
						mode.finish();
						if (selectedView != null) {
							selectedView.setBackgroundColor(Color.WHITE);
						}
						mDeletePosition = -1;
					}

				});
		alert.create().show();
	}

	/**
	 * Stores a downloaded form for offline use in this order: refresh categories, save the forms,
	 * parse and save the response meta, start the offline data and media download, then reload
	 * mDownloadList and refresh the list. entities must hold at least one form, because the meta
	 * is keyed by the first form's id.
	 */
	@Override
	public void downloadFormData(String response, InspectionForm[] entities) {

		// Only the first form's id is used as the key for the meta record, even when several forms
		// arrive.
		int indexOfFirstObject = 0;

		getAgcoCategories();
		
		// save list of forms in db
		MainActivity.getMainActivityInstance().saveFormToDB(entities, true);
		
		Meta meta = null;
		try {
			JSONObject jObject = new JSONObject(response);
			Gson gson = new Gson();
			// JSONObject.get throws JSONException when the response has no "meta" key; meta then
			// stays null and is passed to saveMetaToDB as null.
			meta = gson.fromJson(jObject.get("meta").toString(), Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MainActivity.getMainActivityInstance().saveMetaToDB(meta,
				entities[indexOfFirstObject].getId().toString());

		// To download data and media using Download Manager
		SyncHelper.downloadDataForOffline(entities,
				"download_type");

		// Reload the saved forms and refresh the list
		mDownloadList = MainActivity.getMainActivityInstance().getForms();
		// The visible list is refreshed only when at least one stored form comes back.
		if (mDownloadList.size() > 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared static so a later instance does not start with a stale delete
		// selection.
		mDeletePosition = -1;
	}

	/**
	 * Looks up the row at mDeletePosition, reads its master_Id and, when online, fetches the full
	 * form, sets its status to "Deleted" and submits it through SaveFormDefinitionAsyncTaskPost.
	 * Offline, nothing is sent and only the position is cleared.
	 */
	private void deleteCurrentItem() {
		if (mDeletePosition < 0) {
			return;
		}
		// Bounds check: for position 3 the list needs at least 4 rows (3 + 1), otherwise get would
		// be out of range.
		if (mPdiList != null && mPdiList.size() >= mDeletePosition + 1) {
			HomeList tempHomeList = mPdiList.get(mDeletePosition);
			if (tempHomeList != null) {
				String masterId = "";
				// The loop does not break, so the last "master_Id" attribute wins; masterId stays
				// empty when the row has none.
				for (int i = 0; i < tempHomeList.getAttributes().length; i++) {
					if (tempHomeList.getAttributes()[i].getName().equals(
							"master_Id")) {
						masterId = tempHomeList.getAttributes()[i]
								.getValue();
					}
				}
				if (ConnectionManager.getInstance().isInternetAvailable(
						MainActivity.getInstance())) {
					// isDelete makes handleDeviceBlockForPdiList show the server's message in a
					// dialog instead of switching to the no-results view, and is cleared there
					// once used.
					isDelete = true;

					PdiDetailsAsyncTaskPost asyncTaskPost = new PdiDetailsAsyncTaskPost(
							MainActivity.getInstance(), masterId,
							"download_type") {
						@Override
						public void onPostExecute(String result) {
							if (checkForSuccess()) {
								Log.e("onPostExecute", "onPostExecute method");

								try {
									progress.dismiss();

									JSONObject jsonObject = new JSONObject(
											mReturnString);
									Gson gson = new Gson();

									/*
									 * Mark the form as deleted and save it
									 */
									InspectionForm[] passedStructures = gson
											.fromJson(jsonObject.get("items")
													.toString(),
													InspectionForm[].class);

									// Only the first entry of the "items" array is marked and
									// saved.
									passedStructures[0]
											.setInspectionStatus("Deleted");

									String form = gson
											.toJson(passedStructures[0]);

									SaveFormDefinitionAsyncTaskPost saveTask = new SaveFormDefinitionAsyncTaskPost(
											MainActivity.getInstance(), form, 0);
									saveTask.executeOnExecutor(
											MizeAsyncTask.THREAD_POOL,
											new Void[0]);
								} catch (Exception e) {
									Log.e("onPostExecute", String.valueOf(e.getMessage()));
								}

							} else {
								// On failure, a non-null response is handed to
								// handleDeviceBlockForPdiList for blocked-device and error
								// handling; the finally block dismisses the progress dialog
								// whether or not parsing throws.
								try {
									Meta meta = null;
									if (mReturnString != null) {
										try {
											Gson gson = new Gson();
											meta = gson.fromJson(mReturnString,
													Meta.class);
											handleDeviceBlockForPdiList(mReturnString);
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										}catch (Exception e) {	
											e.printStackTrace();
										}
									}
								} finally {
									if (progress.isShowing()) {
										progress.dismiss();
									}
								}
							}
						}
					};
					asyncTaskPost.executeOnExecutor(
							MizeAsyncTask.THREAD_POOL, new Void[0]);
				}
			}
		}
		// Cleared whether or not a request went out; the callback does not need the position
		// because masterId was already captured.
		mDeletePosition = -1;
	}

	/**
	 * Inflates the two-tab list screen, binds its views, installs the tab, search, saved-search,
	 * click, long-click and scroll listeners, and finally calls loadScreen to load rows or report
	 * that there is no connection.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Keeps the same fragment instance, and with it fields such as mPdiList and mRequest,
		// across configuration changes.
		setRetainInstance(true);

		setBrandingToPdiList();
		View view = inflater.inflate(R.layout.agco_pdi_branchpdi_layout,
				container, false);

		// A tab chosen on the landing screen replaces the default "MY_PDI" request.
		if (!AgcoLandingFragment.SELECTED_TAB.equals(""))
			mRequest = AgcoLandingFragment.SELECTED_TAB;
		et_search = (EditText) view.findViewById(R.id.et_searchview);

		txtSearch = (ImageView) view.findViewById(R.id.search_image1);
		
		txt_select_from = (TextView) view.findViewById(R.id.txt_select_from);
		save_search = (TextView) view.findViewById(R.id.saved_search);
		myPditTxt = (TextView) view.findViewById(R.id.myPditTxt);
		myBranchPdiTxt = (TextView) view.findViewById(R.id.myBranchPdiTxt);
		layoutTabs = (LinearLayout) view.findViewById(R.id.layoutTabs);

		searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
		hiddenLayout = (LinearLayout) view.findViewById(R.id.hiddenLayout);

		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.et_searchview);

		noResultsTxt = (TextView) view.findViewById(R.id.noResultsFoundTxt);
		// the base list's saved-search display lands on this screen's list
		list_pdi = myPdiList = (ListView) view.findViewById(R.id.myPdiList);

		myPdiTab = (LinearLayout) view.findViewById(R.id.myPdiTab);
		myBranchPdiTab = (LinearLayout) view.findViewById(R.id.myBranchPdiTab);

		myPdiTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMyPDI();
			}
		});

		myBranchPdiTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMyBranchPDI();
			}
		});

		// This fragment's onScroll drives paging by requesting the next page near the end of the
		// list.
		myPdiList.setOnScrollListener(this);

		save_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs SavedSearchAsyncTaskPost on the platform thread pool to fetch the user's
				// saved searches.
				SavedSearchAsyncTaskPost task = new SavedSearchAsyncTaskPost(
						MainActivity.getInstance());
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's search action starts a query; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// search pressed

					MainActivity.getMainActivityInstance().hideSoftKeyboard(
							R.id.et_searchview);

					// A fresh empty list and page 1 make the new search replace earlier rows
					// instead of appending to them.
					mPdiList = null;
					if (mPdiList == null)
						mPdiList = new ArrayList<HomeList>();
					mPdiPageIndex = 1;
					search_value = v.getText().toString();

					get_data(search_value, mPdiPageIndex, mResultDef);

				}
				return false;
			}
		});
		

		myPdiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {

				// In saved-search mode the rows are UserTemplate objects, and a click opens the
				// saved search with its id and report name as arguments.
				if (flag_savedsearch == true) {
					UserTemplate userTemplate = (UserTemplate) parent
							.getItemAtPosition(position);
					String search_id = userTemplate.getId();
					String report_name = userTemplate.getReportName();

					Bundle arguments = new Bundle();
					arguments.putString("search_id", search_id);
					arguments.putString("report", report_name);

					SavedSearchFragment savedSearchFragment = getSavedSearchFragment();
					MainActivity.getMainActivityInstance()
							.navigateToTabFragment(savedSearchFragment,
									arguments);
				} else {

					// Check of item is not marked as deleted
					String selectedStatus = getItemStatus(position);
					// Rows marked "Deleted" through setItemStatus cannot be opened and only show a
					// toast.
					if (!selectedStatus.equals("Deleted")) {

						// An open delete selection is closed before the clicked row is opened.
						if (mDeletePosition >= 0 && mActionMode != null) {
							mActionMode.finish();
						}

						setItem_selected((HomeList) parent
								.getItemAtPosition(position));
						
						// Ask the user before using the cellular network
						if (NetworkDetector
								.isCellularNetworkNotificationRequired()) {
							final AlertDialog alert = new AlertDialog.Builder(
									(getActivity())).create();

							LocalizationHelper localization = new LocalizationHelper();

							String title = getActivity().getResources().getString(
									R.string.LOCALE_MESG_CELLULAR1);
							String defaultTitle = getActivity().getResources()
									.getString(R.string.MESG_CELLULAR1);
							String info = localization.getLocaleString(title,
									defaultTitle);
							alert.setTitle(info);

							String mesg = getActivity().getResources()
									.getString(R.string.LOCALE_MESG_CELLULAR2);
							String defaultMsg = getActivity().getResources()
									.getString(R.string.MESG_CELLULAR2);
							String msg = localization.getLocaleString(mesg,
									defaultMsg);
							alert.setMessage(msg);

							String yestxt = getActivity().getResources().getString(
									R.string.Label_YES);
							String defaultYes = getActivity().getResources()
									.getString(R.string.yes);
							String yes = localization.getLocaleString(yestxt,
									defaultYes);

							alert.setButton(DialogInterface.BUTTON_POSITIVE,
									yes, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {

											InspectionForm[] savedForm = MainActivity
													.getMainActivityInstance()
													.getForm(
															getFormMasterId(getItem_selected()));

											// Yes with a locally saved form that is not yet
											// synced: sync that form from the search screen and
											// mark cellular as accepted. Yes in any other case:
											// allow the download over cellular and request the
											// details.
											if (savedForm != null
													&& !MainActivity
															.getMainActivityInstance()
															.getSyncedForm(
																	getFormMasterId(item_selected))) {

												InspectionForm[] savedForms = MainActivity
														.getMainActivityInstance()
														.getForm(
																getFormMasterId(getItem_selected()));

												MainActivity.is3GAlreadyAccepted = true;

												SyncHelper
														.syncAll(MainActivity
																.getInstance(),
																savedForms,
																"search_screen");

											} else {
												MainActivity.isDownloadOKWithCellular = true;
												setItem_selected((HomeList) parent
														.getItemAtPosition(position));
												getDetails(getItem_selected());
											}
										}
									});

							String nostr = getActivity().getResources().getString(
									R.string.Label_NO);
							String defaultNo = getActivity().getResources()
									.getString(R.string.no);
							String no = localization.getLocaleString(nostr,
									defaultNo);
							alert.setButton(DialogInterface.BUTTON_NEGATIVE, no,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// No forbids cellular download. A form already stored
											// locally still opens from details; otherwise
											// saveForOffline is called without a follow-up command
											// and the row is recorded as selected.
											MainActivity.isDownloadOKWithCellular = false;
											boolean isitempresent = 
													MainActivity.getMainActivityInstance().getForm(
															getFormMasterId(getItem_selected())) == null ? 
															false : true;
											if (isitempresent == true) {

												getDetails(getItem_selected());

											} else {

												boolean check = saveForOffline(
														position, null);
												setSelectedItem(getItem_selected());
											}
											alert.dismiss();
										}
									});
							alert.show();

						} else {
							if (NetworkDetector
									.isCellularNetworkNotificationRequired()) {
								MainActivity.isDownloadOKWithCellular = false;
							}
							// No confirmation dialog is shown on this path, so the details are
							// requested directly.
							getDetails(getItem_selected());
						}	
					} else {
						Toast.makeText(MainActivity.getInstance(),
								"Form is deleted, You can't view it",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		// A long click marks a row for deletion: it paints the row red, starts the action mode and
		// stores the position in the shared mDeletePosition.
		myPdiList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				if (mDeletePosition >= 0 && mActionMode != null) {
					mActionMode.finish();
				}

				// If a mode is still open after the finish above, the long click is left
				// unconsumed and no new selection starts.
				if (mActionMode != null) {
					return false;
				}

				view.setBackgroundColor(Color.RED);
				selectedView = view;
				mActionMode = MainActivity.getInstance().startActionMode(
						mActionModeCallback);
				mDeletePosition = position;

				return true;
			}
		});
		loadScreen();
		return view;
	}

	/**
	 * Switches to the branch tab: sets the shared tab flags, restarts paging at page 1 with focus
	 * 0, closes any delete mode, picks the form category, then reloads through handleTabClick.
	 */
	public void loadMyBranchPDI() {
		InspectionSpecs.MY_PDI = false;
		InspectionSpecs.MY_BRANCH_PDI = true;
		mPdiPageIndex = 1;
		mFocusedIndex = 0;
		if (mActionMode != null) {
			mActionMode.finish();
		}
		mDeletePosition = -1;
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			ApplicationContext.formCategory = "AdvancedInspection";
		} else {
			ApplicationContext.formCategory = "MyBranchPDI";
		}
		handleTabClick("MY_BRANCH_PDI");
	}

	/**
	 * Switches to the own-forms tab in the same way as loadMyBranchPDI, using the "PDI" category
	 * outside advanced inspection.
	 */
	public void loadMyPDI() {
		InspectionSpecs.MY_PDI = true;
		InspectionSpecs.MY_BRANCH_PDI = false;
		mPdiPageIndex = 1;
		mFocusedIndex = 0;
		if (mActionMode != null) {
			mActionMode.finish();
		}
		mDeletePosition = -1;
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			ApplicationContext.formCategory = "AdvancedInspection";
		} else {
			ApplicationContext.formCategory = "PDI";
		}
		handleTabClick("MY_PDI");
	}

	/**
	 * Derives formCategory from the shared tab flags and the selected source. For example, with an
	 * advanced-inspection source and MY_BRANCH_PDI set it returns "MyAdvancedBranchPDI". If
	 * neither flag is set, the previous category is returned unchanged.
	 */
	@Override
	public String getEntity() {
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			if (InspectionSpecs.MY_PDI)
				ApplicationContext.formCategory = "AdvancedInspection";
			else if (InspectionSpecs.MY_BRANCH_PDI)
				ApplicationContext.formCategory = "MyAdvancedBranchPDI";
		} else {
			if (InspectionSpecs.MY_PDI)
				ApplicationContext.formCategory = "PDI";
			else if (InspectionSpecs.MY_BRANCH_PDI)
				ApplicationContext.formCategory = "MyBranchPDI";
		}
		return ApplicationContext.formCategory;
	}

	/**
	 * Collects master_Id, the status, status name, updated date and inspection code from the row's
	 * attributes, with the last match winning and missing ones left null. It stores the status on
	 * MainActivity and opens the expandable list fragment with these values as arguments.
	 */
	public void goToDetails(HomeList item) {

		String formStatus = null, productId = null, formStatusName = null, mUpdatedDate = null, InspectionCode = null;
		for (int i = 0; i < item.getAttributes().length; i++) {
			if (item.getAttributes()[i].getName().equals("master_Id")) {
				productId = item.getAttributes()[i].getValue();
			}
			if (item.getAttributes()[i].getName().equals("master_InspectionStatusName")) {
				formStatusName = item.getAttributes()[i].getValue();
			}
			if (item.getAttributes()[i].getName().equals("master_InspectionStatus")) {
				formStatus = item.getAttributes()[i].getValue();
			}
			if (item.getAttributes()[i].getName().equals("master_UpdatedDate")) {
				mUpdatedDate = item.getAttributes()[i].getValue();
			}
			if (item.getAttributes()[i].getName().equals("master_InspectionCode")) {
				InspectionCode = item.getAttributes()[i].getValue();
			}
		}

		Bundle args = new Bundle();
		args.putString("product_id", productId);
		args.putString("item_status", formStatus);
		args.putString("item_status_name", formStatusName);
		args.putString("screenName", mScreenName);
		args.putString("master_UpdatedDate", mUpdatedDate);
		args.putString("master_InspectionCode", InspectionCode);
		
		MainActivity.getMainActivityInstance().setFormStatus(formStatus);
		MainActivity.getMainActivityInstance().setFormStatusName(formStatusName);

		ExpandableListFragment expandableListFragment = MainActivity
				.getMainActivityInstance().getExpandableListFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(
				expandableListFragment, args);
	}

	/**
	 * Loads the screen
	 */
	private void loadScreen() {
		/* check if the dailog is showing earlier */
		if (alertDialog != null)
			alertDialog.dismiss();
		// Any dialog left from an earlier call is dismissed first so no two dialogs stack.
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			/* check if the dailog is showing earlier */
			if (alertDialog != null)
				alertDialog.dismiss();
			loadData();
		} else { // If no Internet Connection prompt a dialog

			alertDialog = new AlertDialog.Builder(MainActivity.getInstance())
					.create();

			String okStr = getResources().getString(R.string.Label_OK);
			String defaultOk = getResources().getString(R.string.Label_OK);

			// The localized OK label is used only when it is non-null and non-empty; otherwise the
			// Label_OK resource is used.
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_OK)) != null
					&& !LocalizationHelper.getLabelDisplayValue(
							getResources().getString(R.string.Label_OK))
							.equals("")) {

				okStr = LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_OK));
			} else {
				okStr = defaultOk;
			}
			alertDialog.setTitle("Info");
			// Not cancelable, so the only way out is OK, which restores standard navigation and
			// returns to the landing fragment.
			alertDialog.setCancelable(false);

			// Same rule for the message: a non-empty localized value, otherwise the
			// internetconnection_info resource.
			if (LocalizationHelper.getMessageDisplayValue(MainActivity
					.getInstance().getResources()
					.getString(R.string.Msg_NoInternetConn)) != null
					&& !LocalizationHelper.getMessageDisplayValue(
							MainActivity.getInstance().getResources()
									.getString(R.string.Msg_NoInternetConn))
							.equals("")) {

				alertDialog
						.setMessage(LocalizationHelper
								.getMessageDisplayValue(MainActivity
										.getInstance()
										.getResources()
										.getString(
												R.string.Msg_NoInternetConn)));
			} else {
				alertDialog.setMessage(MainActivity.getInstance()
						.getResources()
						.getString(R.string.internetconnection_info));
			}

			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							alertDialog.dismiss();
							MainActivity.getInstance().getSupportActionBar()
									.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

							AgcoLandingFragment agcoLandingFragment = new AgcoLandingFragment();
							MainActivity.getMainActivityInstance()
									.navigateToTabFragment(agcoLandingFragment);
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Handles the Tab Click
	 * 
	 * @param request
	 *            The request value of the selected tab
	 */
	public void handleTabClick(String request) {
		// Replaces the rows with an empty list, stores the tab's request and queries with an empty
		// search key and page 0; get_data reads mRequest only through getAdditionalAttributes, so
		// mRequest must be set first.
		mPdiList = null;
		if (mPdiList == null) {
			mPdiList = new ArrayList<HomeList>();
		}

		mRequest = "";
		mRequest = request;
        get_data("", 0, mResultDef);


	}

	@Override
	public void loadData() {
		final SharedPreferences prefs = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF", Activity.MODE_PRIVATE);

		boolean loggedIn = prefs.getBoolean("LOGGEDIN", false);
		if (loggedIn) {
			if(flag_savedsearch == true) {
				displaySavedSearchList();
					
			}
			else if (mPdiList != null
					&& NewInspectionFormFragment.isNewFormCreated == false) {
				displayPDIList();
			}

			else{
                NewInspectionFormFragment.isNewFormCreated = false;

                String result_def = MainActivity.getMainActivityInstance().getPreference("RESULT_DEFN");
		
        if (result_def != null && !result_def.equals("")) {
			
			Gson gson = new Gson();
			SavedSearchDetailItem dataObj[] = gson.fromJson(result_def,
                    SavedSearchDetailItem[].class);

			// Only the first saved definition is used, so a stored RESULT_DEFN must parse to at
			// least one item; a definition without a search entity requests nothing.
			SearchEntityDefn searchEntityDefn = dataObj[0].getSearchEntityDefn();
			if(searchEntityDefn != null)
			get_data(mSearckKey, mPdiPageIndex, searchEntityDefn.getResultAttributes());
		}
			else
			getSearchAttributes();
			}
		}
	}

	@Override
	public void gotoAdapter() {

		
		// Rebuilds the adapter on every call and sizes itemStatus to match the new rows, so
		// statuses set earlier are dropped.
		if (mPdiList != null) {
			changeHeader();
			setHeader();
			itemStatus = new String[mPdiList.size()];
			adapter = new AgcoPdiListAdapter(
					MainActivity.getInstance(),
					mPdiList, 
					mLabels, 
					AgcoPdiListFragment.this,
					mzHomeListBrandProperties);
			myPdiList.setAdapter(adapter);
			myPdiList.setVisibility(View.VISIBLE);
			layoutTabs.setVisibility(LinearLayout.VISIBLE);
			noResultsTxt.setVisibility(TextView.GONE);

			// Worked case: after three pages of 10 rows the size is 30, so mFocusedIndex becomes
			// 20 and the list selects row 18, near the start of the newest page. Under 10 rows,
			// the current mFocusedIndex is kept.
			if (mPdiList.size() >= 10) {
				mFocusedIndex = mPdiList.size() - 10;
				myPdiList.setSelection(mFocusedIndex - 2);
			} else {
				myPdiList.setSelection(mFocusedIndex);
			}
		}else if(mPdiList == null){		
			// With no rows at all, loading restarts through loadData.
			loadData();
		}
	}

	@Override
	public void displayNoResults(String response) {
		changeHeader();
		setHeader();
		myPdiList.setVisibility(ListView.GONE);
		noResultsTxt.setVisibility(TextView.VISIBLE);
	}

	/**
	 * The active tab gets a solid gray background with white text, and the other gets its
	 * rounded-corner drawable with gray text. Any mRequest other than the two tab keys leaves the
	 * header unchanged.
	 */
	private void changeHeader() {
		if (mRequest.equals("MY_PDI")) {

			layoutTabs.setVisibility(LinearLayout.VISIBLE);
			myPdiTab.setBackgroundColor(getResources().getColor(R.color.gray));
			myPditTxt.setTextColor(getResources().getColor(R.color.white));
			myBranchPdiTab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pdi_list_right_corners));
			myBranchPdiTxt
					.setTextColor(getResources().getColor(R.color.gray));

		} else {
			if (mRequest.equals("MY_BRANCH_PDI")) {

				layoutTabs.setVisibility(LinearLayout.VISIBLE);
				myPdiTab.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pdi_list_left_corners));
				myPditTxt.setTextColor(getResources().getColor(R.color.gray));
				myBranchPdiTab.setBackgroundColor(getResources().getColor(
						R.color.gray));
				myBranchPdiTxt.setTextColor(getResources()
						.getColor(R.color.white));

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MainActivity.getMainActivityInstance().tempSerialNumber = null;

		// Keep the PDI flags in step with the selected tab
		if (TabListener.MY_PDI) {
			// Only when TabListener.MY_PDI is set are the shared InspectionSpecs flags rewritten;
			// any request other than "MY_PDI" counts as branch.
			if (mRequest.equals("MY_PDI")) {
				InspectionSpecs.MY_PDI = true;
				InspectionSpecs.MY_BRANCH_PDI = false;
			} else {
				InspectionSpecs.MY_BRANCH_PDI = true;
				InspectionSpecs.MY_PDI = false;
			}
		}
		
		// A TYPECODE containing "admin" hides the New action and the options menu; any other type
		// code shows them.
		if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("admin")) {
			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
			setHasOptionsMenu(false);
		} else {
			MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
			setHasOptionsMenu(true);
		}
		// Invalidating the menu makes onCreateOptionsMenu run again with the flags just set.
		MainActivity.getInstance().invalidateOptionsMenu();

		// Dealer users refetch their dealer codes on each resume while online; setDealers rebuilds
		// dealersString, so repeats do not pile up.
		if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase()
				.contains("dealer")) {
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				getDealersInfo();
			}
		}

		// Restore the tab chosen on the landing screen
		if (!AgcoLandingFragment.SELECTED_TAB.equals(""))
			mRequest = AgcoLandingFragment.SELECTED_TAB;

		// The header is refreshed only after mRequest may have been replaced by the landing tab.
		setHeader();
		displayLocalizationLabels();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		menu.clear();

		if (MainActivity.getMainActivityInstance().fields.mShowNewAction
				&& !MainActivity.getMainActivityInstance().fields.mShowSyncAllAction) {
			// inflate New menu
			MainActivity.getInstance().getMenuInflater()
					.inflate(R.menu.agco_new_menu, menu);
			TextView textViewNew = (TextView) menu.findItem(R.id.newItem)
					.getActionView().findViewById(R.id.textViewNew);
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_New)) != null) {
				textViewNew.setText(LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_New)));
			}
			// Taps are handled on the action view's TextView, not through onOptionsItemSelected,
			// and open the new inspection form.
			textViewNew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewInspectionFormFragment newInspectionFormFragment = MainActivity
							.getMainActivityInstance()
							.getNewInspectionFormFragment();
					MainActivity.getMainActivityInstance()
							.navigateToTabFragment(newInspectionFormFragment);
				}
			});
		} else if (!MainActivity.getMainActivityInstance().fields.mShowSyncAllAction) {
			menu.clear();
		}

	}

	/**
	 * Advanced inspection uses the androidutils LocalizationHelper, which falls back to the
	 * default strings. Otherwise each tab label changes only when the common LocalizationHelper
	 * returns non-null, so layout text stays as a fallback.
	 */
	private void displayLocalizationLabels() {
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			myPditTxt
			.setText(com.selvimex.androidutils.localization.LocalizationHelper
					.getInstance().getLocaleString(
							getString(R.string.Label_My_Adv_Insp),
							getString(R.string.my_adv_insp)));
			myBranchPdiTxt
					.setText(com.selvimex.androidutils.localization.LocalizationHelper
							.getInstance().getLocaleString(
									getString(R.string.Label_My_Adv_Branch_Insp),
									getString(R.string.my_adv_branch_insp)));
		} else {
			/**
			 * Localization of my Pdi and myBranch Pdi as per the language
			 * Setting
			 */
			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_My_Pdi)) != null) {

				myPditTxt
						.setText(LocalizationHelper
								.getLabelDisplayValue(getResources()
										.getString(R.string.Label_My_Pdi)));
			}

			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_My_Branch_Pdi)) != null) {

				myBranchPdiTxt.setText(LocalizationHelper
						.getLabelDisplayValue(getResources().getString(
								R.string.Label_My_Branch_Pdi)));
			}
		}
	}

	/**
	 * Gets the list of Dealers
	 */
	private void getDealersInfo() {

		String requesterCode = "";
		String requesterTypeCode = "";

		requesterTypeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		requesterCode = MainActivity.getMainActivityInstance().getPreference("CODE");

		Bundle args = new Bundle();
		args.putString("code", requesterCode);
		args.putString("typeCode", requesterTypeCode);

		if (ConnectionManager.getInstance().isInternetAvailable(
				MainActivity.getInstance())) {

			InspectionLocationNameAsyncTaskPost asyncTaskPost = new InspectionLocationNameAsyncTaskPost(
					MainActivity.getInstance(), args) {
				@Override
				public void onPostExecute(String result) {
					String response = mReturnString;
					if (checkForSuccess()) {
						progress.dismiss();
						// A successful response also clears MainActivity.isTryAgainPressed.
						MainActivity.isTryAgainPressed = false;
						setDealers(response);
					} else if (progress.isShowing()) {
						progress.dismiss();
					}
				}
			};
			asyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
					new Void[0]);
		}
	}

	/**
	 * Rebuilds dealersList and dealersString from the response, so repeated calls from onResume
	 * do not add the same codes again. The user's own CODE is left out of the
	 * comma-separated string.
	 */
	@Override
	public void setDealers(String response) {
		Gson gson = new Gson();
		BusinessEntity[] dataObj = gson.fromJson(response,
				BusinessEntity[].class);
		JSONArray dealersList = new JSONArray();
		dealersString = "";
		for (int i = 0; i < dataObj.length; i++) {
			dealersList.put(dataObj[i].getCode());
		}
		if (dealersList.length() > 0) {
			for (int i = 0; i < dealersList.length(); i++) {
				try {
					// Example: codes D1, D2 and D3 with the user's CODE D2 give "D1,D3".
					if (!dealersList.get(i).equals(MainActivity.getMainActivityInstance().getPreference("CODE"))) {
						if (dealersString.equals("")) {
							dealersString = dealersList.get(i) + "";
						} else {
							dealersString += "," + dealersList.get(i);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mPdiPageIndex = 1;
		mPdiList = null;
		if (mActionMode != null) {
			mActionMode.finish();
		}
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();

		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		setHasOptionsMenu(false);
	}


	@Override
	public SavedSearchFragment getSavedSearchFragment() {
		return new AgcoSavedSearchFragment();
	}

	@Override
	public JSONArray getAdditionalAttributes() {
		JSONObject jObject1 = null;
		JSONObject jObject = null;
		JSONArray jArray = new JSONArray();

		if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase()
				.contains("admin")) {
			// admins get no extra filters
		} else if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase()
				.contains("dealer")) {
			jObject1 = new JSONObject();
			try {
				// Advanced inspection matches status Draft or pending through IN with an AND
				// criteria condition; otherwise only status Draft matches through EQ.
				if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
					jObject1.put("name", "master_InspectionStatus");
					jObject1.put("value", "Draft" + ","
							+ "pending");
					jObject1.put("condition", "IN");
					jObject1.put("criteriaCondition", "AND");
				} else {
					jObject1.put("name", "master_InspectionStatus");
					jObject1.put("value", "Draft");
					jObject1.put("condition", "EQ");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jObject = new JSONObject();
			try {
				if (mRequest.equals("MY_BRANCH_PDI")) {
					jObject.put("name", "master_RequestorCode");

					// The branch tab uses the dealer list through IN; before setDealers has run,
					// or when the user is the only dealer, it sends the user's CODE with the "EQN"
					// condition instead.
					if (dealersString.equals("")) {
						jObject.put("value", MainActivity
								.getMainActivityInstance().getPreference("CODE"));
						jObject.put("condition", "EQN");
					} else {

						jObject.put("value", dealersString);
						jObject.put("condition", "IN");
					}

				} else if (mRequest.equals("MY_PDI")) {
					jObject.put("name", "master_RequestorCode");
					jObject.put("value", MainActivity
							.getMainActivityInstance().getPreference("CODE"));
					jObject.put("condition", "EQ");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both objects are added even when mRequest matched neither tab, in which case the
			// second one is an empty object.
			jArray.put(jObject1);
			jArray.put(jObject);
		}
		return jArray;
	}

	@Override
	public boolean saveForOffline(int position, PdiListAdapter.Command mCommand) {
		this.mCommand = mCommand;
		HomeList selectedItem = (HomeList) myPdiList
				.getItemAtPosition(position);

		String masterId = "";
		for (int i = 0; i < selectedItem.getAttributes().length; i++) {
			if (selectedItem.getAttributes()[i].getName().equals("master_Id")) {
				masterId = selectedItem.getAttributes()[i].getValue();
				break;
			}
		}

		boolean isStorage = getStorage();
		if (isStorage) {
			if (ConnectionManager.getInstance().isInternetAvailable(
					MainActivity.getInstance())) {

				PdiDetailsAsyncTaskPost asyncTaskPost = new PdiDetailsAsyncTaskPost(
						MainActivity.getInstance(), masterId,
						"download_type") {
					@Override
					public void onPostExecute(String result) {
						if (checkForSuccess()) {
							Log.e("onPostExecute", "onPostExecute method");

							try {
								progress.dismiss();

								JSONObject jsonObject = new JSONObject(
										mReturnString);
								Gson gson = new Gson();

								/*
								 * Parse the forms and store them for offline
								 * use
								 */
								InspectionForm[] passedStructures = gson
										.fromJson(jsonObject.get("items")
												.toString(),
												InspectionForm[].class);

								downloadFormData(mReturnString,
										passedStructures);

							} catch (Exception e) {
								Log.e("onPostExecute", String.valueOf(e.getMessage()));
							}

						} else {
							try {
								Meta meta = null;
								if (mReturnString != null) {
									try {
										Gson gson = new Gson();
										meta = gson.fromJson(mReturnString,
												Meta.class);
										handleDeviceBlockForPdiList(mReturnString);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}catch (Exception e) {	
										e.printStackTrace();
									}
								}
							} finally {
								if (progress.isShowing()) {
									progress.dismiss();
								}
							}
						}
					}
				};
				asyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL,
						new Void[0]);
			}
		}else {
			// With enough storage the command stays in this.mCommand instead of running here.
			if(mCommand != null){
				mCommand.execute();
				this.mCommand = null;
			}
		}
		return isStorage;
	}

	@Override
	public boolean getStorage() {
		if (MizeUtil.calucluateStorage() < STORAGE_LIMIT) {
			MizeUtil.showDialog(MainActivity.getInstance(), R.string.warning,
					R.string.deleteSavedPDI);
			return false;
		}
		return true;
	}

	@Override
	public void setHeader() {

		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			if (mRequest.equals("MY_PDI")
					&& MainActivity.getInstance().getSupportActionBar()
							.getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Adv_Insp)) != null) {
					MainActivity
					.getInstance()
					.setTitle(
							LocalizationHelper.getLabelDisplayValue(getResources().getString(
									R.string.Label_My_Adv_Insp)));
				} else {
					MainActivity
					.getInstance()
					.setTitle(
							MainActivity.getInstance().getResources()
							.getString(R.string.my_adv_insp));
				}
			} else if (mRequest.equals("MY_BRANCH_PDI")
					&& MainActivity.getInstance().getSupportActionBar()
							.getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_My_Adv_Branch_Insp)) != null) {
					MainActivity
							.getInstance()
							.setTitle(
									LocalizationHelper.getLabelDisplayValue(getResources()
											.getString(
													R.string.Label_My_Adv_Branch_Insp)));
				} else {
					MainActivity
							.getInstance()
							.setTitle(
									MainActivity.getInstance().getResources()
											.getString(R.string.my_adv_branch_insp));
				}
			}
			/* meant for dynamic translation */
			if (MainActivity.getInstance().getSupportActionBar()
					.getSelectedNavigationIndex() == 0) {

				MainActivity
						.getInstance()
						.setTitle(
								com.selvimex.androidutils.localization.LocalizationHelper
										.getInstance().getLocaleString(
												getString(R.string.Label_Adavanced_Inspection),
												getString(R.string.adv_insp)));
			}
		} else {
			/*
			 * This condition is to handle title of selected
			 * MyBranchPdi/MyPdi tab
			 */
			if (mRequest.equals("MY_PDI")
					&& MainActivity.getInstance().getSupportActionBar()
							.getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_My_Pdi)) != null) {
					MainActivity
							.getInstance()
							.setTitle(
									LocalizationHelper
											.getLabelDisplayValue(getResources()
													.getString(
															R.string.Label_My_Pdi)));
				} else {
					MainActivity
							.getInstance()
							.setTitle(
									MainActivity.getInstance().getResources()
											.getString(R.string.myPdi));
				}
			} else if (mRequest.equals("MY_BRANCH_PDI")
					&& MainActivity.getInstance().getSupportActionBar()
							.getSelectedNavigationIndex() == 1) {
				if (LocalizationHelper.getLabelDisplayValue(getResources()
						.getString(R.string.Label_My_Branch_Pdi)) != null) {
					MainActivity
							.getInstance()
							.setTitle(
									LocalizationHelper
											.getLabelDisplayValue(getResources()
													.getString(
															R.string.Label_My_Branch_Pdi)));
				} else {
					MainActivity
							.getInstance()
							.setTitle(
									MainActivity.getInstance().getResources()
											.getString(R.string.myBranchPdi));
				}
			}
			/* meant for dynamic translation */
			if (MainActivity.getInstance().getSupportActionBar()
					.getSelectedNavigationIndex() == 0) {
				MainActivity
						.getInstance()
						.setTitle(
								MainActivity.getInstance().getResources()
										.getString(R.string.PDI));
			}
		}
		if (MainActivity.getInstance().getSupportActionBar()
				.getSelectedNavigationIndex() == 2) {

			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Downloads)) != null) {

				MainActivity.getInstance().setTitle(
						LocalizationHelper.getLabelDisplayValue(getResources()
								.getString(R.string.Label_Downloads)));
			} else {
				MainActivity
						.getInstance()
						.setTitle(
								MainActivity.getInstance().getResources()
										.getString(R.string.downloads));
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// loadMore is true once the last visible row reaches the final item; total assumes full
		// pages of 10 rows.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int total = (totalItemCount / 10);
		if (loadMore && totalItemCount > 0) {
			if (prevVisibleItem != firstVisibleItem) {
				// load the next page when scrolling down and more pages may exist
				if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= total) {
					System.out.println("Loading..." + mPdiPageIndex);
					mPdiPageIndex += 1;
					get_data(mSearckKey, mPdiPageIndex, mResultDef);
				}
				// Recorded only after reaching the end, so repeated callbacks at the same position
				// request nothing more.
				prevVisibleItem = firstVisibleItem;
			}
		}
	}

	@Override
	public void handleDeviceBlockForPdiList(String mReturnString) {
		Meta meta = null;
		Gson gson;
		try {
			gson = new Gson();
			meta = gson.fromJson(mReturnString, Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0
				&& meta.getAppMessages().get(0).getShortDesc() != null) {
			if (meta.getAppMessages().get(0).getCode()
					.equalsIgnoreCase("DEVICE_BLOCKED")) {
				showTryAgainDialog(MainActivity.getInstance(), meta);
			} else if (meta.getAppMessages().get(0).getCode()
					.equalsIgnoreCase("GEN_TEC_001")) {
				MizeUtil.showDialog(MainActivity.getInstance(), (meta
						.getAppMessages().get(0)).getShortDesc());
			} else if (isDelete) {
				isDelete = false;
				MizeUtil.showDialog(MainActivity.getInstance(), (meta
						.getAppMessages().get(0)).getShortDesc());
			} else {
				displayNoResults(mReturnString);
			}
		}
	}

	/**
	 * Does nothing for a null activity or a meta without a described first message. The title and
	 * message are localized with resource fallbacks, the message is the blocked text and the
	 * server's short description joined by a newline, and the button uses the OK label.
	 */
	public void showTryAgainDialog(AppCompatActivity activity, Meta meta) {
		if (activity == null) {
			return;
		}

		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0
				&& meta.getAppMessages().get(0).getShortDesc() != null) {
			String deactivationMsgStr = activity.getResources().getString(
					R.string.deactivation_title);
			if (LocalizationHelper.getLabelDisplayValue((activity.getResources()
					.getString(R.string.Label_Device_Blocked_Title))) != null) {
				deactivationMsgStr = LocalizationHelper
						.getLabelDisplayValue((activity.getResources()
								.getString(R.string.Label_Device_Blocked_Title)));
			}

			String deviceBlockedMsgStr = activity.getResources().getString(
					R.string.deactivation_msg);
			if (LocalizationHelper.getLabelDisplayValue((activity.getResources()
					.getString(R.string.Label_Device_Blocked_Msg))) != null) {
				deviceBlockedMsgStr = LocalizationHelper
						.getLabelDisplayValue((activity.getResources()
								.getString(R.string.Label_Device_Blocked_Msg)));
			}
			String tryAgainMessage;

			String tryAgainStr = activity.getResources().getString(
					R.string.Label_OK);
			if (LocalizationHelper.getLabelDisplayValue(activity.getResources()
					.getString(R.string.Label_OK)) != null) {

				tryAgainStr = LocalizationHelper
						.getLabelDisplayValue(activity.getResources()
								.getString(R.string.Label_OK));
			}

			tryAgainMessage = deviceBlockedMsgStr
					+ "\n"
					+ meta.getAppMessages().get(0).getShortDesc();
			CommonUtilities.getInstance().showDeviceBlockAlert(
					MainActivity.getInstance(), tryAgainMessage,
					deactivationMsgStr, tryAgainMessage, tryAgainStr);

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
