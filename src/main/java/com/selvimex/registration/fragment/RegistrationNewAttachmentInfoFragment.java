package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.product.ProductAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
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
import com.selvimex.web.MizeAsyncTask;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on state set up elsewhere: RegistrationSpecs supplies the host activity and container
 * IDs, ProductRegistrationDetails holds the registration being edited, and static
 * RegistrationConstants flags choose the host activity (related, copy or new) whose static
 * action-bar views this fragment configures.
 */
public class RegistrationNewAttachmentInfoFragment extends Fragment implements RegConstants {
    Button btnFindAttachment;
    TextView tv_attachments, attachmentInfoHeaderTxt, tv_cc_home_section_name;
    private LinearLayout imagesLayout;
    /**
     * Replaced by a fresh empty map on every onResume.
     */
    public HashMap<String, String> attachmentsMap = new HashMap<String, String>();
    /**
     * Created in prePopulateData during onCreateView. The download task, getImageAndUpload and
     * uploadAttachment all go through it, so it must exist before setRegistrationData starts the
     * downloads.
     */
    public BitmapManager bitmapManager;
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's properties. A fresh empty
     * instance is the fallback, so applyBranding always finds an object to read.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Name of the file a new camera photo is saved to.
     */
    String imageFileName = "";
    /**
     * Number of fetch callbacks completed for the current multi-select batch. It is reset to 0
     * when a new clip-data result arrives and added to the thumbnail count to enforce the
     * 25-attachment limit.
     */
    int countAttachment = 0;
    /**
     * Holds the rotated camera or gallery image only while getImageAndUpload runs. That method
     * releases it through bitmapManager.clearBitmap once the upload has been started.
     */
    private Bitmap bitmap;
    private TextView ProdInfoHeaderTxt;
    /**
     * Section navigation arrows and five position dots. The arrows come from the inflated section
     * header and the dots from the root layout; applyBranding styles all of them.
     */
    private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView attachmentName;
    private TextView uploadIcon;
    private RegistrationHelper registrationHelper;
    /**
     * actionBarInfo describes the whole registration_information_group and feeds both spinners.
     * sectionHeader describes only this attachments section: its title, screen number and
     * neighbouring screen codes.
     */
    private RegistrationSummeryItem actionBarInfo, sectionHeader;
    private ActionBarSpinner tv_spinner;
    private TextView txt_reg_section_page_indicator;
    private LinearLayout mainLayout, ll_section_header, ll_section_mainlayout;
    private Button btnSaveForm;
    /**
     * File Uri of the camera output prepared in goToPickPhoto. onActivityResult uses its path when
     * a request-code-0 result comes back without an Intent.
     */
    private Uri mPhotoURL;
    private HorizontalScrollView hscrollView;
    /**
     * Set by a multi-select fetch callback when a file reports a size of 50.0 or more. The
     * clip-data loop checks it after each item to stop the batch.
     */
    boolean isLimitReached = false;
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    private Typeface typeFace;
    /**
     * Flag to check whether attachment should be displayed in webView or
     * separate app.
     */
    private boolean showInWebView = false;

    /**
     * This function extracts file extension.
     *
     * @param fileNamePassed File name
     * @return File extension without the dot, or "" if there is none
     */
    public static String getFileExtension(String fileNamePassed) {
        // Uses the last dot, so archive.tar.gz gives gz. A name with no dot, a name whose last dot
        // is its first character such as .profile, and a name ending in a dot all give an empty
        // string. A null name throws. addBitMap sends an empty result to the default thumbnail.
        if (fileNamePassed.lastIndexOf(".") != -1
                && fileNamePassed.lastIndexOf(".") != 0)
        {
            return fileNamePassed.substring(fileNamePassed.lastIndexOf(".") + 1);
        }
        else
            return "";
    }

    /**
     * Static, so these two are shared by every instance of this fragment and outlive a single
     * view.
     */
    public static HashMap<Integer, HashMap<String, String>> fileNamesMap = new HashMap<Integer, HashMap<String, String>>();
    public static int attachmentFileIndex = 0;

    /**
     * Entity type sent with the PDF print request in onOptionsItemSelected. It is separate from
     * the "Registration" type stamped on uploaded attachments.
     */
    private static final String ENTITY_ATTACHMENT_TYPE = "ProductRegistration";
    /**
     * List of attachments.
     */
    List<EntityAttachment> attachments;

    /**
     * Reference to product Registration details.
     */
    ProductRegistration productRegistration;
    /**
     * Maps a field key to the TextView that shows that field's server validation message.
     * intialcheckForFieldLevelErrors fills it and hands it to RegistrationActionHandler.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<String, TextView>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.registration_new_attachments_info,
                container, false);


        // Both header objects come from the registration_information_group configuration. They
        // must exist before setUpActionBar and setUpSectionHeader read their titles, summary items
        // and screen codes.
        this.registrationHelper = new RegistrationHelper();
        this.actionBarInfo = this.registrationHelper.getSectionHeaderObject(
                "registration_information_group", null);
        this.sectionHeader = this.registrationHelper.getSectionHeaderObject(
                "registration_information_group", "attachments");

        // Read once here. onResume, the upload and delete callbacks and the menu actions all work
        // on this same reference.
        this.productRegistration = ProductRegistrationDetails.getInstance()
                .getProductRegistration();

        setUpActionBar();

        // Must run before setUpSectionHeader and prePopulateData, and before the listeners below.
        // prePopulateData adds imagesLayout to hscrollView, and the listeners need btnSaveForm,
        // btnFindAttachment and uploadIcon.
        intializeviews(rootView);
        setUpSectionHeader(rootView);

        // Registers for options-menu callbacks, so onOptionsItemSelected receives the save,
        // submit, register, status and copy items.
        setHasOptionsMenu(true);

        // Creates bitmapManager. setRegistrationData, further down, starts downloads that need it.
        prePopulateData();
        // Sets the save button's visibility from access rights. checkForEditMode may change it
        // again for Pending, Stolen or Deleted records.
        rearrangeDataBasedOnFlags(rootView);
        intialcheckForFieldLevelErrors();

        btnSaveForm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRegistrationForm();

            }
        });

        // The button and the upload icon start the same flow. That flow enforces the 25-attachment
        // cap before it opens any picker.
        btnFindAttachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getAttachments();
            }
        });

        uploadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getAttachments();
            }
        });

        // Branding properties must be loaded before applyBranding reads mzRegistrationBrandProps.
        initBrandPropertiesObject();
        applyBranding(rootView);
        // Starts the background download of the existing attachments. Thumbnails appear later, one
        // at a time, as each download finishes.
        setRegistrationData();

        // Runs after setUpSectionHeader, so its localized header text replaces the title set
        // there.
        displayLocaleLabels(rootView);
        // Status-based field restrictions are skipped when a related registration is being edited
        // in new mode.
        if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
            checkForEditMode(rootView);
        }

        TextView text_new_registration_attachment_types_hint = (TextView) rootView.findViewById(R.id.text_new_registration_attachment_types_hint);
        // The hint starts with "(25 ", which matches the 25-attachment limit checked in
        // getAttachments and in the multi-select handling.
        String attachment_description = "(25 " + RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.label_attachments_hint);
        text_new_registration_attachment_types_hint.setText(attachment_description);

        // Runs last. When screen data is present, its result replaces any visibility of
        // ll_btnAttachment set earlier, including the one set by checkForEditMode.
        showFieldsBasedOnScreenData();
        return rootView;
    }

    private void showFieldsBasedOnScreenData() {
        try {
            // Without screen data, the attachment controls keep the state that earlier setup gave
            // them.
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                // Hidden first and shown again only when the configuration lists an ADD_ATTCHMNT
                // field, so a missing entry means no attachment button.
                ll_btnAttachment.setVisibility(View.GONE);
                JSONObject screenObj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // JSONObject.getString and getJSONArray throw JSONException for a missing key. An
                // absent SB_Registration or Screen_Attachments section therefore ends in the catch
                // block, with the container still hidden.
                if (screenObj.getString("SB_Registration") != null) {
                    JSONObject registrationScreenObj = new JSONObject(screenObj.getString("SB_Registration"));
                    if (registrationScreenObj.getJSONArray("Screen_Attachments") != null) {
                        JSONArray attachmentScreenJsonArray = registrationScreenObj.getJSONArray("Screen_Attachments");
                        if (attachmentScreenJsonArray != null) {
                            for (int i = 0; i < attachmentScreenJsonArray.length(); i++) {
                                JSONObject itereatInfoObj = attachmentScreenJsonArray.getJSONObject(i);
                                if (itereatInfoObj != null && itereatInfoObj.get("labelCode") != null) {
                                    switch (itereatInfoObj.get("labelCode").toString()) {
                                        case "ADD_ATTCHMNT":
                                            ll_btnAttachment.setVisibility(View.VISIBLE);
                                            // When the field is editable, the container, icon and
                                            // button are enabled. Otherwise the icon and button
                                            // stay visible but disabled, so the control is shown
                                            // but cannot add files.
                                            if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), itereatInfoObj,
                                                    productRegistration)) {
                                                ll_btnAttachment.setEnabled(true);
                                                uploadIcon.setEnabled(true);
                                                btnFindAttachment.setEnabled(true);
                                                uploadIcon.setVisibility(View.VISIBLE);
                                                btnFindAttachment.setVisibility(View.VISIBLE);
                                            } else {
                                                btnFindAttachment.setEnabled(false);
                                                uploadIcon.setEnabled(false);
                                                btnFindAttachment.setEnabled(false);
                                                uploadIcon.setVisibility(View.VISIBLE);
                                                btnFindAttachment.setVisibility(View.VISIBLE);
                                            }
                                            break;

                                    }

                                }

                            }
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Container around the find-attachment button and upload icon. setAttachmentsButtonDisabled
     * hides it, and showFieldsBasedOnScreenData can hide or show it.
     */
    LinearLayout ll_btnAttachment;

    /**
     * This method invokes download task.
     */
    private void downloadAttachments() {
        // Runs on MizeAsyncTask.THREAD_POOL instead of AsyncTask's default serial executor, so it
        // does not wait behind tasks queued there.
        new DownloadAttachment()
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * This method downloads attachment.
     *
     * @param entityAttachment Entity attachment object
     */
    public void downloadAttachment(final EntityAttachment entityAttachment) {
        try {

            // Called from DownloadAttachment.doInBackground, so the download blocks the worker
            // thread, not the UI. A null result adds no thumbnail.
            final FileAttachment fileAttachment = bitmapManager.downloadBitmap(
                    entityAttachment.getUrl(), entityAttachment.getName());

            if (fileAttachment != null) {
                // View changes must happen on the UI thread, hence the post. The attachment's url
                // is passed as the generated file name; it becomes the close icon's tag and is the
                // value deletion matches against.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String fileExt = FileUtils.getExtension(entityAttachment
                                .getUrl());
                        if (fileExt.equalsIgnoreCase("png")
                                || fileExt.equalsIgnoreCase("jpg")
                                || fileExt.equalsIgnoreCase("jpeg")
                                || fileExt.equalsIgnoreCase("gif")) {

                            addBitMap(fileAttachment.getInputStream(),
                                    fileAttachment.getFileName(),
                                    entityAttachment.getUrl(),
                                    entityAttachment.getName()

                            );

                        } else {

                            addBitMap(fileAttachment.getInputStream(),
                                    fileAttachment.getFileName(),
                                    entityAttachment.getUrl(),
                                    entityAttachment.getName()

                            );
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used for setting up action bar.
     */
    private void setUpActionBar() {


        String actionbarString;
        // The group title is used only when the group has summary entries. Otherwise the section's
        // own title is shown.
        if (this.actionBarInfo != null && this.actionBarInfo.getSummeryItems() != null && this.actionBarInfo.getSummeryItems().size() > 0) {
            actionbarString = LocalizationHelper.getInstance().getLocaleString(this.actionBarInfo.getLocaleCodeForTitle(), this.actionBarInfo.getTitle());
        } else {
            actionbarString = LocalizationHelper.getInstance().getLocaleString(this.sectionHeader.getLocaleCodeForTitle(),
                    this.sectionHeader.getTitle());
        }

        // Static mode flags choose between three host activities: the related-registration modes,
        // copy mode, and the plain new-registration activity. Each host exposes static views that
        // this fragment configures directly.
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
                || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {

            // The down spinner arrow and spinner layout replace the up spinner layout only in the
            // two related new-form modes. Related edit mode only gets the up arrow made visible.
            if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM
                    || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);

            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);

            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(actionbarString);


            // The back arrow returns to the summary fragment without clearing the back stack,
            // unlike the copy and new branches below.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    NewRegistrationSummeryFragment newPage = new NewRegistrationSummeryFragment();

                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newPage);
                }
            });

            // Tapping the title area opens the host's action-bar spinner.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });

        } else if (RegistrationConstants.IS_IN_COPY_MODE) {


            RegistrationCopyActivity.getInstance().setSpinnerVisibility();

            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(actionbarString);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    NewRegistrationSummeryFragment newPage = new NewRegistrationSummeryFragment();

                    // Clears the whole back stack before showing the summary, so pressing back
                    // from the summary does not return to this section.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newPage);


                }
            });

        } else {
            // Every mode not caught above, including a plain new or edit form, uses the
            // new-registration activity's static views.
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(actionbarString);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    NewRegistrationSummeryFragment newPage = new NewRegistrationSummeryFragment();

                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newPage);


                }
            });


        }
    }

    /**
     * This function initializes layout fields.
     *
     * @param rootView Reference to view object
     */
    private void intializeviews(View rootView) {
        // The icon font renders glyph-based icons such as the upload icon. The same asset is
        // loaded again in setUpSectionHeader and addBitMap.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        tv_attachments = (TextView) rootView.findViewById(R.id.tv_attachments);
        btnFindAttachment = (Button) rootView.findViewById(R.id.button_find_attachment_new_registration);
        btnSaveForm = (Button) rootView.findViewById(R.id.saveRecord);
        uploadIcon = (TextView) rootView.findViewById(R.id.registrationUploadImage);
        uploadIcon.setTypeface(typeFace);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        ll_btnAttachment = (LinearLayout) rootView.findViewById(R.id.ll_btnAttachment);

        hscrollView = (HorizontalScrollView) rootView
                .findViewById(R.id.hrScrollView);

        // imagesLayout is built in code, not in the layout file. Every thumbnail frame goes into
        // it, so its child count is the attachment count used for the 25 limit.
        imagesLayout = new LinearLayout(getActivity());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);

        this.attachmentName = (TextView) rootView.findViewById(R.id.regAttachmentName);

    }

    /**
     * This method make call to set up section header.
     *
     * @param rootView Reference to view object
     */
    private void setUpSectionHeader(View rootView) {
        Typeface ttf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        this.ll_section_mainlayout = (LinearLayout) rootView.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to ll_section_mainlayout. The header's arrows,
        // title and page indicator are looked up on sectionView, while the dots come from
        // rootView.
        View sectionView = inflater.inflate(R.layout.registration_section_layout, null);
        this.ll_section_mainlayout.addView(sectionView);
        this.ll_section_header = (LinearLayout) sectionView.findViewById(R.id.ll_section_header);
        this.leftArrow = (TextView) sectionView.findViewById(R.id.txt_reg_section_leftarrow);
        this.rightArrow = (TextView) sectionView.findViewById(R.id.txt_reg_section_rightarrow);

        this.leftArrow.setTypeface(ttf);
        this.rightArrow.setTypeface(ttf);

        this.circle_Indicator1 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        this.circle_Indicator1.setTypeface(ttf);
        this.circle_Indicator2 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        this.circle_Indicator2.setTypeface(ttf);
        this.circle_Indicator3 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        this.circle_Indicator3.setTypeface(ttf);
        this.circle_Indicator4 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        this.circle_Indicator4.setTypeface(ttf);
        this.circle_Indicator5 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        this.circle_Indicator5.setTypeface(ttf);


        this.txt_reg_section_page_indicator = (TextView) sectionView.findViewById(R.id.txt_reg_section_page_indicator);
        this.ProdInfoHeaderTxt = (TextView) sectionView.findViewById(R.id.txt_reg_section_header);

        this.ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(this.sectionHeader.getLocaleCodeForTitle(),
                this.sectionHeader.getTitle()));

        this.txt_reg_section_page_indicator.setText(this.sectionHeader.getScreenNumber());
        // Both arrows call saveRegistrationData before calling goToFragment with the neighbouring
        // screen code from sectionHeader, passing false.
        this.leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRegistrationData();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });
        this.rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRegistrationData();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });
        settingSectionHeaderSpinner(sectionView);

    }

    /**
     * This method is used for setting up spinner values.
     *
     * @param rootView Reference to view object
     */
    private void settingSectionHeaderSpinner(View rootView) {
        this.tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_reg_section_dropdown);

        // Tapping the section title opens the section spinner.
        this.ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        RegistrationActionBarChildSpinnerAdapter spinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance()
                .getActivityInstance(), this.actionBarInfo.getSummeryItems());
        this.tv_spinner.setAdapter(spinnerAdapter);

        // This listener also fires when the current item is selected again. Each selection
        // navigates to that item's code after checking that the list, the item and its code are
        // not null.
        this.tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                if (actionBarInfo.getSummeryItems() != null
                        && actionBarInfo.getSummeryItems().get(position) != null
                        && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    private void prePopulateData() {
        // Initialize bitmap manager.


        bitmapManager = new BitmapManager(RegistrationSpecs.getInstance()
                .getActivityInstance());

        // A HorizontalScrollView accepts only one direct child, so imagesLayout must be its sole
        // child. This must run after intializeviews has created both views.
        hscrollView.addView(imagesLayout);
        // Copy mode updates the copy activity's spinner; every other mode, including the related
        // modes, calls the new-registration activity.
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }

    }


    private void rearrangeDataBasedOnFlags(View rootView) {

        // First pass checks the general REGISTRATION_SAVE right, without any status.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_SAVE", null, null)) {
            btnSaveForm.setVisibility(View.VISIBLE);
        } else {
            btnSaveForm.setVisibility(View.GONE);
        }

        // Re-check save access against the record status.
        Bundle mBundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
        String statusCode = null;
        if (mBundle != null) {
            statusCode = mBundle.getString("recordStatus");
        }
        // The status of the loaded registration takes precedence.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            statusCode = ProductRegistrationDetails.getInstance()
                    .getProductRegistration().getStatusCode();
        }
        // When a status is known, the status-specific check overrides the first pass in both
        // directions. For example, a user allowed REGISTRATION_SAVE in general but not for a
        // Registered status loses the button here.
        if (statusCode != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE",
                    "REGISTRATION_SAVE_STATUS", statusCode)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }
    }


    private void getAttachments() {

        if (this.imagesLayout != null) {
            // Below 25 thumbnail frames a picker opens. At 25 or more, a dialog states the limit
            // and nothing else happens.
            if (this.imagesLayout.getChildCount() < 25) {
                goToPickPhoto();
            } else {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs
                                .getInstance().activityInstance,
                        null,
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        RegistrationSpecs.getInstance().activityInstance.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + " 25 "
                                + RegistrationSpecs.getInstance().activityInstance.getResources().getString(R.string.ATTACHMENTS),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        }
    }


    private void intialcheckForFieldLevelErrors() {

        // The key "attachments" links server-side validation messages for that field to
        // tv_attachments.
        this.validationFieldsTextView.put("attachments", this.tv_attachments);


        RegistrationActionHandler.getInstance()
                .setServerValidationFieldsTextView(
                        this.validationFieldsTextView);

    }

    /**
     * This method is used for going to client photo gallery.
     */
    private void goToPickPhoto() {

        // Stores the current container as the sub-container before leaving for the picker.
        // onActivityResult restores the container ID from it on success and cancel for request 0,
        // and on success for request 1001.
        RegistrationSpecs.getInstance().setSubContainerID(
                (AppCompatActivity) getActivity(),
                RegistrationSpecs.getInstance().getContainerID());


        // With the multiple-attachments feature, AttachmentManager builds the chooser and the
        // result returns under request code 1001. Otherwise a local chooser is built here and
        // returns under 0.
        if(AccessControlManager.getInstance().isFeatureIncluded(
                        getActivity(), "FEATURE_MULTIPLE_ATTACHMENTS")){
            Intent intent = AttachmentManager.getInstance().getAttachmentChooserIntent(RegistrationSpecs.getInstance().getActivityInstance());
            startActivityForResult(intent,1001);
        }else{

            // Intent to pick a file from the client storage.
            Intent pickImageIntent = new Intent();
            pickImageIntent.setType("image/*");
            pickImageIntent.setAction(Intent.ACTION_PICK);

            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("file/*");

            // Intent to take a new photo
            final Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // A fresh 12-letter name is made for each pick, such as img_qwhdkslapwoe.jpeg. It is
            // kept in imageFileName so onActivityResult can rebuild the same File and tell a
            // camera result from a gallery pick.
            imageFileName = "img_" + getRandomString(12) + ".jpeg";
            mPhotoURL=Uri.fromFile(createImageFile(imageFileName));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,mPhotoURL);

            // Intent to choose a file to upload.
            Intent chooserIntent = Intent.createChooser(pickImageIntent,
                    "Select or take a new File");
            // The gallery pick intent is the chooser's main target. The camera and get-content
            // intents are offered as extra initial choices, and the camera output Uri is set on
            // the chooser as well.
            chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT,mPhotoURL);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                    cameraIntent, getContentIntent});
            startActivityForResult(chooserIntent, 0);
        }



    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        try {
            // Read once per result. With image annotation enabled, images go to EditImageActivity
            // first and are uploaded only when it returns under request code 1099.
            boolean featureImageAnnotation = AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_IMAGE_ANNOTATION");
            if (requestCode == 0) {
                if (resultCode == RegistrationSpecs.getInstance()
                        .getActivityInstance().RESULT_OK) {
                    RegistrationSpecs.getInstance().setContainerID(
                            RegistrationSpecs.getInstance()
                                    .getSubActivityInstance(),
                            RegistrationSpecs.getInstance().getSubContainer());

                    boolean isCameraImage = false;
                    File imageFile = createImageFile(imageFileName);

                    // A camera capture returns either no data Uri or the output file's own Uri.
                    // Any of the three cases is therefore treated as a camera photo.
                    if (data == null || data.getData() == null
                            || data.getData().equals(Uri.fromFile(imageFile))) {
                        isCameraImage = true;
                    }
                    if (isCameraImage) {
                        // Saves photo in new file.
                        if (featureImageAnnotation) {
                            // The editor reads the captured file and writes its result to a new
                            // file made by FileUtils.createImageFile.
                            startEditImageActivity(Uri.fromFile(imageFile).toString(), Uri.fromFile(FileUtils.createImageFile(
                                    RegistrationSpecs.getInstance().getActivityInstance())).toString(), 1099);
                        } else {
                            // Without annotation, the capture is downsampled, rotated and uploaded
                            // straight away.
                            getImageAndUpload(FileUtils.getPath(getActivity(),
                                    Uri.fromFile(imageFile)));
                        }

                    } else {
                        String imagePath = null;

                        if (data != null) {
                            imagePath = FileUtils.getPath(
                                    RegistrationSpecs.getInstance()
                                            .getActivityInstance(), data
                                            .getData());
                        } else {
                            // With no result Intent, the camera output path is used as the picked
                            // path.
                            if (mPhotoURL != null)
                                imagePath = mPhotoURL.getPath();
                        }

                        // A null path ends the request with no upload and no message.
                        if (imagePath != null) {

                            // Getting image from photo gallery.
                            if (imagePath.endsWith(".jpeg")
                                    || imagePath.endsWith("jpg")
                                    || imagePath.endsWith(".png")
                                    || imagePath.endsWith(".gif")
                                    || imagePath.endsWith(".bmp")) {
                                // Paths ending in an image suffix go to the editor when annotation
                                // is on, or to getImageAndUpload when it is off. Any other path is
                                // handled below as a document.
                                if (featureImageAnnotation) {
                                    File imageFileForEditing = FileUtils.getFile(
                                            RegistrationSpecs.getInstance().getActivityInstance(),
                                            data.getData());
                                    // If the Uri cannot be resolved to a local File, the editor
                                    // receives the original Uri string instead.
                                    startEditImageActivity(imageFileForEditing == null ? data.getData().toString()
                                                    : Uri.fromFile(imageFileForEditing).toString(),
                                            Uri.fromFile(FileUtils.createImageFile(
                                                    RegistrationSpecs.getInstance().getActivityInstance())
                                            ).toString(),
                                            1099);
                                } else {
                                    getImageAndUpload(imagePath);

                                }

                            } else {
                                //doc file
                                File attachment = FileUtils.getFile(
                                        RegistrationSpecs.getInstance()
                                                .getActivityInstance(),
                                        data.getData());
                                // Documents on this path are read whole into memory and uploaded
                                // without the 50.0 size check used on the other paths.
                                byte[] bytes = bitmapManager.convertFileToBytes(attachment);
                                String docName = FileUtils.getFileName(imagePath);
                                String docExtension = FileUtils.getExtension(imagePath);
                                // Strips the extension from the display name, so manual.pdf with
                                // extension pdf becomes manual. uploadAttachment receives the name
                                // and extension separately and rejoins them with a dot.
                                if (docName != null && docExtension != null && docExtension.length() > 0
                                        && docName.endsWith("." + docExtension)) {
                                    docName = docName.substring(0, docName.lastIndexOf("." + docExtension));
                                }

                                uploadAttachment(bytes, docName, docExtension);
                            }
                        }

                    }
                } else {
                    // A cancelled pick still restores the container ID saved in goToPickPhoto.
                    RegistrationSpecs.getInstance().setContainerID(
                            RegistrationSpecs.getInstance()
                                    .getSubActivityInstance(),
                            RegistrationSpecs.getInstance().getSubContainer());

                }
            }else if (requestCode == 1001) {

                if (resultCode == RegistrationSpecs.getInstance().getActivityInstance().RESULT_OK) {
                    RegistrationSpecs.getInstance().setContainerID(
                            RegistrationSpecs.getInstance().getSubActivityInstance(),
                            RegistrationSpecs.getInstance().getSubContainer());
                    System.out.println("alex Intent data: "+data);
                    // A multi-select result arrives as ClipData and a single pick as a data Uri. A
                    // camera or video capture through AttachmentManager carries neither and is
                    // handled by the last two branches.
                    if (data != null && data.getData() != null || (data != null && data.getClipData() != null)) {
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            // The batch counters are reset for each result, so the 25-item check
                            // counts only files from this selection on top of the thumbnails
                            // already shown.
                            countAttachment = 0;
                            isLimitReached = false;
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {

                                //Get uploaded file extension to load pictures in editable page only..
                                String fileExt=FileUtils.getFileExtension(RegistrationSpecs.getInstance().getActivityInstance(),data.getClipData().getItemAt(0).getUri());
                                // Only a one-item selection that is an image goes to the editor;
                                // its extension is read from item 0, the only item. Larger batches
                                // upload every item directly.
                                if(data.getClipData() != null && data.getClipData().getItemCount()==1 &&
                                        fileExt!=null && featureImageAnnotation &&
                                        (fileExt.equalsIgnoreCase("png")
                                                || fileExt.equalsIgnoreCase("jpg")
                                                || fileExt.equalsIgnoreCase("jpeg")
                                                || fileExt.equalsIgnoreCase("gif")
                                                || fileExt.equalsIgnoreCase("bmp"))){
                                    File imageFileForEditing = FileUtils.getFile(
                                            RegistrationSpecs.getInstance().getActivityInstance(),
                                            data.getClipData().getItemAt(0).getUri());
                                    startEditImageActivity(imageFileForEditing == null ? data.getClipData().getItemAt(0).getUri().toString()
                                                    : Uri.fromFile(imageFileForEditing).toString(),
                                            Uri.fromFile(FileUtils.createImageFile(
                                                    RegistrationSpecs.getInstance().getActivityInstance())
                                            ).toString(),

                                            1099);

                                }else {
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            countAttachment++;
                                            // Worked example: with 23 thumbnails shown and three
                                            // files picked, and no thumbnail added in between, the
                                            // first two callbacks give 24 and 25 and upload. The
                                            // third gives 26 and shows the limit dialog instead.
                                            if (imagesLayout != null && (imagesLayout.getChildCount() + countAttachment) <= 25) {
                                                // A file reporting a size of 50.0 or more is not
                                                // uploaded. A warning is shown and isLimitReached is
                                                // set, which ends the loop at its next check if the
                                                // callback has already run by then.
                                                if (attachmentDetails.getFileSize() < 50.0F) {
                                                    uploadAttachment(attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());

                                                } else {
                                                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                                    isLimitReached = true;
                                                }

                                            } else {
                                                CommonUtilities.getInstance().showDialog(RegistrationSpecs
                                                                .getInstance().activityInstance,
                                                        null,
                                                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                                                        RegistrationSpecs.getInstance().activityInstance.getResources().getString(R.string.REGISTRATION_MAX_ATTACH_LIMIT),
                                                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

                                            }
                                        }
                                    });
                                }
                                // Items already handed to fetchAttachment before the flag was set
                                // are not recalled.
                                if(isLimitReached){
                                    break;
                                }
                            }
                        }else if(data.getData()!=null){
                            // Same routing as one batch item: with annotation on, an image goes to
                            // the editor; anything else is fetched and uploaded if under 50.0. Any
                            // exception here shows the upload-failure toast.
                            try{
                                //Get uploaded file extension to load pictures in editable page only..
                                String fileExt=FileUtils.getFileExtension(RegistrationSpecs.getInstance().getActivityInstance(),data.getData());
                                if(featureImageAnnotation &&
                                        fileExt !=null && (fileExt.equalsIgnoreCase("png")
                                        || fileExt.equalsIgnoreCase("jpg")
                                        || fileExt.equalsIgnoreCase("jpeg")
                                        || fileExt.equalsIgnoreCase("gif")
                                        || fileExt.equalsIgnoreCase("bmp"))){
                                    File imageFileForEditing = FileUtils.getFile(
                                            RegistrationSpecs.getInstance().getActivityInstance(),
                                            data.getData());
                                    startEditImageActivity(imageFileForEditing == null ? data.getData().toString()
                                                    : Uri.fromFile(imageFileForEditing).toString(),
                                            Uri.fromFile(FileUtils.createImageFile(
                                                    RegistrationSpecs.getInstance().getActivityInstance())
                                            ).toString(),

                                            1099);

                                }else{
                                    AttachmentManager.getInstance().fetchAttachment(getActivity(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                            if(attachmentDetails.getFileSize() < 50.0F) {
                                                uploadAttachment(attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());

                                            }else{
                                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                                            }
                                        }
                                    });
                                }

                            }catch(Exception ee) {
                                ee.printStackTrace();
                                Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(),
                                        R.string.REGISTRATION_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
                            }


                        }
                    }else if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
                        // For an AttachmentManager camera capture, the image file existing on disk
                        // marks a photo as taken. If opening the editor throws, the photo is
                        // uploaded unedited instead.
                        try{
                            if(featureImageAnnotation){

                                // Saves photo in new file.
                                startEditImageActivity(AttachmentManager.getInstance().getMakePhotoUri().toString(),Uri.fromFile(FileUtils.createImageFile(
                                        RegistrationSpecs.getInstance().getActivityInstance())).toString(),1099);

                            }else{
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        }catch(Exception ee){
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }

                    } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // A recorded video is fetched from its file and uploaded without the
                        // editor.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }


                }
            }

            // Checked separately, not as an else branch. The edited image's location comes back in
            // the same extra_output key that startEditImageActivity sends; a result without it
            // uploads nothing.
            if(requestCode == 1099) {
                if (data != null && data.getStringExtra("extra_output") != null) {
                    AttachmentManager.getInstance().fetchAttachment(RegistrationSpecs.getInstance().getActivityInstance(), Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
                        @Override
                        public void onAttachmentFetchingStarted() {

                        }

                        @Override
                        public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                            if(attachmentDetails.getFileSize() < 50.0F) {
                                uploadAttachment(attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());

                            }else{
                                Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any failure while handling the result is printed and reported to the user, and
            // nothing is attached.
            System.out.println("exception in adding photo: " + e.getMessage());
            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(),
                    R.string.REGISTRATION_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();

        } catch (OutOfMemoryError ee) {
            // OutOfMemoryError is not an Exception, so it needs its own catch. It is only printed,
            // and the user sees no message.
            ee.printStackTrace();
        }
    }

    /**
     * Shared path for camera photos and videos from AttachmentManager: fetch the file, upload it
     * if its reported size is under 50.0, and otherwise show the size warning.
     */
    private void fetchAttachment(Uri uri){

        AttachmentManager.getInstance().fetchAttachment(getActivity(), uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
              if(attachmentDetails.getFileSize() < 50.0F) {
                    uploadAttachment(attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());

                }else{
                    Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachmentDetails.getFileSize());
                }
            }
        });
    }
    /**
     * Sends the source path as both file_path and intent_uri, plus the output path. Every caller
     * in this class uses request code 1099. An empty source path shows a toast and opens nothing.
     */
    private void startEditImageActivity(String filePath, String saveFilepath, int requestCode) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), EditImageActivity.class);
        intent.putExtra("file_path", filePath);
        intent.putExtra("extra_output", saveFilepath);
        intent.putExtra("intent_uri", filePath);

        startActivityForResult(intent, requestCode);
    }

    public void getImageAndUpload(String imagePath) {
        // The image is decoded downsampled toward 300 by 300, rotated by bitmapManager, then
        // compressed as JPEG at quality 100. Every gallery or camera image on this path is
        // therefore re-encoded before upload.
        Bitmap bitmap = BitmapManager.decodeSampledBitmap(imagePath,300,300);

        this.bitmap = bitmapManager.getRotatedImg(imagePath, bitmap);

        byte[] attachmentBytes;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        attachmentBytes = stream.toByteArray();
        String fileName = FileUtils.getFileName(imagePath);
        String extension = FileUtils.getExtension(imagePath);
        // Removes the extension so uploadAttachment can add it back; for example, photo.png with
        // extension png becomes photo.
        if(fileName.endsWith(extension)){
            fileName = fileName.substring(0,fileName.lastIndexOf("."+extension));
        }
        uploadAttachment(attachmentBytes,fileName,extension);
        // The bitmap is released after the upload is started, because uploadAttachment already
        // holds its own byte array.
        bitmapManager.clearBitmap(this.bitmap);
    }

    /**
     * This function adds an attachment thumbnail and its related actions to
     * the UI (opening the attachment on click and removing it via the close icon).
     *
     * @param attachmentBytes   Attachment content
     * @param fileName          File name
     * @param generatedFileName Server generated file name
     * @param displayFileName   Name shown when the attachment is selected
     */
    public void addBitMap(final byte[] attachmentBytes, final String fileName, final String generatedFileName, final String displayFileName) {
        try {
            // Typeface font path
            Typeface ttf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

            DisplayMetrics displaymetrics = new DisplayMetrics();
            RegistrationSpecs.getInstance().getActivityInstance()
                    .getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            // Each thumbnail is a square one fifth of the screen width, for example 216 by 216
            // pixels on a 1080-pixel-wide display. This replaces the 200 by 200 size set just
            // above and keeps the 20-pixel margins.
            int width = displaymetrics.widthPixels / 5;

            // Creats new frame.
            final FrameLayout tempLayout = new FrameLayout(RegistrationSpecs
                    .getInstance().getActivityInstance());
            tempLayout.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


            // Creates new image.
            final ImageView thumbnailView = new ImageView(RegistrationSpecs.getInstance()
                    .getActivityInstance());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
            params.setMargins(20, 20, 20, 20);
            thumbnailView.setLayoutParams(params);
            thumbnailView.getLayoutParams().width = width;
            thumbnailView.getLayoutParams().height = width;
            thumbnailView.requestLayout();

            // Overlay holding the play glyph. It stays hidden unless the file type chosen below
            // turns it on.
            FrameLayout frameLayout = new FrameLayout(RegistrationSpecs.getInstance()
                    .getActivityInstance());
            FrameLayout.LayoutParams frLayoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            frLayoutParams.gravity = Gravity.CENTER;
            frameLayout.setLayoutParams(frLayoutParams);

            TextView playIcon = new TextView(RegistrationSpecs
                    .getInstance().getActivityInstance());
            playIcon.setText(RegistrationSpecs.getInstance()
                    .getActivityInstance()
                    .getString(R.string.PLAY_IMAGE));
            playIcon.setTypeface(ttf);
            playIcon.setTextSize(30);
            playIcon.setPadding(10,10,10,10);
            playIcon.setGravity(Gravity.CENTER);
            playIcon.setTextColor(Color.WHITE);
            playIcon.setAlpha(0.8f);

            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            playIcon.setLayoutParams(textParams);
            frameLayout.addView(playIcon);
            frameLayout.setVisibility(View.GONE);

            // The type is judged from the generated name, not from fileName. An empty extension
            // falls through to the default thumbnail.
            final String fileExtension = getFileExtension(generatedFileName);


            if(fileExtension.equalsIgnoreCase("png")
                    || fileExtension.equalsIgnoreCase("jpg")
                    || fileExtension.equalsIgnoreCase("jpeg")
                    || fileExtension.equalsIgnoreCase("gif")){
                // Images are decoded at about 240 by 240 and scaled to 200 by 200. If the decode
                // yields no bitmap, the scale call throws, the catch below prints it, and no
                // thumbnail is added.
                Bitmap bmp = BitmapManager.bytesToBitMap(attachmentBytes, 240, 240);
                Bitmap scaledBitmap= Bitmap.createScaledBitmap(bmp, 200, 200, true);
                thumbnailView.setImageBitmap(scaledBitmap);
                thumbnailView.setImageBitmap(scaledBitmap);

            }else
            if(fileExtension.equalsIgnoreCase("txt")) {
                thumbnailView.setImageResource(R.drawable.registration_txt2);
            }else if(fileExtension.equalsIgnoreCase("docx")
                    || fileExtension.equalsIgnoreCase("doc")) {
                thumbnailView.setImageResource(R.drawable.registration_dox2);
            }else if(fileExtension.equalsIgnoreCase("pdf")) {
                thumbnailView.setImageResource(R.drawable.registration_pdf2);
            }else if(fileExtension.equalsIgnoreCase("xlsx")
                    || fileExtension.equalsIgnoreCase("xls")) {
                thumbnailView.setImageResource(R.drawable.registration_xls2);
            }else if(fileExtension.equalsIgnoreCase("css")) {
                thumbnailView.setImageResource(R.drawable.registration_css2);
            }else if(fileExtension.equalsIgnoreCase("xml")) {
                thumbnailView.setImageResource(R.drawable.registration_xml2);
            }else if(fileExtension.equalsIgnoreCase("mp4")
                    || fileExtension.equalsIgnoreCase("vob")
                    || fileExtension.equalsIgnoreCase("mkv")
                    || fileExtension.equalsIgnoreCase("FLV")
                    || fileExtension.equalsIgnoreCase("3gp")
                    || fileExtension.equalsIgnoreCase("avi")
                    || fileExtension.equalsIgnoreCase("3g2")) {
                // Video thumbnails are built from the file in the app's files directory whose name
                // is the generated file name, and the play overlay is shown.
                thumbnailView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(
                        RegistrationSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() + "/" + generatedFileName
                        , MediaStore.Video.Thumbnails.MICRO_KIND));
                frameLayout.setVisibility(View.VISIBLE);
            }else if(fileExtension.equalsIgnoreCase("mov")) {
                // A mov file gets a flat colour instead of a frame, with the play overlay shown.
                thumbnailView.setBackgroundColor(Color.rgb(132,112,255));
                frameLayout.setVisibility(View.VISIBLE);
            }else if(fileExtension.equalsIgnoreCase("ppt")
                    || fileExtension.equalsIgnoreCase("pptx")
                    || fileExtension.equalsIgnoreCase("pptm")) {
                thumbnailView.setImageResource(R.drawable.registration_ppt);
            }else{

                thumbnailView.setImageResource(R.drawable.default_img);
                // The tag marks an unsupported type. The click handler checks it and shows a
                // message instead of opening the file.
                thumbnailView.setTag(R.drawable.default_img);
            }
            if (frameLayout.getVisibility() != View.VISIBLE && thumbnailView.getTag() == null && thumbnailView.getDrawable() instanceof android.graphics.drawable.GradientDrawable) { // a document's plain thumbnail shows its symbol over it
                playIcon.setText(R.string.icon_documents);
                frameLayout.setVisibility(View.VISIBLE);
            }

            // With showInWebView at its false value, a click opens the file by its encoded
            // generated name, the name uploadAttachment uses when caching the bytes. Either way
            // the label below then shows the attachment's display name.
            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (showInWebView) {
                        /**
                         * Shows attachment in webview
                         */
                        ViewProjector.getInstance().showInWebView(fileName,
                                generatedFileName,
                                RegistrationSpecs.getInstance()
                                        .activityInstance);
                    } else {
                        /**
                         * Tries to open attachment in separate application based
                         * on attachment type.
                         */
                        if (thumbnailView.getTag()!=null && (Integer) thumbnailView.getTag() ==R.drawable.default_img) {
                            Toast.makeText(RegistrationSpecs
                                            .getInstance().getActivityInstance(),
                                    LocalizationHelper
                                            .getInstance()
                                            .getLocaleString(
                                                    RegistrationSpecs
                                                            .getInstance()
                                                            .getActivityInstance(),
                                                    R.string.LOCALE_MSG_UNSUPPORTED_FILE,
                                                    R.string.MSG_UNSUPPORTED_FILE),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String encodedFileName = CommonUtilities
                                    .getInstance().getEncodedFileName(
                                            generatedFileName);
                            ViewProjector.getInstance().openFile(
                                    encodedFileName,
                                    RegistrationSpecs.getInstance()
                                            .getActivityInstance());

                        }
                    }
                    attachmentName.setText(displayFileName);
                    attachmentName.setVisibility(View.VISIBLE);
                }
            });

            // The close icon sits in its own right-aligned frame. The frame is always added to
            // tempLayout, but the icon goes into it only when the checks below allow, so otherwise
            // this thumbnail cannot be deleted here.
            final FrameLayout closeImageFr = new FrameLayout(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            closeImageFr.setLayoutParams(layoutParams);

            final TextView closeImage = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
            closeImage.setText(RegistrationSpecs.getInstance().getActivityInstance().
                    getString(R.string.REGISTRATION_CLOSE_IMAGE));
            closeImage.setTypeface(ttf);
            closeImage.setTextSize(20);
            closeImage.setTextColor(Color.RED);
            LayoutParams closeTxtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeTxtParams.gravity = Gravity.TOP | Gravity.RIGHT;
            closeImage.setLayoutParams(closeTxtParams);
            closeImage.setGravity(Gravity.END);
            closeImage.setGravity(Gravity.RIGHT);
            // The tag carries the generated file name, which equals the url of the matching
            // EntityAttachment, so the delete handler can find the entry.
            closeImage.setTag(generatedFileName);


            // The close icon is only offered for non-registered records the user may save.
            if (productRegistration != null && productRegistration.getStatusCode() != null) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
                if (userSessionInfo != null && productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                    if (userSessionInfo.getTypeCode() == null || !userSessionInfo.getTypeCode().equalsIgnoreCase("company")) {
                        if (userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) {
                            if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getResponsibleBECode() != null) {
                                if (userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                                    userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode());
                                }
                            }
                        }
                    }
                } else {
                    String statusCode = null;
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                        statusCode = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                    }
                    if (statusCode != null) {
                        if (AccessControlManager.getInstance().isAccessAllowed(
                                RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE",
                                "REGISTRATION_SAVE_STATUS", statusCode)) {
                            closeImageFr.addView(closeImage);
                        }
                    }
                }
            }


            closeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The tag is read when the icon is clicked and identifies which attachment to
                    // drop.
                    final String attachmentView = v.getTag().toString();

                    final AlertDialog delAlert = new AlertDialog.Builder(
                            RegistrationSpecs.getInstance().getActivityInstance())
                            .create();
                    String yesLabel = RegistrationSpecs.getInstance()
                            .getActivityInstance().getResources()
                            .getString(R.string.REGISTRATION_YES);
                    String cancelLabel = RegistrationSpecs.getInstance()
                            .getActivityInstance().getResources()
                            .getString(R.string.REGISTRATION_CANCEL);
                    // Not cancelable, so the user must choose Yes or Cancel.
                    delAlert.setCancelable(false);

                    delAlert.setMessage(RegistrationSpecs.getInstance()
                            .getActivityInstance().getResources()
                            .getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));


                    delAlert.setButton(DialogInterface.BUTTON_POSITIVE,
                            yesLabel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    delAlert.dismiss();

                                    // Only the first attachment whose url equals the tag is
                                    // removed. If the name label shows that attachment's name, the
                                    // label is cleared and hidden. With no match the list is
                                    // unchanged, but the thumbnail is still removed.
                                    if (attachments != null
                                            && attachments.size() > 0) {
                                        for (int i = 0; i < attachments.size(); i++) {
                                            if (attachmentView
                                                    .equals(attachments.get(i)
                                                            .getUrl())) {
                                                if (attachmentName.getText() != null && attachmentName.getText().toString().trim().equalsIgnoreCase(attachments.get(i).getName())) {
                                                    attachmentName.setText("");
                                                    attachmentName.setVisibility(View.GONE);
                                                }
                                                attachments.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    // The list is written back to the registration even when
                                    // nothing matched.
                                    productRegistration
                                            .setAttachments(attachments);

                                    deleteImage(tempLayout);

                                }

                            });

                    delAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
                            cancelLabel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    delAlert.dismiss();
                                }

                            });

                    delAlert.show();

                }
            });

            tempLayout.addView(thumbnailView);
            tempLayout.addView(closeImageFr);
            tempLayout.addView(frameLayout);
            imagesLayout.addView(tempLayout);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method removes attachment from view.
     *
     * @param imageAttach View object
     */
    private void deleteImage(FrameLayout imageAttach) {
        if (imagesLayout != null) {
            imagesLayout.removeView(imageAttach);
            // When the last thumbnail is removed, the name label's text is cleared; its visibility
            // is left as it was.
            if (imagesLayout.getChildCount() == 0) {
                attachmentName.setText("");
            }
        }
    }


    public void uploadAttachment(byte [] attachmentBytes,String fileName,String fileNameExtension){

        BitmapUploadListener bitmapUploadListener =null;

       // Runs when bitmapManager finishes the upload. A null response changes nothing, a response
       // without items shows the failure toast, and a status other than SUCCESS shows the server's
       // messages.
       bitmapUploadListener = new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(
                            MizeResponse mizeResponse) {
                        try {
                            Gson gson = new Gson();
                            String jsonItem = null;
                            if (mizeResponse != null) {

                                if (mizeResponse.getItems() != null) {

                                    // The items go through Gson and JSONArray so the first item
                                    // can be taken as JSON text and read as an MZUploadFile. An
                                    // empty items list makes getJSONObject(0) throw a
                                    // JSONException, which is only printed.
                                    String json = gson.toJson(mizeResponse
                                            .getItems());
                                    jsonItem = new JSONArray(json)
                                            .getJSONObject(0).toString();
                                    if (mizeResponse.getMeta().getStatus()
                                            .equalsIgnoreCase("SUCCESS")) {

                                        MZUploadFile uploadedObj = new Gson().fromJson(
                                                jsonItem, MZUploadFile.class);
                                        ProductAttachment attachment = new ProductAttachment();
                                        attachment = null;
                                        EntityAttachment entityAttachment = new EntityAttachment();
                                        // Uploaded attachments are typed Registration and store
                                        // the server's generated file name as their url, the value
                                        // deletion later matches on.
                                        entityAttachment.setType("Registration");
                                        entityAttachment.setUrl(uploadedObj.getGeneratedFileName());
                                        // The display name is rebuilt from the name and extension
                                        // passed to uploadAttachment. A null name gives a display
                                        // name like "null.pdf".
                                        entityAttachment.setName(fileName+"."+fileNameExtension);
                                        String encodedFileName = CommonUtilities
                                                .getInstance().getEncodedFileName(
                                                        uploadedObj.getGeneratedFileName());
                                        System.out.println("attach...uploadGenFile filename === " + encodedFileName);
                                        // attachments is the list set in onResume. The new entry
                                        // is added to it and the list is written back to the
                                        // registration, so a later save sends it.
                                        attachments.add(entityAttachment);
                                        productRegistration.setAttachments(attachments);
                                        // The bytes are cached under the encoded generated name,
                                        // the same name the thumbnail click uses to open the file.
                                        bitmapManager
                                                .copyInputStreamToFile(
                                                        RegistrationSpecs
                                                                .getInstance()
                                                                .getActivityInstance(),
                                                        attachmentBytes,
                                                        encodedFileName);

                                        // A thumbnail is added only after a successful upload, so
                                        // a failed upload never appears in the strip.
                                        addBitMap(attachmentBytes,
                                                uploadedObj.getFileName(),
                                                uploadedObj.getGeneratedFileName(),
                                                entityAttachment.getName());
                                    } else {
                                        if (mizeResponse.getMeta() != null) {
                                            handleServiceFailure(mizeResponse
                                                    .getMeta());
                                        }
                                    }


                                }else{
                                    Toast.makeText(
                                            RegistrationSpecs
                                                    .getInstance()
                                                    .getActivityInstance(),
                                            R.string.REGISTRATION_UPLOAD_FAILURE_MSG,
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

        // bitmapManager starts the upload with the raw bytes, name and extension. Everything after
        // that happens in the listener above.
        bitmapManager.uploadBitmap(RegistrationSpecs.getInstance().getActivityInstance(), attachmentBytes, fileName, fileNameExtension, bitmapUploadListener);

    }

    private void handleServiceFailure(ResponseMeta meta) {
        // Appends each message's short description followed by a newline, so messages A and B give
        // "A\nB\n", shown in one Info dialog. With no messages, no dialog is shown.
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String msg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                msg = msg + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            CommonUtilities.getInstance().showDialog(RegistrationSpecs
                            .getInstance().getActivityInstance(),
                    null,
                    "Info",
                    msg,
                    "Ok");
        }

    }


    /**
     * This method creates a random string to give to image.
     *
     * @param length Length of the string
     * @return Random lowercase string
     */
    public String getRandomString(int length) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        // Each of the length characters is drawn uniformly from the 26 lowercase letters. A length
        // of 0 gives an empty string.
        for (int i = 0; i < length; i++) {
            int character = r.nextInt(26);
            sb.append("abcdefghijklmnopqrstuvwxyz".charAt(character));
        }
        return sb.toString();
    }


    private File createImageFile(String imageFileName) {
        // Only builds a File for a path in the external storage root; nothing is written to disk
        // here. The same name always gives the same File, which is how onActivityResult recognises
        // the camera output.
        File image = new File(Environment.getExternalStorageDirectory(),
                imageFileName);

        return image;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, the same hook the section arrows and the save, submit and register
        // actions call first.
        saveRegistrationData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete, email, print and copy need a registration with an id; without one they do
        // nothing but still return true. Stolen, replace and transfer return true only when a
        // registration exists.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_delete) {
            // Delete register details
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
            return true;
        } else if (item.getItemId() == R.id.register_email) {
            // Send Productregister details via email.
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
            return true;
        } else if (item.getItemId() == R.id.register_print_pdf) {
            // Print Product Register details to a PDF file
            if (productRegistration != null && productRegistration.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("entityId", String.valueOf(productRegistration.getId()));
                bundle.putString("entityType", ENTITY_ATTACHMENT_TYPE);
                // Requests a PDF from the /generate/pdf service for this registration's id, with
                // ENTITY_ATTACHMENT_TYPE as the entity type.
                bundle.putString("serviceUrl", "/generate/pdf");

                PdfDownloadAsyncTask pdfDownloadAsyncTask = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                pdfDownloadAsyncTask.execute();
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
        } else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
            return true;
        }
        return false;
    }


    /**
     * Shows the name of the first non-signature attachment and starts
     * downloading the existing attachments.
     */
    private void setRegistrationData() {
        try {

            // Only the attachment at index 0 is checked. Its name is shown if its type is null or
            // neither signature type. Downloads start whenever the list is non-empty, and the task
            // skips signature entries itself.
            if (productRegistration.getAttachments() != null
                    && productRegistration.getAttachments().size() > 0) {
                if (productRegistration.getAttachments().get(0).getType() == null
                        || (productRegistration.getAttachments().get(0).getType() != null &&
                        !productRegistration.getAttachments().get(0).getType()
                                .equalsIgnoreCase("CustomerSignature")
                        && !productRegistration.getAttachments().get(0).getType()
                                .equalsIgnoreCase("DealerSignature"))) {
                    if (productRegistration.getAttachments().get(0).getName() != null) {
                        attachmentName.setText(productRegistration.getAttachments().get(0).getName());
                        attachmentName.setVisibility(View.VISIBLE);
                    }
                }
                downloadAttachments();
            } else
                attachmentName.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void saveRegistrationForm() {
        // The registration is updated before validation, and saveData is called only when
        // client-side validation passes.
        saveRegistrationData();
        // If records is valid, save to server.
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().saveData(productRegistration);
        }
    }

    private void submitRegistrationForm() {
        // Submit product registration form.
        saveRegistrationData();
        // If records is valid, submit to server.
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            // Same order as save: update, validate, then send through submitData.
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        }
    }

    private void registerRegistrationForm() {

        saveRegistrationData();

        // Submit register.

        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            // registerData is the third send path and is guarded by the same client-side
            // validation.
            RegistrationActionHandler.getInstance().registerData(productRegistration);
        }

    }

    private void initBrandPropertiesObject() {

        // The properties are looked up by the class's fully qualified name and cast to that class.
        this.mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (this.mzRegistrationBrandProps == null) {
            this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * In edit mode or for a new form, restricts the fields according to the
     * status of the loaded registration.
     */
    private void checkForEditMode(View rootview) {
        if (RegistrationConstants.IS_IN_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM) {
            ProductRegistration productRegistration = ProductRegistrationDetails
                    .getInstance().getProductRegistration();
            if (productRegistration != null
                    && productRegistration.getStatusCode() != null) {
                // Statuses other than Registered, Pending, Stolen and Deleted leave the fields as
                // earlier setup left them.
                if (productRegistration.getStatusCode().equalsIgnoreCase(
                        "Registered")) {
                    handleFieldsInRegisteredMode(rootview);
                } else if (productRegistration.getStatusCode()
                        .equalsIgnoreCase("Pending")
                        || productRegistration.getStatusCode()
                        .equalsIgnoreCase("Stolen")
                        || productRegistration.getStatusCode()
                        .equalsIgnoreCase("Deleted")) {
                    handleFieldsInPendingMode(rootview);
                }
            }
        }

    }


    /**
     * This method disables the attachment button for "Pending", "Stolen" and
     * "Deleted" records and shows the save button only if saving is allowed.
     */
    private void handleFieldsInPendingMode(View rootview) {
        setAttachmentsButtonDisabled(rootview);

        // The save button is hidden first and shown again only when saving is allowed for the
        // record's status. Without a status code it stays hidden.
        btnSaveForm.setVisibility(View.GONE);

        // Show save button only if saving is allowed for the record status.
        String statusCode = null;
        if (ProductRegistrationDetails.getInstance()
                .getProductRegistration() != null
                && ProductRegistrationDetails.getInstance()
                .getProductRegistration().getStatusCode() != null) {
            statusCode = ProductRegistrationDetails.getInstance()
                    .getProductRegistration().getStatusCode();
        }
        if (statusCode != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE",
                    "REGISTRATION_SAVE_STATUS", statusCode)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This function hides the attachment button and sets the attachments
     * label text.
     *
     * @param rootview Reference to View object
     */
    private void setAttachmentsButtonDisabled(View rootview) {
        TextView registration_txt_edit_attachments = (TextView) rootview.findViewById(R.id.registration_txt_edit_attachments);
        // Resets the section label to the plain attachments string before hiding the button
        // container.
        registration_txt_edit_attachments.setText(R.string.attachments);
        ll_btnAttachment.setVisibility(View.GONE);

    }


    /**
     * This method makes fields disabled in case product is in "Registered"
     * status and enables only access to owners.
     */
    private void handleFieldsInRegisteredMode(View rootview) {

        // Without the REGISTRATION_EDIT_REGISTERED right, the attachment button is hidden for
        // every user.
        boolean isEditPossible = AccessControlManager.getInstance()
                .isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_EDIT_REGISTERED",
                        null, null);
        if (isEditPossible) {

            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

            // Dealers (not company users) may only edit registrations they are responsible for.
            if (!(userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("company"))
                    &&
                    !(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null
                            && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))
                    &&
                    ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("dealer"))
                    ||
                    (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null
                            && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer")))) {
                // The button is hidden only when both codes are known and differ, for example a
                // dealer whose business entity code is D1 on a serial whose responsible code is
                // D2. If either code is missing, the button stays.
                if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getResponsibleBECode() != null) {

                    if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null && !userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
                        setAttachmentsButtonDisabled(rootview);
                    }
                }
            }


        } else {
            setAttachmentsButtonDisabled(rootview);
        }
    }


    /**
     * This method applies branding.
     * <p/>
     * If text is used in place of image, then method uses it for updating text
     * data to UI.
     */
    public void applyBranding(final View rootView) {
        if (this.mzRegistrationBrandProps != null) {


            // Each property is applied only when it is set and non-empty, so unset values keep the
            // layout defaults. Colours go through Color.parseColor and sizes through
            // Float.parseFloat.
            if (this.mzRegistrationBrandProps.getLeftArrowFontImg() != null && !this.mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, this.mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if (this.mzRegistrationBrandProps.getArrowFontImgColor() != null && !this.mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (this.mzRegistrationBrandProps.getArrowFontImgSize() != null && !this.mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getArrowFontImgSize()));
            }

            if (this.mzRegistrationBrandProps.getRightArrowFontImg() != null && !this.mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, this.mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if (this.mzRegistrationBrandProps.getArrowFontImgColor() != null && !this.mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (this.mzRegistrationBrandProps.getArrowFontImgSize() != null && !this.mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getArrowFontImgSize()));
            }


            if (this.mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !this.mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals("")) {
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
            }
            if (this.mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !this.mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }


            TextView txt_mandatory_field = (TextView) rootView.findViewById(R.id.registration_txt_mandatory_field);
            if (this.mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && !this.mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")) {
                txt_mandatory_field.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if (this.mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && !this.mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")) {
                txt_mandatory_field.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }


            if (this.mzRegistrationBrandProps.getDotsFontImage() != null && !this.mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, this.mzRegistrationBrandProps.getDotsFontImage());
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageColor() != null && !this.mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator1.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageSize() != null && !this.mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator1.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (this.mzRegistrationBrandProps.getDotsFontImage() != null && !this.mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, this.mzRegistrationBrandProps.getDotsFontImage());
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageColor() != null && !this.mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator2.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageSize() != null && !this.mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator2.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (this.mzRegistrationBrandProps.getDotsFontImage() != null && !this.mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, this.mzRegistrationBrandProps.getDotsFontImage());
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageColor() != null && !this.mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator3.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageSize() != null && !this.mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator3.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (this.mzRegistrationBrandProps.getDotsFontImage() != null && !this.mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, this.mzRegistrationBrandProps.getDotsFontImage());
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageColor() != null && !this.mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator4.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageSize() != null && !this.mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator4.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (this.mzRegistrationBrandProps.getDotsFontImage() != null && !this.mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, this.mzRegistrationBrandProps.getDotsFontImage());
            }
            // The fifth dot takes the highlight colour, while dots one to four take the plain dot
            // colour.
            if (this.mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !this.mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
                circle_Indicator5.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if (this.mzRegistrationBrandProps.getDotsFontImageSize() != null && !this.mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator5.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getDotsFontImageSize()));
            }


            if (this.mzRegistrationBrandProps.getRegButtonTextColor() != null && !this.mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                btnSaveForm.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (this.mzRegistrationBrandProps.getRegButtonTextSize() != null && !this.mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                btnSaveForm.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getRegButtonTextSize()));
            }

            TextView registration_txt_edit_attachments = (TextView) rootView.findViewById(R.id.registration_txt_edit_attachments);
            if (this.mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !this.mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                registration_txt_edit_attachments.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (this.mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !this.mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                registration_txt_edit_attachments.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView text_new_registration_attachment_types_hint = (TextView) rootView.findViewById(R.id.text_new_registration_attachment_types_hint);
            if (this.mzRegistrationBrandProps.getCommentsHintTextColor() != null && !this.mzRegistrationBrandProps.getCommentsHintTextColor().equals("")) {
                text_new_registration_attachment_types_hint.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getCommentsHintTextColor()));
            }
            if (this.mzRegistrationBrandProps.getCommentsHintTextSize() != null && !this.mzRegistrationBrandProps.getCommentsHintTextSize().equals("")) {
                text_new_registration_attachment_types_hint.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getCommentsHintTextSize()));
            }


            // The find-attachment button reuses the save button's text colour and size properties.
            if (this.mzRegistrationBrandProps.getRegButtonTextColor() != null && !this.mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                btnFindAttachment.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (this.mzRegistrationBrandProps.getRegButtonTextSize() != null && !this.mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                btnFindAttachment.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getRegButtonTextSize()));
            }


            if (this.mzRegistrationBrandProps.getAttachmentTextImage() != null && !this.mzRegistrationBrandProps.getAttachmentTextImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(uploadIcon, this.mzRegistrationBrandProps.getAttachmentTextImage());
            }

            if (this.mzRegistrationBrandProps.getAttachmentTextImageColor() != null && !this.mzRegistrationBrandProps.getAttachmentTextImageColor().equals("")) {
                uploadIcon.setTextColor(Color.parseColor(this.mzRegistrationBrandProps.getAttachmentTextImageColor()));
            }

            if (this.mzRegistrationBrandProps.getAttachmentTextImageSize() != null && !this.mzRegistrationBrandProps.getAttachmentTextImageSize().equals("")) {
                uploadIcon.setTextSize(Float.parseFloat(this.mzRegistrationBrandProps.getAttachmentTextImageSize()));
            }


        }

        // These calls run whether or not any brand property was set. Both buttons, the attachment
        // container and the upload icon get CXBranding's button colours.
        CXBranding.getInstance().setButtonColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                btnSaveForm);

        CXBranding.getInstance().setButtonColor(
                RegistrationSpecs.getInstance().getActivityInstance(), ll_btnAttachment, uploadIcon, null);

        CXBranding.getInstance().setButtonColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                btnFindAttachment);
    }

    /**
     * This method updates locale labels.
     */
    public void displayLocaleLabels(View rootview) {

        TextView warningLabel = (TextView) rootview.findViewById(R.id.registration_txt_addcomments_lablel);
        TextView txt_mandatory_field = (TextView) rootview.findViewById(R.id.registration_txt_mandatory_field);
        TextView registration_txt_edit_attachments = (TextView) rootview.findViewById(R.id.registration_txt_edit_attachments);

        // Labels are replaced only when a localized value exists; otherwise the layout's text
        // stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }

        // The header is set from the REGISTRATION_LABEL_ATTACHMENTS key and the
        // reg_section_label_Attachments text, replacing the title set in setUpSectionHeader.
        this.ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().
                getLocaleString(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS),
                        RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.reg_section_label_Attachments)));


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
            txt_mandatory_field.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment as the current one with NavigationHandler on each resume.
        NavigationHandler.getInstance().setCurrentFragment(this);
        attachmentsMap = new HashMap<String, String>();

        // Binds attachments to the registration's list when it has entries. Otherwise a new empty
        // list is used, and it reaches the registration with the first upload or delete. The
        // upload and delete callbacks rely on this field, so they depend on onResume having run.
        if (productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
            attachments = productRegistration.getAttachments();
        } else {
            attachments = new ArrayList<EntityAttachment>();
        }


        // Shows any pending server-side validation messages on the fields registered in
        // intialcheckForFieldLevelErrors.
        RegistrationActionHandler.getInstance().displayServerSideValidations_legacy();
    }

    /**
     * Attachments are stored on the registration as they are uploaded, so
     * there is nothing to collect here.
     */
    private void saveRegistrationData() {
    }

    /**
     * This class downloads attachment from server in separate thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // An indeterminate, non-cancelable progress dialog with a custom layout. It stays up
            // while the downloads run and is dismissed in onPostExecute.
            progress = ProgressDialog.show(RegistrationSpecs.getInstance()
                    .getActivityInstance(), null, null, true, false);
            progress.setContentView(R.layout.progress);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            progress.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Walks the registration's attachments one after another on this worker thread,
                // skipping null entries and the CustomerSignature and DealerSignature types. Each
                // finished download posts its thumbnail to the UI thread.
                for (int i = 0; i < productRegistration.getAttachments()
                        .size(); i++) {
                    if (productRegistration.getAttachments().get(i) != null) {
                        if (productRegistration.getAttachments().get(i)
                                .getType() == null
                                || (productRegistration.getAttachments().get(i)
                                .getType() != null &&
                                !productRegistration.getAttachments().get(i)
                                        .getType()
                                        .equalsIgnoreCase("CustomerSignature")
                                && !productRegistration.getAttachments().get(i)
                                .getType()
                                .equalsIgnoreCase("DealerSignature"))) {
                            downloadAttachment(productRegistration.getAttachments().get(i));
                        }

                    }
                }
            } catch (Exception e) {
                // downloadAttachment catches its own exceptions, so only a failure in the loop
                // itself lands here; it ends the loop early.
                e.printStackTrace();
            }

            return null;
        }
    }


}
