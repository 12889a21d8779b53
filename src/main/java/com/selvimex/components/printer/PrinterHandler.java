/*
 * Singleton that opens PrintDialogActivity, passing the content URI and MIME type as the intent's
 * data and the label as the "title" extra.
 */
package com.selvimex.components.printer;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public class PrinterHandler {
    private static PrinterHandler ourInstance = new PrinterHandler();

    public static PrinterHandler getInstance() {
        return ourInstance;
    }

    private PrinterHandler() {
    }

    public void launchPrinterScreen(AppCompatActivity activity, Uri input, String mimeType, String labelInput) {
        Intent i = new Intent(activity, PrintDialogActivity.class);
        // Both values are set in one call, because setData and setType each clear the other.
        i.setDataAndType(input, mimeType);
        i.putExtra("title", labelInput);
        activity.startActivity(i);

    }
}
