/*
 * Shows the signatures step of the product registration form, where a dealer signature and a
 * customer signature are loaded from the shared registration's attachments and can be captured
 * again. onCreateView wires up the host activity's action bar, the section header with its arrows,
 * spinner and five dots, the branding and the saved signatures, which Glide loads from the server
 * by file name. Tapping an edit icon records where that signature sits in the attachment list and
 * starts MZSignatureActivity. onActivityResult then shows the returned bytes, uploads them through
 * BitmapManager, and writes the server's file names into that attachment entry or a new one. The
 * attachment list edited here belongs to the same registration object that the options menu later
 * passes to save, submit and register.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewSignaturesFragment extends Fragment implements RegConstants {

    private LinearLayout ll_section_header, ll_section_mainlayout;
    private TextView txt_reg_section_page_indicator, ProdInfoHeaderTxt;
    private ActionBarSpinner tv_spinner;
    private TextView leftArrow, rightArrow;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    /**
     * Header data for this screen: sectionHeader supplies the header title, the screen number and
     * the left and right screen codes, while actionBarInfo supplies the summary items that fill
     * the section spinner and, when it has any, the action bar title.
     */
    private RegistrationSummeryItem sectionHeader;
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationHelper registrationHelper;
    public HashMap<String, String> attachmentsMap = new HashMap<String, String>();

    private ImageView imgDlrSignaure, imgcstmrSignaure;
    TextView txtDlrEditSignature, txtcstmrEditSignature;
    private BitmapManager bitmapManager;
    /**
     * Name of the signature file that was last loaded or uploaded; both signature types overwrite
     * it, so it only reflects the most recent one.
     */
    private String attachmentName;

    ProductRegistration productRegistration;
    /**
     * Working attachment list that the upload callbacks edit; onResume points it at the
     * registration's own list, or at a new list that setAttachments writes back after the first
     * upload.
     */
    List<EntityAttachment> attachments;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    ProductRegistration registrationFormObj = new ProductRegistration();

/**
 * Position in attachments where the dealer signature sits, or where a new one will be inserted;
 * setSignatureFromDomain sets it on load, getAttachmentPosition sets it on each edit tap, and the
 * 2019 upload callback reads it.
 */
private int dlrSignatureIndex = 0 ;
/**
 * Same role for the customer signature, read by the 2018 upload callback.
 */
private int cstmrSignatureIndex = 0 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_new_signatures, container, false);
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "signatures");
        // Shared registration held by ProductRegistrationDetails; getAttachmentPosition,
        // setSignatureFromDomain and onResume all read its attachments, so it has to be set before
        // any of them runs.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        bitmapManager = new BitmapManager(RegistrationSpecs.getInstance().getActivityInstance());

        // The order of these calls matters: intializeviews must find the edit views before the
        // click listeners below are attached, and setUpSectionHeader must create the arrows,
        // header text and dots before applyBranding styles them.
        setUpActionBar();
        intializeviews(view);
        setUpSectionHeader(view);

        // Without this the fragment is not asked about the options menu, and onOptionsItemSelected
        // would never receive the save, submit and status actions.
        setHasOptionsMenu(true);
        prePopulateData();

        txtDlrEditSignature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is fixed when the icon is tapped: it is the existing dealer entry if
                // there is one, otherwise the end of the list, so the result handler for request
                // code 2019 knows which entry to replace or where to insert.
                dlrSignatureIndex = getAttachmentPosition("DealerSignature");
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), MZSignatureActivity.class);
                startActivityForResult(intent, 2019);
            }
        });


        txtcstmrEditSignature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same lookup for the customer entry, used by the handler for request code 2018.
                cstmrSignatureIndex = getAttachmentPosition("CustomerSignature");
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), MZSignatureActivity.class);
                startActivityForResult(intent, 2018);
            }
        });
        initBrandPropertiesObject();
        applyBranding(view);
        // Loading the saved signatures also sets both signature indexes and the attachments field;
        // onResume, which runs later, replaces that field again.
        setRegistrationData();
        displayLocaleLabels(view);
        // In related-edit-new mode the edit icons keep the visibility the layout gives them; in
        // every other mode their visibility follows the registration status.
        if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
            checkForEditMode(view);
        }
        return view;
    }

    // Index of the attachment of the given type, or the end of the list when a new one has to be appended
    private int getAttachmentPosition(String type){
        // contains is 1 when an entry of this type is found, 2 when there is no match but some
        // non-null entry exists, and 0 otherwise. Example: types [Photo, DealerSignature] give 1
        // for DealerSignature and 2, the list size, for CustomerSignature. A null or empty type, a
        // null or empty list, or a list of only null entries leaves the result at 0.
        int contains = 0 , positionIndex = 0;

        if(type != null && !type.isEmpty()){
            if(productRegistration != null && productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0){
                for(int index = 0; index < productRegistration.getAttachments().size(); index++){
                    if(productRegistration.getAttachments().get(index) != null && productRegistration.getAttachments().get(index).getType() != null
                            && productRegistration.getAttachments().get(index).getType().equalsIgnoreCase(type)){
                        contains = 1;
                        positionIndex = index ;
                        break;
                    }
                }

                // The first scan found no match, so any non-null entry reaching this test has a
                // null or different type; in effect the scan only asks whether a non-null entry
                // exists.
                if(contains == 0){
                    for(int index = 0; index < productRegistration.getAttachments().size(); index++){
                        if(productRegistration.getAttachments().get(index) != null && (productRegistration.getAttachments().get(index).getType() == null ||
                                (productRegistration.getAttachments().get(index).getType() != null && !productRegistration.getAttachments().get(index).getType().equalsIgnoreCase(type)))){
                            contains = 2;
                            break;
                        }
                    }
                }

                // Returning the size makes List.add(index, item) in the upload callback place the
                // new entry last.
                if(contains == 2){
                    positionIndex = productRegistration.getAttachments().size();
                }
            }
        }
        return positionIndex;
    }


    // sets action bar items for registration flow.
    private void setUpActionBar() {
        // The title comes from actionBarInfo when it lists summary items, otherwise from
        // sectionHeader; in both cases it is looked up through LocalizationHelper by locale code,
        // with the plain title passed alongside.
        String title = null;
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        // Three hosts are driven through their static views: RegistrationRelatedActivity in any
        // related-form mode, RegistrationNewActivity when not in copy mode, and
        // RegistrationCopyActivity otherwise. The related check comes first, so it wins even when
        // copy mode is also set.
        if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {

            // The down spinner is shown and the up one hidden only for a new related form or a
            // related edit in new mode; in related edit-edit mode those views keep whatever state
            // they already have.
            if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
            }

            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(title);
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Show summery screen.
                    Fragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                    // In related mode the summary opens without clearing the back stack, unlike in
                    // the new and copy hosts below.
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                }
            });


            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap anywhere on the title opens the action bar dropdown.
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });

        } else if (!RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(title);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Show summery screen.

                    Fragment newReg = new NewRegistrationSummeryFragment();
                    // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every back
                    // stack entry before the summary fragment is opened; the copy host does the
                    // same.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newReg);
                }
            });

        } else {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(title);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Show summery screen.

                    Fragment newReg = new NewRegistrationSummeryFragment();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newReg);
                }
            });

        }
    }

    private void intializeviews(View view) {
        // The two edit controls are TextViews drawn with the icon font from the app's assets.
        // onCreateView attaches click listeners to them right after this method, so these fields
        // must be set here first.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        txtDlrEditSignature = (TextView) view.findViewById(R.id.txtDlrEditSignature);
        txtDlrEditSignature.setTypeface(iconFont);
        txtcstmrEditSignature = (TextView) view.findViewById(R.id.txtcstmrEditSignature);
        txtcstmrEditSignature.setTypeface(iconFont);

        imgDlrSignaure = (ImageView) view.findViewById(R.id.imgDlrSignaure);
        imgcstmrSignaure = (ImageView) view.findViewById(R.id.imgcstmrSignaure);
    }

    // Sets up the section header and its action including the spinner
    private void setUpSectionHeader(View view) {
        // The section header layout is inflated without a parent and appended to
        // ll_section_mainlayout. The arrows, page indicator and title come from that inflated
        // view, while the five dots are looked up in the fragment's own layout.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(addView);

        ll_section_header = (LinearLayout) addView.findViewById(R.id.ll_section_header);
        leftArrow = (TextView) addView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) addView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(iconFont);
        rightArrow.setTypeface(iconFont);

        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(iconFont);

        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(iconFont);

        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(iconFont);

        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(iconFont);

        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(iconFont);

        txt_reg_section_page_indicator = (TextView) addView.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView) addView.findViewById(R.id.txt_reg_section_header);

        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // save form data before navigating to another screen
                saveRegistrationData();
                // The left and right targets come from sectionHeader's screen codes, so the
                // neighbouring screens are set by the header data and not by this class.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // save form data before navigating to another screen
                saveRegistrationData();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });
        settingSectionHeaderSpinner(addView);
    }

    private void settingSectionHeaderSpinner(View addView) {
        tv_spinner = (ActionBarSpinner) addView.findViewById(R.id.spinner_reg_section_dropdown);

        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // The adapter lists actionBarInfo's summary items, and the selection handler below indexes
        // that same list by position.
        RegistrationActionBarChildSpinnerAdapter registrationActionBarChildSpinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());

        tv_spinner.setAdapter(registrationActionBarChildSpinnerAdapter);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an entry navigates to that entry's screen code; a null list, a null
                // entry or a null code does nothing.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    // Shows the action bar spinner of the hosting activity
    private void prePopulateData() {
        // Copy mode is checked first; every other mode, related modes included, goes to
        // RegistrationNewActivity.
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
    }

    /**
     * Decodes the returned bytes. Once the target view has been measured, the bitmap is scaled to
     * the view's exact width and height without filtering; before layout the measured size is 0,
     * so the bitmap is shown unscaled. Code 2019 targets the dealer view and 2018 the customer
     * view; any other code decodes the bytes but shows nothing.
     */
    private void updateSignature(byte[] byteArray, int code) {
        Bitmap myBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        if (code == 2019) {
            if (imgDlrSignaure.getMeasuredWidth() > 0 && imgDlrSignaure.getMeasuredHeight() > 0) {
                imgDlrSignaure.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, imgDlrSignaure.getMeasuredWidth(), imgDlrSignaure.getMeasuredHeight(), false));
            } else {
                imgDlrSignaure.setImageBitmap(myBitmap);
            }
        } else if (code == 2018) {
            if (imgcstmrSignaure.getMeasuredWidth() > 0 && imgcstmrSignaure.getMeasuredHeight() > 0) {
                imgcstmrSignaure.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, imgcstmrSignaure.getMeasuredWidth(), imgcstmrSignaure.getMeasuredHeight(), false));
            } else {
                imgcstmrSignaure.setImageBitmap(myBitmap);
            }
        }


    }

    /**
     * Request code 2019 is the dealer capture and 2018 the customer capture, matching the codes
     * started in onCreateView; a result other than RESULT_OK or a null intent does nothing. The
     * outer catch blocks print any exception or out-of-memory error thrown while decoding, scaling
     * or starting the upload, so it does not propagate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            if (requestCode == 2019 && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The signature screen returns the image as a byte array extra named imageBytes.
                byte[] byteArray = data.getByteArrayExtra("imageBytes");
                updateSignature(byteArray, 2019);
                // Reuses the dealer entry's name when the entry at dlrSignatureIndex is a dealer
                // signature, otherwise the default. The name is passed through
                // FileUtils.getNameBeforeFirstDot, and the extension jpg is given to uploadBitmap
                // separately.
                attachmentName = getSignatureName(dlrSignatureIndex, "DealerSignature", "DealerSignatureImage.jpg");
                //Uploading Signature image
                bitmapManager.uploadBitmap(RegistrationSpecs.getInstance().getActivityInstance(), byteArray, FileUtils.getNameBeforeFirstDot(attachmentName), "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {
                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                        // Only the first item of the response is read: Gson turns it into JSON so
                        // its fileName and generatedFileName fields can be read by key. fileName
                        // becomes the attachment name and generatedFileName its url, the same pair
                        // setSignatureFromDomain sends back to load the image.
                        String obj = new Gson().toJson(mizeResponse.getItems().get(0));
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(obj);
                            // When the index points inside the list, the entry there is
                            // overwritten and retyped, keeping any location it already had.
                            // Otherwise a new entry is inserted at the index, which
                            // getAttachmentPosition set to the list size. Only new entries get the
                            // current GPS position, and only when one is available.
                            if (attachments.size() > dlrSignatureIndex) {
                                attachments.get(dlrSignatureIndex).setName(jsonObject.getString("fileName"));
                                attachments.get(dlrSignatureIndex).setUrl(jsonObject.getString("generatedFileName"));
                                attachments.get(dlrSignatureIndex).setType("DealerSignature");
                            } else {
                                EntityAttachment attachment = new EntityAttachment();
                                attachment.setName(jsonObject.getString("fileName"));
                                attachment.setUrl(jsonObject.getString("generatedFileName"));
                                attachment.setType("DealerSignature");

                                Location location = GPSHandler.getInstance().getCurrentLocation();
                                if (location != null) {
                                    attachment.setLongitude(location.getLongitude());
                                    attachment.setLatitude(location.getLatitude());
                                }
                                attachments.add(dlrSignatureIndex, attachment);
                            }

                            // Writing the list back matters when onResume created a fresh list
                            // because the registration had none; otherwise it is already the
                            // registration's own list.
                            productRegistration.setAttachments(attachments);


                        } catch (JSONException e) {
                            // getString throws when a key is missing, so the remaining setters are
                            // skipped; an entry being overwritten may then already carry the new
                            // name but the old url.
                            e.printStackTrace();
                        }
                    }
                });

            } else if (requestCode == 2018 && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                byte[] byteArray = data.getByteArrayExtra("imageBytes");
                updateSignature(byteArray, 2018);
                // The name of this signature's existing entry is reused; otherwise the default
                // name is used.
                attachmentName = getSignatureName(cstmrSignatureIndex, "CustomerSignature", "CustomerSignatureImage.jpg");
                //Uploading Signature image
                bitmapManager.uploadBitmap(RegistrationSpecs.getInstance().getActivityInstance(), byteArray, FileUtils.getNameBeforeFirstDot(attachmentName), "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {
                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                        String obj = new Gson().toJson(mizeResponse.getItems().get(0));
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(obj);
                            // Same replace-or-insert rule as the dealer branch, using
                            // cstmrSignatureIndex and the type CustomerSignature.
                            if (attachments.size() > cstmrSignatureIndex) {
                                attachments.get(cstmrSignatureIndex).setName(jsonObject.getString("fileName"));
                                attachments.get(cstmrSignatureIndex).setUrl(jsonObject.getString("generatedFileName"));
                                attachments.get(cstmrSignatureIndex).setType("CustomerSignature");
                            } else {
                                EntityAttachment attachment = new EntityAttachment();
                                attachment.setName(jsonObject.getString("fileName"));
                                attachment.setUrl(jsonObject.getString("generatedFileName"));
                                attachment.setType("CustomerSignature");

                                Location location = GPSHandler.getInstance().getCurrentLocation();
                                if (location != null) {
                                    attachment.setLongitude(location.getLongitude());
                                    attachment.setLatitude(location.getLatitude());
                                }
                                attachments.add(cstmrSignatureIndex, attachment);
                            }

                            productRegistration.setAttachments(attachments);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }


        } catch (Exception e) {
            System.out.println("exception in adding photo: " + e.getMessage());
        } catch (OutOfMemoryError ee) {
            ee.printStackTrace();
        }
    }

    // Name of the existing attachment of the given type at index, or the default name
    private String getSignatureName(int index, String type, String defaultName) {
        // The type is compared case-insensitively with the entry at index, so an index that points
        // at another type's entry, or past the end of the list, gives the default. Example: for
        // attachments [Photo], index 1 returns the default name.
        if (attachments != null && attachments.size() > index && attachments.get(index) != null
                && type.equalsIgnoreCase(attachments.get(index).getType()) && attachments.get(index).getName() != null) {
            return attachments.get(index).getName();
        }
        return defaultName;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveRegistrationData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Handle item selection
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_delete) {
            // Delete, email, print and copy need a registration that already has an id; the
            // stolen, replace, transfer and reopen status actions only need a registration.
            if (productRegistration != null && productRegistration.getId() != null) {
                String registrationID = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(registrationID);
            }
            return true;
        } else if (item.getItemId() == R.id.register_email) {
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
            return true;
        } else if (item.getItemId() == R.id.register_print_pdf) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The PDF task receives the registration id, the entity type ProductRegistration
                // and the service path in a Bundle, and runs as an AsyncTask with no parameters.
                Bundle extras = new Bundle();
                extras.putString("entityId", String.valueOf(productRegistration.getId()));
                extras.putString("entityType", "ProductRegistration");
                extras.putString("serviceUrl", "/generate/pdf");
                PdfDownloadAsyncTask pdfDownloadAsyncTask = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), extras);
                pdfDownloadAsyncTask.execute(new Void[0]);
            }
            return true;
        } else if (item.getItemId() == R.id.registration_register) {
            registerRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_stolen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }

        }else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            }

        } else if (item.getItemId() == R.id.register_copy) {

            if (productRegistration != null && productRegistration.getId() != null) {
                String registrationID = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(registrationID);
            }
            return true;
        }

        return false;
    }

    // Binds the signature attachments of the registration to their image views.
    private void setRegistrationData() {
        // Bind values to its fields.
        setSignatureFromDomain(imgDlrSignaure, "DealerSignature"); // Dealer Signature
        setSignatureFromDomain(imgcstmrSignaure, "CustomerSignature"); // customer Signature
    }

    /*
     * Loads the first attachment of the given signature type into the image view and remembers its
     * position and name, so the signature is kept when the screen is shown again.
     */
    private void setSignatureFromDomain(ImageView img, String fileType) {
        // Each call replaces the shared attachments field with the registration's list, which may
        // be null; onResume sets the field again afterwards.
        attachments = productRegistration.getAttachments();
        int length;
        if(attachments != null && attachments.size() >0){
            length =  attachments.size();
        }else{
            return;
        }


        for (int i = 0; i < length; i++) {

            if(fileType != null && !fileType.trim().isEmpty() && attachments.get(i) != null
                    && attachments.get(i).getType() != null
                    && attachments.get(i).getType().equalsIgnoreCase(fileType) ){

                if(fileType.equalsIgnoreCase("DealerSignature") ){
                    dlrSignatureIndex = i;
                }else if(fileType.equalsIgnoreCase("CustomerSignature") ){
                    cstmrSignatureIndex = i;
                }

                attachmentName = attachments.get(i).getName();
                // The server file is addressed by both the display name and the generated file
                // name stored in the attachment url, each encoded.
                String imageUrl = CommonUtilities.getInstance().getBaseURL(RegistrationSpecs.getInstance().getActivityInstance()) + "/attachment/file?" + "fileName=" + Uri.encode(attachments.get(i).getName()) + "&generatedFileName=" + Uri.encode(attachments.get(i).getUrl());
                // Glide loads the URL asynchronously into the view and ties the request to the
                // hosting activity's lifecycle.
                Glide.with(RegistrationSpecs.getInstance().getActivityInstance()).load(imageUrl).into(img);

                break;
            }
        }
    }

    /**
     * Save, submit and register all call saveRegistrationData first, then pass the registration on
     * only when the handler's client-side validation succeeds; otherwise nothing is sent.
     */
    private void saveRegistrationForm() {
        // Save form
        saveRegistrationData();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().saveData(productRegistration);
        }
    }

    private void submitRegistrationForm() {
        saveRegistrationData();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        }
    }

    private void registerRegistrationForm() {
        saveRegistrationData();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().registerData(productRegistration);
        }
    }

    private void saveRegistrationData() {

    }

    /*
     * brand switcher props init
     */
    private void initBrandPropertiesObject() {
        // The properties are looked up by their fully qualified class name; when none are found, a
        // new instance is used, so applyBranding never receives null.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    }


    // Signatures can only be edited while the registration is a draft or needs info
    private void checkForEditMode(View view) {
        // The status is matched case-insensitively against Draft, NeedInfo and Need Info. When the
        // registration or its status code is missing, the edit icons keep the visibility the
        // layout gives them.
        ProductRegistration productRegistrationDomain = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRegistrationDomain != null && productRegistrationDomain.getStatusCode() != null) {
            String status = productRegistrationDomain.getStatusCode();
            if (status.equalsIgnoreCase("Draft") || status.equalsIgnoreCase("NeedInfo") || status.equalsIgnoreCase("Need Info")) {
                handleFieldsInDraftMode(view);

            } else {
                handleFieldsExceptDraftNeedInfoMode(view);
            }
        }
    }

    private void handleFieldsExceptDraftNeedInfoMode(View view) {
        txtcstmrEditSignature.setVisibility(View.GONE);
        txtDlrEditSignature.setVisibility(View.GONE);

    }


    private void handleFieldsInDraftMode(View view) {
        txtcstmrEditSignature.setVisibility(View.VISIBLE);
        txtDlrEditSignature.setVisibility(View.VISIBLE);

    }


    // localisation and branding switcher

    public void displayLocaleLabels(View view) {

    }

    public void applyBranding(View view) {
        // Each property is applied only when it is non-null and non-empty. Colours go through
        // Color.parseColor and sizes through Float.parseFloat, both of which throw on text they
        // cannot parse. Both arrows share one colour and size; the first four dots use the normal
        // dot colour and the fifth uses the highlight colour.
        if (mzRegistrationBrandProps != null) {

            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));

            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));

            if (mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals(""))
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
            if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));


            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, mzRegistrationBrandProps.getDotsFontImage());
            if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))
                circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
                circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));

        }
    }

    /*
     * Registers this screen as the current fragment and resets the working attachment list
     */
    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so the assignment below replaces the list set by
        // setSignatureFromDomain. A non-empty registration list is used by reference, so upload
        // callbacks edit it in place. A null or empty one is replaced by a new list that reaches
        // the registration only when an upload writes it back.
        NavigationHandler.getInstance().setCurrentFragment(RegistrationNewSignaturesFragment.this);
        attachmentsMap = new HashMap<String, String>();
        if(productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
            this.attachments = productRegistration.getAttachments();
        } else {
            this.attachments = new ArrayList<EntityAttachment>();
        }
    }


}
