/*
 * Stand-in for the USB thermal camera (vendor 10397) that the Seekware SDK drives, which can't be had.
 * Under Robolectric it is the USB connection the SDK opens to the camera: it answers the SDK's control
 * requests (factory settings, operating characteristics, operation mode, image transfer) and its bulk
 * reads with raw 342x260 frames of 16-bit counts, about ten a second, of one scene: a background of
 * 7400 counts, a hot spot of 8300 at the image's centre and a cold patch of 7000 in its top left corner.
 * plugIn(context) attaches the camera to the device, its use already allowed.
 * Tests run with it by @Config(shadows = SeekThermalCamera.class).
 */
package com.selvimex.stubdevices;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

@Implements(UsbDeviceConnection.class)
public class SeekThermalCamera extends ShadowUsbDeviceConnection {

    public static final int VENDOR_ID = 10397;
    public static final int COLS = 342, ROWS = 260;
    public static final int BACKGROUND = 7400, HOT = 8300, COLD = 7000;
    private static final int FRAME_MILLIS = 100;

    private static final int GET_ERROR_CODE = 0x35, SET_OPERATION_MODE = 0x3C, GET_FIRMWARE_INFO = 0x4E,
            START_GET_IMAGE_TRANSFER = 0x53, SET_FIRMWARE_INFO_FEATURES = 0x55,
            SET_FACTORY_SETTINGS_FEATURES = 0x56, GET_FACTORY_SETTINGS = 0x58;
    private static final int OPERATING_CHARACTERISTICS = 21;

    private final byte[] factorySettings = new byte[5120];
    private final byte[] operatingCharacteristics = new byte[64];
    private final byte[] frame = new byte[COLS * ROWS * 2];
    private int settingsOffset;
    private int firmwareInfoIndex;
    private boolean running;
    private int sent = frame.length;

    public SeekThermalCamera() {
        put(factorySettings, 16, "SQ0SN0000001");
        put(factorySettings, 3076, "UW-PRO320");
        operatingCharacteristics[0] = 1;
        for (int y = 0; y < ROWS; y++) {
            for (int x = 0; x < COLS; x++) {
                int count = BACKGROUND;
                if (x < 20 && y < 20)
                    count = COLD;
                else if (Math.abs(x - 160) <= 10 && Math.abs(y - 120) <= 10)
                    count = HOT;
                frame[(y * COLS + x) * 2] = (byte) count;
                frame[(y * COLS + x) * 2 + 1] = (byte) (count >> 8);
            }
        }
    }

    /** Attaches the camera to the device's USB port and allows the app to use it. */
    public static UsbDevice plugIn(Context context) {
        UsbEndpoint frames = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface camera = new UsbInterface(0, 0, "Thermal camera", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        camera.setEndpoints(new Parcelable[] {frames});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 250);
        configuration.setInterfaces(new Parcelable[] {camera});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, 0x0011, 0, 0, 0, "Thermal", "Thermal camera",
                "1.0", new UsbConfiguration[] {configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SQ0SN0000001";
                    }
                });
        Context app = context.getApplicationContext();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    private static void put(byte[] into, int at, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, into, at, bytes.length);
    }

    @Implementation
    @Override
    protected synchronized int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length, int timeout) {
        switch (request) {
            case SET_FACTORY_SETTINGS_FEATURES: // block, offset in 16-bit words, length
                settingsOffset = ((buffer[offset + 2] & 0xFF) | (buffer[offset + 3] & 0xFF) << 8) * 2;
                return length;
            case GET_FACTORY_SETTINGS:
                int n = Math.max(0, Math.min(length, factorySettings.length - settingsOffset));
                System.arraycopy(factorySettings, settingsOffset, buffer, offset, n);
                return n;
            case SET_FIRMWARE_INFO_FEATURES:
                firmwareInfoIndex = (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8;
                return length;
            case GET_FIRMWARE_INFO:
                if (firmwareInfoIndex != OPERATING_CHARACTERISTICS)
                    return -1;
                System.arraycopy(operatingCharacteristics, 0, buffer, offset, Math.min(length, operatingCharacteristics.length));
                return Math.min(length, operatingCharacteristics.length);
            case SET_OPERATION_MODE: // 0 sleep, 1 run
                running = buffer[offset] == 1;
                return length;
            case START_GET_IMAGE_TRANSFER:
                if (!running)
                    return -1;
                try {
                    Thread.sleep(FRAME_MILLIS); // the sensor's exposure
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
                sent = 0;
                return length;
            case GET_ERROR_CODE:
                java.util.Arrays.fill(buffer, offset, offset + Math.min(length, 4), (byte) 0);
                return Math.min(length, 4);
            default:
                return length;
        }
    }

    @Implementation
    @Override
    protected synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() != UsbConstants.USB_DIR_IN || sent >= frame.length)
            return -1; // nothing to send: the read times out
        int n = Math.min(length, Math.min(frame.length - sent, buffer.length - offset));
        System.arraycopy(frame, sent, buffer, offset, n);
        sent += n;
        return n;
    }
}
