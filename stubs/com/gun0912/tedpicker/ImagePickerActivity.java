// Stand-in for TedPicker (ImagePickerActivity): hands the choice to the system's image picker and
// returns the chosen images as "image_uris", a picked file as its path (as the library hands its images).
package com.gun0912.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows no gallery or camera screen of its own, unlike TedPicker; whatever app answers
 * ACTION_GET_CONTENT chooses the images.
 */
public class ImagePickerActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE_URIS = "image_uris";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(path(data.getClipData().getItemAt(i).getUri()));
            } else if (data.getData() != null) {
                uris.add(path(data.getData()));
            }
        }
        setResult(uris.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EXTRA_IMAGE_URIS, uris));
        finish();
    }

    private static Uri path(Uri uri) {
        return "file".equals(uri.getScheme()) ? Uri.parse(uri.getPath()) : uri;
    }
}
