package com.selvimex.pdi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.businessentity.BeContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.form.ResultList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNameAsyncTaskPost;
import com.selvimex.pdi.web.InspectionLocationNumbersAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {
    protected String typeCode;

    protected String code;
    private String loginUser;

    private TextView dealerNameValue;
    private EditText dealerContactNameValue, userEmailValue;
    protected String loginUserName;
    protected String loginUserEmail;

    private Spinner inspectionTypeSpinneroffline;
    private Spinner inspectionLocationSpinnerOffline;
    private LinearLayout inspectonLocationLayoutOffline;

    private Spinner typeSpinner;
    private Spinner countrySpinner;
    private String locationName;
    PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

    public static boolean flag_ocr=false;

    public void updateUI(){
        TextView view_barcode=(TextView) MainActivity.getInstance().findViewById(R.id.textView_barcode);
        TextView view_txt_serialno= (TextView) MainActivity.getInstance().findViewById(R.id.textView_serialno);
        Button btn_ocedemo=(Button)MainActivity.getInstance().findViewById(R.id.btn_ocr);

        // Visibility changes only when all three views are found in the activity. If any of them
        // is missing, nothing changes.
        if(flag_ocr && view_barcode != null && view_txt_serialno !=null &&btn_ocedemo != null ) {
            view_barcode.setVisibility(View.VISIBLE);
            view_txt_serialno.setVisibility(View.VISIBLE);
            btn_ocedemo.setVisibility(View.VISIBLE);
        }
        else if(view_barcode!=null && view_txt_serialno!=null && btn_ocedemo!=null)
        {
            view_barcode.setVisibility(View.GONE);
            view_txt_serialno.setVisibility(View.GONE);
            btn_ocedemo.setVisibility(View.GONE);
        }
    }

    public void updateResults(String result){
        EditText et;
        et = (EditText) MainActivity.getInstance().findViewById(R.id.serialNumber);
        // The text comes from the static AsyncProcessTask.Serialvalue, not from the result
        // argument.
        et.setText(AsyncProcessTask.Serialvalue);
    }

    private EditText dealerContactEditText;
    private EditText dealerEmailEditText;

    private Spinner dealerSpinner;

    private String dealerName;

    private String dealerCode = "";
    private String dealerTypeCode = "";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the kcma tenant does not use the location selection below
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }
        // The position counts the blank placeholder at 0, so it maps directly onto
        // mLocationCatalogEntryCodes.
        locationPosition = position;
        // The bounds check keeps a selection from an adapter of another length from reading past
        // the codes array.
        if (locationPosition < mLocationCatalogEntryCodes.length)
            locationName = mLocationCatalogEntryCodes[locationPosition];
    }

    private String[] mLocationCatalogEntryNames;
    private String[] mLocationCatalogEntryCodes;
    private String[] mTypeCatalogEntryNames;
    private String[] mTypeCatalogEntryCodes;
    private String[] mCodes;
    private String[] mTypeCodes;
    private int locationPosition;

    private void updateInspectionLocationTypes() {
        try {
            // Only the first catalog returned for "InspectionLocationType" is read. Any exception
            // while building the arrays is swallowed, and the spinner keeps whatever adapter it
            // already had.
            List<CatalogItem> catalogs = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionLocationType");
            List<CatalogEntryCaches> cachesList = null;
            if (null != catalogs) {
                cachesList = catalogs.get(0).getCatalogEntryCaches();
            }
            // The catalog list is shifted by one so that slot 0 holds an empty placeholder. For
            // example, 3 catalog entries give arrays of length 4, and entry i is stored at index i
            // + 1.
            mLocationCatalogEntryCodes = new String[cachesList.size() + 1];
            mLocationCatalogEntryNames = new String[cachesList.size() + 1];

            // Index 0 is the blank choice, so real entries start at index 1 in both the code and
            // name arrays.
            mLocationCatalogEntryCodes[0] = "";
            mLocationCatalogEntryNames[0] = "";


            for (int i = 0; i < cachesList.size(); i++) {
                mLocationCatalogEntryCodes[i + 1] = cachesList.get(i).getEntryCode();
                mLocationCatalogEntryNames[i + 1] = cachesList.get(i).getEntryName();
            }

            setAdapterForInspectionLocationSpinner();
        } catch (Exception workflow) {
        }
    }

    private Spinner inspectionLocationNumberSpinner;

    private Spinner inspectionLocationSpinner;
    private TextView userLocationNameTextView;
    private LinearLayout inspectonLocationLayout;
    private LinearLayout inspectionLocationNumberLayout;

    protected void setAdapterForInspectionLocationSpinner() {
        try {
            ArrayAdapter<String> inspectionLocatioSpinnerAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mLocationCatalogEntryNames);
            inspectionLocatioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Online and offline layouts have separate spinners, and only the one matching
            // NetworkDetector.isOnline gets the adapter and listener.
            if (NetworkDetector.isOnline) {
                inspectionLocationSpinner.setAdapter(inspectionLocatioSpinnerAdapter);
                // Index 1 is the first real location, so the placeholder is never preselected.
                inspectionLocationSpinner.setSelection(1);
                inspectionLocationSpinner.setOnItemSelectedListener(this);
                // A touch anywhere on the surrounding layout opens the spinner. Returning false
                // lets the layout still handle the event normally.
                inspectonLocationLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        inspectionLocationSpinner.performClick();
                        return false;
                    }
                });
            } else {
                inspectionLocationSpinnerOffline.setAdapter(inspectionLocatioSpinnerAdapter);
                inspectionLocationSpinnerOffline.setSelection(1);
                inspectionLocationSpinnerOffline.setOnItemSelectedListener(this);
                inspectonLocationLayoutOffline.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        inspectionLocationSpinnerOffline.performClick();
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }

    }

    private int inspectionLocationSelectedIndex;


    private void updateInspectionTypes() {
        try {
            ResultList[] workflow = null;
            String formTypes = MainActivity.getMainActivityInstance().fields.datasource.getFormTypes(MainActivity.getInstance(), ApplicationContext.formCategory);
            String res = formTypes;
            if (null != res) {
                Gson gson = new Gson();
                workflow = gson.fromJson(res, ResultList[].class);
            }
            // The form types follow the same layout as the locations: a blank entry at 0, then one
            // slot per ResultList, so 2 form types give arrays of length 3.
            mTypeCatalogEntryCodes = new String[workflow.length + 1];
            mTypeCatalogEntryNames = new String[workflow.length + 1];

            mTypeCatalogEntryCodes[0] = "";
            mTypeCatalogEntryNames[0] = "";


            for (int i = 0; i < workflow.length; i++) {
                mTypeCatalogEntryCodes[i + 1] = workflow[i].getCode();

                // A form type with a null or empty name is shown by its code, so no visible entry
                // is blank except the placeholder.
                if (workflow[i].getName() != null && workflow[i].getName().length() > 0) {
                    mTypeCatalogEntryNames[i + 1] = workflow[i].getName();
                } else {
                    mTypeCatalogEntryNames[i + 1] = workflow[i].getCode();
                }
            }
            setAdapterForInspectionTypeSpinner();
        } catch (Exception worklfow) {
        }
    }

    private void setAdapterForInspectionTypeSpinner() {
        try {
            if (mTypeCatalogEntryNames != null) {
                ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
                        R.layout.spinner_item, mTypeCatalogEntryNames);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                if (NetworkDetector.isOnline) {
                    typeSpinner.setAdapter(typeAdapter);
                    // The array always has at least the placeholder, so this check is true
                    // whenever the adapter is set.
                    if (mTypeCatalogEntryNames.length > 0) {
                        typeSpinner.setSelection(1);
                    }
                } else {
                    inspectionTypeSpinneroffline.setAdapter(typeAdapter);
                    inspectionTypeSpinneroffline.setSelection(1);
                }

            }
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    private String loggerTag;

    protected void getInspectionLocationNumbers() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("code", code);
        extras.putString("typeCode", typeCode);
        InspectionLocationNumbersAsyncTaskPost inspectionLocationNumbersAsyncTaskPost = new InspectionLocationNumbersAsyncTaskPost(MainActivity.getInstance(), extras);
        inspectionLocationNumbersAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private InspectionForm inspectionForm;

    // dealer users only get dealer-type entities, all other users get every entity
    public ArrayList<ChildBusinessEntity> modifyListForDealer(ChildBusinessEntity[] children) {
        ArrayList<ChildBusinessEntity> businessEntitieses = new ArrayList<ChildBusinessEntity>();
        for (int i = 0; i < children.length; i++) {
            // loginUser must be non-null before this is called, because it is dereferenced on
            // every element.
            if (loginUser.equalsIgnoreCase("dealer")) {
                if (children[i].getTypeCode().equalsIgnoreCase("dealer")) {
                    businessEntitieses.add(children[i]);
                }
            } else {
                businessEntitieses.add(children[i]);
            }
        }
        return businessEntitieses;
    }

    private String[] mDealerCodes;
    private String[] mDealerTypeCodes;
    private int dealerSelectedIndex = 0;

    protected void updateInspectionLocationNumbers(String result) {
        try {

            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                Gson gson = new Gson();
                ChildBusinessEntity[] businessEntitieses = gson.fromJson(result, ChildBusinessEntity[].class);

                ArrayList<ChildBusinessEntity> businessEntity = modifyListForDealer(businessEntitieses);

                // The filtered list becomes the array that fills mDealerCodes and
                // mDealerTypeCodes, so indexes in those arrays refer to filtered entities.
                businessEntitieses = businessEntity.toArray(new ChildBusinessEntity[businessEntity.size()]);

                // The same layout is used here: a blank placeholder at 0, then entity i at i + 1.
                mDealerCodes = new String[businessEntitieses.length + 1];
                mDealerTypeCodes = new String[businessEntitieses.length + 1];

                mDealerCodes[0] = "";
                mDealerTypeCodes[0] = "";

                for (int i = 0; i < businessEntitieses.length; i++) {
                    mDealerCodes[i + 1] = businessEntitieses[i].getCode();
                    mDealerTypeCodes[i + 1] = businessEntitieses[i].getTypeCode();
                }

                setAdapterForDealerSpinner();

                //from the list, select the same dealer as inspection dealer
                if (code != null && mDealerCodes != null && mDealerCodes.length > 0) {
                    // The search starts at 1 to skip the placeholder. If several entries match,
                    // the last one stays selected and is stored in dealerSelectedIndex.
                    for (int i = 1; i < mDealerCodes.length; i++) {
                        if (mDealerCodes[i] != null && mDealerCodes[i].trim().equals(code.trim())) {
                            dealerSpinner.setSelection(i);
                            dealerSelectedIndex = i;
                        }
                    }
                }

                // When coming from the expandable screen, the form's requestor overrides the match
                // against code made above.
                if (ExpandableListFragment.isFromExpandableScreen) {
                    if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                        for (int i = 1; i < mDealerCodes.length; i++) {
                            if (mDealerCodes[i].equals(inspectionForm.getRequestor().getCode()))
                                dealerSpinner.setSelection(i);
                        }
                        // The spinner position indexes mDealerTypeCodes and mDealerCodes directly.
                        // The spinner order must therefore match these arrays for the stored
                        // dealer to be the one shown.
                        dealerTypeCode = mDealerTypeCodes[dealerSpinner.getSelectedItemPosition()];
                        dealerCode = mDealerCodes[dealerSpinner.getSelectedItemPosition()];
                    }
                }
            } else {//when other tenants logged in
                Gson gson = new Gson();
                ChildBusinessEntity[] businessEntitieses = gson.fromJson(result, ChildBusinessEntity[].class);

                // For tenants other than kcma, the location number arrays use the same layout: a
                // blank at 0 and entity i at i + 1.
                mCodes = new String[businessEntitieses.length + 1];
                mTypeCodes = new String[businessEntitieses.length + 1];

                mCodes[0] = "";
                mTypeCodes[0] = "";


                for (int i = 0; i < businessEntitieses.length; i++) {
                    mCodes[i + 1] = businessEntitieses[i].getCode();
                    mTypeCodes[i + 1] = businessEntitieses[i].getTypeCode();
                }
                setAdapterForInspectionLocationNumberSpinner();

                // preselect the first entry after the empty placeholder
                inspectionLocationNumberSpinner.setSelection(1);

                // This is kept equal to the spinner selection set just above.
                inspectionLocationSelectedIndex = 1;
            }
        } catch (Exception workflow) {
        }
    }

    protected void setAdapterForInspectionLocationNumberSpinner() {
        // kcma uses the dealer spinner instead, so this adapter is set only for other tenants.
        if (CXBranding.getInstance().getCxCloudConfigSource() == null
                || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
                || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            // Without data yet, a two-slot array of nulls still gives the adapter something to
            // show.
            if (mCodes == null)
                mCodes = new String[2];
            ArrayAdapter<String> inspectionLocationNumberSpinnerAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item, mCodes);
            inspectionLocationNumberSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            inspectionLocationNumberSpinner.setAdapter(inspectionLocationNumberSpinnerAdapter);
            inspectionLocationNumberLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    inspectionLocationNumberSpinner.performClick();
                    return false;
                }
            });
        }
    }

    protected void getLocationName(int locationNumberSpinnerPositon) {
        // the kcma tenant does not call the inspection location service
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }
        Bundle bundle = new Bundle();
        // The position indexes mCodes and mTypeCodes, so position 0 sends the empty placeholder
        // code.
        bundle.putString("code", mCodes[locationNumberSpinnerPositon]);
        bundle.putString("typeCode", mTypeCodes[locationNumberSpinnerPositon]);
        // Without a connection no request is made, and the current location name and contact
        // fields stay as they are.
        if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
            InspectionLocationNameAsyncTaskPost inspectionLocationNameAsyncTaskPost = new InspectionLocationNameAsyncTaskPost(MainActivity.getInstance(), bundle) {

                @Override
                public void onPostExecute(String result) {
                    // The string the task stored is used, not the argument passed in.
                    result = this.mReturnString;
                    if (checkForSuccess()) {
                        progress.dismiss();
                        NewInspectionFormFragment.this.updateInspectionLocationName(result);
                    } else {
                        // A null result is treated as a network error. Any other failing result is
                        // shown to the user and clears the dealer info.
                        if (result == null) {
                            MizeUtil.displayNetworkError(MainActivity.getInstance());
                        } else {
                            NewInspectionFormFragment.this.displayFailureMessage(result);
                            NewInspectionFormFragment.this.setEmptyDealerInfo();//clear dealer info on failure
                        }
                    }
                }
            };
            inspectionLocationNameAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    protected void updateInspectionLocationName(String result) {
        try {
            Gson gson = new Gson();
            ParentBusinessEntity[] businessEntitieses = gson.fromJson(result, ParentBusinessEntity[].class);

            // Only the first returned entity is used, and only its first intl entry gives the
            // name.
            if (businessEntitieses[0] == null) return;

            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                dealerCode = businessEntitieses[0].getCode();
                dealerTypeCode = businessEntitieses[0].getTypeCode();

                // For kcma the entity fills the dealer fields, and the contact name and email come
                // from the logged-in user, not from the entity.
                dealerName = ((BusinessEntityIntl) businessEntitieses[0].getIntl().get(0)).getName();

                dealerNameValue.setText(((BusinessEntityIntl) businessEntitieses[0].getIntl().get(0)).getName());
                dealerContactNameValue.setText(loginUserName);
                userEmailValue.setText(loginUserEmail);
            } else {//for other tenants
                mLocationNumber = businessEntitieses[0].getCode();
                mLocationName = ((BusinessEntityIntl) businessEntitieses[0].getIntl().get(0)).getName();

                userLocationNameTextView.setText(mLocationName);

                if (businessEntitieses[0].getBeContact() != null) {
                    // An empty contact list clears both fields. A contact without entity details
                    // leaves the fields unchanged.
                    if (businessEntitieses[0].getBeContact().size() == 0) {
                        dealerContactEditText.setText("");
                        dealerEmailEditText.setText("");
                    } else {
                        if (((BeContact) businessEntitieses[0].getBeContact().get(0)).getEntityContact() != null) {
                            dealerContactEditText.setText(((BeContact) businessEntitieses[0].getBeContact().get(0)).getEntityContact().getPhone());
                            dealerEmailEditText.setText(((BeContact) businessEntitieses[0].getBeContact().get(0)).getEntityContact().getEmail());
                        }
                    }
                }
            }
        } catch (Exception workflow) {

        }
    }

    private String mLocationNumber, mLocationName;

    protected String[] countryCodes;

    public void getCountries() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            return;
        }

        SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // The request body is built by string concatenation from saved preferences. A missing
        // preference becomes an empty languageCode or countryCode.
        String bodyReq = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + sharedPref.getString("LANG_CODE", "") +
                "\",\"countryCode\":\"" + sharedPref.getString("COUNTRY_CODE", "") + "\"}}]}";

        GetCountriesAsyncTaskPost getCountriesAsyncTaskPost = new GetCountriesAsyncTaskPost(MainActivity.getInstance(), bodyReq);
        getCountriesAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    protected void getStates() {
        String code = null;
        SharedPreferences sharedPref = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // countryCodes must line up with the country spinner's positions.
        code = countryCodes[countrySpinner.getSelectedItemPosition()];

        String bodyReq = "{\"code3\":\"" + code + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + sharedPref.getString("LANG_CODE", "")
                + "\",\"countryCode\":\"" + sharedPref.getString("COUNTRY_CODE", "") + "\"}}]}";

        // An empty code means no country is chosen, so no states request is sent.
        if (!code.equals("")) {
            GetStatesAsyncTaskPost getStatesAsyncTaskPost = new GetStatesAsyncTaskPost(MainActivity.getInstance(), bodyReq);
            getStatesAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    private Uri imageFileUri;
    private String imageFilePath;
    private Uri mCropImagedUri;
    private String resultUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 starts a crop of the fixed capture file. Request code 2 is the crop
        // result requested in perform_crop.
        if (requestCode == 0) {


            //Create a file to store the result
            imageFileUri = getOutputMediaFileUri();
            perform_crop(imageFileUri);

        } else if (requestCode == 2) {
            // mCropImagedUri is set by perform_crop before the crop activity starts, and this
            // branch depends on it.
            imageFilePath = mCropImagedUri.getPath();

            try {

                // A failure to delete resultUrl is ignored, so processing continues either way.
                MainActivity.getInstance().deleteFile(resultUrl);
            } catch (Exception e) {

            }

            // The cropped file path and resultUrl are passed to AsyncProcessTask for processing.
            new AsyncProcessTask(this, "New").execute(imageFilePath, resultUrl);
        }
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Create a File for saving an image
     */
    public static File getOutputMediaFile() {
        // Every call resolves to the same "image.jpg" in the "Trimble" pictures folder, so each
        // capture replaces the previous one.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Trimble");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                // If the folder cannot be created, null is returned instead of a file.
                return null;
            }
        }

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "image.jpg");
        return mediaFile;
    }

    protected boolean perform_crop(Uri picUri) {

        try {
            // The check is on the field imageFileUri, not the picUri argument. When it is null, no
            // crop starts and false is returned.
            if (imageFileUri != null) {
                //call the standard crop action intent (the user device may not support it)
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                //indicate image type and Uri
                cropIntent.setDataAndType(imageFileUri, "image/*");
                //set crop properties
                cropIntent.putExtra("crop", "true");
                //indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                //indicate output X and Y
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("outputX", 200);
                cropIntent.putExtra("outputY", 100);

                // the cropped image is written to the output Uri instead of being returned as data
                cropIntent.putExtra("return-data", false);

                //Create Actual file object for storing output image...
                File f = createNewFile("CROP_");
                try {
                    // The empty file is created up front so the crop activity has an existing
                    // target. An IOException is only logged.
                    f.createNewFile();
                } catch (IOException ex) {
                    Log.e("io", ex.getMessage());
                }

                mCropImagedUri = Uri.fromFile(f);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
                // Request code 2 routes the result to the crop branch of onActivityResult.
                startActivityForResult(cropIntent, 2);

                return true;
            }else
                return false;


        } catch (Exception anfe) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
        return false;
    }

    /**
     * Creates a time-stamped jpg file in the /mypics/ directory of external storage
     */
    private File createNewFile(String prefix) {
        // A null or empty prefix falls back to "IMG_".
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            prefix = "IMG_";
        }
        File newDirectory = new File(Environment.getExternalStorageDirectory() + "/mypics/");
        if (!newDirectory.exists()) {
            if (newDirectory.mkdir()) {
                Log.d(MainActivity.getInstance().getClass().getName(), newDirectory.getAbsolutePath() + " directory created");
            }
        }
        // The name is the prefix plus the current time in milliseconds, for example "CROP_"
        // followed by 1234567890 gives CROP_1234567890.jpg.
        File file = new File(newDirectory, (prefix + System.currentTimeMillis() + ".jpg"));
        // If that name already exists, the file is replaced by an empty one. A new name is
        // returned without creating the file.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
