package com.selvimex.pdi.agco;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.util.List;
import org.json.JSONObject;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

    private MenuItem mSaveMenu;
    public MenuItem mCompletedMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mApproveMenu, mRejectMenu, mNeedInfoMenu;
    private String loginUser, inspectionStatus;
    private InspectionForm inspectionForm;
    public EditText tvSerialNumberValue;
    public Spinner machineTypeSpinner,inspectionTypeSpinner;
    private String mTypeCatalogEntryCodes[],mTypeCatalogEntryNames[];

    private CategoryItem[] pdiList = null;
    private String mMachineTypeCode = null;
    private String[] uomCodes = null;
    private String[] uomNames = null;
    private boolean isBackPressed = false;
    private BroadcastReceiver receiver;

    @SuppressWarnings("Convert2Diamond")
    private void getFormTypeBasedonFormCategory() {
        if (NetworkDetector.isOnline && MainActivity.getMainActivityInstance().connectedToInternet()) {
            EntityXRefRequest entityXRefRequest = new EntityXRefRequest();
            entityXRefRequest.setType("FormType");
            entityXRefRequest.setIsActive("Y");
            SharedPreferences sp = MainActivity.getInstance().getSharedPreferences("USER_PREF", 0);
            String languageCode = sp.getString("LANG_CODE", "");
            String countryCode = sp.getString("COUNTRY_CODE", "");
            Locale locale = new Locale();
            locale.setLanguageCode(languageCode);
            locale.setCountryCode(countryCode);
            entityXRefRequest.setLocale(locale);
            // Two criteria are sent: the form category and the user's organization type. The
            // second value stays unset when TYPECODE is absent.
            CriteriaList[] list = new CriteriaList[2];
            CriteriaList CriteriaList = new CriteriaList();
            CriteriaList.setType("FormCategory");
            // An advanced-inspection source asks for "AdvancedInspection" form types. Every other
            // source asks for "PDI".
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
                CriteriaList.setValue("AdvancedInspection");
            } else {
                CriteriaList.setValue("PDI");
            }
            list[0] = CriteriaList;
            CriteriaList CriteriaList2 = new CriteriaList();
            CriteriaList2.setType("UserOrganizationType");
            if (MainActivity.getMainActivityInstance().getPreference("TYPECODE") != null) {
                CriteriaList2.setValue(MainActivity.getMainActivityInstance().getPreference("TYPECODE"));
            }
            list[1] = CriteriaList2;
            entityXRefRequest.setCriteriaList(list);
            String postParams = new Gson().toJson(entityXRefRequest);
            // This is a second connectivity check, made just before the request. If it fails,
            // nothing is requested and the spinner keeps its previous adapter.
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                GetFormTypeAsyncTaskPost getFormTypeAsyncTaskPost = new GetFormTypeAsyncTaskPost(MainActivity.getInstance(), postParams) {
                    public void onPostExecute(String result) {
                        String mReturnString = this.mReturnString;
                        if (checkForSuccess()) {
                            try {
                                // The progress dialog is only dismissed on success. Failures go to
                                // handleDeviceBlock instead.
                                progress.dismiss();
                                JSONObject json = new JSONObject(mReturnString);
                                String items = json.get("items").toString();
                                Gson gson = new Gson();
                                EntityXRefResultList[] result1 = gson.fromJson(items, EntityXRefResultList[].class);
                                // Only the first result list is read. An empty items array throws
                                // here, and the catch below swallows the exception, leaving the
                                // spinner unchanged.
                                String jsonCatalog = new Gson().toJson(result1[0].getResultList());
                                if (jsonCatalog != null && jsonCatalog.length() > 0) {
                                    int listCount = result1[0].getResultList().length;
                                    // Slot 0 is a blank entry, so the server entries are shifted
                                    // by one. For example, 2 results give arrays of length 3, with
                                    // names at indices 1 and 2.
                                    mTypeCatalogEntryNames = new String[listCount + 1];
                                    mTypeCatalogEntryCodes = new String[listCount + 1];
                                    mTypeCatalogEntryNames[0] = "";
                                    mTypeCatalogEntryCodes[0] = "";
                                    for (int i = 0; i < listCount; i++) {
                                        mTypeCatalogEntryNames[i + 1] = result1[0].getResultList()[i].getName();
                                        mTypeCatalogEntryCodes[i + 1] = result1[0].getResultList()[i].getCode();
                                    }
                                    setAdapterForInspectionTypeSpinner();
                                    // The spinner position is the index in mTypeCatalogEntryCodes.
                                    // This only lines up because the adapter is built from the
                                    // names array, which has the same layout.
                                    if (inspectionForm != null && inspectionForm.getInspectionType() != null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length > 0) {
                                        for (int i = 0; i < mTypeCatalogEntryCodes.length; i++) {
                                            if (mTypeCatalogEntryCodes[i] != null && mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType())) {
                                                inspectionTypeSpinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                    // The inspection type is always shown read-only, whether
                                    // loaded from the server or from the form.
                                    inspectionTypeSpinner.setEnabled(false);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            handleDeviceBlock(mReturnString);
                        }
                    }
                };
                getFormTypeAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            // Offline, the list becomes one entry: the form's own inspection type, used as both
            // code and name. If the form has no type, the spinner is left untouched.
            if (inspectionForm != null && inspectionForm.getInspectionType() != null) {
                mTypeCatalogEntryCodes = new String[1];
                mTypeCatalogEntryNames = new String[1];
                mTypeCatalogEntryCodes[0] = inspectionForm.getInspectionType();
                mTypeCatalogEntryNames[0] = inspectionForm.getInspectionType();
                setAdapterForInspectionTypeSpinner();
                inspectionTypeSpinner.setSelection(0);
                inspectionTypeSpinner.setEnabled(false);
            }
        }
    }

    private void setAdapterForInspectionTypeSpinner() {
        // Nothing is set while the names are still null, for example before the first response
        // arrives.
        if (mTypeCatalogEntryNames != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small,
                    mTypeCatalogEntryNames);
            adapter.setDropDownViewResource(R.layout.simple_spinner_item_small);
            inspectionTypeSpinner.setAdapter(adapter);
        }
    }

    private ArrayAdapter<String> getMachineTypeAdapter() {
        // A one-element array, so the spinner shows only the category of the form's first
        // equipment. It stays null until a matching category is found.
        String[] machineTypes = {null};
        String lstRole = MainActivity.getMainActivityInstance().getPreference("MACHINE_TYPES");
        Gson gson = new Gson();
        pdiList = gson.fromJson(lstRole, CategoryItem[].class);
        if (pdiList != null) {
            // Every category is checked with no break, so if several categories match the
            // equipment category code, the last match sets the label and mMachineTypeCode.
            for (int i = 0; i < pdiList.length; i++) {
                // The first locale entry's name is the preferred label. The else branch below
                // covers entries with no name but a description.
                if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getName() != null && !pdiList[i].getIntls()[0].getName().equals("")) {
                    if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 &&
                            inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode())) {
                        machineTypes[0] = pdiList[i].getIntls()[0].getName();
                        mMachineTypeCode = pdiList[i].getCategoryCode();
                    }
                } else if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getDescription() != null && !pdiList[i].getIntls()[0].getDescription().equals("")) {
                    if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 &&
                            inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode())) {
                        // When only a description exists, the category code is shown instead of
                        // the description. mMachineTypeCode is the same in both branches.
                        machineTypes[0] = pdiList[i].getCategoryCode();
                        mMachineTypeCode = pdiList[i].getCategoryCode();
                    }
                }

            }
        }
        // The adapter needs a non-null item, so an unmatched category shows as a blank entry.
        if (machineTypes[0] == null) {
            machineTypes[0] = "";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small,
                machineTypes);
        return adapter;
    }


    private ArrayAdapter<String> getFormNameAdapter() {
        String[] formNames = new String[1];
        String localId = MainActivity.getMainActivityInstance().getPreference("LOCALE_ID");
        // LOCALE_ID must hold an integer string. A null or non-numeric preference throws
        // NumberFormatException here.
        int LocId = Integer.parseInt(localId);
        // First pass: take the form name whose locale id equals the user's locale. The loop stops
        // at the first match.
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getIntls().size(); i++) {
            if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0
                    && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale().getId().equals(Integer.toString(LocId))) {
                formNames[0] = inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getName();

                break;
            }
        }
        // Second pass, only when the user's locale had no entry: retry with locale id "1". If that
        // also fails, the single entry stays null.
        if (formNames[0] == null) {
            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getIntls().size(); i++) {
                if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0
                        && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale().getId().equals(Integer.toString(1))) {
                    formNames[0] = inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getName();

                    break;
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small,
                formNames);
        return adapter;
    }

    private ArrayAdapter<String> getUOMAdapter() {
        List<CatalogItem> uomCatalogItemList =
                MainActivity.getMainActivityInstance().fields.datasource.
                        getCatalogs(MainActivity.getInstance(), "UOM_Odometer");
        if (uomCatalogItemList != null && uomCatalogItemList.size() > 0) {

            // Only the first catalog returned for "UOM_Odometer" is used.
            int uomEntries = uomCatalogItemList.get(0).getCatalogEntryCaches().size();

            // Index 0 is a blank entry, so uomCodes[i + 1] and uomNames[i + 1] line up with
            // catalog entry i. For example, 3 entries give arrays of length 4. The two arrays must
            // stay parallel so a spinner position maps back to a code.
            uomCodes = new String[uomEntries + 1];
            uomNames = new String[uomEntries + 1];
            uomCodes[0] = "";
            uomNames[0] = "";
            for (int i = 0; i < uomEntries; i++) {
                uomCodes[i + 1] = uomCatalogItemList.get(0).getCatalogEntryCaches().get(i).getEntryCode();
                uomNames[i + 1] = uomCatalogItemList.get(0).getCatalogEntryCaches().get(i).getEntryName();
            }
        }else {
            // With no cached catalog, the only choice is the unit already stored on the first
            // equipment, used as both code and name. This expects the form to have at least one
            // equipment.
            uomCodes = new String[1];
            uomNames = new String[1];
            uomCodes[0] = inspectionForm.getInspectionEquipments().get(0).getUom();
            uomNames[0] = inspectionForm.getInspectionEquipments().get(0).getUom();
        }
    return new ArrayAdapter<>(MainActivity.getInstance(), R.layout.simple_spinner_item_small, uomNames);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered before the categories request below. This lets the categories
        // broadcast reach this fragment.
        registerBR();
        isBackPressed = false;
        System.out.println("jack....onResume");
        NavigationHandler.getInstance().setCurrentFragment(this);
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatusName());
        if (tvSerialNumberValue != null && tvSerialNumberValue.getText().toString() != null && !tvSerialNumberValue.getText().toString().equals("")) {
            MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
        }
        // The offline path fills the fields from the stored form only. It happens only when both
        // connectivity flags report offline.
        if (!NetworkDetector.isOnline && !MainActivity.getMainActivityInstance().connectedToInternet()) {
            setInfo();
        } else {
            getAgcoCategories();
        }
    }

    private void getAgcoCategories() {
        String machineTypes = MainActivity.getMainActivityInstance().getPreference("MACHINE_TYPES");
        // Cached machine types are used directly. Otherwise they are fetched, and the result
        // arrives by broadcast.
        if (machineTypes != null && !machineTypes.equals("")) {
            ArrayAdapter<String> machineTypeAdapter = getMachineTypeAdapter();
            machineTypeSpinner.setAdapter(machineTypeAdapter);
            // The machine type is display-only and comes from the form's equipment.
            machineTypeSpinner.setEnabled(false);
            setInfo();
        } else {
            String pageIndex = "0";
            Bundle bundle = new Bundle();
            bundle.putString("pageIndex", pageIndex);
            CategoriesAsyncTaskPost categoriesAsyncTaskPost = new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle);
            categoriesAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null);

        }
    }


    public void showOrHideSaveButton() {
        super.showOrHideSaveButton();
        // The options menu exists only for Draft inspections. Any other status, or a null status,
        // removes it.
        if (inspectionStatus!=null && inspectionStatus.equals("Draft")) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void registerBR() {
        // One receiver object is registered for all four actions. A single unregisterReceiver call
        // in unregisterBR therefore removes all of them.
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_model_others_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
    }

    @Override
    public void unregisterBR() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is caught so that onPause can still reach the save.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkBarcode() {
        // Without a scan, the field is cleared first, so it is filled only from a fresh barcode or
        // the stored serial.
        if (!isScanned)
            tvSerialNumberValue.setText("");
        String barcode;
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF_1", 0); //0 - for private mode
        barcode = prefs.getString("barcode", "");
        //delete barcode from shared preference, so that when going back to this form again, do not show old scanned barcode.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("barcode", null);
        editor.commit();
        // The barcode is cleared in both MIZE_PREF_1 and the activity's preferences, so a later
        // visit does not pick up a stale scan from either store.
        MainActivity.getMainActivityInstance().savePreference("barcode", null);
        if (barcode != null && barcode.length() > 0) {
            tvSerialNumberValue.setText(barcode);
        } else if (!isScanned && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null) {
            tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregisters the receivers of this class and of the parent class. This must happen
        // before the fragment leaves the screen, or broadcasts could reach it while paused.
        unregisterBR();
        super.unregisterBR();
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEngineSerialNumberValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvMachineUsageValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvContactValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEmailValue);
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvComments);
        // This is set before saving, so saveAgcoInfo runs with the leaving-screen state. onResume
        // resets it to false.
        isBackPressed = true;
        saveAgcoInfo(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
        mSaveMenu = menu.findItem(R.id.saveItem);
        mSubmitMenu = menu.findItem(R.id.submit);
        MenuItem inspectItem = menu.findItem(R.id.inspectItem);
        MenuItem copyMenu = menu.findItem(R.id.copy);
        MenuItem deleteMenu = menu.findItem(R.id.delete);
        MenuItem printPdfMenu = menu.findItem(R.id.printPdf);
        MenuItem printBlankPdfMenu = menu.findItem(R.id.printBlankPdf);
        MenuItem createqoute = menu.findItem(R.id.createQuote);

        inspectItem.setVisible(false);
        copyMenu.setVisible(false);
        deleteMenu.setVisible(false);
        createqoute.setVisible(false);

        // Submit is hidden when offline, or when on cellular while cellular downloads have not
        // been allowed.
        if (!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
            mSubmitMenu.setVisible(false);
        }
        mCompletedMenu = menu.findItem(R.id.completed);
        mApproveMenu = menu.findItem(R.id.approve);
        mApproveMenu.setVisible(false);
        mRejectMenu = menu.findItem(R.id.reject);
        mRejectMenu.setVisible(false);
        mNeedInfoMenu = menu.findItem(R.id.needInfo);
        mNeedInfoMenu.setVisible(false);
        AccessControlManager aclManager = AccessControlManager.getInstance();
        InspectionSpecs.getInstance();
        if (aclManager.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")) {
            printPdfMenu.setVisible(true);
            printBlankPdfMenu.setVisible(true);
        } else {
            printPdfMenu.setVisible(false);
            printBlankPdfMenu.setVisible(false);
        }

        displayLocaleLabels();
        // showOrHideMenu needs both the user type and the status. Until both are known, the menu
        // keeps the visibility set above.
        if (loginUser != null && inspectionStatus != null)
            showOrHideMenu();
        // This always hides the Completed item, whatever item is passed in.
        setReadyToSyncStatus(mCompletedMenu);
    }

    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }

    protected void showOrHideMenu() {
        try {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // A dealer can save and submit only in Draft or NeedInfo. Other users can also save,
            // but not submit, while the inspection is Pending.
            if (loginUser.equals("dealer")) {
                if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            } else {
                if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                } else if (inspectionStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                } else {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            }

            // Being offline always hides Submit, whatever the role or status.
            if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                mSubmitMenu.setVisible(false);
            }
        } catch (Exception e) {
        }

    }

    protected void displayLocaleLabels() {

        // A localized title is applied only when a translation exists. Otherwise the menu's
        // resource title stays.
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }

    }

}
