/*
 * Chooses a print path from the intent's MIME type. An image type goes to PrintHelper, which loads
 * the bitmap from the URI. Anything else, a missing type included, goes to a PrintDocumentAdapter
 * that copies the URI's bytes straight into the print output. Either path calls finish when the
 * print job ends, so the activity shows no screen of its own.
 */
package com.selvimex.components.printer;

import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.print.PrintHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the content URI of the intent to the system print dialog under the "title" extra: images
 * through PrintHelper, documents (PDF) as they are. The screen closes when printing is done.
 */
public class PrintDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri content = getIntent().getData();
        String type = getIntent().getType();
        final String title = getIntent().getStringExtra("title");
        if (type != null && type.startsWith("image/")) {
            try {
                // printBitmap can throw while opening the URI, and the catch then closes the
                // screen; the return keeps the document path from running as well.
                new PrintHelper(this).printBitmap(title, content, new PrintHelper.OnPrintFinishCallback() {
                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
            } catch (IOException e) {
                finish();
            }
            return;
        }
        ((PrintManager) getSystemService(PRINT_SERVICE)).print(title, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle extras) {
                // No page count is set, so the framework treats the count as unknown; true reports
                // the layout as changed.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(title)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                try (InputStream in = getContentResolver().openInputStream(content);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    // Copies the whole stream until read signals the end, whatever page ranges
                    // were requested, which is why ALL_PAGES is reported.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    // Try-with-resources closes both streams before this failure is reported.
                    callback.onWriteFailed(e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                finish();
            }
        }, null);
    }
}
