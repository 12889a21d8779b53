/*
 * Shows a print-options dialog, turns the user's choices into a print request, posts it to one of
 * three server paths, then downloads the PDF that comes back and opens it. The dialog is built by
 * showPrintOptionsPoupup, and initResources fills the singleton's fields first. Its Print button
 * builds a PrintCatalogModel and passes it to printCatalog, which sends the request through
 * GenericAsyncTask. On a successful reply naming a generated file, DownloadPDFAttachment resets
 * mMapPartsCatalogImages, calls downloadPDFAttachment on a background thread, then calls
 * saveAttachments on the main thread. Everything after the dialog reads the activity and
 * BitmapManager stored by initResources, so the dialog must be shown first.
 */
package com.selvimex.partscatalog.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.PartInfoHolder;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.domain.PrintCatalogModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared holder for one print flow: the fields below are overwritten each time the dialog
 * is shown and are read later by the request callback and the download task.
 */
public class PrintCatalogHandler {

    /**
     * Created eagerly when the class loads, so every caller shares the same fields, and opening
     * the dialog from another activity replaces the stored activity and table contents.
     */
    private static PrintCatalogHandler instance = new PrintCatalogHandler();

    /**
     * Set by initResources and used as the context for the dialog, toasts, the request task, the
     * progress dialog, file writes and opening the PDF.
     */
    private AppCompatActivity activity;

    private BitmapManager bitmapManager;

    /**
     * Maps a file name, with "%20" turned into spaces, to the downloaded bytes; each
     * DownloadPDFAttachment run replaces it with a new empty map before downloading, so it holds
     * only that run's file.
     */
    public Map<String, byte[]> mMapPartsCatalogImages;

    /**
     * Parsed by Gson from the table-contents JSON in initResources, and only reassigned when that
     * JSON is present; read by the Print button for the complete-catalog and current-page choices.
     */
    private PartsCatalogTableContents partsCatalogTableContents;

    /**
     * Font loaded from the app assets and applied to the close icon text, which is drawn as a
     * glyph from that font.
     */
    private Typeface typeFace;

    public static PrintCatalogHandler getInstance() {
        return instance;
    }

    private PrintCatalogHandler() {}

    /**
     * Builds the dialog from print_options_layout, wires the checkbox and radio listeners that
     * show, hide and lock the odd/even order groups, and on Print maps the checked controls to a
     * PrintCatalogModel before calling printCatalog; any exception while building is printed and
     * the dialog is not shown.
     */
    public void showPrintOptionsPoupup(AppCompatActivity activity) {
        try {
            // Must run before the listeners are used, since the Print button reads
            // partsCatalogTableContents and printCatalog reads the activity stored here.
            initResources(activity);
            Dialog printOptionsDialog = new Dialog(activity);
            printOptionsDialog.setContentView(R.layout.print_options_layout);
            final CheckBox checkbox_include_part_list = (CheckBox) printOptionsDialog.findViewById(R.id.checkbox_include_part_list);
            final CheckBox checkbox_include_image = (CheckBox) printOptionsDialog.findViewById(R.id.checkbox_include_image);
            RadioGroup rg_print_style = (RadioGroup) printOptionsDialog.findViewById(R.id.rg_print_style);
            final RadioGroup rg_print_options = (RadioGroup) printOptionsDialog.findViewById(R.id.rg_print_options);
            final RadioButton rb_portrait = (RadioButton) printOptionsDialog.findViewById(R.id.rb_portrait);
            final RadioButton rb_landscape = (RadioButton) printOptionsDialog.findViewById(R.id.rb_landscape);
            final RadioButton rb_print_complete_catalog = (RadioButton) printOptionsDialog.findViewById(R.id.rb_print_complete_catalog);
            final RadioButton rb_print_current_chapter = (RadioButton) printOptionsDialog.findViewById(R.id.rb_print_current_chapter);
            final RadioButton rb_print_current_page = (RadioButton) printOptionsDialog.findViewById(R.id.rb_print_current_page);
            final RadioGroup rg_include_images = (RadioGroup) printOptionsDialog.findViewById(R.id.rg_include_images);
            final RadioButton rb_include_images_odd = (RadioButton) printOptionsDialog.findViewById(R.id.rb_include_images_odd);
            final RadioButton rb_include_images_even = (RadioButton) printOptionsDialog.findViewById(R.id.rb_include_images_even);
            final RadioGroup rg_include_parts = (RadioGroup) printOptionsDialog.findViewById(R.id.rg_include_parts);
            final RadioButton rb_include_parts_odd = (RadioButton) printOptionsDialog.findViewById(R.id.rb_include_parts_odd);
            final RadioButton rb_include_parts_even = (RadioButton) printOptionsDialog.findViewById(R.id.rb_include_parts_even);
            // Portrait is preselected, so the orientation extension normally gets a value even if
            // the user never touches the orientation group.
            rb_portrait.setChecked(true);
            Button btn_print = (Button) printOptionsDialog.findViewById(R.id.btn_print);
            TextView icon_close = (TextView) printOptionsDialog.findViewById(R.id.icon_close);
            icon_close.setTypeface(typeFace);
            // Unchecking the part-list box hides its order group, clears its choice, and
            // re-enables the image order buttons, which picking a part-list order had disabled;
            // this is the only way those buttons come back.
            checkbox_include_part_list.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rg_include_parts.setVisibility(View.VISIBLE);
                    } else {
                        rg_include_parts.setVisibility(View.GONE);
                        // clearCheck fires the group's own listener with an id of -1, which that
                        // listener ignores, so clearing never disables the image buttons again.
                        rg_include_parts.clearCheck();
                        for (int i = 0; i < rg_include_images.getChildCount(); i++) {
                            rg_include_images.getChildAt(i).setEnabled(true);
                        }
                    }
                }
            });
            // Mirror of the part-list handler: unchecking the image box clears the image order and
            // re-enables the part-list order buttons that an image order choice had locked.
            checkbox_include_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rg_include_images.setVisibility(View.VISIBLE);
                    } else {
                        rg_include_images.setVisibility(View.GONE);
                        rg_include_images.clearCheck();
                        for (int i = 0; i < rg_include_parts.getChildCount(); i++) {
                            rg_include_parts.getChildAt(i).setEnabled(true);
                        }
                    }
                }
            });
            // Choosing an odd/even order for one section locks the order options of the other
            rg_include_parts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rg_include_parts, int checkedId) {
                    // Looks the checked button up in the dialog; after clearCheck the id is -1 and
                    // the guard below skips the lock.
                    RadioButton checkedRadioButton = (RadioButton) printOptionsDialog.findViewById(checkedId);
                    if (checkedRadioButton != null && checkedId > -1) {
                        if (R.id.rb_include_parts_even == checkedRadioButton.getId() || R.id.rb_include_parts_odd == checkedRadioButton.getId()) {
                            for (int i = 0; i < rg_include_images.getChildCount(); i++) {
                                rg_include_images.getChildAt(i).setEnabled(false);
                            }
                        }
                    }
                }
            });
            rg_include_images.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rg_include_images, int checkedId) {
                    RadioButton checkedRadioButton = (RadioButton) printOptionsDialog.findViewById(checkedId);
                    if (checkedRadioButton != null && checkedId > -1) {
                        if (R.id.rb_include_images_even == checkedRadioButton.getId() || R.id.rb_include_images_odd == checkedRadioButton.getId()) {
                            for (int i = 0; i < rg_include_parts.getChildCount(); i++) {
                                rg_include_parts.getChildAt(i).setEnabled(false);
                            }
                        }
                    }
                }
            });
            // Translates the dialog state into request fields: "Y"/"N" flags for the two
            // checkboxes, "E"/"O" for each order group, "portrait"/"landscape" in extn03Value, and
            // holdLock "Y" on every request.
            btn_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrintCatalogModel printCatalogModel = new PrintCatalogModel();
                    // The current chapter uses the "id" field of the hotspot details JSON; if that
                    // JSON lacks "id", getString throws, the exception is printed and the model
                    // keeps no id.
                    if (rb_print_current_chapter.isChecked()) {
                        if (PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails() != null) {
                            try {
                                JSONObject jPartsCatlogHotspotDetails = new JSONObject(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails());
                                if (jPartsCatlogHotspotDetails.getString("id") != null) {
                                    printCatalogModel.setId(jPartsCatlogHotspotDetails.getString("id"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // partsCatalogTableContents stays null when the table-contents response
                        // was missing, and then no id or code is set.
                        if (partsCatalogTableContents != null && partsCatalogTableContents.getId() != null) {
                            printCatalogModel.setId(String.valueOf(partsCatalogTableContents.getId()));
                        }
                        if (partsCatalogTableContents != null && partsCatalogTableContents.getCode() != null) {
                            printCatalogModel.setCode(partsCatalogTableContents.getCode());
                        }
                    }
                    // Hold-lock flag is set to "Y" for every print choice.
                    EntityLock entityLockInfo = new EntityLock();
                    entityLockInfo.setHoldLock("Y");
                    if (checkbox_include_part_list.isChecked()) {
                        printCatalogModel.setIsIncludePartList("Y");
                    } else {
                        printCatalogModel.setIsIncludePartList("N");
                    }
                    if (checkbox_include_image.isChecked()) {
                        printCatalogModel.setIsIncludeImage("Y");
                    } else {
                        printCatalogModel.setIsIncludeImage("N");
                    }
                    // If no order button is checked, for example because the group was hidden, the
                    // order field is left unset rather than given a default.
                    if (rb_include_parts_even.isChecked()) {
                        printCatalogModel.setPartListOrder("E");
                    } else if (rb_include_parts_odd.isChecked()) {
                        printCatalogModel.setPartListOrder("O");
                    }
                    if (rb_include_images_even.isChecked()) {
                        printCatalogModel.setImageOrder("E");
                    } else if (rb_include_images_odd.isChecked()) {
                        printCatalogModel.setImageOrder("O");
                    }
                    printCatalogModel.setEntityLockInfo(entityLockInfo);
                    Extension extension = new Extension();
                    if (rb_portrait.isChecked()) {
                        extension.setExtn03Value("portrait");
                    } else if (rb_landscape.isChecked()) {
                        extension.setExtn03Value("landscape");
                    }
                    printCatalogModel.setExtension(extension);
                    // The title string picked here is what printCatalog uses to choose the
                    // endpoint; if none of the three options is checked, no request is sent but
                    // the dialog still closes.
                    if (rg_print_options.getCheckedRadioButtonId() == R.id.rb_print_complete_catalog) {
                        printCatalog(printCatalogModel, "Print Complete Catalog");
                    } else if (rg_print_options.getCheckedRadioButtonId() == R.id.rb_print_current_chapter) {
                        printCatalog(printCatalogModel, "Print Current Chapter");
                    } else if (rg_print_options.getCheckedRadioButtonId() == R.id.rb_print_current_page) {
                        printCatalog(printCatalogModel, "Print Current Page");
                    }
                    printOptionsDialog.dismiss();
                }
            });
            icon_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printOptionsDialog.dismiss();
                }
            });
            printOptionsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the activity, loads the icon font, creates a BitmapManager bound to that activity,
     * and parses the table contents when PartInfoHolder has them.
     */
    private void initResources(AppCompatActivity activity) {
        this.activity = activity;
        typeFace = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ccmize.ttf");
        bitmapManager = new BitmapManager(this.activity);
        // Both the image info and its table-contents response are checked, so a missing image info
        // skips parsing instead of throwing here.
        if (PartInfoHolder.getInstance().getPartImageInfo() != null && PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse() != null) {
            Gson gson = new Gson();
            partsCatalogTableContents = gson.fromJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogTableContentResponse(), PartsCatalogTableContents.class);
        }
    }

    /**
     * Chooses the URL from the title, case-insensitively: complete catalog posts to printCaltalog
     * and current chapter to printSystemPdf, both with the whole model as Gson JSON; current page
     * posts to retrieve with a body built from the hotspot details. Every request is a POST run by
     * GenericAsyncTask, whose result goes to the listener below.
     */
    private void printCatalog(PrintCatalogModel printCatalogModel, final String title) {
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int status) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    Object obj = mizeResponse.getItems();
                                    // Items are treated as a List and only element 0 is used; it
                                    // is turned back into JSON through Gson so that org.json can
                                    // read its fields by name.
                                    String response = gson.toJson(((List) obj).get(0));
                                    System.out.println("@@@devuser print catalog respone : " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only "generatedFileName" is checked with has; if "fileName"
                                    // is missing, getString throws, the outer catch prints it, and
                                    // no download starts.
                                    if (jsonObject.has("generatedFileName") && jsonObject.getString("generatedFileName") != null
                                            && jsonObject.getString("fileName") != null) {
                                        // Starts the inner download task, which needs the activity
                                        // and BitmapManager kept by initResources.
                                        new PrintCatalogHandler.DownloadPDFAttachment(jsonObject.getString("generatedFileName")
                                                , jsonObject.getString("fileName")).execute();
                                    } else if (mizeResponse.getMeta().getAppMessages() != null) {
                                        // When no file was generated, the first app message coded
                                        // PDF_GENERATION_MSG is shown as a long toast; later
                                        // messages with that code are skipped by the break.
                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                            if (mizeResponse.getMeta().getAppMessages().get(i).getCode() != null &&
                                                    mizeResponse.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("PDF_GENERATION_MSG")) {
                                                Toast.makeText(activity
                                                        , mizeResponse.getMeta().getAppMessages().get(i).getShortDesc(), Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                System.out.println("@@@devuser failure string : " + new Gson().toJson(mizeResponse.getMeta()));
                                // Any status other than SUCCESS lands here, and the meta is
                                // printed before the dialog is shown.
                                CommonUtilities.getInstance().showDialog(activity, "", "Info",
                                        "Data Unavailable to Preview PDF", "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A null model sends nothing; otherwise the request is sent even when the title
            // matches none of the three choices, just without a URL or body.
            if (printCatalogModel != null) {
                Bundle request = new Bundle();
                if (title != null) {
                    if (title.equalsIgnoreCase("Print Complete Catalog")) {
                        request.putString("URL", "/epc/ePCImagePdf/printCaltalog");
                        System.out.println("@@@devuser  printCaltalog post string" + new Gson().toJson(printCatalogModel));
                        request.putString("postString", new Gson().toJson(printCatalogModel));
                    } else if (title.equalsIgnoreCase("Print Current Chapter")) {
                        request.putString("URL", "/epc/ePCImagePdf/printSystemPdf");
                        System.out.println("@@@devuser  printCaltalog post string" + new Gson().toJson(printCatalogModel));
                        request.putString("postString", new Gson().toJson(printCatalogModel));
                    } else if (title.equalsIgnoreCase("Print Current Page")) {
                        // For the current page the body is the hotspot details JSON itself,
                        // extended with the part-list and image flags, the orientation extension
                        // and the lock flag; the model's id, code and odd/even orders are not
                        // copied into it.
                        request.putString("URL", "/epc/ePCImagePdf/retrieve");
                        if (PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails() != null) {
                            try {
                                JSONObject jPartsCatlogHotspotDetails = new JSONObject(PartInfoHolder.getInstance().getPartImageInfo().getPartsCatalogHotspotDetails());
                                jPartsCatlogHotspotDetails.put("isIncludePartList", printCatalogModel.getIsIncludePartList());
                                jPartsCatlogHotspotDetails.put("isIncludeImage", printCatalogModel.getIsIncludeImage());
                                JSONObject jExtnObj = new JSONObject();
                                jExtnObj.put("extn03Value", printCatalogModel.getExtension().getExtn03Value());
                                jPartsCatlogHotspotDetails.put("extension", jExtnObj);
                                JSONObject jLockObj = new JSONObject();
                                jLockObj.put("holdLock", printCatalogModel.getEntityLockInfo().getHoldLock());
                                jPartsCatlogHotspotDetails.put("entityLockInfo", jLockObj);
                                // Adds the intls list from the static bomItem of the global result
                                // activity, re-encoded through Gson into a JSONArray, when that
                                // item and its list exist.
                                if (PartsCatalogGlobalResultDisplayActivity.bomItem != null
                                && PartsCatalogGlobalResultDisplayActivity.bomItem.getIntls() != null) {
                                    jPartsCatlogHotspotDetails.put("intls", new JSONArray(new Gson().toJson(PartsCatalogGlobalResultDisplayActivity.bomItem.getIntls())));
                                }
                                // The full parts list goes into bomItemToParts only when the
                                // part-list flag is "Y", case-insensitive, and PartInfoHolder has
                                // a list.
                                if (printCatalogModel.getIsIncludePartList() != null && printCatalogModel.getIsIncludePartList().equalsIgnoreCase("Y")
                                        && PartInfoHolder.getInstance().getPartImageInfo().getPartsDetailsList() != null) {
                                    String partListStr = new Gson().toJson(PartInfoHolder.getInstance().getPartImageInfo().getPartsDetailsList());
                                    JSONArray jsonArray = new JSONArray(partListStr);
                                    jPartsCatlogHotspotDetails.put("bomItemToParts", jsonArray);
                                }
                                request.putString("postString", jPartsCatlogHotspotDetails.toString());
                                System.out.println("@@@devuser  printCaltalog post string" + jPartsCatlogHotspotDetails.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Method is set last and applies to all three endpoints.
                request.putString("REQUEST_TYPE", "POST");
                new GenericAsyncTask(activity, request, listener).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each downloaded entry to a file named by its key through BitmapManager, then asks
     * ViewProjector to open that file; an empty map, as after a failed download, writes and opens
     * nothing. Runs on the main thread from onPostExecute.
     */
    public void saveAttachments() {
        try {
            for (Map.Entry<String, byte[]> entry : mMapPartsCatalogImages.entrySet()) {
                bitmapManager.copyInputStreamToFile(activity, entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread of DownloadPDFAttachment; it fetches the file through
     * BitmapManager and stores its bytes under the decoded file name, and a null result leaves the
     * map empty.
     */
    public void downloadPDFAttachment(String generatedFileName, String fileName) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
            // The name is decoded only for "%20", so a returned name such as "Engine%20Parts.pdf"
            // is saved and opened as "Engine Parts.pdf"; other escapes stay as they are.
            if (fileAttachment != null)
                mMapPartsCatalogImages.put(fileAttachment.getFileName().replaceAll("%20", " "),
                        fileAttachment.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner task so it can reach the outer activity, map and helper methods;
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     */
    public class DownloadPDFAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName;
        String fileName;

        public DownloadPDFAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // A fresh map is created before each download so files from an earlier print are not
            // saved or opened again.
            mMapPartsCatalogImages = new HashMap<>();
            progress = new ProgressDialog(activity);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute closes it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions from the download are already caught inside downloadPDFAttachment;
                // this catch only covers anything it lets through.
                downloadPDFAttachment(generatedFileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner is closed before saving, so saveAttachments and the file opening run
            // after the blocking dialog is gone.
            progress.dismiss();
            saveAttachments();
        }
    }

}
