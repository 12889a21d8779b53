/*
 * Lets the user compose an SMS to a phone number and save it as an activity on an entity, using
 * the shared EntityActivity host for its title bar and buttons. onCreateView reads the arguments
 * bundle, binds the views, fills the country-code spinner from the IsdCodes catalog, prefills the
 * number and applies feature and client switches. The contacts picker returns the chosen number
 * through onActivityResult. onCreateOptionsMenu turns the host's filter icon into the send button.
 * Its click checks the phone and body, builds a domain EntityActivity holding a Notification,
 * serializes it with Gson and passes it to EntityActivityHandler, reading the entity details from
 * the bundle kept in extras.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class EANewTextFragment extends Fragment {
    TextView txt_text_new_phone;
    EditText edt_text_new_phone;
    TextView txt_body_new_text;
    EditText edt_text_new_body;
    LinearLayout ll_body_section;
    TextView contactsIcon;
    Typeface typeface_images;

    TextView textCountryCodeSpinnerIcon;
    Spinner textCountryCodeSpinner;
    /**
     * Entries of the first IsdCodes catalog. The same list backs the spinner adapter, so a spinner
     * position indexes this list directly; it stays empty when no catalog is found.
     */
    ArrayList<CatalogEntryCaches> CountryCodeCatalogEntryCaches;
    /**
     * Fragment arguments, kept so the send handler can read entityType, entityId, entityCode and
     * entityStatus long after onCreateView; phNumber and isCustomerContact are also read from it.
     */
    Bundle extras;
    InputMethodManager inputMethodManager;
    LinearLayout ll_cntry_code_section;
    LinearLayout ll_phone_section;
    TextView txt_country_code;
    /**
     * Optional "version" argument; when non-empty it is parsed as a long and sent as the activity
     * version, so a non-numeric value would throw at send time.
     */
    String bomVersion;
    /**
     * Set from IS_PARTS_CATALOG; when true the saved activity gets no "External" sub-type.
     */
    boolean isFromPartsCatalog = false;

    /**
     * Binds the views from the inflated layout and gives the two icon views the icon font, so it
     * must run after typeface_images is loaded.
     */
    private void initViews(View view) {
        ll_cntry_code_section = view.findViewById(R.id.ll_cntry_code_section);
        ll_phone_section = view.findViewById(R.id.ll_phone_section);
        ll_body_section = view.findViewById(R.id.ll_body_section);
        txt_country_code = view.findViewById(R.id.txt_country_code);
        txt_text_new_phone = view.findViewById(R.id.txt_text_new_phone);
        txt_body_new_text = view.findViewById(R.id.txt_body_new_text);
        textCountryCodeSpinnerIcon = view.findViewById(R.id.textCountryCodeSpinnerIcon);
        textCountryCodeSpinner = view.findViewById(R.id.textCountryCodeSpinner);
        edt_text_new_phone = view.findViewById(R.id.edt_text_new_phone);
        edt_text_new_body = view.findViewById(R.id.edt_text_new_body);
        contactsIcon = view.findViewById(R.id.contactsIcon);

        contactsIcon.setTypeface(typeface_images);
        textCountryCodeSpinnerIcon.setTypeface(typeface_images);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea_new_text, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Icon font loaded from the host's assets; the contacts and spinner icons and the save
        // glyph are drawn with it.
        typeface_images = Typeface.createFromAsset(EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        extras = getArguments();
        if (extras != null) {
            // Reads the same bundle through getArguments() again; a missing IS_PARTS_CATALOG key
            // yields false.
            isFromPartsCatalog = getArguments().getBoolean("IS_PARTS_CATALOG");
            bomVersion = getArguments().getString("version");
        }
        initViews(view);
        EntityActivity.getInstance().text_actionbar_title.setText("Text");

        // The back arrow belongs to the shared host, so each fragment rebinds it; here it simply
        // delegates to the host's back handling.
        EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityActivity.getInstance().onBackPressed();
            }
        });
        // Required for onCreateOptionsMenu to be called, which is where the send button is wired.
        setHasOptionsMenu(true);

        // Fills the spinner before the icon listener below, which only opens the spinner's
        // dropdown.
        setCountryCodeSpinnerValues();
        textCountryCodeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCountryCodeSpinner.performClick();

            }
        });
        // Prefills the number passed by the caller under phNumber.
        edt_text_new_phone.setText(extras.getString("phNumber"));

        // Runs after the views are bound and prefilled, because it changes their visibility and
        // behaviour.
        conditionallyDisplayViews();

        contactsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 3331 is the one onActivityResult matches to read the picked number.
                startActivityForResult(intent, 3331);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (3331):
                // A cancelled pick or a result without a URI leaves the phone field unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri contactUri = data.getData();
                        // The picked row comes from Phone.CONTENT_URI, so it carries the NUMBER
                        // column; the first row's number replaces the field's text.
                        Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = cursor.getString(column);
                        cursor.close();
                        edt_text_new_phone.setText(number);
                    }
                }
                break;
        }
    }

    /**
     * Applies switches in order: the country-code row is hidden when
     * DISABLE_CNTRY_CODE_IN_TEXT_ACTIVITY is included, and the contacts icon is shown when
     * ENABLE_CONTACTS_DICTIONARY is included.
     */
    private void conditionallyDisplayViews() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_CNTRY_CODE_IN_TEXT_ACTIVITY")) {
            ll_cntry_code_section.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_CONTACTS_DICTIONARY")) {
            contactsIcon.setVisibility(View.VISIBLE);
        }
        // For this client the phone field works as a picker: it is not focusable, long-press is
        // consumed so no text selection appears, and a tap opens the contacts picker. For a
        // customer contact both the icon and the tap picker are disabled, so the prefilled number
        // stays fixed.
        if (Utils.getInstance().isAClient("HP")) {
            if (extras.getBoolean("isCustomerContact")) {
                contactsIcon.setVisibility(View.GONE);
            }
            edt_text_new_phone.setFocusable(false);
            edt_text_new_phone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            edt_text_new_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard using the body field's token, which belongs to the same
                    // window, before leaving for the picker.
                    inputMethodManager.hideSoftInputFromWindow(edt_text_new_body.getWindowToken(), 0);
                    if (!extras.getBoolean("isCustomerContact")) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, 3331);
                    }

                }
            });
            edt_text_new_phone.setHint(getActivity().getResources().getString(R.string.choose));
        }

    }

    /**
     * Replaces the phone label with the text LocalizationHelper resolves from the two resource
     * ids.
     */
    private void displayLocalLabels() {
        txt_text_new_phone.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_PHONE, R.string.ea_label_phone));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment is paused so it does not stay open over the next
        // screen.
        CommonUtilities.getInstance().hideSoftKeyboard(EntityActivity.getInstance());

    }

    /**
     * Rebuilds the list on each call and uses only the first catalog returned for IsdCodes; then
     * selects the position CatalogUtils reports as the catalog's default.
     */
    private void setCountryCodeSpinnerValues() {
        CountryCodeCatalogEntryCaches = new ArrayList<>();
        List<CatalogItem> CountryCodeCatalogItem = CatalogUtils.getInstance().getCatalogsFromDB("IsdCodes", EntityActivity.getInstance());

        if (CountryCodeCatalogItem != null && CountryCodeCatalogItem.size() != 0) {
            CountryCodeCatalogEntryCaches.addAll(CountryCodeCatalogItem.get(0).getCatalogEntryCaches());
        }
        CatalogAdapter CountryCodeCatalogAdapter = new CatalogAdapter(EntityActivity.getInstance(), CountryCodeCatalogEntryCaches);
        textCountryCodeSpinner.setAdapter(CountryCodeCatalogAdapter);
        textCountryCodeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(CountryCodeCatalogEntryCaches));

    }

    /**
     * Reuses the host's filter icon as the send button and hides the attachment icon. The icon
     * shows the save glyph from the icon font, or the plain word Send in the default typeface for
     * two clients.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        EntityActivity.getInstance().txt_filter_icon.setVisibility(View.VISIBLE);
        EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);

        EntityActivity.getInstance().txt_filter_icon.setText(EntityActivity.getInstance().getResources().getString(R.string.icon_save));
        if (Utils.getInstance().isAClient("Bluestar") || Utils.getInstance().isAClient("HP")) {
            EntityActivity.getInstance().txt_filter_icon.setText("Send");
            EntityActivity.getInstance().txt_filter_icon.setTypeface(Typeface.DEFAULT);
        }
        EntityActivity.getInstance().txt_filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number must be at least 10 characters; trim only strips the ends, so
                // "98765 4321" (10 characters) passes while "12345" fails. The country code is not
                // counted because it is added later.
                if (edt_text_new_phone.getText().toString() == null || edt_text_new_phone.getText().toString().isEmpty() || edt_text_new_phone.getText().toString().trim().length() < 10) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.CALL_VALID_PHONE_NUMBER), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body must contain something other than whitespace; "   " trims to length 0
                // and is rejected.
                if (edt_text_new_body.getText().toString() == null || edt_text_new_body.getText().toString().isEmpty() || edt_text_new_body.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.TEXT_VALID_BODY), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passes when the spinner has a selection or the catalog is empty; with an empty
                // catalog no country code is added.
                if (textCountryCodeSpinner.getSelectedItemPosition() >= 0 || CountryCodeCatalogEntryCaches.isEmpty()) {
                    // Saving happens only when entityCode, entityId and entityType were all
                    // passed; otherwise the click ends without any message.
                    if (extras != null && extras.getString("entityCode") != null && extras.getString("entityId") != null && extras.getString("entityType") != null) {
                        com.selvimex.domain.common.EntityActivity entityActivity = new com.selvimex.domain.common.EntityActivity();
                        entityActivity.setEntityType(extras.getString("entityType"));
                        // entityId arrives as a string and is parsed to a long.
                        entityActivity.setEntityId(Long.parseLong(extras.getString("entityId")));
                        entityActivity.setEntityCode(extras.getString("entityCode"));
                        entityActivity.setEntityStatus(extras.getString("entityStatus"));
                        entityActivity.setType("Sms");
                        if (!isFromPartsCatalog)
                            entityActivity.setSubType("External");
                        entityActivity.setNotify("Y");

                        Notification callNotification = new Notification();
                        callNotification.setType("Sms");
                        String entryCode = "";
                        // entryCode stays "" unless the selected catalog entry exists and has an
                        // entry code.
                        if (CountryCodeCatalogEntryCaches != null && CountryCodeCatalogEntryCaches.size() > 0 &&
                                CountryCodeCatalogEntryCaches.get(textCountryCodeSpinner.getSelectedItemPosition()) != null &&
                                CountryCodeCatalogEntryCaches.get(textCountryCodeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                            entryCode = CountryCodeCatalogEntryCaches.get(textCountryCodeSpinner.getSelectedItemPosition()).getEntryCode();
                        }
                        callNotification.setCode("Product_Share_Sms");
                        callNotification.setFormat("Text");
                        // The recipient is the entry code joined directly to the trimmed number,
                        // e.g. code "+1" and " 5551234567 " give "+15551234567".
                        callNotification.setNotificationTo(entryCode + edt_text_new_phone.getText().toString().trim());
                        callNotification.setEntityType(extras.getString("entityType"));

                        List<NotificationDefinition> notificationDefinitions = new ArrayList<>();
                        NotificationDefinition notificationDefinition = new NotificationDefinition();
                        // A single definition carries the body text as typed, without trimming.
                        notificationDefinition.setBody(edt_text_new_body.getText().toString());
                        notificationDefinitions.add(notificationDefinition);
                        callNotification.setDefns(notificationDefinitions);
                        if (bomVersion != null && !bomVersion.isEmpty()) {
                            entityActivity.setVersion(Long.parseLong(bomVersion));
                        }
                        entityActivity.setNotification(callNotification);
                        Gson gson = new Gson();
                        // The whole activity, including the nested notification, becomes one JSON
                        // string passed to the handler under postString.
                        String postString = gson.toJson(entityActivity);
                        Bundle postBundle = new Bundle();
                        postBundle.putString("postString", postString);
                        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                System.out.println("alex----save---" + mizeResponse);
                                // Success needs items, meta and a status equal to SUCCESS ignoring
                                // case. Then the dialog is shown, both fields are cleared and the
                                // host goes back. A failure with meta goes to the host's failure
                                // handler, and a null response or missing meta shows nothing.
                                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", "Saved Successfully", "Ok");

                                    edt_text_new_phone.setText("");
                                    edt_text_new_body.setText("");
                                    EntityActivity.getInstance().onBackPressed();
                                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
                                }
                            }
                        };

                        // Resets the filter selection and search criteria held by
                        // EntityActivityUtils before the save is started.
                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), postBundle, asyncTaskListener, false);
                        return;
                    }
                }

            }
        });

    }

}
