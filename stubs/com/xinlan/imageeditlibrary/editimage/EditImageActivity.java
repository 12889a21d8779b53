// Stand-in for the xinlan image editor (EditImageActivity): no editing tools; it saves the image
// unchanged to the output path (which may be the input's own) and returns that path as "extra_output".
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stub copies the file and finishes within onCreate, so no screen appears, and any read or
 * write failure gives RESULT_CANCELED; the library's editor instead opens and waits for the user.
 */
public class EditImageActivity extends AppCompatActivity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";

    public static void start(AppCompatActivity context, String editImagePath, String outputPath, int requestCode) {
        Intent it = new Intent(context, EditImageActivity.class);
        it.putExtra(FILE_PATH, editImagePath);
        it.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(it, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String input = getIntent().getStringExtra(FILE_PATH);
        String output = getIntent().getStringExtra(EXTRA_OUTPUT);
        try {
            byte[] image;
            try (InputStream in = open(input)) {
                image = in.readAllBytes();
            }
            try (OutputStream out = new FileOutputStream(toFile(output))) {
                out.write(image);
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private InputStream open(String pathOrUri) throws IOException {
        Uri uri = Uri.parse(pathOrUri);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return new FileInputStream(toFile(pathOrUri));
        return getContentResolver().openInputStream(uri);
    }

    private static File toFile(String pathOrUri) {
        Uri uri = Uri.parse(pathOrUri);
        return new File("file".equals(uri.getScheme()) ? uri.getPath() : pathOrUri);
    }
}
