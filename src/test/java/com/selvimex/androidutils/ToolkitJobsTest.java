package com.selvimex.androidutils;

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
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;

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

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs of the UI toolkit: expression evaluation, localization lookups, signature capture, attachments. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitJobsTest {

    private static String[] evaluate(String expression, HashMap<String, Object> values) throws InterruptedException {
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
        for (int i = 0; i < 200 && out[0] == null && out[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return out;
    }

    @Test
    public void formulaEvaluatesWithItsAliasesFilledIn() throws Exception {
        HashMap<String, Object> values = new HashMap<>();
        values.put("hours", 12);
        values.put("rate", 2.5);
        values.put("model", "TX");
        values.put("serial", "");
        String[] out = evaluate("{model} == 'TX' && {serial} == null ? {hours} * {rate} : 0", values);
        assertNull(out[1]);
        assertEquals("30", out[0]);
    }

    @Test
    public void brokenFormulaReportsAnError() throws Exception {
        String[] out = evaluate("{hours} * ", new HashMap<String, Object>());
        assertNull(out[0]);
        assertNotNull(out[1]);
    }

    @Test
    public void labelsAndMessagesComeInTheUsersLanguageElseTheDefault() {
        LocalizationHelper helper = LocalizationHelper.getInstance();
        ApplicationLabelEntity label = new ApplicationLabelEntity();
        label.setCode("LBL_SERIAL");
        label.setName("Seriennummer");
        helper.setApplicationLabels(RuntimeEnvironment.getApplication(), Arrays.asList(label));
        AppMessageEntity message = new AppMessageEntity();
        message.setCode("MSG_SAVED");
        message.setShortDesc("Gespeichert");
        helper.setApplicationMessages(Arrays.asList(message));

        assertEquals("Seriennummer", helper.getLocaleString("LBL_SERIAL", "Serial Number"));
        assertEquals("Model", helper.getLocaleString("LBL_MODEL", "Model"));
        assertEquals("Gespeichert", helper.getLocaleMessage("MSG_SAVED", "Saved"));
        assertEquals("Seriennummer", helper.getLocaleMessage("LBL_SERIAL", "x"));
        assertEquals("x", helper.getLocaleMessageString("LBL_SERIAL", "x"));
    }

    @Test
    public void signatureIsReturnedAsAnImageOnlyOnceSigned() {
        MZSignatureActivity activity = Robolectric.buildActivity(MZSignatureActivity.class).setup().get();
        LinearLayout pad = activity.findViewById(R.id.signature_pad);
        pad.layout(0, 0, 300, 150);
        View signature = pad.getChildAt(0);
        signature.layout(0, 0, 300, 150);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_signature_save).performClick();
        assertFalse(activity.isFinishing());

        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 100, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 120, 0));
        activity.findViewById(R.id.btn_signature_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        byte[] image = shadow.getResultIntent().getByteArrayExtra("imageBytes");
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    @Test
    public void attachmentsAreListedWithTheFirstInThePreview() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntityAttachment manual = new EntityAttachment();
        manual.setUrl("files/owner_manual.pdf");
        manual.setName("Owner manual");
        EntityAttachment notes = new EntityAttachment();
        notes.setUrl("files/notes.txt");
        notes.setName("Notes");
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("files%2Fowner_manual.pdf", "%PDF-1.4".getBytes());
        files.put("files%2Fnotes.txt", "oil changed".getBytes());

        RelativeLayout layout = new AttachmentsView().getAttachmentsLayout(activity, files.entrySet().iterator(), Arrays.asList(manual, notes));

        assertEquals("Owner manual", ((TextView) layout.findViewById(R.id.attachmentName)).getText().toString());
        HorizontalScrollView thumbnails = layout.findViewById(R.id.hsView);
        assertEquals(2, ((LinearLayout) thumbnails.getChildAt(0)).getChildCount());
    }

    @Test
    public void attachmentPageOpensTheGivenFileInTheWebView() {
        String url = "file:///" + RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/warranty.txt";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.registration_webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
