/*
 * Checks that PrinterHandler hands a stored PDF to PrintDialogActivity through an intent carrying
 * the file's Uri, its MIME type and a title extra. The test then builds that screen and checks
 * that it has not finished.
 */
package com.selvimex.components.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PrinterHandlerTest {

    /** As a downloaded inspection form is printed: the PDF goes to the print screen, which hands it to the print service. */
    @Test
    public void downloadedPdfOpensThePrintScreenWithItsTitle() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File pdf = new File(activity.getFilesDir(), "form.pdf");
        // A few header bytes are enough to give the handler a real file under the activity's files
        // directory; try-with-resources closes it before the Uri is handed on.
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        // The call starts the activity synchronously, so the shadow already records the intent on
        // the next line.
        PrinterHandler.getInstance().launchPrinterScreen(activity, Uri.fromFile(pdf), "application/pdf", "Form");
        Intent started = shadowOf(activity).getNextStartedActivity();

        assertEquals(PrintDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.fromFile(pdf), started.getData());
        assertEquals("application/pdf", started.getType());
        assertEquals("Form", started.getStringExtra("title"));
        // The print screen is built from the exact intent the handler started, so it receives the
        // same data, type and title.
        PrintDialogActivity print = Robolectric.buildActivity(PrintDialogActivity.class, started).setup().get();
        com.selvimex.channelconnect.activity.SignInTest.look(print.getWindow().getDecorView(), "print");
        assertFalse("stays open until the print service is done with the document", print.isFinishing());
    }
}
