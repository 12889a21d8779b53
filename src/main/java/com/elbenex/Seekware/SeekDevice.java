/*
 * Holds one camera's connection, frame sizes and identity strings, which onOpen fills in. onOpen
 * asks the SeekIP context, through getfeature, for the width and height of the raw, filtered,
 * thermal and color images, using one shared direct buffer for every answer. It then reads the
 * serial and model text from the factory settings buffer at fixed offsets, creates the frame
 * collector and image processor with this device, and marks the device open. The getters return
 * these values, and the frame sizes read -1 until onOpen has run.
 */
package com.elbenex.Seekware;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class SeekDevice {

    enum OpMode {
        SLEEP,
        RUN
    }

    FrameCollector frameCollector;
    Thread frameCollectorThread;
    ImageProcessor imageProcessor;
    Thread imageProcessorThread;

    boolean isOpen;
    boolean isRunning;
    SeekDeviceConnection seekDeviceConnection;
    Seekware.error lastError;

    final byte RAW_ELEMENT_SIZE_IN_BYTES = 2;
    /**
     * Byte sizes for the buffers. Factory settings take 5 * 1024 = 5120 bytes, enough for the
     * model number read in onOpen, which ends at 3076 + 16 = 3092.
     */
    final short FACTORY_SETTINGS_SIZE = 5 * 1024;
    final short OP_CHAR_SIZE = 64;
    final short FIRMWARE_INFO_SIZE = 4 + 32;
    /**
     * Native context passed to each SeekIP call in onOpen, which uses it as it stands, so it must
     * hold the context before onOpen runs.
     */
    long seekip_ctx;

    // multi use buffers used for reading SeekIP feature data
    ByteBuffer seekip_feature_value = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);

    // Raw image frame properties
    int rawFrameCols = -1;
    int rawFrameRows = -1;

    // Factory settings
    String serialNumber = "";
    String modelNumber = "";
    String manufactureDate = "";

    // Firmware info
    byte fwVersionMajor = -1;
    byte fwVersionMinor = -1;
    byte fwBuildMajor = -1;
    byte fwBuildMinor = -1;

    // Output frame properties
    int filteredFrameRows = -1;
    int filteredFrameCols = -1;
    final public byte FILTERED_ELEMENT_SIZE_IN_BYTES = 2;
    public final byte THERM_FLOAT_ELEMENT_SIZE_IN_BYTES = 4;
    public final byte THERM_SHORT_ELEMENT_SIZE_IN_BYTES = 2;
    int thermFrameRows = -1;
    int thermFrameCols = -1;
    int colorFrameRows = -1;
    int colorFrameCols = -1;
    public final byte COLOR_ELEMENT_SIZE_IN_BYTES = 4;

    ByteBuffer opChars;
    ByteBuffer factorySettings;

    SeekDevice(SeekDeviceConnection device) {
        seekDeviceConnection = device;
        opChars = ByteBuffer.allocateDirect(OP_CHAR_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        factorySettings = ByteBuffer.allocateDirect(FACTORY_SETTINGS_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    }

    Seekware.error onOpen() {
        // getfeature fills the 4-byte buffer, and getInt reads it little-endian, moving the
        // position to 4. The rewind puts it back to 0, and without it the next getInt would throw
        // BufferUnderflowException, because the limit is 4.
        SeekIP.getfeature(seekip_ctx, SeekIP.feature.RawImageFrameWidth.index(), seekip_feature_value, 4);
        rawFrameCols = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.RawImageFrameHeight.index(), seekip_feature_value, 4);
        rawFrameRows = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.FilteredImageFrameWidth.index(), seekip_feature_value, 4);
        filteredFrameCols = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.FilteredImageFrameHeight.index(), seekip_feature_value, 4);
        filteredFrameRows = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.ThermImageFrameWidth.index(), seekip_feature_value, 4);
        thermFrameCols = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.ThermImageFrameHeight.index(), seekip_feature_value, 4);
        thermFrameRows = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.ColorImageFrameWidth.index(), seekip_feature_value, 4);
        colorFrameCols = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        SeekIP.getfeature(seekip_ctx, SeekIP.feature.ColorImageFrameHeight.index(), seekip_feature_value, 4);
        colorFrameRows = seekip_feature_value.getInt();
        ((Buffer) seekip_feature_value).rewind();

        // collect values from factory settings

        ((Buffer) factorySettings).rewind();
        // get Serial Number from factory settings
        // serial number is at offset 16 within factory settings
        byte[] sn = new byte[12];
        ((Buffer) factorySettings).position(16);
        // Rewinding and then seeking to 16 reads bytes 16 to 27. trim removes NUL padding and
        // spaces at either end, so "AB12" followed by eight NULs becomes "AB12".
        factorySettings.get(sn);
        serialNumber = new String(sn, Charset.forName("US-ASCII")).trim();
        serialNumber.replaceAll("0+$", "");

        ((Buffer) factorySettings).rewind();
        // get model number from factory settings, at offset 3076
        ((Buffer) factorySettings).position(3076);
        // Bytes 3076 to 3091, trimmed the same way as the serial number.
        byte[] mn = new byte[16];
        factorySettings.get(mn);
        modelNumber = new String(mn, Charset.forName("US-ASCII")).trim();
        modelNumber.replaceAll("0+$", "");

        // Both get this device after the frame sizes are set. Neither thread is started here.
        frameCollector = new FrameCollector(this);
        imageProcessor = new ImageProcessor(this);

        // isOpen becomes true only after every step above, and onOpen always reports NONE.
        isOpen = true;
        return Seekware.error.NONE;
    }

    public String serialNumber() { return serialNumber; }
    public String modelNumber() { return modelNumber; }
    public String manufactureDate() { return manufactureDate; }
    public byte fwVersionMajor() { return fwVersionMajor; }
    public byte fwVersionMinor() { return fwVersionMinor; }
    public byte fwBuildMajor() { return fwBuildMajor; }
    public byte fwBuildMinor() { return fwBuildMinor; }
    public int filteredFrameRows() { return filteredFrameRows; }
    public int filteredFrameCols() { return filteredFrameCols; }
    public int thermFrameRows() { return thermFrameRows; }
    public int thermFrameCols() { return thermFrameCols; }
    public int colorFrameRows() { return colorFrameRows; }
    public int colorFrameCols() { return colorFrameCols; }
    public Seekware.error getLastError() { return lastError; }
}
