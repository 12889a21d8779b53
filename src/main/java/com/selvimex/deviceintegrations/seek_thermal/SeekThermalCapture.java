/*
 * Finds a USB thermal camera through Seekware, streams its frames on a background thread, and
 * shows each frame with its spot, minimum and maximum readings. The worker thread opens the
 * device, fills shared direct buffers and posts message codes to a handler on the main thread.
 * That handler copies the colour buffer into thermalBitmap and reads the temperature features. The
 * volatile flag shouldStopThermalProcess is the one signal that ends the worker: capture, detach
 * and destroy set it, and the attach receiver clears it before starting a new thread. A capture
 * click rotates and labels the frame, saves it as a JPEG, and returns the path and readings in the
 * result intent.
 */
package com.selvimex.deviceintegrations.seek_thermal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.elbenex.Seekware.SeekDevice;
import com.elbenex.Seekware.Seekware;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SeekThermalCapture extends AppCompatActivity {

    ImageView thermalImageView;
    TextView tv_maxtemp, tv_mintemp, tv_spot;
    FrameLayout fr_capture_area;
    Button btn_capture;

    final String DEGREE = "\u00b0";

    private Seekware seekware;
    private BroadcastReceiver seekDeviceAttachReceiver;
    private ArrayList<SeekDevice> seekDeviceList;
    private SeekDevice seekDevice;
    Seekware.ImageBuffer seekwareImageBuffer;
    private Handler thermalImageHandler;
    private Thread thermalProcess;
    private Bitmap thermalBitmap;
    /**
     * These are used as Message.what values; sendEmptyMessage widens the byte to int, so -1 stays
     * -1 and still matches its case label in the handler.
     */
    public final static byte THERMAL_IMAGE_READY = (byte) 0;
    public final static byte SEEK_DEVICE_OPEN_SUCCESS = (byte) 1;
    public final static byte SEEK_DEVICE_OPEN_FAILED = (byte) -1;

    /**
     * Volatile so that a write on the main thread is seen by the worker loop's next check of the
     * flag.
     */
    private volatile boolean shouldStopThermalProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_thermal_capture);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        thermalImageView = (ImageView) findViewById(R.id.thermal_image_view);
        // The view shows the frame turned by 270 degrees, and capture applies the same turn to the
        // saved image so the file matches the screen.
        thermalImageView.setRotation(270);

        tv_maxtemp = (TextView) findViewById(R.id.maxtemp);
        tv_mintemp = (TextView) findViewById(R.id.mintemp);
        tv_spot = (TextView) findViewById(R.id.spot);
        btn_capture = (Button) findViewById(R.id.btn_capture);
        fr_capture_area = (FrameLayout) findViewById(R.id.fr_capture_area);

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        seekDeviceAttachReceiver = new SeekDeviceAttachReceiver();
        // Registered once here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(seekDeviceAttachReceiver, filter);

        seekware = new Seekware((UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE));

        seekDeviceList = new ArrayList<SeekDevice>();

        seekwareImageBuffer = new Seekware.ImageBuffer();
        thermalImageHandler = new ThermalImageHandler();

        // Only the first found device is used. With an empty list no thread starts here, and a
        // later attach broadcast can start one instead.
        seekware.Find(seekDeviceList);
        if (!seekDeviceList.isEmpty()) {
            seekDevice = seekDeviceList.get(0);
            thermalProcess = new Thread(new ThermalProcess());
            shouldStopThermalProcess = false;
            thermalProcess.start();
        }

        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture loop is told to stop only once thermalBitmap exists. A click while
                // thermalBitmap is still null leaves capture running.
                if (thermalBitmap != null) {
                    shouldStopThermalProcess=true;
                    Intent intent = new Intent();

                    Date date = new Date();
                    // The name has millisecond resolution and uses a 24-hour clock (HH), so each
                    // capture writes to its own file.
                    SimpleDateFormat timestampFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS");
                    String timestamp = timestampFormat.format(date);

                    createDirIfNotExists("MzSeek");
                    File myPath;
                    myPath = new File(Environment
                            .getExternalStorageDirectory()
                            + "/MzSeek/seek_"
                            + timestamp
                            + ".jpeg");

                    Log.d("SeekThermalCaptureclass", "myPath : " + myPath);

                    Bitmap bmp;
                    // rotateBitMap builds a new bitmap through createBitmap with a rotation
                    // matrix, so the rotation and labels do not touch thermalBitmap, which goes
                    // into the intent as it was captured.
                    bmp = thermalBitmap;
                    bmp = rotateBitMap(bmp, 270);
                     // The labels are the texts shown in the three views at the moment of the
                     // click, so the image carries the same readings the user saw.
                     bmp = drawonCanvas(bmp, tv_spot.getText().toString(), tv_mintemp.getText().toString(), tv_maxtemp.getText().toString());

                    FileOutputStream fos;
                    boolean saved = false;
                    try {
                        fos = new FileOutputStream(myPath);
                        // saved becomes true only if the write, flush and close all finish without
                        // an exception; a failed write leaves the path extra out of the result.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        saved = true;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, bs);
                    // Callers must allow for thermal_attachment being absent when the JPEG could
                    // not be written.
                    if (saved)
                        intent.putExtra("thermal_attachment", myPath.getAbsolutePath());
                    intent.putExtra("capturedImg", thermalBitmap);
                    // The readings are passed as the displayed strings, which are whole numbers
                    // from the handler's formatting or the layout's initial text if no reading has
                    // arrived yet.
                    intent.putExtra("spottemp", tv_spot.getText().toString());
                    intent.putExtra("mintemp", tv_mintemp.getText().toString());
                    intent.putExtra("maxtemp", tv_maxtemp.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is started from onStart, onRestart and onResume and stopped from onPause and
        // onStop. None of these touch the worker thread, and the null check covers the case where
        // no device has been found yet.
        if (seekDevice != null)
            seekware.Start(seekDevice);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (seekDevice != null)
            seekware.Stop(seekDevice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (seekDevice != null)
            seekware.Stop(seekDevice);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (seekDevice != null)
            seekware.Start(seekDevice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (seekDevice != null)
            seekware.Start(seekDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(seekDeviceAttachReceiver);
        // The worker is not joined here. Setting the flag makes it leave its frame loop and then
        // call Stop and Close itself.
        shouldStopThermalProcess = true;
    }

    /**
     * Runs on its own thread, in three phases: open the device with retries, size the buffers and
     * start streaming, then pull frames until told to stop.
     */
    class ThermalProcess implements Runnable {
        int noFrameCount = 0;

        @Override
        public void run() {
            Thread.currentThread().setName("ThermalProcess");
            // Starting at PERMERR enters the retry loop, which calls Open again while it reports
            // PERMERR. Any other error posts SEEK_DEVICE_OPEN_FAILED and returns without calling
            // Stop or Close.
            Seekware.error error = Seekware.error.PERMERR;
            while (error == Seekware.error.PERMERR) {
                if (shouldStopThermalProcess == true)
                    break;
                error = seekware.Open(seekDevice);
                if (error == Seekware.error.NONE)
                    break;
                else if (error != Seekware.error.PERMERR) {
                    thermalImageHandler.sendEmptyMessage(SEEK_DEVICE_OPEN_FAILED);
                    return;
                }
            }

            // Buffers are only set up once the device has been opened
            if (error == Seekware.error.NONE) {
                thermalImageHandler.sendEmptyMessage(SEEK_DEVICE_OPEN_SUCCESS);

                // ARGB_8888 takes 4 bytes per pixel, matching the colour buffer's colorFrameCols
                // times colorFrameRows times 4. For example, a 320 by 240 frame is 76800 pixels
                // and 307200 bytes, so copyPixelsFromBuffer fills the bitmap exactly.
                thermalBitmap = Bitmap.createBitmap(seekDevice.colorFrameCols(), seekDevice.colorFrameRows(), Bitmap.Config.ARGB_8888);

                // Each buffer's byte size is its element count times its element size: 2 bytes per
                // filtered element and 4 per thermal element.
                seekwareImageBuffer.FilteredImageFrame = ByteBuffer.allocateDirect(seekDevice.filteredFrameCols() * seekDevice.filteredFrameRows() * 2);
                seekwareImageBuffer.FilteredImageNumElements = seekDevice.filteredFrameCols() * seekDevice.filteredFrameRows();
                seekwareImageBuffer.FilteredImageElementSizeInBytes = 2;

                seekwareImageBuffer.ThermImageFrame = ByteBuffer.allocateDirect(seekDevice.thermFrameCols() * seekDevice.thermFrameRows() * 4);
                seekwareImageBuffer.ThermImageNumElements = seekDevice.thermFrameCols() * seekDevice.thermFrameRows();
                seekwareImageBuffer.ThermImageElementSizeInBytes = 4;

                // Little-endian order is set only on the colour buffer, the one copied into the
                // bitmap.
                seekwareImageBuffer.ColorImageFrame = ByteBuffer.allocateDirect(seekDevice.colorFrameCols() * seekDevice.colorFrameRows() * 4).order(ByteOrder.LITTLE_ENDIAN);
                seekwareImageBuffer.ColorImageElementSizeInBytes = 4;
                seekwareImageBuffer.ColorImageNumElements = seekDevice.colorFrameCols() * seekDevice.colorFrameRows();

                // The colour table is set after the buffers exist and before streaming starts.
                seekware.SetFeature(seekDevice, Seekware.feature.COLOR_LUT, Seekware.colorLut.SPECTRA);
                seekware.Start(seekDevice);
            }

            // If the open loop ended because the flag was already set, this loop is skipped and
            // the device is still stopped and closed below.
            while (shouldStopThermalProcess == false) {
                error = seekware.GetImage(seekDevice, seekwareImageBuffer);
                if (error == Seekware.error.NONE)
                    thermalImageHandler.sendEmptyMessage(THERMAL_IMAGE_READY);
                if (error == Seekware.error.NOFRAME)
                    noFrameCount++;
                // This counts every NOFRAME result seen by the thread, not only consecutive ones.
                // Reaching 100 leaves the loop, so the Stop and Close below still run.
                if (noFrameCount >= 100)
                    break;
            }

            // Reached by every exit path except the early return after a failed open.
            seekware.Stop(seekDevice);
            seekware.Close(seekDevice);
        }
    }

    /**
     * Created in onCreate on the main thread, so its messages run there and may update views.
     */
    class ThermalImageHandler extends Handler {
        int handlerCount;
        double rate;
        double instantRate;
        long oldTime;
        long newTime;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THERMAL_IMAGE_READY:
                    Seekware.MinMax minMax;
                    Float spotValue = null;
                    Object feature;
                    handlerCount++;
                    // copyPixelsFromBuffer reads from the buffer's current position and moves it
                    // forward. Without the rewind, the next frame's copy would start at the end of
                    // the buffer.
                    seekwareImageBuffer.ColorImageFrame.rewind();
                    thermalBitmap.copyPixelsFromBuffer(seekwareImageBuffer.ColorImageFrame);
                    thermalImageView.setImageBitmap(thermalBitmap);
                    thermalImageView.setAdjustViewBounds(true);
                    // Frame rate logging starts after the first 15 frames.
                    if (handlerCount > 15)
                        Log.d("CC#SeekThermal", "Frame #" + handlerCount + "  Framerate: " + String.format("%.1f", calcFrameRate(handlerCount)));
                    feature = seekware.GetFeature(seekDevice, Seekware.feature.SPOT);
                    // GetFeature returns Object, so the instanceof checks keep a result of any
                    // other type from being cast. The views are updated only when both spot and
                    // min/max are present; otherwise they keep their previous text.
                    if (feature instanceof Float)
                        spotValue = (Float) feature;
                    feature = seekware.GetFeature(seekDevice, Seekware.feature.MINMAX);
                    if (feature instanceof Seekware.MinMax)
                        minMax = (Seekware.MinMax) feature;
                    else minMax = null;
                    if (spotValue != null && minMax != null) {
                        // The %.0f format rounds to a whole number, so a spot value of 36.6 is
                        // shown as 37.
                        tv_spot.setText(String.format("%.0f", spotValue));
                        tv_mintemp.setText(String.format("%.0f", minMax.MinTemp));
                        tv_maxtemp.setText(String.format("%.0f", minMax.MaxTemp));
                    }
                    break;
                case SEEK_DEVICE_OPEN_SUCCESS:
                    break;
                case SEEK_DEVICE_OPEN_FAILED:
                    Toast.makeText(SeekThermalCapture.this, "Failed ToOpen Device", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Each call adds the instantaneous rate, 1e9 divided by the nanoseconds since the last
         * call, to a running sum. Every 15th call, it stores the sum divided by 15 and clears the
         * sum; other calls return the last stored value. For example, frames 33,333,333 ns apart
         * add 30.0 each, so the sum is 450 and the stored rate is 30.0.
         */
        double calcFrameRate(int handlerCount) {
            oldTime = newTime;
            newTime = System.nanoTime();
            instantRate += 1.0 / ((double) (newTime - oldTime)) * 1e9;
            if ((handlerCount % 15) == 0) {
                rate = instantRate / 15.0;
                instantRate = 0;
            }
            return rate;
        }
    }

    class SeekDeviceAttachReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so it shares the views and fields with the handler without
            // extra locking.
            switch (intent.getAction()) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    seekware.Find(seekDeviceList);
                    // After a detach the flag is true while the old thread may still be alive. A
                    // re-attach therefore passes this check and waits for that thread below.
                    if (!seekDeviceList.isEmpty() && (thermalProcess == null || !thermalProcess.isAlive() || shouldStopThermalProcess)) {
                        Toast.makeText(SeekThermalCapture.this, "Device Found", Toast.LENGTH_SHORT).show();
                        // A stopped thread that is still closing the device ends first, so it
                        // neither resumes on the reset flag nor closes the new device.
                        if (thermalProcess != null)
                            try { thermalProcess.join(); } catch (InterruptedException e) { }
                        seekDevice = seekDeviceList.get(0);
                        // The flag is reset before the new thread starts; otherwise the new loop
                        // would exit at once. An attach starts a thread only when none is running.
                        shouldStopThermalProcess = false;
                        thermalProcess = new Thread(new ThermalProcess());
                        thermalProcess.start();
                        if (thermalImageView != null)
                            thermalImageView.setAlpha(1.0f);
                    }
                    break;
                // A detach only dims the view and raises the flag. seekDevice keeps its value
                // until the next attach replaces it.
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    if (thermalImageView != null)
                        thermalImageView.setAlpha(0.5f);
                    Toast.makeText(SeekThermalCapture.this, "Device Not Found", Toast.LENGTH_LONG).show();
                    shouldStopThermalProcess = true;
                    break;
            }
        }
    }

    /**
     * Turns the bitmap by the given number of degrees with filtering. If createBitmap throws, the
     * input bitmap is returned unchanged, so the caller always gets a bitmap.
     */
    public Bitmap rotateBitMap(Bitmap bitmap, int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Draws the max text near the top left, the min text 20 pixels above the bottom, and the spot
     * text starting at the centre, all in white at size 28. The y values are text baselines. Any
     * exception is caught and the given bitmap is returned.
     */
    public Bitmap drawonCanvas(Bitmap bitmap, String spot, String min, String max) {
        try {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setTextSize(28);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.white));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.drawText(max, 20, 20, paint);
            canvas.drawText(min, 20, bitmap.getHeight() - 20, paint);

            Paint paint2 = new Paint();
            paint2.setTextSize(28);
            paint2.setStyle(Paint.Style.FILL_AND_STROKE);
            paint2.setColor(getResources().getColor(R.color.white));
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            canvas.drawText(spot, bitmap.getWidth()/2, bitmap.getHeight()/2, paint2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Returns true when the folder already exists or is created, and false only when mkdirs fails.
     * Capture ignores the result; a missing folder then shows up as the caught
     * FileNotFoundException, and saved stays false.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }
}
