/*
 * Shows the inspection forms stored on the device, filtered and in reverse order, and lets the
 * user open, delete or sync them. GetFormsTask loads the forms off the main thread and replaces
 * the static mPdiList, then displayPDIList binds it to the list through a shared static adapter. A
 * tap may first fetch form details from the server before InspectionFormActivity is launched. A
 * long press opens an action mode whose delete action removes the form from the database and
 * reloads the list. A broadcast receiver, registered in onResume and unregistered in onPause,
 * reloads the list after a sync, updates the sync-all button and caches form types.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DownloadFragment extends Fragment {

	public View v;
	/**
	 * Rows tapped most recently; the receiver's details branch reuses it after the tap handler has
	 * returned.
	 */
	public InspectionForm[] item_selected;
	public RelativeLayout syncLayout;
	protected MZUploadFile[] uploadResponse;
	protected Activity _activity;
	public String inspFormStatus;
	/**
	 * Row index the list scrolls to after each reload; it keeps its last value when the list is
	 * short.
	 */
	public ArrayList<UserTemplate> msearchlist = null;
	private ListView list_pdi;
	private int mFocusedIndex = 0;
	/**
	 * Static so the receiver, the form-type callback and later instances all refresh the same
	 * adapter.
	 */
	protected static DownloadListAdapter adapter;
	private ActionMode mActionMode = null;
	/**
	 * Row chosen by a long press for deletion, or -1 when none. It is static, so onDestroy resets
	 * it to keep a stale index from reaching the next instance.
	 */
	public static int mDeletePosition = -1;
	/**
	 * Static list of loaded forms; GetFormsTask replaces it on each reload rather than changing it
	 * in place.
	 */
	public static ArrayList<InspectionForm[]> mPdiList;
	public static Form mForm;
	protected String mScreenName = "DOWNLOADS";
    public static List<Field> _fieldData;
	/**
	 * Set by getDetails so that a details broadcast opens the form only once.
	 */
	public boolean isDetails = false;
	/**
	 * Row painted red by a long press; it is painted white again when the action mode ends or the
	 * deletion is declined.
	 */
	private View selectedView;
	private MZHomeListBrandProperties mzHomeListBrandProperties;
	/**
	 * Guards registerBR and unregisterBR so that repeated onResume or onPause calls neither
	 * register twice nor unregister a receiver that is not registered.
	 */
	private boolean isRecieverRegistered = false;
	private String loggerTag = this.getClass().getName();

	/**
	 * Does nothing until onCreateOptionsMenu has found syncLayout. After that, the button's
	 * visibility follows NetworkDetector.isOnline, so it is hidden whenever the flag is false.
	 */
	protected void showOrHiddenSyncallButton() {
		if (syncLayout != null) {
			if (NetworkDetector.isOnline == false) {
				syncLayout.setVisibility(View.GONE);
			} else {
				syncLayout.setVisibility(View.VISIBLE);
			}
		}
	}


    /**
     * Drives the long-press delete mode: it inflates the context menu, routes the delete item to
     * confirmDelete, and restores the row and the state when the mode ends.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);

            return true; // Return false if you don't want to show the nativeActionMode.
        }

        // Runs whenever the mode closes, whether by delete, by cancel or by a new tap, so the
        // delete position is cleared and the highlighted row is repainted here.
        public void onDestroyActionMode(ActionMode mode) {
            mDeletePosition = -1;
            if(selectedView!=null)
                selectedView.setBackgroundColor(Color.WHITE);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            mActionMode = null;
        }

        //Note: This should return true on any change to the menu.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.delete) {
                confirmDelete(mode);
                return true;
            } else {
                return false;
            }
        }
    };

	/**
	 * Each text comes from LocalizationHelper when it has a value for the key, and falls back to
	 * the app's string resources otherwise.
	 */
	public void confirmDelete(final ActionMode mode) {
		String dialog_confirm_delete = getResources().getString(
				R.string.dialog_confirm_delete);
		String label_YES = getResources().getString(R.string.yes);
		String label_NO = getResources().getString(R.string.no);
		if (LocalizationHelper
				.getMessageDisplayValue(getResources().getString(
						R.string.Msg_Form_Delete_Confirmation)) != null) {
			dialog_confirm_delete = LocalizationHelper
					.getMessageDisplayValue(getResources().getString(
							R.string.Msg_Form_Delete_Confirmation));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_YES)) != null) {
			label_YES = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_YES));
		}
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_NO)) != null) {
			label_NO = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_NO));
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.getInstance());
		alert.setMessage(dialog_confirm_delete);
		// deleteCurrentItem reads mDeletePosition, and onDestroyActionMode resets that to -1 when
		// the mode finishes, so the deletion must run before finish.
		alert.setPositiveButton(label_YES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteCurrentItem();
				mode.finish(); // Action picked, so close the nativeActionMode
			}
		});


        alert.setNegativeButton(label_NO,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mode.finish(); // Action picked, so close the nativeActionMode
                if (selectedView != null)
                    selectedView.setBackgroundColor(Color.WHITE);
                mDeletePosition = -1;
                    }
                });
		AlertDialog alertDialog = alert.create();
		alertDialog.show();

	}

	/**
	 * Fetches form types once when there are forms but no cached types for the current category.
	 * It then binds a new adapter and scrolls so the last ten rows are in view; for 25 forms the
	 * selection is row 15. Any exception is printed and the list is left as it was.
	 */
	private void displayPDIList() {
		try {
			String formTypes;
			if (mPdiList != null && mPdiList.size() > 0) {
				formTypes = MainActivity.getMainActivityInstance().getFormTypes(ApplicationContext.formCategory);
				if(formTypes == null || formTypes.length()==0)
					getFormTypeBasedonFormCategory();
			}

			adapter = MainActivity.getMainActivityInstance().getDownloadsListAdapter(MainActivity.getInstance(), mPdiList, this,
					mzHomeListBrandProperties);
			adapter.notifyDataSetChanged();
			list_pdi.setAdapter(adapter);
			// With fewer than ten forms, mFocusedIndex is not recalculated and keeps its earlier
			// value; this is 0 before any long list has been shown.
			if (mPdiList.size() >= 10) {
				mFocusedIndex = mPdiList.size() - 10;
			}
			list_pdi.setSelection(mFocusedIndex);
		} catch (Exception ed) {
			ed.printStackTrace();
		}

	}

	/**
	 * Registers the receiver before starting the reload, so a sync that finishes during the load
	 * still triggers another refresh. super.onResume runs last.
	 */
	@Override
	public void onResume() {
		if (InspectionSpecs.getInstance().getMainActivityInstance() != null)
			InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(), InspectionSpecs.getInstance().getMainContainerID());


		registerBR();

		// These flags on the main activity decide which actions the rebuilt options menu shows;
		// onPause clears them again.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getMainActivityInstance().fields.mShowSyncAllAction = true;
		new GetFormsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(URL[]) null);
		TextView filterStorageLabel = (TextView) v.findViewById(R.id.tv_available_storage);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)) != null) {
			filterStorageLabel.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Avail_Storage)));
		}

		TextView filterStoragevalue = (TextView) v.findViewById(R.id.tv_available_storage_value);
		// Shows available storage in readable units, such as a few hundred MB, as formatted by
		// getStorage.
		String store=getStorage();
		if(store!=null && filterStoragevalue!=null)
			filterStoragevalue.setText(store);

		if(MainActivity.getInstance()!=null){
			MainActivity.getInstance().invalidateOptionsMenu();
			// Only for the kcma tenant is the activity title set to the plain downloads string.
			if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
				MainActivity.getInstance().setTitle(getActivity().getResources().getString(R.string.downloads));
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Unregisters first so no sync or connectivity broadcast reaches this fragment while it is
		// paused, then clears the OCR flags and the menu actions set in onResume.
		super.onPause();
		unregisterBR();
		if (MainActivity.getMainActivityInstance() != null) {
			MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
			NewInspectionFormFragment.flag_ocr = false;
			LoginFragment.flag_ocr_sso = false;
			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
			MainActivity.getMainActivityInstance().fields.mShowSyncAllAction = false;
			MainActivity.getInstance().invalidateOptionsMenu();

		}
	}

	/**
	 * Sets the title for the PDI and InspectionForm categories, preferring localized labels. For
	 * any other category the title is left unchanged.
	 */
	public void updateAppTitle() {
		if (ApplicationContext.formCategory.equals("PDI")) {
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)) != null) {
				MainActivity.getInstance()
						.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI)));
			} else {
				MainActivity.getInstance()
						.setTitle(MainActivity.getInstance().getResources().getString(R.string.Label_PDI));
			}
		} else if (ApplicationContext.formCategory.equals("InspectionForm")) {
			if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)) != null)
				MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection)));
			else
				MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.app_name));
		}

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public void onDestroy() {
		super.onDestroy();
		mDeletePosition = -1;
	}

	/**
	 * Sets up the database before the list is built and loads branding before the adapter needs
	 * it. The title is set here only for a logged-in user, read from the LOGGEDIN preference.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		v = inflater.inflate(R.layout.download_tab, container, false);

		MainActivity.getMainActivityInstance().setupDB(getActivity());
		setBrandingToPdiList();
		setHasOptionsMenu(true);

		list_pdi = (ListView) v.findViewById(R.id.lv_pdi);
		SharedPreferences appPreferences = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		boolean isLoggedIn = appPreferences.getBoolean("LOGGEDIN", false);
		if (isLoggedIn) {
			displayLocaleLabels();
		}
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When cellular use needs a notice, the cellular-download permission is reset
				// before each opened form.
				if(NetworkDetector.isCellularNetworkNotificationRequired()) {
					MainActivity.isDownloadOKWithCellular=false;
				}
				// A tap while a row is selected for deletion cancels that delete mode, then opens
				// the tapped form.
				if (mDeletePosition >= 0) {
					if (mActionMode != null) {
						mActionMode.finish();
					}
				}

				item_selected = (InspectionForm[]) parent
						.getItemAtPosition(position);

				getDetails(item_selected);

			}
		});

		list_pdi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           final int position, long id) {
                // A second long press first ends the current mode. If the mode is still open
                // afterwards, the press is ignored by returning false.
                if (mDeletePosition >= 0) {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }

                if (mActionMode != null) {
                    return false;
                }
                // Change the background on the listview
                view.setBackgroundColor(Color.RED);
                selectedView = view;
                mActionMode = MainActivity.getInstance().startActionMode(mActionModeCallback);
                mDeletePosition = position;

                // Returning true consumes the long press so that no item click follows it.
                return true;
            }
		});
		return v;
	}



	/**
	 * Only the first form of the row is used. Offline, the form opens at once with empty details.
	 * Online, PdiDetailsAsyncTaskPost fetches details and the form opens with them on success, or
	 * with empty details on failure. If connectedToInternet is true but ConnectionManager reports
	 * no internet, nothing is opened.
	 */
	public void getDetails(final InspectionForm[] item_selected) {
	    isDetails=true;
		InspectionForm inspectionForm = null;
		inspectionForm = item_selected[0];
		String pdiId = inspectionForm.getId().toString();
		if (! MainActivity.getMainActivityInstance().connectedToInternet()) {
            gotoDetails(item_selected,"");
		} else {

			if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
				PdiDetailsAsyncTaskPost pdiDetails = new PdiDetailsAsyncTaskPost(MainActivity.getInstance(),
						pdiId, "download_type") {
					public void onPostExecute(String result) {
						// The progress dialog is dismissed in both branches before the form is
						// opened.
						if (checkForSuccess()) {
							Log.e("onPostExecute","onPostExecute method");
							try {
								progress.dismiss();
								gotoDetails(item_selected, this.mReturnString);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("onPostExecute",String.valueOf(e.getMessage()));

							}
						}
						else {
                            progress.dismiss();
						    gotoDetails(item_selected, "");
                        }
					}
				};
				pdiDetails.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
	}

	/**
	 * Registers the form's fields by alias name and copies the status and code into the bundle and
	 * the main activity. It sets the static master status read by FormDefinitionFragment, then
	 * launches the form screen from the download_screen context.
	 */
	private void gotoDetails(final InspectionForm item_selected[], String details) {

		MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(item_selected[0].getFormInstance().getFormDefinition().getForm().getFields());

		String pdiIdstr = item_selected[0].getId().toString();
		Bundle b = new Bundle();
		b.putString("product_id", pdiIdstr);
		b.putString("item_status", item_selected[0].getInspectionStatus());
		b.putString("item_status_name", item_selected[0].getInspectionStatusName());
		b.putString("master_InspectionCode",
				item_selected[0].getInspectionCode());
		b.putString("screenName", mScreenName);
		// The form screen is told that completion is not required when it is opened from
		// downloads.
		b.putBoolean("isCompleted_required", false);

		MainActivity.getMainActivityInstance().setFormStatus(item_selected[0].getInspectionStatus());
		MainActivity.getMainActivityInstance().setFormStatusName(item_selected[0].getInspectionStatusName());
		MainActivity.getMainActivityInstance().setScreenName("download_screen");
		FormDefinitionFragment.master_status = item_selected[0]
				.getInspectionStatusName();

		launchFormActivity(b);
	}

	/**
	 * Offline, the entity lock flag is cleared first. The sub-container ID is then pointed at the
	 * inspection container before the activity starts.
	 */
	public void launchFormActivity(Bundle b) {


		if (MainActivity.getMainActivityInstance().connectedToInternet() == false) {
			MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
		}

		InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(),InspectionSpecs.getInstance().getContainer_ID());

		Intent intent = new Intent(MainActivity.getInstance(),
 				InspectionFormActivity.class);
		intent.putExtras(b);
		startActivity(intent);
	}
	public SavedSearchFragment getSavedSearchFragment() {
		SavedSearchFragment fragment = new SavedSearchFragment();

		return fragment;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	   // For clients with this feature the inherited menu items are cleared; addInspectionMenu then
	   // inflates the inspection items again, syncAll among them, which is looked up right after.
	   boolean menuCleared = AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT");
	   if(menuCleared)
			menu.clear();
		// The menu must end up holding R.id.syncAll, because the lookup below dereferences it
		// without a null check.
		if (menuCleared || MainActivity.getInstance() != MainActivity.getMainActivityInstance()) // cleared above, or hosted by the portal, whose menu has no inspection items
			MainActivity.getMainActivityInstance().addInspectionMenu(menu, inflater, false);
		MenuItem item = menu.findItem(R.id.syncAll);
		View view = item.getActionView();
		TextView filterViewFilter = (TextView) view
				.findViewById(R.id.text_syncall);
		syncLayout = (RelativeLayout) view.findViewById(R.id.synclayout);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)) != null) {
			filterViewFilter.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_SyncAll)));
		}
		// For the kcma tenant the branded background goes on the whole sync layout. For other
		// tenants it goes on the text view only, and each case uses different drawable and padding
		// values.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().
				getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().
				getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			if (CXBranding.getInstance().getBrandingObj() != null
					&& CXBranding.getInstance().getBrandingObj().getButtonBranding() != null
					&& CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
				syncLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 2, 5));
				syncLayout.setPadding(6,4,6,4);

			}
		}else if (CXBranding.getInstance().getBrandingObj() != null
				&& CXBranding.getInstance().getBrandingObj().getButtonBranding() != null
				&& CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
			filterViewFilter.setBackground(CXBranding.getInstance().getLayerListDrawable(CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(), "#ffffff", 1, 5));
			filterViewFilter.setPadding(6,5,6,5);
		}
		// Applies the current online state now, because the layout did not exist before the menu
		// was built.
		showOrHiddenSyncallButton();
		filterViewFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCompatActivity activity = MainActivity.getInstance();
				if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
					FloatingMenuHelper.closeNavigationDrawer();
					// A null list skips this toast and goes on to the sync; only an empty loaded
					// list stops it.
					if (mPdiList != null && mPdiList.size() == 0) {
						if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms)) != null) {
							Toast.makeText(activity, LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_No_downloaded_forms)), Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(activity, getResources().getString(R.string.no_downloaded_forms), Toast.LENGTH_SHORT).show();

						return;
					}
					SyncHelper.syncAll(activity, null, "sync_all");
				} else {
					Toast.makeText(activity, getResources().getString(R.string.internetconnection_info),
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * Reverses mPdiList in place when it holds two or more entries and returns mPdiList; the
	 * argument is not read.
	 */
	public ArrayList<InspectionForm[]> reverse(ArrayList<InspectionForm[]> list) {
		if (mPdiList.size() > 1)
			Collections.reverse(mPdiList);
		return mPdiList;
	}

	/**
	 * Formatter.formatFileSize turns the byte count from MizeUtil into a locale-aware string, for
	 * example 1.50 GB.
	 */
	protected String getStorage() {
			long availableStorage =	MizeUtil.calucluateStorage();
            return Formatter.formatFileSize(MainActivity.getInstance(),availableStorage);

	}
	/**
	 * Bounds check: with three forms, position 2 passes (3 >= 3) and position 3 is skipped. The
	 * form is deleted by the ID of its first element and the list is reloaded, after which the
	 * position is always cleared.
	 */
	private void deleteCurrentItem() {
		if (mDeletePosition < 0)
			return;
		if (mPdiList.size() >= mDeletePosition + 1) {
			InspectionForm[] item_selected = mPdiList.get(mDeletePosition);
			if (item_selected != null) {
				MainActivity.getMainActivityInstance().deleteFormFromDB(item_selected[0].getId().toString());
				new GetFormsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(URL[]) null);
			}
		}
		mDeletePosition = -1;
	}

	/**
	 * Unless the tenant is kcma, every form whose first element is Pending or Submitted is deleted
	 * from the database. A reload is started for each deletion, so several deletions start several
	 * reloads, and each reload replaces mPdiList.
	 */
	protected void filterPDIList() {
		if(CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			for (int i = 0; i < mPdiList.size(); i++) {
				if (mPdiList.get(i)[0].getInspectionStatus().equals("Pending") || mPdiList.get(i)[0].getInspectionStatus().equals("Submitted")) {
					InspectionForm[] item_selected = mPdiList.get(i);
					if (item_selected != null) {
						MainActivity.getMainActivityInstance().deleteFormFromDB(item_selected[0].getId().toString());
						new GetFormsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (URL[]) null);
					}
				}
			}
		}
	}

	/**
	 * One receiver is registered under three filters. unregisterReceiver removes every filter of a
	 * receiver at once, so a single flag covers all three.
	 */
	protected void registerBR() {
		try {
			// Registration happens only while the receiver is not registered; unregisterBR clears the flag.
			if (!isRecieverRegistered) {
				MainActivity.getInstance().registerReceiver(syncCompletedReceiver, new IntentFilter(
						"com.selvimex.pdi.sync_complete_intent"));

				MainActivity.getInstance().registerReceiver(syncCompletedReceiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
				MainActivity.getInstance().registerReceiver(syncCompletedReceiver, new IntentFilter("com.selvimex.pdi.get_form_type_return_intent"));

				isRecieverRegistered = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Dispatches on the intent action. A sync completion reloads the list, a connectivity result
	 * updates the online state and the sync button, and a form-type result caches the types. Any
	 * exception is logged with the intent.
	 */
	private BroadcastReceiver syncCompletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String returnObject;
			boolean isSuccess;
			try {
				Log.d(loggerTag, "Inside DownloadFragment BroadcastReceiver"+ intent.toString());
				if (intent.getAction().equals("com.selvimex.pdi.sync_complete_intent")) {

					new GetFormsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(URL[]) null);




				} else if(intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
					// gotoOnline is empty in this class; the sync button is still refreshed after
					// it.
					gotoOnline();
					showOrHiddenSyncallButton();
				}

				else if (intent.getAction().equals("com.selvimex.pdi.get_form_type_return_intent")) {

					isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_form_type_success_value", false);
					returnObject = intent.getStringExtra("com.selvimex.pdi.get_form_type_return_object");

					if(isSuccess){
						try {
							Gson gson = new Gson();
							// The response keeps its entities under the items key. The first
							// entity's result list is serialized back to JSON and saved as the
							// form types, and the adapter then redraws with them.
							JSONObject jObj = new JSONObject(returnObject);
							returnObject = jObj.get("items").toString();
							EntityXRefResultList[] entities = gson.fromJson(returnObject, EntityXRefResultList[].class);
							String formCategoryList =
									new Gson().toJson(entities[0].getResultList());
							if(formCategoryList != null && formCategoryList.length()>0){
								MainActivity.getMainActivityInstance().saveFormTypes(formCategoryList);
							}

                            adapter.notifyDataSetChanged();

						} catch (Exception ex) {

						}

					}

				} else if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
					// Runs only when a form was tapped and not yet opened; isDetails is cleared
					// first so that a second broadcast does not open the form again.
					isSuccess = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false);
					returnObject = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
					if (isSuccess && isDetails) {
						isDetails = false;
						gotoDetails(item_selected, returnObject);

					}

				}

			} catch (Exception ex) {

				Log.d(loggerTag, "Failure of DonwloadFragment BroadcastReceiver"+ intent.toString());

				ex.printStackTrace();

			}
		}

	};

	/**
	 * Guarded by the flag so that onPause, which runs once per onResume, unregisters only a
	 * receiver that registerBR registered.
	 */
	private void unregisterBR() {
		try {
			// Unregistering runs only after registerBR has set the flag, and clears it; any exception
			// is caught and logged.
			if (syncCompletedReceiver != null && isRecieverRegistered) {
				MainActivity.getInstance().unregisterReceiver(syncCompletedReceiver);
				isRecieverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void displayLocaleLabels() {
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)) != null) {
			MainActivity.getInstance()
					.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Downloads)));
		} else {
			MainActivity.getInstance().setTitle(MainActivity.getInstance().getResources().getString(R.string.downloads));
		}
	}

	/**
	 * Falls back to default properties when none are configured, so the adapter always receives a
	 * non-null branding object.
	 */
	private void setBrandingToPdiList() {
		mzHomeListBrandProperties = (MZHomeListBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");
		if (mzHomeListBrandProperties == null) {
			mzHomeListBrandProperties = new MZHomeListBrandProperties();
		}
	}
	/**
	 * Builds an active FormType lookup for the user's saved language and country, which default to
	 * empty strings. It filters by the current form category and by the user's organization type
	 * from the TYPECODE preference, whose value stays unset when the preference is null.
	 */
	private void getFormTypeBasedonFormCategory(){
		EntityXRefRequest entityXRefRequest = new EntityXRefRequest();
		entityXRefRequest.setType("FormType");
		entityXRefRequest.setIsActive("Y");

		SharedPreferences appPreferences = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		String langCode = appPreferences.getString("LANG_CODE", "");
		String countryCode = appPreferences.getString("COUNTRY_CODE", "");

		Locale locale = new Locale();

		locale.setLanguageCode(langCode);
		locale.setCountryCode(countryCode);
		entityXRefRequest.setLocale(locale);
        CriteriaList[] criteriaListArray = new CriteriaList[2];
		CriteriaList criteriaList = new CriteriaList();
		criteriaList.setType("FormCategory");
		criteriaList.setValue(ApplicationContext.formCategory);
		criteriaListArray[0] = criteriaList;
		CriteriaList criteriaList1 = new CriteriaList();
		criteriaList1.setType("UserOrganizationType");
		if(MainActivity.getMainActivityInstance().getPreference("TYPECODE")!=null)
			criteriaList1.setValue(MainActivity.getMainActivityInstance().getPreference("TYPECODE"));
		criteriaListArray[1] = criteriaList1;
		entityXRefRequest.setCriteriaList(criteriaListArray);

		Gson gson = new Gson();

		String jsonStr = gson.toJson(entityXRefRequest);

		// Offline, no request is made and the form types stay uncached until a later
		// displayPDIList call tries again.
		if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {

			GetFormTypeAsyncTaskPost task = new GetFormTypeAsyncTaskPost(MainActivity.getInstance(), jsonStr) {
				public void onPostExecute(String result) {

					String resultString = this.mReturnString;
					// On failure the progress dialog is not dismissed here. On success the
					// response is parsed the same way as in the receiver's form-type branch.
					if (checkForSuccess()) {
						try {
							progress.dismiss();
							Gson gson = new Gson();
							JSONObject jObj = new JSONObject(resultString);
							String returnObject = jObj.get("items").toString();
							EntityXRefResultList[] entities = gson.fromJson(returnObject, EntityXRefResultList[].class);
							String formCategoryList =
									new Gson().toJson(entities[0].getResultList());
							if (formCategoryList != null && formCategoryList.length() > 0) {
								MainActivity.getMainActivityInstance().saveFormTypes(formCategoryList);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			};
			task.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}
	public void gotoOnline(){
	}
	/**
	 * Loads every stored form off the main thread and hands the result to onPostExecute, which
	 * rebuilds mPdiList and the list view on the main thread.
	 */
	public  class GetFormsTask extends AsyncTask<URL, Integer, ArrayList<InspectionForm[]>> {


		@Override
		protected ArrayList<InspectionForm[]> doInBackground(URL... uri) {
            ArrayList<InspectionForm[]> formsList=null;
            try {
                 // An exception while loading yields null, which onPostExecute treats like an
                 // empty result.
                 formsList =   MainActivity.getMainActivityInstance().getForms();
            }
            catch(Exception e){
                e.printStackTrace();
            }
			return formsList;

		}


		protected void onPostExecute(ArrayList<InspectionForm[]> result) {

			// A new list is created on every run, so forms deleted since the last load disappear
			// even when the result is empty.
			mPdiList = new ArrayList<>();
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// A row is kept only if it is not null, its first status is present and not
					// Deleted after trimming, and its ID is present and not 1111.
					if ((result.get(i) != null) && (result.get(i)[0].getInspectionStatus() != null)) {
						if ((!result.get(i)[0].getInspectionStatus().trim().equals("Deleted")) && (result.get(i)[0].getId() != null) && (!(result.get(i)[0].getId().toString().equals("1111"))))
							mPdiList.add(result.get(i));
					}
				}
                    reverse(mPdiList);
			}
              // Runs even when nothing was kept, so the adapter is rebound to the empty list.
              displayPDIList();
		}
	}
}
