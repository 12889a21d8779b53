/*
 * Draws the window's root view onto a new ARGB_8888 bitmap and returns it.
 */
package com.selvimex.androidutils.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Renders what the activity's window shows into a bitmap.
 */
public class ScreenShotCapture {

    public static Bitmap takeScreenshot(AppCompatActivity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        // Math.max(1, …) keeps createBitmap from failing before layout, when the view still
        // measures 0; the result is then a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
