/*
 * Drives the location page of the new-inspection flow. It edits the requestor block of the
 * InspectionForm it takes from MainActivity: the location type, the location reference code, the
 * resolved location name and the requestor contact. onCreateView loads the location-type catalog
 * into a spinner, copies the requestor into the widgets through setData and attaches listeners.
 * Typing a reference, choosing a type or returning from a lookup screen starts asynchronous
 * business-entity lookups. Their callbacks fill in the name, switch the contact add, edit, remove
 * and search icons, and push validation messages to the InspectionActionHandler singleton. The
 * widgets are written back into the form by assignValuesToGlobalReference on pause, save, submit
 * and inspect. State is shared through the InspectionSpecs, InspectionActionHandler,
 * ContactHandler and InspectionNewActivity singletons.
 */
package com.selvimex.pdi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.ChildBEListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentity.RetrieveChildBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.asynchtask.BusinessBasicDetailsAsyncTask;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are view references filled by initializeViews. They are read by listener callbacks
 * that can run after an asynchronous lookup finishes, so those callbacks assume the view from the
 * latest onCreateView is still attached.
 */
public class InspNewLocationInfoFragment extends Fragment {

    private Spinner locationNoSpinner;
    private TextView locationNoSpinnerIcon;
    private Spinner locTypeSpinner;
    private TextView locTypeSpinnerIcon;
    /**
     * onCreateView shows locRefSearchLayout (free-text reference plus search icon) and sets
     * ll_locationNoSpinner to GONE. The location-number spinner is still built and given a
     * listener, but its row stays hidden.
     */
    LinearLayout locRefSearchLayout,ll_locationNoSpinner;
    EditText locRefEditTxt;
    TextView locNoSearchIcon;
    private TextView typeTxt,nameTxt, contactDescIcon,cusTypeDescIcon, locNoDescIcon, nameDescIcon;
    private TextView locationNoTxt;
    private EditText dealerContactEditTxt;
    private TextView dealerContactTxt;
    private EditText dealerMailEditTxt;
    private TextView dealerMailTxt;
    private TextView  dealer_mail__et_close_btn,dealer_contact__et_close_btn;
    private InspectionForm inspectionForm;
    private TextView txtRequestorContact, txtEmailField, txtFirstNameField, txtLastNameField, txtPhoneField, txtMobileField, txtprefContactMethod;
    TextView txtEmailValue, txtFirstNameValue, txtLastNameValue, txtPhoneValue, txtMobileValue, txprefContactMethodValue;
    TextView requestorContactvalidation;
    RelativeLayout rl_requester_contact_tools;
    private TextView txt_contact_search, txt_edit_address_icon, txt_remove_address_icon, txt_add_address_icon;
    LinearLayout ll_contact, ll_contact_details, ll_contact_email, ll_contact_firstname, ll_contact_lastname, ll_contact_phone, ll_contact_mobile, ll_prefContactMethod;
    Button btnSave;
    private TextView requestorNameValue;
    /**
     * Maps a server field key to the TextView that shows its error. It is handed to
     * InspectionActionHandler, so server messages keyed "requestor_code" appear under the location
     * field.
     */
    HashMap<String,TextView> validateMap;
    private EditText et_contact_criteria;
    private LinearLayout locInfoMainLayout;
    /**
     * Backs locTypeSpinner, so spinner position N reads entry N here. It holds the catalog entries
     * after CatalogUtils.addEmptyValues, with "store" entries removed for technician and dealer
     * groups. The whole class indexes it with getSelectedItemPosition().
     */
    private ArrayList<CatalogEntryCaches> locationTypeCatalogEntryCaches;
    TextView loc_ref_et_close_btn;
    /**
     * Short description placed on a synthetic requestor_code message when a failed lookup returns
     * a message that has no usable field key.
     */
    final String VALIDATE_REQUESTOR_CODE_DESC = "Valid Inspection Location is required";
    /**
     * Error label registered under "requestor_code" in validateMap. It is hidden before each
     * basic-details lookup and by resetAllFieldValidations.
     */
    TextView locationNoValidation;

    /**
     * Runs before any view exists and reads the activity stored in InspectionSpecs. That activity
     * must therefore be set before this fragment is constructed. The InputMethodManager kept in
     * imm later hides the keyboard after a typed reference triggers a lookup.
     */
    public InspNewLocationInfoFragment(){
        InspectionSpecs.getInstance();
        imm = (InputMethodManager) InspectionSpecs.getActivityInstance()
                .getSystemService(InspectionSpecs.getActivityInstance().INPUT_METHOD_SERVICE);
    }

    /**
     * Builds the page in a fixed order. Views are found, the header is set up, the validation map
     * is registered, the form is fetched and the type catalog is loaded. Then come the
     * location-number data, the listeners, setData and the read-only check. setData and the
     * listeners index locationTypeCatalogEntryCaches, so the catalog has to be loaded before them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insp_new_location_info,container,false);
        validateMap = new HashMap<>();
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        // Registers the location error label under the server field key "requestor_code". The
        // handler then looks it up when it displays server-side validations for this page.
        validateMap.put("requestor_code", locationNoValidation);
        InspectionActionHandler.getInstance().setValidationMap(validateMap);
        // All later reads and writes of the requestor (type code, code, name, contact) go through
        // this form object. Other pages and the save and submit handlers act on what MainActivity
        // returns here.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // Must run before setData, which selects the spinner entry by matching the requestor type
        // code against this list.
        setLocationTypeSpinnerValues();
        displayLocaleLabels();
        // The code arrays live on the InspectionActionHandler singleton and survive page changes.
        // When either array has exactly one slot (only the empty first slot, as
        // handleChildBESuccess builds them), the child entities are fetched again. Otherwise the
        // existing arrays are bound straight to the spinner.
        if(InspectionActionHandler.getInstance().locationNoCodes !=null && InspectionActionHandler.getInstance().locationNoTypeCodes!=null) {
            if (InspectionActionHandler.getInstance().locationNoCodes.length == 1 || InspectionActionHandler.getInstance().locationNoTypeCodes.length == 1) {
                getRequestorCodes();
            } else {
                setAdapterForLocationNoSpinner();
            }
        }
        // The user-organization-type cross-reference list is requested only while ContactHandler
        // has none cached. The completion callback stores the result there, so later page
        // creations skip the request.
        if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList()==null  ) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResults);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(InspectionSpecs.getActivityInstance(), entityXrefListener);
        }
        // The right arrow moves to the inspection-info page by replacing the fragment in the
        // container ID held by InspectionSpecs.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment( InspectionSpecs.getInstance().getContainer_ID(),
                         getFragmentManager(), getFragmentManager().beginTransaction(),new InspNewInspectionInfoFragment());
            }
        });
        // The left arrow does nothing on this page. setUpHeaderLayout and onResume also make it
        // invisible, and onPause shows it again for the next page.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Every type change re-runs the basic-details lookup with the current reference text.
        // Position 0 then clears the name and the selected contact, and any other position fetches
        // the requestor name. The contact icons are then chosen from the selected type code, the
        // tenant and whether a contact with a first name is already on the form.
        locTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                doBusinessEntityDetails(locRefEditTxt.getText().toString());
                if(position == 0) {
                    requestorNameValue.setText("");
                    removeSelectedContact();
                }else{
                    getRequestorName();
                }
                // Matches when the selected entry code, trimmed, is "servicecenter" or blank (the
                // blank case includes the empty entry). For example, a blank type on the "csmd"
                // tenant with a named contact shows all icons, and on any other tenant shows only
                // search.
                if(locationTypeCatalogEntryCaches!=null && locationTypeCatalogEntryCaches.size()>0
                        && locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ) != null
                        && ( locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase(
                                "servicecenter" ) || locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ).getEntryCode().trim().equalsIgnoreCase( "" )))
                {
                                     // Tenant-specific branch: for the tenant code "csmd", add and
                                     // search are allowed, and edit and remove appear once a
                                     // contact first name exists.
                                     if ( CXBranding.getInstance().getCxCloudConfigSource() != null
                                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase( "csmd" ) )
                                            {
                                                if ( inspectionForm!=null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null && inspectionForm.getRequestor().getRequestorContact().getFirstName() != null ){
                                                    enableAllOpertaionIcons();
                                                }else {
                                                    enableAddSearchOpertaionIcons();
                                                }
                                            }else
                                            {
                                                enableOnlySearchIcon();
                                            }
                }
                else
                {
                    // For any other type, add and search are enabled first. When the form already
                    // holds a contact with a non-empty first name, its details are shown and edit
                    // and remove are enabled as well.
                    enableAddSearchOpertaionIcons();
                                if (inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
                                        && inspectionForm.getRequestor().getRequestorContact().getFirstName() != null && !inspectionForm.getRequestor().getRequestorContact().getFirstName().toString().isEmpty()) {
                                    enableSelectedAddress();
                                    enableAllOpertaionIcons();
                                }
                }
                // Repeated after the icon changes above, because those methods can make icons
                // visible again on a form that must stay read-only.
                checkModeAndDisplay();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Resolves the location chosen in the (hidden) location-number spinner. Position 0 clears
        // the name and contact. Any other position looks up the entity by the selected type code
        // and the code stored at the same index in InspectionActionHandler.locationNoCodes.
        locationNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any exception thrown while building or starting the lookup is printed and
                // swallowed, leaving the spinner selection without a lookup.
                try{
                    BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                        @Override
                        public void onBusinessEntityTaskStarted() {
                        }
                        @Override
                        public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                            // Stores the entity ID as the handler's invoice business-entity ID.
                            // ContactHandler.isBusinessEntityContactCanAdd reads it back on the
                            // next line to decide whether contacts may be added.
                            if(businessEntity!=null){
                                InspectionActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
                                if(businessEntity.getIntl()!=null && businessEntity.getIntl().size()>0) {
                                    if (businessEntity.getIntl().get(0).getName() != null) {
                                        requestorNameValue.setText(businessEntity.getIntl().get(0).getName());
                                        // Three icon states: all icons when adding is allowed and
                                        // the form already has a contact with a preferred method
                                        // and first name; add and search when adding is allowed
                                        // without such a contact; search only when adding is not
                                        // allowed.
                                        if(ContactHandler.getInstance().isBusinessEntityContactCanAdd( InspectionSpecs.getActivityInstance(), locationTypeCatalogEntryCaches.get
                                                ( locTypeSpinner.getSelectedItemPosition() ).getEntryCode(), InspectionActionHandler.getInstance().getInvoiceBEId() )) {
                                            if ( inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
                                                && inspectionForm.getRequestor().getRequestorContact().getPreferredContactMethod()!=null && inspectionForm.getRequestor().getRequestorContact().getFirstName() != null ) {
                                                enableAllOpertaionIcons();
                                            } else {
                                                enableAddSearchOpertaionIcons();
                                            }
                                        } else {
                                            enableOnlySearchIcon();
                                        }
                                    }
                                }else{
                                    // An entity with no localized entries clears the invoice ID,
                                    // so a later isBusinessEntityContactCanAdd check does not use
                                    // the previous entity's ID.
                                    InspectionActionHandler.getInstance().setInvoiceBEId("");
                                }
                            }
                        }

                        @Override
                        public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                            // A non-SUCCESS status leaves only the search icon and blanks the
                            // name, so a location that failed to resolve cannot get a new contact.
                            if(!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                                enableOnlySearchIcon();
                                requestorNameValue.setText("");
                            }

                        }
                    };
                    // Position 0 is the empty first slot of locationNoCodes, so selecting it means
                    // no location.
                    if(position == 0) {
                        requestorNameValue.setText("");
                        removeSelectedContact();
                    }else{
                        String typeCode = null;
                        String code = null;
                        // The type code comes from the catalog entry at the type spinner's current
                        // position. If the catalog is null or empty, typeCode stays null and no
                        // lookup is made.
                        if(locationTypeCatalogEntryCaches!=null && locationTypeCatalogEntryCaches.size()>0) {
                            if(locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()) {
                                typeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
                            }
                        }
                        // Index 0 of locationNoCodes is the empty slot, so a code is taken only
                        // for positions above 0. The spinner position and the array index are the
                        // same because the adapter is built directly over locationNoCodes.
                        if(InspectionActionHandler.getInstance().locationNoCodes!=null && InspectionActionHandler.getInstance().locationNoCodes.length>0) {
                            if (locationNoSpinner.getSelectedItemPosition() > 0) {
                                if (InspectionActionHandler.getInstance().locationNoCodes.length >= locationNoSpinner.getSelectedItemPosition()) {
                                    code = InspectionActionHandler.getInstance().locationNoCodes[locationNoSpinner.getSelectedItemPosition()];
                                }
                            }
                        }
                        // Both values are required. With either one missing, the name and icons
                        // keep their previous state.
                        if(typeCode!=null && code!=null){
                            Bundle inputs = new Bundle();
                            inputs.putString("code",code);
                            inputs.putString("typeCode",typeCode);
                            new RetrieveBusinessEntity(businessEntityListener).getBusinessEntity(
                                    InspectionSpecs.getActivityInstance(),
                                    inputs);
                        }
                    }
                }catch (Exception ex){
                    // Failures are only printed, so the name and icons keep their previous state.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same path as the Save menu item: write the widgets back to the form, hide the location
        // error, then save through the handler.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInspectionData();
            }
        });
        // The text icon next to each spinner opens that spinner's drop-down, giving a larger tap
        // target.
        locTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locTypeSpinner.performClick();
            }
        });
        locationNoSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationNoSpinner.performClick();
            }
        });
        // Starts the contact editor in add mode with the requestor's type code and code when they
        // exist. The result comes back to onActivityResult under request code 31013, the same code
        // retrieveContact uses for edits.
        txt_add_address_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle contactBundle = new Bundle();
                if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                    if (inspectionForm.getRequestor().getTypeCode() != null) {
                        contactBundle.putString("typeCode", inspectionForm.getRequestor().getTypeCode());
                    }
                    if (inspectionForm.getRequestor().getCode() != null) {
                        contactBundle.putString("code", inspectionForm.getRequestor().getCode());
                    }
                }
                contactBundle.putString("action", "add");
                Intent addContactIntent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                addContactIntent.putExtras(contactBundle);
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                InspNewLocationInfoFragment.this.startActivityForResult(addContactIntent, 31013);
            }
        });

        // Opens the contact lookup screen, filtered by the contact search text, the location type
        // and the reference code.
        txt_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequesterContacts();
            }
        });


        // Runs after the listeners are attached. Spinner selections made here can therefore reach
        // the type listener, which starts lookups and resets icons.
        setData();
        // Only the free-text reference row is shown. The location-number spinner row is hidden
        // whatever the code arrays hold.
        locRefSearchLayout.setVisibility(View.VISIBLE);
        ll_locationNoSpinner.setVisibility(View.GONE);
        // Watches the reference text (with the settings 3500 and false passed to EditTextWatcher).
        // A lookup runs only when the text is empty or differs, ignoring case, from the requestor
        // code already on the form. For example, with stored code "D100", typing "d100" starts
        // nothing, while typing "D200" looks it up and hides the keyboard. If the form has no
        // requestor code yet, non-empty text starts nothing here.
        new EditTextWatcher(InspectionSpecs.getInstance().getActivityInstance(),
                locRefEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String code) {
                if (code != null) {
                    if (code.isEmpty() || (inspectionForm != null && inspectionForm.getRequestor() != null
                            && inspectionForm.getRequestor().getCode() != null &&
                            !code.equalsIgnoreCase(inspectionForm.getRequestor().getCode()))) {
                        doBusinessEntityDetails( code );
                        imm.hideSoftInputFromWindow( locRefEditTxt.getWindowToken(), 0 );
                    }
                }
            }
        },3500, false);
        // The magnifier opens the location lookup screen. Its selection returns under request code
        // 31015.
        locNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocationRef();
            }
        });
        // Final pass that locks the page when the form status is not editable or the entity is
        // locked elsewhere. It runs last so it overrides the icon states set above.
        checkModeAndDisplay();
                return view;
    }
    /**
     * Looks up a business entity's basic details by code and the selected type code, then syncs
     * the reference field, the name and the validation messages with the reply. The requestor code
     * is set to the requested code before the call, so the form follows the typed value even if
     * the lookup fails.
     */
    private void doBusinessEntityDetails( String businessEntityCode )
    {
        if ( inspectionForm.getRequestor() != null )
        {
            inspectionForm.getRequestor().setCode( businessEntityCode );
        }
        // Callback for BusinessBasicDetailsAsyncTask. A SUCCESS reply with at least one item
        // updates the reference and name. Any other reply clears the name and reports errors on
        // the location field.
        AsyncTaskListener businessEntityBasicDetailsTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    // Success requires a non-null meta whose status is "SUCCESS" and a non-empty
                    // item list whose first item is not null.
                    if ( mizeResponse != null && mizeResponse.getMeta()!=null
                            && mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase(
                            "SUCCESS" ) && mizeResponse.getItems() != null
                            && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get( 0 ) != null
                            && mizeResponse.getItems().get( 0 ) != null  )
                    {
                        // A success reply can still carry messages. A leftover requestor_code
                        // error is removed through CommonUtilities before the remaining messages
                        // are stored and shown, so the stale location error disappears.
                        if ( mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0  ) {
                            if (mizeResponse.getMeta().getAppMessages().get(0) != null
                                    && mizeResponse.getMeta().getAppMessages().get(0).getCode() != null
                                    && mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() != null
                                    && mizeResponse.getMeta().getAppMessages().get(0).getFieldKey().equalsIgnoreCase("requestor_code")){
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(mizeResponse.getMeta().getAppMessages(), "requestor_code");
                            }
                            InspectionActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                            InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();

                        }
                        // The items are converted back to JSON and parsed as an array, so the
                        // first item can be read as a BusinessEntity whatever object type the
                        // response holds.
                        Gson gson = new Gson();
                        String itemJson = gson.toJson( mizeResponse.getItems() );
                        JSONArray businessDeatilsArray = new JSONArray( itemJson );
                        if ( businessDeatilsArray.length() > 0 )
                        {
                            JSONObject businessDeatilsJsonObj = businessDeatilsArray.getJSONObject(
                                    0 );
                            if ( businessDeatilsJsonObj != null )
                            {
                                BusinessEntity businessEntity = gson.fromJson( businessDeatilsJsonObj.toString(),
                                        BusinessEntity.class );
                                if ( businessEntity != null )
                                {
                                    if (locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
                                    && businessEntity.getTypeCode() != null){
                                        CatalogUtils.getInstance().getSlectdPositionFromCatalog(locationTypeCatalogEntryCaches,businessEntity.getTypeCode());
                                    }
                                    // The returned code replaces the typed text, for example
                                    // correcting its case. The requestor code is then set from the
                                    // field. Once both match, the reference watcher's comparison
                                    // finds no difference and starts no further lookup.
                                    if ( businessEntity.getCode() != null )
                                    {
                                        locRefEditTxt.setText( businessEntity.getCode() );
                                    }
                                    inspectionForm.getRequestor().setCode( locRefEditTxt.getText().toString() );
                                    // A missing name blanks the label, so the previous location's
                                    // name is not shown next to the new code.
                                    if ( businessEntity.getName() != null )
                                    {
                                        requestorNameValue.setText( businessEntity.getName() );
                                    }
                                    else
                                    {
                                        requestorNameValue.setText( "" );
                                    }

                                }
                            }
                        }
                    }
                    else {
                        // Failure path. When the first message has a code but a null or empty
                        // field key, a requestor_code message with severity 5 is added to the
                        // message list, so the error shows under the location field through
                        // validateMap. The reply's message list is then handed to the handler.
                        if ( mizeResponse != null && mizeResponse.getMeta() != null ) {
                            if ( mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0 ) {
                                List<AppMessage> appMessages = mizeResponse.getMeta().getAppMessages();
                                if (appMessages == null) appMessages = new ArrayList<>();
                                if ( (mizeResponse.getMeta().getAppMessages().get(0) != null && mizeResponse.getMeta().getAppMessages().get(0).getCode() != null && mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() == null)
                                      || (mizeResponse.getMeta().getAppMessages().get(0).getFieldKey() != null && mizeResponse.getMeta().getAppMessages().get(0).getFieldKey().isEmpty())) {
                                    AppMessage validationErrorAppmessage = new AppMessage();
                                    validationErrorAppmessage.setFieldKey("requestor_code");
                                    validationErrorAppmessage.setSeverity(5);
                                    validationErrorAppmessage.setShortDesc(VALIDATE_REQUESTOR_CODE_DESC);
                                    appMessages.add(validationErrorAppmessage);
                                }
                                InspectionActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                            }

                        }
                        // The name is cleared but the typed reference is kept as the requestor
                        // code. The user still sees what was entered next to the displayed errors.
                        requestorNameValue.setText( "" );
                        inspectionForm.getRequestor().setCode( locRefEditTxt.getText().toString() );
                        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
                    }
                }catch ( Exception e ){e.printStackTrace();}
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };
        // The request carries "code" and "typeCode". typeCode is an empty string when the catalog
        // is missing or the selected entry has no code.
        Bundle extras = new Bundle();
        extras.putString( "code", businessEntityCode );
        extras.putString( "typeCode", ( locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size()>0 && locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ) != null
                                        && locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ).getEntryCode() != null )
                                        ? locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ).getEntryCode() : "" );
        // The location error is hidden before each request. A new error appears only if this reply
        // reports one.
        locationNoValidation.setVisibility(View.GONE);
        // Runs on the shared MizeAsyncTask pool. The listener above receives the reply.
        new BusinessBasicDetailsAsyncTask( InspectionSpecs.getActivityInstance(),
                extras,businessEntityBasicDetailsTaskListener ).executeOnExecutor( MizeAsyncTask.THREAD_POOL );
    }
    /**
     * Asset files that describe the lookup screen layouts. They are loaded through CommonUtilities
     * and passed as "json_name".
     */
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "insp_lookup_search_requester_contact.json";
    public String LABEL_LOOKUP_SEARCH_LOC_REF_JSON = "insp_lookup_search_loc_ref.json";
    /**
     * Opens the contact lookup screen with a three-part search: the contact criteria text
     * (CONTAINS), the business-entity type codes (IN) and the location reference code (IN). The
     * chosen row comes back under request code 1026.
     */
    public void getRequesterContacts()
    {
        SearchRequest searchRequest = new SearchRequest();
        try
        {
            List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute textAttribute = new SearchRequestAttribute();
            textAttribute.setName( "search_text" );
            textAttribute.setValue( et_contact_criteria.getText().toString() );
            textAttribute.setCondition( "CONTAINS" );
            attributeList.add( textAttribute );
            SearchRequestAttribute LocationType = new SearchRequestAttribute();
            LocationType.setName( "master_BeTypeCode" );

             // When the catalog exists, the type filter is the selected entry's code. A blank
             // selection instead becomes a comma-joined list of every entry code after the first.
             // If the catalog is null, the type attribute is added without a value.
             if (locationTypeCatalogEntryCaches != null  )
             {
                 String  selectedTypeCode = locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ).getEntryCode();
                 if(selectedTypeCode.equalsIgnoreCase( "" )) {
                     String locationTypes = "";
                     if ( locationTypeCatalogEntryCaches.size() > 0 ){
                         // Starts at index 1, skipping the first entry. For entries ["", "dealer",
                         // "servicecenter"] the loop builds "dealer,servicecenter," and the next
                         // line drops the trailing comma.
                         for ( int i = 1;i < locationTypeCatalogEntryCaches.size();i++ )
                         {
                             locationTypes = locationTypes + locationTypeCatalogEntryCaches.get( i ).getEntryCode() + ",";
                         }
                         if ( !locationTypes.isEmpty() ) locationTypes = locationTypes.substring( 0,locationTypes.length() - 1 );
                     }
                     // An empty joined list, for example a catalog with only the first entry,
                     // becomes "NONE" rather than an empty IN filter.
                     if ( locationTypes != null && !locationTypes.isEmpty() ){
                         LocationType.setValue( locationTypes );
                     }else {
                         LocationType.setValue( "NONE" );
                     }
                 }else
                 {
                     LocationType.setValue( selectedTypeCode );
                 }
             }
            LocationType.setCondition( "IN" );
            attributeList.add( LocationType );
            SearchRequestAttribute locationRef = new SearchRequestAttribute();
            locationRef.setName( "master_BeCode" );
            String location  = locRefEditTxt.getText().toString();
            // An empty reference also becomes "NONE" for this search.
            if (  location != null && !location.isEmpty() ){
                locationRef.setValue( location );
            }else {
                locationRef.setValue( "NONE" );
            }
            locationRef.setCondition( "IN" );
            attributeList.add( locationRef );
            searchRequest.setAttributes( attributeList );

            // The lookup entity name is read from the entity properties key for business-entity
            // contacts. If that property is absent, the request has no entity name.
            if (InspectionSpecs.getInstance().entityProperties != null &&
                    InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_business_entity_contacts_lookup") != null) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_business_entity_contacts_lookup"));
            }
            // Records the current container as the sub-container before the lookup activity opens.
            InspectionSpecs.getInstance().setSubContainer_ID( InspectionSpecs.getInstance()
                    .getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID() );
            Intent intent = new Intent( InspectionSpecs.getInstance()
                    .getActivityInstance(), LookupSearchResultDisplayActivity.class );
            Bundle b = new Bundle();
            b.putString( "type_of_search", "lookup_search" );
            b.putString( "dbName", "support.db" );
            b.putString( "search_request", new Gson().toJson( searchRequest ) );
            b.putString( "json_name", CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets( InspectionSpecs.getInstance()
                            .getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON ) );
            // The search-bar icon font and title strings depend on the selected source. "SB_FORMS"
            // uses the pdi strings for both, and any other source uses the inspection strings.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
                b.putString( "sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
                b.putString( "sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            }else {
                b.putString( "sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                b.putString( "sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }

            intent.putExtras( b );
            startActivityForResult( intent, 1026 );
        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Routes results by request code. 31013 returns a saved or edited contact as JSON. 1026
     * returns a row from the contact lookup. 31015 returns a row from the location lookup. Any
     * other request code is ignored.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( requestCode == 31013 ) {
            if ( resultCode == InspectionSpecs.getActivityInstance().RESULT_OK && data!=null ) {
                if ( data != null ) {
                    // The contact arrives as JSON under the extra "business_entity_conact". Only
                    // its nested entityContact is kept as the requestor contact. If the payload or
                    // entityContact is null, the form is left unchanged.
                    if ( data.getStringExtra("business_entity_conact") != null ) {
                        BusinessEntityContact entityContact = new Gson().fromJson
                                (data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
                        // Falls back to a new requestor when the form has none. The new requestor
                        // is attached only when inspectionForm itself is not null.
                        InspectionFormRequestor inspFormRequestor = inspectionForm != null && inspectionForm.getRequestor() != null
                                ? inspectionForm.getRequestor() : new InspectionFormRequestor();
                        EntityContact entityContactObj = inspFormRequestor.getRequestorContact() != null ? inspFormRequestor.getRequestorContact() : new EntityContact();
                        if (entityContact != null && entityContact.getEntityContact() != null) {
                            entityContactObj = entityContact.getEntityContact();
                            inspFormRequestor.setRequestorContact(entityContactObj);
                            if (inspectionForm != null) inspectionForm.setRequestor(inspFormRequestor);
                            // Shows the contact rows and enables edit and remove, because the form
                            // now holds a contact.
                            enableSelectedAddress();
                            enableAllOpertaionIcons();
                        }
                    }
                }
            }
        }else if(requestCode == 1026 ){
            if ( resultCode == InspectionSpecs.getActivityInstance().RESULT_OK ) {
                Gson gson = new Gson();
                // The lookup screen returns the selected row as a HomeList JSON string under
                // "item_selected".
                HomeList homeList = gson.fromJson( data.getStringExtra( "item_selected" ),
                        HomeList.class);
                getContactDetails(homeList);
            }
        }else if(requestCode == 31015 ) {
            if ( resultCode == InspectionSpecs.getActivityInstance().RESULT_OK ) {
                Gson gson = new Gson();
                HomeList homeList = gson.fromJson( data.getStringExtra( "item_selected" ),
                        HomeList.class);
                updateLocationRef(homeList);
            }
        }
    }
    /**
     * Builds an EntityContact from a lookup row by matching attribute names. Attributes with other
     * names are ignored, and fields with no matching attribute stay "". If a name appears twice,
     * the later value wins. The contact replaces any existing requestor contact, and the icons
     * switch to all operations.
     */
    private void getContactDetails(HomeList homeList){
        try{
            Attributes[] attributes = homeList.getAttributes();
            String id = "",firstName = "",lastName = "",email = "",contactType = "",preferredContactMethod = "",department = "",phone = "",phoneExt = "";
            for(int i =0; i < attributes.length;i++){
                String attributeName =  attributes[i].getName();
                String attributeValue = attributes[i].getValue();
                switch (attributeName){
                    case "master_Id":
                        id = attributeValue;
                        break;
                    case "master_FirstName":
                        firstName = attributeValue;
                        break;
                    case "master_LastName":
                        lastName = attributeValue;
                        break;
                    case "master_Email":
                        email = attributeValue;
                        break;
                    case "master_ContactType":
                        contactType = attributeValue;
                        break;
                    case "master_PrefferedContactMethod":
                        preferredContactMethod = attributeValue;
                        break;
                    case "master_Department":
                        department = attributeValue;
                        break;
                    case "master_Phone":
                        phone = attributeValue;
                        break;
                    case "master_PhoneExt":
                        phoneExt = attributeValue;
                        break;
                }
            }
            EntityContact contact = new EntityContact();
            try
            {
                // The ID attribute must parse as a long. An empty or non-numeric value (for
                // example "" when master_Id is missing) throws NumberFormatException and the ID
                // falls back to 0.
                contact.setId( Long.parseLong( id ));
            }catch (Exception ex){
                ex.printStackTrace();
                contact.setId( Long.valueOf("0") );
            }
            contact.setFirstName(firstName);
            contact.setLastName(lastName);
            contact.setEmail(email);
            contact.setContactType(contactType);
            contact.setPreferredContactMethod(preferredContactMethod);
            contact.setDepartment(department);
            contact.setPhone(phone);
            contact.setPhoneExt(phoneExt);
            // Reuses the existing requestor so its type code and code are kept. Only the contact
            // changes.
            InspectionFormRequestor inspFormRequestor = inspectionForm != null && inspectionForm.getRequestor() != null
                            ? inspectionForm.getRequestor() : new InspectionFormRequestor();
            inspFormRequestor.setRequestorContact( contact );
            inspectionForm.setRequestor( inspFormRequestor );
            enableSelectedAddress();
            enableAllOpertaionIcons();
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Used in read-only mode. The criteria field is pinned to the right edge and all four contact
     * icons are hidden, including search.
     */
    private void disableAllContactOperations(){
        RelativeLayout.LayoutParams layoutParamsTxtContactSearch = (RelativeLayout.LayoutParams) et_contact_criteria.getLayoutParams();
        layoutParamsTxtContactSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_contact_search.setVisibility(View.GONE);
        txt_remove_address_icon.setVisibility(View.GONE);
        txt_add_address_icon.setVisibility(View.GONE);
        txt_edit_address_icon.setVisibility(View.GONE);
    }

    /**
     * Pins the search icon to the right edge and hides add, edit and remove. It does not change
     * the search icon's own visibility, so after disableAllContactOperations hid it, it stays
     * hidden.
     */
    private void enableOnlySearchIcon(){
        RelativeLayout.LayoutParams layoutParamsTxtContactSearch = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
        layoutParamsTxtContactSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_address_icon.setVisibility(View.GONE);
        txt_add_address_icon.setVisibility(View.GONE);
        txt_edit_address_icon.setVisibility(View.GONE);
    }
    /**
     * Fills the contact detail rows from the requestor contact. Email, mobile, preferred method
     * and phone rows are shown only for non-empty values and hidden otherwise. The first and last
     * name rows are shown for any non-null value and are never hidden here. Edit and remove
     * listeners are attached again on each call, and nothing happens when the form has no contact.
     */
    private void enableSelectedAddress(){
        if(inspectionForm!=null && inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorContact()!=null){
            EntityContact entityContact = inspectionForm.getRequestor().getRequestorContact();
            if(entityContact.getEmail()!=null && !entityContact.getEmail().isEmpty()){
                ll_contact_email.setVisibility(View.VISIBLE);
                txtEmailValue.setText(" : "+entityContact.getEmail());
            }else{
                ll_contact_email.setVisibility(View.GONE);
            }
            if(entityContact.getAlternatePhone()!=null && !entityContact.getAlternatePhone().isEmpty()){
                ll_contact_mobile.setVisibility(View.VISIBLE);
                // Mobile with an extension, for example phone "123" and extension "45", shows "123
                // <localized ext label> : 45". Without an extension, only the number is shown.
                if(entityContact.getAlternatePhoneExt()!=null && !entityContact.getAlternatePhoneExt().isEmpty()){
                    txtMobileValue.setText(entityContact.getAlternatePhone()+"  "+LocalizationHelper.getInstance().getLocaleString
                            (InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)+" : "+entityContact.getAlternatePhoneExt());
                }else{
                    txtMobileValue.setText(entityContact.getAlternatePhone());
                }
            } else {
                ll_contact_mobile.setVisibility(View.GONE);
            }
            if(entityContact.getPreferredContactMethod()!=null && !entityContact.getPreferredContactMethod().isEmpty())
            {
                ll_prefContactMethod.setVisibility(View.VISIBLE);
                txprefContactMethodValue.setText(" : "+entityContact.getPreferredContactMethod());
            }else{
                ll_prefContactMethod.setVisibility(View.GONE);
            }
            if(entityContact.getFirstName()!=null) {
                ll_contact_firstname.setVisibility(View.VISIBLE);
                txtFirstNameValue.setText(" : " + entityContact.getFirstName());
            }
            if(entityContact.getLastName()!=null) {
                ll_contact_lastname.setVisibility(View.VISIBLE);
                txtLastNameValue.setText(" : "+entityContact.getLastName());
            }

            // Same formatting as mobile, applied to the main phone and extension.
            if(entityContact.getPhone()!=null && !entityContact.getPhone().isEmpty()) {
                ll_contact_phone.setVisibility(View.VISIBLE);
                if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().isEmpty()){
                    txtPhoneValue.setText(entityContact.getPhone()+"  "+LocalizationHelper.getInstance().getLocaleString
                            (InspectionSpecs.getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)+" : "+entityContact.getPhoneExt());
                }else{
                    txtPhoneValue.setText(entityContact.getPhone());
                }
            }else {
                ll_contact_phone.setVisibility(View.GONE);
            }
            // Edit fetches the full contact from the server before opening the editor. Remove
            // clears it from the form.
            txt_edit_address_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retrieveContact();
                }
            });
            txt_remove_address_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelectedContact();
                }
            });
            ll_contact_details.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fetches the stored contact record for the current requestor contact and opens the contact
     * editor in "Edit" mode with it. The request carries the contact plus a business entity built
     * from the selected type code and the typed reference. The service URL comes from the
     * BUSSINESS_CONTACT_RETRIEVE property. The editor's result returns under 31013, the same as
     * adding.
     */
    public void retrieveContact(){

        BusinessEntityContact businessEntityContact = new BusinessEntityContact();
        if (inspectionForm != null && inspectionForm.getRequestor() != null){
            businessEntityContact.setEntityContact(inspectionForm.getRequestor().getRequestorContact());
            BusinessEntity businessEntity = inspectionForm.getRequestor().getBusinessEntity() != null ? inspectionForm.getRequestor().getBusinessEntity() : new BusinessEntity();
            // getSelectedItemPosition returns -1 (Spinner's INVALID_POSITION) when nothing is
            // selected. In that case the entity's type code stays as it was.
            if ( locTypeSpinner.getSelectedItemPosition() >= 0 )
            {
                if ( locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
                                    && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
                                    && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
                {
                    businessEntity.setTypeCode( locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ).getEntryCode() );
                }
            }
            // The entity code comes from the text field, not the stored requestor code, so an
            // unsaved typed reference is used.
            businessEntity.setCode(locRefEditTxt.getText().toString());
            businessEntityContact.setBusinessEntity(businessEntity);

        }

        BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

                // The editor receives the retrieved contact as JSON plus the requestor's type code
                // and code, the same keys the add path uses.
                Bundle contactBundle = new Bundle();
                contactBundle.putString("action", "Edit");
                contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
                contactBundle.putString("typeCode", inspectionForm.getRequestor().getTypeCode() );
                contactBundle.putString("code",  inspectionForm.getRequestor().getCode() );
                Intent addContactIntent = new Intent( InspectionSpecs.getInstance()
                        .getActivityInstance(), ContactNeworEditActivity.class);
                addContactIntent.putExtras(contactBundle);
                InspNewLocationInfoFragment.this.startActivityForResult(addContactIntent, 31013);

            }
        };
        Bundle b = new Bundle();
        b.putString("contact", new Gson().toJson(businessEntityContact) );
        b.putString("service_url", InspectionSpecs.getInstance().insp_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        BEContactTask contactTask = new BEContactTask(beContactTaskListener );
        contactTask.retrieveBEContactDetails( InspectionSpecs.getInstance().getActivityInstance(), b);


    }

    /**
     * Acts only when a contact is present. It installs an empty EntityContact rather than null, so
     * code that expects a contact object still finds one. Email, first name, last name and phone
     * labels are cleared. The whole details block is hidden and the icons return to add and
     * search.
     */
    private void removeSelectedContact(){
        if(inspectionForm!=null && inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorContact()!=null){
            inspectionForm.getRequestor().setRequestorContact(new EntityContact());
            txtEmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);
            enableAddSearchOpertaionIcons();
        }
    }
    /**
     * Pins remove to the right edge and unpins search and add, so the three operation icons lay
     * out side by side. All three are made visible, while the search icon's visibility is left as
     * is.
     */
    private void enableAllOpertaionIcons(){
        RelativeLayout.LayoutParams layoutParamsTxtAddContact = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsTxtRemoveContact = (RelativeLayout.LayoutParams) txt_remove_address_icon.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsTxtContactSearch = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
        layoutParamsTxtRemoveContact.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsTxtContactSearch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsTxtAddContact.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_address_icon.setVisibility(View.VISIBLE);
        txt_edit_address_icon.setVisibility(View.VISIBLE);
        txt_add_address_icon.setVisibility(View.VISIBLE);
    }

    /**
     * Pins add to the right edge next to search and hides edit and remove. Used when a contact may
     * be added but none is selected.
     */
    private void enableAddSearchOpertaionIcons(){
        RelativeLayout.LayoutParams layoutParamsTxtContactSearch = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsTxtAddContact = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();
        layoutParamsTxtContactSearch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsTxtAddContact.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_add_address_icon.setVisibility(View.VISIBLE);
        txt_edit_address_icon.setVisibility(View.GONE);
        txt_remove_address_icon.setVisibility(View.GONE);
    }

    /**
     * A form with a status is editable or read-only according to InspectionSpecs.isFormEditable.
     * Separately, a saved form (non-null ID) is made read-only when the ENABLE_ENTITY_LOCK feature
     * is on and MainActivity reports the entity as locked elsewhere, even if its status is
     * editable.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm != null
                && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        if (inspectionForm != null && inspectionForm.getId()!=null && String.valueOf(inspectionForm.getId()) != null
                && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(),"ENABLE_ENTITY_LOCK")
                && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
            handleFieldsNonEditableMode();
        }
    }
    private void handleFieldsEditMode(){
    }


    /**
     * Disables the inputs and hides the spinner icons, the search icons, the contact operations
     * and the save button. Nothing in this class turns them back on, so the page stays read-only
     * until its view is created again.
     */
    private void handleFieldsNonEditableMode() {
        locTypeSpinner.setEnabled(false);
        locTypeSpinnerIcon.setVisibility(View.GONE);
        locRefEditTxt.setEnabled(false);
        locNoSearchIcon.setVisibility(View.GONE);
        et_contact_criteria.setEnabled(false);
        disableAllContactOperations();
        dealerContactEditTxt.setEnabled(false);
        dealerMailEditTxt.setEnabled(false);
        locationNoSpinner.setEnabled(false);
        locationNoSpinnerIcon.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Sets up the shared activity header: visible, titled with the localized location label, left
     * arrow hidden and the page-number text from the first-page resource.
     */
    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(
                InspectionSpecs.getActivityInstance(), R.string.Label_Location_Info, R.string.LOCATION_INFORMATION_TITLE));
        InspectionNewActivity.getInstance().leftArrowIcon.setVisibility(View.INVISIBLE);
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_1_OF_7);
    }

    /**
     * Applies localized labels. The type, location, name and contact labels also get their
     * description icon and the main layout passed to LocalizationHelper. The mail label and save
     * button use the plain two-resource lookup. A failure stops at that label and is only printed.
     */
    private void displayLocaleLabels()
    {
        try
        {
            typeTxt.setText(LocalizationHelper.getInstance().getLocaleString( InspectionSpecs.getActivityInstance(), R.string.Label_Type, R.string.insp_type,cusTypeDescIcon,locInfoMainLayout));
            locationNoTxt.setText(LocalizationHelper.getInstance().getLocaleString( InspectionSpecs.getActivityInstance(), R.string.Label_InspLocation, R.string.insp_location_no, locNoDescIcon, locInfoMainLayout));
            nameTxt.setText(LocalizationHelper.getInstance().getLocaleString( InspectionSpecs.getActivityInstance(), R.string.Label_Name, R.string.insp_name, nameDescIcon, locInfoMainLayout));
            txtRequestorContact.setText(LocalizationHelper.getInstance().getLocaleString( InspectionSpecs.getActivityInstance(), R.string.Label_Contact, R.string.contact, contactDescIcon, locInfoMainLayout));
            dealerMailTxt.setText(LocalizationHelper.getInstance().getLocaleString( InspectionSpecs.getActivityInstance(), R.string.Label_DealerMail, R.string.insp_dealer_mail));
            btnSave.setText(LocalizationHelper.getInstance().getLocaleString( InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
        }catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Leaving the page writes the widget values into the form so the other pages and save see
     * them, then shows the left arrow for the next page.
     */
    @Override
    public void onPause() {
        super.onPause();
        assignValuesToGlobalReference();
        InspectionNewActivity.getInstance().leftArrowIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Marks this fragment as current for NavigationHandler, hides the left arrow again and
     * redisplays any server validation messages kept by the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionNewActivity.getInstance().leftArrowIcon.setVisibility(View.INVISIBLE);
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
    }

    /**
     * Handles the options menu. Each known item returns true, even when its action is skipped
     * because the form has no ID. Unknown items return false. Save, submit and inspect write the
     * widgets into the form first. Quote, approve, sales order, claim and every print item require
     * a saved form (non-null ID).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        final int selectedItemId = item.getItemId();
        if (selectedItemId == R.id.saveItem) {
            saveInspectionData();
            return true;
        } else if (selectedItemId == R.id.submit) {
            submitInspectionData();
            return true;
        } else if (selectedItemId == R.id.inspectItem) {
            // The form is updated from the widgets before inspecting. A saved form also has
            // getChangedInspectionForm called before doInspection.
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null)
            {
                InspectionActionHandler.getInstance().getChangedInspectionForm( inspectionForm );
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else{
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
            return true;
        }else if (selectedItemId == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        }else if (selectedItemId == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        }else if (selectedItemId == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;
        }
        else if (selectedItemId == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // Approve changes the status to "Approved" and then follows the normal save path,
                // which writes the widgets back before saving.
                inspectionForm.setInspectionStatus("Approved");
                saveInspectionData();
            }
            return true;
        }
        else if (selectedItemId == R.id.createSO) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm,false);
            }
            return true;
        }
        else if (selectedItemId == R.id.createClaim) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm,false);
            }
            return true;
        }else if (selectedItemId == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity)getActivity(),inspectionForm);
            return true;
        }else if (selectedItemId == R.id.printPdf) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                // The three print variants use the same endpoint and differ only in flags.
                // printPdf sends none, printBlankPdf sets printBlankPdf, printFilterForm sets
                // filterPdf and printFullForm sets fullPdf, with the other flags set false.
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }else if (selectedItemId == R.id.printBlankPdf) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }else if (selectedItemId == R.id.printFilterForm) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", false);
                bundle.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }else if (selectedItemId == R.id.printFullForm) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", false);
                bundle.putBoolean("filterPdf", false);
                bundle.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
            }
            return true;
        }
        else{
            return false;
        }
   }

    /**
     * Copies the requestor from the form into the widgets and picks the initial contact icon
     * state. The type spinner selects the first catalog entry whose code matches the requestor
     * type code, ignoring case. The code and name are copied when present, and the contact phone
     * and email go into the dealer fields.
     */
    private void setData() {
        try {
            if(inspectionForm != null && inspectionForm.getRequestor()!=null){
                if(inspectionForm.getRequestor().getTypeCode()!=null && locationTypeCatalogEntryCaches!=null && locationTypeCatalogEntryCaches.size()>0 ) {
                    for (int j = 0; j < locationTypeCatalogEntryCaches.size(); j++) {
                        if(locationTypeCatalogEntryCaches.get(j)!=null && locationTypeCatalogEntryCaches.get(j).getEntryCode()!=null
                                && inspectionForm.getRequestor().getTypeCode().equalsIgnoreCase(locationTypeCatalogEntryCaches.get(j).getEntryCode())) {
                            locTypeSpinner.setSelection(j);
                            break;
                        }
                        }
                }
                if(inspectionForm.getRequestor().getCode()!=null){
                    locRefEditTxt.setText(inspectionForm.getRequestor().getCode());
                }
                if(inspectionForm.getRequestor().getName()!=null){
                    requestorNameValue.setText(inspectionForm.getRequestor().getName());
                }
                if(inspectionForm.getRequestor().getRequestorContact()!=null){
                    if(inspectionForm.getRequestor().getRequestorContact().getPhone()!=null){
                        dealerContactEditTxt.setText(inspectionForm.getRequestor().getRequestorContact().getPhone());
                    }
                    if(inspectionForm.getRequestor().getRequestorContact().getEmail()!=null){
                        dealerMailEditTxt.setText(inspectionForm.getRequestor().getRequestorContact().getEmail());
                    }
                }
                // Icon state before any contact is considered: add and search for a "dealer"
                // requestor with a non-empty code or for the "csmd" tenant, otherwise search only.
                if("dealer".equalsIgnoreCase(inspectionForm.getRequestor().getTypeCode()) && inspectionForm.getRequestor().getCode() != null && !inspectionForm.getRequestor().getCode().equalsIgnoreCase("")){
                    enableAddSearchOpertaionIcons();
                }
                else if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase( "csmd" ) ){
                    enableAddSearchOpertaionIcons();
                }
                else{
                    enableOnlySearchIcon();
                }
                // A contact with a non-empty first name overrides the state above. Its details are
                // shown and all operations are enabled.
                if ( inspectionForm.getRequestor().getRequestorContact() != null && inspectionForm.getRequestor().getRequestorContact().getFirstName() != null && !inspectionForm.getRequestor().getRequestorContact().getFirstName().toString().isEmpty() ){
                        enableSelectedAddress();
                        enableAllOpertaionIcons();
                }
            }
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the widgets back into the requestor: the selected type code, the reference text (even
     * when empty) and the name text. It also ensures the contact is not null. It does nothing when
     * the form or requestor is missing, and any exception is printed and ignored.
     */
    private void assignValuesToGlobalReference() {
        try {
                if(inspectionForm != null && inspectionForm.getRequestor()!=null){
                    // getSelectedItemPosition is checked against -1 so a spinner with no selection
                    // keeps the previous type code.
                    if ( locTypeSpinner.getSelectedItemPosition() >= 0 && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
                              && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()
                              && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
                               && inspectionForm!=null && inspectionForm.getRequestor()!=null ){
                        inspectionForm.getRequestor().setTypeCode(locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    inspectionForm.getRequestor().setCode(locRefEditTxt.getText().toString());
                    if(requestorNameValue.getText()!=null){
                        inspectionForm.getRequestor().setName(requestorNameValue.getText().toString());
                    }
                    // Later code reads contact fields through getRequestorContact, so an empty
                    // contact is installed instead of leaving it null.
                    if(inspectionForm.getRequestor().getRequestorContact()==null){
                        inspectionForm.getRequestor().setRequestorContact(new EntityContact());
                    }
                }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
    /**
     * Resolves the display name for the typed reference under the selected type. Only the
     * MizeResponse callback does anything: on SUCCESS the items are re-parsed as a BusinessEntity
     * array and the first one's localized name is shown. Failures leave the name unchanged.
     */
    private void getRequestorName() {
        try {
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {

                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        String itemObjectJson = gson.toJson(mizeResponse.getItems());
                        if (itemObjectJson != null) {
                            BusinessEntity[] businessEntities = gson.fromJson(itemObjectJson, BusinessEntity[].class);
                            if (businessEntities != null && businessEntities.length > 0) {
                                updateRequestorName(businessEntities[0]);
                            }
                        }

                    }
                }
            };
            String typeCode = null;
            String code = null;
            if(locationTypeCatalogEntryCaches!=null && locationTypeCatalogEntryCaches.size()>0){
                if(locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()) {
                    typeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
                }
            }
            // toString on the field text does not return null, so the lookup runs whenever a type
            // code was found, including with an empty code.
            code = locRefEditTxt.getText().toString();
            if (typeCode != null && code != null) {
                Bundle inputs = new Bundle();
                inputs.putString("code", code);
                inputs.putString("typeCode", typeCode);
                new RetrieveBusinessEntity(businessEntityListener).getBusinessEntity( InspectionSpecs.getActivityInstance(), inputs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Updates the label only when the first localized entry has a name. Otherwise the current text
     * is kept.
     */
    private void updateRequestorName(BusinessEntity businessEntity) {
        if(businessEntity!=null && businessEntity.getIntl()!=null && businessEntity.getIntl().size()>0 && businessEntity.getIntl().get(0).getName()!=null){
            requestorNameValue.setText(businessEntity.getIntl().get(0).getName());
        }
    }
    /**
     * Fetches the child business entities of the logged-in user's company, identified by the
     * session company code and type code. On SUCCESS they are filtered into the location-number
     * arrays. On another status the reply's meta goes to the handler's failure handling. Without a
     * session, company or both codes, no request is made.
     */
    private void getRequestorCodes() {
        try{
            ChildBEListener childBEListener = new ChildBEListener() {
                @Override
                public void onChildBETaskStarted() {

                }

                @Override
                public void onChildBETaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String itemObjectJson = gson.toJson(mizeResponse.getItems());
                            if (itemObjectJson != null) {
                                BusinessEntity[] businessEntities = gson.fromJson(itemObjectJson, BusinessEntity[].class);
                                handleChildBESuccess(businessEntities);
                            }

                        } else {
                            InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            };
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
            if (userSessionInfo != null) {
                BusinessEntity businessEntity = userSessionInfo.getCompany();
                if (businessEntity != null && businessEntity.getTypeCode() != null && businessEntity.getCode() != null) {
                    Bundle inputs = new Bundle();
                    inputs.putString("code", businessEntity.getCode());
                    inputs.putString("typeCode", businessEntity.getTypeCode());
                    RetrieveChildBusinessEntity retrieveChildBusinessEntity = new RetrieveChildBusinessEntity(childBEListener);
                    retrieveChildBusinessEntity.getChildBusinessEntity( InspectionSpecs.getActivityInstance(), inputs);
                }
            }
        }catch ( Exception ex ){ex.printStackTrace();}
    }
    /**
     * Builds the location-number arrays from the children whose type code matches the selected
     * location type, ignoring case. The first pass counts matches so the arrays can be sized. The
     * second pass fills them from index 1. For example, children typed [dealer, store, dealer]
     * with "dealer" selected give count 2 and locationNoCodes = ["", code of child 1, code of
     * child 3]. A null or empty result leaves the arrays unchanged.
     */
    private void handleChildBESuccess(BusinessEntity[] businessEntities){
        try {
            if (businessEntities != null && businessEntities.length > 0) {
                int count = 0;
                for (int i = 0; i < businessEntities.length; i++) {
                    if (businessEntities[i] != null && businessEntities[i].getTypeCode() != null
                            && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
                            && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()
                            && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
                            && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntities[i].getTypeCode())) {
                        count += 1;
                    }
                }
                // Slot 0 stays empty for the "nothing selected" entry
                InspectionActionHandler.getInstance().locationNoCodes = new String[count+1];
                // The type-code array has the same length and layout as the code array, so index i
                // of one describes index i of the other.
                InspectionActionHandler.getInstance().locationNoTypeCodes = new String[count+1];
                InspectionActionHandler.getInstance().locationNoCodes[0] = "";
                InspectionActionHandler.getInstance().locationNoTypeCodes[0] = "";
                count = 0;
                for (int i = 0; i < businessEntities.length; i++) {
                    if (businessEntities[i] != null && businessEntities[i].getTypeCode() != null
                            && locationTypeCatalogEntryCaches != null && locationTypeCatalogEntryCaches.size() > 0
                            && locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()
                            && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()) != null
                            && locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntities[i].getTypeCode())) {
                        // Writes at count + 1 because slot 0 is reserved. After the loop, count
                        // equals the number of matches from the first pass.
                        InspectionActionHandler.getInstance().locationNoCodes[count + 1] = businessEntities[i].getCode();
                        InspectionActionHandler.getInstance().locationNoTypeCodes[count + 1] = businessEntities[i].getTypeCode();
                        count += 1;
                        }
                    }
                // Rebinds the spinner so it shows the new codes.
                setAdapterForLocationNoSpinner();
                }
            }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Binds locationNoSpinner directly to locationNoCodes, so spinner positions equal array
     * indexes. It then selects the first code matching the requestor code, ignoring case. With no
     * match, the spinner keeps its default first position, the empty slot.
     */
    private void setAdapterForLocationNoSpinner(){
        try{
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance()
                    ,R.layout.custom_spinner_layout,InspectionActionHandler.getInstance().locationNoCodes);
            locationNoSpinner.setAdapter(spinnerArrayAdapter);
            if(inspectionForm!=null && inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getCode()!=null
                    && InspectionActionHandler.getInstance().locationNoCodes != null && InspectionActionHandler.getInstance().locationNoCodes.length > 0 ){
                for(int i = 0;i < InspectionActionHandler.getInstance().locationNoCodes.length;i++){
                    if(inspectionForm.getRequestor().getCode().equalsIgnoreCase(InspectionActionHandler.getInstance().locationNoCodes[i])){
                        locationNoSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Loads the location-type catalog named by the "catalog_location_type" entity property and
     * keeps the entries of the first catalog returned. It adds the empty values through
     * CatalogUtils and, for technician and dealer groups, drops "store" entries. It then binds the
     * spinner at its default position. Without the property, the list stays empty and the spinner
     * gets no adapter.
     */
    private void setLocationTypeSpinnerValues() {
        try {
            locationTypeCatalogEntryCaches = new ArrayList<>();
            if (InspectionSpecs.getInstance().entityProperties != null &&
                    InspectionSpecs.getInstance().entityProperties.getProperty("catalog_location_type") != null) {
                List<CatalogItem> catalogList = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_location_type"));
                if (catalogList != null && catalogList.size() != 0) {
                    locationTypeCatalogEntryCaches.addAll(catalogList.get(0).getCatalogEntryCaches());
                }
                    // addEmptyValues returns the list that is kept, so the spinner and all index
                    // lookups use the list with the empty values included.
                    locationTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(locationTypeCatalogEntryCaches);
                // Users in the "company" group keep every type. Other groups go through the loop,
                // but only "technician" and "dealer" lose "store" entries.
                if (!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).trim().equalsIgnoreCase("company") && locationTypeCatalogEntryCaches!=null
                        && locationTypeCatalogEntryCaches.size() > 0 ){
                    Iterator<CatalogEntryCaches> iterator = locationTypeCatalogEntryCaches.iterator();
                    while (iterator.hasNext()) {
                        CatalogEntryCaches loopCatalogEntryCaches = iterator.next();
                       if ( loopCatalogEntryCaches != null && ( CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).equalsIgnoreCase("technician")
                                                             || CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).equalsIgnoreCase("dealer")
                                                             )
                                                             && loopCatalogEntryCaches.getEntryCode().equalsIgnoreCase("store")){
                               // Removing through the iterator avoids a
                               // ConcurrentModificationException while walking the list.
                               iterator.remove();
                      }
                    }
                }
                    if ( locTypeSpinner != null ) {
                        CatalogAdapter adapter = new CatalogAdapter(InspectionSpecs.getInstance().getActivityInstance(),
                                locationTypeCatalogEntryCaches);
                        locTypeSpinner.setAdapter(adapter);
                        locTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(locationTypeCatalogEntryCaches));
                       // On the "csmd" tenant, the first "Customer" entry is selected when
                       // present, and the type spinner is then locked with its icon hidden, so the
                       // type cannot be changed there.
                       if ( CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                           && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase( "csmd" ) && locationTypeCatalogEntryCaches != null  && locationTypeCatalogEntryCaches.size() > 0 ){
                            for ( int i = 0;i < locationTypeCatalogEntryCaches.size();i++ ) {
                                if ( locationTypeCatalogEntryCaches.get( i ) != null  && locationTypeCatalogEntryCaches.get( i ).getEntryCode() != null
                                     && locationTypeCatalogEntryCaches.get( i ).getEntryCode().equalsIgnoreCase( "Customer" ) ) {
                                        locTypeSpinner.setSelection( i );
                                     break;
                                }
                            }
                       locTypeSpinner.setEnabled( false );
                       locTypeSpinnerIcon.setVisibility( View.GONE );
                      }
                }
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
     }

   /**
    * Shows the action bar spinner area, sets the localized title and makes the back arrow return
    * to the summary fragment.
    */
   private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(
                InspectionSpecs.getInstance().activityInstance, R.string.Label_Location_Info, R.string.LOCATION_INFORMATION_TITLE ));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });
    }

    /**
     * Looks up every view and applies the icon typeface to the text icons. It pairs the reference,
     * contact and mail fields with their clear buttons and brands the save button. On the "csmd"
     * tenant, reference editing is disabled and its search and clear icons are hidden.
     */
    private void initializeViews(View view)
    {
        locInfoMainLayout = view.findViewById(R.id.locInfoMainLayout);
        locTypeSpinnerIcon = (TextView) view.findViewById(R.id.locTypeSpinnerIcon);
        locTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        locationNoSpinnerIcon = (TextView) view.findViewById(R.id.locationNoSpinnerIcon);
        locationNoSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        locTypeSpinner = (Spinner) view.findViewById(R.id.locTypeSpinner);
        locationNoSpinner = (Spinner) view.findViewById(R.id.locationNoSpinner);
        requestorNameValue = (TextView) view.findViewById(R.id.requestorNameValue);
        dealerContactEditTxt = (EditText) view.findViewById(R.id.dealerContactEditTxt);
        dealerMailEditTxt = (EditText) view.findViewById(R.id.dealerMailEditTxt);
        dealer_contact__et_close_btn = (TextView) view.findViewById(R.id.dealer_contact__et_close_btn);
        dealer_mail__et_close_btn = (TextView) view.findViewById(R.id.dealer_mail__et_close_btn);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        typeTxt =  (TextView) view.findViewById(R.id.typeTxt);
        locationNoTxt = (TextView) view.findViewById(R.id.locationNoTxt);
        nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        dealerContactTxt = (TextView) view.findViewById(R.id.dealerContactTxt);
        dealerMailTxt = (TextView) view.findViewById(R.id.dealerMailTxt);
        txtRequestorContact = (TextView) view.findViewById(R.id.txtRequestorContact);
        txtEmailField= (TextView) view.findViewById(R.id.txtEmailField);
        txtFirstNameField= (TextView) view.findViewById(R.id.txtFirstNameField);
        txtLastNameField= (TextView) view.findViewById(R.id.txtLastNameField);
        txtPhoneField= (TextView) view.findViewById(R.id.txtPhoneField);
        txtMobileField= (TextView) view.findViewById(R.id.txtMobileField);
        txtprefContactMethod=(TextView) view.findViewById(R.id.txtprefContactMethod);
        txtEmailValue= (TextView) view.findViewById(R.id.txtEmailValue);
        txtFirstNameValue= (TextView) view.findViewById(R.id.txtFirstNameValue);
        txtLastNameValue=(TextView) view.findViewById(R.id.txtLastNameValue);
        txtPhoneValue=(TextView) view.findViewById(R.id.txtPhoneValue);
        txtMobileValue= (TextView) view.findViewById(R.id.txtMobileValue);
        txprefContactMethodValue= (TextView) view.findViewById(R.id.txprefContactMethodValue);
        requestorContactvalidation= (TextView) view.findViewById(R.id.requestorContactvalidation);
        locationNoValidation=(TextView) view.findViewById(R.id.locationNoValidation);
        ll_contact=(LinearLayout) view.findViewById(R.id.ll_contact);
        ll_contact_details=(LinearLayout) view.findViewById(R.id.ll_contact_details);
        ll_contact_email=(LinearLayout) view.findViewById(R.id.ll_contact_email);
        ll_contact_firstname=(LinearLayout) view.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname=(LinearLayout) view.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone=(LinearLayout) view.findViewById(R.id.ll_contact_phone);
        ll_contact_mobile=(LinearLayout) view.findViewById(R.id.ll_contact_mobile);
        ll_prefContactMethod=(LinearLayout) view.findViewById(R.id.ll_prefContactMethod);
        rl_requester_contact_tools = (RelativeLayout) view.findViewById(R.id.rl_requester_contact_tools);
        et_contact_criteria = (EditText) view.findViewById(R.id.et_contact_criteria);
        txt_remove_address_icon = (TextView) view.findViewById(R.id.txt_remove_address_icon);
        txt_remove_address_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_edit_address_icon = (TextView) view.findViewById(R.id.txt_edit_address_icon);
        txt_edit_address_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_add_address_icon = (TextView) view.findViewById(R.id.txt_add_address_icon);
        txt_add_address_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_contact_search = (TextView) view.findViewById(R.id.txt_contact_search);
        txt_contact_search.setTypeface(InspectionSpecs.getInstance().typeFace);
        ll_locationNoSpinner = (LinearLayout) view.findViewById(R.id.ll_locationNoSpinner);
        locRefSearchLayout = (LinearLayout) view.findViewById(R.id.locRefSearchLayout);
        locRefEditTxt = (EditText) view.findViewById(R.id.locRefEditTxt);
        locNoSearchIcon = (TextView) view.findViewById(R.id.locNoSearchIcon);
        locNoSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        cusTypeDescIcon = (TextView) view.findViewById(R.id.cusTypeDescIcon);
        cusTypeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        locNoDescIcon = (TextView) view.findViewById(R.id.locNoDescIcon);
        locNoDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        nameDescIcon = (TextView) view.findViewById(R.id.nameDescIcon);
        nameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        contactDescIcon = (TextView) view.findViewById(R.id.contactDescIcon);
        contactDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        loc_ref_et_close_btn = (TextView) view.findViewById(R.id.loc_ref_et_close_btn);
        loc_ref_et_close_btn.setTypeface(InspectionSpecs.getInstance().typeFace);
        // Clear watcher pairing: the close button clears the reference field. That change can also
        // reach the reference watcher in onCreateView, where an empty text starts a lookup.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(locRefEditTxt,loc_ref_et_close_btn,InspectionSpecs.getInstance().typeFace);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.getInstance().activityInstance,btnSave);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(dealerContactEditTxt,dealer_contact__et_close_btn,InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(dealerMailEditTxt,dealer_mail__et_close_btn,InspectionSpecs.getInstance().typeFace);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase( "csmd" ))
        {
          locNoSearchIcon.setVisibility(View.GONE);
          loc_ref_et_close_btn.setVisibility(View.GONE);
          locRefEditTxt.setEnabled( false );
        }
    }
     /**
      * True when the user's group name equals "technician", ignoring case.
      */
     private  boolean isTechnician(){
        if(CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance()).equalsIgnoreCase("technician")){
            return true;
        }return false;
     }
    /**
     * True when the user's group name equals "company", ignoring case.
     */
    private  boolean isAdmin(){
        if(CommonUtilities.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance()).equalsIgnoreCase("company")){
            return true;
        }return false;
    }

    /**
     * Set in the constructor. It is used to hide the keyboard from the reference field after the
     * watcher starts a lookup.
     */
    InputMethodManager imm;
    /**
     * Opens the business-entity lookup screen filtered by the typed reference (CONTAINS) and the
     * location type codes (IN), against "insp_lookup.db". The chosen row comes back under 31015.
     * Unlike the contact search, an empty joined type list is sent as an empty string rather than
     * "NONE".
     */
    protected void getLocationRef()
    {
        SearchRequest searchRequest = new SearchRequest();
        try
        {
            List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute textAttribute = new SearchRequestAttribute();
            textAttribute.setName( "search_text" );
            textAttribute.setValue(locRefEditTxt.getText().toString());
            textAttribute.setCondition( "CONTAINS" );
            attributeList.add( textAttribute );
            SearchRequestAttribute LocationType = new SearchRequestAttribute();
            LocationType.setName( "master_TypeCode" );

            if (locationTypeCatalogEntryCaches != null  )
            {
                String  selectedTypeCode = locationTypeCatalogEntryCaches.get( locTypeSpinner.getSelectedItemPosition() ).getEntryCode();
                if(selectedTypeCode.equalsIgnoreCase( "" )) {
                    String locationTypes = "";
                    if ( locationTypeCatalogEntryCaches.size() > 0 ){
                        // Same join as in getRequesterContacts: every entry code from index 1
                        // onward, comma-separated, with the trailing comma removed.
                        for ( int i = 1;i < locationTypeCatalogEntryCaches.size();i++ )
                        {
                            locationTypes = locationTypes + locationTypeCatalogEntryCaches.get( i ).getEntryCode() + ",";
                        }
                        if ( !locationTypes.isEmpty() ) locationTypes = locationTypes.substring( 0,locationTypes.length() - 1 );
                    }
                    LocationType.setValue( locationTypes );
                }else
                {
                    LocationType.setValue( selectedTypeCode );
                }
            }
            LocationType.setCondition( "IN" );
            attributeList.add( LocationType );
            searchRequest.setAttributes( attributeList );
            searchRequest.setEntityName( "BusinessEntityLookup" );
            Intent intent = new Intent( InspectionSpecs.getInstance()
                    .getActivityInstance(), LookupSearchResultDisplayActivity.class );
            Bundle b = new Bundle();
            b.putString( "type_of_search", "lookup_search" );
            b.putString( "dbName", "insp_lookup.db" );
            b.putString( "search_request", new Gson().toJson( searchRequest ) );
            b.putString( "json_name", CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets( InspectionSpecs.getInstance()
                            .getActivityInstance(), LABEL_LOOKUP_SEARCH_LOC_REF_JSON ) );
            // Both branches use the same icon font string and differ only in the title resource.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
                b.putString( "sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                b.putString( "sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            }else {
                b.putString( "sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                b.putString( "sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }

            intent.putExtras( b );
            startActivityForResult( intent, 31015 );
        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Takes the "master_Code" attribute of the chosen row (the last one if repeated, "" if
     * absent), puts it in the reference field and looks up its entity. Setting the text can also
     * trigger the reference watcher's basic-details lookup.
     */
    public void updateLocationRef(HomeList homeList){
        try{
            Attributes[] attributes = homeList.getAttributes();
            String reference = "";
            for(int i =0; i < attributes.length;i++){
                String attributeName =  attributes[i].getName();
                String attributeValue = attributes[i].getValue();
                switch (attributeName){
                    case "master_Code" :
                        reference = attributeValue;
                        break;
                }
            }
            locRefEditTxt.setText(reference);
            getBusinessEntity(reference);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Looks up an entity by code and the selected type code, then updates the name, the invoice
     * business-entity ID and the contact icons. It uses the same rules as the location-number
     * spinner listener. No lookup is made when the catalog is empty or the code is null.
     */
    public void getBusinessEntity( String code ) {
        try {
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {
                }
                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                    if(businessEntity!=null){
                        InspectionActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
                        if(businessEntity.getIntl()!=null && businessEntity.getIntl().size()>0) {
                            if (businessEntity.getIntl().get(0).getName() != null) {
                                requestorNameValue.setText(businessEntity.getIntl().get(0).getName());
                                if(ContactHandler.getInstance().isBusinessEntityContactCanAdd( InspectionSpecs.getActivityInstance(), locationTypeCatalogEntryCaches.get
                                        ( locTypeSpinner.getSelectedItemPosition() ).getEntryCode(), InspectionActionHandler.getInstance().getInvoiceBEId() )) {
                                    if ( inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorContact() != null
                                                                                && inspectionForm.getRequestor().getRequestorContact().getPreferredContactMethod()!=null && inspectionForm.getRequestor().getRequestorContact().getFirstName() != null ) {
                                        enableAllOpertaionIcons();
                                    } else {
                                        enableAddSearchOpertaionIcons();
                                    }
                                } else {
                                    enableOnlySearchIcon();
                                }
                            }
                        }else{
                            InspectionActionHandler.getInstance().setInvoiceBEId("");
                        }
                    }
                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                      // A non-SUCCESS status blanks the name and leaves only the search icon.
                      if(!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                          enableOnlySearchIcon();
                          requestorNameValue.setText("");
                      }
                }
            };
            String typeCode = null;
            if(locationTypeCatalogEntryCaches!=null && locationTypeCatalogEntryCaches.size()>0){
                if(locationTypeCatalogEntryCaches.size() >= locTypeSpinner.getSelectedItemPosition()) {
                    typeCode = locationTypeCatalogEntryCaches.get(locTypeSpinner.getSelectedItemPosition()).getEntryCode();
                }
            }
            if (typeCode != null && code != null) {
                Bundle inputs = new Bundle();
                inputs.putString("code", code);
                inputs.putString("typeCode", typeCode);
                new RetrieveBusinessEntity(businessEntityListener).getBusinessEntity( InspectionSpecs.getActivityInstance(), inputs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the form. Widget values are written back and the location error is hidden first. A
     * form that already has an ID also has getChangedInspectionForm called before saving, while a
     * new form is saved directly.
     */
    public void saveInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if(inspectionForm != null && inspectionForm.getId() !=null){
            InspectionActionHandler.getInstance().getChangedInspectionForm( inspectionForm );
            InspectionActionHandler.getInstance().saveInspectionForm( inspectionForm);
        }else{
            InspectionActionHandler.getInstance().saveInspectionForm( inspectionForm);
        }
    }
    /**
     * Same sequence as saving, but ends in submitInspectionForm.
     */
    public void submitInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if(inspectionForm != null && inspectionForm.getId() !=null){
            InspectionActionHandler.getInstance().getChangedInspectionForm( inspectionForm );
            InspectionActionHandler.getInstance().submitInspectionForm( inspectionForm);
        }else{
            InspectionActionHandler.getInstance().submitInspectionForm( inspectionForm);
        }
    }
    /**
     * Hides the location error label. Server messages shown again through the handler can make it
     * visible again.
     */
    public void resetAllFieldValidations(){
        locationNoValidation.setVisibility(View.GONE);
    }

}
