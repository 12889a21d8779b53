/*
 * Drives the toolkit's screens and helpers under Robolectric the way a user or caller would, then
 * checks what they show, return, write to disk or preferences, or hand back as activity results.
 * Expression evaluation, localization lookups and the locale stores are called directly. The
 * screens are built with Robolectric and worked through touches, typing and rows tapped via
 * helpers imported from the sign-in tests. Several tests share the static helpers here: evaluate,
 * drawSignature, keptPhotos, photos, openGallery, galleryWithSubmittedPhoto and shows. Work that
 * finishes later is waited out by advancing the main looper, often in polling loops capped at 200
 * rounds. Singletons such as the branding are reset in finally blocks.
 */
package com.selvimex.androidutils;

import static com.selvimex.channelconnect.activity.SignInTest.tapRow;
import static com.selvimex.channelconnect.activity.SignInTest.look;
import static com.selvimex.channelconnect.activity.SignInTest.touch;
import static com.selvimex.channelconnect.activity.SignInTest.type;
import static com.selvimex.channelconnect.activity.SignInTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.CustomScannerActivity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerService;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import java.util.List;
import com.selvimex.androidutils.datepicker.DateChooserManager;
import com.selvimex.dateformat.DateFormatManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import java.util.GregorianCalendar;
import org.robolectric.shadows.ShadowDialog;
import com.selvimex.CommonUtilities;
import com.selvimex.deviceintegrations.seek_thermal.SeekThermalCapture;
import com.selvimex.pdi.fragment.PdiAppJobsTest;
import com.selvimex.service.StandIn;
import com.selvimex.stubdevices.SeekThermalCamera;
import com.selvimex.stubserver.StubServer;
import org.robolectric.annotation.Config;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.cxcloudconfig.Branding;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;

import com.selvimex.androidutils.attachments.AttachmentsView;
import com.selvimex.androidutils.attachments.WebviewActivity;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.localization.ApplicationLabelEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import android.net.Uri;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs of the UI toolkit: expression evaluation, localization lookups, signature capture, attachments, barcode, branding, gallery, guided lists, offline pages, comments, date chooser, current location, thermal camera. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ToolkitJobsTest {

    /**
     * Runs the expression through EvaluateExp and waits for its listener. Slot 0 receives the
     * result and slot 1 the error. Both stay null if neither callback arrives within the polling
     * budget, so callers can tell which callback fired, or that none did.
     */
    private static String[] evaluate(String expression, HashMap<String, Object> values) throws InterruptedException {
        // A two-slot array is used because the anonymous listener may only write through an
        // effectively final reference; the array stays fixed while its slots change.
        final String[] out = new String[2];
        new EvaluateExp().JSEvaluateString(RuntimeEnvironment.getApplication(), expression, values, new EvalListener() {
            @Override
            public void onResult(String result) {
                out[0] = result;
            }

            @Override
            public void onError(String error) {
                out[1] = error;
            }
        });
        // Polls at most 200 rounds and stops as soon as either slot is filled. Each round sleeps
        // 10 ms of real time for work on other threads and advances the main looper by 100 ms for
        // posted callbacks, so a silent evaluator is given up on after about 2 s of real time.
        for (int i = 0; i < 200 && out[0] == null && out[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return out;
    }

    @Test
    public void formulaEvaluatesWithItsAliasesFilledIn() throws Exception {
        // The map keys are the alias names written in braces in the expression; their values are
        // what get filled in.
        HashMap<String, Object> values = new HashMap<>();
        values.put("hours", 12);
        values.put("rate", 2.5);
        values.put("model", "TX");
        values.put("serial", "");
        // With hours 12 and rate 2.5, the true branch gives 12 * 2.5 = 30. That is only reached if
        // model fills in as TX and the empty serial makes {serial} == null true; otherwise the
        // ternary yields 0. The expected text "30" also shows that a whole result comes back
        // without a decimal part.
        String[] out = evaluate("{model} == 'TX' && {serial} == null ? {hours} * {rate} : 0", values);
        assertNull(out[1]);
        assertEquals("30", out[0]);
    }

    @Test
    public void brokenFormulaReportsAnError() throws Exception {
        // A trailing operator with an empty value map must come back through onError only, with
        // the result slot left null.
        String[] out = evaluate("{hours} * ", new HashMap<String, Object>());
        assertNull(out[0]);
        assertNotNull(out[1]);
    }

    @Test
    public void labelsAndMessagesComeInTheUsersLanguageElseTheDefault() {
        // The helper is a singleton, so the labels and messages set here stay in it for any later
        // code in the same process.
        LocalizationHelper helper = LocalizationHelper.getInstance();
        ApplicationLabelEntity label = new ApplicationLabelEntity();
        label.setCode("LBL_SERIAL");
        label.setName("Seriennummer");
        helper.setApplicationLabels(RuntimeEnvironment.getApplication(), Arrays.asList(label));
        AppMessageEntity message = new AppMessageEntity();
        message.setCode("MSG_SAVED");
        message.setShortDesc("Gespeichert");
        helper.setApplicationMessages(Arrays.asList(message));

        // LBL_SERIAL is stored, so its stored name wins over the default. LBL_MODEL is not stored,
        // so the given default "Model" comes back unchanged.
        assertEquals("Seriennummer", helper.getLocaleString("LBL_SERIAL", "Serial Number"));
        assertEquals("Model", helper.getLocaleString("LBL_MODEL", "Model"));
        assertEquals("Gespeichert", helper.getLocaleMessage("MSG_SAVED", "Saved"));
        // getLocaleMessage also resolves a label code to that label's name. getLocaleMessageString
        // does not find the label and falls back to "x", so the two methods do not search the same
        // entries.
        assertEquals("Seriennummer", helper.getLocaleMessage("LBL_SERIAL", "x"));
        assertEquals("x", helper.getLocaleMessageString("LBL_SERIAL", "x"));
    }

    /** Catalogs stored anew after a new one (the sign-in's list asks in its own order) keep their own ids and entries. */
    @Test
    public void aStoredCatalogRefreshedAfterANewOneKeepsItsOwnEntries() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each string is the JSON of one CatalogItem with a single entry, so the entry code
        // identifies which catalog a stored row came from.
        String unit = "{\"defaultItemCode\":\"\",\"defaultItemName\":\"\",\"catalogId\":\"Unit\",\"catalogName\":\"Unit\",\"catalogEntryCaches\":[{\"entryCode\":\"KG\",\"entryName\":\"Kilogram\"}]}";
        String color = "{\"defaultItemCode\":\"\",\"defaultItemName\":\"\",\"catalogId\":\"Color\",\"catalogName\":\"Color\",\"catalogEntryCaches\":[{\"entryCode\":\"RD\",\"entryName\":\"Red\"}]}";
        CommonUtilities.getInstance().saveUserInfo(app, new Gson().fromJson( // the signed-in user's language
                "{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}", models.UserSessionInfo.class));
        // A DataSource over the application context; open() is called again before every later
        // call on it.
        com.selvimex.androidutils.database.DataSource db = new com.selvimex.androidutils.database.DataSource(app);
        db.open();
        // The first store holds Unit alone. The second lists the new Color first and Unit again
        // after it, so the refreshed Unit follows a catalog the store had not seen before.
        db.setLocaleCatalogs(new Gson().fromJson("[" + unit + "]", com.selvimex.domain.catalog.CatalogItem[].class), app);
        db.open();
        db.setLocaleCatalogs(new Gson().fromJson("[" + color + "," + unit + "]", com.selvimex.domain.catalog.CatalogItem[].class), app);
        db.open();
        // A TreeMap sorts by catalog id, so the expected text does not depend on the order
        // getLocaleCatalogs returns rows. Each value pairs the name with the first entry's code,
        // so a mixed-up row shows as a wrong pairing such as Color:KG.
        java.util.Map<String, String> stored = new java.util.TreeMap<>();
        for (com.selvimex.domain.catalog.CatalogItem item : db.getLocaleCatalogs(app))
            stored.put(item.getCatalogId(), item.getCatalogName() + ":" + item.getCatalogEntryCaches().get(0).getEntryCode());
        db.close();
        // Both catalogs must be present with their own entries. Two Unit rows would collapse to
        // one key in the map, but a Unit row carrying Red's entry would fail here.
        assertEquals("{Color=Color:RD, Unit=Unit:KG}", stored.toString());
    }

    /** Messages stored anew after a new one keep their own codes and texts. */
    @Test
    public void aStoredMessageRefreshedAfterANewOneKeepsItsOwnCode() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String saved = "{\"code\":\"MSG_SAVED\",\"shortDesc\":\"Saved\"}";
        String sent = "{\"code\":\"MSG_SENT\",\"shortDesc\":\"Sent\"}";
        CommonUtilities.getInstance().saveUserInfo(app, new Gson().fromJson(
                "{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}", models.UserSessionInfo.class));
        com.selvimex.androidutils.database.DataSource db = new com.selvimex.androidutils.database.DataSource(app);
        db.open();
        // The same sequence as the catalog test, under the "messages" key: MSG_SAVED alone first,
        // then MSG_SENT ahead of MSG_SAVED, with no reopen between the two stores.
        db.setLocaleMsgs("messages", new Gson().fromJson("[" + saved + "]", com.selvimex.domain.appmsg.AppMessageEntity[].class), app);
        db.setLocaleMsgs("messages", new Gson().fromJson("[" + sent + "," + saved + "]", com.selvimex.domain.appmsg.AppMessageEntity[].class), app);
        // Keyed by code in a TreeMap, so the check does not depend on the order in which
        // getLocaleMgs returns messages.
        java.util.Map<String, String> stored = new java.util.TreeMap<>();
        for (com.selvimex.domain.appmsg.AppMessageEntity message : db.getLocaleMgs(app))
            stored.put(message.getCode(), message.getShortDesc());
        db.close();
        assertEquals("{MSG_SAVED=Saved, MSG_SENT=Sent}", stored.toString());
    }

    @Test
    public void signatureIsReturnedAsAnImageOnlyOnceSigned() throws Exception {
        // setup() runs create, start and resume, so the pad and its buttons exist and are laid out
        // before any touch.
        MZSignatureActivity activity = Robolectric.buildActivity(MZSignatureActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Saving an empty pad must leave the screen open, so an unsigned pad returns no result.
        touch(activity.findViewById(R.id.btn_signature_save));
        assertFalse(activity.isFinishing());

        drawSignature(activity);
        look(activity.findViewById(R.id.signature_pad), "signature_pad");
        touch(activity.findViewById(R.id.btn_signature_save));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The signature comes back as encoded image bytes under "imageBytes". decodeByteArray
        // returns null for bytes it cannot decode, so the non-null check proves a real picture was
        // returned.
        byte[] image = shadow.getResultIntent().getByteArrayExtra("imageBytes");
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    /** A signature drawn on the shown pad as a finger draws it: a stroke across the pad's signature view, through its window. */
    public static void drawSignature(MZSignatureActivity activity) {
        // The stroke goes to the first child of the pad's layout, not to the LinearLayout itself,
        // so that child's own touch handling records it.
        com.selvimex.channelconnect.activity.SignInTest.swipe(((LinearLayout) activity.findViewById(R.id.signature_pad)).getChildAt(0), true);
    }

    /** The screen's menu item pressed, the signature pad it opens for a result signed (drawSignature) and saved, and the pad's result handed back to the screen. */
    public static void signThroughMenu(Activity screen, int menuItem) throws Exception {
        // Only a screen that starts the pad for a result is covered, because the pad's intent is
        // taken from the for-result queue of started activities.
        com.selvimex.channelconnect.activity.SignInTest.press(screen, menuItem);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        // The pad is built from the exact intent the screen started, so any extras the screen
        // passed reach the pad.
        MZSignatureActivity pad = Robolectric.buildActivity(MZSignatureActivity.class, opened.intent).setup().get();
        drawSignature(pad);
        touch(pad.findViewById(R.id.btn_signature_save));
        // Handing back the same intent lets Robolectric match it to the request code the screen
        // used. The screen's onActivityResult then receives the pad's code and data as if the pad
        // had finished on a device.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    @Test
    public void attachmentsAreListedWithTheFirstInThePreview() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Two attachments in list order; the first one is expected in the preview.
        EntityAttachment manual = new EntityAttachment();
        manual.setUrl("files/owner_manual.pdf");
        manual.setName("Owner manual");
        EntityAttachment notes = new EntityAttachment();
        notes.setUrl("files/notes.txt");
        notes.setName("Notes");
        // The keys are the attachment urls with "/" percent-encoded as %2F. A LinkedHashMap keeps
        // the files in the same order as the attachment list, so the first file goes with the
        // first attachment.
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("files%2Fowner_manual.pdf", "%PDF-1.4".getBytes());
        files.put("files%2Fnotes.txt", "oil changed".getBytes());

        RelativeLayout layout = new AttachmentsView().getAttachmentsLayout(activity, files.entrySet().iterator(), Arrays.asList(manual, notes));
        activity.setContentView(layout);
        look(layout, "attachments");

        // The name label shows the first attachment's name, "Owner manual", not the second's.
        assertEquals("Owner manual", ((TextView) layout.findViewById(R.id.attachmentName)).getText().toString());
        HorizontalScrollView thumbnails = layout.findViewById(R.id.hsView);
        // The strip's single child row holds one thumbnail per attachment, two here, and the
        // previewed attachment is counted among them.
        assertEquals(2, ((LinearLayout) thumbnails.getChildAt(0)).getChildCount());
    }

    /** A first attachment whose name holds a space: the preview is named and, touched before any thumbnail, opens the file. */
    @Test
    public void theFirstAttachmentsPreviewShowsItsNameAndOpensWhenTouched() throws Exception {
        com.selvimex.channelconnect.activity.SignInTest.forgetFileProviderRoots(); // the preview opens the file through the app's file provider
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntityAttachment photo = new EntityAttachment();
        photo.setUrl("files/engine photo.png");
        photo.setName("Engine photo");
        // A 40 x 40 picture, blue with its left 20 columns yellow, so the encoded PNG is a real,
        // non-uniform image rather than empty bytes.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        new android.graphics.Canvas(picture).drawRect(0, 0, 20, 40, new android.graphics.Paint() {{ setColor(Color.YELLOW); }});
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Map<String, byte[]> files = new LinkedHashMap<>();
        // The key encodes the space as %20 alongside %2F; the opened file's last path segment must
        // keep this encoded form.
        files.put("files%2Fengine%20photo.png", png.toByteArray());

        RelativeLayout layout = new AttachmentsView().getAttachmentsLayout(activity, files.entrySet().iterator(), Arrays.asList(photo));
        activity.setContentView(layout);
        // Lets posted work, such as filling the preview, run before the name is read and the
        // preview is touched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Engine photo", ((TextView) layout.findViewById(R.id.attachmentName)).getText().toString());
        touch(layout.findViewById(R.id.imagePreview));
        // The started intent carries the opening intent under EXTRA_INTENT, as a chooser does. The
        // inner intent's data ends with the encoded key, %20 included.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the touched preview opens the file", opened);
        assertEquals("files%2Fengine%20photo.png", ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getLastPathSegment());
    }

    @Test
    public void attachmentPageOpensTheGivenFileInTheWebView() throws Exception {
        // Only the url handed to the WebView is checked, so the file behind it need not exist.
        String url = "file:///" + RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/warranty.txt";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.registration_webview);
        look(page, "attachment-page");
        // The url from the "url" extra is loaded exactly as passed, and JavaScript is on for the
        // page.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void brandingColoursTheScreenBars() throws Exception {
        // Only the nav bar colour and the action bar title's font colour are given; every other
        // branding field is left as Gson leaves an absent field.
        CXBranding.getInstance().setBrandingObj(new Gson().fromJson(
                "{\"navBarColor\":\"#123456\",\"actionBarChanges\":{\"actionBarTitle\":{\"fontColor\":\"#FF0000\"}}}", Branding.class));
        try {
            FindBarcodeActivity find = Robolectric.buildActivity(FindBarcodeActivity.class).setup().get();
            View bar = find.getSupportActionBar().getCustomView();
            look(bar, "find-barcode");
            // #FF0000 parses to the same int as Color.RED and becomes the title's text colour.
            // #123456 becomes the custom bar's ColorDrawable background.
            assertEquals(Color.RED, ((TextView) bar.findViewById(R.id.text_Record_id)).getCurrentTextColor());
            assertEquals(Color.parseColor("#123456"), ((ColorDrawable) bar.getBackground()).getColor());
        } finally {
            // The branding singleton outlives this test, so it is cleared even when an assertion
            // above fails.
            CXBranding.getInstance().setBrandingObj(null);
        }
    }

    /** The gallery list shows the photos kept for a serial; its delete button, confirmed, deletes them and empties the list. */
    @Test
    public void aSerialsGalleryDeletedFromTheListLeavesNoFilesOfIt() throws Exception {
        // Two 8 x 8 JPEGs are written under the serial's folder before the screen opens, so its
        // first listing finds them.
        File folder = keptPhotos("SN-38403", "guard.jpg", "hitch.jpg");
        GalleryImagesActivty gallery = openGallery("SN-38403");
        ListView list = gallery.findViewById(R.id.listView_gallery);
        assertEquals(2, list.getAdapter().getCount());
        // The count label is the number of files followed by "Files".
        assertEquals("2 Files", ((TextView) gallery.findViewById(R.id.text_gallery_count)).getText().toString());
        look(list, "gallery-list");

        touch(gallery.findViewById(R.id.ll_delete_layout));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the file count, 2 here, in its message.
        assertEquals("Are you sure you want to delete the Media Gallery and all 2 file/files?", shadowOf(confirm).getMessage().toString());
        touch(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Drains the main looper so work posted by the confirmation has run before the folder and
        // list are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The whole serial folder is removed, not just its photos. The adapter is removed rather
        // than emptied, and the label falls to "0 Files".
        assertTrue(!folder.exists());
        assertEquals(null, list.getAdapter());
        assertEquals("0 Files", ((TextView) gallery.findViewById(R.id.text_gallery_count)).getText().toString());
    }

    /** The gallery list's serial edit renames the serial's folder to the name entered; the list goes on showing its photo under the new serial. */
    @Test
    public void aSerialsGalleryRenamedKeepsItsPhotosUnderTheNewSerial() throws Exception {
        File folder = keptPhotos("SN-38404", "decal.jpg");
        GalleryImagesActivty gallery = openGallery("SN-38404");

        touch(gallery.findViewById(R.id.text_serial_edit));
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog opens showing the current serial.
        assertEquals("SN-38404", ((TextView) rename.findViewById(R.id.txt_dialog_current_name_value)).getText().toString());
        look(rename.findViewById(R.id.edt_dialog_new_name_value), "gallery-rename");
        type(rename.findViewById(R.id.edt_dialog_new_name_value), "SN-38405");
        touch(rename.findViewById(R.id.txt_dialog_serial_save));
        // Advances 2 s of looper time so delayed rename work has run before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertTrue(!folder.exists());
        // The new folder sits beside the old one under the same parent and holds the single photo
        // moved from it.
        assertEquals(1, new File(folder.getParentFile(), "SN-38405").listFiles().length);
        // The screen's serial field follows the rename, and the list still holds one row.
        assertEquals("SN-38405", ((TextView) gallery.findViewById(R.id.edt_serial_no)).getText().toString());
        assertEquals(1, ((ListView) gallery.findViewById(R.id.listView_gallery)).getAdapter().getCount());
    }

    /** Photos of the given names kept in the gallery folder of the serial. */
    static File keptPhotos(String serial, String... names) throws Exception {
        // Builds the folder filesDir/mizedir/gallery/<serial>, the folder the gallery lists for
        // that serial.
        return photos(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mizedir/gallery/" + serial), names);
    }

    static File photos(File folder, String... names) throws Exception {
        // mkdirs creates any missing parents and leaves an existing folder as it is; a name given
        // twice simply overwrites its file.
        folder.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Each photo is a real 8 x 8 JPEG at quality 90, so decoders treat it as a
                // picture. try-with-resources closes each stream even if compress throws.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Returned so callers can check the folder or reach its parent, as the rename test does.
        return folder;
    }

    /** The gallery list of the serial, as the app opens it, once its kept photos are listed. */
    private static GalleryImagesActivty openGallery(String serial) {
        // The GALLERY_KEY_SCREEN extra selects the list mode, and serial_number selects the folder
        // to list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryImagesActivty.class)
                .putExtra("GALLERY_KEY_SCREEN", "GALLERY_LIST_SCREEN_NEW").putExtra("serial_number", serial);
        GalleryImagesActivty gallery = Robolectric.buildActivity(GalleryImagesActivty.class, intent).setup().get();
        // Advances 2 s of looper time so listing work posted at start-up has run before the caller
        // reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return gallery;
    }

    /** The gallery's add, by multiple capture, keeps every photo picked in the serial's folder and lists them. */
    @Test
    public void photosPickedByMultipleCaptureAreKeptInTheSerialsGalleryAndListed() throws Exception {
        GalleryImagesActivty gallery = openGallery("SN-42500");
        // Add opens a dialog of capture choices, and multiple capture is the one taken.
        touch(gallery.findViewById(R.id.ll_add_layout));
        look(ShadowDialog.getLatestDialog().findViewById(R.id.text_multiple_capture), "gallery-add");
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.text_multiple_capture));
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        // Multiple capture starts ImagePickerActivity for a result rather than the camera
        // directly.
        assertEquals(com.gun0912.tedpicker.ImagePickerActivity.class.getName(), capture.intent.getComponent().getClassName());

        // The picker runs as its own activity, built from the intent the gallery started so it
        // receives the gallery's extras.
        com.gun0912.tedpicker.ImagePickerActivity picker = Robolectric.buildActivity(com.gun0912.tedpicker.ImagePickerActivity.class, capture.intent).setup().get();
        File shots = photos(new File(RuntimeEnvironment.getApplication().getCacheDir(), "SN-42500-shots"), "wheel.jpg", "cab.jpg");
        android.content.ClipData picked = android.content.ClipData.newRawUri("photos", Uri.fromFile(new File(shots, "wheel.jpg")));
        picked.addItem(new android.content.ClipData.Item(Uri.fromFile(new File(shots, "cab.jpg"))));
        Intent chosen = new Intent();
        chosen.setClipData(picked);
        // Whatever the picker itself started for a result is answered with two file URIs in a
        // ClipData. The picker's own result is then handed to the gallery as its answer to the
        // capture request.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        shadowOf(gallery).receiveResult(capture.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ListView list = gallery.findViewById(R.id.listView_gallery);
        // The photos may be kept and listed after the result returns, so this polls up to 200
        // rounds of 10 ms asleep and 100 ms of looper time each. It stops once the adapter exists
        // with at least two rows.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getCount());
        // Both picked photos end up in the serial's own gallery folder as decodable images.
        File[] kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mizedir/gallery/SN-42500").listFiles();
        assertEquals(2, kept.length);
        for (File photo : kept)
            assertNotNull(BitmapFactory.decodeFile(photo.getPath()));
        assertEquals("2 Files", ((TextView) gallery.findViewById(R.id.text_gallery_count)).getText().toString());
    }

    /** The gallery's folder list moves the screen to the serial chosen, once the offer to upload the shown photos is declined. */
    @Test
    public void aFolderChosenFromTheGalleryListShowsThatSerialsPhotos() throws Exception {
        keptPhotos("SN-42501", "door.jpg");
        keptPhotos("SN-42502", "mast.jpg", "forks.jpg");
        GalleryImagesActivty gallery = openGallery("SN-42501");
        ListView list = gallery.findViewById(R.id.listView_gallery);
        assertEquals(1, list.getAdapter().getCount());

        // The drop icon opens a dialog that lists serial folders to switch to.
        touch(gallery.findViewById(R.id.text_serial_drop_icon));
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.folders_list);
        look(folders, "gallery-folders");
        int chosen = -1;
        // getView with no recycled view builds each row afresh, so every row's text can be read
        // whether or not the list has laid it out. The current serial must not be offered, and the
        // index of SN-42502 is recorded.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            String name = ((TextView) folders.getAdapter().getView(i, null, folders).findViewById(R.id.tv_listItem)).getText().toString();
            assertFalse("SN-42501".equals(name));
            if ("SN-42502".equals(name)) chosen = i;
        }
        // Row 0 reads "New", ahead of the folder names.
        assertEquals("New", ((TextView) folders.getAdapter().getView(0, null, folders).findViewById(R.id.tv_listItem)).getText().toString());
        tapRow(folders, chosen);
        com.selvimex.channelconnect.activity.SignInTest.settle(); // the list clicks once the row's pressed state has shown
        android.app.AlertDialog upload = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Leaving a gallery that shows photos first asks whether to upload them.
        assertEquals("Do you want to upload the current Gallery?", shadowOf(upload).getMessage().toString());
        // Declining the upload still switches to the chosen serial, whose two photos are then
        // listed.
        touch(upload.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals("SN-42502", ((TextView) gallery.findViewById(R.id.edt_serial_no)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 Files", ((TextView) gallery.findViewById(R.id.text_gallery_count)).getText().toString());
    }

    /** The gallery's scan puts the scanned serial in the serial field and lists that serial's photos. */
    @Test
    public void aScannedSerialOpensItsGallery() throws Exception {
        keptPhotos("SN-42503", "engine.jpg");
        GalleryImagesActivty gallery = openGallery("SN-42504");
        // The scan icon starts CameraTestActivity for a result.
        touch(gallery.findViewById(R.id.text_serial_scan_icon));
        ShadowActivity.IntentForResult scan = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(CameraTestActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is not run; a result carrying the scanned text under "barcodeString" is
        // handed straight to the gallery.
        shadowOf(gallery).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcodeString", "SN-42503"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals("SN-42503", ((TextView) gallery.findViewById(R.id.edt_serial_no)).getText().toString());
        assertEquals(1, ((ListView) gallery.findViewById(R.id.listView_gallery)).getAdapter().getCount());
    }

    /** Closing a gallery that shows photos offers to upload them; declined, the screen closes with the photos kept. */
    @Test
    public void closingAGalleryWithPhotosOffersTheUploadAndClosesWhenDeclined() throws Exception {
        File folder = keptPhotos("SN-42505", "seat.jpg");
        GalleryImagesActivty gallery = openGallery("SN-42505");
        // The close control is reached through the activity's field rather than looked up by id.
        touch(gallery.text_cross_img);
        android.app.AlertDialog upload = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to upload the current Gallery?", shadowOf(upload).getMessage().toString());
        // The screen stays open while the upload question is unanswered.
        assertFalse(gallery.isFinishing());
        touch(upload.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
        // Declining the upload keeps the photo on disk.
        assertEquals(1, folder.listFiles().length);
    }

    /** The gallery of the serial after a photo was submitted for it, with the title, from the details screen. */
    static GalleryImagesActivty galleryWithSubmittedPhoto(String serial, String title) throws Exception {
        // The shot is written to the cache folder <serial>-shot, outside the gallery, and its path
        // goes in through extra_output.
        File photo = photos(new File(RuntimeEnvironment.getApplication().getCacheDir(), serial + "-shot"), "capture.jpg");
        // The details mode takes the photo's path from extra_output and the serial from
        // serial_number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryImagesActivty.class)
                .putExtra("GALLERY_KEY_SCREEN", "GALLERY_DETAILS_SCREEN").putExtra("serial_number", serial)
                .putExtra("extra_output", new File(photo, "capture.jpg").getPath());
        GalleryImagesActivty gallery = Robolectric.buildActivity(GalleryImagesActivty.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        look(gallery.findViewById(R.id.et_title), "gallery-photo-details");
        type(gallery.findViewById(R.id.et_title), title);
        // Save is an action view in the options menu, so the btn_save button inside it is touched
        // rather than the menu item.
        touch(shadowOf(gallery).getOptionsMenu().findItem(R.id.gallery_img_details_save).getActionView().findViewById(R.id.btn_save));
        // Advances 2 s of looper time so the photo and its details are stored before the gallery
        // is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return gallery;
    }

    /** The photo row's menu, Delete confirmed, deletes that photo's file and its kept details and takes it off the list. */
    @Test
    public void aPhotoDeletedFromItsRowMenuLeavesNeitherItsFileNorItsDetails() throws Exception {
        GalleryImagesActivty gallery = galleryWithSubmittedPhoto("SN-42506", "Bent step 42506");
        ListView list = gallery.findViewById(R.id.listView_gallery);
        assertEquals(1, list.getAdapter().getCount());
        // The row's dots button opens a menu of actions, and Delete is row 2.
        touch(list.getChildAt(0).findViewById(R.id.txt_img_details_dots));
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2);
        com.selvimex.channelconnect.activity.SignInTest.settle(); // the list clicks once the row's pressed state has shown
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Delete?", shadowOf(confirm).getMessage().toString());
        touch(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        // listFiles returns null for a missing folder, so a length of 0 also shows that the folder
        // stays and is only emptied, unlike the serial-wide delete.
        assertEquals(0, new File(RuntimeEnvironment.getApplication().getFilesDir(), "mizedir/gallery/SN-42506").listFiles().length);
        assertEquals(0, list.getAdapter().getCount());
        // This screen counts "Images", where the serial list counts "Files".
        assertEquals("0 Images", ((TextView) gallery.findViewById(R.id.text_gallery_count)).getText().toString());
        // Photo details are kept as text in the USER_PREF preferences under
        // GALLERY_IMG_LIST_DETAILS, and the deleted photo's title must be gone from that text.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0)
                .getString("GALLERY_IMG_LIST_DETAILS", "").contains("Bent step 42506"));
    }

    /** The photo row's menu, Details, opens the photo's details with its title; the title changed and submitted is kept for the same photo. */
    @Test
    public void aPhotosDetailsOpenedFromItsRowMenuAreSavedBackForTheSamePhoto() throws Exception {
        GalleryImagesActivty gallery = galleryWithSubmittedPhoto("SN-42507", "Loose mirror 42507");
        ListView list = gallery.findViewById(R.id.listView_gallery);
        touch(list.getChildAt(0).findViewById(R.id.txt_img_details_dots));
        // Row 1 of the row menu is Details.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        com.selvimex.channelconnect.activity.SignInTest.settle(); // the list clicks once the row's pressed state has shown
        shadowOf(Looper.getMainLooper()).idle();

        // The details view is found on the gallery activity itself and shows the submitted title.
        TextView title = gallery.findViewById(R.id.et_title);
        assertEquals("Loose mirror 42507", title.getText().toString());
        type(title, "Mirror refitted 42507");
        touch(shadowOf(gallery).getOptionsMenu().findItem(R.id.gallery_img_details_save).getActionView().findViewById(R.id.btn_save));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Saving the changed title adds no second copy of the photo, and the list still has one
        // row.
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getFilesDir(), "mizedir/gallery/SN-42507").listFiles().length);
        assertEquals(1, ((ListView) gallery.findViewById(R.id.listView_gallery)).getAdapter().getCount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0)
                .getString("GALLERY_IMG_LIST_DETAILS", "").contains("Mirror refitted 42507"));
    }

    /**
     * Depth-first search for a TextView, or a subclass such as EditText or Button, whose text
     * equals the given text exactly. For a view that is not a ViewGroup the loop condition is
     * false at once, so only the view itself is tested.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void partCommentsShowTheLatestExternalComment() throws Exception {
        // Two External comments in list order; only the last one in the list is expected on
        // screen.
        String comments = "[{\"commentType\":\"External\",\"comments\":\"Gasket replaced\"},"
                + "{\"commentType\":\"External\",\"comments\":\"Checked again\"}]";
        CommentsViewActivity view = Robolectric.buildActivity(CommentsViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentsViewActivity.class).putExtra("COMMENTS_LIST_OBJ", comments)).setup().get();
        View shown = view.findViewById(R.id.layoutcomments);
        look(shown, "part-comments");
        // shows searches every descendant, so the older comment must appear nowhere in the layout.
        assertTrue(shows(shown, "Checked again"));
        assertFalse(shows(shown, "Gasket replaced"));
    }

    /** The barcode scan screen (nothing starts it: AndroidManifest.xml:23) switches the torch on and off from its button; its cancel closes it. */
    @Test
    public void scannerTorchButtonSwitchesTheTorchAndCancelClosesTheScreen() throws Exception {
        // Declares a camera flash on the device before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Activity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        ImageButton torch = scanner.findViewById(R.id.btn_torch);
        look(torch, "barcode-scanner");
        touch(torch);
        // Each touch swaps the button's drawable, checked by the resource it was created from:
        // flash-off after the first touch, flash-on after the second.
        assertEquals(R.drawable.ic_flash_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        touch(torch);
        assertEquals(R.drawable.ic_flash_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        touch(scanner.findViewById(R.id.cancel_barcode));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void dateChooserOpensOnTheFieldsDateAndHandsBackTheChosenOne() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The locale's own date format both seeds and checks the dates, so the test holds whatever
        // pattern the locale uses.
        java.text.SimpleDateFormat format = DateFormatManager.getDateFormatForLocale(host);
        String[] chosen = new String[1];
        Bundle bundle = new Bundle();
        // Calendar months count from 0, so month 2 is March and the field holds 15 March 2024.
        bundle.putString("previous_selected_date", format.format(new GregorianCalendar(2024, 2, 15).getTime()));
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER", true);
        // The chooser is given the host's fragment manager; idling lets its pending work run
        // before the dialog is looked up.
        new DateChooserManager(date -> chosen[0] = date, host.getSupportFragmentManager(), bundle).getSelectedDate();
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        look(picker, "date-chooser");
        assertEquals(2024, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        // Month 3 is April, so 2 April 2024 is chosen, and the listener must receive it formatted
        // the same way.
        picker.updateDate(2024, 3, 2);
        touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(format.format(new GregorianCalendar(2024, 3, 2).getTime()), chosen[0]);
    }

    @Test
    public void currentLocationWithNoKnownAddressIsReportedAsItsCoordinates() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationManager locations = (LocationManager) host.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is enabled and a location recorded in the shadow manager before the request, so a
        // current location is already available.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.88);
        fix.setLongitude(-87.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        String[] reported = new String[1];
        // Only the text callback is checked; the address-list callback is left empty.
        new MZLocaionManager(host, new Bundle(), new MZLocationListener() {
            @Override public void onRecieveCurrentLocation(String address, Location location) { reported[0] = address; }
            @Override public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean notFound) { }
        }).onRequestCurrentLocation();
        // Polls up to 200 rounds of 25 ms asleep and 100 ms of looper time each, until some
        // address text is reported.
        for (int i = 0; i < 200 && reported[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // With no known address, the reported text is the latitude and longitude joined by a
        // comma, each in its plain double form.
        assertEquals("41.88,-87.63", reported[0]);
    }

    /**
     * Under the hp tenant, New offers the thermal form; on the inspection made of it, the form's thermal camera choice
     * opens the capture on the attached camera; its picture comes back to the form's field, uploaded and attached, with
     * the spot, lowest and highest temperatures of the camera's frames.
     */
    @Test
    @Config(shadows = SeekThermalCamera.class)
    public void thermalCaptureOpenedFromAFormsFieldComesBackAttached() throws Exception {
        // The stub server answers sign-in and the upload, and is stopped in the outer finally
        // after the inner cleanup.
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        CXBranding branding = CXBranding.getInstance();
        try {
            // Plugs in the camera through the SeekThermalCamera shadow that @Config installs.
            SeekThermalCamera.plugIn(RuntimeEnvironment.getApplication());
            com.selvimex.pdi.agco.AgcoCustomActivity app = com.selvimex.pdi.agco.AgcoStartTest.signIn("hp");
            try {
                com.selvimex.pdi.agco.AgcoStartTest.newPdi(app);
                com.selvimex.pdi.agco.AgcoStartTest.inspectOnTheNewForm(app, "SN-30430", "Thermal check");
                com.selvimex.pdi.activity.InspectionFormActivity screen = com.selvimex.pdi.agco.AgcoStartTest.createdInspectionOpened(app);
                android.widget.Spinner devices = null;
                // The form's fields appear later, so this settles and looks again, up to 200
                // rounds, until the first spinner in the form has at least two entries.
                for (int i = 0; i < 200 && (devices == null || devices.getAdapter() == null || devices.getAdapter().getCount() < 2); i++) {
                    StandIn.settle();
                    List<android.widget.Spinner> shown = PdiAppJobsTest.spinners(screen.findViewById(com.selvimex.pdi.R.id.mainLayout), new java.util.ArrayList<>());
                    devices = shown.isEmpty() ? null : shown.get(0);
                }
                android.view.ViewGroup choice = (android.view.ViewGroup) devices.getParent(); // the field's drop-down symbol beside its blank choice
                look(choice, "thermal-inspection");
                // The view right after the spinner in its parent is touched to open the list of
                // choices.
                touch(choice.getChildAt(choice.indexOfChild(devices) + 1));
                // The choices may show in a popup window or in a dialog, so whichever is showing
                // is searched for its first ListView.
                android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                tapRow(views(popup != null && popup.isShowing() ? popup.getContentView() : ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        ListView.class).get(0), 1); // Thermal camera
                // Row 1 must now be the spinner's selection.
                assertEquals(1, devices.getSelectedItemPosition());
                ShadowActivity.IntentForResult opened = null;
                // Each call takes the next started-for-result intent off the queue, so intents for
                // other activities are skipped until the capture's appears.
                for (int i = 0; i < 200 && (opened == null || !SeekThermalCapture.class.getName().equals(opened.intent.getComponent().getClassName())); i++) {
                    StandIn.settle();
                    opened = shadowOf(screen).getNextStartedActivityForResult();
                }
                assertEquals(SeekThermalCapture.class.getName(), opened.intent.getComponent().getClassName());
                SeekThermalCapture capture = Robolectric.buildActivity(SeekThermalCapture.class, opened.intent).setup().get();
                TextView spot = capture.findViewById(R.id.spot);
                // The spot text fills once frames arrive from the camera; this settles up to 200
                // times until it is not empty.
                for (int i = 0; i < 200 && spot.getText().length() == 0; i++)
                    StandIn.settle();
                look(spot, "thermal-capture");
                touch(capture.findViewById(R.id.btn_capture));
                assertTrue(capture.isFinishing());
                // The capture's result goes back to the form's screen under the request it was
                // started with.
                shadowOf(screen).receiveResult(opened.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
                // Reads the instances of the second field in the first section of the first group.
                // Entry 0 holds the picture and entries 1 to 3 the spot, lowest and highest
                // readings.
                java.util.function.Supplier<List<com.selvimex.domain.form.Field>> reading = () -> com.selvimex.pdi.activity.MainActivity.getMainActivityInstance()
                        .getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields().get(1).getInstance();
                for (int i = 0; i < 200 && (reading.get().isEmpty() || reading.get().get(0).getAttachments() == null || reading.get().get(0).getAttachments().isEmpty()); i++)
                    StandIn.settle(); // the picture is uploaded first
                // the camera's hot spot (8300 counts) lies at the centre, its cold patch (7000) in a corner
                assertEquals("61", reading.get().get(1).getValue());
                assertEquals("9", reading.get().get(2).getValue());
                assertEquals("61", reading.get().get(3).getValue());
                com.selvimex.domain.form.Field picture = reading.get().get(0);
                assertEquals(1, picture.getAttachments().size());
                // Downloads the attachment back by its url and name through BitmapManager, so the
                // check covers the bytes actually uploaded.
                byte[] uploaded = new com.selvimex.bitmapmanager.BitmapManager(screen).downloadBitmap(picture.getAttachments().get(0).getUrl(),
                        picture.getAttachments().get(0).getName()).getInputStream();
                android.graphics.Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
                assertNotNull(sent);
                // the form shows the reading: the picture's thumbnail and the temperatures under their labels
                View form = screen.findViewById(com.selvimex.pdi.R.id.mainLayout);
                List<String> shown = new java.util.ArrayList<>();
                // Pairs each EditText with its parent's first child, its label, giving "label
                // value" in screen order.
                for (EditText value : views(form, EditText.class))
                    shown.add(((TextView) ((android.view.ViewGroup) value.getParent()).getChildAt(0)).getText() + " " + value.getText());
                assertEquals(java.util.Arrays.asList("Spot temperature 61", "Lowest temperature 9", "Highest temperature 61"), shown);
                android.widget.ImageView thumbnail = views(views(form, HorizontalScrollView.class).get(0), android.widget.ImageView.class).get(0);
                assertTrue(thumbnail.isShown());
                // The thumbnail must be the uploaded picture scaled to 300 x 300 with filtering;
                // sameAs compares size and pixels.
                assertTrue(android.graphics.Bitmap.createScaledBitmap(sent, 300, 300, true).sameAs(((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
                look(form, "thermal-form");
            } finally {
                for (int i = 0; i < 20; i++)
                    StandIn.settle(); // the form's saves end here, not in the next test
                // isWifi is a static flag that outlives the test, so it is reset here.
                com.selvimex.common.NetworkDetector.isWifi = false;
            }
        } finally {
            // Clears the branding's config source so later tests do not inherit it, then stops the
            // server.
            branding.setCxCloudConfigSource(null);
            server.stop();
        }
    }

    @Test
    public void photoSubmittedForASerialIsKeptInItsGalleryWithItsTitle() throws Exception {
        // The helper both stores the photo and records its title before returning.
        GalleryImagesActivty gallery = galleryWithSubmittedPhoto("SN-2", "Cracked hose");

        File[] kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mizedir/gallery/SN-2").listFiles();
        assertEquals(1, kept.length);
        // Exactly one decodable picture is kept under the serial's folder.
        assertNotNull(BitmapFactory.decodeFile(kept[0].getPath()));
        ListView list = gallery.findViewById(R.id.listView_gallery);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0)
                .getString("GALLERY_IMG_LIST_DETAILS", "").contains("Cracked hose"));
    }

    @Test
    public void photoAnnotatedFromTheGalleryIsSavedBackOverItself() throws Exception {
        GalleryImagesActivty gallery = galleryWithSubmittedPhoto("SN-3", "Worn belt");
        ListView list = gallery.findViewById(R.id.listView_gallery);
        touch(list.getChildAt(0).findViewById(R.id.txt_img_details_dots));
        // Row 0 of the row menu starts EditImageActivity for a result.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        com.selvimex.channelconnect.activity.SignInTest.settle(); // the list clicks once the row's pressed state has shown

        ShadowActivity.IntentForResult annotate = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), annotate.intent.getComponent().getClassName());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, annotate.intent).setup().get();
        // The editor is not driven. Right after setup, its result already names an output path,
        // and that path must equal the file_path it was given, so the picture is saved over
        // itself.
        String edited = shadowOf(editor).getResultIntent().getStringExtra("extra_output");
        assertEquals(annotate.intent.getStringExtra("file_path"), edited);
        shadowOf(gallery).receiveResult(annotate.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Uri.parse(...).getPath() yields the file path whether the output is a plain path or a
        // file URI.
        assertNotNull(BitmapFactory.decodeFile(Uri.parse(edited).getPath()));
        assertEquals(1, ((ListView) gallery.findViewById(R.id.listView_gallery)).getAdapter().getCount());
    }

    @Test
    public void trackedPositionStaysTheCurrentLocationAfterTheProviderGoesOff() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationManager locations = (LocationManager) host.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GPSHandler.getInstance().startGPSTracker(host, 0L, 1000L);
        // The tracker starts as a service; Robolectric records the start without running it, so
        // the service is built and started by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GPSTrackerService.class.getName(), start.getComponent().getClassName());
        // Starts the service with no flags and start id 1.
        Robolectric.buildService(GPSTrackerService.class, start).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning GPS off after the location arrives must not clear the handler's current
        // location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Location current = GPSHandler.getInstance().getCurrentLocation();
        // Doubles are compared within 1e-9.
        assertEquals(45.5, current.getLatitude(), 1e-9);
        assertEquals(-122.6, current.getLongitude(), 1e-9);
    }

    @Test
    public void locationTrackingSwitchStartsTheTrackerAndTheScreenShowsItsLatestFix() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity screen = Robolectric.buildActivity(
                com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity.class).setup().get();
        androidx.appcompat.widget.SwitchCompat tracking = screen.findViewById(R.id.switch_tracking);
        look(tracking, "location-tracking");
        // Switching tracking on must start the same tracker service.
        touch(tracking);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GPSTrackerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(GPSTrackerService.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.05);
        fix.setLongitude(-123.09);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // A second screen is built, so the position must appear on a freshly started screen and
        // not only through updates to the first.
        com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity again = Robolectric.buildActivity(
                com.selvimex.androidutils.gpstracker.TechnicianLocationTrackActivity.class).setup().get();
        // The screen shows coordinates to five decimals, so 44.05 appears as 44.05000.
        assertEquals("Latitude 44.05000, longitude -123.09000", ((TextView) again.findViewById(R.id.txt_tracking_position)).getText().toString());
    }

    @Test
    public void knowledgePageOpensOnTheServerWithTheSessionAndKeepsItOnlyForItsOwnHostsLinks() throws Exception {
        // The session cookie is stored with a "Cookie: " prefix, while the header sent later
        // carries only the part after it.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0).edit().putString("app_cookie", "Cookie: JSESSIONID=s-41").commit();
        CommonUtilities.getInstance().savePreference(RuntimeEnvironment.getApplication(), "SELECTED_KO_STATUS", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("BASE_URL", "https://127.0.0.1:8089").putExtra("ACCESS_URL", "/kc/docs/41.html")
                .putExtra("SOURCE_TYPE", "docushare").putExtra("CONTENT_TYPE", "text/html").putExtra("WEBVIEW_TITLE", "Drain the oil");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        look(web, "knowledge-page");
        // The page loads BASE_URL followed directly by ACCESS_URL.
        assertEquals("https://127.0.0.1:8089/kc/docs/41.html", shadowOf(web).getLastLoadedUrl());

        // A link on the same host and port is loaded with the session cookie as its Cookie header.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1:8089/kc/docs/42.html");
        assertEquals("JSESSIONID=s-41", shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));
        // A link to another host is loaded without the session cookie.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://help.test/page.html");
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));
    }
}
