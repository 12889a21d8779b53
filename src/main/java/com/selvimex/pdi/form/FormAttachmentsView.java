/*
 * Builds one attachment field of an inspection form: an optional not-applicable switch, a label,
 * an attach icon that opens a file chooser, and a horizontal strip of thumbnail tiles, each with
 * notes, delete and include-in-report controls. Existing attachments are downloaded on a
 * background task, and each one is posted to imageHandler, which reads the local copy and calls
 * addBitmap. New picks return through onActivityResult, may pass through an image editor, are
 * saved locally, shown, and then uploaded or queued. The field list, the form and the FormFragment
 * maps are static, keyed by field index or alias, and shared by every instance.
 */
package com.selvimex.pdi.form;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.web.MizeAsyncTask;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class FormAttachmentsView extends FormWidget implements AttachmentUploadListener {

    /**
     * Strip maps keyed by "group/child", for example "2/3". addBitmap stores
     * FormFragment.imagesLayout here under the current section each time it adds a tile.
     */
    public static HashMap<String, HashMap<Integer, LinearLayout>> sectionImagesLayout = new HashMap<>();
    public static String currIndex;

    /**
     * Static flag shared by all instances of this widget.
     */
    public static boolean isHidden = false;
    /**
     * Set to true whenever the chooser is opened through showPhotoPicker.
     */
    public static boolean isCameraSelected = false;
    /**
     * Shared by every instance. Each constructor overwrites it, and addFileToQueue replaces it
     * with the form returned by getUpdatedAttachment.
     */
    public static Form mForm;
    /**
     * The field list of the most recently constructed view. Handlers, listeners and dialogs of
     * older views read this list too, so their _index values must refer to the same list.
     */
    public static List<Field> _fieldData;
    /**
     * isOnActivityResultCalled becomes true when the chooser returns and when a thumbnail is
     * opened. isRemoveAllWidgets makes the next createLayout clear _layout once and then resets
     * itself.
     */
    public static boolean isOnActivityResultCalled = false, isRemoveAllWidgets;
    /**
     * This instance. It is handed to BitmapUtils.downloadBitmap as the view that downloads belong
     * to.
     */
    public FormAttachmentsView view;
    public TextView _label;
    /**
     * _index is the position in _fieldData of the field whose alias matches the label. indexAttach
     * is the next attachment position that downloadFile handles; it starts at 0 and only grows.
     */
    public int _index, indexAttach;
    public String[] fileName = new String[6];
    public FileAttachment attachment;
    public ProgressBar bar;
    protected AppCompatActivity _activity;
    protected Map<String, String> _appMesagesMap;
    protected TextView checkTextCanSkipRule;
    protected Switch _checkboxCanSkipRule;
    /**
     * Static, so the status written by the latest constructor applies to the tiles of all
     * instances. addBitmap compares it with Pending, Submitted and Approved.
     */
    private static String _inspectionStatus;
    /**
     * Generated file name of the last successful upload. A response carrying the same name again
     * is neither copied to storage nor queued a second time.
     */
    private static String previous_url = "";
    private static String imageFileName = "";
    /**
     * countAttachment counts finished uploads or offline queue entries. clipDataCount is the
     * number of items picked at once. A multi-pick refreshes the screen only when the two are
     * equal.
     */
    int countAttachment = 0, clipDataCount = 0;
    /**
     * True once any item of a multi-pick is fetched without the editor. It decides between the
     * "refresh when all are done" path and the single-item refresh path.
     */
    boolean isMultipleAttachmentSelected = false;
    /**
     * Set by a fetch callback when a picked file is too large. The multi-pick loop stops asking
     * for more items once it sees it.
     */
    boolean isLimitReached = false;
    /**
     * Makes sure the 25-attachment limit dialog is shown at most once per multi-pick batch.
     */
    boolean isMaxCountErrorShown = false;
    public int fieldId;
    private int _groupIndex, _childIndex;
    private String property;
    private String loggerTag = getClass().getName();
    /**
     * Tags handed to showCellularNetworkDialog to choose what to do once the user accepts cellular
     * data: open the chooser, or download the attachments.
     */
    private String UPLOAD = "upload";
    private String DOWNLOAD = "download";
    private Bitmap bitmap;
    /**
     * Any message sent here shows the cellular-data dialog for downloading.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showCellularNetworkDialog(DOWNLOAD);
        }
    };

    protected MZUploadFile[] uploadResponse;
    /**
     * When true, opening a non-video tile shows it in a web view instead of opening the file.
     * Nothing in this class sets it to true.
     */
    private boolean showInWebView = false;
    /**
     * Set only through the second constructor. It hides the attach icon and turns each tile's
     * options icon into an info icon that shows the attachment's label.
     */
    private boolean isTypeDocument = false;
    /**
     * Builds the tile for attachment msg.arg1 of the field at _index, once downloadFile has posted
     * it. It was created with the no-argument Handler constructor during construction, so messages
     * run on the thread that built this view.
     */
    public Handler imageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Placeholder kept when the lookups below throw, for example when arg1 is past the end
            // of the list.
            String fileName = "TestingImagesFileName";
            AttachmentDetails attachment = new AttachmentDetails();
            // The attachment url (the generated name) is preferred. The display name is used only
            // when the url is null.
            try {
                fileName = _fieldData.get(_index).getAttachments().get(msg.arg1).getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileName == null) {
                try {
                    fileName = _fieldData.get(_index).getAttachments().get(msg.arg1).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Taken when there is no attachment held in BitmapUtils and downloading is allowed,
            // either because the user accepted cellular data or because no cellular prompt is
            // needed. The file is looked up under its plain name.
            if (BitmapUtils.attachment == null
                    && (MainActivity.isDownloadOKWithCellular || !NetworkDetector.isCellularNetworkNotificationRequired())) {
                // A missing file still gets a tile, with path and extension set but no bytes.
                String path = new BitmapManager(MainActivity.getInstance()).getAttachmentPath(MainActivity.getInstance(), fileName);
                File file = new File(path);
                // try-with-resources closes the stream even if reading fails. A read error only
                // leaves the bytes unset.
                if (file.exists()) {
                    try (FileInputStream inStream = new FileInputStream(file)) {
                        attachment.setBytes(FileUtils.getBytesFromInputStream(inStream));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                attachment.setFile_path(path);
                attachment.setFileExtension(FileUtils.getFileExtension(MainActivity.getInstance(), fileName));
                addBitmap(attachment, _index, fileName, false);
            }
            else {
                // Otherwise the path is looked up under the encoded form of the name.
                String path = new BitmapManager(MainActivity.getInstance()).getAttachmentPath(MainActivity.getInstance(), CommonUtilities.getInstance().getEncodedFileName(fileName));
                // Applies only when cellular data was refused and a cellular prompt is required.
                if(!MainActivity.isDownloadOKWithCellular && NetworkDetector.isCellularNetworkNotificationRequired()) {
                    if(path == null){
                        BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.no_image);
                        path=null;
                    }
                }
                // A null path becomes new File(""), which does not exist, so control falls through
                // to the BitmapUtils attachment or to no bytes at all.
                File file = new File(path != null ? path : "");
                if (file.exists()) {
                    try (FileInputStream inStream = new FileInputStream(file)) {
                        attachment.setBytes(FileUtils.getBytesFromInputStream(inStream));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (BitmapUtils.attachment != null) {
                    // With no local file, the bytes come from the attachment held in BitmapUtils.
                    attachment.setBytes(BitmapUtils.attachment.getInputStream());
                }
                // Both branches end the same way: record path and extension, then add the tile for
                // this field without the camera flag.
                attachment.setFile_path(path);
                attachment.setFileExtension(FileUtils.getFileExtension(MainActivity.getInstance(), fileName));
                addBitmap(attachment, _index, fileName, false);
            }
        }

    };

    /**
     * Minimal constructor. It only keeps the activity, with an empty label text. The context must
     * be an AppCompatActivity or the cast throws.
     */
    public FormAttachmentsView(Context context) {
        super(context, "");
        _activity = (AppCompatActivity) context;
    }

    /**
     * Full constructor. It stores itself on whichever known form activity hosts it, finds its
     * field by alias, publishes the shared static state, records the section, and builds the
     * layout at once.
     */
    public FormAttachmentsView(Form form, List<Field> fieldData, Context context, String property, int fieldId, String label, Map<String, String> messagesMap,
                               String alignMode, String inspectionStatus, int groupIndex, int childIndex) {
        super(context, property);

        // Each host activity keeps a formAttachmentsView reference, and it ends up pointing at the
        // last view built.
        if (context instanceof InspectionFormActivity) {
            InspectionFormActivity.getInstance().formAttachmentsView = this;
        } else if (context instanceof FormNestedFieldGroupActivity) {
            FormNestedFieldGroupActivity.getInstance().formAttachmentsView = this;
        } else if (context instanceof FormTableViewActivity) {
            FormTableViewActivity.getInstance().formAttachmentsView = this;
        } else if (context instanceof FormFailureSummaryActivity) {
            FormFailureSummaryActivity.getInstance().formAttachmentsView = this;
        }

        view = this;
        this._appMesagesMap = messagesMap;
        this._inspectionStatus = inspectionStatus;
        this.property = property;
        // Aliases are compared ignoring case. The last matching field wins, and _index stays 0
        // when none matches.
        for (int i = 0; i < fieldData.size(); i++) {
            if (label.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
            }
        }
        // Must be set before createLayout, which reads _fieldData through _index.
        FormAttachmentsView._fieldData = fieldData;
        _activity = (AppCompatActivity) context;
        mForm = form;
        this._groupIndex = groupIndex;
        this._childIndex = childIndex;
        this.fieldId = fieldId;

        // The section key has the form "group_child". For example, group 2, child 3 gives "2_3".
        MainActivity.current_section = _groupIndex + "_" + _childIndex;
        createLayout(alignMode);
    }

    /**
     * Same as the constructor above, but it also takes isTypeDocument. It registers itself on the
     * inspection, nested-group and failure-summary activities, not on the table-view activity.
     */
    public FormAttachmentsView(Form form, List<Field> fieldData, Context context, String property, int fieldId, String label, Map<String, String> messagesMap,
                               String alignMode, String inspectionStatus, int groupIndex, int childIndex, boolean isTypeDocument) {
        super(context, property);

        if (context instanceof InspectionFormActivity) {
            InspectionFormActivity.getInstance().formAttachmentsView = this;
        } else if (context instanceof FormNestedFieldGroupActivity) {
            FormNestedFieldGroupActivity.getInstance().formAttachmentsView = this;
        } else if (context instanceof FormFailureSummaryActivity) {
            FormFailureSummaryActivity.getInstance().formAttachmentsView = this;
        }

        view = this;
        this._appMesagesMap = messagesMap;
        this._inspectionStatus = inspectionStatus;
        this.property = property;
        for (int i = 0; i < fieldData.size(); i++) {
            if (label.equalsIgnoreCase(fieldData.get(i).getAlias())) {
                _index = i;
            }
        }
        FormAttachmentsView._fieldData = fieldData;
        _activity = (AppCompatActivity) context;
        mForm = form;
        this._groupIndex = groupIndex;
        this._childIndex = childIndex;
        this.fieldId = fieldId;
        // Must be set before createLayout so that createAttachViewLayout and addBitmap see it.
        this.isTypeDocument = isTypeDocument;

        MainActivity.current_section = _groupIndex + "_" + _childIndex;
        createLayout(alignMode);
    }

    /**
     * Decodes image bytes into a Bitmap. It returns null when decoding fails, runs out of memory,
     * or is given null bytes; the NullPointerException from reading the length is caught by the
     * generic handler.
     */
    public static Bitmap bytesToBitMap(byte[] encodedImage) {
        Bitmap bitmap = null;
        try {
            // Decodes the whole array from offset 0.
            bitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * Copies the attachment list onto every nested field of the form whose id equals currField's
     * id, walking section groups, then sections, then fields, then each field's field list. The
     * same list object is shared by all matches. The form is returned so callers can store it.
     */
    public static Form getUpdatedAttachment(Form form, Field currField, List<Attachments> attachments) {
        // form must not be null, because its section groups are read before the null check in the
        // else branch.
        if (form.getSectionGroups() != null && form.getSectionGroups().size() > 0) {
            for (int i = 0; i < form.getSectionGroups().size(); i++) {

                if (form.getSectionGroups().get(i) != null && form.getSectionGroups().get(i).getSections() != null) {
                    for (int j = 0; j < form.getSectionGroups().get(i).getSections().size(); j++) {
                        if (form.getSectionGroups().get(i).getSections().get(j).getFields() != null) {

                            for (int k = 0; k < form.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {
                                if (form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {

                                    for (int l = 0; l < form.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
                                        // Fields are matched by numeric id, not alias, so
                                        // duplicates with the same id all receive the list.
                                        if (currField.getId() == form.getSectionGroups().get(i).getSections().
                                                get(j).getFields().get(k).getFieldList().get(l).getId()) {
                                            form.getSectionGroups().get(i).getSections().
                                                    get(j).getFields().get(k).getFieldList().get(l).setAttachments(attachments);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (form != null && currField != null) {
            // For forms without section groups, the list is set on the field itself and the form
            // is updated through ValidationHelper using the current table type.
            currField.setAttachments(attachments);
            ValidationHelper.getUpdatedForm(form, currField, FormFragment._tableType);
        }

        return form;
    }

    /**
     * Builds the widget in a fixed order: optional not-applicable switch, label, error label, the
     * row holding label and attach icon, the thumbnail strip, and the validation label. It then
     * applies formula-driven visibility and any stored server message. If attachments exist, their
     * download starts while the layout is being built.
     */
    public void createLayout(String alignMode) {
        // Clears leftovers from an earlier build just once. The flag is reset so later widgets
        // keep their views.
        if (isRemoveAllWidgets) {
            _layout.removeAllViews();
            isRemoveAllWidgets = false;
        }

        // Create alignment layout
        LinearLayout alignLayout = new LinearLayout(_activity);
        LinearLayout.LayoutParams alignParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alignLayout.setLayoutParams(alignParams);
        alignLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Replaces the first parameters to give the row a weight of 2.
        alignParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alignParams.weight = 2.0f;
        alignLayout.setLayoutParams(alignParams);

        alignLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The not-applicable switch is added only when the field's canskiprules is "Y", ignoring
        // case.
        if (_fieldData != null && _fieldData.get(_index) != null) {
            if (_fieldData.get(_index).getCanskiprules() != null) {
                if (_fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
                    LinearLayout notApplicableLayout = new LinearLayout(_activity);
                    LinearLayout.LayoutParams notApplicableLayoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    notApplicableLayoutparam.weight = 1.0f;
                    notApplicableLayout.setLayoutParams(notApplicableLayoutparam);
                    notApplicableLayout.setGravity(Gravity.LEFT);
                    notApplicableLayout.setPadding(10, 0, 0, 0);
                    notApplicableLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // Starts unchecked and is then checked when skiprules is already "Y".
                    _checkboxCanSkipRule = new Switch(_activity);
                    _checkboxCanSkipRule.setScaleX(0.88f);
                    _checkboxCanSkipRule.setScaleY(0.88f);
                    LinearLayout.LayoutParams checkboxparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkboxparams.setMargins(30, 10, 10, 0);
                    checkboxparams.weight = 0.3f;
                    _checkboxCanSkipRule.setLayoutParams(checkboxparams);
                    _checkboxCanSkipRule.setText("   ");
                    _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
                    _checkboxCanSkipRule.setTextOff("");
                    _checkboxCanSkipRule.setTextOn("");
                    _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
                    _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                    _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                    _checkboxCanSkipRule.setChecked(false);
                    if (_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y")) {
                        _checkboxCanSkipRule.setChecked(true);
                    }
                    // Toggling writes "Y" or "N" to skiprules and revalidates. The validated value
                    // is the strip's current child count as text; with three thumbnails it is "3".
                    _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (_checkboxCanSkipRule.isChecked()) {
                                _fieldData.get(_index).setSkiprules("Y");
                            }
                            else {
                                _fieldData.get(_index).setSkiprules("N");
                            }
                            // The feature flag chooses which of two validation helpers checks the
                            // field. The same choice is made wherever this class validates.
                            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, "" + FormFragment.imagesLayout.get(_index).getChildCount());

                            else
                                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, "" + FormFragment.imagesLayout.get(_index).getChildCount());
                        }
                    });

                    // Fixed English text, not localized.
                    checkTextCanSkipRule = new TextView(_activity);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    textParams.weight = 0.7f;
                    checkTextCanSkipRule.setLayoutParams(textParams);
                    checkTextCanSkipRule.setText("Not Applicable");
                    checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
                    checkTextCanSkipRule.setTextSize(14);
                    checkTextCanSkipRule.setTextColor(_activity.getResources().getColor(
                            R.color.form_label_checkbox_color));

                    notApplicableLayout.addView(checkTextCanSkipRule);
                    notApplicableLayout.addView(_checkboxCanSkipRule);
                    // Goes above the label row, so it is the first child of _layout.
                    _layout.addView(notApplicableLayout);
                }
            }
        }


        // The error label must exist before the validation label is looked up by alias further
        // down.
        createLabel();
        createErrorLabel();
        LinearLayout attachmentLayout = createAttachViewLayout();
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(_activity);
        // A new strip replaces any earlier one stored under this field index, so only the newest
        // view's strip receives tiles for that index.
        FormFragment.imagesLayout.put(_index, new LinearLayout(_activity));
        FormFragment.imagesLayout.get(_index).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FormFragment.imagesLayout.get(_index).setHorizontalScrollBarEnabled(true);
        FormFragment.imagesLayout.get(_index).setOrientation(LinearLayout.HORIZONTAL);
        bar = new ProgressBar(_activity, null, android.R.attr.progressBarStyleLarge);


        // With attachments, a progress bar sits in the strip until the tiles arrive. addBitmap
        // takes it out before each tile and may put it back at the end.
        if (_fieldData.get(_index).getAttachments() != null && _fieldData.get(_index).getAttachments().size() > 0) {
            FormFragment.imagesLayout.get(_index).addView(bar);
            // The download runs on a background thread. Each attachment ends up as a message to
            // imageHandler.
            callDownloadThread();

        } else {
            // With no attachments, the whole field may be hidden if its alias is listed in
            // FormFragment.hideAttachmentField.
            hideAttachmentLayout();
        }

        // _label and attachmentLayout are filled by createLabel and createAttachViewLayout above.
        alignLayout.addView(_label);
        alignLayout.addView(attachmentLayout);
        _layout.addView(alignLayout);
        horizontalScrollView.addView(FormFragment.imagesLayout.get(_index));
        _layout.addView(horizontalScrollView);
        // The validation label registered by createErrorLabel is placed under the strip.
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));
        // Lets other code reach this field's layout by alias.
        FormFragment.attachmentLayout.put(_fieldData.get(_index).getAlias(), _layout);
        // Runs after the layout exists, because it may hide this field or the attach icon.
        validateResultCode();

        // A stored message is shown only when neither the parent nor the current not-applicable
        // flag is set.
        if (!(MainActivity.getMainActivityInstance().getParentNAFlag())) {
            if (!(MainActivity.getMainActivityInstance().getNAFlag()))
                if (_appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
                    String msg = _appMesagesMap.get("" + _fieldData.get(_index).getId());
                    FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(msg);
                    FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                }
        }

    }

    /**
     * Applies visibility formulas in two passes. First, each field that depends on this one has
     * its hidden formula filled with current values and evaluated, which shows or hides that
     * field. Second, this field's own hidden and displayonly attributes hide the field or the
     * attach icon.
     */
    public void validateResultCode() {
        System.out.println("Index in TextArea: " + _index);

        // Returns the ids, as strings, of fields whose formulas refer to this field.
        List<String> formulaDependents = ValidatorFactory.getFormValidator()
                .getFormulaFields(_fieldData.get(_index), _fieldData);

        if (formulaDependents.size() > 0) {
            for (int i = 0; i < formulaDependents.size(); i++) {
                for (int j = 0; j < _fieldData.size(); j++) {
                    // Ids are compared as strings, ignoring case.
                    if (formulaDependents.get(i).equalsIgnoreCase(
                            "" + _fieldData.get(j).getId())) {
                        if (_fieldData.get(j).getAttrs() != null
                                && _fieldData.get(j).getAttrs().size() > 0) {
                            for (int k = 0; k < _fieldData.get(j).getAttrs()
                                    .size(); k++) {
                                // Only a hidden attribute with value "Y" and a formula other than
                                // a single space is evaluated.
                                if (_fieldData.get(j).getAttrs().get(k).getName()
                                        .equalsIgnoreCase("hidden")
                                        && _fieldData.get(j).getAttrs().get(k)
                                        .getValue()
                                        .equalsIgnoreCase("Y")
                                        && (_fieldData.get(j).getAttrs().get(k)
                                        .getFormula() != null && !_fieldData
                                        .get(j).getAttrs().get(k).getFormula()
                                        .equalsIgnoreCase(" "))) {
                                    String formula = _fieldData.get(j).getAttrs()
                                            .get(k).getFormula();
                                    
                                    if (formula != null && formula.contains("{")) {
                                        // Substitution is attempted only when every '{' has a
                                        // matching '}' in number. "{a}=='Y'" has one of each and
                                        // proceeds, while "{a=='Y'" is skipped.
                                        if (FormFragment.getCountOf(formula, '{') > 0) {
                                            if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(
                                                    formula, '}')) {
                                                int countOfChars = FormFragment.getCountOf(formula,
                                                        '{');
                                                // Each pass replaces the next {alias} with its
                                                // quoted value. For example, "{a}=='Y'" becomes
                                                // "'N'=='Y'" when a holds N. Aliases that contain a
                                                // space are left as they are and passed over.
                                                int searchFrom = 0;
                                                for (int l = 0; l < countOfChars; l++) {
                                                    int fIndex = formula
                                                            .indexOf('{', searchFrom);
                                                    int lIndex = formula
                                                            .indexOf('}', fIndex + 1);
                                                    if (fIndex != -1) {
                                                        String fieldAlias = formula
                                                                .substring(
                                                                        fIndex + 1,
                                                                        lIndex);
                                                        // The next search starts after the closing brace, so
                                                        // an alias that has a space in it is passed over
                                                        // rather than found again.
                                                        searchFrom = lIndex + 1;
                                                        if (fieldAlias
                                                                .indexOf(' ') == -1) {
                                                            String alisaValue = FormFragment.getAliasKeyValueFromMap(fieldAlias);
                                                            if (alisaValue != null) {
                                                                formula = formula
                                                                        .replace(
                                                                                "{"
                                                                                        + fieldAlias
                                                                                        + "}",
                                                                                "'"
                                                                                        + alisaValue
                                                                                        + "'");
                                                                // After a replacement, the search resumes just past
                                                                // the inserted quoted value. With the brace at 0 and
                                                                // the value N, it resumes at 3, right after "'N'".
                                                                // String.replace swaps every occurrence of the
                                                                // alias, not just this one.
                                                                searchFrom = fIndex + alisaValue.length() + 2;
                                                            }

                                                        }
                                                    }
                                                }
                                                // A copy of j for use inside the anonymous listener,
                                                // which needs an effectively final variable.
                                                int jCount = j;

                                                EvalListener evalListener = new EvalListener() {
                                                    @Override
                                                    public void onResult(
                                                            String resultValue) {
                                                        Log.e("ON_RES",
                                                                resultValue);
                                                        if (resultValue != null) {
                                                            FormFragment.hideOrShowFields(_fieldData, jCount, resultValue);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(
                                                            String errorMessage) {
                                                        Log.e("ON_ERR",
                                                                errorMessage);
                                                    }
                                                };
                                                // The filled formula is evaluated directly. A
                                                // non-null result decides whether field j is shown
                                                // or hidden.
                                                String result = FormFragment.getEvaluatedExpressionValue(formula);
                                                if (result != null) {
                                                    FormFragment.hideOrShowFields(_fieldData, j, result);
                                                }
                                            }
                                        }
                                    }
                                }
                            } // end of If check
                        }
                        // Ids are unique enough that the first matching field ends the search for
                        // this dependent id.
                        break; // Breaking the looping - not required
                        // anymore
                    }
                }
            }
        } // end of formula dependents list

        // The second pass works on this widget's own field.
        int jCount = _index;

        // Hiding and display-only handling of this field
        if (_fieldData.get(_index).getAttrs() != null && _fieldData.get(_index).getAttrs().size() > 0) {
            for (int k = 0; k < _fieldData.get(jCount).getAttrs().size(); k++) {
                if (_fieldData.get(jCount).getAttrs().get(k).getName().equalsIgnoreCase("hidden") && _fieldData.get(jCount).getAttrs().get(k).getValue() != null
                        && _fieldData.get(jCount).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {

                    // A formula consisting of a single space counts as no formula.
                    if ((_fieldData.get(jCount).getAttrs().get(k).getFormula() != null && !_fieldData.get(jCount).getAttrs().get(k).getFormula()
                            .equalsIgnoreCase(" "))) {
                        String formula = _fieldData.get(jCount).getAttrs().get(k).getFormula();
                        if (formula != null && formula.contains("{")) {
                            if (FormFragment.getCountOf(formula, '{') > 0) {
                                if (FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                    int countOfChars = FormFragment.getCountOf(formula, '{');
                                    int searchFrom = 0;
                                    for (int l = 0; l < countOfChars; l++) {
                                        // The substitution below works the same way as in the
                                        // first pass.
                                        int fIndex = formula.indexOf('{', searchFrom);
                                        int lIndex = formula.indexOf('}', fIndex + 1);
                                        if (fIndex != -1) {
                                            String fieldAlias = formula.substring(fIndex + 1,
                                                    lIndex);
                                            searchFrom = lIndex + 1;
                                            // Aliases with spaces are left in the formula
                                            // unchanged.
                                            if (fieldAlias.indexOf(' ') == -1) {
                                                String alisaValue = FormFragment.getAliasKeyValueFromMap(fieldAlias);
                                                if (alisaValue != null) {
                                                    formula = formula.replace("{"
                                                            + fieldAlias
                                                            + "}", "'"
                                                            + alisaValue + "'");
                                                    searchFrom = fIndex + alisaValue.length() + 2;
                                                }

                                            }
                                        }
                                    }


                                    EvalListener evalListener = new EvalListener() {
                                        @Override
                                        public void onResult(
                                                String resultValue) {
                                            Log.e("ON_RES",
                                                    resultValue);
                                            if (resultValue != null) {
                                                FormFragment.hideOrShowFields(_fieldData, jCount, resultValue);
                                            }
                                        }

                                        @Override
                                        public void onError(
                                                String errorMessage) {
                                            Log.e("ON_ERR",
                                                    errorMessage);
                                        }
                                    };

                                    // Evaluated synchronously. A null result leaves visibility as
                                    // it is.
                                    String result = FormFragment.getEvaluatedExpressionValue(formula);
                                    if (result != null) {
                                        FormFragment.hideOrShowFields(_fieldData, jCount, result);
                                    }
                                }
                            }
                        }

                    } else {
                        // A hidden attribute with no formula hides the field unconditionally.
                        FormFragment.hideOrShowFields(_fieldData, jCount, "true");
                    }
                }

                // displayonly with value "Y" controls only the attach icon. The field itself stays
                // visible.
                if (_fieldData.get(jCount).getAttrs().get(k).getName().equalsIgnoreCase("displayonly") && _fieldData.get(jCount).getAttrs().get(k).getValue() != null
                        && _fieldData.get(jCount).getAttrs().get(k).getValue().equalsIgnoreCase("Y")) {

                    if ((_fieldData.get(jCount).getAttrs().get(k).getFormula() != null && !_fieldData.get(jCount).getAttrs().get(k).getFormula()
                            .equalsIgnoreCase(" "))) {

                        // The formula is passed through FormValidatorImpl.stripFormula before it
                        // is parsed.
                        String formula = FormValidatorImpl.stripFormula(_fieldData.get(jCount).getAttrs().get(k).getFormula());

                        //Get the alias name of the field on which this field has formula dependency
                        String aliasName = null;
                        // nextToken("!=") treats both '!' and '=' as delimiters, so the first
                        // token is the text before either one. "status!='N'" gives "status".
                        if (formula.contains("!=")) {
                            StringTokenizer formTokenizer = new StringTokenizer(formula);
                            aliasName = formTokenizer.nextToken("!=").trim();
                        } else if (formula.contains("==")) {
                            StringTokenizer formTokenizer = new StringTokenizer(formula);
                            aliasName = formTokenizer.nextToken("==").trim();
                        }
                        // An empty or missing left-hand alias leaves the icon as it is.
                        if (aliasName != null && !aliasName.isEmpty()) {
                            int index;
                            // Only the first field whose alias matches, ignoring case, is tested.
                            for (index = 0; index < _fieldData.size(); index++)
                                if (aliasName.equalsIgnoreCase(_fieldData.get(index).getAlias())) {
                                    // When the condition on that field holds, the icon is hidden,
                                    // so no new attachments can be added. Otherwise it is shown.
                                    if (processFormula(formula, index)) {
                                        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
                                    } else
                                        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                                    break;
                                }
                        }
                    } else {
                        // displayonly with no formula always hides the attach icon.
                        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Tests "alias == value" or "alias != value" against the value of the field at _index. With
     * neither operator, it returns false.
     */
    public boolean processFormula(String formula) {

        boolean flag = true;
        String formulaResult = "";

        // "!=" is checked first, so a formula containing both operators is treated as "!=".
        if (formula.contains("!=")) {
            StringTokenizer formTokenizer = new StringTokenizer(formula);
            // The tokenizer keeps the '!' and '=' delimiters for the next call, so the second
            // token is the right-hand side. "a != 'Y'" gives "'Y'" after trimming.
            formTokenizer.nextToken("!=").trim();
            formulaResult = formTokenizer.nextToken().trim();
            String fieldValue = _fieldData.get(_index).getValue();

            // Quoted Y and N, in single or double quotes and either case, become bare upper-case Y
            // or N. Any other value is compared with its quotes still on.
            if (formulaResult.equalsIgnoreCase("\"Y\"") || formulaResult.equalsIgnoreCase("'Y'"))
                formulaResult = "Y";
            else if (formulaResult.equalsIgnoreCase("\"N\"") || formulaResult.equalsIgnoreCase("'N'"))
                formulaResult = "N";

            // The comparison is case-sensitive. A null field value never equals the expected
            // value, so "!=" yields true for it.
            flag = (!formulaResult.equals(fieldValue)) ? true : false;
        } else if (formula.contains("==")) {
            StringTokenizer formTokenizer = new StringTokenizer(formula);
            formTokenizer.nextToken("==").trim();
            formulaResult = formTokenizer.nextToken().trim();
            String fieldValue = _fieldData.get(_index).getValue();

            if (formulaResult.equalsIgnoreCase("\"Y\"") || formulaResult.equalsIgnoreCase("'Y'"))
                formulaResult = "Y";
            else if (formulaResult.equalsIgnoreCase("\"N\"") || formulaResult.equalsIgnoreCase("'N'"))
                formulaResult = "N";

            flag = (formulaResult.equals(fieldValue)) ? true : false;
        } else flag = false;
        // For "a == 'N'" with field value "N" the result is true; with field value null it is
        // false.
        return flag;
    }

    /**
     * Same parsing as processFormula(String), but it reads the value of the field at the given
     * index. validateResultCode uses it with the index of the field named on the left-hand side.
     */
    public boolean processFormula(String formula, int index) {

        boolean flag = true;
        String formulaResult = "";

        if (formula.contains("!=")) {
            StringTokenizer formTokenizer = new StringTokenizer(formula);
            formTokenizer.nextToken("!=").trim();
            formulaResult = formTokenizer.nextToken().trim();
            String fieldValue = _fieldData.get(index).getValue();

            if (formulaResult.equalsIgnoreCase("\"Y\"") || formulaResult.equalsIgnoreCase("'Y'"))
                formulaResult = "Y";
            else if (formulaResult.equalsIgnoreCase("\"N\"") || formulaResult.equalsIgnoreCase("'N'"))
                formulaResult = "N";

            flag = (!formulaResult.equals(fieldValue)) ? true : false;
        } else if (formula.contains("==")) {
            StringTokenizer formTokenizer = new StringTokenizer(formula);
            formTokenizer.nextToken("==").trim();
            formulaResult = formTokenizer.nextToken().trim();
            String fieldValue = _fieldData.get(index).getValue();

            if (formulaResult.equalsIgnoreCase("\"Y\"") || formulaResult.equalsIgnoreCase("'Y'"))
                formulaResult = "Y";
            else if (formulaResult.equalsIgnoreCase("\"N\"") || formulaResult.equalsIgnoreCase("'N'"))
                formulaResult = "N";

            flag = (formulaResult.equals(fieldValue)) ? true : false;
        } else flag = false;
        return flag;
    }

    /**
     * Hides this field's whole layout when its alias is listed in
     * FormFragment.hideAttachmentField. The entry is then removed, so it takes effect once.
     */
    public void hideAttachmentLayout() {
        // Aliases are compared by exact string, through contains on the list.
        if (FormFragment.hideAttachmentField != null && FormFragment.hideAttachmentField.size() > 0 && FormFragment.hideAttachmentField.contains("" + _fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            // Removing the alias means a later rebuild of the same field is not hidden unless it
            // is listed again.
            FormFragment.hideAttachmentField.remove("" + _fieldData.get(_index).getAlias());
        }
    }

    /**
     * Creates the attach icon, registers it under the field alias in FormFragment.imgViewAttach,
     * and wraps it with a symbol overlay. The icon is hidden when the form is read-only or the
     * field is a document type.
     */
    private LinearLayout createAttachViewLayout() {
        // Layout holding the attachment icon
        LinearLayout checkLayout = new LinearLayout(_activity);
        LinearLayout.LayoutParams alignParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alignParams.weight = 0.001f;
        checkLayout.setLayoutParams(alignParams);
        checkLayout.setGravity(Gravity.RIGHT);
        // Each build replaces the icon stored for this alias. validateResultCode and setValue
        // reach it through the map.
        FormFragment.imgViewAttach.put(_fieldData.get(_index).getAlias(),
                new ImageView(_activity));
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setImageDrawable(
                _activity.getResources().getDrawable(R.drawable.icon_attachment));
        // The icon is fixed at 100 by 80 pixels, with its margins set below.
        LinearLayout.LayoutParams symbolLayout = new LinearLayout.LayoutParams(100, 80);


        // Hidden when the form's fields are not editable, so no attachments can be added.
        if(!FormFragment.isFieldsEnabled(_activity)) {
            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
        }

        symbolLayout.setMargins(0, 10, 10, 0);
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setLayoutParams(
                symbolLayout);
        // A tap records this field as the picker target and opens the chooser.
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToPickPhoto();
                    }
                });

        if (isTypeDocument) {
            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
        }


        final ImageView attach = FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias());
        FrameLayout attachLayout = new FrameLayout(_activity); // the attach symbol stands over the icon, shown with it
        attachLayout.addView(attach);
        final TextView symbol = new TextView(_activity);
        symbol.setText(R.string.icon_attachments);
        symbol.setTextColor(Color.WHITE);
        symbol.setTextSize(20);
        attachLayout.addView(symbol, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        symbol.setVisibility(attach.getVisibility());
        CommonUtilities.showWith(attach, symbol);
        checkLayout.addView(attachLayout);

        return checkLayout;
    }

    /**
     * Marks the form as edited before anything is picked. FormFragment.imgIndex tells the chooser
     * result handlers and addFileToQueue which field's strip and attachment list to update.
     */
    private void goToPickPhoto() {
        ExpandableListFragment.isEdited = true;
        FormFragment.imgIndex = _index;
        showPhotoPicker(_activity);
    }

    /**
     * Creates the field label from property. Only an empty string hides it; a null property leaves
     * the label visible with no text.
     */
    private void createLabel() {
        _label = new TextView(_activity);

        if (property != null && property.isEmpty()) {
            _label.setVisibility(View.GONE);
        }

        _label.setText(property);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.weight = 0.1f;
        _label.setLayoutParams(labelParams);
        _label.setPadding(10, 0, 0, 10);
        _label.setTextSize(14);
        _label.setTextColor(_activity.getResources().getColor(
                R.color.form_label_color));

    }

    /**
     * Creates a hidden red label under the field alias in FormFragment.validationLabels. It
     * replaces any earlier label for that alias, and createLayout later adds it under the strip.
     */
    private void createErrorLabel() {
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(_activity));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setPadding(10, 0, 0, 10);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(_activity.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);


    }

    /**
     * Downloads on the shared MizeAsyncTask pool. DownloadImages hides the progress bar when it
     * finishes.
     */
    private void callDownloadThread() {

        new DownloadImages().executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    private boolean isAttachmentCountAvailable() {

        for (int i = 0; _index < _fieldData.size()
                && i < _fieldData.get(_index).getAttachments().size(); i++) {
            if (_fieldData.get(_index).getAttachments().size() > 0
                    && _fieldData.get(_index).getAttachments().get(i) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called by UploadAttachmentAsyncTaskPost after each upload. On success it stores the uploaded
     * bytes locally under the server's generated name, records the attachment on the field and
     * form, and refreshes the screen. On failure it shows an error dialog. Any exception is
     * printed and swallowed.
     */
    @Override
    public void onUploadCompleted(byte[] array, String response, boolean isSuccess) {

        try {

            // Every callback counts, failures included, so a multi-pick still reaches
            // clipDataCount.
            countAttachment++;

            if (isSuccess) {
                Gson gson = new Gson();
                // The response is a JSON array. Only its first entry is used.
                MZUploadFile[] uploadResponse = gson.fromJson(response, MZUploadFile[].class);

                if (uploadResponse != null && uploadResponse.length != 0 && array != null) {
                    // A null array, an empty response or missing bytes skip both the recording and
                    // the refresh.
                    String fileNamee = uploadResponse[0].getGeneratedFileName();
                    // An equal generated name means this upload was already recorded.
                    if (!previous_url.equals(fileNamee)) {
                        new BitmapManager(MainActivity.getInstance()).copyInputStreamToFile(MainActivity.getInstance(), array, fileNamee);
                        addFileToQueue(uploadResponse[0].getFileName(), uploadResponse[0].getGeneratedFileName(), bitmap);
                    }

                    // Updated even when unchanged, so the next callback compares against this
                    // upload.
                    previous_url = uploadResponse[0].getGeneratedFileName();

                    // A multi-pick refreshes once, after the last item. For example, with 3 items
                    // picked the refresh happens on the third callback.
                    if (isMultipleAttachmentSelected) {
                        if (clipDataCount == countAttachment) {
                            // On API 26 and above, the table view re-renders its current pager
                            // page and the nested group view refreshes its current fragment. Older
                            // versions refresh the current fragment when there is one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (_activity != null && _activity instanceof FormTableViewActivity) {
                                    if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                                        ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                    }
                                } else if (_activity instanceof FormNestedFieldGroupActivity) {
                                    NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                }
                            } else {
                                if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                                    NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                }
                            }
                        }
                    } else {
                        // A single pick on API 26 and above restarts the nested group activity
                        // with the same extras instead of refreshing a fragment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (_activity != null && _activity instanceof FormTableViewActivity) {
                                if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                                    ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                }
                            } else if (_activity instanceof FormNestedFieldGroupActivity) {
                                // The activity finishes right after starting its replacement, so
                                // its current screen state is rebuilt from the extras.
                                final Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                                intent.putExtras(_activity.getIntent().getExtras());
                                _activity.startActivity(intent);
                                _activity.finish();
                            }
                        } else {
                            if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                                NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }
                        }


                    }
                }

            } else {
                // The message comes from resources and is not localized through
                // LocalizationHelper.
                MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls downloadFile once for each non-null attachment of the field. downloadFile picks its
     * own position from indexAttach, not from this loop's counter. It runs on the background task,
     * or on the UI thread after the cellular dialog is accepted.
     */
    private void downloadAttachments() {

        // The _index bound guards against a field list that has shrunk. The attachment list itself
        // must not be null.
        for (int i = 0; _index < _fieldData.size()
                && i < _fieldData.get(_index).getAttachments().size(); i++) {
            if (_fieldData.get(_index).getAttachments().size() > 0
                    && _fieldData.get(_index).getAttachments().get(i) != null) {
                downloadFile();
            }
        }

    }

    /**
     * Handles the attachment at indexAttach. If it has a url (the generated name), a download is
     * requested, but only on Wi-Fi or when cellular use is accepted while a prompt is needed.
     * indexAttach is then advanced and imageHandler is always told to build that attachment's
     * tile.
     */
    public void downloadFile() {

        String genFileName = null;
        String fileName = null;
        // The get on indexAttach throws once the position passes the end of the list. The error
        // propagates to the caller.
        if (_fieldData.get(_index) != null
                && _fieldData.get(_index).getAttachments() != null
                && _fieldData.get(_index).getAttachments().get(indexAttach) != null) {
            genFileName = _fieldData.get(_index).getAttachments().get(indexAttach).getUrl();
            fileName = _fieldData.get(_index).getAttachments().get(indexAttach).getName();
        }
        // Attachments with no url have never been uploaded, so only a tile is built for them.
        if (genFileName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("generatedFileName", genFileName);
            bundle.putString("fileName", fileName);
            bundle.putInt("index", _index);
            bundle.putInt("groupIndex", _groupIndex);
            bundle.putInt("childIndex", _childIndex);
            bundle.putString("currIndex", _groupIndex + "_" + _childIndex);

            // Downloads go ahead on Wi-Fi, or when the user has accepted cellular data while the
            // cellular prompt is required.
            if ((NetworkDetector.isWifi ||
                    (MainActivity.isDownloadOKWithCellular && NetworkDetector.isCellularNetworkNotificationRequired()))) {
                BitmapUtils.downloadBitmap(bundle, view);

            }


        }
        // Advanced before the message is posted, so arg1 carries the position just handled.
        // Starting from 0, the first call downloads item 0, moves to 1 and posts 0.
        indexAttach++;
        Message message = new Message();
        message.arg1 = indexAttach - 1;

        // The tile is built on the handler's thread whether or not the download was requested.
        // imageHandler then relies on a local file or on the attachment in BitmapUtils.
        imageHandler.sendMessage(message);

    }

    /**
     * Replaces the attach icon of this field with the given image.
     */
    public void setValue(Bitmap theImage) {
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setImageBitmap(
                theImage);
    }

    /**
     * Opens the attachment chooser with request code 0, which onActivityResult handles. The
     * attachment container id is recorded first. The strip of the target field may hold at most 25
     * children, and a progress bar in the strip counts toward that.
     */
    public void showPhotoPicker(final AppCompatActivity activity) {
        isCameraSelected = true;
        // Remembers the container id so that onActivityResult can restore it when the chooser
        // returns.
        InspectionSpecs.getInstance().setAttachmentContainerID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
        try {
            // imgIndex was set by goToPickPhoto. A missing strip skips the limit check.
            if (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null
                    && FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() >= 25) {

                CommonUtilities.getInstance().showDialog(_activity, null, _activity.getString(R.string.info), _activity.getString(R.string.MAX_ATTACH_LIMIT_MSG) + " " + 25 + " " + _activity.getResources().getString(R.string.ATTACHMENTS),_activity.getString(R.string.ok));
            } else {
                // Errors starting the chooser are printed and ignored.
                activity.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(_activity), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns i random lowercase letters, for example "kqa" for 3. Zero or a negative count
     * returns an empty string.
     */
    public String getRandomString(int i) {
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder();
        String aToZ = "abcdefghijklmnopqrstuvwxyz";
        for (int t = 0; t < i; t++) {
            sb.append(aToZ.charAt(rnd.nextInt(aToZ.length())));

        }
        return sb.toString();
    }

    /**
     * Builds a File at the root of external storage with the given name. Nothing is created on
     * disk.
     */
    private File createImageFile(String imageFileName) {
        imageFileName = Environment.getExternalStorageDirectory() +"/"+ imageFileName;
        File image = new File(imageFileName);
        return image;
    }

    /**
     * Handles returns from the chooser (request code 0) and from the image editor (request code
     * 1099). Picked images go to the editor when annotation is enabled; everything else is fetched
     * and uploaded when under the size limit. Exceptions are printed and out-of-memory errors are
     * swallowed, so a failed pick leaves the strip unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            isOnActivityResultCalled = true;

            // A new chooser return resets the multi-pick counters even when the user cancelled.
            if (requestCode == 0) {

                // clipDataCount stays 0 unless several items come back, so the single-pick refresh
                // path is used by default.
                clipDataCount = 0;
                countAttachment = 0;
                isMultipleAttachmentSelected = false;
                InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                // The upload-result receiver is registered only for a picker return with a result.
                // It unregisters itself when an upload result broadcast arrives.
                if (resultCode == MainActivity.getInstance().RESULT_OK) {
                    registerBR();

                    boolean isImageAnnotationEnabled = false;
                    // When enabled, a single picked image goes through the editor before it is
                    // uploaded.
                    isImageAnnotationEnabled = AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_IMAGE_ANNOTATION");

                    // The chooser returned either a single uri or a multi-item clip. When neither
                    // is present, the camera photo file and then the video file are checked
                    // instead.
                    if(data!=null && data.getData()!=null|| data!=null && data.getClipData()!=null){
                        // A clip with items takes precedence over a single uri.
                        if (data.getClipData() != null
                                && data.getClipData().getItemCount()>0) {
                            isLimitReached = false;
                            isMaxCountErrorShown = false;
                            // The expected number of uploads for this batch, compared against
                            // countAttachment.
                            clipDataCount = data.getClipData().getItemCount();
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {

                                // The extension is read from item 0. It matters only when the clip
                                // holds exactly one item.
                                String extension = FileUtils.getFileExtension(MainActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
                                // Only png, jpg, jpeg, gif and bmp are sent to the editor. Any
                                // other single item, and every item of a larger clip, is fetched
                                // directly.
                                if (data.getClipData().getItemCount() == 1 && extension!=null && isImageAnnotationEnabled && (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp"))) {

                                    // A file path is preferred. When the uri cannot be turned into
                                    // a file, the raw uri string is handed to the editor.
                                    File file = FileUtils.getFile(MainActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
                                    String url = null;
                                    if(file== null){
                                        url = data.getClipData().getItemAt(0).getUri().toString();
                                    }else{
                                        url = Uri.fromFile(file).toString();
                                    }
                                    // The editor writes into a new image file, and the result
                                    // returns with request code 1099.
                                    String output = Uri.fromFile(FileUtils.createImageFile(MainActivity.getInstance())).toString();
                                    EditImageActivity.start(_activity, url, output, 1099);
                                } else {
                                    // Marks the batch as multi-pick, so refreshes wait until every
                                    // item has been counted.
                                    isMultipleAttachmentSelected = true;
                                    // Each clip item is fetched separately, and its callback
                                    // decides whether it is added.
                                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                                            // The count includes tiles already added in this
                                            // batch, so the 25 limit applies across the batch.
                                            if (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null) {
                                                // Thumbnails in the strip, which already include
                                                // those added earlier in this batch, must stay under
                                                // 25. With 24 thumbnails, one more file is accepted.
                                                if (FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() < 25) {
                                                    // getFileSize must be below 50 in the units
                                                    // AttachmentDetails reports. Larger files show a
                                                    // warning and stop the loop.
                                                    if (details.getFileSize() < 50) {
                                                        getImageAndUpload(details.getFile_path(), details);
                                                    } else {
                                                        Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), details.getFileSize());
                                                        isLimitReached = true;
                                                        return;
                                                    }
                                                } else if (!isMaxCountErrorShown && (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null) && (FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() == 25)) {
                                                    // Reached only when the strip holds exactly 25
                                                    // children. The dialog is shown once per batch.
                                                    isMaxCountErrorShown = true;
                                                    CommonUtilities.getInstance().showDialog(_activity, null, _activity.getString(R.string.REGISTRATION_INFO), _activity.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG) + " " + 25 + " " + _activity.getResources().getString(R.string.ATTACHMENTS), _activity.getString(R.string.REGISTRATION_OK));
                                                }
                                            }
                                        }
                                    });
                                }

                                // Once a fetch has flagged an oversized file, no further clip
                                // items are requested.
                                if (isLimitReached) {
                                    break;
                                }

                            }
                        }
                        else if (data.getData() != null) {
                            try{
                                // A single returned uri: an image goes to the editor when
                                // annotation is on, anything else is fetched and uploaded.
                                String extension = FileUtils.getFileExtension(MainActivity.getInstance(), data.getData());

                                // Here the extension is checked only after the feature flag, and a
                                // null extension skips the editor.
                                if (isImageAnnotationEnabled && (extension!=null &&(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("bmp")))) {

                                    File file = FileUtils.getFile(MainActivity.getInstance(), data.getData());
                                    String url = null;
                                    if(file== null){
                                        url = data.getData().toString();
                                    }else{
                                        url = Uri.fromFile(file).toString();
                                    }
                                    String output = Uri.fromFile(FileUtils.createImageFile(MainActivity.getInstance())).toString();
                                    EditImageActivity.start(_activity, url, output, 1099);
                                } else {
                                    // The whole Intent is passed to the fetch, rather than just
                                    // its uri.
                                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {
                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                                            // The same size rule as for clip items, without the
                                            // 25-tile check.
                                            if (details.getFileSize() < 50) {
                                                getImageAndUpload(details.getFile_path(), details);
                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), details.getFileSize());
                                                return;
                                            }
                                        }
                                    });

                                }

                            }
                            catch(Exception ex){
                                ex.printStackTrace();
                            }

                        }

                    } else if (new File(AttachmentManager.getInstance().getMakePhotoUri().getPath()).exists()) {
                        // No data came back, but the camera photo file exists, so the photo just
                        // taken is used.
                        try {
                            if (isImageAnnotationEnabled ) {
                                String uri = AttachmentManager.getInstance().getMakePhotoUri().toString();
                                String output = Uri.fromFile(FileUtils.createImageFile(MainActivity.getInstance())).toString();
                                EditImageActivity.start(_activity, uri, output, 1099);

                            } else {
                                // Without annotation, the photo is fetched and uploaded directly.
                                fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                            }
                        } catch (Exception ex) {
                            // If starting the editor fails, the photo is still fetched and
                            // uploaded.
                            fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                        }
                    } else if(AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                        // The last fallback is a recorded video file, which is never sent to the
                        // editor.
                        fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                    }


                }
            }

            // Return from the image editor started above with this request code.
            if (requestCode == 1099) {
                String path = " ";
                // The edited image path comes in the "extra_output" extra. Without it, nothing is
                // added.
                if (data != null && data.getStringExtra("extra_output") != null) {
                    path = data.getStringExtra("extra_output");
                    // The path is parsed as a uri, matching the file uri string given to the
                    // editor as its output.
                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), Uri.parse(path), new AttachmentListener() {
                        @Override
                        public void onAttachmentFetchingStarted() {
                        }

                        @Override
                        public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                            // Edited images follow the same size rule as direct picks.
                            if (details.getFileSize() < 50) {
                                getImageAndUpload(details.getFile_path(), details);
                            } else {
                                Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), details.getFileSize());
                                return;
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {

            // Only the message is printed. Partial work, such as a registered receiver, stays in
            // place.
            System.out.println("exception in adding photo: " + e.getMessage());
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Fetches a camera photo or video by uri and uploads it when it is under the size limit.
     * Otherwise it shows the size warning.
     */
    private void fetchAttachment(Uri makePhotoUri) {
        AttachmentManager.getInstance().fetchAttachment(_activity, makePhotoUri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(AttachmentDetails details) {
                if (details.getFileSize() < 50) {
                    getImageAndUpload(details.getFile_path(), details);
                } else {
                    Utils.getInstance().showAttachmentSizeWarning(_activity, details.getFileSize());
                }
            }
        });

    }


    /**
     * Saves the picked bytes locally, adds the tile to the picker's target strip, and then either
     * uploads or queues the attachment for later. An upload reports back through onUploadCompleted
     * because this view is passed as the listener.
     */
    private void getImageAndUpload(String path, AttachmentDetails details) {
        String fileNamee = FileUtils.getFileName(path);
        // The bytes are written to local storage under the file's own name before the upload. The
        // thumbnail is added right away, so it shows even while offline, in the strip of the field
        // the picker was opened for (this view may be another field's, the last one registered).
        new BitmapManager(MainActivity.getInstance()).copyInputStreamToFile(MainActivity.getInstance(), details.getBytes(), fileNamee);
        addBitmap(details, FormFragment.imgIndex, fileNamee, true);
        // Connectivity is checked once here. addFileToQueue checks it again to decide on counting
        // and refreshing.
        if (ConnectionManager.getInstance().isInternetAvailable(_activity)) {
            // The file's own name is sent. The server's generated name comes back in the response
            // and becomes the url.
            new UploadAttachmentAsyncTaskPost(_activity, bitmap, fileNamee,"-1", details.getBytes(), details.getFileExtension(), this).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        } else {
            // Offline attachments are recorded with no url, so they can be told apart from
            // uploaded ones.
            addFileToQueue(FileUtils.getFileName(details.getFile_path()), null, null);
        }
    }

    private Bitmap getRotatedImg(String fileName, Bitmap bitmap) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(fileName);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            return rotatedBitmap;
        }catch (Throwable t){

        }
        return bitmap;

    }

    private Bitmap getThumbImg(Bitmap bitmap, String fName, int newHeight) {
        if (bitmap != null) {
            return bitmap;
        }

        FileOutputStream fOut;
        String finalFileName = "thumb_" + fName;
        try {
            fOut = MainActivity.getInstance().openFileOutput(finalFileName + ".jpg", Context.MODE_PRIVATE);

            if (bitmap.getByteCount() > (1000 * 1000))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
            else if (bitmap.getByteCount() > (500 * 1000))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
            else if (bitmap.getByteCount() > (250 * 1000))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 35, fOut);
            else if (bitmap.getByteCount() > (100 * 1000))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
            else if (bitmap.getByteCount() > (50 * 1000))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 45, fOut);
            else if (bitmap.getByteCount() > (20 * 1000))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e1) {

            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return MainActivity.getMainActivityInstance().getOfflineImages(finalFileName);
    }


    /**
     * Appends an attachment record for the picker's target field and pushes the updated list into
     * the shared form and the form stored on the main activity. The record carries the original
     * name, the generated name (null when offline) and an include-in-report flag of "Y". Offline,
     * it also counts the item and refreshes the screen, which the online path does in
     * onUploadCompleted.
     */
    private void addFileToQueue(String fNameOrginal, String generatedFileName, Bitmap theImage) {
        Attachments attachmentFile = new Attachments();
        attachmentFile.setName(fNameOrginal);
        // A null generated name leaves the url null, marking the attachment as not yet uploaded.
        if (generatedFileName != null) {
            attachmentFile.setUrl(generatedFileName);
        } else {
            attachmentFile.setUrl(null);
        }
        attachmentFile.setIsIncludeInReport("Y");
        // FormFragment.imgIndex, not _index, chooses the field, so records go to the field the
        // chooser was opened for.
        List<Attachments> attachments = _fieldData.get(FormFragment.imgIndex).getAttachments();

        // A missing list is created, so the first attachment starts a new list.
        if (attachments == null) {
            attachments = new ArrayList<Attachments>();
            attachments.add(0, attachmentFile);
        } else {
            attachments.add(attachmentFile);
        }

        // The same list object is set on the field and passed into the form.
        _fieldData.get(FormFragment.imgIndex).setAttachments(attachments);
        // Every nested field with the same id in the form receives this list.
        mForm = FormAttachmentsView.getUpdatedAttachment(mForm, _fieldData.get(FormFragment.imgIndex), attachments);
        // Keeps the main activity's copy of the form definition in step with mForm.
        MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);

        // When online, onUploadCompleted has already counted and will refresh, so this block runs
        // only when offline.
        if (!ConnectionManager.getInstance().isInternetAvailable(_activity)) {

            // Counts the queued item toward clipDataCount for multi-pick refreshes.
            countAttachment++;

            if (isMultipleAttachmentSelected) {
                if (clipDataCount == countAttachment) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (_activity != null && _activity instanceof FormTableViewActivity) {
                            if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                                ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                            }
                        } else if (_activity instanceof FormNestedFieldGroupActivity) {
                            NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                        }
                    } else {
                        if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                            NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (_activity != null && _activity instanceof FormTableViewActivity) {
                        if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                            ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                        }
                    } else if (_activity instanceof FormNestedFieldGroupActivity) {
                        final Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                        intent.putExtras(_activity.getIntent().getExtras());
                        _activity.startActivity(intent);
                        _activity.finish();
                    }
                } else {
                    if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                        NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    }
                }
            }
        }
    }

    /**
     * Asks the runtime for a garbage collection when given a non-null bitmap. The bitmap itself is
     * not touched.
     */
    public void clearBitmap(Bitmap bitmap) {
        if (bitmap != null) {

            System.gc();
        }
    }

    /**
     * Registers the receiver for upload-result broadcasts on the host activity. A failed
     * registration is only printed.
     */
    private void registerBR() {
        try {
            // The action string must match the one the uploader broadcasts and the one onReceive
            // checks.
            _activity.registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listens for upload-result broadcasts while a chooser return is being processed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An upload result broadcast unregisters the receiver; a failure also shows the error
            // dialog.
            if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent")) {
                // A missing success extra counts as failure and shows the dialog.
                Boolean isUploadSuccess = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value", false);
                if (isUploadSuccess)
                    unregisterBR();
                else {
                    MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
                    unregisterBR();
                }
            }
        }
    };

    /**
     * Unregisters the receiver. When it is not registered, the exception is printed and ignored,
     * so extra calls are harmless.
     */
    private void unregisterBR() {
        try {
            _activity.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when any attribute is named allowComments, ignoring case, with value "Y". attrs must
     * not be null, and each attribute needs a name and value.
     */
    private static boolean isCommentsEnabled(List<FieldProperties> attrs) {
        boolean isCommentsEanbled = false;

        for (int i = 0; i < attrs.size(); i++) {
            // The first match ends the search.
            if (attrs.get(i).getName().equalsIgnoreCase("allowComments") && attrs.get(i).getValue().equalsIgnoreCase("Y")) {
                isCommentsEanbled = true;
                break;
            }
        }
        return isCommentsEanbled;
    }
    /**
     * The notes dialog that is open now. Its own buttons close it through this field, so opening
     * another notes dialog re-points them.
     */
    Dialog dialogAddNotes = null;

    /**
     * Builds one thumbnail tile and appends it to the strip of the field at index. The tile stacks
     * the preview, a top-left include-in-report tick, a top-right layer with the notes and options
     * icons, and a centred play or document symbol. Afterwards the field value becomes the strip's
     * child count and the field is revalidated. Any error, including a null extension, is logged
     * and the tile is not added.
     */
    public void addBitmap(final AttachmentDetails attachment, final int index, final String fileName, boolean fromCamera) {

        try {

            // Logging only, to show how many children the strip has before this tile.
            if (FormFragment.imagesLayout.get(index) != null) {

                System.out.println("length of " + index + " is " + FormFragment.imagesLayout.get(Integer.valueOf(index)).getChildCount());
            }
            // Screen size is taken from the activity held by InspectionSpecs, not from _activity.
            DisplayMetrics screenSize = new DisplayMetrics();
            InspectionSpecs.getInstance();
            InspectionSpecs.getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(screenSize);
            // Tiles are a third of the screen width, or half for one client. A 1080 pixel wide
            // screen gives 360, or 540.
            int imgWidth = screenSize.widthPixels / 3;
            // The client check selects wider tiles.
            if (Utils.getInstance().isAClient("lp"))
                imgWidth = screenSize.widthPixels / 2;
            final FrameLayout generalLayout = new FrameLayout(_activity);

            generalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final ImageView imageView = new ImageView(_activity);
            // The 300 by 300 size is replaced straight away by imgWidth, so the view is square at
            // a third or half of the screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 300);
            params.setMargins(10, 50, 0, 10);
            imageView.setLayoutParams(params);
            imageView.setPadding(10, 50, 0, 10);
            // Width and height are set on the same params object, keeping the tile square.
            imageView.getLayoutParams().width = imgWidth;
            imageView.getLayoutParams().height = imgWidth;
            imageView.requestLayout();

            // The overlay is hidden by default. Videos and documents with a preview drawable make
            // it visible.
            FrameLayout videoOverlayImageLayout = new FrameLayout(MainActivity.getInstance());
            FrameLayout.LayoutParams video = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            video.gravity = Gravity.CENTER;
            videoOverlayImageLayout.setLayoutParams(video);

            TextView videoOverlayImage = new TextView(MainActivity.getInstance());
            videoOverlayImage.setText(MainActivity.getInstance().getString(R.string.INSP_PLAY_IMAGE));
            videoOverlayImage.setTypeface(InspectionSpecs.getInstance().typeFace);
            videoOverlayImage.setTextSize(30);
            videoOverlayImage.setPadding(10, 10, 10, 10);
            videoOverlayImage.setGravity(Gravity.CENTER);
            videoOverlayImage.setTextColor(Color.WHITE);
            videoOverlayImage.setAlpha(0.8f);
            FrameLayout.LayoutParams overLayImageParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            overLayImageParam.gravity = Gravity.CENTER;
            videoOverlayImage.setLayoutParams(overLayImageParam);

            videoOverlayImageLayout.addView(videoOverlayImage);
            // Shown later for videos, for mov files, and for documents that got an icon.
            videoOverlayImageLayout.setVisibility(View.GONE);

            // A null extension throws at the first comparison, and the tile is skipped by the
            // catch at the end.
            final String fileExtension = attachment.getFileExtension();


            // Only png, jpg, jpeg and gif are decoded as pictures. bmp and any unknown type fall
            // into the document branch.
            if(fileExtension.equalsIgnoreCase("png")  || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif") ) {
                // Decoded at 300 by 300 by BitmapManager, then scaled to exactly 300 by 300, so
                // the preview is square whatever the source shape.
                Bitmap theImage = BitmapManager.bytesToBitMap(attachment.getBytes(),300,300);
                theImage = Bitmap.createScaledBitmap(theImage, 300, 300, true);
                imageView.setImageBitmap(theImage);
                imageView.setImageBitmap(theImage);
            }else {

                // Documents get a fixed icon per type. Types not listed get no drawable and, as a
                // result, no overlay.
                if(fileExtension.equalsIgnoreCase("txt")){
                    imageView.setImageResource(R.drawable.registration_txt2);
                }
                else if(fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("doc") ){
                    imageView.setImageResource(R.drawable.registration_dox2);
                }
                else if(fileExtension.equalsIgnoreCase("pdf")){
                    imageView.setImageResource(R.drawable.registration_pdf2);

                }
                else if(fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")){
                    imageView.setImageResource(R.drawable.registration_xls2);
                }
                else if(fileExtension.equalsIgnoreCase("css") ){
                    imageView.setImageResource(R.drawable.registration_css2);
                }
                else if(fileExtension.equalsIgnoreCase("xml")){
                    imageView.setImageResource(R.drawable.registration_xml2);
                }
                else if( fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("avi") || fileExtension.equalsIgnoreCase("3g2") ){
                    // Video thumbnails are read from the app's files directory under the tile's
                    // file name. The play symbol is shown over them.
                    imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(MainActivity.getInstance().getFilesDir().getPath().toString()+"/"+fileName, MediaStore.Images.Thumbnails.MICRO_KIND));
                    videoOverlayImageLayout.setVisibility(View.VISIBLE);
                }
                else if(fileExtension.equalsIgnoreCase("mov") ) {
                    // mov files get a flat coloured background instead of a thumbnail, with the
                    // play symbol over it.
                    imageView.setBackgroundColor(Color.rgb(132,112,255)); //for handling transparent images

                        videoOverlayImageLayout.setVisibility(View.VISIBLE);
                }

                else if(fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")){
                    imageView.setImageResource(R.drawable.registration_ppt);
                }
                if (videoOverlayImageLayout.getVisibility() != View.VISIBLE && imageView.getDrawable() != null) { // a document's plain thumbnail shows its symbol over it
                    videoOverlayImage.setText(R.string.icon_documents);
                    videoOverlayImageLayout.setVisibility(View.VISIBLE);
                }
            }


            // Opening a tile sets isOnActivityResultCalled and opens the file by its encoded name.
            // The web view path is used only when showInWebView is set and the file is not a
            // video.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Every video extension, mov included, is excluded from the web view.
                    if (showInWebView && !fileExtension.equalsIgnoreCase("mp4") && !fileExtension.equalsIgnoreCase("vob") && !fileExtension.equalsIgnoreCase("mkv")  && !fileExtension.equalsIgnoreCase("FLV") && !fileExtension.equalsIgnoreCase("3gp") && !fileExtension.equalsIgnoreCase("avi") && !fileExtension.equalsIgnoreCase("mov") && !fileExtension.equalsIgnoreCase("3g2") ) {

                        isOnActivityResultCalled = true;
                        ViewProjector.getInstance().showInWebView(FileUtils.getFileName(attachment.getFile_path()),fileName,MainActivity.getInstance());
                        InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                    } else {

                        // The encoded name matches the name imageHandler uses to look up
                        // downloaded copies.
                        isOnActivityResultCalled = true;
                        String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(fileName);
                        ViewProjector.getInstance().openFile(encodedFileName, MainActivity.getInstance());
                    }
                }

            });
            // Top-left holder for the include-in-report tick.
            final FrameLayout deleteIconlayout = new FrameLayout(_activity);
            final FrameLayout.LayoutParams deleteIconparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            deleteIconparams.gravity = Gravity.LEFT;
            deleteIconlayout.setLayoutParams(deleteIconparams);
            // The options icon. For document fields it becomes an info icon further down.
            TextView textWidgetPDI = new TextView(_activity);
            Typeface typeface = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");
            textWidgetPDI.setText(_activity.getResources().getString(R.string.three_dots_horizontal_icon));
            textWidgetPDI.setTypeface(typeface);
            textWidgetPDI.setTextSize(25);
            textWidgetPDI.setTextColor(_activity.getResources().getColor(R.color.attachment_comments_icon_color));


            // The notes icon appears only when comments are enabled and the attachment already has
            // a description.
            final TextView txtWidgetViewNotes = new TextView(_activity);
            txtWidgetViewNotes.setText(_activity.getResources().getString(R.string.icon_comments_for_attachment));
            txtWidgetViewNotes.setTypeface(InspectionSpecs.getInstance().typeFace);
            txtWidgetViewNotes.setTextSize(18);
            txtWidgetViewNotes.setTextColor(_activity.getResources().getColor(R.color.attachment_comments_icon_color));
            FrameLayout.LayoutParams layoutParamsdele = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsdele.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParamsdele.setMargins(10,0,80,0);
            txtWidgetViewNotes.setLayoutParams(layoutParamsdele);
            txtWidgetViewNotes.setPadding(10, 10, 10, 10);
            txtWidgetViewNotes.setGravity(Gravity.START);
            txtWidgetViewNotes.setGravity(Gravity.LEFT);
            // Shows the notes of the attachment that matches this tile's current position.
            txtWidgetViewNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotes(index, generalLayout);
                }
            });

            // The include-in-report tick: a drawable with a symbol drawn over it.
            final ImageView checkBox = new ImageView(_activity);
            final FrameLayout checkBoxlayout = new FrameLayout(_activity);
            final FrameLayout.LayoutParams checkBoxparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            checkBoxparams.gravity = Gravity.RIGHT;
            checkBoxlayout.setLayoutParams(checkBoxparams);

            FrameLayout.LayoutParams checkboxparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            checkboxparams.setMargins(25, 45, 0, 0);
            checkboxparams.gravity = Gravity.TOP | Gravity.LEFT;
            checkBox.setPadding(15, 15, 15, 15);
            final TextView tickSymbol = new TextView(_activity); // the tick's symbol stands over it and follows its state
            tickSymbol.setTextColor(Color.WHITE);
            tickSymbol.setTextSize(18);
            final FrameLayout tickLayout = new FrameLayout(_activity);
            tickLayout.setLayoutParams(checkboxparams);
            tickLayout.addView(checkBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            tickLayout.addView(tickSymbol, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The tile's position is read at click time, so tiles removed earlier do not shift the
            // wrong record.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position in the strip is used as the index into the attachment list.
                    int attachIndex = FormFragment.imagesLayout.get(index).indexOfChild(generalLayout);
                    // A position past the end of the list, or -1 for a detached tile, makes the
                    // click do nothing.
                    if(_fieldData.get(index).getAttachments().size()>0 && _fieldData.get(index).getAttachments().size()>attachIndex) {
                        // "Y" switches to "N". Anything else, null included, switches to "Y".
                        if (_fieldData.get(index).getAttachments().get(attachIndex).getIsIncludeInReport() != null && _fieldData.get(index).getAttachments().get(attachIndex).getIsIncludeInReport().equalsIgnoreCase("Y")) {
                            checkBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.unchecked));
                            tickSymbol.setText(R.string.ICON_UNCHECK);
                            _fieldData.get(index).getAttachments().get(attachIndex).setIsIncludeInReport("N");
                        } else {
                            checkBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.checked));
                            tickSymbol.setText(R.string.ICON_CHECK);
                            _fieldData.get(index).getAttachments().get(attachIndex).setIsIncludeInReport("Y");
                        }
                        // Marks the form as edited so the change is saved.
                        ExpandableListFragment.isEdited = true;
                    }
                }
            });

            FrameLayout.LayoutParams textWidgetParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textWidgetParams.gravity = Gravity.TOP | Gravity.RIGHT;
            textWidgetPDI.setPadding(10, 20, 10, 10);
            textWidgetPDI.setLayoutParams(textWidgetParams);
            textWidgetPDI.setGravity(Gravity.END);
            textWidgetPDI.setGravity(Gravity.RIGHT);
            // The tag carries the tile's file name.
            textWidgetPDI.setTag(fileName);
            // Read from the field at index. A field without attributes throws, and the tile is not
            // added.
            boolean isCommentsEnabled = isCommentsEnabled(_fieldData.get(index).getAttrs());
            // The position this thumbnail will take in the strip, not counting the progress bar.
            int attachmentCommentPosition = FormFragment.imagesLayout.get(index).getChildCount()
                    - (bar != null && bar.getParent() == FormFragment.imagesLayout.get(index) ? 1 : 0);
            // The field at index is used for both the size check and the lookups.
            if (isCommentsEnabled && _fieldData.get(index).getAttachments() != null && _fieldData.get(index).getAttachments().size() > 0 &&
					_fieldData.get(index).getAttachments().size() > attachmentCommentPosition && _fieldData.get(index).getAttachments().get(attachmentCommentPosition) != null &&
					_fieldData.get(index).getAttachments().get(attachmentCommentPosition).getDescription() != null &&
					!_fieldData.get(index).getAttachments().get(attachmentCommentPosition).getDescription().isEmpty()) {
                // Added only when comments are enabled and the matching attachment has a non-empty
                // description.
                checkBoxlayout.addView(txtWidgetViewNotes);
            }

            // The tick is shown only when comments are enabled and a matching attachment exists.
            if (isCommentsEnabled && _fieldData.get(index).getAttachments() != null && _fieldData.get(index).getAttachments().size() > 0 &&
					_fieldData.get(index).getAttachments().size() > attachmentCommentPosition && _fieldData.get(index).getAttachments().get(attachmentCommentPosition) != null) {
				// A "Y" flag always shows a checked tick. An unchecked tick is shown only while
				// the form is editable.
				if (_fieldData.get(index).getAttachments().get(attachmentCommentPosition).getIsIncludeInReport() != null && _fieldData.get(index).getAttachments().get(attachmentCommentPosition).getIsIncludeInReport().equalsIgnoreCase("Y")) {
					checkBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.checked));
					tickSymbol.setText(R.string.ICON_CHECK);
					deleteIconlayout.addView(tickLayout);
				}
				else {
					// With a read-only form, attachments left out of the report show no tick at
					// all.
					checkBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.unchecked));
					tickSymbol.setText(R.string.ICON_UNCHECK);
					// isFieldsEnabled decides from the inspection status and the entity lock.
					if(isFieldsEnabled()) {
						deleteIconlayout.addView(tickLayout);
					}
				}
			}

            // Options icon: top-right, three-dots glyph from the bundled font.
            textWidgetPDI.setTypeface(typeface);
            checkBoxlayout.addView(textWidgetPDI);

            // Dealers lose the options icon and the tick on Pending, Submitted or Approved
            // inspections. A read-only form does the same for everyone.
            if ((MainActivity.getMainActivityInstance().getPreference("TYPECODE")).equals("dealer") && (_inspectionStatus.equals("Pending") || _inspectionStatus.equals("Submitted") || _inspectionStatus.equals("Approved"))) {
                textWidgetPDI.setEnabled(false);
                checkBox.setEnabled(false);
                textWidgetPDI.setVisibility(View.GONE);

            }else if(!isFieldsEnabled()){
                // Read-only forms hide options and disable the tick.
                textWidgetPDI.setEnabled(false);
                checkBox.setEnabled(false);
                textWidgetPDI.setVisibility(View.GONE);
            }

            // The options dialog offers notes only when comments are enabled.
            textWidgetPDI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsDialog(index, generalLayout, isCommentsEnabled);
                }
            });

            // Order sets stacking: preview at the bottom, then tick, then icons, and the overlay
            // on top.
            generalLayout.addView(imageView);
            generalLayout.addView(deleteIconlayout);
            generalLayout.addView(checkBoxlayout);
            generalLayout.addView(videoOverlayImageLayout);

            // The bar is removed first so the tile lands after the last tile, not after the bar.
            if (bar != null) {
                FormFragment.imagesLayout.get(index).removeView(bar);
            }
            // The strip is looked up by the given index, which may belong to a different field
            // than _index.
            FormFragment.imagesLayout.get(index).addView(generalLayout);
            // Records the strip map under the current section, such as "2/3".
            sectionImagesLayout.put(_groupIndex + "/" + _childIndex, FormFragment.imagesLayout);

            // While more attachments are still expected, the bar goes back to the end. With 5
            // attachments and 2 tiles it is re-added, giving 3 children.
            if (ExpandableListFragment.isProgressRequiredForAttachment) {
                // The comparison uses the child count after this tile was added, with the bar
                // removed.
                if (bar != null && _fieldData.get(index).getAttachments() != null && FormFragment.imagesLayout.get(index).getChildCount() < _fieldData.get(index).getAttachments().size()) {
                    if (bar.getParent() != null) {
                        ((ViewGroup) bar.getParent()).removeView(bar);
                    }
                    FormFragment.imagesLayout.get(index).addView(bar);
                }
            }
            Log.v("Images count is : ",
                    "" + FormFragment.imagesLayout.get(Integer.valueOf(index))
                            .getChildCount());
            // The field's value is the strip's child count as text, for example "3". Validation is
            // then run against the same count.
            _fieldData.get(index).setValue(
                    ""
                            + FormFragment.imagesLayout.get(index).getChildCount());
            // Validation for attachments is added
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index,
                        "" + FormFragment.imagesLayout.get(index).getChildCount());
            else
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, "" + FormFragment
                        .imagesLayout.get(Integer.valueOf(index)).getChildCount());

            // For document fields, the options icon becomes a blue info icon showing the
            // attachment's first localized label name. Without a label it is hidden.
            if (isTypeDocument) {
                try {
                    // The tile is already in the strip here, so its position is known.
                    int attachIndex = FormFragment.imagesLayout.get(index).indexOfChild(generalLayout);
                    if(_fieldData.get(index).getAttachments().size()>0 && _fieldData.get(index).getAttachments().size()>attachIndex) {
                        // Requires a label with at least one localized entry that has a name.
                        if(_fieldData.get(index).getAttachments().get(attachIndex).getLabel() != null && _fieldData.get(index).getAttachments().get(attachIndex).getLabel().getIntl() != null &&
								_fieldData.get(index).getAttachments().get(attachIndex).getLabel().getIntl().size() > 0 && _fieldData.get(index).getAttachments().get(attachIndex).getLabel().getIntl().get(0).getName() != null) {
                            textWidgetPDI.setVisibility(View.VISIBLE);
                            textWidgetPDI.setEnabled(true);
                            textWidgetPDI.setText(_activity.getResources().getString(R.string.info_icon));
                            textWidgetPDI.setTextColor(Color.BLUE);
                            textWidgetPDI.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), "", "Info", _fieldData.get(index).getAttachments().get(attachIndex).getLabel().getIntl().get(0).getName(), "Ok");

                                }
                            });
                        } else {
                            // Hidden when there is no label to show.
                            textWidgetPDI.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {

                    // Any lookup failure hides the icon rather than dropping the tile.
                    e.printStackTrace();
                    textWidgetPDI.setVisibility(View.GONE);

                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // Each failure is logged and the tile is left out. The field value and validation are
            // not updated.
            Log.e(loggerTag, e.getMessage(), e);
        } catch (IllegalStateException e) {
            Log.e(loggerTag, e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            Log.e(loggerTag, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(loggerTag, e.getMessage(), e);
        }
    }

    /**
     * Decides whether the form can be edited. Approved, Rejected, Deleted, Submitted, Pending and
     * InReview lock it, except Pending for one client. Under the entity-lock feature, being
     * outside the locked entity also makes it read-only.
     */
    private boolean isFieldsEnabled(){

        // A null status counts as unlocked.
        String status = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();

        //enable/disable fields in case of submitted/rejected/recalled inspections
        if( status != null && (status.equals("Approved")
                ||  status.equals("Rejected") ||  status.equals("Deleted")
                || status.equals("Submitted") || status.equals("Pending")||
                status.equals("InReview"))){

            // For that client, a Pending inspection stays editable unless the entity lock applies.
            if(Utils.getInstance().isAClient("bluestar")  && status.equals("Pending")){
                if(AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK")){
                    //enable widgets only for parent entity
                    if(MainActivity.getMainActivityInstance().isOutsideEntityLock){
                        return false;
                    }
                }
                return true;
            }
            else{
                // Any other locked status is read-only whether or not the entity lock applies.
                if(AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK")){
                    //enable widgets only for parent entity
                    if(MainActivity.getMainActivityInstance().isOutsideEntityLock){
                        return false;
                    }
                }
                // Both outcomes of the check above return false.
                return false;
            }
        }
        else{
            // Unlocked statuses are still read-only when the entity lock applies and the user is
            // outside it.
            if(AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK")){
                //enable widgets only for parent entity
                if(MainActivity.getMainActivityInstance().isOutsideEntityLock){
                    return false;
                }
            }
        }

        // Reached only for unlocked statuses with no entity lock in force.
        return true;
    }

    /**
     * Shows a tile's options. With comments enabled, the first item adds or updates notes and the
     * second deletes. Without comments, only Delete is offered.
     */
    private void showOptionsDialog(final int index, final FrameLayout layout, boolean isCommentsEnabled) {

        // Comments enabled gives two options, otherwise only Delete.
        if (isCommentsEnabled) {
            String options[] = new String[2];
            // The tile's current position is the index into the attachment list.
            int attacIn = FormFragment.imagesLayout.get(index).indexOfChild(layout);

			// An attachment with a non-empty description offers Update Notes, otherwise Add Notes.
			// The option texts are fixed English.
			if ((_fieldData.get(index).getAttachments() != null && _fieldData.get(index).getAttachments().size() > 0 &&
					_fieldData.get(index).getAttachments().size() > attacIn &&
					_fieldData.get(index).getAttachments().get(attacIn) != null) &&
					(_fieldData.get(index).getAttachments().get(attacIn).getDescription() != null &&
							!_fieldData.get(index).getAttachments().get(attacIn).getDescription().isEmpty())) {
				options[0] = "" + "Update Notes";
				options[1] = "" + "Delete";
			} else {
				options[0] = "" + "Add Notes";
				options[1] = "" + "Delete";
			}
            // Built on the activity held by InspectionSpecs, not _activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(InspectionSpecs.activityInstance);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The item position decides the action: 1 deletes and 0 edits notes.
                    if (which == 1) {
                        showDeleteDialog(index, layout);
                    } else if (which == 0) {
                        showAddNotesDialog(index, layout);
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            dialog.show();
        } else {
            // The single option sits at position 0.
            String options[] = new String[1];
            options[0] = "" + "Delete";

            AlertDialog.Builder builder = new AlertDialog.Builder(InspectionSpecs.activityInstance);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        showDeleteDialog(index, layout);
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            dialog.show();
        }
    }



    /**
     * Opens a full-screen editor for a tile's notes. It is prefilled from the attachment's
     * description, and Save writes the text back and refreshes the screen.
     */
    private void showAddNotesDialog(final int index, final FrameLayout layout) {
        dialogAddNotes = new Dialog(_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aleretView = inflater.inflate(R.layout.insp_comments_for_attachment_layout, null);
        final TextView txtWidgetCross = (TextView) aleretView.findViewById(R.id.text_cross_Image);
        final TextView txtheading = (TextView) aleretView.findViewById(R.id.txtheading);
        final TextView txt_comments_for_attach_label = (TextView) aleretView.findViewById(R.id.txt_comments_for_attach_label);
        final TextView txt_cmnts_save = (TextView) aleretView.findViewById(R.id.txt_cmnts_save);
        final LinearLayout ll_cmnts_attachment_actionbar = (LinearLayout) aleretView.findViewById(R.id.ll_cmnts_attachment_actionbar);
        final LinearLayout ll_save_comments_attach = (LinearLayout) aleretView.findViewById(R.id.ll_save_comments_attach);

        final EditText edt_txt_comments_for_attach = (EditText) aleretView.findViewById(R.id.edt_txt_comments_for_attach);

        CXBranding.getInstance().setActionBarBackArrowColor(_activity, txtheading);
        CXBranding.getInstance().setActionBarBackArrowColor(_activity, txtWidgetCross);
        CXBranding.getInstance().setActionBarColor(_activity, ll_cmnts_attachment_actionbar);

        // The position is read again on Save, since tiles may have moved while the dialog was
        // open.
        int attacIn = FormFragment.imagesLayout.get(index).indexOfChild(layout);

		// Prefilled only when the matching attachment has a description.
		if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size()
							> attacIn &&  _fieldData.get(index).getAttachments().get(attacIn).getDescription() != null) {
			edt_txt_comments_for_attach.setText(_fieldData.get(index).getAttachments().get(attacIn).getDescription());
		}

        // The cross closes the dialog without saving.
        txtWidgetCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogAddNotes.cancel();
            }
        });

        // Saves to the attachment at the tile's position at save time.
        txt_cmnts_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read at save time, not when the dialog opened.
                int attacIn2 = FormFragment.imagesLayout.get(index).indexOfChild(layout);

				// Out-of-range positions skip the save but still refresh and close.
				if (edt_txt_comments_for_attach.getText() != null && _fieldData.get(index).getAttachments().size() > 0 &&
						_fieldData.get(index).getAttachments().size() > attacIn2)  {
					_fieldData.get(index).getAttachments().get(attacIn2).setDescription(edt_txt_comments_for_attach.getText().toString());
				}


                // Refreshes only when a current fragment exists, using the same per-version paths
                // as after an upload.
                if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (_activity != null && _activity instanceof FormTableViewActivity) {
                            if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null) {
                                ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                            }
                        } else if (_activity instanceof FormNestedFieldGroupActivity) {
                            final Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                            intent.putExtras(_activity.getIntent().getExtras());
                            _activity.startActivity(intent);
                            _activity.finish();
                        }
                    } else {
                        // Below API 26, the current fragment is refreshed.
                        NavigationHandler.getInstance().refreshFragment(_activity.getSupportFragmentManager(), _activity.getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                    }
                }
                // Closes the editor after saving, whether or not the text was stored.
                dialogAddNotes.cancel();
            }
        });

        txtWidgetCross.setTypeface(InspectionSpecs.getInstance().typeFace);

        // The dialog can also be dismissed by tapping outside or pressing back, which saves
        // nothing.
        dialogAddNotes.setContentView(aleretView);
        dialogAddNotes.setCanceledOnTouchOutside(true);
        dialogAddNotes.setCancelable(true);
        dialogAddNotes.show();
    }

    /**
     * Shows the notes of a tile. On an editable form the positive button reads Edit and opens the
     * notes editor; on a read-only form it reads OK and only closes.
     */
    private void showNotes(final int index, FrameLayout layout) {

        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

        // Fixed English labels.
        String buttonText = "Edit";
        alertDialog.setTitle("Notes");
        if(!isFieldsEnabled()){
            buttonText = "OK";
        }

        // The tile's current position selects the attachment.
        int attacIn = FormFragment.imagesLayout.get(index).indexOfChild(layout);

		if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > attacIn &&
				_fieldData.get(index).getAttachments().get(attacIn).getDescription() != null) {
			    String textViewNotes = _fieldData.get(index).getAttachments().get(attacIn).getDescription();
                alertDialog.setMessage(textViewNotes);
        }

        // Editability is checked again when the button is pressed.
        alertDialog.setButton(alertDialog.BUTTON_POSITIVE,buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Opens the editor for the same tile.
                if(isFieldsEnabled()){
                    showAddNotesDialog(index,layout);
                }
            }
        });

        alertDialog.setButton(alertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });



        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();

    }

    /**
     * Asks before deleting a tile. The button labels and message use localized text when
     * LocalizationHelper has it.
     */
    private void showDeleteDialog(final int index, final FrameLayout layout) {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String yesLabel = (_activity.getResources().getString(R.string.yes));
        String cancelLabel = (_activity.getResources().getString(R.string.cancel));
        // Cannot be dismissed by back or outside taps, only by its two buttons.
        alertDialog.setCancelable(false);

        // Localized labels replace the resource defaults only when they are not null.
        if (LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_YES)) != null) {
            yesLabel = LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_YES));
        }
        if (LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_Cancel)) != null) {
            cancelLabel = LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_Cancel));
        }
        // A localized message is used only when it is neither null nor empty. Otherwise the
        // resource message is shown.
        if (LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete)) != null && !LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete)).equals("")) {
            alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete)));
        } else
            alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.delete_image_msg));
        // Confirming dismisses the dialog and then deletes.
        alertDialog.setButton(alertDialog.BUTTON_POSITIVE,yesLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                deleteImage(index, layout);
            }
        });
        alertDialog.setButton(alertDialog.BUTTON_NEGATIVE,cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Removes a tile and its attachment record, then updates the field value to the remaining
     * count and revalidates.
     */
    private void deleteImage(int index, FrameLayout layout) {
        // The tile's current position is the index of the record to remove.
        int attacIn = FormFragment.imagesLayout.get(index).indexOfChild(layout);
        // The record is removed only when the position is in range. The tile is removed either
        // way.
        if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > attacIn) {
            _fieldData.get(index).getAttachments().remove(attacIn);
            ExpandableListFragment.isEdited = true;
        }
        // Removing the tile shifts later tiles down, matching the list removal.
        FormFragment.imagesLayout.get(index).removeView(layout);
        // The progress bar is also taken out, so the count below covers only tiles.
        if (bar != null) {
            FormFragment.imagesLayout.get(index).removeView(bar);
        }
        // For example, deleting one of 3 tiles leaves the value "2".
        _fieldData.get(index).setValue("" + FormFragment.imagesLayout.get(index).getChildCount());

        // The same validation choice as when tiles are added.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
            AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index,
                    "" + FormFragment.imagesLayout.get(index).getChildCount());
        else
            ValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index,
                    "" + FormFragment.imagesLayout.get(Integer.valueOf(index)).getChildCount());
    }

    private View.OnClickListener showAttachment(final String picPath) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    isCameraSelected = true;
                    if (picPath != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(picPath)),
                                "image/*");
                        // Try to invoke the intent.
                        Intent in = Intent.createChooser(intent, "Open File");
                        try {
                            if (in.resolveActivity(_activity.getPackageManager()) != null) {
                                _activity.startActivity(in);
                            } else {
                                System.out.println("in else of view intent");
                            }
                        } catch (Exception e) {
                            System.out.println("Problem in opening pdf...");
                        }
                    }
                } catch (Exception ex) {

                }
            }
        };
    }

    private Bitmap getImage(String fullPath) {
        Bitmap bitmap = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false; // Disable Dithering mode
        bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
        // memory, the Bitmap can be cleared
        bfOptions.inInputShareable = true; // Which kind of reference will be
        // used to recover the Bitmap data
        // after being clear, when it will
        // be used in the future
        bfOptions.inTempStorage = new byte[32 * 1024];

        File file = new File(fullPath);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (fs != null)
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                        bfOptions);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes a stream into a Bitmap. It returns null when decoding fails with an exception.
     */
    public Bitmap inputstreamToBitMap(InputStream encodedImage) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(encodedImage);
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * Asks whether cellular data may be used, with localized title, message and buttons. Yes
     * records consent and then either opens the chooser or downloads the attachments, depending on
     * type; No records refusal.
     */
    private void showCellularNetworkDialog(String type) {
        AlertDialog alertDialog = new AlertDialog.Builder(_activity).create();
        // getLocaleString is given a localization key and the resource text to fall back on.
        LocalizationHelper localizationHelper = new LocalizationHelper();
        // Setting Dialog Title
        alertDialog.setTitle(localizationHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), _activity.getResources().getString(R.string.MESG_CELLULAR1)));
        // Setting Dialog Message
        alertDialog.setMessage(localizationHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), _activity.getResources().getString(R.string.MESG_CELLULAR2)));

        // Setting OK Button
        alertDialog.setButton(alertDialog.BUTTON_POSITIVE,localizationHelper.getLocaleString(_activity.getResources().getString(R.string.Label_YES), _activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Consent is global and shared by every attachment view.
                MainActivity.isDownloadOKWithCellular = true;
                // UPLOAD opens the chooser, and DOWNLOAD downloads on this UI thread.
                if(type.equalsIgnoreCase(UPLOAD))
                    goToPickPhoto();
                else if(type.equalsIgnoreCase(DOWNLOAD))
                    downloadAttachments();
            }
        });

        alertDialog.setButton(alertDialog.BUTTON_NEGATIVE,localizationHelper.getLocaleString(_activity.getResources().getString(R.string.Label_NO), _activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Refusal is stored as well, so later downloads skip the network.
                MainActivity.isDownloadOKWithCellular = false;
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }


    /**
     * Background task that downloads every attachment of this field. It then hides the progress
     * bar on the UI thread.
     */
    private class DownloadImages extends MizeAsyncTask {

        /**
         * downloadAttachments posts each result to imageHandler, which builds the tiles on its own
         * thread.
         */
        @Override
        protected Void doInBackground() {
            downloadAttachments();
            return null;
        }

        /**
         * Runs after all downloads have been requested.
         */
        @Override
        protected void onPostExecute() {
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The bar is hidden rather than removed, and the field may be hidden if its
                    // alias is still listed.
                    bar.setVisibility(View.GONE);
                    hideAttachmentLayout();
                }
            });

        }
    }

}
